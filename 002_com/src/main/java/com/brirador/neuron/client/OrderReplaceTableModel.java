/*
 * Shows one OrderReplace message as a single-row, read-only table whose columns come from the
 * headers array. Each cell is read from the held message. Coded fields go through
 * Fields.getDisplay, and timestamps are converted from FIX UTC to local display. Several numeric
 * fields show as blank when they hold an unset marker value or when the order type gives them no
 * meaning. setRow swaps in a new message and fires an update; edits and removals change nothing.
 */
package com.brirador.neuron.client;

import com.brirador.base.Quant;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.Quantity;
import com.brirador.utils.format.Dates;
import com.brirador.utils.properties.PropertyFile;

public class OrderReplaceTableModel extends ATableModel {
    private OrderReplace OrdRepMsg;
    private BasicTableColumn[] columns;
    

    public OrderReplaceTableModel() {
	setDefaultColumns();


    }

    /**
     *
     * @param _OrdRepMsg OrderReplace
     */
    public OrderReplaceTableModel(OrderReplace _OrdRepMsg) {

	try{
	    OrdRepMsg = _OrdRepMsg;
	    setDefaultColumns();

	}catch(NullPointerException npe){
	    super.setShowFlag(false);
	}
    }


    /**
     * setSource
     * @param source IData
     */
    public void setSource(IData source){
	try{
	    OrdRepMsg = (OrderReplace) source;
	}catch (ClassCastException ce){
	    System.out.println("Bad Cast: " + ce.toString());
	}catch (Exception e){
	    super.setShowFlag(false);
	}
    }
  
    public IData getSource() {
	return OrdRepMsg;
    }
    /**
     * setDefaultColumns
     */
    public void setDefaultColumns(){
	// headers is an instance field initializer, so it is already set when a constructor calls this
	// method; its 37 names give columns 0 to 36.
	columns = new BasicTableColumn[headers.length];
	for (int i=0; i<headers.length; i++){
		columns[i] = new BasicTableColumn(headers[i]);			
	}
    }

    public int getColumnCount() {
	return columns.length;
    }

    public String getColumnName(int columnIndex) {
	return (columns[columnIndex].getHeader());
    }

