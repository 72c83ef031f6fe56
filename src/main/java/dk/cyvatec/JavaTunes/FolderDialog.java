/*
 * Modal dialog for editing a list of folder paths: it fills a DefaultListModel from the given File
 * array, lets the user add directories through a multi-select JFileChooser, and removes the
 * selected rows on Remove. Because the dialog is modal, the caller's setVisible(true) returns only
 * after it closes, so the caller then reads confirmed and, if it is true, calls getFolders. When
 * the list starts empty, the chooser opens from inside the constructor, before the dialog itself
 * is shown.
 */
package dk.cyvatec.JavaTunes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FolderDialog extends EscapeCloseDialog implements ActionListener
{
	/**
	 * Set to true only by the OK button; any other way of closing leaves it false, so callers must
	 * check it before using getFolders.
	 */
	public boolean confirmed = false;
	
	JPanel contentPanel = new JPanel ();
	
	/**
	 * Rows hold path strings, not File objects; getFolders and the duplicate check in
	 * browseFolders both rely on that.
	 */
	JList folderList = new JList (new DefaultListModel ());
	JScrollPane listScroll = new JScrollPane (folderList);
	JLabel folderLabel = new JLabel ("Folders");
	
	JPanel buttonPanel = new JPanel ();
	JButton addButton = new JButton ("Add/Browse");
	JButton removeButton = new JButton ("Remove");
	JButton okButton = new JButton ("OK");
	JButton cancelButton = new JButton ("Cancel");
	
	public FolderDialog (Dialog parent, File [] folders)
	{
		super (parent, true);
		
		this.addFolders (folders);
		
		listScroll.setPreferredSize (new Dimension (500, 150));
		listScroll.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		this.getContentPane ().add (contentPanel, BorderLayout.CENTER);
		this.getContentPane ().add (buttonPanel, BorderLayout.PAGE_END);
		
		contentPanel.setLayout (new BoxLayout (contentPanel, BoxLayout.Y_AXIS));
		contentPanel.setBorder (BorderFactory.createEmptyBorder (10, 10, 10, 10));
		contentPanel.add (folderLabel);
		contentPanel.add (listScroll);
		
		buttonPanel.setLayout (new BoxLayout (buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.setBorder (BorderFactory.createEmptyBorder (0, 10, 10, 10));
		buttonPanel.add (addButton);
		buttonPanel.add (Box.createHorizontalStrut (5));
		buttonPanel.add (removeButton);
		buttonPanel.add (Box.createHorizontalStrut (5));
		buttonPanel.add (okButton);
		buttonPanel.add (Box.createHorizontalStrut (5));
		buttonPanel.add (cancelButton);
		
		addButton.addActionListener(this);
		removeButton.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		
		this.setTitle ("Folders");
		this.setSize (500, 200);
		this.setLocationRelativeTo (null);
		
		// The chooser opens here, before the constructor returns and so before the caller makes
		// the dialog visible.
		if (((DefaultListModel)folderList.getModel ()).size () == 0)
			browseFolders ();
	}
	
	private void addFolders (File [] folders)
	{
		DefaultListModel model = (DefaultListModel)folderList.getModel ();
		if (folders != null)
		{
			for (File folder: folders)
				model.addElement (folder.getPath ());
		}
	}
	
	public String [] getFolders ()
	{
		DefaultListModel model = (DefaultListModel)folderList.getModel ();
		// The array is sized from the model and then filled in list order; an empty list gives a
		// zero-length array.
		String [] folders = new String [model.getSize ()];
		int foldIdx = 0;
		@SuppressWarnings("unchecked")
		Enumeration<String> elements = model.elements ();
		while (elements.hasMoreElements ())
		{
			folders [foldIdx] = elements.nextElement ();
			foldIdx++;
		}
		return folders;
	}
	
	private void browseFolders ()
	{
		String lastFolder = "";
		DefaultListModel model = (DefaultListModel)folderList.getModel ();
		// The chooser opens in the most recently listed folder rather than a default location.
		if (model.size () > 0)
			lastFolder = (String)model.lastElement ();
		JFileChooser c = new JFileChooser ();
	    c.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
	    c.setCurrentDirectory (new File (lastFolder));
	    c.setMultiSelectionEnabled (true);
	    c.setDialogTitle ("Choose directory or directories...");
	    c.setApproveButtonText ("Choose directory");
	    int result = c.showOpenDialog (this);
	    if (result == JFileChooser.APPROVE_OPTION)
	    {
	    	// Get all the selected files.
	    	File [] files = c.getSelectedFiles ();
	    	for (File f: files)
	    	{
	    		String fp = f.getPath ();
	    		// Paths already in the list are skipped, so choosing the same folder twice still
	    		// leaves one row.
	    		if (!model.contains (fp))
	    			model.addElement (fp);
	    	}
	    }
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource () == okButton)
		{
			this.confirmed = true;
			this.closeDialog ();
		}
		else if (e.getSource () == cancelButton)
		{
			this.closeDialog ();
		}
		else if (e.getSource () == removeButton)
		{
			DefaultListModel model = (DefaultListModel)folderList.getModel ();
			// The selection is copied out first, and each removeElement drops the first row equal
			// to that value, so removing several rows works even as their indices shift.
			Object [] objects = this.folderList.getSelectedValues ();
			for (Object object: objects)
				model.removeElement (object);
		}
		else if (e.getSource () == addButton)
		{
			this.browseFolders ();
		}
	}
}
