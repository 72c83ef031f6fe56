/*
 * List for the play queue that adds drag selection and hands clicks and Enter presses to the
 * dispatcher's handleList, while a chosen item goes to handleItem; mouse press and release do
 * nothing.
 */
package dk.cyvatec.JavaTunes;

import java.awt.event.MouseEvent;

import javax.swing.ListModel;

class QueueList extends TypeAheadList
{
	public Dispatcher dispatcher;
	public QueueList (Dispatcher dispatcher, ListModel model)
	{
		super (model);
		ListDragSelectionListener l1 = new ListDragSelectionListener ();
		addMouseMotionListener (l1);
		addMouseListener (l1);
		this.dispatcher = dispatcher;
	}

	protected void onMousePressed (MouseEvent e)
	{
	}

	protected void onMouseClicked (MouseEvent e)
	{
		dispatcher.handleList (this);
	}

	protected void onMouseReleased (MouseEvent e)
	{
	}

	protected void onItemChosen(Object selected)
	{
		dispatcher.handleItem (selected);
	}
	
	public void onEnterPressed()
	{
		this.dispatcher.handleList (this);
	}
}
