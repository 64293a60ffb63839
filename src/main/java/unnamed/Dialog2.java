package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** The coordinate formats of the session, to choose the current one from; the coordinate bar's icon button opens it. */
public class Dialog2 extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JList<FileFormat> list = new JList<>();

	public Dialog2(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new ChoiceRenderer());
		list.addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && list.getSelectedValue() != null) {
				ActiveSession.getInstance().setCurrentFormat(list.getSelectedValue());
			}
		});
		JScrollPane scroll = new JScrollPane(list);
		scroll.setPreferredSize(new Dimension(320, 240));
		getContentPane().add(scroll, BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/** Shows the formats; a modal dialog returns when it is closed. */
	public void open() {
		refresh();
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/** Lists the formats again, the current one selected. */
	public void refresh() {
		list.setListData(ActiveSession.getFormats(false));
		list.setSelectedValue(ActiveSession.getInstance().getCurrentFormat(), true);
	}
}
