/*
 * Modal options dialog that shows the stored settings, lets the user edit them and writes them
 * back. The constructor builds a left column of labelled text fields and combos and a right column
 * of check boxes with the Save and Cancel buttons, then fills every control from Settings through
 * loadSettings. Save copies the controls back into Settings, updates a few live values such as the
 * global replay gain, the played song colour and the mixer changed flag, and persists with
 * Settings.saveSettings; Cancel closes without writing. The web port field is watched so the label
 * below it always shows the resulting remote address. Two extra buttons associate audio and
 * playlist file types and match statistics entries for unknown songs against the song store.
 */
package dk.cyvatec.JavaTunes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;

import javax.sound.sampled.Mixer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.MaskFormatter;

import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.player.DecoderThread;
import dk.cyvatec.JavaTunes.ui.ListRowRenderer;
import dk.cyvatec.util.Log;

/**
 * Serves as the listener for its own buttons and for the web port field's document.
 */
public class OptionsDialog extends EscapeCloseDialog implements ActionListener, DocumentListener {
	JCheckBox addRandomSongBox = new JCheckBox("Add random song when queue is empty");
	JCheckBox albumCoversBox = new JCheckBox("Display album covers");
	JCheckBox hideKaraokeBox = new JCheckBox("Hide karaoke tab (needs restart)");
	JCheckBox readTagsOnDropBox = new JCheckBox("Always read tags on drag and drop");
	JCheckBox fixId3EncodingBox = new JCheckBox("Fix ISO-8859-1 ID3 tags with UTF-8 characters");
	JCheckBox loadGoogleCoverBox = new JCheckBox(" . . Load cover from Google");
	JCheckBox volumeControlBox = new JCheckBox("Volume control (needs restart)");
	JCheckBox replayGainBox = new JCheckBox("Use replay gain");
	JCheckBox appleRemoteBox = new JCheckBox("Apple infrared remote");
	JCheckBox relativePathsBox = new JCheckBox("Use relative paths to songs");
	JCheckBox minimizeTrayBox = new JCheckBox("Minimize to System Tray");
	JCheckBox minimizeTopBox = new JCheckBox("Minimize to Top");
	JCheckBox loadStatsBox = new JCheckBox("Load statistics on start up");
	JCheckBox intelliTypeBox = new JCheckBox("Enable IntelliType");

	JTextField 
		bufferSizeField = new JTextField(),
		replayGainField = new JTextField(5);

	JComboBox
		audioMixerCombo = new JComboBox(MixerUtil.getMixerNames()),
		lookAndFeelCombo = new JComboBox(LookAndFeels.getLookAndFeelNames());

	JLabel remoteAddressLabel = new JLabel();
	
	JTextField 
		maxQueueField = new JTextField(), 
		playedColorField = new JTextField(),
		searchResetField = new JTextField(5),
		id3v1CharsetField = new JTextField(10),
		id3v2CharsetField = new JTextField(10),
		mp3PlayerField = new JTextField(10),
		missingSongsField = new JTextField(),
		ignorePrefixField = new JTextField(10);

	JFormattedTextField
		webPortField;		
		

	JTextField 
		lastfmUserField = new JTextField();

	JPasswordField 
		lastfmPasswordField = new JPasswordField();
	
	JTextField
		karaokeDelayField = new JTextField(4),
		minTrackCountField = new JTextField(5),
		minTrackPercentField = new JTextField(5),
		greatestHitsField = new JTextField(5);

	JButton 
		saveButton = new JButton("Save"),
		associateButton = new JButton("Do it!"),
		recoverButton = new JButton("Do it!"),
		cancelButton = new JButton("Cancel");

	JPanel
		leftPanel = new JPanel(),
		rightPanel = new JPanel();
	
	// information to see if mixer has changed
	private String initialMixerName;
	
