package dk.cyvatec.JavaTunes.lists;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JList;

/**
 * Manages mouse events for this list.
 */
class ListMouseHandler extends MouseAdapter {
  final BaseList list;

  ListMouseHandler(BaseList list) {
    this.list=list;
  }

  /* Handle popup and double-click when the mouse is released */
  @Override
  public void mouseReleased(MouseEvent ev) {
    // Right-click: when the clicked row is not already selected, it alone becomes the selection,
    // so the popup acts on that row. A click inside a multi-selection keeps it. binarySearch works
    // because getSelectedIndices is ascending.
    if ((ev.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
      JList target = (JList) ev.getComponent();
      int index = target.locationToIndex(ev.getPoint());
      int[] selection = target.getSelectedIndices();
      if (selection.length == 0 || Arrays.binarySearch(selection, index) < 0) {
        target.setSelectedIndex(index);
      }
      // right mouse button -> get popup menu from subclass
      list.showPopup(ev);
    } else if (ev.getClickCount() > 1) {
      list.onDoubleClick(ev);
    }
    // Runs on every release, after any popup or double-click handling.
    list.onMouseRelease(ev);
  }
}
