/*
 * A Swing window that creates a new Detail route for a Project or edits an existing one. Text
 * fields collect a position, a yaw in degrees, a behavior choice, an amount with a TimeUnit2 unit
 * and a settings string. The Add button turns these into an Element4 that is appended both to the
 * route and to the table model. The main button names, updates and adds or saves the route, then
 * hides the window. Every label, title and MigLayout constraint is read from the STRINGS table,
 * which the static initializer builds before any instance exists.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import geometry.Vector3;
import net.miginfocom.swing.MigLayout;

/**
 * Also acts as a KeyHandler and MouseListener, and passes itself to HeaderTableModel, RecordTable
 * and AmountEditListener, which can reach table, tableModel and columnIndexes.
 */
public class SettingsFrame extends JFrame implements KeyHandler, MouseListener
{
 	private JPanel contentPanel;
 	private JTextField textField;
 	/**
 	 * Package-visible so the helpers built with this frame can read it; it is assigned only after
 	 * tableModel holds all existing rows.
 	 */
 	JTable table;
 	private Project project;
 	/**
 	 * Row source for table and the Add handler; each row mirrors one Element4 of route in the same
 	 * order.
 	 */
 	DefaultTableModel tableModel;
 	/**
 	 * The route being edited; it is never null after the constructor, because a new Detail is
 	 * created when none is passed in.
 	 */
 	Detail route;

 	
 	/**
 	 * Maps each column header text to its position; a duplicated header would keep only the later
 	 * index.
 	 */
 	HashMap<String, Integer> columnIndexes = new HashMap<String, Integer>();

 	/**
 	 * Holds 91 entries filled by two consecutive decodeStrings calls.
 	 */
 	private static final String[] STRINGS;

 	/**
 	 * The second call starts at the count the first returned, so its entries follow the first
 	 * batch without gaps.
 	 */
 	static
 	{
 		String[] decoded = new String[91];
 		int count = decodeStrings(decoded, 0, "", 20, 36);
 		decodeStrings(decoded, count, "", 7, 98);
 		STRINGS = decoded;
 	}

 	// Each segment is preceded by a length character (the first length is given);
 	// its characters are XOR-ed with the key and a rotating mask.
 	private static int decodeStrings(String[] target, int count, String data, int firstLength, int key)
 	{
 		int[] mask = {97, 57, 115, 3, 125, 76, 92};
 		int length = data.length();
 		int segmentLength = firstLength;
 		int position = -1;
 		while (true)
 		{
 			position++;
 			char[] chars = data.substring(position, position + segmentLength).toCharArray();
 			int i = 0;
 			do
 			{
 				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
 				i++;
 			}
 			while (i < chars.length);
 			target[count++] = new String(chars).intern();
 			position += segmentLength;
 			if (position >= length)
 			{
 				return count;
 			}
 			segmentLength = data.charAt(position);
 		}
 	}

 	
 	/**
 	 * Builds the UI on the event dispatch thread by scheduling AppLauncher4 rather than running it
 	 * here.
 	 */
 	public static void main(String args[])
 	{ 			
 		EventQueue.invokeLater(new AppLauncher4());   			
 	} 	   	
  	public Project getProject()
  	{
  		return project;
  	}
  	
  	public void setProject(Project proj)
  	{
  		project = proj;
  	}
  	
  	/**
  	 * Delegates to project, so project must be set before this is called; the constructor calls it
  	 * when entry is null.
  	 */
  	public ArrayList<Detail> getRoutes()
  	{
  		return project.getRoutes();
  	}
     public SettingsFrame(Project proj, Detail entry)
     {
        // Read once here; a non-null value later triggers ArrayUtil2.setCurrent.
        String app = SampleViewerFrame.getSharedValue();   

       	project = null;
       	route = null;
	    project = proj;				
		route = entry;		
		setAlwaysOnTop(true);
		// A new route is numbered one past the current route count, for example 3 existing routes
		// gives number 4 and a name ending in 4; with no route list it gets number 1.
		if(route == null)
		{					
			String name = STRINGS[22] + ((getRoutes() != null ? getRoutes().size():0) + 1);				
			route = new Detail(proj, getRoutes() != null ? getRoutes().size() + 1: 1, name);					
		} 	
		// The title is chosen from entry rather than route, because route has already been filled
		// in above.
		String title = entry == null ? STRINGS[2] : STRINGS[81]; 			
		setTitle(title + STRINGS[40]);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(500, 700));
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
 		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", STRINGS[9], STRINGS[36]));  	
		this.addWindowFocusListener(new FocusRefresher(this, proj));
		
