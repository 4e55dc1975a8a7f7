/*
 * Parses the feed bytes as a scaled integer, rescales them by the type digit count, and sets the
 * quote's bid.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisBidPriceFieldHandler extends AbstractFieldHandler
{
	
	/**
	 * These are the name and bate used when no arguments are given.
	 */
	public static final String DEFAULT_NAME = "Bid Price";
	public static final String DEFAULT_BATE = "b";
			      
	public GtisBidPriceFieldHandler ( )
	{
		super ( DEFAULT_NAME, DEFAULT_BATE );
	}

	public GtisBidPriceFieldHandler ( String name, String bate )
	{
		super ( name, bate );
	}

	/**
	 * Type counts the implied decimals: "10050" with type 2 becomes 100.5. With type 0 the divisor
	 * is 1, so the value is unchanged.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder )
	{
		String rawNumber_stringFormat = new String ( data );
		double rawNumber = Double.parseDouble ( rawNumber_stringFormat );
		double actualNumber = rawNumber / Math.pow ( 10.0, type );
		quote.setBid ( actualNumber );
	}

	/**
	 * Uses the same parse and scaling as the four-argument overload.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder, HashMap extraData )
	{
		String rawNumber_stringFormat = new String ( data );
		double rawNumber = Double.parseDouble ( rawNumber_stringFormat );
		double actualNumber = rawNumber / Math.pow ( 10.0, type );
		quote.setBid ( actualNumber );
	}
	
}
