/*
 * After 700 ms, if ready is still true, puts the player in state 4 and blocks on WaitLock.lock
 * until notified; state 1 is set afterwards on every path.
 */
package dk.cyvatec.JavaTunes;

class DelayedWaitTask implements Runnable {
	public volatile boolean ready = true;
	public boolean waiting = false;

	public void run() {
		Player player = Player.getInstance();

		try {
			Thread.sleep(700);

			if (ready) {
				waiting = true;
				player.setState(4);
				synchronized (WaitLock.lock) {
					WaitLock.lock.wait();
				}

			}
		} catch (Exception e) {
		} // interrupted doesn't matter

		// Also reached after an interruption or any other exception, so state 1 is restored even
		// if the wait never happened.
		player.setState(1);
	}
}
