/*
 * Tests three ways a bone's position is driven. Layer rows are added to a category and found again
 * as timed items. The scene controller attaches and binds parts to an anchor and can let them go.
 * An item seeks its element to a time by running through its layer's rows. Positions are set by
 * writing the translation column of a copied matrix.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.Matrix42;
import geometry.Point32;

class LayerEditingTest {

	/**
	 * Each part gets its own new project and no parent bone.
	 */
	private static Bone part(String name) {
		return new Bone(new Project(), null, name);
	}

	/**
	 * Only the translation column m03, m13, m23 changes; the rest of the copied matrix is kept.
	 */
	private static void moveTo(Element2 element, float x, float y, float z) {
		Matrix42 m = new Matrix42(element.getMatrix());
		m.m03 = x;
		m.m13 = y;
		m.m23 = z;
		element.setMatrix(m);
	}

	@Test
	void theRowsOfALayerAreItemsFoundByTheIndexTheTableShows() {
		Detail layer = new Detail(null, 1, "layer");
		Category rows = new Category(null, "layer", "", 0L, null);
		// the row before has the row's index as its item's id
		Item before = rows.addRow(new Element4(0, layer, 0, 0, 0, 0, "", 1_000L, ""), null);
		// The row's index is taken from the item id returned for the row before. Its angle of π/2
		// reads back below as 90, so getValue gives degrees.
		Element4 row = new Element4((int) before.getId(), layer, 1, 0, 0, Math.PI / 2, "", 2_000L, "");
		Bone part = part("arm");
		rows.addRow(row, part);

		// The item is looked up by the row's index written as a string.
		Item item = rows.findItem("" + row.getIndex());
		assertEquals(List.of(part, layer, 2_000L), List.of(item.getElement(), item.getLayer(), item.getDuration()));
		assertEquals(90.0, row.getValue(), 1e-9);
	}

	@Test
	void anAttachedOrBoundPartFollowsItsAnchorUntilLetGo() {
		SceneController controller = new SceneController();
		Bone anchor = part("anchor");
		Bone bound = part("bound");
		Attachment attached = new Attachment() {
		};
		// The attached part starts at (1,0,0), so after the anchor moves to (0,2,0) it sits at the
		// sum (1,2,0), while the bound part takes the anchor's position exactly.
		moveTo(attached, 1, 0, 0);
		controller.attach(attached, anchor, null);
		controller.bind(bound, anchor);

		moveTo(anchor, 0, 2, 0);
		assertEquals(new Point32(1, 2, 0), attached.getPosition(true));
		assertEquals(2f, attached.getSceneMatrix().m13);
		assertEquals(new Point32(0, 2, 0), bound.getPosition(true));

		// Removing the anchor puts the attached part back at its own (1,0,0).
		controller.removeAnchor(anchor);
		assertEquals(new Point32(1, 0, 0), attached.getPosition(true));
	}

	@Test
	void seekingPlacesTheElementByTheLayersRowsAtThatTime() {
		Detail layer = new Detail(null, 1, "layer");
		layer.addElement(new Element4(0, layer, 1, 0, 0, 0, "", 1_000L, ""));
		layer.addElement(new Element4(1, layer, 0, 2, 0, 0, "", 1_000L, ""));
		Category path = new Category(null, "path", "", 0L, null);
		Item item = new Item(path, null);
		Bone part = part("arm");
		item.setElement(part);
		item.setLayer(layer);
		item.setDuration(2_000L);
		item.setStartTime(10_000L);

		// Both expected positions match each row adding its offset over its own 1000 ms. At 1500
		// ms that is all of (1,0,0) plus half of (0,2,0), which gives (1,1,0). Seeking back to 500
		// ms gives half of the first row, (0.5,0,0).
		item.seek(0L, 10_000L + 1_500L, null, false);
		assertEquals(new Point32(1, 1, 0), part.getPosition(false));
		item.seek(0L, 10_000L + 500L, null, false);
		assertEquals(new Point32(0.5, 0, 0), part.getPosition(false));
	}
}
