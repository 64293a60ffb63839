/*
 * Shows an undecorated dialog with a fixed message above an indeterminate progress bar, centred on
 * the given frame. A static initializer fills a two-entry string table for the title and message,
 * then the constructor builds, lays out and packs the components before positioning.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ProgressDialog
    extends JDialog
{
	
    private static final long serialVersionUID = 1L;
    private JLabel messageLabel;
    private JProgressBar progressBar;
    /**
     * Filled once by the static initializer; index 0 is the title and index 1 is the label text.
     */
    private static final String[] strings;

    // Decodes the dialog strings
    static
    {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int chunkLength = '\n';
        int position = 0;
        // Reads length-prefixed chunks: after each chunk, the next char in the data gives the
        // following chunk's length, until the data runs out.
        while ( true )
        {
            char[] chars = data.substring( position, position + chunkLength ).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch ( index % 7 )
                {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                // Each char is XORed with 125 combined with a mask that cycles every seven
                // positions.
                chars[index] = (char) ( chars[index] ^ ( 125 ^ mask ) );
                index++;
            }
            while ( index < chars.length );
            decoded[count++] = new String( chars ).intern();
            position += chunkLength;
            if ( position >= data.length() )
            {
                break;
            }
            chunkLength = data.charAt( position );
            position++;
        }
        strings = decoded;
    }

    public ProgressDialog( Frame frame, boolean modal )
    {
        super( frame, modal );
        // The dialog is packed before centring because setLocationRelativeTo uses its current
        // size.
        initComponents();
        setLocationRelativeTo( frame );
    }

    private void initComponents()
    {
        progressBar = new JProgressBar();
        messageLabel = new JLabel();
        setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE );
        setTitle( strings[0] );//$NON-NLS-1$
        setResizable( false );
        // Undecorated may only be set while the dialog is not yet displayable, which holds because
        // pack runs afterwards.
        setUndecorated( true );
        // This replaces the earlier close operation, so close requests do nothing and the caller
        // must hide or dispose the dialog.
        setDefaultCloseOperation( javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE );
        progressBar.setIndeterminate( true );
        messageLabel.setText( strings[1] );//$NON-NLS-1$
        GroupLayout layout = new GroupLayout( getContentPane() );
        getContentPane().setLayout( layout );
        // The bar is right-aligned at a fixed 352-pixel width (-2 means preferred size), and the
        // label is indented 155 pixels.
        layout.setHorizontalGroup( layout.createParallelGroup( GroupLayout.Alignment.LEADING ).addGroup(
            GroupLayout.Alignment.TRAILING,
            layout.createSequentialGroup().addContainerGap( -1, Short.MAX_VALUE ).addComponent( progressBar,
                -2, 352, -2 ).addContainerGap() ).addGroup(
            layout.createSequentialGroup().addGap( 155, 155, 155 ).addComponent( messageLabel ).addContainerGap() ) );
        // Vertically: a 19-pixel gap, the label, an 18-pixel gap, then a 25-pixel-high bar.
        layout.setVerticalGroup( layout.createParallelGroup( GroupLayout.Alignment.LEADING ).addGroup(
            GroupLayout.Alignment.TRAILING,
            layout.createSequentialGroup().addGap( 19, 19, 19 ).addComponent( messageLabel ).addGap( 18, 18, 18 ).addComponent(
                progressBar, -2, 25, -2 ).addContainerGap() ) );
        pack();
    }
}
