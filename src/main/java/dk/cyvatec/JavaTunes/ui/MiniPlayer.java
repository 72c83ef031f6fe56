/*
 * Drives playback from a small borderless strip holding previous, play/pause and next buttons, the
 * playing track's title, an optional volume bar and a restore button. Dragging moves the strip
 * only horizontally, and the static x position is reused by the next strip opened. Hovering shows
 * a shared tooltip window with the current track. A file dropped on the strip is added through the
 * list controller. Double-clicking or pressing restore brings back the main window and disposes
 * the strip.
 */
package dk.cyvatec.JavaTunes.ui;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import dk.cyvatec.JavaTunes.AppFiles;
import dk.cyvatec.JavaTunes.Settings;
import dk.cyvatec.JavaTunes.SongStore;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.util.Log;
import dk.cyvatec.library.SongFactory;

public class MiniPlayer extends JDialog implements DropTargetListener, ActionListener, MouseListener, MouseMotionListener
{
	/**
	 * The icons are static, so every strip shares them; play and pause swap on the same button.
	 */
	static Icon playIcon = new ImageIcon(ClassLoader.getSystemResource("play.gif"));
	static Icon pauseIcon = new ImageIcon(ClassLoader.getSystemResource("pause.gif"));
	static Icon prevIcon = new ImageIcon(ClassLoader.getSystemResource("prev.gif"));
	static Icon nextIcon = new ImageIcon(ClassLoader.getSystemResource("next.gif"));
	JButton prevButton = new JButton(prevIcon);
	JButton playButton = new JButton(playIcon);
	JButton nextButton = new JButton(nextIcon);
	JButton restoreButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("restore.gif")));
	JLabel trackLabel = new JLabel();
	VolumeBar volumeBar = new VolumeBar();
	ListController mainWindow;
	private static MiniPlayerWindow tooltip = new MiniPlayerWindow();
	int width = 400;
	int height = 18;
	int yOffset = 0;
	/**
	 * Zero means no position yet, and the constructor then centres the strip; after a drag, later
	 * strips open at the dragged spot.
	 */
	static int xPosition;
	private int dragOffset = 0;

	@Override
	public void dragEnter(DropTargetDragEvent arg0)
	{
	}

	@Override
	public void dragExit(DropTargetEvent arg0)
	{
	}

	@Override
	public void dragOver(DropTargetDragEvent arg0)
	{
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent arg0)
	{
	}

	@Override
	public void drop(DropTargetDropEvent dtde)
	{
		Transferable transferable = dtde.getTransferable();
		if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
		{
			try
			{
				dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				@SuppressWarnings("unchecked")
				List<File> files = (List<File>) (transferable.getTransferData(DataFlavor.javaFileListFlavor));
				// Only the first dropped file is used; others are ignored.
				File file = files.iterator().next();
				if (file.isFile())
				{
					// A song already known to the store is reused, and a new one is built from the
					// file only when the lookup finds none.
					Song song = SongStore.findSong(file.getAbsolutePath());
					if (song == null)
					{
						song = SongFactory.getInstance().create(file);
					}
					if (song != null)
					{
						mainWindow.addSong(song, true, true);
					}
				}
			}
			catch (Exception e)
			{
				Log.logException(e);
			}
		}
	}

	public MiniPlayer(ListController mainWindow, boolean playing)
	{
		new DropTarget(this, this);
		this.mainWindow = mainWindow;
		setSize(width, height);
		// With no layout manager, each child is placed by the fixed bounds below.
		getContentPane().setLayout(null);
		prevButton.setBounds(0, 0, 19, height);
		playButton.setBounds(19, 0, 19, height);
		nextButton.setBounds(38, 0, 19, height);
		// The label starts at x 62 and is 400 - 57 - 10 - 19 - 19 = 295 wide, ending at 357, short
		// of the volume bar at 362 and the restore button at 381.
		trackLabel.setBounds(62, 0, width - 57 - 10 - 19 - 19, height);
		volumeBar.setBounds(width - 38, 0, 19, height);
		restoreButton.setBounds(width - 19, 0, 19, height);
		if (playing)
		{
			playButton.setIcon(pauseIcon);
		}
		getContentPane().add(prevButton);
		getContentPane().add(playButton);
		getContentPane().add(nextButton);
		// When the setting is off, the volume bar's slot stays empty.
		if (Settings.getBooleanSetting(Settings.volumeControlKey))
			getContentPane().add(volumeBar);
		getContentPane().add(restoreButton);
		getContentPane().add(trackLabel);
		prevButton.addActionListener(this);
		playButton.addActionListener(this);
		nextButton.addActionListener(this);
		restoreButton.addActionListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		if (xPosition == 0)
		{
			// For example, a 1920-pixel-wide screen gives (1920 - 400) / 2 = 760.
			xPosition = (Toolkit.getDefaultToolkit().getScreenSize().width - getWidth()) / 2;
		}
		if (AppFiles.hasTopBar)
		{
			yOffset = 23;
		}
		setLocation(xPosition, yOffset);
		setUndecorated(true);
		updateTitle();
	}

	public void mousePressed(MouseEvent e)
	{
		// Stores window x minus pointer x, so dragging keeps the pointer at the same spot on the
		// strip.
		dragOffset = xPosition - e.getXOnScreen();
	}

	public void mouseDragged(MouseEvent e)
	{
		tooltip.setVisible(false);
		// For example, a press at screen x 800 on a strip at 760 stores -40, and dragging to 900
		// moves the strip to 860; y stays fixed at yOffset.
		xPosition = dragOffset + e.getXOnScreen();
		setLocation(xPosition, yOffset);
	}

	public void mouseMoved(MouseEvent e)
	{
	}

	public void updateTitle()
	{
		Song song = mainWindow.playingSong;
		if (song != null)
		{
			// A non-empty stream title is shown instead of the display title.
			if (song.streamTitle.length() > 0)
			{
				trackLabel.setText(song.streamTitle);
			}
			else
				trackLabel.setText(song.getDisplayTitle());
		}
		repaint();
	}

	public void keepOnTop()
	{
		setAlwaysOnTop(true);
	}

	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() > 1)
		{
			showMainWindow();
		}
	}

	private void showMainWindow()
	{
		tooltip.setVisible(false);
		mainWindow.refreshDisplay();
		// The iconified bit is tested by mask because the extended state can hold other bits, such
		// as maximized, at the same time.
		boolean isIconified = (mainWindow.getExtendedState() & Frame.ICONIFIED) == Frame.ICONIFIED;
		if (isIconified)
		{
			mainWindow.setExtendedState(Frame.NORMAL);
		}
		mainWindow.setVisible(true);
		dispose();
	}

	public void mouseEntered(MouseEvent e)
	{
		// The tooltip is anchored at the strip's own screen position, not at the pointer.
		int x = (int) getLocation().getX();
		int y = (int) getLocation().getY();
		tooltip.setTrack(mainWindow.playingSong);
		tooltip.showAt(x, y);
	}

	public void mouseExited(MouseEvent e)
	{
		try
		{
			// On Linux the tooltip stays up for 300 ms before hiding; an interruption of that wait
			// skips the hide.
			if (AppFiles.isLinux)
			{
				Log.log("Linux sleep");
				Thread.sleep(300);
			}
			tooltip.setVisible(false);
		}
		catch (Exception ex)
		{
		}
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == prevButton)
		{
			// Previous and next always show the pause icon, meaning playing, without asking
			// isPlaying.
			playButton.setIcon(pauseIcon);
			mainWindow.playPrevious();
		}
		else if (e.getSource() == restoreButton)
		{
			showMainWindow();
		}
		else if (e.getSource() == playButton)
		{
			// Pauses or resumes, then syncs the icon with isPlaying: the pause icon means playing.
			mainWindow.pause();
			boolean playing = mainWindow.isPlaying();
			if (playing)
				playButton.setIcon(pauseIcon);
			else
				playButton.setIcon(playIcon);
		}
		else if (e.getSource() == nextButton)
		{
			playButton.setIcon(pauseIcon);
			mainWindow.playNext();
		}
	}
}
