package unnamed;

/**
 * The owner that the picking-free view ({@link NullPickMode}) and the theme property listeners
 * are made for. They keep it without calling anything on it.
 */
public interface ThemeController {
}
