/*
 * A tree panel tied to one AppContext that rejects every drop and repaints on update events unless
 * the base panel is mid-update. When the new selection's payload is a FileNode, it sends onStart
 * to each listener in the project's registry, with the notifying flag raised around the loop. A
 * reset refreshes the shared Workspace instance when one exists. The existing-file check also
 * needs the selected FileNode's path to exist on disk.
 */
package unnamed;

import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;

public class DroppableTreePanel extends TreePanelBase implements ChangeListener2, Renderable, ActionListener {
	
	private AppContext project = null;
	
	public DroppableTreePanel(AppContext project, TreeModelData data, TreeCellRenderer renderer, int rows) {
		super(data, renderer, rows);
		this.project = project;
	}
	
	public AppContext getProject() {
		return project;
	}
	
	@Override
	protected void onReset()
	{
		if (Workspace.getInstance() != null)
			Workspace.getInstance().refresh();
	}
	
	@Override
	public boolean hasExistingFile()
	{
		// The base check runs first, so the selected node is read only after it passes; a payload
		// that is not a FileNode, or a null path, yields false.
		if (!super.hasExistingFile())
			return false;
		boolean sz = false;
		Payload payload = getSelectedNode().getData().getPayload();
		if (payload instanceof FileNode) {
			String nested = ((FileNode) payload).getPath();
			sz = nested != null && new File(nested).exists();
		}
		return sz;
	}

	@Override
	public void drop(DropTargetDropEvent event)
	{
        event.rejectDrop();
    }
	
	@Override
	public void onStart(ChangeEvent3 event)
	{
		// The isUpdating guard returns early and nothing follows it, so start and stop events have
		// no effect either way.
		if (isUpdating()) {
			return;
		}
	}
	
	@Override
	public void onStop(ChangeEvent3 event)
	{
		if (isUpdating()) {
			return;
		}
	}
	
    @Override
    public void onUpdate(ChangeEvent3 event)
	{
		if (isUpdating()) {
			return;
		}
		
		repaint();
	}
	
	@Override
	public void valueChanged(TreeSelectionEvent e)
	{
		final int[] flags = FileNode.getFlags();
		// A cleared selection nulls both the path and the node and sends no event.
		selectedPath = e.getNewLeadSelectionPath();
		if (selectedPath == null) {
			selectedNode = null;
			return;
		}
		selectedNode = ((TreeNode) selectedPath.getLastPathComponent());
		Payload payload = selectedNode.getData().getPayload();
		if (payload == null)
			return;
		if (payload instanceof FileNode) {
			// The flag is raised before the first listener runs and lowered only after the loop
			// completes normally.
			setNotifying(true);
			
			// One event, carrying the payload as its source and null as its second argument, is
			// shared by all listeners.
			final ChangeEvent3 event = new ChangeEvent3(payload, null);
			
			final ChangeListener2[] listeners = project.getListenerRegistry().getListeners();
			int i = 0;
			// without the flags the first listener is notified before any bounds check
			if (flags == null)
				listeners[i++].onStart(event);
			for (; i < listeners.length; i++)
				listeners[i].onStart(event);
			
			setNotifying(false);
		}
	}
	
	@Override
	public void keyPressed(KeyEvent event)
	{
		switch (event.getKeyCode()) {
			default:
				return;
		}
	}
	
	@Override
	public void keyReleased(KeyEvent event)
	{
		
	}
	
	@Override
	public void keyTyped(KeyEvent event)
	{
		
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		
	}
	
	@Override
	protected Runnable newTask()
	{
		return () -> {
		
		};
	}

	public static final String[] strings;

	static {
		// decodes the single packed string
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 9;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 2;
					break;
				case 3:
					mask = 16;
					break;
				case 4:
					mask = 79;
					break;
				case 5:
					mask = 114;
					break;
				default:
					mask = 11;
					break;
			}
			// Each character is XORed with 28 combined with a mask chosen by its index modulo 7,
			// so the mask pattern repeats every seven characters; the interned result is the only
			// element of strings.
			chars[i] = (char) (chars[i] ^ (28 ^ mask));
			i++;
		} while (i < chars.length);
		strings = new String[] { new String(chars).intern() };
	}
}
