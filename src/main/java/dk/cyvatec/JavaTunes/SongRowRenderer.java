package dk.cyvatec.JavaTunes;

import java.awt.Graphics;

class SongRowRenderer extends ListRow
{
	public void paint(Graphics g)
	{
		// The text baseline sits 3 px above the bottom of the row.
		int h=getSize().height-3;
		prepare(g);
		int totalWidth=rowWidth;
		// Column starts are 10%, 30% and 50% of the row width. For a 500 px row that gives plays
		// 6-50, artist 50-150, album 150-250 and title 250-500.
		int mediumCol=(int)(totalWidth*0.1);		
		int smallCol=(int)(totalWidth*0.3);
		int smallestCol=(int)(totalWidth*0.5);
		String plays=""+track.timesPlayed;
		g.setColor(textColor);
		int pixelWidth=mediumCol-6;
		plays=fitText(plays,pixelWidth,g);
		g.drawString(plays,6,h);
		String artist=fitText(track.artist,smallCol-mediumCol,g);
		g.drawString(artist,mediumCol,h);
        String album=fitText(track.album,smallestCol-smallCol,g);
    	g.drawString(album,smallCol,h);
        String title=fitText(track.title,totalWidth-smallestCol,g);
        g.drawString(title,smallestCol,h);
    }
}
