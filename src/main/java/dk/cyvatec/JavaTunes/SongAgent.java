/*
 * Keeps the song library in shared static lists and moves it to and from a line-per-tag XML file.
 * A thread instance runs one job chosen by mode (load, save or remove missing files), reports
 * percentages to an optional listener, and sets done when finished. Loading files each track into
 * songs, excludedSongs or podcasts and into the path map, and streams regular songs through
 * addToAlbum, which groups consecutive matching tracks into albums. Tracks left over are then
 * grouped by folder and album name into Various Artists albums. The static helpers add, remove,
 * look up and search tracks in the same lists, which the shown code does not lock.
 */
package dk.cyvatec.JavaTunes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JOptionPane;

import dk.cyvatec.util.Log;
import dk.cyvatec.util.ProgressListener;
import dk.cyvatec.util.StringUtils;

/**
 * Agent for managing songs
 */

public class SongAgent extends Thread {

    /**
     * Artist name given to every album built by addVariousAlbums.
     */
    public static String variousArtists = "Various Artists";

    /**
     * Optional; while it is null no progress is reported.
     */
    public ProgressListener progressListener = null;
    public int progress;
    /**
     * A threshold rather than the last value: a report fires once progress rises above it, and it
     * is then moved 5 above the reported value.
     */
    private int lastReportedProgress;

    /**
     * Keyed by track location and shared by songs, excluded songs and podcasts; getSong lowercases
     * non-URL keys when AppData.ignoreCase is set.
     */
    public static HashMap songsByPath = new HashMap(4096); // -> Track
    /**
     * addSong keeps this list ordered by binary-search insertion, and findSong and
     * firstIndexOfArtist rely on one artist's tracks lying next to each other.
     */
    public static ArrayList songs = new ArrayList(4096);
    /**
     * Also holds excluded tracks; addVariousAlbums re-sorts it with AlbumComparator before
     * grouping.
     */
    private static ArrayList allSongs = new ArrayList(4096);    // For Various Artists
    public static ArrayList albums = new ArrayList(256);    // -> Album
    /**
     * Tracks flagged exactMatch by a ka tag; they are kept out of songs and albums.
     */
    public static ArrayList excludedSongs = new ArrayList(256);
    /**
     * FlaggedTrack items read from rss blocks.
     */
    public static ArrayList podcasts = new ArrayList(32);
    private static HashSet years = new HashSet(64);    // -> Integer
    private static HashSet genres = new HashSet(64);    // -> String
    /**
     * Set by removeMissingFiles to the number of tracks it dropped.
     */
    public static int removedCount = 0;

    /**
     * Chooses the job run() performs; any other value runs nothing but still reports 100 and sets
     * done.
     */
    public String mode = "load";
    /**
     * Set by addSong, removeSong and removeMissingFiles; cleared only after save has written the
     * file.
     */
    public static boolean dirty = false;
    /**
     * Volatile so a thread polling for completion sees the change.
     */
    public volatile boolean done = false;
    /**
     * Clearing it from another thread stops removeMissingFiles before the next track.
     */
    public volatile boolean running = true;
    /**
     * The group still open while tracks stream through addToAlbum; it lives across calls, so each
     * stream must end with addToAlbum(null).
     */
    private static AlbumGroup currentAlbum;

    @Override
    public void run() {
        // Progress fields are reset so a reused instance starts its reports from zero.
        progress = 0;
        lastReportedProgress = 0;
        done = false;
        if (mode.equals("load")) {
            load();
        } else if (mode.equals("save")) {
            save();
        } else if (mode.equals("remove")) {
            removeMissingFiles();
        }
        // Set progress to 100
        if (progressListener != null)
            progressListener.onProgress(new Integer(100), null);
        // Set only after the final 100 report has been sent.
        done = true;
    }

    /**
     * Rebuilds the filters from songs only; load also collects years and genres from excluded
     * tracks, so the two can differ. A year of 0 is skipped.
     */
    public static void collectYearsAndGenres() {
        years.clear();
        genres.clear();
        for(Track t:(ArrayList<Track>)SongAgent.songs) {
            // A year of 0 means no year, as in load.
            if (t.year > 0) years.add(t.year);
            for(String g:t.genres) genres.add(g);
        }
    }

