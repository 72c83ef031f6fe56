package dk.cyvatec.JavaTunes.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu for the play queue. The "Shuffle queue" item is added and listened to, and its action
 * goes to the PlaylistModel given at construction.
 */
public class QueueMenu extends JPopupMenu implements ActionListener
{
	JMenuItem shuffleItem = new JMenuItem("Shuffle queue");
	JMenuItem removeItem = new JMenuItem("Remove");
	PlaylistModel controller;
	
	public QueueMenu(PlaylistModel mc)
	{
		controller = mc;
		
		add(shuffleItem);
		shuffleItem.addActionListener(this);
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		ListController.getInstance();
		
		if(ae.getSource() == shuffleItem)
			controller.shuffle();
		
		if(ae.getSource() == shuffleItem)
			controller.shuffle();
	}
}
