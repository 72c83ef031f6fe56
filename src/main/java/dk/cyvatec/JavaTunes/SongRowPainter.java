/*
 * Paints a song row with the title in the left 40 percent of the width and comment2 after a CD
 * icon; the row's track must be a FlaggedTrack.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Graphics;

class SongRowPainter extends ListRow
{
	public void paint (Graphics g)
	{
	    int textBottom = getSize ().height - 3;
	    FlaggedTrack t = (FlaggedTrack)super.track;
		this.paintBackground (g);
		g.setColor (foreground);
		int titleLeft = 6;
		int authorRight = (int)(width * 0.40);
		g.drawString (this.fitText (t.title, authorRight-titleLeft, g), titleLeft, textBottom);
		g.drawImage (Icons.cdImage, authorRight, 0, null);
		g.drawString (this.fitText (t.comment2, width-authorRight-20, g), authorRight+20, textBottom);
	}
}
