package unnamed;

import java.awt.event.ActionEvent;

/** Starts or stops playing the timeline of the main window; starting shows the interval window too. */
class PlayAction extends WindowAction {

	private static final long serialVersionUID = 1L;

	PlayAction(MainWindow owner, String name) {
		super(owner, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		RefreshTask player = owner.getRefreshTimer();
		player.setPlaying(!player.isPlaying());
		owner.playButton.setSelected(player.isPlaying());
		if (player.isPlaying()) {
			owner.refreshTask.setVisible(true);
		}
	}
}
