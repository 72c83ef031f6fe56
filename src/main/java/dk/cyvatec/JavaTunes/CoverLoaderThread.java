/*
 * Loads a track's cover image on a low-priority background thread and hands it to a CoverPanel.
 * Each new loader takes a ticket from a shared counter, and only the loader holding the newest
 * ticket may deliver, so creating a loader makes older ones give up at their next check. run
 * spaces out loads, then hasCover fills the track's CoverSet with candidate URLs and a source
 * kind, and loadCover reads the image from a folder file, the media file's tag or downloaded
 * bytes. Each of these sources decodes through decodeImage, which scales large images and waits
 * until they are fully loaded.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import dk.cyvatec.library.MediaFileReader;
import dk.cyvatec.util.Log;

class CoverLoaderThread extends Thread
{
	/**
	 * Start time of the most recent run, shared by all loaders so that rapid track changes can be
	 * throttled.
	 */
	private static volatile long lastLoadTime;
	/**
	 * Incremented by every constructor, so its value is always the ticket of the newest loader.
	 */
	private static volatile AtomicInteger runCounter = new AtomicInteger();
	
	private int ticket;
	
	// Only the most recently started loader may deliver a cover
	private boolean isCurrent()
	{
		int current = runCounter.get();
		// Example: loader 3 is running when loader 4 is constructed; the counter becomes 4, so
		// loader 3 sees 3 != 4 and stops delivering.
		boolean stillRunning = (ticket==current);
		if (!stillRunning)
			Log.debug("NOT RUNNING! " + ticket + "<>" + current);
		return stillRunning;
	}

	public CoverLoaderThread(CoverPanel l)
	{
		// The ticket is taken at construction rather than in run, so a loader is superseded as
		// soon as a newer one exists, even before it starts.
		ticket = runCounter.incrementAndGet();
		listener = l;
		setPriority(Thread.MIN_PRIORITY);
	}

	public String path = null;

	/**
	 * Must be assigned before the thread starts, because hasCover and loadCover read it.
	 */
	public Track track = null;
	CoverPanel listener;

	@Override
	public void run()
	{
		// Reads and replaces the shared start time; if the previous run began under 500 ms ago
		// (for example 200 ms), AppPaths.pause(500) is called, and the isCurrent check after it
		// drops this loader if a newer one appeared meanwhile.
		long y = lastLoadTime;
		lastLoadTime = System.currentTimeMillis();
		long duration = System.currentTimeMillis() - y;
		if (duration < 500)
			AppPaths.pause(500);

		if (!isCurrent()) return;
		
		Log.debug("Loading cover");

		// isCurrent is checked again after hasCover because a remote search can take a long time.
		if (hasCover() && isCurrent())
		{
			loadCover(track);
		} else if (isCurrent())
		{
			// With no cover, null is delivered so the listener still gets a result for this track.
			deliverImage(null);
		}

	}

	/**
	 * Resolves the track's cached URLs once. Sources are tried in order: folder images, the
	 * embedded tag, then remote search. Afterwards urls is null only after a failed remote search,
	 * and an empty array means no cover.
	 */
	public boolean hasCover()
	{
		boolean coverFromGoogleEnabled = Settings
				.getBoolean(Settings.coverFromGoogleKey);
		CoverSet c = track.getCache();

		// Locations inside a browser cache folder, found by a case-insensitive substring test, are
		// treated as radio and skip the folder search.
		boolean isRadio = track.location.toLowerCase().indexOf("temporary internet files")>-1;
		
		if (c.urls == null && !track.isUrlLocation() && !isRadio)
		{
			// candidatePaths returns null when no image file is found, which lets the embedded-tag
			// step below run.
			c.urls = candidatePaths();
			c.source = CoverSet.FOLDER;
		}

		if (c.urls == null && !track.isUrlLocation() && track.loaded)
		{
			// For the embedded source the single URL is the media file itself; loadFromFile later
			// reads its tag.
			c.urls = new String[]{track.location};
			c.source = CoverSet.EMBEDDED;
		}

		if (c.urls == null && coverFromGoogleEnabled && CoverSearch.hasSearchTerms(track))
		{
			boolean b = false;
			try
			{
				StatusBar.previousState = StatusBar.STATE_LOADING_COVER;
				Log.debug("Google cover search");
				c.urls = CoverSearch.searchCoverUrls(track, true);
				
				// If the large-size search returns nothing, it is retried with a size range that
				// includes medium images, unless a newer loader has taken over.
				if (c.urls.length == 0 && isCurrent())
				{
					Log.debug("Trying smaller covers!");
					c.urls = CoverSearch.searchCoverUrls(track, false);
				}
				
				c.source = CoverSet.REMOTE;
				b = c.urls.length > 0;
			} catch (Exception e)
			{
				// A failed search is not kept, so the next load searches again.
				c.urls = null;
				return false;
			} finally
			{
				// Runs after the catch as well, so a failed search also shows "No covers found"
				// while this loader is current.
				if (!b && isCurrent())
				{
					StatusBar.showMessage("No covers found");
				}
			}
		}

		// An empty array is cached as "no cover", so later calls for this track skip every search.
		if (c.urls == null)
			c.urls = new String[0];

		return c.urls.length > 0;
	}

	public String[] candidatePaths()
	{
		File file = new File(track.location);
		// Images are searched next to the track's file unless one of the known artwork subfolders
		// exists.
		File map = new File(file.getParent());

		String[] names = new String[]{"Covers", "Artwork", "Scans"};
		for (int i = 0; i < names.length; i++)
		{
			File f = new File(map, names[i]);
			// The first existing subfolder in name order replaces the directory; files beside the
			// track are then not listed.
			if (f.exists() && f.isDirectory())
			{
				map = f;
				break;
			}
		}

		ImageFileFilter filter = new ImageFileFilter();
		String[] list = map.list(filter);
		// list returns null when the directory cannot be read, which is treated as no files.
		if (list == null)
			list = new String[0];

		names = new String[]{"cover", "front"};
		// Each keyword moves the first matching file to the front; "front" is handled last and
		// wins, e.g. [a.jpg, cover.jpg, front.jpg] becomes [cover.jpg, a.jpg, front.jpg], then
		// [front.jpg, a.jpg, cover.jpg].
		for (int n = 0; n < names.length; n++)
		{
			for (int i = 0; i < list.length; i++)
			{
				String L = list[i];
				if (L.toLowerCase().indexOf(names[n]) >= 0)
				{
					list[i] = list[0];
					list[0] = L;
					break;
				}
			}
		}

		// A file whose name before the last dot equals the album title, ignoring case, is moved to
		// the front ahead of both keywords.
		if (track.album.length() > 0)
		{
			for (int i = 0; i < list.length; i++)
			{
				String L = list[i];
				String a = L.substring(0, L.lastIndexOf('.')).trim();
				if (track.album.equalsIgnoreCase(a))
				{
					list[i] = list[0];
					list[0] = L;
					break;
				}
			}
		}

		if (list.length > 0)
		{
			for (int i = 0; i < list.length; i++)
			{
				// Turns the bare names into full paths inside the chosen directory.
				list[i] = map.getPath() + AppPaths.separator + list[i];
			}
			return list;
		}
		// null rather than an empty array, so hasCover goes on to the embedded source.
		return null;
	}

	public void loadCover(Track track)
	{
		Image im = null;
		CoverSet c = track.getCache();

		if (c.source == CoverSet.FOLDER) im = readFileImage(c.currentUrl());

		else if (c.source == CoverSet.EMBEDDED)
		{
			String mediaPath = c.currentUrl();
			Log.debug("cover: " + mediaPath);
			im = loadFromFile(mediaPath);
		}

		else if (c.source == CoverSet.REMOTE) im = loadFromCoverSet(c);

		deliverImage(im);
	}

	/**
	 * Synchronized on this loader; the listener is only updated while this loader is still the
	 * newest.
	 */
	private synchronized void deliverImage(Image im)
	{
		if (isCurrent())
		{
			listener.setCover(im);
		}
	}

	private Image loadFromCoverSet(CoverSet c)
	{
		StatusBar.previousState = StatusBar.STATE_LOADING_COVER;
		Image image = null;
		try
		{
			int count = c.urls.length;
			// Tries each URL at most once, advancing the CoverSet after every miss, and returns
			// the first non-empty download.
			while (count-- > 0 && isCurrent())
			{
				String coverUrl = c.currentUrl();
				if (coverUrl != null)
				{
					byte[] cover = CoverSearch.getCover(coverUrl);
					if (cover != null && cover.length > 0)
					{
						StatusBar.previousState = StatusBar.currentState;
						image = decodeImage(cover);
						return image;
					}
				}
				c.next();
				c.rotate();
			}
		} catch (Exception e)
		{
			Log.error(e);
		}

		// Reached when every URL failed, the loader was superseded or an exception occurred.
		StatusBar.showMessage("No covers found");
		return image;
	}

	private Image loadFromFile(String path)
	{
		Image image = null;
		try
		{
			MediaFileReader reader = new MediaFileReader();
			reader.readTagWithOptions(new File(path), true);
			image = decodeImage(reader.tagBytes);
		} catch (Exception e)
		{
			Log.error(e);
		}
		return image;
	}

	private Image readFileImage(String path)
	{
		Image image = null;
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		byte[] buf = new byte[32000];
		try
		{
			InputStream in = new FileInputStream(path);
			int n;
			// Reads in 32000-byte chunks with a 1 ms sleep between them so this low-priority
			// thread yields while reading.
			while ((n = in.read(buf)) > 0)
			{
				bs.write(buf, 0, n);
				sleep(1);
			}
			byte[] data = bs.toByteArray();
			in.close();
			bs.close();
			image = decodeImage(data);
		} catch (Exception e)
		{
			Log.error(e);
		}
		return image;
	}

	private synchronized Image decodeImage(byte[] data)
			throws InterruptedException
	{
		Image image = Toolkit.getDefaultToolkit().createImage(data);
		ImageSizeReader sizeReader = new ImageSizeReader();
		sizeReader.readDimensions(data);

		int limit = 800;
		int width = sizeReader.width;
		int height = sizeReader.height;

		// Scales by the longer side, e.g. 1600x1200 gives k = 2 and 800x600; images within 800 on
		// both sides keep their size.
		if (width > limit || height > limit)
		{
			double k = (double) (Math.max(width, height)) / limit;

			int w = (int) ((double) width / k);
			int h = (int) ((double) height / k);

			Log.debug("Scaling to " + w + "," + h);
			image = image.getScaledInstance(w, h, Image.SCALE_FAST);
		}

		MediaTracker media = new MediaTracker(listener);
		media.addImage(image, 0);

		int n = 1;
		// Polls every 25 ms and gives up after 100 failed checks, about 2.5 seconds, returning
		// null.
		while (!media.checkAll(true))
		{
			Log.print(".");
			sleep(25);
			n++;
			if (n > 100)
			{
				Log.debug("GIF Error");
				media.removeImage(image);
				return null;
			}
		}

		media.removeImage(image);

		sleep(25);
		Log.debug("IMAGE " + image.getWidth(null) + "," + image.getHeight(null));
		return image;
	}
}
