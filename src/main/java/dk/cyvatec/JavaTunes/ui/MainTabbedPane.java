/*
 * Holds five scrollable lists (songs, albums, karaoke, statistic, history) but shows only songs,
 * albums and statistic as tabs until addKaraokeTab inserts karaoke at tab 2. The public list
 * fields must be set before buildTabs, which wraps them in scroll panes and fills the scrollPanes
 * and lists arrays in a fixed order. getCurrentListIndex maps the visible tab to that array index.
 * saveCurrentPosition and restorePosition use it to keep a scroll value and selection for each
 * list in static arrays, restoring them later on the event thread.
 */
package dk.cyvatec.JavaTunes.ui;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import dk.cyvatec.JavaTunes.Icons;
import dk.cyvatec.JavaTunes.ui.list.ControllerList;
import dk.cyvatec.JavaTunes.ui.list.SelectionList;

/**
 * Tabbed pane with the song, album, karaoke and statistic lists
 *
 */
public class MainTabbedPane extends JTabbedPane {
  JScrollPane songsScroll, albumsScroll, karaokeScroll, statisticScroll, historyScroll;
  public SelectionList songList, karaokeList, historyList;
  public ControllerList albumList;
  public SelectionList statisticList;
  public static String[] tabSeparators;

  // save the scrollbarpositions
  public JScrollPane[] scrollPanes;
  public JList[] lists;
  /**
   * Indexed like lists. A scroll value of 0 marks a slot as free, which is why restorePosition
   * resets it, so the next save can run.
   */
  public static int[] savedScrollPositions = new int[5];
  public static int[] savedSelections = new int[5];
  // whether karaoketab added or not
  private boolean karaokeAdded = false;
  private boolean initialized = false;

  public MainTabbedPane() {
    super();
    // add the initial seperators
    initSeparators();
  }

  // Save scrollbar-position
  public void saveCurrentPosition() {
    int listIndex = getCurrentListIndex();
    // save only one position
    if (savedScrollPositions[listIndex] == 0) {
      savedScrollPositions[listIndex] =
          scrollPanes[listIndex].getVerticalScrollBar().getValue();

      savedSelections[listIndex] = lists[listIndex].getSelectedIndex();
    }
  }

  public void restorePosition() {
    int listIndex = getCurrentListIndex();
    // restore later on the event thread
    int scrollbarValue = savedScrollPositions[listIndex];
    int selectedIndex = savedSelections[listIndex];
    JList list = lists[listIndex];
    savedScrollPositions[listIndex] = 0;
    // invokeLater queues the restore behind events already posted to the event thread.
    SwingUtilities.invokeLater(new ScrollRestorer(this, scrollbarValue, list, selectedIndex));
  }

  public JScrollPane getCurrentScrollPane() {
    return scrollPanes[getCurrentListIndex()];
  }

  // add initial seperators
  public static void initSeparators() {
    tabSeparators = new String[] { "|", "|", "|", "|", "|" };
  }

  public void buildTabs() {
    songsScroll = new JScrollPane(songList);
    albumsScroll = new JScrollPane(albumList);
    karaokeScroll = new JScrollPane(karaokeList);
    statisticScroll = new JScrollPane(statisticList);
    historyScroll = new JScrollPane(historyList);

    // add panels to the pane with gfx
    addTab(" Songs", new ImageIcon(Icons.nodeImage), songsScroll, "Show songs");
    addTab(" Albums", new ImageIcon(Icons.cdImage), albumsScroll, "Show albums");
    addTab(" Statistic", new ImageIcon(Icons.statImage), statisticScroll, "Show the most played songs");

    // set minimum size
    setMinimumSize(getPreferredSize());
    setBorder(null);

    // hide horizontal scroll bars
    songsScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    albumsScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    karaokeScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    statisticScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    // init list-array
    scrollPanes =
        new JScrollPane[] { songsScroll, albumsScroll, karaokeScroll, statisticScroll,
            historyScroll };
    // The order here must match the index mapping in getCurrentListIndex.
    lists = new JList[] { songList, albumList, karaokeList, statisticList, historyList };

  }

  // add the karaoke-tab
  public void addKaraokeTab() {
    insertTab(" Karaoke", new ImageIcon(Icons.micImage), karaokeScroll, "Show karaoke songs", 2);
    karaokeAdded = true;
  }

  // whether or not karaoketabbed added
  public boolean hasKaraokeTab() {
    return karaokeAdded;
  }

  // correct the index (for karaoke)
  public int getCurrentListIndex() {
    int tabIndex = getSelectedIndex();
    // Without the karaoke tab, visible tab 2 is statistic, which is stored at index 3. With the
    // tab, the indexes match directly. History has no tab here.
    if (!karaokeAdded && tabIndex > 1) {
      tabIndex++;
    }
    return tabIndex;
  }
}
