/*
 * Runnable that calls saveState(true) on the dispatcher when run.
 */
package dk.cyvatec.JavaTunes;

class RefreshTask implements Runnable {
	final Dispatcher frame;

	RefreshTask(Dispatcher frame) {
		this.frame = frame;
	}

	public void run() {
		frame.saveState(true);
	}
}
