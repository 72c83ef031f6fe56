/*
 * Modal dialog that lets the user pick an online filter and fetch it. The constructor builds the
 * layout, disables Fetch and starts an OnlineFilterLoader on its own thread with a null filter.
 * setFilters then replaces the placeholder entry and enables Fetch. Choosing a filter shows its
 * description, and Fetch starts another loader with the chosen value, which is also kept in
 * selectedFilter.
 */
package dk.cyvatec.JavaTunes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import dk.cyvatec.library.PlaylistLoader;

public class OnlineFiltersDialog 
extends EscapeCloseDialog 
implements ActionListener {
	/**
	 * The placeholder is a plain String, so the instanceof check in actionPerformed ignores it
	 * until setFilters puts LabeledText entries in place.
	 */
	private JComboBox filterCombo = new JComboBox(new String[] { " Loading ..." });
	private JLabel descriptionLabel = new JLabel();
	private JButton fetchButton = new JButton("Fetch");
	private JButton cancelButton = new JButton("Cancel");
	public String selectedFilter;
	public boolean fetched = false;

	public OnlineFiltersDialog(JFrame frame) {
		super (frame, true);
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		
		filterCombo.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		descriptionLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		UiHelper.setFixedSize(descriptionLabel, 400, 100);
		filterCombo.setAlignmentX(0.5f);
		descriptionLabel.setAlignmentX(0.5f);
		
		JPanel filterPanel = new JPanel();
		filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.PAGE_AXIS));
		filterPanel.add(filterCombo);
		filterPanel.add(descriptionLabel);
		getContentPane().add(filterPanel);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(fetchButton);
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel);
		
		fetchButton.addActionListener(this);
		cancelButton.addActionListener(this);
		filterCombo.addActionListener(this);
		fetchButton.setEnabled(false);
		
		setResizable(false);
		pack();
		setTitle("Online filters");
		setLocationRelativeTo(frame);
		new OnlineFilterLoader(this, null).start();
	}
	
	/**
	 * The array must not be empty, because setSelectedIndex(0) on an empty model throws an
	 * IllegalArgumentException.
	 */
	public void setFilters(LabeledText[] filters) {
		filterCombo.setModel(new DefaultComboBoxModel(filters));
		filterCombo.setSelectedIndex(0);
		fetchButton.setEnabled(true);
	}
	
	public void showError(String text) {
		fetched = true;
		PlaylistLoader.load(text);
		closeDialog();
	}
	
	/**
	 * One listener serves all three sources, and getSource tells them apart. Fetch is only enabled
	 * after setFilters, so the selected item cast here is a LabeledText.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == fetchButton) {
			LabeledText filter = (LabeledText) filterCombo.getSelectedItem();
			selectedFilter = filter.value;
			new OnlineFilterLoader(this, filter.value).start();
		}
		else if (e.getSource() == filterCombo && filterCombo.getSelectedItem() instanceof LabeledText) {
			LabeledText filter = (LabeledText) filterCombo.getSelectedItem();
			// Wrapping the text in html lets the fixed-size label break long descriptions over
			// several lines.
			descriptionLabel.setText("<html>" + filter.text + "</html>");
		}
		else if (e.getSource() == cancelButton) {
			closeDialog();
		}
	}
}
