/*
 * Turns this field's scaled integer into a decimal and keeps it on the quote as a string under
 * getName(), not through a typed setter.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisClosePriceFieldHandler extends AbstractFieldHandler
{
	
	/**
	 * These defaults are passed to the superclass by the no-argument constructor.
	 */
	public static final String DEFAULT_NAME = "Close Price";
	public static final String DEFAULT_BATE = "s";
			      
	public GtisClosePriceFieldHandler ( )
	{
		super ( DEFAULT_NAME, DEFAULT_BATE );
	}

	public GtisClosePriceFieldHandler ( String name, String bate )
	{
		super ( name, bate );
	}

	/**
	 * Double.parseDouble ignores surrounding whitespace, so " 4200 " with type 1 gives 420.0,
	 * stored as "420.0". Empty data throws NumberFormatException.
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
	 * Performs the same conversion as the four-argument form.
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
