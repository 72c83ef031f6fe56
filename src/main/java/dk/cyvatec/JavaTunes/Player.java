/*
 * Provides one shared player that plays a track through a replaceable decoder thread. play checks
 * that the file exists and stops the current decoder and karaoke display. startTrack then picks a
 * decoder from the track's format, opens the stream with the current volume as gain and starts it.
 * Volume, pause, skip and position calls are forwarded to whichever decoder is current, and the
 * karaoke display reads elapsed time back through getValue. play and stop are synchronized against
 * each other, and the volatile fields let other threads read current values.
 */
package dk.cyvatec.JavaTunes;

import java.io.InputStream;

import dk.cyvatec.util.Log;
import karaoke.cdg.player.CdgPlayer;

/**
 * The player singleton takes care of starting playing and stopping.
 * The playing is done by a decoder thread.
 */

class Player implements ValueSource
{
    public volatile boolean paused = false;
    public volatile boolean playing = false;

    private volatile Track currentTrack;
    /**
     * Begins as an EmptyDescriptionItem, so setVolume in the constructor and other forwarding
     * calls have a decoder before any track starts.
     */
    private volatile PlayerThread decoder = new EmptyDescriptionItem();
    private volatile int volume;
    
    private volatile CdgPlayer karaokeDisplay;    
    
    private final static Player INSTANCE = new Player();  
    
    
    
    public static Player getInstance()
    {
        return INSTANCE;
    }
    
    
    private Player()
    {
        // Field initializers run before this body, so decoder already exists to receive the stored
        // volume.
        this.setVolume(Settings.getInt(Settings.volumeKey));
    }
    
    
    public Thread getThread()
    {
        return decoder;    
    }
    
    
    // Checks that the file exists, stops the current track and starts the given one.
    public synchronized boolean play(Track track, boolean gapless, boolean immediate)
    {
        // URL tracks skip the existence check; only local files must exist.
        if (!track.isUrlLocation() && !AppPaths.fileExists(track.location))
        {
            Log.info("File not found");
            return false;
        }
        track.resetState();        
        
        // Stop it if its running
        this.stop(gapless);
                                
        // Now start the current one. 
        return startTrack(track, immediate);    
    }
    
    
    
    public boolean isKaraokeActive()
    {   
        return (karaokeDisplay != null);
    }
    
    private void stopKaraoke()
    {
        if (karaokeDisplay != null)
            karaokeDisplay.stop();
        karaokeDisplay = null;        
    }

    
    private void startKaraoke(Track track)
    {
        try
        {
            // Looks for a .cdg file next to the audio, e.g. song.mp3 gives song.cdg.
            String cdgPath = AppPaths.stripExtension(track.location) + ".cdg"; 

            if (AppPaths.fileExists(cdgPath))
            {   
                Log.info("Karaoke start");
                
                int delay = Settings.getInt(Settings.karaokeTextDelayKey);
                karaokeDisplay = CdgPlayer.getInstance();
                karaokeDisplay.filePath = cdgPath;  
                // The display polls getValue for elapsed milliseconds to stay in step with the
                // audio.
                karaokeDisplay.valueSource = this;
                karaokeDisplay.start(delay);
            }
        }
        catch (Exception e)
        {
            // Karaoke failures are only logged, and audio playback continues.
            Log.exception(e);   
        }
    }

                
    public int getValue()
    {
        return decoder.getElapsedMillis();
    }
    
    
    public void updateTrackInfo()
    {
        // Requires a started track, since currentTrack is null until startTrack runs.
        String songName = decoder.getSourceName();
        if (songName != null)
            currentTrack.streamTitle = songName;
        
        // Integer division truncates, e.g. 61500 ms gives 61 seconds.
        currentTrack.position = decoder.getElapsedMillis() / 1000;
    }

    
    // Stops the karaoke display and the player thread.
    public synchronized void stop(boolean gapless)
    {       
        this.stopKaraoke();        
                
        decoder.halt(gapless);
        
        paused = false;
        playing = false;
    }
    
    
    private boolean startTrack(Track track, boolean immediate)
    {
        InputStream urlStream = null;
        try
        {   
            // Set before opening, so a failed start still leaves this track as current.
            currentTrack = track;
            
            OggReader info = new OggReader();            
            // The opened stream is handed to the decoder, which then owns it.
            urlStream = info.openTrack(track);        
            
            
            this.currentTrack.fileSize = (int) info.totalLength;
            if (info.granules > -1)
                this.currentTrack.bitRate = info.granules;            

            // Formats not listed fall through to the default, which rewrites the track's format to
            // 1.
            switch (track.getFormat())
            {
                case 2:                
                    decoder = new OggDecoder();
                    break;                
                
                case 3:                    
                    decoder = new Mp3Decoder();
                    break;
                    
                case 4:
                    decoder = new AudioDecodeThread(); 
                    break;  
                    
                default:                    
                    track.format = 1;
                    decoder = new DefaultDecoder();
                    break;                    
            }
            
            System.gc();            
            
            // Volume is a percentage, e.g. 80 becomes gain 0.8.
            double gainValue = this.volume / 100d;            
            decoder.open(urlStream, track, gainValue, immediate);            
            
            decoder.start();
            playing = true;
                    
            // An exact match starts karaoke
            if (track.isExactMatch)
                startKaraoke(track);
            
            return true;
        }
        catch(Exception e)
        {        
            Log.exception(e);            
            // The decoder did not start, so nothing else closes the stream.
            AppFiles.close(urlStream);
            return false;
       }        
    }
       
    
    public void setSkipFactor(int speedFactor)
    {
        decoder.setSkipFactor(speedFactor);    
    }
            
    public void togglePause()
    {
        paused = !paused;
        decoder.flushEngine();
    }
    
    public int getVolume()
    {
        return volume;   
    }
    
    public void setVolume(int volume)
    {
        this.volume = volume;
        // Applies at once to the running decoder; a later decoder receives it in startTrack.
        decoder.setVolume(volume / 100d);
    }
                            
    
	public Track getCurrentTrack() {
		return currentTrack;
	}
}
