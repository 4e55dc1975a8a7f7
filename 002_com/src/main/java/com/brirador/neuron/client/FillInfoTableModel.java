/*
 * Presents one FillInfo as a read-only, single-row table of six columns: execution ID, type,
 * quantity, price, order ID and reference ID. setDefaultColumns builds headers whose indices match
 * the cases in getValueAt, so a new column needs both cases and a larger NUM_OF_COLS. The fill is
 * set through the constructor, setSource or setRow, and a null fill gives zero rows.
 */
package com.brirador.neuron.client;

import com.brirador.base.FillInfo;
import com.brirador.base.Quant;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;

public class FillInfoTableModel extends ATableModel
{
/**
 * The one fill shown; when it is null, getValueAt returns " null" for every cell.
 */
private FillInfo fillInfo;

private BasicTableColumn[] columns;

    /** Number of columns in the Table								*/
	private static final int NUM_OF_COLS 	= 6;

    public FillInfoTableModel() {
		setDefaultColumns( );
	}

    public FillInfoTableModel(FillInfo _fillInfo) {
        try {
            fillInfo = _fillInfo;
            setDefaultColumns();
        }
        catch (NullPointerException npe) {
            super.setShowFlag( false );
        }
    }

    /**
     * A failed cast is logged and leaves the previous fill in place; any other failure also clears
     * the show flag.
     */
    public void setSource(IData source) {
        try {
            fillInfo = (FillInfo) source ;
        }
        catch(ClassCastException ce) {
            Log.error( "FillInfoTableModel", "setSource", ce );
        }
        catch( Exception e ) {
            super.setShowFlag( false );
            Log.error( "FillInfoTableModel", "setSource", e );
        }
	}

	public IData getSource()
		{ return fillInfo; }

	public void setDefaultColumns( )
	{
		columns = new BasicTableColumn[NUM_OF_COLS];

		for( int i = 0; i < NUM_OF_COLS; i++ )
			{
				 switch( i )
					 {
						 case 0:  columns[i] = new BasicTableColumn("ExecID");          break;
						 case 1:  columns[i] = new BasicTableColumn("ExecType");		break;
						 case 2:  columns[i] = new BasicTableColumn("LastShares");		break;
						 case 3:  columns[i] = new BasicTableColumn("LastPx"); 			break;
                         case 4:  columns[i] = new BasicTableColumn("OrderID");    		break;
                         case 5:  columns[i] = new BasicTableColumn("ExecRefID");       break;
					 }
			}
	}

    /** Returns	the number of columns in this TableModel 													*/
    public int getColumnCount()
		{ return columns.length; }

	/** returns Class of all objects in this column 														*/
	public Class getColumnClass(int col)
		{ return getValueAt(0, col).getClass();	}

    /**  Returns	the name of the column 																*/
	public String getColumnName(int columnIndex)
		{ return columns[columnIndex].getHeader(); }

	public int getRowCount()
		{ return fillInfo == null? 0 : 1; }

	public Object getRow(int index )
		{ return fillInfo; }

	/** Returns	the value at the cell specified by row and column 												*/
    public Object getValueAt(int rowIndex, int columnIndex){
		 	// rowIndex is ignored because the model holds one row.
		 	if(fillInfo!=null)
		 	{
				switch(columnIndex)
				{
			        case 0:  return fillInfo.getExecID();
					case 1:  return Fields.getDisplay( Fields.EXECTYPE, fillInfo.getExecType());
					case 2:  return Quant.getDisplayQuantityInString( fillInfo.getQuantity() );
					// Price is always formatted, with no zero or sign check.
					case 3:  return Quantity.FormatedString( fillInfo.getPrice()+"");
                    case 4:  return fillInfo.getOrderID();
                    case 5:  return fillInfo.getExecRefID();
                    default: return null;
				}
			}
		 	return new String(" null");

	}

    public boolean isCellEditable(int rowIndex, int columnIndex)
		{ return false; }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{ }

	/**
	 * Unlike setSource, this also notifies listeners so that row index repaints.
	 */
	public void setRow( int index, FillInfo _fillInfo )
		{
			fillInfo = _fillInfo;
			fireTableRowsUpdated( index, index );
		}

	/**
	 * Does nothing; rows cannot be removed.
	 */
	public void removeRow( int index )
		{ }

} // FillInfoTableModel
