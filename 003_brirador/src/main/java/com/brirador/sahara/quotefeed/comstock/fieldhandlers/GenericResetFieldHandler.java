package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * Field handler for reset field. It moves the last price to prior close and
 * clears volume, day high and day low
 */
public class GenericResetFieldHandler extends AbstractFieldHandler {
  
/**
 * Constructor for GenericResetFieldHandler
 */
  public GenericResetFieldHandler() {
    // No default name or code; they are set only through the two-argument constructor.
    super(null, null);
  }

/**
 * Constructor for GenericResetFieldHandler
 * @param pname - name of the field
 * @param pcode - code of the field
 */
  public GenericResetFieldHandler(String pname, String pcode) {
    super(pname, pcode);
  }

/**
 * Resets daily values of the quote
 * @param pQuote - quote to update
 * @param pByte - ignored value
 * @param pRadixPos - ignored value
 * @param MD - ignored value
 */
  public void updateQuote(Quote pQuote, byte[] pByte, short pRadixPos, String MD) {
    // The prior close must be copied from last before anything else changes. Last itself is kept.
    // The field bytes are ignored, so any content triggers the reset.
    pQuote.setPriorClose(pQuote.getLast());
    pQuote.setVolume(0L);
    pQuote.setDayHigh(0.0);
    pQuote.setDayLow(0.0);
  }

  /**
   * Resets daily values of the quote
   * @param pQuote - quote to update
   * @param pByte - ignored value
   * @param pRadixPos - ignored value
   * @param MD - ignored value
   * @param pHash - ignored value
   */
  public void updateQuote(Quote pQuote, byte[] pByte, short pRadixPos, String MD, HashMap pHash) {
    // pHash is not read; delegates to the four-argument overload.
    updateQuote(pQuote, pByte, pRadixPos, MD);
  }


}
