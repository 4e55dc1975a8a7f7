package com.brirador.neuron.client;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.utils.Fields;
import com.brirador.utils.format.Dates;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Vector;

/**
 * Facilitates the population of a table with a single Ticket. No actual
 * table exists here, just the model for one. The typical client code is as
 * follows: <pre>
 * {@code
 *
 * TicketTableModel ticketModel = new TicketTableModel();
 * ... // populate the model, say via setTicket
 * JTable ticketTable = new JTable(ticketModel);
 *
 * }</pre>
 */

public class TicketTableModel extends ATableModel
{
  /**
   * The only record shown. While it is null the model reports no rows and every cell is null.
   */
  private Ticket ticket;

  private BasicTableColumn[] columns;

  /**
   * This must match the number of cases in setDefaultColumns and getValueAt. Column indices run
   * from 0 to 11.
   */
  private static int NUM_OF_COLS = 12;

  // constructors
  public TicketTableModel() { setDefaultColumns(); }

  /**
   * A null ticket is accepted here. The model then reports zero rows.
   */
  public TicketTableModel(Ticket _ticket) throws Exception
  {
    try
    {
      ticket = _ticket;
  	    setDefaultColumns();
    }
    catch(NullPointerException npe)
    {
      super.setShowFlag(false);
    }
  }

  /**
   * A non-Ticket source is logged and the current ticket is kept. A null source makes setTicket
   * throw, which hides the table through the show flag.
   */
  public void setSource(IData source)
  {
    try
    {
      // cast the source
      setTicket((Ticket)source);
  	    }
  	    catch(ClassCastException ce)
  	    {
      // bad casting
      System.out.println("Bad Cast: " + ce.toString());
      ce.printStackTrace();
  	    }
    catch(Exception e)
    {
      super.setShowFlag(false);
    }
  }

  /**
   * Null is rejected, so once a ticket is set it can be replaced but never cleared.
   */
  public void setTicket(Ticket _ticket) throws Exception
  {
  	if(_ticket != null)
    {
      ticket = _ticket;
    }
  	else
  	{
      throw new Exception("_ticket is null");
  	}
  }

  public IData getSource() { return ticket; }

  /** Gets the record identified by <code>row</code>. */
  public Object getRow(int row) { return ticket; }

  // addRows do nothing
  public void addRow(Ticket t) { }
  public void addRows(Vector vec) {  }
  
  /** Removes the record identified by <code>row</code>. */
  public void removeRow(int row) { }


  // methods inherited from ATableModel

  public int getRowCount()
  {
	return (ticket == null) ? 0 : 1;
  }

  /**
   * The class comes from the row 0 value. With no ticket or a null cell value it is Object.
   */
  public Class getColumnClass(int col)
  {
    Object value = getValueAt(0, col);
    return value == null ? Object.class : value.getClass();
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
  	if(ticket != null)
  	{
  	  switch(columnIndex)
  	  {
  	    case 0: return ticket.getOrder().getClOrdID();
  	    case 1: return Fields.getDisplay(Fields.SIDE, ticket.getOrder().getSide());
  	    case 2: return Quant.getDisplayQuantityInString(ticket.getOrderQuantity());
      case 3: return ticket.getOrder().getSymbol();
  	    case 4:
              String priceVal = ticket.getPrice();
              // A price in scientific notation is rewritten as a plain decimal, e.g. "1.5E-7"
              // becomes "0.00000015".
              if ( priceVal.contains("E")) {
                  priceVal = new BigDecimal(priceVal).toPlainString();
              }
              return priceVal;
  	    case 5: return Quant.getDisplayQuantityInString(ticket.getLeavesQuantity());
  	    case 6: return Fields.getDisplay(Fields.ORDSTATUS, ticket.getStatus());
  	    case 7: return Quant.getDisplayQuantityInString(ticket.getCumQuantity());
  	    case 8: return Fields.truncValue(ticket.getAvgPx(), 6);
  	    case 9:
  	           // The sending time is stored as a FIX UTC timestamp string and displayed in local
  	           // time.
  	           Date date = Dates.parseFixUtcTimestamp(ticket.getSendingTime());
  	           return Dates.formatDisplayLocalTime(date);
  	    // This is shown as "compID:subID", and so is the Target column.
  	    case 10: return ticket.getOrder().getSenderCompID() + ":" + ticket.getOrder().getSenderSubID();
  	    case 11: return ticket.getOrder().getTargetCompID() + ":" + ticket.getOrder().getTargetSubID();
  	  }
  	}

    // Null is also returned for any column index outside 0 to 11.
    return null;
  }

  public int getColumnCount()
  {
	return columns.length;
  }

  public String getColumnName(int index)
  {
	return columns[index].getHeader();
  }

  /** Sets the default columns for this table. */
  public void setDefaultColumns()
  {
    // Headers are in the same order as the getValueAt cases.
    columns = new BasicTableColumn[NUM_OF_COLS];

    for(int i=0; i<NUM_OF_COLS; i++)
    {
      switch(i)
      {
        case 0: columns[i] = new BasicTableColumn("ID"); break;
        case 1: columns[i] = new BasicTableColumn("Side"); break;
        case 2: columns[i] = new BasicTableColumn("Order Quantity"); break;
        case 3: columns[i] = new BasicTableColumn("Symbol"); break;
        case 4: columns[i] = new BasicTableColumn("OrdType/Px"); break;
        case 5: columns[i] = new BasicTableColumn("Leaves Quantity"); break;
        case 6: columns[i] = new BasicTableColumn("Status"); break;
        case 7: columns[i] = new BasicTableColumn("Execu. Quantity"); break;
        case 8: columns[i] = new BasicTableColumn("Avg. Price"); break;
        case 9: columns[i] = new BasicTableColumn("Sending Time"); break;
        case 10: columns[i] = new BasicTableColumn("Sender"); break;
        case 11: columns[i] = new BasicTableColumn("Target"); break;
      }
    }
  }

}
