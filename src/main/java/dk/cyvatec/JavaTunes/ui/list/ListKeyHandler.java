/*
 * Turns key presses on one JList into ListActions calls: Enter activates and then moves the
 * selection down a row, and Delete calls deleteSelection.
 */
package dk.cyvatec.JavaTunes.ui.list;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JList;

/**
 * This key handler fires ListActions when Delete or Enter is pressed on a
 * JList.
 */
class ListKeyHandler implements KeyListener {
    JList list;
    ListActions actions;

    public static void install(JList list, ListActions actions) {
        ListKeyHandler l = new ListKeyHandler();
        l.list = list;
        l.actions = actions;
        list.addKeyListener(l);
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {

        char c = e.getKeyChar();
        c = Character.toLowerCase(c);

        // Activation runs on the current selection before the selection moves.
        if (c == '\n') {
            actions.activate();
            // Pressing enter select the next element
            selectNext();
        }

        if (c == KeyEvent.VK_DELETE) {
            actions.deleteSelection();
        }

    }

    /**
     * Selects the row after the highest selected one; rows 1 and 2 selected give row 3. With
     * nothing selected the max is -1, so row 0 is chosen; at the last row nothing changes.
     */
    private void selectNext() {
        int nr = list.getModel().getSize();
        int maxIndex = list.getMaxSelectionIndex();
        if (maxIndex < nr - 1) {
            list.setSelectedIndex(maxIndex + 1);
            list.ensureIndexIsVisible(maxIndex + 1);
        }
    }
}
