package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * This class represents handler for currency field. It converts the octal
 * coded field value into alphabetic currency code
 */
public class GenericCurrencyFieldHandler extends AbstractFieldHandler {
  /**
   * Default name and code, used by the no-argument constructor.
   */
  public static final String DEFAULT_NAME = "Currency";
  public static final String DEFAULT_BATE = "m";
    
/**
 * Constructor for GenericCurrencyFieldHandler
 */
  public GenericCurrencyFieldHandler() {
    super(DEFAULT_NAME, DEFAULT_BATE);
  }

/**
 * Constructor for GenericCurrencyFieldHandler
 * @param pname - name of the field
 * @param pcode - code of the field
 */
  public GenericCurrencyFieldHandler(String pname, String pcode) {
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
    // The whole field text goes to octalToAlphabet unscaled. pRadixPos does not apply because the
    // value is a code, not a number.
    pQuote.setCurrency(octalToAlphabet(new String(pByte)));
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
    // Same conversion as the four-argument overload; pHash is never read.
    pQuote.setCurrency(octalToAlphabet(new String(pByte)));
  }


}
