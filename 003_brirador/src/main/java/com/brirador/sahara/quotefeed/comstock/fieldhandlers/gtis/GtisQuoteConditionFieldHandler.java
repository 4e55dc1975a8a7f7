/*
 * Stores this field's bytes on the quote as plain text under getName(), with no parsing or
 * scaling.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisQuoteConditionFieldHandler extends AbstractFieldHandler
{
	
	/**
	 * These are the defaults for the no-argument constructor.
	 */
	public static final String DEFAULT_NAME = "Quote Condition";
	public static final String DEFAULT_BATE = "u";
			      
	public GtisQuoteConditionFieldHandler ( )
	{
		super ( DEFAULT_NAME, DEFAULT_BATE );
	}

	public GtisQuoteConditionFieldHandler ( String name, String bate )
	{
		super ( name, bate );
	}

	/**
	 * The bytes are decoded with the platform default charset, so non-ASCII content depends on
	 * that setting. Any text is accepted, including an empty field.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder )
	{
		String message_stringFormat = new String ( data );
		quote.setValue ( getName(), message_stringFormat );
	}

	/**
	 * Behaves the same as the four-argument overload.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder, HashMap extraData )
	{
		String message_stringFormat = new String ( data );
		quote.setValue ( getName(), message_stringFormat );
	}
	
}
