package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer displays a button for a specified column.
 */
public class ButtonCellRenderer
    extends DefaultTableCellRenderer
{
    /**
     * The table holding the column buttons.
     */
    final ButtonTable owner;
    
    
    /**
     * Default constructor.
     */
    public ButtonCellRenderer( final ButtonTable owner )
    {
        this.owner = owner;
    }

    /**
     * Return the value.
     *
     * @param table Table
     * @param value Value
     * @param isSelected Is the row selected?
     * @param hasFocus Is the cell focused?
     * @param row Row
     * @param column Column
     *
     * @return The component to render
     */
    @Override
    public Component getTableCellRendererComponent( final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
                                                    final int row, final int column )
    {
        Component rendered = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

        if ( owner.columnButtons == null )
            {
            return rendered;
        }

        final JButton button = owner.columnButtons.get( Integer.valueOf( column ) );

        if ( button == null )
            {
            return rendered;
        }

        final JPanel panel = new JPanel( new BorderLayout() );
        
        panel.setBackground( Color.BLUE );

        panel.add( button );

        rendered = panel;

        return rendered;
    }
}
