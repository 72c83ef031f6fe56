/*
 * A progress bar used as a volume control. Pressing or dragging turns the pointer position into a
 * volume from 0 to 100 and sends it to AudioPlayer, while loadVolume shows the player's current
 * volume without sending it back.
 */
package dk.cyvatec.JavaTunes.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JProgressBar;

import dk.cyvatec.JavaTunes.player.AudioPlayer;

class VolumeBar extends JProgressBar implements MouseListener, MouseMotionListener
{
	private boolean orientationHorizontal = true;
	
	public VolumeBar()
	{
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		
		this.setMinimumSize(this.getPreferredSize());
		this.setStringPainted(true);
		
		loadVolume();
	}
	
	public void mouseClicked(MouseEvent e){}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
	public void mouseMoved(MouseEvent e){}
	public void mouseReleased(MouseEvent e){}
	
	public void setVertical()
	{
		orientationHorizontal = false;
		super.setOrientation(JProgressBar.VERTICAL);
	}
	
	public void mouseDragged(MouseEvent me)
	{
		mousePressed(me);
	}
	
	public void mousePressed(MouseEvent e)
	{
		int w = 0;
		int x = 0;
		
		if(orientationHorizontal)
		{
			w = this.getWidth();
			x = e.getX();
		}
		else
		{
			w = this.getHeight();
			// Vertical bars measure from the bottom, because mouse y grows downward.
			x = w - e.getY();
		}
		
		// Example: on a bar 200 wide, x 150 gives 75. A drag out to x -10 gives -5, which is
		// clamped to 0.
		int volume = (int)((x / (double)w) * 100);
		
		if(volume < 0)
			volume = 0;
		
		if(volume > 100)
			volume = 100;

		setVolume(volume, true);
	}
	
	/**
	 * Clamps again for callers that do not go through mousePressed.
	 */
	public void setVolume(int volume, boolean save)
	{
		if(volume < 0)
			volume = 0;
		
		if(volume > 100)
			volume = 100;

		// Vertical bars show no text.
		if(orientationHorizontal)
			this.setString("Volume (" + volume + "%)");
		else
			this.setString("");
		
		this.setValue(volume);
		
		// loadVolume passes false, so the value read from the player is not written back to it.
		if(save)
			AudioPlayer.getInstance().setVolume(volume);
	}
	
	public void loadVolume()
	{
		setVolume(AudioPlayer.getInstance().getVolume(), false);
	}
}
