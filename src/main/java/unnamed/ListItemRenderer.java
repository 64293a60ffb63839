/*
 * Renders each list cell with one shared panel holding a centered text field. For DataSet values
 * it shows the set's label and, when bordered, a matte border in the set's color that thickens on
 * selection.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

class ListItemRenderer extends JPanel implements ListCellRenderer {

    private static final long serialVersionUID = 1L;
    private JTextField textField;
    private boolean bordered;
    final CellContext owner;

    public ListItemRenderer(CellContext _cellContext, boolean _bordered) {
        super();
        owner = _cellContext;
        bordered = _bordered;
        textField = new JTextField();
        textField.setHorizontalAlignment(JTextField.CENTER);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(textField);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        // Any value that is not a DataSet leaves the text field showing whatever text and border
        // the previous cell set.
        if (value instanceof DataSet) {
            DataSet ds = (DataSet) value;
            if (ds != null) {
                if (bordered) {
                    // A selected cell gets 10-pixel left and right edges, an unselected one gets
                    // 2; top and bottom stay at 2.
                    int side = isSelected ? 10 : 2;
                    int v = 2;
                    textField.setBorder(BorderFactory.createMatteBorder(v, side, v, side, ((DataSet) value).getColor()));
                }
                textField.setText(ds.getLabel());
            }
        }
        // The same panel instance is returned for every row.
        return this;
    }

}
