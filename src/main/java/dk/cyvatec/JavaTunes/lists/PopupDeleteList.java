/*
 * List whose selected entries are deleted from a SongListModel by a lazily built popup menu or the
 * Delete key, after a confirmation dialog. It adds drag and mouse-tracking listeners, turns off
 * JList prefix search and leaves the base list's callbacks empty.
 */
package dk.cyvatec.JavaTunes.lists;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.ListModel;
import javax.swing.text.Position;

import dk.cyvatec.JavaTunes.Dialogs;
import dk.cyvatec.JavaTunes.DragListener;
import dk.cyvatec.JavaTunes.MouseTracker;
import dk.cyvatec.util.ListOwner;

/* List with a 'delete song'-menu */
class PopupDeleteList extends BaseList implements KeyListener {
  ListOwner owner;
  // Popup menu
  DeletePopupMenu popupMenu;

  public PopupDeleteList(ListOwner owner, ListModel dataModel) {
    super(dataModel);
    this.owner = owner;

    addKeyListener(this);
    // make list enable for drag & drops
    DragListener dDList = new DragListener(15);
    addMouseMotionListener(dDList);
    addMouseListener(dDList);
    // track mouse
    MouseTracker mouseHelper = new MouseTracker(this);
    addMouseListener(mouseHelper);
    addMouseMotionListener(mouseHelper);
  }

  @Override
  protected void showPopup(MouseEvent ev) {
    // lazy initalize popup menu
    if (popupMenu == null) popupMenu=new DeletePopupMenu((SongListModel)getModel());
    popupMenu.show(ev.getComponent(), ev.getX(), ev.getY());
  }

  @Override
  protected void onDoubleClick(MouseEvent ev) {
  }

  @Override
  protected void onMouseRelease(MouseEvent ev) {
  }

  @Override
  protected void onSelectionChanged(Object song) {
  }

  @Override
  public void keyTyped(KeyEvent ke) {
    char c = Character.toLowerCase(ke.getKeyChar());
    // keyTyped gets the typed character, which for the Delete key equals VK_DELETE, so it can be
    // compared directly.
    if (c == KeyEvent.VK_DELETE) deleteSelected();
  }

  @Override
  public void keyPressed(KeyEvent ke) {
  }

  @Override
  public void keyReleased(KeyEvent ke) {
  }

  @Override
  public int getNextMatch(String prefix, int startIndex, Position.Bias bias) {
    // Returning -1 turns off JList's built-in type-to-select matching.
    return -1;
  }

  public void deleteSelected() {
    // The model is left as it is if the user declines.
    if (!Dialogs.confirm(null))return;
    SongListModel model = (SongListModel)getModel();
    if (model.getSize() > 0) {
      int[] indices = getSelectedIndices();
      int index = getSelectedIndex();
      if (indices.length>0){
        model.removeIndices(indices);

        // The cursor stays at the old lowest selected index, clamped to the new end: with rows 3
        // and 4 of 5 deleted, index 3 meets size 3 and becomes 2.
        if (index > model.getSize() - 1) index = model.getSize() - 1;
        if (index >= 0) {
          setSelectedIndex(index);
          ensureIndexIsVisible(index);
        }
      }
    }
    // An empty model also has its selection cleared.
    if (model.getSize() == 0) clearSelection();
  }

}
