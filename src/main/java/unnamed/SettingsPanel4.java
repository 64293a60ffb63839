package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import settings.Option;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel4 extends JPanel {
   private JCheckBox smoothBox;
   private JCheckBox invertBox;
   private JSpinner amountSpinner;
   private JCheckBox flagBox;
   private JSpinner levelSpinner;
   private JCheckBox negateBox;
   private JSpinner countSpinner;
   private JCheckBox toggleBox;
   private JSpinner periodSpinner;
   @Nullable
   protected Runnable onChange;
   @NonNull
   private AppController config;
   @NonNull
   protected List<Section> sections = new ArrayList<>();
   @NonNull
   List<TaskPair> bindings = new ArrayList<>();
   private int total;
   private static final int MIN_SPIN = 1;
   private static final int MAX_SPIN = 40;
   private static final long serialVersionUID = 4624285160587398383L;
   private static final String[] strings;

   static {
      String[] decoded = new String[49];
      int count = 0;
      // two blocks of length-prefixed entries; the first length of each block is fixed
      String[] blocks = {"", ""};
      int[] keys = {103, 118};
      int[] firstLengths = {')', '\u0006'};
      int[] table = {113, 29, 58, 83, 58, 123, 118};
      for (int block = 0; block < blocks.length; block++) {
         String data = blocks[block];
         int position = -1;
         int chunkLength = firstLengths[block];
         while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
               chars[index] ^= keys[block] ^ table[index % 7];
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= data.length()) {
               break;
            }
            chunkLength = data.charAt(position);
         }
      }
      strings = decoded;
   }

   @NonNull
   AppController getConfig() {
      return this.config;
   }

   @NonNull
   AppContext2 getEngine() {
      return this.config.getContext();
   }

   SettingsPanel4(AppController controller, @Nullable Runnable onChange) {
      this.config = Objects.requireNonNull(controller);
      this.onChange = onChange;
      this.setLayout(new MigLayout("", strings[35], strings[48]));
      JScrollPane scrollPane = new JScrollPane();
      this.add(scrollPane, strings[4]);
      JPanel content = new JPanel();
      scrollPane.setViewportView(content);
      content.setLayout(new MigLayout(strings[47], strings[48], strings[25]));
      this.bindings.clear();
      this.addSections(content);
      content.add(this.buildModePanel());
      content.add(this.buildSpeedPanel());
      this.loadAll();
   }

   protected void addSections(JPanel panel) {
      this.sections.clear();
      panel.add(this.createSection(ModeSettings.getOptions(), ModeSettings.getTitle().toString()));
      panel.add(this.createSection(SpeedSettings.getOptions(), SpeedSettings.getTitle().toString()));
      panel.add(this.createSection(PhaseSettings.getOptions(), PhaseSettings.getTitle().toString()));
   }

   private void notifyChanged() {
      if (this.onChange != null) {
         this.onChange.run();
      }

      this.getTotal();
   }

   protected int getTotal() {
      String language = SettingsDialog.getLanguage();
      this.total = 0;
      Iterator<Section> iterator = this.sections.iterator();
      // without a language the first entry is taken before any check
      if (language == null) {
         this.total += iterator.next().countConflicts();
      }

      while (iterator.hasNext()) {
         this.total += iterator.next().countConflicts();
      }

      return this.total;
   }

   private Section createSection(@NonNull List<Option> options, @NonNull String title) {
      Section section = new Section(options, title, this.onChange);
      this.sections.add(section);
      return section;
   }

   public boolean loadFromConfig() {
      String language = SettingsDialog.getLanguage();
      Iterator<Section> sectionIterator = this.sections.iterator();
      if (language == null && !sectionIterator.next().load()) {
         return false;
      }

      while (sectionIterator.hasNext()) {
         if (!sectionIterator.next().load()) {
            return false;
         }
      }

      Iterator<TaskPair> bindingIterator = this.bindings.iterator();
      if (language == null) {
         bindingIterator.next().runFirst();
      }

      while (bindingIterator.hasNext()) {
         bindingIterator.next().runFirst();
      }

      return true;
   }

   public boolean saveToConfig() {
      String language = SettingsDialog.getLanguage();
      Iterator<Section> sectionIterator = this.sections.iterator();
      if (language == null && !sectionIterator.next().save()) {
         return false;
      }

      while (sectionIterator.hasNext()) {
         if (!sectionIterator.next().save()) {
            return false;
         }
      }

      Iterator<TaskPair> bindingIterator = this.bindings.iterator();
      if (language == null) {
         bindingIterator.next().runSecond();
      }

      while (bindingIterator.hasNext()) {
         bindingIterator.next().runSecond();
      }

      return true;
   }

   public final boolean trySave() {
      if (this.hasConflicts()) {
         AppWindow window = this.getConfig().getWindow();
         JOptionPane.showMessageDialog(window, Messages.format(strings[6], new Object[0]), Messages.format(strings[44], new Object[0]), JOptionPane.WARNING_MESSAGE);
         return false;
      } else {
         return this.saveToConfig();
      }
   }

   private boolean hasConflicts() {
      return this.getTotal() > 0;
   }

   public final boolean loadAll() {
      this.loadFromConfig();
      return true;
   }

   public final JPanel buildModePanel() {
      JPanel panel = new JPanel();
      panel.setBorder(new TitledBorder(UIManager.getBorder(strings[12]), Messages2.get(strings[37]), TitledBorder.LEADING, TitledBorder.TOP, null));
      panel.setLayout(new MigLayout("", strings[27], strings[16]));
      this.smoothBox = new JCheckBox(Messages2.get(strings[42]));
      this.smoothBox.addActionListener((e) -> {
         this.notifyChanged();
      });
      panel.add(this.smoothBox, strings[10]);
      panel.add(new JLabel(Messages2.get(strings[0])), strings[34]);
      this.amountSpinner = new JSpinner();
      this.amountSpinner.setToolTipText(Messages.format(strings[31], new Object[]{MIN_SPIN, MAX_SPIN}));
      this.amountSpinner.addChangeListener((e) -> {
         this.notifyChanged();
      });
      this.amountSpinner.setModel(new SpinnerNumberModel(5, MIN_SPIN, MAX_SPIN, 1));
      panel.add(this.amountSpinner, strings[36]);
      this.invertBox = new JCheckBox(Messages2.get(strings[1]));
      this.invertBox.addActionListener((e) -> {
         this.notifyChanged();
      });
      panel.add(this.invertBox, strings[46]);
      this.flagBox = new JCheckBox(Messages2.get(strings[24]));
      this.flagBox.setEnabled(true);
      this.flagBox.addActionListener((e) -> {
         this.notifyChanged();
      });
      panel.add(this.flagBox, strings[19]);
      panel.add(new JLabel(Messages2.get(strings[38])), strings[2]);
      this.levelSpinner = new JSpinner();
      this.levelSpinner.setEnabled(true);
      this.levelSpinner.setToolTipText(Messages.format(strings[13], new Object[]{MIN_SPIN, MAX_SPIN}));
      this.levelSpinner.addChangeListener((e) -> {
         this.notifyChanged();
      });
      this.levelSpinner.setModel(new SpinnerNumberModel(5, MIN_SPIN, MAX_SPIN, 1));
      this.bindings.add(new TaskPair(() -> {
         this.smoothBox.setSelected(SpeedSettings.getMode() == SpeedMode.SMOOTH);
         int speed = this.resolveSpeed();
         this.invertBox.setSelected(speed < 0);
         this.amountSpinner.setValue(Math.abs(speed));
         this.levelSpinner.setValue(Math.abs(this.resolveLevel()));
         this.flagBox.setSelected(this.config.flagEnabled);
      }, () -> {
         String language = SettingsDialog.getLanguage();
         SpeedMode mode = this.smoothBox.isSelected() && language != null ? SpeedMode.SMOOTH : SpeedMode.MANUAL;
         SpeedSettings.setMode(mode);
         SpeedSettings.setSpeed(this.readAmount());
         int level = (Integer)this.levelSpinner.getValue();
         this.getEngine().setLevel(level);
         this.config.level = level;
         this.config.flagEnabled = this.flagBox.isSelected();
         this.getEngine().setFlagEnabled(this.flagBox.isSelected());
      }));
      panel.add(this.levelSpinner, strings[21]);
      return panel;
   }

   public final JPanel buildSpeedPanel() {
      JPanel panel = new JPanel();
      panel.setBorder(new TitledBorder(UIManager.getBorder(strings[43]), Messages2.get(strings[17]), TitledBorder.LEADING, TitledBorder.TOP, null));
      panel.setLayout(new MigLayout("", strings[14], strings[22]));
      this.negateBox = new JCheckBox(Messages2.get(strings[30]));
      this.negateBox.addActionListener((e) -> {
         this.notifyChanged();
      });
      panel.add(this.negateBox, strings[23]);
      panel.add(new JLabel(Messages2.get(strings[7])), strings[11]);
      this.countSpinner = new JSpinner();
      this.countSpinner.setToolTipText(Messages.format(strings[41], new Object[]{MIN_SPIN, MAX_SPIN}));
      this.countSpinner.addChangeListener((e) -> {
         this.notifyChanged();
      });
      this.countSpinner.setModel(new SpinnerNumberModel(5, MIN_SPIN, MAX_SPIN, 1));
      panel.add(this.countSpinner, strings[45]);
      this.toggleBox = new JCheckBox(Messages2.get(strings[8]));
      this.toggleBox.setEnabled(true);
      this.toggleBox.addActionListener((e) -> {
         this.notifyChanged();
      });
      panel.add(this.toggleBox, strings[40]);
      panel.add(new JLabel(Messages2.get(strings[20])), strings[15]);
      this.periodSpinner = new JSpinner();
      this.periodSpinner.setToolTipText(Messages.format(strings[39], new Object[]{MIN_SPIN, MAX_SPIN}));
      this.periodSpinner.setEnabled(true);
      this.periodSpinner.addChangeListener((e) -> {
         this.notifyChanged();
      });
      this.periodSpinner.setModel(new SpinnerNumberModel(5, MIN_SPIN, MAX_SPIN, 1));
      panel.add(this.periodSpinner, strings[26]);
      panel.add(new JLabel(Messages2.get(strings[32])), strings[18]);
      JSpinner pulseSpinner = new JSpinner();
      pulseSpinner.setToolTipText(Messages.format(strings[3], new Object[]{1, 40}));
      pulseSpinner.setEnabled(true);
      pulseSpinner.addChangeListener((e) -> {
         this.notifyChanged();
      });
      pulseSpinner.setModel(new SpinnerNumberModel(PathSanitizer.getDefaultPulse(), 0.001D, 40.0D, 1.0D));
      panel.add(pulseSpinner, strings[5]);
      JSpinner gapSpinner = new JSpinner();
      SpinnerNumberModel gapModel = new SpinnerNumberModel(PathSanitizer.getDefaultGap(), 0.1D, 10.0D, 0.2D);
      gapSpinner.setModel(gapModel);
      panel.add(new JLabel(Messages2.get(strings[9])), strings[29]);
      panel.add(gapSpinner, strings[33]);
      gapSpinner.setToolTipText(Messages.format(strings[28], new Object[0]));
      gapSpinner.addChangeListener((e) -> {
         this.notifyChanged();
      });
      this.bindings.add(new TaskPair(() -> {
         int limit = this.resolveLimit();
         this.countSpinner.setValue(Math.abs(limit));
         this.negateBox.setSelected(limit > 0);
         this.periodSpinner.setValue(Math.abs(this.resolveCount()));
         this.toggleBox.setSelected(this.config.toggleEnabled);
         gapSpinner.setValue(this.config.gap != 0 ? (double)this.config.gap : PathSanitizer.getDefaultGap());
      }, () -> {
         String language = SettingsDialog.getLanguage();
         int count = (Integer)this.countSpinner.getValue();
         if (this.negateBox.isSelected()) {
            ModeSettings.setLimit(count);
            if (language == null) {
               ModeSettings.setLimit(-count);
            }
         } else {
            ModeSettings.setLimit(-count);
         }

         this.config.period = (Integer)this.periodSpinner.getValue();
         this.getEngine().setPeriod((Integer)this.periodSpinner.getValue());
         this.config.toggleEnabled = this.toggleBox.isSelected();
         this.getEngine().setToggleEnabled(this.toggleBox.isSelected());
         SpeedSettings.setPulse((Double)pulseSpinner.getValue());
         this.config.gap = (float)((Double)gapSpinner.getValue()).doubleValue();
      }));
      return panel;
   }

   private int resolveCount() {
      return this.config.period != 0 ? this.config.period : PathSanitizer.getDefaultPeriod();
   }

   private int resolveLimit() {
      return ModeSettings.getLimit() != 0 ? ModeSettings.getLimit() : PathSanitizer.getDefaultLimit();
   }

   private int readAmount() {
      int amount = (Integer)this.amountSpinner.getValue();
      if (this.invertBox.isSelected()) {
         amount = -amount;
      }

      return amount;
   }

   private int resolveSpeed() {
      return SpeedSettings.getSpeed() != 0.0D ? (int)SpeedSettings.getSpeed() : PathSanitizer.getDefaultSpeed();
   }

   private int resolveLevel() {
      return this.config.level != 0 ? this.config.level : PathSanitizer.getDefaultLevel();
   }
}
