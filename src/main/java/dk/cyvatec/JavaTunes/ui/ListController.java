package dk.cyvatec.JavaTunes.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import dk.cyvatec.JavaTunes.MainWindow;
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
 * process, the File menu's items and the position timer through actionPerformed.
 */
public class ListController extends JFrame implements AppContext, Library, ActionListener {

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
	JMenuItem loadSongsItem = new JMenuItem("Load songs...");
	JMenuItem openItem = new JMenuItem("Open file...");
	JMenuItem optionsItem = new JMenuItem("Options...");
	JMenuItem duplicatesItem = new JMenuItem("Find duplicates...");
	JMenuItem labelsItem = new JMenuItem("Labels...");
	JMenuItem logItem = new JMenuItem("Log");
	JMenuItem exitItem = new JMenuItem("Exit");
	// The now-playing time follows the player once a second.
	Timer positionTimer = new Timer(1000, this);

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
		fileMenu.add(loadSongsItem);
		fileMenu.add(openItem);
		fileMenu.add(optionsItem);
		fileMenu.add(duplicatesItem);
		fileMenu.add(labelsItem);
		fileMenu.add(logItem);
		fileMenu.addSeparator();
		fileMenu.add(exitItem);
		loadSongsItem.addActionListener(this);
		openItem.addActionListener(this);
		optionsItem.addActionListener(this);
		duplicatesItem.addActionListener(this);
		labelsItem.addActionListener(this);
		logItem.addActionListener(this);
		exitItem.addActionListener(this);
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
		positionTimer.start();
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == positionTimer) {
			showPosition();
		} else if (source == loadSongsItem) {
			new LoadSongsDialog(this, true).setVisible(true);
			SongStore.rebuildAlbums();
			refreshLists();
		} else if (source == openItem) {
			FileOpenDialog dialog = new FileOpenDialog(this, true);
			dialog.setVisible(true);
			String path = dialog.getEnteredPath();
			if (path != null)
				openPath(path, false);
		} else if (source == optionsItem) {
			new OptionsDialog(this).setVisible(true);
			// the played-songs colour may have changed
			repaint();
		} else if (source == duplicatesItem) {
			new DuplicateFinderDialog(this).setVisible(true);
		} else if (source == labelsItem) {
			new PlaylistDialog(this, true).setVisible(true);
		} else if (source == logItem) {
			new LogDialog(this).setVisible(true);
		} else if (source == exitItem) {
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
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
		if (reason.equals("decodeFinished")) {
			// The player's song, played to its end, is scrobbled (a short one may end before
			// playbackResult makes it playingSong), then the next starts.
			if (!(Boolean) source && !StringUtil.isEmpty(Settings.getSetting(Settings.lastFmUsernameKey))) {
				Song played = player.getSong();
				ScrobbleSubmitter scrobble = new ScrobbleSubmitter();
				scrobble.artist = played.artist;
				scrobble.track = played.title;
				scrobble.album = played.album;
				scrobble.mbid = played.musicBrainzId;
				scrobble.source = "P";
				// The submitter sends now - startTime as the time the song began: the seconds it played.
				scrobble.startTime = player.getPosition() / 1000;
				scrobble.start();
			}
			playNext();
		} else if (reason.equals("playbackResult")) {
			// A song that could not be played is passed over for the next one.
			if ((Boolean) source)
				songStarted();
			else
				playNext();
		} else if (reason.equals("skipSong")) {
			// Too many songs in a row could not be played: nothing more is started.
		} else if (reason.equals("refresh")) {
			refreshDisplay();
		} else if (reason.equals("refreshLists")) {
			SongStore.rebuildAlbums();
			refreshLists();
			tabs.restorePosition();
		} else if (reason.equals("savePosition")) {
			tabs.saveCurrentPosition();
		} else if (reason.equals("coverChanged")) {
			coverOrLyrics.repaint();
		} else if (reason.equals("updateSong")) {
			coverOrLyrics.setLyrics(((Song) source).lyrics);
		} else if (reason.equals("play")) {
			play((Song) source);
		} else if (reason.equals("next")) {
			playNext();
		} else if (reason.equals("previous")) {
			playPrevious();
		} else if (reason.equals("pause")) {
			pause();
		} else if (reason.equals("stop")) {
			player.stop(true, false);
		} else if (reason.equals("volume")) {
			volumeBar.setVolume((Integer) source, true);
		} else if (reason.equals("addAlbum")) {
			addAlbum((Album) source);
		} else if (reason.equals("addSong")) {
			queueModel.addItem(source);
		} else if (reason.equals("addSongs")) {
			for (Object song : (ArrayList) source)
				queueModel.addItem(song);
		} else if (reason.equals("playSongs")) {
			// Opened songs go to the front of the queue, and the first plays now.
			ArrayList songs = (ArrayList) source;
			for (int i = 0; i < songs.size(); i++)
				queueModel.insertItem(i, songs.get(i));
			if (songs.size() > 0)
				playNext();
		}
	}

	/**
	 * A song has started: it is shown, its cover loaded and its play recorded. Its lyrics
	 * (LyricsLoader) start loading here too.
	 */
	void songStarted() {
		playingSong = player.getSong();
		historyModel.addItem(playingSong);
		new StatisticsLoader().recordPlay(playingSong);
		coverOrLyrics.setTrack(playingSong, false);
		new LyricsLoader(playingSong).start();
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
		MainWindow.dispatch(reader.tracks, queue ? "addSongs" : "playSongs");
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
		SongStore.rebuildAlbums();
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
		if (SongStore.dirty) {
			SongStore store = new SongStore();
			store.task = "save";
			store.run();
		}
	}

	// Library: a file drop, from the importer's thread

	public void beginUpdate() {
		MainWindow.dispatch(null, "savePosition");
	}

	public void addSong(Song song, boolean queue, boolean skipExisting) {
		if (queue)
			MainWindow.dispatch(song, "addSong");
		else if (!skipExisting || !song.inLibrary)
			SongStore.addSong(song);
	}

	public void refresh() {
		MainWindow.dispatch(null, "refreshLists");
	}
}
