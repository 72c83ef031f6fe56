/*
 * Context menu of song actions over whatever songs a SongSource currently supplies.
 * updateItemStates enables the album items based on those songs. actionPerformed reads the songs
 * afresh on each click, picks its branch by which item fired, and acts through ListController,
 * MainWindow, dialogs, the clipboard or a SimilarTracksLoader. Actions over several songs use the
 * whole array, while search, similar and album actions use only the first song.
 */
package dk.cyvatec.JavaTunes.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import dk.cyvatec.JavaTunes.AppFiles;
import dk.cyvatec.JavaTunes.DialogHelper;
import dk.cyvatec.JavaTunes.Icons;
import dk.cyvatec.JavaTunes.MainWindow;
import dk.cyvatec.JavaTunes.Playlist;
import dk.cyvatec.JavaTunes.SimilarTracksLoader;
import dk.cyvatec.JavaTunes.SongSource;
import dk.cyvatec.JavaTunes.model.Song;

public class SongPopupMenu extends JPopupMenu implements ActionListener {
	JMenuItem labelItem = new JMenuItem("Label song(s) ...");
	JMenuItem addFrontItem = new JMenuItem("Add in front of queue");
	JMenuItem playNowItem = new JMenuItem("Play now");
	JMenuItem copyLocationItem = new JMenuItem("Copy file location to clipboard");
	JMenuItem searchArtistItem = new JMenuItem("Search artist");
	JMenuItem searchFolderItem = new JMenuItem("Search folder");
	JMenuItem searchPopularItem = new JMenuItem("Search most popular tracks");
	JMenuItem searchSimilarItem = new JMenuItem("Search similar artists");
	JMenuItem addAlbumItem = new JMenuItem("Add album", new ImageIcon(Icons.cdImage));
	JMenuItem addGreatestHitsItem = new JMenuItem("Add greatest hits album", new ImageIcon(Icons.cdImage));
	JMenuItem playSimilarItem = new JMenuItem("Play similar");
	JMenuItem copyMp3Item = new JMenuItem("Copy to MP3 player");
	SongSource songList;

	public void updateItemStates() {

		// Greatest hits needs at least one song; add album also needs album info on the first
		// song.
		Song[] ts = songList.getSongs();
		if (ts.length > 0) {
			addGreatestHitsItem.setEnabled(true);
		} else {
			addGreatestHitsItem.setEnabled(false);
		}
		
		if (ts.length > 0 && ts[0].albumInfo != null) {
			addAlbumItem.setEnabled(true);
		} else {
			addAlbumItem.setEnabled(false);
		}
	}

	public SongPopupMenu(SongSource songList, boolean hidePlayNow) {
		this.songList = songList;
		// hidePlayNow omits only the play-now item; the other items follow in this order between
		// separators.
		if (!hidePlayNow) {
			add(playNowItem);
		}
		add(playSimilarItem);
		addSeparator();
		add(searchArtistItem);
		add(searchFolderItem);
		add(searchPopularItem);
		add(searchSimilarItem);
		addSeparator();
		add(addAlbumItem);
		add(addGreatestHitsItem);
		add(addFrontItem);
		addSeparator();
		add(copyLocationItem);
		add(labelItem);
		labelItem.addActionListener(this);
		addFrontItem.addActionListener(this);
		playNowItem.addActionListener(this);
		copyLocationItem.addActionListener(this);
		searchPopularItem.addActionListener(this);
		playSimilarItem.addActionListener(this);
		copyMp3Item.addActionListener(this);
		addAlbumItem.addActionListener(this);
		addGreatestHitsItem.addActionListener(this);
		searchArtistItem.addActionListener(this);
		searchFolderItem.addActionListener(this);
		searchSimilarItem.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		Song[] ts = songList.getSongs();
		// No songs means no item has anything to act on.
		if (ts.length == 0)
			return;
		Song t0 = ts[0];
		ListController mainWindow = ListController.getInstance();
		if (e.getSource() == labelItem) {
			// The chosen playlist is read after setVisible returns; null means none was picked,
			// and nothing is added.
			PlaylistDialog dialog = new PlaylistDialog(mainWindow, false);
			dialog.setVisible(true);
			Playlist l = dialog.getChosenPlaylist();
			if (l != null) {
				l.addSongs(ts);
			}
		} else if (e.getSource() == copyLocationItem) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < ts.length; i++) {
				// One path per line with a trailing newline, e.g. two songs give "a.mp3\nb.mp3\n".
				buffer.append(ts[i].path + "\n");
			}
			StringSelection selection = new StringSelection(buffer.toString());
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
		} else if (e.getSource() == addFrontItem) {
			// Declining the confirmation cancels the whole batch.
			boolean continu = DialogHelper.confirmIfNeeded(mainWindow);
			if (!continu) 
				return;
			for (int i = 0; i < ts.length; i++) {
				// Each song is queued with the same flags, in array order.
				mainWindow.enqueue(ts[i], true, false);
			}
		} else if (e.getSource() == playNowItem) {
			boolean continu = DialogHelper.confirmIfNeeded(mainWindow);
			if (!continu)
				return;
			// Only the first song is queued, with true as the last flag where add-in-front passes
			// false.
			mainWindow.enqueue(ts[0], true, true);
		} else if (e.getSource() == searchPopularItem) {
			// With no mode flag set, the loader searches popular tracks; the branches below set
			// greatestHits or similarRequest instead.
			SimilarTracksLoader loader = new SimilarTracksLoader();
			loader.artistName = t0.artist;
			loader.start();
		} else if (e.getSource() == addGreatestHitsItem) {
			SimilarTracksLoader loader = new SimilarTracksLoader();
			loader.greatestHits = true;
			loader.artistName = t0.artist;
			loader.start();
		} else if (e.getSource() == searchArtistItem) {
			// All of the first song's artists, joined with "|", go into the status text before the
			// display is refreshed.
			MainWindow.showStatus("artist: " + t0.artists.join("|"));
			mainWindow.refreshDisplay();
		} else if (e.getSource() == searchFolderItem) {
			char sep = AppFiles.fileSeparator.charAt(0);
			// The folder is the path up to the last separator, so "/music/x/y.mp3" gives
			// "/music/x"; a path without a separator makes lastIndexOf return -1, and substring
			// then throws.
			int i = t0.path.lastIndexOf(sep);
			String path = t0.path.substring(0, i);
			MainWindow.showStatus("location: " + path);
			mainWindow.refreshDisplay();
		} else if (e.getSource() == searchSimilarItem) {
			SimilarTracksLoader loader = new SimilarTracksLoader();
			loader.similarRequest = true;
			loader.artistName = t0.artist;
			loader.start();
		} else if (e.getSource() == playSimilarItem) {
			mainWindow.playSimilar(t0);
		} else if (e.getSource() == copyMp3Item) {
		} else if (e.getSource() == addAlbumItem) {
			// updateItemStates disables this item when the first song has no album info.
			mainWindow.addAlbum(ts[0].albumInfo);
		}
	}
}
