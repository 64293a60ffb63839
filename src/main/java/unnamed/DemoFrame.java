package unnamed;

import javax.swing.JFrame;

/** The frame of a demo, whose buttons (DemoActionListener) run the demo's delegate; nothing in the program opens one. */
public class DemoFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/** The step of a demo that a button runs. */
	public interface Delegate {
		void perform();
	}

	/** What the buttons of the demo frames run; the demo sets it. */
	static Delegate delegate;
}
