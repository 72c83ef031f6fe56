/*
 * Fetches artist and tag XML feeds from a web service and maps them onto songs already in
 * SongStore, caching each feed as a file. Every lookup goes through loadXml, which reads the cache
 * first and downloads on a miss, saving non-empty downloads. A cached feed that fails to parse is
 * deleted so the next lookup fetches it again. As a thread, run picks one job from its flags: a
 * greatest-hits album, songs by similar artists, or an artist's top tracks with play counts.
 * maxPlayCount and lastResult are static and shared between runs.
 */
package dk.cyvatec.JavaTunes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import dk.cyvatec.JavaTunes.model.Album;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.net.HttpFetcher;
import dk.cyvatec.JavaTunes.net.XmlParser;
import dk.cyvatec.JavaTunes.ui.StatusBar;
import dk.cyvatec.util.Log;
import dk.cyvatec.util.StringUtil;

public class SimilarTracksLoader extends Thread {
	/**
	 * Highest play count seen while loading top tracks with counts; raised by loadTopTracks and
	 * reset to 0 by run.
	 */
	public static double maxPlayCount = 0;
	private static String topTracksByTagDir = "topTracksByTag";
	private static String topTracksDir = "toptracks";
	private static String similarDir = "similar";
	private static boolean dirsCreated = false;

	public String artistName;
	public boolean greatestHits = false;
	public boolean similarRequest = false;
	/**
	 * Songs whose playCount the last top-tracks run set, kept so the next run can clear them.
	 */
	private static ArrayList lastResult;
	private static int maxSimilarArtists = 200;
	private static int maxTracksPerArtist = 5;

