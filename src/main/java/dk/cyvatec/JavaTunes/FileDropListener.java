/*
 * Handles files dragged onto a component by outlining the component during the drag and reading
 * the dropped files as either a native file list or a text URI list. It then starts a
 * FileDropImporter with the library and the mode flags. The border saved on drag enter is put back
 * on exit and after every drop, whether reading succeeded or not.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

import dk.cyvatec.JavaTunes.ui.Library;
import dk.cyvatec.util.Log;

public class FileDropListener implements DropTargetListener {

	Library library;
	boolean replace;
	/**
	 * Passed to the importer as skipExisting.
	 */
	boolean queue;
	JComponent component;
	File[] droppedFiles;
	Border savedBorder;

	public FileDropListener(Library library, boolean replace, boolean queue,
			JComponent component) {
		this.component = component;
		this.library = library;
		this.replace = replace;
		this.queue = queue;
	}

	public void drop(DropTargetDropEvent event) {
		droppedFiles = new File[0];
		Transferable transferable = event.getTransferable();
		try {
			// Without the file list flavor, the drop is read from a text/uri-list reader flavor.
			// The indexOf match needs parameters, such as a charset, after the type.
			if (!transferable
					.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {

				Log.log("KDE/Ubuntu");
				DataFlavor[] flavors = transferable.getTransferDataFlavors();
				Log.log("1:" + flavors.length);
				ArrayList list = new ArrayList();
				for (int i = 0; i < flavors.length; i++) {
					// The first matching flavor is read; any others are the same list in other
					// charsets.
					if (flavors[i].isRepresentationClassReader() == true
							&& flavors[i].getMimeType()
									.indexOf("text/uri-list;") > -1) {
						event.acceptDrop(DnDConstants.ACTION_COPY);
						Reader reader = flavors[i].getReaderForText(transferable);
						File[] files = parseUriList(new BufferedReader(reader));
						reader.close();
						for (File file : files) {
							list.add(file);
						}
						break;
					}
				}
				droppedFiles = (File[]) list.toArray(new File[0]);
			} else {
				Log.log("Windows/OSX");
				event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				List files = (List) transferable
						.getTransferData(DataFlavor.javaFileListFlavor);
				files.iterator();
				droppedFiles = new File[files.size()];
				files.toArray(droppedFiles);
			}
		} catch (Exception e) {
			Log.logException(e);
		} finally {
			component.setBorder(savedBorder);
		}

		// The drop is always reported complete and an importer is started, even after a failure,
		// in which case the importer gets whatever files were read, possibly none.
		event.getDropTargetContext().dropComplete(true);
		FileDropImporter importer = new FileDropImporter();
		importer.files = droppedFiles;
		importer.replace = replace;
		importer.skipExisting = queue;
		importer.library = library;
		importer.start();

	}

	public void dragEnter(DropTargetDragEvent dtde) {
		// Saved here so that dragExit and drop can restore the original border.
		savedBorder = component.getBorder();
		MatteBorder blackLine = BorderFactory.createMatteBorder(1, 1, 1, 1,
				new Color(0x000000));
		component.setBorder(blackLine);
	}

	public void dragExit(DropTargetEvent dte) {
		component.setBorder(savedBorder);
	}

	public void dragOver(DropTargetDragEvent dtde) {
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	private static String nullMarker = "\0";

	/**
	 * Reads one URI per line and turns each into a File, skipping lines equal to the NUL marker. A
	 * line that is not an absolute file URI throws in the URI or File constructor and is only
	 * logged. A read error returns an empty array.
	 */
	private static File[] parseUriList(BufferedReader reader) {
		try {
			ArrayList files = new ArrayList();
			String path = null;
			while ((path = reader.readLine()) != null) {
				try {
					if (nullMarker.equals(path)) {
						continue;
					}
					URI uri = new URI(path);
					File file = new File(uri);
					files.add(file);
				} catch (Exception e) {
					Log.error("Error with " + path + ": ", e);
				}
			}
			return (File[]) files.toArray(new File[files.size()]);
		} catch (IOException e) {
			Log.error("FileDrop: IOException ", e);
		}
		return new File[0];
	}
}
