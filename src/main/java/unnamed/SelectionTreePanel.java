/*
 * A tree panel that tracks the current selection and exposes it as a SelectableItem. It repaints
 * on tree change events unless the base panel is updating. Selection changes only record the lead
 * path and node; the open, close, reset, key and task hooks do nothing.
 */
package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;

public class SelectionTreePanel extends TreePanelBase implements EventSink, Renderable {
	public SelectionTreePanel(TreeModelData data, TreeCellRenderer renderer, int rows) {
		super(data, renderer, rows);
	}
	
	@Override
	public void onReset()
	{
		
	}
	
	@Override
	public void onOpen(TreeEvent event)
	{
		
	}
	
	@Override
	public void onChange(TreeEvent event)
	{
		if (isUpdating()) {
			return;
		}
		
		repaint();
	}
	
	@Override
	public void onClose(TreeEvent event)
	{
		
	}
	
	@Override
	public void valueChanged(TreeSelectionEvent evt)
	{
		// A cleared selection nulls both the path and the node, which makes getSelectedItem return
		// null.
		selectedPath = evt.getNewLeadSelectionPath();
		if (selectedPath == null) {
			selectedNode = null;
			return;
		}
		selectedNode = ((TreeNode) selectedPath.getLastPathComponent());
	}
	
	public SelectableItem getSelectedItem()
	{
		// Returns null when nothing is selected, when the payload is null, or when the payload is
		// of another type; otherwise it returns the payload itself cast to SelectableItem.
		if (selectedNode == null)
			return null;
		Payload payload = selectedNode.getData().getPayload();
		if (payload == null)
			return null;
		return payload instanceof SelectableItem ? (SelectableItem) payload : null;
	}
	
	@Override
	protected Runnable newTask()
	{
		return () -> {
		
		};
	}
	
	@Override
	public void keyPressed(java.awt.event.KeyEvent event)
	{
		switch (event.getKeyCode()) {
			default:
				return;
		}
	}
	
	@Override
	public void keyReleased(java.awt.event.KeyEvent event)
	{
		
	}
	
	@Override
	public void keyTyped(java.awt.event.KeyEvent event)
	{
		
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
					mask = 106;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 79;
					break;
				case 3:
					mask = 77;
					break;
				case 4:
					mask = 127;
					break;
				case 5:
					mask = 99;
					break;
				default:
					mask = 76;
					break;
			}
			// Each character is XORed with 77 combined with a mask chosen by its index modulo 7;
			// the interned result is the only element of strings.
			chars[i] = (char) (chars[i] ^ (77 ^ mask));
			i++;
		} while (i < chars.length);
		strings = new String[] { new String(chars).intern() };
	}
}
