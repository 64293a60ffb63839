package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Accepts files (or a dropped path text) dragged onto a component and hands them on. While a
 * drag is over the component it can show a border.
 */
public class DropTarget2 extends DropTargetAdapter {

	/** Receives the text of a drop: the path of the first dropped file, or dropped text. */
	public interface TextListener {
		void textDropped(String text);
	}

	private final Consumer<File[]> filesListener;
	private final TextListener textListener;
	private final JComponent borderHolder;
	private final Border dragBorder;
	private Border normalBorder;
	private boolean dragging;

	public DropTarget2(Component component, Consumer<File[]> listener) {
		this(component, null, false, listener, null);
	}

	public DropTarget2(Component component, TextListener listener) {
		this(component, null, false, null, listener);
	}

	/**
	 * @param dragBorder the border shown while files are dragged over the component, or null
	 * @param recursive  whether the components inside {@code component} accept the drop too
	 */
	public DropTarget2(Component component, Border dragBorder, boolean recursive, Consumer<File[]> listener) {
		this(component, dragBorder, recursive, listener, null);
	}

	private DropTarget2(Component component, Border dragBorder, boolean recursive, Consumer<File[]> filesListener,
			TextListener textListener) {
		this.filesListener = filesListener;
		this.textListener = textListener;
		this.dragBorder = dragBorder;
		this.borderHolder = component instanceof JComponent jc ? jc : null;
		register(component, recursive);
	}

	private void register(Component component, boolean recursive) {
		new DropTarget(component, DnDConstants.ACTION_COPY, this, true);
		if (recursive && component instanceof Container container) {
			for (Component child : container.getComponents()) {
				register(child, true);
			}
		}
	}

	@Override
	public void dragEnter(DropTargetDragEvent event) {
		if (!isAcceptable(event.getTransferable())) {
			event.rejectDrag();
			return;
		}
		event.acceptDrag(DnDConstants.ACTION_COPY);
		if (dragBorder != null && borderHolder != null && !dragging) {
			normalBorder = borderHolder.getBorder();
			borderHolder.setBorder(dragBorder);
			dragging = true;
		}
	}

	@Override
	public void dragExit(DropTargetEvent event) {
		restoreBorder();
	}

	@Override
	public void drop(DropTargetDropEvent event) {
		restoreBorder();
		Transferable transferable = event.getTransferable();
		if (!isAcceptable(transferable)) {
			event.rejectDrop();
			return;
		}
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			File[] files = filesOf(transferable);
			if (filesListener != null) {
				filesListener.accept(files);
			} else if (textListener != null) {
				if (files.length > 0) {
					textListener.textDropped(files[0].getAbsolutePath());
				} else if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
					textListener.textDropped(((String) transferable.getTransferData(DataFlavor.stringFlavor)).trim());
				}
			}
			event.dropComplete(true);
		} catch (UnsupportedFlavorException | IOException e) {
			event.dropComplete(false);
		}
	}

	private boolean isAcceptable(Transferable transferable) {
		return transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
				|| transferable.isDataFlavorSupported(DataFlavor.stringFlavor);
	}

	/** The dropped files: a file list, or the file: addresses of a dropped text (as some desktops send). */
	private static File[] filesOf(Transferable transferable) throws UnsupportedFlavorException, IOException {
		List<File> files = new ArrayList<>();
		if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			for (Object item : (List<?>) transferable.getTransferData(DataFlavor.javaFileListFlavor)) {
				files.add((File) item);
			}
		} else if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			String text = (String) transferable.getTransferData(DataFlavor.stringFlavor);
			for (String line : text.split("\\R")) {
				String entry = line.trim();
				if (entry.startsWith("file:")) {
					try {
						files.add(new File(new URI(entry)));
					} catch (URISyntaxException | IllegalArgumentException e) {
						// not a usable file address: left out
					}
				}
			}
		}
		return files.toArray(new File[0]);
	}

	private void restoreBorder() {
		if (dragging) {
			borderHolder.setBorder(normalBorder);
			dragging = false;
		}
	}
}
