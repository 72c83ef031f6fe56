package dk.cyvatec.JavaTunes.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class NowPlayingMouseListener extends MouseAdapter
{
	final NowPlayingPanel np;
	
	NowPlayingMouseListener(final NowPlayingPanel mc)
	{	
		np = mc;
	}

	/**
	 * The menu opens on release; showPopup checks for the right button.
	 */
	public void mouseReleased(MouseEvent e)
	{
		np.showPopup(e);
	}

}
