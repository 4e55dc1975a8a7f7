/*
 * Shows one OrderStatus message as a single-row table with eight fixed columns. OrdStatMsg is the
 * only row: getRowCount is 0 or 1 depending on whether it is set, and getValueAt turns the column
 * index into a field of that message. Constructors build the headers through setDefaultColumns,
 * while setSource and setRow swap the message without touching them. Side is turned into display
 * text through Fields, and SendingTime is parsed from a FIX UTC timestamp before local formatting.
 */
package com.brirador.neuron.client;

import com.brirador.message.OrderStatus;
import com.brirador.utils.Fields;
import com.brirador.utils.format.Dates;

public class OrderStatusTableModel extends ATableModel
{
    /**
     * The single message behind the table; null gives zero rows, and every cell then reads "
     * null".
     */
    private OrderStatus OrdStatMsg;
    private BasicTableColumn columns[];
    private static final int NUM_OF_COLS = 8;

    public OrderStatusTableModel() {
        setDefaultColumns();
    } // end of Constructor1

    /**
     * Builds the columns even when the message is null. A NullPointerException during setup clears
     * the base show flag instead of propagating.
     */
    public OrderStatusTableModel(OrderStatus _OrdStatMsg)
    {
        try
        {
            OrdStatMsg = _OrdStatMsg;
            setDefaultColumns();
        } // end of try
        catch (NullPointerException npe)
        {
            super.setShowFlag(false);
        } // end ofcatch block
    } // end of Constructor2

    /**
     * On a ClassCastException the cast fails before assignment, so the previous message stays and
     * the error is printed. Other exceptions clear the show flag. Columns are not rebuilt and no
     * change is signalled.
     */
    public void setSource(IData source)
    {
        try
        {
            OrdStatMsg = (OrderStatus)source;
        } // end of try
        catch (ClassCastException ce)
        {
            System.out.println("Bad Cast: " + ce.toString());
        } // end of catch block
        catch (Exception e)
        {
            super.setShowFlag(false);
        } // end of catch block
    } // end of setSource

    public IData getSource()
    {
        return OrdStatMsg;
    }

    public void setDefaultColumns()
    {
        // Column order here must match the case numbers in getValueAt, since both use the same
        // index (0 is ClOrdID, 7 is SendingTime).
        columns = new BasicTableColumn[NUM_OF_COLS];
        for (int i=0; i<NUM_OF_COLS; i++)
        {
            switch (i)
            {
                case 0:
                    columns[i] = new BasicTableColumn("ClOrdID");
                    break;
                case 1:
                    columns[i] = new BasicTableColumn("Symbol");
                    break;
                case 2:
                    columns[i] = new BasicTableColumn("Side");
                    break;
                case 3:
                    columns[i] = new BasicTableColumn("TargetCompID");
                    break;
                case 4:
                    columns[i] = new BasicTableColumn("TargetSubID");
                    break;
                case 5:
                    columns[i] = new BasicTableColumn("SenderCompID");
                    break;
                case 6:
                    columns[i] = new BasicTableColumn("SenderSubID");
                    break;
                case 7:
                    columns[i] = new BasicTableColumn("SendingTime");
                    break;
            } // end of switch
        } // end of for loop
    } // end of setDefaultColumns

    public int getColumnCount() { return (columns.length); }
    public String getColumnName(int columnIndex) { return (columns[columnIndex].getHeader()); }
    public int getRowCount() { return (OrdStatMsg == null ? 0 : 1); }
    /**
     * The index is ignored; the one message is returned for every row.
     */
    public Object getRow(int index) { return (OrdStatMsg); }

    /**
     * rowIndex is ignored because the table has at most one row. A column outside 0 to 7 falls out
     * of the switch and yields null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) 
    {
        if (OrdStatMsg != null)
        {
            switch (columnIndex)
            {
                case 0:
                    return (OrdStatMsg.getClOrdID());
                case 1:
                    return (OrdStatMsg.getSymbolWithSuffix());
                case 2:
                    return (Fields.getDisplay(Fields.SIDE, OrdStatMsg.Side));
                case 3:
                    return (OrdStatMsg.TargetCompID);
                case 4:
                    return (OrdStatMsg.TargetSubID);
                case 5:
                    return (OrdStatMsg.SenderCompID);
                case 6:
                    return (OrdStatMsg.SenderSubID);
                case 7:
                    // The raw SendingTime is parsed as a FIX UTC timestamp, then formatted for
                    // display in local time.
                    return (Dates.formatDisplayLocalTimestamp(Dates.parseFixUtcTimestamp(OrdStatMsg.getSendingTime())));
            } // end of switch
            return (null);
        } // end of if block
        else
        {
            return (new String(" null"));
        } // end of else block
    } // end of getValueAt
	
    public boolean isCellEditable(int rowIndex, int columnIndex) { return (false); }
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) { }
    /**
     * Replaces the message whatever the index, then calls fireTableRowsUpdated for that one index
     * so the view repaints it.
     */
    public void setRow(int index, OrderStatus newos) 
    { 
        OrdStatMsg = newos;  
        fireTableRowsUpdated(index,index); 
    }
    public void removeRow(int index) { }
} // end of class OrderStatusTableModel
