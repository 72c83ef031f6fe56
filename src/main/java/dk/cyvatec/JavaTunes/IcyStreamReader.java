package dk.cyvatec.JavaTunes;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import dk.cyvatec.tags.Id3TagReader;
import dk.cyvatec.tags.OggTagReader;
import dk.cyvatec.library.TagReader;
import dk.cyvatec.util.Log;

/**
 * A utility stream to read and process ICY Shoutcast streams and reading the track information.
 */
class IcyStreamReader extends BufferedInputStream 
{
	private boolean checked = false;
	
	private Track track;
	private int bufferSize = 2048;
	private byte[] headerBuffer = new byte[bufferSize];
	
	/**
	 * metaInterval stays -1 until an icy-metaint header or setMetaInterval supplies it. remaining
	 * counts the audio bytes left before the next metadata block, and -1 means no metadata
	 * interleaving.
	 */
	private int metaInterval = -1;
	private int remaining = -1;    
    private boolean firstReadDone = false;
    
    public void setMetaInterval(int i)
    {
        metaInterval = i;
        remaining = i;
        // Marks the first read as done, so no header sniffing happens on the stream.
        firstReadDone = true;
    }

    public IcyStreamReader(InputStream in, Track track)
    {
        super(in);
        this.track = track;
    }
    
    
    /**
     * Byte-wise, case-insensitive ASCII prefix test. data must hold at least header.length()
     * bytes.
     */
    private boolean matchesIgnoreCase(byte[] data, String header)
    {
        for (int i = 0; i < header.length(); i++)
        {
            char ch = Character.toLowerCase(header.charAt(i));
            char ch_upper = Character.toUpperCase(ch);
            if (!(data[i] == ch || data[i] == ch_upper))
                    return false;
        }
        return true;    
    }
    
    @Override
    public int read(byte[] data) throws IOException
    {
        // Routed through the offset variant so that metadata stripping also applies here.
        return read(data, 0, data.length);    
    }
    
    
    // Returns true if the header line changed the artists of the track
    private boolean applyHeaderLine(String line)
    {
        boolean changed = false;
        
        String oldArtist = track.getArtists();
        try
        {
            if (line.startsWith("icy-genre:"))
            {
                
                line = line.substring("icy-genre:".length()).trim();
                ItemSet tmp = new ItemSet();
                tmp.add(line);
                track.genres = tmp;
            }
            // The station name is shown as artist
            else if (line.startsWith("icy-name:")) 
            {
                line = line.substring("icy-name:".length()).trim();
                ItemSet tmp = new ItemSet();
                tmp.add(line);
                track.artists = tmp;
            }
            else if (line.startsWith("icy-metaint:")) 
            {
                line = line.substring("icy-metaint:".length()).trim();
                // A non-numeric value throws, which is logged below, and the previous interval
                // stays.
                metaInterval = Integer.parseInt(line);  
            }
        }
        catch (Exception e)
        {
            Log.exception(e);
        }
        
        
        // Only a change in the joined artist string counts; a genre change alone returns false.
        if (!oldArtist.equals(track.getArtists()))
        {
            changed = true;        
        }
        return changed;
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
            // musicBrainzId so the cover is looked up again.
            if (!streamTitle.equals(track.lyrics) && streamTitle.trim().length() > 2)
            {
                // New title and not empty. Reset covers if new title without mbid
                track.lyrics = streamTitle;
                
                track.musicBrainzId = ""; 
                CoverLoader.reloadCover();
            }        
        }
    }
    
    
    // Do this until 1024 characters or a newline.
    private String readLine() throws IOException
    {
        // Stops at CRLF or after 1024 bytes. A '\r' not followed by '\n' is dropped along with the
        // byte after it.
        int maxLen = 1024;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        
        for (int i = 0; i < maxLen; i++)
        {
            int ch = read();
            if (ch == '\r')
            {
                if (read() == '\n')
                    break;
            }
            else 
                out.write(ch);
        }
        String result = new String(out.toByteArray());
        Log.info(result);
        return result;        
    }
    
    
    // So if this was a shoutcast stream - collect the appropriate data
    @Override
    public int read(byte[] data, int offset, int size) throws IOException
    {
        // The stream start is marked so that ICY header lines can be re-read after reset().
        if (!firstReadDone)
            mark(size);
        
        // Limit the read to the bytes left before the next metadata block
        if (remaining > 0)
            size = Math.min(size, remaining);
        else if (remaining == 0)
        {
            // Metadata block marker has been reached.
            readMetadataBlock();
            remaining = metaInterval;
            // Returns 0 after consuming metadata. Callers must treat 0 as "read again", not as end
            // of stream.
            return 0; // Keep reading
        }
        
        int res = super.read(data, offset, size);
        
        if (remaining > 0)
            remaining -= res;
        
        if (firstReadDone)
            return res;
        
        // Check for headers
        firstReadDone = true;       
        Log.info("First Read " + res);
             
        // The first bytes are sniffed for an ID3 tag, an Ogg page or an ICY status line.
        boolean isId3 = matchesIgnoreCase(data, "ID3");
        boolean isOgg = matchesIgnoreCase(data, "OggS");
        boolean isIcy = matchesIgnoreCase(data, "ICY 200 OK");
        matchesIgnoreCase(data, "HTTP");
        
        if (isId3 || isOgg)
        {                      
            int length = res;
            // Caps the copy so it fits headerBuffer.
            if (length > bufferSize)
                length = bufferSize - 1;
        
            System.arraycopy(data, 0, headerBuffer, 0, length);
            
            TagReader info = null;

            if (isId3)
                info = new Id3TagReader();
            if (isOgg)
                info = new OggTagReader();
            
            if (info.readTagsWithData(null, headerBuffer, false) && !track.hasSameTags(info))
            {
                track.applyTags(info);
                SongAgent.updateSong(track);            
                CoverLoader.reloadCover();
            }                        
        }
        else if (isIcy)
        {
            boolean changed = false;
            
            // Rewinds to the mark so the headers are parsed from the status line on, up to the
            // empty line that ends them.
            reset();
            String line;
            while (!(line = readLine()).equals(""))
            {
                if (applyHeaderLine(line))
                    changed = true;
            }
            
            // Set the size of the buffer that should be read for metadata
            remaining = metaInterval;
            if (changed)
                SongAgent.updateSong(track);
            
            CoverLoader.reloadCover();
            track.hasLyrics = true;
            // 0 because the consumed bytes were headers, not audio.
            return 0;           
        }
        
        return res;
    }
}
