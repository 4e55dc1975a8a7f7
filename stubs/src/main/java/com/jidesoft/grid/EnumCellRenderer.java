/*
 * Stand-in for EnumCellRenderer of the commercial JIDE grids (com.jidesoft.grid, not in jide-oss): a table
 * cell renderer that shows a value by the name a jide-oss EnumConverter gives it.
 */
package com.jidesoft.grid;

import javax.swing.table.DefaultTableCellRenderer;

import com.jidesoft.converter.EnumConverter;

public class EnumCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final EnumConverter converter;

    public EnumCellRenderer(EnumConverter converter) {
        this.converter = converter;
    }

    /** The editor context named after the converter, under which this renderer is meant to be registered. */
    public EditorContext getContext() {
        return new EditorContext(converter.getName());
    }

    protected void setValue(Object value) {
        setText(value == null ? "" : converter.toString(value, converter.getContext()));
    }
}
