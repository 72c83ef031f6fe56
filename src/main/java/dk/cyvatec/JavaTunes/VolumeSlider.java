/*
 * Progress bar used as a volume control. A press or drag turns the pointer position into a value
 * from 0 to 100, shows it and sends it to the Player. refreshFromPlayer goes the other way and
 * does not write the value back. setVertical switches the axis, and vertical bars show no text.
 */
package dk.cyvatec.JavaTunes;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JProgressBar;

class VolumeSlider extends JProgressBar 
implements MouseListener, MouseMotionListener {
	private boolean horizontal = true;

	public VolumeSlider() {
		addMouseListener(this);
		addMouseMotionListener(this);
		setMinimumSize(getPreferredSize());
		setStringPainted(true);
		refreshFromPlayer();
	}
	
	public void mouseMoved(MouseEvent e) {} 
	public void mouseClicked(MouseEvent e) {} 
	public void mouseEntered(MouseEvent e) {} 
	public void mouseExited(MouseEvent e) {} 
	public void mouseReleased(MouseEvent e) {} 
	
	public void setVertical() {
		horizontal = false;
		setOrientation(VERTICAL);
	}
	
	public void mouseDragged(MouseEvent e) {
		mousePressed(e);
	}
	
	/**
	 * A vertical bar measures from the bottom: with a height of 200, y = 50 gives mx = 150 and a
	 * volume of 75. A drag past either end is clamped to 0 or 100.
	 */
	public void mousePressed(MouseEvent e) {
		int width = 10;
		int mx = 0;
		if (horizontal) {
			width = getWidth();
			mx = e.getX();
		} else {
			width = getHeight();
			mx = width - e.getY();
		}
		int volume = (int)((mx / (double)width) * 100);
		if (volume < 0) { volume = 0; };
		if (volume > 100) { volume = 100; };
		
		setVolume(volume, true);
	}
	
	/**
	 * updatePlayer is false when the value came from the Player, so it is not sent back to it.
	 */
	public void setVolume(int volume, boolean updatePlayer) {
		if (volume < 0) { volume = 0; };
		if (volume > 100) { volume = 100; };
		
		if (horizontal) {
			setString ("Volume (" + volume + "%)");
		} else { 
			setString("");
		}
		setValue(volume);
		
		if (updatePlayer) {
			Player player = Player.getInstance();
			player.setVolume(volume);
		}
	}
	
	public void refreshFromPlayer() {
		int volume = Player.getInstance().getVolume();
		setVolume(volume, false);
	}
}
