package dk.cyvatec.util;

/**
 * Receives the program's events: progress, scan results, remote buttons, wake-up signals.
 */
public interface AppContext {

	void process(Object source, String reason);
}
