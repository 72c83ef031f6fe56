/*
 * Runs the mini player's refresh on every tick of the one-second Timer that the window starts.
 */
package dk.cyvatec.JavaTunes.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MiniPlayerTimerListener implements ActionListener
{
	final MiniPlayerWindow mc;
	
	MiniPlayerTimerListener(final MiniPlayerWindow mc)
	{		
		this.mc = mc;
	}
	
	public void actionPerformed(ActionEvent evt) 
	{
		mc.refresh();
	}
}
