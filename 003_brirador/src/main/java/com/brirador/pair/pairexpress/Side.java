/*
 * Defines BUY, SELL and SELL_SHORT as EnumSyntax constants with values 0 to 2, named through
 * stringTable.
 */
package com.brirador.pair.pairexpress;

import javax.print.attribute.EnumSyntax;

public class Side extends EnumSyntax {

	public Side(int value) {
	    super(value);
	}

	public static final Side BUY = new Side(0);
	public static final Side SELL = new Side(1);
	public static final Side SELL_SHORT = new Side(2);

	 /**
	  * Indexed by value, so entries must follow the order 0, 1, 2.
	  */
	 private final static String[] stringTable = { "BUY", "SELL",
		  "SELL_SHORT" };

	 private final static Side[] enumValueTable = { BUY,SELL,SELL_SHORT };

	 protected String[] getStringTable() {
	   return stringTable;
	 }
	 protected EnumSyntax[] getEnumValueTable() {
	   return enumValueTable;
	 }
}
