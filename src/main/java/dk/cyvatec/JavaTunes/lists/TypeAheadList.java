package dk.cyvatec.JavaTunes.lists;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ListModel;
import javax.swing.text.Position;

import dk.cyvatec.JavaTunes.media.Searchable;

/**
 * Abstract list that implements a 'type-ahead'-mode, with which users can quickly advance to the pressed letter
 *
 */
abstract class TypeAheadList extends BaseList implements KeyListener {
  /**
   * Index of the last type-ahead match, -1 before any match. A repeated press of the same key
   * steps on from here.
   */
  int matchIndex = -1;
  // used to identify double keypresses
  char lastChar = '_';

  // our data model
  protected ListModel model = getModel();

  public TypeAheadList(ListModel dataModel) {
    super(dataModel);
    // listen for key strokes
    addKeyListener(this);
  }

  // == Keyboard Listeners

  @Override
  public void keyTyped(KeyEvent ke) {
  }

  @Override
  public void keyReleased(KeyEvent ke) {
  }

  @Override
  /* When a valid keystroke is recognized, jump to that letter */
  public void keyPressed(KeyEvent ke) {
    // Lower-cased so that 'A' and 'a' count as the same key in the repeat check against lastChar.
    char key = Character.toLowerCase(ke.getKeyChar());
    if (key == '\n') {
      onEnterKey();
      selectNext();
      return;
    }
    // (char) 127 is the DEL character; it goes to the subclass callback instead of searching.
    if (key == KeyEvent.VK_DELETE) {
      onDeleteKey();
      return;
    }
    if (!Character.isLetterOrDigit(key)) {
      return;
    }
    int len = model.getSize();
    // Second consecutive key press, search in next song
    if (lastChar == key) {
      // A repeated key advances only while the next row also matches. Otherwise lastChar is reset,
      // so the next press of this key searches from the top again.
      if ((matchIndex >= len - 1) ||
          !((Searchable) model.getElementAt(matchIndex + 1)).matches(key)) {
        lastChar = '_';
        return;
      }
      // Search next song
      matchIndex++;
      ensureIndexIsVisible(matchIndex);
      setSelectedIndex(matchIndex);
      lastChar = key;
      return;
    }
    // Search all songs
    for (int index = 0; index < len; index++) {
      // The first matching row from the top wins. If no row matches, the selection and lastChar
      // stay as they were.
      if (((Searchable) model.getElementAt(index)).matches(key)) {
        matchIndex = index;
        ensureIndexIsVisible(matchIndex);
        setSelectedIndex(matchIndex);
        lastChar = key;
        return;
      }
    }
  }

  /**
   * Returning -1 switches off JList's own prefix navigation, so it cannot fight with keyPressed.
   */
  @Override
  public int getNextMatch(String prefix, int startIndex, Position.Bias bias) {
    return -1;
  }

  /**
   * Enter moves the selection one row down and does nothing on the last row. With no selection,
   * getMaxSelectionIndex is -1, so row 0 gets selected.
   */
  private void selectNext() {
    int len = model.getSize();
    int index = getMaxSelectionIndex();

    // Check for end of list
    if (index < len - 1) {
      setSelectedIndex(index + 1);
      ensureIndexIsVisible(index + 1);
    }
  }

  // Callbacks for subclasses
  public void onEnterKey() {

  }

  public void onDeleteKey() {
  }
}
