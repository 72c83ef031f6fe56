/*
 * Background thread that walks music folders and brings SongStore in line with the files it finds.
 * scanAll resets the per-scan state and recurses through each root with scanFolder. It then runs a
 * SongStore "remove" task when removeMissing is set, and a "save" task when the store is dirty;
 * each runs on its own thread and is polled every 100 ms behind a progress dialog. scanFolder adds
 * new audio files, refreshes changed ones and counts formats and features, and reportStats pushes
 * those counters to the AppContext listener. Clearing running stops the scan and is passed on to
 * the remove task.
 */
package dk.cyvatec.library;

import dk.cyvatec.JavaTunes.AppFiles;
import dk.cyvatec.JavaTunes.Settings;
import dk.cyvatec.JavaTunes.SongStore;
import dk.cyvatec.JavaTunes.model.AudioFormat;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.ui.ProgressDialog;
import dk.cyvatec.util.AppContext;
import dk.cyvatec.util.Log;
import dk.cyvatec.util.StringUtil;

import java.io.File;
import java.util.HashSet;

public class LibraryScanner extends Thread {

	private int mp3Count = 0;
	private int flacCount = 0;
	private int wavpackCount = 0;
	private int vorbisCount = 0;
	private int aacCount = 0;
	private int alacCount = 0;

	private int karaokeCount, addedCount, scannedCount, updatedCount,
		replayGainCount, embeddedCoverCount, lyricsCount;
	private long startTime;

	/**
	 * The flag is volatile so that a stop requested from another thread is seen by the scanning
	 * loop.
	 */
	public volatile boolean running = true;
	/**
	 * These flags must be set before start; scanAll scans no folders when recursive is false, and
	 * rescanAll re-reads every file even when its timestamp is unchanged.
	 */
	public boolean recursive, removeMissing, rescanAll;

	/**
	 * Holds the normalized paths of the .cdg files seen so far; an audio file is marked as karaoke
	 * when its normalized path is found here.
	 */
	HashSet cdgPaths = new HashSet();
	private String ignorePrefix;
	SongFactory songFactory = SongFactory.getInstance();

	private AppContext listener;
	private File[] roots;


	public LibraryScanner(AppContext context, File[] roots) {
		this.listener = context;
		this.roots = roots;
		this.running = true;
	}


	@Override
	public void run() {
		startTime = System.currentTimeMillis();

		scanAll();
	}


	/**
	 * For example, 500 songs scanned in 2,000 ms give 250.0 songs per second. The listener
	 * receives the values by position, so moving a slot changes what that index means.
	 */
	private void reportStats(String path) {
		double millisElapsed = System.currentTimeMillis() - startTime;
		double songsPerSecond = scannedCount / (millisElapsed / 1000.0);

		String[] values = new String[16];
		values[0] = alacCount +"";
		values[1] = aacCount +"";
		values[2] = mp3Count +"";
		values[3] = flacCount +"";
		values[4] = wavpackCount +"";
		values[5] = vorbisCount +"";
		values[6] = songFactory.errorCount +"";
		values[7] = path;
		values[8] = addedCount +"";
		values[9] = updatedCount +"";
		values[10] = embeddedCoverCount +"";
		values[11] = scannedCount +"";
		values[12] = songsPerSecond +"";
		values[13] = karaokeCount +"";
		values[14] = replayGainCount +"";
		values[15] = lyricsCount +"";

		listener.process(values, null);
	}


	public void scanAll() {
		cdgPaths.clear();
		// Clearing the played flags lets scanFolder use them as markers for songs already seen in
		// this scan.
		SongStore.clearPlayedFlags();
		ignorePrefix = Settings.getNonEmptySetting(Settings.fileExceptFilterStartsWithKey);

		if (recursive) {
			for (int i = 0; i < roots.length; i++) {
				scanFolder(roots[i]);
				if (!running) break;
			}
		}
		// The stats are reported even when nothing was scanned or the scan was stopped, so the
		// listener always gets the final counts.
		reportStats("-");

		ProgressDialog progress = new ProgressDialog("Searching deleted songs...", true);
		progress.setVisible(true);

		// The remove task is given the current running value every 100 ms, so a stop request
		// reaches it too; saving waits until it has finished.
		if (removeMissing && running) {
			SongStore songStore = new SongStore();
			songStore.setPriority(Thread.MIN_PRIORITY);
			songStore.progressListener = progress;
			songStore.task = "remove";
			songStore.start();
			while (!songStore.finished) {
				songStore.running = this.running;
				AppFiles.sleep(100);
				}
		}

		// Saving is not skipped after a stop, so changes made before the stop are still written
		// when the store is dirty.
		if (SongStore.dirty) {
			SongStore songStore = new SongStore();
			songStore.setPriority(Thread.MIN_PRIORITY);
			songStore.progressListener = progress;
			progress.setMessage("Saving songs...");
			progress.setProgress(new Integer(0), null);
			songStore.task = "save";
			songStore.start();
			while (!songStore.finished) {
				AppFiles.sleep(100);
				}
		}

		progress.dispose();
		// The final message carries the removed count as text, tagged "end", and is sent after the
		// dialog is disposed.
		listener.process(SongStore.removedCount +"", "end");
	}


