/*
 * Popup menu for a PlaylistModel whose one attached item, Shuffle queue, calls the model's
 * shuffleItems when chosen; the owner must be non-null because the handler calls it directly.
 */
package dk.cyvatec.JavaTunes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class QueueMenu extends JPopupMenu implements ActionListener
{
	JMenuItem shuffleItem = new JMenuItem ("Shuffle queue");
	JMenuItem removeItem = new JMenuItem ("Remove");
	PlaylistModel owner;
	
	public QueueMenu (PlaylistModel owner)
	{
		this.owner = owner;
		this.add (shuffleItem);
		shuffleItem.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		Dispatcher.getInstance ();
		if (e.getSource () == shuffleItem)
			this.owner.shuffleItems ();
		if (e.getSource () == shuffleItem)
			this.owner.shuffleItems ();
	}
}
