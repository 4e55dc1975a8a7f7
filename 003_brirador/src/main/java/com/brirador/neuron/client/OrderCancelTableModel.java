/*
 * Displays one OrderCancel message as a single-row table of 24 named fields. The message comes
 * from the constructor, setSource or setRow, and with none the table has no rows. getValueAt
 * ignores the row index and maps each column position to a field, turning coded values into
 * display text through Fields.getDisplay and formatting quantity and sending time. Cells cannot be
 * edited, and removeRow leaves the message in place.
 */
package com.brirador.neuron.client;

import com.brirador.message.OrderCancel;
import com.brirador.utils.Fields;
import com.brirador.utils.Quantity;
import com.brirador.utils.format.Dates;

public class OrderCancelTableModel extends ATableModel
{
  /**
   * The single message shown; null means an empty table.
   */
  private OrderCancel oc;
  private BasicTableColumn[] columns;
  private final static int NUM_OF_COLS = 24;
  
  public OrderCancelTableModel()
  {
    setDefaultColumns();
  }
  
  /**
   * A NullPointerException while building the columns hides the table through setShowFlag(false)
   * instead of reaching the caller.
   */
  public OrderCancelTableModel(OrderCancel aOrderCancel)
  {
    try
    {
      oc = aOrderCancel;
      setDefaultColumns();
    }
    catch(NullPointerException e)
    {
      super.setShowFlag(false);
    }
  }

  /**
   * If source is not an OrderCancel, the cast fails before the assignment, so the error is printed
   * and the previous message stays; any other failure hides the table.
   */
  public void setSource(IData source)
  {
    try 
    {
      oc = (OrderCancel)source;
    }
    catch(ClassCastException e)
    {
      System.out.println("Bad Cast: " + e.toString());
    }
    catch(Exception e)
    {
        super.setShowFlag(false);
    }
  }

  public IData getSource()
  {
    return oc;
  }

  /**
   * The header order here must match the switch in getValueAt, since both use the same column
   * position.
   */
  public void setDefaultColumns()
  {
    columns = new BasicTableColumn[NUM_OF_COLS];

    for(int i=0; i<NUM_OF_COLS; i++)
    {
      switch(i)
      {
        case 0: columns[i] = new BasicTableColumn("ClOrdID");
                break;
        case 1: columns[i] = new BasicTableColumn("OrigClOrdID");
                break;
        case 2: columns[i] = new BasicTableColumn("Symbol");
                break;
        case 3: columns[i] = new BasicTableColumn("SymbolSfx");
                break;
        case 4: columns[i] = new BasicTableColumn("Side");
                break;
        case 5: columns[i] = new BasicTableColumn("CXlType");
                break;
        case 6: columns[i] = new BasicTableColumn("OrdQty");
             	  break;
        case 7: columns[i] = new BasicTableColumn("Status");
             	  break;
        case 8: columns[i] = new BasicTableColumn("TargetCompID");
             	  break;
        case 9: columns[i] = new BasicTableColumn("TargetSubID");
             	  break;
        case 10: columns[i] = new BasicTableColumn("SenderCompID");
             	  break;
        case 11: columns[i] = new BasicTableColumn("SenderSubID");
             	  break;
        case 12: columns[i] = new BasicTableColumn("SendingDate");
             	  break;
        case 13: columns[i] = new BasicTableColumn("SendingTime");
             	  break;
        case 14: columns[i] = new BasicTableColumn("OrderID");
             	  break;
        case 15: columns[i] = new BasicTableColumn("ListID");
             	  break;
        case 16: columns[i] = new BasicTableColumn("CleintID");
             	  break;
        case 17: columns[i] = new BasicTableColumn("ExecBroker");
             	  break;
        case 18: columns[i] = new BasicTableColumn("SecurityID");
             	  break;
        case 19: columns[i] = new BasicTableColumn("SecurityType");
             	  break;
        case 20: columns[i] = new BasicTableColumn("MaturityMonthYear");
             	  break;
        case 21: columns[i] = new BasicTableColumn("MaturityDate");
             	  break;
        case 22: columns[i] = new BasicTableColumn("Text");
             	  break;
        case 23: columns[i] = new BasicTableColumn("TicketID");
             	  break;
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

  /**
   * One row while a message is set, otherwise none.
   */
  public int getRowCount()
  {
    if(oc == null)
       return 0;
    else
       return 1;
  }

  /**
   * Returns the single message whatever indx is.
   */
  public Object getRow(int indx)
  {
      return oc;
  }

  /**
   * rowIndex is not read, so every row would show the same message; with no message every cell is
   * null.
   */
  public Object getValueAt(int rowIndex, int colIndex)
  {
    if(oc != null)
    {
      switch(colIndex)
      {
        case 0:  return oc.getClOrdID();
        case 1:  return oc.getOrigClOrdID();
        case 2:  return oc.getSymbol();
        case 3:  return oc.getSymbolSfx();
        // Side, cancel type and status are raw codes mapped to display text through their Fields
        // tables.
        case 4:  return Fields.getDisplay(Fields.SIDE, oc.Side);
        case 5:  return Fields.getDisplay(Fields.CXLTYPE, oc.getCxlType());
        // The quantity is made a string first and then formatted by Quantity.FormatedString.
        case 6:  return Quantity.FormatedString(oc.OrderQty+"");
        case 7:  return Fields.getDisplay(Fields.ORDSTATUS, oc.getOrdStatus());
        case 8:  return oc.TargetCompID;
        case 9:  return oc.TargetSubID;
        case 10: return oc.SenderCompID;
        case 11: return oc.SenderSubID;
        case 12: return oc.SendingDate;
        // Dates.getLocalTimeFromFix converts the sending time to local time for display.
        case 13: return Dates.getLocalTimeFromFix(oc.getSendingTime());
        case 14: return oc.OrderID;
        case 15: return oc.getListID();
        case 16: return oc.ClientID;
        case 17: return oc.ExecBroker;
        case 18: return oc.SecurityID;
        case 19: return oc.SecurityType;
        case 20: return oc.MaturityMonthYear;
        // The MaturityDate column reads the MaturityDay field.
        case 21: return oc.MaturityDay;
        case 22: return oc.Text;
        case 23: return oc.TicketID;
        default: return null;
      }
    }
    return null;
  }

  public boolean isCellEditable(int row, int colIndex)
  {
    return false;
  }

  public void setValueAt(Object value, int rowIndex, int col)
  {
  }

  /**
   * Replaces the shown message; indx is used only for the update event, and passing null empties
   * the table.
   */
  public void setRow(int indx, OrderCancel msg)
  {
      oc = msg;
      fireTableRowsUpdated(indx, indx);
  }

  /**
   * The message stays after this call; setRow with null is what clears the row.
   */
  public void removeRow(int indx)
  {
  }
}
