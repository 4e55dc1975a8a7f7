/*
 * Turns this field's scaled integer into a decimal and passes it to the quote's setPriorClose.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisPreviousCloseFieldHandler extends AbstractFieldHandler
{
	
	/**
	 * These are the name and bate used by the no-argument constructor.
	 */
	public static final String DEFAULT_NAME = "Previous Close";
	public static final String DEFAULT_BATE = "y";
			      
	public GtisPreviousCloseFieldHandler ( )
	{
		super ( DEFAULT_NAME, DEFAULT_BATE );
	}

	public GtisPreviousCloseFieldHandler ( String name, String bate )
	{
		super ( name, bate );
	}

	/**
	 * Type sets how many digits fall after the point, so "8800" with type 3 gives 8.8. A blank or
	 * non-numeric field throws NumberFormatException and leaves the prior close unchanged.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder )
	{
		String rawNumber_stringFormat = new String ( data );
		double rawNumber = Double.parseDouble ( rawNumber_stringFormat );
		double actualNumber = rawNumber / Math.pow ( 10.0, type );
		quote.setPriorClose ( actualNumber );
	}

	/**
	 * Performs the same conversion as the four-argument overload.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder, HashMap extraData )
	{
		String rawNumber_stringFormat = new String ( data );
		double rawNumber = Double.parseDouble ( rawNumber_stringFormat );
		double actualNumber = rawNumber / Math.pow ( 10.0, type );
		quote.setPriorClose ( actualNumber );
	}
	
}
