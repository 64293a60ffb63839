package settings;

/** One setting of an {@link Option}; the panel that edits it depends on its kind. */
public interface Setting {
}
