/*
 * The dialog is fixed at construction, and each trigger calls its closeDialog, so an overriding
 * subclass decides what closing does.
 */
package dk.cyvatec.JavaTunes;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Escape in an EscapeCloseDialog: the dialog's closeDialog.
 */
class CloseDialogAction extends AbstractAction {

	final EscapeCloseDialog dialog;

	CloseDialogAction(EscapeCloseDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.closeDialog();
	}
}
