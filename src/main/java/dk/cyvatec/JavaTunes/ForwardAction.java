/*
 * Swing action whose only effect is calling refresh on the status bar given to its constructor.
 */
package dk.cyvatec.JavaTunes;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ForwardAction extends AbstractAction
{
	final StatusBar statusBar;

	ForwardAction(StatusBar statusBar)
	{
		this.statusBar = statusBar;
	}

	public void actionPerformed(ActionEvent e)
	{
		statusBar.refresh();
	}
}
