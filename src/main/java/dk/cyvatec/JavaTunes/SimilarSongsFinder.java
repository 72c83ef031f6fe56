/*
 * Chooses the next track for automatic play. A finder thread looks up tracks similar to a seed
 * track, shuffles them and stores them as the shared pending list. findSimilarTrack first takes
 * from that list, then falls back to random songs from SongAgent.songs whose genres are not
 * excluded in the settings. All state except the request id is static, so each new finder replaces
 * the seed and status listener that earlier ones set.
 */
package dk.cyvatec.JavaTunes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import dk.cyvatec.util.Log;
import dk.cyvatec.util.ProgressListener;
import dk.cyvatec.util.StringUtils;

class SimilarSongsFinder extends Thread {
	/**
	 * Each instance takes the next number when it is created, so only the most recently created
	 * finder equals the counter and may publish its results.
	 */
	private static volatile AtomicInteger requestCounter = new AtomicInteger();
	private int requestId = requestCounter.incrementAndGet();
	private static HashSet excludedGenres = new HashSet();
	private static volatile boolean genresLoaded = false;
	private static Object lock = new Object();
	private static ArrayList pending = null;
	private static ProgressListener statusListener;
	private static volatile Track seedTrack;
	
	public SimilarSongsFinder(ProgressListener status, Track track) {
		statusListener = status;
		seedTrack = track;
	}
	
	private boolean isCurrentRequest() {
		return requestId == requestCounter.get();
	}
	
	/**
	 * The flag is only cleared here, so the next fallback pick reads the excluded genres from the
	 * settings again.
	 */
	public static void reloadGenres() {
		genresLoaded = false;
	}
	
	private static void loadExcludedGenres() {
		if (genresLoaded) return;
		
		genresLoaded = true;
		String excluded = Settings.getProperty(Settings.exceptGenresKey);
		Log.info("loadExceptGenres: " + excluded);
		// When the setting is absent, the previous set is kept rather than cleared.
		if (excluded != null) {
			excludedGenres.clear();
			for (String excl : StringUtils.split(excluded)) {
				// Genres are stored in lower case and compared in lower case, so excluding them
				// ignores case.
				excludedGenres.add(excl.toLowerCase());
			}
		}
	}
	
	public static void clearPending() {
		synchronized (lock) {
			pending = null;
		}
	}
	
	private static void announceCount(int count) {
		if (seedTrack != null) {
			String msg = seedTrack.artist + " (" + count + ")";
			statusListener.showStatus(msg, "similar");
		}
	}	
	
	public static Track findSimilarTrack(Track notThis) {
		Track nextTrack = takePending();
		if (nextTrack != null) { return nextTrack; }
		
		int songCount = SongAgent.songs.size();
		if (songCount > 0) {
			loadExcludedGenres();
			
			// Gives up after 1000 random tries and returns null, for example when every song is
			// excluded or the only song is notThis.
			for (int loop = 0; loop < 1000; loop++) {
				int r = (int)(Math.random() * songCount);
				Track newTrack = (Track) SongAgent.songs.get(r);
				if (newTrack != notThis && hasAllowedGenre(newTrack.genres)) {
					return newTrack;
				}
			}
		}
		return null;
	}
	
	private static boolean hasAllowedGenre(
	ArrayList trackGenres
	) {
		// A track with no genres is checked as "not taged", so putting that name in the setting
		// excludes untagged tracks; a new list is used so the track's own list is left unchanged.
		if (trackGenres.size() == 0) {
			trackGenres = new ArrayList();
			trackGenres.add("not taged");
		}
		
		Iterator git = trackGenres.iterator();
		while (git.hasNext()) {
			String gname = (String) git.next();
			gname = gname.toLowerCase();
			if (excludedGenres.contains(gname)) {
				return false;
			}
		}
		
		return true;
	}
	
	public static Track takePending() {
		ArrayList matches = null;
		synchronized (lock) {
			matches = pending;
		}
		
		Track match = null;
		if (matches != null) {
			// Taken entries are set to null instead of removed, so the scan skips them. The count
			// announced is the number of entries after the taken one: with 5 entries and index 0
			// already taken, taking index 1 announces 3.
			for (int loop = 0; loop < matches.size(); loop++) {
				if (matches.get(loop) != null) {
					match = (Track) matches.get(loop);
					matches.set(loop, null);			

					announceCount(matches.size() - (loop + 1));
					break;
				}
			}
		}
		return match;
	}	
	
	@Override
	public void run() {
		ArrayList similarTracks = SimilarTracksLoader.findSimilar(seedTrack);
		Collections.shuffle(similarTracks);
		
		// Results from a finder that a newer one has replaced are thrown away.
		if (isCurrentRequest()) {
			synchronized (lock) {
				pending = similarTracks;
			}
			announceCount(similarTracks.size());
			StatusBar.showMessage("Similar songs found : " + similarTracks.size());
		}
	}
}
