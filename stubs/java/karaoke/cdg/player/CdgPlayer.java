package karaoke.cdg.player;

import dk.cyvatec.JavaTunes.player.PlaybackPosition;

/**
 * Stand-in for the CD+G karaoke renderer (karaoke.cdg.player.CdgPlayer, no library found): it
 * draws nothing, keeps the file and the delay it was given and reads the position through
 * control.
 */
public class CdgPlayer {
	private static final CdgPlayer instance = new CdgPlayer();
	public String cdgFile;
	public PlaybackPosition control;
	public int delay;
	public boolean playing;

	public static CdgPlayer getInstance() {
		return instance;
	}

	public void start(int delay) {
		this.delay = delay;
		playing = true;
	}

	/**
	 * The song position in ms that the graphics are drawn for.
	 */
	public long getPosition() {
		return control.getPosition() + delay;
	}

	public void close() {
		playing = false;
	}
}
