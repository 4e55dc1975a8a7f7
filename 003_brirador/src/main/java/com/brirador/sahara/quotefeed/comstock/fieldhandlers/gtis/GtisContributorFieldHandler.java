/*
 * Decodes the field bytes to text, passes that text through the inherited octalToAlphabet, and
 * stores the result on the quote under getName().
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.gtis;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class GtisContributorFieldHandler extends AbstractFieldHandler
{
	
	/**
	 * These defaults are used by the no-argument constructor.
	 */
	public static final String DEFAULT_NAME = "Contributor";
	public static final String DEFAULT_BATE = "f66";
			      
	public GtisContributorFieldHandler ( )
	{
		super ( DEFAULT_NAME, DEFAULT_BATE );
	}

	public GtisContributorFieldHandler ( String name, String bate )
	{
		super ( name, bate );
	}

	/**
	 * No numeric parsing or scaling happens here. The text goes to octalToAlphabet exactly as
	 * decoded from the bytes with the platform default charset.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder )
	{
		String octalString_stringFormat = new String ( data );
		String actualString = octalToAlphabet ( octalString_stringFormat );
		quote.setValue ( getName(), actualString );
	}

	/**
	 * Follows the same steps as the four-argument overload.
	 */
	public void updateQuote ( Quote quote, byte[] data, short type, String remainder, HashMap extraData )
	{
		String octalString_stringFormat = new String ( data );
		String actualString = octalToAlphabet ( octalString_stringFormat );
		quote.setValue ( getName(), actualString );
	}
		
}
