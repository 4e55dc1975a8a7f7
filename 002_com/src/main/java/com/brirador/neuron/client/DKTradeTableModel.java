/*
 * Shows one DKTrade message as a single-row, read-only table with seventeen columns. The message
 * comes from the constructor, setSource or setRow and is kept in one field. getValueAt reads that
 * field on every call and turns code fields into display text through Fields, and quantities and
 * the price into formatted strings. Headers come from the headers array, whose order must match
 * the getValueAt switch index for index.
 */
package com.brirador.neuron.client;

import com.brirador.message.DKTrade;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.format.NumberFormatFactory;

import java.text.NumberFormat;

public class DKTradeTableModel
    extends ATableModel
  {
    /**
     * Both formats are static, so every instance and thread shares them; because NumberFormat is
     * not thread-safe, each use below locks the format object first.
     */
    private static final NumberFormat QUANTITY_FORMAT = NumberFormatFactory.createQuantityFormat();
    private static final NumberFormat PRICE_FORMAT = NumberFormatFactory.createPriceFormat();

    public DKTradeTableModel()
      {
        super();
        setDefaultColumns();
      }

    public DKTradeTableModel(final DKTrade dkTrade)
      {
        super();

        this.dkTrade = dkTrade;

        // headers is an instance field that is initialised before this body runs, so
        // setDefaultColumns can read it from either constructor.
        setDefaultColumns();
      }

    public void setDefaultColumns()
      {
        // One column per header, seventeen in all, matching cases 0 to 16 of getValueAt.
        columns = new BasicTableColumn[headers.length];

        for (int i = 0; i < headers.length; i++)
          columns[i] = new BasicTableColumn(headers[i]);

      }

    public void setSource(final IData source)
      {
        try
          {
            // A source of another type throws ClassCastException here, which is logged while the
            // old message stays in place; a null source clears the table.
            dkTrade = (DKTrade)source;
          }
        catch (final Exception c)
          {
            Log.notice(getClass().getName(), "setSource", c);
          }
      }

    public IData getSource()
      {
        return dkTrade;
      }

    public int getColumnCount()
      {
        return columns.length;
      }

    public int getRowCount()
      {
        return dkTrade == null ? 0 : 1;
      }

    public String getColumnName(final int columnIndex)
      {
        return columns[columnIndex].getHeader();
      }

    public Object getValueAt(final int rowIndex,
                             final int columnIndex)
      {
        // rowIndex is ignored because there is at most one row.
        if (dkTrade != null)
          switch (columnIndex)
            {
              case 0:
                return dkTrade.OrderID;
              case 1:
                return dkTrade.ExecID;
              case 2:
                return Fields.getDisplay(Fields.DKREASON,
                                         dkTrade.DKReason);
              case 3:
                return dkTrade.Symbol;
              case 4:
                return dkTrade.SymbolSfx;
              case 5:
                return dkTrade.SecurityID;
              case 6:
                return Fields.getDisplay(Fields.IDSOURCE,
                                         dkTrade.IDSource);
              case 7:
                return Fields.getDisplay(Fields.SECTYPE,
                                         dkTrade.SecurityType);
              case 8:
                return dkTrade.SecurityExchange;
              case 9:
                return dkTrade.Issuer;
              case 10:
                return dkTrade.SecurityDesc;
              case 11:
                return Fields.getDisplay(Fields.SIDE,
                                         dkTrade.Side);
              case 12:
                synchronized (QUANTITY_FORMAT)
                  {
                    // The return inside each synchronized block ends its case, so no case falls
                    // through into the next.
                    return QUANTITY_FORMAT.format(dkTrade.getOrderQty());
                  }
                  
              case 13:
                synchronized (QUANTITY_FORMAT)
                  {
                    return QUANTITY_FORMAT.format(dkTrade.getCashOrderQty());
                  }
                  
              case 14:
                synchronized (QUANTITY_FORMAT)
                  {
                    return QUANTITY_FORMAT.format(dkTrade.getLastShares());
                  }
                  
              case 15:
                synchronized (PRICE_FORMAT)
                  {
                    return PRICE_FORMAT.format(dkTrade.LastPx);
                  }
                  
              case 16:
                return dkTrade.Text;
            }
        // Reached when no message is held or the column index is above 16; the cell then shows the
        // text "null".
        return "null";
      }

    public boolean isCellEditable(final int rowIndex,
                                  final int columnIndex)
      {
        return false;
      }

    public void setRow(final int index,
                       final DKTrade newDKTrade)
      {
        // Replaces the message and notifies listeners for the given index, which is not range
        // checked.
        dkTrade = newDKTrade;

        fireTableRowsUpdated(index,
                             index);
      }
    
    private BasicTableColumn[] columns;
    private final String[] headers = {
        "OrderID", "ExecID", "DKReason", "Symbol",
        "SymbolSfx", "SecurityID", "IDSource", "SecurityType",
        "SecurityExchange", "Issuer", "SecurityDesc",
        "Side", "OrderQty", "CashOrderQty", "LastShares",
        "LastPx", "Text" };

    private DKTrade dkTrade;
  }
