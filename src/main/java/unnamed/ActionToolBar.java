package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.plaf.basic.BasicArrowButton;

public class ActionToolBar extends JPanel implements ActionListener {
    protected JButton actionButton, arrowButton;
    protected List<ButtonFactory> items;
    protected List<Action> actions;
    protected MenuDisplayer popupBuilder;
    protected boolean notifyOnClick;
    public static int buttonWidth;

    public void setPopupBuilder(MenuDisplayer mr) {
        this.popupBuilder = mr;
    }

    public JButton getActionButton() {
        return actionButton;
    }

    public JButton getArrowButton() {
        return arrowButton;
    }

    public ActionToolBar(List<ButtonFactory> items) {
        this(items, true);
    }

    public ActionToolBar(List<ButtonFactory> items, boolean notifyOnClick) {
        this(items, notifyOnClick, new Dimension(51, 35));
    }

    public ActionToolBar(List<ButtonFactory> items, Dimension d) {
        this(items, true, d);
    }

    public ActionToolBar(List<ButtonFactory> items, boolean notifyOnClick, Dimension d) {
        this.notifyOnClick = notifyOnClick;
        this.items = items;
        this.setMaximumSize(d);
        initComponents();
    }

    protected void initComponents() {
        setItems(items);
        buildPopupBuilder(items);
        setLayout(new LayoutSpec(strings[8], strings[0], strings[4]).build());
        setMainButton(items.get(0));

        // Add arrow button
        arrowButton = new BasicArrowButton(SwingConstants.SOUTH);
        arrowButton.addActionListener(this);
        Dimension d = new Dimension(buttonWidth, this.getMaximumSize().height);

        arrowButton.setMaximumSize(d);
        add(arrowButton, 1);
        this.setAlignmentY(0.5f);
    }

    private void buildPopupBuilder(List<ButtonFactory> items) {
        List<JMenuItem> l = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ButtonFactory item = items.get(i);
            Action a = actions.get(i);
            JMenuItem mi = item.createMenuItem(a);
            l.add(mi);
        }
        popupBuilder = new MenuDisplayer(this, l, new Point());
    }

    private void setItems(List<ButtonFactory> items) {
        this.items = items;
        actions = new ArrayList<Action>();
        for (ButtonFactory bn : this.items) {
            Action a = ButtonFactory.createAction(() -> {
                setMainButton(bn);
                if (notifyOnClick) {
                    bn.getAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
                }
            });
            actions.add(a);
        }
    }

    private void setMainButton(ButtonFactory bn) {
        if (actionButton != null) {
            remove(actionButton);
        }
        if (bn == null) {
            Log.logger.error(strings[5]);
            actionButton = new JButton();
        } else {
            actionButton = (JButton) bn.getComponent();

            actionButton.setText("");
        }
        add(actionButton, 0);

        // Set the size of the button according to the size of the toolbar and arrow
        Dimension d = this.getMaximumSize();
        d.width -= buttonWidth;
        actionButton.setMaximumSize(d);
        actionButton.setMinimumSize(d);
        actionButton.setEnabled(true);

        this.invalidate();
        this.updateUI();
    }

    /**
     * Manages the popup.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        final JPopupMenu popUp = popupBuilder.display(this, 0, 0);
        SwingUtilities.invokeLater(() -> {
            Point pa = getPopupLocation();
            popUp.setLocation((int) pa.getX(), (int) pa.getY());
        });
    }

    public Point getPopupLocation() {
        Point p = this.getLocationOnScreen();
        return new Point((int) p.getX(), (int) p.getY() + this.getHeight());
    }

    static {
        // decodes the class's string table
        String[] decoded = new String[15];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u0016';
        int position = -1;
        int key = 70;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 44;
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
            chunkLength = '\u0006';
            position = -1;
            key = 126;
            lastPart = true;
        }
        strings = decoded;

        buttonWidth = 16;
    }

    private static final String[] strings;

    // Demo
    public static void showDemo() {
        final JFrame test = new JFrame(strings[14]);
        test.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        test.getContentPane().setLayout(new BorderLayout());

        JPanel result = new JPanel();
        result.setLayout(new BorderLayout());

        JToolBar tb = new JToolBar(strings[2]);
        List<ButtonFactory> mButs = new ArrayList<ButtonFactory>();

        Messages messages = new Messages(strings[11]);
        ButtonFactory mi = new ButtonFactory(messages, Messages.DEFAULT, strings[1], 32, ComponentState.ENABLED,
                true, JButton.class);
        mButs.add(mi);
        mi = new ButtonFactory(messages, Messages.DEFAULT, strings[1], 32, ComponentState.ENABLED,
                true, JButton.class);
        mButs.add(mi);
        ActionToolBar ab = new ActionToolBar(mButs, true,
                new Dimension(32 + buttonWidth, 32));
        tb.add(new JButton(strings[10]));
        tb.add(ab);

        LayoutSpec ls = new LayoutSpec(strings[6], "", strings[12]);
        ls.setFlag(true);
        tb.setLayout(ls.build());

        result.add(new JLabel(strings[9]), strings[13]);

        test.getContentPane().add(tb, strings[7]);
        test.getContentPane().add(result, strings[3]);
        test.setSize(200, 100);
        test.show();
    }

    public static void main(String[] args) {
        showDemo();
    }
}
