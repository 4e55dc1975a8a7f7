package com.brirador.utils.gui.tables;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * CheckRenderer is a cell renderer for Boolean values in a JTable.
 * Boolean values are simply rendered as check boxes. This class overrides the
 * default behaviour so that null values are not represented by a check mark.
 */
public class CheckRenderer extends DefaultTableCellRenderer {
    private JCheckBox check;

    public CheckRenderer() {
        this(new JCheckBox());
    }

    public CheckRenderer(JCheckBox check) {
        this.check = check;
        // The supplied box is changed here, including a box shared with CheckEditor.
        check.setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int r, int c) {
        // A null value shows unchecked; a non-Boolean value throws ClassCastException.
        check.setSelected(value != null && (Boolean)value);
        // The background comes from this renderer component and does not depend on isSelected.
        check.setBackground(getBackground());
        return check;
    }

}
