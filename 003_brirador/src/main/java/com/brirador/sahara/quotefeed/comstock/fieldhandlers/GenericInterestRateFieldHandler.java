package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * Field handler for interest rate field
 */
public class GenericInterestRateFieldHandler extends AbstractFieldHandler {
  
/**
 * Constructor for GenericInterestRateFieldHandler
 */
  public GenericInterestRateFieldHandler() {
    // No default name or code; they are set only through the two-argument constructor.
    super(null, null);
  }

/**
 * Constructor for GenericInterestRateFieldHandler
 * @param pname - name of the field
 * @param pcode - code of the field
 */
  public GenericInterestRateFieldHandler(String pname, String pcode) {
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
    // Stored under the fixed key "InterestRate", not getName(). The text is kept unparsed, and
    // pRadixPos is not applied.
    pQuote.setValue("InterestRate", new String(pByte));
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
    pQuote.setValue("InterestRate", new String(pByte));
  }


}
