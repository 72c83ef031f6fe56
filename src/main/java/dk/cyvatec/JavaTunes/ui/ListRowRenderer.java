package dk.cyvatec.JavaTunes.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import dk.cyvatec.JavaTunes.Icons;
import dk.cyvatec.JavaTunes.Settings;
import dk.cyvatec.JavaTunes.SimilarTracksLoader;
import dk.cyvatec.JavaTunes.StatisticsLoader;
import dk.cyvatec.JavaTunes.model.Album;
import dk.cyvatec.JavaTunes.model.PlaylistEntry;
import dk.cyvatec.JavaTunes.model.Song;

/**
 * Cell renderer of the song lists: draws the background, fits the text, and paints a song, a
 * labeled song or an album row; the statistic list shows the play count first.
 */
@SuppressWarnings("serial")
public class ListRowRenderer extends Component implements ListCellRenderer {
	// row number
	protected int row;
	// if in selection
	protected boolean selected;
	// set initial row-width
	protected int width = 100;
	// initial row-height
	public static int rowHeight = 16;
	// the song to draw
	protected Song song;
	// or the album to draw
	protected Album album;
	// or a labeled song
	protected PlaylistEntry labeledSong;
	// java toolkit
	protected static Toolkit toolkit = Toolkit.getDefaultToolkit();
	// colors: foreground, alternate row background, selection
	protected Color foreground = new Color(0, 0, 0);
	protected Color alternateBackground = new Color(233, 233, 233);
	protected Color selectionBackground = new Color(200, 221, 242);
	// fontmetrics instance
	protected FontMetrics fontMetrics = null;

	// rows of the statistic list
	boolean statistic;
	// highlight-color set by the user
	public static Color highlightColor = parseColor(Settings.getSetting(Settings.playedSongsColorKey));

	public ListRowRenderer(boolean statistic) {
		super();
		this.statistic = statistic;
	}

	/** Get the preferred cell-sizes */
	public Dimension getPreferredSize() {
		// List width by the fixed rowHeight of 16 px.
		return new Dimension(width, rowHeight);
	}

	/* Get renderer component: set instance variables appropiately depending on renderer */
	public Component getListCellRendererComponent(
			JList list,
			Object object,
			int index,
			boolean isSelected,
			boolean cellHasFocus) {
		// One renderer instance serves every row: these fields are set, then the list paints it.
		// Any value that is neither Song nor Album is cast to PlaylistEntry. A null value leaves all
		// three null.
		row = index;
		// Columns are fractions of this width, so they follow list resizes.
		width = list.getWidth();
		selected = isSelected;

		if (object instanceof Song) {
			song = (Song) object;
			album = null;
			labeledSong = null;
		}
		else if (object instanceof Album) {
			album = (Album) object;
			song = null;
			labeledSong = null;
		}
		else {
			labeledSong = (PlaylistEntry) object;
			song = null;
			album = null;
		}
		return this;
	}

	/* Clear cell's background. Can represent a cells selection-state */
	protected void paintBackground(Graphics g) {
		if (selected) {
			g.setColor(selectionBackground);
			g.fillRect(0, 0, width, rowHeight);
		}
		else if (row % 2 == 1) {
			// Odd rows are striped, and selection takes precedence over striping. Even rows are
			// left unpainted.
			g.setColor(alternateBackground);
			g.fillRect(0, 0, width, rowHeight);
		}
	}

	/* measure text */
	private int measureWidth(String s, Graphics g) {
		FontRenderContext context = new FontRenderContext(null, true, true);
		// Includes 12 px of padding.
		return 12 + (int) g.getFont().createGlyphVector(context, s).getLogicalBounds().getWidth();
	}

	/* Fit text, cutting and added .. if too long */
	protected String fitText(String s, int maxWidth, Graphics g) {
		// Null or empty gives "". With the 12 px pad and the 5 px reserve, the raw text must be at
		// most maxWidth - 17 px wide.
		if (s == null || s.length() == 0) return "";
		String s1 = s;
		maxWidth -= 5;
		// Drops one character at a time and appends "..". If nothing fits, the result is just
		// "..".
		while (s1.length() > 0 && measureWidth(s, g) > maxWidth) {
			s1 = s1.substring(0, s1.length() - 1);
			s = s1 + "..";
		}
		return s;
	}

	// parse color, in the form int,int,int
	public static Color parseColor(String str) {
		// Expects "r,g,b"; null, fewer than three parts and non-numbers return null.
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
		// The baseline is 3 px above the cell's bottom edge.
		int y_offset = getSize().height - 3;
		paintBackground(gx);
		gx.setColor(foreground);
		// A labeled song is unwrapped into song. Rows with neither are drawn as albums.
		if (labeledSong != null) {
			song = labeledSong.song;
		}
		if (song != null && statistic) {
			// Example for width 400: count 6, title 40, artist 120, album 200.
			int x2 = (int) (width * .10);
			int x3 = (int) (width * .30);
			int x4 = (int) (width * .50);
			gx.drawString(fitText("" + song.timesPlayed, x2 - SMALL_MARGIN, gx), SMALL_MARGIN, y_offset);
			gx.drawString(fitText(song.title, x3 - x2, gx), x2, y_offset);
			gx.drawString(fitText(song.artist, x4 - x3, gx), x3, y_offset);
			gx.drawString(fitText(song.album, width - x4, gx), x4, y_offset);
		}
		else if (song != null) {
			// highlight played songs
			if (song.timesPlayed > 0 && highlightColor != null) {
				gx.setColor(highlightColor);
			}
			int title_x = SMALL_MARGIN;
			// Example for width 400: artist 112, album 220, time 245.
			int artist_x = (int) (width * 0.28);
			int album_x = (int) (width * .55);
			int time_x = (int) (width * .55) + 25;
			// A star for songs played more than the median; a bar for the Last.fm play count.
			if (StatisticsLoader.isAboveMedian(song.timesPlayed) && song.playCount == 0) {
				gx.drawImage(Icons.starImage, time_x, 2, null);
				time_x += 14;
			}
			if (song.playCount > 0) {
				drawProgressBar(gx, time_x - 4, song.playCount);
				time_x += 10;
			}
			String title = song.title;
			// if labeled song, add tag
			if (labeledSong != null) {
				title = labeledSong.info + " : " + title;
			}
			gx.drawString(fitText(title, artist_x - title_x, gx), title_x, y_offset);
			gx.drawString(fitText(song.artist, album_x - artist_x, gx), artist_x, y_offset);
			gx.drawString(song.getTrackNumber(), album_x, y_offset);
			gx.drawString(fitText(song.album, width - time_x, gx), time_x, y_offset);
		}
		else if (album != null) {
			// Example for width 400: title 6, year 120, artist 160, count 340.
			int label_x = (int) (width * 0.3);
			int description_x = (int) (width * 0.3 + 40.0);
			int count_x = (int) (width * 0.85);
			gx.drawString(fitText(album.title, label_x - SMALL_MARGIN, gx), SMALL_MARGIN, y_offset);
			gx.drawString(album.getYearText(), label_x, y_offset);
			gx.drawString(fitText(album.artist, count_x - description_x, gx), description_x, y_offset);
			gx.drawString("" + album.trackCount, count_x, y_offset);
		}
	}

	/* draw progress bar */
	private void drawProgressBar(Graphics gx, int offset, int progress) {
		int width = (int) (progress / SimilarTracksLoader.maxPlayCount * 100.0);
		gx.setColor(new Color(190, 245, 190));
		gx.fillRect(offset, 2, width, 13);
		// The foreground is restored so the text drawn next is not green.
		gx.setColor(foreground);
	}
}
