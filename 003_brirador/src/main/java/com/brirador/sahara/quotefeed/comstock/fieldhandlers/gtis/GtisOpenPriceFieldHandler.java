/*
 * Parses a scaled integer from the feed bytes, moves the decimal point by type, and records the
 * result through setOpen.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisOpenPriceFieldHandler extends AbstractFieldHandler
{
	
	/**
	 * These are the defaults for the no-argument constructor.
	 */
	public static final String DEFAULT_NAME = "Open Price";
	public static final String DEFAULT_BATE = "o";
			      
	public GtisOpenPriceFieldHandler ( )
	{
		super ( DEFAULT_NAME, DEFAULT_BATE );
	}

	public GtisOpenPriceFieldHandler ( String name, String bate )
	{
		super ( name, bate );
	}

	/**
	 * The result is rawNumber divided by ten to the power type, so "3120" with type 2 gives 31.2.
	 * The bytes are decoded with the platform default charset.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder )
	{
		String rawNumber_stringFormat = new String ( data );
		double rawNumber = Double.parseDouble ( rawNumber_stringFormat );
		double actualNumber = rawNumber / Math.pow ( 10.0, type );
		quote.setOpen ( actualNumber );
	}

	/**
	 * Uses the same parse and scaling as the four-argument form.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder, HashMap extraData )
	{
		String rawNumber_stringFormat = new String ( data );
		double rawNumber = Double.parseDouble ( rawNumber_stringFormat );
		double actualNumber = rawNumber / Math.pow ( 10.0, type );
		quote.setOpen ( actualNumber );
	}
	
}
