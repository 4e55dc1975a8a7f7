/*
 * Converts this feed field's raw bytes from a scaled integer to a decimal, then stores it as text
 * on the quote under the handler's name.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisAskOutsideFieldHandler extends AbstractFieldHandler
{
	
	/**
	 * These defaults are used by the no-argument constructor, and the two-argument constructor
	 * replaces both.
	 */
	public static final String DEFAULT_NAME = "Ask Outside Tolerance of Gate Filter";
	public static final String DEFAULT_BATE = "q";
			      
	public GtisAskOutsideFieldHandler ( )
	{
		super ( DEFAULT_NAME, DEFAULT_BATE );
	}

	public GtisAskOutsideFieldHandler ( String name, String bate )
	{
		super ( name, bate );
	}

	/**
	 * The bytes are decoded with the platform default charset, and type gives the implied
	 * decimals: data "12345" with type 2 becomes 123.45, stored as "123.45". Data that is not a
	 * number throws NumberFormatException.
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
