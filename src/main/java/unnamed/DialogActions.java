package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

public class DialogActions {

	private static final String[] strings;

	static {
		// Decodes the two packed string tables; each chunk is followed by the length of the next one.
		String[] values = new String[37];
		int outLen = 0;
		String encoded = "";
		int encodedLen = ""
				.length();
		char chunkLen = '\u0004';
		int pos = -1;
		int charKeyByte = 117;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLen).toCharArray();
			int i = 0;
			do {
				int salt;
				switch (i % 7) {
					case 0:
						salt = 0x17;
						break;
					case 1:
						salt = 7;
						break;
					case 2:
						salt = 0x79;
						break;
					case 3:
						salt = 0x1F;
						break;
					case 4:
						salt = 108;
						break;
					case 5:
						salt = 9;
						break;
					default:
						salt = 68;
						break;
				}
				chars[i] = (char) (chars[i] ^ (charKeyByte ^ salt));
				i++;
			} while (i < chars.length);
			values[outLen++] = new String(chars).intern();
			pos += chunkLen;
			if (pos < encodedLen) {
				chunkLen = encoded.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLen = ""
					.length();
			chunkLen = '/';
			pos = -1;
			charKeyByte = 19;
			secondPart = true;
		}
		strings = values;
	}

	public static void chooseTarget(MainWindow mainWindow, Category node) {
		Project model = mainWindow.getAppModel();
		if (node.isLocked()) {
			new JOptionPane();
			JOptionPane.showMessageDialog(mainWindow, strings[7], strings[34],
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			NodeTree tree = new NodeTree(new MenuNode(new RootNode(), false, false));
			MenuNode root = tree.getRoot();
		    Section2 selectedSection = null;
		    for (int i = 0; i < model.getGroups().size(); i++) {
		        Group2 projectGroup = (Group2) model.getGroups().get(i);
		        if (projectGroup.isEnabled()) {
		            MenuNode groupNode = new MenuNode(projectGroup, false, false);
		            for (int j = 0; j < projectGroup.getSections().size(); j++) {
		                Section2 proSection = (Section2) projectGroup.getSections().get(j);
		                if (proSection.isEnabled()) {
		                    Section2 section = proSection;
		                    boolean enabled = section.getCategories().contains(node);
		                    if (enabled) {
		                        selectedSection = proSection;
		                    }
		                    groupNode.getChildren().add(new MenuNode(proSection, enabled, true));
		                }
		            }
		            root.getChildren().add(groupNode);
		        }
		    }
			String title = strings[35];
			JFrame mainFrame = AppContext.getInstance() != null ? AppContext.getInstance().getFrame() : null;
			final TreeDialog frame = new TreeDialog(mainFrame, tree, title);
			JXTreeTable projectTree = frame.getTreeTable();
			final Project localModel = model;
			final Category localNode = node;
			final Section2 localSection = selectedSection;
			projectTree.addMouseListener(new TableMouseAdapter(projectTree, localNode, localModel, localSection, frame));
			frame.setAlwaysOnTop(true);
			frame.setVisible(true);
		}
	}

	public static void openDetails(MainWindow mainWindow, Category node) {
		Project model = mainWindow.getAppModel();
		if (node.isLocked()) {
			new JOptionPane();
			JOptionPane.showMessageDialog(
					mainWindow,
					strings[26], strings[34],
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			new EntryEditorFrame(model, node);
		}
	}

	public static void openElement(MainWindow mainWindow, Item item) {
		Project model = mainWindow.getAppModel();
		ActionLog actionLog = new ActionLog();
		Element2 element = item.getElement();
		if (element instanceof Attachment) {
			Anchor anchor = (Anchor) element;
			model.getController().select(anchor);
			if (model.getContext().getActiveView() != null) {
				model.getContext().show((Attachment) element, model.getContext().getActiveView(), null);
			}
			return;
		}
		if (element instanceof Bone) {
			actionLog.log(strings[27], element);
			if (model.getContext().getActiveView() != null) {
				model.getContext().show((Bone) element,
						model.getContext().getActiveView());
			}
		}
	}

	public static void showCategoryEditor(MainWindow mainWindow, Category node) {
		if (node.isLocked()) {
			new JOptionPane();
			JOptionPane.showMessageDialog(
					mainWindow,
					strings[20], strings[34],
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			CameraPathDialog d = new CameraPathDialog(strings[3], mainWindow, node);
			mainWindow.getAppModel().registerDialog(d);
			d.setVisible(true);
			d.pack();
		}
	}

	public static void showItemEditor(MainWindow mainWindow, Item item) {
		Project model = mainWindow.getAppModel();
		boolean justUpdate =  ((Category) item.getCategory()).isLocked();
		if (!justUpdate) {
			PoseEditorFrame d = new PoseEditorFrame(mainWindow, item);
			d.setTitle(strings[33]);
			mainWindow.getAppModel().registerDialog(d);
			model.registerDialog(d);
			d.setVisible(true);
			d.pack();
		} else {
			new JOptionPane();
			JOptionPane.showMessageDialog(
					mainWindow,
					strings[30], strings[34],
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public static void deleteItem(MainWindow mainWindow, Item item) {
		Project model = mainWindow.getAppModel();
		boolean justUpdate = ((Category) item.getCategory()).isLocked();
		if (!justUpdate) {
			int selection = JOptionPane.showConfirmDialog(mainWindow, strings[14],
					strings[25], JOptionPane.YES_NO_OPTION);
			if (selection == JOptionPane.YES_OPTION) {
				model.deleteItem(item);
			}
		} else {
			new JOptionPane();
			JOptionPane.showMessageDialog(
					mainWindow,
					strings[12],
					strings[16], JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public static void removeItem(MainWindow mainWindow, Item item) {
		Project model = mainWindow.getAppModel();
		int selection = JOptionPane.showConfirmDialog(mainWindow, strings[36],
				strings[19], JOptionPane.YES_NO_OPTION);
		if (selection == JOptionPane.YES_OPTION) {
			model.removeItem(item);
		}
	}

	public static void showItemViewer(MainWindow mainWindow, Item item) {
		Category c = (Category) item.getCategory();
		KeyValuePanel kvp = new KeyValuePanel(strings[28],
				mainWindow, item);

		kvp.setVisible(true);
		kvp.pack();
	}

	public static void showItemCreator(MainWindow mainWindow, Item item) {
		LedgerFrame creator = new LedgerFrame(strings[17],
				mainWindow, item);
		creator.buildView();
		creator.setVisible(true);
		creator.pack();
	}

	public static void showItemProperties(MainWindow mainWindow, Item item) {
		ScheduleTablePanel stp = new ScheduleTablePanel(strings[29],
				mainWindow, item);
		stp.setVisible(true);
		stp.pack();
	}

	public static void reloadCategory(Project project, Category node) {
		Category category = (Category) project.reload((BaseNode) node);
		final Category event = category;
		project.updateCategory(event, false);
		project.selectCategory(event);
	}

	public static void exportToFile(MainWindow mainWindow, Category node) {
		final FileChooser fc = new FileChooser();
		fc.setDialogTitle(Messages.get(strings[13], new Object[0]));

		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);
		fc.addChoosableFileFilter(MainWindow.textFilter);
		fc.setFileFilter(MainWindow.textFilter);

		fc.setSelectedFile(new File(node.getName())
				.getAbsoluteFile());
		int result = fc.showDialog(mainWindow, Messages.get(strings[21], new Object[0]));
		if (result == JFileChooser.APPROVE_OPTION) {
			String fileName = fc.getSelectedFile().getAbsolutePath()
					+ strings[1];
			try (FileOutputStream fos = new FileOutputStream(fileName)) {
				OutputWriter writer = new OutputWriter(fos);
				node.writeTo(writer, strings[32], strings[0], null,
						false, null);
				System.out.println(strings[2]);
			} catch (Exception e) {
				Log.logger.error(strings[31] + Log.describe(e));
			}
			fc.setVisible(true);
		}
	}

	public static void deleteCategory(MainWindow mainWindow, Category node) {
		Project model = mainWindow.getAppModel();
		boolean b = node.isLocked();
		if (!b) {
			int sel = JOptionPane
					.showConfirmDialog(mainWindow, strings[4],
							strings[10], JOptionPane.YES_NO_OPTION);
			if (sel == JOptionPane.YES_OPTION) {
				model.deleteCategory(node);
			}
		} else {
			new JOptionPane();
			JOptionPane.showMessageDialog(
					mainWindow,
					strings[6], strings[34],
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public static void collapseCategory(MainWindow mainWindow, Category node) {
		node.setExpanded(false);
		mainWindow.getRefreshTimer().remove(node);
		Iterator<BaseNode> iterator = node.getItems().iterator();
		while (iterator.hasNext()) {
			Item item = (Item) iterator.next();
			item.setActive(false);
		}

		node.fireChanged();
	}

	public static void expandCategory(MainWindow mainWindow, Category node) {
		node.setExpanded(true);
		RefreshTask refreshTimer = mainWindow.getRefreshTimer();
		refreshTimer.remove(node);
		Iterator<BaseNode> iterator = node.getItems().iterator();
		while (iterator.hasNext()) {
			Item item = (Item) iterator.next();
			item.reset();
			item.setActive(true);
		}

		refreshTimer.add(node);
		node.fireChanged();
	}

	public static void setCategoryActive(MainWindow mainWindow, Category node, boolean active) {
		RefreshTask refreshTimer = mainWindow.getRefreshTimer();
		if (!refreshTimer.isReady() && !refreshTimer.isReady()) {
			new JOptionPane();
			JOptionPane.showMessageDialog(mainWindow, (active ? 
					strings[15] : strings[8]) + strings[9] + strings[5],
							strings[34], JOptionPane.INFORMATION_MESSAGE);
		} else {
			boolean b;
			Project model = mainWindow.getAppModel();
			if (!active) {
				collapseCategory(mainWindow, node);
			} else {
				if (!model.getConflicts(node).isEmpty()) {
					new JOptionPane();
					JOptionPane
							.showMessageDialog(mainWindow,
									strings[23],
									strings[34],
									JOptionPane.INFORMATION_MESSAGE);
					return;
				} else {
					Iterator<BaseNode> iterator = node.getItems().iterator();
					while (iterator.hasNext()) {
						Item item = (Item) iterator.next();
						b = item.getElement() == null || item.getLayer() == null;

						if (b) {
							new JOptionPane();
							JOptionPane.showMessageDialog(
									mainWindow,
									strings[18],
									strings[34],
									JOptionPane.INFORMATION_MESSAGE);
							return;
						}
					}
					expandCategory(mainWindow, node);
				}
			}
			mainWindow.refreshTimeRange();
		}
	}

	public static void revealNode(MainWindow mainWindow, BaseNode node) {
		Project model = mainWindow.getAppModel();
		CalendarView calendarView = mainWindow.getGanttPanel();
		Calendar calendar = calendarView.getCalendar();
		Viewport2 viewport = calendarView.getViewport();
		Selection selection = (Selection) calendarView.getSelection();
		if (node != null) {
			int s = node.getTop() - Metrics.headerHeight;
			int viewN = mainWindow.getHeight() / 2;
			mainWindow.getScrollPane().getVerticalScrollBar().setValue(s - viewN);
			calendar.setTime(node.getStart().getTime());
			viewport.scale = TimeUtil.scaleFor(AmountFormatter
							.format((long) node.getDuration()));
			calendarView.scrollTo(calendar, viewport.scale, -viewport.width / 2);
			int tabIndex = mainWindow.getTabIndexes().get(strings[22]);
			mainWindow.getTabs().setSelectedIndex(tabIndex);
			selection.selected = node;
		}
	}

	public static void showPreview(MainWindow mainWindow, Category node) {
		mainWindow.getAppModel().loadCategory(node);
		final CalendarView calendarView = new CalendarView(mainWindow, node);
		JScrollPane workPane = new JScrollPane(calendarView);
		workPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		workPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		calendarView.setScrollPane(workPane);
		int height = calendarView.getContentHeight();
		Dimension scaledDimension = new Dimension(mainWindow.getWidth(), height);
		workPane.getVerticalScrollBar().setUnitIncrement(MainWindow.scrollIncrement);
		calendarView.setPreferredSize(scaledDimension );
		JFrame persistenceFrame = new JFrame(strings[24]+ node.getName());
		persistenceFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		persistenceFrame.getContentPane().add(workPane, strings[11]);
		persistenceFrame.setPreferredSize(scaledDimension);
		persistenceFrame.pack();
		persistenceFrame.setVisible(true);
	}
}
