/*
 * Serves one request from the web remote control on its own thread. It reads the request line and
 * acts on a command in the path (volume, previous, pause, next, search, page or play). It then
 * fills the HTML template's placeholders with the search text, one page of matching songs and the
 * playing song, and writes the page back. Search text, page number and selected volume are static,
 * so they carry over between requests and are shared by all handler threads. An exception becomes
 * a 500 response, and the output stream is flushed and closed in finally.
 */
package dk.cyvatec.JavaTunes;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Date;

import dk.cyvatec.JavaTunes.player.AudioPlayer;
import dk.cyvatec.JavaTunes.net.HttpFetcher;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.ui.ListController;
import dk.cyvatec.util.Log;
import dk.cyvatec.util.StringUtil;

public class HttpRequestHandler extends Thread {
	private Socket socket;
	public String templateHtml;
	/**
	 * Page size for buildSongList: page n covers matches n*20 through n*20+19.
	 */
	private static int songsPerPage = 20;
	private static volatile int currentPage;
	/**
	 * Volume shown as selected in the template's drop-down, shared across requests.
	 */
	private static volatile int selectedValue = -1;
	private static volatile String searchText = "";

	public HttpRequestHandler(Socket socket) {
		this.socket = socket;

		selectedValue = AudioPlayer.getInstance().getVolume();
		// Rounds the player volume to the nearest ten so it can match an option value, e.g. 47
		// becomes (52/10)*10 = 50.
		selectedValue = ((selectedValue + 5) / 10) * 10;
	}

	private void loadTemplate() {
		InputStream is = getClass().getResourceAsStream("/template.html");
		HttpFetcher hf = new HttpFetcher();
		templateHtml = hf.readText(is, Settings.utf8Charset);
	}

	/**
	 * Writes an HTTP/1.0 header that ends in a blank line. The Content-Length line is left out
	 * when contentLength is -1.
	 */
	private static void writeHeader(BufferedOutputStream out, int responseCode,
			String mimeType, long contentLength, long lastModified)
			throws IOException {

		String head = "";

		head = "HTTP/1.0 " + responseCode
				+ " OK" 
				+ "\r\n"
				+ "Date: "
				+ new Date().toString()
				+ "\r\n"
				+ "Server: JavaTunes/" + "5.4" 
				+ "\r\n"
				+ "Content-Type: " + mimeType 
				+ "\r\n"
				+ "Expires: Thu, 19 Nov 1974 01:00:00 GMT\r\n"
				+ (contentLength != -1 ? "Content-Length: " + contentLength
						+ "\r\n" : "") 
				+ "Last-modified: "
				+ new Date(lastModified).toString() + "\r\n" 
				+ "\r\n";

		out.write(head.getBytes());
	}

	private static void writeResponse(BufferedOutputStream out,
			int responseCode, String message) throws IOException {
		writeHeader(out, responseCode, "text/html", message.length(),
				System.currentTimeMillis());

		out.write(message.getBytes());
	}

	// Escapes text so it can be placed safely inside HTML
	private static String escapeHtml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * Walks every song in store order and counts matches, but writes rows only for matches whose
	 * count falls within this page's range. Each link carries the song's index in allSongs (i),
	 * not its match number, so /play can look the song up directly. The artist cell is blanked
	 * when it repeats the previous row's artist.
	 */
	public String buildSongList(String search, int page) {

		String result = "";
		int i = 0, foundNr = 0;
		int startIndex = songsPerPage * page;
		int endIndex = songsPerPage * page + songsPerPage - 1;

		Log.log("startIndex: " + startIndex);
		Log.log("endIndex: " + endIndex);

		StringBuilder htmlText = new StringBuilder();

		String searchLower = search.toLowerCase().trim();
		String lastArtistFound = null;
		htmlText.append("<table width=100% cellspacing=0>");
		// Iterates while holding the list's monitor, which keeps out any other code that locks the
		// same list.
		synchronized (SongStore.allSongs) {
			for (Song s : SongStore.allSongs) {
				if (s.matches(searchLower, false)) {
					if (foundNr >= startIndex && foundNr <= endIndex) {
						String artistCell = escapeHtml(s.artist);
						if (s.artist.equals(lastArtistFound))
							artistCell = "&nbsp;";
						htmlText
								.append("<tr valign=top><td>" + artistCell
										+ "</td><td><a href=\"/play/"
										+ i
										+ "\">"
										+ escapeHtml(s.title)
                                        + "</a></td></tr>");
						lastArtistFound = s.artist;
					}
					foundNr++;
				}
				i++;
			}
		}
		htmlText.append("</table>");
		String info = "Found: " + foundNr;
		// Prev/Next appear only when there is more than one page. With 45 matches on page 1
		// (endIndex 39), Prev points to page 0 and Next to page 2, since 40 < 45. On page 2
		// (endIndex 59) no Next is shown.
		if (foundNr > songsPerPage) {
			if (page > 0)
				info += " | <a href='/page/" + (page - 1) + "'>Prev</a>";
			// No Next on the last page.
			if (endIndex + 1 < foundNr)
				info += " | <a href='/page/" + (page + 1) + "'>Next</a>";
			info += "<br><br>";
		}
		result = info + htmlText.toString();
		return result;
	}

