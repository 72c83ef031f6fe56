package dk.cyvatec.stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Stand-in for the web services the program names by host: the image search
 * (images.google.com), the two lyrics services (lyrics.mirkforce.net, api.leoslyrics.com), the
 * Last.fm 1.0 web services (ws.audioscrobbler.com), the Audioscrobbler 1.2 handshake
 * (post.audioscrobbler.com) with its submission, and internet radio stations. It is one small
 * HTTP server reached as the JVM's HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N), so
 * requests arrive with absolute URLs; every answer is made from the data folder:
 *
 *   artists.txt        blocks of "artist: NAME", "similar: A; B", "tags: T; U", "track: TITLE; REACH"
 *   users.properties   USER=PASSWORD, the accounts the handshake accepts
 *   lyrics/ARTIST - TITLE.txt
 *   images/*.jpg|png|gif   listed by the image search when the query holds every word of the name
 *   radio/STATION.mp3 + radio/STATION.properties (name, genre, bitrate in kbit/s, titles separated by " | ")
 *   scrobbles.txt      written: one line per accepted submission, the posted entries
 *
 * Any other host's path /STATION streams radio/STATION.mp3 in a loop with icy-metaint blocks.
 * Command line: java -cp target/test-classes dk.cyvatec.stubs.WebServices PORT DATAFOLDER
 */
public class WebServices extends Thread {

	static final int META_INT = 8192;

	public final int port;
	private final File data;
	private final ServerSocket server;
	private final Set<String> sessions = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Starts serving; port 0 takes a free one.
	 */
	public WebServices(File data, int port) throws IOException {
		this.data = data;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", port));
		this.port = server.getLocalPort();
		setDaemon(true);
		start();
	}

	/**
	 * Starts a stand-in on a free port and makes it this JVM's HTTP proxy, as a test needs it.
	 */
	public static WebServices startAsProxy(File data) throws IOException {
		WebServices ws = new WebServices(data, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + ws.port);
		return ws;
	}

	public static void main(String[] args) throws Exception {
		WebServices ws = new WebServices(new File(args[1]), Integer.parseInt(args[0]));
		System.out.println("Web services stand-in on 127.0.0.1:" + ws.port + ", data " + args[1]);
		ws.join();
	}

