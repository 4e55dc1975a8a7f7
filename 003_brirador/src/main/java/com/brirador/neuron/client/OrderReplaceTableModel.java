/*
 * Shows one order-replace message as a single read-only table row with thirty-seven columns. The
 * column headers come from the headers array, and getValueAt maps each column index to one message
 * field, formatting sides, types and quantities for display. The model keeps one message at a
 * time, set by the constructor, setSource or setRow, and getRowCount reports one row only while a
 * message is held. Numeric fields that use -1 or -1000 as their unset marker are shown as empty
 * strings.
 */
package com.brirador.neuron.client;

import com.brirador.message.OrderReplace;
import com.brirador.utils.Fields;
import com.brirador.utils.Quantity;
import com.brirador.utils.format.Dates;

public class OrderReplaceTableModel extends ATableModel
{
  /**
   * The single message every row lookup reads; null means the table has no rows.
   */
  private OrderReplace OrdRepMsg;
  private BasicTableColumn[] columns;
  /**
   * Position in this array is the column index, so its order must match the case numbers in
   * getValueAt.
   */
  String[] headers =
    {
      "ClOrdID",
      "OrigClordID",
      "OrderID",
      "ClientID",
      "Symbol",
      "SymbolSfx",
      "Side",
      "OrdQty",
      "Price",
      "StopPx",
      "OrdType",
      "HandlInst",
      "TimeInForce",
      "SettlmntType",
      "FutSettDate",
      "Commission",
      "CommType",
      "SenderSubID",
      "SenderCompID",
      "TargetCompID",
      "TargetSubID",
      "SendingDate",
      "SendingTime",
      "ListID",
      "MinQty",
      "MaxShow",
      "MaxFloor",
      "ExDestination",
      "SecurityID",
      "IDSource",
      "SecurityExchange",
      "PegDifference",
      "Currency",
      "ExpireTime",
      "Rule80A",
      "Text",
      "TicketID"
    };

  /**
   * Builds the columns with no message, so the table starts with zero rows.
   */
  public OrderReplaceTableModel()
  {
    setDefaultColumns();
  }

  public OrderReplaceTableModel(OrderReplace msg)
  {
    // A NullPointerException raised here leaves the model hidden through setShowFlag(false) rather
    // than failing the caller.
    try
    {
      OrdRepMsg = msg;
      setDefaultColumns();
    }
    catch (NullPointerException ex)
    {
      super.setShowFlag(false);
    }

  }

  /**
   * On a failed cast the assignment never happens, so the previously held message stays shown and
   * only a line is printed.
   */
  public void setSource(IData msg)
  {
    try
    {
    OrdRepMsg = (OrderReplace) msg;
    }
    catch (ClassCastException e)
    {
      System.out.println("Bad Cast: " + e.toString());
    }
    catch (Exception ex)
    {
      super.setShowFlag(false);
    }

  }

  public IData getSource()
  {
    return (OrdRepMsg);
  }