    /**
     * Regroups songs from scratch: parent links are cleared so addVariousAlbums can see which
     * tracks are unclaimed, then tracks stream through addToAlbum, the last group is flushed,
     * leftovers become Various Artists albums, and the list is sorted.
     */
    public static void rebuildAlbums()
    {
        long sTime = System.currentTimeMillis();
        allSongs.clear();
        albums.clear();
        for (Track t :(ArrayList<Track>)songs)
        {
            t.parent = null;    // Mark as not belonging to an album
            allSongs.add(t);
            addToAlbum(t);
        }
        // Without this flush the final group would stay in currentAlbum and never reach albums.
        addToAlbum(null);
        addVariousAlbums();
        // Sorted last so the Various Artists albums added above also end up in order.
        Collections.sort(albums);
        Log.timing("RebuildAlbumsTime",sTime);
    }

    // Adds the track to the current album; null flushes the pending album
    private static void addToAlbum(Track t)
    {
        // Tracks lacking album or artist are skipped without closing currentAlbum, so a group can
        // continue past them.
        if (t!=null && (t.album.length() == 0 || t.artist.length() == 0))
            return;

        if (currentAlbum != null)
        {
            if (currentAlbum.matchesTrack(t))
                currentAlbum.addTrack(t);
            else
            {
                // Groups that fail isComplete are discarded here instead of being added to albums.
                if (currentAlbum.isComplete())
                {
                    // The flag is false here and true only in addVariousAlbums.
                    currentAlbum.prepare(false);
                    albums.add(currentAlbum);
                }
                if (t!=null)
                {
                    currentAlbum = new AlbumGroup(t);
                    currentAlbum.addTrack(t);
                }
                else
                    currentAlbum = null;    // Flushed: the next track starts a new group
            }
        }
        else if (t!=null)
        {
            currentAlbum = new AlbumGroup(t);
            currentAlbum.addTrack(t);
        }
    }

    public static Integer[] getYears()
    {
        // Sorted newest first by DescendingIntComparator.
        Integer[] r = (Integer[])years.toArray(new Integer[0]);
        Arrays.sort(r,new DescendingIntComparator());
        return r;
    }

    public static String[] getGenres()
    {
        // Natural String order, so uppercase names sort before lowercase ones.
        String[] r = (String[])genres.toArray(new String[0]);
        Arrays.sort(r);
        return r;
    }


    // Persistence and loading methods -----------------

