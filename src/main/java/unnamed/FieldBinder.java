package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Small helpers that wire Swing components: change listeners on text fields, links on labels,
 * popups, enabling whole panels, highlight colours, borders and layout specs of the property rows.
 */
public final class FieldBinder {
	/** Highlight level of a value that is fine. */
	private static final int OK = 1;
	/** Highlight level of a value that needs attention. */
	private static final int WARNING = 2;
	/** Highlight level of a value that is wrong. */
	private static final int ERROR = 3;

	private FieldBinder() {
	}

	/** Calls {@code listener} whenever the text of {@code field} changes. */
	public static void bind(JTextComponent field, ChangeListener listener) {
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				listener.stateChanged(new ChangeEvent(field));
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				listener.stateChanged(new ChangeEvent(field));
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				listener.stateChanged(new ChangeEvent(field));
			}
		});
	}

	/**
	 * A quantity of the given type edited with a slider, in {@code unit}, starting at {@code value}.
	 *
	 * @param listener told when the value changes; null for none
	 */
	public static Quantity bind(DeviceInfo type, Measure.Unit unit, float value, String label, ChangeListener listener) {
		Quantity quantity = new Quantity(type, unit, value, label);
		if (listener != null) {
			((SliderBase) quantity.getComponent()).addChangeListener(listener);
		}
		return quantity;
	}

	public static void onChange(JTextComponent field, ChangeListener listener) {
		bind(field, listener);
	}

	/**
	 * Makes {@code label} a link: a click opens {@code target} (a path, file, URL or address) in the
	 * desktop's browser or file manager; a failure is shown over {@code owner}.
	 */
	public static void bind(Component owner, JLabel label, Object target) {
		if (target == null) {
			return;
		}
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				try {
					open(target);
				} catch (IOException | URISyntaxException | UnsupportedOperationException ex) {
					JOptionPane.showMessageDialog(owner, ex.getMessage(), String.valueOf(target),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}

	private static void open(Object target) throws IOException, URISyntaxException {
		Desktop desktop = Desktop.getDesktop();
		if (target instanceof Path path) {
			desktop.open(path.toFile());
		} else if (target instanceof File file) {
			desktop.open(file);
		} else if (target instanceof URL url) {
			desktop.browse(url.toURI());
		} else if (target instanceof URI uri) {
			desktop.browse(uri);
		} else {
			desktop.browse(new URI(target.toString()));
		}
	}

	/** Enables or disables {@code component} and everything inside it. */
	public static void setEnabledRecursively(Component component, boolean enabled) {
		component.setEnabled(enabled);
		if (component instanceof Container container) {
			for (Component child : container.getComponents()) {
				setEnabledRecursively(child, enabled);
			}
		}
	}

	public static void setEnabledRecursive(Component component, boolean enabled) {
		setEnabledRecursively(component, enabled);
	}

	public static void setAllEnabled(Component component, boolean enabled) {
		setEnabledRecursively(component, enabled);
	}

	public static void setFieldsEnabled(Component component, boolean enabled) {
		setEnabledRecursively(component, enabled);
	}

	public static void setComponentEnabled(Component component, boolean enabled) {
		setEnabledRecursively(component, enabled);
	}

	/**
	 * Colours the text of {@code component} by level: 0 (normal), {@link #OK},
	 * {@link #WARNING} or {@link #ERROR}.
	 */
	public static void setHighlight(JComponent component, int level) {
		switch (level) {
			case OK:
				component.setForeground(new Color(0, 140, 0));
				break;
			case WARNING:
				component.setForeground(Colors.warning);
				break;
			case ERROR:
				component.setForeground(Color.RED);
				break;
			default:
				component.setForeground(getTextColor());
				break;
		}
	}

	/** The colour of normal text in the current look and feel. */
	public static Color getTextColor() {
		Color color = UIManager.getColor("Label.foreground");
		return color != null ? color : Color.BLACK;
	}

	/** Lays out and repaints all open windows again. */
	public static void refresh() {
		for (Window window : Window.getWindows()) {
			window.revalidate();
			window.repaint();
		}
	}

	/** The window that holds {@code component} (or the component itself if it is one). */
	public static Window getWindow(Component component) {
		return component instanceof Window window ? window : SwingUtilities.getWindowAncestor(component);
	}

	public static TitledBorder createTitledBorder(String title) {
		return BorderFactory.createTitledBorder(title);
	}

	public static TitledBorder createTitledBorder(Color color, String title) {
		return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color, 2), title);
	}

	/** Grid-bag constraints of the cell in column {@code x}, row {@code y}. */
	public static GridBagConstraints cell(int x, int y) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = x;
		constraints.gridy = y;
		return constraints;
	}

	/** Layout of a group of option rows: label column and growing field column. */
	public static LayoutSpec optionGroupSpec() {
		return new LayoutSpec("insets 0, fillx", "[][grow,fill]", "").cellConstraints("growx, wrap");
	}

	/** Layout of a group of colour rows: label, colour button and field. */
	public static LayoutSpec colorGroupSpec() {
		return new LayoutSpec("insets 0, fillx", "[][][grow,fill]", "").cellConstraints("growx, wrap");
	}

	/** Layout of one row that fills its width. */
	public static LayoutSpec rowSpec() {
		return new LayoutSpec("insets 0, fillx", "[grow,fill]", "[]").cellConstraints("growx");
	}
}
