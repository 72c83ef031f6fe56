/*
 * Paints an album row: the album name in the left 40% of the width, an album icon at that split,
 * then the details text.
 */
package dk.cyvatec.JavaTunes.lists;

import java.awt.Graphics;

import dk.cyvatec.JavaTunes.Icons;
import dk.cyvatec.JavaTunes.media.AlbumEntry;

/* Album cell renderer, extends CellRenderer */
class AlbumCellRenderer extends CellRenderer {

  /* Paint cell */
  @Override
  public void paint(Graphics gx) {
    int x1 = 6;
    int x2;

    AlbumEntry entry = (AlbumEntry) song;
    int y_offset = getSize().height;
    y_offset -= 3;

    paintBackground(gx);
    // Set foreground
    gx.setColor(foreground);
    x1 = 6;
    // For a 300-pixel cell x2 is 120, so the name gets 114 pixels and the details start at 140.
    x2 = (int) (width * .4);
    // Draw album
    gx.drawString(fitText(entry.album, x2 - x1, gx), x1, y_offset);
    gx.drawImage(Icons.albumIcon, x2, 0, null);
    gx.drawString(fitText(entry.details, width - x2 - 20, gx), x2 + 20, y_offset);
  }
}
