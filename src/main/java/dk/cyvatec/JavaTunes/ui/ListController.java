package dk.cyvatec.JavaTunes.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.dnd.DropTarget;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import dk.cyvatec.JavaTunes.AppFiles;
import dk.cyvatec.JavaTunes.FileDropListener;
import dk.cyvatec.JavaTunes.FileOpenDialog;
import dk.cyvatec.JavaTunes.LoadSongsDialog;
import dk.cyvatec.JavaTunes.LocalTrackReader;
import dk.cyvatec.JavaTunes.LogDialog;
import dk.cyvatec.JavaTunes.LyricsLoader;
import dk.cyvatec.JavaTunes.OptionsDialog;
import dk.cyvatec.JavaTunes.ScrobbleSubmitter;
import dk.cyvatec.JavaTunes.Settings;
import dk.cyvatec.JavaTunes.SimilarSongsThread;
import dk.cyvatec.JavaTunes.SongStore;
import dk.cyvatec.JavaTunes.StatisticsLoader;
import dk.cyvatec.JavaTunes.model.Album;
import dk.cyvatec.JavaTunes.model.PlaylistEntry;
import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.JavaTunes.player.AudioPlayer;
import dk.cyvatec.JavaTunes.player.PlaybackQueue;
import dk.cyvatec.JavaTunes.ui.list.ControllerList;
import dk.cyvatec.JavaTunes.ui.list.DeletableList;
import dk.cyvatec.JavaTunes.ui.list.ScrollInstaller;
import dk.cyvatec.JavaTunes.ui.list.SelectionList;
import dk.cyvatec.util.AppContext;
import dk.cyvatec.util.StringUtil;

/**
 * The main window: the library tabs, the queue, the now-playing panel, the cover and the status
 * bar. It chooses the songs to play; MainWindow's calls reach it on the event thread through
 * process.
 */
public class ListController extends JFrame implements AppContext, Library {

	private static volatile ListController instance;
	/**
	 * The song now playing; null before the first.
	 */
	public volatile Song playingSong;
	public boolean exiting = false;
	public MiniPlayer miniPlayer;
	AudioPlayer player = AudioPlayer.getInstance();

	MainTabbedPane tabs = new MainTabbedPane();
	PlaylistModel songsModel = new PlaylistModel();
	PlaylistModel albumsModel = new PlaylistModel();
	PlaylistModel karaokeModel = new PlaylistModel();
	PlaylistModel statisticModel = new PlaylistModel();
	PlaylistModel historyModel = new PlaylistModel();
	PlaylistModel queueModel = new PlaylistModel();
	DeletableList queueList = new DeletableList(this, queueModel);
	NowPlayingPanel nowPlaying = new NowPlayingPanel(true, true);
	CoverOrLyricsPanel coverOrLyrics = new CoverOrLyricsPanel(this, true);
	VolumeBar volumeBar = new VolumeBar();
	StatusBar statusBar = new StatusBar();
	JSplitPane split;
	// the items of the dialogs that nothing else opens, above Exit
	JMenu fileMenu = new JMenu("File");

	public static synchronized ListController getInstance() {
		if (instance == null)
			instance = new ListController();
		return instance;
	}

	/**
	 * False until the window is built, e.g. while -dec runs.
	 */
	public static boolean exists() {
		return instance != null;
	}

