/*
 * A small always-on-top Swing frame for picking a refresh interval: an amount spinner and a
 * time-unit spinner push their values to a RefreshTask and rewrite a status label, and a toolbar
 * holds six buttons whose actions receive this frame. The constructor builds everything in a fixed
 * order. mainWindow must be set before createToolBar uses it. The spinner listeners read unitBox
 * and statusLabel, which are assigned later in the constructor. currentUnitLabel combines both
 * spinners into the unit text used by those listeners.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class DelayFrame extends JFrame {

	/**
	 * Receives the interval and the TimeUnit2 from the spinner listeners; each call is
	 * null-checked, so the frame also works without a task.
	 */
	RefreshTask listener = null;
	/**
	 * Dereferenced without a check in createToolBar for getLastSegment and getJoinedValue, so it
	 * must be non-null when the constructor runs.
	 */
	MainWindow mainWindow = null;
	
	private final JPanel contentPanel = new JPanel();
	private final JPanel toolBarPanel = new JPanel();
	JButton firstToggle = null;
	JButton secondToggle = null;
	private JButton thirdToggle = null;
	JButton fourthToggle = null;
	/**
	 * The only toolbar button created in the selected state; the other five start unselected.
	 */
	JButton selectedToggle = null;
	private JButton reserveButton1 = null;
	private JButton reserveButton2 = null;
	private JButton fifthToggle = null;
	/**
	 * Read during instance initialisation, after the static block has filled strings; only the
	 * amount listener uses prefix and suffix, while the unit listener reads strings[19] and
	 * strings[47] directly.
	 */
	final String prefix = strings[8];
        final String suffix = strings[43];
	private JLabel statusLabel;
	private LabeledSpinner unitBox;
	private LabeledSpinner amountSpinner;
	/**
	 * Filled once by the static block below; every label, constraint and resource key in this
	 * class is looked up by index into it.
	 */
	private static final String[] strings;
	static {
            // Decodes the packed string table: every chunk is XOR-ed with the
            // key of its part and a seven-entry table, and is followed by the
            // length of the next chunk.
            String[] decoded = new String[49];
            int count = 0;
            String in = "";
            int length = in.length();
            char ch = 40;
            // Starts at -1 because each pass increments x first; the same increment later skips
            // the length character that follows a chunk.
            int x = -1;
            int key = 87;
            boolean secondPart = false;
            while (true) {
                x++;
                char[] chars = in.substring(x, x + ch).toCharArray();
                int a = 0;
                do {
                    char originalChar = chars[a];
                            // The table entry repeats every seven characters, so positions 0, 7,
                            // 14 and so on share entry 0; each character is XOR-ed with the part
                            // key combined with that entry.
                            switch (a % 7) {
                                    case 0: {
                                            originalChar ^= key ^ '.';
                                            break;
                                    }
                                    case 1: {
                                            originalChar ^= key ^ 'f';
                                            break;
                                    }
                                    case 2: {
                                            originalChar ^= key ^ 'e';
                                            break;
                                    }
                                    case 3: {
                                            originalChar ^= key ^ 'J';
                                            break;
                                    }
                                    case 4: {
                                            originalChar ^= key ^ '#';
                                            break;
                                    }
                                    case 5: {
                                            originalChar ^= key ^ '\036';
                                            break;
                                    }
                                    default: {
                                            originalChar ^= key ^ '[';
                                            break;
                                    }
                            }
                    chars[a] = originalChar;
                    a += 1;
                } while (a < chars.length);
                // Chunks are stored in decoding order, so the index a UI element uses is the
                // chunk's position across both parts, and both parts together must not exceed the
                // 49 slots.
                decoded[count++] = (new String(chars)).intern();
                if ((x += ch) < length) {
                    ch = in.charAt(x);
                    continue;
                }
                // The first time the input runs out, the loop restarts on the second part with its
                // own key and first chunk length; the second time, it stops.
                if (secondPart) {
                    break;
                }
                in = "";
                length = in.length();
                ch = 12;
                x = -1;
                key = 71;
                secondPart = true;
            }
            strings = decoded;
	}

	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds the UI on the event dispatch thread through DelayFrameLauncher.
		EventQueue.invokeLater(new DelayFrameLauncher());
	}

	/**
	 * Create the frame.
	 */
	public DelayFrame(RefreshTask listener, MainWindow mainWindow,
	        final String title) {
		this.listener = listener;
		this.mainWindow = mainWindow;
                
                final String[] temp = Project.getArgs();
                
		setAlwaysOnTop(true);
		setTitle(title);

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// DISPOSE_ON_CLOSE releases only this window, while the OK and Cancel buttons below merely
		// hide it.
		setBounds(100, 100, 450, 300);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[20],
		        strings[12]));

		final JPanel buttonBox = new JPanel();
		contentPanel.add(buttonBox, strings[16]);
		buttonBox.setLayout(new MigLayout("", strings[42],
		        strings[35]));

		// Needs mainWindow, which is why both fields are assigned before this call.
		JToolBar toolbar = createToolBar();
		toolBarPanel.add(toolbar);
		contentPanel.add(toolBarPanel, strings[40]);

		// unitLabels runs parallel to TimeUnit2.values(), so spinner index i stands for units[i];
		// the unit listener depends on this through units[value].
		final TimeUnit2[] units = TimeUnit2.values();
		String[] unitLabels = new String[units.length];
		int j = 0;
                Boolean bool = temp != null;
		// bool becomes true after the first pass, so from then on the loop stops only when j
		// reaches units.length, giving one name per constant.
		while (!bool || j < units.length) {
                    unitLabels[j] = units[j].name();
                    j++;
                    bool = true;
		}

		amountSpinner = new LabeledSpinner(strings[6], 1, 60, 1);
                // Sends the new amount to the task and rebuilds the status text; it reads unitBox
                // and statusLabel, which must already be assigned whenever this fires.
                amountSpinner.addActionListener(e -> {
                    final int value = amountSpinner.getIntValue();
                    if (this.listener != null)
                            this.listener.setInterval(value);

                    // At unit index 0 the amount is shown divided by 1000.0, so 250 displays as
                    // 0.25; at any other index it is shown as is.
                    StringBuilder sb = new StringBuilder(prefix)
                                                .append(unitBox.getIntValue() == 0
                                                        ? String.valueOf(value / 1000.0)
                                                        : String.valueOf(value))
                                                .append(" ")
                                                .append(currentUnitLabel())
                                                .append(" ");
                    sb.append(suffix);
                    String text = sb.toString();
                    statusLabel.setText(text);
                });
		contentPanel.add(amountSpinner, strings[10]);

                // Starts on SECONDS, and the task is told SECONDS right away so both agree before
                // the user changes anything.
                unitBox = new LabeledSpinner(strings[17], unitLabels, TimeUnit2.SECONDS.ordinal());
                if (this.listener != null)
                    this.listener.setTimeUnit(TimeUnit2.SECONDS);
                unitBox.addActionListener(e -> {
                    final int value = unitBox.getIntValue();
                    final TimeUnit2 timeValue = units[value];
                    final String[] secondRoundTemp = Project.getArgs();
                    // Resets the amount to 1 before the maximum changes; 1 lies within every
                    // maximum set below, the smallest being 24.
                    amountSpinner.setValue(1);
                    // timeValue equals exactly one constant, so at most one test matches whether
                    // or not the break is taken: MILLISECONDS gives 1000, SECONDS and MINUTES 60,
                    // HOURS 24, DAY 31; any other unit keeps the previous maximum.
                    limits: {
                        if (timeValue == TimeUnit2.MILLISECONDS) {
                            amountSpinner.setMaximum(1000);
                            if (secondRoundTemp != null)
                                break limits;
                        }
                        if (timeValue == TimeUnit2.SECONDS || timeValue == TimeUnit2.MINUTES) {
                            amountSpinner.setMaximum(60);
                            if (secondRoundTemp != null)
                                break limits;
                        }
                        if (timeValue == TimeUnit2.HOURS) {
                            amountSpinner.setMaximum(24);
                            if (secondRoundTemp != null)
                                break limits;
                        }
                        if (timeValue == TimeUnit2.DAY)
                            amountSpinner.setMaximum(31);
                    }

                    if (this.listener != null)
                        this.listener.setTimeUnit(timeValue);

                    // Read after the reset, so the amount is 1, which shows as 0.001 at index 0
                    // and as 1 otherwise.
                    String res = strings[19]
                                                + (unitBox.getIntValue() == 0
                                                        ? String.valueOf(amountSpinner.getIntValue() / 1000.0)
                                                        : String.valueOf(amountSpinner.getIntValue()))
                                                + " "
                                                + currentUnitLabel() + " "
                                                + strings[47];
                    statusLabel.setText(res);
                });
		contentPanel.add(unitBox, strings[3]);

		// Created after both spinners, although both of their listeners write to it.
		statusLabel = new JLabel(strings[0]);
		contentPanel.add(statusLabel, strings[13]);
		{
			final JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			// getContentPane returns contentPanel, so this pane is placed through the same
			// MigLayout as the spinners.
			getContentPane().add(buttonPane, strings[29]);
			{
				final JButton okButton = new JButton(strings[14]);
				okButton.setActionCommand(strings[7]);
                                // Both OK and Cancel only hide the frame; neither sends nor
                                // reverts values, since each spinner change already reached the
                                // task when it happened.
                                okButton.addActionListener(e ->
                                    setVisible(false));
				buttonPane.add(okButton);
				// Makes Enter trigger OK.
				getRootPane().setDefaultButton(okButton);
			}
			{
				final JButton cancelButton = new JButton(strings[4]);
				cancelButton.setActionCommand(strings[2]);
                                cancelButton.addActionListener(e ->
                                    setVisible(false));
				buttonPane.add(cancelButton);
			}
		}

	}

	/**
	 * Builds six buttons in the same pattern: a table path gives the last segment used as the four
	 * name arguments, a table key is resolved through getJoinedValue, an action bound to this
	 * frame handles clicks and a Messages built from the table is passed; the toolbar is fixed in
	 * place.
	 */
	private JToolBar createToolBar() {

		final JToolBar toolbar = new JToolBar(
		        JToolBar.HORIZONTAL);
		toolbar.setFloatable(false);


		String path = strings[30];
		String name = mainWindow.getLastSegment(path);
		String desc = strings[36];

		firstToggle = ButtonFactory.createButton(null, name, name, name, name,
                        mainWindow.getJoinedValue(desc), 
                        null, new FirstToggleAction(this, ""),
                        new Messages(strings[23]), 32);

		firstToggle.setSelected(false);
		toolbar.add(firstToggle);

		path = strings[9];
		name = mainWindow.getLastSegment(path);
		desc = strings[44];

		secondToggle = ButtonFactory.createButton(null, name, name, name, name, 
                        mainWindow.getJoinedValue(desc),
                        null, new SecondToggleAction(this, ""),
                        new Messages(strings[24]), 32);

		secondToggle.setSelected(false);
		toolbar.add(secondToggle);

		path = strings[25];
		name = mainWindow.getLastSegment(path);
		desc = strings[27];

		thirdToggle = ButtonFactory.createButton(null, name, name, name, name, 
                        mainWindow.getJoinedValue(desc),
                        null, new ThirdToggleAction(this, ""), 
                        new Messages(strings[38]), 32);

		thirdToggle.setSelected(false);
		toolbar.add(thirdToggle);

		path = strings[37];
		name = mainWindow.getLastSegment(path);
		desc = strings[26];

		fourthToggle = ButtonFactory.createButton(null, name, name, name, name, 
                        mainWindow.getJoinedValue(desc),
                        null, new FourthToggleAction(this, ""), 
                        new Messages(strings[46]), 32);

		fourthToggle.setSelected(false);
		toolbar.add(fourthToggle);

		path = strings[1];
		name = mainWindow.getLastSegment(path);
		desc = strings[31];

		selectedToggle = ButtonFactory.createButton(null, name, name, name, name, 
                        mainWindow.getJoinedValue(desc),
                        null, new SelectedToggleAction(this, ""), 
                        new Messages(strings[18]), 32);

		selectedToggle.setSelected(true);
		toolbar.add(selectedToggle);

		path = strings[22];
		name = mainWindow.getLastSegment(path);
		desc = strings[41];

		fifthToggle = ButtonFactory.createButton(null, name, name, name, name, 
                        mainWindow.getJoinedValue(desc),
                        null, new FifthToggleAction(this, ""), 
                        new Messages(strings[21]), 32);

		fifthToggle.setSelected(false);
		toolbar.add(fifthToggle);
		return toolbar;
	}

	/**
	 * Picks one of two table strings per unit index 0 to 4, the first when the amount is 1 and the
	 * second otherwise; for example index 2 with amount 5 gives strings[15]. Since the index
	 * matches at most one test, the early returns do not change the result, and an index outside 0
	 * to 4 yields an empty string.
	 */
	public String currentUnitLabel() {
            final String[] temp = Project.getArgs();
                String res = "";
		if (unitBox.getIntValue() == 0) {
			res = (amountSpinner.getIntValue() == 1 ? strings[33] : strings[11]);
			if (temp != null)
				return res;
		}
		if (unitBox.getIntValue() == 1) {
			res = (amountSpinner.getIntValue() == 1 ? strings[5] : strings[34]);
			if (temp != null)
				return res;
		}
		if (unitBox.getIntValue() == 2) {
			res = (amountSpinner.getIntValue() == 1 ? strings[45] : strings[15]);
			if (temp != null)
				return res;
		}
		if (unitBox.getIntValue() == 3) {
			res = (amountSpinner.getIntValue() == 1 ? strings[28] : strings[48]);
			if (temp != null)
				return res;
		}
		if (unitBox.getIntValue() == 4) {
			res = (amountSpinner.getIntValue() == 1 ? strings[32] : strings[39]);
		}
		return res;
	}

}