	private static void resetPlayCounts() {
		ArrayList lr = lastResult;
		lastResult = null;
		if (lr != null) {
			for(int i=0; i < lr.size(); i++)
				((Song)lr.get(i)).playCount = 0;
		}
	}
	/**
	 * dirsCreated is set even when creating a directory fails, so the attempt is made once per
	 * process.
	 */
	private static void ensureCacheDirs() {
		if(dirsCreated)
			return;
		try {
			new File(AppFiles.cacheDir,topTracksDir).mkdirs(); 
			new File(AppFiles.cacheDir,similarDir).mkdirs(); 
			new File(AppFiles.cacheDir,topTracksByTagDir).mkdirs();
		} catch (Exception ex){
			Log.log("ex:" + ex);
		}
		dirsCreated = true;
	}
	/**
	 * Slashes and backslashes become underscores so a name cannot reach into subdirectories, e.g.
	 * "AC/DC" is cached as "AC_DC.xml".
	 */
	private static String sanitizeName(String name) {
		return StringUtil.replaceAll(StringUtil.replaceAll(name,"\\","_"),"/","_");
	}
	private static void deleteCached(String name,String dir) {
		String key=sanitizeName(name);
		File cd = new File(AppFiles.cacheDir,dir);
		File f = new File(cd, key +".xml");
		Log.log("deleting: " + f.getName());
		f.delete();
	}
	/**
	 * This function returns the cache file corresponding to the name/dir
	 */
	private static File cacheFile(String name,String dir){
		ensureCacheDirs();
		String key=sanitizeName(name);
		File cd = new File(AppFiles.cacheDir,dir);
		return new File(cd, key +".xml");
	}
	private static byte[] readCache(String name,String dir) {
		File f = cacheFile(name,dir);
		HttpFetcher fr = new HttpFetcher();
		return fr.readFile(f);
	}
	/**
	 * Only artist feeds get a normalized name; tag names are used as given. Ampersands become
	 * "and", slashes are removed, and the result is trimmed and URL-encoded, e.g. "a/b & c" gives
	 * "ab and c" and then "ab+and+c". The cache file keeps the original name, so later lookups
	 * with the same name find it. data stays null if the fetch throws.
	 */
	private static byte[] downloadXml(String name, String dir) {
		byte[] data=null;
		try {
			String normName = name;
			if(dir.equals(topTracksDir) || dir.equals(similarDir))
				normName = SongStore.normalizeTitle(name, false);
			String queryName = URLEncoder.encode(normName.replaceAll("&","and").replaceAll("/","").trim(),
					Settings.utf8Charset);
			String url = "http://ws.audioscrobbler.com/1.0/artist/"
				+ queryName + "/" + dir + ".xml";
			if(dir.equals(topTracksByTagDir))
				url = "http://ws.audioscrobbler.com/1.0/tag/" + queryName + "/toptracks.xml";
			StatusBar.state = StatusBar.LOADING_LASTFM;
			HttpFetcher fr = new HttpFetcher(20);
			data = fr.readAll(fr.open(url));
			if(data.length > 0) {
				File f = cacheFile(name,dir);
				try (FileOutputStream out = new FileOutputStream(f)) {
					out.write(data);
				}
			}
			StatusBar.state = StatusBar.IDLE;
		} catch (FileNotFoundException ex) {
			Log.logException(ex);
			StatusBar.setMessage("Last.fm 404");
		} catch (SocketTimeoutException ex) {
			Log.logException(ex);
			StatusBar.state = StatusBar.NO_INTERNET;
		} catch (Exception ex) {
			Log.logException(ex);
			StatusBar.setMessage("Unknown Error");
		}
		return data;
	}
	private static byte[] loadXml(String name, String dir) {
		byte[] data = readCache(name,dir);
		if(data==null)
			data = downloadXml(name,dir);
		return data;
	}
	private static String loadXmlText(String name, String dir) {
		byte[] b = loadXml(name, dir);
		try {
			if(b == null)
				return null;
			else
				return new String(b,Settings.utf8Charset);
		} catch (Exception ex) {
			Log.logException(ex);
			return null;
		}
	}
	public static ArrayList loadTopTracksByTag(String tag) {
		ArrayList result = new ArrayList();
		try {
			Log.log("tag:" + tag);
			String xml = loadXmlText(tag,topTracksByTagDir);
			if(xml != null)	{
				StatusBar.state = StatusBar.SEARCHING_LOCAL;
				ArtistTrackCollector tc = new ArtistTrackCollector();
				XmlParser.parse(tc, new StringReader(xml));
				// The collector fills artists and tracks as parallel lists, so index i pairs an
				// artist with a track; pairs with no stored song are skipped.
				for(int i=0; i < tc.artists.size(); i++) {
					Song mt = SongStore.findSongByArtistTitle(
							(String)tc.artists.get(i),
							(String)tc.tracks.get(i),
							null);
					if(mt != null)
						result.add(mt);
				}
				StatusBar.setMessage("Songs found : " + result.size());
			} else {
				Log.log("Nothing found");
			}
		} catch (Exception ex) {
			Log.logException(ex);
		}
		return result;
	}
	@Override
	public void run(){
		if(greatestHits) {
			ArrayList songs = loadTopTracks(artistName,false);
			int gHitSize = Settings.getIntSetting(Settings.maxSongsInGreatestHitsAlbumKey);
			int maxSize = songs.size();
			// The album holds at most the configured number of songs and needs at least three:
			// with 10 top tracks and a setting of 8 it gets 8, and with 2 found no album is made.
			if(maxSize > gHitSize)
				maxSize = gHitSize;
			if(maxSize >= 3) {
			  Song t = (Song) songs.get(0);
			  Album album = new Album(t);
			  album.title = artistName + " Greatest Hits";
			  for(int i=0; i< maxSize; i++) {
				  album.addSong((Song) songs.get(i));
			  }
			  album.finish();
			  StatusBar.setMessage("Album created");
			  MainWindow.addAlbum(album);
			} else {
			  StatusBar.setMessage("Too few songs to create a greatest hits album");
			}
		} else if(similarRequest) {
			String xml = loadXmlText(artistName,similarDir);
			ArrayList artists = parseSimilarArtists(xml,artistName);
			MainWindow.showSimilarTracks(artists,artistName);
		} else {
			// Counts from the previous run are cleared first, because those songs are shared store
			// objects.
			maxPlayCount = 0;
			resetPlayCounts();
			ArrayList topTracks = loadTopTracks(artistName,true);
			lastResult = topTracks;
			MainWindow.showTopTracks(topTracks,artistName);
		}
	}
	public static ArrayList loadTopTracks(String name,boolean includePlayCount) {
		ArrayList result = new ArrayList();
		try {
			String xml = loadXmlText(name,topTracksDir);
			if(xml == null) {
				Log.log("Nothing found");
				return result;
			}
			StatusBar.state = StatusBar.SEARCHING_LOCAL;
			TopTracksParser tc = new TopTracksParser();
			try {
				XmlParser.parse(tc, new StringReader(xml));
			} catch (Exception ex) {
				Log.logException(ex);
				//invalid xml in file, so delete
				deleteCached(name,topTracksDir);
				return result;
			}
			for(int i=0; i < tc.titles.size(); i++) {
				Song mt = SongStore.findSongByArtistTitle(
						name,
						(String)tc.titles.get(i),
						null);
				// contains stops a song from being added twice when two titles map to the same
				// stored song; playCounts is parallel to titles.
				if(mt != null && !result.contains(mt)) {
					result.add(mt);
					if(includePlayCount) {
						int pc = ((Integer)tc.playCounts.get(i)).intValue();
						if(pc > maxPlayCount)
							maxPlayCount=pc;
						mt.playCount = pc;
					}
				}
			}
			return result;
		} catch (Exception ex) {
			deleteCached(name,topTracksDir);
			Log.logException(ex);
			return result;
		}
	}
	public static ArrayList loadSimilarTracks(Song t) {
		String xml = loadXmlText(t.artist,similarDir);
		StatusBar.state = StatusBar.SEARCHING_LOCAL;
		ArrayList result = collectSimilarSongs(xml,t);
		StatusBar.setMessage("");
		return result;
	}
	private static ArrayList parseSimilarArtists(String xml, String name) {
		ArrayList result = new ArrayList();
		if(xml != null) {
			NameTagCollector nc = new NameTagCollector();
			try {
				XmlParser.parse(nc, new StringReader(xml));
			} catch (Exception ex) {
				Log.logException(ex);
				deleteCached(name,similarDir);
			}
			// Names collected before a parse error are still used, and every song of each similar
			// artist is returned with no cap.
			Iterator i = nc.names.iterator();
			while(i.hasNext()) {
				String artistName = (String)i.next();
				ArrayList tmp = SongStore.findByArtist(artistName);
				result.addAll(tmp);
			}
			return result;
		} else
			return result;
	}
	private static ArrayList collectSimilarSongs(String xml, Song t) {
		ArrayList result = new ArrayList();
		if(xml != null) {
			NameTagCollector nc = new NameTagCollector();
			try {
				XmlParser.parse(nc, new StringReader(xml));
			} catch (Exception ex) {
				Log.logException(ex);
				deleteCached(t.artist,similarDir);
			}
			// The seed song's own artist is appended only when similar artists were found, and the
			// cap applies after appending: with 250 names the list holds 251, only the first 200
			// are read, and the seed artist is left out.
			ArrayList artistNames = nc.names;
			if(artistNames.size() > 0)
				artistNames.add(t.artist);
			int maxSize = artistNames.size();
			if(maxSize > maxSimilarArtists)
				maxSize=maxSimilarArtists;
			// h is cleared for each artist, so duplicate paths are skipped only within one
			// artist's songs.
			Hashtable h = new Hashtable();
			for(int i=0; i< maxSize; i++) {
				h.clear();
				ArrayList list = SongStore.findByArtist((String)artistNames.get(i));
				int taken = 0;
				for(int j=0; j< list.size(); j++) {
					if(taken >= maxTracksPerArtist)
						break;
					Song t2 = (Song) list.get(j);
					// The seed song is excluded by reference, and each artist contributes at most
					// maxTracksPerArtist songs.
					if(t2 != t && !h.containsKey(t2.path)) {
						h.put(t2.path,"");
						result.add(t2);
						taken++;
					}
				}
				try {
					sleep(2);
				} catch (Exception ex){}
			}
			return result;
		} else
			return result;
	}
}
