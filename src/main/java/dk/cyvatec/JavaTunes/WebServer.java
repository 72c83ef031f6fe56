/*
 * Binds the given port in the constructor and starts its own thread, which hands each accepted
 * connection to a new HttpRequestHandler thread. mimeTypes is a public lookup from file extension
 * to content type.
 */
package dk.cyvatec.JavaTunes;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import dk.cyvatec.util.Log;

/**
 * An extremely lightweight Web Server
 */
public class WebServer extends Thread {

	private ServerSocket serverSocket;

	private boolean running = true;

	public static final Hashtable mimeTypes = new Hashtable();

	static {
		String imagePrefix = "image/";
		mimeTypes.put(".gif", imagePrefix + "gif");
		mimeTypes.put(".jpg", imagePrefix + "jpeg");
		mimeTypes.put(".jpeg", imagePrefix + "jpeg");
		mimeTypes.put(".png", imagePrefix + "png");

		String textPrefix = "text/";
		mimeTypes.put(".html", textPrefix + "html");
		mimeTypes.put(".htm", textPrefix + "html");
		mimeTypes.put(".txt", textPrefix + "plain");
	}

	public WebServer(int port) {
		try {
			// If binding fails, the error is logged and the thread is never started.
			serverSocket = new ServerSocket(port);
			start();
			Log.log("web interface started");
		} catch (IOException e) {
			Log.logException(e);
		}
	}

	public void run() {
		// An accept failure is logged and the loop keeps accepting.
		while (running) {
			try {
				Socket client = serverSocket.accept();
				new HttpRequestHandler(client).start();
			} catch (Exception e) {
				Log.logException(e);
			}
		}
	}

}
