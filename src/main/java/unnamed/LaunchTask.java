package unnamed;

import javax.swing.JFrame;

/** Shows the keyframe panel, outside of a dialog, in a frame of its own: the start of {@link SceneItemPanel#main}. */
class LaunchTask implements Runnable {

	@Override
	public void run() {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.add(new SceneItemPanel(null, null));
		frame.pack();
		frame.setVisible(true);
	}
}
