package dk.cyvatec.JavaTunes;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class SongPopupMenu extends JPopupMenu implements ActionListener {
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
	TrackSource songList;

	public void updateMenuState() {

		Track[] ts = songList.getTracks();
		if (ts.length > 0) {
			addGreatestHitsItem.setEnabled(true);
		} else {
			addGreatestHitsItem.setEnabled(false);
		}
		
		if (ts.length > 0 && ts[0].parent != null) {
			addAlbumItem.setEnabled(true);
		} else {
			addAlbumItem.setEnabled(false);
		}
	}

	public SongPopupMenu(TrackSource songList, boolean hidePlayNow) {
		this.songList = songList;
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
		Track[] ts = songList.getTracks();
		if (ts.length == 0)
			return;
		Track t0 = ts[0];
		Dispatcher dispatcher = Dispatcher.getInstance();
		if (e.getSource() == labelItem) {
			PlaylistDialog dialog = new PlaylistDialog(dispatcher, false);
			dialog.setVisible(true);
			SongEntry l = dialog.getResult();
			if (l != null) {
				l.addTracks(ts);
			}
		} else if (e.getSource() == copyLocationItem) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < ts.length; i++) {
				buffer.append(ts[i].location + "\n");
			}
			StringSelection selection = new StringSelection(buffer.toString());
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
		} else if (e.getSource() == addFrontItem) {
			boolean continu = DialogHelper.showDialogIfEnabled(dispatcher);
			if (!continu) 
				return;
			for (int i = 0; i < ts.length; i++) {
				dispatcher.enqueue(ts[i], true, false);
			}
		} else if (e.getSource() == playNowItem) {
			boolean continu = DialogHelper.showDialogIfEnabled(dispatcher);
			if (!continu)
				return;
			dispatcher.enqueue(ts[0], true, true);
		} else if (e.getSource() == searchPopularItem) {
			SimilarTracksLoader loader = new SimilarTracksLoader();
			loader.artist = t0.artist;
			loader.start();
		} else if (e.getSource() == addGreatestHitsItem) {
			SimilarTracksLoader loader = new SimilarTracksLoader();
			loader.greatestHitsMode = true;
			loader.artist = t0.artist;
			loader.start();
		} else if (e.getSource() == searchArtistItem) {
			dispatcher.showStatus("artist: " + t0.artists.join("|"));
			dispatcher.refreshView();
		} else if (e.getSource() == searchFolderItem) {
			char sep = AppPaths.fileSeparator.charAt(0);
			int i = t0.location.lastIndexOf(sep);
			String path = t0.location.substring(0, i);
			dispatcher.showStatus("location: " + path);
			dispatcher.refreshView();
		} else if (e.getSource() == searchSimilarItem) {
			SimilarTracksLoader loader = new SimilarTracksLoader();
			loader.similarMode = true;
			loader.artist = t0.artist;
			loader.start();
		} else if (e.getSource() == playSimilarItem) {
			dispatcher.playSimilar(t0);
		} else if (e.getSource() == copyMp3Item) {
		} else if (e.getSource() == addAlbumItem) {
			dispatcher.addAlbum(ts[0].parent);
		}
	}
}
