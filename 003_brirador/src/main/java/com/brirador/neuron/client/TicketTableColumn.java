package com.brirador.neuron.client;

/**
 * 
 * Creates an intelligent column for TicketTableModel.
 * 
*/
public class TicketTableColumn
{
	/**
	 * Set only at construction; there is no setter.
	 */
	private String header;

	/**
	 * Constructor for TicketTableColumn
	 * 
	 * @param headr - String representation of column header for TicketTableModel table
	 */
	public TicketTableColumn(String headr) {
		this.header = headr;
	}

	/**
	 * Retrieves header of column.
	 * 
	 * @return String value representing column header
	 */
	public String getHeader() { return header; }
}
