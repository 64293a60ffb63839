package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

public class ColumnExportFrame extends JFrame{

    public static void main(String[] args)
    {
    
        if(args.length > 0) {
        	if(args[0].equals(STRINGS[48])) 
        	{
        		if(args.length < 2) 
        		{
        			throw new IllegalArgumentException(STRINGS[11]);
        		}
        		String outFileName = args[1];
        		ArrayList<String> cols = new ArrayList<>();
                
                for(int i=0; i+2 < args.length; i++) 
                {
                	if(!cols.contains(args[i+2].toUpperCase()))
                	{
                		cols.add(args[i+2].toUpperCase());
                	}
                }
            	
            	try 
            	{
					writeReport(outFileName, cols);
	                System.out.println(STRINGS[1] + outFileName);
				} 
            	catch (FileNotFoundException e) 
            	{
					System.err.println(STRINGS[33] + outFileName);
				}
            	catch(IllegalArgumentException e)
            	{
            		System.err.println(e.getMessage());
            	}
            	return;
        	}
        }

        Properties lafProperties = new Properties();

        lafProperties.put(STRINGS[2], "");
        lafProperties.put(STRINGS[4], STRINGS[10]);
        lafProperties.put(STRINGS[38], STRINGS[17]);
        lafProperties.put(STRINGS[42], STRINGS[17]);
        lafProperties.put(STRINGS[28], STRINGS[52]);
        lafProperties.put(STRINGS[35], STRINGS[50]);
        lafProperties.put(STRINGS[24], STRINGS[29]);

        try {
            AluminiumLookAndFeel.setTheme(lafProperties);
            UIManager.setLookAndFeel(STRINGS[21]);
        } catch (Exception ex) 
        {
            Log.logger.debug(Log.describe(ex));
        }

        EventQueue.invokeLater(new AppLauncher2());
    }    
    
    
    
    
    
    private static final long serialVersionUID = -1385175209613859822L;
    public Style headerStyle,bodyStyle,accentStyle;
    private final int closeOperation = WindowConstants.DISPOSE_ON_CLOSE;
    private LogPanel logPanel;
    private JPanel southPanel;
    private JPanel checkBoxPanel;
    private JButton exportButton;
    public int selectionState = 2;
    public String statusText = "";
    ActionListener escapeAction = (ActionEvent e) -> { close(); };
    private JXTable table;
    private JScrollPane tableScrollPane;
    private ColumnExportFrame frame;
    private JCheckBox[] columnCheckBoxes;
    private static final String[] STRINGS;

