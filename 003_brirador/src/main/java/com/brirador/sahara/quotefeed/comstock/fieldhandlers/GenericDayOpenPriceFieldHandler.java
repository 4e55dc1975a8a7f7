package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * This class represents handler for day open price field. It handles field
 * values, which are preceeded by powers-of-ten code
 */
public class GenericDayOpenPriceFieldHandler extends AbstractFieldHandler {
  
/**
 * Constructor for GenericDayOpenPriceFieldHandler
 */
  public GenericDayOpenPriceFieldHandler() {
    // No default name or code; they are set only through the two-argument constructor.
    super(null, null);
  }

/**
 * Constructor for GenericDayOpenPriceFieldHandler
 * @param pname - name of the field
 * @param pcode - code of the field
 */
  public GenericDayOpenPriceFieldHandler(String pname, String pcode) {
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
    // Example: "500" with pRadixPos 3 gives 0.5. Text that does not parse as a double throws
    // NumberFormatException and leaves the open price unchanged.
    pQuote.setOpen(Double.parseDouble(new String(pByte)) / Math.pow(10, pRadixPos));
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
    pQuote.setOpen(Double.parseDouble(new String(pByte)) / Math.pow(10, pRadixPos));
  }


}
