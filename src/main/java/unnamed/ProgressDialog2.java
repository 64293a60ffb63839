/*
 * Builds an undecorated progress dialog with a bordered message panel, an optional icon, a
 * progress panel that is shown only when hasButtons is set, and a footer label for detail text.
 * Both constructors store the owner and delegate all layout to init, which sizes the dialog before
 * centering it on that owner. runTask starts a task and then, on the event thread, shows the
 * dialog only if the task is still running. The class also holds a static array that ChoiceDialog
 * reads; the static initializer sets it before building this class's own layout-text table.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class ProgressDialog2 extends JDialog implements KeyHandler {

	private JPanel contentPanel;
	/**
	 * Static, so it is shared by every instance; init resets it to null each time.
	 */
	static Point lastPoint;
	private JLabel messageLabel;
	private JPanel buttonPanel;
	private ProgressPanel progressPanel;
	private JPanel messagePanel;
	private JTextArea textArea;
	private JPanel footerPanel;
	private JLabel detailLabel;
	private JLabel iconLabel;
	private Component owner;

	/**
	 * Set to a three-slot array when the class loads and replaced only through setDecodedStrings.
	 */
	private static String[] decodedStrings;

	public JLabel getMessageLabel() {
		return messageLabel;
	}

	public void setMessage(String s) {
		this.messageLabel.setText(s);
	}

	public ProgressPanel getProgressPanel() {
		return progressPanel;
	}

	/**
	 * Only the field changes; the panel that init placed in the button panel stays in the layout.
	 */
	public void setProgressPanel(ProgressPanel pp) {
		this.progressPanel = pp;
	}

	/**
	 * The fraction is scaled by 100 before it is passed on, so 0.42 becomes 42.
	 */
	public void setProgress(float f) {
		this.progressPanel.setProgress(f * 100F);
	}

	public JLabel getDetailLabel() {
		return detailLabel;
	}

	/**
	 * Only the field changes; setDetail then writes to the new label, which init never added to
	 * the footer.
	 */
	public void setDetailLabel(JLabel detailLabel) {
		this.detailLabel = detailLabel;
	}

	public ProgressDialog2(Window owner, ModalityType modal, String caption, boolean hasButtons,
							boolean unused, String icon) {
		super(owner, modal);
		this.owner = owner;
		init(caption, hasButtons, unused, icon);
	}

	public ProgressDialog2(JFrame owner, ModalityType modal, String caption, boolean hasButtons,
							boolean unused, String icon) {
		super(owner, modal);
		this.owner = owner;
		init(caption, hasButtons, unused, icon);
	}

	/**
	 * The task is executed first, and the visibility check is queued for the event thread, so a
	 * task that is done before that check runs never shows the dialog.
	 */
	public void runTask(@NonNull final Task task) {
		if (task != null)
			task.execute();

		SwingUtilities.invokeLater(() -> {
			// Holds the dialog's lock while checking the task and showing the dialog.
			synchronized (this) {
				if (!task.isDone())
					setVisible(true);
			}
		});
	}

	public final void init(String caption, boolean hasButtons, boolean unused, String icon) {
		final String[] decoded = getDecodedStrings();

		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

		lastPoint = null;
		setUndecorated(true);
		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		setSize(453, 160);
		// The width read back here (453) is built into the column constraint of the content
		// layout.
		int w = getWidth();
		contentPanel = new JPanel();
		contentPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout(strings[3], strings[0]
										+ w + strings[12], strings[4]));

		messagePanel = new JPanel();
		messagePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		contentPanel.add(messagePanel, strings[13]);
		messagePanel.setLayout(new MigLayout("", strings[9], strings[14]));

		// No icon label is added for a null or empty icon name.
		if (icon != null && !icon.equals("")) {
			ImageIcon icon2 = IconLoader.loadIcon("", icon, 16);
			iconLabel = new JLabel("");
			iconLabel.setIcon(icon2);
			messagePanel.add(iconLabel, strings[8]);
		}

		messageLabel = new JLabel(caption);
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		messagePanel.add(messageLabel, strings[15]);
		messagePanel.setVisible(true);

		buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, strings[2]);
		buttonPanel.setLayout(new MigLayout(strings[10], strings[1], strings[7]));

		progressPanel = new ProgressPanel();

		buttonPanel.add(progressPanel, strings[11]);

		// The progress panel lives inside the button panel, so hiding that panel also hides the
		// progress bar.
		buttonPanel.setVisible(hasButtons);

		footerPanel = new JPanel();
		FlowLayout flowLayout = (FlowLayout) footerPanel.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		contentPanel.add(footerPanel, strings[6]);

		detailLabel = new JLabel("");
		detailLabel.setFont(new Font(strings[5], Font.PLAIN, 9));
		Border b1 = detailLabel.getBorder();
		Border b2 = new EmptyBorder(1, 1, 1, 3);
		// The label's existing border stays outermost, with 1 pixel of padding on the top, left
		// and bottom and 3 on the right inside it.
		detailLabel.setBorder(new CompoundBorder(b1, b2));
		footerPanel.add(detailLabel);

		// Runs after setSize so the centering uses the final 453x160 size.
		setLocationRelativeTo(owner);
		if (decoded == null) {
			ArrayUtil2.consume(new int[3]);
		}
	}

	/**
	 * The tooltip repeats the full text of the label.
	 */
	public void setDetail(String s) {
		if (detailLabel == null) {
			return;
		}
		detailLabel.setText(s);
		detailLabel.setToolTipText(s);
	}

	/**
	 * @see KeyHandler#handleKeyEvent(KeyEvent)
	 */
	@Override
	public boolean handleKeyEvent(KeyEvent keyEvent) {
		// Every key event is reported as handled, whether or not the dialog is visible.
		return true;
	}

	public static void setDecodedStrings(String[] decodedStrings) {
		ProgressDialog2.decodedStrings = decodedStrings;
	}

	public static String[] getDecodedStrings() {
		return decodedStrings;
	}

	private static final String[] strings;

	static {
		final String[] decoded = new String[16];
		int count = 0;
		// Stored first, so the array is non-null by the time ChoiceDialog first reads it during
		// its own class loading.
		setDecodedStrings(new String[3]);
		String data = "";
		int dataLength = data.length();
		int chunkLength = 3;
		int pos = -1;
		int key = 101;
		boolean lastPart = false;
		// every chunk after the first is preceded by a char holding its length
		while (true) {
			pos++;
			// Each chunk starts just after its length character, except the first of a pass, whose
			// length is fixed before the loop.
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
				case 0:
					mask = 18;
					break;
				case 1:
					mask = 55;
					break;
				case 2:
					mask = 20;
					break;
				case 3:
					mask = 83;
					break;
				case 4:
					mask = 43;
					break;
				case 5:
					mask = 75;
					break;
				default:
					mask = 76;
					break;
				}
				// Same scheme as ChoiceDialog's table, with different keys and a different cycle
				// of seven masks.
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 11;
			pos = -1;
			key = 28;
			lastPart = true;
		}
		strings = decoded;
	}
}
