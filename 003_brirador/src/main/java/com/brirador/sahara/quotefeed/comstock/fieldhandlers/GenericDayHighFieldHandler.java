package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * This class represents handler for the day high field. It handles field
 * values, which are preceeded by powers-of-ten code
 */
public class GenericDayHighFieldHandler extends AbstractFieldHandler {
  
/**
 * Constructor for GenericDayHighFieldHandler
 */
  public GenericDayHighFieldHandler() {
    // No default name or code; they are set only through the two-argument constructor.
    super(null, null);
  }

/**
 * Constructor for GenericDayHighFieldHandler
 * @param pname - name of the field
 * @param pcode - code of the field
 */
  public GenericDayHighFieldHandler(String pname, String pcode) {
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
    // Example: "9950" with pRadixPos 2 gives 99.5. Text that does not parse as a double throws
    // NumberFormatException and leaves the day high unchanged.
    pQuote.setDayHigh(Double.parseDouble(new String(pByte)) / Math.pow(10, pRadixPos));
  }

  /**
   * Updates quote from supplied data
   * @param pQuote - quote to update
   * @param pByte - ByteArray presentation of a field
   * @param pRadixPos - position of decimal point
   * @param MD - ignored value
   * @param pHash - ignored value
   */
  public void updateQuote(Quote pQuote, byte[] pByte, short pRadixPos, String MD, HashMap pHash) {
    // Same as the four-argument overload; pHash is not read.
    pQuote.setDayHigh(Double.parseDouble(new String(pByte)) / Math.pow(10, pRadixPos));
  }


}
