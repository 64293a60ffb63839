package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The language chooser of the first start: a modal dialog with the languages. After {@link #setVisible(boolean)}
 * returns, {@link #accepted} tells whether the user confirmed, and {@link #language} holds the chosen code.
 */
public class MainWindow2 extends JDialog {

	private static final long serialVersionUID = 1L;

	/** Whether the user confirmed the choice. */
	public boolean accepted;
	/** The code of the chosen language. */
	public String language;

	private final LanguageSelector selector = new LanguageSelector();

	/**
	 * @param owner the window the dialog is placed over, or null
	 * @param title the title, or null
	 * @param defaultLanguage the code of the language chosen at first
	 */
	public MainWindow2(Frame owner, String title, String defaultLanguage) {
		super((Window) owner, title, ModalityType.APPLICATION_MODAL);
		this.language = defaultLanguage;
		selector.setDefaultLanguage(defaultLanguage);

		JPanel content = new JPanel(new BorderLayout(8, 8));
		content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		content.add(new JLabel(Messages2.get("language.choose")), BorderLayout.NORTH);
		content.add(selector, BorderLayout.CENTER);

		JButton ok = new JButton(Messages2.get("ok"));
		ok.addActionListener(event -> close(true));
		JButton cancel = new JButton(Messages2.get("cancel"));
		cancel.addActionListener(event -> close(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		content.add(buttons, BorderLayout.SOUTH);

		setContentPane(content);
		getRootPane().setDefaultButton(ok);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	private void close(boolean accept) {
		accepted = accept;
		if (accept) {
			language = selector.getLanguage();
		}
		dispose();
	}
}
