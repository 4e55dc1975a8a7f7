/*
 * Shows one order-status message as a single read-only table row with eight columns: order ID,
 * symbol, side, and the sender and target IDs and time. setDefaultColumns builds the headers in
 * the same order that getValueAt reads the fields. The held message comes from the constructor,
 * setSource or setRow, and getRowCount reports one row only while it is non-null.
 */
package com.brirador.neuron.client;

import com.brirador.message.OrderStatus;
import com.brirador.utils.Fields;
import com.brirador.utils.format.Dates;

public class OrderStatusTableModel extends ATableModel
{
    /**
     * The single message behind the table; null makes getRowCount return zero.
     */
    private OrderStatus OrdStatMsg;
    private BasicTableColumn[] columns;
    /**
     * Must equal the number of cases in setDefaultColumns and getValueAt, or some column slots are
     * left without a header.
     */
    private static final int NUM_OF_COLS = 8;

    public OrderStatusTableModel()
    {
        setDefaultColumns();
    }

    public OrderStatusTableModel(OrderStatus order)
    {
        try
        {
            OrdStatMsg = order;
            setDefaultColumns();
        } catch(NullPointerException ex)
        {
            super.setShowFlag(false);
        }
    }

    /**
     * If the cast fails, the old message is kept and the error is only printed; any other
     * exception hides the model.
     */
    public void setSource(IData msg)
    {
        try
        {
            OrdStatMsg = (OrderStatus) msg;
        } catch(ClassCastException e)
        {
            System.out.println("Bad Cast: " + e.toString());
        } catch(Exception ex)
        {
            super.setShowFlag(false);
        }
    }

    public IData getSource()
    {
        return (OrdStatMsg);
    }

    public void setDefaultColumns()
    {
        // Each index from 0 to 7 gets a fixed header chosen by the switch, which sets the order
        // that getValueAt must follow.
        columns = new BasicTableColumn[NUM_OF_COLS];

        for(int i = 0; i < NUM_OF_COLS; i++)
        {
            switch(i)
            {
                case 0:
                {
                    columns[i] = new BasicTableColumn("ClOrdID");
                    break;
                }
                case 1:
                {
                    columns[i] = new BasicTableColumn("Symbol");
                    break;
                }
                case 2:
                {
                    columns[i] = new BasicTableColumn("Side");
                    break;
                }
                case 3:
                {
                    columns[i] = new BasicTableColumn("TargetCompID");
                    break;
                }
                case 4:
                {
                    columns[i] = new BasicTableColumn("TargetSubID");
                    break;
                }
                case 5:
                {
                    columns[i] = new BasicTableColumn("SenderCompID");
                    break;
                }
                case 6:
                {
                    columns[i] = new BasicTableColumn("SenderSubID");
                    break;
                }
                case 7:
                {
                    columns[i] = new BasicTableColumn("SendingTime");
                    break;
                }
            }
        }
    }

    public int getColumnCount()
    {
        return columns.length;
    }

    public String getColumnName(int col)
    {
        return columns[col].getHeader();
    }

    public int getRowCount()
    {
        return (OrdStatMsg == null) ? 0 : 1;
    }

    /**
     * Returns the one held message for any r, since there is at most one row.
     */
    public Object getRow(int r)
    {
        return OrdStatMsg;
    }

    /**
     * The row is ignored; col picks the field, and col 1 returns the symbol with its suffix
     * joined, unlike the replace model's separate columns.
     */
    public Object getValueAt(int row, int col)
    {
        if(OrdStatMsg != null)
        {
            switch(col)
            {
                case 0:
                    return OrdStatMsg.getClOrdID();
                case 1:
                    return OrdStatMsg.getSymbolWithSuffix();
                case 2:
                    return Fields.getDisplay(Fields.SIDE, OrdStatMsg.Side);
                case 3:
                    return OrdStatMsg.TargetCompID;
                case 4:
                    return OrdStatMsg.TargetSubID;
                case 5:
                    return OrdStatMsg.SenderCompID;
                case 6:
                    return OrdStatMsg.SenderSubID;
                case 7:
                    // Converts the message's FIX sending time to local time for display.
                    return Dates.getLocalTimeFromFix(OrdStatMsg.getSendingTime());
            }
        } else
        {
            return (new String(" null"));
        }
        // Reached only for a col outside 0 to 7.
        return null;
    }

    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    public void setValueAt(Object obj, int row, int col)
    {
    }

    /**
     * Swaps in the new message and signals that the given row changed, so the table redraws it.
     */
    public void setRow(int row, OrderStatus msg)
    {
        this.OrdStatMsg = msg;
        fireTableRowsUpdated(row, row);
    }

    public void removeRow(int row)
    {

    }


}
