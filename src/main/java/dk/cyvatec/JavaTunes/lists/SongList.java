/*
 * Song list that plays the selection on double-click or Enter, reports selection changes to its
 * SongListListener, and shows a SongPopupMenu that is created once and refreshed before each
 * display. getSelectedSongs unwraps LabeledSong entries into their songs. Delete removes the
 * selection through the listener only when the list was built as removable.
 */
package dk.cyvatec.JavaTunes.lists;

import java.awt.event.MouseEvent;

import javax.swing.ListModel;

import dk.cyvatec.JavaTunes.DragListener;
import dk.cyvatec.JavaTunes.LabeledSong;
import dk.cyvatec.JavaTunes.SongSource;
import dk.cyvatec.JavaTunes.media.Song;

/**
 * Song list with a popup menu.
 *
 */
class SongList extends TypeAheadList implements SongSource {
  public SongListListener listener;
  private boolean removable;
  SongPopupMenu popupMenu;

  /* Return all selected songs */
  @Override
  public Song[] getSelectedSongs() {
    Object[] objs = getSelectedValues();
    Song[] songs = new Song[objs.length];
    for (int i = 0; i < songs.length; i++)
      if (objs[i] instanceof LabeledSong) {
        songs[i] = ((LabeledSong) objs[i]).song;
      } else
        songs[i] = (Song) objs[i];
    return songs;
  }

  public SongList(SongListListener listener, ListModel dataModel, boolean removable) {
    super(dataModel);
    // make list enable for drag & drops
    DragListener dDList = new DragListener();
    addMouseMotionListener(dDList);
    addMouseListener(dDList);
    this.removable = removable;
    this.listener = listener;
  }

  @Override
  protected void showPopup(MouseEvent ev) {
    if (popupMenu == null) popupMenu = new SongPopupMenu(this, false);
    popupMenu.refresh();
    popupMenu.show(ev.getComponent(), ev.getX(), ev.getY());
  }

  @Override
  protected void onDoubleClick(MouseEvent ev) {
    listener.playSelection(this);
  }

  @Override
  protected void onMouseRelease(MouseEvent ev) {
  }

  @Override
  protected void onSelectionChanged(Object song) {
    listener.songSelected(song);
  }

  @Override
  public void onDeleteKey() {
    if (!removable) return;
    // Taken before removal so the cursor can return next to the deleted rows.
    int minIndex = getMinSelectionIndex();
    listener.removeSelected();
    setSelectedIndex(minIndex);
    int len = model.getSize();
    if (len > 0) {
      // When the deleted rows were at the end, minIndex equals the new size: with row 4 of 5
      // removed, the size is 4, so selection moves to row 3.
      if (minIndex == len) {
        minIndex--;
      }
      setSelectedIndex(minIndex);
      ensureIndexIsVisible(minIndex);
    }
  }

  @Override
  public void onEnterKey() {
    listener.playSelection(this);
  }
}
