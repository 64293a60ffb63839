package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** The bottom of the main panel: the name and version of the application of the context. */
public class FooterPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel label = new JLabel();

	public FooterPanel(AppContext2 model) {
		super(new BorderLayout());
		add(label, BorderLayout.EAST);
		setModel(model);
	}

	public void setModel(AppContext2 model) {
		Application application = Application.getInstance();
		label.setText(model != null && application != null ? application.getName() + " " + application.getVersion() : "");
	}
}
