package dk.cyvatec.JavaTunes;

import java.util.ArrayList;

import dk.cyvatec.JavaTunes.model.Album;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.ui.ListController;
import dk.cyvatec.JavaTunes.ui.StatusBar;

/**
 * The program's calls to the main window, from any thread. Each reaches ListController.process on
 * the Swing event thread; with no window built (-dec runs before any) it is dropped.
 */
public class MainWindow {

	public static void dispatch(Object source, String reason) {
		if (ListController.exists())
			new EdtDispatcher().dispatch(source, reason);
	}

	public static void onDecodeFinished(boolean error) {
		dispatch(error, "decodeFinished");
	}

	public static void onPlaybackResult(boolean result) {
		dispatch(result, "playbackResult");
	}

	public static void skipSong() {
		dispatch(null, "skipSong");
	}

	public static void showStatus(String message) {
		StatusBar.setMessage(message);
	}

	public static void refreshDisplay() {
		dispatch(null, "refresh");
	}

	public static void coverChanged() {
		dispatch(null, "coverChanged");
	}

	public static void play(Song song) {
		dispatch(song, "play");
	}

	public static void playNext() {
		dispatch(null, "next");
	}

	public static void playPrevious() {
		dispatch(null, "previous");
	}

	public static void pause() {
		dispatch(null, "pause");
	}

	public static void stop() {
		dispatch(null, "stop");
	}

	public static void setVolume(int volume) {
		dispatch(volume, "volume");
	}

	/**
	 * The song's lyrics have been loaded: they are shown.
	 */
	public static void updateSong(Song song) {
		dispatch(song, "updateSong");
	}

	public static void addAlbum(Album album) {
		dispatch(album, "addAlbum");
	}

	/**
	 * The library's songs of the similar artists go to the queue.
	 */
	public static void showSimilarTracks(ArrayList songs, String artist) {
		dispatch(songs, "addSongs");
	}

	/**
	 * The library's songs among the artist's top tracks go to the queue; their Last.fm play counts
	 * show as bars. The count ends the status bar's search state.
	 */
	public static void showTopTracks(ArrayList songs, String artist) {
		StatusBar.setMessage("Songs found : " + songs.size());
		dispatch(songs, "addSongs");
	}
}
