/*
 * Presents a single ZOrder as one table row whose columns depend on the security type chosen for
 * the model. setDefaultColumns picks one of three header lists by comparing the display name
 * Fields.getDisplay gives for securityType with "STOCK", "OPTION" or "FUTURE". getValueAt runs the
 * same comparison to choose a matching switch, so column i's header and its value come from two
 * separate tables that must stay in step. The order is supplied through a constructor, setSource
 * or setRow, and getRowCount reports one row when it is set and none otherwise. Values are
 * display-ready: coded fields pass through Fields.getDisplay, numeric ones through
 * Quantity.FormatedString, and in the stock layout some marker numbers become blank.
 */
package com.brirador.neuron.client;

import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.Quantity;
import com.brirador.utils.format.Dates;

public class OrderTableModel extends ATableModel
{
    /**
     * Security type code that selects both the header list and the value switch. Only constructors
     * assign it, so setSource and setRow keep the layout chosen at construction. A code whose
     * display name is none of the three handled ones leaves columns unset on a new instance and
     * makes getValueAt return null.
     */
    String securityType = "STK";
    /**
     * The one order shown. Null means an empty table, with zero rows and a null value for every
     * cell. setRow and setSource replace it as a whole reference rather than updating it field by
     * field.
     */
    private ZOrder order;

    /** holds column headings for this TableModel */
    private BasicTableColumn[] columns;

    /**
     * Builds the column list for the default "STK" type before any order is set. The row count
     * stays zero until an order arrives.
     */
    public OrderTableModel()
    {
        super();
        setDefaultColumns();
    }

    /**
     * Same as the no-argument form but with a caller-chosen type code. The order stays null, so
     * the table starts empty.
     */
    public OrderTableModel(String secType)
    {
        securityType = secType;
        setDefaultColumns();
    }

    /**
     * Sets the order and type together and then builds the headers. A NullPointerException from
     * setDefaultColumns is absorbed here, for instance when Fields.getDisplay yields null and
     * equals is then called on null. In that case the base-class show flag is cleared and the
     * object is still constructed, with columns possibly unset. Other runtime exceptions propagate
     * to the caller.
     */
    public OrderTableModel(ZOrder order, String secType) throws Exception
    {
        try
        {
            // Assigned before setDefaultColumns runs, so the order is kept even if building the
            // headers fails.
            this.order= order;
            this.securityType = secType;
            setDefaultColumns();
        }
        catch (NullPointerException e)
        {
            super.setShowFlag(false);
        }
    }

    /**
     * Replaces the order. iRow is not checked against getRowCount and does not pick a row, because
     * the model holds one order; it only names the row in the update event. Headers are not
     * rebuilt, so the new order is shown with the existing layout.
     */
    public void setRow(int iRow, ZOrder order)
    {
        this.order= order;

        // Fires a row-updated event for iRow only. Listeners then re-read that row's cells through
        // getValueAt, which now sees the new order.
        fireTableRowsUpdated(iRow, iRow);
    }

    /**
     * Accepts the order through the generic IData interface. A source that is not a ZOrder fails
     * at the cast, before the assignment, so the previous order remains. Any other exception can
     * only arise in setDefaultColumns, after the order has already been assigned.
     */
    public void setSource(IData src)
    {
        try
        {
            this.order = (ZOrder)src;
            // Rebuilds the headers from the unchanged securityType, so the column layout does not
            // follow the new order's own SecurityType field.
            setDefaultColumns();
        }
        catch (ClassCastException e)
        {
            // The failure is printed to standard output and to the error stream only. No flag is
            // changed and the caller gets no signal.
            System.out.println("Bad Cast: " + e.toString());
            e.printStackTrace();
        }
        catch (Exception e)
        {
            // Clearing the show flag is the model's only failure signal to the base class; the
            // stack trace is printed as well.
            super.setShowFlag(false);
            e.printStackTrace();
        }
    }

    /**
     * Returns the same order object the model displays, or null when none is set.
     */
    public IData getSource()
    {
        return this.order;
    }

    /**
     * Required for AbstractTableModel
     */
    public int getRowCount()
    {
        // At most one row: 1 when an order is present, 0 when it is null. Every rowIndex passed to
        // getValueAt is therefore treated as that single row.
        return order == null ? 0 : 1;
    }

    /**
     * Returns null for any index. getValueAt reads the order field directly instead of going
     * through this method.
     */
    public Object getRow(int i)
    {
        return null;
    }