	/**
	 * Fills the right column: check boxes in a single column grid, then a row holding Save and
	 * Cancel.
	 */
	private void addCheckBoxes(JPanel outerPanel) {
		JPanel checkBoxPanel = new JPanel();
		JPanel buttonPanel = new JPanel();

		outerPanel.add(checkBoxPanel);
		outerPanel.add(buttonPanel);

		checkBoxPanel.setLayout(new GridLayout(0, 1));

		checkBoxPanel.add(addRandomSongBox);
		checkBoxPanel.add(albumCoversBox);
		checkBoxPanel.add(loadGoogleCoverBox);
		
		checkBoxPanel.add(hideKaraokeBox);
		checkBoxPanel.add(fixId3EncodingBox);
		checkBoxPanel.add(readTagsOnDropBox);

		checkBoxPanel.add(volumeControlBox);

		checkBoxPanel.add(replayGainBox);

		checkBoxPanel.add(relativePathsBox);
		checkBoxPanel.add(loadStatsBox);		

		checkBoxPanel.add(intelliTypeBox);
		
		
		// The tray option appears only on Mac or Windows, when
		// a tray is supported. When hidden, its stored value is still loaded and saved unchanged.
		if (AppFiles.isMac || AppFiles.isWindows) {
			// minimizeTopBox is added on both Mac and Windows, even where the tray is not
			// supported.
			if (SystemTray.isSupported())
				checkBoxPanel.add(minimizeTrayBox);
			
			checkBoxPanel.add(minimizeTopBox);
		}

		// Like the tray option, the remote box is still loaded and saved on other platforms while
		// hidden.
		if (AppFiles.isMac)
			checkBoxPanel.add(appleRemoteBox);

		JPanel rowPanel = new JPanel();
		rowPanel.add(saveButton);
		rowPanel.add(cancelButton);
		buttonPanel.add(rowPanel);
	}

	/**
	 * Builds one labelled row per text field or combo and adds them to the left column in display
	 * order; the association row is shown on Windows only.
	 */
	private void addTextFields(JPanel outerPanel) {
		JPanel maxQueuePanel = LabeledRowFactory.createRow(
				"Max songs in queue (0 meaning no limit)", maxQueueField);
		JPanel missingPanel = LabeledRowFactory.createRow(
				"Missing songs before stop", missingSongsField);
		JPanel bufferPanel = LabeledRowFactory.createRow(
				"Sound buffer size in KB (Empty meaning default)",
				bufferSizeField);
		JPanel replayGainPanel = LabeledRowFactory.createRow(
				"Global replay gain (db)", replayGainField);

		JPanel mixerPanel = LabeledRowFactory.createSizedRow("Audio Mixer", audioMixerCombo,220);
		JPanel lookAndFeelPanel = LabeledRowFactory.createSizedRow("Look and Feel (needs restart)",
				lookAndFeelCombo,220);

		JPanel minimumCountPanel = LabeledRowFactory.createRow(
				"Minimum track count before album", minTrackCountField);
		JPanel minimumPercentPanel = LabeledRowFactory.createRow(
				"Minimum track percent before album", minTrackPercentField);
		JPanel searchThresholdPanel = LabeledRowFactory.createRow(
				"Search reset threshold in sec. (0 meaning Off)",
				searchResetField);

		JPanel id3v1Panel = LabeledRowFactory.createRow(
				"Default id3v1 charset (needs restart)", id3v1CharsetField);
		JPanel id3v2Panel = LabeledRowFactory.createRow(
				"Default id3v2 charset (needs restart)", id3v2CharsetField);
		JPanel playedColorPanel = LabeledRowFactory.createRow(
				"Played songs color (R,G,B)", playedColorField);
		JPanel karaokeDelayPanel = LabeledRowFactory.createRow(
				"Karaoke text delay (milliseconds)", karaokeDelayField);
		JPanel webPortPanel = LabeledRowFactory.createRow(
				"Web Interface Port (e.g. 8080 - needs restart)", webPortField);
		
		JPanel mp3PlayerPanel = LabeledRowFactory.createRow(
				"MP3 player location", mp3PlayerField);
		JPanel associateButtonPanel = LabeledRowFactory.createRow(
				"Associate .mp3 .ogg .flac .fla .wv .m3u .pls", associateButton);
		JPanel recoverPanel = LabeledRowFactory.createRow(
				"Find missing songs in statistic", recoverButton);

		JPanel userNamePanel = LabeledRowFactory.createRow("Last.fm username",
				lastfmUserField);
		JPanel passwordPanel = LabeledRowFactory.createRow("Last.fm password",
				lastfmPasswordField);
		
		JPanel greatestHitsPanel = LabeledRowFactory.createRow(
				"Max songs in greatest hits album", greatestHitsField);

		JPanel ignorePrefixPanel = LabeledRowFactory.createRow(
				"Don't index files starting with", ignorePrefixField);

		
		outerPanel.add(minimumCountPanel);
		outerPanel.add(minimumPercentPanel);
		outerPanel.add(greatestHitsPanel);
		
		outerPanel.add(maxQueuePanel);
		outerPanel.add(missingPanel);

		outerPanel.add(bufferPanel);

		outerPanel.add(mixerPanel);

		outerPanel.add(playedColorPanel);
		outerPanel.add(karaokeDelayPanel);


		outerPanel.add(replayGainPanel);
		outerPanel.add(lookAndFeelPanel);

		outerPanel.add(searchThresholdPanel);
		outerPanel.add(ignorePrefixPanel);

		outerPanel.add(id3v1Panel);
		outerPanel.add(id3v2Panel);

		outerPanel.add(webPortPanel);
		// The address label sits directly under the port row and is kept up to date by
		// insertUpdate.
		outerPanel.add(remoteAddressLabel);
		outerPanel.add(userNamePanel);
		outerPanel.add(passwordPanel);
		
		if (AppFiles.isWindows)
			outerPanel.add(associateButtonPanel);

		outerPanel.add(recoverPanel);
	}

