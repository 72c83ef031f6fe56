/*
 * Sets the current tab's vertical scroll bar to a saved value and reselects a saved index in the
 * given list.
 */
package dk.cyvatec.JavaTunes.ui;

import javax.swing.JList;

/* Scroll to last position in list */
class ScrollRestorer implements Runnable {
  final MainTabbedPane tabs;
  private final int scrollValue;
  private final JList list;
  private final int selectedIndex;

  ScrollRestorer(MainTabbedPane tabs, int scrollbarValue, JList list, int selectedIndex) {
    this.tabs = tabs;
    scrollValue = scrollbarValue;
    this.list = list;
    this.selectedIndex = selectedIndex;
  }

  @Override
  public void run() {
    // The scroll pane is looked up at run time, so it belongs to whichever tab is selected then.
    tabs.getCurrentScrollPane().getVerticalScrollBar().setValue(scrollValue);
    // restore selection from last time
    list.setSelectedIndex(selectedIndex);
  }
}
