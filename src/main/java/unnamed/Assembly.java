package unnamed;

/**
 * An item made of parts; its editor names its localize row for the whole.
 */
public interface Assembly extends Item2 {
}
