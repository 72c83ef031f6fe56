/*
 * Password prompt that closes itself once the typed text matches the confirm password read from
 * Settings when the dialog is built. Each keystroke is checked with the new character appended.
 * With the checkbox ticked, a correct entry sets a shared expiry 20 seconds ahead, which
 * isRemembered reports on. isConfirmed compares the field's current text.
 */
package dk.cyvatec.JavaTunes.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JPasswordField;

import dk.cyvatec.JavaTunes.EscapeCloseDialog;
import dk.cyvatec.JavaTunes.Settings;

public class ConfirmDialog extends EscapeCloseDialog implements KeyListener {
	/**
	 * Static, so every dialog instance shares a remembered login; -1 means none and is always in
	 * the past.
	 */
	public static long loginExpiry = -1;
	JPasswordField passwordField = new JPasswordField(20);
	JCheckBox rememberCheckBox = new JCheckBox("Remember login for 20 seconds");
	private String secretWord = Settings.getSetting(Settings.confirmPasswordKey);

	public ConfirmDialog(Frame parent, boolean modal) {
		super(parent, modal);
		setTitle("Login");
		passwordField.addKeyListener(this);
		getContentPane().add(passwordField, BorderLayout.PAGE_START);
		getContentPane().add(rememberCheckBox, BorderLayout.PAGE_END);
		pack();
		setLocationRelativeTo(null);
	}

	public boolean isRemembered() {
		long now = System.currentTimeMillis();
		// True only while the current time is strictly before the expiry.
		long diff = loginExpiry - now;
		if (diff > 0)
			return true;
		else
			return false;
	}

	private boolean checkPassword(final String password) {
		boolean result = secretWord.equals(password);
		return result;
	}

	public boolean isConfirmed() {
		return checkPassword(new String(passwordField.getPassword()));
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		char keyChar = Character.toLowerCase(c);
		// Escape clears the field and skips the password check.
		if (keyChar == KeyEvent.VK_ESCAPE) {
			passwordField.setText("");
			return;
		}
		// the typed character is not yet part of the field's text
		String password = new String(passwordField.getPassword());
		String newPass = password + keyChar;
		boolean ok = checkPassword(newPass);
		if (ok) {
			if (rememberCheckBox.isSelected()) {
				loginExpiry = System.currentTimeMillis();
				// 1000 * 20 = 20000 milliseconds after the correct entry.
				loginExpiry += 1000 * 20;
			}

			dispose();
		}
	}

}
