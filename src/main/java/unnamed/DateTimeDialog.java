package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

public class DateTimeDialog extends JDialog {

	public static final int MODE_DATE 		= 0;
	public static final int MODE_TIME 		= 1;
	public static final int MODE_DATE_TIME 	= 2;
	
	private boolean confirmed;
	private Calendar cal;
	private JSpinner hourSpinner;
	private JSpinner minuteSpinner;
	private JSpinner secondSpinner;

	private static final String[] STRINGS;

	// Decodes the packed string table: length-prefixed chunks, each character XOR-masked.
	static {
		String[] decoded = new String[23];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0007';
		int key = 115;
		boolean secondPart = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0: mask = 92; break;
					case 1: mask = 102; break;
					case 2: mask = 25; break;
					case 3: mask = 105; break;
					case 4: mask = 36; break;
					case 5: mask = 101; break;
					default: mask = 95; break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
			} else if (!secondPart) {
				packed = "";
				packedLength = "".length();
				chunkLength = '\u001b';
				key = 77;
				secondPart = true;
				pos = -1;
			} else {
				break;
			}
		}
		STRINGS = decoded;
	}

	public DateTimeDialog(int mode) {
		this(mode, new Date());
	}
	
	public DateTimeDialog(int mode, boolean show) {
		this(mode, new Date(), show);
	}

	public DateTimeDialog(int mode, Date date) {
		this(mode, date, true);
	}
	
	public DateTimeDialog(int mode, Date date, boolean show) {
		super();
		boolean cachedJapaneseCalendar = Prefs.isJapaneseCalendar();
		confirmed = false;

		{
			if (mode == MODE_DATE) {
				setTitle(STRINGS[9]);
				if (cachedJapaneseCalendar) {
					setTitle(STRINGS[6]);
				}
			} else if (mode == MODE_TIME) {
				setTitle(STRINGS[5]);
				if (cachedJapaneseCalendar) {
					setTitle(STRINGS[6]);
				}
			} else {
				setTitle(STRINGS[6]);
			}
		}
		
		setModal(true);
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new MigLayout("", STRINGS[8], STRINGS[20]));

		setContentPane(contentPanel);
		
		JPanel dateTimePanel = new JPanel();
		contentPanel.add(dateTimePanel, STRINGS[2]);
		new JButton(STRINGS[13]);
		dateTimePanel.setLayout(new MigLayout("", STRINGS[10], STRINGS[7]));
		dateTimePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[17], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		cal = Calendar.getInstance();
		cal.setTime(date);

		JPanel datePanel = new JPanel();
		final JXDatePicker picker = new JXDatePicker();
		picker.setDate(cal.getTime());
		picker.setFormats(new SimpleDateFormat(STRINGS[12]));
		datePanel.add(picker);
		
        if (mode != MODE_TIME) {
        	dateTimePanel.add(datePanel, STRINGS[16]);
        }
        
        JPanel timePanel = new JPanel();
        timePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        timePanel.add(new JLabel(STRINGS[22]));
        hourSpinner = new JSpinner(new HourSpinnerModel(this, cal.get(Calendar.HOUR_OF_DAY)));
        timePanel.add(hourSpinner);
        timePanel.add(new JLabel(STRINGS[18]));
        minuteSpinner = new JSpinner(new MinuteSpinnerModel(this, cal.get(Calendar.MINUTE)));
        timePanel.add(minuteSpinner);
        timePanel.add(new JLabel(STRINGS[0]));
        secondSpinner = new JSpinner(new SecondSpinnerModel(this, cal.get(Calendar.SECOND)));
        timePanel.add(secondSpinner);
        if (mode != MODE_DATE) {
        	dateTimePanel.add(timePanel, STRINGS[1]);
        }
        
        JPanel buttonPane = new JPanel();
        contentPanel.add(buttonPane, STRINGS[21]);
        
		JButton btnOk = new JButton(STRINGS[3]);
		btnOk.addActionListener(arg0 -> {
				confirmed = true;
				Calendar cal2 = Calendar.getInstance();
				cal2.setTime(picker.getDate() != null ? picker.getDate() : cal.getTime());
				cal.set(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), cal2.get(Calendar.DATE), 
						((Number) hourSpinner.getValue()).intValue(), ((Number) minuteSpinner.getValue()).intValue(), ((Number) secondSpinner.getValue()).intValue());
				dispose();
			}
		);
        buttonPane.setLayout(new MigLayout("", STRINGS[14], STRINGS[19]));
        buttonPane.add(btnOk, STRINGS[4]);
		
		JButton btnCancel = new JButton(STRINGS[15]);
		btnCancel.addActionListener(arg0 -> {
				confirmed = false;
				dispose();
			}
		);
		buttonPane.add(btnCancel, STRINGS[11]);
		
		pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width - this.getWidth()) / 2, (screenSize.height - this.getHeight()) / 2);

		setAlwaysOnTop(true);
		setVisible(show);

		if (App.current() == null) Prefs.setJapaneseCalendar(cachedJapaneseCalendar);
	}
	
	public boolean isConfirmed() { return confirmed; }

	public Date getDate() {
		return cal.getTime();
	}
}
