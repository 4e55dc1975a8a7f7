/*
 * Completes new orders, replaces and cancels bound for the MR destinations before they are sent.
 * Each public method runs the same steps on its message. It looks up the message's basket in the
 * basket store reached through ZConnection, fills a missing account from that basket and tags the
 * basket ID in user-defined field 9000. It then sets field 6669 to "PD" whether or not a basket
 * was found, and returns the same message, changed in place. The private helpers hold a table from
 * destination name to ExDestination code and another copy of the basket steps.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class MRTranslator extends AbstractTranslator
{
	/**
	 * Constructor for MRTranslator.
	 */
	public MRTranslator()
	{
		super();
	}

	/**
	 * @see AbstractTranslator#setOrderReplaceSpecificData(OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace)
		throws Exception
	{
		// The message's basket ID is the key into the basket store. A null result means no basket
		// is known for it, and then only field 6669 is set.
		Basket basket = ZConnection.getBasketStore().get(orderReplace.getBasketID());
		if (basket!=null)
		{
			// An account already on the message wins, and only a null or empty Account is filled
			// from the basket. For example, Account "" with basket account "A1" becomes "A1".
			if (orderReplace.Account==null || orderReplace.Account.length()==0)
			{
				orderReplace.Account = basket.getAccountNO();
			}

			orderReplace.setUserDefinedField(9000, basket.getID());
		}			
		
		// This is set outside the basket check, so a replace with no known basket still carries
		// "PD" in field 6669.
		orderReplace.setUserDefinedField(6669, "PD");
		return orderReplace;
	}

	/**
	 * @see AbstractTranslator#setOrderSpecificData(ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder zOrder)
		throws Exception 
	{
		Basket basket = ZConnection.getBasketStore().get(zOrder.getBasketID());
		if (basket!=null)
		{
			if (zOrder.Account==null || zOrder.Account.length()==0)
			{
				zOrder.Account = basket.getAccountNO();
			}

			zOrder.setUserDefinedField(9000, basket.getID());
		}
		
		zOrder.setUserDefinedField(6669, "PD");

		return zOrder;
	}

	/**
	 * @see AbstractTranslator#setOrderCancelSpecificData(OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel)
		throws Exception
	{
		// Cancels go through the same basket lookup, account fill and field 9000 tag as new orders
		// and replaces.
		Basket basket = ZConnection.getBasketStore().get(orderCancel.getBasketID());
		
		if (basket!=null)
		{
			if (orderCancel.Account==null || orderCancel.Account.length()==0)
			{
				orderCancel.Account = basket.getAccountNO();
			}

			orderCancel.setUserDefinedField(9000, basket.getID());
		}
		
		orderCancel.setUserDefinedField(6669, "PD");		
		
		return orderCancel;
	}

	/**
	 * Maps the destination name, ignoring case, to an ExDestination code by exact match; for
	 * example, "mr:arca" gives "ARCA". A name matching none of the listed names leaves
	 * ExDestination as it was, and a null destination name throws NullPointerException.
	 */
	private void setExDestination(ZOrder zOrder)
	{
		if (zOrder.getDestinationName().equalsIgnoreCase("MR:GoldmanSachs"))
		{
			zOrder.ExDestination = "GSCO1";
		}
		else if (zOrder.getDestinationName().equalsIgnoreCase("MR"))
		{
			// The bare "MR" name sets ExDestination to an empty string rather than leaving it
			// untouched.
			zOrder.ExDestination = "";
		}
		else if (zOrder.getDestinationName().equalsIgnoreCase("MR:Instinet"))
		{
			zOrder.ExDestination = "INET";
		}
		else if (zOrder.getDestinationName().equalsIgnoreCase("MR:Midwest"))
		{
			zOrder.ExDestination = "CHX";
		}
		else if (zOrder.getDestinationName().equalsIgnoreCase("MR:ARCA"))
		{
			zOrder.ExDestination = "ARCA";
		}
		else if (zOrder.getDestinationName().equalsIgnoreCase("MR:Island"))
		{
			zOrder.ExDestination = "ISLAND";
		}
		else if (zOrder.getDestinationName().equalsIgnoreCase("MR:SuperMontage"))
		{
			zOrder.ExDestination = "MONTAGE";
		}
		else if (zOrder.getDestinationName().equalsIgnoreCase("MR:Posit"))
		{
			zOrder.ExDestination = "4";
		}
		else if (zOrder.getDestinationName().equalsIgnoreCase("MR:PositAlternet"))
		{
			zOrder.ExDestination = "ALT";
		}
		else if (zOrder.getDestinationName().equalsIgnoreCase("MR:Harborside"))
		{
			zOrder.ExDestination = "HARBORSIDE";
		}
		else if (zOrder.getDestinationName().equalsIgnoreCase("MR:BAMM"))
		{
			zOrder.ExDestination = "BAMM";
		}
		else if (zOrder.getDestinationName().equalsIgnoreCase("MR:InstinetCross"))
		{
			zOrder.ExDestination = "INETCROSS";
		}
		else if (zOrder.getDestinationName().equalsIgnoreCase("MR:InstinetVWAP"))
		{
			zOrder.ExDestination = "INETVWAP";
		}
		else if (zOrder.getDestinationName().equalsIgnoreCase("MR:NYFIXMillen"))
		{
			zOrder.ExDestination = "MILLEN";
		}
	}

	/**
	 * Uses the same name-to-code table as the ZOrder overload, applied to a replace.
	 */
	private void setExDestination(OrderReplace orderReplace)
	{
		if (orderReplace.getDestinationName().equalsIgnoreCase("MR:GoldmanSachs"))
		{
			orderReplace.ExDestination = "GSCO1";
		}
		else if (orderReplace.getDestinationName().equalsIgnoreCase("MR"))
		{
			orderReplace.ExDestination = "";
		}
		else if (orderReplace.getDestinationName().equalsIgnoreCase("MR:Instinet"))
		{
			orderReplace.ExDestination = "INET";
		}
		else if (orderReplace.getDestinationName().equalsIgnoreCase("MR:Midwest"))
		{
			orderReplace.ExDestination = "CHX";
		}
		else if (orderReplace.getDestinationName().equalsIgnoreCase("MR:ARCA"))
		{
			orderReplace.ExDestination = "ARCA";
		}
		else if (orderReplace.getDestinationName().equalsIgnoreCase("MR:Island"))
		{
			orderReplace.ExDestination = "ISLAND";
		}
		else if (orderReplace.getDestinationName().equalsIgnoreCase("MR:SuperMontage"))
		{
			orderReplace.ExDestination = "MONTAGE";
		}
		else if (orderReplace.getDestinationName().equalsIgnoreCase("MR:Posit"))
		{
			orderReplace.ExDestination = "4";
		}
		else if (orderReplace.getDestinationName().equalsIgnoreCase("MR:PositAlternet"))
		{
			orderReplace.ExDestination = "ALT";
		}
		else if (orderReplace.getDestinationName().equalsIgnoreCase("MR:Harborside"))
		{
			orderReplace.ExDestination = "HARBORSIDE";
		}
		else if (orderReplace.getDestinationName().equalsIgnoreCase("MR:BAMM"))
		{
			orderReplace.ExDestination = "BAMM";
		}
		else if (orderReplace.getDestinationName().equalsIgnoreCase("MR:InstinetCross"))
		{
			orderReplace.ExDestination = "INETCROSS";
		}
		else if (orderReplace.getDestinationName().equalsIgnoreCase("MR:InstinetVWAP"))
		{
			orderReplace.ExDestination = "INETVWAP";
		}
		else if (orderReplace.getDestinationName().equalsIgnoreCase("MR:NYFIXMillen"))
		{
			orderReplace.ExDestination = "MILLEN";
		}
	}
	
	/**
	 * Applies the basket account fill, the field 9000 tag and the "PD" tag in field 6669 to a new
	 * order. These are the steps of setOrderSpecificData, without returning the message.
	 */
	private void setFields(ZOrder zOrder)
	{
		Basket basket = ZConnection.getBasketStore().get(zOrder.getBasketID());
		if (basket!=null)
		{
			if (zOrder.Account==null || zOrder.Account.length()==0)
			{
				zOrder.Account = basket.getAccountNO();
			}

			zOrder.setUserDefinedField(9000, basket.getID());
		}
		
		zOrder.setUserDefinedField(6669, "PD");
	}

	/**
	 * Does the basket account fill and the field 9000 tag for a replace but, unlike the ZOrder
	 * overload, does not set field 6669.
	 */
	private void setFields(OrderReplace orderReplace)
	{
		Basket basket = ZConnection.getBasketStore().get(orderReplace.getBasketID());
		if (basket!=null)
		{
			if (orderReplace.Account==null || orderReplace.Account.length()==0)
			{
				orderReplace.Account = basket.getAccountNO();
			}

			orderReplace.setUserDefinedField(9000, basket.getID());
		}				
	}

	/**
	 * Runs the same basket steps for a cancel, and field 6669 is not set here either.
	 */
	private void setFields(OrderCancel orderCancel)
	{
		Basket basket = ZConnection.getBasketStore().get(orderCancel.getBasketID());
		
		if (basket!=null)
		{
			if (orderCancel.Account==null || orderCancel.Account.length()==0)
			{
				orderCancel.Account = basket.getAccountNO();
			}

			orderCancel.setUserDefinedField(9000, basket.getID());
		}
	}
	
}
