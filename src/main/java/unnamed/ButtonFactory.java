/*
 * Builds Swing buttons from a label, icon names, a tooltip and a listener. The static methods
 * build and configure a button at once; an instance holds the same settings and builds its button
 * by reflection on the first call to getComponent, then reuses it. Every path goes through
 * configure. configure decides the text and reads the icon list by position: a list of exactly two
 * entries is normal and selected; otherwise the entries are normal, rollover, pressed and
 * selected. Icons are loaded through IconLoader, and instances always pass an empty folder.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;

/**
 * Builds the buttons of the toolbars and forms.
 * <p>
 * The static methods create a button at once from a label (shown on buttons without icons), its
 * icon names (normal, rollover, pressed, selected; a pair is normal and selected), the icon folder,
 * a text, a listener, a tooltip and the icon size. An instance describes a button that is created when it is first
 * asked for ({@link #getComponent()}), for the tool bars and property rows that build their
 * controls later.
 */
public class ButtonFactory {

	private final Messages label;
	private final Messages tooltip;
	private final String command;
	/**
	 * Never null after construction; an empty list means the button shows no icons.
	 */
	private final List<String> icons;
	private final int size;
	/**
	 * Defaults to ENABLED when null; it decides both the enabled and the visible flag of the built
	 * button.
	 */
	private final ComponentState state;
	private final boolean showText;
	/**
	 * Must have a no-argument constructor that can be called by reflection; defaults to JButton
	 * when null.
	 */
	private final Class<? extends AbstractButton> type;
	private final ItemListener itemListener;
	private final ChangeListener changeListener;
	private final ActionListener action;
	/**
	 * Null until getComponent first runs. Because it is then kept, the listeners are attached only
	 * once.
	 */
	private AbstractButton component;

	public ButtonFactory(Messages label, Messages tooltip, String icon, int size, ComponentState state,
			boolean showText, Class<? extends AbstractButton> type) {
		// A null icon name yields a null list, which the main constructor turns into an empty
		// list.
		this(label, tooltip, null, icon == null ? null : listOf(icon), size, state, showText, type, null, null, null);
	}

	public ButtonFactory(Messages label, Messages tooltip, List<String> icons, int size, ComponentState state,
			boolean showText, Class<? extends AbstractButton> type) {
		this(label, tooltip, null, icons, size, state, showText, type, null, null, null);
	}

	public ButtonFactory(Messages label, Messages tooltip, List<String> icons, int size, ComponentState state,
			boolean showText, Class<? extends AbstractButton> type, ItemListener itemListener,
			ChangeListener changeListener, ActionListener action) {
		this(label, tooltip, null, icons, size, state, showText, type, itemListener, changeListener, action);
	}

	public ButtonFactory(Messages label, Messages tooltip, String command, List<String> icons, int size,
			ComponentState state, boolean showText, Class<? extends AbstractButton> type, ItemListener itemListener,
			ChangeListener changeListener, ActionListener action) {
		this.label = label;
		this.tooltip = tooltip;
		this.command = command;
		this.icons = icons == null ? Collections.emptyList() : icons;
		this.size = size;
		this.state = state == null ? ComponentState.ENABLED : state;
		this.showText = showText;
		this.type = type == null ? JButton.class : type;
		this.itemListener = itemListener;
		this.changeListener = changeListener;
		this.action = action;
	}

