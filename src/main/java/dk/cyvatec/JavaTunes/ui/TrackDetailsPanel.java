/*
 * A bordered column of labels showing a song's artist, album, title, genre and year. A null song
 * is replaced by a new Song, so the labels show a blank song's values instead of failing.
 */
package dk.cyvatec.JavaTunes.ui;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import dk.cyvatec.JavaTunes.model.Song;

class TrackDetailsPanel extends JPanel
{
	JLabel songLabel = new JLabel();
	JLabel artistLabel = new JLabel();
	JLabel albumLabel = new JLabel();
	JLabel yearLabel = new JLabel();
	JLabel genreLabel = new JLabel();
	
	public TrackDetailsPanel()
	{
		this.setBorder(BorderFactory.createLineBorder(new Color(180, 180, 180)));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		add(artistLabel);
		add(albumLabel);
		add(songLabel);
		add(genreLabel);
		add(yearLabel);

		// Called after the labels are added so they have text from the start.
		this.setTrack(null);
	}

	public Insets getInsets() { return new Insets(7, 10, 7, 10); }

	public void setTrack(Song track)
	{
		if(track == null)
			track = new Song();

		songLabel.setText("Song: " + track.title);
		artistLabel.setText("Artist: " + track.artist);
		albumLabel.setText("Album: " + track.album);
		yearLabel.setText("Year: " + track.getYearText());
		genreLabel.setText("Genre: " + track.getGenre());
	}
}
