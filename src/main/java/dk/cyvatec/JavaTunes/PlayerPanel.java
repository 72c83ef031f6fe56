/*
 * Draws one list row on top of the base drawn by drawBase, with text columns starting at 20 px,
 * 30% and 60% of the width. When track is set, the icon is chosen by the karaoke flag and the row
 * shows artist with either a lyric snippet or album and title. Otherwise playingTrack is shown
 * with up to 30 position dots and a counter.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Color;
import java.awt.Graphics;

// paints the info of a track, or of the playing track with its progress dots
class PlayerPanel extends ListRow {
	@Override
	public void paint(final Graphics g) {
		// The text baseline sits 3 px above the bottom edge.
		int labelTop = getSize().height - 3;
		drawBase(g);

		g.setColor(textColor);
		
		if (track != null) {
			int rx1 = 20;
			// For a width of 500, the columns start at 20, 150 and 300.
			int rx2 = new Double(width * 0.3).intValue();
			int rx3 = new Double(width * 0.6).intValue();

			if (track.isKaraoke)
				g.drawImage(Icons.micImage, 0, 0, null);
			else 
				g.drawImage(Icons.nodeImage, 0, 0, null);
			// Tracks with lyrics show a snippet in the middle column and no title.
			if (track.hasLyrics) {
				g.drawString(fitText(track.artist, rx2 - rx1, g), rx1, labelTop);
				String lyric = track.getLyricSnippet();
				g.drawString(fitText(lyric, rx3 - rx2, g), rx2, labelTop);
			} else {
				g.drawString(fitText(track.artist, rx2 - rx1, g), rx1, labelTop);
				g.drawString(fitText(track.album, rx3 - rx2, g), rx2, labelTop);
				g.drawString(fitText(track.title, width - rx3, g), rx3, labelTop);
			}
		} else {
			int rx1 = 20;
			int rx2 = new Double(width * 0.3).intValue();
			int rx3 = new Double(width * 0.6).intValue();
			g.drawImage(Icons.cdImage, 0, 0, null);
			g.drawString(fitText(playingTrack.artist, rx2 - rx1, g), rx1, labelTop);
			g.drawString(fitText(playingTrack.title, rx3 - rx2, g), rx2, labelTop);
			drawProgressDots(g, rx3, playingTrack.position, playingTrack.total, labelTop);
		}
	}


	private void drawProgressDots(Graphics g, int left, int position, int total, int labelTop) {
		// A hideCurrent above zero blanks both the highlighted dot and the counter.
		if (hideCurrent > 0) position = -1;
		final int countPerRow = 10;
		rowWrapLoop: for (int row = 0; row < 3; row++) {
			for (int col = 0; col < countPerRow; col++) {
				// The dot index is col plus 10 per row, and drawing stops at total; a total of 12
				// gives one full row and two dots on the next.
				if (col + countPerRow * row > total - 1) break rowWrapLoop;
				// The dot at the current position is black and all others are grey.
				if (col + countPerRow * row == position) {
					g.setColor(new Color(0,0,0));
				} else {
					g.setColor(new Color(160,160,160));
				}
				g.drawRect(left + col * 5, 2 + row * 5, 3, 3);
			}
		}
		// Position 4 of 12 prints "5 / 12", placed just past the ten dot columns.
		if (position >= 0)
			g.drawString((1 + position) + " / " + total, left + 60, labelTop);
	}
}
