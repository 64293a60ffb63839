package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

class ObjectFilterTest {

	/** The filter keeps the attachments shown in the view, in 3D or on the map as the view is, and nothing else. */
	@Test
	void filterKeepsShownAttachments() {
		// views of Viewport3D's and the map views' modes: those views load hidden strings (their own or the tool bar's)
		ObjectFilter scene = new ObjectFilter(null, new Query(new AppContext(), false, false, ViewMode.VIEW3D));
		ObjectFilter map = new ObjectFilter(null, new Query(new AppContext(), false, false, ViewMode.DEFAULT));
		Box2 in3D = new Box2(null, (ElementSettings) null);
		in3D.setDrawnInMap(false, false);
		Box2 onMap = new Box2(null, (ElementSettings) null);
		onMap.setDrawnIn3D(false, false);
		Box2 hidden = new Box2(null, (ElementSettings) null);
		hidden.setHidden(true, false);
		assertEquals(List.of(true, false, false), List.of(scene.test(in3D), scene.test(onMap), scene.test(hidden)));
		assertEquals(List.of(false, true, false), List.of(map.test(in3D), map.test(onMap), map.test(hidden)));
		assertFalse(scene.test(() -> null));
	}
}
