package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.TransformGroup;
import org.junit.jupiter.api.Test;

class SceneGraphLookupTest {

	private static BranchGroup named(Object userData) {
		BranchGroup group = new BranchGroup();
		group.setUserData(userData);
		return group;
	}

	@Test
	void findsTheDirectChildNamedByItsUserData() {
		TransformGroup root = new TransformGroup();
		BranchGroup inner = named("b");
		BranchGroup other = named("a");
		other.addChild(inner);
		BranchGroup wanted = named("b");
		root.addChild(other);
		root.addChild(named(7));
		root.addChild(wanted);

		assertSame(wanted, SceneGraphLookup.findBranchByName("b", root));
		assertNull(SceneGraphLookup.findBranchByName("c", root));
		assertNull(SceneGraphLookup.findBranchByName("b", new TransformGroup()));
		assertNull(SceneGraphLookup.findBranchByName("b", null));
	}

	@Test
	void givesTheUserDataOfTheNearestAncestorThatHasSome() {
		Group top = named("top");
		Group middle = named(null);
		BranchGroup leaf = named(null);
		top.addChild(middle);
		middle.addChild(leaf);

		assertSame("top", SceneGraphLookup.findAncestorUserData(leaf));
		assertNull(SceneGraphLookup.findAncestorUserData(named(null)));
		assertNull(SceneGraphLookup.findAncestorUserData(null));
	}

	@Test
	void findsTheNearestAncestorCarryingAPayload() {
		Payload2 outer = new Payload2() {
		};
		Payload2 inner = new Payload2() {
		};
		Group top = named(outer);
		Group middle = named(inner);
		Group tagged = named("not a payload");
		BranchGroup leaf = named(null);
		top.addChild(middle);
		middle.addChild(tagged);
		tagged.addChild(leaf);

		assertSame(inner, SceneGraphLookup.findAncestorMarker(leaf));
		assertNull(SceneGraphLookup.findAncestorMarker(named("plain")));
		assertNull(SceneGraphLookup.findAncestorMarker(null));
	}
}
