package com.brirador.utils.customcolumn;

import com.brirador.base.IPTSData;
import com.brirador.utils.ICustomColumn;

import java.util.List;
import java.util.Map;

/**
 * Base of the custom column classes CustomColumnSourceIO writes: besides the row values of
 * ICustomColumn they give a value for a group of rows (the group formula) and a tool tip.
 */
public abstract class AbstractCustomColumn implements ICustomColumn {

    /**
     * The group value as a number, from the rows of the group and the blotter's custom columns.
     */
    public abstract double getDoubleGroupValue(List<? extends IPTSData> list, Map customCols);

    /**
     * The group value as text.
     */
    public abstract String getGroupValue(List<? extends IPTSData> list, Map customCols);

    /**
     * The tool tip of the column header, or null.
     */
    public abstract String getToolTip();
}
