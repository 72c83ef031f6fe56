/*
 * Lets a later launch hand its path to a running instance over a loopback socket on port 29877.
 * tryListen succeeds only when the port is free. The listening instance's run loop then accepts
 * each connection, reads the first line and opens that path, queued when the line starts with
 * -queue. sendCommand connects to that port and writes the path.
 */
package dk.cyvatec.JavaTunes;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import dk.cyvatec.JavaTunes.net.HttpFetcher;
import dk.cyvatec.JavaTunes.ui.ListController;
import dk.cyvatec.util.Log;

public class SingleInstanceServer extends Thread {

	ServerSocket serverSocket = null;

	/**
	 * Sends at most one path, optionally prefixed by "-queue ". With no arguments, the connection
	 * is opened and closed empty. Connection failures are only logged.
	 */
	public void sendCommand(String[] args) {
		try {
			// Try to connect to an existing instance
			Socket socket = new Socket("127.0.0.1", 29877);
			OutputStream out = socket.getOutputStream();
			if(args.length > 0) {
				int i = 0;
				String queue = "";
				if(args[i].equals("-queue"))
				{
					queue="-queue ";
					i++;
					
				}
					
				out.write((queue + args[i]).getBytes(Settings.utf8Charset));
			}
			out.flush();
			out.close();

		} catch (Exception e) {
			Log.log("ex: "+e);
		}
	}

	public boolean tryListen() {
		boolean success = false;
		try {
			// Only this machine's programs may hand over a path.
			serverSocket = new ServerSocket(29877, 50, InetAddress.getByName("127.0.0.1"));
			success = true;

		} catch (Exception e) {
		}
		return success;
	}

	public void run() {
		while (true) {
			// The socket is closed on every path, also when reading or loading fails.
			try (Socket socket = serverSocket.accept()) {

				InputStream in = socket.getInputStream();
				HttpFetcher hf = new HttpFetcher();
				String[] lines = hf.readLines(in, Settings.utf8Charset);
				if (lines.length > 0) {
					String line = lines[0].trim();
					boolean queue = line.startsWith("-queue");
					if (queue) {
						// Skips -queue and the following space, e.g. "-queue /music/a.mp3" gives
						// "/music/a.mp3".
						line = line.substring("-queue".length()+1);
					}
					Log.log("line: "+line);
					ListController.getInstance().openPath(line, queue);
				}
				AppFiles.close(in);
			} catch (Exception e) {
				Log.log("Ex: "+e);
			}
		}
	}

}