    public void load() {
        // Declared outside the try so finally can close it even after an early return.
        LineReader br = null;

        try {
            long sTime = System.currentTimeMillis();

            br = new LineReader();
            // With no songs file, an old-layout data folder makes the app warn and exit; otherwise
            // load returns with an empty library.
            if (!br.open(AppData.songsFile, Settings.charsetUtf8)) {
                // Data still in the old folder
                if (AppData.fileExists(AppData.dataFolderPrefix + "songs.xml")) {
                    JOptionPane.showMessageDialog(null,
                            "Before running JavaTunes 4.x you should rename your 'data' folder to 'javatunes.data'"+
                                "\n\nJavaTunes will now exit.",
                            "Warning", JOptionPane.ERROR_MESSAGE);
                    System.exit(0);
                }
                return;
            }
            // Denominator for progress, compared against br.bytesRead.
            int filelen = br.totalLength;

            String s;
            Track currentSong = null;
            FlaggedTrack currentRssSong = null;
            final String ITUNES_DEFAULT_TAG = "<rss.itunes.subtitle>";
            final String ITUNES_ALT_TAG = "<rss>";

            // Skip header and check for format version 1.4
            // <?xml version="1.0" encoding="UTF-8"?>
            br.readLine();        // Skip
            s = br.readLine();  // Read version line
            // Only this exact second line counts as 1.4; older files get songs sorted after
            // loading.
            boolean v14 = s.equals("<items version=\"1.4\">");
            Log.debug("v14:" + v14);

            while ((s = br.readLine()) != null) {
                if (s.startsWith("<so>")) {
                    // Song object
                    currentSong = new Track();

                } else if (s.startsWith(ITUNES_ALT_TAG)) {
                    // Rss object
                    currentRssSong = new FlaggedTrack();
                    // The podcast is also held as currentSong so the shared tag branches below
                    // fill its fields.
                    currentSong = currentRssSong;

                } else if (s.startsWith("</so>")) {
                    // End of song, add to collection
                    songsByPath.put(currentSong.location, currentSong);
                    // Years and genres are collected only at so ends, so podcasts never add to the
                    // filters.
                    if (currentSong.year > 0) years.add(currentSong.year);
                    for(String g:currentSong.genres) genres.add(g);

                    // Relies on any ka line having appeared before the closing so tag.
                    if (!currentSong.exactMatch) {
                        songs.add(currentSong);
                        // Tracks reach addToAlbum in file order, so an album is grouped only if
                        // its tracks are listed together.
                        addToAlbum(currentSong);                        
                    } else {
                        excludedSongs.add(currentSong);
                    }

                    // Excluded tracks go in too, but addVariousAlbums skips them.
                    allSongs.add(currentSong);

                    // Check if progress changed
                    progress = (int) ((double) br.bytesRead / (double) filelen * 100);
                    if (lastReportedProgress < progress) // Only report about every 5 percent
                    {
                        // Example: reporting 25 moves the threshold to 30, so the next report
                        // comes at 31, not 30.
                        lastReportedProgress = progress + 5;
                        if (progressListener != null)
                            progressListener.onProgress(new Integer(progress), null);
                    }

                } else if (s.startsWith("</rss>")) {
                    // End of rss object, add to collection
                    songsByPath.put(currentSong.location, currentSong);
                    // Podcasts bypass years, genres, allSongs and album grouping.
                    podcasts.add(currentSong);


                } else if (s.startsWith("<fi>")) {
                    // File location, may be relative to the music folder
                    currentSong.location = parseTextTag(s);
                    // A leading dot marks a path saved relative to the music folder; the first two
                    // characters are dropped. Example: musicFolder "/music/" and "./Rock/a.mp3"
                    // give "/music/Rock/a.mp3".
                    if (currentSong.location.startsWith("."))
                        currentSong.location = AppData.musicFolder
                                + currentSong.location.substring(2);

                } else if (s.startsWith("<ti>")) {
                    // Title
                    currentSong.title = parseTextTag(s);

                } else if (s.startsWith("<ar>")) {
                    // Artist, stored interned
                    currentSong.addArtist(parseTextTag(s).intern());

                } else if (s.startsWith("<al>")) {
                    // Album
                    currentSong.album = parseTextTag(s).intern();

                } else if (s.startsWith("<ge>")) {
                    // Genre
                    currentSong.addGenre(parseTextTag(s).intern());

                } else if (s.startsWith("<ye>")) {
                    // Year
                    currentSong.year = parseIntTag(s);

                } else if (s.startsWith("<tn>")) {
                    // Track number
                    currentSong.rank = parseIntTag(s);

                } else if (s.startsWith("<dn>")) {
                    currentSong.count = parseIntTag(s);

                } else if (s.startsWith("<ec>")) {
                    // Only the tag's presence matters; its value is ignored.
                    currentSong.loaded = true;

                } else if (s.startsWith("<ka>")) {
                    // Presence-only flag; decides below which list the track joins.
                    currentSong.exactMatch = true;

                } else if (s.startsWith("<lm>")) {
                    // Last modification
                    currentSong.lastModified = Long.parseLong(parseTextTag(s));

                } else if (s.startsWith("<rg>")) {
                    // Replay Gain
                    try {
                        // Accepted forms are "lower;upper", ";upper" and "lower"; example
                        // "-3.5;1.2" sets both bounds, ";1.2" sets only upperBound.
                        String rg = parseTextTag(s);
                        int pos = rg.indexOf((int) ';');
                        if (pos > -1) {
                            if (pos != 0)
                                currentSong.lowerBound = Double.parseDouble(rg.substring(0, pos));
                            currentSong.upperBound = Double.parseDouble(rg.substring(pos + 1));
                        } else {
                            currentSong.lowerBound = Double.parseDouble(rg);
                        }
                    } catch (Exception ex) {
                        // A bad value is logged and the track keeps whatever bounds were already
                        // parsed; loading continues.
                        Log.debug("Exception when loading: " + currentSong);
                        Log.error(ex);
                    }

                } else if (s.startsWith(ITUNES_DEFAULT_TAG)) {
                    // The tag is longer than the four-character tags, so its length is passed in.
                    currentRssSong.remark = parseTextTagWithOffset(s, ITUNES_DEFAULT_TAG.length());
                }
            }

            // Set progress to 100
            if (progressListener != null)
                progressListener.onProgress(new Integer(100), null);

            // Closes the group still pending from the last song.
            addToAlbum (null);  // Flush pending album

            // Automatic file-seperator detection
            if (songs.size() > 0
                    && ((Track) songs.get(0)).location.indexOf(AppData.separator) == -1) {
                // The opposite of the local separator. Only the first song is checked; if it lacks
                // the local separator, every non-URL location in all three lists is rewritten.
                // Example: on "/" systems "music\a.mp3" becomes "music/a.mp3".
                String pri = AppData.separator.equals("/") ? "\\" : "/";

                CombinedTrackList cl = new CombinedTrackList(songs,
                        excludedSongs,
                        podcasts);
                int n = cl.size();

                for (int i = 0; i != n; i++) {
                    // URL locations keep their slashes unchanged.
                    if (!cl.getTrack(i).isUrlLocation())
                    {
                        // songsByPath is keyed by location, so the key moves with it.
                        songsByPath.remove(cl.getTrack(i).location);
                        cl.getTrack(i).location =
                                StringUtils.replace(cl.getTrack(i).location,
                                        pri,
                                        AppData.separator);
                        songsByPath.put(cl.getTrack(i).location, cl.getTrack(i));
                    }
                }
                Log.debug("File path separator fixed!");
            }

            // Sorted before addVariousAlbums so insertAlbum's binary search finds correct
            // positions.
            Collections.sort(albums);
            addVariousAlbums();

            // Sort only if the file is not in the 1.4 format
            if (!v14) Collections.sort(songs);

            Log.timing("Songs loaded", sTime);

            AppData.persist();
            
        } catch (Exception ex) {
            // Tracks read before the failure stay in the lists; the rest of the file is skipped.
            String msg = "A problem occurred while reading the file "
                    + AppData.songsFile;
            msg += "\nDelete the file and load your songs again.";
            JOptionPane.showMessageDialog(null, msg + "\n -> " + ex, "Error",
                    JOptionPane.ERROR_MESSAGE);
            Log.error(ex);

        } finally {
            // Runs on early returns and errors alike.
            if (br != null) br.close();
        }
    }

