package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

public class ProgressPanel
		extends JPanel
		implements ActionListener,
		           PropertyChangeListener {

	private JLabel messageLabel;
	private JProgressBar progressBar;
	private boolean disposeOnClose = false;

	private float progress = 0.0f;

	private JButton cancelButton;

	boolean cancelled = false;
	private static final String[] strings = decodeStrings();

	// Unpacks the string table: two packed blocks of length-prefixed segments,
	// each block XOR-ed with its own key.
	private static String[] decodeStrings() {
		String[] decoded = new String[7];
		int count = unpack(decoded, 0, "", '\u001f', 126);
		unpack(decoded, count, "", '\u0005', 32);
		return decoded;
	}

	private static int unpack(String[] target, int count, String packed, int length, int key) {
		int position = 0;
		while (true) {
			target[count++] = decodeSegment(packed.substring(position, position + length), key);
			position += length;
			if (position >= packed.length())
				return count;
			length = packed.charAt(position);
			position++;
		}
	}

	private static String decodeSegment(String segment, int key) {
		char[] chars = segment.toCharArray();
		int index = 0;
		do {
			chars[index] = (char) (chars[index] ^ (key ^ segmentMask(index % 7)));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static int segmentMask(int slot) {
		switch (slot) {
		case 0:
			return 40;
		case 1:
			return 74;
		case 2:
			return 114;
		case 3:
			return 103;
		case 4:
			return 14;
		case 5:
			return 111;
		default:
			return 84;
		}
	}

	public void setDisposeOnClose(boolean dispose) {
		disposeOnClose = dispose;
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}

	public JButton getButton() {
		return cancelButton;
	}

	public JLabel getLabel() {
		return messageLabel;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelAction(Action action) {
		if (cancelButton == null)
			return;
		String text = cancelButton.getText();
		String toolTip = cancelButton.getToolTipText();
		Icon icon = cancelButton.getIcon();

		cancelButton.setAction(action);

		// setAction replaces the icon, so the previous one is restored
		if (icon != null)
			cancelButton.setIcon(icon);
	}

	public void setComponentsVisible(boolean visible) {
		if (progressBar != null)
			progressBar.setVisible(visible);
		if (cancelButton != null)
			cancelButton.setVisible(visible);
		if (messageLabel != null)
			messageLabel.setVisible(visible);
		validate();
	}

	public void update(boolean progress, boolean cancel, boolean label, String text, int value) {
		this.progress = value;

		if (progressBar != null) {
			progressBar.setVisible(progress);
			progressBar.setValue(value);
		}
		if (cancelButton != null) {
			cancelButton.setVisible(cancel);
		}
		if (messageLabel != null) {
			messageLabel.setText(text);
			messageLabel.setVisible(label);
		}
		validate();
	}
	
	public void setMessage(String text) {
		messageLabel.setText(text);
	}
	
	public void setLabelVisible(boolean visible) {
		messageLabel.setVisible(visible);
	}

	public ProgressPanel() {
		this(true);
	}

	public ProgressPanel(boolean horizontal) {
		String text = "";
		if (!horizontal) {
			String verticalText = ProgressPanel.strings[5];
		}
		
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		messageLabel = new JLabel( ProgressPanel.strings[1], JLabel.RIGHT);
		add(messageLabel);
		messageLabel.setVisible(false);
		
		progressBar = new JProgressBar(0, 100);

		setProgressValue(0);

		progressBar.setStringPainted(true);
		progressBar.setForeground(Colors.progressForeground);
		UIManager.put( ProgressPanel.strings[6], Color.black );
		UIManager.put( ProgressPanel.strings[0], Color.black );
		progressBar.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(0, 0, 0, 5)));
		
		add(progressBar);

		cancelButton = new JButton();
		cancelButton.setIcon(IconLoader.loadIcon( ProgressPanel.strings[3], ProgressPanel.strings[2], 12));
		cancelButton.setVisible(false);

		add(cancelButton);
		
		setCancelAction(new CancelAction( this, text));
		

		setOpaque(true);
		validate();
	}

	public void close() {
		setCursor(null);
		if (disposeOnClose) {
			FieldBinder.getWindow(this).dispose();
		}
	}

	public void addProgress(float ammount) {
		synchronized (this) {
			progress += ammount;
			progressBar.setValue((int) progress);
		}
	}

	public void setProgress(float progress) {
		synchronized (this) {
			this.progress = progress;
			progressBar.setValue((int) this.progress);
		}
	}

	public void setProgressValue(int value) {
		synchronized (this) {
			progress = value;
			progressBar.setValue((int) progress);
		}
	}

	public void setProgressRatio(long completed, long total) {
		int value = (int) (100.0 * completed / total);
		synchronized (this) {
			progress = value;
			progressBar.setValue((int) progress);
		}
	}

	public float getProgress() {
		return progress;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		if ( ProgressPanel.strings[4] == e.getPropertyName()) {
			setProgressValue(((Integer) e.getNewValue()).intValue());
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	public void setIndeterminate(boolean enable) {
		progressBar.setIndeterminate(enable);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		progressBar.setVisible(visible);
		validate();
	}

	public void setVisibleParts(boolean progressbar, boolean cancelButton, boolean label) {
		super.setVisible(progressbar || cancelButton || label);
		if (progressBar != null)
			progressBar.setVisible(progressbar);
		if (this.cancelButton != null)
			this.cancelButton.setVisible(cancelButton);
		if (messageLabel != null)
			messageLabel.setVisible(label);
		validate();
	}

	public static boolean wasCancelled(ProgressPanel panel) {
		return panel == null ? false : panel.isCancelled();
	}

	public static void begin(ProgressPanel panel, String message, double progressPercent) {
		if (panel == null)
			return;
		panel.cancelled = false;
		panel.update(true, true, true, message, 0);
		setProgressOf(panel, progressPercent);
	}

	public static void hide(ProgressPanel panel) {
		if (panel == null)
			return;
		panel.setComponentsVisible(false);
	}

	public static void advance(ProgressPanel panel, double progressDelta) {
		if (panel == null)
			return;
		panel.addProgress((float) progressDelta);
	}

	public static void setProgressOf(ProgressPanel panel, double progressPercent) {
		if (panel == null)
			return;
		panel.setProgressValue((int) progressPercent);
	}

	public static double getProgressOf(ProgressPanel panel) {
		return panel != null ? panel.getProgress() : 0;
	}
}
