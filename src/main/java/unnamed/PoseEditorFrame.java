/*
 * Shows a window for posing one scene item's element with sliders, and pushes the resulting
 * transform into that element and down the item's tree of children. The constructor reads the
 * item's six limits and builds one slider for each limit that is both enabled and editable. If the
 * item has a timeline, it also builds a seek slider spanning the item's start and end times. Each
 * parameter slider writes into the shared offset and angle fields and calls applyTransform, which
 * turns those fields into a single matrix through the active camera. applyToChildren then
 * re-expresses that matrix for each child, recursively. resetValues re-centres the sliders and
 * records the pose, so it runs only after all sliders exist.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;
import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Quat4d;
import unnamed.Document2.Matrix3;
import unnamed.Document2.Matrix4;
import unnamed.Document2.Point3;
import unnamed.Document2.Vector3;

public class PoseEditorFrame extends JFrame {
   private JPanel contentPanel;
   private JPanel controlsPanel;
   private JPanel buttonPanel;
   private JPanel transformPanel;
   private JPanel timePanel;
   /**
    * Element being posed, taken from node; both buttons and every slider change act on it.
    */
   Element2 target;
   Project sceneHost;
   Item node;
   /**
    * Translation driven by the first three limit sliders, held as each slider's distance from its
    * midpoint; applyTransform maps it through the camera before use.
    */
   Vector3 offset;
   /**
    * Rotation angles in degrees; applyTransform converts them with Math.toRadians.
    */
   double angleX;
   double angleY;
   double angleZ;
   /**
    * Pivot passed to the transform builder, fixed at the origin from GeomUtil.
    */
   Vector3 pivot;
   double time;
   double scale;
   double fieldOfView;
   double zoom;
   private JSlider firstSlider;
   private JSlider secondSlider;
   private JSlider thirdSlider;
   private JSlider fourthSlider;
   private JSlider fifthSlider;
   private JSlider sixthSlider;
   private JSlider timeSlider;
   /**
    * Filled once by the static initializer; labels, titles and MigLayout constraints are all
    * looked up from it by index.
    */
   private static final String[] strings;

   /**
    * Every field gets its starting value before the null check, so a frame built with a null item
    * is left with no content pane and no sliders.
    */
   public PoseEditorFrame(MainWindow window, Item item) {
      this.buttonPanel = null;
      this.target = null;
      this.sceneHost = null;
      this.node = null;
      this.offset = new Vector3();
      this.angleX = 0.0D;
      this.angleY = 0.0D;
      this.angleZ = 0.0D;
      this.pivot = GeomUtil.getOrigin();
      this.time = 0.0D;
      this.scale = 0.0D;
      this.fieldOfView = 0.0D;
      this.zoom = 0.0D;
      if (item == null) {
         return;
      } else {
         this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
         this.setBounds(100, 100, 700, 300);
         this.setPreferredSize(new Dimension(700, 700));
         this.contentPanel = new JPanel();
         this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
         this.setContentPane(this.contentPanel);
         this.contentPanel.setLayout(new MigLayout("", strings[7], strings[6]));
         this.setAlwaysOnTop(true);
         this.sceneHost = window.getAppModel();
         this.node = item;
         this.target = this.node.getElement();
         // The controls are built only when the item has an element; otherwise the frame stays
         // empty.
         if (this.target != null) {
            if (this.node != null) {
               this.controlsPanel = new JPanel();
               this.controlsPanel.setLayout(new MigLayout("", strings[15], strings[12]));
               this.contentPanel.add(this.controlsPanel, strings[19]);
               this.buttonPanel = new JPanel();
               this.buttonPanel.setLayout(new MigLayout("", strings[15], strings[30]));
               this.buttonPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[31], TitledBorder.CENTER, TitledBorder.TOP, null, null));
               this.controlsPanel.add(this.buttonPanel, strings[9]);
               JLabel label = new JLabel(strings[20]);
               this.buttonPanel.add(label, strings[1]);
               JLabel nameLabel = new JLabel(this.target.getDisplayName());
               this.buttonPanel.add(nameLabel, strings[0]);
               JButton button = new JButton(strings[2]);
               // First button: applies an identity matrix to the target with recording on. For an
               // Attachment it then removes the anchor and re-attaches it to the current
               // selection, stopping if nothing is selected. It also stops after attaching unless
               // LedgerFrame.isFlagClear() is true. A Bone, or an Attachment that got past those
               // checks, is bound to the selection when one exists.
               button.addActionListener((event) -> {
                  Matrix3 identity = new Matrix3();
                  identity.setIdentity();
                  boolean disabled = LedgerFrame.isFlagClear();
                  this.target.applyTransform(identity, this.target.getActionLog(), true, true, true, true);
                  if (this.target instanceof Attachment) {
                     this.sceneHost.getController().removeAnchor((Anchor) this.target);
                     if (this.sceneHost.getController().getSelection() == null) {
                        return;
                     }

                     this.sceneHost.getController().attach((Attachment) this.target, this.sceneHost.getController().getSelection(), null);
                     if (!disabled) {
                        return;
                     }
                  }

                  if (this.target instanceof Bone && this.sceneHost.getController().getSelection() != null) {
                     this.sceneHost.getController().bind((Bone) this.target, this.sceneHost.getController().getSelection());
                  }
               });
               this.buttonPanel.add(button, strings[26]);
               JButton resetButton = new JButton(strings[32]);
               resetButton.addActionListener((event) -> {
                  this.resetValues();
               });
               this.buttonPanel.add(resetButton, strings[10]);
               this.transformPanel = new JPanel();
               this.transformPanel.setLayout(new MigLayout("", strings[15], strings[30]));
               this.transformPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[11], TitledBorder.CENTER, TitledBorder.TOP, null, null));
               this.controlsPanel.add(this.transformPanel, strings[18]);
               // Each limit gets its own slider attempt; createParamSlider returns null for a
               // limit that is disabled or not editable, which resetValues later skips.
               Limit limit = this.node.getLimits().first;
               Limit limit2 = this.node.getLimits().second;
               Limit limit3 = this.node.getLimits().third;
               Limit limit4 = this.node.getLimits().fourth;
               Limit limit5 = this.node.getLimits().fifth;
               Limit limit6 = this.node.getLimits().sixth;
               // Shared row counter, so that only the sliders actually created take consecutive
               // label and slider cells in the transform panel.
               Accumulator accumulator = new Accumulator(0);
               this.firstSlider = this.createParamSlider(limit, accumulator);
               this.secondSlider = this.createParamSlider(limit2, accumulator);
               this.thirdSlider = this.createParamSlider(limit3, accumulator);
               this.fourthSlider = this.createParamSlider(limit4, accumulator);
               this.fifthSlider = this.createParamSlider(limit5, accumulator);
               this.sixthSlider = this.createParamSlider(limit6, accumulator);
               this.timePanel = new JPanel();
               this.timePanel.setLayout(new MigLayout("", strings[15], strings[30]));
               this.timePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[28], TitledBorder.CENTER, TitledBorder.TOP, null, null));
               this.controlsPanel.add(this.timePanel, strings[14]);
               // The node's action log is applied before the seek slider is created, so the node's
               // state already reflects that log when its start and end times are read.
               if (this.node.getTimeline() != null) {
                  ActionLog actionLog = this.node.getActionLog();
                  this.node.applyActionLog(actionLog);
                  this.timeSlider = this.createTimeSlider();
               }

               this.node.update();
               if (this.node.getTimeline() != null) {
                  this.node.updateTimeline();
               }

               // Must come after all sliders exist, since it centres them and records the starting
               // pose.
               this.resetValues();
            }
         }
      }
   }

   /**
    * Puts the pose back to neutral and records it. Setting a slider to a different value fires its
    * listener, which writes the angle or offset and applies an unrecorded transform. The last line
    * then applies once more with recording on.
    */
   private void resetValues() {
      this.offset.set(0.0F, 0.0F, 0.0F);
      this.time = 0.0D;
      if (this.firstSlider != null) {
         // Integer midpoint of the slider's own range: for min -45 and max 90 this gives 45 / 2 =
         // 22.
         this.firstSlider.setValue((this.firstSlider.getMaximum() + this.firstSlider.getMinimum()) / 2);
      }

      if (this.secondSlider != null) {
         this.secondSlider.setValue((this.secondSlider.getMaximum() + this.secondSlider.getMinimum()) / 2);
      }

      if (this.thirdSlider != null) {
         this.thirdSlider.setValue((this.thirdSlider.getMaximum() + this.thirdSlider.getMinimum()) / 2);
      }

      if (this.fourthSlider != null) {
         this.fourthSlider.setValue((this.fourthSlider.getMaximum() + this.fourthSlider.getMinimum()) / 2);
      }

      if (this.fifthSlider != null) {
         this.fifthSlider.setValue((this.fifthSlider.getMaximum() + this.fifthSlider.getMinimum()) / 2);
      }

      if (this.sixthSlider != null) {
         this.sixthSlider.setValue((this.sixthSlider.getMaximum() + this.sixthSlider.getMinimum()) / 2);
      }

      if (this.timeSlider != null) {
         this.timeSlider.setValue(0);
      }

      this.applyTransform(true, true);
   }

   /**
    * Builds a seek slider measured in whole seconds from the node's start time. For an end 125000
    * ms after the start, the range is 0 to 125 with major ticks every 12. The start time in
    * milliseconds is handed to the listener so it can map seconds back to an absolute time.
    */
   private JSlider createTimeSlider() {
      JLabel label = new JLabel(strings[8]);
      this.timePanel.add(label, strings[9]);
      long timeInMillis = this.node.getStartTime().getTimeInMillis();
      long durationSeconds = (this.node.getEndTime().getTimeInMillis() - timeInMillis) / 1000L;
      JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, (int)durationSeconds, 0);
      slider.addChangeListener(new SeekSliderListener(this, timeInMillis));
      slider.setMajorTickSpacing((int)durationSeconds / 10);
      slider.setPaintTicks(true);
      slider.setPaintLabels(true);
      this.timePanel.add(slider, strings[23]);
      return slider;
   }

   /**
    * Adds a label and a slider for one limit and returns the slider, or null when the limit is
    * disabled or not editable. The slider starts at the truncated midpoint of the limit: min 0 and
    * max 360 give 180.
    */
   private JSlider createParamSlider(Limit limit, Accumulator accumulator) {
      boolean enabled = LedgerFrame.isFlagSet();
      JSlider slider = null;
      boolean stop = enabled;
      if (limit.enabled && limit.editable) {
         JLabel label = new JLabel(limit.name);
         // The accumulator value becomes the row in the constraint string, so the label and slider
         // of one limit share a row.
         this.transformPanel.add(label, new StringBuilder(strings[24]).append(accumulator.getValue()).append(strings[4]).toString());
         int mid = (int)(limit.min + limit.max) / 2;
         slider = new JSlider(JSlider.HORIZONTAL, (int)limit.min, (int)limit.max, mid);
         // Stores the midpoint into the field whose name matches. When LedgerFrame.isFlagSet() is
         // true, the first match leaves the block; otherwise the remaining names are still
         // compared.
         checks: {
            if (limit.name.equals(strings[13])) {
               this.angleX = mid;
               if (stop) {
                  break checks;
               }
            }

            if (limit.name.equals(PoseEditorFrame.strings[25])) {
               this.angleY = mid;
               if (stop) {
                  break checks;
               }
            }

            if (limit.name.equals(PoseEditorFrame.strings[21])) {
               this.angleZ = mid;
               if (stop) {
                  break checks;
               }
            }

            if (limit.name.equals(PoseEditorFrame.strings[22])) {
               this.scale = mid;
               if (stop) {
                  break checks;
               }
            }

            if (limit.name.equals(PoseEditorFrame.strings[16])) {
               this.fieldOfView = mid;
               if (stop) {
                  break checks;
               }
            }

            if (limit.name.equals(PoseEditorFrame.strings[5])) {
               this.zoom = mid;
            }
         }

         // The listener subtracts this same midpoint, so a slider left at its start position
         // contributes zero.
         slider.addChangeListener(new ParamChangeListener(this, mid, limit));
         slider.setMajorTickSpacing((int)limit.step);
         slider.setPaintTicks(true);
         slider.setPaintLabels(true);
         this.transformPanel.add(slider, new StringBuilder(strings[29]).append(accumulator.getValue()).append(strings[3]).toString());
         // Advanced only after a slider is actually added, keeping rows contiguous when limits are
         // skipped.
         accumulator.setValue(accumulator.getValue() + 1);
      }

      return slider;
   }

   /**
    * Rebuilds the full transform from the current fields and applies it to the target, then to the
    * node's children. record is passed through to each applyTransform call; useNode picks whether
    * the node's action log or the target's own log is written.
    */
   private void applyTransform(boolean record, boolean useNode) {
      CameraModel camera = ActiveSession.getInstance().getCamera();
      Vector3 origin = camera.transform(this.offset, true);
      // The camera's mapping of a unit vector supplies the scale factors; taking absolute values
      // keeps each component non-negative even when the camera flips an axis.
      Vector3 scaleVec = camera.transform(new Vector3(1.0D, 1.0D, 1.0D), true);
      scaleVec.x = Math.abs(scaleVec.x);
      scaleVec.y = Math.abs(scaleVec.y);
      scaleVec.z = Math.abs(scaleVec.z);
      // The rotation is composed as Rz · Ry · Rx, so for column vectors X is applied first, then
      // Y, then Z; changing this order changes the resulting pose.
      Matrix4 rotation = new Matrix4();
      rotation.rotZ(Math.toRadians(this.angleZ));
      Matrix4 turn = new Matrix4();
      turn.rotY(Math.toRadians(this.angleY));
      rotation.mul(turn);
      turn.rotX(Math.toRadians(this.angleX));
      rotation.mul(turn);
      // The matrix goes through a quaternion to reach the axis-and-angle form that
      // MatrixOps.buildTransform takes.
      Quat4d quat = new Quat4d();
      quat.set(rotation);
      AxisAngle4d axis = new AxisAngle4d();
      axis.set(quat);
      Matrix3 transform = MatrixOps.buildTransform(origin.x, origin.y, origin.z, axis.angle, this.pivot.x, this.pivot.y, this.pivot.z, axis.x, axis.y, axis.z, scaleVec.x, scaleVec.y, scaleVec.z);
      ActionLog actionLog;
      if (useNode) {
         actionLog = this.node.getActionLog();
      } else {
         actionLog = this.target.getActionLog();
      }

      this.target.applyTransform(transform, actionLog, true, true, record, true);
      // The target's matrix as read back from the chosen log; children use it to re-express the
      // transform in the target's frame.
      Matrix3 viewMatrix = new Matrix3(AmountFormatter.getMatrix(actionLog, this.target));
      this.applyToChildren(this.node, transform, viewMatrix, record);
   }

   /**
    * Applies a transform to every child of item, then recurses into that child's own children.
    * Children are handled one at a time through a small state machine over the iterator.
    */
   private void applyToChildren(Item item, Matrix3 transform, Matrix3 viewMatrix, boolean record) {
      boolean disabled = LedgerFrame.isFlagClear();
      ArrayList children = item.getChildren();
      boolean skipCheck = disabled;
      if (children != null) {
         if (children.size() > 0) {
            BoundingBox box = item.getElement().getBounds();
            Matrix3 combined = new Matrix3();
            Iterator iterator = children.iterator();
            // state 1: advance the iterator first; state 0: handle the next child
            int state = skipCheck ? 0 : 1;

            while (true) {
               if (state != 0) {
                  if (!iterator.hasNext()) {
                     return;
                  }

                  state = 0;
               } else {
                  Item child = (Item)iterator.next();
                  // Each child's first entry decides whether the proximity check and the
                  // confirmation prompt apply; the child must have at least one entry.
                  Keyed keyed = (Keyed)child.getEntries().get(0);
                  boolean enabledNow = keyed.isEnabled();
                  Element2 element = child.getElement();
                  if (enabledNow) {
                     Point3 position = new Point3(element.getBounds().getCenter());
                     // A child whose bounds centre lies more than 0.1 from the parent's bounding
                     // box is skipped entirely, with no transform and no recursion, unless
                     // skipCheck is set. A centre at distance 0.05 passes on to the prompt.
                     if (box.distanceTo(position.x, position.y, position.z) > 0.1D && !skipCheck) {
                        state = 1;
                        continue;
                     }

                     if (keyed.isEnabled()) {
                        // Answering yes turns the entry off; either answer still lets the child be
                        // transformed below.
                        if (JOptionPane.showConfirmDialog(this, strings[17], strings[27], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                           keyed.setEnabled(false);
                        }
                     }
                  }

                  // combined is reused across children, so it is reset for each one.
                  combined.setIdentity();
                  ActionLog actionLog = element.getActionLog();
                  Matrix3 elementMatrix = new Matrix3(AmountFormatter.getMatrix(actionLog, element));
                  // Builds view · transform · view⁻¹, the same motion expressed in the frame given
                  // by the target's matrix.
                  combined.mul(viewMatrix);
                  combined.mul(transform);
                  Matrix3 inverse = new Matrix3(viewMatrix);
                  inverse.invert();
                  if (inverse != null) {
                     combined.mul(inverse);
                  }

                  // The recursion receives combined before the child's own matrix is multiplied
                  // in, so grandchildren get only the conjugated motion and not this child's
                  // matrix.
                  this.applyToChildren(child, combined, viewMatrix, record);
                  combined.mul(elementMatrix);
                  // Unlike the call on the target, the second flag is false here.
                  element.applyTransform(combined, actionLog, false, true, record, true);
                  state = 1;
               }
            }
         }
      }
   }

   static {
      // Fills the lookup table by decoding chunks of a string field. Each chunk is taken at pos
      // with the current chunk length, and the character right after it gives the next chunk's
      // length. The first pass decodes with key 12; a later pass switches to key 33 and stores
      // into the same array.
      String[] decoded = new String[33];
      int count = 0;
      String data = "";
      int length = "".length();
      char chunkLength = 14;
      int pos = -1;

      nextChunk:
      while (true) {
         int key = 12;
         ++pos;
         String chunk = data.substring(pos, pos + chunkLength);
         int mode = -1;

         while (true) {
            // each character is xored with the block key and a repeating seven-value mask
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
               int mask;
               switch (index % 7) {
                  case 0:
                     mask = 86;
                     break;
                  case 1:
                     mask = 47;
                     break;
                  case 2:
                     mask = 116;
                     break;
                  case 3:
                     mask = 83;
                     break;
                  case 4:
                     mask = 69;
                     break;
                  case 5:
                     mask = 102;
                     break;
                  default:
                     mask = 52;
                     break;
               }

               // Each character is combined with the block key and the mask for its position.
               chars[index] = (char)(chars[index] ^ (key ^ mask));
               ++index;
            } while (index < chars.length);

            String value = new String(chars).intern();
            switch (mode) {
               case 0:
                  decoded[count++] = value;
                  pos += chunkLength;
                  if (pos < length) {
                     chunkLength = data.charAt(pos);
                     break;
                  }

                  strings = decoded;
                  break nextChunk;
               default:
                  decoded[count++] = value;
                  pos += chunkLength;
                  if (pos < length) {
                     chunkLength = data.charAt(pos);
                     continue nextChunk;
                  }

                  data = "";
                  length = "".length();
                  chunkLength = 21;
                  pos = -1;
                  break;
            }

            key = 33;
            ++pos;
            chunk = data.substring(pos, pos + chunkLength);
            mode = 0;
         }
      }
   }

   /** Moves the pose along, or turns it about, the parameter of its slider: by the slider's distance from the middle. */
   static class ParamChangeListener implements ChangeListener {
      private final PoseEditorFrame owner;
      private final int mid;
      private final Limit limit;

      ParamChangeListener(PoseEditorFrame owner, int mid, Limit limit) {
         this.owner = owner;
         this.mid = mid;
         this.limit = limit;
      }

      @Override
      public void stateChanged(ChangeEvent e) {
         // Example: a slider with midpoint 0 moved to 30 gives value 30.
         double value = ((JSlider) e.getSource()).getValue() - this.mid;
         Item.Limits limits = this.owner.node.getLimits();
         // Matches by name against the node's current limits. The first three limits set the
         // offset, the fourth and fifth set the X and Y angles, and any other name sets the Z
         // angle.
         if (this.limit.name.equals(limits.first.name)) {
            this.owner.offset.x = value;
         } else if (this.limit.name.equals(limits.second.name)) {
            this.owner.offset.y = value;
         } else if (this.limit.name.equals(limits.third.name)) {
            this.owner.offset.z = value;
         } else if (this.limit.name.equals(limits.fourth.name)) {
            this.owner.angleX = value;
         } else if (this.limit.name.equals(limits.fifth.name)) {
            this.owner.angleY = value;
         } else {
            this.owner.angleZ = value;
         }
         // Recording is off while dragging; only resetValues applies with recording on.
         this.owner.applyTransform(false, true);
      }
   }
}
