package unnamed;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The top of the main panel: the title of the context's window. */
public class HeaderPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel title = new JLabel();

	public HeaderPanel(AppContext2 model) {
		super(new BorderLayout());
		add(title, BorderLayout.WEST);
		setModel(model);
	}

	public void setModel(AppContext2 model) {
		JFrame frame = model != null ? model.getMainFrame() : null;
		title.setText(frame != null ? frame.getTitle() : "");
	}
}
