/*
 * Collects Song objects from a path that is a single audio file, a URL or a playlist, and appends
 * them to the public tracks list, which keeps growing across calls to load. Each path goes through
 * addPath. That method reuses a song already in SongStore, wraps a URL in a bare Song, or builds a
 * new song from the file; every new song is marked as outside the library. Playlists are opened
 * with openStream and expanded by readPlaylist, which sends each listed path back through addPath.
 */
package dk.cyvatec.JavaTunes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import dk.cyvatec.JavaTunes.model.AudioFormat;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.net.FetchException;
import dk.cyvatec.JavaTunes.net.HttpFetcher;
import dk.cyvatec.library.PlaylistParser;
import dk.cyvatec.library.SongFactory;
import dk.cyvatec.util.Log;

public class LocalTrackReader {
        public ArrayList tracks = new ArrayList();
        /**
         * Read once when the reader is built, so a later change to the setting only affects
         * readers created afterwards.
         */
        boolean updateExisting =
            Settings.getBooleanSetting(Settings.reReadTagsOnDragAndDropKey);
        /**
         * A path that matches nothing is silently dropped: a null from SongFactory adds no entry.
         */
        void addPath(String p) {
                Song t = SongStore.findSong(p);
                if(t != null) {
                        refreshTrack(t,p);
                        tracks.add(t);
                } else if(Song.isUrl(p)) {
                        // A URL gets a minimal song whose key and path are both the URL; no tags
                        // are read.
                        t = new Song();
                        t.inLibrary = false;
                        t.key = p;
                        t.path = p;
                        tracks.add(t);
                } else {
                        File f = new File(p);
                        t = SongFactory.getInstance().create(f);
                        if (t != null) {
                                t.inLibrary = false;
                                tracks.add(t);
                        }
                }
        }
        void refreshTrack(Song t,String path) {
                File f = new File(path);
                // A song whose file is gone or cannot be read keeps its stored tags. Tags are copied
                // and the song reordered only when the fresh read differs.
                if (updateExisting && f.exists()) {
                        Song nt = SongFactory.getInstance().create(f);
                        if (nt == null)
                                return;
                        // The file date is set on the fresh song before the comparison and copy,
                        // so both see the current value.
                        nt.fileDate = nt.readFileDate();
                        if (!t.hasSameData(nt)) {
                                Log.log("Updating: " + t.path);
                                t.copyFrom(nt);
                                SongStore.reorderSong(t);
                        }
                }
        }
        /**
         * The caller owns the returned stream and must close it; load does this with
         * try-with-resources.
         */
        InputStream openStream(String path) throws FetchException,IOException {
                InputStream is = null;
                if(Song.isUrl(path))
                        is  = new HttpFetcher().open(path);
                else
                       is = new FileInputStream(new File(path));
                return is;
        }
        /**
         * Listed paths are resolved against the playlist's base directory and go through addPath
         * first, so matching store songs are reused. Songs the parser built itself are appended
         * afterwards, only marked as outside the library.
         */
        private void readPlaylist(String path,PlaylistParser parser, InputStream is) throws IOException {
            parser.parse(AppFiles.baseDir(path),is);
            Iterator i = parser.paths.iterator();
                while(i.hasNext()) {
                    String t = (String)i.next();
                    addPath(t);
            }
            Iterator j = parser.songs.iterator();
            while(j.hasNext()) {
                    Song t = (Song)j.next();
                    t.inLibrary = false;
                    tracks.add(t);
            }

        }
        /**
         * Returns the total size of tracks, including songs from earlier calls. A URL that is
         * neither audio nor a playlist is still added, but 0 is returned, as it is after any
         * logged failure.
         */
        public int load(String path) {
                try {
                        Log.log("reading: " + path);
                        if(AudioFormat.isAudioFile(path)) {
                                addPath(path);
                                return tracks.size();
                        } else {
                            PlaylistParser r = PlaylistParser.forPath(path);
                            if(r != null) {
                                    try (InputStream in = openStream(path)) {
                                            readPlaylist(path,r,in);
                                    }
                                        return tracks.size();
                            }
                        }
                        if(Song.isUrl(path))
                            addPath(path);
                } catch (Exception ex) {
                        Log.logException(ex);
                }
                return 0;
        }
}
