/*
 * Carries one ticket's order and fill figures as public fields, with print writing most of them to
 * standard output.
 */
package com.brirador.neuron.client;

import java.io.Serializable;

/**
 * Holds information about a single ticket.
 */
public class TicketInfo implements Serializable {
	public String Order_ID;
	public String [] Fill_ID;
	public double AvgPx;
	public long OrderQty;
	public double CumQty;
	public String LastMkt;
	public int ValidExecutions;
	public double TotalPrice;
	public String Status;
	public String TicketID;

	/**
	 * Needs Fill_ID to be non-null; Status and TicketID are not printed.
	 */
	public void print() {
		System.out.println("Order_ID=" + Order_ID);
		for (int i = 0; i < Fill_ID.length; i++)
			System.out.println("Fill_ID[" + i + "]=" + Fill_ID[i]);
		System.out.println("AvgPx=" + AvgPx);
		System.out.println("OrderQty=" + OrderQty);
		System.out.println("CumQty=" + CumQty);
		System.out.println("LastMkt=" + LastMkt);
		System.out.println("ValidExecutions=" + ValidExecutions);
		System.out.println("TotalPrice=" + TotalPrice);
	}
}
