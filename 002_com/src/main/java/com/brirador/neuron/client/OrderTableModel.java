/*
 * Shows one ZOrder as a single-row table whose column set depends on a security type code. The
 * code is run through Fields.getDisplay with SECTYPE, and the text STOCK, OPTION or FUTURE selects
 * both the header list in setDefaultColumns and the matching switch in getValueAt. Those two
 * places must stay in step, because a header's position is the case number that supplies its
 * value. The security type is fixed at construction; setSource and setRow only replace the order.
 * When the display text matches none of the three, no columns are built and every cell is null.
 */
package com.brirador.neuron.client;

import com.brirador.base.Quant;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.Quantity;
import com.brirador.utils.format.Dates;
import com.brirador.utils.properties.PropertyFile;

import java.math.BigDecimal;

//Order display class
public class OrderTableModel extends ATableModel {
    
    /**
     * Raw security type code, read on every setDefaultColumns and getValueAt call. The no-argument
     * constructor keeps this default.
     */
    String securityType = "STK";
    
    /**
     * Only the order is replaced; columns keep their current set, and index is used only for the
     * fireTableRowsUpdated call.
     */
    public void setRow(int index, ZOrder theOrder){
        order = theOrder;
        fireTableRowsUpdated(index,index);
    }
    
    public OrderTableModel(){
        setDefaultColumns();
    }
    
    /**
     * The type must be stored before setDefaultColumns runs, because it selects the header list.
     */
    public OrderTableModel(String secType) {
        securityType  = secType;
        setDefaultColumns();
    }
    
    /**
     * Stores the order and type, then builds the columns. A NullPointerException while doing so
     * clears the base show flag rather than reaching the caller.
     */
    public OrderTableModel(ZOrder _order, String secType) throws Exception{
        try {
            order = _order;
            securityType = secType;
            setDefaultColumns();
        } 
        catch (NullPointerException npe) {
            super.setShowFlag(false);
        }
    } 
    
    
    /**
     * Casts and then rebuilds the columns from the unchanged securityType, so the header set stays
     * the same. On a ClassCastException the order keeps its old value and the trace is printed.
     * Any other exception clears the show flag.
     */
    public void setSource(IData source){
        try {
            order = (ZOrder)source;
            setDefaultColumns();
        } 
        catch (ClassCastException ce) {
            System.out.println("Bad Cast: " + ce.toString());
            ce.printStackTrace();
        }
        catch (Exception e) {
            super.setShowFlag(false);
            e.printStackTrace();
        }
    } 
    
    public IData getSource(){
        return order;
    }
    
    /**
     * Null until setDefaultColumns matches a type. It then holds 46 entries for STOCK, 46 for
     * OPTION and 44 for FUTURE, matching cases 0 to 45, 0 to 45 and 0 to 43.
     */
    private BasicTableColumn columns[];
    
    /**
     * At most one row, present only while an order is set.
     */
    public int getRowCount(){
        return (order == null ? 0 : 1); 
    }
    
    /**
     * Returns null for every index; the order itself is reachable through getSource.
     */
    public Object getRow(int row){
        return null;
    }
    
