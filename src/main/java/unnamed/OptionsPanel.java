package unnamed;

import settings.Option;
import settings.Preferences;
import settings.Setting;

import annotations.NonNull;
import annotations.Nullable;

import java.io.Serial;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsPanel extends JPanel
{
	@Serial
	private static final long serialVersionUID = -4990050625432588048L;

	private static final String[] strings;

	/*
	 * decodes the string table
	 */
	static
	{
		final String[] decoded = new String[5];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int segmentLength = '\u0016';
		int key = 68;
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
					case 0 -> 65;
					case 1 -> 115;
					case 2 -> 16;
					case 3 -> 123;
					case 4 -> 19;
					case 5 -> 15;
					default -> 1;
				};

				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			}
			while (position < chars.length);

			decoded[count++] = new String(chars).intern();

			offset += segmentLength;

			if (offset < sourceLength)
			{
				segmentLength = source.charAt(offset);
				continue;
			}

			if (lastSource)
			{
				break;
			}

			//second encoded source, decoded with its own key
			source = "";
			sourceLength = source.length();
			segmentLength = '\u0002';
			key = 74;
			offset = -1;
			lastSource = true;
		}

		strings = decoded;
	}

	/**
	 * the model to show and edit
	 */
	@NonNull
	protected final Option model;

	@Nullable
	protected final Runnable onChange;

	public Option getModel()
	{
		return this.model;
	}

	public List<SettingsPanel> getEntries()
	{
		return this.entries;
	}

	List<SettingsPanel> entries = new ArrayList<>();

	/**
	 * Constructs a new panel to modify the given {@link Option} object.
	 *
	 * @param model to be modified
	 */
	public OptionsPanel(@NonNull final Option model, @Nullable final Runnable onChange)
	{
		super(new MigLayout(
			strings[2],
			strings[4],
			strings[3]));

		this.model = Objects.requireNonNull(model);

		this.onChange = onChange;

		this.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));

		this.setToolTipText(this.model.getDescription().toString());

		this.populate();

		this.validateAll();
	}

	/**
	 * Helper method for building the panel.
	 */
	protected final void populate()
	{
		this.entries.clear();

		final int size = this.model.getSettings().size();

		for (int index = 0; index < this.model.getSettings().size(); index++)
		{
			final Setting setting = this.model.getSettings().get(index);

			String label = this.model.getTitle().toString();

			if (size > 1)
			{
				label = label + strings[1] + (index + 1) + "";
			}

			this.add(this.createRow(setting, label));
		}
	}

	/**
	 * Inserts setting field row.
	 */
	@NonNull
	protected final JPanel createRow(@NonNull final Setting setting, @NonNull final String label)
	{
		if (setting instanceof Preferences)
		{
			final SettingsPanel panel = new SettingsPanel((Preferences) setting, label, this.onChange);

			this.entries.add(panel);

			return panel;
		}

		// otherwise we ignore this setting.
		final JPanel panel = new JPanel();

		panel.add(new JLabel(label + strings[0]));
		return panel;
	}

	/**
	 * Returns true if every entry loads its settings successfully.
	 */
	public final boolean validateAll()
	{
		for (final SettingsPanel entry : this.entries)
		{
			if (!entry.loadSettings())
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns true if every entry saves its settings successfully.
	 */
	public final boolean checkAll()
	{
		for (final SettingsPanel entry : this.entries)
		{
			if (!entry.saveSettings())
			{
				return false;
			}
		}

		return true;
	}
}//class