	/** The button this descriptor stands for, created on the first call. */
	public AbstractButton getComponent() {
		if (component == null) {
			try {
				// A button class without an accessible no-argument constructor fails here, and the
				// error is rethrown unchecked.
				component = type.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			// The text argument is empty, so the label is shown only when showText is set and no
			// icon name is non-empty. The action listener is attached inside configure.
			configure(component, showText ? label : null, icons, "", null, action, tooltip, size);
			if (command != null && !command.isEmpty()) {
				component.setActionCommand(command);
			}
			if (itemListener != null) {
				component.addItemListener(itemListener);
			}
			if (changeListener != null) {
				component.addChangeListener(changeListener);
			}
			// Any state other than ENABLED disables the button, and only HIDDEN hides it, so a
			// hidden button is also disabled.
			component.setEnabled(state == ComponentState.ENABLED);
			component.setVisible(state != ComponentState.HIDDEN);
		}
		return component;
	}

	/** The listener that the button runs; one that does nothing when none was given. */
	public ActionListener getAction() {
		// When no action was given, each call returns a new listener that does nothing.
		return action != null ? action : event -> {
		};
	}

	/** A menu item that shows this button's label, icon and tooltip and runs the given action. */
	public JMenuItem createMenuItem(Action itemAction) {
		JMenuItem item = new JMenuItem(itemAction);
		item.setText(textOf(label));
		// Only the first icon name is used, loaded with an empty folder at the descriptor's size.
		if (!icons.isEmpty()) {
			item.setIcon(IconLoader.load("", icons.get(0), size));
		}
		String tip = textOf(tooltip);
		if (!tip.isEmpty()) {
			item.setToolTipText(tip);
		}
		return item;
	}

	public static Action createAction(Runnable runnable) {
		// Ignores the event and only runs the runnable.
		return new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				runnable.run();
			}
		};
	}

	public static Action createHandler(Runnable runnable) {
		return createAction(runnable);
	}

	public static List<String> listOf(String... items) {
		// Returns a mutable copy that may hold null entries; the aliases below all return the same
		// kind of list.
		return new ArrayList<>(Arrays.asList(items));
	}

	public static List<String> asList(String... items) {
		return listOf(items);
	}

	public static List<String> loadIcons(String... names) {
		return listOf(names);
	}

	public static List<String> loadIconPair(String normal, String selected) {
		return listOf(normal, selected);
	}

	public static List<String> iconList(String... names) {
		return listOf(names);
	}

	public static List<String> icons(String... names) {
		return listOf(names);
	}

	public static List<String> createIcons(String... names) {
		return listOf(names);
	}

	public static List<String> combineText(String... names) {
		return listOf(names);
	}

	public static JButton createButton(Messages label, List<String> icons, String folder, String text,
			ActionListener action, Messages tooltip, int size) {
		return configure(new JButton(), label, icons, folder, text, action, tooltip, size);
	}

	public static JButton createButton(Messages label, String icon, String rolloverIcon, String pressedIcon,
			String selectedIcon, String folder, String text, ActionListener action, Messages tooltip, int size) {
		// Always passes four entries, null ones included, so configure takes the positional branch
		// and skips the null slots.
		return createButton(label, listOf(icon, rolloverIcon, pressedIcon, selectedIcon), folder, text, action,
				tooltip, size);
	}

	public static JButton create(Messages label, String icon, String rolloverIcon, String pressedIcon,
			String selectedIcon, String folder, String text, ActionListener action, Messages tooltip, int size) {
		return createButton(label, icon, rolloverIcon, pressedIcon, selectedIcon, folder, text, action, tooltip,
				size);
	}

	public static JButton createIconButton(Messages label, String icon, String rolloverIcon, String pressedIcon,
			String selectedIcon, String folder, String text, ActionListener action, Messages tooltip, int size) {
		return createButton(label, icon, rolloverIcon, pressedIcon, selectedIcon, folder, text, action, tooltip,
				size);
	}

	public static JToggleButton createToggleButton(Messages label, List<String> icons, String folder, String text,
			ActionListener action, Messages tooltip, int size) {
		return configure(new JToggleButton(), label, icons, folder, text, action, tooltip, size);
	}

	public static JToggleButton createToggleButton(Messages label, List<String> icons, String folder,
			Messages tooltip, int size, boolean selected) {
		// Attaches no text argument and no listener; the selection is set after configure.
		JToggleButton button = configure(new JToggleButton(), label, icons, folder, null, null, tooltip, size);
		button.setSelected(selected);
		return button;
	}

	public static JRadioButton createToggleButton(Messages label, String icon, String rolloverIcon,
			String pressedIcon, String selectedIcon, String folder, String text, ActionListener action,
			Messages tooltip, int size) {
		// Returns a radio button built exactly as createRadioButton builds it from the same four
		// names.
		return createRadioButton(label, icon, rolloverIcon, pressedIcon, selectedIcon, folder, text, action, tooltip,
				size);
	}

	public static JRadioButton createRadioButton(Messages label, List<String> icons, String folder, String text,
			ActionListener action, Messages tooltip, int size) {
		return configure(new JRadioButton(), label, icons, folder, text, action, tooltip, size);
	}

	public static JRadioButton createRadioButton(Messages label, String icon, String rolloverIcon,
			String pressedIcon, String selectedIcon, String folder, String text, ActionListener action,
			Messages tooltip, int size) {
		return createRadioButton(label, listOf(icon, rolloverIcon, pressedIcon, selectedIcon), folder, text, action,
				tooltip, size);
	}

	public static JRadioButton createIconRadioButton(Messages label, String icon, String rolloverIcon,
			String pressedIcon, String selectedIcon, String folder, String text, ActionListener action,
			Messages tooltip, int size) {
		return createRadioButton(label, icon, rolloverIcon, pressedIcon, selectedIcon, folder, text, action, tooltip,
				size);
	}

	/**
	 * Sets the text (the given text; the label on a button without icons), the icons, the tooltip
	 * and the listener of a button.
	 */
	private static <B extends AbstractButton> B configure(B button, Messages label, List<String> icons,
			String folder, String text, ActionListener action, Messages tooltip, int size) {
		// True when any entry is non-empty, not only the first one. For example, [null, "hover"]
		// counts as having icons, but the normal icon is then set to null.
		boolean hasIcons = icons != null && icons.stream().anyMatch(name -> name != null && !name.isEmpty());
		// The given text wins; without it, a button with icons shows no text and one without icons
		// shows the label. For example, text null, icons ["a"] and label "Save" give "", so the
		// text stays unset.
		String shown = text != null && !text.isEmpty() ? text : hasIcons ? "" : textOf(label);
		// An empty result leaves the button's current text as it is.
		if (!shown.isEmpty()) {
			button.setText(shown);
		}
		if (hasIcons) {
			String dir = folder == null ? "" : folder;
			button.setIcon(iconOf(dir, icons.get(0), size));
			// Exactly two entries are read as a toggle pair (normal, selected). Three entries
			// instead set the rollover icon and the pressed icon.
			if (icons.size() == 2) {
				button.setSelectedIcon(iconOf(dir, icons.get(1), size));
			} else {
				if (icons.size() > 1) {
					button.setRolloverIcon(iconOf(dir, icons.get(1), size));
				}
				if (icons.size() > 2) {
					button.setPressedIcon(iconOf(dir, icons.get(2), size));
				}
				if (icons.size() > 3) {
					button.setSelectedIcon(iconOf(dir, icons.get(3), size));
				}
			}
		}
		String tip = textOf(tooltip);
		if (!tip.isEmpty()) {
			button.setToolTipText(tip);
		}
		if (action != null) {
			button.addActionListener(action);
		}
		return button;
	}

	private static ImageIcon iconOf(String folder, String name, int size) {
		// A missing name gives a null icon, which leaves that icon slot empty on the button.
		return name == null || name.isEmpty() ? null : IconLoader.load(folder, name, size);
	}

	private static String textOf(Messages message) {
		if (message == null) {
			return "";
		}
		String text = message.toString();
		// Guards against a message whose toString returns null, so callers can test isEmpty
		// safely.
		return text == null ? "" : text;
	}
}