  /**
   * Creates one column per header, so getColumnCount returns headers.length, which is 37 here.
   */
  public void setDefaultColumns()
  {
    columns = new BasicTableColumn[headers.length];

    for (int i = 0; i < headers.length; i++)
    {
      columns[i] = new BasicTableColumn(headers[i]);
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
    return (OrdRepMsg == null) ? 0 : 1;
  }

  /**
   * The row index is ignored because the model never holds more than one message.
   */
  public Object getRow(int r)
  {
    return OrdRepMsg;
  }

  /**
   * The row argument is not used; col selects the field, so col 6 returns the display text for
   * Side, and any col above 36 falls through to null.
   */
  public Object getValueAt(int row, int col)
  {
    if (OrdRepMsg != null)
    {
      switch (col)
      {
        case 0:
          return OrdRepMsg.getClOrdID();
        case 1:
          return OrdRepMsg.getOrigClOrdID();
        case 2:
          return OrdRepMsg.getOrderID();
        case 3:
          return OrdRepMsg.ClientID;
        case 4:
          return OrdRepMsg.getSymbol();
        case 5:
          return OrdRepMsg.getSymbolSfx();
        case 6:
          return (Fields.getDisplay(Fields.SIDE, OrdRepMsg.Side));
        case 7:
          // Appending an empty string turns the numeric quantity into the string form that
          // FormatedString expects.
          return (Quantity.FormatedString(OrdRepMsg.OrderQty + ""));
        case 8:
          return (Quantity.FormatedString(OrdRepMsg.Price + ""));
        case 9:
          return (Quantity.FormatedString(OrdRepMsg.StopPx + ""));
        case 10:
          return (Fields.getDisplay(Fields.ORDTYPE, OrdRepMsg.OrdType));
        case 11:
          return (Fields.getDisplay(Fields.HANDLINST, OrdRepMsg.HandlInst));
        case 12:
          return (Fields.getDisplay(Fields.TIMEINFORCE, OrdRepMsg.TimeInForce));
        case 13:
          return (Fields.getDisplay(Fields.SETTLMNTTYP, OrdRepMsg.SettlmntTyp));
        case 14:
          return OrdRepMsg.FutSettDate;
        case 15:
        {
          // -1 marks an unset commission
          if (OrdRepMsg.Commission == -1.0)
            return ("");
          else
            return (Quantity.FormatedString(OrdRepMsg.Commission + ""));
        }
        case 16:
          return (Fields.getDisplay(Fields.COMMTYPE, OrdRepMsg.CommType));
        case 17:
          return OrdRepMsg.SenderSubID;
        case 18:
          return OrdRepMsg.SenderCompID;
        case 19:
          return OrdRepMsg.TargetCompID;
        case 20:
          return OrdRepMsg.TargetSubID;
        case 21:
          return OrdRepMsg.SendingDate;
        case 22:
          return (Dates.getLocalTimeFromFix(OrdRepMsg.getSendingTime()));
        case 23:
          return OrdRepMsg.ListID;
        case 24:
        {
          // MinQty, MaxShow and MaxFloor all use -1 as their unset marker, which is shown as an
          // empty cell instead of a formatted number.
          if (OrdRepMsg.MinQty == -1)
            return ("");
          else
            return (Quantity.FormatedString(Long.toString(OrdRepMsg.MinQty)));
        }
        case 25:
        {
          if (OrdRepMsg.MaxShow == -1)
            return ("");
          else
            return (Quantity.FormatedString(Integer.toString(OrdRepMsg.MaxShow)));
        }
        case 26:
        {
          if (OrdRepMsg.MaxFloor == -1)
            return ("");
          else
            return (Quantity.FormatedString(Long.toString(OrdRepMsg.MaxFloor)));
        }
        case 27:
          return OrdRepMsg.ExDestination;
        case 28:
          return OrdRepMsg.SecurityID;
        case 29:
        {
          return (Fields.getDisplay(Fields.IDSOURCE, ((OrderReplace) OrdRepMsg).IDSource));
        }
        case 30:
          return OrdRepMsg.SecurityExchange;
        case 31:
          // -1000 marks an unset peg difference
          if (OrdRepMsg.PegDifference == -1000.0)
            return ("");
          else
            return (Quantity.FormatedString(OrdRepMsg.PegDifference + ""));
        case 32:
          return OrdRepMsg.Currency;
        case 33:
          return OrdRepMsg.ExpireTime;
        case 34:
          return OrdRepMsg.Rule80A;
        case 35:
          return OrdRepMsg.Text;
        case 36:
          return OrdRepMsg.TicketID;
      }
    }
    else
      return (new String(" null"));
    return null;
  }


  /**
   * Every cell is read-only, so setValueAt below is never needed and does nothing.
   */
  public boolean isCellEditable(int row, int col)
  {
    return false;
  }

  public void setValueAt(Object obj, int row, int col)
  {
  }


  /**
   * The message is replaced whatever row is given; that row number is only passed to the update
   * notification.
   */
  public void setRow(int row, OrderReplace msg)
  {
    this.OrdRepMsg = msg;
    fireTableRowsUpdated(row, row);
  }

  /**
   * Does nothing, so the held message stays until setRow or setSource replaces it.
   */
  public void removeRow(int row)
  {

  }
}
