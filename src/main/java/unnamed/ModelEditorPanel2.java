/*
 * A panel that edits a BoundingBox through two point editors, one for its center and one for its
 * size, next to two check boxes and a text field. Each edit builds a new box from the current one
 * and replaces the model, and then every registered listener receives model.copy(). Toggling the
 * enabled check box re-sends the current box the same way. When shown, the panel is registered
 * with the application context and placed in a popup menu anchored on its owner; hiding
 * unregisters it and closes that popup.
 */
package unnamed;

import geometry.Controller;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ModelEditorPanel2 extends JPanel implements KeyHandler {
	private Component owner;
	private JPopupMenu popupMenu;
	private BoundingBox model = new BoundingBox();
	private final List<Consumer<BoundingBox>> listeners;
	private JCheckBox checkBox;
	private JTextField textField;
	
	/**
	 * Built once at class load; the constructors look up the border title, layout constraints,
	 * editor titles and widget labels here by index.
	 */
	private static final String[] strings = decodeStrings();

	// Unpacks the string table: two packed blocks of length-prefixed segments,
	// each block XOR-ed with its own key.
	private static String[] decodeStrings() {
		String[] decoded = new String[13];
		int count = unpack(decoded, 0, "", '\u001b', 103);
		unpack(decoded, count, "", '\r', 66);
		return decoded;
	}

	/**
	 * Splits a packed block into segments stored from index count onward: the first segment's
	 * length is passed in, and each later segment is preceded by one char holding its length.
	 * Returns the next free index, so the second block continues where the first one stopped.
	 */
	private static int unpack(String[] target, int count, String packed, int length, int key) {
		int position = 0;
		while (true) {
			target[count++] = decodeSegment(packed.substring(position, position + length), key);
			position += length;
			if (position >= packed.length())
				return count;
			length = packed.charAt(position);
			position++;
		}
	}

	/**
	 * Each char is XOR-ed with the block key and a mask that repeats every seven positions, so
	 * char 7 uses the same mask as char 0. The results are interned, so equal strings are the same
	 * object.
	 */
	private static String decodeSegment(String segment, int key) {
		char[] chars = segment.toCharArray();
		int index = 0;
		do {
			chars[index] = (char) (chars[index] ^ (key ^ segmentMask(index % 7)));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static int segmentMask(int slot) {
		switch (slot) {
		case 0:
			return 4;
		case 1:
			return 22;
		case 2:
			return 95;
		case 3:
			return 56;
		case 4:
			return 35;
		case 5:
			return 44;
		default:
			return 42;
		}
	}

	/**
	 * Schedules an OpenDialogTask on the Swing event dispatch thread.
	 */
	public static void main( String[] args ) {
		EventQueue.invokeLater( new OpenDialogTask());
	}
	
	
	/**
	 * Takes the border title from the string table.
	 */
	public ModelEditorPanel2(Component owner, BoundingBox model, boolean checkBoxSelected) {
		this(owner, ModelEditorPanel2.strings[10], model, checkBoxSelected);
	}

	public ModelEditorPanel2(Component owner, String borderTitle, BoundingBox model, boolean checkBoxSelected) {
		String[] flags = ProgressDialog2.getDecodedStrings();
		listeners = new CopyOnWriteArrayList<Consumer<BoundingBox>>();
		this.owner = owner;
		if (model == null) {
			
			// With no model given, the panel starts from the box spanning -1 to 1 on each axis.
			this.model.include( -1.0, -1.0, -1.0);
			this.model.include( 1.0, 1.0, 1.0);
			
			if (flags == null)
				setModel(model);
		} else {
			setModel(model);

		}
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), borderTitle));
		setLayout(new MigLayout("", ModelEditorPanel2.strings[ 4], ModelEditorPanel2.strings[ 1]));

		NumberPointEditor originPointEditor = new NumberPointEditor( ModelEditorPanel2.strings[ 8]);
		// The editors are seeded from this.model as it stands after the null check, so the model
		// has to be settled before this point.
		originPointEditor.setPoint(this.model.getCenter());
		originPointEditor.addPointListener(this::applyOffset);
		add(originPointEditor, ModelEditorPanel2.strings[ 12]);

		NumberPointEditor sizePointEditor = new NumberPointEditor(ModelEditorPanel2.strings[ 3], false);
		sizePointEditor.addPointListener(this::applyScale);
		sizePointEditor.setPoint(this.model.getSize());
		add(sizePointEditor, ModelEditorPanel2.strings[11]);

		JCheckBox checkBox1 = new JCheckBox( ModelEditorPanel2.strings[ 9]);
		checkBox1.setEnabled(false);
		add(checkBox1,  ModelEditorPanel2.strings[ 0]);

		checkBox = new JCheckBox( ModelEditorPanel2.strings[ 6], checkBoxSelected);
		add(checkBox,  ModelEditorPanel2.strings[ 7]);

		textField = new JTextField();
		textField.setText( ModelEditorPanel2.strings[ 5]);
		add(textField,  ModelEditorPanel2.strings[ 2]);
		textField.setColumns(10);

		checkBox.addActionListener(this::onCheckBoxAction);
	}
	
	/**
	 * Every model change passes through here, so listeners hear of each edit.
	 */
	private synchronized void setModel(BoundingBox model) {
		this.model = model;
		fireListeners();
	}
	
	private void onCheckBoxAction(ActionEvent e) {
		fireListeners();
	}

	/**
	 * The CopyOnWriteArrayList lets a listener add or remove listeners during this loop without a
	 * ConcurrentModificationException.
	 */
	private void fireListeners() {
		for (Consumer<BoundingBox> listener : listeners) {
			listener.accept(model.copy());
		}
	}
	
	public boolean addListener(Consumer<BoundingBox> listener) {
		return listeners.add(listener);
	}
	
	public boolean removeListener(Consumer<BoundingBox> listener) {
		return listeners.remove(listener);
	}

	/**
	 * Moves the box so its center lands on point and keeps its size: the offset is point minus the
	 * current center, added to both corners. Example: a box from (0,0,0) to (2,2,2) has center
	 * (1,1,1); moving it to (3,1,1) gives offset (2,0,0) and corners (2,0,0) and (4,2,2).
	 */
	private void applyOffset(Point32 point) {
		BoundingBox newModel = new BoundingBox();
		Point32 originPoint = model.getCenter();
		Vector3 pointOffset = GeomUtil.subtract(point, originPoint);

		Point32 maxPoint = model.getMax();
		newModel.add(GeomUtil.add((Point3) model.getMin(), (Controller) pointOffset));
		newModel.add(GeomUtil.add((Point3) maxPoint, (Controller) pointOffset));
		
		setModel(newModel);
	}

	/**
	 * Resizes around the current center: half of size is subtracted from and added to the center.
	 * Example: center (1,1,1) with size (4,2,2) gives half (2,1,1) and corners (-1,0,0) and
	 * (3,2,2).
	 */
	private void applyScale(Point32 size) {
		BoundingBox newModel = new BoundingBox();
		Point32 origin = model.getCenter();
		
		final Vector3 radiusVector = new Vector3(size);
		radiusVector.scale(0.5);
		
		Point32 minPoint = GeomUtil.subtract((Point3) origin, (Controller) radiusVector);
		newModel.add(minPoint);
		newModel.add(GeomUtil.add((Point3) origin, (Controller) radiusVector));

		setModel(newModel);
	}

	public boolean isCheckBoxSelected() {
		return checkBox.isSelected();
	}
	
	@Override
	public void setVisible(boolean visible) {
		final String[] strings = ProgressDialog2.getDecodedStrings();
		AppContext app = AppContext.getInstance();
		
		if (visible) {
			if (app != null)
				app.register(this);
			if (owner == null)
				return;
			if (!owner.isVisible())
				return;
			Point point = owner.getLocationOnScreen();
			// A new popup is made each time the panel is shown, placed 5 pixels right of and below
			// the owner's top-left corner.
			popupMenu = new JPopupMenu();
			popupMenu.add(this);
			popupMenu.show(owner, 5, 5);
			
			popupMenu.addPopupMenuListener(new EditorPopupListener(this));
			
			if (strings != null)
				return;
			
		}
			// Hiding unregisters the panel and closes the popup it was last shown in, if there is
			// one.
			if (app != null)
				app.unregister(this);
			if (popupMenu != null) {
				popupMenu.setVisible(false);
			}
		
	}


	/**
	 * Returns false for Escape and true for every other key.
	 */
	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.VK_ESCAPE:
			return false;
		}
		return true;
	}
}
