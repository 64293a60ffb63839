/*
 * A Swing toolbar of radio buttons, each of which switches the controller to an editing tool
 * identified by an integer code plus optional extra arguments. Text for labels, icons, commands
 * and log messages comes from a static string table that a static initializer fills when the class
 * loads. Construction runs build, which follows one of two paths. In read-only mode it adds a
 * fixed set of options through addOption, whose listeners call applyCode. Otherwise it reads
 * entries from the handler's configuration into the buttons list, which has three parallel lists
 * of names, codes and extras, and updateButtons, setSelectedCommand, applyButton, selectCommand
 * and resetSelection later walk that list.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class ModeSelectPanel extends BaseToolbar
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Copied from the controller in the constructor before build runs, because build and most add
     * methods branch on it.
     */
    protected boolean readOnly = false;
    
    /**
     * Only created in build when read-only, or in removeAll, so addOption needs one of those to
     * have run first.
     */
    @Nullable private ButtonGroup buttonGroup = null;
    
    /**
     * The default button of this {@link ModeSelectPanel}
     */
    private JRadioButton defaultButton;
    
    /**
     * All buttons within this panel
     */
    @Deprecated private List<JRadioButton> buttons = new ArrayList<JRadioButton>();
    /**
     * The names, codes and extras lists are kept index-aligned with buttons, so applyButton can
     * read a button's code and extra arguments at the same index.
     */
    @Deprecated private List<String>  names = new ArrayList<String>();
    @Deprecated private List<Integer> codes = new ArrayList<Integer>();
    @Deprecated private List<String>  extras = new ArrayList<String>();
    
    /**
     * The selected mode.
     */
    public String selectedCommand = strings[48];
    
    /**
     * Holds 62 entries, filled once by the static initializer and read by index throughout;
     * selectedCommand's initializer can use it because static initialization finishes before any
     * instance exists.
     */
    private static final String[] strings;
    
    /* Unpacks the string table used by this panel */
    static
    {
        String[] table = new String[62];
        // The first call returns the next free index, and the second call appends its entries from
        // that index onward so both runs share one table.
        int count = unpack("", (char) 21, 117, table, 0);
        unpack("", '\b', 29, table, count);
        strings = table;
    }
    
    /**
     * Walks a packed string where each entry is its characters followed by a length character for
     * the next entry; the first length comes from firstLength. Each character is XORed with seed ^
     * keyAt(n), and the result is interned and stored at table[count++]. The method returns the
     * updated count. For example, with firstLength 21 it reads chars 0..20, position becomes 21,
     * the next length is read at 21, and the next chunk starts at 22 after position++.
     */
    private static int unpack(String packed, char firstLength, int seed, String[] table, int count)
    {
        int position = -1;
        char length = firstLength;
        while(true)
        {
            position++;
            char[] chars = packed.substring(position, position + length).toCharArray();
            int n = 0;
            do
            {
                // n is the index within the current entry, so the key pattern restarts at each
                // entry; at n = 8 the key is keyAt(1) = 123.
                chars[n] = (char) (chars[n] ^ (seed ^ keyAt(n)));
                n++;
            }
            while(n < chars.length);
            table[count++] = new String(chars).intern();
            position += length;
            // Stops once the end of an entry reaches or passes the end of the packed string, so
            // there is no trailing length character.
            if(position >= packed.length())
                return count;
            length = packed.charAt(position);
        }
    }
    
    /**
     * Returns one of seven fixed values that repeat with period 7 over the index, for example
     * index 9 gives 9 % 7 = 2, which maps to 98.
     */
    private static int keyAt(int index)
    {
        switch(index % 7)
        {
        case 0:
            return 48;
        case 1:
            return 123;
        case 2:
            return 98;
        case 3:
            return 6;
        case 4:
            return 30;
        case 5:
            return 51;
        default:
            return 81;
        }
    }
    
    public boolean isReadOnly()
    {
        return readOnly;
    }
    
    ModeSelectPanel(AppController context, int location)
    {
        // The layout is set after build, so buttons added during build are placed under the new
        // layout when it lays out the panel.
        super(context, location);
        readOnly = getController().isReadOnly();
        build();
        this.setLayout(new BorderLayoutHelper(0));
    }
    
    /**
     * Always returns true, even when button creation throws; the failure is only written to the
     * log as two error lines.
     */
    @Override
    public final boolean build()
    {
        if(readOnly)
            buttonGroup = new ButtonGroup();
        
        // Fires the create-mode action with a null argument before any button is added on either
        // path.
        getController().fireAction(ToolbarAction.SET_ITEM_CREATE_MODE_CLASS, null);
        
        try
        {
            if(isReadOnly())
            {
                Log.logger.info(strings[39]);
                setupButtons();
                return true;
            }
            buildButtons();
        }
        catch(Exception e)
        {
            Log.logger.error(strings[55]);
            Log.logger.error(e.getLocalizedMessage());
        }
        
        return true;
    }
    
    /**
     * Builds one button per configured entry. An entry with fewer than four fields, or with a
     * fifth field that is not an integer, is skipped entirely, so the parallel lists stay aligned.
     * A missing tool type becomes -1, and missing extra arguments become an empty string. The
     * button listens through the handler rather than through applyCode.
     */
    @Deprecated private void buildButtons()
    {
        List<String> factoryItems = (List<String>) handler.getConfig().getValue(strings[49]);
        
        for(String item : factoryItems)
        {
            String args[] = item.split("");
            
            // If args < 4, we are missing something.
            if(args == null || args.length < 4)
                continue;
            
            //First parameter: menu text
            String menuText = args[0].trim();
            
            //Second parameter: button text
            String buttonText = args[1].trim();
            
            //Third parameter: icon name.
            String iconName = args[2].trim();
            
            //Forth parameter: icon hint, or tooltip.
            Messages toolTip = new Messages(null, args[3].trim());
            
            //Fifth parameter, tool type
            int toolType = -1;
            if(args.length >= 5)
            {
                try
                {
                    toolType = Integer.parseInt(args[4].trim());
                }
                catch(Exception e)
                {
                    continue;
                }
            }
            
            //Sixth parameter, extra commands
            String extraArgs = "";
            if(args.length >= 6)
            {
                extraArgs = args[5].trim();
            }
            
            // Three icon names are given to the factory: the base name and two suffixed variants.
            String iconNames[] = new String[]{ iconName, iconName + strings[23], iconName + strings[26] };
            JRadioButton newButton = ButtonFactory.createRadioButton(
                    Messages.BUTTON_STYLE, ButtonFactory.iconList(iconNames),
                    getButtonContext(), buttonText, null, toolTip,
                    getButtonSize());
            newButton.addActionListener(handler);
            // Starts selected only when its text equals the default command.
            newButton.setSelected( buttonText.equals(strings[48]) );
            // Every parsed button is recorded in the lists before the visibility check, so a
            // button with code 3425 that is not added to the panel still has an index here.
            buttons.add(newButton);
            
            names.add(menuText);
            codes.add(toolType);
            extras.add(extraArgs);
            
            /* Disable button if it is the volume label button... */
            if( toolType == 3425)
                if( !CheckItem.RFTAG.isEnabled() )
                    continue;
                else
                    this.add(newButton);
            else
                this.add(newButton);
        }
    }
    
    @Override
    public void removeAll()
    {
        // A new group is created before the children are removed, so buttons added afterwards do
        // not share exclusive selection with the removed ones.
        buttonGroup = new ButtonGroup();
        super.removeAll();
    }
    
    private void setupButtons()
    {
        // The default option must be added first because selectDefault dereferences defaultButton.
        addDefaultOption();
        
        selectDefault();                /* Reset to default */
        
        // Most add methods return early when read-only, so on this path only default, slice,
        // rotate and none are added, plus extra when the controller is advanced. Several options
        // share a tool code and differ only by extra arguments: 3105 is used by rotate, scale,
        // move and zoom, and 3430 by cloud, volume and mesh.
        addTrackOption();
        addAxisOption();
        addPlaneOption();
        addSliceOption();
        addRotateOption();
        addScaleOption();
        addMoveOption();
        addZoomOption();
        addGridOption();
        addCloudOption();
        addVolumeOption();
        addMeshOption();
        addSegmentOption();
        addLabelOption();
        addTagOption();
        addNoneOption();
        addModeOption();
        addExtraOption();
    }
    
    public void addDefaultOption()
    {
        // The default option uses tool code 0, which applyCode never treats as already active, so
        // clicking it always reaches the controller.
        defaultButton = addOption(strings[61], strings[48], 0);
    }
    
    public void addTrackOption()
    {
        if(readOnly)
            return;
        addOption(strings[58], strings[15], 3202);
    }
    
    public void addAxisOption()
    {
        if(readOnly)
            return;
        addOption(strings[32], strings[0], 3204);
    }
    
    public void addPlaneOption()
    {
        if(readOnly)
            return;
        addOption(strings[28], strings[12], 3203);
    }
    
    public void addSliceOption()
    {
        addOption(strings[3], strings[54], 3201);
    }
    
    public void addRotateOption()
    {
        addOption(strings[11], strings[44], 
                3105, strings[19]);
    }
    
    public void addScaleOption()
    {
        if(readOnly)
            return;
        addOption(strings[10], strings[13], 3105);
    }
    
    public void addMoveOption()
    {
        if(readOnly)
            return;
        addOption(strings[2], strings[4], 
                3105, strings[36]);
    }
    
    public void addZoomOption()
    {
        if(readOnly)
            return;
        addOption(strings[60], strings[57], 
                3105, strings[34]);
    }
    
    public void addGridOption()
    {
        if(readOnly)
            return;
        addOption(strings[9], strings[17], 3306);
    }
    
    public void addCloudOption()
    {
        if(readOnly)
            return;
        if(CheckItem.VolumeObjectCreation.isEnabled())
            addOption(strings[46], strings[56], 
                    3430, strings[27]);
    }
    
    public void addVolumeOption()
    {
        if(readOnly)
            return;
        addOption(strings[8], strings[24], 
                3430, strings[41]);
    }
    
    
    public void addMeshOption()
    {
        if(readOnly)
            return;
        addOption(strings[38], strings[29], 
                3430, strings[16]);
    }
    
    public void addSegmentOption()
    {
        if(readOnly)
            return;
        if(CheckItem.VolumeObjectCreation.isEnabled())
            addOption(strings[31], strings[40], 3408);
    }
    
    public void addLabelOption()
    {
        if(readOnly)
            return;
        addOption(strings[47], strings[43], 
                3424, strings[42]);
    }
    
    public void addTagOption()
    {
        if(readOnly)
            return;
        if(CheckItem.RFTAG.isEnabled())
            addOption(strings[37], strings[1], 
                    3425, strings[6]);
    }

    public void addNoneOption()
    {
        addOption(strings[52], strings[51], 1005);
    }

    public void addModeOption()
    {
        if(readOnly)
            return;
        if(!getController().isAdvanced())
            return;
        addOption(strings[30], strings[59], 
                3408, strings[33]);
    }
    
    public void addExtraOption()
    {
        if(!getController().isAdvanced())
            return;
        addOption(strings[7], strings[5], 1002);
    }

    
    //================================================
    // Methods
    //================================================
    
    /**
     * Reset to default
     */
    public void selectDefault()
    {
        defaultButton.setSelected(true);
    }
    
    @NonNull
    public JRadioButton addOption(
            @NonNull String buttonIcon,
            @NonNull String commandName,
            int toolCode)
    {
        return addOption(buttonIcon, commandName, toolCode, null);
    }
    
    @NonNull
    public JRadioButton addOption(
                                    @NonNull String buttonIcon,
                                    @NonNull String commandName,
                                    int toolCode,
                                    @Nullable String extraArgs)
    {
        // The tooltip text is a fixed prefix followed by the command name.
        Messages toolTip = new Messages(strings[18]+commandName);
        JRadioButton newButton = ButtonFactory.createRadioButton(
                Messages.BUTTON_STYLE,
                ButtonFactory.iconList(
                        buttonIcon,
                        buttonIcon + strings[45],
                        buttonIcon + strings[14]),
                getButtonContext(),
                commandName, null, toolTip,
                getButtonSize());
        // The attachment is read at click time, not when the button is created, so the check uses
        // whatever tool is active then; with no attachment the current code is -1, which matches
        // no positive code.
        newButton.addActionListener((event) -> 
        { 
            Attachment holder = getController().getAttachment();
            int currentCode = (holder != null) ? holder.getToolCode() : -1;
            applyCode(currentCode, toolCode, extraArgs);
        });
        
        // Joining the group makes the radio buttons mutually exclusive; these buttons are not put
        // into the deprecated lists, so updateButtons and selectCommand do not see them.
        buttonGroup.add(newButton);
        this.add(newButton);
        
        return newButton;
    }
    
    /** Issues a button update.
     */
    @Override
    public boolean updateButtons()
    {
        // In read-only mode only a refresh is done, because the buttons list is only filled by the
        // configuration path.
        if(this.readOnly)
        {
            super.refresh();
            return true;
        }
            
        // The prefix checks run in order and a later match overwrites an earlier one; a command
        // with no matching prefix stays visible and enabled.
        for(JRadioButton btn : buttons)
        {
            String cmd = btn.getActionCommand();
            boolean enabled = true;
            if( cmd.startsWith(strings[22]) )
                enabled = CheckItem.CloudSegmentation.isEnabled();
            if( cmd.startsWith(strings[25]) )
                enabled = CheckItem.VolumeObjectCreation.isEnabled();
            if( cmd.startsWith(strings[35]) )
                enabled = CheckItem.VolumeObjectCreation.isEnabled();
            if( cmd.startsWith(strings[53]) )
                enabled = CheckItem.VolumeObjectCreation.isEnabled();
            if( cmd.startsWith(strings[20]) )
                enabled = getController().isAdvanced();
            if( cmd.startsWith(strings[21]) )
               enabled = getController().isAdvanced();
            btn.setVisible(enabled);
            btn.setEnabled(enabled);
        }
        
        return true;
    }
    
    /**
     * Calls {@link #applyButton(int, int, JRadioButton)} for the buttons matching the command,
     * falling back to the default command if one cannot be applied,
     * then calls {@link #selectCommand(String)} and assigns {@link #selectedCommand}.
     */
    @Deprecated public void setSelectedCommand(String newCommand)
    {
        // Uses the same current-code lookup as the addOption listener: -1 when there is no
        // attachment.
        Attachment holder = getController().getAttachment();
        int currentCode = (holder != null) ? holder.getToolCode() : -1;
        
        for(int b=0; b<buttons.size(); b++)
        {
            final JRadioButton button = buttons.get(b);
            if( newCommand.equals(button.getActionCommand()) )
            {
                // After a failed apply, newCommand becomes the default command, so later buttons
                // in the loop are compared against the default and a default button further on is
                // applied as well.
                if( !applyButton(currentCode, b, button) )
                {
                    //Selection cannot be applied
                    newCommand = strings[48];
                }
            }
        }
        
        selectCommand(newCommand);
        
        // Only a non-default command is stored, so selectedCommand keeps the last non-default mode
        // after a fallback to default.
        if(newCommand != null)
            if(!newCommand.equals(strings[48]))
                selectedCommand = newCommand;
    }
    
    @Deprecated public boolean applyButton(
            final int currentCode,
            final int index,
            JRadioButton button)
    {
        // The button is selected before the tool is applied and stays selected even if applyCode
        // returns false.
        button.setSelected(true);
        int toolCode = codes.get(index);
        String extraArgs = extras.get(index);
        
        return applyCode(currentCode, toolCode, extraArgs);
    }

    public boolean applyCode(final int currentCode,
            int toolCode,
            String extraArgs)
    {
        // Returns false without calling the controller when a positive code is already active; for
        // example, with current 3105 a click on any 3105 option such as move returns false
        // whatever its extra arguments are.
        if(toolCode > 0 && toolCode == currentCode)
            return false;

        return getController().applyTool(toolCode, extraArgs);
    }
    
    /**
     * Selects the radio button command specified.
     * 
     * Does not attempt to apply the command.
     * 
     * @param actionCommand - Action command within the button
     */
    public void selectCommand(final String actionCommand)
    {
        // In read-only mode only one specific command reselects the default button; every other
        // command, including null, is ignored.
        if(readOnly)
        {
            if( strings[50].equals(actionCommand) )
                selectDefault();
            return;
        }
        
        EditState editState = EditState.current();
        // Creations are blocked only while a translate or rotate edit is in progress and an active
        // session exists; other edit kinds, or no edit state, leave them allowed.
        boolean noAddables = ActiveSession.getActive() == null;
        boolean allowCreations = true;
        if(editState != null)
        {
            switch(editState.kind)
            {
            case TRANSLATE:
                allowCreations = noAddables;
                break;
                
            case ROTATE:
                allowCreations = noAddables;
                break;
                
            default:
                break;
            }
        }
        
        // Returns before any button changes, so a null command leaves selection and enabled state
        // as they were.
        if(actionCommand == null)
        {
            return;
        }

        /* Enable the other buttons only if creations are allowed and the default command is chosen... */
        boolean disableOthers = false;
        // disableOthers is true only when the controller is unlocked, creations are allowed, and
        // the default command is requested, and in that case every button is enabled. Otherwise
        // only the default button and the requested one are enabled; for example, selecting a
        // non-default command disables every other non-default button.
        if(!getController().isLocked())
            if( allowCreations &&
                    actionCommand.equals(strings[48]) )
                disableOthers = true;

        /* Select the correct button... */
        for(JRadioButton button : buttons)
        {
            button.setSelected( button.getActionCommand().equals(actionCommand) );
            // The default button is always re-enabled so the user can return to it from any state.
            if( button.getActionCommand().equals(strings[48]) )
            {
                button.setEnabled(true);
            }
            else
            {
                button.setEnabled( disableOthers
                        || button.getActionCommand().equals(actionCommand) );
            }
        }
    }
    

    /** Selects the default command button, deselects and enables all
     *  other buttons.
     */
    @Deprecated public void resetSelection()
    {
        // Only non-default buttons are explicitly enabled here, and the default button's enabled
        // flag is left as it is.
        for(JRadioButton button : buttons)
        {
            if( button.getActionCommand().equals(strings[48]) )
            {
                button.setSelected(true);
            }
            else
            {
                button.setSelected(false);
                button.setEnabled(true);
            }
        }
    }
}
