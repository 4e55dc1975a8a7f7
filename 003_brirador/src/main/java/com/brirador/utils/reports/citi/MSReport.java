/*
 * Builds text lines for a comma-separated report: one record line per trade via getMessage and a
 * header line via getHeader. Each line is stamped with the current date and ends with the platform
 * line separator.
 */
package com.brirador.utils.reports.citi;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class MSReport {

	private static final String EOL = System.getProperty( "line.separator" );

	/**
	 * Formats today's date in the JVM default time zone as yyyyMMdd. A new formatter is made on
	 * each call, so no SimpleDateFormat instance, which is not thread-safe, is shared between
	 * callers.
	 */
	private static String getTradeDate() {
		String dateFormat = "yyyyMMdd";
		SimpleDateFormat formatter = new SimpleDateFormat( dateFormat );
		return formatter.format( new Date() );
	}


	public static StringBuffer getMessage(
			String clientCode,
			String accountNumber,
			String firmCode,
			String subAccount,
			String orderReference,
			String symbol,
			long shares,
			double price) {

		// Emits 27 comma-terminated fields, so the line ends with a trailing comma before EOL. Any
		// null argument appears as the text null.
		StringBuffer sb = new StringBuffer();
		sb.append( firmCode ).append( "," );
		sb.append( clientCode ).append( "," );
		sb.append( "," );
		sb.append( orderReference ).append( "," );
		sb.append( subAccount ).append( "," );
		sb.append( getTradeDate() ).append( "," );
		sb.append( "," );
		sb.append( "," );
		sb.append( Double.toString( price ) ).append( "," );
		sb.append( symbol ).append( "," );
		sb.append( "MSCO" ).append( "," );
		sb.append( "," );
		sb.append( "," );
		sb.append( "Y" ).append( "," );
		sb.append( accountNumber ).append( "," );
		sb.append( Long.toString( shares ) ).append( "," );
		sb.append( "," );
		sb.append( "C" ).append( "," );
		sb.append( "," );
		sb.append( "," );
		sb.append( "," );
		sb.append( "," );
		sb.append( "," );
		sb.append( "," );
		sb.append( "," );
		sb.append( "," );
		sb.append( "," );
		sb.append( EOL );

		return sb;
	}

	public static StringBuffer getHeader(StringBuffer sb, long messageCount) {
		StringBuffer header = new StringBuffer();

		header.append( "CITI" ).append( "," );
		header.append( getTradeDate() ).append( "," );
		// The count written is one more than messageCount, e.g. 10 gives 11.
		header.append( Long.toString( messageCount + 1 ) );

		header.append( EOL );
		return header;
	}

}
