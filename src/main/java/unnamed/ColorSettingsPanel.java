/*
 * Provides the color settings view: a button that opens a modal color chooser, and an options box
 * with a preset list, a brightness slider, a size slider and an enabled check box. Each control's
 * handler writes the new value into the CustomPreset model, moves its own control, reselects the
 * preset list and pushes the value to the AppContext2. Setting a control fires its listener again,
 * so every setter shares the updating flag and returns at once while another update is running.
 * The constructor builds both sub-panels before calling loadSettings, which pushes stored values
 * to the context and then copies context values back onto the controls.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serial;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Panel for color settings.
 */
public class ColorSettingsPanel extends JPanel
{
	/**SVUID*/
	@Serial
	private static final long serialVersionUID = -6616527905946889856L;

	/**
	 * Source and sink of every setting: read when building the panel and in loadSettings and
	 * refreshControls, and written by each setter.
	 */
	private AppContext2 context;

	/**
	 * Mirrors the current slider and check box values; setters select model.toPreset() in the
	 * preset list, and the model itself is the first entry of presets.
	 */
	private CustomPreset model = new CustomPreset();

	private PresetHistory history = new PresetHistory();

	private JSlider sizeSlider;
	private JSlider brightnessSlider;
	private JComboBox<Preset> presetBox;
	private JCheckBox enabledBox;

	private JColorChooser colorChooser;
	private JButton colorButton;

	/**
	 * prevents reentrant loop
	 */
	private boolean updating = false;

	/**
	 * upper bound of the size slider
	 */
	public static final int MAX_LEVEL = 50;

	/**
	 * multiplier applied in setScale
	 */
	public static final double SCALE_FACTOR = 0.2;
	/**
	 * strings array
	 */
	private static final String[] strings;

	/*
	 * decodes the string table
	 */
	static
	{
		// Holds 30 entries, matching the indices 0 to 29 read from strings below.
		final String[] decoded = new String[30];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int segmentLength = '\r';
		int key = 10;
		int offset = -1;
		boolean lastSource = false;

		while (true)
		{
			offset++;

			final char[] chars = source.substring(offset, offset + segmentLength).toCharArray();

			int position = 0;

			do
			{
				final int mask = switch (position % 7)
				{
					case 0 -> 88;
					case 1 -> 126;
					case 2 -> 88;
					case 3 -> 44;
					case 4 -> 127;
					case 5 -> 18;
					default -> 23;
				};

				// Each character is XORed with the key combined with one of seven masks, chosen by
				// its position modulo 7.
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			}
			while (position < chars.length);

			decoded[count++] = new String(chars).intern();

			offset += segmentLength;

			if (offset < sourceLength)
			{
				// The character right after a segment gives the next segment's length; the
				// offset++ at the top of the loop then skips past that length character.
				segmentLength = source.charAt(offset);
				continue;
			}

			// The second source is taken up only once; when it runs out as well, the loop ends.
			if (lastSource)
			{
				break;
			}

			//second encoded source, decoded with its own key
			source = "";
			sourceLength = source.length();
			segmentLength = '0';
			key = 43;
			offset = -1;
			lastSource = true;
		}

		strings = decoded;
	}

	/**
	 * predefined presets
	 */
	private List<Preset> presets = CollectionUtil.listOf(new Preset[]{this.model, EffectPreset.SMALL, EffectPreset.MEDIUM, EffectPreset.POWERFUL});

	/**
	 * constructs a new panel for modifying colors.
	 */
	public ColorSettingsPanel(final AppController controller)
	{
		super();

		this.context = controller.getContext();

		final LayoutSpec spec = new LayoutSpec();

		this.setLayout(spec.layoutConstraints(strings[14])
			.columnConstraints(strings[4])
			.rowConstraints(strings[9])
			.build());

		// Order matters: both sub-panels must exist before loadSettings, because the setters it
		// reaches touch colorButton, sizeSlider, enabledBox and presetBox.
		this.add(this.createColorPanel());

		this.add(this.createOptionsPanel());

		this.loadSettings();
	}

