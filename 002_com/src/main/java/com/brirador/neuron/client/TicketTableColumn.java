package com.brirador.neuron.client;

/**
 * The Ticket Table Column class to label table header.
 */
public class TicketTableColumn {

	/**
	 * Holds only the header text; null is stored as given.
	 */
	private String header;
	/**
	 * The constructor
	 * @param col_header - The column header name
	 */
	public TicketTableColumn(String col_header){
		header = col_header;
	}
	
	/**
	 * Get the header name
	 * @return header name
	 */
	public String getHeader(){
		return header;
	}
}
