/*
 * Timer listener that refreshes the popup given at construction on each tick it receives.
 */
package dk.cyvatec.JavaTunes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PopupTimerListener implements ActionListener
{
	final NowPlayingPopup popup;
	
	PopupTimerListener(NowPlayingPopup owner)
	{
		popup = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		popup.refresh();
	}
}
