/*
 * Turns this field's scaled integer into a decimal and passes it to the quote's setDayHigh.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisHighPriceFieldHandler extends AbstractFieldHandler
{
	
	/**
	 * These defaults are used by the no-argument constructor, and the two-argument constructor
	 * overrides them.
	 */
	public static final String DEFAULT_NAME = "High Price";
	public static final String DEFAULT_BATE = "h";
			      
	public GtisHighPriceFieldHandler ( )
	{
		super ( DEFAULT_NAME, DEFAULT_BATE );
	}

	public GtisHighPriceFieldHandler ( String name, String bate )
	{
		super ( name, bate );
	}

	/**
	 * The value is rawNumber divided by ten to the power type, so "15025" with type 2 gives
	 * 150.25. Non-numeric data throws NumberFormatException before the quote is touched.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder )
	{
		String rawNumber_stringFormat = new String ( data );
		double rawNumber = Double.parseDouble ( rawNumber_stringFormat );
		double actualNumber = rawNumber / Math.pow ( 10.0, type );
		quote.setDayHigh ( actualNumber );
	}

	/**
	 * Performs the same conversion as the four-argument form.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder, HashMap extraData )
	{
		String rawNumber_stringFormat = new String ( data );
		double rawNumber = Double.parseDouble ( rawNumber_stringFormat );
		double actualNumber = rawNumber / Math.pow ( 10.0, type );
		quote.setDayHigh ( actualNumber );
	}
	
}
