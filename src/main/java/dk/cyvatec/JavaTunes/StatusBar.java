/*
 * Draws a right-aligned status line inside a menu bar. The text comes from previousState, which
 * showMessage copies from currentState: a loading or submitting state wins, then a message younger
 * than five seconds, then the no-internet notice. Busy states get animated dots that advance once
 * per paint, and a 200 ms Swing timer starts on construction.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;

import javax.swing.JMenuBar;
import javax.swing.Timer;

class StatusBar extends JMenuBar
{
	int dotCount=0;

	public static int previousState=0;
	public static int currentState=0;
	
	public static int STATE_LOADING_COVER=1;
	public static int STATE_LOADING_LASTFM=2;
	public static int STATE_SEARCHING=5;
	public static int STATE_SUBMITTING=3;
	public static int STATE_NO_INTERNET=4;	
	public static int STATE_LOADING_LYRICS=6;	
	
	
	public static String message;
	/**
	 * Starts at 0, so no message is shown until showMessage sets it.
	 */
	public static long messageTime;
	protected FontMetrics metrics = null;
	
	public static void showMessage(String msg)
	{
		previousState=currentState;
		message=msg;
		messageTime=System.currentTimeMillis();
	}
	public StatusBar()
	{
		startTimer();
	}
	public void startTimer()
	{
		ForwardAction action=new ForwardAction(this);
		Timer timer = new Timer(200,action);
		timer.start();
	}
	public void refresh()
	{
		repaint();
	}
	private int measureWidth(String text,Graphics g)
	{
		FontRenderContext context=new FontRenderContext(null,true,true);
		double w=g.getFont().createGlyphVector(context,text).getLogicalBounds().getWidth();
		return (int)w+12;
	}
	public void paintComponent(Graphics g)
	{
		boolean dots=false;
		
		int w=getWidth();
		super.paintComponent(g);
		String text="";
		
		if(previousState==STATE_LOADING_COVER)
		{
			text="Loading cover";
			dots=true;
		}else	
		if(previousState==STATE_LOADING_LYRICS)
		{
			text="Loading lyrics";
			dots=true;
		}else
		if(previousState==STATE_LOADING_LASTFM)
		{
			text="Loading data from last.fm";
			dots=true;
		}else
		if(previousState==STATE_SEARCHING)
		{
			text="Searching local music";
			dots=true;
		}else		
		if(previousState==STATE_SUBMITTING)
		{
			text="Submitting data to last.fm";
			dots=true;
		}else
		if((System.currentTimeMillis()-messageTime)<5000)
		{
			text=message;
		}else
		if(previousState==STATE_NO_INTERNET)
		{
			text="No internet!";
		}
		g.setFont(new Font("Helvetica",Font.PLAIN,10));
		
		String toMeasure=text;
		// Width is measured with four dots, so the text's left edge stays put while the dots
		// cycle.
		if(dots)
			toMeasure+="....";
		
		int textWidth=measureWidth(toMeasure,g);
		if(dots)
		{
			// dotCount runs 1, 2, 3, 4, then 0, so every fifth paint shows no dots.
			dotCount++;
			if(dotCount==5)
				dotCount=0;
			for(int c=0;c<dotCount;c++)
				text+=".";
		}
		g.drawString(text,w-(textWidth)-8,17);
	}
}
