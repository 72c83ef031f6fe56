/*
 * Tabbed pane holding scrollable song, album, karaoke, statistic and extra lists and remembering
 * each list's scroll position and selection. The lists use indexes 0 to 4 in scrollPaneArray and
 * listArray, but the karaoke tab appears only after addKaraokeTab inserts it, so selectedTabIndex
 * converts the visible tab position into an array index. Saved state lives in static arrays shared
 * by every instance. buildTabs must run after the list fields are assigned and before any method
 * that uses the arrays.
 */
package dk.cyvatec.JavaTunes;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class LibraryTabs extends JTabbedPane
{
	JScrollPane songsScroll, albumsScroll, karaokeScroll, statisticScroll, extraScroll;

	public SongList songList;
	public SongList karaokeList;
	public QueueList albumList;
	public SongList statisticList;
	public SongList extraList;
	
	public static String[] separators = new String[]{"|","|","|","|","|"};

	public JScrollPane[] scrollPaneArray;
	public JList[] listArray;

	/**
	 * Indexed like scrollPaneArray; 0 means nothing is saved.
	 */
	public static int[] savedScrollPositions = new int[5];
	public static int[] savedSelections = new int[5];
	
	private boolean karaokeShown = false;
	private boolean loadingFlag = false;
	
	public void saveScrollState()
	{
		int tab = selectedTabIndex();
		// Saves only into an empty slot, so repeated saves before a restore keep the first
		// position; a real scroll value of 0 looks the same as unsaved.
		if (savedScrollPositions[tab] == 0)
		{
			savedScrollPositions[tab] = scrollPaneArray[tab].getVerticalScrollBar().getValue();
			savedSelections[tab] = listArray[tab].getSelectedIndex();
		}
	}
	
	public void restoreScrollState()
	{
		int tab = selectedTabIndex();
		final int value = savedScrollPositions[tab];
		final int selection = savedSelections[tab];
		final JList list = listArray[tab];
		// Clearing the slot lets the next save record again; the restore itself waits until events
		// already queued on the Swing event thread have run.
		savedScrollPositions[tab] = 0;

		SwingUtilities.invokeLater(new ScrollRestoreTask(this, value, list, selection));
	}

	public JScrollPane currentScrollPane()
	{
		return scrollPaneArray[selectedTabIndex()];
	}

	public static void resetSeparators()
	{
		String T = "|";
		separators = new String[]{T,T,T,T,T};
	}

	public void buildTabs()
	{
		songsScroll = new JScrollPane(songList);
		albumsScroll = new JScrollPane(albumList);
		karaokeScroll = new JScrollPane(karaokeList);
		statisticScroll = new JScrollPane(statisticList);
		extraScroll = new JScrollPane(extraList);
		
		addTab(" Songs", new ImageIcon(Icons.nodeImage), songsScroll, "Show songs");
		addTab(" Albums", new ImageIcon(Icons.cdImage), albumsScroll, "Show albums");
		addTab(" Statistic", new ImageIcon(Icons.statImage), statisticScroll, "Show the most played songs");
		// The minimum size is fixed from the three tabs added here.
		setMinimumSize(getPreferredSize());
		
		setBorder(null);

		songsScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		albumsScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		karaokeScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		statisticScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		scrollPaneArray = new JScrollPane[]{songsScroll, albumsScroll, karaokeScroll, statisticScroll, extraScroll};
		listArray = new JList[]{songList, albumList, karaokeList, statisticList, extraList};
	}
	
	public void addKaraokeTab()
	{
		// Position 2 places karaoke between Albums and Statistic, matching its array index.
		insertTab(" Karaoke", new ImageIcon(Icons.micImage), karaokeScroll, "Show karaoke songs", 2);
		karaokeShown = true;
	}

	public boolean isKaraokeShown() {
		return karaokeShown;
	}
	
	// Maps the visible tab index to the array index, skipping the hidden karaoke slot
	public int selectedTabIndex()
	{
		int n = getSelectedIndex();
		if (!karaokeShown)
		{
			// Example: without karaoke, Statistic is visible at position 2 and maps to array index
			// 3; with karaoke shown, positions equal indexes.
			if (n>1)
			{
				n++;
			}
		}
		return n;
	}
}
