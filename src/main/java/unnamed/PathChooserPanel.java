/*
 * Builds a Swing panel for picking a directory in one of three modes: under an application
 * directory, under a project directory, or a custom path typed or browsed into a text field. Radio
 * buttons, typing and the browse dialog all lead to refresh(). refresh() works out a base
 * directory and suffix for the current mode and checks the result with validateField(). It then
 * stores the outcome in selectedPath and notifies the registered path listeners. A static working
 * directory is shared by every instance and changes several branches when it is non-null. Labels,
 * layout constraints and icon names come from a string table that the static initializer fills.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PathChooserPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	public static final int DEFAULT_DELAY_MS = 2000;

	/**
	 * Filled from the string table in the static initializer and reused as the MigLayout layout
	 * constraints of every nested panel.
	 */
	private static final String layoutConstraints;
	private static final String columnConstraints;

	private static String validIconName;
	private static String warningIconName;
	private static String errorIconName;

	/**
	 * Holds the strings decoded by the static initializer; the index of each use picks its text.
	 */
	private static final String[] STRINGS;

	// ----------------------------------------------------
	// Private members
	// ----------------------------------------------------

	private boolean detailsVisible = false;
	private Component owner = null;
	private JPanel bodyPanel;
	private boolean initialized = false;
	/**
	 * Re-entry guard for refresh(): while it is true, a nested refresh() call returns at once.
	 */
	private boolean refreshing = false;
	private JPanel innerPanel;
	private JPanel radioPanel;
	private File applicationDir = null;	
	private File projectDir = null;
	private JRadioButton applicationButton;
	private JRadioButton projectButton;
	/**
	 * Package-visible, unlike the other two radio buttons.
	 */
	JRadioButton customButton;
	private JTextField pathField;
	private JButton browseButton;
	private final ButtonGroup buttonGroup = new ButtonGroup();	
	/**
	 * Base part of the chosen path as split by refresh(); combined with a suffix to form
	 * selectedPath.
	 */
	private String resolvedPath;
	private JPanel pathPanel;
	private JLabel statusLabel;
	private boolean validateEnabled;
	private boolean checkWritable;
	/**
	 * Set by refresh() when selectedPath was built from resolvedPath plus a suffix; onPathEdited()
	 * then filters selectedPath instead of the raw field text.
	 */
	private boolean relativePath;
	/**
	 * Starts as FileFinder.emptyPath and falls back to it whenever refresh() rejects the current
	 * entry.
	 */
	private Path selectedPath = FileFinder.emptyPath;
	private String baseDirectory = "";
	private String title = "";
	private String tooltip = "";
	private JLabel hintLabel;
	/**
	 * Last custom entry, restored into the field when the custom radio button is chosen again.
	 */
	private String lastTypedPath = "";
	/**
	 * Last path computed for the application or project mode; getPathType() compares the field
	 * text against these.
	 */
	private String applicationPath;
	private String projectPath = "";
	private boolean appendLeafName = false;
	private JLabel typeLabel;
	
	// ----------------------------------------------------
	// Public members
	// ----------------------------------------------------

	public TitledBorder titledBorder;

	// ----------------------------------------------------
	// Initialization
	// ----------------------------------------------------

	static {
		// Clears the shared working directory before any instance exists, so the branches keyed on
		// it start in their default case.
		setWorkingDir(null);
		String[] table = new String[41];
		int count = 0;
		// the string table is stored encoded as two blobs of length-prefixed chunks
		String blob = "";
		int blobLength = "".length();
		// Each chunk's length is stored as a character; this is the length of the first chunk.
		int chunkLength = '\'';
		int pos = -1;
		int seed = 45;
		boolean lastBlob = false;
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 127;
						break;
					case 1:
						key = 66;
						break;
					case 2:
						key = 74;
						break;
					case 3:
						key = 45;
						break;
					case 4:
						key = 62;
						break;
					case 5:
						key = 22;
						break;
					default:
						key = 45;
						break;
				}
				// Each character is XORed with the seed combined with a key picked by its position
				// modulo 7.
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			pos += chunkLength;
			// After a chunk, the next character gives the next chunk's length. When the blob runs
			// out, the second blob is read with its own seed and first length, and the loop stops
			// after that.
			if (pos < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob) break;
			lastBlob = true;
			blob = "";
			blobLength = "".length();
			chunkLength = '\r';
			pos = -1;
			seed = 126;
		}
		STRINGS = table;
		layoutConstraints = STRINGS[10];
		columnConstraints = STRINGS[36];
		validIconName = STRINGS[7];
		warningIconName = STRINGS[20];
		errorIconName = STRINGS[4];
	}

	public boolean pathExists(){
		// Only a path that CollectionUtil reports as non-empty is checked on disk; otherwise the
		// result is false.
		if (CollectionUtil.isEmpty(getSelectedPath()) == false) {
			return Files.exists(getSelectedPath());
		}
		return false;
	}

	public boolean isEmptyDirectory(){
		final Path path = getSelectedPath();
		if (!CollectionUtil.isEmpty(path)) {
			final File file = path.toFile();
			// True only for an existing directory that has no entries.
			if(file.isDirectory() && file.list().length == 0){
				return true;
			}
		}
		return false;
	}

	public boolean isRelative(){
		return relativePath;
	}
	
	public void setAppendLeafName(boolean append){
		appendLeafName = append;
	}
	
	public void setDirectories(String applicationDirectory, String projectDirectory){
		// A null argument keeps the directory set earlier; neither value takes effect until the
		// next refresh().
		if (applicationDirectory != null) this.applicationDir = new File(applicationDirectory);
		if (projectDirectory != null) this.projectDir = new File(projectDirectory); 
	}
	
	public Path getSelectedPath() {
		return this.selectedPath;
	}
	
	@Deprecated
	public void setPath(String path) {		
		this.selectedPath = Paths.get(path);		
		pathField.setText(path);
		String dir = getWorkingDir();
		refresh();
		// After refreshing, the shared working directory is set to an empty string when
		// ArrayUtil2.getCurrent() returns null.
		if (ArrayUtil2.getCurrent() == null) setWorkingDir("");
	}
	
	public void setPath(@NonNull Path path) {		
		this.selectedPath = path;		
		pathField.setText(selectedPath.toString());
		refresh();
	}
	
	public PathType getPathType() {
		// Compares the field text with the paths computed by the last refresh(). An application
		// path that was never computed is null, so it never matches.
		if (pathField.getText().equals(applicationPath)) {
			return PathType.APPLICATION;
		} else if (pathField.getText().equals(projectPath)) {
			return PathType.PROJECT;
		} else {
			return PathType.CUSTOM;
		}
	}
	
	private Path getTypedPath() {
		return Paths.get(pathField.getText());
	}
	
	/**
	 * Only changes the radio selection; nothing is recomputed until refresh() runs.
	 */
	public void setPathType(PathType type) {
		String dir = getWorkingDir();
		if (type.equals(PathType.APPLICATION)) {
			applicationButton.setSelected(true);
			if (dir == null) return;
		} 
		if (type.equals(PathType.PROJECT)) {
			projectButton.setSelected(true);
			if (dir == null) return;
		}
		if (type.equals(PathType.CUSTOM)) {
			customButton.setSelected(true);
		}
	}
	
	public void addPathListener(ChangeListener3 listener) {
		// Path listeners and path filters share the component's listenerList, keyed by their
		// class.
		listenerList.add(ChangeListener3.class, listener);
	}
	
	public void removePathListener(ChangeListener3 listener) {
		listenerList.remove(ChangeListener3.class, listener);
	}
	
	public void addPathFilter(PathFilter filter) {
		listenerList.add(PathFilter.class, filter);
	}
	
	public void removePathFilter(PathFilter filter) {
		listenerList.remove(PathFilter.class, filter);
	}
	
	public ChangeListener3[] getPathListeners(){
		return listenerList.getListeners(ChangeListener3.class);
	}
	
	public void updateStatus(boolean valid, String message, String tooltip) {
		// Runs on the event dispatch thread. It swaps the status icon and recolours the body
		// border's title, green when valid and red when not; any failure is logged.
		EventQueue.invokeLater(() -> {
			try {
				String iconName = valid ? validIconName : errorIconName;
				statusLabel.setIcon(new ImageIcon(ResourceLocator.findBaseResource(iconName)));
				statusLabel.setToolTipText(tooltip);		
				// This local border shadows the titledBorder field; it is read back from
				// bodyPanel.
				TitledBorder titledBorder = (TitledBorder)bodyPanel.getBorder();
				if (titledBorder != null) {
					Color color = valid ? Color.GREEN.darker() : Color.RED;
					titledBorder.setTitle(message);
					titledBorder.setTitleColor(color);
				}
				bodyPanel.validate();
				bodyPanel.updateUI();
			} catch (Exception e) {
				Log.logger.error(e);
			}					
		});
	} 
	
	private void onPathEdited(ChangeEvent e) {
		// Once refresh() has built a split path, the stored selectedPath is filtered rather than
		// the typed text. setPath() is called only when a filter changed the path, which avoids an
		// update loop.
		Path path = relativePath ? selectedPath : getTypedPath();
		Path filterdPath = applyPathFilters(path);
		if (filterdPath.equals(path) == false) {
			setPath(filterdPath);			
		}
	}
	
	public PathChooserPanel(Component owner, String applicationDirectory, String projectDirectory, String panelTitle, String baseDirectory, String tooltip, boolean enableApplicationRadioButton, boolean enableValidation, boolean enableWriteCheck) {
		try {
			// bodyPanel is created first because the title border is attached to it below.
			this.bodyPanel = new JPanel();
			if (applicationDirectory != null) this.applicationDir = new File(applicationDirectory);
			try {
				if (projectDirectory != null) this.projectDir = new File(projectDirectory);
				try {
					this.owner = owner;
					this.baseDirectory = baseDirectory;
					this.title = panelTitle;
					this.tooltip = tooltip;
					this.validateEnabled = enableValidation;
					this.checkWritable = enableWriteCheck;
					setLayout(new MigLayout(STRINGS[16], STRINGS[15], STRINGS[40]));
					setPreferredSize(new Dimension(425, 58));
					if (!title.equals("")) {
						this.titledBorder = new TitledBorder(null, title, TitledBorder.LEADING, TitledBorder.TOP, null, null);
						bodyPanel.setBorder(this.titledBorder);
					}
				} catch(Exception e) {
					throw e;
				}
			} catch(Exception e){
				throw e;
			}
			// Nests the panels as this, then bodyPanel, then innerPanel, which holds the radio row
			// and the path row.
			bodyPanel.setLayout(new MigLayout(layoutConstraints, columnConstraints, STRINGS[34]));
			add(bodyPanel, STRINGS[30]);		
			innerPanel = new JPanel();
			bodyPanel.add(innerPanel, STRINGS[28]);		
			innerPanel.setLayout(new MigLayout(layoutConstraints, columnConstraints, STRINGS[6]));

			radioPanel = new JPanel();
			radioPanel.setBorder(null);
			innerPanel.add(radioPanel, STRINGS[0]);
			radioPanel.setLayout(new MigLayout(layoutConstraints, STRINGS[24], STRINGS[34]));

			this.hintLabel = new JLabel("");
			radioPanel.add(hintLabel, STRINGS[2]);
			
			this.customButton = new JRadioButton(Messages2.get(STRINGS[27]));
			// Selecting projectButton later deselects this button through the shared ButtonGroup,
			// so a new panel starts in project mode.
			customButton.setSelected(true);
			buttonGroup.add(customButton);
			customButton.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					if(lastTypedPath.equals("") == false) pathField.setText(lastTypedPath);
					refresh();
				}
			});
			// Starts disabled; refresh() enables all three mode buttons.
			customButton.setEnabled(false);
			
			this.applicationButton = new JRadioButton(Messages2.get(STRINGS[18]));
			buttonGroup.add(applicationButton);
			applicationButton.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					refresh();
				}
			});
			applicationButton.setVisible(enableApplicationRadioButton);
			
			this.projectButton = new JRadioButton(Messages2.get(STRINGS[32]));
			projectButton.setSelected(true);
			buttonGroup.add(projectButton);
			projectButton.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					refresh();
				}
			});
			
			radioPanel.add(projectButton, STRINGS[5]);
			radioPanel.add(applicationButton, STRINGS[38]);
			customButton.setAlignmentX(Component.CENTER_ALIGNMENT);
			radioPanel.add(customButton, STRINGS[35]);
			this.typeLabel = new JLabel(Messages2.get(STRINGS[25]));
			radioPanel.add(typeLabel, STRINGS[39]);
			// detailsVisible is false here, so the mode row starts hidden.
			radioPanel.setVisible(detailsVisible);
			
			pathPanel = new JPanel();
			innerPanel.add(pathPanel, STRINGS[14]);
			pathPanel.setLayout(new MigLayout(layoutConstraints, STRINGS[1], STRINGS[34]));

			statusLabel = new JLabel(STRINGS[19]);
			pathPanel.add(statusLabel, STRINGS[13]);

			pathField = new JTextField();
			pathPanel.add(pathField, STRINGS[31]);
			pathField.setColumns(10);

			FieldBinder.bind(pathField, this::onPathEdited);
			
			pathField.addKeyListener(new PathFieldKeyListener(this));
			
			pathField.setToolTipText(tooltip);									
			pathField.setFont(new Font(STRINGS[33], Font.PLAIN, 11));
			pathField.setColumns(10);			

			browseButton = new JButton();
			browseButton.setIcon(IconLoader.load(STRINGS[11], STRINGS[12], 24));
			browseButton.setMaximumSize(new Dimension(30, 30));
			browseButton.setFocusPainted(false);		
			pathPanel.add(browseButton, STRINGS[3]);
			browseButton.addActionListener(new ActionListener() {		
				@Override
				public void actionPerformed(ActionEvent e) {
					File file = new File(pathField.getText());
					FileChooser fileChooser = new FileChooser();
					fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					// Opens a directories-only chooser positioned on the current field text.
					fileChooser.setCurrentDirectory(file.getAbsoluteFile());
					fileChooser.setSelectedFile(file.getAbsoluteFile());
					fileChooser.setDialogTitle(Messages2.get(STRINGS[17]));
					fileChooser.setApproveButtonText(Messages2.get(STRINGS[21]));
					String currentPath = null;
					int ret = fileChooser.showOpenDialog(owner);						
					if (owner != null) owner.requestFocus();
					switch(ret) {
						case JFileChooser.APPROVE_OPTION:
							if (fileChooser.getSelectedFile() != null) {
								File newPath;
								// If the approved entry does not exist, its parent directory is
								// used. For example, a missing /tmp/new gives /tmp.
								if (fileChooser.getSelectedFile().exists() == true) {
									newPath = fileChooser.getSelectedFile();
								} else {
									newPath = new File(fileChooser.getSelectedFile().getParent());
								}
								pathField.setText(newPath.getAbsolutePath());
								lastTypedPath = pathField.getText();
							}
							break;
					}
					fileChooser.removeAll();
					fileChooser = null;
					// Browsing always ends in custom mode, even when cancelled, and then
					// recomputes the path.
					if (customButton.isSelected() == false) customButton.setSelected(true);
					refresh();
				}
			});

			// Set just before the first refresh(); refresh() calls made while the panel was being
			// built returned early.
			initialized = true;
			refresh();
		} catch (Exception ex) {
			Log.logger.error(ex);
		}
	}

	/**
	 * Returns TRUE when the path exists, FALSE for a missing path, and null when its parent is not
	 * writable or an exception occurred. The field colour and status icon are set to match.
	 */
	public static Boolean validateField(JTextField pathField, JLabel statusLabel, String resolvedPath, String pathSuffix, boolean validationEnabled, boolean writableCheckEnabled) {		
		String dir = getWorkingDir();
		Boolean result = null;
		try {
			boolean trimSuffix = true;
			// An empty resolvedPath means the field text is used directly, without a trailing
			// separator, and suffix trimming is skipped unless a working directory is set.
			if (resolvedPath.equals("") == true) {
				resolvedPath = pathField.getText();
				trimSuffix = false;
				if (resolvedPath.endsWith(File.separator) == true) {
					resolvedPath = resolvedPath.substring(0, resolvedPath.lastIndexOf(File.separator));
					trimSuffix = dir != null;
				}
			}
			File pathFile = new File(resolvedPath);
			// For a missing path, the last segment is cut off. For example, /opt/app/out becomes
			// /opt/app, so the parent can be checked instead.
			if (trimSuffix == true && pathFile.exists() == false && pathSuffix != null) {
				if (pathSuffix.equals("") == false || resolvedPath.endsWith(pathSuffix) == false) {
					resolvedPath = resolvedPath.substring(0, resolvedPath.lastIndexOf(File.separator));
				}
			}
			pathFile = new File(resolvedPath);			
			
			String tooltip = "";
			String statusIcon = "";
			statusLabel.setText("");
			if (validationEnabled == true) {
				File file = new File(pathField.getText());
				// With validation on, only existence counts, and it is checked on the raw field
				// text rather than on the trimmed path.
				if (file.exists() == true) {
					statusIcon = validIconName;
					tooltip = Messages2.get(STRINGS[26]);
					pathField.setForeground(statusLabel.getForeground());
					result = true;
				} else {					
					statusIcon = errorIconName;
					tooltip = Messages2.get(STRINGS[37]);
					pathField.setForeground(Color.RED);
					result = false;
				}												
			} else {
				// Without validation, a missing or non-writable parent is an error and leaves the
				// result null. Otherwise an existing path is valid, and a missing one gives a
				// warning but a FALSE result.
				if (pathFile.toString().equals("") || pathFile.getParent() == null || new File(pathFile.getParent()).canWrite() == false) {
					statusIcon = errorIconName;
					tooltip = Messages2.get(STRINGS[22]);
					pathField.setForeground(Color.RED);
				} else {
					File file = new File(pathField.getText());
					if (file.exists() == true) {
						statusIcon = validIconName;
						tooltip = Messages2.get(STRINGS[9]);
						pathField.setForeground(Color.BLACK);
						result = true;
					} else {
						statusIcon = warningIconName;
						tooltip = Messages2.get(STRINGS[8]);
						pathField.setForeground(Colors.warning);	
						result = false;
					}
				}
			}			
			statusLabel.setIcon(IconLoader.load(STRINGS[23], statusIcon, 14));
			statusLabel.setToolTipText(tooltip);
		} catch(Exception e) {
			Log.logger.error(Log.describe(e));
		}
		return result;		
	}
	
	final void refresh() {
		String dir = getWorkingDir();
		try {
			// Returns early before construction is done, or when called from inside a running
			// refresh. That second case clears the flag.
			if (initialized == false || refreshing == true) {
				refreshing = false;
				return;
			}
			refreshing = true;
			relativePath = false;
			boolean forceRelative = false;
			applicationButton.setEnabled(true);
			projectButton.setEnabled(true);
			customButton.setEnabled(true);
			String pathSuffix = "";
			String baseDir = baseDirectory;
			if (this.appendLeafName == true) {
				// For example, with base directory /data and project directory /home/u/proj, the
				// application suffix becomes /data/proj; a set working directory keeps plain
				// /data.
				baseDir = baseDirectory + File.separator + projectDir.getName();
				if (dir != null) baseDir = baseDirectory;
			}
			if (applicationButton.isSelected() == true) {
				this.resolvedPath = applicationDir.getAbsolutePath();
				pathSuffix = baseDir;
				// The suffix is appended as a raw string, so the base directory must begin with a
				// separator. For example, /opt/app plus /data gives /opt/app/data.
				applicationPath = resolvedPath + pathSuffix;
				pathField.setText(applicationPath);
			}
			if (projectButton.isSelected() == true) {				
				this.resolvedPath = projectDir.getAbsolutePath();
				pathSuffix = baseDirectory;
				projectPath = resolvedPath + pathSuffix;
				pathField.setText(projectPath);
			}		
			if (customButton.isSelected() == true) {
				lastTypedPath = pathField.getText();
				this.resolvedPath = pathField.getText();
				// A custom path under the application directory, compared case-insensitively, is
				// split into that directory and the remainder. For example, /OPT/App/out becomes
				// /opt/app with suffix /out.
				if (applicationDir != null && resolvedPath.toLowerCase().startsWith(applicationDir.getAbsolutePath().toLowerCase()) == true) {
					pathSuffix = resolvedPath.substring(applicationDir.getAbsolutePath().length());
					resolvedPath = applicationDir.getAbsolutePath();
					if (dir != null) pathSuffix = "";
				} else {
					pathSuffix = "";
				}
			}
			// With validation off, a FALSE (warning) result still selects the path; only null
			// clears it.
			Boolean validResult = validateField(pathField, statusLabel, resolvedPath, pathSuffix, validateEnabled, checkWritable);
			if (validateEnabled == true) {
				if (validResult == false) {					
					selectedPath = FileFinder.emptyPath;
					relativePath = false;
				} else {
					selectedPath = Paths.get(resolvedPath, pathSuffix);
					relativePath = true;
				}
			} else {
				if (validResult == null) {
					selectedPath = FileFinder.emptyPath;
					relativePath = false;					
				} else {
					selectedPath = Paths.get(resolvedPath, pathSuffix);
					relativePath = true;
				}
			}
			// A set working directory always keeps the split path, whatever the validation result.
			if (dir != null) {
				selectedPath = Paths.get(resolvedPath, pathSuffix);
				relativePath = true;
			}
			this.pathField.setToolTipText(pathField.getText());			
			ChangeEvent4 ce = null;
			// The event is created only if at least one listener exists, and the same event is
			// shared by all listeners.
			for(ChangeListener3 l : getPathListeners()) {
				if (ce == null) ce = new ChangeEvent4(this);
				l.pathChanged(ce);
			}				
			refreshing = false;
		} catch (Exception e) {
			// Errors are logged, not rethrown; the flag is cleared below so later refreshes still
			// run.
			Log.logger.error(STRINGS[29] + e.getMessage());
		}
		refreshing = false;
	}
	
	private Path applyPathFilters(Path path) {		
		String dir = getWorkingDir();
		// Filters run in registration order, each receiving the previous one's output.
		PathFilter[] listeners = listenerList.getListeners(PathFilter.class);
		int i = 0;
		if (dir != null) path = listeners[i++].apply(path);
		for (; i < listeners.length; i++) {
			path = listeners[i].apply(path);
		}
		return path;
	}
		
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		// Creates the border on first use when the constructor received an empty title.
		if (this.titledBorder == null) {
			this.titledBorder = new TitledBorder(null, title, TitledBorder.LEADING, TitledBorder.TOP, null, null);
			bodyPanel.setBorder(this.titledBorder);
		}
		this.titledBorder.setTitle(title);
	}
	
	public String getBaseDirectory() {
		return baseDirectory;
	}

	public void setBaseDirectory(String baseDirectory) {
		// Not applied until the next refresh().
		this.baseDirectory = baseDirectory;
	}
	
	/**
	 * Static and shared by all instances; several branches in refresh(), validateField() and
	 * setPathType() change when it is non-null.
	 */
	private static String workingDir;		
	public static void setWorkingDir(String path) {				
		workingDir = path;
	}
	public static String getWorkingDir() {
		return workingDir;
	}

}