	public OptionsDialog(Frame parentFrame) {		
		super(parentFrame, true);
		try {
			// The mask accepts at most four digit characters for the port.
			webPortField = new JFormattedTextField(new MaskFormatter("####"));
		} catch (Exception e) { }
		// Line relative constraints put the fields on the leading side and the check boxes on the
		// trailing side.
		getContentPane().add(leftPanel, BorderLayout.BEFORE_LINE_BEGINS);
		getContentPane().add(rightPanel, BorderLayout.AFTER_LINE_ENDS);

		// One column grid, so every row in a panel gets the same height.
		leftPanel.setLayout(new GridLayout(0, 1));
		rightPanel.setLayout(new GridLayout(0, 1));

		addTextFields(leftPanel);
		addCheckBoxes(rightPanel);
		
		// add action listeners
		associateButton.addActionListener(this);
		saveButton.addActionListener(this);
		cancelButton.addActionListener(this);
		recoverButton.addActionListener(this);

		// Registered before loadSettings, so setting the stored port text there already fills the
		// address label.
		webPortField.getDocument().addDocumentListener(this);
		
		loadSettings();

		// pack must come after all rows are added; the dialog keeps that packed size because
		// resizing is off.
		setResizable(false);
		setTitle("Options");
		pack();

		// center on screen
		setLocationRelativeTo(null);

	}

	/**
	 * Attribute changes and removals are routed to insertUpdate so any edit refreshes the address
	 * label.
	 */
	@Override
	public void changedUpdate(DocumentEvent arg0) {
		insertUpdate(arg0);
	}

	@Override
	public void removeUpdate(DocumentEvent arg0) {
		insertUpdate(arg0);
	}
	
	@Override
	public void insertUpdate(DocumentEvent arg0) {
		String address = "  - Remote interface address: ";
	
		String port = webPortField.getText();
		// An empty mask field shows placeholder spaces, which trim reduces to empty, giving the
		// OFF text.
		if (port != null && port.trim().length() != 0) {
			try {
				InetAddress ia = InetAddress.getLocalHost();
				address += "http://" + ia.getHostAddress() + ":" + port;
			} catch (Exception e) {
				Log.logException(e);
			}
		} else {
			address += "OFF";
		}
		
		remoteAddressLabel.setText(address);
	}	
	
