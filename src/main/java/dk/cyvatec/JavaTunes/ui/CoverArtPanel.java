/*
 * Shows a song's cover image, scaled down to fit inside the panel's margin. setTrack starts a
 * background CoverLoader, bound to this panel, only when the song's CoverInfo differs from the one
 * last loaded; a mouse click calls reload, which resets the source and loads again whatever the
 * comparison says. setCover records the result and notifies MainWindow, and paintComponent draws
 * it. The image and its flag are static, so every CoverArtPanel paints the image most recently set
 * on any of them.
 */
package dk.cyvatec.JavaTunes.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import dk.cyvatec.JavaTunes.CoverLoader;
import dk.cyvatec.JavaTunes.MainWindow;
import dk.cyvatec.JavaTunes.CoverInfo;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.util.Log;

public class CoverArtPanel extends JPanel
{
	/**
	 * Static and shared by all instances; setCover(null) clears hasCover but leaves the previous
	 * image here.
	 */
	public static Image coverImage = null;
	private static boolean hasCover = false;
	public Song track;
	public CoverInfo source;
	public int margin = 10;
	public Component imageObserver;
	
	/**
	 * Both the flag and the image are required, because a null setCover leaves coverImage as it
	 * was.
	 */
	public boolean hasCover() { return (hasCover && coverImage != null); }
	/**
	 * The next setTrack then compares the song's source against null instead of the old source.
	 */
	public void clearSource() { source = null; }
	
	public CoverArtPanel(Component co, boolean border)
	{	
		imageObserver = co;
		
		if(border)
			setBorder(BorderFactory.createLineBorder(new Color(180, 180, 180)));

		this.setMinimumSize(new Dimension(10, 1000));
		this.setPreferredSize(new Dimension(10, 1000));
		this.addMouseListener(new CoverClickListener(this));
	}
	
	public void reload()
	{
		// Reads the public field once, so the null check and both calls act on the same song even
		// if track is reassigned meanwhile.
		Song tr = track;
		if(tr != null)
		{
			// Resetting first means a click reloads the same source, which setTrack would skip
			// through its isSame check.
			tr.getSource().reset();
			loadCover(tr);
		}
	}

	public void setTrack(Song tr)
	{
		if(tr == null)
			return;

		CoverInfo ns = tr.getSource();

		// Loads only when the source changes; source and track are recorded after the loader has
		// started.
		if(!ns.isSame(source))
		{
			loadCover(tr);
			source = ns;
			track = tr;
		}
	}

	private void loadCover(Song track)
	{
		try
		{
			if(track != null)
			{
				// start() returns at once and the load continues elsewhere; exceptions while
				// creating or starting the loader are logged, not thrown.
				CoverLoader loader = new CoverLoader(this);
				loader.song = track;
				loader.start();
			}
		}		
		catch(Exception e) { Log.logException(e); }
	}

	public void setCover(Image img)
	{
		hasCover = (img != null);
		if(hasCover)
			coverImage = img;

		// Called on every update, including a null image.
		MainWindow.coverChanged();
	}

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if(hasCover && coverImage != null)
		{
			double ratio = 1;

			int x = 0;
			int y = 0;

			int pw = this.getWidth() - margin * 2;
			int ph = this.getHeight() - margin * 2;

			int w = coverImage.getWidth(imageObserver);
			int h = coverImage.getHeight(imageObserver);

			// Shrinks to fit, never enlarges; width goes first, then height. Example: a 220x170
			// panel with margin 10 gives 200x150, so a 400x400 image scales by 0.5 to 200x200 and
			// then by 0.75 to 150x150.
			if(w > pw)
			{
				ratio = pw / (double)w;
				w = (int)(ratio * w);
				h = (int)(ratio * h);
			}

			if(h > ph)
			{
				ratio = ph / (double)h;
				w = (int)(ratio * w);
				h = (int)(ratio * h);
			}

			g.drawImage(coverImage, margin, margin, w, h, null);
		}
	}
}
