package dk.cyvatec.JavaTunes.net;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import dk.cyvatec.JavaTunes.MainWindow;
import dk.cyvatec.JavaTunes.model.Song;

/**
 * A utility stream that takes the ICY Shoutcast metadata blocks out of a stream and gives their
 * stream title to the song. HttpFetcher has read the icy-* headers.
 */
public class IcyMetadataStream extends BufferedInputStream 
{
	private Song song;
	
	/**
	 * remaining counts the audio bytes left before the next metadata block.
	 */
	private int metaInterval = -1;
	private int remaining = -1;    
    
    public void setMetaInterval(int i)
    {
        metaInterval = i;
        remaining = i;
    }

    public IcyMetadataStream(InputStream in, Song song, int metaInt)
    {
        super(in);
        this.song = song;
        setMetaInterval(metaInt);
    }
    
    
    @Override
    public int read(byte[] data) throws IOException
    {
        // Routed through the offset variant so that metadata stripping also applies here.
        return read(data, 0, data.length);    
    }
    
    
    private String parseStreamTitle(String line)
    {
        line = line.trim();
        // "StreamTitle='A - B';" gives "A - B". Text without the prefix is returned trimmed but
        // otherwise as is.
        if (line.toLowerCase().startsWith("streamtitle='"))
        {
            line = line.substring("streamtitle='".length());
            
            int end = line.indexOf("';");
            
            if (end > -1)
                line = line.substring(0, end);
        }
        return line;
    }
    
    
    private void readMetadataBlock() throws IOException
    {
        // The length byte counts 16-byte units: 3 means 48 bytes. 0 means no metadata this time,
        // and -1 means end of stream.
        int length = super.read();
        if (length > 0)
        {
            length *= 16;
            
            byte[] toSkip = new byte[length];
            super.read(toSkip, 0, length);
            
            String streamTitle = new String(toSkip);
            streamTitle = parseStreamTitle(streamTitle);            
            
            // Titles of two characters or fewer after trimming are ignored. A new title clears
            // musicBrainzId and is the text a later cover search uses.
            if (!streamTitle.equals(song.streamTitle) && streamTitle.trim().length() > 2)
            {
                // New title and not empty.
                song.streamTitle = streamTitle;
                song.coverSearchText = streamTitle;
                
                song.musicBrainzId = ""; 
                MainWindow.refreshDisplay();
            }        
        }
    }
    
    
    @Override
    public int read(byte[] data, int offset, int size) throws IOException
    {
        if (remaining == 0)
        {
            // Metadata block marker has been reached. The audio goes on after it.
            readMetadataBlock();
            remaining = metaInterval;
        }
        
        // Limit the read to the bytes left before the next metadata block
        if (remaining > 0)
            size = Math.min(size, remaining);
        
        int res = super.read(data, offset, size);
        
        if (remaining > 0)
            remaining -= res;
        
        return res;
    }
}
