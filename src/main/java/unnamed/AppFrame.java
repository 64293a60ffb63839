package unnamed;

import java.awt.Component;

import javax.swing.JFrame;

/**
 * A frame of the program that comes up centred on its owner each time it is shown.
 */
public class AppFrame extends JFrame {

	final Component owner;

	/**
	 * @param owner the component to centre on; null for the screen
	 */
	public AppFrame(Component owner, String title) {
		super(title);
		this.owner = owner;
		addComponentListener(new CenterOnShowAdapter(this));
	}
}
