/*
 * Renders activity table cells with alternating row shading. Model columns 11 and 14 are
 * right-aligned. Other columns are reformatted through ColumnSpecs when their type code in
 * ColumnSpecs.TYPES[0] is not zero. ActivityBlotter gives each column its own instance.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.ColumnSpecs;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

class ActivityCellRenderer extends DefaultTableCellRenderer {
    private final ActivityBlotter blotter;

    ActivityCellRenderer(ActivityBlotter blotter) {
        super();
        this.blotter = blotter;
    }

    public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aSelected, boolean aHasFocus, int aRow, int aColumn) {
        // Alternate the row shading
        if ((aRow & 1) == 0) {
            // Even view rows (0, 2, 4) are grey and odd rows are white. setBackground sets only
            // the unselected color, so selected cells still take the table's selection color.
            this.setBackground(new Color(229,229,229));
        } else {
            this.setBackground(Color.white);
        }

        // Converted to a model index, so the checks below follow the column's data, not its
        // current position after a drag.
        int actualCol = aTable.convertColumnIndexToModel(aColumn);
        // These two columns are only right-aligned. They skip the type lookup and formatting
        // below.
        if(actualCol == 11|| actualCol==14) {
            JLabel renderlabel =
                    (JLabel) super.
                    getTableCellRendererComponent(aTable,
                                                  aValue,
                                                  aSelected,
                                                  aHasFocus,
                                                  aRow,
                                                  aColumn);
            renderlabel.setHorizontalAlignment(SwingConstants.RIGHT);
            return renderlabel;
        }

        // Type 0 keeps the default text. Any other type replaces that text with the formatted
        // value.
        int type = ColumnSpecs.TYPES[0][actualCol];
        if(type ==0){
            return super.
                    getTableCellRendererComponent(aTable,
                                                  aValue,
                                                  aSelected,
                                                  aHasFocus,
                                                  aRow,
                                                  aColumn);

        }else{
            JLabel renderlabel =
                    (JLabel) super.
                    getTableCellRendererComponent(aTable,
                                                  aValue,
                                                  aSelected,
                                                  aHasFocus,
                                                  aRow,
                                                  aColumn);
            TableModel model=aTable.getModel();
            // The value is read again from the table's model, which is the TableSorter, at the
            // view row and model column. ColumnSpecs.format's result overwrites the text that
            // super set.
            String str = ColumnSpecs.format(model.getValueAt(aRow,actualCol),
                                             0,actualCol);
            renderlabel.setText(str);
            return renderlabel;
        }
    }
}
