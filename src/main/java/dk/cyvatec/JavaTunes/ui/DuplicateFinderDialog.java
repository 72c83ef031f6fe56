/*
 * Runs a duplicate scan in a modal dialog and lets the user play or move away either song of each
 * pair found. Start creates a DuplicateFinder with the filter text; it reports through
 * onDuplicate, which adds a QueueEntry row and updates the status, and through onFinished.
 * Selecting a row fills the two detail views and enables the four buttons; Delete moves that file
 * into AppFiles.duplicatesDir, removes it from SongStore, saves the store and drops the pair.
 * selected, selectedPair and selectedRow are the state these handlers share, and
 * setButtonsEnabled(false) clears the first two.
 */
package dk.cyvatec.JavaTunes.ui;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;

import dk.cyvatec.JavaTunes.AppFiles;
import dk.cyvatec.JavaTunes.DuplicateFinder;
import dk.cyvatec.JavaTunes.EscapeCloseDialog;
import dk.cyvatec.JavaTunes.LabeledRowFactory;
import dk.cyvatec.JavaTunes.SongStore;
import dk.cyvatec.JavaTunes.model.QueueEntry;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.player.AudioPlayer;

class DuplicateFinderDialog extends EscapeCloseDialog implements ActionListener, DuplicateListener
{
	/**
	 * Song last started with a Play button; refreshViews only redraws the view on firstMode's
	 * side, and only while that side of selectedPair is still this same song.
	 */
	Song selected=null;
	QueueEntry selectedPair=null;
	boolean firstMode=true;
	AudioPlayer player=AudioPlayer.getInstance();
	/**
	 * The running scan, or null; each Start builds a new one.
	 */
	private volatile DuplicateFinder scanner;
	
	private Timer refreshTimer;
	private ActionListener timerListener;	

	JLabel statusLabel=new JLabel();
	JButton startButton=new JButton("Start");
	JButton exitButton=new JButton("Exit");
	JLabel filterLabel=new JLabel("Filter");
	JTextField filterField=new JTextField(20);
	JButton playFirstButton=new JButton("Play");
	JButton deleteFirstButton=new JButton("Delete");
	JButton playSecondButton=new JButton("Play");
	JButton deleteSecondButton=new JButton("Delete");
	TrackDetailsPanel firstView=new TrackDetailsPanel();
	TrackDetailsPanel secondView=new TrackDetailsPanel();
	TrackTableModel pairModel=new TrackTableModel(new Vector<QueueEntry>());
	JTable pairTable=new JTable(pairModel);
	JScrollPane scrollPane=new JScrollPane(pairTable);
	/**
	 * -1 until selectPair stores a row; the delete handlers select this index again.
	 */
	private int selectedRow=-1;
	
