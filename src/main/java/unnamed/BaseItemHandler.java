/*
 * Builds the Swing editing panel for an item as a tree of renderer rows and can also describe the
 * same rows as text. createRenderers always produces three groups in a fixed order: common
 * settings plus a collapsible extra group, a content group filled from the preference bindings,
 * and a detail row with creator, removal, date and export. A string table decoded once when the
 * class loads supplies every label and layout constraint. The collapsed and visible flags are
 * static, so every handler instance passes the same two state objects to the groups it builds.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Abstract base whose protected option lists and public row factories, such as createExtraItems,
 * subclasses can override to change what each group holds.
 */
abstract public class BaseItemHandler implements ItemHandler {

	/**
	 * Must stay declared first, because static fields initialise in source order and EMPTY,
	 * rootSpec and labelSpec below read this array while the class loads.
	 */
	private static final String[] STRINGS = decodeStrings();

	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	/** Placeholder row used where an entry is hidden. **/
	public static final  AttributeRow EMPTY = new AttributeRow(new Messages(STRINGS[5]), Item2.EMPTY_ATTRIBUTE, new EmptyItem(null), null);

	/**
	 * One static spec object is passed to every top-level group that createGroup builds.
	 */
	static LayoutSpec rootSpec = new LayoutSpec()
			.constraints(STRINGS[6]).columnConstraints(STRINGS[53])
			.rowConstraints("").cellConstraints("");

	public static final int MODE_THREE = 3;
	/**
	 * Shared across all instances and all panels built, so every extra group is given this same
	 * AtomicBoolean.
	 */
	private static AtomicBoolean collapsed = new AtomicBoolean(false);
	private static AtomicBoolean visible = new AtomicBoolean(true);
	protected static LayoutSpec labelSpec = new LayoutSpec().constraints(STRINGS[29]);
	/**
	 * Width handed to the combo button factories in the attribute and localize rows; since it is
	 * static, changing it affects every handler.
	 */
	protected static int fieldWidth = 32;

	@Override
	public JComponent createComponent(Item2 component) {
		// Builds a fresh renderer array on each call and gives it to PanelBuilder, so each call
		// yields an independent component.
		return PanelBuilder.build(createRenderers(component));
	}

	@Override
	public Renderer[] createRenderers(Item2 item) {
		// The order here is the row order of the panel and also the order in which describe emits
		// text.
		Renderer[] renderers = new Renderer[]{
				new RowGroup(null, new Renderer[]{createGroup(item)} ),
				new RowGroup(null, createContent(item) ),
				new RowGroup(null, new Renderer[]{createDetailRow(item)} )
		};
		return renderers;
	}

	@Override
	public String describe(@NonNull Item2 component) {
		// Output is the fixed header lines, one summary line, then each renderer's description at
		// depth 0, joined with newlines; it builds new renderers rather than reading any existing
		// panel.
		List<String> lines = new ArrayList<>();
		addHeader(lines);
		lines.add(STRINGS[51] + component.getSummary());
		for (Renderer r : createRenderers(component)) {
			r.appendDescription(lines, 0);
		}
		return String.join("\n", lines);
	}

	private static void addHeader(List<String> lines) {
		lines.add(STRINGS[2]);
		lines.add(STRINGS[25]);
		lines.add(STRINGS[34]);
		lines.add(STRINGS[17]);
		lines.add(STRINGS[19]);
	}

	@Override
	public RowGroup createGroup(Item2 component) {
		List<Renderer> nodes = new ArrayList<>(25);
		Messages heading = new Messages(STRINGS[47]);
		nodes.addAll(createCommon(component));
		// The extra group goes after the common rows, so it is always the last child of the
		// top-level group.
		Renderer bg = new RowGroup(heading, createExtra(component)).withState(collapsed);
		nodes.add(bg);
		return new RowGroup(null, 0, rootSpec, nodes.toArray(new Renderer[nodes.size()]) );
	}