	/**
	 * Numeric settings are shown through getIntSetting, and string settings are shown as stored.
	 */
	private void loadSettings() {
		// The stored value is a class name, so it is mapped back to the display name shown in the
		// combo.
		String lookAndFeelName = LookAndFeels.getNameForClassName(Settings.getSetting(Settings.lookAndFeelKey));
		lookAndFeelCombo.setSelectedItem(lookAndFeelName);

		// With no selected mixer the combo keeps its default item and initialMixerName stays null.
		Mixer selectedMixer = MixerUtil.getSelectedMixer();
		if (selectedMixer != null) {
			initialMixerName = selectedMixer.getMixerInfo().getName();
			audioMixerCombo.setSelectedItem(initialMixerName);
		}
		
		replayGainBox.setSelected(Settings.getBooleanSetting(Settings.replayGainKey));
		
		appleRemoteBox.setSelected(Settings
				.getBooleanSetting(Settings.appleRemoteKey));

		relativePathsBox.setSelected(Settings
				.getBooleanSetting(Settings.relativePathKey));

		volumeControlBox.setSelected(Settings
				.getBooleanSetting(Settings.volumeControlKey));

		loadGoogleCoverBox.setSelected(Settings.getBooleanSetting(Settings.coverFromGoogleKey));
		
		addRandomSongBox.setSelected(Settings.getBooleanSetting(Settings.playRandomKey));
		albumCoversBox.setSelected(Settings.getBooleanSetting(Settings.showAlbumCoverKey));

		minimizeTopBox.setSelected(Settings.getBooleanSetting(Settings.minimizeToTopBarKey));
		minimizeTrayBox.setSelected(Settings.getBooleanSetting(Settings.minimizeToSysTrayKey));
		
		loadStatsBox.setSelected(Settings.getBooleanSetting(Settings.loadStatisticsStartUpKey));
		intelliTypeBox.setSelected(Settings.getBooleanSetting(Settings.enableIntelliTypeKey));
		
		hideKaraokeBox.setSelected(Settings.getBooleanSetting(Settings.hideKaraokeTabKey));
		readTagsOnDropBox.setSelected(Settings.getBooleanSetting(Settings.reReadTagsOnDragAndDropKey));
		fixId3EncodingBox.setSelected(Settings.getBooleanSetting(Settings.fixErrorInTextEncodingKey));
		
		// The empty string prefix turns the int into text for the field.
		maxQueueField.setText("" + Settings.getIntSetting(Settings.queueMaxSizeKey));
		
		missingSongsField.setText("" + Settings.getIntSetting(Settings.maxMissingSongsKey));
		
		// The buffer size is shown as stored, so an empty setting stays empty and means the
		// default size.
		bufferSizeField.setText(Settings.getSetting(Settings.soundBufferKey));
		replayGainField.setText("" + Settings.getIntSetting(Settings.globalReplayGainKey));
		
		searchResetField.setText("" + Settings.getIntSetting(Settings.resetSearchThresholdKey));
										
		
		id3v1CharsetField.setText(Settings.getSetting(Settings.id3v1DefaultCharsetKey));
		id3v2CharsetField.setText(Settings.getSetting(Settings.id3v2DefaultCharsetKey));		
		mp3PlayerField.setText(Settings.getSetting(Settings.mp3PlayerLocationKey));
		
		minTrackCountField.setText("" + Settings.getIntSetting(Settings.minimumTracksBeforeAlbumKey));
		karaokeDelayField.setText("" + Settings.getIntSetting(Settings.karaokeTextDelayInMillisecondsKey));
		minTrackPercentField.setText("" + Settings.getIntSetting(Settings.minimumPercentTracksBeforeAlbumKey));
		greatestHitsField.setText("" + Settings.getIntSetting(Settings.maxSongsInGreatestHitsAlbumKey));
		
		ignorePrefixField.setText(Settings.getSetting(Settings.fileExceptFilterStartsWithKey));
		webPortField.setText(Settings.getSetting(Settings.webInterfacePortKey));
		
		playedColorField.setText(Settings.getSetting(Settings.playedSongsColorKey));	// decode last.fm info
		// Username and password are kept encoded in Settings; a decoding failure is logged and
		// leaves both fields blank.
		try {
			String lastfmUser = Settings.decodeText(Settings.getSetting(Settings.lastFmUsernameKey));
			String lastfmPassword = Settings.decodeText(Settings.getSetting(Settings.lastFmPasswordKey));
			lastfmUserField.setText(lastfmUser);
			lastfmPasswordField.setText(lastfmPassword);			
		} catch (Exception e) {
			Log.info("decrypt ex: " + e);
		}
	}