	public void run() {
		Song currentSong = AudioPlayer.getInstance().getSong();
		BufferedReader in = null;
		BufferedOutputStream out = null;

		try {
			loadTemplate();

			// A client that sends nothing for 30 seconds makes readLine throw, which ends in the
			// 500 response.
			socket.setSoTimeout(30000);
			in = new BufferedReader(new InputStreamReader(socket
					.getInputStream(), Settings.latin1Charset));

			out = new BufferedOutputStream(socket.getOutputStream());

			// Only the request line is read; headers are ignored.
			String path = in.readLine();
			Log.log("line: " + path);

			if (path == null || !path.startsWith("GET ")
					|| !(path.endsWith(" HTTP/1.0") || path.endsWith("HTTP/1.1"))) {
				// Invalid method
				writeResponse(out, 500, "Invalid Method.");
				return;
			}

			// Strip the method and protocol from the request line
			path = path.substring(4, path.length() - 9);
			// The 4-character "GET " and the 9-character " HTTP/1.x" have already been cut off, so
			// "GET /page/2 HTTP/1.1" leaves /page/2 before decoding.
			path = URLDecoder.decode(path, Settings.latin1Charset);
			if (path.indexOf("/favicon.ico") == 0) {
				writeResponse(out, 404, "Not Found");
				return;
			}

			Log.log("path:" + path);

			String htmlText = templateHtml;

			// The volume is applied before the option is marked, so the page shows the new value.
			if (path.startsWith("/?v=")) {
				selectedValue = Integer.parseInt(path.substring(4));
				MainWindow.setVolume(selectedValue);
			}

			// Marks the current volume option by exact text match, e.g. <option>50< becomes
			// <option selected>50<.
			htmlText = StringUtil.replaceAll(htmlText, "<option>" + selectedValue
					+ "<", "<option selected>" + selectedValue + "<");

			if (path.startsWith("/prev")) {
				MainWindow.playPrevious();
				// After a skip, the playing song is taken from the list controller, because the
				// one read at the start is no longer current.
				currentSong = ListController.getInstance().playingSong;
			}
			if (path.startsWith("/pause")) {
				MainWindow.pause();
			}
			if (path.startsWith("/next")) {
				MainWindow.playNext();
				currentSong = ListController.getInstance().playingSong;
			}
			// A new search goes back to the first page, and the text stays in use for later
			// requests that carry no ?s=.
			if (path.startsWith("/?s=")) {
				searchText = path.substring(4);

				currentPage = 0;
			}
			if (path.startsWith("/page")) {
				// /page/N: the number starts after the 6-character prefix "/page/".
				currentPage = Integer.parseInt(path.substring(6));
			}

			if (path.startsWith("/play")) {
				// The number is an index into allSongs, as written into the links by
				// buildSongList.
				int songIndex = Integer.parseInt(path.substring(6));
				currentSong = SongStore.allSongs.get(songIndex);
				MainWindow.play(currentSong);

			}

			// Placeholders are filled after the commands run, so the list and the playing text
			// reflect them.
			String resultHtml = buildSongList(searchText, currentPage);
			htmlText = StringUtil.replaceAll(htmlText, "[search]", escapeHtml(searchText));
			htmlText = StringUtil.replaceAll(htmlText, "[songs]", resultHtml);

			String playingText = "";
			if (currentSong != null) {
				playingText = escapeHtml(currentSong.artist + ": " + currentSong.title);
			}
			htmlText = StringUtil.replaceAll(htmlText, "[playing]", playingText);

			// Content-Length is taken from these encoded bytes, so it matches what is written.
			byte[] html = htmlText.getBytes(Settings.latin1Charset);

			writeHeader(out, 200, "text/html", html.length, System.currentTimeMillis());
			out.write(html);

		} catch (Exception e) {
			try {
				writeResponse(out, 500, escapeHtml(e.toString()));
			} catch (Exception e2) {

			}

		} finally {
			try {
				out.flush();
				out.close();
			} catch (Exception e2) {

			}
		}

	}

}
