package unnamed;

/** A view of a model that its loader can load again (RefreshActionListener); nothing in the program makes one. */
public class ModelView {

	/** Loads a model into its view. */
	public interface ModelLoader {
		/**
		 * @param refresh show the model again once loaded
		 * @param notify  tell the listeners of the view
		 */
		void load(Object model, boolean refresh, boolean notify);
	}

	final Object model;
	private final ModelLoader modelLoader;

	public ModelView(Object model, ModelLoader modelLoader) {
		this.model = model;
		this.modelLoader = modelLoader;
	}

	public ModelLoader getModelLoader() {
		return modelLoader;
	}
}
