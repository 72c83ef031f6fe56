package dk.cyvatec.JavaTunes.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * HTTP requests and reading of whole streams. Requests go through HttpURLConnection, so the JVM's
 * proxy settings apply to every host. A 404 throws FileNotFoundException, a timeout
 * SocketTimeoutException.
 */
public class HttpFetcher {

	private final int timeoutMillis;
	// -1 when the server gave no length
	public long contentLength = -1;
	public int icyMetaInt;
	public String streamName;
	public String streamGenre;

	public HttpFetcher() {
		this(0);
	}

	/**
	 * A timeout of 0 seconds waits for ever.
	 */
	public HttpFetcher(int timeoutSeconds) {
		timeoutMillis = timeoutSeconds * 1000;
	}

	public InputStream open(String url) throws IOException {
		return open(url, null);
	}

	/**
	 * A GET. A range such as "bytes=-6500" asks for part of the resource. Shoutcast metadata is
	 * asked for, so a radio station's icy-* headers fill the stream fields.
	 */
	public InputStream open(String url, String range) throws IOException {
		HttpURLConnection connection = connect(url);
		connection.setRequestProperty("Icy-MetaData", "1");
		if (range != null)
			connection.setRequestProperty("Range", range);
		return response(connection);
	}

	public InputStream post(String url, String body) throws IOException {
		HttpURLConnection connection = connect(url);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		return response(connection);
	}

	private HttpURLConnection connect(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeoutMillis);
		connection.setReadTimeout(timeoutMillis);
		return connection;
	}

	private InputStream response(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getInputStream();
		contentLength = connection.getContentLengthLong();
		icyMetaInt = connection.getHeaderFieldInt("icy-metaint", 0);
		streamName = connection.getHeaderField("icy-name");
		streamGenre = connection.getHeaderField("icy-genre");
		return in;
	}

	public boolean hasStreamInfo() {
		return streamName != null || streamGenre != null;
	}

	/**
	 * Reads to the end and closes the stream.
	 */
	public byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
		} finally {
			in.close();
		}
	}

	/**
	 * The text up to the end of the stream; what was read before an error is kept.
	 */
	public String readText(InputStream in, String charset) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
			return out.toString(charset);
		} catch (IOException e) {
			return new String(out.toByteArray());
		}
	}

	/**
	 * The lines of the text; the last one needs no line end.
	 */
	public String[] readLines(InputStream in, String charset) {
		ArrayList<String> lines = new ArrayList<String>();
		for (String line : readText(in, charset).split("\r\n|\r|\n"))
			lines.add(line);
		if (lines.size() == 1 && lines.get(0).length() == 0)
			lines.clear();
		return lines.toArray(new String[0]);
	}

	/**
	 * The bytes of a file, or null when it cannot be read.
	 */
	public byte[] readFile(File file) {
		try {
			return readAll(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Fills the buffer until it is full or the stream ends; returns the count read.
	 */
	public static int readFully(InputStream in, byte[] buffer) throws IOException {
		int count = 0;
		while (count < buffer.length) {
			int n = in.read(buffer, count, buffer.length - count);
			if (n == -1)
				break;
			count += n;
		}
		return count;
	}
}
