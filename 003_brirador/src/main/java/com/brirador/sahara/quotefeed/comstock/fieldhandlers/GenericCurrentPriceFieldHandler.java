package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * This class represents handler for the current price field. It handles field
 * values, which are preceeded by powers-of-ten code. A leading lower case
 * character is stripped before the value is parsed
 */
public class GenericCurrentPriceFieldHandler extends AbstractFieldHandler {
  
  /**
   * Constructor for GenericCurrentPriceFieldHandler
   */
  public GenericCurrentPriceFieldHandler() {
    // No default name or code is given, so this handler gets them only through the two-argument
    // constructor.
    super(null, null);
  }

  /**
   * Constructor for GenericCurrentPriceFieldHandler
   * @param pname - name of the field
   * @param pcode - code of the field
   */
  public GenericCurrentPriceFieldHandler(String pname, String pcode) {
    super(pname, pcode);
  }

  /**
   * Updates quote from supplied data
   * @param pQuote - quote to update
   * @param pByte - ByteArray presentation of a field
   * @param pRadixPos - position of decimal point
   * @param MD - ignored value
   */
  public void updateQuote(Quote pQuote, byte[] pByte, short pRadixPos, String MD) {
    
    // A leading lower case character is dropped before parsing, since Double.parseDouble would
    // reject it. pByte must not be empty. Example: "a12345" with pRadixPos 2 gives 123.45.
    if (Character.isLowerCase((char) pByte[0])) {
      String lastExchange = new StringBuffer().append("").append(pByte[0]).toString();
      pQuote.setLast(Double.parseDouble(new String(pByte).substring(1)) / Math.pow(10, pRadixPos));
    } else {
      // Digits are scaled by ten to the power of minus pRadixPos; pRadixPos 0 keeps the value as
      // it is.
      pQuote.setLast(Double.parseDouble(new String(pByte)) / Math.pow(10, pRadixPos));
    }
    
  }

  /**
   * Updates quote from supplied data and sets the last exchange found in pHash
   * @param pQuote - quote to update
   * @param pByte - ByteArray presentation of a field
   * @param pRadixPos - position of decimal point
   * @param MD - key of the last exchange, replaced by the leading lower case character if present
   * @param pHash - map used to look up the last exchange
   */
  public void updateQuote(Quote pQuote, byte[] pByte, short pRadixPos, String MD, HashMap pHash) {
    
    if (Character.isLowerCase((char) pByte[0])) {
      MD = new StringBuffer().append("").append((char) pByte[0]).toString();
      pQuote.setLast(Double.parseDouble(new String(pByte).substring(1)) / Math.pow(10, pRadixPos));
    } else {
      pQuote.setLast(Double.parseDouble(new String(pByte)) / Math.pow(10, pRadixPos));
    }
    
    // A key absent from pHash leaves the last exchange unchanged. pHash must not be null, and the
    // value it holds must be a String.
    if (pHash.containsKey(MD)) {
      pQuote.setLastExchange((String)pHash.get(MD));
    }
    
  }


}
