/*
 * Reads this field as an unscaled whole number and stores its normalized text on the quote under
 * getName().
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisPreviousVolumeFieldHandler extends AbstractFieldHandler
{
	
	/**
	 * These defaults are passed to the superclass by the no-argument constructor.
	 */
	public static final String DEFAULT_NAME = "Previous Volume";
	public static final String DEFAULT_BATE = "w";
			      
	public GtisPreviousVolumeFieldHandler ( )
	{
		super ( DEFAULT_NAME, DEFAULT_BATE );
	}

	public GtisPreviousVolumeFieldHandler ( String name, String bate )
	{
		super ( name, bate );
	}

	/**
	 * Parsing to long and back drops leading zeros and a plus sign, so "+0042" is stored as "42".
	 * Text with spaces or a decimal point, or a value above Long.MAX_VALUE, throws
	 * NumberFormatException.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder )
	{
		String rawNumber_stringFormat = new String ( data );
		long number = Long.parseLong ( rawNumber_stringFormat );
		String number_stringFormat = Long.toString ( number );
		quote.setValue ( getName(), number_stringFormat );
	}

	/**
	 * Uses the same parsing as the four-argument form.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder, HashMap extraData )
	{
		String rawNumber_stringFormat = new String ( data );
		long number = Long.parseLong ( rawNumber_stringFormat );
		String number_stringFormat = Long.toString ( number );
		quote.setValue ( getName(), number_stringFormat );
	}
	
}
