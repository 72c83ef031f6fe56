/*
 * Finds cover image URLs by querying a remote image search and scraping the result page, and
 * downloads cover bytes through an in-memory cache shared by all callers. searchCoverUrls builds a
 * query from the track's artist and album, or from its lyrics field when that is not empty, and
 * cuts each image URL out of the response. getCover reads the cache first and otherwise fetches
 * with validation. All cache access goes through one static lock, since loader threads call in
 * concurrently.
 */
package dk.cyvatec.JavaTunes;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import dk.cyvatec.util.Log;

class CoverSearch
{
	private static Object lock = new Object();
	private static LruCache cache = new LruCache();
	private static String charset = "ISO-8859-1";
	
	private static byte[] readCache(String key)
	{
		synchronized (lock)
		{
			return (byte[]) cache.get(key);
		}
	}
	
	private static void writeCache(String key, byte[] data)
	{
		synchronized (lock)
		{
			// Only non-null downloads under 100000 bytes are kept, so failed or large covers are
			// fetched again on each request.
			if (data != null && data.length < 100000)
			{
				cache.put(key, data);
			}
			Log.debug("RemoteCoverLoader Cache: "+cache.size());
		}
	}
	
	public static byte[] fetchBytes(String path, boolean validate)
	{
		byte[] data = null;
				
		try
		{
			HttpFetcher fetcher = new HttpFetcher();
			data = fetcher.read(fetcher.open(path));
			
			// With validation, an empty body or one starting with CR, LF or '<' counts as HTML
			// rather than an image and yields null.
			if (validate)
			{
				if (data.length == 0)
				{
					Log.debug("No Picture!");
					data = null;
				}
				else if (data[0] == 13 || data[0] == 10 || data[0] == '<')
				{
					Log.debug("HTML detected. No Picture!");
					data = null;
				}
			}
		} catch (Exception e)
		{
			// Any exception during the fetch is reported as null.
			data = null;
		}
		return data;
	}

	public static boolean hasSearchTerms(Track track)
	{
		return track.album.length() > 0 || track.lyrics.length() > 0;
	}
		
	public static String[] searchCoverUrls(Track track, boolean preferLarge) throws UnsupportedEncodingException
	{
		ArrayList list = new ArrayList();
		if (hasSearchTerms(track))
		{
			String album = SongAgent.normalizeTitle(track.album, false);
			String artist = SongAgent.normalizeTitle(track.parent != null ? track.parent.artist : track.artist, false);
			// The various-artists placeholder is removed so it does not narrow the query.
			if (artist.equals(SongAgent.variousArtists))
			{
				artist = "";
			}
			String lyrics = SongAgent.normalizeTitle(track.lyrics, false);
			String query = URLEncoder.encode("filetype:jpg cover \"" + artist + "\" \"" + album + "\"", charset);
			// A non-empty lyrics text replaces the artist and album query entirely.
			if (lyrics.length() > 0)
			{
				query = URLEncoder.encode("filetype:jpg cover "+lyrics+"", charset);
			}
			
			String url = null;

			if (preferLarge)
			{
				url = "http://images.google.dk/images?q=" + query + "&svnum=10&hl=da&lr=&sa=N&imgsz=large%7Cxlarge%7Cxxlarge%7Chuge&nojs=1&gbv=1";
			}
			else
			{
				url = "http://images.google.dk/images?q=" + query + "&svnum=10&hl=da&lr=&sa=N&imgsz=medium%7Clarge%7Cxlarge%7Cxxlarge&nojs=1&gbv=1";
			}

			byte[] data = fetchBytes(url, false);
			String[] res = new String(data, charset).split("imgurl=");
			if (res.length > 1)
			{
				for (int i = 1; i < res.length; i++)
				{
					String s = res[i];
					// Each piece after the first starts with an encoded image URL ending at the
					// next '&'; e.g. "a%2Fb.jpg&x" gives "a/b.jpg" after decoding.
					String result = s.substring(0, s.indexOf("&"));
					result = URLDecoder.decode(result, charset).intern();
					list.add(result);
				}
			}
		}
		Log.debug("Covers found: " + list.size());
		return (String[]) list.toArray(new String[0]);
	}

	public static byte[] getCover(String targetUrl)
	{
		byte[] result = readCache(targetUrl);
		
		if (result == null)
		{
			result = fetchBytes(targetUrl, true);
			writeCache(targetUrl, result);
		}
		
		return result;
	}

}