	private ListController() {
		super("JavaTunes");
		tabs.songList = new SelectionList(this, songsModel, true);
		tabs.albumList = new ControllerList(this, albumsModel);
		tabs.karaokeList = new SelectionList(this, karaokeModel, true);
		tabs.statisticList = new SelectionList(this, statisticModel, false);
		tabs.historyList = new SelectionList(this, historyModel, false);
		tabs.buildTabs();
		if (!Settings.getBooleanSetting(Settings.hideKaraokeTabKey))
			tabs.addKaraokeTab();
		JScrollPane queueScroll = new JScrollPane(queueList);
		queueList.setCellRenderer(new ListRowRenderer(false));
		for (int i = 0; i < tabs.lists.length; i++) {
			tabs.lists[i].setCellRenderer(new ListRowRenderer(tabs.lists[i] == tabs.statisticList));
			new DropTarget(tabs.lists[i], new FileDropListener(this, false, false, tabs.lists[i]));
			if (Settings.getBooleanSetting(Settings.touchScreenScollKey))
				ScrollInstaller.install(tabs.lists[i], tabs.scrollPanes[i]);
		}
		new DropTarget(queueList, new FileDropListener(this, false, true, queueList));

		JPanel playing = new JPanel(new BorderLayout());
		playing.add(nowPlaying, BorderLayout.CENTER);
		if (Settings.getBooleanSetting(Settings.volumeControlKey))
			playing.add(volumeBar, BorderLayout.SOUTH);
		JPanel queueAndCover = new JPanel(new GridLayout(0, 1));
		queueAndCover.add(queueScroll);
		if (Settings.getBooleanSetting(Settings.showAlbumCoverKey))
			queueAndCover.add(coverOrLyrics);
		JPanel right = new JPanel(new BorderLayout());
		right.add(playing, BorderLayout.NORTH);
		right.add(queueAndCover, BorderLayout.CENTER);
		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabs, right);
		split.setResizeWeight(0.6);
		getContentPane().add(split, BorderLayout.CENTER);
		statusBar.setPreferredSize(new Dimension(100, 22));
		getContentPane().add(statusBar, BorderLayout.SOUTH);

