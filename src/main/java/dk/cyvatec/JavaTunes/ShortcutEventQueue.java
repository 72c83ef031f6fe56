/*
 * Global keyboard-shortcut dispatcher. Loading the class creates the single instance and pushes it
 * onto the system event queue, so every event passes through dispatchEvent. Callers bind a
 * KeyStroke to a String key in the input map and that key to an Action in the action map, and a
 * matching, enabled action runs before normal dispatch.
 */
package dk.cyvatec.JavaTunes;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

import dk.cyvatec.util.Log;

public class ShortcutEventQueue extends EventQueue {

	private static final ShortcutEventQueue INSTANCE;
	static {
		INSTANCE = new ShortcutEventQueue();
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(INSTANCE);
	}

	private final InputMap inputMap = new InputMap();
	private final ActionMap actionMap = new ActionMap();

	private ShortcutEventQueue() {
	}

	public static ShortcutEventQueue getInstance() {
		return INSTANCE;
	}

	public InputMap getInputMap() {
		return inputMap;
	}

	public ActionMap getActionMap() {
		return actionMap;
	}

	protected void dispatchEvent(AWTEvent event) {
		if (event instanceof KeyEvent) {
			KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent((KeyEvent) event);
			// Bound values must be Strings or this cast throws. Pressed, released and typed
			// strokes are distinct keys, so a binding fires only for its own kind.
			String actionKey = (String) inputMap.get(keyStroke);
			if (actionKey != null) {
				Action action = actionMap.get(actionKey);
				if (action != null && action.isEnabled()) {
					int mod = ((KeyEvent) event).getModifiers();
					ActionEvent ae = new ActionEvent(event.getSource(), event.getID(), actionKey, mod);
					action.actionPerformed(ae);
					// The source starts as the key event's source, so the event is swallowed only
					// if the action replaced it with a String, for example through setSource.
					if (ae.getSource() instanceof String) {
						Log.write("consume event");
						return;
					}
				}
			}
		}
		super.dispatchEvent(event);
	}
}
