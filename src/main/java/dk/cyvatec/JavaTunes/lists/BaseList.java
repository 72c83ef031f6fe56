package dk.cyvatec.JavaTunes.lists;

import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListModel;

import dk.cyvatec.JavaTunes.media.Song;

/* A list class with callbacks for popup-menus, double-clicking and selecting songs */
abstract class BaseList extends JList {
  private int lastIndex = -1;
  private static Song prototypeSong = new Song();

  public BaseList(ListModel dataModel) {
    super(dataModel);
    // With a prototype value, JList sizes every cell from one Song instead of measuring each row.
    setPrototypeCellValue(prototypeSong);
    addMouseListener(new ListMouseHandler(this));
    addListSelectionListener(new ListSelectionHandler(this));
  }

  /* Song is selected. Implement to receive callback. */
  protected abstract void onSelectionChanged(Object song);
  /**
   * These callbacks are driven by ListMouseHandler and ListSelectionHandler, which are registered
   * in the constructor.
   */
  protected abstract void showPopup(MouseEvent ev);
  protected abstract void onDoubleClick(MouseEvent ev);
  protected abstract void onMouseRelease(MouseEvent ev);
}
