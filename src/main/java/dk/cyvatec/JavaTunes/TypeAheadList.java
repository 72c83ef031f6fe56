/*
 * Adds keyboard type-ahead to a selectable list whose items must be TrackInfo. A letter or digit
 * selects the first item starting with it; pressing the same key again steps to the next item only
 * while that item starts with the same character. Enter calls a hook and then moves the selection
 * down one row, and Delete calls another hook. Swing's own prefix search is turned off so only
 * this logic runs.
 */
package dk.cyvatec.JavaTunes;

import java.awt.event.KeyEvent;

/**
 * Base class for selectable lists with Type-Ahead searches
 */

abstract class TypeAheadList
        extends SelectableList implements java.awt.event.KeyListener
{
    /**
     * Index of the last type-ahead match; -1 before any match.
     */
    int selectedMatch= -1;
    /**
     * '_' marks no active run; it never passes the letter-or-digit test, so it never equals a
     * typed key.
     */
    char lastTypedChar='_';
    protected javax.swing.ListModel listModel;

    public TypeAheadList(javax.swing.ListModel dataModel)
    {
        super(dataModel);
        this.listModel = this.getModel();
        this.addKeyListener(this);
    }

    /**
     * Empty hooks for subclasses to override.
     */
    public void onEnterPressed() {

    }
    public void onDeletePressed() {

    }

    // ----------------
    // Key Listener
    // ----------------

    public void keyTyped(java.awt.event.KeyEvent p1)
    {
    }

    public void keyReleased(java.awt.event.KeyEvent p1)
    {
    }

    public void keyPressed(java.awt.event.KeyEvent p1)
    {
        char c = Character.toLowerCase(p1.getKeyChar());
        // The key char is compared with key codes; VK_ENTER and VK_DELETE equal the newline and
        // DEL characters.
        if (c==KeyEvent.VK_ENTER)
        {
            {
                onEnterPressed();
                selectNextItem();
            }
            return;
        }
        if (c==KeyEvent.VK_DELETE)
        {
            onDeletePressed();
            return;
        }
        if (!(Character.isLetterOrDigit(c))) return;	// Unsupported key

        int n = listModel.getSize();
        if (lastTypedChar==c)
        {
            if (selectedMatch<(n-1)
                    && ((TrackInfo)listModel.getElementAt(selectedMatch+1)).startsWithChar(c))
            {
                selectedMatch++;
                this.ensureIndexIsVisible(selectedMatch);
                this.setSelectedIndex(selectedMatch);
                lastTypedChar = c;
            }
            else
                lastTypedChar = '_';	// number that wont be typed
        }
        else
        {
            // Go into new char match
            for (int i=0; i!=n; i++)
            {
                // If no item matches, the selection and lastTypedChar stay unchanged.
                if (((TrackInfo)listModel.getElementAt(i)).startsWithChar(c))
                {
                    selectedMatch = i;
                    this.ensureIndexIsVisible(selectedMatch);
                    this.setSelectedIndex(selectedMatch);
                    lastTypedChar = c;
                    break;
                }
            }
        }
    }

    // ----------------
    // Disables the default prefix matching
    // ----------------

    @Override
    public int getNextMatch(String s, int a, javax.swing.text.Position.Bias b)
    {
        // Returning -1 disables JList's built-in prefix matching.
        return -1;
    }

    // Selection handling
    private void selectNextItem()
    {
        // Select next item
        int n = listModel.getSize();
        // With nothing selected this is -1, so Enter selects the first row.
        int i = getMaxSelectionIndex();
        if (i<n-1 )
        {
            setSelectedIndex(i+1);
            ensureIndexIsVisible(i+1);
        }
    }

}