    /**
     * row is ignored since there is one row at most. The type check is redone on each call, so
     * each cell costs a Fields.getDisplay lookup before the switch. A column with no case in the
     * chosen branch falls through to the final null.
     */
    public Object getValueAt(int row, int col){
        if (order == null)
            return null;
        if (Fields.getDisplay(Fields.SECTYPE , securityType).equals("STOCK")){
            switch(col){
                case 0:
                    return order.getClOrdID();
                case 1:
                    return order.ClientID;
                case 2:
                    return Fields.getDisplay(Fields.SECTYPE, order.SecurityType);
                case 3:
                    return order.getSymbol();
                case 4:
                    return Fields.getDisplay(Fields.SIDE,order.Side);
                case 5:
                    return  Quant.getDisplayQuantityInString(order.getOrderQuantity());
                case 6:
                    return order.Account;
                case 7:
                    return Fields.getDisplay(Fields.ORDTYPE,order.OrdType);
                case 8:
                    // Do not display price unless we have limit or StopLimit and a real price
                    if ( ( ZOrder.isLimit(order.OrdType) || ZOrder.ordTypeWithPriceAllowed(order.OrdType) ) &&
                    		Fields.validatePrice(order.Price, PropertyFile.getInstance().allowZeroNegativePrice()) )
                    {	
                    	// Double.toString switches to E notation below 1e-3 and from 1e7 up. For
                    	// example, 12345678.0 becomes "1.2345678E7", and BigDecimal.toPlainString
                    	// turns that back into "12345678". Likewise 0.0005 gives "5.0E-4", which
                    	// becomes "0.00050". Only this STOCK branch rewrites the text; the OPTION
                    	// and FUTURE price columns concatenate the double directly.
                    	String priceValStr = Double.toString(order.Price);
                        if (priceValStr.contains("E")){
                        	priceValStr = new BigDecimal(priceValStr).toPlainString();
                        }
                        return priceValStr;
                        
                    } else
                    	return "";
                case 9:
                    // The stop price appears only for stop order types and only when
                    // Fields.validatePrice accepts it under the zero/negative price setting;
                    // otherwise the cell is blank.
                    if ( ZOrder.isStop(order.OrdType) && 
                    		Fields.validatePrice(order.StopPx, PropertyFile.getInstance().allowZeroNegativePrice()) )
                    	return ""+order.StopPx;
                    else
                    	return "";
                case 10:
                    return order.ExpireTime;
                case 11:
                    return order.ExecInst;
                case 12:
                    return Fields.getDisplay(Fields.HANDLINST,order.HandlInst);
                case 13:
                    return order.SenderSubID;
                case 14:
                    return order.SenderCompID;
                case 15:
                    return order.TargetSubID;
                case 16:
                    return order.TargetCompID;
                case 17:
                    return Dates.formatDisplayLocalDate(Dates.parseFixUtcTimestamp(order.getSendingTime()));
                case 18:
                    return Dates.formatDisplayLocalTime(Dates.parseFixUtcTimestamp(order.getSendingTime()));
                case 19:
                    return Fields.getDisplay(Fields.SETTLMNTTYP,order.SettlmntTyp);
                case 20:
                    return order.SecurityID;
                case 21:
                    return order.SecurityDesc;
                case 22:
                    return order.Issuer;
                case 23:
                    return order.FutSettDate;
                case 24:
                    return order.ExecBroker;
                case 25:
                    return order.Currency;
                case 26:
                    return Fields.getDisplay(Fields.TIMEINFORCE,order.TimeInForce);
                case 27:
                    return Fields.getDisplay(Fields.IDSOURCE,order.IDSource);
                case 28:
                    // -1 marks an unset commission and shows as a blank cell. Any other value goes
                    // through Quantity.FormatedString.
                    if (order.Commission == -1)
                        return "";
                    else
                        return Quantity.FormatedString("" + order.Commission);
                case 29:
                    return Fields.getDisplay(Fields.COMMTYPE,order.CommType);
                case 30:
                    return Fields.getDisplay(Fields.RULE80A,order.Rule80A);
                case 31:
                    // Here and in the next two columns, a quantity equal to -1 under Quant.equals
                    // is shown blank. The MaxFloor header is filled from getDisplayQuantity.
                    if (Quant.equals(order.getMinQuantity(),-1))
                        return "";
                    else
                        return Quant.getDisplayQuantityInString(order.getMinQuantity());
                case 32:
                    if (Quant.equals(order.getDisplayQuantity(),-1))
                        return "";
                    else
                        return Quant.getDisplayQuantityInString(order.getDisplayQuantity());
                case 33:
                    if (Quant.equals(order.getMaxShow(),-1))
                        return "";
                    else
                        return Quant.getDisplayQuantityInString(order.getMaxShow());
                case 34:
                    return order.ExDestination;
                case 35:
                    return Fields.getDisplay(Fields.PROCESSCODE,order.ProcessCode);
                case 36:
                    return order.getSymbolSfx();
                case 37:
                    // Shown when non-negative, or when validatePrice accepts it. For example, -1
                    // appears only if validatePrice passes it under the allowZeroNegativePrice
                    // setting; otherwise it is blank.
                    if ( (order.PrevClosePx >= 0) ||
					Fields.validatePrice(order.PrevClosePx, PropertyFile.getInstance().allowZeroNegativePrice())) 
                        return ""+order.PrevClosePx;
                    else
                        return "";
                case 38:
                    return order.LocateReqd;  
                case 39:
                    return order.IOIid;
                case 40:
                    return order.QuoteID;
                case 41:
                    return order.ForexReq;
                case 42:
                    return order.SettlCurrency;
                case 43:
                    // -1000 marks an unset peg difference and gives a blank cell.
                    if (order.PegDifference == -1000)
                        return "";
                    else
                        return Quantity.FormatedString("" + order.PegDifference);
                case 44:
                    return order.Text;
                case 45:
                    return order.TicketID;
            }  // switch
        } // if
        else if (Fields.getDisplay(Fields.SECTYPE , securityType).equals("OPTION")) {     
            switch(col){
                case 0:
                    return order.getClOrdID();
                case 1:
                    return order.ClientID;
                case 2:
                    return Fields.getDisplay(Fields.SECTYPE, order.SecurityType);
                case 3:
                    return order.getSymbol();
                case 4:
                    return Fields.getDisplay(Fields.SIDE,order.Side);
                case 5:
                    return  Quant.getDisplayQuantityInString(order.getOrderQuantity());
                case 6:
                    return order.MaturityDay;
                case 7:
                    // Only 0 reads as "Put"; every other value reads as "Call".
                    if (order.PutOrCall == 0)
                        return "Put";
                    else
                        return "Call";
                case 8:
                    // Strike price is formatted through Quantity.FormatedString from its string
                    // form.
                    return Quantity.FormatedString("" + order.StrikePrice);
                case 9:
                    return order.Account;
                case 10:
                    return Fields.getDisplay(Fields.ORDTYPE,order.OrdType);
                case 11:
                    // Do not display price unless we have limit or StopLimit and a real price
                    if ( ( ZOrder.isLimit(order.OrdType) || ZOrder.ordTypeWithPriceAllowed(order.OrdType) ) && 
                    		Fields.validatePrice(order.Price, PropertyFile.getInstance().allowZeroNegativePrice()) ){
                        return ""+order.Price;
                    } else
                        return "";
                case 12:
                        if ( ZOrder.isStop(order.OrdType) && 
                        		Fields.validatePrice(order.StopPx, PropertyFile.getInstance().allowZeroNegativePrice()) )
                            return ""+order.StopPx;
                        else
                            return "";
                case 13:
                    return order.ExpireTime;
                case 14:
                    return order.ExecInst;
                case 15:
                    return Fields.getDisplay(Fields.HANDLINST,order.HandlInst);
                case 16:
                    return order.SenderSubID;
                case 17:
                    return order.SenderCompID;
                case 18:
                    return order.TargetSubID;
                case 19:
                    return order.TargetCompID;
                case 20:
                    // Date and time columns each parse the same FIX UTC SendingTime and format the
                    // local date or time part.
                    return Dates.formatDisplayLocalDate(Dates.parseFixUtcTimestamp(order.getSendingTime()));
                case 21:
                    return Dates.formatDisplayLocalTime(Dates.parseFixUtcTimestamp(order.getSendingTime()));
                case 22:
                    return order.Text;
                case 23:
                    return Fields.getDisplay(Fields.SETTLMNTTYP,order.SettlmntTyp);
                case 24:
                    return order.SecurityID;
                case 25:
                    return order.SecurityDesc;
                case 26:
                    return order.Issuer;
                case 27:
                    return order.FutSettDate;
                case 28:
                    return order.ExecBroker;
                case 29:
                    return order.Currency;
                case 30:
                    return Fields.getDisplay(Fields.TIMEINFORCE,order.TimeInForce);
                case 31:
                    return Fields.getDisplay(Fields.IDSOURCE,order.IDSource);
                case 32:
                    // Unlike the STOCK branch, commission here is formatted with no -1 check, and
                    // the quantities in the next columns have none either.
                    return Quantity.FormatedString("" + order.Commission);
                case 33:
                    return Fields.getDisplay(Fields.COMMTYPE,order.CommType);
                case 34:
                    return Fields.getDisplay(Fields.RULE80A,order.Rule80A);
                case 35:
                    return Quant.getDisplayQuantityInString(order.getMinQuantity());
                case 36:
                    return Quant.getDisplayQuantityInString(order.getDisplayQuantity());
                case 37:
                    return order.ExDestination;
                case 38:
                    return Fields.getDisplay(Fields.PROCESSCODE,order.ProcessCode);
                case 39:
                    return order.getSymbolSfx();
                case 40:
                    if ( (order.PrevClosePx >= 0) ||
						Fields.validatePrice(order.PrevClosePx, PropertyFile.getInstance().allowZeroNegativePrice()) )
                        return ""+order.PrevClosePx;
                    else
                        return "";
                case 41:
                    return order.LocateReqd;
                case 42:
                    return order.IOIid;
                case 43:
                    return order.QuoteID;
                case 44:
                    return order.ForexReq;
                case 45:
                    return order.SettlCurrency;
            } // switch
        }
        else if (Fields.getDisplay(Fields.SECTYPE , securityType).equals("FUTURE")) {
            switch(col){
                case 0:
                    return order.getClOrdID();
                case 1:
                    return order.ClientID;
                case 2:
                    return Fields.getDisplay(Fields.SECTYPE, order.SecurityType);
                case 3:
                    return order.getSymbol();
                case 4:
                    return Fields.getDisplay(Fields.SIDE,order.Side);
                case 5:
                    return  Quant.getDisplayQuantityInString(order.getOrderQuantity()); 
                case 6:
                    return order.MaturityDay;
                case 7:
                    return order.Account;
                case 8:
                    return Fields.getDisplay(Fields.ORDTYPE,order.OrdType);
                case 9:
                    // Do not display price unless we have limit or StopLimit and a real price
                    if ( ( ZOrder.isLimit(order.OrdType) || ZOrder.ordTypeWithPriceAllowed(order.OrdType) ) && 
                    		Fields.validatePrice(order.Price, PropertyFile.getInstance().allowZeroNegativePrice()) ){
                        return ""+order.Price;
                    } else
                        return "";
                case 10:
                        if ( ZOrder.isStop(order.OrdType) &&
                        		Fields.validatePrice(order.StopPx, PropertyFile.getInstance().allowZeroNegativePrice()))
                            return ""+order.StopPx;
                        else
                            return "";
                case 11:
                    return order.ExpireTime;
                case 12:
                    return order.ExecInst;
                case 13:
                    return Fields.getDisplay(Fields.HANDLINST,order.HandlInst);
                case 14:
                    return order.SenderSubID;
                case 15:
                    return order.SenderCompID;
                case 16:
                    return order.TargetSubID;
                case 17:
                    return order.TargetCompID;
                case 18:
                    return Dates.formatDisplayLocalDate(Dates.parseFixUtcTimestamp(order.getSendingTime()));
                case 19:
                    return Dates.formatDisplayLocalTime(Dates.parseFixUtcTimestamp(order.getSendingTime()));
                case 20:
                    return order.Text;
                case 21:
                    return Fields.getDisplay(Fields.SETTLMNTTYP,order.SettlmntTyp);
                case 22:
                    return order.SecurityID;
                case 23:
                    return order.SecurityDesc;
                case 24:
                    return order.Issuer;
                case 25:
                    return order.FutSettDate;
                case 26:
                    return order.ExecBroker;
                case 27:
                    return order.Currency;
                case 28:
                    return Fields.getDisplay(Fields.TIMEINFORCE,order.TimeInForce);
                case 29:
                    return Fields.getDisplay(Fields.IDSOURCE,order.IDSource);
                case 30:
                    return Quantity.FormatedString("" + order.Commission);
                case 31:
                    return Fields.getDisplay(Fields.COMMTYPE,order.CommType);
                case 32:
                    return Fields.getDisplay(Fields.RULE80A,order.Rule80A);
                case 33:
                    return Quant.getDisplayQuantityInString(order.getMinQuantity());
                case 34:
                    return Quant.getDisplayQuantityInString(order.getDisplayQuantity());
                case 35:
                    return order.ExDestination;
                case 36:
                    return Fields.getDisplay(Fields.PROCESSCODE,order.ProcessCode);
                case 37:
                    return order.getSymbolSfx();
                case 38:
                    if ( (order.PrevClosePx >= 0) ||
						Fields.validatePrice(order.PrevClosePx, PropertyFile.getInstance().allowZeroNegativePrice()) )
                        return ""+order.PrevClosePx;
                    else
                        return "";
                case 39:
                    return order.LocateReqd;
                case 40:
                    return order.IOIid;
                case 41:
                    return order.QuoteID;
                case 42:
                    return order.ForexReq;
                case 43:
                    return order.SettlCurrency;
            } // switch
        } // if
        // Reached when the type text matched no branch, or when the chosen switch has no case for
        // col.
        return null;
    }  // getValueAt
    