	/**
	 * Writes every control back to Settings and then saves them once at the end; text fields are
	 * stored as typed with no range check, except for the gain and the colour.
	 */
	private void saveSettings() {
		String selectedMixerName = (String) audioMixerCombo.getSelectedItem(); 
		// The flag is raised only when a mixer was known at load time and a different name is now
		// chosen.
		if (initialMixerName != null && !initialMixerName.equals(selectedMixerName))
			MixerUtil.mixerChanged = true;
		
		Settings.setSetting(Settings.audioMixerKey, selectedMixerName);
		Settings.setBooleanSetting(Settings.replayGainKey, replayGainBox.isSelected());
		
		Settings.setBooleanSetting(Settings.appleRemoteKey, appleRemoteBox.isSelected());
		
		// getClassNameForName returns null if the chosen name is not installed.
		String lookAndFeelClassName = LookAndFeels.getClassNameForName((String)lookAndFeelCombo.getSelectedItem());
		// A null from the lookup is stored as the look and feel setting.
		Settings.setSetting(Settings.lookAndFeelKey, lookAndFeelClassName);
		
		// Compared before the new value is stored below, so any change marks songs.xml for saving.
		if (Settings.getBooleanSetting(Settings.relativePathKey) != relativePathsBox
				.isSelected()) {
			SongStore.dirty = true;
		}

		Settings.setBooleanSetting(Settings.loadStatisticsStartUpKey, loadStatsBox.isSelected());
		Settings.setBooleanSetting(Settings.enableIntelliTypeKey, intelliTypeBox.isSelected());
		
		Settings.setBooleanSetting(Settings.relativePathKey, relativePathsBox
				.isSelected());

		Settings.setBooleanSetting(Settings.minimizeToTopBarKey, minimizeTopBox.isSelected());		
		Settings.setBooleanSetting(Settings.minimizeToSysTrayKey, minimizeTrayBox.isSelected());
		
		Settings.setBooleanSetting(Settings.volumeControlKey, volumeControlBox.isSelected());
		Settings.setBooleanSetting(Settings.coverFromGoogleKey, loadGoogleCoverBox.isSelected());
		Settings.setBooleanSetting(Settings.playRandomKey, addRandomSongBox.isSelected());
		Settings.setBooleanSetting(Settings.showAlbumCoverKey, albumCoversBox.isSelected());
		Settings.setBooleanSetting(Settings.hideKaraokeTabKey, hideKaraokeBox.isSelected());
		Settings.setBooleanSetting(Settings.reReadTagsOnDragAndDropKey, readTagsOnDropBox.isSelected());
		Settings.setBooleanSetting(Settings.fixErrorInTextEncodingKey, fixId3EncodingBox.isSelected());
		
		 
		Settings.setSetting(Settings.queueMaxSizeKey, maxQueueField
				.getText());
		Settings.setSetting(Settings.maxMissingSongsKey, missingSongsField.getText());
		Settings.setSetting(Settings.soundBufferKey, bufferSizeField
				.getText());
		Settings.setSetting(Settings.resetSearchThresholdKey, searchResetField.getText());
		
		Settings.setSetting(Settings.id3v1DefaultCharsetKey, id3v1CharsetField.getText());
		Settings.setSetting(Settings.id3v2DefaultCharsetKey, id3v2CharsetField.getText());
		Settings.setSetting(Settings.mp3PlayerLocationKey, mp3PlayerField.getText());
		
		Settings.setSetting(Settings.minimumTracksBeforeAlbumKey, minTrackCountField.getText());	
		Settings.setSetting(Settings.karaokeTextDelayInMillisecondsKey, karaokeDelayField.getText());
		Settings.setSetting(Settings.minimumPercentTracksBeforeAlbumKey, minTrackPercentField.getText());
		Settings.setSetting(Settings.maxSongsInGreatestHitsAlbumKey, greatestHitsField.getText());
		Settings.setSetting(Settings.fileExceptFilterStartsWithKey, ignorePrefixField.getText());
		
		Settings.setSetting(Settings.webInterfacePortKey, webPortField.getText());
		
		try {
			// A non numeric gain throws before either call, so the live gain and the stored
			// setting both stay unchanged; for example "3" applies 3 dB, "abc" changes nothing.
			String gain = replayGainField.getText();
			DecoderThread.setGlobalGain(Integer.parseInt(gain));
			Settings.setSetting(Settings.globalReplayGainKey, gain);
		} catch (Exception ex) { }
		
		// Invalid colour text is ignored; empty text is accepted and stores the null colour with
		// an empty setting, while for example a parsable "255,0,0" is applied at once.
		Color color = ListRowRenderer.parseColor(playedColorField.getText());
		if (color != null || playedColorField.getText().length() == 0) {
			ListRowRenderer.highlightColor = color;
			Settings.setSetting(Settings.playedSongsColorKey, playedColorField.getText());
		}
		
		// save last.fm info
		try {
			// Both values are encoded before storing; on failure the old stored values remain and
			// the rest of the save still completes.
			String lastfmUser = Settings.encodeText(lastfmUserField.getText());
			String lastfmPassword = Settings.encodeText(new String(lastfmPasswordField.getPassword()));
			Settings.setSetting(Settings.lastFmUsernameKey, lastfmUser);
			Settings.setSetting(Settings.lastFmPasswordKey, lastfmPassword);			
		} catch (Exception e) {
			Log.info("ex: " + e);
		}
		// Persists everything set above in one step; nothing is written before Save is pressed.
		Settings.saveSettings();
	}

