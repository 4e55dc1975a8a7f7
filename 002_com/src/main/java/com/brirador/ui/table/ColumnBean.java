package com.brirador.ui.table;

/**
 * UI table column bean.
 */
public class ColumnBean {

    /** Column identifier; its string form is displayed in the column header. */
    private Object columnID = null;

    /** Flag that indicated if column is editable.  */
    private boolean isColumnEditable = false;

    /** Class of the value. */
    private Class columnClass = Object.class;


    /**
     * Constructor creates new instance of <tt>ColumnBean</tt> with provided ID.
     *
     * @param columnID column ID.
     */
    public ColumnBean(Object columnID) {
        // A new column starts non-editable, with value class Object, until the setters change it.
        this.columnID = columnID;
    }

    /* ------------------ Column Data Class setters/getters ------------------*/

    /**
     * Returns class of the value for the column.
     *
     * @return class of the value for the column.
     */
    public Class getColumnClass() {
        return columnClass;
    }

    /**
     * Sets class of the value for the column.
     *
     * @param columnClass class of the value for the column.
     */
    public void setColumnClass(Class columnClass) {
        // The value is returned as is by SimpleTableModel.getColumnClass, which JTable uses to
        // choose the column's default renderer and editor.
        this.columnClass = columnClass;
    }

    /* ------------------------- Column ID setters/getters -------------------*/

    /**
     * Returns column ID as <tt>Object</tt>
     *
     * @return column ID as <tt>Object</tt>
     */
    public Object getColumnID() {
        return columnID;
    }

    /**
     * Sets column ID as <tt>Object</tt>
     *
     * @param columnID column ID as <tt>Object</tt>
     */
    public void setColumnID(Object columnID) {
        // A null ID is allowed; SimpleTableModel then shows the default header name for the column
        // instead.
        this.columnID = columnID;
    }

    /* -------------------------- Edit property setters/getters --------------*/

    /**
     * Returns <tt>true</tt> if column is editable and <tt>false</tt> otherwise.
     *
     * @return <tt>true</tt> if column is editable and <tt>false</tt> otherwise.
     */
    public boolean isColumnEditable() {
        return isColumnEditable;
    }

    /**
     * Sets editable property of the column.
     *
     * @param isColumnEditable <tt>true</tt> if column is editable and
     * <tt>false</tt> otherwise.
     */
    public void setColumnEditable(boolean isColumnEditable) {
        this.isColumnEditable = isColumnEditable;
    }
}
