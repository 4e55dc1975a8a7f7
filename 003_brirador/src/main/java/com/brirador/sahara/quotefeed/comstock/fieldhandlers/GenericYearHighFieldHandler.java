package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * This class represents handler for field that contains 52-weeks high
 */
public class GenericYearHighFieldHandler extends AbstractFieldHandler {
  /**
   * Default name and code, used by the no-argument constructor.
   */
  public static final String DEFAULT_NAME = "52 Week High";
  public static final String DEFAULT_BATE = "f39";
    
/**
 * Constructor for GenericYearHighFieldHandler
 */
  public GenericYearHighFieldHandler() {
    super(DEFAULT_NAME, DEFAULT_BATE);
  }

/**
 * Constructor for GenericYearHighFieldHandler
 * @param pname - name of the field
 * @param pcode - code of the field
 */
  public GenericYearHighFieldHandler(String pname, String pcode) {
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
    // The key is the literal "52 Week High". It equals DEFAULT_NAME but ignores any name passed to
    // the two-argument constructor. The text is stored unscaled.
    pQuote.setValue("52 Week High", new String(pByte));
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
    pQuote.setValue("52 Week High", new String(pByte));
  }


}
