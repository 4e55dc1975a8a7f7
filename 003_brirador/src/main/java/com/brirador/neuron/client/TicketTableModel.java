package com.brirador.neuron.client;

import com.brirador.base.Ticket;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.format.Dates;

import java.util.Vector;

/**
 * 
 * Creates a data model which presents Ticket information in a table.
 * 
*/
public class TicketTableModel extends ATableModel {
	private Ticket ticket;
	private ZOrder order;
	private Vector vector;

	private BasicTableColumn [] columns;

	/**
	 * Must match the cases in getValueAt and setDefaultColumns; getColumnCount reads
	 * columns.length.
	 */
	private static int NUM_OF_COLS = 12;




	/**
	 * With no ticket there are zero rows, but the headers are still set.
	 */
	public TicketTableModel() {
		super();
		setDefaultColumns();
	}

	/**
	 * Constructor for TicketTableModel object.  Sets this.ticket,this.vector and this.order using param and
	 * stores in data variables.
	 * 
	 * @param ticket - Ticket which contains data for table
	 */
	public TicketTableModel(Ticket ticket) throws Exception {
		// A NullPointerException, such as from a null ticket, clears the show flag instead of
		// propagating; columns are set first, so the headers are still present.
		try {
			setDefaultColumns();
			this.ticket = ticket;
			this.vector = ticket.getChildren();
			this.order = ticket.getOrder();
		} catch (NullPointerException npe) { super.setShowFlag(false); }
	}

	/**
	 * Based on param obj, the ticket model can be updated with all services provided by this class.
	 * Not much different than setTicket except takes an IData rather than a Ticket, so a non-Ticket
	 * object is reported instead of being thrown.
	 */
	public void setSource(IData obj) {
		// A null obj makes setTicket throw, which clears the show flag; a non-Ticket is only
		// printed and leaves the flag as it was.
		try {
			setTicket((Ticket) obj);
		} catch (ClassCastException cce) {
			System.out.println("Bad Cast: " + cce.toString());
			cce.printStackTrace();
		} catch (Exception ex) { super.setShowFlag(false); }
	}

	/**
	 * Sets this object's values according to param's values.
	 * 
	 * @param ticket - Ticket object that contains values to insert into this object.
	 * @throws Exception if ticket is null
	 */
	public void setTicket(Ticket ticket) throws Exception {
		// No table change event is fired here.
		if (ticket != null) {
			this.ticket = ticket;
			vector = this.ticket.getChildren();
			order = this.ticket.getOrder();
		} else { throw new Exception("_ticket is null"); }
	}

	/**
	 * Gets the ticket shown by this model.
	 * 
	 * @return ticket shown by this model
	 */
	public IData getSource() {
		return ticket;
	}


	/**
	 * Gets row data for table.
	 * 
	 * @param index - int value index of row data
	 * @return generic object containing row data
	 */
	public Object getRow(int index) {
		// The index is ignored; the table holds one row.
		return this.ticket;
	}

	/**
	 * Does nothing; the table always shows a single ticket.
	 * 
	 * @param entry - Ticket object containing data entry
	 */
	public void addRow(Ticket entry) {
	}


	/**
	 * Does nothing; the table always shows a single ticket.
	 * @param _entries - Vector containing multiple Ticket objects
	 */
	public void addRows(Vector _entries) {
	}


	/**
	 * Does nothing; the table always shows a single ticket.
	 * 
	 * @param index - int value index of row to remove
	 */
	public void removeRow(int index) {
	}


	/**
	 * Retrieves number of rows in table.
	 * 
	 * @return int value representing number of rows in table
	 */
	public int getRowCount() { return ticket == null ? 0 : 1; }


	/**
	 * Retrieves Class data type of a particular column value.
	 * 
	 * @param index - int value index of column to check
	 * @return Class which represents data type of column
	 */
	public Class getColumnClass(int index) {
		Object value = getValueAt(0, index);
		return value == null ? Object.class : value.getClass();
	}


	/**
	 * Retrieves a data value of the table.
	 * 
	 * @param row - int value index of row
	 * @param col - int value index of column
	 * @return Object representing entry value
	 */
	public Object getValueAt(int row, int col) {
		// getColumnClass reports Object for a null result, such as with no ticket set.
		if (ticket != null) {
			switch (col) {
				// Cells read the order from the ticket each time, not from the order field.
				case 0:  return ticket.getOrder().getClOrdID();
				case 1:  return Fields.getDisplay(Fields.SIDE,ticket.getOrder().getSide());
				case 2:  return Fields.getQuantity(ticket.getOrderQty());
				case 3:  return ticket.getOrder().getSymbol();
				case 4:  return ticket.getPrice();
				case 5:  return Fields.getQuantity(ticket.getLeavesShares());
				case 6:  return Fields.getDisplay(Fields.ORDSTATUS, ticket.getStatus());
				case 7:  return Fields.getQuantity(ticket.getCumQty());
				// Average price cut to 6 decimal places.
				case 8:  return Fields.truncValue(ticket.getAvgPx(),6);
				case 9:  return Dates.getLocalTimeFromFix(ticket.getSendingTime());
				// Shown as CompID:SubID; a null part prints as "null".
				case 10: return ticket.getOrder().getSenderCompID() + ":" + ticket.getOrder().getSenderSubID();
				case 11: return ticket.getOrder().getTargetCompID() + ":" + ticket.getOrder().getTargetSubID();
				default: return null;
			}
		}

		return null;
	}


	/**
	 * Retrieves number of columns in table.
	 * 
	 * @return int value representing number of columns in table
	 */
	public int getColumnCount() { return columns.length; }


	/**
	 * Retrieves specified column name of table.
	 * 
	 * @return String value representing column name of table
	 */
	public String getColumnName(int index) {
		return columns[index].getHeader();
	}


	/**
	 * Sets default table columns according to specifications.
	 * Default variables:  NUM_OF_COLS = 12
	 */
	public void setDefaultColumns() {
		// Builds a new array on each call; header order matches the columns of getValueAt.
		columns = new BasicTableColumn[NUM_OF_COLS];

		for (int index = 0; index < NUM_OF_COLS; index++) {
			switch (index) {
				case 0:
					columns[index] = new BasicTableColumn("ID"); break;
				case 1:
					columns[index] = new BasicTableColumn("Side"); break;
				case 2:
					columns[index] = new BasicTableColumn("Order Quantity"); break;
				case 3:
					columns[index] = new BasicTableColumn("Symbol"); break;
				case 4:
					columns[index] = new BasicTableColumn("OrdType/Px"); break;
				case 5:
					columns[index] = new BasicTableColumn("Leaves Quantity"); break;
				case 6:
					columns[index] = new BasicTableColumn("Status"); break;
				case 7:
					columns[index] = new BasicTableColumn("Execu. Quantity"); break;
				case 8:
					columns[index] = new BasicTableColumn("Avg. Price"); break;
				case 9:
					columns[index] = new BasicTableColumn("Sending Time"); break;
				case 10:
					columns[index] = new BasicTableColumn("Sender"); break;
				case 11:
					columns[index] = new BasicTableColumn("Target"); break;
				default:
					break;
			}
		}
	}

	/**
	 * Stores the order and fires an update for that row; the cells shown are still read from the
	 * ticket's own order.
	 */
	public void setRow(int index, ZOrder order) {
		this.order = order;

		fireTableRowsUpdated(index, index);
	}
}
