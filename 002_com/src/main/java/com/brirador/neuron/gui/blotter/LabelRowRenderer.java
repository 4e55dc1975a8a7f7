/*
 * Renders ordinary blotter cells as an opaque label. It sets the label's font, colors, alignment
 * and display text, then passes the label to the blotter's column preference renderer, which
 * applies the user's preferences and returns the component to draw.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.utils.properties.PropertyFile;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class LabelRowRenderer extends RowRenderer {


    /**
     * Read once when the class loads; it applies only to String values.
     */
    protected static final int TEXT_ALIGNMENT = PropertyFile.getInstance().getTableTextAlignment();

    private final JLabel label;

    private final BlotterLayoutType blotterLayoutType;

    /**
     * Computed once at construction from the layout type, and used only when the blotter has no
     * blotter manager.
     */
    private final int blotterNumber;


    public LabelRowRenderer(BasicBlotter blotter, int summary) {
        super(blotter, summary);

        label = new JLabel();

        blotterLayoutType = blotter.getLayoutType();

        blotterNumber = BlotterLayoutManager.getBlotterNumber(blotterLayoutType);

        label.setOpaque(true);
        // When summary is 0, the summary colors are applied once here rather than on each render.
        if(summary == 0) {
            setSummaryColors(label);
        }
    }


    /**
     * Whether this renderer supports user preferences.
     */
    @Override
    public boolean isPreferenceRenderer() {
        return true;
    }

    /**
     * Returns the label used to render cells.
     *
     * @return the label component
     */
    @Override
    protected JComponent getComponent() {
        return label;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row, int column) {

        // Ignores the selection flag passed in and uses the row's selection state, so every cell
        // of a selected row is drawn as selected.
        isSelected = table.isRowSelected(row);
        label.setFont(table.getFont());

        setColors(table, label, row, column, isSelected);

        int col = table.convertColumnIndexToModel(column);

        // A String follows the configured alignment and any other value is right-aligned; for
        // example, a symbol name uses TEXT_ALIGNMENT and a quantity sits at the right.
        label.setHorizontalAlignment(value instanceof String ? TEXT_ALIGNMENT : SwingConstants.RIGHT);
        // The display string comes from the master model using the model column, so it still
        // matches after the columns are reordered.
        label.setText(blotter.masterTableModel.getDisplayString(value, col));

        // The icon for sort-direction
        label.setIcon(null);

        // With a blotter manager, the preferences are looked up by column name; otherwise the
        // preference renderer receives the blotter number and resolves them itself.
        if(blotter.getBlotterManager() != null) {
            return blotter.columnPreferenceRenderer.applyUserPreferences(label,
                    blotter.getBlotterManager().getBlotterPreferencesManager().
                            getColumnPreferences(table.getColumnName(column)),
                    table,
                    value,
                    isSelected,
                    hasFocus,
                    row,
                    column,
                    isSummaryRow,
                    compForegroundColor,
                    compBackgroundColor);
        }
        return blotter.columnPreferenceRenderer.applyUserPreferences(label,
                blotterNumber,
                table,
                value,
                isSelected,
                hasFocus,
                row,
                column,
                isSummaryRow,
                compForegroundColor,
                compBackgroundColor);
    }
}
