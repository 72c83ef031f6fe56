/*
 * Any mouse click on a cover panel makes it reload its cover; a press on its own does nothing.
 */
package dk.cyvatec.JavaTunes.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CoverClickListener extends MouseAdapter
{
	final CoverArtPanel cap;
	
	CoverClickListener(final CoverArtPanel mc)
	{	
		cap = mc;
	}
	
	@Override
	public void mousePressed(MouseEvent e){}
	
	@Override 
	public void mouseClicked(MouseEvent e)
	{
		cap.reload();
	}
}
