/*
 * Passes a list's finished selection changes to the list's onSelectionChanged callback, with the
 * selected value.
 */
package dk.cyvatec.JavaTunes.lists;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/* Selection changed */
class ListSelectionHandler implements ListSelectionListener {
  final BaseList list;

  ListSelectionHandler(BaseList list) {
    this.list=list;
  }
  // Song selected
  @Override
  public void valueChanged(ListSelectionEvent ev) {
    // Skips events that are still adjusting, so each change fires the callback once.
    if (ev.getValueIsAdjusting()) return;
    int len = list.getModel().getSize();
    if (list.getSelectedIndex() < len) {
      list.onSelectionChanged(list.getSelectedValue());
    }
  }
}
