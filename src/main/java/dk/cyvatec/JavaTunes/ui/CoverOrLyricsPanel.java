/*
 * Shows either a cover panel or a lyrics panel in its center and swaps them with toggleView,
 * tracking the visible one in showingCover. setTrack switches back to the cover view and passes
 * the song on to the cover panel, while setLyrics fills the lyrics panel and switches to it.
 */
package dk.cyvatec.JavaTunes.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

import dk.cyvatec.JavaTunes.model.Song;

class CoverOrLyricsPanel extends JPanel
{
	boolean showingCover = true;
	CoverArtPanel coverPanel = new CoverArtPanel(this, false);
	LyricsPanel lyricsPanel = new LyricsPanel(this, false);
	public Song track;
	public String lyrics;
	
	public CoverOrLyricsPanel(Component owner, boolean border)
	{		
		this.setMinimumSize(new Dimension(10, 1000));
		this.setPreferredSize(new Dimension(10, 1000));
		setLayout(new BorderLayout());
		add(coverPanel, BorderLayout.CENTER);
	}

	public void toggleView()
	{
		if(showingCover)
		{
			this.remove(coverPanel);
			this.add(lyricsPanel, BorderLayout.CENTER);
			showingCover = false;
		}
		else
		{
			this.remove(lyricsPanel);
			this.add(coverPanel, BorderLayout.CENTER);
			showingCover = true;
		}
		
		// Without revalidate and repaint the swapped child would be neither laid out nor drawn.
		revalidate();
		repaint();
	}

	public void setTrack(Song tr, boolean changeView)
	{
		// Songs are compared by reference; the same song passes only when changeView is true.
		if(track != tr || changeView)
		{
			track = tr;
			
			if(!showingCover)
			{
				// The cover is cleared before switching back, so nothing is painted until the new
				// song's cover arrives.
				coverPanel.setCover(null);
				toggleView();
			}
			
			coverPanel.setTrack(tr);
		}
	}
	
	public void clearCover()
	{
		coverPanel.clearSource();
	}
	
	public void setLyrics(String lyr)
	{
		lyrics = lyr;
		lyricsPanel.setLyrics(lyr);
		
		if(showingCover)
			toggleView();
	}
}