    public int getRowCount() {
        // At most one row, which stands for the held message.
        return (OrdRepMsg==null)? 0:1;
    }
    /**
     * getRow
     * @param index int
     * @return the order replace message
     */
    public Object getRow(int index){
	return OrdRepMsg;
    }   
	/**
	 * The order here must match the case numbers in getValueAt, so inserting a header means
	 * renumbering every later case.
	 */
	String headers[] = {
			   "ClOrdID",
			   "OrigClordID",
			   "OrderID",
			   "ClientID",
			   "Symbol",
			   "SymbolSfx",
			   "Side",
			   "OrdQty",
			   "Price" ,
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
     * rowIndex is ignored because only one message is held.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {

        // When no message is held, every cell is the text " null"; getRowCount is then 0, so a
        // table normally asks for no cells.
        if (OrdRepMsg != null){
            
            switch(columnIndex) {
           
           case 0:  return (OrdRepMsg.getClOrdID());
            case 1: return (OrdRepMsg.getOrigClOrdID());
            case 2:  return (OrdRepMsg.getOrderID());
            case 3:  return OrdRepMsg.ClientID; 
            case 4:  return (OrdRepMsg.getSymbol());
            case 5:  return (OrdRepMsg.getSymbolSfx());
            case 6: return Fields.getDisplay(Fields.SIDE, OrdRepMsg.Side);
            case 7: return( Quant.getDisplayQuantityInString(OrdRepMsg.getOrderQuantity()));	
            // Price is blank unless the order type is a limit or another type that carries a
            // price. It is also blank when Fields.validatePrice rejects it under the
            // zero/negative-price property; otherwise it is shown as plain text.
            case 8: if( !(ZOrder.isLimit(OrdRepMsg.OrdType)) && (!ZOrder.ordTypeWithPriceAllowed(OrdRepMsg.OrdType)) ) return "";
					if(!Fields.validatePrice(OrdRepMsg.Price, PropertyFile.getInstance().allowZeroNegativePrice()) ) return "";
                	return ""+OrdRepMsg.Price;
            // Stop price is shown only for stop order types, and only when it passes the same
            // price check.
            case 9: if( ZOrder.isStop(OrdRepMsg.OrdType)){ 
                		if(!Fields.validatePrice(OrdRepMsg.StopPx, PropertyFile.getInstance().allowZeroNegativePrice())) return "";
                		else return ""+OrdRepMsg.StopPx;
                	} 
            		else  return "";
                	
            // Order type, handling instruction, time in force and settlement type are shown
            // through Fields.getDisplay rather than as raw codes.
            case 10: return Fields.getDisplay(Fields.ORDTYPE,OrdRepMsg.OrdType);
            case 11: return Fields.getDisplay(Fields.HANDLINST, OrdRepMsg.HandlInst);	   
            case 12: return Fields.getDisplay(Fields.TIMEINFORCE,OrdRepMsg.TimeInForce);
            case 13: return Fields.getDisplay(Fields.SETTLMNTTYP, OrdRepMsg.SettlmntTyp);
            case 14: return OrdRepMsg.FutSettDate;
            // A commission of -1.00 marks it as unset and shows as blank; any other value is
            // formatted by Quantity.
            case 15: if(OrdRepMsg.Commission == -1.00) return "";
                     else return Quantity.FormatedString(""+OrdRepMsg.Commission);
            case 16: return Fields.getDisplay(Fields.COMMTYPE , OrdRepMsg.CommType);
     
             
            case 17: return  OrdRepMsg.SenderSubID;
            case 18: return  OrdRepMsg.SenderCompID;
            case 19: return  OrdRepMsg.TargetCompID;
            case 20: return  OrdRepMsg.TargetSubID;
            // Columns 21 and 22 split the same FIX UTC sending time into a local date and a local
            // time.
            case 21: return Dates.formatDisplayLocalDate(Dates.parseFixUtcTimestamp(OrdRepMsg.getSendingTime()));
            case 22: return Dates.formatDisplayLocalTime(Dates.parseFixUtcTimestamp(OrdRepMsg.getSendingTime()));
            case 23: return OrdRepMsg.ListID;
           
            // MinQty and MaxShow are compared with -1.00 through Quant.equals as the unset marker
            // and then show as blank.
            case 24: if(Quant.equals(OrdRepMsg.getMinQuantity(), -1.00)) return "";
            	     else return Quant.getDisplayQuantityInString(OrdRepMsg.getMinQuantity());

            case 25: if(Quant.equals(OrdRepMsg.getMaxShow(),-1.00)) return "";
                     else return Quant.getDisplayQuantityInString(OrdRepMsg.getMaxShow());
                    
            // The MaxFloor column reads the display quantity, where -1.00 again means unset.
            case 26: if(OrdRepMsg.getDisplayQuantity() == -1.00) return "";
                     else return Quant.getDisplayQuantityInString(OrdRepMsg.getDisplayQuantity());
                 
            case 27: return OrdRepMsg.ExDestination;
           
 		    case 28: return  OrdRepMsg.SecurityID;
		    case 29: return  Fields.getDisplay(Fields.IDSOURCE, OrdRepMsg.IDSource);
		    case 30: return  OrdRepMsg.SecurityExchange;
            // A peg difference of -1000.00 marks it as unset and shows as blank.
            case 31: if(OrdRepMsg.PegDifference == -1000.00) return "";
                    else return Quantity.FormatedString(Double.toString(OrdRepMsg.PegDifference));
           
            case 32: return OrdRepMsg.Currency;
            // Expire time is parsed as FIX UTC and shown as a local date and time together.
            case 33: return Dates.formatDisplayLocalTimestamp(Dates.parseFixUtcTimestamp(OrdRepMsg.ExpireTime));
            case 34: return OrdRepMsg.Rule80A;
            case 35: return OrdRepMsg.Text;
            case 36: return OrdRepMsg.TicketID;
            
           

           default: return (null);
          }
	}
	else 
		return new String(" null");

    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
	return false;
    }
    /**
     * setValueAt does nothing
     * @param aValue Object
     * @param rowIndex int
     * @param columnIndex int
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }
    /**
     * setRow
     * @param index int
     * @param newor OrderReplace
     */
    public void setRow(int index, OrderReplace newor){
    	// index only chooses the row reported in the update event; the held message is replaced
    	// regardless.
    	OrdRepMsg = newor;
	    fireTableRowsUpdated(index, index);
    }
    /**
     * removeRow does nothing
     * @param index int
     */
    public void removeRow(int index){
    }
}
