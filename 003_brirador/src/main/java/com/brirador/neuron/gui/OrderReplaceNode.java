/*
 * Tree node for an order replace request, shown as "Replace Requested" and typed "orderreplace" so
 * code that branches on getType can tell it apart.
 */
package com.brirador.neuron.gui;

import com.brirador.message.OrderReplace;

public class OrderReplaceNode extends AbstractNode 
{
	//-------------------------------------------------
	public OrderReplaceNode( OrderReplace replaced )
	//-----------------------------------------------
    {
		super( replaced, false );
	}
	
	public OrderReplaceNode( OrderReplace replaced, boolean leaf )
	//------------------------------------------------------------
    {
		super( replaced, leaf );
	}
	
	public String toString()
	{
		return "Replace Requested";
	}
	
	public String getType()
	{
		return "orderreplace";
	}
}