    private final int parseIntTag(String s) {
        // Drops a four-character opening tag and five-character closing tag: "<ye>1999</ye>" gives
        // 1999. A non-numeric body throws NumberFormatException.
        return Integer.parseInt(s.substring(4, s.length() - 5));
    }

    private final String parseTextTag(String s) {
        // Same cut as parseIntTag, so only two-letter tag names fit.
        s = s.substring(4, s.length() - 5);
        // Only &amp; is unescaped; any other entity stays as written.
        s = StringUtils.replace(s, "&amp;", "&");
        return s;
    }

    private final String parseTextTagWithOffset(String s, int offset) {
        // The closing tag is one character longer than the opening one, so the end cut is offset
        // plus one; for the 21-character subtitle tag, 22 characters are removed at the end.
        s = s.substring(offset, s.length() - offset - 1);
        s = StringUtils.replace(s, "&amp;", "&");
        return s;
    }

    // Adds 'Various Albums' from tracks not yet part of an album
    private static void addVariousAlbums() {
        long l = System.currentTimeMillis();
        int n = allSongs.size();
        int count = 0;
        if (n < 1)
            return;
        // The loop only merges adjacent tracks, so it depends on this order placing one folder's
        // album together.
        Collections.sort(allSongs, new AlbumComparator());
        Log.timing("Various Albums", l);
        try {
            AlbumGroup a = null;

            // Sorted by album
            String lastDir = "", lastAlbum = "";
            Object varArtist = null;
            int startNum = 0;
            char dirChar = AppData.separator.charAt(0);

            for (Track t : (ArrayList<Track>)allSongs) {
                // If already part of album, skip it
                if (t.parent != null || t.exactMatch || t.album.length() == 0)
                    continue;

                // Group by folder and album name
                int n2 = 0;

                // A location without the separator gives -1, and substring then throws; the catch
                // below ends the pass, keeping albums inserted so far.
                int pos = t.location.lastIndexOf(dirChar);
                String dir = t.location.substring(0, pos);

                String album = t.album;
                // Folder and album are both compared ignoring case; the same album name in two
                // folders yields two groups.
                if (!dir.equalsIgnoreCase(lastDir) || !album.equalsIgnoreCase(lastAlbum)) {
                    // New album
                    // Do we have a pending album ?
                    if (a != null && a.isComplete()) {
                        // Completed groups are inserted in sorted position rather than appended.
                        a.prepare(true);
                        insertAlbum(a);
                        count++;
                    }

                    a = new AlbumGroup(t);
                    // Set 'Various Artists' as artist
                    a.artist = variousArtists;
                }
                a.addTrack(t);
                lastDir = dir;
                lastAlbum = album;

            }
            // Pending songs ?
            if (a != null && a.isComplete()) {
                a.prepare(true);
                insertAlbum(a);
                count++;
            }
        } catch (Exception ex) {
            // Any failure stops the grouping and is only logged.
            Log.error(ex);
        }
        Log.timing("Various Albums", l);
        Log.debug("Various Albums Count:" + count);
    }

