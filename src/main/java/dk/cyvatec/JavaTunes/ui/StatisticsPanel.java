/*
 * A two-column grid of name and value labels with library scan figures, split by blank rows into
 * formats, tag features, scan counts, and folder and speed. updateStatistics sets every value at
 * once and resets the deleted count to "0". setDeletedCount changes that one value, so it has to
 * come after updateStatistics to last.
 */
package dk.cyvatec.JavaTunes.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatisticsPanel extends JPanel
{
	JLabel oggVorbisLabel = new JLabel("Ogg Vorbis");
	JLabel flacLabel = new JLabel("FLAC");
	JLabel wavPackLabel = new JLabel("WavPack");
	JLabel mp3Label = new JLabel("MP3");
	JLabel aacLabel = new JLabel("AAC");
	JLabel alacLabel = new JLabel("ALAC");
	JLabel karaokeLabel = new JLabel("Karaoke");
	JLabel replayGainLabel = new JLabel("Replay gain");
	JLabel embeddedCoverLabel = new JLabel("Embedded cover");
	JLabel lyricsLabel = new JLabel("Lyrics");
	JLabel untaggedLabel = new JLabel("Untagged");
	JLabel totalLabel = new JLabel("Total");
	JLabel newLabel = new JLabel("New");
	JLabel updatedLabel = new JLabel("Updated");
	JLabel deletedLabel = new JLabel("Deleted");
	JLabel folderLabel = new JLabel("Folder");
	JLabel filesPerSecondLabel = new JLabel("Files/second");

	/**
	 * Values are right-aligned and start at "0"; only filesPerSecond starts empty.
	 */
	JLabel oggCount = new JLabel("0", JLabel.RIGHT);
	JLabel flacCount = new JLabel("0", JLabel.RIGHT);
	JLabel wavPackCount = new JLabel("0", JLabel.RIGHT);
	JLabel mp3Count = new JLabel("0", JLabel.RIGHT);
	JLabel aacCount = new JLabel("0", JLabel.RIGHT);
	JLabel alacCount = new JLabel("0", JLabel.RIGHT);
	JLabel karaokeCount = new JLabel("0", JLabel.RIGHT);
	JLabel replayGainCount = new JLabel("0", JLabel.RIGHT);
	JLabel untaggedCount = new JLabel("0", JLabel.RIGHT);
	JLabel totalCount = new JLabel("0", JLabel.RIGHT);
	JLabel newCount = new JLabel("0", JLabel.RIGHT);
	JLabel updatedCount = new JLabel("0", JLabel.RIGHT);
	JLabel deletedCount = new JLabel("0", JLabel.RIGHT);
	JLabel folderPath = new JLabel("0", JLabel.RIGHT);
	JLabel filesPerSecond = new JLabel("", JLabel.RIGHT);
	JLabel embeddedCoverCount = new JLabel("0", JLabel.RIGHT);  
	JLabel lyricsCount = new JLabel("0", JLabel.RIGHT);  
	
	public StatisticsPanel()
	{
		this.setBorder(BorderFactory.createLineBorder(new Color(180, 180, 180)));
		// Zero rows means as many rows as needed. Cells fill left to right, so each name label
		// must be added just before its value.
		setLayout(new GridLayout(0, 2));
		
		add(oggVorbisLabel);
		add(oggCount);
		add(flacLabel);
		add(flacCount);
		add(wavPackLabel);
		add(wavPackCount);
		add(mp3Label);
		add(mp3Count);
		add(aacLabel);
		add(aacCount);
		add(alacLabel);
		add(alacCount);
		
		// Two empty labels make one blank row; adding just one would shift every later pair into
		// the wrong columns.
		add(new JLabel());
		add(new JLabel());
		
		add(untaggedLabel);
		add(untaggedCount);

		add(karaokeLabel);
		add(karaokeCount);
		add(replayGainLabel);
		add(replayGainCount);
		add(embeddedCoverLabel);
		add(embeddedCoverCount);
		add(lyricsLabel);
		add(lyricsCount);
		
		add(new JLabel());
		add(new JLabel());
		
		add(totalLabel);
		add(totalCount);
		add(newLabel);
		add(newCount);
		add(updatedLabel);
		add(updatedCount);
		add(deletedLabel);
		add(deletedCount);

		add(new JLabel());
		add(new JLabel());
		
		add(folderLabel);
		add(folderPath);
		add(filesPerSecondLabel);
		add(filesPerSecond);
		
		setPreferredSize(new Dimension(400, 300));
	}

	public Insets getInsets() { return new Insets(10, 10, 10, 10); }

	public void setDeletedCount(String dl)
	{
			deletedCount.setText(dl);
			this.repaint();
	}

	/**
	 * All arguments are positional Strings in an order unlike the display order, so a swapped
	 * argument still compiles. path and filesPerSecondText must not be null, since length() is
	 * called on them.
	 */
	public void updateStatistics(	String alacFiles, String aacFiles, String mp3Files, 
																String flacFiles, String wavFiles, String oggFiles, 
																String untaggedFiles, String path, String newFiles,
																String updatedFiles, String embeddedCoverFiles,
																String totalFiles, String filesPerSecondText,
																String karaokeFiles, String replayGainFiles,
                                String lyricsFiles )
	{
			// Cut to five characters with no rounding, so "123.456789" becomes "123.4".
			if(filesPerSecondText.length() > 5)
					filesPerSecondText = filesPerSecondText.substring(0, 5);

			oggCount.setText(oggFiles );
			flacCount.setText(flacFiles);
			wavPackCount.setText(wavFiles);
			mp3Count.setText(mp3Files);
			aacCount.setText(aacFiles );
			alacCount.setText(alacFiles);
			karaokeCount.setText(karaokeFiles);
			replayGainCount.setText(replayGainFiles);
			untaggedCount.setText(untaggedFiles);
			totalCount.setText(totalFiles);
			newCount.setText(newFiles);
			updatedCount.setText(updatedFiles);
			deletedCount.setText("0");
			
			// Keeps the last 50 characters so the deepest folder stays visible; a 70-character
			// path loses its first 20.
			if(path.length() > 50)
					path = path.substring(path.length() - 50);

			folderPath.setText(path);
			filesPerSecond.setText(filesPerSecondText);
			embeddedCoverCount.setText(embeddedCoverFiles);
			lyricsCount.setText( lyricsFiles );

			this.repaint();
	}
}
