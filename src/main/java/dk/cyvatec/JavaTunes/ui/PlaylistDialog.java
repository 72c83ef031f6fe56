/*
 * Shows a modal dialog over the playlists held by the PlaylistManager singleton, either as an
 * editor or as a chooser. With editable true, the combo box accepts typed text, and the Create,
 * Rename, Delete and Close buttons change both the box and the manager. Otherwise OK records the
 * selected playlist and Cancel leaves it null. The box and every button report to actionPerformed,
 * which tells them apart by event source. Callers read getChosenPlaylist once the modal dialog has
 * closed.
 */
package dk.cyvatec.JavaTunes.ui;

import dk.cyvatec.JavaTunes.EscapeCloseDialog;
import dk.cyvatec.JavaTunes.LabeledRowFactory;
import dk.cyvatec.JavaTunes.Playlist;
import dk.cyvatec.JavaTunes.PlaylistManager;
import dk.cyvatec.util.Log;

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

public class PlaylistDialog extends EscapeCloseDialog implements ActionListener {
	int width = 400;

	int height = 200;

	private JComboBox playlistBox = new JComboBox();

	/**
	 * Last non-negative index the combo box reported; kept because typed text becomes the selected
	 * item, so Rename and Delete act on this remembered row. It starts at 0, so without any
	 * selection they act on the first playlist.
	 */
	private int selectedIndex = 0;

	private JLabel titleLabel = new JLabel("Playlists");

	private JButton createButton = new JButton("Create"), renameButton = new JButton(
			"Rename"), deleteButton = new JButton("Delete");

	private JButton closeButton = new JButton("Close");

	private JButton okButton = new JButton("OK");

	private JButton cancelButton = new JButton("Cancel");

	/**
	 * Stays null unless OK is pressed, so Cancel or closing the dialog any other way makes
	 * getChosenPlaylist return null.
	 */
	private Playlist chosen = null;

	private PlaylistManager library = PlaylistManager.getInstance();

	public PlaylistDialog(Frame frame, boolean editable) {

		super(frame, true);
		this.setSize(width, height);

		createButton.addActionListener(this);
		renameButton.addActionListener(this);
		deleteButton.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		closeButton.addActionListener(this);

		setLayout(new GridBagLayout());

		// The combo box gets its own array of the current playlists, so Create and Delete apply
		// each change twice: to the box for display and to the manager.
		@SuppressWarnings("unchecked")
		ArrayList<Playlist> list = (ArrayList<Playlist>) library.getItems()
				.clone();
		playlistBox = new JComboBox(list.toArray());
		if (editable)
			playlistBox.setEditable(true);

		playlistBox.addActionListener(this);

		JPanel editPanel = new JPanel();
		editPanel.add(createButton);
		editPanel.add(renameButton);
		editPanel.add(deleteButton);
		editPanel.add(closeButton);

		JPanel okPanel = new JPanel();
		okPanel.add(okButton);
		okPanel.add(cancelButton);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		add(titleLabel, constraints);

		constraints.gridy = 1;
		add(playlistBox, constraints);

		// Editable mode puts the edit buttons in row 2; chooser mode leaves row 2 empty and puts
		// OK and Cancel in row 3 with a 25-pixel top inset.
		if (editable) {
			constraints.gridy = 2;
			add(editPanel, constraints);
		} else {
			constraints.insets = new Insets(25, 5, 5, 5);
			constraints.gridy = 3;
			add(okPanel, constraints);
		}

		this.setLocationRelativeTo(null);

		LabeledRowFactory.setFixedWidth(playlistBox, 250);
		LabeledRowFactory.setFixedWidth(okButton, 100);
		LabeledRowFactory.setFixedWidth(cancelButton, 100);
		LabeledRowFactory.setFixedWidth(createButton, 100);
		LabeledRowFactory.setFixedWidth(renameButton, 100);
		LabeledRowFactory.setFixedWidth(deleteButton, 100);
		LabeledRowFactory.setFixedWidth(closeButton, 100);

		pack();
	}

	public Playlist getChosenPlaylist() {
		return chosen;
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Box events update the remembered index only when a real row is selected, not while the
		// selection is typed text with index -1.
		if (source == playlistBox && playlistBox.getSelectedIndex() > -1) {
			selectedIndex = playlistBox.getSelectedIndex();
		}

		Log.log("selectedIndex: " + selectedIndex);

		if (source == createButton) {
			// The new playlist's path is the current time in milliseconds followed by .txt.
			String virtPath = System.currentTimeMillis() + ".txt";

			// Only typed text creates a playlist; with an existing Playlist row selected, the item
			// is not a String and nothing happens. Create, Rename and Delete each set
			// PlaylistManager.loaded after changing a playlist.
			if (playlistBox.getSelectedItem() instanceof String) {
				String title = (String) playlistBox.getSelectedItem();
				Playlist newPlaylist = new Playlist(title, virtPath);
				newPlaylist.hidden = true;
				playlistBox.addItem(newPlaylist);
				library.add(newPlaylist);
				playlistBox.setSelectedItem(newPlaylist);
				PlaylistManager.loaded = true;
				JOptionPane.showMessageDialog(this, "Label was created");
			}

		} else if (source == renameButton) {
			// The new name is the selected item's text, which in editable mode is what the user
			// typed, while the target is the remembered row; an unchanged name sets nothing and
			// shows no message.
			String title = playlistBox.getSelectedItem().toString();

			Playlist selectedPlaylist = (Playlist) playlistBox
					.getItemAt(selectedIndex);

			Log.log("title: " + title);

			if (!selectedPlaylist.name.equals(title)) {
				selectedPlaylist.name = title;
				PlaylistManager.loaded = true;
				JOptionPane.showMessageDialog(this, "Label was renamed");
			}
		} else if (source == deleteButton) {
			int confirm = JOptionPane.showConfirmDialog(this,
					"Delete this Label?", "JavaTunes",
					JOptionPane.YES_NO_OPTION);
			// The remembered row is removed from both the manager and the box.
			if (confirm == JOptionPane.YES_OPTION) {
				Playlist selectedPlaylist = (Playlist) playlistBox
						.getItemAt(selectedIndex);
				library.remove(selectedPlaylist);
				playlistBox.removeItemAt(selectedIndex);
				PlaylistManager.loaded = true;
			}
		}

		else if (source == closeButton) {
			// Close replaces the manager's item list with the box contents in sorted order, so
			// created and deleted playlists end up matching the box.
			ArrayList<Playlist> list = new ArrayList<Playlist>();

			ComboBoxModel model = playlistBox.getModel();

			for (int i = 0; i < model.getSize(); i++)
				list.add((Playlist) model.getElementAt(i));

			Collections.sort(list);

			library.setItems(list);
			this.dispose();
		} else if (source == cancelButton) {
			this.dispose();
		} else if (source == okButton) {

			// OK takes whatever is selected, cast to Playlist.
			chosen = (Playlist) playlistBox.getSelectedItem();
			this.dispose();
		}

	}
}