    public static void clearMarks()
    {
        // Resets marked on every track in all three lists; removeMissingFiles skips marked tracks.
        CombinedTrackList ct = new CombinedTrackList(songs, excludedSongs, podcasts);
        int count = (ct.size());
        for (int i=0; i!=count; i++)
            ct.getTrack(i).marked = false;
    }

    private void removeMissingFiles()
    {
        // Reset so a stop requested during an earlier run does not carry over.
        this.running = true;
        SongAgent.removedCount = 0;
        CombinedTrackList ct = new CombinedTrackList(songs, excludedSongs, podcasts);
        int count = ct.size();
        for (int i=0; i!=count && running; i++)
        {
            Track t = ct.getTrack(i);
            if (!t.marked && !t.isUrlLocation() && !AppData.fileExists(t.location))
            {
                SongAgent.removedCount++;
                dirty = true;

                // The next track shifts into index i, so count and i both drop by one and that
                // track is checked on the next pass.
                ct.removeTrack(i);
                songsByPath.remove(t.location);
                count--;
                i--;
            }

            // Example: i of 49 with count 200 gives 24.
            progress = (int) ((double) i / (double) count * 100);
            if (lastReportedProgress < progress) // Only report about every 5 percent
            {
                lastReportedProgress = progress + 5;
                if (progressListener != null)
                    progressListener.onProgress(new Integer(progress), null);
            }
        }
    }

