package dk.cyvatec.JavaTunes.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import dk.cyvatec.util.AppContext;

/**
 * A small window with a message and a progress bar. It never blocks the thread that shows it; an
 * Integer given to process is the percent done. The event thread shows both through run.
 */
public class ProgressDialog extends JDialog implements AppContext, Runnable {

	private final JLabel messageLabel = new JLabel();
	private final JProgressBar bar = new JProgressBar(0, 100);
	private volatile String message;
	private volatile int percent;

	public ProgressDialog(String message, boolean onTop) {
		setTitle("JavaTunes");
		setAlwaysOnTop(onTop);
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(messageLabel, BorderLayout.NORTH);
		panel.add(bar, BorderLayout.CENTER);
		setContentPane(panel);
		this.message = message;
		messageLabel.setText(message);
		setSize(300, 100);
		setLocationRelativeTo(null);
	}

	public void setMessage(String message) {
		this.message = message;
		SwingUtilities.invokeLater(this);
	}

	public void setProgress(Integer percent, String reason) {
		process(percent, reason);
	}

	@Override
	public void process(Object source, String reason) {
		if (source instanceof Integer) {
			percent = (Integer) source;
			SwingUtilities.invokeLater(this);
		}
	}

	public void run() {
		messageLabel.setText(message);
		bar.setValue(percent);
	}
}
