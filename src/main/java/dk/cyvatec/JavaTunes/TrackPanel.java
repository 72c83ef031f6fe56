package dk.cyvatec.JavaTunes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * TrackPanel holding the cover and lyrics views.
 */
class TrackPanel extends JPanel 
{
	/**
	 * Tells which of the two views currently fills CENTER; toggleView swaps them.
	 */
	boolean showingCover = true;    
    CoverPanel coverView = new CoverPanel(this, false);
    TextAreaPanel lyricsView = new TextAreaPanel(this, false);
    
    public Track track;
    public String lyricsText;
    
    public TrackPanel(Component parent, boolean update)
    {
        // Make it look ok for very small windows
        this.setMinimumSize(new Dimension(10, 1000));
        this.setPreferredSize(new Dimension(10, 1000));
        
        this.setLayout(new BorderLayout());        
        add(this.coverView, BorderLayout.CENTER);
    }
    
	public void toggleView()
    {
        if (this.showingCover)
        {
            remove(coverView);
            add(lyricsView, BorderLayout.CENTER);
            showingCover = false;
        }
        else
        {
            remove(lyricsView);
            add(coverView, BorderLayout.CENTER);
            showingCover = true;
        }       
        
        // revalidate is needed after swapping children, or the layout is not recomputed.
        this.revalidate();
        this.repaint();     
    }
	
    public void setTrack(Track track, boolean force)
    {
        // The same track is ignored unless force is set. The panel always ends on the cover
        // view, with the cover cleared first when it was showing lyrics.
        if (this.track != track || force)
        {
            this.track = track;
            if (!this.showingCover)
            {
                coverView.setCover(null);
                toggleView();
            }
            coverView.setSong(track);   
        }
    }
    
    public void refresh()
    {    
        coverView.clearState();    
    }
    
    public void setLyrics(String lyrics)
    {
        lyricsText = lyrics;
        lyricsView.showText(lyrics);
        
        // Setting lyrics always switches to the lyrics view.
        if (showingCover)
            toggleView();
    }
        
    
}
