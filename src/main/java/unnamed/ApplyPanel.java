package unnamed;

import javax.swing.JPanel;

/**
 * The panel whose chosen set a {@link SetApplyWorker} applies.
 */
public class ApplyPanel extends JPanel {
}
