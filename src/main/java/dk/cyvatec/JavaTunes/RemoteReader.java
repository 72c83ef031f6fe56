/*
 * Background thread that runs a bundled helper executable and turns the lines it prints into
 * player actions. run starts a HibernateDetector whose progress callback clears running, then
 * loops forever. Each pass, runRemote extracts the helper into the data directory if it is absent,
 * starts it and polls its output every 200 ms. When running goes false, runRemote destroys the
 * process and returns, so the loop starts a fresh one. An exception from runRemote ends the loop
 * and the thread.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import dk.cyvatec.util.Log;

class RemoteReader extends Thread implements dk.cyvatec.util.ProgressListener
{
	private String resourceName = "iremoted_buttons";
	Process p;
	public volatile boolean running = true;
	
	private void handleLine (String line)
	{
		Log.info (line);
		// Trimming and lowercasing first let the prefix checks match regardless of case or
		// surrounding whitespace; lines that match nothing are only logged.
		line = line.trim ().toLowerCase ();
		// button codes reported by the remote helper process
		if (line.startsWith ("<depressed>0x16"))
			MainWindow.playPause ();
		else if (line.startsWith ("<depressed>0x17"))
			MainWindow.nextTrack ();
		else if (line.startsWith ("<depressed>0x15"))
			MainWindow.previousTrack ();
		else if (line.startsWith ("<depressed>0x1d"))
			MainWindow.changeVolume (Player.getInstance ().getVolume ()+5);
		else if (line.startsWith ("<depressed>0x1e"))
			MainWindow.changeVolume (Player.getInstance ().getVolume ()-5);
		else if (line.startsWith ("<depressed>0x14"))
		{
			MainWindow.stopPlayback ();
			Toolkit.getDefaultToolkit ().beep ();
		}
    }
	
	public void run ()
    {
		try
		{
			HibernateDetector hd = new HibernateDetector ();
	    	hd.listener = this;
	    	hd.start ();
	    	
	    	while (true)
	    	{
	    		Log.info ("startIremoted");
	    		runRemote();
	    	}
		}
		catch (Exception ex)
    	{
    		Log.error (ex);
    	}
    }
	
	public void onProgress (Object data, String message)
	{
		this.running = false;
	}
	
	private synchronized void runRemote () throws IOException, InterruptedException
	{
		// Reset on each start, so a flag cleared by the detector stops only the previous process.
		this.running = true;
		this.extractBinary (AppPaths.dataDir+this.resourceName);
    	Log.info ("Starting remote");
    	p = Runtime.getRuntime().exec (new String[]{AppPaths.dataDir+this.resourceName});
    	Runtime.getRuntime().addShutdownHook (new ProcessShutdownThread(this.p));
    	Log.info ("Started");
    	InputStream stdout = p.getInputStream();
        InputStreamReader isrStdout = new InputStreamReader(stdout);
        BufferedReader brStdout = new BufferedReader(isrStdout);
        
        while (this.running)
        {
	        String line;
	        
	        // Checking ready() first lets the loop test running between lines instead of blocking
	        // in readLine until the helper prints something.
	        if (brStdout.ready ())
	        {
	        	line = brStdout.readLine ();
	        	this.handleLine (line);
	        	continue;
	        }
	        Thread.sleep(200);
        }
        
        this.p.destroy ();
        stdout.close ();
        isrStdout.close ();
        brStdout.close ();
    }

	private void extractBinary (String fileName)
	{
		// An existing file is reused as it is, so the helper is copied out only when it is
		// missing.
		if (AppPaths.fileExists (fileName))
			return;
		InputStream in = null;
		FileOutputStream out = null;
		try
		{
			Log.info ("Creating iremoted");
			new File (AppPaths.dataDir).mkdirs ();
			int readSize;
			
	        in = this.getClass ().getResourceAsStream ("/"+this.resourceName);
	        out = new FileOutputStream (fileName);
	        Log.info ("in: "+in);
	        Log.info ("out: "+out);
	        byte [] buffer = new byte[1024*4];
	        // Copies the resource in 4 KB chunks until read reports the end of the stream.
	        while ((readSize = in.read (buffer)) > 0)
	            out.write (buffer, 0, readSize);
	        in.close ();
	        out.close ();
	        Log.info ("iremoted written: "+fileName);
	        
	        String [] cmd = new String [] {"chmod", "777", fileName};
	        Log.info ("calling chmod");
	        Runtime.getRuntime ().exec (cmd);
	        Log.info ("chmod done");
	        // exec does not wait for chmod to finish, so this one-second pause comes before the
	        // helper is launched.
	        Thread.sleep (1000);
		}
		catch (Exception e)
		{
			Log.error (e);
			// a partly written or unusable helper would pass the exists check on the next start
			AppFiles.close (in);
			AppFiles.close (out);
			new File (fileName).delete ();
		}
	}
}