	public List<Renderer> createCommon(Item2 component) {
		// Arguments follow createItems' order, so here the color, propagate and transparency slots
		// are hidden; the color group gets EMPTY in its color slot and the option group gets EMPTY
		// twice (transparency, then propagate).
		return createItems(component,
				ComponentState.HIDDEN, ComponentState.HIDDEN, ComponentState.ENABLED, ComponentState.ENABLED,
				ComponentState.ENABLED, ComponentState.ENABLED, ComponentState.HIDDEN, ComponentState.ENABLED
				);
	}

	public List<Renderer> createItems(Item2 component, ComponentState propagate,
			ComponentState color, ComponentState drawn, ComponentState drawnInMap,
			ComponentState drawnIn3d, ComponentState localize, ComponentState tran, ComponentState name) {
		// The name state goes into the color group as well as to addNameRow below.
		ColorGroup colorGroup = new ColorGroup(color, drawn, drawnInMap, drawnIn3d, localize, name);
		OptionGroup optionGroup = new OptionGroup(propagate, tran);
		// Filled in a fixed order (color group, option group, name row), so the list always has
		// three entries, and the last may be null.
		List<Renderer> xs = new ArrayList<>();
		addColorGroup(component, colorGroup, xs);
		addOptionGroup(component, optionGroup, xs);
		addNameRow(component, name, xs);
		return xs;
	}

	private void addOptionGroup(Item2 item, 
							OptionGroup g, List<Renderer> headings) {
		List<Renderer> items = optionItems(item, g);
		LayoutSpec spec = FieldBinder.optionGroupSpec();
		spec.cellConstraints("");
		RowGroup row = new RowGroup(null,
				1, spec, items.toArray(new Renderer[items.size()]) );
		headings.add(row);
	}

	private void addColorGroup(Item2 component, ColorGroup colorGroup, List<Renderer> headings) {
		List<Renderer> colorItems = colorItems(component, colorGroup);
		LayoutSpec spec = FieldBinder.colorGroupSpec();
		spec.cellConstraints("");
		RowGroup heading = new RowGroup(null, 
				1, spec, colorItems.toArray(new Renderer[colorItems.size()]) );
		headings.add(heading);
	}

	/** Adds the name row, or a null entry when the name is hidden. */
	private void addNameRow(Item2 item, ComponentState isLocatable, List<Renderer> row) {
		// A null entry is added instead of nothing so the list keeps its three slots; this null
		// then reaches the RowGroup built in createGroup.
		if (isLocatable == ComponentState.HIDDEN) {
			row.add(null);
			return;
		}
		final Messages tooltip1 = Messages.NONE;

		// The four-option toggle button is always ENABLED; only the text field follows
		// isLocatable.
		ButtonFactory pad = new ButtonFactory(tooltip1, tooltip1, null, ButtonFactory.listOf(STRINGS[0], 
				STRINGS[38], STRINGS[21], STRINGS[7]), 16, ComponentState.ENABLED, false, 
				JToggleButton.class, null, null, StringTable.DEFAULT_HANDLER);
		StringTable text = new StringTable(tooltip1, tooltip1, isLocatable, 
				JTextField.class, 0, true);
		LayoutSpec rowSpec = FieldBinder.rowSpec();
		FieldRow name = new FieldRow(
				new Messages(STRINGS[43]),
				CoreFields.NAME, ActionAttribute.SHOWNAME, item, rowSpec, text , pad);
		row.add(name);
	}

	private List<Renderer> colorItems(Item2 component, ColorGroup group) {
		List<Renderer> list = new ArrayList<>();
		Renderer color = createAttributeItem(component, ViewAttribute.COLOR, group.color);
		list.add(color);

		Renderer drawn = createAttributeItem(component, ViewAttribute.DRAWN, group.drawn);
		list.add(drawn);

		Renderer dim2 = createAttributeItem(component, ViewAttribute.DRAWN_IN_MAP, group.drawnInMap);
		list.add(dim2);

		Renderer dim3 = createAttributeItem(component, ViewAttribute.DRAWN_IN_3D, group.drawnIn3d);
		list.add(dim3);

		// A hidden localize slot still gets the EMPTY placeholder, so the list always holds five
		// entries: color, drawn, map, 3D, localize.
		if (group.localize == ComponentState.HIDDEN) {
			list.add(EMPTY);
		} else {
			Renderer localizer = createLocalizeRow(component, group.localize);
			list.add(localizer);
		}

		return list;
	}