    public int getColumnCount(){
        // A null array means the type text matched no branch, so the table reports zero columns.
        return (columns == null ? 0 : columns.length);
    }
    
    public String getColumnName(int index){
        // No bounds or null check; index must be below getColumnCount.
        return (columns[index].getHeader());
    }
    
    /**
     * Picks one of three header lists from the display text of securityType. If none matches,
     * columns is left as it was: null on the first call, or the earlier set otherwise.
     */
    public void setDefaultColumns(){
        
        if (Fields.getDisplay(Fields.SECTYPE , securityType).equals("STOCK")){
            String colName[] = { "ClOrdID",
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
            };// string
            
            // Sizing from the list keeps the column count equal to the number of headers, so
            // adding a header here only needs a matching case in getValueAt.
            columns = new BasicTableColumn[colName.length];
            for (int i=0; i < colName.length; i++){
                columns[i] = new BasicTableColumn(colName[i]);
            }
            
        } // if
        else if (Fields.getDisplay(Fields.SECTYPE , securityType).equals("OPTION")){
            String colName[] = { "ClOrdID",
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
            };// string
            
            columns = new BasicTableColumn[colName.length];
            for (int i=0; i < colName.length; i++){
                columns[i] = new BasicTableColumn(colName[i]);
            }
            
        } // if
        else if (Fields.getDisplay(Fields.SECTYPE , securityType).equals("FUTURE")){
            String colName[] = { "ClOrdID",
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
            };// string
            
            columns = new BasicTableColumn[colName.length];
            for (int i=0; i < colName.length; i++){
                columns[i] = new BasicTableColumn(colName[i]);
            }
            
        } // if
    }
    
    /**
     * Cancel view uses the same headers as the default view.
     */
    public void setCancelColumns(){
        
        setDefaultColumns();
        
    }
    
    /**
     * The single order behind the table; null means zero rows and null cells.
     */
    private ZOrder order;
    
} // OrderTableModel