		if(proj != null)
		{
  			proj.refresh();						
		}
			
		JPanel textPanel = new JPanel();
		textPanel.setLayout(new MigLayout("", STRINGS[61], STRINGS[18]));		
 		textPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), 
				STRINGS[32], TitledBorder.CENTER, TitledBorder.TOP, null, null));  	
 		JPanel textPanel2 = new JPanel(); 		
 		textPanel2.setLayout(new MigLayout("", STRINGS[61], STRINGS[4])); 		 	
 		textPanel2.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), 
 				STRINGS[7], TitledBorder.CENTER, TitledBorder.TOP, null,null));  	
    	contentPanel.add(textPanel, STRINGS[21]); 
    	contentPanel.add(textPanel2, STRINGS[27]);
    	
 		JLabel label_2 = new JLabel(STRINGS[43]);
 		textPanel.add(label_2, STRINGS[75]); 
		// Only the name is prefilled; the element fields start empty and are cleared after each
		// Add.
		JTextField nameField = new JTextField();
		nameField.setText(route.getName());
		nameField.setColumns(10);
		textPanel.add(nameField, STRINGS[53]);  		
		
 		JLabel label_3 = new JLabel(STRINGS[31]);
		textPanel2.add(label_3, STRINGS[75]); 		
		JTextField xField = new JTextField();
		xField.setText("");
		xField.setColumns(10);
		textPanel2.add(xField, STRINGS[6]); 		
		
		JTextField yField = new JTextField();
		yField.setText("");
		yField.setColumns(10);
		textPanel2.add(yField, STRINGS[58]); 		
		
		JTextField zField = new JTextField();
		zField.setText("");
		zField.setColumns(10);
		textPanel2.add(zField, STRINGS[1]); 
		
		 JLabel lblWatch = new JLabel(STRINGS[49]);
		 textPanel2.add(lblWatch, STRINGS[71]); 
		
		JTextField yawField = new JTextField();
		yawField.setText("");
		yawField.setColumns(10);
		textPanel2.add(yawField, STRINGS[10]); 
	
		// Three empty choices; the Add handler casts the selection to String and resets it to "".
		String items2[] 
				= {"","",""};		
		
		JComboBox behaviorBox = new JComboBox(items2);
		
		
		textPanel2.add(behaviorBox, STRINGS[62]);
		
 		JLabel lblCount = new JLabel(STRINGS[26]);
		textPanel2.add(lblCount, STRINGS[63]); 				
		JTextField amountField = new JTextField();
		amountField.setText("");
		amountField.setColumns(10);
		textPanel2.add(amountField, STRINGS[66]); 
		
		JComboBox comboBox = new JComboBox(TimeUnit2.values());		
		comboBox.setSelectedItem(TimeUnit2.SECONDS);		
		textPanel2.add(comboBox, STRINGS[0]); 	
 		JLabel lblCameraSettings = new JLabel(STRINGS[52]);
		textPanel2.add(lblCameraSettings, STRINGS[79]); 					
		// This local shadows the textField field, and the Add handler uses the local.
		JTextField textField = new JTextField();
		textField.setText("");
		textField.setColumns(10);
		textPanel2.add(textField, STRINGS[90]); 
		
		JButton btnAdd = new JButton(STRINGS[89]);
		// The row index is the current row count plus one, so rows are numbered from 1 in the
		// order they are added. Double.parseDouble throws NumberFormatException on empty or
		// non-numeric text, so in that case no element or row is added and the fields keep their
		// values.
		btnAdd.addActionListener(e ->	
		{	

			int index = tableModel.getRowCount() + 1;	
			double x = Double.parseDouble(xField.getText());
  			double y = Double.parseDouble(yField.getText());
  			double z = Double.parseDouble(zField.getText());
  			// The element stores converted internal coordinates, while the table row shows the x,
  			// y, z values exactly as typed.
  			Vector3 cameraLocation = CoordinateConverter.toInternal(x, y, z);   	

  			double yaw = Double.parseDouble(yawField.getText());
  			// Degrees to radians, for example 90 becomes about 1.5708.
  			float cameraAngle = (float)(yaw * Math.PI / 180.0);
			String behavior = (String)behaviorBox.getSelectedItem();	
			double amountVal = Double.parseDouble(amountField.getText());
			TimeUnit2 unit = (TimeUnit2)comboBox.getSelectedItem();
			double result = TimeUnit2.convert(amountVal, unit);	
			// The cast truncates toward zero, so a converted 2.9 becomes 2.
			long amount = (long)result;	
			String cameraSettings = textField.getText();						
			Element4 element = new Element4(index,
					route, 
					(float)cameraLocation.x, (float)cameraLocation.y, (float)cameraLocation.z,
					cameraAngle,
					behavior, 
					amount, 
					cameraSettings					
					);
			// The element is added to the route before its row is added, so the route and the
			// table stay in step.
			route.addElement(element);	
			Object[] newRow = new Object[]
	  		{
	  				index,  				
	  				x,
	  				y,
	  				z,
	  				yaw,
	  				behavior,
	  			 	AmountFormatter.format(amount),
	  			 	cameraSettings
	  		};
	  		tableModel.addRow(newRow);
			xField.setText("");	
			yField.setText("");	
			zField.setText("");	
			yawField.setText("");		
			behaviorBox.setSelectedItem("");	
			amountField.setText("");	
			comboBox.setSelectedItem(TimeUnit2.SECONDS);					
			textField.setText("");										
		});
	
		textPanel2.add(btnAdd, STRINGS[74]);	
		textPanel2.add(new JSeparator(), STRINGS[35]);
		textPanel2.add(new JSeparator(), STRINGS[68]);
		JPanel tablePanel = new JPanel();    

 		JScrollPane scrollPane = new JScrollPane(); 
		tablePanel.setLayout(new MigLayout("", STRINGS[61], STRINGS[4])); 			 	
		tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), 
				STRINGS[60], TitledBorder.CENTER, TitledBorder.TOP, null,null));  	
		tablePanel.add(scrollPane, STRINGS[65]);
		contentPanel.add(tablePanel, STRINGS[23]);
		
		// The order of these eight columns must match the order of both row arrays built in this
		// constructor.
		Object[] columnNames = new Object[] 
 		{
 				STRINGS[64],
 				STRINGS[28],
 				STRINGS[3],
 				STRINGS[45],
 				STRINGS[37],
 				STRINGS[59],
 				STRINGS[42],
 				STRINGS[56], 				
 		};
 		
 		if(app != null)
 		{
 			ArrayUtil2.setCurrent(new int[1]);
 		}
  		for(int col = 0; col < columnNames.length; col++)
  		{
  			columnIndexes.put(columnNames[col].toString(), col);
  		} 			
		
 		tableModel = new HeaderTableModel(this, null, columnNames);
 		
 		// Existing elements are converted back for display: the position through toDisplay and the
 		// angle from radians to degrees, for example π gives 180.
 		if(route.getElements().size() > 0)
 		{
 	 		for(Element4 element :  route.getElements())
 	 		{
 				Vector3 cameraLocation = CoordinateConverter.toDisplay(element.getPosition().x, element.getPosition().y, element.getPosition().z); 	
 	  			String behavior = element.getAxis(); 
 	  			
 	  			double yaw = element.getAngle() ; 	
 	  			yaw = yaw * 180.0 / Math.PI;
 	   			Object[] newRow = new Object[]
 		  		{
 		  				element.getIndex(),  				
 		  				cameraLocation.x,
 		  				cameraLocation.y,
 		  				cameraLocation.z,
 		  				yaw,
 		  				behavior,
 		  			 	AmountFormatter.format(element.getAmount()),
 		  			 	element.getComment()
 		  		};
 		  		tableModel.addRow(newRow); 				
 	 		} 			
 		} 		
 		
 		// Created only after the model is filled, so the table opens showing every existing
 		// element.
 		table = new RecordTable(this, tableModel); 	  	
 		scrollPane.setViewportView(table); 		
		table.addMouseListener(new AmountEditListener(this));  	
						      
   		JPanel controls = new JPanel();
		contentPanel.add(controls, STRINGS[80]);	
  		JButton mainButton = new JButton(
  				entry == null ? STRINGS[55] : 
  					STRINGS[16]);
  		mainButton.addActionListener(e -> 
  		{
  			String app2 = SampleViewerFrame.getSharedValue();   
  			// An empty route asks for confirmation; only NO returns and keeps the window open,
  			// while YES or closing the dialog goes on to save.
  			if(route.getElements().size() == 0)
  			{
  		 		int choice = JOptionPane.showConfirmDialog(this, 
  						STRINGS[82] + (entry == null ? STRINGS[72] :
  	    					STRINGS[46]) + STRINGS[47],
  						(entry == null ? STRINGS[78] :  STRINGS[38]) + STRINGS[50],					 
  					    JOptionPane.YES_NO_OPTION);   					
  				if (choice == JOptionPane.NO_OPTION)
  				{      				
  					return;      					
  				}      			
  			} 

  			// The name is applied and update called before the route is added or saved.
  			route.setName(nameField.getText());
  			route.update();
  			// A new route is added to proj only when a route list exists, and is saved only when
  			// the shared value is non-null; an edited entry is always saved.
  			if(entry == null)
  			{
  		    	if(getRoutes() != null)
  		    	{
  					proj.addRoute(route);    					
  						if(app2 != null)
  						{
  							project.saveRoute(route); 
  						}  					
  		    				
  		    	}
  			} 
  			else
  			{
					project.saveRoute(route); 
  			}
  			// Hides rather than disposes, so the frame and its state remain.
  			this.setVisible(false);
  		});
  		controls.setLayout(new MigLayout("", STRINGS[20], STRINGS[33]));
 		controls.add(mainButton, STRINGS[69]);
  		// Hides without saving, but elements already added with Add stay in route.
  		JButton secondaryButton = new JButton(STRINGS[5]);
  		secondaryButton.addActionListener(e -> 
 		{
  			this.setVisible(false);
 	    });
  		controls.add(secondaryButton, STRINGS[30]); 		
 	    
 		String link = "",
 				tooltipMessage = "";
 		int size = 32;
 		String imageSelected = STRINGS[11];
 		String imageUnselected = STRINGS[25];
 		// The first image is used for four states and the second for the last one; the help text
 		// comes from buildDescription.
 		JButton helpButton = ButtonFactory.createButton(
				null,
				imageSelected,
				imageSelected,
				imageSelected,
				imageSelected,
				imageUnselected,
				null,
				new ActionHandler(this, link),
				new Messages(null, this.buildDescription()),
 				size);			
 		helpButton.setSelected(false);
 		controls.add(helpButton, STRINGS[70]);

     }  
          
     /**
      * Joins fixed STRINGS entries in a fixed order, and inserts the title only when it is
      * non-null. The trailing append chain needs no reassignment because append changes the same
      * builder.
      */
     public String buildDescription()
     {
 		String title = STRINGS[41],
				label = STRINGS[48];
 		StringBuilder sb = new StringBuilder(label);
 		
 		sb = sb.append(STRINGS[24]);
 		if(title != null)
 		{
 			sb = sb.append(STRINGS[39]).append(title).append(STRINGS[17]);
 		} 		
 		sb = sb.append(STRINGS[54]);
 		
 		sb = sb.append(STRINGS[13]);
 		sb = sb.append(STRINGS[8]);
 		
		sb = sb.append(STRINGS[83]);
		sb = sb.append(STRINGS[85]);
		sb = sb.append(STRINGS[15]);
		sb = sb.append(STRINGS[86]);
 		sb = sb.append(STRINGS[76]);
 		sb = sb.append(STRINGS[73]);
 		sb = sb.append(STRINGS[87]);
 		sb = sb.append(STRINGS[57]);
 		sb = sb.append(STRINGS[84]);
 		sb = sb.append(STRINGS[76]);
 		
 		sb = sb.append(STRINGS[12]);
      	
      	sb = sb.append(STRINGS[29]);
      	sb = sb.append(STRINGS[51]);
      	sb 
      		.append(STRINGS[67])
      		.append(STRINGS[14])
      		.append(STRINGS[34])
      		.append(STRINGS[19])
      		.append(STRINGS[44])
      		.append(STRINGS[76])
      		.append(STRINGS[88])
      		.append(STRINGS[77]) 
      		;
      	
      	
 		return sb.toString();
     }
     
 	 /**
 	  * Returns true for every key, VK_CONTROL included.
 	  */
 	 @Override
 	 public boolean handleKeyEvent(KeyEvent e) 
 	 {
 		 int keyCode = e.getKeyCode();
 		 switch( keyCode ) 
 		 { 
 	        case KeyEvent.VK_CONTROL:
 	            return true;
 	        default:
 	        	return true;
         }
 	 }
 	 
 	/**
 	 * The mouse callbacks do nothing; clicks on the table are handled by AmountEditListener.
 	 */
 	@Override
 	public void mouseClicked(MouseEvent arg0) 
 	{
 	}
 	@Override
 	public void mouseEntered(MouseEvent arg0) 
 	{
 	}
 	@Override
 	public void mouseExited(MouseEvent arg0) 
 	{
 	}
 	@Override
 	public void mousePressed(MouseEvent arg0) 
 	{
 	}
 	@Override
 	public void mouseReleased(MouseEvent arg0) 
 	{
 	} 
  }
