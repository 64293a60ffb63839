/*
 * Dockable tool panel whose constructor builds layout, content, toolbar, view and dock actions in
 * a fixed order. Its toolbar adds a separator and two buttons after whatever the base toolbar
 * holds. Text keys, the default path and the button arguments are read from the strings table,
 * which the static initializer fills before any instance exists.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

import annotations.NonNull;

import model.PanelModel;

import java.nio.file.Paths;
import java.util.List;

import javax.swing.JToolBar;

/**
 * Tool panel with a toolbar holding two extra buttons.
 */
public class ToolPanel extends DockablePanel {
    /**
     * @param parent Application instance.
     * @param docker
     * @param properties
     */
    public ToolPanel(
    	@NonNull final AppController parent,
    	@NonNull final Path docker,
    	@NonNull final ActionLog properties)
    {
    	super(parent, docker);
        // initialize is final and runs right after super, so subclasses cannot reorder these build
        // steps.
        initialize(properties);
    }

    protected final void initialize(final ActionLog properties)
    {
        initLayout();
        initContent();
        // toolBar and view are both assigned before layoutComponents runs. The action source is
        // installed as the action offers before the common actions are added to it.
        toolBar = createToolBar();
        view = createView(properties);
        layoutComponents();
        DefaultDockActionSource source = createActionSource();
        setActionOffers(source);
        addCommonActions(source);
    }

    @Override
    protected java.nio.file.Path getDefaultPath() {
        return Paths.get(strings[7]);
    }

    @Override
    public String getTitleText() {
        // Messages.get is given an empty argument array, so the entry is used without
        // substitutions.
        return Messages.get(strings[8], new Object[] {
	});
    }

    @Override
    public String getLabel() {
        return Messages.get(strings[5], new Object[] {
	});
    }

    @Override
    protected final JToolBar createToolBar()
    {
        JToolBar toolBar = super.createToolBar();
        toolBar.add(new JToolBar.Separator());
        addBackButton(toolBar);
        addNavigationButton(toolBar);
        return toolBar;
    }

    /**
     * Add the first toolbar button.
     *
     * @param toolBar The toolbar.
     */
    public void addBackButton(JToolBar toolBar)
    {
        NoOpToolAction action = new NoOpToolAction(this, null);
        Messages caption = new Messages(strings[10]);
        List list = ButtonFactory.icons(strings
            [4], strings[3]);
        // The caption comes from strings[10] and the icons from strings[4] and strings[3]; 32 is
        // passed as the last argument.
        toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, list, strings[2], null, action, caption, 32));
    }

    /**
     * Add the second toolbar button.
     *
     * @param toolBar The toolbar.
     */
    public void addNavigationButton(JToolBar toolBar)
    {
        List list = ButtonFactory.iconList(new String[] {
        strings[0]});

        Messages caption = new Messages(strings[6]);
        NoOpToolSecondAction action = new NoOpToolSecondAction(this, null);
        // Unlike the first button, this one is added through add(Component, Object), with
        // strings[9] as the second argument.
        toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, list, strings[1], null, action, caption, 32), strings[9]);
    }

    /**
     * Return the shared panel model.
     */
    protected PanelModel createModel()
    {
        // No model is built here; whatever Defaults.panelModel returns is handed back as is.
        return Defaults.panelModel();
    }

    public void refresh() {}

    //-----------------------------------------------------------------------
    private static final String[] strings;

    /**
     * Mask applied to the character at the given position of an encoded string.
     */
    private static int mask(int index)
    {
        // The mask repeats every seven indexes: index 12 gives 12 % 7 = 5, which returns 120.
        switch (index % 7) {
            case 0:
                return 47;
            case 1:
                return 40;
            case 2:
                return 78;
            case 3:
                return 15;
            case 4:
                return 88;
            case 5:
                return 120;
            default:
                return 73;
        }
    }

    /**
     * Works like the other tables: the first block starts with length 6 and key 25, the second
     * with length 4 and key 38. Results go into the 11-slot array in order.
     */
    static
    {
        // Two encoded blocks, each a sequence of length-prefixed segments.
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 6;
        int key = 25;
        int position = -1;
        boolean lastBlock = false;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;

            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += segmentLength;

            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }

            if (lastBlock) {
                break;
            }

            lastBlock = true;
            data = "";
            dataLength = data.length();
            segmentLength = 4;
            key = 38;
            position = -1;
        }

        strings = decoded;
    }
}
