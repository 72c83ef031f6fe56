package dk.cyvatec.JavaTunes.lists;

import java.awt.Color;
import java.awt.Graphics;

import dk.cyvatec.JavaTunes.Icons;

/* Cell renderer for songs and albums with icons and track dots */
class CoverCellRenderer extends CellRenderer {

  /* Paint cell */
  @Override
  public void paint(Graphics gx) {
    int x1 = 6;
    int x2;
    int x3;

    int y_offset = getSize().height;
    y_offset -= 3;

    paintBackground(gx);
    // Set foreground
    gx.setColor(foreground);
    // Draw song
    if (song != null) {
      // Text starts at 20 px to leave room for the icon drawn at 0.
      x1 = 20;
      x2 = (int) (width * .3);
      x3 = (int) (width * .6);
      // Draw icon
      if (song.karaoke) {
        gx.drawImage(Icons.karaokeIcon, 0, 0, null);
      }
      else {
        gx.drawImage(Icons.songIcon, 0, 0, null);
      }
      // With a summary, the summary takes the artist column and no album text is drawn.
      if (song.hasSummary) {
        // draw title and summary
        gx.drawString(fitText(song.title, x2 - x1, gx), x1, y_offset);
        gx.drawString(fitText(song.getSummary(), x3 - x2, gx), x2, y_offset);
      }
      else {
        gx.drawString(fitText(song.title, x2 - x1, gx), x1, y_offset);
        gx.drawString(fitText(song.artist, x3 - x2, gx), x2, y_offset);
        gx.drawString(fitText(song.album, width - x3, gx), x3, y_offset);
      }
    }
    else {
      x1 = 20;
      x2 = (int) (width * .3);
      x3 = (int) (width * .6);
      // Draw album image
      gx.drawImage(Icons.albumIcon, 0, 0, null);
      // draw album text
      gx.drawString(fitText(album.title, x2 - x1, gx), x1, y_offset);
      gx.drawString(fitText(album.artist, x3 - x2, gx), x2, y_offset);
      // Draw track dots
      drawTrackDots(gx, x3, album.trackCount, album.currentTrack, y_offset);
    }
  }

  /* draw track dots */
  private void drawTrackDots(Graphics gx, int x, int num_tracks, int track, int y_offset) {
    // only the first row shows the current track
    if (row > 0) {
      // Only row 0 marks the current track and prints its number.
      track = -1;
    }
    // At most 3 rows of 10 dots, so tracks past 30 get no dot. Dots are spaced 5 px apart.
    int tracks_pr_row = 10;
    int rows = 3;
    for (int y = 0; y < rows; y++) {
      for (int i = 0; i < tracks_pr_row; i++) {
        // Stops at num_tracks; a track count of 0 draws no dots.
        if (i + (tracks_pr_row * y) > num_tracks - 1) break;
        if ((i + (tracks_pr_row * y)) == track) {
          gx.setColor(new Color(0, 0, 0));
        }
        else {
          gx.setColor(new Color(160, 160, 160));
        }
        gx.drawRect(x + i * 5, 2 + y * 5, 3, 3);
      }
    }
    // draw track-number if a track is current
    if (track >= 0) {
      // track is zero-based: track 4 of 12 prints "5 / 12".
      gx.drawString(
          (track + 1) + " / " + num_tracks,
          x + 60,
          y_offset);
    }
  }
}