	private List<Renderer> optionItems(Item2 component, OptionGroup group) {
		List<Renderer> list = new ArrayList<>();

		// Transparency comes before propagate, and a hidden slot becomes EMPTY; a shown
		// transparency slot may add nothing (see addTransparency), so the list holds one or two
		// entries.
		if (group.transparency == ComponentState.HIDDEN) {
			list.add(EMPTY);
		} else {
			addTransparency(component, group.transparency, list);
		}
		if (group.propagate == ComponentState.HIDDEN) {
			list.add(EMPTY);
		} else {
			addPropagate(component, group.propagate, list);
		}
		return list;
	}

	private void addTransparency(Item2 component, ComponentState tran,
							List<Renderer> list) {
		// When transparency is not hidden the item must be a Bone, or this cast throws
		// ClassCastException; an item without transparency adds no row and no placeholder.
		if (((Bone) component).hasTransparency()) {
			ButtonFactory bool = new ButtonFactory(new Messages(STRINGS[15]), Messages.NONE,
					(String) null, 0, tran, false, JCheckBox.class);
			ControlRow t = new ControlRow(new Messages(STRINGS[39]), PropertyName.TRANPARENCY, component, bool, null);
			list.add(t);
		}
	}

	private void addPropagate(Item2 component, ComponentState propagateToChildren,
							List<Renderer> list) {
		ButtonFactory bool = new ButtonFactory(new Messages(STRINGS[23]), Messages.NONE, (String) null, 0, propagateToChildren, false, JCheckBox.class);
		ControlRow p = new ControlRow(new Messages(STRINGS[52]), PropertyName.PROPAGATE, component, bool, null);
		list.add(p);
	}

	private AttributeRow createAttributeItem(Item2 component, ViewAttribute attr, ComponentState ds) {
		return createAttributeItem(component, attr, ds, Messages.NONE, Messages.NONE);
	}

	/**
	 * Overridable option labels for the drawn row; createAttributeItem reads them on each call, so
	 * a subclass can change the choices.
	 */
	protected List<String> drawnOptions() {
		return ButtonFactory.listOf(
							STRINGS[46],
							STRINGS[44],
							STRINGS[49]);
	}

	protected List<String> drawnInMapOptions() {
		return ButtonFactory.listOf(
				STRINGS[32],
				STRINGS[18],
				STRINGS[11]);
	}

	protected List<String> drawn3dOptions() {
		return ButtonFactory.listOf(
				STRINGS[20],
				STRINGS[9],
				STRINGS[13]);
	}

	/** Creates the row for a view attribute; hidden or unsupported attributes get {@link #EMPTY}. */
	private AttributeRow createAttributeItem(Item2 component, ViewAttribute attr, ComponentState ds,
			Messages label, Messages tooltip) {
		// Checked before the switch, so a hidden state yields EMPTY for every attribute.
		if (ds == ComponentState.HIDDEN) {
			return EMPTY;
		}
		switch(attr) {
		case DRAWN: {
			List<String> options = drawnOptions();
			ButtonFactory combo = new ButtonFactory(label, tooltip, options, fieldWidth, ds, false, JToggleButton.class);
			ControlRow isDrawn = new ControlRow(new Messages(STRINGS[3]), attr, component, combo, null);
			return isDrawn;
		}
		case DRAWN_IN_3D: {
			List<String> options = drawn3dOptions();
			ButtonFactory combo = new ButtonFactory(label, tooltip, options, fieldWidth, ds, false, JToggleButton.class);
			ControlRow drawnIn3d = new ControlRow(new Messages(STRINGS[22]), attr, component, combo, null);
			return drawnIn3d;
		}
		case DRAWN_IN_MAP: {
			List<String> options = drawnInMapOptions();
			ButtonFactory combo = new ButtonFactory(label, tooltip, options, fieldWidth, ds, false, JToggleButton.class);
			ControlRow drawnInMap = new ControlRow(new Messages(STRINGS[41]), attr, component, combo, null);
			return drawnInMap;
		}
		case COLOR: {
			// The color row's label key depends only on whether the item is a Bone.
			String key = (component instanceof Bone) ? STRINGS[12] : STRINGS[40];
			Messages msg = new Messages(key);
			AttributeRow color = new AttributeRow(msg, ViewAttribute.COLOR, component, null);
			return color;
		}
		// Attributes without a case, and any that fall through, get the EMPTY placeholder.
		default:
		}
		return EMPTY;
	}