    public void save() {
        // When set, locations under the music folder are written with a leading "." so load can
        // rebase them.
        boolean relative = Settings.getBoolean(Settings.relativePathKey);
        long sTime = System.currentTimeMillis();
        XmlWriter xml = new XmlWriter();

        xml.openTagWithAttr("items", "version", "1.4");

        // Tracks are written in combined-list order; rss marks FlaggedTrack items so load routes
        // them to podcasts.
        CombinedTrackList ct = new CombinedTrackList( songs, excludedSongs, podcasts );
        int count = ct.size();
        for (int i = 0; i != count; i++) {
            Track t = ct.getTrack(i);
            if (t instanceof FlaggedTrack)
                    xml.openTag("rss");
            else
                    xml.openTag("so");

            {
                if (relative)
                {
                    // Relative tracklocation
                    String m = AppData.musicFolder;
                    String l = t.location;
                    // With ignoreCase, only the prefix test ignores case; the written path keeps its
                    // case.
                    if (l.regionMatches(AppData.ignoreCase, 0, m, 0, m.length()))
                    {
                        // Example: musicFolder "/music/" and "/music/Rock/a.mp3" give
                        // "./Rock/a.mp3", the form load expands.
                        l = "."+AppData.separator+l.substring(m.length());
                    }
                    xml.addTextElement("fi", l);
                }
                else
                {
                    xml.addTextElement("fi", t.location);
                }
            }
            // Empty titles and albums are omitted, so load leaves those fields at their defaults.
            if (t.title.length() != 0)
            {
                xml.addTextElement("ti", t.title);
            }
            for(String a:t.artists) xml.addTextElement("ar", a);
            if (t.album.length() != 0)
            {
                xml.addTextElement("al", t.album);
            }

            // Add genres
            for(String g:t.genres) xml.addTextElement("ge", g);

            // Zero values are not written, matching load's treatment of a missing year as zero.
            if (t.year > 0)
                xml.addTextElement("ye", t.year + "");
            if (t.rank > 0)
                xml.addTextElement("tn", t.rank + "");
            if (t.count > 0)
                xml.addTextElement("dn", t.count + "");
            if (t.loaded)
                xml.addTextElement("ec", "1");

            // Exact matches
            if (t.exactMatch)
                xml.addTextElement("ka", "1");

            // Last Modified
            xml.addTextElement("lm", t.lastModified + "");

            // ReplayGain
            String rg = "";
            // Default bounds are omitted: lower -3.5 alone gives "-3.5", upper 1.2 alone gives
            // ";1.2", the forms load parses.
            if (t.lowerBound != ReplayGain.DEFAULT_VALUE) rg = "" + t.lowerBound;
            if (t.upperBound != ReplayGain.DEFAULT_VALUE) rg += ";" + t.upperBound;
            if (rg.length() > 0)
                xml.addTextElement("rg", rg);

            // iTunes subtitle
            if (t instanceof FlaggedTrack) {
                FlaggedTrack s = (FlaggedTrack) t;
                if (!s.remark.equals("")) {
                    xml.addTextElement("rss.itunes.subtitle", s.remark);
                }
            }

            xml.closeTag();
        }
        // Closes the items root opened with the version attribute.
        xml.closeTag();
        try {
            // Creates the data folder on the first save.
            new File(AppData.dataFolder).mkdirs();
            OutputStreamWriter out = new OutputStreamWriter(
                    new FileOutputStream(AppData.songsFile, false), Settings.charsetUtf8);
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            out.write(xml.getXml());
            out.close();
            // Reached only when the write succeeded; on error the exception is only logged and
            // dirty stays set.
            dirty = false;
        } catch (Exception ex) {
            Log.debug("SongAgent.save:"+ex);
        }

    }

    // ----------------------------------------
    // Add/Remove/Update methods
    // ----------------------------------------

    public static Track getSong(String locationKey)
    {
        // Non-URL keys are lowercased when ignoreCase is set; URLs keep their case.
        if (AppData.ignoreCase && !Track.isUrl(locationKey))
            locationKey = locationKey.toLowerCase();
        return (Track) songsByPath.get(locationKey);
    }

    public static void forgetSongs(int rows[])
    {
        // Rows are indexes into songs; only the map entries are removed, and the tracks stay in
        // songs.
        for (int i=rows.length-1; i!=-1; i--)
        {
            String p = ((Track) songs.get(rows[i])).location;
            songsByPath.remove(p);
        }
    }

    public static void removeSong(Track t)
    {
        dirty = true;

        // The list is chosen by the same rule as addSong.
        if (t instanceof FlaggedTrack)
            podcasts.remove(t);
        else if (t.exactMatch)
            excludedSongs.remove(t);
        else
            songs.remove(t);
        songsByPath.remove(t.location);
    }

    public static void updateSong(Track t)
    {
        // Only tracks already in the map are updated; removing and re-adding moves a track to its
        // sorted position after its fields change.
        if (songsByPath.containsKey(t.location))
        {
            removeSong(t);
            addSong(t);
        }
    }

    private static void insertAlbum(AlbumGroup a)
    {
        int n = Collections.binarySearch(albums, a);	// return index
        // A miss returns -(insertion point)-1; example: -3 gives index 2.
        if (n<0) n=-n-1;
        albums.add(n, a);
    }

    private static void insertSorted(Track s, ArrayList list)
    {
        int n = Collections.binarySearch(list, s);	// return index
        if (n<0) n = -n-1;
        list.add(n,s);
    }

