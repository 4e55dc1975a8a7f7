/*
 * Defines the price reference choices as EnumSyntax constants, numbered 0 to 4, whose printed
 * names come from stringTable, and parses text into them.
 */
package com.brirador.pair.pairexpress;

import javax.print.attribute.EnumSyntax;

public class Reference extends EnumSyntax {

	public Reference(int value) {
	    super(value);
	}

	public static final Reference SAME = new Reference(0);
	public static final Reference OPPOSITE = new Reference(1);
	public static final Reference MID = new Reference(2); 
	public static final Reference MARKET = new Reference(3);
	public static final Reference FILLPRICE = new Reference(4);

	 /**
	  * EnumSyntax looks up entries by value, so both tables must list names and constants in value
	  * order.
	  */
	 private final static String[] stringTable = { "SAME", "OPPOSITE",
		  "MID","MARKET", "FILLPRICE" };

	 private final static Reference[] enumValueTable = { SAME,OPPOSITE,MID,MARKET, FILLPRICE };

	 protected String[] getStringTable() {
	   return stringTable;
	 }
	 protected EnumSyntax[] getEnumValueTable() {
	   return enumValueTable;
	 }
	  
	 /**
	  * Trims and upper-cases first, so " mid " yields MID. Unknown text returns null, and null
	  * input throws NullPointerException.
	  */
	 public static Reference parseReference(String input){
		 input = input.trim().toUpperCase();
		 Reference ref = null;
		 
		 if(input.equals("SAME")) ref = SAME;
		 else if(input.equals("OPPOSITE")) ref = OPPOSITE;
		 else if(input.equals("MID")) ref = MID;
		 else if(input.equals("MARKET")) ref = MARKET;
		 else if(input.equals("FILLPRICE")) ref = FILLPRICE;
		 
		 return ref;
	 }
}
