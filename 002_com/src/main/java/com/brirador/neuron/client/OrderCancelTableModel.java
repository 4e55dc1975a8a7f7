/*
 * Shows one OrderCancel message as a single-row, read-only table of 24 fixed columns. The row
 * exists only while a message is held; with none, the row count is 0 and every cell is null. Cells
 * take fields from the message either directly or through display helpers for coded values,
 * quantities and timestamps. setRow swaps in a whole new message and fires an update, while
 * setValueAt and removeRow change nothing.
 */
package com.brirador.neuron.client;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.utils.Fields;
import com.brirador.utils.format.Dates;

public class OrderCancelTableModel extends ATableModel {
    private OrderCancel oc;
    private BasicTableColumn[] columns;

    /**
     * Number of headers built by setDefaultColumns; getValueAt answers the same indices, 0 to 23.
     */
    private static final int NUM_OF_COLS = 24;

    public OrderCancelTableModel() {
	setDefaultColumns();


    }

    /**
     *
     * @param _ordercancel OrderCancel
     */
    public OrderCancelTableModel(OrderCancel _ordercancel) {

	// The message may be null; it is stored as given and the columns are built either way.
	try{
	    oc = _ordercancel;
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
	    // On a failed cast the old message stays and the error is printed; any other exception
	    // calls setShowFlag(false).
	    oc = (OrderCancel) source;
	}catch (ClassCastException ce){
	    System.out.println("Bad Cast: " + ce.toString());
	}catch (Exception e){
	    super.setShowFlag(false);
	}
    }

    public IData getSource() {
	return oc;
    }
    /**
     * setDefaultColumns
     */
    public void setDefaultColumns(){
	columns = new BasicTableColumn[NUM_OF_COLS];
	for (int i = 0; i < NUM_OF_COLS; i++) {
	    switch(i){

	    case 0: columns[i] = new BasicTableColumn("ClOrdID"); break;
	    case 1: columns[i] = new BasicTableColumn("OrigClOrdID"); break;
	    case 2: columns[i] = new BasicTableColumn("Symbol"); break;
        case 3: columns[i] = new BasicTableColumn("SymbolSfx"); break;
        case 4: columns[i] = new BasicTableColumn("Side"); break;
	    case 5: columns[i] = new BasicTableColumn("CxlType"); break;
	    case 6: columns[i] = new BasicTableColumn("OrdQty"); break;
	    case 7: columns[i] = new BasicTableColumn("Status"); break;
	    case 8: columns[i] = new BasicTableColumn("TargetCompID"); break;
	    case 9: columns[i] = new BasicTableColumn("TargetSubID"); break;
	    case 10: columns[i] = new BasicTableColumn("SenderCompID"); break;
	    case 11: columns[i] = new BasicTableColumn("SenderSubID"); break;
        case 12: columns[i] = new BasicTableColumn("SendingDate"); break;
        case 13: columns[i] = new BasicTableColumn("SendingTime"); break;
        case 14: columns[i] = new BasicTableColumn("OrderID"); break;

        case 15: columns[i] = new BasicTableColumn("ListID"); break;
        case 16: columns[i] = new BasicTableColumn("ClientID"); break;
        case 17: columns[i] = new BasicTableColumn("ExecBroker"); break;
        case 18: columns[i] = new BasicTableColumn("SecurityID"); break;
        case 19: columns[i] = new BasicTableColumn("SecurityType"); break;
        case 20: columns[i] = new BasicTableColumn("MaturityMonthYear"); break;
        case 21: columns[i] = new BasicTableColumn("MaturityDate"); break;
        case 22: columns[i] = new BasicTableColumn("Text"); break;
        case 23: columns[i] = new BasicTableColumn("TicketID"); break;
	    }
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
        return (oc == null) ? 0 : 1;
    }
    /**
     * getRow
     * @param index int
     * @return the order cancel message
     */
    public Object getRow(int index){
	// The index is ignored because the model holds a single message.
	return oc;
    }

    /**
     * rowIndex is ignored, so every request reads the single held message.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {

        if (oc != null){

            switch(columnIndex) {

            case 0:  return (oc.getClOrdID());
            case 1:  return(oc.getOrigClOrdID());
            case 2:  return (oc.getSymbol());
            case 3:  return (oc.getSymbolSfx());
            // Coded fields such as side, cancel type and status are turned into display text
            // through Fields.getDisplay.
            case 4:  return( Fields.getDisplay(Fields.SIDE , oc.Side));
            case 5:  return( Fields.getDisplay(Fields.CXLTYPE , oc.getCxlType()));
            // The order quantity is formatted by Quant for display rather than returned as a raw
            // number.
            case 6:  return (Quant.getDisplayQuantityInString(oc.getOrderQuantity()));
            case 7:  return (Fields.getDisplay(Fields.ORDSTATUS, oc.getOrdStatus()));
            case 8:  return(oc.TargetCompID);
            case 9:  return(oc.TargetSubID);
            case 10: return(oc.SenderCompID);
            case 11: return(oc.SenderSubID);
            // Columns 12 and 13 parse the same FIX UTC sending time and show it as a local date
            // and a local time.
            case 12: return(Dates.formatDisplayLocalDate(Dates.parseFixUtcTimestamp(oc.getSendingTime())));
            case 13: return(Dates.formatDisplayLocalTime(Dates.parseFixUtcTimestamp(oc.getSendingTime())));
            case 14: return oc.OrderID;

            case 15: return(oc.getListID());
            case 16: return(oc.ClientID);
            case 17: return oc.ExecBroker;
            case 18: return(oc.SecurityID);
            case 19: return oc.SecurityType;
            case 20: return oc.MaturityMonthYear;
            // The MaturityDate column reads the MaturityDay field.
            case 21: return oc.MaturityDay;
            case 22: return oc.Text;
            case 23: return oc.TicketID;
            default: return (null);
            }
        }
        return (null);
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
     * @param newoc OrderCancel
     */
    public void setRow(int index, OrderCancel newoc){
	// index only chooses which row the update event reports; the held message is replaced
	// regardless.
	oc = newoc;
	fireTableRowsUpdated(index, index);
    }
    /**
     * removeRow does nothing
     * @param index int
     */
    public void removeRow(int index){
    }
}
