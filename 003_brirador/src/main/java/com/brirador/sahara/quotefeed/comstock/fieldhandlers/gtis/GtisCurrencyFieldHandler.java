/*
 * Decodes the field bytes to text, translates it with the inherited octalToAlphabet, and hands the
 * result to the quote's setCurrency.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisCurrencyFieldHandler extends AbstractFieldHandler
{
	
	/**
	 * These are the defaults for the no-argument constructor.
	 */
	public static final String DEFAULT_NAME = "Currency";
	public static final String DEFAULT_BATE = "m";
			      
	public GtisCurrencyFieldHandler ( )
	{
		super ( DEFAULT_NAME, DEFAULT_BATE );
	}

	public GtisCurrencyFieldHandler ( String name, String bate )
	{
		super ( name, bate );
	}

	/**
	 * No numeric scaling is applied. The bytes become a String using the platform default charset,
	 * then go straight to octalToAlphabet.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder )
	{
		String octalString = new String ( data );
		String translation = octalToAlphabet ( octalString );		
		quote.setCurrency( translation );
	}

	/**
	 * Follows the same steps as the four-argument form.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder, HashMap extraData )
	{
		String octalString = new String ( data );
		String translation = octalToAlphabet ( octalString );		
		quote.setCurrency( translation );
	}
	
}
