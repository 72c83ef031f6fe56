/*
 * Shows a track's artist, album, title, genre and year as labels stacked top to bottom in that
 * order; a null track fills them from a freshly constructed Track.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

class SongInfoPanel extends JPanel
{
	JLabel songLabel=new JLabel();
	JLabel artistLabel=new JLabel();
	JLabel albumLabel=new JLabel();
	JLabel yearLabel=new JLabel();
	JLabel genreLabel=new JLabel();
	
	public SongInfoPanel()
	{
		setBorder(BorderFactory.createLineBorder(new Color(180,180,180)));

		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

		add(artistLabel);
		add(albumLabel);
		add(songLabel);
		add(genreLabel);
		add(yearLabel);
	
		showSong(null);
	}

	/**
	 * Fixed insets replace those of the line border, giving 7 pixels above and below and 10 at the
	 * sides.
	 */
	public Insets getInsets() {
		return new Insets(7, 10, 7, 10);
	}
	
	public void showSong(Track song)
	{
		if(song==null)
			song=new Track();
		songLabel.setText("Song: "+song.title);
		artistLabel.setText("Artist: "+song.artist);
		albumLabel.setText("Album: "+song.album);	
		yearLabel.setText("Year: "+song.getYearText());
		genreLabel.setText("Genre: "+song.getGenres());
	}
}
