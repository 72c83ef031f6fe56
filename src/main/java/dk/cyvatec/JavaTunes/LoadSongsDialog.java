/*
 * Dialog that runs a library scan over the folders stored in the song-path setting. Browse edits
 * that setting through FolderDialog, and loadFolders rebuilds the folder array from it. Start
 * launches a low-priority LibraryScanner thread configured from the three checkboxes. The scanner
 * reports back through process: either a sixteen-string status array for the statistics panel, or
 * an "end" message that restores the idle button state. Stop and closing the dialog only clear the
 * scanner's running flag, leaving the thread to wind down by itself.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import dk.cyvatec.JavaTunes.ui.StatisticsPanel;
import dk.cyvatec.library.LibraryScanner;
import dk.cyvatec.util.AppContext;
import dk.cyvatec.util.Log;
import dk.cyvatec.util.StringUtil;

public class LoadSongsDialog extends EscapeCloseDialog implements AppContext, ActionListener
{
	/**
	 * Volatile so that a cleared or replaced reference is seen across threads; it is null whenever
	 * no scan has been started or stopScan and closeDialog have cleared it.
	 */
	private volatile LibraryScanner scanner;
	StatisticsPanel statusPanel = new StatisticsPanel ();
	JPanel optionsPanel = new JPanel ();
	JPanel buttonPanel = new JPanel ();
	JButton startButton = new JButton ("Start");
	JButton stopButton = new JButton ("Stop");
	JButton browseButton = new JButton ("Browse");
	JButton closeButton = new JButton ("Close");
	JCheckBox removeDeletedBox = new JCheckBox ("Remove deleted songs");
	JCheckBox searchNewBox = new JCheckBox ("Search for new songs");
	JCheckBox forceTagsBox = new JCheckBox ("Force read tags");
	/**
	 * Set when Start is pressed and never reset here, so a caller can tell after the dialog closes
	 * whether a scan was begun.
	 */
	public boolean startRequested = false;
	File [] folders = null;
	
	public LoadSongsDialog (Frame owner, boolean modal)
	{
		super (owner, modal);
		
		optionsPanel.setLayout (new BoxLayout (optionsPanel, BoxLayout.Y_AXIS));
		optionsPanel.add (removeDeletedBox);
		optionsPanel.add (searchNewBox);
		optionsPanel.add (forceTagsBox);
		
		removeDeletedBox.setSelected (true);
		searchNewBox.setSelected (true);
		forceTagsBox.setSelected (false);
		
		buttonPanel.add (browseButton);
		buttonPanel.add (startButton);
		buttonPanel.add (stopButton);
		buttonPanel.add (closeButton);
		LabeledRowFactory.setFixedWidth (browseButton, 80);
		LabeledRowFactory.setFixedWidth (startButton, 80);
		LabeledRowFactory.setFixedWidth (stopButton, 80);
		LabeledRowFactory.setFixedWidth (closeButton, 80);
		stopButton.setEnabled (false);
		// Start stays disabled until loadFolders finds a stored folder setting.
		startButton.setEnabled (false);
		
		this.getContentPane ().setLayout (new GridBagLayout ());
		
		GridBagConstraints c = new GridBagConstraints ();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 0.33;
		c.weightx = 1.0;
		c.insets = new Insets (2, 2, 0, 0);
		
		this.getContentPane ().add (statusPanel, c);
		
		c.gridy = 1;
		this.getContentPane ().add (optionsPanel, c);
		
		c.gridy = 2;
		this.getContentPane ().add (buttonPanel, c);
		
		// This runs after the buttons exist, because it decides whether Start becomes enabled.
		this.loadFolders ();
		
		browseButton.addActionListener(this);
		startButton.addActionListener(this);
		stopButton.addActionListener(this);
		closeButton.addActionListener (this);
		this.pack ();
		this.setLocationRelativeTo (null);
		this.setTitle ("Load songs");
		this.setResizable (false);
	}
	
	protected void closeDialog()
	{
		// Closing in the middle of a scan asks the scanner to stop, so it does not keep running
		// after the window is gone.
		if (this.scanner != null)
			this.scanner.running = false;
		this.scanner = null;
		super.closeDialog();
	}

	private void loadFolders ()
	{
		String folderString = Settings.getSetting (Settings.songPathKey);
		if (folderString == null)
		{
			this.folders = new File [0];
			startButton.setEnabled (false);
			return;
		}
		// splitQuoted reads back the format that the Browse handler writes with toCsvLine, one
		// path per field.
		String [] paths = StringUtil.splitQuoted (folderString);
		this.folders = new File [paths.length];
		for (int i=0; i<paths.length; i++)
			this.folders [i] = new File (paths [i]);
		// Resets the statistics panel to zeros and shows the first folder path in the eighth slot.
		statusPanel.updateStatistics ("0", "0", "0", "0", "0", "0", "0", paths [0], "0", "0", "0", "0", "0", "0", "0", "0");
		startButton.setEnabled (true);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource () == startButton)
		{
			this.startRequested = true;
			this.startScan ();
		}
		else if (e.getSource () == closeButton)
		{
			this.closeDialog ();
		}
		else if (e.getSource () == stopButton)
		{
			// Stop only signals the scanner; the buttons stay in the scanning state until process
			// receives "end".
			if (scanner != null)
				scanner.running = false;
		}
		else if (e.getSource () == browseButton)
		{
			FolderDialog folderDialog = new FolderDialog (this, this.folders);
			folderDialog.setVisible (true);
			if (folderDialog.confirmed)
			{
				// The confirmed list is saved as one CSV line and reloaded, so the folder array
				// and the Start button follow the new setting.
				String folders = StringUtil.toCsvLine (folderDialog.getFolders ());
				Log.info ("folders: "+folders);
				Settings.setSetting (Settings.songPathKey, folders);
				this.loadFolders ();
			}
		}
	}
	
	private void startScan ()
	{
		browseButton.setEnabled (false);
		startButton.setEnabled (false);
		closeButton.setEnabled (false);
		stopButton.setEnabled (true);
		
		scanner = new LibraryScanner (this, this.folders);
		// The options are copied onto the scanner before start(), so changing a checkbox during a
		// scan does not affect that scan.
		scanner.recursive = this.searchNewBox.isSelected ();
		scanner.removeMissing = this.removeDeletedBox.isSelected ();
		scanner.rescanAll = this.forceTagsBox.isSelected ();
		scanner.setPriority (LibraryScanner.MIN_PRIORITY);
		scanner.start ();
	}
	
	private void stopScan ()
	{
		browseButton.setEnabled (true);
		startButton.setEnabled (true);
		closeButton.setEnabled (true);
		stopButton.setEnabled (false);
		scanner = null;
		
	}

	public void process(Object data, String method)
	{
		// An "end" message carries the deleted-song count as a String; every other message must be
		// a String array with at least sixteen entries, mapped one to one onto updateStatistics.
		if (method != null && method.equals ("end"))
		{
			this.statusPanel.setDeletedCount ((String)data);
			this.stopScan ();
		}
		else
		{
			String [] status = (String [])data;
			this.statusPanel.updateStatistics (status [0], status [1], status [2], status [3], status [4], status [5], status [6], status [7], status [8], status [9], status [10], status [11], status [12], status [13], status [14], status [15]);
		}
	}
}
