/*
 * Builds a two-column panel that shows the running machine's operating system name, version and
 * architecture, its Java vendor and version, its processor count, and its memory.
 */
package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** The system page's facts about the machine the program runs on: system, Java, processors and memory. */
class SystemInfoPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final long MEGABYTE = 1L << 20;

	SystemInfoPanel() {
		// The "wrap 2" layout starts a new row after every second component, so each addRow call
		// must add exactly one label and one value.
		super(new MigLayout("wrap 2"));
		Runtime runtime = Runtime.getRuntime();
		addRow("system.os", System.getProperty("os.name") + " " + System.getProperty("os.version") + " ("
				+ System.getProperty("os.arch") + ")");
		addRow("system.java", System.getProperty("java.vendor") + " " + System.getProperty("java.version"));
		addRow("system.processors", String.valueOf(runtime.availableProcessors()));
		// Heap now reserved over the most the runtime will use, each in whole megabytes; 536870912
		// bytes shows as 512.
		addRow("system.memory", runtime.totalMemory() / MEGABYTE + " / " + runtime.maxMemory() / MEGABYTE + " MB");
	}

	private void addRow(String key, String value) {
		add(new JLabel(Messages2.get(key)));
		add(new JLabel(value));
	}
}
