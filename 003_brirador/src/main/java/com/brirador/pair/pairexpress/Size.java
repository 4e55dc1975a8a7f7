/*
 * Defines the size modes CONSTANT, RANDOM and PERCENT_OF_COUNTER as EnumSyntax constants and
 * parses them from text.
 */
package com.brirador.pair.pairexpress;

import javax.print.attribute.EnumSyntax;

public class Size extends EnumSyntax {

	public Size(int value) {
	    super(value);
	}

	public static final Size CONSTANT = new Size(0);
	public static final Size RANDOM = new Size(1);
	public static final Size PERCENT_OF_COUNTER = new Size(2);

	 /**
	  * Printed names differ from the constant names: CONSTANT prints as "DEFAULT" and
	  * PERCENT_OF_COUNTER as "COUNTER%". These are the strings parseSize accepts.
	  */
	 private final static String[] stringTable = { "DEFAULT", "RANDOM",
		  "COUNTER%" };

	 private final static Size[] enumValueTable = { CONSTANT,RANDOM,PERCENT_OF_COUNTER };

	 protected String[] getStringTable() {
	   return stringTable;
	 }
	 protected EnumSyntax[] getEnumValueTable() {
	   return enumValueTable;
	 }
	 
	 /**
	  * Case-insensitive after trimming; any other text returns null.
	  */
	 public static Size parseSize(String input){
		 input = input.trim().toUpperCase();
		 Size size = null;
		 
		 if(input.equals("DEFAULT")) size = CONSTANT;
		 else if(input.equals("RANDOM")) size = RANDOM;
		 else if(input.equals("COUNTER%")) size = PERCENT_OF_COUNTER;
		 
		 return size;
	 }
}
