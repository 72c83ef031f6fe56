package dk.cyvatec.JavaTunes.lists;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import dk.cyvatec.JavaTunes.LabeledSong;
import dk.cyvatec.JavaTunes.media.Album;
import dk.cyvatec.JavaTunes.media.Song;

/**
 * Base cell-renderer, draws background and fits text.
 */
@SuppressWarnings("serial")
class CellRenderer extends Component implements ListCellRenderer {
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
	protected LabeledSong labeledSong;
	// java toolkit
	protected static Toolkit toolkit = Toolkit.getDefaultToolkit();
	// colors: foreground, alternate row background, selection
	protected Color foreground = new Color(0, 0, 0);
	protected Color alternateBackground = new Color(233, 233, 233);
	protected Color selectionBackground = new Color(200, 221, 242);
	// fontmetrics instance
	protected FontMetrics fontMetrics = null;

	public CellRenderer() {
		super();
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
		// Any value that is neither Song nor Album is cast to LabeledSong. A null value leaves all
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
			labeledSong = (LabeledSong) object;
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
}
