/*
 * Holds one filter's column name and index, operator, value, type and nextFilter text.
 */
package com.brirador.neuron.client;

public class FilterObject
{
	public String filterColumn = "";
	public int filterColumnIndex = -1;
	public String filterOperator = "";
	public String filterValue = "";
	public String filterType = "String";
	public String nextFilter = "";
}
