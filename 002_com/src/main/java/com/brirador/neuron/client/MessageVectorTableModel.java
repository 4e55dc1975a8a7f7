/*
 * Shows a MessageVector as a read-only table of eight fixed columns, one row per message. Most
 * cells read each element as CommonFields, the type column reads it as a Message, and getRow
 * returns it as an Execution. Rows are added, replaced or removed through the vector itself. Each
 * change fires the matching table event, so a view can redraw only the affected rows.
 */
package com.brirador.neuron.client;

import com.brirador.base.Quant;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.utils.CommonFields;
import com.brirador.utils.Fields;

import java.util.Iterator;
import java.util.Vector;

public class MessageVectorTableModel extends ATableModel {
    private MessageVector messageVector;
    private BasicTableColumn[] columns;

    /**
     * Must match the cases in setDefaultColumns and in getValueAt.
     */
    private static final int NUM_OF_COLS = 8;

    public MessageVectorTableModel() {
	setDefaultColumns();


    }

    /**
     *
     * @param _messageVector
     */
    public MessageVectorTableModel(MessageVector _messageVector) {

	try{
	    messageVector = _messageVector;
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
	    // If the source is not a MessageVector, the previous vector stays in place and only the
	    // cast error is printed.
	    messageVector = (MessageVector) source;
	}catch (ClassCastException ce){
	    System.out.println("Bad Cast: " + ce.toString());
	    ce.printStackTrace();
	}catch (Exception e){
	    // Any other failure calls setShowFlag(false) and prints the stack trace.
	    super.setShowFlag(false);
	    e.printStackTrace();
	}
    }

    public IData getSource() {
	return messageVector;
    }
    /**
     * setDefaultColumns
     */
    public void setDefaultColumns(){
	columns = new BasicTableColumn[NUM_OF_COLS];
	for (int i = 0; i < NUM_OF_COLS; i++) {
	    switch(i){
	    case 0: columns[i] = new BasicTableColumn("ID"); break;
	    case 1: columns[i] = new BasicTableColumn("Message"); break;
	    case 2: columns[i] = new BasicTableColumn("Sending Time"); break;
	    case 3: columns[i] = new BasicTableColumn("Status"); break;
	    case 4: columns[i] = new BasicTableColumn("Quantity"); break;
	    case 5: columns[i] = new BasicTableColumn("Price"); break;
	    case 6: columns[i] = new BasicTableColumn("From"); break;
	    case 7: columns[i] = new BasicTableColumn("To"); break;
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
	if (messageVector != null)
	    return messageVector.size();
	else
	    return 0;

    }
    /**
     * getRow
     * @param index int
     * @return Execution
     */
    public Execution getRow(int index){
	// Throws ClassCastException when the element at index is not an Execution.
	return (Execution) messageVector.elementAt(index);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {

	// The same element is read as CommonFields here and as Message for column 1, so every element
	// must be both.
	CommonFields cf = (CommonFields) messageVector.get(rowIndex);
	if (cf != null){

	    switch(columnIndex) {
	    case 0:  return (cf.getClOrdID());
	    case 1:  {
		 Message m = (Message) messageVector.get(rowIndex);
		 // Column 1 shows the message type as a display string rather than its raw code.
		 return (Message.getTypeString(m.getType())) ;
	    }
	    case 2:  return (cf.getSendingTime());
	    case 3:  return (Fields.getDisplay(Fields.ORDSTATUS, cf.getOrdStatus()));
	    case 4:  return (Quant.getDisplayQuantityInString(cf.getOrderQty()));
	    // Price is returned boxed as a Double; the other columns return field values or display
	    // strings.
	    case 5:  return (new Double(cf.getPrice()));
	    case 6: return(cf.getSenderCompID());
	    case 7:  return(cf.getTargetCompID());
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
     * @param newExec Execution
     */
    public void setRow(int index, Execution newExec){
	// Replaces in place, so the row count does not change and an update event for that one row is
	// enough.
	messageVector.set(index, newExec);
	fireTableRowsUpdated(index, index);
    }
    /**
     * addRow
     * @param newExec Execution
     */
    public void addRow(Execution newExec){
	messageVector.add(newExec);
	// Only the appended last row is reported as inserted.
	fireTableRowsInserted(messageVector.size() - 1, messageVector.size() - 1);
    }
    /**
     * addRows

     * @param manyRows Vector
     */
    public void addRows(Vector manyRows){
	// Example: with 5 rows and 3 new ones, the event covers rows 5 through 7; an empty input adds
	// nothing and fires no event.
	int oldsize = messageVector.size();
	Iterator i = manyRows.iterator();
	while (i.hasNext())
	    messageVector.add(i.next());
	// the last row index is inclusive
	if (messageVector.size() > oldsize)
	    fireTableRowsInserted(oldsize, messageVector.size() - 1);
    }
    /**
     * removeRow
     * @param index int
     */
    public void removeRow(int index){
	// Later rows shift up by one, and the delete event for index lets listeners renumber them.
	messageVector.remove(index);
	fireTableRowsDeleted(index, index);
    }
}
