/*
 * Shows one album cover, scaled down to fit inside the margin, and starts a CoverLoaderThread
 * whenever the track's CoverSet differs from the last one shown. The image and its flag are
 * static, so every CoverPanel draws the same cover. reload empties the track's cache before
 * loading again, while setSong skips loading when the cache matches lastState.
 */
package dk.cyvatec.JavaTunes;

import dk.cyvatec.b.Log;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class CoverPanel extends JPanel
{
	public static Image cover=null;
	private static boolean hasCover=false;
	public Component observer;
	public int margin=10;
	public Track song;
	public CoverSet lastState;

	public boolean hasImage()
	{
		return hasCover&&(cover!=null);
	}
	public void clearState()
	{
		lastState=null;
	}
	public CoverPanel(Component observer,boolean isView)
	{
		this.observer=observer;
		if(isView)
			setBorder(BorderFactory.createLineBorder(new Color(180,180,180)));

		setMinimumSize(new Dimension(10,1000));
		setPreferredSize(new Dimension(10,1000));
		
		addMouseListener(new ClickAdapter(this));
	}
	public void reload()
	{
		Track c=song;
		if(c!=null)
		{
			c.getCache().clear();
			loadInBackground(c);
		}
	}
	public void setSong(Track song)
	{
		if(song==null)
			return;
			
		CoverSet current=song.getCache();
		if(!current.sameAs(lastState))
		{
			loadInBackground(song);
			lastState=current;
			this.song=song;
		}
	}
	private void loadInBackground(Track song)
	{
		try{
			if(song!=null)
			{
				CoverLoaderThread t=new CoverLoaderThread(this);
				t.track=song;
				t.start();
			}
		}catch(Exception e)
		{
			Log.error(e);
			}
	}
	public void setCover(Image cover)
	{
		// A null image only clears the flag; the previous image stays in the field, but hasImage
		// and paintComponent ignore it.
		hasCover=(cover!=null);
		if(hasCover)
			this.cover=cover;
		MainWindow.refresh();
	}
	public void paintComponent(Graphics g)
	{		
		super.paintComponent(g);
		if(hasCover&&(cover!=null))
        {
			double factor=1.0d;
			double xf;
			double yf;
			int w=0;
			int h=0;
			int tw=getWidth()-(margin*2);
			int th=getHeight()-(margin*2);
            w=cover.getWidth(observer);
            h=cover.getHeight(observer);
            // Scales down only, width first and then height, keeping the aspect ratio: with tw=200
            // and th=980, a 400x300 image becomes 200x150.
            if(w>tw)
            {
            	xf=(double)tw/w;
            	w=(int)(xf*w);
            	h=(int)(xf*h);
            }
            if(h>th)
            {
            	yf=(double)th/h;
            	w=(int)(yf*w);
            	h=(int)(yf*h);
            }
            g.drawImage(cover,margin,margin,w,h,null);
        }	
	}
}
