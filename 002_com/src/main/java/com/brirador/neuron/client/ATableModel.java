package com.brirador.neuron.client;

import javax.swing.table.AbstractTableModel;

/**
 * <p>Title: ATableModel</p>
 * 
 * <p>Description: A abstract class for Table model</p>
 *
 * */
public abstract class ATableModel extends AbstractTableModel implements IGuiModel
{
    private boolean showFlag = true;
    
    /**
     * Subclasses must supply setSource as well as the row, column and cell methods that
     * AbstractTableModel leaves abstract.
     */
    public ATableModel()
    {
        super();
    }
    
    public void setShowFlag(boolean toggle)
    {
        showFlag = toggle;
    }
    
    /**
     * Setter method for model data
     * 
     * @param source the source data
     * */
    public abstract void setSource(IData source);
}
