/*
 * Shows a modal OK/Cancel dialog of labeled integer spinners and returns the entered values. The
 * constructor puts a centered message label on a vertical panel; askValues then adds one spinner
 * per name with per-field defaults, shows the panel through JOptionPane and reads the spinners
 * back. Fixed text comes from a table that the static initializer decrypts from XOR-coded chunks.
 */
package unnamed;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 模态输入对话框，用于编辑和输入32位整数值
 */
public class IntegerInputDialog {
    public static final Dimension windowSize = new Dimension(500, 600);
    public static final Dimension panelSize = new Dimension(400, 400);

    JPanel panel; //显示输入的面板
    private JFrame owner;
    private String title;
    JLabel label; //在选择面板之上显示消息的区域

    /**
     * 构造器
     *
     * @param aTitle      对话框的标题
     * @param modal       将被忽略,总是模态
     * @param message     对话框开头显示的消息
     * @param ownerWindow 表示所属窗口
     */
    public IntegerInputDialog(String aTitle, boolean modal, String message, JFrame ownerWindow) {
        super();
        owner = ownerWindow;
        title = aTitle;
        label = new JLabel();
        label.setHorizontalAlignment(JLabel.CENTER);
        label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        panel = new ResizingPanel(this);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        if (null != message) { //使用消息框字符串
            // The message is wrapped between two table strings, and each newline is replaced by a
            // third.
            label.setText(strings[1] + message.replace("\n", strings[3]) + strings[10]); //替换换行符
        } else {
            label.setText("");
        }
        panel.add(label, strings[6]);
    }

    public Integer[] askValues(String[] names, Integer[] values,
                               Integer[] minValues, Integer[] maxValues) {
        // With no names there is nothing to build, so the error is logged and null is returned,
        // the same result as Cancel.
        if (null == names) {
            Log.logger.error(strings[11]);
            return null;
        }
        Integer[] resultValues = new Integer[names.length];
        // A null values array counts as empty, so every field starts at its minimum.
        if (values == null) {
            values = new Integer[0];
        }
        // A mismatch is only logged: missing values fall back to the minimum and extra ones are
        // ignored.
        if (names.length != values.length) {
            Log.logger.debug(strings[7]);
        }
        LabeledSpinner[] spinners = new LabeledSpinner[names.length];
        // Example from main: values {2, 25, 0}, no minimums, maximums {200, 50} and four names
        // give ranges 0..200, 0..50, 0..100 and 0..100, starting at 2, 25, 0 and 0.
        for (int i = 0; i < names.length; i++) {
            int minInt = 0; //默认最小值为0
            if (minValues != null && i < minValues.length) {
                minInt = minValues[i];
            }
            //默认初始值为最小值
            int value = minInt;
            if (values != null && i < values.length) {
                value = values[i];
            }
            int maxInt = 100; //默认最大值为100
            if (maxValues != null && i < maxValues.length) {
                maxInt = maxValues[i];
            }
            LabeledSpinner spinner = new LabeledSpinner(names[i], minInt, maxInt, value);
            //将初始值放入结果数组
            resultValues[i] = value;
            spinners[i] = spinner;
            if (i > 0) {
                panel.add(Box.createRigidArea(new Dimension(0, 5))); //上下间距
            }
            panel.add(spinner);
        }
        int result = JOptionPane.showConfirmDialog(owner, panel, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Only Cancel returns null; any other result, a closed window included, returns the
        // spinners' values, which replace the initial ones.
        if (JOptionPane.CANCEL_OPTION == result) return null;
        for (int i = 0; i < spinners.length; i++) {
            resultValues[i] = spinners[i].getIntValue();
        }
        return resultValues;
    }

    private static final String[] strings;

    static {
        //字符串以异或加密的分块形式存放在两个块中 每块之后的字符表示下一块的长度
        String[] decoded = new String[13];
        int count = 0;
        String block = "";
        int chunkLength = 7;
        int seed = 120;
        boolean lastBlock = false;
        int pos = -1;
        // Each pass decrypts chunkLength chars after pos, then reads the following char as the
        // next chunk's length. When the block is used up, the loop switches once to the second
        // block with its own first length and seed, and it stops when that block is used up too.
        while (true) {
            pos++;
            decoded[count++] = decrypt(block.substring(pos, pos + chunkLength), seed);
            pos += chunkLength;
            if (pos < block.length()) {
                chunkLength = block.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            block = "";
            chunkLength = 44;
            seed = 68;
            pos = -1;
        }
        strings = decoded;
    }

    //解密一个分块 至少处理一个字符
    private static String decrypt(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 41;
                    break;
                case 4:
                    key = 71;
                    break;
                case 5:
                    key = 8;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Demo loop: each confirmed result is printed and becomes the next dialog's initial values,
     * and Cancel yields null, which is printed and ends the loop. A new dialog is built on each
     * pass because askValues adds spinners to its panel on every call.
     */
    public static void main(String[] args) {
        Log.configure(strings[8]);
        Integer[] ints = new Integer[]{2, 25, 0};
        while (ints != null) {
            IntegerInputDialog dialog = new IntegerInputDialog(strings[9], true, strings[2], null);
            ints = dialog.askValues(new String[]{strings[4], strings[5], strings[0], strings[12]}, ints,
                    null, new Integer[]{200, 50});
            System.out.println(Arrays.toString(ints));
        }
    }
}
