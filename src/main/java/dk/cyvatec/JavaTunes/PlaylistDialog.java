/*
 * Shows the playlist entries held by QueueManager in a combo box, in one of two modes. In editable
 * mode, typed text feeds Create and Rename, and Delete removes the remembered entry. Close writes
 * the combo's entries back to the store in sorted order. In select mode, only OK and Cancel
 * appear, and OK leaves the chosen entry for getResult after the modal dialog closes. Every change
 * also sets the store's repeat flag.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import dk.cyvatec.util.Log;

/*
 * A class to edit the label for a song
 */
public class PlaylistDialog extends EscapeCloseDialog implements ActionListener
{
	int width = 400;
	int height = 200;
	private JComboBox labelCombo = new JComboBox();
	/**
	 * The last list position picked in the combo. It is kept because an editable combo reports
	 * index -1 while its text is typed, and Rename and Delete need the entry that was picked
	 * before the typing.
	 */
	private int selectedIndex = 0;
	private JLabel titleLabel = new JLabel("Playlists");
	private JButton createButton = new JButton("Create");
	private JButton renameButton = new JButton("Rename");
	private JButton deleteButton = new JButton("Delete");
	private JButton closeButton = new JButton("Close");
	private JButton okButton = new JButton("OK");
	private JButton cancelButton = new JButton("Cancel");
	/**
	 * Stays null unless the dialog was closed with OK.
	 */
	private SongEntry result = null;
	private QueueManager labelStore = QueueManager.getInstance();

	/**
	 * Constructs a new label dialog
	 * 
	 * @param mainWindow
	 *            main window of the application
	 * @param editable
	 *            whatever the labels shall be editable
	 */
	public PlaylistDialog(Frame mainWindow, boolean editable)
	{
		super(mainWindow, true);
		setSize(width, height);
		createButton.addActionListener(this);
		renameButton.addActionListener(this);
		deleteButton.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		closeButton.addActionListener(this);
		setLayout(new GridBagLayout());

		// The combo gets a shallow copy of the store's list, so edits go only to the combo until
		// Close writes them back.
		ArrayList items = (ArrayList) labelStore.getItems().clone();
		labelCombo = new JComboBox(items.toArray());
		if (editable)
		{
			labelCombo.setEditable(true);
		}
		labelCombo.addActionListener(this);

		JPanel editPanel = new JPanel();
		editPanel.add(createButton);
		editPanel.add(renameButton);
		editPanel.add(deleteButton);
		editPanel.add(closeButton);

		JPanel selectPanel = new JPanel();
		selectPanel.add(okButton);
		selectPanel.add(cancelButton);

		GridBagConstraints cons = new GridBagConstraints();
		cons.insets = new Insets(5, 5, 5, 5);
		cons.fill = GridBagConstraints.BOTH;
		cons.gridy = 0;
		cons.weightx = 1;

		add(titleLabel, cons);
		cons.gridy = 1;

		add(labelCombo, cons);
		// Only one button row is added: the edit row at grid row 2, or the OK/Cancel row at row 3
		// with a 25-pixel top gap.
		if (editable)
		{
			cons.gridy = 2;
			add(editPanel, cons);
		}
		else
		{
			cons.insets = new Insets(25, 5, 5, 5);
			cons.gridy = 3;
			add(selectPanel, cons);
		}
		setLocationRelativeTo(null);
		LabeledRowFactory.setWidth(labelCombo, 250);
		LabeledRowFactory.setWidth(okButton, 100);
		LabeledRowFactory.setWidth(cancelButton, 100);
		LabeledRowFactory.setWidth(createButton, 100);
		LabeledRowFactory.setWidth(renameButton, 100);
		LabeledRowFactory.setWidth(deleteButton, 100);
		LabeledRowFactory.setWidth(closeButton, 100);
		pack();

	}

	/**
	 * Get the entry chosen with OK
	 * 
	 * @return selected label
	 */
	public SongEntry getResult()
	{
		return result;
	}

	/** Perform events when a button is pressed */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();

		// An index of -1, from text typed into the box, leaves the previous selection in place.
		if (source == labelCombo && labelCombo.getSelectedIndex() > -1)
		{
			selectedIndex = labelCombo.getSelectedIndex();
		}
		Log.debug("selectedIndex: " + selectedIndex);

		if (source == createButton)
		{
			String filename = System.currentTimeMillis() + ".txt";
			// A String here means the text was typed rather than picked, since picked items are
			// SongEntry objects, so choosing an existing entry creates nothing.
			if (labelCombo.getSelectedItem() instanceof String)
			{
				String title = (String) labelCombo.getSelectedItem();
				SongEntry playlistEntry = new SongEntry(title, filename);
				playlistEntry.isNew = true;
				labelCombo.addItem(playlistEntry);
				labelStore.addItem(playlistEntry);
				labelCombo.setSelectedItem(playlistEntry);
				labelStore.repeat = true;
				JOptionPane.showMessageDialog(this, "Label was created");
			}
		}
		else if (source == renameButton)
		{
			String title = labelCombo.getSelectedItem().toString();
			SongEntry playlistEntry = (SongEntry) labelCombo.getItemAt(selectedIndex);
			Log.debug("title: " + title);
			// The entry at the remembered index takes the typed text as its name; an unchanged
			// name does nothing.
			if (!playlistEntry.name.equals(title))
			{
				playlistEntry.name = title;
				labelStore.repeat = true;
				JOptionPane.showMessageDialog(this, "Label was renamed");
			}
		}
		else if (source == deleteButton)
		{
			int r = JOptionPane.showConfirmDialog(this, "Delete this Label?", AppPaths.appTitle, JOptionPane.YES_NO_OPTION);
			if (r == JOptionPane.YES_OPTION)
			{
				SongEntry playlistEntry = (SongEntry) labelCombo.getItemAt(selectedIndex);
				labelStore.removeItem(playlistEntry);
				labelCombo.removeItemAt(selectedIndex);
				labelStore.repeat = true;
			}
		}
		else if (source == closeButton)
		{
			// Entries are copied out of the combo model, sorted with their natural ordering and
			// set as the store's whole list, so creates and deletes made here reach the store in
			// this order.
			ArrayList arr = new ArrayList();
			ComboBoxModel model = labelCombo.getModel();
			for (int i = 0; i < model.getSize(); i++)
			{
				SongEntry plistItem = (SongEntry) model.getElementAt(i);
				arr.add(plistItem);
			}
			Collections.sort(arr);
			labelStore.setItems(arr);
			dispose();
		}
		else if (source == cancelButton)
		{
			dispose();
		}
		else if (source == okButton)
		{
			result = (SongEntry) labelCombo.getSelectedItem();
			dispose();
		}
	}
}
