/*
 * Converts this field's scaled integer to a decimal and stores it as a string on the quote, keyed
 * by getName().
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisNetChangeFieldHandler extends AbstractFieldHandler
{
	
	/**
	 * These defaults are used when the no-argument constructor is chosen.
	 */
	public static final String DEFAULT_NAME = "Net Change";
	public static final String DEFAULT_BATE = "n";
			      
	public GtisNetChangeFieldHandler ( )
	{
		super ( DEFAULT_NAME, DEFAULT_BATE );
	}

	public GtisNetChangeFieldHandler ( String name, String bate )
	{
		super ( name, bate );
	}

	/**
	 * The sign is preserved, so "-75" with type 2 gives -0.75, stored as "-0.75". Double.toString
	 * always adds a fraction, so "3" with type 0 is stored as "3.0".
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder )
	{
		String rawNumber_stringFormat = new String ( data );
		double rawNumber = Double.parseDouble ( rawNumber_stringFormat );
		double actualNumber = rawNumber / Math.pow ( 10.0, type );
		String actualNumber_stringFormat = Double.toString ( actualNumber );
		quote.setValue ( getName(), actualNumber_stringFormat );
	}

	/**
	 * Performs the same conversion as the four-argument overload.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder, HashMap extraData )
	{
		String rawNumber_stringFormat = new String ( data );
		double rawNumber = Double.parseDouble ( rawNumber_stringFormat );
		double actualNumber = rawNumber / Math.pow ( 10.0, type );
		String actualNumber_stringFormat = Double.toString ( actualNumber );
		quote.setValue ( getName(), actualNumber_stringFormat );
	}
	
}
