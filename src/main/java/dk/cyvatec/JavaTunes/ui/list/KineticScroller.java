/*
 * Scrolls a viewport as the mouse drags and lets it glide on after a quick release. Mouse handlers
 * call pressAt, dragTo and endDrag on the event thread. endDrag wakes this thread, which posts
 * ScrollStep tasks back to the event thread while the shared velocity decays. The viewport field
 * must be set before any handler calls in.
 */
package dk.cyvatec.JavaTunes.ui.list;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

class KineticScroller extends Thread {

	JViewport viewport;
	volatile double position;

	Point lastPoint;
	Point pressPoint;
	long lastDragTime;

	volatile double velocity;
	Object lock = new Object();

	public KineticScroller() {
	}

	public void halt() {
		velocity = 0;
	}

	public void pressAt(Point point) {
		pressPoint = point;
		velocity = 0;
	}

	public void dragTo(Point point) {
		lastDragTime = System.currentTimeMillis();
		lastPoint = point;

		// The offset is measured from the press point and added to the current view position.
		int dy = pressPoint.y - point.y;

		Point vp = viewport.getViewPosition();
		vp.translate(0, dy);
		scrollTo(vp);
	}

	final void scrollTo(Point point) {
		Dimension d = viewport.getViewSize();
		double bottom = d.getHeight() - viewport.getViewRect().getHeight();
		// Targets outside [0, bottom] are clamped to the nearer end, so the view reaches either end.
		point.y = (int) Math.max(0, Math.min(point.getY(), bottom));
		viewport.setViewPosition(point);
	}

	public void endDrag(Point point) {
		long now = System.currentTimeMillis();

		// only a release shortly after the last drag starts the glide
		if (now - lastDragTime < 100) {
			position = viewport.getViewPosition().getY();
			// Velocity is the pixel distance from the last drag event to the release. Before any
			// drag, lastDragTime is 0, so the time test fails and the null lastPoint is never
			// read.
			velocity = point.getY() - lastPoint.getY();
			synchronized (lock) {
				lock.notify();
			}
		}
	}

	public void run() {

		try {
			while (true) {
				synchronized (lock) {
					lock.wait();
				}

				while (velocity != 0) {
					ScrollStep step = new ScrollStep(this);
					SwingUtilities.invokeLater(step);

					// Each 10 ms step keeps 98% of the speed and stops once it drops below 0.1
					// pixel; a velocity of 10 fades out after about 228 steps, a little over two
					// seconds.
					velocity = velocity * 0.98;

					if (velocity > -0.1 && velocity < 0.1)
						velocity = 0;

					KineticScroller.sleep(10);
				}
			}
		} catch (Exception e) {

		}
	}
}
