/*
 * Shows the details of one selected item as a grid of labeled cells in a Swing panel, and redraws
 * it whenever the view or the item changes. The constructor loads the status icons, registers the
 * panel for change events and calls rebuild. rebuild clears the inner rows panel, derives the
 * status icon fields from the item and picks a row builder by the item's group. It then appends
 * the detail rows and, when a matching second marker exists, the flag rows. The builders share
 * currentItem, headerText, the iconStatus fields and rowsPanel, so rebuild must set the status
 * icons before any builder reads them.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

public class InfoPanel extends JPanel implements ViewListener{
	private ImageIcon iconNeutral;
	private ImageIcon iconOk;
	private ImageIcon iconWarning;
	private ImageIcon iconError;
	private ImageIcon iconActive;
	private ImageIcon iconInactive;
	/**
	 * Stays null and means "no icon": the flag row builders compare against it to skip setIcon,
	 * and rebuild assigns it to status fields that should show nothing.
	 */
	private ImageIcon iconNone = null;
	/**
	 * Assigned in the static block from slot 130 of stringTable, once the table is complete.
	 */
	private static final String emptyText;
	private JPanel rowsPanel = new JPanel();
	/**
	 * The item being shown; while null, rebuild leaves the rows panel empty apart from its new
	 * layout, and never reaches the builders that dereference it.
	 */
	private Element3 currentItem = null;
	private HTMLEditorKit htmlKit = new HTMLEditorKit();
	/**
	 * Supplies the coordinate space read by rebuild; when null, rebuild returns at once and the
	 * panel never changes.
	 */
	private ModelEditorPanel viewState = null;
	
	/**
	 * These initializers run before the constructor loads the icons, so each iconStatus field
	 * starts as null; rebuild overwrites them before any row is drawn.
	 */
	private ImageIcon iconStatus1 = iconError;
	private ImageIcon iconStatus2 = iconError;
	private ImageIcon iconStatus3 = iconNeutral;
	private ImageIcon iconStatus4 = iconNeutral;
	private ImageIcon iconStatus5 = iconNeutral;  
	
	/**
	 * Set by rebuild on every pass, with one text by default and another when the coordinate space
	 * is 2, and shown as a value row by addSummaryRows.
	 */
	private String headerText;
	/**
	 * Holds the strings produced by the static block, indexed by position and filled in order from
	 * index 0: the first table's strings first, the second table's after them.
	 */
	private static final String[] stringTable;
	
	static {
		// decodes the two encoded tables into stringTable
		final int[] masks = {0x7E, 0x19, 0x23, 0x52, 0x3C, 17, 0x3D};
		// Sized for 171 entries; curr is shared by both loops, so the second table's strings
		// continue at the index where the first table's stopped.
		String[] strings = new String[171];
		int curr = 0;
		
		String table = "";
		int tableLength = "".length();
		// The first chunk is 14 characters long; each later chunk's length is the character stored
		// right after the previous chunk.
		int partLength = 14;
		// pos starts at -1 because the loop increments it before reading, so the first chunk
		// begins at index 0 and each later increment steps over the length character.
		int pos = -1;
		while(true){
			pos++;
			// Copies the chunk into an array so its characters can be changed in place.
			char[] chars = table.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do{
				// Each character is XORed with a key built from the fixed value 6 and the mask
				// chosen by its position modulo 7, so the mask pattern repeats every seven
				// characters; applying the same XOR again restores the input.
				chars[j] ^= 6 ^ masks[j % 7];
				j++;
			}while(j < chars.length);
			// Interned, so equal entries share one String instance.
			strings[curr++] = new String(chars).intern();
			// After skipping past the chunk, the loop ends once pos reaches the table length;
			// otherwise the character at pos gives the next chunk length and the next increment
			// moves past it.
			if((pos += partLength) >= tableLength){
				break;}
			partLength = table.charAt(pos);
		}
		
		table = "";
		tableLength = "".length();
		// The second table uses the same layout, but its first chunk is 6 characters long.
		partLength = 6;
		pos = -1;
		while(true){
			pos++;
			char[] chars = table.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do{
				// Same scheme as the first loop, but the fixed part of the key is 97 instead of 6.
				chars[j] ^= 97 ^ masks[j % 7];
				j++;
			}while(j < chars.length);
			strings[curr++] = new String(chars).intern();
			if((pos += partLength) >= tableLength){
				break;}
			partLength = table.charAt(pos);
		}
		
		// Assigned only after both loops finish, so stringTable and emptyText are set together
		// when the class initializes.
		stringTable = strings;
		emptyText = stringTable[130];
	}
	
	
	/**
	 * Builds the panel in a fixed order: listener registration, icon loading, outer layout, then a
	 * first rebuild, so the icons exist before rebuild hands them to the status fields.
	 */
	public InfoPanel(String menu, MainFrame2 frame, ModelEditorPanel view)
	{	viewState = view;
		AppContext.getInstance().addViewListener(this);
		// A null view is accepted here, but rebuild then returns early on every call and the panel
		// stays blank.
		if(viewState != null)
		{	viewState.setChangeListener(this);	}
		
		// All six icons come from the same path at 16 pixels; if one load throws, the loads after
		// it in this block are skipped and those fields stay null, and only the exception message
		// is logged.
		String iconPath = stringTable[134];
		try{
			iconActive = IconLoader.load(iconPath,stringTable[54],16);
			iconNeutral = IconLoader.load(iconPath,stringTable[39],16);
			iconOk = IconLoader.load(iconPath,stringTable[41],16);
			iconWarning = IconLoader.load(iconPath, stringTable[112],16);
			iconError = IconLoader.load(iconPath, stringTable[108],16);
			iconInactive = IconLoader.load(iconPath, stringTable[51],16);
		}
		catch(Exception ex)
		{	Log.logger.error(new StringBuilder(stringTable[91]).append(ex.getMessage()).toString());}
		
		// The outer panel holds only rowsPanel; every visible row is added to rowsPanel, whose own
		// layout is replaced on each rebuild.
		setLayout(new MigLayout( stringTable[162]));		
		this.add(rowsPanel,stringTable[116]);
		
		currentItem = null;
		addComponentListener(new ResizeListener(this));
		
		// The first rebuild runs with currentItem null, so it only resets the rows panel; any
		// exception is logged rather than stopping construction.
		try{
			rebuild();
		}
		catch(Exception ex)
		{	Log.logger.error(Log.stackTrace(ex));	}
	}
	
	/**
	 * Redraws from the current item and view state without changing either.
	 */
	public void refresh(){	rebuild();	}
	
	/**
	 * Passing null clears the rows; any other item is drawn at once according to its group.
	 */
	public void setCurrentItem(Element3 item)
	{	currentItem = item;	
		rebuild();
	}
	
	/**
	 * Rows for layout 0: id and name, up to two optional attribute rows, then four status icon
	 * rows read from iconStatus1 to iconStatus4. Unlike the other builders it catches and logs any
	 * exception, so a failure drops the remaining rows of this set but does not abort rebuild.
	 */
	private void addBasicRows()
	{	try
		{
			addRow(stringTable[103],currentItem.getGid());
			addRow(stringTable[78],currentItem.getName());
			// Each optional row appears only when its attribute exists, and the value is shown
			// through toString, so attributes that are not strings are accepted.
			if(currentItem.getAttribute(stringTable[44]) != null)
			{	addRow(Messages.get(stringTable[65],
					new Object[]{}),
					currentItem.getAttribute(stringTable[44]).toString());
			}
			if(currentItem.getAttribute(stringTable[22])!= null)
			{	addRow(Messages.get(stringTable[129],
					new Object[]{}),
					currentItem.getAttribute(stringTable[22]).toString(),2,true);
			}
			addIconRow(Messages.get(stringTable[160],new Object[]{}),iconStatus1); 
			addIconRow(Messages.get(stringTable[72],new Object[]{}),iconStatus2); 
			addIconRow(Messages.get(stringTable[158],new Object[]{}),iconStatus3); 
			// The last icon row of this set spans two columns and also gets the bold suffix.
			addIconRow(Messages.get(stringTable[95],new Object[]{}),iconStatus4,2,true); 
		}catch(Exception ex){
			Log.logger.error(Log.stackTrace(ex));}
	}
	/**
	 * Rows for layout 1: the same id, name and optional attribute rows as addBasicRows, with other
	 * message keys for the labels, and only two status rows, for iconStatus1 and iconStatus4.
	 * Nothing is caught here, so an exception propagates out of rebuild.
	 */
	private void addCompactRows(){
			addRow(stringTable[103],currentItem.getGid());
			addRow(stringTable[78],currentItem.getName());
			if(currentItem.getAttribute(stringTable[44]) != null){
				addRow(Messages.get(stringTable[139],new Object[]{}),
					currentItem.getAttribute(stringTable[44]).toString());}
			if(currentItem.getAttribute(stringTable[22]) != null){
				addRow(Messages.get(stringTable[46],new Object[]{}),
					currentItem.getAttribute(stringTable[22]).toString(), 2, true);}
			addIconRow(Messages.get(stringTable[160],new Object[]{}),iconStatus1); 
			addIconRow(Messages.get(stringTable[95],new Object[]{}),iconStatus4,true);}
			
	/**
	 * Rows for layout 4: the layout 1 rows followed by a third icon row for iconStatus5, which
	 * rebuild sets from the item's check status.
	 */
	private void addExtendedRows(){
			addRow(stringTable[103],currentItem.getGid());
			addRow(stringTable[78],currentItem.getName());
			if(currentItem.getAttribute(stringTable[44]) != null){
				addRow(Messages.get(stringTable[139],new Object[]{}),
					currentItem.getAttribute(stringTable[44]).toString());}
			if(currentItem.getAttribute(stringTable[22]) != null){
				addRow(Messages.get(stringTable[46],new Object[]{}),
					currentItem.getAttribute(stringTable[22]).toString(), 2, true);}
			addIconRow(Messages.get(stringTable[160],new Object[]{}),iconStatus1); 
			addIconRow(Messages.get(stringTable[95],new Object[]{}),iconStatus4,true); 
			addIconRow(Messages.get(stringTable[17],new Object[]{}),iconStatus5, true);} 
			
	/**
	 * Rows for layout 5: identical to addExtendedRows except that the iconStatus5 row takes its
	 * label from a different message key.
	 */
	private void addFullRows(){
			addRow(stringTable[103],currentItem.getGid());
			addRow(stringTable[78],currentItem.getName());
			if(currentItem.getAttribute(stringTable[44]) != null){
				addRow(Messages.get(stringTable[139],new Object[]{}),
					currentItem.getAttribute(stringTable[44]).toString());}
			if(currentItem.getAttribute(stringTable[22]) != null){
				addRow(Messages.get(stringTable[46],new Object[]{}),
					currentItem.getAttribute(stringTable[22]).toString(), 2, true);}
			addIconRow(Messages.get(stringTable[160],new Object[]{}),iconStatus1); 
			addIconRow(Messages.get(stringTable[95],new Object[]{}),iconStatus4,true); 
			addIconRow(Messages.get(stringTable[35],new Object[]{}),iconStatus5, true);} 
			
	/**
	 * Used for layouts 2 and 3: id and name with their own labels, up to three optional attribute
	 * rows, the headerText row and three status rows. Each optional row tests one attribute key
	 * but casts the value of another key to String. That value can therefore be null, which addRow
	 * shows as empty text, or a non-String, which throws ClassCastException.
	 */
	private void addSummaryRows(){	
			addRow(stringTable[45],currentItem.getGid());
			addRow(stringTable[159],currentItem.getName());
			if(currentItem.getAttribute(stringTable[120]) != null){
				addRow(Messages.get(stringTable[69],new Object[]{}),
					(String)currentItem.getAttribute(stringTable[141]));}
			if(currentItem.getAttribute(stringTable[104]) != null){
				addRow(Messages.get(stringTable[123],new Object[]{}),
					(String)currentItem.getAttribute(stringTable[12]));}
			if(currentItem.getAttribute(stringTable[93]) != null){
				addRow(Messages.get(stringTable[9],new Object[]{}),
					(String)currentItem.getAttribute(stringTable[164]), true);}
			
			// headerText was chosen by rebuild from the coordinate space, so this row reflects the
			// view rather than the item.
			addRow(Messages.get(stringTable[80],new Object[]{}),headerText);
			addIconRow(Messages.get(stringTable[67],new Object[]{}),iconStatus1); 
			// iconStatus3 is not shown in this set, and the iconStatus2 row spans two columns.
			addIconRow(Messages.get(stringTable[126],new Object[]{}),iconStatus2,2); 
			addIconRow(Messages.get(stringTable[55],new Object[]{}),iconStatus4,2,true); 
	}
	
	/**
	 * Adds one text row as two cells: a bold, right-aligned name cell whose border omits the right
	 * edge, and a value cell whose border omits the left edge, so the pair reads as one framed
	 * box. Example: colSpan 2 with styleBold true gives the value constraint stringTable[153] +
	 * stringTable[146] + stringTable[36] + "2"; colSpan 0 with styleBold false leaves only the
	 * base constraint. Exceptions are logged, not thrown.
	 */
	private void addRow(String refAttr, String refValue,int colSpan, boolean styleBold)  
	{	try{	
			JLabel lL = new JLabel("");
			JLabel vL = new JLabel("");
			String spanText = "";
			String rowAttr = refAttr;
			String rowVal = refValue;
			// A missing value becomes empty text, so the value cell shows only the leading space
			// added below.
			if(rowVal == null){ rowVal = "";}
			lL.setText(rowAttr);
			lL.setOpaque(true);
			lL.setBackground(new Color(240,240,240));
			lL.setBorder(BorderFactory.createMatteBorder(1,  1,  1,  0, Color.gray));
			lL.setHorizontalAlignment(SwingConstants.RIGHT);
			makeBold(lL);
			rowsPanel.add(lL,stringTable[59]);
			// The leading space separates the value text from the cell's left edge, which has no
			// border line.
			vL.setText(new StringBuilder(" ").append(rowVal).toString());
			vL.setBorder(BorderFactory.createMatteBorder(1,  0,  1,  1, Color.gray));  
			vL.setOpaque(true);
			vL.setBackground(new Color(240,240,240));
			if(true == styleBold){spanText = new StringBuilder(spanText).append(stringTable[146]).toString();}
			if(colSpan > 0){spanText = new StringBuilder(spanText).append(stringTable[36]).append(colSpan).toString();}
			rowsPanel.add(vL,new StringBuilder(stringTable[153]).append(spanText).toString());
		}catch(Exception ex){
			Log.logger.error(Log.stackTrace(ex));}
	}
	
	/**
	 * Plain row with no span and no bold suffix; the four-argument version already catches its own
	 * exceptions.
	 */
	private void addRow(String attr, String value)
	{	try{
			addRow(attr,value,0,false);} 
		catch(Exception ex)
		{
			Log.logger.error(Log.stackTrace(ex));
		}}
	
	/**
	 * Bold row without a span; rebuild uses it for the marker link row and addSummaryRows for one
	 * attribute row.
	 */
	private void addRow(String attr, String value, boolean styleBold){
			addRow(attr,value,0,styleBold);}
	
	/**
	 * Adds a status row whose value cell shows only an icon. Both cells share one background
	 * chosen by icon identity: light red for iconError, light green for iconOk, light yellow for
	 * iconWarning, and neutral gray for anything else, including null. The constraint suffixes are
	 * appended span first, then bold, the reverse of addRow.
	 */
	private void addIconRow(String attr, ImageIcon icon, int colSpan, boolean styleBold)
	{	JLabel lL = new JLabel();
		JLabel vL = new JLabel();
		String cssDir = "";
		lL.setText(attr);
		lL.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
		lL.setHorizontalAlignment(SwingConstants.RIGHT);
		lL.setOpaque(true);
		Color back = new Color(240,240,240);
		
		makeBold(lL);	rowsPanel.add(lL,stringTable[150]);
		vL.setIcon(icon);	vL.setOpaque(true);
		// Identity comparison against the loaded icon fields, so only those exact objects change
		// the color; an equal icon created elsewhere would not.
		if(icon == iconError) back = new Color(255,220,220);
		if(icon == iconOk) back = new Color(230,255,230);
		if(icon == iconWarning) back = new Color(255, 255,230);
		lL.setBackground(back); 	
		vL.setBackground(back);
		vL.setBorder(BorderFactory.createMatteBorder(1,0,1,1,Color.gray));
		if(colSpan > 0)	{cssDir = new StringBuilder(cssDir).append(stringTable[2]).append(colSpan).toString();}
		if(styleBold){cssDir = new StringBuilder(cssDir).append(stringTable[102]).toString();}
		rowsPanel.add(vL,new StringBuilder(stringTable[21]).append(cssDir).toString());
	}
	
	/**
	 * Convenience forms: no span and no bold, bold without span, and span without bold.
	 */
	private void addIconRow(String attr, ImageIcon icon){ addIconRow(attr,icon,0,false);}
	private void addIconRow(String attr, ImageIcon icon, boolean styleBold){ addIconRow(attr,icon,0,styleBold);}
	private void addIconRow(String attr, ImageIcon icon, int colSpan){ addIconRow(attr,icon,colSpan,false);}
	
	/**
	 * Adds each CSS rule to htmlKit's style sheet, which HTMLEditorKit shares across its
	 * instances. In test mode the first rule is added before the loop and the loop starts at index
	 * 1, so both modes add each rule once. An empty array in test mode throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void addStyleRules(String[] rules)
	{
		boolean testMode = Espresso.isTestMode();
		StyleSheet ss = htmlKit.getStyleSheet();
		String[] rulesArray = rules;
		int lenRules = rulesArray.length;
		int i = 0;
		if(testMode)
		{	// in test mode the first rule is added before the length check
			ss.addRule(rulesArray[i]);
			i++;
		}
		for(;i<lenRules;i++)
		{	ss.addRule(rulesArray[i]);}
	}
	
	/**
	 * Appends a header row of five cells, then one value row per group the current item belongs
	 * to, in the fixed order of the checks below, and returns rowsPanel. d1space and d2space are
	 * handed unchanged to addValueRow; rebuild passes the view's coordinate space and -1.
	 */
	private JPanel buildDetailRows(int d1space, int d2space)
	{	JLabel mHeader = new JLabel();
		JLabel dHeader = new JLabel();
		JLabel dHeader2 = new JLabel();
		JLabel dHeader3 = new JLabel();
		JLabel dHeader4 = new JLabel();
		
		// All five headers start from the same default JLabel font, so styleHeaderLabel's bold
		// toggle gives them all the same style.
		Font font = mHeader.getFont();
		styleHeaderLabel(mHeader, font, stringTable[97]);
		styleHeaderLabel(dHeader, font, stringTable[7]);
		styleHeaderLabel(dHeader2, font, stringTable[107]);
		styleHeaderLabel(dHeader3, font, stringTable[32]);
		styleHeaderLabel(dHeader4, font, stringTable[88]);
		rowsPanel.add(mHeader,stringTable[163]);
		rowsPanel.add(dHeader,stringTable[163]);
		rowsPanel.add(dHeader2,stringTable[163]);
		rowsPanel.add(dHeader3,stringTable[163]);
		// The fifth header's constraint differs from the first four; addTypedRow uses the same
		// constraint for its last cell.
		rowsPanel.add(dHeader4,stringTable[144]);
		
		// The header row is added before this check, so it is present even with no item.
		if(currentItem == null){
			return rowsPanel;}
		
		String itemGroup = currentItem.getGroup();
		
		// Each membership test adds at most one row; an item that belongs to several groups gets
		// several rows, in this order.
		if(Settings3.isMemberOfGroup(stringTable[19],currentItem) == true){
			rowsPanel = addValueRow(stringTable[19],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[100],currentItem) == true){
			rowsPanel = addValueRow(stringTable[100],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[166],currentItem) == true){
			rowsPanel = addValueRow(stringTable[166],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[133],currentItem) == true){
			rowsPanel = addValueRow(stringTable[133],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[30],currentItem) == true){
			rowsPanel = addValueRow(stringTable[30],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[127],currentItem) == true){
			rowsPanel = addValueRow(stringTable[127],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[128],currentItem) == true){
			rowsPanel = addValueRow(stringTable[128],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[38],currentItem) == true){
			rowsPanel = addValueRow(stringTable[38],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[40],currentItem) == true){
			rowsPanel = addValueRow(stringTable[40],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[83],currentItem) == true){
			rowsPanel = addValueRow(stringTable[83],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[49],currentItem) == true){
			rowsPanel = addValueRow(stringTable[49],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[125],currentItem) == true){
			rowsPanel = addValueRow(stringTable[125],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[61],currentItem) == true){
			rowsPanel = addValueRow(stringTable[61],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[142],currentItem) == true){
			rowsPanel = addValueRow(stringTable[142],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[74],currentItem) == true){
			rowsPanel = addValueRow(stringTable[74],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[79],currentItem) == true){
			rowsPanel = addValueRow(stringTable[79],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[8],currentItem) == true){
			rowsPanel = addValueRow(stringTable[8],d1space,d2space,rowsPanel);}
			
		// A case-insensitive group test, unlike the membership checks around it: for either of two
		// group names, two extra rows are always added, whatever Settings3 reports.
		if(itemGroup.equalsIgnoreCase(stringTable[11]) || 
				itemGroup.equalsIgnoreCase(stringTable[56])){ 
			rowsPanel = addValueRow(stringTable[151],d1space,d2space,rowsPanel);
					rowsPanel = addValueRow(stringTable[89],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[71],currentItem) == true){
			rowsPanel = addValueRow(stringTable[71],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[140],currentItem) == true){
			rowsPanel = addValueRow(stringTable[140],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[132],currentItem) == true){
			rowsPanel = addValueRow(stringTable[132],d1space,d2space,rowsPanel);}
		if(Settings3.isMemberOfGroup(stringTable[58],currentItem) == true){
			rowsPanel = addValueRow(stringTable[58],d1space,d2space,rowsPanel);}
		// addValueRow returns the panel it was given, so the reassignments above leave rowsPanel
		// pointing at the same panel.
		return rowsPanel;
	}
	
	/**
	 * Header cell: text looked up through Messages, centered, with a gray line border on white.
	 */
	private void styleHeaderLabel(JLabel h, Font font, String eng)
	{	h.setText(Messages.get(eng,new Object[]{}));
		h.setHorizontalAlignment(SwingConstants.CENTER);
		h.setBorder(BorderFactory.createLineBorder(Color.gray));	h.setOpaque(true);
		// XOR with 1 flips the bold bit: a plain default font becomes bold, but an already bold
		// font would become plain.
		h.setBackground(Color.white);	h.setFont(font.deriveFont(font.getStyle()^1));
	}
	
	/**
	 * Appends a second header row, then one typed row per flag group the item belongs to. The
	 * headers always go to rowsPanel while the rows go to panel, so the two stay together only
	 * when the caller passes rowsPanel, as rebuild does.
	 */
	private JPanel addFlagRows(JPanel panel)
	{	JLabel mHeader = new JLabel();
		JLabel dHeader = new JLabel();
		JLabel dHeader2 = new JLabel();
		JLabel dHeader3 = new JLabel();
		JLabel dHeader4 = new JLabel();
		Font font = mHeader.getFont();
		styleHeaderLabel(mHeader, font, stringTable[15]);
		styleHeaderLabel(dHeader, font, stringTable[131]);
		styleHeaderLabel(dHeader2, font, stringTable[170]);
		styleHeaderLabel(dHeader3, font, stringTable[62]);
		styleHeaderLabel(dHeader4, font, stringTable[117]);
		// The second header takes a constraint of its own; the others use the same constraints as
		// buildDetailRows.
		rowsPanel.add(mHeader, stringTable[163]);
		rowsPanel.add(dHeader,stringTable[84]);
		rowsPanel.add(dHeader3,stringTable[163]);
		rowsPanel.add(dHeader4,stringTable[144]);
		if(currentItem == null){
			return panel;}
		currentItem.getName();
		// Each group is paired with one question key; addTypedRow recognizes exactly these six
		// keys and ignores any other.
		if(Settings3.isMemberOfGroup(stringTable[27],currentItem) == true){
			addTypedRow(panel, stringTable[20]);}
		if(Settings3.isMemberOfGroup(stringTable[135],currentItem) == true){
			addTypedRow(panel, stringTable[0]);}
		if(Settings3.isMemberOfGroup(stringTable[98],currentItem) == true){
			addTypedRow(panel, stringTable[145]);}
		if(Settings3.isMemberOfGroup(stringTable[73],currentItem) == true){
			addTypedRow(panel, stringTable[60]);}
		if(Settings3.isMemberOfGroup(stringTable[99],currentItem) == true){
			addTypedRow(panel, stringTable[138]);}
		if(Settings3.isMemberOfGroup(stringTable[105],currentItem) == true){
			addTypedRow(panel, stringTable[48]);}
		return panel;
	}
	
	/**
	 * Adds one four-cell flag row for a recognized question: bold name, default text, current
	 * value text, and an icon cell with no text. An unknown question, or no current item, adds
	 * nothing and returns panel unchanged.
	 */
	private JPanel addTypedRow(JPanel panel, String question)
	{	
		if(currentItem == null){
			return panel;}
		String dME, dMT;
		int clusterID = -1;
		// branchID 1 and clusterID -1 are the extra arguments of the status key; clusterID is
		// overwritten with the status only after that key is built, so the key always receives -1.
		int branchID = 1;
		ImageIcon flagIcon;
		// Localized prefix shown before any non-empty default text.
		String flagCode = Messages.get(stringTable[96],new Object[]{});
		String defValue;
		String emptyVal = "";
		String rowAttr;
		String baseDefValue;
		
		if(question.equals(stringTable[60]))
		{
				rowAttr = stringTable[81];			
				baseDefValue = Settings3.defaultTextY();
				// "".equals(null) is false, so a null default reaches the null test, and both
				// empty and null give an empty default cell. Example: a default of "10" becomes
				// the flag prefix followed by "10", and the trailing empty append changes nothing.
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					defValue = emptyVal;}
				else{
					defValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				// The value text key is built from the question with -1 for both indices and only
				// the last flag set.
				dMT = currentItem.getValueText(LabelParser.buildKey(question, -1, -1, false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(question, branchID, clusterID));
		}
		else if(question.equals(stringTable[20]))
		{
				rowAttr = stringTable[24];			
				baseDefValue = Settings3.defaultTextX();
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					defValue = emptyVal;}
				else{
					defValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				dMT = currentItem.getValueText(LabelParser.buildKey(question, -1, -1, false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(question, branchID, clusterID));
		}
		else if(question.equals(stringTable[138]))
		{
				rowAttr = stringTable[143];			
				baseDefValue = Settings3.angleText();
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					defValue = emptyVal;}
				else{
					defValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				// This question builds its value key with the last flag cleared, unlike the other
				// five.
				dMT = currentItem.getValueText(LabelParser.buildKey(question, -1, -1, false,false,false,false, false));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(question, branchID, clusterID));
		}
		else if(question.equals(stringTable[0]))
		{
				rowAttr = stringTable[10];			
				baseDefValue = Settings3.defaultTextY();
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					defValue = emptyVal;}
				else{
					defValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				dMT = currentItem.getValueText(LabelParser.buildKey(question, -1, -1, false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(question, branchID, clusterID));
		}
		else if(question.equals(stringTable[48]))
		{
				rowAttr = stringTable[155];			
				baseDefValue = Settings3.defaultTextZ();
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					defValue = emptyVal;}
				else{
					defValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				dMT = currentItem.getValueText(LabelParser.buildKey(question, -1, -1,false,false,false,false,true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(question, branchID, clusterID));
		}
		else if(question.equals(stringTable[145]))
		{
				rowAttr = stringTable[3];			
				baseDefValue = Settings3.defaultTextY();
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					defValue = emptyVal;}
				else{
					defValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				dMT = currentItem.getValueText(LabelParser.buildKey(question, -1, -1,false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(question, branchID, clusterID));
		}
		else
		{
				return panel;
		}
		// Status mapping: 1 shows iconOk, 0 shows iconError, and any other value leaves the cell
		// without an icon.
		if(clusterID == 1){
			flagIcon = iconOk;}
		else if(clusterID == 0){
			flagIcon = iconError;}
		else{
			flagIcon = iconNone;}
		
		// The last cell carries no text, only the icon.
		dME = emptyVal;
		// Cells are added in a fixed order and placed by their constraints; the last one uses the
		// same constraint as the last header of buildDetailRows.
		JLabel eTag = createLabel(rowAttr, true);
		panel.add(eTag,stringTable[163]);
		JLabel dTag = createLabel(defValue, false); 
		panel.add(dTag,stringTable[18]);
		JLabel dMSVTag = createLabel(dMT, false);
		panel.add(dMSVTag,stringTable[163]);
		JLabel vTag = createLabel(dME, false);
		if(flagIcon != iconNone){vTag.setIcon(flagIcon);}
		panel.add(vTag,stringTable[144]);
		return panel;
	}
	
	/**
	 * Adds one five-cell value row for rowVal: group label, expected value text, second value,
	 * item value text and a status icon cell. Measured branches build the second cell from a value
	 * text plus a unit or settings suffix. Range and marker branches build it from flagCode plus a
	 * Settings3 text, and put a single space in the third cell. If rowVal matches no branch, the
	 * texts stay null and clusterID stays -1, so a row of blank cells with no icon is still added.
	 */
	public JPanel addValueRow(String rowVal, int d1space, int d2space, JPanel panel)
	{	int clusterID = -1;
		ImageIcon flagIcon;
		// Localized prefix placed before the Settings3 texts in the range and marker branches.
		String flagCode = Messages.get(stringTable[57],new Object[]{});
		String groupLabel = null;
		String idValue = null;
		String idValue2 = null;
		String emptyVal = "";
		String baseDefValue;
		String itemName = null;
		
		if(rowVal.equals(stringTable[111])){
				groupLabel = stringTable[37];
				// The key with the first flag set gives the base value; String.valueOf turns a
				// null result into the text "null" before the separator and the default text are
				// appended.
				baseDefValue = currentItem.getValueText(LabelParser.buildKey(rowVal,d1space, d2space, true,false,false,false, true));
				idValue = new StringBuilder(String.valueOf(baseDefValue)).append(stringTable[167]).append(Settings3.defaultText()).append(emptyVal).toString();
				// The same key with the first flag cleared gives the text for the third cell.
				idValue2 = currentItem.getValueText(LabelParser.buildKey(rowVal,d1space, d2space, false,false,false,false, true));
				// The fourth cell reads a key other than rowVal, while the status below still uses
				// rowVal.
				itemName = currentItem.getValueText(LabelParser.buildKey(stringTable[152],d1space, d2space, false,false,false,false, true));
				// The status key uses both coordinates; with rebuild's call these are the view's
				// coordinate space and -1.
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[113])){
				groupLabel = stringTable[6];
				baseDefValue = currentItem.getValueText(LabelParser.buildKey(rowVal,d1space, d2space, true,false,false,false, true));
				idValue = new StringBuilder(String.valueOf(baseDefValue)).append(stringTable[167]).append(Settings3.defaultText()).append(emptyVal).toString();
				idValue2 = currentItem.getValueText(LabelParser.buildKey(rowVal, d1space, d2space, false,false,false,false, true));
				itemName = currentItem.getValueText(LabelParser.buildKey(stringTable[168],d1space, d2space, false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[43])){
				groupLabel = Messages.get(stringTable[109],new Object[]{});
				baseDefValue = Settings3.defaultTextB();
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					idValue = emptyVal;}
				else{
					idValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				// A single space, rather than empty text, fills the third cell in this kind of
				// row.
				idValue2 = " ";
				itemName = currentItem.getValueText(LabelParser.buildKey(rowVal, d1space, d2space, false,false,false,false, false));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[52])){
				groupLabel = Messages.get(stringTable[16],new Object[]{});
				baseDefValue = Settings3.bufferSizeText();
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					idValue = emptyVal;}
				else{
					idValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				idValue2 = " ";
				itemName = currentItem.getValueText(LabelParser.buildKey(rowVal, d1space, d2space, false,false,false,false, false));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[147])){
				groupLabel = stringTable[49];
				// Range text looked up by the item's secondary range name; the branches that use
				// rangeTextForName look it up by getRangeName instead.
				baseDefValue = Settings3.rangeTextForNameB(currentItem.getSecondaryRangeName());
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					idValue = emptyVal;}
				else{
					idValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				idValue2 = " ";
				itemName = currentItem.getValueText(LabelParser.buildKey(rowVal, d1space, d2space, false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[68])){
				groupLabel =  stringTable[38];
				baseDefValue = Settings3.rangeTextForName(currentItem.getRangeName());
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					idValue = emptyVal;}
				else{
					idValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				idValue2 = " ";
				itemName = currentItem.getValueText(LabelParser.buildKey(rowVal, d1space, d2space, false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[106])){
				groupLabel =  stringTable[40];
				baseDefValue = Settings3.rangeTextForName(currentItem.getRangeName());
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					idValue = emptyVal;}
				else{
					idValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				idValue2 = " ";
				itemName = currentItem.getValueText(LabelParser.buildKey(rowVal, d1space, d2space, false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[86])){
				groupLabel = stringTable[74];
				baseDefValue = Settings3.rangeTextForNameB(currentItem.getSecondaryRangeName());
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					idValue = emptyVal;}
				else{
					idValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				idValue2 = " ";
				itemName = currentItem.getValueText(LabelParser.buildKey(rowVal, d1space, d2space, false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[156])){
				groupLabel =  stringTable[125];
				baseDefValue = Settings3.rangeTextForName(currentItem.getRangeName());
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					idValue = emptyVal;}
				else{
					idValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				idValue2 = " ";
				itemName = currentItem.getValueText(LabelParser.buildKey(rowVal, d1space, d2space, false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[5])){
				groupLabel = stringTable[61];
				baseDefValue = Settings3.rangeTextForName(currentItem.getRangeName());
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					idValue = emptyVal;}
				else{
					idValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				idValue2 = " ";
				itemName = currentItem.getValueText(LabelParser.buildKey(rowVal, d1space, d2space, false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[101])){
				groupLabel =  Messages.get(stringTable[94],new Object[]{});
				baseDefValue = Settings3.rangeTextForName(currentItem.getRangeName());
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					idValue = emptyVal;}
				else{
					idValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				idValue2 = " ";
				itemName = currentItem.getValueText(LabelParser.buildKey(rowVal, d1space, d2space, false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[23])){
				groupLabel = stringTable[142];
				baseDefValue = Settings3.rangeTextForName(currentItem.getRangeName());
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					idValue = emptyVal;}
				else{
					idValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				idValue2 = " ";
				itemName = currentItem.getValueText(LabelParser.buildKey(rowVal, d1space, d2space, false, false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[82])){
				groupLabel = stringTable[50];
				// String.valueOf never yields null, so the null test below cannot pass, and the
				// cell gets the prefix unless the converted text is empty.
				baseDefValue = String.valueOf(Settings3.containsMarkerC(currentItem.getMarkers()));
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					idValue = emptyVal;}
				else{
					idValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				idValue2 = " ";
				itemName = currentItem.getValueText(LabelParser.buildKey(rowVal, d1space, d2space, false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[13])){
				groupLabel =  Messages.get(stringTable[14],new Object[]{});
				baseDefValue = Settings3.markerText(currentItem);
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					idValue = emptyVal;}
				else{
					idValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				idValue2 = " ";
				itemName = currentItem.getValueText(LabelParser.buildKey(rowVal, d1space, d2space, false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[136])){
				groupLabel =  Messages.get(stringTable[119],new Object[]{});
				baseDefValue = Settings3.markerText(currentItem);
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					idValue = emptyVal;}
				else{
					idValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				idValue2 = " ";
				itemName = currentItem.getValueText(LabelParser.buildKey(rowVal, d1space, d2space, false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[148])){
				groupLabel =  Messages.get(stringTable[77],new Object[]{});
				baseDefValue = Settings3.markerText(currentItem);
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					idValue = emptyVal;}
				else{
					idValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				idValue2 = " ";
				itemName = currentItem.getValueText(LabelParser.buildKey(rowVal, d1space, d2space, false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[26])){
				// Blank group label, so the first cell of this row is empty; the fourth cell reads
				// a key other than rowVal.
				groupLabel =  "";
				baseDefValue = Settings3.rangeTextForNameB(currentItem.getSecondaryRangeName());
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					idValue = emptyVal;}
				else{
					idValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				idValue2 = " ";
				itemName = currentItem.getValueText(LabelParser.buildKey(stringTable[53],d1space, d2space,false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[31])){
				groupLabel = "";
				baseDefValue = Settings3.rangeTextForName(currentItem.getRangeName());
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					idValue = emptyVal;}
				else{
					idValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				idValue2 = " ";
				itemName = currentItem.getValueText(LabelParser.buildKey(stringTable[42],d1space, d2space,false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[70])){
				groupLabel = "";
				baseDefValue = Settings3.rangeTextForName(currentItem.getRangeName());
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					idValue = emptyVal;}
				else{
					idValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				idValue2 = " ";
				itemName = currentItem.getValueText(LabelParser.buildKey(stringTable[33],d1space, d2space,false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[90])){
				groupLabel = "";
				baseDefValue = currentItem.getValueText(LabelParser.buildKey(rowVal,d1space, d2space, true, false,false,false, true));
				// Unlike the two measured branches after it, this one joins the value and the unit
				// with stringTable[1] rather than stringTable[167].
				idValue = new StringBuilder(String.valueOf(baseDefValue)).append(stringTable[1]).append(currentItem.getUnit(rowVal)).append(emptyVal).toString();
				idValue2 = currentItem.getValueText(LabelParser.buildKey(rowVal,d1space, d2space, false, false,false,false, true));
				itemName = currentItem.getValueText(LabelParser.buildKey(stringTable[87],d1space, d2space, false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[63])){
				groupLabel = "";
				baseDefValue = currentItem.getValueText(LabelParser.buildKey(rowVal,d1space, d2space, true, false,false,false, true));
				idValue = new StringBuilder(String.valueOf(baseDefValue)).append(stringTable[167]).append(currentItem.getUnit(rowVal)).append(emptyVal).toString();
				idValue2 = currentItem.getValueText(LabelParser.buildKey(rowVal,d1space, d2space, false, false,false,false, true));
				itemName = currentItem.getValueText(LabelParser.buildKey(stringTable[121],d1space, d2space, false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[66])){
				groupLabel = "";
				baseDefValue = currentItem.getValueText(LabelParser.buildKey(rowVal,d1space, d2space, true, false,false,false, true));
				idValue = new StringBuilder(String.valueOf(baseDefValue)).append(stringTable[167]).append(currentItem.getUnit(rowVal)).append(emptyVal).toString();
				idValue2 = currentItem.getValueText(LabelParser.buildKey(rowVal,d1space, d2space, false, false,false,false, true));
				itemName = currentItem.getValueText(LabelParser.buildKey(stringTable[47],d1space, d2space, false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		else if(rowVal.equals(stringTable[157])){
				groupLabel =  Messages.get(stringTable[34],new Object[]{});
				baseDefValue = Settings3.rangeTextForName(currentItem.getRangeName());
				if(emptyVal.equals(baseDefValue) || baseDefValue == null){
					idValue = emptyVal;}
				else{
					idValue = new StringBuilder(String.valueOf(flagCode)).append(baseDefValue).append(emptyVal).toString();}
				idValue2 = " ";
				itemName = currentItem.getValueText(LabelParser.buildKey(stringTable[29],d1space, d2space,false,false,false,false, true));
				clusterID = currentItem.getStatus(LabelParser.buildSimpleKey(rowVal,d1space, d2space));
		}
		// Same status-to-icon mapping as addTypedRow: 1 gives ok, 0 gives error, and anything else
		// gives no icon.
		if(clusterID == 1){
			flagIcon = iconOk;}
		else if(clusterID == 0){
			flagIcon = iconError;}
		else{
			flagIcon = iconNone;}
		
		// Only the first cell is bold, and the constraints of the first and last cells differ from
		// those of the middle three.
		JLabel eTag = createLabel(groupLabel, true);
		panel.add(eTag,stringTable[124]);
		JLabel dTag = createLabel(idValue, false);
		panel.add(dTag,stringTable[163]);
		JLabel dMSVTag = createLabel(idValue2, false);
		panel.add(dMSVTag,stringTable[163]);
		JLabel dMVTag = createLabel(itemName, false);
		panel.add(dMVTag,stringTable[163]);
		JLabel vTag = createLabel("", false);
		if(flagIcon != iconNone){vTag.setIcon(flagIcon);}
		panel.add(vTag,stringTable[122]);
		return panel;
	}
	
	/**
	 * Common cell: centered text, light gray line border, white opaque background, optionally
	 * bold.
	 */
	private JLabel createLabel(String displayName, boolean isBold)
	{	JLabel tag = new JLabel();
		tag.setText(displayName);	tag.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		tag.setHorizontalAlignment(SwingConstants.CENTER);		if(isBold){makeBold(tag);}
		tag.setOpaque(true);	tag.setBackground(Color.white);
		return tag;
	}
	
	/**
	 * OR with the bold bit keeps any italic bit and never clears bold, unlike the toggle in
	 * styleHeaderLabel.
	 */
	private void makeBold(JLabel tag)
		{	Font f = tag.getFont();	tag.setFont(f.deriveFont(f.getStyle() | 1));}//Font.BOLD -> 1
		
	/**
	 * Redraws everything from scratch; each call empties rowsPanel first, so repeated calls never
	 * stack rows. The steps run in order: reset the layout and header text, derive the status
	 * icons from currentItem, then add the group rows, the detail rows and finally the optional
	 * marker rows.
	 */
	final void rebuild()
	{	boolean testMode = Espresso.isTestMode();
		// Without a view there is no coordinate space, so nothing is cleared or drawn.
		if(viewState == null) return;
		
		// Removing, revalidating and repainting before the layout swap clears stale cells; the
		// three constraint strings are MigLayout's layout, column and row constraints.
		rowsPanel.removeAll();
		rowsPanel.revalidate();
		rowsPanel.repaint();
		rowsPanel.setLayout( new MigLayout(stringTable[114],stringTable[165],stringTable[118]));
		
		int space = viewState.getCoordinateSpace();
		// headerText is reset on every pass, before the null-item check, so a change of coordinate
		// space shows up on the next rebuild even when the item is unchanged.
		headerText = stringTable[64];
		
		if(space == 2){
			headerText = stringTable[92];}
		if(currentItem == null){
			return;}
		String itemGroup = currentItem.getGroup();	
		// iconNone is null, so these four start with no icon; iconStatus5 is handled separately
		// below and gets a value in every case.
		iconStatus1 = iconStatus2 = iconStatus3 = iconStatus4 = iconNone;
		
		// iconStatus1 shows ok only when the item is defined in the current space, and stays empty
		// otherwise.
		if(currentItem.isDefinedIn(space)){
			iconStatus1 = iconOk;}
		
		// Activation 1 shows the active icon and checks the branch state (1 warning, 0 error, any
		// other value none); activation 0 shows inactive; any other value leaves both cells empty.
		int activation = currentItem.getActivation();
		if(activation == 1){
			iconStatus2 = iconActive;
			if(currentItem.getBranchState() == 1){
				iconStatus3 = iconWarning;
			}
			else if(currentItem.getBranchState() == 0){
				iconStatus3 = iconError;
			}
		}
		else if(activation == 0){
			iconStatus2 = iconInactive;
		}
		
		// Example: status 1 gives iconOk, 0 gives iconError, and -1 leaves iconStatus4 empty.
		int matchStatus = currentItem.getStatus(space);
		if(matchStatus == 1)
		{	iconStatus4 = iconOk;}
		else if(matchStatus == 0)
		{	iconStatus4 = iconError;}
		
		int configStatus = currentItem.getCheckStatus(stringTable[75]);
		// A passing check shows iconOk only outside test mode; in test mode status 1 falls to the
		// last branch and the cell stays empty, while status 0 still shows iconError.
		if(configStatus == 1 && !testMode){ 
			iconStatus5 = iconOk;} 
		else if(configStatus == 0)
		{	iconStatus5 = iconError;}  
		else{
			iconStatus5 = iconNone;} 
		
		int layout;
		// An exact, case-sensitive group match; any group not listed maps to layout 6, which shows
		// a single message row with an empty name cell.
		if(itemGroup.equals(stringTable[76])){ layout = 0;}
		else if(itemGroup.equals(stringTable[154])){ layout = 1;}
		else if(itemGroup.equals(stringTable[4])){ layout = 2;}
		else if(itemGroup.equals(stringTable[169])){ layout = 3;}
		else if(itemGroup.equals(stringTable[85])){ layout = 4;}
		else if(itemGroup.equals(stringTable[110])){ layout = 5;}
		else{ layout = 6;}
		
		// in test mode each layout also adds the rows of the following ones
		switch(layout){
			// Example: outside test mode, layout 2 calls addSummaryRows once; in test mode it
			// calls addSummaryRows twice (cases 2 and 3), then addExtendedRows, addFullRows and
			// the message row.
			case 0:addBasicRows(); 
				if(!testMode){ 
					break;}
			case 1: 
				addCompactRows();
				if(!testMode){ 
					break;}
			case 2:addSummaryRows();
				if(!testMode){ 
					break;}
			case 3:
				addSummaryRows(); 
				if(!testMode){ 
					break;}
			case 4:addExtendedRows();   
				if(!testMode){ 
					break;}
			case 5:addFullRows(); 
				if(!testMode){ 
					break;}
			// Empty name cell, with a localized message as the value.
			default:addRow("",Messages.get(stringTable[137],new Object[]{}));
		}	
		
		// Detail rows always follow the group rows, using the view's coordinate space and -1 as
		// the second coordinate.
		buildDetailRows(space, -1);
		// The link rows appear only when Settings3 finds another marker that is a QuadSurface with
		// the expected name; otherwise the panel ends with the detail rows.
		Element3 dMarker = Settings3.findOtherMarker(currentItem);
		if(dMarker != null && dMarker instanceof QuadSurface){ 
			if(stringTable[161].equals(dMarker.getName())){ 
				// Shows the current item's label and the marker's label joined by a separator, in
				// bold, followed by the flag rows for the current item.
				addRow(Messages.get(stringTable[149],new Object[]{}),new StringBuilder(String.valueOf(currentItem.getLabel())).append(stringTable[115]).append(dMarker.getLabel()).toString(),true); 
				addFlagRows(rowsPanel); 
			}
		}
	}
	
	@Override
	public void onChange(ChangeEvent2 e) {
		// Read once per event, before the switch.
		boolean traceMode = Espresso.isTraceMode();
		EventType type = e.getType();

		switch (type)
		{

		// Each of these six event types causes exactly one rebuild.
		case NAME_MODIFIED: 
		case COMMENTS_MODIFIED:
		case ITEM_GROUP_MODIFIED:
		case HYPERLINK_MODIFIED:
		case CREATE_MODE_TERMINATED:
		case SRC_LOCATOR_NAME_MODIFIED:
			rebuild();
			break;

		case STRUCTURE_MODIFIED:
		case MATRIX_MODIFIED:
			// Partial structure or matrix events are ignored; only complete ones rebuild the
			// panel.
			if(!e.isPartial()){
				rebuild();
				// outside trace mode the panel is rebuilt a second time
				if(!traceMode){
					rebuild();
				}
			}
			break;

		// Any other event type leaves the panel unchanged.
		default:
			return;
		}
	}
}
