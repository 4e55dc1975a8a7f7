package com.brirador.neuron.gui.prefs;

import com.brirador.neuron.gui.blotter.BasicBlotter;

/**
 * Pairs a blotter with a column name. Both may be null.
 */
public class ColumnPropertiesParams {
    private BasicBlotter blotter;
    private String columnName;
    
    
    public ColumnPropertiesParams(){
        // Leaves both fields null, so set them before reading.
        this(null, null);
    }
    
    public ColumnPropertiesParams(BasicBlotter blotter, String columnName){
        this.blotter = blotter;
        this.columnName = columnName;
    }

    /**
     * @return Returns the blotter.
     */
    public BasicBlotter getBlotter() {
        return blotter;
    }
    /**
     * @param blotter The blotter to set.
     */
    public void setBlotter(BasicBlotter blotter) {
        this.blotter = blotter;
    }
    /**
     * @return Returns the columnName.
     */
    public String getColumnName() {
        return columnName;
    }
    /**
     * @param columnName The columnName to set.
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }
    
    
}
