/*
 * Loopback-only command channel on port 29877. Acting as a client, sendCommand writes one line
 * such as "-queue path" or "path". On the listening side, run reads the first line of each
 * connection and passes it, with a queue flag, to the Dispatcher. startListening must succeed
 * before run is started, and it returns false when the port can't be bound.
 */
package dk.cyvatec.JavaTunes;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import dk.cyvatec.util.Log;

public class RemoteServer extends Thread
{
	ServerSocket serverSocket = null;

	public void sendCommand(String[] args)
	{
		try
		{
			Socket clientSocket = new Socket("127.0.0.1", 29877);
			OutputStream os = clientSocket.getOutputStream();
			String queueParam = "";
			if (args.length > 0)
			{
				int fileIndex = 0;
				// an optional "-queue" flag precedes the file argument
				if (args[fileIndex].equals("-queue"))
				{
					queueParam = "-queue ";
					fileIndex++;
				}
				os.write ((queueParam+args[fileIndex]).getBytes (Settings.utf8Charset));
			}
			
			os.flush ();
			os.close ();
		}
		catch (Exception ex)
		{
			Log.info ("ex: "+ex);
		}
	}
	
	public boolean startListening ()
	{
		try
		{
			serverSocket = new ServerSocket(29877, 50, InetAddress.getByName ("127.0.0.1"));
			return true;
		}
		catch (Exception ex)
		{}
		return false;
	}

	public void run ()
	{
		while (true)
		{
			// The socket is closed on every path, also when reading or dispatching fails.
			try (Socket clientSocket = serverSocket.accept ())
			{
				InputStream clientStream = null;
				clientStream = clientSocket.getInputStream();
				String []lines = new HttpFetcher ().readLines (clientStream, Settings.utf8Charset);
				if (lines.length > 0)
				{
					String line = lines [0].trim ();
					boolean queue = line.startsWith ("-queue");
					if (queue)
						line = line.substring (7);
					Log.info ("line: "+line);
					Dispatcher.getInstance ().dispatch (line, queue);
				}
				clientStream.close ();
			}
			catch (Exception ex)
			{
				Log.info ("Ex: "+ex);
			}
		}
	}
}
