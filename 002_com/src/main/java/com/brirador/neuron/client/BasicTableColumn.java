/*
 * Holds one column header string fixed at construction.
 */
package com.brirador.neuron.client;

public class BasicTableColumn
{
	private String header;
	
	public BasicTableColumn(String col_header)
	{
		header = col_header;
	}
	
	public String getHeader()
	{
		return header;
	}
}