    /**
     * Looks up cell values by column only; rowIndex is ignored. The result is null when the order
     * is null, when the security type is none of the three handled ones, or when columnIndex has
     * no case in the chosen switch, for example 44 or 45 under FUTURE.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Object temp = null;
        if (order != null)
        {
            // The display name is recomputed on every cell read. Each branch's case numbers must
            // match the header positions of the same branch in setDefaultColumns; for STOCK that
            // is 46 headers and cases 0 to 45.
            if (Fields.getDisplay(Fields.SECTYPE, securityType).equals("STOCK"))
            {
                switch (columnIndex)
                {
                    case 0:
                    {
                        return order.getClOrdID();
                    }
                    case 1:
                    {
                        // ClientID and the other plain fields are returned as the objects held on
                        // the order, with no formatting applied.
                        return order.ClientID;
                    }
                    case 2:
                    {
                        // Coded values such as security type, side and order type are shown
                        // through Fields.getDisplay, keyed by the field constant, rather than as
                        // raw codes.
                        return Fields.getDisplay(Fields.SECTYPE, order.SecurityType);
                    }
                    case 3:
                    {
                        return order.getSymbol();
                    }
                    case 4:
                    {
                        return Fields.getDisplay(Fields.SIDE, order.Side);
                    }
                    case 5:
                    {
                        // The quantity is first turned into its default Java string form by
                        // concatenation with "", and only that text reaches
                        // Quantity.FormatedString.
                        return Quantity.FormatedString(order.OrderQty + "");
                    }
                    case 6:
                    {
                        return order.Account;
                    }
                    case 7:
                    {
                        return Fields.getDisplay(Fields.ORDTYPE, order.OrdType);
                    }
                    case 8:
                    {
                        // Stock-only rule: a zero or negative price means no price and shows as
                        // blank. For example, Price 0.0 gives "" while Price 12.5 gives
                        // FormatedString("12.5"). The OPTION and FUTURE branches format the price
                        // with no such check.
                        if (order.Price <= 0.0)
                        {
                            return "";
                        }
                        return Quantity.FormatedString(order.Price + "");
                    }
                    case 9:
                    {
                        // Same blank rule for the stop price: a StopPx of 0.0 or below yields an
                        // empty string.
                        if (order.StopPx <= 0.0)
                        {
                            return "";
                        }
                        return Quantity.FormatedString(order.StopPx + "");
                    }
                    case 10:
                    {
                        // ExpireTime is returned as stored, with no conversion to local time,
                        // unlike the sending time columns.
                        return order.ExpireTime;
                    }
                    case 11:
                    {
                        return order.ExecInst;
                    }
                    case 12:
                    {
                        return Fields.getDisplay(Fields.HANDLINST, order.HandlInst);
                    }
                    case 13:
                    {
                        return order.SenderSubID;
                    }
                    case 14:
                    {
                        return order.SenderCompID;
                    }
                    case 15:
                    {
                        return order.TargetSubID;
                    }
                    case 16:
                    {
                        return order.TargetCompID;
                    }
                    case 17:
                    {
                        // The SendingDate column here and SendingTime in the next case both derive
                        // from the one sending-time value, split by Dates into a local date and a
                        // local time. The other two branches take the date from the SendingDate
                        // field instead.
                        return Dates.getLocalDateFromFix(order.getSendingTime());
                    }
                    case 18:
                    {
                        return Dates.getLocalTimeFromFix(order.getSendingTime());
                    }
                    case 19:
                    {
                        return Fields.getDisplay(Fields.SETTLMNTTYP, order.SettlmntTyp);
                    }
                    case 20:
                    {
                        return order.SecurityID;
                    }
                    case 21:
                    {
                        return order.SecurityDesc;
                    }
                    case 22:
                    {
                        return order.Issuer;
                    }
                    case 23:
                    {
                        return order.FutSettDate;
                    }
                    case 24:
                    {
                        return order.ExecBroker;
                    }
                    case 25:
                    {
                        return order.Currency;
                    }
                    case 26:
                    {
                        return Fields.getDisplay(Fields.TIMEINFORCE, order.TimeInForce);
                    }
                    case 27:
                    {
                        return Fields.getDisplay(Fields.IDSOURCE, ((ZOrder)order).IDSource);
                    }
                    case 28:
                    {
                        // -1 marks an absent commission and shows as blank; any other value,
                        // including 0, is formatted. MinQty, MaxFloor and MaxShow below use the
                        // same -1 marker.
                        if (order.Commission == -1)
                        {
                            return "";
                        }
                        return Quantity.FormatedString(order.Commission + "");
                    }
                    case 29:
                    {
                        return Fields.getDisplay(Fields.COMMTYPE, order.CommType);
                    }
                    case 30:
                    {
                        return Fields.getDisplay(Fields.RULE80A, order.Rule80A);
                    }
                    case 31:
                    {
                        if (order.MinQty == -1)
                        {
                            return "";
                        }
                        return Quantity.FormatedString(order.MinQty + "");
                    }
                    case 32:
                    {
                        if (order.MaxFloor == -1)
                        {
                            return "";
                        }
                        return Quantity.FormatedString(order.MaxFloor + "");
                    }
                    case 33:
                    {
                        if (order.MaxShow == -1)
                        {
                            return "";
                        }
                        return Quantity.FormatedString(order.MaxShow + "");
                    }
                    case 34:
                    {
                        return order.ExDestination;
                    }
                    case 35:
                    {
                        return Fields.getDisplay(Fields.PROCESSCODE, order.ProcessCode);
                    }
                    case 36:
                    {
                        return order.getSymbolSfx();
                    }
                    case 37:
                    {
                        // Unlike the -1 markers, the previous close uses 0 as its blank value, so
                        // a negative value would still be formatted.
                        if (order.PrevClosePx == 0)
                        {
                            return "";
                        }
                        return Quantity.FormatedString(order.PrevClosePx + "");
                    }
                    case 38:
                    {
                        return order.LocateReqd;
                    }
                    case 39:
                    {
                        // An IOIid of 0 or less shows as blank. Otherwise its decimal text is
                        // returned without Quantity formatting, so 42 gives "42".
                        if (order.IOIid <= 0)
                        {
                            return "";
                        }
                        return order.IOIid + "";
                    }
                    case 40:
                    {
                        return order.QuoteID;
                    }
                    case 41:
                    {
                        return order.ForexReq;
                    }
                    case 42:
                    {
                        return order.SettlCurrency;
                    }
                    case 43:
                    {
                        // PegDifference uses -1000 as its blank marker. Zero and other negative
                        // offsets are formatted; for example, -0.5 passes through Double.toString
                        // as "-0.5".
                        if (order.PegDifference == -1000)
                        {
                            return "";
                        }
                        return Quantity.FormatedString(Double.toString(order.PegDifference));
                    }
                    case 44:
                    {
                        return order.Text;
                    }
                    case 45:
                    {
                        return order.TicketID;
                    }
                }
            }
            else if (Fields.getDisplay(Fields.SECTYPE, securityType).equals("OPTION"))
            {
                // OPTION layout with 46 headers and cases 0 to 45. It adds maturity, put/call and
                // strike after the quantity, moves Text up beside the sending time, and drops
                // MaxShow, PegDifference and TicketID. It applies none of the stock branch's blank
                // markers, so a -1 commission is formatted as it is.
                switch (columnIndex)
                {
                    case 0:
                    {
                        return order.getClOrdID();
                    }
                    case 1:
                    {
                        return order.ClientID;
                    }
                    case 2:
                    {
                        return Fields.getDisplay(Fields.SECTYPE, order.SecurityType);
                    }
                    case 3:
                    {
                        return order.getSymbol();
                    }
                    case 4:
                    {
                        return Fields.getDisplay(Fields.SIDE, order.Side);
                    }
                    case 5:
                    {
                        return Quantity.FormatedString(order.OrderQty + "");
                    }
                    case 6:
                    {
                        return order.MaturityDay;
                    }
                    case 7:
                    {
                        // A PutOrCall of 0 reads as "Put"; any other value, not only 1, reads as
                        // "Call".
                        if (order.PutOrCall == 0)
                        {
                            return "Put";
                        }
                        else
                        {
                            return "Call";
                        }
                    }
                    case 8:
                    {
                        // The strike price is formatted even when it is zero, since only the stock
                        // branch applies blank markers.
                        return Quantity.FormatedString(order.StrikePrice + "");
                    }
                    case 9:
                    {
                        return order.Account;
                    }
                    case 10:
                    {
                        return Fields.getDisplay(Fields.ORDTYPE, order.OrdType);
                    }
                    case 11:
                    {
                        return Quantity.FormatedString(order.Price + "");
                    }
                    case 12:
                    {
                        return Quantity.FormatedString(order.StopPx + "");
                    }
                    case 13:
                    {
                        return order.ExpireTime;
                    }
                    case 14:
                    {
                        return order.ExecInst;
                    }
                    case 15:
                    {
                        return Fields.getDisplay(Fields.HANDLINST, order.HandlInst);
                    }
                    case 16:
                    {
                        return order.SenderSubID;
                    }
                    case 17:
                    {
                        return order.SenderCompID;
                    }
                    case 18:
                    {
                        return order.TargetSubID;
                    }
                    case 19:
                    {
                        return order.TargetCompID;
                    }
                    case 20:
                    {
                        // The sending date comes straight from the SendingDate field, while the
                        // time in case 21 is still derived from the sending-time value.
                        return order.SendingDate;
                    }
                    case 21:
                    {
                        return Dates.getLocalTimeFromFix(order.getSendingTime());
                    }
                    case 22:
                    {
                        return order.Text;
                    }
                    case 23:
                    {
                        return Fields.getDisplay(Fields.SETTLMNTTYP, order.SettlmntTyp);
                    }
                    case 24:
                    {
                        return order.SecurityID;
                    }
                    case 25:
                    {
                        return order.SecurityDesc;
                    }
                    case 26:
                    {
                        return order.Issuer;
                    }
                    case 27:
                    {
                        return order.FutSettDate;
                    }
                    case 28:
                    {
                        return order.ExecBroker;
                    }
                    case 29:
                    {
                        return order.Currency;
                    }
                    case 30:
                    {
                        return Fields.getDisplay(Fields.TIMEINFORCE, order.TimeInForce);
                    }
                    case 31:
                    {
                        return Fields.getDisplay(Fields.IDSOURCE, ((ZOrder)order).IDSource);
                    }
                    case 32:
                    {
                        return Quantity.FormatedString(order.Commission + "");
                    }
                    case 33:
                    {
                        return Fields.getDisplay(Fields.COMMTYPE, order.CommType);
                    }
                    case 34:
                    {
                        return Fields.getDisplay(Fields.RULE80A, order.Rule80A);
                    }
                    case 35:
                    {
                        return Quantity.FormatedString(order.MinQty + "");
                    }
                    case 36:
                    {
                        return Quantity.FormatedString(order.MaxFloor + "");
                    }
                    case 37:
                    {
                        return order.ExDestination;
                    }
                    case 38:
                    {
                        return Fields.getDisplay(Fields.PROCESSCODE, order.ProcessCode);
                    }
                    case 39:
                    {
                        return order.getSymbolSfx();
                    }
                    case 40:
                    {
                        return Quantity.FormatedString(order.PrevClosePx + "");
                    }
                    case 41:
                    {
                        return order.LocateReqd;
                    }
                    case 42:
                    {
                        // IOIid is boxed as a Long rather than turned into text, so ids of 0 or
                        // below appear as numbers here, unlike in the stock branch.
                        return new Long(order.IOIid);
                    }
                    case 43:
                    {
                        return order.QuoteID;
                    }
                    case 44:
                    {
                        return order.ForexReq;
                    }
                    case 45:
                    {
                        return order.SettlCurrency;
                    }
                }
            }
            else if (Fields.getDisplay(Fields.SECTYPE, securityType).equals("FUTURE"))
            {
                // FUTURE layout: the OPTION columns without Put/Call and StrikePr, so every later
                // index is two lower. It has 44 headers and cases 0 to 43.
                switch (columnIndex)
                {
                    case 0:
                    {
                        return order.getClOrdID();
                    }
                    case 1:
                    {
                        return order.ClientID;
                    }
                    case 2:
                    {
                        return Fields.getDisplay(Fields.SECTYPE, order.SecurityType);
                    }
                    case 3:
                    {
                        return order.getSymbol();
                    }
                    case 4:
                    {
                        return Fields.getDisplay(Fields.SIDE, order.Side);
                    }
                    case 5:
                    {
                        return Quantity.FormatedString(order.OrderQty + "");
                    }
                    case 6:
                    {
                        // Maturity is the MaturityDay field returned as held, with no date
                        // formatting.
                        return order.MaturityDay;
                    }
                    case 7:
                    {
                        return order.Account;
                    }
                    case 8:
                    {
                        return Fields.getDisplay(Fields.ORDTYPE, order.OrdType);
                    }
                    case 9:
                    {
                        return Quantity.FormatedString(order.Price + "");
                    }
                    case 10:
                    {
                        return Quantity.FormatedString(order.StopPx + "");
                    }
                    case 11:
                    {
                        return order.ExpireTime;
                    }
                    case 12:
                    {
                        return order.ExecInst;
                    }
                    case 13:
                    {
                        return Fields.getDisplay(Fields.HANDLINST, order.HandlInst);
                    }
                    case 14:
                    {
                        return order.SenderSubID;
                    }
                    case 15:
                    {
                        return order.SenderCompID;
                    }
                    case 16:
                    {
                        return order.TargetSubID;
                    }
                    case 17:
                    {
                        return order.TargetCompID;
                    }
                    case 18:
                    {
                        return order.SendingDate;
                    }
                    case 19:
                    {
                        return Dates.getLocalTimeFromFix(order.getSendingTime());
                    }
                    case 20:
                    {
                        return order.Text;
                    }
                    case 21:
                    {
                        return Fields.getDisplay(Fields.SETTLMNTTYP, order.SettlmntTyp);
                    }
                    case 22:
                    {
                        return order.SecurityID;
                    }
                    case 23:
                    {
                        return order.SecurityDesc;
                    }
                    case 24:
                    {
                        return order.Issuer;
                    }
                    case 25:
                    {
                        return order.FutSettDate;
                    }
                    case 26:
                    {
                        return order.ExecBroker;
                    }
                    case 27:
                    {
                        return order.Currency;
                    }
                    case 28:
                    {
                        return Fields.getDisplay(Fields.TIMEINFORCE, order.TimeInForce);
                    }
                    case 29:
                    {
                        return Fields.getDisplay(Fields.IDSOURCE, ((ZOrder)order).IDSource);
                    }
                    case 30:
                    {
                        return Quantity.FormatedString(order.Commission + "");
                    }
                    case 31:
                    {
                        return Fields.getDisplay(Fields.COMMTYPE, order.CommType);
                    }
                    case 32:
                    {
                        return Fields.getDisplay(Fields.RULE80A, order.Rule80A);
                    }
                    case 33:
                    {
                        return Quantity.FormatedString(order.MinQty + "");
                    }
                    case 34:
                    {
                        return Quantity.FormatedString(order.MaxFloor + "");
                    }
                    case 35:
                    {
                        return order.ExDestination;
                    }
                    case 36:
                    {
                        return Fields.getDisplay(Fields.PROCESSCODE, order.ProcessCode);
                    }
                    case 37:
                    {
                        return order.getSymbolSfx();
                    }
                    case 38:
                    {
                        return Quantity.FormatedString(order.PrevClosePx + "");
                    }
                    case 39:
                    {
                        return order.LocateReqd;
                    }
                    case 40:
                    {
                        return new Long(order.IOIid);
                    }
                    case 41:
                    {
                        return order.QuoteID;
                    }
                    case 42:
                    {
                        return order.ForexReq;
                    }
                    case 43:
                    {
                        return order.SettlCurrency;
                    }
                }
            }
        }
        // Reached only when no case returned. temp is never assigned, so the result is null.
        return temp;
    }

    /**
     * Required for AbstractTableModel
     */
    public int getColumnCount()
    {
        // Length of the header array built by setDefaultColumns, which is the column count the
        // table works with.
        return columns.length;
    }

