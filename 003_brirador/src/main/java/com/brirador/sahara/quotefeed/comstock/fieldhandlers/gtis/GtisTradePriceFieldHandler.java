/*
 * Parses a scaled integer from the feed bytes, rescales it by type, and writes it through setLast,
 * the same setter used by GtisCurrentPriceFieldHandler.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisTradePriceFieldHandler extends AbstractFieldHandler
{
	
	/**
	 * These are the name and bate for the no-argument constructor.
	 */
	public static final String DEFAULT_NAME = "Trade Price";
	public static final String DEFAULT_BATE = "t";
			      
	public GtisTradePriceFieldHandler ( )
	{
		super ( DEFAULT_NAME, DEFAULT_BATE );
	}

	public GtisTradePriceFieldHandler ( String name, String bate )
	{
		super ( name, bate );
	}

	/**
	 * The value is rawNumber divided by ten to the power type: "7125" with type 2 gives 71.25.
	 * Non-numeric data throws NumberFormatException.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder )
	{
		String rawNumber_stringFormat = new String ( data );
		double rawNumber = Double.parseDouble ( rawNumber_stringFormat );
		double actualNumber = rawNumber / Math.pow ( 10.0, type );
		quote.setLast ( actualNumber );
	}

	/**
	 * Performs the same conversion as the four-argument overload.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder, HashMap extraData )
	{
		String rawNumber_stringFormat = new String ( data );
		double rawNumber = Double.parseDouble ( rawNumber_stringFormat );
		double actualNumber = rawNumber / Math.pow ( 10.0, type );
		quote.setLast ( actualNumber );
	}
	
}
