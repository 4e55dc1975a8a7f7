package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * This class represents handler for strike price field. It stores the field
 * value unchanged in the quote
 */
public class GenericStrikePriceFieldHandler extends AbstractFieldHandler {
  /**
   * Default name and code, used by the no-argument constructor.
   */
  public static final String DEFAULT_NAME = "Strike Price";
  public static final String DEFAULT_BATE = "f55";
    
/**
 * Constructor for GenericStrikePriceFieldHandler
 */
  public GenericStrikePriceFieldHandler() {
    super(DEFAULT_NAME, DEFAULT_BATE);
  }

/**
 * Constructor for GenericStrikePriceFieldHandler
 * @param pname - name of the field
 * @param pcode - code of the field
 */
  public GenericStrikePriceFieldHandler(String pname, String pcode) {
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
    // Stored unscaled as text. pRadixPos is not applied, so any decimal point must already be in
    // the field text.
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
