package unnamed;

/**
 * A background worker of a canvas; it registers itself with {@code Canvas.addWorker}.
 */
public interface Worker {

	/**
	 * @param drawPhase the phase the canvas is drawing
	 * @return whether the worker has something to draw in that phase
	 */
	boolean isRenderable(Phase drawPhase);
}