    // Decodes the string table used by this class
    static {
        String[] decoded = new String[60];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = ' ';
        int pos = -1;
        int key = 2;
        boolean secondPart = false;
        while (true) {
            char[] chars = encoded.substring(++pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0007';
            pos = -1;
            key = 20;
            secondPart = true;
        }
        STRINGS = decoded;
    }
    
    public ColumnExportFrame() {
        setDefaultCloseOperation(closeOperation);
        frame = this;
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(escapeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
        setIconImage(Toolkit.getDefaultToolkit().getImage(ColumnExportFrame.class.getResource(STRINGS[5])));
        addWindowListener(new DialogWindowListener(this));
        setTitle(STRINGS[55]);
        setSize(888, 795);
        getContentPane().setLayout(new MigLayout("", STRINGS[7], STRINGS[45]));
        logPanel = new LogPanel();
        getContentPane().add(logPanel, STRINGS[53]);
        checkBoxPanel = new JPanel();
        checkBoxPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        getContentPane().add(checkBoxPanel, STRINGS[31]);
        checkBoxPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        tableScrollPane = new JScrollPane();
        getContentPane().add(tableScrollPane, STRINGS[15]);
        table = new JXTable();
        tableScrollPane.setViewportView(table);
        southPanel = new JPanel();
        southPanel.setBorder(null);
        getContentPane().add(southPanel, STRINGS[23]);
        southPanel.setLayout(new MigLayout(STRINGS[30], STRINGS[56], STRINGS[20]));
        JPanel actionButtonPanel = new JPanel();
        southPanel.add(actionButtonPanel, STRINGS[0]);
        actionButtonPanel.setLayout(new MigLayout(STRINGS[16], STRINGS[34], STRINGS[58]));
        JButton cancelButton = new JButton(STRINGS[27]);
        cancelButton.setActionCommand(STRINGS[18]);
        cancelButton.setIcon(IconLoader.loadIcon(STRINGS[12], STRINGS[6], 16));
        cancelButton.addActionListener((ActionEvent e) -> {         close();     });
        
        actionButtonPanel.add(cancelButton, STRINGS[13]);
        exportButton = new JButton(STRINGS[47]);
        exportButton.setFont(new Font(STRINGS[41], Font.BOLD, 11));
        exportButton.setActionCommand(STRINGS[54]);
        exportButton.setIcon(IconLoader.loadIcon(STRINGS[43], STRINGS[36], 16));
        exportButton.addActionListener((ActionEvent e) ->{ exportTable();});
        getRootPane().setDefaultButton(exportButton);
        actionButtonPanel.add(exportButton, STRINGS[46]);
       
    }

    final void populateTable() //create and layout columns and checkboxes
    {
        
        DefaultTableModel tableModel = new DefaultTableModel(0, 0);
        columnCheckBoxes = new JCheckBox[DistributionType.values().length + 2];
        int checkBoxIndex = 0;
        String columnHeader = STRINGS[37];
        tableModel.addColumn(columnHeader); //column 0
        checkBoxIndex++;
        columnHeader = STRINGS[25];
        tableModel.addColumn(columnHeader); //column 1
        for(DistributionType distro : DistributionType.values()) {
            checkBoxIndex++;
            String  columnTitle = distro.getColumnName();
            boolean setSelectedState = false;
            
            for(DistributionType d : new DistributionType[] { DistributionType.DISCOVERPLUS, DistributionType.STANDARD, DistributionType.EXPERT, DistributionType.EDFAVANCEE}) {
                if(distro.equals(d)) {
                    setSelectedState = true;
                }
            }
            columnCheckBoxes[checkBoxIndex] = new JCheckBox(columnTitle);
            columnCheckBoxes[checkBoxIndex].setSelected(setSelectedState);
            columnCheckBoxes[checkBoxIndex].addActionListener(new ColumnToggleListener(this,checkBoxIndex));
            checkBoxPanel.add(columnCheckBoxes[checkBoxIndex]);
            tableModel.addColumn(columnTitle);
        }
        
        String[] colRowValues = new String[DistributionType.values().length + 2];
        for(CheckItem checkItem : CheckItem.values()) {
            int colIndex = 0;
            colRowValues[colIndex] = checkItem.getLabel();//Column 0 row values
            colIndex++;
            colRowValues[colIndex] = checkItem.getDetail();//Column 1 row values
            for(DistributionType distro : DistributionType.values()) {                
                colIndex++;
                String value = "";
                TierValidator.check(distro);
                if(distro.equals(DistributionType.EXPERT)) {
                    if(checkItem == CheckItem.ExportFormat_STEP) {
                        System.out.println(true);
                    }
                 }
                if(checkItem.isFlagged()){
                    value = STRINGS[22];
                }
                
                colRowValues[colIndex] = value; //cells of columns 2 onwards
      
            }
            tableModel.addRow(colRowValues);
        }

        
        table.setModel(tableModel);
        TableColumn firstColumn = table.getColumnModel().getColumn(0);
        firstColumn.setMinWidth(100);
        firstColumn.setMaxWidth(200);
        firstColumn.setPreferredWidth(150);
        
        TableColumn secondColumn = table.getColumnModel().getColumn(1);
        secondColumn.setMinWidth(150);
        secondColumn.setMaxWidth(250);
        secondColumn.setPreferredWidth(200);
 
   
        int firstCheckboxIndex = 2;
        for(int col = firstCheckboxIndex;col<DistributionType.values().length + 2;col++){
            setColumnWidths(col,70,100);
        }
        
        exportButton.setEnabled(true);

        frame.validate();
        frame.toFront();
    }

    //emulate show/hide with min/max
    
    /**Sets the min and max column widths.
     * If the checkbox is NOT selected, a column will be sized to 0, otherwise to the given values.
     */
    void setColumnWidths(int checkpointIndex,int minWidth,int maxWidth){
        
        if(null == columnCheckBoxes[checkpointIndex]) {
            System.err.println(STRINGS[14] + checkpointIndex);
            return;
        }
        
        if(checkpointIndex > table.getColumnModel().getColumnCount()) {
            System.err.println(STRINGS[26] + checkpointIndex);
            return;
        }
        
        TableColumn column = table.getColumnModel().getColumn(checkpointIndex);        
        if(!columnCheckBoxes[checkpointIndex].isSelected()){//hide
            minWidth = 0;
            maxWidth = 0;
        }
        column.setMinWidth(minWidth);
        column.setMaxWidth(maxWidth);
        column.setPreferredWidth(minWidth);    
        frame.validate();
    }

    private void refreshColumn(int i,boolean isSelected){
        table.getColumnModel().getColumn(i);
        columnCheckBoxes[i].isSelected();
        frame.validate();
    }
   
    private void exportTable(){
        exportCsv();
    }
    
     final void close(){
        selectionState = 2;
        setVisible(false);
    }
     
     public static void writeReport(String outFilePath,ArrayList<String> selectedColumnNames) throws FileNotFoundException, IllegalArgumentException
     {
         File csv = new File(outFilePath);
         try (PrintWriter printWriter = new PrintWriter(csv)) 
         {
        	 
        	 String delimiterString = "";
        	 DistributionType[] targetColumns = new DistributionType[DistributionType.values().length];
        	 
        	 if(!selectedColumnNames.isEmpty()) {
        		 int count = 0;
        		 int processed = 0;
        		 for(String colName : selectedColumnNames) {
        			 for(DistributionType distro : DistributionType.values()) {
                		 if(colName.equals(distro.getColumnName())) {
                			 targetColumns[count] = distro;
                			 count++;
                			 break;
                		 }
                	 }
        			 // every given name must match a column
        			 if(++processed != count) {
        				 throw new IllegalArgumentException(colName + STRINGS[19]);
        			 }
        		 }
        	 }
        	 else {	 
        		 targetColumns = DistributionType.values();
        	 }
        	 
        	 StringBuilder headerRow = new StringBuilder(STRINGS[40]);
        	 for(DistributionType distro : targetColumns) 
        	 {      			 
        		 if(distro == null) {
        			 break;
        		 }
            	 headerRow.append(delimiterString + distro.getColumnName());
        	 }
        	 headerRow.append(delimiterString);
        	 printWriter.println(headerRow.toString());
        	 
        	 for (CheckItem row : CheckItem.values()) {
        		 StringBuilder dataRow = new StringBuilder("");
        		 dataRow.append(row.getLabel() + delimiterString + row.getDetail());
        		 
        		 for(DistributionType col : targetColumns)
        		 {
        			 if(col == null) {
        				 break;
        			 }
        			 String value = "";
                     TierValidator.check(col);                         
                     if(row.isFlagged()){
                         value = STRINGS[32];
                     }
                     dataRow.append(delimiterString + value);
        		 }
        		 dataRow.append(delimiterString);
        		 printWriter.println(dataRow.toString());
        	 }
        	 
         } 
     }
    
    private boolean exportCsv()
    {
        String baseDir = System.getProperty(STRINGS[3]);
        Path baseDirPath = Paths.get(baseDir);
        
        String filename = STRINGS[8];
        String fileExtension = STRINGS[51];
        
        File approvedFile = chooseFile(baseDirPath,filename,fileExtension);
        if(approvedFile == null) {
            return false;//user cancelled the file chooser
        }

        boolean overWriteApproved = true;
              
      	if(approvedFile.exists()){
            int userResponse = JOptionPane.showConfirmDialog(this, STRINGS[9], STRINGS[39], JOptionPane.OK_CANCEL_OPTION);
            if(userResponse == JOptionPane.CANCEL_OPTION){
                return false;
            }
            try {
                overWriteApproved = approvedFile.delete();
            }
            catch(Exception ex) {
                overWriteApproved = false;
            }
      }
            
      if(!overWriteApproved) {
         JOptionPane.showMessageDialog(this, STRINGS[59] + filename + STRINGS[49], STRINGS[44], JOptionPane.ERROR_MESSAGE);
         return false;
      }
        try{
            FileWriter fileWriter = new FileWriter(approvedFile,false);
            PrintWriter out = new PrintWriter(fileWriter);    

            int rowCount = table.getRowCount();
            int colCount = table.getColumnCount();
            Object headers[] = new Object[table.getColumnCount()];
            Object data[] = new Object[table.getRowCount()];
            String crlf = "";

            //headerstring
            StringBuilder headerString = new StringBuilder();
            for(int i=0;i<colCount;i++){
                String colName = table.getColumnName(i);
                headerString.append(colName + crlf);
            }
            out.println(headerString);//print header to file
            for(int j=0;j<rowCount;j++){

                StringBuilder rowString = new StringBuilder();

                for(int i=0;i<colCount;i++){
                    String cellValue = (String)table.getValueAt(j, i);
                    rowString.append(cellValue + crlf);
                }

                out.println(rowString);//print rows of data to file
            }

            out.close();
            fileWriter.close();
        }
        catch(IOException ex){
            Log.logger.debug(Log.describe(ex));
            return false;
        }
        return true;
    }

     
    private File chooseFile(Path homePath,String fileNameWithoutExtension,String extension){
       
       File initialFile = homePath.resolve(fileNameWithoutExtension + extension).toFile();
       FileChooser fileChooser = new FileChooser(homePath.toFile());
       fileChooser.setDialogTitle(Messages2.translate(STRINGS[57]));
       fileChooser.setMultiSelectionEnabled(false);
       fileChooser.setAcceptAllFileFilterUsed(false);
       fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
       fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);    
       fileChooser.setSelectedFile(initialFile);
       
       File chosenFile = null;
     
       //trap cancel button
       int state = fileChooser.showOpenDialog(this);
      
       if( state == JFileChooser.APPROVE_OPTION ){
                    chosenFile = fileChooser.getSelectedFile(); 
                    String ext = FilenameUtils.getExtension(chosenFile.getName());
                    //the file chooser does not always append the extension
                    if(!("." + ext).equalsIgnoreCase(extension)){
                       chosenFile = new File(chosenFile + extension);
                   }
       }
       return chosenFile;
    }

   
}
