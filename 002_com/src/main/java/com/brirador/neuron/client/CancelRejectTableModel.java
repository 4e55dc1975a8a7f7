/*
 * Shows one CancelReject message as a single-row, read-only table model with sixteen display
 * columns. The message arrives through the constructor, setSource or setRow and is kept in one
 * field that every query reads, and setRow also notifies listeners of the changed row.
 * setDefaultColumns builds the headers, and getValueAt must keep the same column order, because a
 * header and its value are both looked up by the same index. Several cells are not raw fields but
 * display lookups or formatted strings, rebuilt on every read.
 */
package com.brirador.neuron.client;

import com.brirador.base.Quant;
import com.brirador.message.CancelReject;
import com.brirador.utils.Fields;
import com.brirador.utils.format.Dates;
import com.brirador.utils.format.NumberFormatFactory;

import java.text.NumberFormat;

public class CancelRejectTableModel
    extends ATableModel
  {

    /**
     * Quantity format created once per model instance; only formatQuantity reads it.
     */
    private final NumberFormat FORMAT_QTY = NumberFormatFactory.createQuantityFormat();

    public CancelRejectTableModel()
      {
        super();
        setDefaultColumns();
      }

    /**
     * Stores the message, which may be null, and then builds the columns; a null message gives a
     * model with zero rows.
     */
    public CancelRejectTableModel(final CancelReject _CanRejMsg)
      {
        super();

        try
          {
            CanRejMsg = _CanRejMsg;

            setDefaultColumns();

          }

        catch (final NullPointerException npe)
          {

            super.setShowFlag(false);

          }
      }

    /**
     * A source of another type raises ClassCastException, which is printed to standard output and
     * leaves the previous message in place; any other exception hides the model through
     * setShowFlag(false). A null source casts without error and empties the table.
     */
    public void setSource(final IData source)
      {
        try
          {
            CanRejMsg = (CancelReject)source;
          }
        catch (final java.lang.ClassCastException ce)
          {
            System.out.println("Bad Cast: " + ce.toString());
          }
        catch (final Exception e)
          {
            super.setShowFlag(false);
          }

      }

    public IData getSource()
      {
        return CanRejMsg;
      }

    public void setDefaultColumns()
      {
        // Sixteen slots, one for each case below; the header at index i must describe the value
        // that getValueAt returns for the same index.
        columns = new BasicTableColumn[NUM_OF_COLS];

        for (int i = 0; i < NUM_OF_COLS; i++)
          switch (i)
            {
              case 0:
                columns[i] = new BasicTableColumn("ClOrdID");
                break;
              case 1:
                columns[i] = new BasicTableColumn("OrigClOrdID");
                break;
              case 2:
                columns[i] = new BasicTableColumn("CxlRejReason");
                break;
              case 3:
                columns[i] = new BasicTableColumn("OrdQty");
                break;
              case 4:
                columns[i] = new BasicTableColumn("Status");
                break;
              case 5:
                columns[i] = new BasicTableColumn("TargetCompID");
                break;
              case 6:
                columns[i] = new BasicTableColumn("TargetSubID");
                break;
              case 7:
                columns[i] = new BasicTableColumn("SenderCompID");
                break;
              case 8:
                columns[i] = new BasicTableColumn("SenderSubID");
                break;
              case 9:
                columns[i] = new BasicTableColumn("SendingDate");
                break;
              case 10:
                columns[i] = new BasicTableColumn("SendingTime");
                break;
              case 11:
                columns[i] = new BasicTableColumn("ClientID");
                break;
              case 12:
                columns[i] = new BasicTableColumn("ExecBroker");
                break;
              case 13:
                columns[i] = new BasicTableColumn("ListID");
                break;
              case 14:
                columns[i] = new BasicTableColumn("Text");
                break;
              case 15:
                columns[i] = new BasicTableColumn("TicketID");
                break;
            }

      }

    public int getColumnCount()
      {
        return columns.length;
      }

    public String getColumnName(final int columnIndex)
      {
        return columns[columnIndex].getHeader();
      }

    /**
     * The class is taken from the row 0 value. A column whose value is null at that point reports
     * Object.
     */
    public Class getColumnClass(final int col)
      {
        final Object value = getValueAt(0, col);
        // With no message, row 0 yields the string " null", so every column then reports String.
        return (value == null) ? Object.class : value.getClass();
      }

    public int getRowCount()
      {
        // At most one row: the table shows either the held message or nothing.
        return (CanRejMsg == null) ? 0 : 1;
      }

    public Object getRow(final int index)
      {
        // The index is not consulted, because the model never holds more than one row.
        return CanRejMsg;
      }

    /**
     * rowIndex is ignored for the same reason; the switch maps each column index to a field, a
     * display lookup or a formatted value.
     */
    public Object getValueAt(final int rowIndex, final int columnIndex)
      {
        if (CanRejMsg != null)
          switch (columnIndex)
            {
              case 0:
                return CanRejMsg.getClOrdID();
              case 1:
                return CanRejMsg.OrigClOrdID;
              case 2:
                // CxlRejReason is an int, so it is first turned into its decimal text (for example
                // 1 becomes "1"), because the display lookup takes string codes.
                return Fields.getDisplay(Fields.CXLREJREASON, Integer.toString(CanRejMsg.CxlRejReason));
              case 3:
                return Quant.getDisplayQuantityInString(CanRejMsg.getOrderQuantity());
              case 4:
                return Fields.getDisplay(Fields.ORDSTATUS, CanRejMsg.getOrdStatus());
              case 5:
                return CanRejMsg.TargetCompID;
              case 6:
                return CanRejMsg.TargetSubID;
              case 7:
                return CanRejMsg.SenderCompID;
              case 8:
                return CanRejMsg.SenderSubID;
              case 9:
                // Columns 9 and 10 both parse the same SendingTime stamp; one shows its local date
                // and the other its local time.
                return Dates.formatDisplayLocalDate(Dates.parseFixUtcTimestamp(CanRejMsg.SendingTime));
              case 10:
                return Dates.formatDisplayLocalTime(Dates.parseFixUtcTimestamp(CanRejMsg.SendingTime));
              case 11:
                return CanRejMsg.ClientID;
              case 12:
                return CanRejMsg.ExecBroker;
              case 13:
                return CanRejMsg.ListID;
              case 14:
                return CanRejMsg.Text;
              case 15:
                return CanRejMsg.TicketID;
              // Column indexes above 15 give null.
              default:
                return null;
            }
        // Reached only when no message is held; every cell then reads as the text " null".
        return new String(" null");
      }

    public boolean isCellEditable(final int rowIndex, final int columnIndex)
      {
        // No cell is editable, so the table has no reason to send edits to setValueAt, which
        // discards them.
        return false;
      }

    public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex)
      {

      }    //Do Nothing

    public void setRow(final int index, final CancelReject newcr)
      {
        // Replaces the single message and fires an update for the given index, which is not
        // checked against the row count.
        CanRejMsg = newcr;

        fireTableRowsUpdated(index, index);
      }

    /**
     * The held message stays, so calling this has no effect on the table.
     */
    public void removeRow(final int index)
      {

      }

    private String formatQuantity(final long quantity)
      {
        return FORMAT_QTY.format(quantity);
      }

    private CancelReject CanRejMsg;
    /**
     * Built by setDefaultColumns, which both constructors call, because getColumnCount and
     * getColumnName read it directly.
     */
    private BasicTableColumn[] columns;
    private static final int NUM_OF_COLS = 16;
  }
