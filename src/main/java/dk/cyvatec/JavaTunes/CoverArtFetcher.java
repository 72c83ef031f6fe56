/*
 * Finds candidate cover image links by fetching an image search results page and cutting out each
 * imgurl= parameter, and downloads single pictures through an in-memory cache. findCoverUrls
 * builds the query from the song's album and artist, or from its cover search text when that is
 * set, and uses fetchPicture for the raw download. getPicture checks the cache first and stores
 * only pictures it has just fetched. The cache is static, shared by all threads and guarded by one
 * lock object.
 */
package dk.cyvatec.JavaTunes;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import dk.cyvatec.JavaTunes.net.HttpFetcher;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.util.Log;

class CoverArtFetcher {

	/**
	 * Guards every read and write of pictureCache, since these static methods may be called from
	 * several threads.
	 */
	private static Object cacheLock = new Object();
	private static LruCache pictureCache = new LruCache();
	private static String charsetName = "ISO-8859-1";

	private static byte[] getCachedPicture(String url) {
		synchronized (cacheLock) {
			return (byte[]) pictureCache.get(url);
		}
	}

	private static void cachePicture(String url, byte[] picture) {
		synchronized (cacheLock) {
			// Null results and pictures of 100000 bytes or more are not kept, so a failed download
			// is tried again on the next request.
			if (picture != null && picture.length < 100000) {
				pictureCache.put(url, picture);
			}
		}
	}

	/**
	 * Reads the whole response into memory, and any exception gives null. With removeHtmlResponse
	 * set, an empty body, or one whose first byte is CR, LF or '<', is treated as a page rather
	 * than an image and also gives null.
	 */
	public static byte[] fetchPicture(String url, boolean removeHtmlResponse) {
		byte[] picture = null;
		try {
			HttpFetcher hf = new HttpFetcher();

			InputStream response = hf.open(url);
			picture = hf.readAll(response);

			if (removeHtmlResponse) {
				if (picture.length == 0) {
					Log.log("No Picture!");
					picture = null;
				} else if (picture[0] == 13 || picture[0] == 10
						|| picture[0] == 60) {
					Log.log("HTML detected. No Picture!");
					picture = null;
				}
			}
		} catch (Exception e) {
			picture = null;
		}
		return picture;
	}

	public static boolean hasSearchInfo(Song song) {
		if (song.album.length() > 0 || song.coverSearchText.length() > 0)
			return true;
		return false;
	}
	
	public static String[] findCoverUrls(Song song, boolean onlyLargest) throws UnsupportedEncodingException {
		ArrayList all = new ArrayList();
		String url = "";
		if (hasSearchInfo(song)) {

			String search = null;

			String albumName = SongStore.normalizeTitle(song.album, false);
			
			// Uses the album's artist when album info exists, else the track artist. The
			// various-artists value is replaced by an empty string, so the query quotes only an
			// empty artist.
			String artistName = SongStore.normalizeTitle((song.albumInfo != null ? song.albumInfo.artist : song.artist), false);
			if(artistName.equals(SongStore.variousArtists)) {
				artistName = "";
			}
			String directCover = SongStore.normalizeTitle(song.coverSearchText, false);
			
			search = URLEncoder.encode("filetype:jpg cover \"" + artistName
					+ "\" \"" + albumName + "\"", charsetName);
			// Non-empty cover search text replaces the artist/album query entirely. For example,
			// the text Foo gives the encoded form of: filetype:jpg cover Foo.
			if (directCover.length() > 0) {
				search = URLEncoder.encode("filetype:jpg cover " + directCover, charsetName);
			}

			byte[] picture = null;
			// onlyLargest drops the medium size from the imgsz filter and adds huge.
			if (onlyLargest) {
				url = "http://images.google.com/images?q=" + search
						+ "&svnum=10&hl=da&lr=&sa=N&imgsz=large%7Cxlarge%7Cxxlarge%7Chuge&nojs=1&gbv=1";
			} else {
				url =
						"http://images.google.com/images?q=" + search 
						+ "&svnum=10&hl=da&lr=&sa=N&imgsz=medium%7Clarge%7Cxlarge%7Cxxlarge&nojs=1&gbv=1";
			}
			
			picture = fetchPicture(url, false);
			String html = new String(picture, charsetName);
			String[] splitText = html.split("imgurl=");
			if (splitText.length > 1) {
				for (int i = 1; i < splitText.length; i++) {
					String tmp = splitText[i];
					String link = tmp.substring(0, tmp.indexOf("&"));
					link = URLDecoder.decode(link, charsetName);
					all.add(link.intern());
				}
			}
		}
		Log.log("Covers found: " + all.size());
		return (String[]) all.toArray(new String[] {});
	}

	/**
	 * Returns a picture from an url, using the cache when possible
	 */
	public static byte[] getPicture(String url) {
		
		// Only a cache miss triggers a download. The result, even null, is passed to cachePicture,
		// which drops nulls.
		byte[] picture = getCachedPicture(url);
		
		if (picture == null) {
			picture = fetchPicture(url, true);
			cachePicture(url, picture);
		}
		return picture;
	}

}
