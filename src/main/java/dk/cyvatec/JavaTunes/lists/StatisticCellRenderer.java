package dk.cyvatec.JavaTunes.lists;

import java.awt.Graphics;

/* The statistic cell list */
class StatisticCellRenderer extends CellRenderer {

  /* Paint cell */
  @Override
  public void paint(Graphics gx) {
    // Every value must be a Song; album and labeled values leave song null.
    final int SMALL_MARGIN = 6;
    int x1 = SMALL_MARGIN;
    int x2, x3, x4;
    int y_offset = getSize().height;
    y_offset -= 3;
    paintBackground(gx);
    // Set foreground
    gx.setColor(foreground);
    // Draw song
    x1 = SMALL_MARGIN;
    // Example for width 400: count 6, title 40, artist 120, album 200.
    x2 = (int) (width * .10);
    x3 = (int) (width * .30);
    x4 = (int) (width * .50);
    // draw play count
    gx.drawString(
        fitText("" + song.playCount, x2 - x1, gx),
        x1,
        y_offset);
    // draw title, artist and album
    gx.drawString(fitText(song.title, x3 - x2, gx), x2, y_offset);
    gx.drawString(fitText(song.artist, x4 - x3, gx), x3, y_offset);
    gx.drawString(fitText(song.album, width - x4, gx), x4, y_offset);
  }
}
