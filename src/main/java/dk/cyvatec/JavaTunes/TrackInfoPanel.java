/*
 * Vertical stack of labels describing one track, with a mouse listener tied to a song popup menu.
 * As a TrackSource it supplies the Dispatcher's current track, not necessarily the one on display.
 * showTrack fills the labels and uses a radio layout for tracks flagged hasLyrics, showing the
 * lyrics text as what is playing; updateDetails adds time and format.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

class TrackInfoPanel extends JPanel implements TrackSource
{
	public Track[] getTracks()
	{
		// Returns an empty array when nothing is playing.
		Dispatcher d = Dispatcher.instance();
		if (d.currentTrack!=null)
		{
			return new Track[]{d.currentTrack};
		}
		return new Track[0];
	}

	JLabel songLabel = new JLabel(),
		artistLabel = new JLabel(),
		albumLabel = new JLabel(),
		yearLabel = new JLabel(),
		genreLabel = new JLabel(),
		timeLabel = new JLabel(),
		formatLabel = new JLabel(),
		trackLabel = new JLabel(),
		fileLabel = new JLabel();

	final SongPopupMenu popupMenu = new SongPopupMenu(this, true);

	public TrackInfoPanel(boolean trackName, boolean border)
	{
		addMouseListener(new PopupMouseAdapter(this));
		
		if (border)
			setBorder(BorderFactory.createLineBorder(new Color(180,180,180)));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// Filling the labels before adding them gives the panel text to size itself from.
		showTrack(null);
		add(artistLabel);
		add(albumLabel);
		add(songLabel);
		add(genreLabel);
		add(yearLabel);
		add(trackLabel);
		add(timeLabel);
		add(formatLabel);
		
		// The file label is only added when asked for, though showTrack always sets its text.
		if (trackName)
		{
			add(fileLabel);
		}
		
		setMinimumSize(getPreferredSize());
	}
	
	@Override
	public Insets getInsets()
	{
		return new Insets(7, 10, 7, 10);
	}

	private String formatTime(int seconds)
	{
		String s;
		int m;

		m = seconds / 60;
		// Example: 125 seconds gives m = 2 and "5", padded to "2:05".
		s = (seconds - m * 60) + "";
		if (s.length() == 1)
			s = "0" + s;
		return m + ":" + s;
	}

	private void updateDetails(Track track)
	{
		String timeText = "", formatText = "";
		if (track != null)
		{
			timeText = formatTime(track.position);
			// Total length is appended only when known, e.g. "1:05 of 3:30".
			if (track.duration > 0)
				timeText += " of " + formatTime(track.duration);
			if (track.getFormat() == 2)
				formatText = "Ogg Vorbis";
			else if (track.getFormat() == 1)
				formatText = "MP3";
			else if (track.getFormat() == 3)
				formatText = "FLAC";
			else if (track.getFormat() == 4)
				formatText = "WavPack";
			
			if (track.streamTitle.length() > 0)
				formatText += " - " + track.streamTitle;
			// Shown only when not 44100, in whole kHz: 48000 gives "48 khz", 22050 gives "22 khz".
			if (track.sampleRate!=44100)
				formatText += " / " + (track.sampleRate/1000) + " khz";
			if (track.bitDepth!=16)
			{
				formatText += " / " + track.bitDepth + " bps";
			}
		}

		timeLabel.setText("Time: " + timeText);
		formatLabel.setText("Format: " + formatText);
	}

	public void showTrack(Track track)
	{
		String title = "", artist = "", album = "", year = "", genres = "", trackNumber = "",  path = "", lyrics = "";

		if (track != null)
		{
			title = track.title;
			artist = track.artist;
			album = track.album;
			genres = track.getGenres();
			if (track.year > 0) year = track.year + "";
			trackNumber = track.getTrackNumberText();
			path = track.location;
			lyrics = track.lyrics;
		}

		if (track!=null && track.hasLyrics)
		{
			artistLabel.setText("Radio: " + artist);
			albumLabel.setText("Genre: " + genres);
			songLabel.setText("Now Playing: " + lyrics);
			// Blank labels hold a single space so they keep their height in the layout.
			genreLabel.setText(" ");
			yearLabel.setText(" ");
			trackLabel.setText(" ");
			fileLabel.setText("File: " + path);
		}
		else
		{
			artistLabel.setText("Artist: " + artist);
			albumLabel.setText("Album: " + album);
			songLabel.setText("Song: " + title);
			genreLabel.setText("Genre: " + genres);
			yearLabel.setText("Year: " + year);
			trackLabel.setText("Track: " + trackNumber);
			fileLabel.setText("File: " + path);
		}

		updateDetails(track);
	}
}
