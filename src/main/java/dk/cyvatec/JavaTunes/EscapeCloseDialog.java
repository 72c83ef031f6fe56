/*
 * Both constructors install the Escape binding right after super, so every instance answers Escape
 * from creation on.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * A dialog that the Escape key closes, through closeDialog, which subclasses may extend.
 */
public class EscapeCloseDialog extends JDialog {

	public EscapeCloseDialog(Frame owner, boolean modal) {
		super(owner, modal);
		closeOnEscape();
	}

	public EscapeCloseDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		closeOnEscape();
	}

	private void closeOnEscape() {
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the dialog holds
		// focus; the shared "close" name links this input map entry to the action map entry.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");
		getRootPane().getActionMap().put("close", new CloseDialogAction(this));
	}

	protected void closeDialog() {
		dispose();
	}
}
