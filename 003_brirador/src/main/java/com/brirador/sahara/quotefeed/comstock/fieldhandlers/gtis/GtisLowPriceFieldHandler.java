/*
 * Reads a scaled integer from the feed bytes, rescales it by type, and sets it as the quote's day
 * low through setDayLow.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisLowPriceFieldHandler extends AbstractFieldHandler
{
	
	/**
	 * These are the name and bate for the no-argument constructor.
	 */
	public static final String DEFAULT_NAME = "Low Price";
	public static final String DEFAULT_BATE = "l";
			      
	public GtisLowPriceFieldHandler ( )
	{
		super ( DEFAULT_NAME, DEFAULT_BATE );
	}

	public GtisLowPriceFieldHandler ( String name, String bate )
	{
		super ( name, bate );
	}

	/**
	 * Type is the implied decimal count: "4990" with type 2 gives 49.9. Data that is not a number
	 * throws NumberFormatException before setDayLow runs.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder )
	{
		String rawNumber_stringFormat = new String ( data );
		double rawNumber = Double.parseDouble ( rawNumber_stringFormat );
		double actualNumber = rawNumber / Math.pow ( 10.0, type );
		quote.setDayLow ( actualNumber );
	}

	/**
	 * Performs the same conversion as the four-argument form.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder, HashMap extraData )
	{
		String rawNumber_stringFormat = new String ( data );
		double rawNumber = Double.parseDouble ( rawNumber_stringFormat );
		double actualNumber = rawNumber / Math.pow ( 10.0, type );
		quote.setDayLow ( actualNumber );
	}
	
}
