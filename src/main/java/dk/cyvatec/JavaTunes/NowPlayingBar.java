/*
 * Paints one row of a playing list. With a track or entry set, it draws artist, album, track
 * number and title at fixed fractions of the row width, plus either a star or a rating bar. With
 * neither set, it draws artist, year, album and track number from trackInfo instead. The text
 * colour override is read from settings once, when the class loads.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Color;
import java.awt.Graphics;

class NowPlayingBar extends ListRow
{
	public static Color textColor = null;
	
	/**
	 * Expects "r,g,b" decimal components, so "255,0,0" gives Color(255,0,0); any malformed or
	 * out-of-range input, including null, returns null, and the default foreground is then kept.
	 */
	public static Color parseColor (String s)
	{
		try
		{
			String [] rgb = s.split (",");
			return new Color (Integer.parseInt (rgb [0]), Integer.parseInt (rgb [1]), Integer.parseInt (rgb [2]));
		}
		catch (Exception ex)
		{}
		return null;
	}
	
	static
	{
		textColor = parseColor (Settings.getProperty (Settings.textColorKey));
	}
	
	public void paint (Graphics g)
	{
	    int textBottom = getSize ().height - 3;
		this.paintBackground (g);
		g.setColor (foreground);
		
	    if (track != null || entry != null)
	    {
	    	if (entry != null)
	    		this.track = entry.song;
	    	if (track.bitsPerSample > 0 && textColor != null)
	    		g.setColor (textColor);
	    	int titleLeft = 6;
			// For a 400-pixel row, the artist spans 6 to 112, the album 112 to 220, the track
			// number starts at 220 and the title at 245.
			int authorRight = (int)(width * 0.28);
			int albumRight = (int)(width * 0.55);
			int trackNoLeft = (int)(width * 0.55);
			int textStart = (int)(width * 0.55) + 25;
			// The star and the rating bar exclude each other, because one needs startTime to be
			// zero and the other above zero; each pushes the title to the right.
			if (Statistics.isAboveMedian (track.bitsPerSample) && ((Track)track).startTime == 0)
			{
				g.drawImage (Icons.starImage, textStart, 2, null);
				textStart += 14;
			}
			if (((Track)track).startTime > 0)
			{
				this.drawRatingBar (g, textStart-4, ((Track)track).startTime);
				textStart += 10;
			}
			String artist = track.artist;
			if (entry != null)
				artist = entry.label+" : "+artist;
			g.drawString (this.fitText (artist, authorRight-titleLeft, g), titleLeft, textBottom);
			g.drawString (this.fitText (track.getAlbumTitle (), albumRight-authorRight, g), authorRight, textBottom);
			g.drawString (track.getTrackNumberText (), trackNoLeft, textBottom);
			g.drawString (this.fitText (track.title, this.width-textStart, g), textStart, textBottom);
		}
	    else
	    {
	    	int titleLeft = 6;
	    	// For a 400-pixel row, the artist spans 6 to 120, the year starts at 120, the album
	    	// spans 160 to 340 and the track number starts at 340.
	    	int authorRight = (int)(width * 0.30);
			int albumLeft = (int)(width * 0.30 + 40);
			int trackNoLeft = (int)(width * 0.85);
			g.drawString (this.fitText (trackInfo.artist, authorRight-titleLeft, g), titleLeft, textBottom);
			g.drawString (trackInfo.getYearText (), authorRight, textBottom);
			g.drawString (fitText (trackInfo.getAlbum (), trackNoLeft-albumLeft, g), albumLeft, textBottom);
			g.drawString (trackInfo.trackNumber + "", trackNoLeft, textBottom);
		}
	}
	
	private void drawRatingBar (Graphics g, int left, int value)
	{
		int displayHeight = 13;
		int displayTop = 2;
		// A value equal to maxPlayCount gives a bar 100 pixels wide.
		double percent = value/SimilarTracksLoader.maxPlayCount;
		int displayWidth = (int)(100*percent);
		g.setColor (new Color (190, 245, 190));
		g.fillRect (left, displayTop, displayWidth, displayHeight);
		g.setColor (foreground);
	}
}