	/** Creates the localize row with its action button. */
	public AttributeRow createLocalizeRow(Item2 component, ComponentState enabled) {
		// The action is bound to this handler and takes its control's enabled state from the
		// caller.
		LocalizeAction action = new LocalizeAction(this, "");
		List<String> options = ButtonFactory.listOf( STRINGS[35], STRINGS[8] );
		ButtonFactory combo = new ButtonFactory(Messages.NONE, 
				Messages.NONE, null,
				options, fieldWidth, enabled, false, JButton.class, null, null, action);
		// The label key depends on whether the item is an Assembly.
		String key = (component instanceof Assembly) ? STRINGS[28] : STRINGS[24];
		return new ControlRow(new Messages(key), ActionAttribute.LOCALIZE, 
				component, combo, labelSpec);
	}

	public List<Renderer> createExtra(Item2 component) {
		return createExtraItems(component, ComponentState.ENABLED, ComponentState.ENABLED,
				ComponentState.ENABLED, ComponentState.ENABLED);
	}

	public List<Renderer> createExtraItems(Item2 component, ComponentState isVolume,
			ComponentState areVoxelsSolid, ComponentState include, ComponentState ln) {
		// By default it adds no extra rows and ignores all four states, leaving the collapsible
		// group empty unless a subclass overrides it.
		return new ArrayList<>();
	}

	@Override
	public List<Renderer> createContent(Item2 component) {
		ArrayList<Renderer> items = new ArrayList<>();
		// The boolean result is ignored; when preferences are inactive the content group is still
		// added, but with no children.
		addCoreItems(items, component);
		List<Renderer> header = new ArrayList<>();
		// The items are copied into the group here, after addCoreItems has finished filling the
		// list.
		header.add(new RowGroup(new Messages(STRINGS[27]),  0, items.toArray(new Renderer[0]))
			.withState(visible));
		return header;
	}

	public boolean addCoreItems(List<Renderer> items, Item2 component) {
		Preferences pers = Preferences.getInstance();
		if (!pers.isActive()) {
			return false;
		}

		// The lambda captures the list and item, so each binding that forEachBinding visits
		// appends its rows to the same list; addBinding's result is dropped.
		Consumer<Wrapper> action = w -> {		
			addBinding((BindingSource) w, component, items);	
		};
		// Extra logging only when the preference level is above 1.
		if (pers.getLevel() > 1) {
			Log.LOGGER.debug(STRINGS[37] + component.getField(CoreFields.NAME));
		}
		// Returns forEachBinding's result, not whether any row was added.
		return pers.forEachBinding(action, component);
	}

	/**
	 * Adds the rows for the device of the wrapper's binding.
	 * @return false when there is no binding with a device
	 */
	private boolean addBinding(BindingSource w, Item2 component, List<Renderer> items) {
		// A missing binding or a binding without a device ends here with false and no rows.
		DeviceBinding binding = Preferences.findBinding(w, component);
		if (binding == null || binding.device == null)
			return false;
		Device device = binding.device;
		// Device.ALL expands into one row per channel whose attribute is enabled; any other device
		// adds at most one row.
		if (device == Device.ALL) {
			Channel.all().forEach(
				f -> {
					if (Preferences.isEnabled(component.getAttribute(f))) {
						AttributeRow c = new AttributeRow(f.getLabel(), f, component, FieldBinder.rowSpec());
						items.add(c);
					}});
		} else if (Preferences.isEnabled(component.getAttribute(device))) {
			AttributeRow item = new AttributeRow(device.getLabel(), device, component, FieldBinder.rowSpec());
			items.add(item);
		}
		// Reached even when the device's attribute is disabled and no row was added, so true means
		// only that a device was found.
		Log.LOGGER.debug(STRINGS[48] + device.name());
		return true;
	}

