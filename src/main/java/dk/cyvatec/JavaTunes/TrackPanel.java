package dk.cyvatec.JavaTunes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * TrackPanel holding the lyrics and playlist views.
 */
class TrackPanel extends JPanel 
{
	/**
	 * Tells which of the two views currently fills CENTER; toggleView swaps them.
	 */
	boolean showingPlaylist = true;    
    CoverPanel playlistView = new CoverPanel(this, false);
    TextAreaPanel lyricsView = new TextAreaPanel(this, false);
    
    public Track track;
    public String lyricsText;
    
    public TrackPanel(Component parent, boolean update)
    {
        // Make it look ok for very small windows
        this.setMinimumSize(new Dimension(10, 1000));
        this.setPreferredSize(new Dimension(10, 1000));
        
        this.setLayout(new BorderLayout());        
        add(this.playlistView, BorderLayout.CENTER);
    }
    
	public void toggleView()
    {
        if (this.showingPlaylist)
        {
            remove(playlistView);
            add(lyricsView, BorderLayout.CENTER);
            showingPlaylist = false;
        }
        else
        {
            remove(lyricsView);
            add(playlistView, BorderLayout.CENTER);
            showingPlaylist = true;
        }       
        
        // revalidate is needed after swapping children, or the layout is not recomputed.
        this.revalidate();
        this.repaint();     
    }
	
    public void setTrack(Track track, boolean force)
    {
        // The same track is ignored unless force is set. The panel always ends on the playlist
        // view, with the cover cleared first when it was showing lyrics.
        if (this.track != track || force)
        {
            this.track = track;
            if (!this.showingPlaylist)
            {
                playlistView.setCover((Image)null);
                toggleView();
            }
            playlistView.setSong(track);   
        }
    }
    
    public void refresh()
    {    
        playlistView.clearState();    
    }
    
    public void setLyrics(String lyrics)
    {
        lyricsText = lyrics;
        lyricsView.showText(lyrics);
        
        // Setting lyrics always switches to the lyrics view.
        if (showingPlaylist)
            toggleView();
    }
        
    
}