    /**
    * Required for AbstractTableModel
    */
    public String getColumnName(int column)
    {
        // column must lie between 0 and getColumnCount()-1. The header text comes from the
        // BasicTableColumn created for that position.
        return columns[column].getHeader();
    }

    /**
     * Set the columns to show for the current security type
     */
    public void setDefaultColumns()
    {
        // Each branch replaces columns with a new array. A type matching none of the three leaves
        // the previous array in place, or null on a new instance.
        if (Fields.getDisplay(Fields.SECTYPE, securityType).equals("STOCK"))
        {
            // Header order is the column order. Position i here must describe what case i of the
            // STOCK switch in getValueAt returns, so inserting a header means renumbering every
            // case after it.
            String columnNames[] = new String[] {
                                               "ClOrdID",
                                               "ClientID",
                                               "SecurityType",
                                               "Symbol",
                                               "Side",
                                               "OrderQty",
                                               "Account",
                                               "OrdType",
                                               "Price",
                                               "StopPx",
                                               "ExpireTime",
                                               "ExecInst",
                                               "HandlInst",
                                               "SenderSubID",
                                               "SenderCompID",
                                               "TargetSubID",
                                               "TargetCompID",
                                               "SendingDate",
                                               "SendingTime",
                                               "SettlemntTyp",
                                               "SecurityID",
                                               "SecurityDesc",
                                               "Issuer",
                                               "FutSettDate",
                                               "ExecBroker",
                                               "Currency",
                                               "TimeInForce",
                                               "IDSource",
                                               "Commission",
                                               "CommType",
                                               "Rule 80A",
                                               "MinQty",
                                               "MaxFloor",
                                               "MaxShow",
                                               "ExDestination",
                                               "ProcessCode",
                                               "SymbolSfx",
                                               "PrevClosePx",
                                               "LocateReqd",
                                               "IOIid",
                                               "QuoteID",
                                               "ForexReq",
                                               "SettlCurrency",
                                               "PegDifference",
                                               "Text",
                                               "TicketID"
                                               };
            columns = new BasicTableColumn[columnNames.length];

            // Wraps each name in its own BasicTableColumn, keeping the array positions unchanged.
            for (int i = 0; i < columnNames.length; i++)
            {
                columns[i] = new BasicTableColumn(columnNames[i]);
            }
        }
        else if (Fields.getDisplay(Fields.SECTYPE, securityType).equals("OPTION"))
        {
            // OPTION headers. Index 7 is Put/Call and index 8 is StrikePr, matching the option
            // switch.
            String columnNames[] = new String[] {
                                               "ClOrdID",
                                               "ClientID",
                                               "SecurityType",
                                               "Symbol",
                                               "Side",
                                               "OrderQty",
                                               "Maturity",
                                               "Put/Call",
                                               "StrikePr",
                                               "Account",
                                               "OrdType",
                                               "Price",
                                               "StopPx",
                                               "ExpireTime",
                                               "ExecInst",
                                               "HandlInst",
                                               "SenderSubID",
                                               "SenderCompID",
                                               "TargetSubID",
                                               "TargetCompID",
                                               "SendingDate",
                                               "SendingTime",
                                               "Text",
                                               "SettlemntTyp",
                                               "SecurityID",
                                               "SecurityDesc",
                                               "Issuer",
                                               "FutSettDate",
                                               "ExecBroker",
                                               "Currency",
                                               "TimeInForce",
                                               "IDSource",
                                               "Commission",
                                               "CommType",
                                               "Rule 80A",
                                               "MinQty",
                                               "MaxFloor",
                                               "ExDestination",
                                               "ProcessCode",
                                               "SymbolSfx",
                                               "PrevClosePx",
                                               "LocateReqd",
                                               "IOIid",
                                               "QuoteID",
                                               "ForexReq",
                                               "SettlCurrency"
                                               };

            columns = new BasicTableColumn[columnNames.length];
            for (int i = 0; i < columnNames.length; i++)
            {
                columns[i] = new BasicTableColumn(columnNames[i]);
            }
        }
        else if (Fields.getDisplay(Fields.SECTYPE, securityType).equals("FUTURE"))
        {
            // FUTURE headers: identical to OPTION minus Put/Call and StrikePr.
            String columnNames[] = new String[] {
                                               "ClOrdID",
                                               "ClientID",
                                               "SecurityType",
                                               "Symbol",
                                               "Side",
                                               "OrderQty",
                                               "Maturity",
                                               "Account",
                                               "OrdType",
                                               "Price",
                                               "StopPx",
                                               "ExpireTime",
                                               "ExecInst",
                                               "HandlInst",
                                               "SenderSubID",
                                               "SenderCompID",
                                               "TargetSubID",
                                               "TargetCompID",
                                               "SendingDate",
                                               "SendingTime",
                                               "Text",
                                               "SettlemntTyp",
                                               "SecurityID",
                                               "SecurityDesc",
                                               "Issuer",
                                               "FutSettDate",
                                               "ExecBroker",
                                               "Currency",
                                               "TimeInForce",
                                               "IDSource",
                                               "Commission",
                                               "CommType",
                                               "Rule 80A",
                                               "MinQty",
                                               "MaxFloor",
                                               "ExDestination",
                                               "ProcessCode",
                                               "SymbolSfx",
                                               "PrevClosePx",
                                               "LocateReqd",
                                               "IOIid",
                                               "QuoteID",
                                               "ForexReq",
                                               "SettlCurrency"
                                               };
            columns = new BasicTableColumn[columnNames.length];

            for (int i = 0; i < columnNames.length; i++)
            {
                columns[i] = new BasicTableColumn(columnNames[i]);
            }
        }
    }

    /**
     * Set columns to show for a cancel; same as the default columns
     */
    public void setCancelColumns()
    {
        // Rebuilds from the current securityType, so any later change to setDefaultColumns changes
        // the cancel layout too.
        setDefaultColumns();
    }
}
