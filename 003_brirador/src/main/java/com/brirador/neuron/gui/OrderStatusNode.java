/*
 * Tree node for an order status request, shown as "Status Requested" and typed "orderstatus" so
 * code that branches on getType can tell it apart.
 */
package com.brirador.neuron.gui;

import com.brirador.message.OrderStatus;

public class OrderStatusNode extends AbstractNode 
{
	//--------------------------------------------
	public OrderStatusNode( OrderStatus checked )
	//---------------------------------------------
    {
		super( checked, false );
	}
	
	public OrderStatusNode( OrderStatus checked, boolean leaf )
	//---------------------------------------------------------
    {
		super( checked, leaf );
	}
	
	public String toString()
	{
		return "Status Requested";
	}
	
	public String getType()
	{
		return "orderstatus";
	}
}
