/*
 * Parses this field as a whole number without scaling and stores its canonical decimal text on the
 * quote under getName().
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisIncrementalVolumeFieldHandler extends AbstractFieldHandler
{
	
	/**
	 * These are the defaults passed up by the no-argument constructor.
	 */
	public static final String DEFAULT_NAME = "Incremental Volume";
	public static final String DEFAULT_BATE = "i";
			      
	public GtisIncrementalVolumeFieldHandler ( )
	{
		super ( DEFAULT_NAME, DEFAULT_BATE );
	}

	public GtisIncrementalVolumeFieldHandler ( String name, String bate )
	{
		super ( name, bate );
	}

	/**
	 * The round trip through long normalizes the text, so "00150" is stored as "150". Unlike
	 * parseDouble, Long.parseLong does not trim spaces, and it rejects decimals, blank data and
	 * values beyond Long.MAX_VALUE with NumberFormatException.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder )
	{
		String rawNumber_stringFormat = new String ( data );
		long number = Long.parseLong ( rawNumber_stringFormat );
		String number_stringFormat = Long.toString ( number );
		quote.setValue ( getName(), number_stringFormat );
	}

	/**
	 * Uses the same parsing as the four-argument overload.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder, HashMap extraData )
	{
		String rawNumber_stringFormat = new String ( data );
		long number = Long.parseLong ( rawNumber_stringFormat );
		String number_stringFormat = Long.toString ( number );
		quote.setValue ( getName(), number_stringFormat );
	}
	
}
