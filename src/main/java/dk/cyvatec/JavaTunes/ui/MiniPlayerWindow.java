/*
 * An undecorated, always-on-top dialog showing now-playing details and, when a cover exists, a
 * square cover on its right. Its one-second Timer calls refresh, which lays the panels out again
 * according to whether a cover is present and passes the track to the info panel again, so the
 * time shown keeps moving.
 */
package dk.cyvatec.JavaTunes.ui;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import dk.cyvatec.JavaTunes.model.Song;

public class MiniPlayerWindow extends JDialog
{
	int width = 400;
	int height = 146;

	JLabel label = new JLabel();
	NowPlayingPanel infoPanel = new NowPlayingPanel(false, false);
	CoverArtPanel coverPanel = new CoverArtPanel(this, false);
	private Song track;
	private ActionListener timerListener;
	
	public MiniPlayerWindow()
	{
		setSize(width, height);
		
		JPanel cp = new JPanel();
		cp.setBorder(BorderFactory.createLineBorder(new Color(180, 180, 180)));
		// With a null layout, the children's bounds come only from layoutPanels.
		cp.setLayout(null);
		
		cp.add(infoPanel);
		cp.add(coverPanel);
		
		(this.getContentPane()).add(cp);
		
		coverPanel.margin = 5;
				
		// The first refresh sets the bounds before the timer's first tick.
		refresh();
		setUndecorated(true);
		setAlwaysOnTop(true);

		timerListener = new MiniPlayerTimerListener(this);
		Timer timer = new Timer(1000, timerListener);
		timer.start();
	}

	public void showAt(int x, int y)
	{
		// Places the window 18 pixels below the given point.
		setLocation(x, y+18);
		setVisible(true);
	}

	public void setTrack(Song sg)
	{
		this.track = sg;
		refresh();
	}

	private void layoutPanels(boolean showCoverPanel)
	{
		int border = 2;

		if(showCoverPanel)
		{
			// With width 400, height 146 and border 2, the info panel is 254x142 at (2,2) and the
			// cover is a 142x142 square at x 254.
			infoPanel.setBounds(border, border, width - height, height - border*2);
			coverPanel.setBounds(width - height, border, height-border*2, height-border*2);
		}
		else
		{
			infoPanel.setBounds(border, border, width-border*2, height-border*2);
			// Zero bounds hide the cover panel without removing it.
			coverPanel.setBounds(0, 0, 0, 0);
		}
	}

	synchronized final void refresh()
	{
		layoutPanels(coverPanel.hasCover());
		infoPanel.setTrack(track);
		this.repaint();
	}
}
