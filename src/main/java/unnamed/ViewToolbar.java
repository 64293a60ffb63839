/*
 * Builds a strip of square icon buttons for one view, laid out along a BoxLayout axis, with a
 * separate single-toggle panel for the collapsed state. The constructor stores the axis, the app
 * context and the view before building anything. createButtonPanel then adds movement buttons for
 * every view, and zoom, direction, projection, snap and lock buttons only when the view reports
 * VIEW3D mode. Click behaviour lives in separate listener objects that each receive this toolbar;
 * this class's own listener callbacks are empty. updateButtonStates syncs snap and lock selection
 * and tooltips from the shared AppContext3 instance and the view, and runs after building and
 * again from setCollapsed.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ViewToolbar extends Container implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, ComponentListener, ItemListener, ActionListener {
   /**
    * Passed straight to BoxLayout, so it must be an axis constant BoxLayout accepts, or building
    * the panel fails; the constructor overwrites this default.
    */
   private int axis = 0;
   private AppContext model;
   Query view;
   /**
    * Side length in pixels of every button and of this container's preferred size.
    */
   private int buttonSize = 30;
   /**
    * Incremented for each button created, including the snap and lock buttons, which are counted
    * even when they are not added to the panel.
    */
   private int buttonCount = 0;
   private JPanel toolbar;
   private JPanel collapsedPanel;
   /**
    * Starts true, but the constructor never calls setCollapsed, so initial visibility comes from
    * the constructor's own setVisible call rather than from this flag.
    */
   private boolean collapsed = true;
   /**
    * Stays null unless the VIEW3D branch ran, which is why updateButtonStates tests it before use.
    */
   JButton snapButton;
   /**
    * Set only in VIEW3D mode; setProjection checks for null before touching it.
    */
   private JButton orthographicButton;
   private JButton clearButton;
   private ModelEditorPanel2 selection;
   private JButton lockButton;
   private BoundingBox cameraState;
   /**
    * Filled once at class load; every lookup below uses an index from 0 to 40, matching the
    * 41-slot array.
    */
   private static final String[] labels;

   static {
      // Decodes the label table from two length-prefixed segments, each with its own key.
      String[] decoded = new String[41];
      int count = 0;
      String cypher = "";
      int length = cypher.length();
      // The initial chunk value is the length of the first piece; after each piece, the character
      // right after it gives the next piece's length.
      char chunk = '\u001e';
      int pos = -1;
      int key = 47;
      boolean secondSegment = false;

      while(true) {
         ++pos;
         // pos is advanced past the length character before slicing, so the slice holds only the
         // piece's own characters.
         char[] encoded = cypher.substring(pos, pos + chunk).toCharArray();
         for(int i = 0; i < encoded.length; ++i) {
            int mask;
            switch(i % 7) {
            case 0:
               mask = 16;
               break;
            case 1:
               mask = 59;
               break;
            case 2:
               mask = 25;
               break;
            case 3:
               mask = 42;
               break;
            case 4:
               mask = 78;
               break;
            case 5:
               mask = 85;
               break;
            default:
               mask = 77;
            }

            // Each character is XORed with the segment key combined with one of seven masks chosen
            // by index mod 7, so positions 0, 7, 14 and so on share a mask.
            encoded[i] = (char)(encoded[i] ^ (key ^ mask));
         }

         decoded[count++] = new String(encoded).intern();
         if ((pos += chunk) < length) {
            chunk = cypher.charAt(pos);
            continue;
         }

         // Once the first segment is exhausted, the loop switches to the second segment with its
         // own first length and key; after the second segment it stops.
         if (secondSegment) {
            break;
         }

         secondSegment = true;
         cypher = "";
         length = cypher.length();
         chunk = '!';
         pos = -1;
         key = 87;
      }

      labels = decoded;
   }

   /**
    * Selects the projection toggle only for ORTHOGRAPHIC; any other projection clears it, and in
    * non-3D views the call does nothing.
    */
   public void setProjection(Projection projection) {
      if (this.orthographicButton != null) {
         this.orthographicButton.setSelected(projection == Projection.ORTHOGRAPHIC);
      }

   }

   public int getButtonSize() {
      return this.buttonSize;
   }

   public JPanel getCollapsedPanel() {
      return this.collapsedPanel;
   }

   public boolean isCollapsed() {
      return this.collapsed;
   }

   public Component getView() {
      return this.view;
   }

   public ViewToolbar(int axis, AppContext model, Query view) {
      this.axis = axis;
      this.model = model;
      this.view = view;
      this.setLayout(new BorderLayout());
      // Must run after the fields above are set, because building reads the view's mode and the
      // final updateButtonStates call checks model.
      this.toolbar = this.createButtonPanel();
      this.collapsedPanel = this.createCollapsedPanel();
      // Only the button panel is added here under a layout constraint from the label table; the
      // collapsed panel is built but only exposed through getCollapsedPanel.
      this.add(this.toolbar, labels[9]);
      this.setBackground(null);
      // With the default size this asks for 30 by 30 pixels.
      this.setPreferredSize(new Dimension(this.buttonSize, this.buttonSize));
      this.setVisible(true);
   }

   /**
    * Worked count: a non-3D view gets seven buttons, so buttonCount ends at 7; a VIEW3D view adds
    * seven more for a total of 14, whether or not the snap and lock buttons end up in the panel.
    */
   public JPanel createButtonPanel() {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, this.axis));
      // One tooltip string is shared by every button here except the lock button, which gets its
      // own.
      String tooltip = labels[21];
      List images = ButtonFactory.loadIcons(new String[]{labels[25]});
      JButton button = ButtonFactory.createButton(Messages.DEFAULT, images, tooltip, "", null, new Messages(labels[3]), this.buttonSize);
      ++this.buttonCount;
      button.setPreferredSize(new Dimension(this.buttonSize, this.buttonSize));
      panel.add(button);
      // This first button collapses the toolbar through its action listener and also carries a
      // HomeMouseListener for mouse handling.
      button.addActionListener((event) -> {
         this.setCollapsed(true);
      });
      button.addMouseListener(new HomeMouseListener(this));
      images = ButtonFactory.loadIcons(new String[]{labels[23]});
      button = ButtonFactory.createButton(Messages.DEFAULT, images, tooltip, "", null, new Messages(labels[16]), this.buttonSize);
      ++this.buttonCount;
      button.setPreferredSize(new Dimension(this.buttonSize, this.buttonSize));
      panel.add(button);
      button.addMouseListener(this.createMoveAdapter(MoveDirection.MOVE_LEFT));
      images = ButtonFactory.loadIcons(new String[]{labels[17]});
      button = ButtonFactory.createButton(Messages.DEFAULT, images, tooltip, "", null, new Messages(labels[11]), this.buttonSize);
      ++this.buttonCount;
      button.setPreferredSize(new Dimension(this.buttonSize, this.buttonSize));
      panel.add(button);
      button.addMouseListener(this.createMoveAdapter(MoveDirection.MOVE_UP));
      images = ButtonFactory.loadIcons(new String[]{labels[24]});
      button = ButtonFactory.createButton(Messages.DEFAULT, images, tooltip, "", null, new Messages(labels[14]), this.buttonSize);
      ++this.buttonCount;
      button.setPreferredSize(new Dimension(this.buttonSize, this.buttonSize));
      panel.add(button);
      button.addMouseListener(this.createMoveAdapter(MoveDirection.MOVE_DOWN));
      images = ButtonFactory.loadIcons(new String[]{labels[38]});
      button = ButtonFactory.createButton(Messages.DEFAULT, images, tooltip, "", null, new Messages(labels[15]), this.buttonSize);
      ++this.buttonCount;
      button.setPreferredSize(new Dimension(this.buttonSize, this.buttonSize));
      panel.add(button);
      button.addMouseListener(this.createMoveAdapter(MoveDirection.MOVE_RIGHT));
      images = ButtonFactory.loadIcons(new String[]{labels[29]});
      button = ButtonFactory.createButton(Messages.DEFAULT, images, tooltip, "", null, new Messages(labels[22]), this.buttonSize);
      ++this.buttonCount;
      button.setPreferredSize(new Dimension(this.buttonSize, this.buttonSize));
      panel.add(button);
      button.addMouseListener(this.createMoveAdapter(MoveDirection.MOVE_FORWARD));
      images = ButtonFactory.loadIcons(new String[]{labels[20]});
      button = ButtonFactory.createButton(Messages.DEFAULT, images, tooltip, "", null, new Messages(labels[36]), this.buttonSize);
      ++this.buttonCount;
      button.setPreferredSize(new Dimension(this.buttonSize, this.buttonSize));
      panel.add(button);
      button.addMouseListener(this.createMoveAdapter(MoveDirection.MOVE_BACKWARD));
      // The remaining buttons exist only for views in 3D mode, so snapButton, orthographicButton
      // and lockButton stay null otherwise.
      if (this.view.getViewMode() == ViewMode.VIEW3D) {
         images = ButtonFactory.loadIcons(new String[]{labels[8]});
         button = ButtonFactory.createButton(Messages.DEFAULT, images, tooltip, "", null, new Messages(labels[27]), this.buttonSize);
         ++this.buttonCount;
         button.setPreferredSize(new Dimension(this.buttonSize, this.buttonSize));
         panel.add(button);
         button.addMouseListener(new ZoomMouseListener(this));
         images = ButtonFactory.loadIcons(new String[]{labels[26]});
         button = ButtonFactory.createButton(Messages.DEFAULT, images, tooltip, "", null, new Messages(labels[10]), this.buttonSize);
         ++this.buttonCount;
         button.setPreferredSize(new Dimension(this.buttonSize, this.buttonSize));
         panel.add(button);
         button.addMouseListener(this.createViewAdapter(ViewDirection.FRONT));
         images = ButtonFactory.loadIcons(new String[]{labels[32]});
         button = ButtonFactory.createButton(Messages.DEFAULT, images, tooltip, "", null, new Messages(labels[33]), this.buttonSize);
         ++this.buttonCount;
         button.setPreferredSize(new Dimension(this.buttonSize, this.buttonSize));
         panel.add(button);
         button.addMouseListener(this.createViewAdapter(ViewDirection.RIGHT));
         images = ButtonFactory.loadIcons(new String[]{labels[1]});
         button = ButtonFactory.createButton(Messages.DEFAULT, images, tooltip, "", null, new Messages(labels[4]), this.buttonSize);
         ++this.buttonCount;
         button.setPreferredSize(new Dimension(this.buttonSize, this.buttonSize));
         panel.add(button);
         button.addMouseListener(this.createViewAdapter(ViewDirection.UP));
         images = ButtonFactory.loadIcons(new String[]{labels[5]});
         // The chained assignment keeps a reference for setProjection, while clicks go to a
         // ResetMouseListener.
         button = this.orthographicButton = ButtonFactory.createButton(Messages.DEFAULT, images, tooltip, "", null, new Messages(labels[35]), this.buttonSize);
         ++this.buttonCount;
         button.setPreferredSize(new Dimension(this.buttonSize, this.buttonSize));
         panel.add(button);
         button.addMouseListener(new ResetMouseListener(this));
         // Snap and lock buttons load two icon names each, unlike the single-icon buttons above.
         images = ButtonFactory.loadIcons(labels[31], labels[40]);
         button = this.snapButton = ButtonFactory.createButton(Messages.DEFAULT, images, tooltip, "", null, new Messages(labels[12]), this.buttonSize);
         button.setPreferredSize(new Dimension(this.buttonSize, this.buttonSize));
         ++this.buttonCount;
         if (this.view instanceof Query) {
            Query viewport = this.view;
            AppContext3 appModel = AppContext3.getInstance();
            boolean canSnap = appModel.isEnabled(false);
            // Initial selection needs both the app-wide flag from isEnabled(false) and the
            // viewport's own snap flag; the listener receives canSnap as it was at build time.
            this.snapButton.setSelected(canSnap && viewport.isSnapEnabled());
            panel.add(this.snapButton);
            this.snapButton.addMouseListener(new SnapMouseListener(this, appModel, viewport, canSnap));
         }

         button = this.lockButton = new JButton();
         images = ButtonFactory.loadIcons(new String[]{labels[6], labels[18]});
         button = this.lockButton = ButtonFactory.createButton(Messages.DEFAULT, images, labels[30], "", null, new Messages(labels[34]), this.buttonSize);
         ++this.buttonCount;
         button.setPreferredSize(new Dimension(this.buttonSize, this.buttonSize));
         // The lock button is added and wired only for a Viewport2D view, though it was already
         // counted above.
         if (this.view instanceof Viewport2D) {
            Viewport2D viewport = (Viewport2D)this.view;
            panel.add(this.lockButton);
            this.lockButton.addMouseListener(new LockMouseListener(this, viewport));
         }
      }

      // Runs before the collapsed panel exists, so it must not depend on collapsedPanel.
      this.updateButtonStates();
      return panel;
   }

   private MouseAdapter createMoveAdapter(MoveDirection direction) {
      return new MoveAdapter(this, direction);
   }

   private MouseAdapter createViewAdapter(ViewDirection direction) {
      return new ViewAdapter(this, direction);
   }

   /**
    * Does nothing without a model; otherwise, for a Viewport2D view with a snap button, it
    * recomputes snap and lock selection and tooltips from current state.
    */
   public void updateButtonStates() {
      ArrayUtil2[] entries = Query.getEntries();
      if (this.model != null) {
         AppContext3 appModel = AppContext3.getInstance();
         CameraModel cameraModel = appModel.getCameraModel();
         boolean canSnap = appModel.isEnabled(false);
         boolean modalDepth = appModel.isEnabled(true);
         if (this.view instanceof Viewport2D && this.snapButton != null) {
            Viewport2D viewport = (Viewport2D)this.view;
            boolean isSnap = viewport.isSnapEnabled();
            // Selection needs isEnabled(true) and the viewport flag, while enablement follows
            // isEnabled(false); for example, a snapping viewport shows unselected when
            // isEnabled(true) is false.
            this.snapButton.setSelected(modalDepth && isSnap);
            this.snapButton.setEnabled(canSnap);
            // The tooltip follows the snap flag, but a camera model with no target overrides it
            // with a third message.
            String tooltip = isSnap ? labels[19] : labels[2];
            if (cameraModel.getTarget() == null) {
               tooltip = labels[28];
            }

            this.snapButton.setToolTipText(Messages.format(tooltip, new Object[0]));
            if (this.clearButton != null) {
               this.clearButton.setSelected(this.selection != null || this.cameraState != null);
               this.clearButton.setEnabled(true);
            }

            boolean isLocked = viewport.isLocked();
            this.lockButton.setSelected(isLocked);
            String lockTooltip = isLocked ? labels[0] : labels[39];
            this.lockButton.setToolTipText(Messages.format(lockTooltip, new Object[0]));
            // The shared entry table decides whether to stop here or fall through to the reset
            // step below.
            if (entries != null) {
               return;
            }
         }

         // Disables the clear button and deselects lock only when a clear button exists.
         if (this.clearButton != null) {
            this.clearButton.setEnabled(false);
            this.lockButton.setSelected(false);
            return;
         }
      }

   }

   /**
    * Builds a panel with a 4-pixel matte border in the view's border colour and one toggle button;
    * clicks on the panel and on the toggle go to separate listeners.
    */
   private JPanel createCollapsedPanel() {
      JPanel collapsedPanel = new JPanel();
      String tooltip = labels[13];
      collapsedPanel.addMouseListener(new PanelMouseListener(this));
      collapsedPanel.setLayout(new BorderLayout());
      collapsedPanel.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, this.view.getBorderColor()));
      List images = ButtonFactory.loadIcons(new String[]{labels[7]});
      JButton toggle = ButtonFactory.createButton(Messages.DEFAULT, images, tooltip, "", null, new Messages(labels[37]), this.buttonSize);
      collapsedPanel.add(toggle);
      collapsedPanel.setVisible(true);
      toggle.addMouseListener(new CollapseMouseListener(this));
      return collapsedPanel;
   }

   /**
    * The flag is stored before any visibility change, so isCollapsed reports the requested state
    * even when the method returns early.
    */
   public void setCollapsed(boolean collapsed) {
      ArrayUtil2[] entries = Query.getEntries();
      this.collapsed = collapsed;
      if (this.collapsed) {
         // Hides this whole container, not just the inner button panel, then shows the collapsed
         // panel in its place.
         this.setVisible(false);
         this.collapsedPanel.setVisible(true);
         if (entries != null) {
            return;
         }
      }

      // Expanding shows this container, hides the collapsed panel and refreshes button states so
      // they reflect changes made while collapsed.
      this.setVisible(true);
      this.collapsedPanel.setVisible(false);
      this.updateButtonStates();
   }

   public int getButtonCount() {
      return this.buttonCount;
   }

   public int getAxis() {
      return this.axis;
   }

   /**
    * The interface callbacks from here to the end are empty; button behaviour comes from the
    * listener objects attached in createButtonPanel and createCollapsedPanel.
    */
   public void actionPerformed(ActionEvent e) {
   }

   public void itemStateChanged(ItemEvent e) {
   }

   public void componentHidden(ComponentEvent e) {
   }

   public void componentMoved(ComponentEvent e) {
   }

   public void componentResized(ComponentEvent e) {
   }

   public void componentShown(ComponentEvent e) {
   }

   public void keyPressed(KeyEvent e) {
   }

   public void keyReleased(KeyEvent e) {
   }

   public void keyTyped(KeyEvent e) {
   }

   public void mouseWheelMoved(MouseWheelEvent e) {
   }

   public void mouseDragged(MouseEvent e) {
   }

   public void mouseMoved(MouseEvent e) {
   }

   public void mouseClicked(MouseEvent e) {
   }

   public void mouseEntered(MouseEvent e) {
   }

   public void mouseExited(MouseEvent e) {
   }

   public void mousePressed(MouseEvent e) {
   }

   public void mouseReleased(MouseEvent e) {
   }
}
