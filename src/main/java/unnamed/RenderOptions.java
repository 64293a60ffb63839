package unnamed;

/** The options of one render pass of the scene elements; the scene graph's pass sets none. */
public final class RenderOptions {
}
