package unnamed;

import java.util.List;

/**
 * The menu entries that change how a sequence (a group) is drawn: where it is drawn, and the return to its original
 * colors.
 */
public final class MenuItems {

	private MenuItems() {
	}

	/** An entry that switches the group's drawing. */
	public static void addDrawnItems(List<MenuEntry> actions, Bone sequence) {
		actions.add(new MenuAction(new Messages("Drawn"), sequence.isDrawn(), null,
				() -> sequence.setDrawn(!sequence.isDrawn(), true)));
	}

	/** An entry that switches the group's drawing in the map. */
	public static void addDrawnInMapItems(List<MenuEntry> actions, Bone sequence) {
		actions.add(new MenuAction(new Messages("Drawn in map"), sequence.isDrawnInMap(), null,
				() -> sequence.setDrawnInMap(!sequence.isDrawnInMap(), true)));
	}

	/** An entry that switches the group's drawing in 3D. */
	public static void add3DItems(List<MenuEntry> actions, Bone sequence) {
		actions.add(new MenuAction(new Messages("Drawn in 3D"), sequence.isDrawnIn3D(), null,
				() -> sequence.setDrawnIn3D(!sequence.isDrawnIn3D(), true)));
	}

	/** An entry that gives the group and the groups below it their original colors again. */
	public static void addStyleItems(List<MenuEntry> actions, Bone sequence) {
		actions.add(new MenuAction(new Messages("Original colors"), null, () -> sequence.forEachInstance(bone -> {
			if (bone.getOriginal() != null) {
				bone.setColor(bone.getOriginal().getColor());
			}
		})));
	}
}