    /**
     * Inserts in sorted position; the map entry replaces any earlier track with the same location.
     */
    public static void addSong(Track t)
    {
        dirty = true;
        if (t instanceof FlaggedTrack)
            insertSorted(t, podcasts);
        else if (t.exactMatch)
            insertSorted(t, excludedSongs);
        else
            insertSorted(t, songs);
        songsByPath.put(t.location,t);
    }

    public static String normalizeTitle(String title, boolean fuzzy)
    {
        // Strip title from paranthesis and spaces etc.
        String r = "";
        boolean indent = false;
        // Text inside brackets is dropped; nesting is not tracked, so the first closing bracket
        // resumes copying. Example: "Song (Live) [2]" gives "Song".
        for (int i=0; i!=title.length(); i++) {
            if (title.charAt(i)=='(' || title.charAt(i)=='[' || title.charAt(i)=='{')
                indent=true;
            else if (title.charAt(i)==')' || title.charAt(i)==']' || title.charAt(i)=='}')
                indent=false;
            else if (!indent)
                r += title.charAt(i);
        }

        // Example: "Don't-Stop." becomes "Dont Stop".
        if (fuzzy) {
            r = StringUtils.replace(r, "-", " ");
            r = StringUtils.replace(r, "'", "");
            r = StringUtils.replace(r, "´", "");
            r = StringUtils.replace(r, ",", "");
            r = StringUtils.replace(r, ".", "");
            r = StringUtils.replace(r, "  ", " ");
        }
        return r.trim();
    }

    // Locates song for edit or find
    public static Track findSong(String artist, String title, String album) {
        Track b = null;
        ArrayList matches = new ArrayList();

        // Negative when the artist is missing; the scan below then finds nothing and null is
        // returned.
        int i = SongAgent.firstIndexOfArtist(artist);

        int n = songs.size();
        title =  SongAgent.normalizeTitle(title, true);

        if (i > -1) { // Artist found
            for (int ii = i; ii < n; ii++) {
                Track t = (Track) songs.get(ii);
                // The scan ends at the first other artist, relying on songs being sorted by
                // artist.
                if (!(t.artist.equalsIgnoreCase(artist)))
                    break;
                if (!t.exactMatch && SongAgent.normalizeTitle(t.title, true).equalsIgnoreCase(title)) {
                    matches.add(t);     // Possible match
                }
            }
        }
        // Filter by album or take the oldest
        if (matches.size()>0) {
            // A matching album returns the first such track; otherwise the track with the lowest
            // year wins, ties keep the earliest, and a year of 0 counts as oldest.
            if (album!=null)
            {
                album = SongAgent.normalizeTitle(album,true);
                for (Track t:(ArrayList<Track>)matches)
                    if (SongAgent.normalizeTitle(t.album,true).equalsIgnoreCase(album))
                        return t;
            }
            // Take oldest
            b = (Track) matches.get(0);
            for (Track t:(ArrayList<Track>)matches) if (b.year>t.year) b=t;
        }
        return b;
    }

    public static ArrayList findSongsByArtist(String artist) {

        ArrayList result = new ArrayList();

        int n = SongAgent.songs.size();

        // Find first match
        for (int i=0; i!=n; i++) {
            Track t = (Track)SongAgent.songs.get(i);

            // The artists list test uses exact, case-sensitive equality, and only the first run of
            // matching tracks is returned.
            if (t.artists.contains(artist)) {
                // Add all matches
                for (int e=i; e!=n; e++) {
                    t = (Track)SongAgent.songs.get(e);
                    if (!t.artists.contains(artist))   // No more matches
                        return result;
                    result.add(t);
                }
                return result;  // Reached last song
            }
        }
        return result;  // None found
    }

    private static int firstIndexOfArtist(String artist)
    {
        // A probe track with only the artist set, compared with SongTitleComparator.
        Track s = new Track();
        s.artist = artist;
        int s1 = Collections.binarySearch(SongAgent.songs, s, new SongTitleComparator());
        // The binary search may land anywhere inside the artist's run, so the loop walks back to
        // its start.
        if (s1>-1) {
            // Move back to the first track by this artist
            while (s1>0 && ((Track)SongAgent.songs.get(s1-1)).artist.equalsIgnoreCase(artist)) s1--;
        }
        return s1;
    }
}
