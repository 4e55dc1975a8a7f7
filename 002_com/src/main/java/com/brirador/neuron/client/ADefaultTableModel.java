package com.brirador.neuron.client;

import com.brirador.message.ZOrder;

/**
 * <p>Title: ADefaultTableModel</p>
 * 
 * <p>Description: A class for the default Table model</p>
 *
 * */
public class ADefaultTableModel extends ATableModel
{
    private boolean showFlag = true;
    
    public ADefaultTableModel()
    {
        super();
    }
    
    public void setShowFlag(boolean toggle)
    {
        showFlag = toggle;
    }
    
    /**
     * Getter method for number of table columns
     * 
     * @return the number of table columns
     * */
    public int getColumnCount()
    {
        // Reports no columns and no rows, so a JTable on this model shows an empty grid and never
        // asks getValueAt for a cell.
        return 0;
    }
    
    /**
     * Getter method for number of rows
     * 
     * @return the number of rows
     * */
    public int getRowCount()
    {
        return 0;
    }
    
    /**
     * Setter method for model data
     * 
     * @param source the source data
     * */
    public void setSource(IData source) 
    {
    }

    /**
     * Getter method for model data
     * 
     * @return the model source data
     * */
	public IData getSource() 
	{
		// Each call builds a new object, so two calls never return the same instance.
		return (IData) new ZOrder();
	}
   
    public Object getValueAt(int row, int col)
    {
        return new Object();
    }
}
