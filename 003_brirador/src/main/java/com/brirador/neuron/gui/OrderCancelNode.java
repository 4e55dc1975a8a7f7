/*
 * Tree node for an order cancel request, shown as "Cancel Requested" and typed "ordercancel" so
 * code that branches on getType can tell it apart.
 */
package com.brirador.neuron.gui;

import com.brirador.message.OrderCancel;

public class OrderCancelNode extends AbstractNode 
{
	//------------------------------------------------
	public OrderCancelNode( OrderCancel cancelled )
	//---------------------------------------------
    {
		super( cancelled, false );
	}
	
	public OrderCancelNode( OrderCancel cancelled, boolean leaf )
	//-----------------------------------------------------------
    {
		super( cancelled, leaf );
	}
	
	public String toString()
	{
		return "Cancel Requested";
	}
	
	public String getType()
	{
		return "ordercancel";
	}
}
