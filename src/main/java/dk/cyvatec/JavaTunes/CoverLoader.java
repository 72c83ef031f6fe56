/*
 * Loads album cover art on a low-priority background thread and hands the decoded image to a
 * CoverArtPanel. run throttles first, then findCovers fills the song's CoverInfo with candidate
 * sources: image files near the song, the song's embedded picture, or a web search. loadCoverFor
 * then decodes the current candidate according to its kind. Each constructor takes a fresh ticket
 * from a shared counter, so only the most recently built loader passes isCurrentLoad. Older
 * loaders stop at their next check and never reach the panel.
 */
package dk.cyvatec.JavaTunes;

import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.ui.CoverArtPanel;
import dk.cyvatec.JavaTunes.ui.StatusBar;
import dk.cyvatec.library.SongFactory;
import dk.cyvatec.util.Log;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class CoverLoader extends Thread {

	/**
	 * Start time in milliseconds of the previous loader's throttle call, shared by all loaders.
	 */
	private static volatile long lastLoad;
	private static volatile AtomicInteger loadCounter = new AtomicInteger();

	private int ticket;

	public String path = null;
	public Song song = null;

	CoverArtPanel target;

	/**
	 * True only while no newer loader has been constructed. For example, with loaders holding
	 * tickets 4 and 5, loader 4 sees counter 5 and reports itself stale.
	 */
	private boolean isCurrentLoad() {
		int currentCounter = loadCounter.get();
		boolean current = (ticket == currentCounter);
		if (!current) {
			Log.log("NOT RUNNING! " + ticket + "<>" + currentCounter);
		}
		return current;
	}

	public CoverLoader(CoverArtPanel target) {
		ticket = loadCounter.incrementAndGet();
		this.target = target;
		this.setPriority(Thread.MIN_PRIORITY);
	}

	/**
	 * lastLoad is updated before any sleep. If the previous loader started 200 ms ago, this one
	 * waits 500 ms, giving a quickly skipped song's loader the chance to be superseded before
	 * doing any I/O.
	 */
	private void throttle() {
		long last = lastLoad;
		lastLoad = System.currentTimeMillis();
		long dT = System.currentTimeMillis() - last;
		if (dT < 500) {
			AppFiles.sleep(500);
		}
	}

	@Override
	public void run() {
		throttle();
		if (!isCurrentLoad()) {
			return;
		}

		Log.log("Loading cover");

		boolean foundCovers = findCovers();
		// The currency check is repeated because findCovers may spend a long time on a network
		// search.
		if (foundCovers && isCurrentLoad()) {
			loadCoverFor(song);
		} else if (isCurrentLoad()) {
			setImage(null);
		}
	}

	/**
	 * Sources are tried in a fixed order, and each one only while info.urls is still null. Folder
	 * images come first, then the embedded picture, then a web search. Returns true when at least
	 * one candidate exists; an empty array means nothing was found.
	 */
	public boolean findCovers() {
		CoverInfo info = song.getCover();

		boolean coverFromGoogle = Settings.getBooleanSetting(Settings.coverFromGoogleKey);

		// Case-insensitive substring test; songs under such a path skip the folder scan.
		boolean inTemporaryFiles = song.path.toLowerCase().indexOf("temporary internet files") > -1;

		if (info.urls == null && !song.isRemote() && !inTemporaryFiles) {
			info.urls = findCoverFiles();
			info.kind = CoverInfo.KIND_COVER_FILES;
		}

		if (info.urls == null && !song.isRemote() && song.hasEmbeddedCover) {
			info.urls = new String[] { song.path };
			info.kind = CoverInfo.KIND_SONG_FILE;
		}

		if (info.urls == null && coverFromGoogle && CoverArtFetcher.hasSearchInfo(song)) {
			boolean googleCoverFound = false;
			try {
				StatusBar.state = StatusBar.LOADING_COVER;
				Log.log("Google cover search");
				info.urls = CoverArtFetcher.findCoverUrls(song, true);
				// A second search with the flag false is made only when the first found nothing
				// and this load is still current.
				if (info.urls.length == 0 && isCurrentLoad()) {
					Log.log("Trying smaller covers!");
					info.urls = CoverArtFetcher.findCoverUrls(song, false);
				}
				info.kind = CoverInfo.KIND_GOOGLE;
				googleCoverFound = (info.urls.length > 0);
			} catch (Exception e) {
				// A failed search is not kept, so the next load searches again.
				info.urls = null;
				return false;
			} finally {
				// Runs on the exception path too, where googleCoverFound is still false, so a
				// failed search also reports "No covers found".
				if (!googleCoverFound && isCurrentLoad()) {
					StatusBar.setMessage("No covers found");
				}
			}
		}
		if (info.urls == null) {
			info.urls = new String[0];
		}

		return (info.urls.length > 0);
	}

	/**
	 * Picks the folder, lists its image files and moves the best guess to index 0. Returns full
	 * paths, or null when there are none so findCovers can fall back to the embedded picture.
	 */
	public String[] findCoverFiles() {
		File file = new File(song.path);
		File coverPath = new File(file.getParent());

		final String[] candidates = { "Covers", "Artwork", "Scans" };

		// The first existing subfolder among Covers, Artwork and Scans replaces the song's own
		// folder.
		for (int i = 0; i < candidates.length; i++) {
			File alt = new File(coverPath, candidates[i]);
			if (alt.exists() && alt.isDirectory()) {
				coverPath = alt;
				break;
			}
		}

		FilenameFilter filter = new ImageFileFilter();

		String[] names = coverPath.list(filter);

		// File.list returns null when the folder cannot be read.
		if (names == null) {
			names = new String[0];
		}

		String[] folderImages = { "cover", "front" };

		// For each keyword, the first name containing it is swapped into index 0, so a "front"
		// match beats a "cover" match. For example, [a.jpg, cover.jpg, front.png] becomes
		// [cover.jpg, a.jpg, front.png], then [front.png, a.jpg, cover.jpg].
		for (int i = 0; i < folderImages.length; i++) {
			for (int j = 0; j < names.length; j++) {
				String name = names[j];
				if (name.toLowerCase().indexOf(folderImages[i]) >= 0) {
					names[j] = names[0];
					names[0] = name;
					break;
				}
			}
		}

		// A file named exactly like the album, ignoring case and extension, outranks both
		// keywords.
		if (song.album.length() > 0) {
			for (int i = 0; i < names.length; i++) {
				String name = names[i];
				String guess = name.substring(0, name.lastIndexOf('.')).trim();
				if (song.album.equalsIgnoreCase(guess)) {
					names[i] = names[0];
					names[0] = name;
					break;
				}
			}
		}

		if (names.length > 0) {
			for (int i = 0; i < names.length; i++) {
				String name = names[i];
				name = coverPath.getPath() + AppFiles.fileSeparator + name;
				names[i] = name;
			}
			return names;
		} else {
			return null;
		}
	}

	/**
	 * Dispatches on info.kind. Any other kind leaves the image null, which clears the panel.
	 */
	public void loadCoverFor(Song song) {
		CoverInfo info = song.getCover();

		Image image = null;
		if (info.kind == CoverInfo.KIND_COVER_FILES) {
			image = decodeFile(info.current());
		} else if (info.kind == CoverInfo.KIND_SONG_FILE) {
			String path = info.current();
			Log.log("cover: " + path);
			image = loadFromFile(path);
		} else if (info.kind == CoverInfo.KIND_GOOGLE) {
			image = loadFromCandidates(info);
		}
		setImage(image);
	}

	/**
	 * Currency is checked again just before the panel is updated, so a superseded loader never
	 * replaces a newer cover.
	 */
	private synchronized void setImage(Image image) {
		if (isCurrentLoad()) {
			target.setCover(image);
		}
	}

	/**
	 * Makes at most urls.length attempts. After each empty or failed download it calls next and
	 * discardCurrent on the CoverInfo. The first non-empty download is decoded and returned;
	 * exhaustion or an exception shows "No covers found" and returns null.
	 */
	private Image loadFromCandidates(CoverInfo info) {
		StatusBar.state = StatusBar.LOADING_COVER;
		try {
			int tries = info.urls.length;

			while (tries > 0 && isCurrentLoad()) {
				String url = info.current();
				if (url != null) {
					byte[] bytes = CoverArtFetcher.getPicture(url);
					if (bytes != null && bytes.length > 0) {
						StatusBar.state = StatusBar.IDLE;
						return decodeImage(bytes);
					}
				}
				info.next();
				info.discardCurrent();
				tries--;
			}

		} catch (Exception e) {
			Log.logException(e);
		}
		StatusBar.setMessage("No covers found");
		return null;
	}

	/**
	 * readPicture must run before pictureData is read, because the picture is taken from the
	 * shared factory instance.
	 */
	private Image loadFromFile(String path) {
		try {
			SongFactory factory = SongFactory.getInstance();
			factory.readPicture(new File(path), true);
			byte[] data = factory.pictureData;
			return decodeImage(data);
		} catch (Exception e) {
			Log.logException(e);
		}
		return null;
	}

	/**
	 * Reads the file in 32000-byte chunks with a 1 ms sleep between them. Any exception is logged
	 * and gives null.
	 */
	private Image decodeFile(String path) {
		InputStream in = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		byte[] bytes = new byte[32000];

		byte[] b = null;
		int read = 0;

		try {
			in = new FileInputStream(path);

			while ((read = in.read(bytes)) > 0) {
				out.write(bytes, 0, read);
				sleep(1);
			}
			b = out.toByteArray();

			AppFiles.close(in);
			AppFiles.close(out);

			return decodeImage(b);

		} catch (Exception e) {
			Log.logException(e);
		}
		return null;
	}

	/**
	 * Scales the image so its longer side is at most 800. For example, 1600x1200 gives scale 2.0
	 * and a result of 800x600. It then polls a MediaTracker every 25 ms, and after 100 checks
	 * (about 2.5 s) without completion returns null.
	 */
	private synchronized Image decodeImage(byte[] bytes) throws InterruptedException {
		Image p = Toolkit.getDefaultToolkit().createImage(bytes);

		ImageSizeReader r = new ImageSizeReader();
		r.read(bytes);

		final int MAX_DIMENSION = 800;
		int w = r.width;
		int h = r.height;
		if (w > MAX_DIMENSION || h > MAX_DIMENSION) {
			double scale = (double) Math.max(w, h) / MAX_DIMENSION;
			w = (int) (w / scale);
			h = (int) (h / scale);
			Log.log("Scaling to " + w + "," + h);
			p = p.getScaledInstance(w, h, Image.SCALE_FAST);
		}

		MediaTracker t = new MediaTracker(target);
		t.addImage(p, 0);

		int checks = 0;
		while (true) {
			if (t.checkAll(true)) {
				break;
			} else {
				Log.info(".");
			}
			sleep(25);
			checks++;
			if (checks >= 100) {
				Log.log("GIF Error");
				t.removeImage(p);
				return null;
			}
		}
		t.removeImage(p);

		sleep(25);
		Log.log("IMAGE " + p.getWidth(null) + "," + p.getHeight(null));

		return p;
	}
}
