package unnamed;

/** The fields of an item's place in the level tree. */
public enum LevelProperties implements PropertyId {
	LEVEL
}
