/*
 * Parses a scaled integer from the feed bytes, shifts the decimal point by type, and records the
 * value through setLast.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisCurrentPriceFieldHandler extends AbstractFieldHandler
{
	
	/**
	 * These are the name and bate for the no-argument constructor.
	 */
	public static final String DEFAULT_NAME = "Current Price";
	public static final String DEFAULT_BATE = "c";
			      
	public GtisCurrentPriceFieldHandler ( )
	{
		super ( DEFAULT_NAME, DEFAULT_BATE );
	}

	public GtisCurrentPriceFieldHandler ( String name, String bate )
	{
		super ( name, bate );
	}

	/**
	 * setLast is the same setter GtisTradePriceFieldHandler writes. For example, "2550" with type
	 * 1 becomes 255.0.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder )
	{
		String rawNumber_stringFormat = new String ( data );
		double rawNumber = Double.parseDouble ( rawNumber_stringFormat );
		double actualNumber = rawNumber / Math.pow ( 10.0, type );
		quote.setLast( actualNumber );
	}

	/**
	 * Uses the same conversion as the four-argument overload.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder, HashMap extraData )
	{
		String rawNumber_stringFormat = new String ( data );
		double rawNumber = Double.parseDouble ( rawNumber_stringFormat );
		double actualNumber = rawNumber / Math.pow ( 10.0, type );
		quote.setLast ( actualNumber );
	}
	
}
