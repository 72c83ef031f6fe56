/*
 * After a 700 ms pause, unless running was cleared, calls seek(4) and blocks on LoadSignal.lock
 * until notified; whatever happens, including interruption, it ends with seek(1).
 */
package dk.cyvatec.JavaTunes.ui;

import dk.cyvatec.JavaTunes.player.AudioPlayer;

class DelayedLoader implements Runnable
{
	public volatile boolean running = true; 
	public boolean waiting = false;

	public void run() 
	{
		AudioPlayer ap = AudioPlayer.getInstance();

		try
		{
			Thread.sleep(700);

			if(running)
			{
				waiting = true;
				ap.seek(4);
				
				synchronized(LoadSignal.lock) 
				{
					LoadSignal.lock.wait();
				}
			}
		}
		catch (Exception e) {}

		ap.seek(1);
	}
}
