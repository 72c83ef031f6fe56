/*
 * A left-button press starts a DelayedLoader thread. The release clears its running flag, wakes it
 * through LoadSignal.lock and then offers the popup menu.
 */
package dk.cyvatec.JavaTunes.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class NowPlayingMouseListener extends MouseAdapter
{
	final NowPlayingPanel np;
	DelayedLoader fastForward;
	
	NowPlayingMouseListener(final NowPlayingPanel mc)
	{	
		np = mc;
	}

	/**
	 * Holding the left button fast-forwards until the release.
	 */
	public void mousePressed(MouseEvent e)
	{
		if(SwingUtilities.isLeftMouseButton(e))
		{
			fastForward = new DelayedLoader();
			new Thread(fastForward).start();
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		if(fastForward != null)
		{
			// Clearing running covers a release within the loader's 700 ms delay, and notify wakes
			// a loader that is already waiting.
			fastForward.running = false;
			synchronized(LoadSignal.lock)
			{
				LoadSignal.lock.notify();
			}
			fastForward = null;
		}
		np.showPopup(e);
	}

}
