/*
 * Reads a scaled integer from the feed bytes, moves its decimal point by type, and writes the
 * result to the quote's ask through setAsk.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisAskPriceFieldHandler extends AbstractFieldHandler
{
	
	/**
	 * These are the name and bate for the no-argument constructor.
	 */
	public static final String DEFAULT_NAME = "Ask Price";
	public static final String DEFAULT_BATE = "a";
			      
	public GtisAskPriceFieldHandler ( )
	{
		super ( DEFAULT_NAME, DEFAULT_BATE );
	}

	public GtisAskPriceFieldHandler ( String name, String bate )
	{
		super ( name, bate );
	}

	/**
	 * The result is rawNumber divided by ten to the power type, so "9875" with type 3 gives 9.875.
	 * A negative type multiplies instead: "5" with type -2 gives 500.0.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder )
	{
		String rawNumber_stringFormat = new String ( data );
		double rawNumber = Double.parseDouble ( rawNumber_stringFormat );
		double actualNumber = rawNumber / Math.pow ( 10.0, type );
		quote.setAsk ( actualNumber );
	}

	/**
	 * Performs the same parse and scaling as the four-argument form.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder, HashMap extraData )
	{
		String rawNumber_stringFormat = new String ( data );
		double rawNumber = Double.parseDouble ( rawNumber_stringFormat );
		double actualNumber = rawNumber / Math.pow ( 10.0, type );
		quote.setAsk ( actualNumber );
	}
	
}