	public void close() throws IOException {
		server.close();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				Thread t = new Thread(() -> serve(socket));
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
			}
		}
	}

	/** One request: its host, decoded path, query, Icy-MetaData header and body. */
	static class Request {
		String method, host = "", path, query = "", icy;
		byte[] body;
	}

	static Map<String, String> params(String text, String charset) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), charset));
		}
		return map;
	}

	private void serve(Socket socket) {
		try (socket) {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			Request r = new Request();
			String[] line = readLine(in).split(" ");
			r.method = line[0];
			String url = line[1];
			if (url.startsWith("http://")) {
				int slash = url.indexOf('/', 7);
				r.host = url.substring(7, slash < 0 ? url.length() : slash).replaceAll(":\\d+$", "");
				url = slash < 0 ? "/" : url.substring(slash);
			}
			int q = url.indexOf('?');
			r.path = URLDecoder.decode(q < 0 ? url : url.substring(0, q), "UTF-8");
			if (q >= 0)
				r.query = url.substring(q + 1);
			int length = 0;
			String header;
			while ((header = readLine(in)).length() > 0) {
				String name = header.substring(0, header.indexOf(':')).trim().toLowerCase();
				String value = header.substring(header.indexOf(':') + 1).trim();
				if (name.equals("content-length"))
					length = Integer.parseInt(value);
				else if (name.equals("icy-metadata"))
					r.icy = value;
			}
			r.body = in.readNBytes(length);
			answer(r, out);
		} catch (Exception e) {
			// the client went away, or sent what no service here understands
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n')
			if (b != '\r')
				line.write(b);
		return line.toString("ISO-8859-1");
	}

	private void answer(Request r, OutputStream out) throws Exception {
		if (r.host.equals("images.google.com") && r.path.equals("/images"))
			reply(out, "200 OK", "text/html", imageSearch(params(r.query, "ISO-8859-1")).getBytes("ISO-8859-1"));
		else if (r.host.equals("lyrics.mirkforce.net") && r.method.equals("POST"))
			reply(out, "200 OK", "text/xml", lepLyrics(new String(r.body, StandardCharsets.UTF_8)).getBytes("UTF-8"));
		else if (r.host.equals("api.leoslyrics.com"))
			reply(out, "200 OK", "text/xml", leosLyrics(r.path, params(r.query, "UTF-8")).getBytes("UTF-8"));
		else if (r.host.equals("ws.audioscrobbler.com")) {
			String xml = lastFm(r.path.split("/"));
			if (xml == null)
				reply(out, "404 Not Found", "text/plain", new byte[0]);
			else
				reply(out, "200 OK", "text/xml", xml.getBytes("UTF-8"));
		} else if (r.host.equals("post.audioscrobbler.com"))
			reply(out, "200 OK", "text/plain", handshake(params(r.query, "UTF-8")).getBytes("UTF-8"));
		else if (r.path.equals("/protocol_1.2") && r.method.equals("POST"))
			reply(out, "200 OK", "text/plain", submission(new String(r.body, StandardCharsets.UTF_8)).getBytes("UTF-8"));
		else if (r.path.startsWith("/images/") && new File(data, r.path).isFile())
			reply(out, "200 OK", "image/" + extension(r.path), Files.readAllBytes(new File(data, r.path).toPath()));
		else if (new File(data, "radio" + r.path + ".mp3").isFile())
			radio(r, out);
		else
			reply(out, "404 Not Found", "text/plain", new byte[0]);
	}

	private static void reply(OutputStream out, String status, String type, byte[] body) throws IOException {
		String head = "HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}

	private static String extension(String name) {
		return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
	}

	/** Lower-case words of letters and digits. */
	private static List<String> words(String text) {
		List<String> words = new ArrayList<String>();
		for (String w : text.toLowerCase().split("[^\\p{L}\\p{N}]+"))
			if (w.length() > 0)
				words.add(w);
		return words;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	// ---- image search: filetype:EXT limits the type, imgsz the size classes, the other words the names

	private String imageSearch(Map<String, String> p) throws IOException {
		String type = null;
		List<String> terms = new ArrayList<String>();
		for (String term : p.getOrDefault("q", "").split(" ")) {
			if (term.startsWith("filetype:"))
				type = term.substring(9).toLowerCase();
			else
				terms.addAll(words(term));
		}
		List<String> sizes = Arrays.asList(p.getOrDefault("imgsz", "").split("\\|"));
		StringBuilder html = new StringBuilder("<html><body>\n");
		File[] images = new File(data, "images").listFiles();
		for (File f : images == null ? new File[0] : images) {
			String name = f.getName();
			String ext = extension(name);
			if (type != null && !ext.equals(type) && !(type.equals("jpg") && ext.equals("jpeg")))
				continue;
			if (!terms.containsAll(words(name.substring(0, name.lastIndexOf('.')))))
				continue;
			BufferedImage image = ImageIO.read(f);
			if (image == null)
				continue;
			int w = image.getWidth(), h = image.getHeight();
			if (p.containsKey("imgsz") && !sizes.contains(sizeClass(Math.max(w, h))))
				continue;
			String url = "http://127.0.0.1:" + port + "/images/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
			html.append("<a href=/imgres?imgurl=").append(URLEncoder.encode(url, "ISO-8859-1"))
					.append("&imgrefurl=http://example.com/&h=").append(h).append("&w=").append(w)
					.append("&sz=").append(f.length() / 1024).append("><img src=\"").append(url).append("\"></a>\n");
		}
		return html.append("</body></html>\n").toString();
	}

	private static String sizeClass(int side) {
		return side < 150 ? "small" : side < 500 ? "medium" : side < 1024 ? "large" : side < 1600 ? "xlarge"
				: side < 2400 ? "xxlarge" : "huge";
	}

	// ---- lyrics: lyrics/ARTIST - TITLE.txt, found ignoring case

	private File lyricsFile(String artist, String title) {
		File[] files = new File(data, "lyrics").listFiles();
		for (File f : files == null ? new File[0] : files)
			if (f.getName().equalsIgnoreCase(artist.trim() + " - " + title.trim() + ".txt"))
				return f;
		return null;
	}

	private static String hid(File f) throws Exception {
		return md5Hex(f.getName()).substring(0, 12);
	}

	private String lepLyrics(String query) throws Exception {
		Element song = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(query))).getElementsByTagName("song").item(0);
		File f = lyricsFile(song.getAttribute("artist"), song.getAttribute("title"));
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>\n<song id=\"" + song.getAttribute("id") + "\"";
		if (f == null)
			return xml + " found=\"0\"/>\n</result>\n";
		String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		return xml + " artist=\"" + escape(song.getAttribute("artist")) + "\" title=\"" + escape(song.getAttribute("title"))
				+ "\" found=\"1\">\n<text>" + escape(text) + "</text>\n</song>\n</result>\n";
	}

	private String leosLyrics(String path, Map<String, String> p) throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<leoslyrics>\n<response code=\"0\">SUCCESS</response>\n";
		if (path.endsWith("/api_search.php")) {
			File f = lyricsFile(p.getOrDefault("artist", ""), p.getOrDefault("songtitle", ""));
			if (f == null)
				return xml + "<searchResults/>\n</leoslyrics>\n";
			return xml + "<searchResults>\n<result id=\"1\" hid=\"" + hid(f) + "\" exactMatch=\"true\">\n<title>"
					+ escape(p.get("songtitle")) + "</title>\n<artist><name>" + escape(p.get("artist"))
					+ "</name></artist>\n</result>\n</searchResults>\n</leoslyrics>\n";
		}
		File[] files = new File(data, "lyrics").listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (hid(f).equals(p.get("hid"))) {
				String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("\r\n", "\n");
				return xml + "<lyric hid=\"" + hid(f) + "\">\n<text>" + escape(text).replace("\n", "&#xD;\n")
						+ "</text>\n</lyric>\n</leoslyrics>\n";
			}
		}
		return xml.replace("code=\"0\">SUCCESS", "code=\"1\">NOT FOUND") + "</leoslyrics>\n";
	}

	// ---- Last.fm 1.0: /1.0/artist/NAME/similar.xml, /1.0/artist/NAME/toptracks.xml, /1.0/tag/TAG/toptracks.xml

	/** One block of artists.txt. */
	static class Artist {
		String name;
		List<String> similar = new ArrayList<String>(), tags = new ArrayList<String>(), tracks = new ArrayList<String>();
		List<Integer> reaches = new ArrayList<Integer>();
	}

	/** Names are compared in lower case with "&" as "and", as the program sends them. */
	private static String nameKey(String name) {
		return String.join(" ", words(name.replace("&", "and")));
	}

	private List<Artist> artists() throws IOException {
		List<Artist> artists = new ArrayList<Artist>();
		Artist a = null;
		for (String line : Files.readAllLines(new File(data, "artists.txt").toPath(), StandardCharsets.UTF_8)) {
			int colon = line.indexOf(':');
			if (line.startsWith("#") || colon < 0)
				continue;
			String key = line.substring(0, colon).trim();
			String[] values = line.substring(colon + 1).split(";");
			for (int i = 0; i < values.length; i++)
				values[i] = values[i].trim();
			if (key.equals("artist")) {
				a = new Artist();
				a.name = values[0];
				artists.add(a);
			} else if (key.equals("similar"))
				a.similar.addAll(Arrays.asList(values));
			else if (key.equals("tags"))
				a.tags.addAll(Arrays.asList(values));
			else if (key.equals("track")) {
				a.tracks.add(values[0]);
				a.reaches.add(Integer.valueOf(values[1]));
			}
		}
		return artists;
	}

	/** null when there is no such artist or tag. */
	private String lastFm(String[] path) throws IOException {
		if (path.length != 5 || !path[1].equals("1.0"))
			return null;
		String key = nameKey(path[3]);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		if (path[2].equals("tag") && path[4].equals("toptracks.xml")) {
			List<Object[]> tracks = new ArrayList<Object[]>();
			for (Artist a : artists())
				for (String tag : a.tags)
					if (nameKey(tag).equals(key))
						for (int i = 0; i < a.tracks.size(); i++)
							tracks.add(new Object[] { a.name, a.tracks.get(i), a.reaches.get(i) });
			if (tracks.isEmpty())
				return null;
			tracks.sort((x, y) -> (Integer) y[2] - (Integer) x[2]);
			xml.append("<toptracks tag=\"").append(escape(path[3])).append("\">\n");
			for (Object[] t : tracks)
				xml.append("  <track name=\"").append(escape((String) t[1])).append("\" count=\"").append(t[2])
						.append("\">\n    <artist name=\"").append(escape((String) t[0])).append("\"/>\n  </track>\n");
			return xml.append("</toptracks>\n").toString();
		}
		for (Artist a : artists()) {
			if (!path[2].equals("artist") || !nameKey(a.name).equals(key))
				continue;
			if (path[4].equals("similar.xml")) {
				xml.append("<similarartists artist=\"").append(escape(a.name)).append("\">\n");
				for (int i = 0; i < a.similar.size(); i++)
					xml.append("  <artist>\n    <name>").append(escape(a.similar.get(i))).append("</name>\n    <match>")
							.append(100 - i * 100 / a.similar.size()).append("</match>\n  </artist>\n");
				return xml.append("</similarartists>\n").toString();
			}
			if (path[4].equals("toptracks.xml")) {
				xml.append("<mostknowntracks artist=\"").append(escape(a.name)).append("\">\n");
				for (int i = 0; i < a.tracks.size(); i++)
					xml.append("  <track>\n    <name>").append(escape(a.tracks.get(i))).append("</name>\n    <reach>")
							.append(a.reaches.get(i)).append("</reach>\n  </track>\n");
				return xml.append("</mostknowntracks>\n").toString();
			}
		}
		return null;
	}

	// ---- Audioscrobbler 1.2: the handshake checks the token against users.properties

	private static String md5Hex(String text) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, md5));
	}

	private String handshake(Map<String, String> p) throws Exception {
		if (!"true".equals(p.get("hs")) || !"1.2".equals(p.get("p")))
			return "FAILED unsupported protocol\n";
		Properties users = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(data, "users.properties")), StandardCharsets.UTF_8)) {
			users.load(in);
		}
		String password = users.getProperty(p.getOrDefault("u", ""));
		// Unlike the Audioscrobbler 1.2 handshake, which answers BADTIME when the timestamp t is
		// too far from the server's clock, this accepts any t as long as the token matches, and it
		// ignores the client id and version.
		if (password == null || !md5Hex(md5Hex(password) + p.get("t")).equals(p.get("a")))
			return "BADAUTH\n";
		String session = md5Hex(p.get("u") + System.nanoTime());
		sessions.add(session);
		String self = "http://127.0.0.1:" + port;
		// The now-playing URL handed out here has no branch in answer(), so a request to it gets
		// 404 unless radio/nowplaying.mp3 exists, where the real service answers OK.
		return "OK\n" + session + "\n" + self + "/nowplaying\n" + self + "/protocol_1.2\n";
	}

	private synchronized String submission(String body) throws IOException {
		int amp = body.indexOf('&');
		String session = URLDecoder.decode(body.substring(0, amp < 0 ? body.length() : amp), "UTF-8").replaceFirst("^s=", "");
		if (!sessions.contains(session))
			return "BADSESSION\n";
		try (FileWriter out = new FileWriter(new File(data, "scrobbles.txt"), StandardCharsets.UTF_8, true)) {
			out.write(body.substring(amp < 0 ? body.length() : amp) + "\n");
		}
		return "OK\n";
	}

	// ---- radio: the file in a loop; each pass carries the next title of the station's properties

	private void radio(Request r, OutputStream out) throws Exception {
		String station = r.path.substring(1);
		Properties p = new Properties();
		File info = new File(data, "radio/" + station + ".properties");
		if (info.isFile())
			try (InputStreamReader in = new InputStreamReader(new FileInputStream(info), StandardCharsets.UTF_8)) {
				p.load(in);
			}
		byte[] audio = Files.readAllBytes(new File(data, "radio/" + station + ".mp3").toPath());
		String[] titles = p.getProperty("titles", station).split("\\s*\\|\\s*");
		boolean meta = "1".equals(r.icy);
		String head = "HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-name: " + p.getProperty("name", station)
				+ "\r\nicy-genre: " + p.getProperty("genre", "") + (meta ? "\r\nicy-metaint: " + META_INT : "") + "\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.UTF_8));
		int untilMeta = META_INT;
		String title = null;
		int bitrate = Integer.parseInt(p.getProperty("bitrate", "128"));
		long start = System.currentTimeMillis(), sent = 0;
		for (int pass = 0;; pass++) {
			for (int pos = 0; pos < audio.length;) {
				int n = meta ? Math.min(untilMeta, audio.length - pos) : audio.length - pos;
				out.write(audio, pos, n);
				pos += n;
				untilMeta -= n;
				// sent at the station's bit rate, after a head start of two seconds
				sent += n;
				long wait = sent * 8 / bitrate - 2000 - (System.currentTimeMillis() - start);
				if (wait > 0)
					Thread.sleep(wait);
				if (meta && untilMeta == 0) {
					// a title is sent when it changes; otherwise the block is empty
					String now = titles[pass % titles.length];
					byte[] text = now.equals(title) ? new byte[0] : ("StreamTitle='" + now + "';").getBytes(StandardCharsets.UTF_8);
					byte[] block = new byte[1 + (text.length + 15) / 16 * 16];
					block[0] = (byte) ((text.length + 15) / 16);
					System.arraycopy(text, 0, block, 1, text.length);
					out.write(block);
					title = now;
					untilMeta = META_INT;
				}
			}
			out.flush();
		}
	}
}
