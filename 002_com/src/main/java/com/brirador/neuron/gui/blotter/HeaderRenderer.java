/*
 * Renders blotter column headers by decorating the label from a wrapped default header renderer.
 * It tints the headers of grouped columns with the colors of their grouping level and shows an up
 * or down arrow on the sorted column. It also replaces the header text with a user-set display
 * name, which comes either from the blotter manager's preferences or from the shared column
 * preference manager.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.prefs.ColumnPreferenceManager;
import com.brirador.neuron.gui.prefs.ColumnPreferences;
import com.brirador.utils.gui.ImageLoader;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class HeaderRenderer implements TableCellRenderer {
    private final BasicBlotter blotter;
    private final TableCellRenderer cellRenderer;
    private Icon up;
    private Icon down;


    public HeaderRenderer(BasicBlotter blotter,
                              DefaultTableCellRenderer cellRenderer) {
        this.blotter = blotter;
        this.cellRenderer = cellRenderer;
        up = ImageLoader.loadAsIcon(ImageLoader.Images.ARROW_UP);
        down = ImageLoader.loadAsIcon(ImageLoader.Images.ARROW_DOWN);

        // Leading text position puts the text before the icon, so the sort arrow follows the
        // column name.
        cellRenderer.setHorizontalTextPosition(SwingConstants.LEADING);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row, int column) {

        // Inherit the colors and font from the header component.
        JLabel label = (JLabel) cellRenderer.
                getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row,column);

        // The model index keeps the sort and grouping comparisons correct after the columns have
        // been dragged into a new order.
        int columnIndex = table.convertColumnIndexToModel(column);

        if (blotter.groupingOn) {

            // Each grouping level that uses this column and shows its grouping row tints the
            // header, with the level passed to TableColorChooser as 1-based (i + 1); if two levels
            // use the same column, the later level's colors are applied last.
            for (int i = 0; i < blotter.grouping.length; i++) {

                if (blotter.grouping[i].getColumnNumber() == columnIndex &&
                        blotter.grouping[i].getShowGroupingRow()) {
                    Color groupingRowColor = TableColorChooser.getGroupingRowColor(blotter.grouping,
                            i + 1);

                    if (groupingRowColor != null) {
                        label.setBackground(groupingRowColor);
                    }

                    Color groupingTextColor = TableColorChooser.getGroupingTextColor
                                              (blotter.grouping, i + 1);

                    if (groupingTextColor != null) {
                        label.setForeground(groupingTextColor);
                    }
                }
            }

            // In grouped mode, the sort arrow appears only when just the grouping rows are shown.
            if (blotter.showOnlyGroupingRows &&
                    blotter.sortedTableModel.getSortingModelIndex() ==
                    columnIndex) {
                label.setIcon(blotter.sortedTableModel.isSortAscending() ? up:down);
            } else if (label.getIcon() != null) {
                label.setIcon(null);
            }
        }
        else if (blotter.sortedTableModel.getSortingModelIndex() ==
            columnIndex) {
            label.setIcon(blotter.sortedTableModel.isSortAscending() ? up : down);
        } else if (label.getIcon() != null) {
            // The wrapped DefaultTableCellRenderer returns the same label for every column, so an
            // arrow set for the sorted column must be cleared on the others.
            label.setIcon(null);
        }

        // Setting "display name"(if set by user)
        String columnName = table.getColumnName(column);
        ColumnPreferences colPrefs = null;
        // Column preferences come from the blotter manager when there is one; otherwise they are
        // looked up by blotter number and column name.
        if(blotter.getBlotterManager() != null)
        {
            colPrefs = blotter.getBlotterManager().getBlotterPreferencesManager().getColumnPreferencesMap().
                    get(columnName);
        }
        else {
            int blotterNumber = BlotterLayoutManager.getBlotterNumber(blotter.getLayoutType());
            ColumnPreferenceManager colPrefMgr = ColumnPreferenceManager.getInstance();
            colPrefs = colPrefMgr.getColumnPreferences(blotterNumber, columnName);
        }

        // The display name replaces the header text only when it is flagged as custom and is not
        // null.
        if(colPrefs != null && colPrefs.isCustomDisplayName()) {

            if(colPrefs.getDisplayName() != null) {
                label.setText(colPrefs.getDisplayName());
            }
        }

        return label;
    }

}
