package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * Field handler for expiration date field
 */
public class GenericExpirationDateFieldHandler extends AbstractFieldHandler {
  
/**
 * Constructor for GenericExpirationDateFieldHandler
 */
  public GenericExpirationDateFieldHandler() {
    // No default name or code; they are set only through the two-argument constructor.
    super(null, null);
  }

/**
 * Constructor for GenericExpirationDateFieldHandler
 * @param pname - name of the field
 * @param pcode - code of the field
 */
  public GenericExpirationDateFieldHandler(String pname, String pcode) {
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
    // Stored under the fixed key "ExpirationDate", not getName(), so a name passed to the
    // constructor does not change where the value lands. The text is not parsed.
    pQuote.setValue("ExpirationDate", new String(pByte));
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
    pQuote.setValue("ExpirationDate", new String(pByte));
  }


}
