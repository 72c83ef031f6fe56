/*
 * Submits one played track to the scrobbling service on its own thread, together with any entries
 * queued in the scrobble file by earlier failed attempts. The caller fills the public fields and
 * starts the thread. run decodes the stored credentials and calls submitPending, which builds the
 * body, calls handshake for a session id and submission URL, then calls sendSubmission. On success
 * the queue file is deleted; on failure the whole body, including the new entry, is written back
 * to be retried.
 */
package dk.cyvatec.JavaTunes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import dk.cyvatec.JavaTunes.ui.StatusBar;
import dk.cyvatec.JavaTunes.net.HttpFetcher;
import dk.cyvatec.util.Log;
import dk.cyvatec.util.StringUtil;

public class ScrobbleSubmitter extends Thread {
	public long startTime;
	public String artist;
	public String mbid;
	public String album;
	public String track;
	public String source;

	private String username;
	private String password;
	private String session;
	/**
	 * Set together with session by a successful handshake; sendSubmission needs both.
	 */
	private String submitUrl = "";
	@Override
	public void run(){
		username = Settings.getSetting(Settings.lastFmUsernameKey);
		password = Settings.getSetting(Settings.lastFmPasswordKey);
		if(StringUtil.isEmpty(username) || StringUtil.isEmpty(password))
			return;
		try {
			username = Settings.decodeText(username);
			password = Settings.decodeText(password);
			submitPending();
		} catch (Exception ex) {
			Log.logException(ex);
		}
	}
	/**
	 * Each queued line is one indexed entry, so the line count is the new entry's index: with two
	 * queued lines the new one gets index [2]. If track or artist is empty after normalization,
	 * nothing is sent and the queue is left as it is.
	 */
	private synchronized void submitPending() {
		int i = 0;
		String data = "";
		File f =new File(AppFiles.scrobbleFile);
		try {
			track = SongStore.normalizeTitle(track,false);
			album = SongStore.normalizeTitle(album,false);
			artist = SongStore.normalizeTitle(artist,false);
			if(track.length() > 0 && artist.length() > 0) {
				TextFileReader reader = new TextFileReader();
				if (reader.open(f, Settings.utf8Charset)) {
					String line;
					while ((line = reader.readLine()) != null) {
						if(data.length()>0)
							data += "\n";
						data += line;
						i++;
					}
					reader.close();
				}
				if(data.length() > 0)
					data += "\n";
				data += buildPostData(i);
				boolean success=false;
				StatusBar.state = StatusBar.SUBMITTING;
				if (handshake()) {
					// Entries are kept one per line, but each already starts with '&', so removing
					// the newlines joins them into one form body.
					String sv = StringUtil.replaceAll(data,"\n","");
					Log.log("submitting :" + sv);
					success = sendSubmission(sv);
				}
				if(!success) {
					StatusBar.setMessage("Error submitting to Last.fm");
					throw new Exception("Error submitting to Last.fm");
				}
				StatusBar.setMessage("Succes submitting to Last.fm");
				f.delete();
			}
		} catch (Exception ex) {
			Log.error("ex: ",ex);
			// The file is overwritten, not appended to, because data already holds the old queued
			// lines; data is empty only if the failure came before it was built.
			if(data.length() > 0) {
				try {
					OutputStreamWriter  fot = new OutputStreamWriter(
							new FileOutputStream(f,false),
							Settings.utf8Charset);
					fot.write(data);
					fot.close();
				} catch(Exception ex2) {
					Log.error("ex2",ex2);
				}
			}
		}
	}
	private boolean sendSubmission(String data) {
		try {
			boolean result = false;
			String body = "s=" + URLEncoder.encode(session,Settings.utf8Charset);
			body += data;
			HttpFetcher fr = new HttpFetcher();
			InputStream pin = fr.post(submitUrl, body);
			String[] lines = fr.readLines(pin, Settings.utf8Charset);
			if (lines.length <=0 || !lines[0].equals("OK")) {
				Log.log("Submition error!");
				for (int i=0; i < lines.length; i++)
					Log.log(lines[i]);
			} else {
				Log.log("LFM submitted!");
				result = true;
			}
			return result;
		} catch (Exception ex) {
			Log.error("submit ",ex);
			return false;
		}
	}
	private boolean handshake() {
		try {
			long now = currentTimestamp();
			String url = "http://post.audioscrobbler.com/?hs=true&p=1.2"
			+ "&c=" + URLEncoder.encode("jtu",Settings.utf8Charset)
			+ "&v=" + URLEncoder.encode("0.1",Settings.utf8Charset)
			+ "&u=" + URLEncoder.encode(username,Settings.utf8Charset)
			+ "&t=" + now + "&a=" + buildChallenge(now);
			HttpFetcher fr = new HttpFetcher(10);
			InputStream pin = fr.open(url,null);
			if (pin != null) {
				String[] lines = fr.readLines(pin,Settings.utf8Charset);
				for(int i=0; i < lines.length; i++)
					if (i != 1) // line 1 holds the session id
						Log.log(lines[i]);
				// The reply must start with OK and have at least four lines; the session id comes
				// from the second line and the submission URL from the fourth.
				if(lines.length > 3 && lines[0].equals("OK")) {
					session = lines[1];
					submitUrl = lines[3];
					return true;	
				}
				return false;
			} else
				return false;
		} catch (Exception ex) {
			Log.log("handshake: " + ex);
			return false;
		}
	}
	/**
	 * The token is the MD5 hex of the password's MD5 hex followed by the decimal timestamp, so it
	 * changes every second.
	 */
	private String buildChallenge(long ts) throws NoSuchAlgorithmException {
		return md5Hex(md5Hex(password) + ts);
	}
	private long currentTimestamp() {
		return new Date().getTime() / 1000;
	}
	/**
	 * Every field carries the same [position] suffix so several queued entries can share one body;
	 * the i field is the current timestamp in seconds minus startTime.
	 */
	private String buildPostData(int position) throws UnsupportedEncodingException {
		long now = currentTimestamp();
		long diff = now - startTime;
		String post = "";

		String index = "[" + position + "]";
		post = "&a" + index + "=" +URLEncoder.encode(artist,Settings.utf8Charset) +
		"&t" + index + "=" +URLEncoder.encode(track,Settings.utf8Charset)+
		"&i" + index+ "=" + URLEncoder.encode(diff + "",Settings.utf8Charset) +
		"&o" + index+ "=" + "P" +
		"&r" + index+ "=" +
		"&l" + index+ "=" +URLEncoder.encode(source,Settings.utf8Charset) +
		"&b" + index+ "=" +URLEncoder.encode(album,Settings.utf8Charset) +
		"&n" + index+ "=" +URLEncoder.encode(mbid,Settings.utf8Charset) +
		"&m" + index+ "=";
		return post;
	}

	private String md5Hex (String message) throws NoSuchAlgorithmException {
		return toHex(md5Bytes(message));
	}

	private byte[] md5Bytes (String message) throws NoSuchAlgorithmException {
		byte[] bytes = message.getBytes();
		MessageDigest md = MessageDigest.getInstance("MD5");

		md.update(bytes);
		return md.digest();
	}

	private String toHex (byte[] bytes) {
		StringBuffer buf = new StringBuffer();
		for(int i=0; i<bytes.length; i++) {
			int intVal = bytes[i] & 0xff;
			// Bytes below 0x10 get a leading zero so each byte yields exactly two hex digits, e.g.
			// 0x0a becomes "0a".
			if (intVal < 0x10)
				buf.append("0");
			buf.append(Integer.toHexString(intVal));
		}
		return buf.toString();
	}
}
