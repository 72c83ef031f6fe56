package dk.cyvatec.JavaTunes.ui;

/**
 * The lock a fast-forward waits on until the hold ends.
 */
class LoadSignal {
	static final Object lock = new Object();
}
