/*
 * Borderless, always-on-top dialog showing a track's details and, when the cover panel holds an
 * image, the cover on the right. A Swing timer calls refresh every second through
 * PopupTimerListener, so the layout follows a cover arriving later.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class NowPlayingPopup extends JDialog
{
	int width = 400;
	int height = 146;
	
	JLabel messageLabel = new JLabel();
	TrackInfoPanel infoPanel = new TrackInfoPanel(false, false);
	CoverPanel coverView = new CoverPanel(this, false);

	private ActionListener refreshListener;
	private Track track;

	public NowPlayingPopup()
	{
		setSize(width, height);

		JPanel mainPane = new JPanel();
		mainPane.setBorder(BorderFactory.createLineBorder(new Color(180,180,180)));
		mainPane.setLayout(null);
		
		mainPane.add(infoPanel);
		mainPane.add(coverView);
		getContentPane().add(mainPane);
		coverView.margin = 5;
		
		refresh();
		
		setUndecorated(true);
		setAlwaysOnTop(true);
		
		refreshListener = new PopupTimerListener(this);
		new Timer(1000, refreshListener).start();
		
	}

	public void showAt(int x, int y)
	{
		// Shown 18 pixels below the given point.
		setLocation(x, y+18);
		setVisible(true);
	}
	
	public void setTrack(Track t)
	{
		track = t;
		refresh();
	}
	
	private void layoutChildren(boolean enableCover)
	{
		int margin = 2;
		if (enableCover)
		{
			// With 400x146 the cover becomes a 142-pixel square at x = 254 and the info panel
			// takes the width to its left.
			infoPanel.setBounds(margin,margin,width-height, height-2*margin);
			coverView.setBounds(width-height,margin,height-2*margin, height-2*margin);
		}
		else
		{
			infoPanel.setBounds(margin,margin,width-2*margin, height-2*margin);
			// Without an image the cover panel is shrunk to nothing and the text uses the full
			// width.
			coverView.setBounds(0,0,0,0);
		}
	}

	final synchronized void refresh()
	{
		layoutChildren(coverView.hasImage());
		infoPanel.showTrack(track);
		repaint();
	}

}
