package unnamed;

/**
 * Opens a {@link MessageFrame} (the start of MessageFrame's own main).
 */
public class MessageFrameLauncher implements Runnable {

	@Override
	public void run() {
		new MessageFrame().setVisible(true);
	}
}
