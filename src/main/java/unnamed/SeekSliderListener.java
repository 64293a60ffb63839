package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A listener class to listen to seek slider change events...
 *
 */
class SeekSliderListener implements ChangeListener
{

	private final long offset;
	final PoseEditorFrame owner;

	/**
	 * Constructs the new SeekSliderListener...
	 * @param offset The time offset...
	 */
	SeekSliderListener(PoseEditorFrame owner, long offset)
	{
		this.owner = owner;
		this.offset = offset;
	}

	/**
	 * On state change :)
	 */
	@Override
	public void stateChanged(ChangeEvent e)
	{
		int time = ((JSlider) e.getSource()).getValue();
		owner.node.seek(0L, offset  + (time * 1000), null, false);
	}
}
