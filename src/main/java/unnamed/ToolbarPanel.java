package unnamed;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class ToolbarPanel extends BaseToolbar {

   private static final long serialVersionUID = 1L;

   JToggleButton mainToggle = null;
   @Deprecated
   JButton leftDividerButton = null;
   @Deprecated
   JButton rightDividerButton = null;
   private JButton actionButton = null;
   private JToggleButton dockToggle = null;
   private JToggleButton collapseToggle = null;
   private JToggleButton selectionToggle = null;
   private JButton extraButton = null;

   ToolbarPanel(AppController controller, int width) {
      super(controller, width);
      build();
   }

   @Override
   public final boolean build() {
      getEditor().execute(ToolbarAction.SET_ITEM_CREATE_MODE_CLASS, null);

      try {
         addMainToggle();
         addActionButton();
         addDockToggle();
         addCollapseToggle();
         addSelectionToggle();
         return true;

      } catch (final Exception e) {
         Log.LOGGER.debug(Log.stackTrace(e));
         Log.LOGGER.error(e.getLocalizedMessage());
      }

      return false;
   }

   private void addMainToggle() {
      List<String> items = ButtonFactory.listOf(labels[33], labels[1], labels[26], labels[32]);

      Messages label = Messages.EMPTY;
      Messages tooltip = new Messages(labels[24]);

      if (CheckItem.TOUCH_SCREEN.isEnabled()) {
         tooltip = label = new Messages(labels[9]);
      }

      mainToggle = ButtonFactory.createToggleButton(label, items, getButtonContext(), "", null, tooltip, getButtonSize());
      if (CheckItem.TOUCH_SCREEN.isEnabled()) {
         mainToggle.setFont(frenchLocale);
      }

      final MainToggleListener listener = new MainToggleListener(this, getSplitPane(), labels[22], mainToggle, label, tooltip);
      mainToggle.addItemListener(listener);

      add(mainToggle);
   }

   private void addActionButton() {
      Messages label = Messages.EMPTY;
      Messages tooltip = new Messages(labels[30]);
      if (CheckItem.TOUCH_SCREEN.isEnabled()) {
         label = new Messages(labels[16]);
         tooltip = label;
      }

      actionButton = ButtonFactory.createButton(label, ButtonFactory.listOf(labels[11], labels[25], labels[28]), getButtonContext(), "", null, tooltip, getButtonSize());
      if (CheckItem.TOUCH_SCREEN.isEnabled()) {
         actionButton.setFont(frenchLocale);
      }

      final ActionButtonListener listener = new ActionButtonListener(this, controller.getFrame(), labels[6], actionButton);

      actionButton.addActionListener(listener);

      add(actionButton);
   }

   private void addDockToggle() {
      if (!CheckItem.TOUCH_SCREEN.isEnabled() && CheckItem.view3D.isEnabled()) {
         if (dockToggle == null) {
            createDockToggle();
         }
         if (dockToggle != null) {
            add(dockToggle);
         }

         controller.setDockMode(controller.getDockMode());
      }
   }

   private void addCollapseToggle() {
      if (CheckItem.TOUCH_SCREEN.isEnabled()) {
         return;
      }

      final List<String> items = ButtonFactory.listOf(labels[4], labels[8], labels[31]);
      collapseToggle = ButtonFactory.createToggleButton(Messages.EMPTY, items, getButtonContext(), "", null, new Messages(labels[29]), getButtonSize());

      if (isLabelToggleEnabled()) {
         collapseToggle.addActionListener( event -> controller.toggleCollapsed());

         add(collapseToggle);
      }
   }

   private boolean isSmartModeAvailable() {
      if (TierValidator.getDistribution().equals(DistributionType.DISTRIB)) {
         if (!controller.getScene().isUnlocked()) {
            return CheckItem.check(CheckItem.TOUCH_SCREEN, CheckItem.SMART_ONLY);
         }
      }
      return CheckItem.check(CheckItem.TOUCH_SCREEN, CheckItem.MSCREATOR, CheckItem.SMART_ONLY);
   }

   private void addSelectionToggle() {
      if (!isSmartModeAvailable() ) {
         return;
      }

      final Messages tooltip = new Messages(labels[5]);
      selectionToggle = ButtonFactory.createToggleButton(null,
            ButtonFactory.listOf(labels[3], labels[7], labels[10]),
            getButtonContext(), "", null, tooltip, getButtonSize());
      if (!Settings4.showGrid) {
         return;
      }

      selectionToggle.addActionListener( event -> controller.getScene().toggleSelectionMode());
      add(selectionToggle);
   }

   public void refreshSelection() {
      if (selectionToggle != null) {
         selectionToggle.setSelected(getEditor().isSelectionMode());
      }
   }

   @Override
   public void removeAll() {
      super.removeAll();

      mainToggle = null;
      leftDividerButton = null;
      rightDividerButton = null;
      actionButton = null;
      dockToggle = null;
      collapseToggle = null;
      selectionToggle = null;
   }

   private boolean isLabelToggleEnabled() {
      return (Settings4.showLabels && !CheckItem.TOUCH_SCREEN.isEnabled());
   }

   // region Button Manipulation

   @Deprecated
   public JToggleButton getCollapseToggle() {
	   return collapseToggle;
   }

   public void attachDividerButtons() {
      final int[] stateArray = BaseToolbar.getStateArray();
      final SplitPane sp = getSplitPane();
      final BasicSplitPaneUI splitPaneUI = (BasicSplitPaneUI)sp.getUI();

      leftDividerButton = (JButton) splitPaneUI.getDivider().getComponent(0);
      leftDividerButton.setVisible(true);
      leftDividerButton.setToolTipText(Messages2.getText(labels[24]));
      leftDividerButton.addActionListener(new LeftDividerListener(this, controller.getFrame(), labels[14], leftDividerButton));
      leftDividerButton.addMouseListener(new LeftDividerMouseListener(this));

      rightDividerButton = (JButton) splitPaneUI.getDivider().getComponent(1);
      rightDividerButton.setVisible(false);
      rightDividerButton.setToolTipText(Messages2.getText(labels[12]));
      rightDividerButton.addActionListener(new RightDividerListener(this, controller.getFrame(), labels[6], rightDividerButton));
      rightDividerButton.addMouseListener(new RightDividerMouseListener(this));

      if (StateRegistry.current() == null) {
         BaseToolbar.setStateArray(new int[4]);
      }
   }

   public void createDockToggle() {
      dockToggle = null;

      if (CollectionUtil.isEmpty(controller.getDockables())) {
         return;
      }

      final SceneDockable sceneDockable = controller.getDockable(0);

      final List<String> items = ButtonFactory.listOf(labels[13], labels[0], labels[17]);
      final Messages tooltip = new Messages(getEditor().getSizeLevel() == SizeLevel.VERY_LOW ? labels[20] : labels[27]);
      dockToggle = ButtonFactory.createToggleButton(Messages.EMPTY, items, getButtonContext(), "", null, tooltip, getButtonSize());
      if (dockToggle == null) {
         return;
      }

      dockToggle.setSelected(sceneDockable.getDockParent() != null);
      dockToggle.addActionListener( event -> {
         final int[] stateArray = BaseToolbar.getStateArray();
         if (dockToggle.isSelected()) {
            sceneDockable.dock();
            dockToggle.setToolTipText(Messages2.getText(labels[18]));
            if (stateArray != null) {
               return;
            }
         }
         dockToggle.setToolTipText(Messages2.getText(labels[23]));
         sceneDockable.undock();
      });
   }

   public void setDockToggleSelected(final boolean selected) {
      if (dockToggle != null) {
         dockToggle.setSelected(selected);
      }
   }

   public void toggleCollapse() {
      final int[] stateArray = BaseToolbar.getStateArray();
      if (collapseToggle != null) {
         collapseToggle.setSelected(!collapseToggle.isSelected());
         if (collapseToggle.isSelected()) {
            collapseToggle.setToolTipText(Messages2.getText(labels[15]));
            if (stateArray != null) {
               return;
            }
         }
         collapseToggle.setToolTipText(Messages2.getText(labels[2]));
      }
   }

   public void toggleMain() {
      final int[] stateArray = BaseToolbar.getStateArray();
      mainToggle.setSelected(!mainToggle.isSelected());
      final boolean selected = mainToggle.isSelected();

      if (selected) {
         mainToggle.setToolTipText(Messages2.getText(labels[19]));

         if (stateArray == null) {
            mainToggle.setToolTipText(Messages2.getText(labels[21]));
         }

      } else {
         mainToggle.setToolTipText(Messages2.getText(labels[21]));
      }

      applyMainState(selected);
   }

   private void applyMainState(final boolean selected) {
      controller.setMainState(selected);
   }

   // endregion

   // region Modes

   @Override
   public boolean updateButtons() {
      final boolean showTooltips = !(getEditor().getSizeLevel() == SizeLevel.VERY_LOW);

      if (dockToggle != null) {
         updateButton(dockToggle, getEditor().getIconScale(), showTooltips);
      }

      return true;
   }
   // endregion

   private static final String[] labels;

   // Decodes the packed label table: length-prefixed segments, each XOR-masked
   // with a per-block key and a 7-entry positional mask.
   static
   {
      final int[] mask = {66, 39, 101, 97, 92, 80, 99};
      final String[] as = new String[34];
      int i = 0;

      String packed = "";
      int packedLength = packed.length();
      char segmentLength = '\u000b';
      int pos = -1;
      int key = 102;
      boolean secondBlock = false;

      while (true)
      {
         pos++;
         final char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
         int index = 0;
         do
         {
            chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            index++;
         } while (index < chars.length);

         as[i++] = new String(chars).intern();

         pos += segmentLength;
         if (pos < packedLength) {
            segmentLength = packed.charAt(pos);
            continue;
         }

         if (secondBlock) {
            break;
         }

         secondBlock = true;
         packed = "";
         packedLength = packed.length();
         segmentLength = '\t';
         pos = -1;
         key = 8;
      }

      labels = as;
   }
}
