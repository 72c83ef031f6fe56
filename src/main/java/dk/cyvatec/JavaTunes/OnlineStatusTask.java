/*
 * Runnable that shows the given status text on the dispatcher, prefixed with "online: ".
 */
package dk.cyvatec.JavaTunes;

class OnlineStatusTask implements Runnable {
	final String status;
	final Dispatcher frame;

	OnlineStatusTask(Dispatcher frame, String status) {
		this.frame = frame;
		this.status = status;
	}

	public void run() {
		frame.showStatus("online: " + status);
	}
}