		JMenuBar menuBar = new JMenuBar();
		JMenuItem loadSongsItem = new JMenuItem("Load songs...");
		loadSongsItem.addActionListener(e -> {
			new LoadSongsDialog(this, true).setVisible(true);
			refreshLists();
		});
		fileMenu.add(loadSongsItem);
		JMenuItem openItem = new JMenuItem("Open file...");
		openItem.addActionListener(e -> {
			FileOpenDialog dialog = new FileOpenDialog(this, true);
			dialog.setVisible(true);
			String path = dialog.getEnteredPath();
			if (path != null)
				openPath(path, false);
		});
		fileMenu.add(openItem);
		JMenuItem optionsItem = new JMenuItem("Options...");
		// the played-songs colour may have changed
		optionsItem.addActionListener(e -> {
			new OptionsDialog(this).setVisible(true);
			repaint();
		});
		fileMenu.add(optionsItem);
		JMenuItem duplicatesItem = new JMenuItem("Find duplicates...");
		duplicatesItem.addActionListener(e -> new DuplicateFinderDialog(this).setVisible(true));
		fileMenu.add(duplicatesItem);
		JMenuItem labelsItem = new JMenuItem("Labels...");
		labelsItem.addActionListener(e -> new PlaylistDialog(this, true).setVisible(true));
		fileMenu.add(labelsItem);
		JMenuItem logItem = new JMenuItem("Log");
		logItem.addActionListener(e -> new LogDialog(this).setVisible(true));
		fileMenu.add(logItem);
		fileMenu.addSeparator();
		JMenuItem exitItem = new JMenuItem("Exit");
		exitItem.addActionListener(e -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));
		fileMenu.add(exitItem);
		menuBar.add(fileMenu);
		setJMenuBar(menuBar);

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new ExitOnCloseListener(this));
		addWindowListener(new MinimizeWindowListener(this));
		int width = Settings.getIntSetting(Settings.winWidthKey);
		if (width > 0) {
			setBounds(Settings.getIntSetting(Settings.winXKey), Settings.getIntSetting(Settings.winYKey), width,
					Settings.getIntSetting(Settings.winHeightKey));
		} else {
			setSize(1000, 700);
			setLocationRelativeTo(null);
		}
		if (Settings.getBooleanSetting(Settings.winMaximizedKey))
			setExtendedState(MAXIMIZED_BOTH);
		if (Settings.getIntSetting(Settings.winSplitKey) > 0)
			split.setDividerLocation(Settings.getIntSetting(Settings.winSplitKey));

		refreshLists();
		// The now-playing time follows the player once a second.
		new Timer(1000, e -> showPosition()).start();
	}

	/**
	 * The songs, albums and karaoke songs of the library, and the statistic, shown anew.
	 */
	void refreshLists() {
		ArrayList<Song> karaoke = new ArrayList<Song>();
		synchronized (SongStore.allSongs) {
			for (Song song : SongStore.allSongs) {
				// songs.xml keeps no karaoke mark: the .cdg file beside the song tells.
				if (song.karaoke || AppFiles.fileExists(AppFiles.stripExtension(song.path) + ".cdg")) {
					song.karaoke = true;
					karaoke.add(song);
				}
			}
		}
		songsModel.setItems(SongStore.allSongs);
		albumsModel.setItems(SongStore.albums);
		karaokeModel.setItems(karaoke);
		refreshDisplay();
	}

	public void refreshDisplay() {
		statisticModel.setItems(StatisticsLoader.playedSongs);
		nowPlaying.setTrack(playingSong);
		repaint();
	}

	private void showPosition() {
		if (playingSong != null) {
			playingSong.position = (int) (player.getPosition() / 1000);
			nowPlaying.setTrack(playingSong);
		}
	}

	/**
	 * MainWindow's calls, on the event thread.
	 */
	@Override
	public void process(Object source, String reason) {
		switch (reason) {
		case "decodeFinished":
			playNext();
			break;
		case "playbackResult":
			// A song that could not be played is passed over for the next one.
			if ((Boolean) source)
				songStarted();
			else
				playNext();
			break;
		case "skipSong":
			// Too many songs in a row could not be played: nothing more is started.
			break;
		case "refresh":
			refreshDisplay();
			break;
		case "coverChanged":
			coverOrLyrics.repaint();
			break;
		case "updateSong":
			coverOrLyrics.setLyrics(((Song) source).lyrics);
			break;
		case "play":
			play((Song) source);
			break;
		case "next":
			playNext();
			break;
		case "previous":
			playPrevious();
			break;
		case "pause":
			pause();
			break;
		case "stop":
			player.stop(true, false);
			break;
		case "volume":
			volumeBar.setVolume((Integer) source, true);
			break;
		case "addAlbum":
			addAlbum((Album) source);
			break;
		case "addSongs":
			for (Object song : (ArrayList) source)
				queueModel.addItem(song);
			break;
		}
	}

	/**
	 * A song has started: it is shown, its cover loaded and its play recorded. The lyrics
	 * (LyricsLoader) and the scrobble (ScrobbleSubmitter) of the song start here too.
	 */
	void songStarted() {
		playingSong = player.getSong();
		historyModel.addItem(playingSong);
		new StatisticsLoader().recordPlay(playingSong);
		coverOrLyrics.setTrack(playingSong, false);
		new LyricsLoader(playingSong).start();
		if (!StringUtil.isEmpty(Settings.getSetting(Settings.lastFmUsernameKey))) {
			ScrobbleSubmitter scrobble = new ScrobbleSubmitter();
			scrobble.artist = playingSong.artist;
			scrobble.track = playingSong.title;
			scrobble.album = playingSong.album;
			scrobble.mbid = playingSong.musicBrainzId;
			scrobble.source = "P";
			// The submitter sends now - startTime as the time the song began: here it begins now.
			scrobble.startTime = playingSong.getStartSeconds();
			scrobble.start();
		}
		if (miniPlayer != null)
			miniPlayer.updateTitle();
		refreshDisplay();
	}

	/**
	 * Plays the song now; the queue stays as it is.
	 */
	public void play(Song song) {
		PlaybackQueue.getInstance().enqueue(song, false, true, true);
	}

	public void playNext() {
		Song song = nextSong();
		if (song != null)
			play(song);
	}

	/**
	 * Takes the first song of the queue, else a similar song, else a random one when that is set;
	 * null when there is none.
	 */
	Song nextSong() {
		Song song;
		if (queueModel.getSize() > 0) {
			song = (Song) queueModel.getElementAt(0);
			queueModel.removeItem(0);
		} else {
			song = SimilarSongsThread.pollSimilar();
			if (song == null && Settings.getBooleanSetting(Settings.playRandomKey))
				song = SimilarSongsThread.nextShuffled();
		}
		return song;
	}

	/**
	 * Plays the song played before the current one again.
	 */
	public void playPrevious() {
		int last = historyModel.getSize() - 1;
		if (last > 0) {
			Song song = (Song) historyModel.getElementAt(last - 1);
			historyModel.removeIndices(new int[] { last - 1, last });
			play(song);
		}
	}

	/**
	 * Pauses or resumes; with nothing playing the next song starts.
	 */
	public void pause() {
		if (player.playing)
			player.togglePause();
		else
			playNext();
	}

	public boolean isPlaying() {
		return player.playing && !player.paused;
	}

	/**
	 * Plays the song now and looks up songs like it, which follow when the queue is empty.
	 */
	public void playSimilar(Song song) {
		SimilarSongsThread.clearSimilar();
		new SimilarSongsThread(song).start();
		play(song);
	}

	public void enqueue(Song song, boolean front, boolean playNow) {
		if (playNow)
			play(song);
		else if (front)
			queueModel.insertItem(0, song);
		else
			queueModel.addItem(song);
	}

	public void addAlbum(Album album) {
		for (Song song : album.songs)
			queueModel.addItem(song);
	}

	/**
	 * Opens a file, a folder, a playlist or a URL. Its songs go to the end of the queue, or, when
	 * not queued, to its front, and the first plays now.
	 */
	public void openPath(String path, boolean queue) {
		LocalTrackReader reader = new LocalTrackReader();
		File[] files = new File(path).listFiles();
		if (files == null) {
			reader.load(path);
		} else {
			Arrays.sort(files);
			for (File file : files)
				reader.load(file.getPath());
		}
		SwingUtilities.invokeLater(() -> {
			for (int i = 0; i < reader.tracks.size(); i++) {
				if (queue)
					queueModel.addItem(reader.tracks.get(i));
				else
					queueModel.insertItem(i, reader.tracks.get(i));
			}
			if (!queue && reader.tracks.size() > 0)
				playNext();
		});
	}

	/**
	 * Enter or a double-click: the first chosen song plays now, the others go to the front of the
	 * queue; an album gives its songs.
	 */
	public void itemsActivated(JList list) {
		ArrayList<Song> songs = new ArrayList<Song>();
		for (Object item : list.getSelectedValues()) {
			if (item instanceof Album)
				songs.addAll(((Album) item).songs);
			else if (item instanceof PlaylistEntry)
				songs.add(((PlaylistEntry) item).song);
			else
				songs.add((Song) item);
		}
		if (songs.isEmpty())
			return;
		play(songs.get(0));
		for (int i = 1; i < songs.size(); i++)
			queueModel.insertItem(i - 1, songs.get(i));
	}

	public void selectionChanged(Object selectedItem) {
	}

	/**
	 * Delete in the current song list: the songs leave the library (they are kept as removed in
	 * songs.xml).
	 */
	public void deleteSelectedItems() {
		JList list = tabs.lists[tabs.getCurrentListIndex()];
		for (Object item : list.getSelectedValues()) {
			Song song = (Song) item;
			song.removed = true;
			SongStore.reorderSong(song);
		}
		refreshLists();
	}

	public void minimizeToTopBar() {
		SwingUtilities.invokeLater(new OpenSettingsTask(this, this));
	}

	/**
	 * Keeps the window's place, size and split, the volume, the statistics and a changed library
	 * for the next start.
	 */
	public void saveState() {
		exiting = true;
		boolean maximized = (getExtendedState() & MAXIMIZED_BOTH) == MAXIMIZED_BOTH;
		Settings.setBooleanSetting(Settings.winMaximizedKey, maximized);
		if (!maximized) {
			Settings.setSetting(Settings.winXKey, "" + getX());
			Settings.setSetting(Settings.winYKey, "" + getY());
			Settings.setSetting(Settings.winWidthKey, "" + getWidth());
			Settings.setSetting(Settings.winHeightKey, "" + getHeight());
		}
		Settings.setSetting(Settings.winSplitKey, "" + split.getDividerLocation());
		Settings.setSetting(Settings.volumeKey, "" + player.getVolume());
		Settings.saveSettings();
		new StatisticsLoader().save();
		if (SongStore.busy) {
			SongStore store = new SongStore();
			store.task = "save";
			store.run();
		}
	}

	// Library: a file drop, from the importer's thread

	public void beginUpdate() {
		SwingUtilities.invokeLater(() -> tabs.saveCurrentPosition());
	}

	public void addSong(Song song, boolean queue, boolean skipExisting) {
		if (queue)
			SwingUtilities.invokeLater(() -> queueModel.addItem(song));
		else if (!skipExisting || !song.inLibrary)
			SongStore.addSong(song);
	}

	public void refresh() {
		SwingUtilities.invokeLater(() -> {
			refreshLists();
			tabs.restorePosition();
		});
	}
}
