/*
 * A Swing panel that shows one length or angle value with decrement and increment buttons, three
 * mode toggles and a text label, and pushes steps of that value onto the active handle. The
 * constructor builds nested MigLayout panels, binds the value through initValueModel according to
 * the axis type, and registers unit observers so that a unit change rebuilds the binding and
 * refreshes the label. The toggles set the mode string, which stepValue maps to an axis of the
 * handle's frame. The buttons call stepValue with plus or minus one, which converts the value to
 * base units and applies it along that axis. Layout constraints, icon names and message text come
 * from the STRINGS table filled in the static initializer.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Observable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;

import geometry.Vector3;

import net.miginfocom.swing.MigLayout;

public class UnitValuePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JPanel mainPanel;
	/**
	 * Re-entrancy flag for notifyListeners: while it is true, a nested call skips dispatch, so a
	 * listener reacting to a change cannot start another round.
	 */
	private boolean dispatching = false;
	/**
	 * Mode identifiers compared by stepValue. They are assigned in the static initializer from
	 * table positions, after STRINGS itself is set.
	 */
	public static final String OFFSET_MODE, LENGTH_MODE, SIZE_MODE;
	public static final int STATE_ONE = 1;
	public static final int STATE_TWO = 2;
	/**
	 * Current mode string. The constructor overwrites this initial table entry with OFFSET_MODE,
	 * and each toggle's action listener replaces it before refreshing the label.
	 */
	private String mode = STRINGS[29];
	private int scale = 1;
	private AppContext host = null;									//Host of the panel
	private final EventListenerList listenerList = new EventListenerList();	//Instance EventListener	
	
	/**
	 * Bound value model, created or replaced by initValueModel. The label, the text-field update
	 * and getValueInMetres all read it, so it must exist before any of them runs.
	 */
	public Quantity quantity;
	private JButton incrementButton;
	private JButton decrementButton;
	/**
	 * Left and right inset, in pixels, applied to both step buttons.
	 */
	private int buttonMargin = 1;
	private double  scaleFactor = 1.0d;
	private JPanel toggleButtonPanel;
	private JToggleButton toggleFirst;
	private JToggleButton toggleSecond;
	private JToggleButton toggleThird;
	/**
	 * Holds the three toggles, so selecting one deselects the others.
	 */
	private final ButtonGroup toggleGroup = new ButtonGroup();
	private JPanel valuePanel;
	private JLabel valueLabel;
	/**
	 * Fixed at construction. It decides whether the value is bound as a length or an angle, and
	 * which base unit getValueInMetres converts to.
	 */
	private final RenderMode axisType;
	private Settings2 unitSettings = InstallContext.getSettings();
	
	// Guard array consulted by some of the conversions below
	private static int[] guard;
	/**
	 * Table of the literals the panel uses, indexed by position. It is filled once in the static
	 * initializer.
	 */
	private static final String[] STRINGS;
	
	/*
	 * 
	 * Decode the string table
	 * 
	 */
	static {
		// The decoder walks packed data in chunks: the first chunk has a preset length, and the
		// character right after each chunk gives the length of the next.
		String[] decoded = new String[54];
		int count = 0;
		setGuard(null);
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0013';
		int position = -1;
		int key = 64;
		boolean lastSegment = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 30;
						break;
					case 1:
						mask = 15;
						break;
					case 2:
						mask = 82;
						break;
					case 3:
						mask = 3;
						break;
					case 4:
						mask = 77;
						break;
					case 5:
						mask = 113;
						break;
					default:
						mask = 7;
						break;
				}
				// Each character is XOR-ed with the current key combined with a mask picked by the
				// character's index modulo 7, so the mask pattern repeats every seven characters.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
			} else if (!lastSegment) {
				lastSegment = true;
				data = "";
				dataLength = data.length();
				chunkLength = '\u0016';
				position = -1;
				key = 118;
			} else {
				break;
			}
		}
		STRINGS = decoded;
		LENGTH_MODE = STRINGS[8];
		OFFSET_MODE = STRINGS[27];
		SIZE_MODE = STRINGS[46];
	}
	
	/* 
	 * 
	 * Notify on value change list
	 * 
	 */
	public void addValueListener(ValueListener listener){
		// Listeners are stored under the ValueListener class key, which getValueListeners uses to
		// return them as a typed array.
		listenerList.add(ValueListener.class, listener);
	}
	
	public void removeValueListener(ValueListener listener){
		listenerList.remove(ValueListener.class, listener);
	}
	
	public ValueListener[] getValueListeners(){
		return listenerList.getListeners(ValueListener.class);
	}
	
	public Settings2 getUnitSettings(){
		return unitSettings;
	}
		
	public void setUnitSettings(Settings2 settings){
		this.unitSettings = settings;		
	}
	
	/*
	 * 
	 * Returns the current value converted to base units, or null
	 * 
	 */
	public Double getValueInMetres() {
	
		// The guard is read once on entry, so the rest of this call works from that snapshot.
		final int[] guardState = getGuard();
		Measure m = quantity.getMeasure();
		
		// TRANSLATE converts to metres and ROTATE to radians. Any other axis type returns the
		// number in the measure's current unit.
		switch (axisType) {
	
			case TRANSLATE:
								
				m = m.convertTo(LengthUnit.METRE);
				break;
	
			case ROTATE:
			
				m = m.convertTo(AngleUnit.RADIAN);
				if (guardState != null) {
					m = m.convertTo(LengthUnit.METRE);
				}
			break;
	
			default: // noop
		}
		
		// A null measure after conversion becomes a null result, and stepValue then does nothing.
		return (m == null) ? null : m.doubleValue();
	
	}
	
	/*
	 * 
	 * Returns the scale factor
	 * 
	 */
	public double getScaleFactor() {
		return scaleFactor;
	}
	
	/*
	 * 
	 * Initialize the UI elements and the value object
	 * 
	 */
	
	public UnitValuePanel(AppContext appContext, String theme, int size, int scale, RenderMode axis) {	
		
		setBorder(null);
		
		axisType = axis;		
		this.host = appContext;
		
		// Any failure while building the UI is logged at debug level and rethrown wrapped in
		// IllegalStateException, so construction ends with that exception.
		try {
			
			mainPanel  = new JPanel();
			
			setLayout(new MigLayout(STRINGS[34], STRINGS[21], STRINGS[37]));
			setPreferredSize(new Dimension(140, 86));
			
			mainPanel.setLayout(new MigLayout(STRINGS[4], STRINGS[20], STRINGS[42]));
			add(mainPanel, STRINGS[25]);
			
			decrementButton = new JButton("");			
			decrementButton.setIcon(IconLoader.load(STRINGS[14], STRINGS[0], 16));
			decrementButton.setMargin(new Insets(0, buttonMargin, 0, buttonMargin));
			// Decrement passes -1: with a value of 0.25 m, stepValue moves the handle by -0.25
			// along the chosen axis.
			decrementButton.addActionListener(e -> {stepValue(-1);});								
										
			/* 
			 * 
			 * Toggle button panel
			 * 
			 */			

			toggleButtonPanel = new JPanel();
			mainPanel.add(toggleButtonPanel, STRINGS[16]);
			toggleButtonPanel.setLayout(new MigLayout(STRINGS[4], STRINGS[33], STRINGS[50]));

			toggleFirst = new JToggleButton("");			
			// The first toggle starts selected and the mode is set to match it, so the visible
			// selection and the mode field agree from the start.
			toggleFirst.setSelected(true);	
			mode = OFFSET_MODE;		
			
			toggleGroup.add(toggleFirst);
			final String iconFolder = STRINGS[47];
			toggleFirst.setIcon(IconLoader.load(iconFolder, STRINGS[17], 24));			
			toggleFirst.setSelectedIcon(IconLoader.load(iconFolder, STRINGS[30], 24));
			toggleFirst.setToolTipText(STRINGS[28]);
			toggleFirst.setMargin(new Insets(0, 0, 0, 0));
			toggleFirst.setBorderPainted(false);
			toggleFirst.setOpaque(true);
			toggleFirst.setContentAreaFilled(false);
			
			/* Set event handler for offset mode */
			
			toggleFirst.addActionListener(e -> {
				mode = OFFSET_MODE;					
				refreshLabel();				
			});
			
			toggleButtonPanel.add(toggleFirst, STRINGS[51]);
			
			toggleSecond = new JToggleButton("");
			toggleGroup.add(toggleSecond);
			toggleSecond.setIcon(IconLoader.load(iconFolder, STRINGS[43], 24));			
			toggleSecond.setSelectedIcon(IconLoader.load(iconFolder, STRINGS[49], 24));
			toggleSecond.setToolTipText(STRINGS[48]);
			toggleSecond.setMargin(new Insets(0, 0, 0, 0));
			toggleSecond.setBorderPainted(false);
			toggleSecond.setFocusPainted(true);
			toggleSecond.setOpaque(true);
			toggleSecond.setContentAreaFilled(false);
			
			/* Set event handler for the second mode */
			
			toggleSecond.addActionListener(e -> {
				mode = STRINGS[2];					
				refreshLabel();
			});
			
			toggleButtonPanel.add(toggleSecond, STRINGS[22]);
		
			toggleThird = new JToggleButton("");
			toggleGroup.add(toggleThird);
			toggleThird.setIcon(IconLoader.load(iconFolder, STRINGS[10], 24));			
			toggleThird.setSelectedIcon(IconLoader.load(iconFolder, STRINGS[45], 24));
			toggleThird.setToolTipText(STRINGS[26]);
			toggleThird.setMargin(new Insets(0, 0, 0, 0));
			toggleThird.setBorderPainted(false);
			toggleThird.setFocusPainted(true);
			toggleThird.setOpaque(true);
			toggleThird.setContentAreaFilled(false);
			
			/* Set event handler for the third mode	*/
			
			toggleThird.addActionListener(e -> {
				mode = STRINGS[1];
				refreshLabel();
			});

			toggleButtonPanel.add(toggleThird, STRINGS[19]);			
			mainPanel.add(decrementButton, STRINGS[35]);			
			
			ActiveSession.getSession();			
			// The value model has to be created here, before refreshLabel at the end reads
			// quantity. The starting value is 1.0 in the default unit.
			initValueModel(1.0f);
			
			incrementButton = new JButton("");
			incrementButton.addActionListener(e -> {stepValue(1);});
			incrementButton.setMargin(new Insets(0, buttonMargin, 0, buttonMargin));	
			incrementButton.setIcon(IconLoader.load(STRINGS[13], STRINGS[9], 16));
			mainPanel.add(incrementButton, STRINGS[44]);
			
			/* 
			 * 
			 * Value label panel
			 * 
			 */			
			
			valuePanel = new JPanel();			
			mainPanel.add(valuePanel, STRINGS[41]);
			valuePanel.setLayout(new MigLayout(STRINGS[4], STRINGS[36], STRINGS[32]));
			
			valueLabel = new JLabel("");
			valuePanel.add(valueLabel, STRINGS[15]);
				
			// Changes to either length or angle units trigger onUnitChanged whatever the axis
			// type, rebuilding the model and the label.
			MeasureObservers.addObserver((o, v) -> { onUnitChanged(o, v); }, 
					MeasureKind.LENGTH.getKey());			
			MeasureObservers.addObserver((o, v) -> { onUnitChanged(o, v); }, 
					MeasureKind.ANGLE.getKey());			
			
			//Update value label
			refreshLabel();
							
		} catch (Exception ex) {
			Log.logger.debug(Log.describe(ex));	
			throw new IllegalStateException(ex);
		}
		
	}
	
	/* 
	 * 
	 * Update the text fields according to unit setting
	 * 
	 */
	public void updateTextFields(Observable o, Object v) {
		
		// Every JTextField directly inside the bound component is rewritten with the measure's
		// format(2) text. Other child components are left alone.
		for (Component c : quantity.getComponent().getComponents()) {
			if (c instanceof JTextField) {
				((JTextField)c).setText(quantity.getMeasure().format(2));
			}
		}
	}
	
	public void onUnitChanged(Observable o, Object v) {
	
		mainPanel.remove(quantity.getView());
		// The current number, narrowed to float, becomes the starting value of the new binding
		// built with the current default unit.
		initValueModel(quantity.getMeasure().floatValue());
		refreshLabel();
		
	}
	
	private void initValueModel(float initialValue) {
		
		// Only TRANSLATE and ROTATE create a binding, and each also registers updateTextFields for
		// its unit kind.
		if (axisType == RenderMode.TRANSLATE) {
			
			quantity = FieldBinder.bind(
					DeviceInfo.LENGTH, 
					LengthUnit.getDefault(), 
					initialValue, 
					STRINGS[31], null);
			
			MeasureObservers.addObserver(this::updateTextFields, MeasureKind.LENGTH.getKey());			
		}
		
		if (axisType == RenderMode.ROTATE) {
			
			quantity = FieldBinder.bind(
					DeviceInfo.ANGLE, 
					AngleUnit.getDefault(), 
					initialValue, 
					STRINGS[53],
					null);
			
			MeasureObservers.addObserver(this::updateTextFields, MeasureKind.ANGLE.getKey());			
		}
					
        ((SliderBase) quantity.getComponent()).addChangeListener(new SliderChangeHandler(this));
		mainPanel.add(quantity.getComponent(), STRINGS[38]);		
	}
	
	/*
	 * 
	 * Update the textband value label according to
	 * current settings of the unit
	 * 
	 */
	public void refreshLabel() {
		
		final int[] guardState = getGuard();
		final EditState state = EditState.current();
		// The tooltip prefix follows the current edit state's kind, not this panel's axisType.
		final RenderMode rm = state.kind;
		
		String prefix;
		
		switch (rm) {
		
			case TRANSLATE:
				prefix = STRINGS[40];
			break;
			
			case ROTATE:
				prefix = STRINGS[5];
			break;
			
			default:
				prefix = STRINGS[23];
			break;
		}
		
		final Measure m = quantity.getMeasure();
		String format = STRINGS[24] + Messages2.getString(STRINGS[3]) + STRINGS[12];
		// The format takes two arguments: the measure's format(2) text, and the mode string with
		// one table entry's text removed from it.
		String s = String.format(format, m.format(2), mode.replace(STRINGS[18], ""));
		valueLabel.setText(s);		
		// The tooltip names the unit by its enum constant name, so the unit must be an Enum or the
		// cast throws ClassCastException.
		setToolTipText(new Messages(prefix, ((Enum<?>) m.getUnit()).name()).toString());	
		if (guardState != null) {
			ControlFlags.setGuard(new int[2]);
		}
		
	}
	
	public JFormattedTextField getSpinnerTextField(JSpinner spinner) {
		
		JComponent editor = spinner.getEditor();
		// Only a DefaultEditor exposes a text field. Any other editor is reported on standard
		// error and yields null, which callers must handle.
		if (editor instanceof JSpinner.DefaultEditor) {
			return ((JSpinner.DefaultEditor)editor).getTextField();
		} else {
			System.err.println(STRINGS[39]
					+ spinner.getEditor().getClass() + STRINGS[11]);
			return null;
		}
	}	
	
	/*
	 * 
	 * Step the value along the axis of the selected mode
	 * 
	 */
	public void stepValue(int direction) {
						
		// Each precondition below ends the step silently without touching the handle: a handle, a
		// handle state, an anchor, a non-default kind, a known mode and a permitted anchor are all
		// required.
		final HandleBase handle = host.getHandle();		
		if(handle == null)  {
			return;
		}
		
		final HandleState handleState = HandleState.current();		
		if(handleState == null)  {
			return;
		}
				
		final EditState state = EditState.current();		
		final Anchor anchor = ActiveSession.findAnchor();
		
		if(anchor == null) {
			return;
		}
						
		Log.logger.debug(STRINGS[52] + anchor.label());								
		
		Log.logger.debug(STRINGS[7] + (ActiveSession.getSession() != null ? 
				ActiveSession.getSession().getTitle() : ""));
		
		// This local mode is the edit state's kind and shadows the field; the toggle-selected
		// field is reached as this.mode below.
		final RenderMode mode = state.kind;
		
		if (mode == RenderMode.DEFAULT) {
		
			return;
		}
		
		final Frame2 frame = handle.getFrame();
		Vector3 axis = null;			
		
		// SIZE_MODE steps along the frame's right vector, OFFSET_MODE along the negated forward
		// vector, and LENGTH_MODE along the up vector.
		if (this.mode.equals(SIZE_MODE)) {
			axis = new Vector3(frame.getRight());				
		} else if (this.mode.equals(OFFSET_MODE)) {
			axis = new Vector3(frame.getForward());
			axis.negate();
		} else if (this.mode.equals(LENGTH_MODE)) {
			axis = new Vector3(frame.getUp());
		}
		
		// Any other mode string leaves axis null, so the step ends here.
		if(axis == null) {
			
			return;
		}
			

		if (!anchor.allows(mode, null)) {
			return;
		}
		
		Double length = getValueInMetres();
		
		if(length == null) {
			
			return;
		}
		
		// Mode and style are applied before the displacement. With 1.5 m and direction 1 the
		// displacement is 1.5; HandleBase.apply with the state's id and true then completes the
		// change.
		handle.apply(anchor, mode, state.style);
		handle.apply(anchor, axis, length * direction, handleState);

		HandleBase.apply(anchor, handleState.getId(), true);		
	}
	
	/*
	 * 
	 * Notify listeners of changes
	 * 
	 */
	private void notifyListeners(){
				
		try{

			if(!dispatching){
				
				dispatching = true;
				ValueChangeHandler handler = null;
				
				for (ValueListener listener : getValueListeners()) {					
				  // One ValueChangeHandler is created lazily and shared by all listeners. With no
				  // listeners, none is created.
				  if (handler == null) {
					  handler = new ValueChangeHandler(this);
				  }
				  listener.handle(handler);
				}
				
				dispatching = false;
			}

		}catch(Exception ex){
			
			// An exception from a listener stops the remaining listeners and is only logged.
			Log.logger.error(STRINGS[6] + ex.getMessage());
		}
		
		// Cleared again here so the flag resets even when a listener threw before the reset inside
		// the try.
		dispatching = false;
	}
	
	/**
	 * Static, so one guard is shared by every panel. Null is a valid value, and the conversion and
	 * label code test for it.
	 */
	public static void setGuard(int[] value) {
		guard = value;
	}
	
	public static int[] getGuard() {
		return guard;
	}
	
}