	/**
	 * creates panel for selecting color
	 */
	private JPanel createColorPanel()
	{
		// Runs when the chooser dialog is confirmed; a null color is ignored, otherwise the color
		// is applied and saved.
		final ActionListener okayListener = (event) ->
		{
			final Color color = this.colorChooser.getColor();

			if (color != null)
			{
				this.setColor(color, true);
			}
		};

		// Cancelling only logs and leaves the current color untouched.
		final ActionListener cancelListener = (event) ->
		{
			Log.logger.info(strings[3]);
		};

		final JPanel panel = new JPanel();
		panel.setLayout(new LayoutSpec().layoutConstraints(strings[16])
			.columnConstraints(strings[2])
			.rowConstraints(strings[29])
			.build());

		final JLabel cl = new JLabel(Messages2.getString(strings[19]));
		cl.setToolTipText(Messages2.getString(strings[20]));

		panel.add(cl);

		// One chooser instance is reused by every dialog, so it reopens on the last color picked.
		this.colorChooser = SettingsDialog.createColorChooser();

		this.colorButton = new JButton();

		this.colorButton.setPreferredSize(new Dimension(60, 25));
		this.colorButton.setToolTipText(Messages2.getString(strings[1]));
		this.colorButton.setVisible(true);
		this.colorButton.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Color.BLACK));
		this.colorButton.setMargin(new Insets(0, 0, 0, 0));
		this.colorButton.setFocusPainted(false);
		this.colorButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

		// A new modal dialog is built on each click; setVisible(true) blocks until it closes.
		this.colorButton.addActionListener((event) ->
			{
			JColorChooser.createDialog(this,
					Messages2.getString(strings[23]),
					true,
					this.colorChooser,
					okayListener,
					cancelListener).setVisible(true);
			});

		panel.add(this.colorButton);

		return panel;
	}

	/**
	 * Creates panel for setting color attributes.
	 */
	private JPanel createOptionsPanel()
	{
		final JPanel panel = new JPanel();

		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
			Messages2.getString(strings[28]), TitledBorder.LEADING, TitledBorder.TOP,
			null, null));

		panel.setLayout(new MigLayout("",
			strings[5],
			strings[22]));

		//presets
		final JLabel presetLabel = new JLabel(Messages2.getString(strings[15]));
		presetLabel.setHorizontalAlignment(SwingConstants.LEFT);

		panel.add(presetLabel, strings[7]);

		this.presetBox = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(this.presets)));
		panel.add(this.presetBox, strings[0]);

		{
			// The context level is scaled by 100 and truncated, so a level of 0.357 becomes 35.
			final CustomPreset current = new CustomPreset(

				this.context.getSize(), //size
				(int) (this.context.getLevel() * 100f), //level
				this.context.isEnabled()); //enabled

			final Preset cfg = current.toPreset();
			this.history.add(cfg);
			// The selection is made before the listener is attached, so this first selection does
			// not run applyPreset.
			this.presetBox.setSelectedItem(cfg);
			this.presetBox.addActionListener(this::onPresetSelected);
		}

		//brightness override
		final JLabel colorLabel = new JLabel(Messages2.getString(strings[24]));
		colorLabel.setToolTipText(Messages2.getString(strings[17]));
		colorLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(colorLabel, strings[10]);

		// Range -100 to 100; setLevel divides by 100, giving context levels from -1.0 to 1.0.
		this.brightnessSlider = new JSlider(-100, 100);

		this.brightnessSlider.setValue(0);
		Bindings.bind(this.brightnessSlider, (value) -> String.format(strings[6], value));
		// Every change is treated as a user action; when setLevel moves the slider itself, the
		// nested call stops at the updating guard.
		this.brightnessSlider.addChangeListener((event) -> ColorSettingsPanel.this.setLevel(this.brightnessSlider.getValue(), true));

		panel.add(this.brightnessSlider, strings[27]);

		panel.add(new JLabel(Messages2.getString(strings[11])), strings[21]);

		// Sizes run from 2 to MAX_LEVEL (50).
		this.sizeSlider = new JSlider(2, MAX_LEVEL);

		Bindings.bind(this.sizeSlider, (value) -> String.format(strings[26], value));
		// Passes the slider's int value to setSize, which takes a double and casts it back to int
		// for the model and slider.
		this.sizeSlider.addChangeListener((event) -> ColorSettingsPanel.this.setSize(this.sizeSlider.getValue(), true));
		this.sizeSlider.setToolTipText(Messages2.getString(strings[12]));

		panel.add(this.sizeSlider, strings[13]);

		this.enabledBox = new JCheckBox(Messages2.getString(strings[8]), this.context.isEnabled());
		this.enabledBox.addActionListener((event) -> ColorSettingsPanel.this.applyEnabled(this.enabledBox.isSelected()));

		panel.add(this.enabledBox, strings[18]);

		return panel;
	}

	/**
	 * Applies the preset selected in the preset box.
	 */
	private void onPresetSelected(final ActionEvent event)
	{
		final Preset cfg = this.presetBox.getItemAt(this.presetBox.getSelectedIndex());

		this.applyPreset(cfg);
	}

	/**
	 * applies changes from selecting the history, previous selection
	 */
	private void applyPreset(final Preset cfg)
	{
		// Setters reselect the preset list, which fires this method; the guard stops that
		// selection from overwriting values mid-update.
		if (this.updating)
		{
			return;
		}

		// Each call sets and clears updating itself, so the three run one after another, and each
		// reselects the preset list.
		this.applyEnabled(cfg.isEnabled());
		this.setLevel(cfg.getLevel(), true);
		this.setSize(cfg.getSize(), true);
	}

	/**
	 * Always returns false.
	 */
	public static boolean isAvailable(final String[] names)
	{
		// The names argument is not read.
		return false;
	}

	/**
	 * Updates level slider and calls setter.
	 *
	 * @param level integer range: [-100, 100]
	 * @param userAction flag true if requested from user action
	 */
	private void setLevel(final int level, final boolean userAction)
	{
		if (this.updating)
		{
			return;
		}

		// The flag is raised before the slider and preset list are touched, because both fire
		// listeners that lead back here.
		this.updating = true;

		// For example, 35 becomes 0.35 and -100 becomes -1.0.
		final float zLevel = (level / 100f);

		this.model.setLevel(level);

		this.brightnessSlider.setValue(level);

		if (userAction)
		{
			// Only user actions reselect the preset list; loads leave the selection alone.
			this.presetBox.setSelectedItem(this.model.toPreset());
		}

		this.context.setLevel(zLevel, userAction);

		this.updating = false;
	}

	/**
	 * Updates scale and calls setter.
	 *
	 * @param v float range: [0.0, 1.0]
	 * @param userAction flag true if requested from user action
	 */
	private void setScale(final double v, final boolean userAction)
	{
		if (this.updating)
		{
			return;
		}

		this.updating = true;

		// The value is scaled before it reaches the context, so 1.0 is passed on as 0.2.
		this.context.setScale(v * SCALE_FACTOR, userAction);

		this.updating = false;
	}

	/**
	 * Sets color for color button and context.
	 */
	private void setColor(final Color color, final boolean save)
	{
		// The button is painted before the guard, so it shows the color even while another update
		// holds the flag.
		this.colorButton.setBackground(color);

		if (this.updating)
		{
			return;
		}

		this.updating = true;

		this.context.setColor(color, save);

		this.updating = false;
	}

	/**
	 * Updates size slider and calls setter.
	 *
	 * @param slide integer range: [2, MAX_LEVEL]
	 * @param userAction flag true if requested from user action
	 */
	private void setSize(final double slide, final boolean userAction)
	{
		if (this.updating)
		{
			return;
		}

		this.updating = true;

		this.model.setSize((int) slide);

		this.sizeSlider.setValue((int) slide);

		if (userAction)
		{
			this.presetBox.setSelectedItem(this.model.toPreset());
		}

		this.context.setSize(slide, userAction);

		this.updating = false;
	}

	/**
	 * Applies the enabled state to the model, check box, preset box and context.
	 *
	 * @param v enabled state
	 */
	private void applyEnabled(final boolean v)
	{
		if (this.updating)
		{
			return;
		}

		this.updating = true;

		this.model.setEnabled(v);

		this.enabledBox.setSelected(v);

		this.presetBox.setSelectedItem(this.model.toPreset());

		// The state is passed on as 1 or 0, always with false as the second argument, even for
		// check box clicks.
		this.context.setEnabled(v ? 1 : 0, false);

		this.updating = false;
	}

	/**
	 * Loads display settings
	 */
	public void loadSettings()
	{
		double value = 0;

		try
		{
			// The flag stays raised for the whole block and is cleared in finally even when a step
			// throws, so refreshControls can still run.
			this.updating = true;

			//scale
			final Object sv = this.context.getProperties().get(strings[25]);

			// A missing property unboxes null and throws, and a non-Double value fails the cast;
			// either exception is logged at debug level and the later steps are skipped.
			value = (Double) sv;

			this.context.setScale(value, false);

			//color
			final Color color = this.context.getColor();

			this.setColor(color, false);

			//size and level
			this.setSize(this.context.getSize(), false);

			//enabled
			this.applyEnabled(this.context.isEnabled());
		}
		catch (final Exception ex)
		{
			Log.logger.debug(Log.stackTraceOf(ex));
		}
		finally
		{
			this.updating = false;
		}

		// Runs after the flag is cleared and copies the context's values onto the controls.
		this.refreshControls();
	}

	/**
	 * Updates UI components and view with settings.
	 */
	private void refreshControls()
	{
		if (this.updating)
		{
			return;
		}

		this.updating = true;

		try
		{
			// Returns early if the options panel was never built; finally still clears the flag.
			if (this.brightnessSlider == null)
			{
				return;
			}

			//level
			final int level = (int) (this.context.getLevel() * 100.0);
			this.brightnessSlider.setValue(level);

			//color
			final Color color = this.context.getColor();

			this.colorButton.setBackground(color);

			//size
			final int size = (int) Math.round((double) this.context.getSize());
			// The size is rounded to the nearest int, so 7.6 becomes 8.
			this.sizeSlider.setValue(size);

			//enabled
			final boolean enabled = this.context.isEnabled();
			this.enabledBox.setSelected(enabled);
		}
		finally
		{
			this.updating = false;
		}
	}

	/**
	 * converts from [1, dim] to [0.0, 1.0] for effect scale
	 */
	private double toCurve(final int dim, final int value)
	{
		// The LEGACY policy squares the normalized position: with dim 11 and value 6 the position
		// is 0.5, giving 0.25, while other policies return 0.5. The min and max of 0 and 1 leave
		// the value unchanged.
		if (Policy.current() == Policy.LEGACY)
		{
			//1]
			double intensity = (double) (value - 1) / (dim - 1);
			//2]
			intensity = intensity * intensity;
			//3]
			final double min = 0;
			final double max = 1;
			intensity = (max - min) * intensity + min;

			return intensity;
		}

		return (double) (value - 1) / (dim - 1);
	}

	/**
	 * converts a value in the range [0.0, 1.0] to to range [1, dim], which represents the effect scale value.
	 */
	private int toLevel(final int dim, final double alpha)
	{
		//1]
		if (Policy.current() == Policy.LEGACY)
		{
			final double min = 0;
			final double max = 1;
			// The LEGACY policy takes the square root, scales it by dim, clamps it to 0 to 99 and
			// adds 1. With dim 11 and alpha 0.25 this gives 0.5 × 11 = 5.5, truncated to 5, then
			// 6, matching toCurve(11, 6).
			final double x = (alpha - min) / (max - min);
			int level = 1;
			level += (int) CollectionUtil.clamp(Math.sqrt(x) * dim, 0.0, 99.0);

			return level;
		}

		// The linear case truncates, so dim 11 and alpha 0.5 give 1 + 5 = 6; the result is then
		// clamped to the range 1 to dim.
		int level = (int) (1 + alpha * (dim - 1));

		if (level < 1)
		{
			level = 1;
		}

		if (level > dim)
		{
			level = dim;
		}

		return level;
	}
}
