/*
 * Builds and refreshes a Swing table of campaign settings taken from the panel's item. createTable
 * makes a PanelTable with horizontal lines and row selection and attaches a mouse handler.
 * fillTable then reads the item's CAMPAIGN_LIST, copies each campaign's value for each configured
 * column into an Object grid, wraps the grid in a CampaignTableModel, and sets widths, headers and
 * a color renderer on known columns. refreshView creates the table on its first call and refills
 * it on later calls, then scrolls to the selected cell. Whether the item is a LoadableItem decides
 * both the IS_LOADED column setup and whether createListFilter returns a filter or null.
 */
package unnamed;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class CampaignTablePanel extends AbstractTablePanel {

    /**
     * Two texts for the color renderer: index 0 is the cell text and index 1 the tooltip when a
     * cell holds no color.
     */
    private static final String[] placeholderTexts;

    static {
        // Packed table, decoded segment by segment; each segment is preceded by its length
        String[] decrypted = new String[2];
        int count = 0;
        String packed = "";
        int segmentLength = 3;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int encKey;
                switch (i % 7) {
                    case 0:
                        encKey = 96;
                        break;
                    case 1:
                        encKey = 10;
                        break;
                    case 2:
                        encKey = 14;
                        break;
                    case 3:
                        encKey = 102;
                        break;
                    case 4:
                        encKey = 44;
                        break;
                    case 5:
                        encKey = 26;
                        break;
                    default:
                        encKey = 113;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (106 ^ encKey));
            }
            decrypted[count++] = new String(chars).intern();
            index += segmentLength;
            if (index >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(index);
        }

        placeholderTexts = decrypted;
    }

    protected CampaignTablePanel(final TableSource table) {
        super(table);
    }

    @Override
    protected JTable createTable() {
        final JTable table = new PanelTable(this);
        table.setShowGrid(false);
        table.setShowHorizontalLines(true);
        table.setRowSelectionAllowed(true);
        table.addMouseListener(new TableMouseHandler(this));
        // Filling here means the table already has its model and column settings when first shown.
        fillTable(table);
        return table;
    }

    private void fillTable(JTable table) {
        final Item2 item = this.getItem();
        final List<ElementSettings> campaigns;
        // Unchecked cast, so the item must map CAMPAIGN_LIST to a list; if it holds none, size()
        // below throws NullPointerException.
        campaigns = (List<ElementSettings>) item.get(ItemListKey.CAMPAIGN_LIST);
        List<PropertyId> columns;
        columns = this.getConfig().getColumns();
        final Object[][] data;
        // One row per campaign and one cell per configured column; for example, 3 campaigns and 4
        // columns give a 3 by 4 grid, which fillRow fills in column-list order.
        data = new Object[campaigns.size()][columns.size()];

        for (int i = 0; i < campaigns.size(); ++i) {
            this.fillRow(data, campaigns.get(i), i);
        }

        final DefaultTableModel model;
        model = this.createModel(data, columns);
        // Setting a new model rebuilds the table's columns, so the column setup below must run
        // after this line and is repeated on every refill.
        table.setModel(model);
        // table.getColumn throws IllegalArgumentException when no column matches the given name,
        // so the configured columns must include each one set up here.
        this.configureNameColumn(table);
        this.configureColorColumn(table);
        this.configureIsActiveColumn(table);
        // Only loadable items get the IS_LOADED column setup; for other items that column is left
        // as the model made it.
        if (item instanceof LoadableItem) {
            this.configureIsLoadedColumn(table);
        }

    }

    private void configureIsLoadedColumn(JTable table) {
        table.getColumn(CampaignColumn.IS_LOADED.name()).setPreferredWidth(23);
        table.getColumn(CampaignColumn.IS_LOADED.name()).setHeaderValue(CampaignColumn.IS_LOADED.getTitle().toString());
    }

    private void configureIsActiveColumn(JTable table) {
        table.getColumn(CampaignColumn.IS_ACTIVE.name()).setPreferredWidth(12);
        table.getColumn(CampaignColumn.IS_ACTIVE.name()).setHeaderValue(CampaignColumn.IS_ACTIVE.getTitle().toString());
    }

    private void configureColorColumn(JTable table) {
        table.getColumn(CampaignColumn.COLOR.name()).setPreferredWidth(12);
        table.getColumn(CampaignColumn.COLOR.name()).setCellRenderer(this.createColorRenderer());
        table.getColumn(CampaignColumn.COLOR.name()).setHeaderValue(CampaignColumn.COLOR.getTitle().toString());
    }

    private void configureNameColumn(JTable table) {
        table.getColumn(CampaignColumn.DISPLAY_NAME.name()).setPreferredWidth(100);
        table.getColumn(CampaignColumn.DISPLAY_NAME.name()).setHeaderValue(CampaignColumn.DISPLAY_NAME.getTitle().toString());
    }

    private TableCellRenderer createColorRenderer() {
        // A fresh JLabel is built for each cell and selection and focus are ignored, so selected
        // rows do not change how color cells look; a non-Color value throws ClassCastException at
        // the cast.
        return (table, value, isSelected, hasFocus, row, column) -> {
            final Color color;
            color = (Color) value;
            final JLabel component;
            component = new JLabel("", SwingConstants.CENTER);
            component.setOpaque(true);
            // With no color the label keeps its default background and shows the placeholder text
            // and tooltip; otherwise it is filled with the color, given a 1-pixel rounded black
            // border and a hex-string tooltip.
            if (color == null) {
                component.setText(CampaignTablePanel.placeholderTexts[0]);
                component.setToolTipText(CampaignTablePanel.placeholderTexts[1]);
            } else {
                component.setBackground(color);
                component.setVisible(true);
                component.setToolTipText(CollectionUtil.toHexString(color));
                component.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1, true));
            }

            return component;
        };
    }

    private DefaultTableModel createModel(Object[][] data, List<PropertyId> columns) {
        // The column objects serve both as the model's column identifiers and as the list the
        // model keeps.
        return new CampaignTableModel(this, data, columns.toArray(), columns);
    }

    private void fillRow(Object[][] data, ElementSettings element, int i) {
        List<PropertyId> columns;
        // Columns are read again for each row, so the config must return the same list size and
        // order used to size the grid, or indexing runs past the row.
        columns = this.getConfig().getColumns();

        for (int j = 0; j < columns.size(); ++j) {
            final PropertyId column;
            column = columns.get(j);
            data[i][j] = element.getValue(column);
        }

    }

    @Override
    protected void refreshView(final ListFilter filter) {
        // The first call builds the table, which fills it; later calls refill the existing table
        // in place.
        if (this.table == null) {
            this.table = this.createTable();
        } else {
            this.fillTable(this.table);
        }

        final Rectangle cellRect;
        // Keeps the selected cell in view after a refill.
        cellRect = this.table.getCellRect(this.table.getSelectedRow(), this.table.getSelectedColumn(), true);
        this.table.scrollRectToVisible(cellRect);
    }

    @Override
    protected ListFilter createListFilter() {
        ListFilter filter = null;

        if (getItem() instanceof LoadableItem) {
            final LoadableItem node;
            node = (LoadableItem) this.getItem();
            filter = new ListFilter(ListMode.FULL_LIST, node);
        }

        // Null when the item is not a LoadableItem, so callers must handle a missing filter.
        return filter;
    }
}