	/**
	 * The checks are independent ifs, but an event comes from one source, so at most one branch
	 * runs.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == cancelButton)
			closeDialog();

		if (event.getSource() == saveButton) {
			saveSettings();
			closeDialog();
		}

		if (event.getSource() == associateButton) {
			// The same information style dialog is used for both outcomes; only the text differs.
			if (FileAssociator.associateFileTypes()) {
				JOptionPane.showMessageDialog(this, "Succes", "Associate",
						JOptionPane.INFORMATION_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(this, "Error", "Associate",
						JOptionPane.INFORMATION_MESSAGE);
			}
		}

		// Matches statistics entries for songs missing from the library against the current song
		// store by artists, title and album, and moves their play counts onto the matching song.
		if (event.getSource() == recoverButton) {
			int recovered = 0;
			int notRecovered = 0;

			// Statistics are loaded fresh so unknownSongs reflects the stored data before
			// matching.
			StatisticsLoader stats = new StatisticsLoader();
			stats.loadStatistics();

			// Iterates backwards because matched entries are removed from unknownSongs inside the
			// loop.
			for (int i = StatisticsLoader.unknownSongs.size() - 1; i > -1; i--) {
				Song t = (Song) StatisticsLoader.unknownSongs.get(i);

				// Entries without an artist or title cannot be matched and are counted in neither
				// total.
				if (t.artists.isEmpty() || t.title.length() <= 0)
					continue;

				Song rt = SongStore.findSongByArtistTitle(t.getArtists(), t.title, t.album);

				if (rt != null) {
					// The false argument is passed through to recordPlays for the recovered play
					// count.
					stats.recordPlays(rt, t.timesPlayed, false);
					StatisticsLoader.unknownSongs.remove(i);
					recovered++;
				} else {
					notRecovered++;
				}
			}
			JOptionPane.showMessageDialog(this, recovered + " items recovered. "
					+ notRecovered + " items were not recovered", "Info",
					JOptionPane.INFORMATION_MESSAGE);

			// Sorting runs after all recovered plays are recorded, so the order reflects the new
			// counts.
			stats.sortPlayed();
		}
	}
}
