package unnamed;

/**
 * Three switches handed to a registry together with an item (as ShapeBuilder's item flags one, two
 * and three).
 */
public record Flags2(boolean flagOne, boolean flagTwo, boolean flagThree) {
}