	@Override
	public Renderer createDetailRow(Item2 component) {
		// Creator and date fields are read-only and removal is enabled; none are null, so this
		// path never gets a placeholder.
		return createRow(component, ComponentState.READ_ONLY, ComponentState.ENABLED, ComponentState.READ_ONLY);
	}

	public Renderer createRow(Item2 item, ComponentState creator,
			ComponentState isRemovable, ComponentState includeDate) {
		LayoutSpec spec = new LayoutSpec(STRINGS[33],
				STRINGS[31], STRINGS[1]);
		LayoutSpec rowSpec = FieldBinder.rowSpec();

		LayoutSpec spec2 = new LayoutSpec(STRINGS[26],
				STRINGS[36], "");
		spec2.cellConstraints(STRINGS[10]);

		List<String> options1 = ButtonFactory.listOf(STRINGS[42], STRINGS[16]);
		ItemExportAction act1 = new ItemExportAction(this, "", item);

		StringTable text1= new StringTable(Messages.NONE, 
				Messages.NONE, creator, JTextField.class);

		ButtonFactory button = new ButtonFactory(Messages.NONE, Messages.NONE, 
				options1, 32, isRemovable, false, JButton.class);
		StringTable text2= new StringTable(Messages.NONE, Messages.NONE, 
				includeDate, JTextField.class);

		ButtonFactory button2 = new ButtonFactory(new Messages(STRINGS[45]), Messages.NONE, 
				null, 32, ComponentState.ENABLED, true, JButton.class, null, null, act1);

		// The export row is shown only while the flag is on; otherwise EMPTY takes its slot.
		boolean ex = Flags.isExportEnabled();
		// A two-column group with four slots; any null state turns its slot into EMPTY, which
		// keeps the slot positions fixed.
		RowGroup header = new RowGroup(Messages.NONE,
				2, spec,
				creator != null ? new FieldRow(
					new Messages(STRINGS[14]),
					CoreFields.CREATOR, item, text1, rowSpec) : EMPTY,
				isRemovable != null ? new ControlRow(new Messages(STRINGS[50]),
					ActionAttribute.REMOVE, item, button, spec2) : EMPTY,
				includeDate != null ? new FieldRow(new Messages(STRINGS[30]),
					CoreFields.DATE_CREATED, item, text2, rowSpec) : EMPTY
			, ex ? new ControlRow(new Messages(STRINGS[4]),
				CoreFields.EXPORT, item, button2, null) : EMPTY
			)
			;
		return header;
	}

	/** Decodes the class's string table from its two encoded blocks. */
	private static String[] decodeStrings() {
		// Holds 54 entries; the highest index the class reads is 53.
		String[] table = new String[54];
		int count = 0;
		String data = "";
		int length = data.length();
		int partLength = 12;
		int key = 22;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			// Each entry is the partLength characters after pos; the character right after it then
			// gives the length of the next entry.
			table[count++] = decodeString(data.substring(pos, pos + partLength), key);
			pos += partLength;
			if (pos < length) {
				partLength = data.charAt(pos);
			} else if (lastBlock) {
				return table;
			} else {
				data = "";
				length = data.length();
				partLength = 35;
				key = 34;
				lastBlock = true;
				pos = -1;
			}
		}
	}

	private static String decodeString(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 54;
				break;
			case 1:
				mask = 83;
				break;
			case 2:
				mask = 58;
				break;
			case 3:
				mask = 52;
				break;
			case 4:
				mask = 28;
				break;
			case 5:
				mask = 109;
				break;
			default:
				mask = 85;
				break;
			}
			// Each character is XORed with the block key XORed with one of seven masks, chosen by
			// the index mod 7; for example, index 8 uses the case-1 mask.
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
