package unnamed;

import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JSlider;

/**
 * Shows a slider's value, formatted, in its tooltip; a description set as tooltip stays in front of the value.
 */
public final class Bindings {

	private Bindings() {
	}

	public static void bind(JSlider slider) {
		bind(slider, String::valueOf);
	}

	public static void bind(JSlider slider, Function<Integer, String> format) {
		new Object() {
			private String description = slider.getToolTipText();
			private boolean showing;

			void start() {
				slider.addPropertyChangeListener(JComponent.TOOL_TIP_TEXT_KEY, event -> {
					if (!showing) {
						description = (String) event.getNewValue();
						show();
					}
				});
				slider.addChangeListener(event -> show());
				show();
			}

			void show() {
				String value = format.apply(slider.getValue());
				showing = true;
				slider.setToolTipText(description == null ? value : description + " " + value);
				showing = false;
			}
		}.start();
	}
}
