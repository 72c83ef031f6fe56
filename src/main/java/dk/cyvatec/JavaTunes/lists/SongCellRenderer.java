package dk.cyvatec.JavaTunes.lists;

import java.awt.Color;
import java.awt.Graphics;

import dk.cyvatec.JavaTunes.Icons;
import dk.cyvatec.JavaTunes.PlayCounts;
import dk.cyvatec.JavaTunes.Progress;
import dk.cyvatec.JavaTunes.Settings;

/* Song list cell renderer */
@SuppressWarnings("serial")
class SongCellRenderer extends CellRenderer {
  // highlight-color set by the user
  public static Color highlightColor = null;

  // initialize the highlight-color from stored settings
  static {
    // Read once at class load. An unparseable setting leaves highlightColor null, which turns
    // highlighting off.
    String colorStr = Settings.get(Settings.HIGHLIGHT_COLOR);
    highlightColor = parseColor(colorStr);
  }

  // parse color, in the form int,int,int
  public static Color parseColor(String str) {
    // Expects "r,g,b"; parts beyond the third are ignored. null, fewer than three parts, spaces,
    // non-numbers and components outside 0..255 all return null.
    try {
      String[] digits = str.split(",");
      return new Color(Integer.parseInt(digits[0]),
          Integer.parseInt(digits[1]),
          Integer.parseInt(digits[2]));
    } catch (Exception ex) {
      return null;
    }
  }

  /* Paint cell */
  public void paint(Graphics gx) {
    final int SMALL_MARGIN = 6;
    int y_offset = getSize().height;
    // The baseline is 3 px above the cell's bottom edge.
    y_offset -= 3;
    paintBackground(gx);
    // Set foreground
    gx.setColor(foreground);
    // check if must decode labeled song
    if (song != null || labeledSong != null) {
      // A labeled song is unwrapped into song. Rows with neither are drawn as albums.
      if (labeledSong != null) {
        song = labeledSong.song;
      }
      // highlight played songs
      if (song.playCount > 0 && highlightColor != null) {
        gx.setColor(highlightColor);
      }
      // Draw song
      int title_x = SMALL_MARGIN;
      // Example for width 400: artist 112, album 220, time 245.
      int artist_x = (int) (width * 0.28);
      int album_x = (int) (width * .55);
      int time_x = (int) (width * .55) + 25;
      // draw a note icon when no progress is shown
      if (PlayCounts.hasNote(song.playCount) && song.progress == 0) {
        // The note shows only while progress is 0, so the icon and the bar never share the slot.
        // Each one shifts the text after it right, by 14 or 10 px.
        gx.drawImage(Icons.noteIcon, time_x, 2, null);
        time_x += 14;
      }
      // draw progress bar
      if (song.progress > 0) {
        drawProgressBar(gx, time_x - 4, song.progress);
        time_x += 10;
      }
      // Draw title
      String title = song.title;
      // if labeled song, add tag
      if (labeledSong != null) {
        title = labeledSong.label + " : " + title;
      }
      gx.drawString(fitText(title, artist_x - title_x, gx), title_x, y_offset);
      gx.drawString(fitText(song.getArtistText(), album_x - artist_x, gx), artist_x, y_offset);
      gx.drawString(song.getTimeText(), album_x, y_offset);
      gx.drawString(fitText(song.album, width - time_x, gx), time_x, y_offset);
    }
    else {
      // Draw album
      int title_x = SMALL_MARGIN;
      // Example for width 400: label 120, description 160, count 340.
      int label_x = (int) (width * 0.3);
      int description_x = (int) (width * 0.3 + 40.0);
      int count_x = (int) (width * 0.85);
      gx.drawString(fitText(album.title, label_x - title_x, gx), title_x, y_offset);
      gx.drawString(album.getLabel(), label_x, y_offset);
      gx.drawString(fitText(album.getDescription(), count_x - description_x, gx), description_x, y_offset);
      gx.drawString("" + album.trackCount, count_x, y_offset);
    }
  }

  /* draw progress bar */
  private void drawProgressBar(Graphics gx, int offset, int progress) {
    int width = (int) (progress / Progress.MAX * 100.0);
    gx.setColor(new Color(190, 245, 190));
    gx.fillRect(offset, 2, width, 13);
    // The foreground is restored so the text drawn next is not green.
    gx.setColor(foreground);
  }
}
