/*
 * Checked exception that carries only a message.
 */
package com.brirador.neuron.gui.charts;

public class QueryException extends Exception
{
	public QueryException(String message)
	{
		super(message);
	}
}
