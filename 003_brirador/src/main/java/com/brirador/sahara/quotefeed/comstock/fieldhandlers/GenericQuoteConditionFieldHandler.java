package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * Field handler for quote condition field
 */
public class GenericQuoteConditionFieldHandler extends AbstractFieldHandler {
	  /**
	   * Default name and code, used by the no-argument constructor.
	   */
	  public static final String DEFAULT_NAME = "Quote Condition";
	  public static final String DEFAULT_BATE = "u";
	    
/**
 * Constructor for GenericQuoteConditionFieldHandler
 */
  public GenericQuoteConditionFieldHandler() {
    super(DEFAULT_NAME, DEFAULT_BATE);
  }

/**
 * Constructor for GenericQuoteConditionFieldHandler
 * @param pname - name of the field
 * @param pcode - code of the field
 */
  public GenericQuoteConditionFieldHandler(String pname, String pcode) {
    super(pname, pcode);
  }

/**
 * Updates quote from supplied data
 * @param pQuote - quote to update
 * @param pByte - ByteArray presentation of a field
 * @param pRadixPos - ignored value
 * @param MD - ignored value
 */
  public void updateQuote(Quote pQuote, byte[] pByte, short pRadixPos, String MD) {
    // Stored as raw text under getName(). There is no parsing, so any characters are kept as they
    // arrive.
    pQuote.setValue(getName(), new String(pByte));
  }

  /**
   * Updates quote from supplied data
   * @param pQuote - quote to update
   * @param pByte - ByteArray presentation of a field
   * @param pRadixPos - ignored value
   * @param MD - ignored value
   * @param pHash - ignored value
   */
  public void updateQuote(Quote pQuote, byte[] pByte, short pRadixPos, String MD, HashMap pHash) {
    // Same as the four-argument overload; pHash is not read.
    pQuote.setValue(getName(), new String(pByte));
  }


}
