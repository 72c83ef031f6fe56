/*
 * Shows the playing song's tags, time and format as a column of labels. It is also the SongSource
 * for its right-click menu, returning ListController's playing song. setTrack fills every label
 * and uses a radio layout for remote songs.
 */
package dk.cyvatec.JavaTunes.ui;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import dk.cyvatec.JavaTunes.SongSource;
import dk.cyvatec.JavaTunes.model.Song;

class NowPlayingPanel extends JPanel implements SongSource
{
	JLabel songLabel = new JLabel();
	JLabel artistLabel = new JLabel();
	JLabel albumLabel = new JLabel();
	JLabel yearLabel = new JLabel();
	JLabel genreLabel = new JLabel();
	JLabel timeLabel = new JLabel();
	JLabel formatLabel = new JLabel();
	JLabel trackLabel = new JLabel();
	JLabel fileLabel = new JLabel();
	final SongPopupMenu popupMenu = new SongPopupMenu(this, true);
	
	@Override
	public Song[] getSongs() 
  {
		// Returns an empty array rather than null when nothing is playing.
		ListController lc =  ListController.getInstance();
		
		if(lc.playingSong != null)
			return new Song[] { lc.playingSong };
		else
			return new Song[0];
  }
	
	public NowPlayingPanel(boolean displayFileName, boolean border)
	{
		addMouseListener(new NowPlayingMouseListener(this));
		
		if(border)
			this.setBorder(BorderFactory.createLineBorder(new Color(180, 180, 180)));
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	
		// Filling the labels first gives them their prefix text, so the minimum size taken at the
		// end includes every line.
		this.setTrack(null);
		
		add(artistLabel);
		add(albumLabel);
		add(songLabel);
		add(genreLabel);
		add(yearLabel);
		add(trackLabel);
		add(timeLabel);
		add(formatLabel);
		
		// fileLabel is always filled but is only shown when displayFileName is true.
		if(displayFileName)
			add(fileLabel);
		
		this.setMinimumSize(this.getPreferredSize());
	}
	
	void showPopup(MouseEvent e) 
	{
		// Only the right button opens the menu, and only if it is not already showing; its item
		// states are refreshed before it appears.
		boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;

		if ((right) && !popupMenu.isVisible()) 
		{	
				popupMenu.updateItemStates();
				popupMenu.show(e.getComponent(), 
				e.getX(), e.getY());
		}
	}
	
	public Insets getInsets() { return new Insets(7, 10, 7, 10); }

	/**
	 * Minutes and seconds are always two digits, and hours appear only when above zero. Example:
	 * 3725 gives 1 hour with 125 left, then 2 minutes and 5 seconds, so the result is "01:02:05".
	 */
	private String formatTime(int seconds)
	{
		int hours = seconds / 3600;
		seconds = seconds % 3600;

		int minutes = seconds / 60;
		seconds = seconds % 60;

		String time = minutes < 10 ? "0" : "";
		time += minutes + ":";
		time += seconds < 10 ? "0" : "";
		time += seconds;

		if(hours > 0)
		{
			String hoursStr = hours < 10 ? "0" : "";
			hoursStr += hours + ":";
			time = hoursStr + time;
		}

		return time;
	}

	private void updateTimeAndFormat(Song track)
	{
		String time = "";
		String myFormat = "";

		if(track != null)
		{
			time = formatTime(track.position);

			// The total is added only when the duration is known, for example "01:30 of 04:00".
			if(track.durationSeconds > 0)
				time += " of " + formatTime(track.durationSeconds);

			myFormat = track.getFormat().name;

			// With both bitrates it shows " - 320 kbps (318)"; with just one of them it shows that
			// one alone.
			if(track.bitrate > 0 && track.currentBitrate > 0)
			{
				myFormat += " - " + track.bitrate;
				myFormat += " kbps (" + track.currentBitrate + ")";
			}
			else if(track.bitrate > 0)
				myFormat += " - " + track.bitrate + " kbps";
			else if(track.currentBitrate > 0)
				myFormat += " - " + track.currentBitrate  + " kbps";

			// The sample rate is shown only when it is not 44100. Integer division truncates it,
			// so 48000 reads "48 khz" and 22050 reads "22 khz".
			if(track.sampleRate != 44100)
				myFormat += " / " + (track.sampleRate/1000) + " khz";

			if(track.bitsPerSample != 16)
				myFormat += " / " + track.bitsPerSample  + " bps";
		}

		timeLabel.setText("Time: " + time);
		formatLabel.setText("Format: " + myFormat);
	}

	public void setTrack(Song track)
	{
		String songTitle = "";
		String artist = "";
		String album = "";
		String year = "";
		String genre = "";
		String trackStr = "";
		String fileName = "";
		String nowPlaying = "";
		
		if(track != null)
		{
			songTitle = track.title;
			artist = track.artist;
			album = track.album;
			genre = track.getGenre();
				
			// The year stays blank when it is zero or less.
			if(track.year > 0)
				year = track.year + "";

			trackStr = track.getTrackNumber();
			fileName = track.path;
			nowPlaying = track.streamTitle;
		}

		// For remote songs the artist line shows the station and the album line shows the genre.
		// Three lines hold a single space instead of being emptied, so each keeps the height of a
		// line.
		if(track != null && track.isRemote())
		{
			artistLabel.setText("Radio: " + artist);
			albumLabel.setText("Genre: " + genre);
			songLabel.setText("Now Playing: " + nowPlaying);
			genreLabel.setText(" ");
			yearLabel.setText(" ");
			trackLabel.setText(" ");
			fileLabel.setText("File: " + fileName);
		}
		else
		{
			artistLabel.setText("Artist: " + artist);
			albumLabel.setText("Album: " + album);
			songLabel.setText("Song: " + songTitle);
			genreLabel.setText("Genre: " + genre);
			yearLabel.setText("Year: " + year);
			trackLabel.setText("Track: " + trackStr);
			fileLabel.setText("File: " + fileName);
		}

		updateTimeAndFormat(track);
	}
}
