package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class ModeDialog
    extends JDialog {
	
	private static final long serialVersionUID=-1385175209613859822L;

	/**
	 * Encapsulates the default style.
	 */
	public Style defaultStyle;
	
	/**
	 * Encapsulates the font style.
	 */
	public Style fontStyle;
	
	/**
	 * Encapsulates the error style.
	 */
	public Style errorStyle;
	
	/**
	 * The standard mode button.
	 */
    JRadioButton standardButton;
    
    /**
     * The advanced mode button.
     */
    JRadioButton advancedButton;
    private JPanel buttonPanel;
    private JPanel modePanel;
    private LogPanel outputPanel;
    private JButton okButton;
    public int result = 2;
    private final ButtonGroup modeGroup = new ButtonGroup();

    /**
     * Contains the input string.
     */
    public String input = "";

    /**
     * Contains the current mode.
     */
    private DistributionType mode = DistributionType.UNDEFINED;


    /**
     * Listen for the escape key.
     */
    ActionListener escapeAction = event -> cancel();
    
    /**
     * Displays the log.
     */
    private JTextPane logPane;
    private JScrollPane scrollPane;
    private static final String[] strings;

    // Decodes the dialog strings
    static {
        String[] decoded = new String[43];
        int count = 0;
        String data = "";
        int seed = 117;
        int chunkLength = '\u0006';
        int position = 0;
        boolean secondPart = false;
        while (true) {
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < data.length()) {
                chunkLength = data.charAt(position);
                position++;
            } else if (!secondPart) {
                secondPart = true;
                data = "";
                seed = 51;
                chunkLength = '\u0007';
                position = 0;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    /**
     * Constructor
     *
     * @param parent The parent dialog
     * @param currentMode The current mode
     */
    public ModeDialog(final JDialog parent, DistributionType currentMode) 
    {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);

        // Listen for the escape key
        KeyStroke escapeKey = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
        rootPane.registerKeyboardAction( escapeAction, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW );
        setIconImage( Toolkit.getDefaultToolkit().getImage( ModeDialog.class.getResource( strings[16] ) ) );

        // Init
        mode = currentMode;
        addWindowListener(new DialogWindowListener(this,currentMode));
        setTitle(strings[12]);
        setSize(380, 407);

        getContentPane().setLayout(new MigLayout("", strings[2], strings[22]));

        outputPanel = new LogPanel(false);
        getContentPane().add(outputPanel, strings[7]);

        modePanel = new JPanel();
        modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        getContentPane().add(modePanel, strings[23]);
        modePanel.setLayout(new MigLayout("", strings[19], strings[34]));

        // The standard button
        standardButton = new JRadioButton(strings[37]);
        standardButton.setFont(new Font(strings[21], Font.PLAIN, 12));
        standardButton.addActionListener(event -> runChecks());
        modeGroup.add(standardButton);
        standardButton.setSelected(true);
        modePanel.add(standardButton, strings[9]);

        // The advanced button
        advancedButton = new JRadioButton(strings[13]);
        advancedButton.setFont(new Font(strings[18], Font.PLAIN, 12));
        advancedButton.addActionListener(event -> runChecks());
        modeGroup.add(advancedButton);
        modePanel.add(advancedButton, strings[35]);

        // Displays the button panel
        buttonPanel = new JPanel();
        buttonPanel.setBorder(null);
        getContentPane().add(buttonPanel, strings[42]);
        buttonPanel.setLayout(new MigLayout(strings[30], strings[38], strings[24]));

        // The panel for the cancel and OK buttons
        JPanel okCancelPanel = new JPanel();
        buttonPanel.add(okCancelPanel, strings[6]);
        okCancelPanel.setLayout(new MigLayout(strings[20], strings[36], strings[5]));

        // Display button to cancel
        JButton cancelButton = new JButton(strings[41]);
        cancelButton.setActionCommand(strings[32]);
        cancelButton.setIcon(IconLoader.getIcon(strings[4], strings[10],16));
        cancelButton.addActionListener(actionEvent -> cancel());
        okCancelPanel.add(cancelButton, strings[39]);

        // Display button to confirm
        okButton = new JButton(strings[14]);
        okButton.setFont(new Font(strings[18], Font.BOLD, 11));
        okButton.setActionCommand(strings[40]);
        okButton.setIcon(IconLoader.getIcon(strings[27], strings[29],16));
        okButton.addActionListener(event -> confirm());
        getRootPane().setDefaultButton(okButton);
        okCancelPanel.add(okButton, strings[25]);
        
        // Scroll pane for the log pane
        scrollPane = new JScrollPane();
        getContentPane().add(scrollPane, strings[28]);
                
        // The log pane
        logPane = new JTextPane();
        String[] flags = Environment.getFlags();
        scrollPane.setViewportView(logPane);
        logPane.setText(strings[11]);
        pack();

        setLocationRelativeTo(parent);
        
        // Create the styles
        defaultStyle = logPane.getStyle( strings[17] );
        fontStyle = logPane.addStyle( strings[0], defaultStyle );
        StyleConstants.setFontFamily( fontStyle, strings[26] );
        errorStyle = logPane.addStyle( strings[33], fontStyle );
        StyleConstants.setForeground( errorStyle, Color.RED );        
        if ( flags == null ) {
            Flags.set( new int[3] );
        }
    }

    /**
     * Fills the log pane with the check items, split by their state.
     */
    final void runChecks() 
    {
    	// Clear the text pane
        Document document = logPane.getDocument();
        try
        {
            document.remove( 0, document.getLength() );
        }
        catch( BadLocationException badLocationException )
        {
            Log.logger.debug( Log.format( badLocationException ) );
        }
        appendText(strings[15]);
        appendText(strings[3]);
        for( CheckItem check : CheckItem.values() ) {
            if( check.isAvailable() )
                appendText(check.getLabel() + "\n");
        }
        appendText("\n");
        appendText(strings[1]);
        appendText(strings[8]);
    	for(CheckItem ci : CheckItem.values())
    		 if(!ci.isAvailable())
             {
                 appendText(ci.getLabel() + "\n");
             }
    	okButton.setEnabled(true);
    }

    /**
     * Appends to the output log
     *
     * @param str The text to add to the log
     */
    public void appendText(String str) {
        try{
        	Document doc = logPane.getDocument();
            logPane.setCaretPosition(doc.getLength());
            logPane.replaceSelection(str);
        	Rectangle r = logPane.modelToView(doc.getLength());
        	if (r != null)
        	{
            	logPane.scrollRectToVisible(r);
        	}
        } catch (BadLocationException e){
            System.out.println(strings[31] + e);
        }
    }
    
    /**
     * Confirm the dialog settings
     */
    private void confirm()
    {
        result = 0;
        setVisible( false );
        input = "";
        mode = standardButton.isSelected() ? DistributionType.EDFSTANDARD : DistributionType.EDFAVANCEE;
    }

    /**
     * Cancel the dialog
     */
    final void cancel()
    {
        result = 2;
        setVisible( false );
    }
    
    public int getResult() {
			return result;
    }

    public DistributionType getMode() {
        return mode;
    }
}
