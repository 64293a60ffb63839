/*
 * Shows a modal OK/Cancel dialog of check-box items and returns their states. The constructor puts
 * a message label on a vertical panel; askSelections then adds one check box per item, opens a
 * titled subpanel at each header item, and gives each box a listener that keeps the result array
 * in step. Fixed text comes from a static XOR-decrypted string table.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 模态选择对话框
 */
public class SelectionDialog {
    public static final Dimension windowSize = new Dimension(500, 600);
    public static final Dimension panelSize = new Dimension(400, 400);

    private JPanel panel;
    private JFrame owner;
    private String title;

    public SelectionDialog(String title, boolean modal, String message, JFrame owner) {
        super();
        this.owner = owner;
        this.title = title;
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        JLabel messageLabel = new JLabel();
        if (null != message) {
            // A non-null message is wrapped between two table strings; null leaves the label
            // empty.
            messageLabel.setText(strings[4] + message + strings[3]);
        } else {
            messageLabel.setText("");
        }
        panel.add(messageLabel, strings[2]);
    }

    public Boolean[] askSelections(String[] itemStrings, Boolean[] initialSelections) {
        // There is one slot per item, headers included; neither array may be null because both are
        // read.
        Boolean[] selections = new Boolean[itemStrings.length];
        // A mismatch is only logged; items past the end of initialSelections start unchecked.
        if (itemStrings.length != initialSelections.length) {
            Log.logger.debug(strings[5]);
        }
        JPanel currentPanel = panel; //当前对话框板
        for (int i = 0; i < itemStrings.length; i++) {
            String itemString = itemStrings[i];
            // A header takes a false slot and becomes a bold italic opaque label that
            // ForwardingMouseBorder draws in the etched border of a new subpanel; later items go
            // into that subpanel until the next header.
            if (itemString.startsWith(strings[6])) { //添加新子面板
                selections[i] = false;
                String displayString = itemString.substring(itemString.indexOf("") + 1);
                JLabel borderLabel = new JLabel(displayString);
                borderLabel.setOpaque(true);
                borderLabel.setFont(borderLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
                JPanel subPanel = new JPanel();
                subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.Y_AXIS));
                subPanel.setBorder(new ForwardingMouseBorder(borderLabel, subPanel,
                        BorderFactory.createEtchedBorder()));
                // Subpanels are always added to the top panel, so headers never nest.
                panel.add(subPanel); //添加到主面板
                //将子面板设置为当前面板
                currentPanel = subPanel;
            } else { //添加项目到当前面板
                JCheckBoxMenuItem item = new JCheckBoxMenuItem(itemStrings[i]);
                // The lambda needs an effectively final copy of i to know which slot to update.
                int finalI = i; //供监听器使用的索引
                // initialSelections is indexed by item position, headers included, so a header's
                // entry is never used.
                if (i < initialSelections.length) {
                    //将初始状态传入集合
                    selections[i] = initialSelections[i];
                } else { //使用默认初始状态
                    selections[i] = false;
                }
                item.setSelected(selections[i]);
                // Each toggle copies the box's state into its slot, so on OK the array holds the
                // final state of every box.
                item.addActionListener((action) -> selections[finalI] = item.isSelected());
                currentPanel.add(item);
            }
        }
        int result = JOptionPane.showConfirmDialog(owner, panel, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Any result other than OK, a closed window included, returns null and drops the toggles.
        if (JOptionPane.OK_OPTION != result) return null;
        return selections;
    }

    private static final String[] strings;

    static {
        //字符串以异或加密的分块形式存放在两个块中 每块之后的字符表示下一块的长度
        String[] decoded = new String[8];
        int count = 0;
        String block = "";
        int chunkLength = 3;
        int seed = 111;
        boolean lastBlock = false;
        int pos = -1;
        // Each pass decrypts chunkLength chars after pos and reads the next char as the following
        // chunk's length; when the block is used up, the loop moves once to the second block with
        // its own length and seed.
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
            chunkLength = 5;
            seed = 80;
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
                    key = 24;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 80;
                    break;
                case 4:
                    key = 55;
                    break;
                case 5:
                    key = 124;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Demo: shows three items with initial states true, false and true, and prints the states on
     * OK, otherwise null.
     */
    public static void main(String[] args) {
        Log.configure(strings[0]);
        SelectionDialog dialog = new SelectionDialog(strings[7], true, strings[1], null);
        Boolean[] stats = dialog.askSelections(new String[]{"", "", ""},
                new Boolean[]{true, false, true});
        System.out.println(Arrays.toString(stats));
    }
}
