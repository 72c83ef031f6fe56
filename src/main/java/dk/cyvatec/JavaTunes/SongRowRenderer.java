/*
 * Paints one list row as four columns: play count from 6 pixels, artist from 10%, album from 30%
 * and title from 50% of rowWidth, each cut by fitText to its column's width.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Graphics;

class SongRowRenderer extends ListRow
{
	public void paint(Graphics g)
	{
		int h=getSize().height-3;
		prepare(g);
		int totalWidth=rowWidth;
		// With rowWidth 500: artist at 50, album at 150, title at 250.
		int artistLeft=(int)(totalWidth*0.1);		
		int albumLeft=(int)(totalWidth*0.3);
		int titleLeft=(int)(totalWidth*0.5);
		String plays=""+track.timesPlayed;
		g.setColor(textColor);
		int pixelWidth=artistLeft-6;
		plays=fitText(plays,pixelWidth,g);
		g.drawString(plays,6,h);
		String artist=fitText(track.artist,albumLeft-artistLeft,g);
		g.drawString(artist,artistLeft,h);
        String album=fitText(track.album,titleLeft-albumLeft,g);
    	g.drawString(album,albumLeft,h);
        String title=fitText(track.title,totalWidth-titleLeft,g);
        g.drawString(title,titleLeft,h);
    }
}
