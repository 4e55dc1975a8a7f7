/*
 * Converts this field's scaled integer to a decimal and stores it as a string value on the quote,
 * keyed by getName().
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisBidOutsideFieldHandler extends AbstractFieldHandler
{
	
	/**
	 * These are the defaults for the no-argument constructor, and the other constructor overrides
	 * both.
	 */
	public static final String DEFAULT_NAME = "Bid Outside Tolerator of Gate Filter";
	public static final String DEFAULT_BATE = "r";
			      
	public GtisBidOutsideFieldHandler ( )
	{
		super ( DEFAULT_NAME, DEFAULT_BATE );
	}

	public GtisBidOutsideFieldHandler ( String name, String bate )
	{
		super ( name, bate );
	}

	/**
	 * A leading minus sign is kept through the scaling, so "-250" with type 2 gives -2.5, stored
	 * as "-2.5". Very small results print in exponent form: "1" with type 4 is stored as "1.0E-4".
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