	public void scanFolder(File dir) {
		// An exception anywhere in a folder is logged and abandons the rest of that folder, while
		// the caller carries on with its next entry.
		try {
			// Recurse directories
			reportStats(dir.getPath());
			int i, count;
			boolean hasCdgFiles = false;

			// Store all cdgPaths:
			java.io.File[] files = dir.listFiles();
			// listFiles returns null for a folder that cannot be listed, which ends this folder
			// quietly.
			if (files == null) return;
			count = files.length;
			
			for (i=0; i<count; i++) {
				String fileName = files[i].getPath();
				if (StringUtil.endsWithIgnoreCase(fileName, ".cdg")) {
					String javaCdgPath = AppFiles.normalizePath(fileName);
					cdgPaths.add(javaCdgPath);
					files[i] = null;
					hasCdgFiles = true;
				}
			}
			
			for (i=0; i<count; i++) {
				// running is checked for each entry, so a stop takes effect partway through a
				// folder and unwinds through the recursion.
				if (!running) return;
				if (files[i] != null) {
					java.io.File f = files[i];
					if (!f.isHidden()) {
						if (f.isDirectory()) {
							scanFolder(f);
						} else {
							String path = f.getPath();
							// Files whose names start with the configured prefix are skipped; a
							// null prefix turns the filter off.
							if (ignorePrefix == null || !f.getName().startsWith(ignorePrefix)) {
								if (AudioFormat.isAudioFile(path)) {
									// Song-file
									Song song = SongStore.findSong(path);
									// played stops a song reached twice in one scan from being read
									// or counted again.
									long fileTimeStamp = f.lastModified();

									if (song != null) {
										if (song.played) continue;
										song.played = true;
									}

									// A file is re-read when it is new, when it is newer on disk
									// than the stored timestamp, or when rescanAll is set;
									// otherwise the stored song is only counted.
									if (song == null || song.lastModified < fileTimeStamp || rescanAll) {
										boolean wasInStore = song != null;
										Song oldSong = song;
										song = songFactory.create(f);
										if (hasCdgFiles && cdgPaths.contains(AppFiles.normalizePath(path))) {
											song.karaoke = true;
										}
										
										if (!wasInStore) {
											// Just added:
											song.lastModified = fileTimeStamp;
											SongStore.addSong(song);
											addedCount++;
										} else {
											// Updated:
											oldSong.lastModified = fileTimeStamp;
											// The existing Song is kept and updated in place, and
											// reorderSong and the update count apply only when the
											// fresh read differs from it.
											if (!oldSong.hasSameData(song)) {
												// Copy the new data into the existing song:
												oldSong.copyFrom(song);
												SongStore.reorderSong(oldSong);
												updatedCount++;
											}
										}
									}

									// These counters run for every audio file reached, whether or
									// not it was re-read, so they cover everything seen in this
									// scan.
									if (song.hasReplayGain()) replayGainCount++;
									if (song.hasEmbeddedCover) embeddedCoverCount++;
									if (song.lyrics.length() > 0) lyricsCount++;

									AudioFormat format = song.getFormat();
									if (format == AudioFormat.mp3) {
										mp3Count++;
									} else if (format == AudioFormat.vorbis) {
										vorbisCount++;
									} else if (format == AudioFormat.aac) {
										aacCount++;
									} else if (format == AudioFormat.alac) {
										alacCount++;
									} else if (format == AudioFormat.flac) {
										flacCount++;
									} else if (format == AudioFormat.wavpack) {
										wavpackCount++;
									}

                                    if (song.karaoke) karaokeCount++;
                                    scannedCount++;
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e) { Log.logException(e); }
	}
}
