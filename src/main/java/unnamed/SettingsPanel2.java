package unnamed;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel2 extends JPanel {
    private static final long serialVersionUID = 1L;
    private static final String[] strings;

    static {
        // decodes the class's string table
        String[] decoded = new String[19];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u000f';
        int position = -1;
        int key = 100;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            source = "";
            sourceLength = "".length();
            chunkLength = '(';
            position = -1;
            key = 36;
            lastPart = true;
        }
        strings = decoded;
    }

    public SettingsPanel2() {
        setLayout(new MigLayout("", strings[0], strings[14]));

        JLabel lblCullingInterval = new JLabel(Labels.localize(strings[15]));
        SpinnerNumberModel cullingIntervalModel = new SpinnerNumberModel(Config2.cullInterval, 3, 10, 1);
        JSpinner spnInterval = new JSpinner();
        spnInterval.setModel(cullingIntervalModel);
        add(lblCullingInterval, strings[5]);
        add(spnInterval, strings[4]);

        JLabel lblAmount = new JLabel(Labels.localize(strings[17]));
        SpinnerNumberModel cullingAmountModel = new SpinnerNumberModel(Config2.cullAmount, 0.05, 1d, 0.05);
        JSpinner spnAmount = new JSpinner();
        spnAmount.setModel(cullingAmountModel);
        add(lblAmount, strings[2]);
        add(spnAmount, strings[8]);

        JLabel lblPointThickness = new JLabel(Labels.localize(strings[6]));
        JSpinner spnThickness = new JSpinner();
        spnThickness.setModel(new SpinnerNumberModel(Config2.pointThickness, 0.1, 1d, 0.05));
        add(lblPointThickness, strings[10]);
        add(spnThickness, strings[1]);

        JLabel lblColorRange = new JLabel(Labels.localize(strings[12]));
        JSpinner spnRange = new JSpinner();
        spnRange.setModel(new SpinnerNumberModel(Config2.colorRange, 1, 50, 1));
        add(lblColorRange, strings[9]);
        add(spnRange, strings[7]);

        JLabel lblDataBias = new JLabel(Labels.localize(strings[16]));
        JSpinner spnDataBias = new JSpinner();
        spnDataBias.setModel(new SpinnerNumberModel(Config2.dataBias * 1000.0, 0.0D, 10.0D, 0.5D));
        add(lblDataBias, strings[3]);
        add(spnDataBias, strings[13]);

        JButton btnApply = new JButton(Labels.localize(strings[11]));
        btnApply.addActionListener(ee -> {
            int cullInterval = (Integer) spnInterval.getValue();
            double cullAmount = (Double) spnAmount.getValue();
            double thickness = (Double) spnThickness.getValue();
            int range = (Integer) spnRange.getValue();
            double bias = (Double) spnDataBias.getValue() / 1000;

            // set to config
            Config2.cullInterval = cullInterval;
            Config2.cullAmount = (float) cullAmount;
            Config2.pointThickness = (float) thickness;
            Config2.colorRange = range;
            Config2.dataBias = (float) bias;
        });
        add(btnApply, strings[18]);
    }
}
