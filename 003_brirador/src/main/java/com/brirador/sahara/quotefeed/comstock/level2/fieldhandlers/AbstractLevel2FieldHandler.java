package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers;

import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This abstract class is to be subclassed by any field handler that needs to handle Comstock-type BATE-format
 * Level II data.  Level II fields will be handled by specific handlers
 * 
 * It also provides some helper methods for Comstock-related data handling (such as Level II processing)
 * 
 *
 */
public abstract class AbstractLevel2FieldHandler {
	private String bateCode,name;
	/**
	 * Matches pairs of decimal digits. find() takes them left to right without overlap, so a lone
	 * trailing digit is dropped.
	 */
	private Pattern marketMakerPattern = Pattern.compile("\\d\\d");
	
	/**
	 * Leaves the name and BATE code null until the setters are called.
	 */
	public AbstractLevel2FieldHandler() {
		this(null,null);
	}
	
	public AbstractLevel2FieldHandler(String handlerName, String bateCode) {
		this.name = handlerName;
		this.bateCode = bateCode;
	}
	
	
	
	public abstract void updateBook(Level2Data lvl2, byte[] bateData, int bateDataLength, String bufferName, String sourceName, HashMap level2Data);
	
	public String getBateCode() {
		return bateCode;
		
	}
	
	
	public String getName() {
		return name;
	}
	
	public void setBateCode(String bateCode) {
		this.bateCode = bateCode;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Contextually translates the supplied value into a market maker field
	 * @param value the bytes that represent the market maker field value
	 * @return the string version of this
	 */
	public String getMarketMaker(byte[] value) {
		// depending on how many characters are passed in, they will need to be processed differently
		// each pair of octal digits represents an alphabetical character, offset from '@'
		StringBuffer output = new StringBuffer();
		StringBuffer source = new StringBuffer();
		// if value.length == 7, then we need to add 0 to the beginning of the string and do all other things after that
		if(value.length == 7)
			source.append("0");
		source.append(new String(value));
		// Example: seven bytes "1020304" become "01020304", giving pairs 01 to 04 and so "ABCD". A
		// pair holding 8 or 9 makes the base-8 parse throw.
		Matcher m = marketMakerPattern.matcher(source);
		while(m.find()) {
			// now translate the found octal value into the character
			output.append((char)(64+Integer.parseInt(m.group(),8)));
		}
		return output.toString();
	}

}