	public DuplicateFinderDialog(Frame owner)
	{
		// true makes the dialog modal.
		super(owner,true);
		LabeledRowFactory.setFixedWidth(playFirstButton,80);
		LabeledRowFactory.setFixedWidth(deleteFirstButton,80);
		LabeledRowFactory.setFixedWidth(playSecondButton,80);
		LabeledRowFactory.setFixedWidth(deleteSecondButton,80);
		LabeledRowFactory.setFixedWidth(startButton,80);
		LabeledRowFactory.setFixedWidth(exitButton,80);
		setSize(700,500);	
		setTitle("Finding duplicates...");		
	    setLocationRelativeTo(null);
		
		// Create and start the refresh timer
		timerListener = new PlaylistActionListener(this);
		// Fires every 1000 ms until Exit or Escape closes the dialog.
		refreshTimer=new Timer(1000, timerListener);
		refreshTimer.start();
		
		pairTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// GridBag rows: status 0, table 1, detail views 2, buttons 3, Start/Exit/filter 4.
		int row=0;
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.fill=GridBagConstraints.BOTH;

		c.gridx=0;
		c.gridy=row;
		c.gridwidth=2;
		c.weighty=0.0;
		getContentPane().add(statusLabel,c);
		
		c.gridx=0;
		row++;
		c.gridy=row;
		c.gridwidth=2;
		// Only the table row has weighty 1.0, so it takes all extra height when the dialog grows.
		c.weighty=1.0;
		c.weightx=1.0;
		getContentPane().add(scrollPane,c);

		c.gridx=0;
		row++;
		c.gridy=row;
		c.gridwidth=1;
		c.weighty=0.0;
		// Rows with two cells give each column weight 0.5, splitting the width evenly; the value
		// carries over to the later rows.
		c.weightx=0.5;
		getContentPane().add(firstView,c);
		
		c.gridx=1;
		getContentPane().add(secondView,c);

		JPanel panel1=new JPanel();
		panel1.add(playFirstButton);
		panel1.add(deleteFirstButton);
	
		JPanel panel2=new JPanel();
		panel2.add(playSecondButton);
		panel2.add(deleteSecondButton);
		
		c.gridx=0;
		row++;
		c.gridy=row;
		c.gridwidth=1;
		c.weighty=0.0;
		getContentPane().add(panel1,c);
		
		c.gridx=1;
		getContentPane().add(panel2,c);
		
		JPanel p3=new JPanel();
		p3.add(startButton);
		p3.add(exitButton);
		p3.add(filterLabel);
		p3.add(filterField);
		c.gridx=0;
		row++;
		c.gridy=row;
		c.gridwidth=2;
		c.weighty=0.0;
		getContentPane().add(p3,c);
		
		startButton.addActionListener(this);
		exitButton.addActionListener(this);
		
		playFirstButton.addActionListener(this);
		deleteFirstButton.addActionListener(this);
		playSecondButton.addActionListener(this);
		deleteSecondButton.addActionListener(this);
		// No pair is selected yet, so the buttons start disabled.
		setButtonsEnabled(false);
		
		pairTable.getSelectionModel().addListSelectionListener(new PlaylistSelectionListener(this));		
	}
	final void refreshViews()
	{
		if(selected==null)
			return;			
		// updateDuration runs before the view gets the playing song again.
		player.updateDuration();

		if(firstMode)
		{
			if(selectedPair.getFirst()==selected)
				firstView.setTrack(selected);
		}else
		{
			if(selectedPair.getSecond()==selected)
				secondView.setTrack(selected);
		}			
	}	
	public void stopScan()
	{
		if(scanner!=null)
		{
			// Only a flag is cleared: the scanner thread keeps running until it next reads
			// running.
			scanner.running=false;
		}
		scanner=null;
	}
	protected void closeDialog()
	{
		// The scan and the timer are stopped before the dialog itself closes.
		stopScan();
		refreshTimer.stop();
		super.closeDialog();
	}
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource()==exitButton)
			closeDialog();
		if(e.getSource() ==startButton)
		{
			// The button's text doubles as its start/stop state, and onFinished resets it to
			// "Start".
			if(startButton.getText().equals("Start"))
			{
				startButton.setText("Stop");
				pairTable.clearSelection();
				pairModel.clearTracks();
				repaint();
				setButtonsEnabled(false);
				firstView.setTrack(null);
				secondView.setTrack(null);
				startScan();
			}else
			{
				startButton.setText("Start");
				stopScan();
			}			
		}else
		if(e.getSource()==playFirstButton)
		{
			firstMode=true;
			selected=selectedPair.getFirst();
			// play returns false when it cannot play the song; the first view then keeps its
			// track.
			if(!player.play(selected,true,false))
			{
				JOptionPane.showMessageDialog(this,"File does not exists!");
			}else
			{
				firstView.setTrack(selected);
			}
		}else
		if(e.getSource()==playSecondButton)
		{
			firstMode=false;
			selected=selectedPair.getSecond();
			player.play(selected,true,false);
			secondView.setTrack(selected);
		}else
		if(e.getSource()==deleteFirstButton)
		{
			// First file selected
			if(!moveToDuplicates(selectedPair.getFirst()))
				return;
			// Clearing first makes selecting the same index a new selection event, so the row now
			// at selectedRow is loaded.
			pairTable.clearSelection();
			setButtonsEnabled(false);
			firstView.setTrack(null);
			secondView.setTrack(null);			
			repaint();
			// Reselect old row which will create a new pair
			pairTable.changeSelection(selectedRow,0,false,false);
		}else
		if(e.getSource()==deleteSecondButton)
		{
			// Second file selected
			if(!moveToDuplicates(selectedPair.getSecond()))
				return;		
			// Same reselection as for the first song.
			pairTable.clearSelection();
			setButtonsEnabled(false);
			firstView.setTrack(null);
			secondView.setTrack(null);			
			repaint();
			// Reselect old row which will create a new pair
			pairTable.changeSelection(selectedRow,0,false,false);
		}
	}
	private boolean moveToDuplicates(Song duplicate)
	{
		if(JOptionPane.showConfirmDialog(this,
			"File is not deleted but is moved to\n"+AppFiles.duplicatesDir+"\nContinue?",
			"JavaTunes",JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION)
			return false;
		player.stop(false,false);			
		try{
			// Example: "song.mp3" is tried as song.mp3, then song(1).mp3, song(2).mp3 and so on
			// until no file has that name.
			String orig=new File(duplicate.path).getName();
			String fileText=orig;
			String fileExtension="";
			int d=orig.lastIndexOf(".");
			// d>0 leaves names without a dot, or with only a leading dot, whole and without an
			// extension.
			if(d>0)
			{
				fileExtension=orig.substring(d+1);
				fileText=orig.substring(0,d);
			}
			File to;
			int counter=0;
			new File(AppFiles.duplicatesDir).mkdirs();
			do
			{
				// duplicatesDir is joined without a separator, so it must end with one.
				String tot=AppFiles.duplicatesDir+fileText;
				if(counter>0)
					tot+="("+counter+")";
				if(d>0)
					tot+="."+fileExtension;
				to=new File(tot);
				counter++;
			}while(to.exists());
			// A failed rename goes to the message below and returns false, leaving the store and
			// table unchanged.
			if(!new File(duplicate.path).renameTo(to))
				throw new Exception("Error moving file");			
		}catch(Exception err)
		{
			JOptionPane.showMessageDialog(this,"Something went wrong \n\n"+err);
			return false;
		}
		// The store is saved synchronously: run() is called directly, not on a new thread.
		SongStore.removeSong(duplicate);
		SongStore store=new SongStore();
		store.task="save";
		store.run();
		// The whole selected pair is dropped, whichever song was moved.
		pairModel.removeTrack(selectedPair);
		return true;
	}
	public void onDuplicate(Song t1,Song t2,String progressStatus)
	{
		// A null first song is a progress-only report that changes just the status text.
		if(t1!=null)
		{
			QueueEntry c=new QueueEntry(t1,t2);
			pairModel.addTrack(c);
			pairTable.repaint();
			repaint();
		}
		statusLabel.setText(progressStatus);
	}
	public void onFinished(int count)
	{
		statusLabel.setText("Process ended. Duplicates found : "+count);
		// Resetting the text lets the next click start a new scan.
		startButton.setText("Start");		
	}
	public void startScan()
	{
		String filter=filterField.getText();
		// Reading the filter here means edits take effect only at the next Start.
		scanner=new DuplicateFinder(this,filter,false);
		scanner.start();		
	}
	private void setButtonsEnabled(boolean flag)
	{
		playFirstButton.setEnabled(flag);
		deleteFirstButton.setEnabled(flag);
		playSecondButton.setEnabled(flag);
		deleteSecondButton.setEnabled(flag);
		if(!flag)
		{
			// Disabling also forgets the pair and the played song, so refreshViews returns early
			// until a row is chosen again.
			selectedPair=null;
			selected=null;
		}
	}
	public void selectPair(int row)
	{
		// A row outside the table, as after clearSelection or after the last pair was moved, is
		// ignored.
		if(row<0||row>=pairModel.getRowCount())
			return;
		selectedRow=row;
		selectedPair=pairModel.getTrack(row);
		firstView.setTrack(selectedPair.getFirst());
		secondView.setTrack(selectedPair.getSecond());
		setButtonsEnabled(true);
	}
}
