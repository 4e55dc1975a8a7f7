package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * Field handler for shares outstanding field
 */
public class GenericSharesOutstandingFieldHandler extends AbstractFieldHandler {
  /**
   * Default name and code, used by the no-argument constructor.
   */
  public static final String DEFAULT_NAME = "Shares Outstanding";
  public static final String DEFAULT_BATE = "e";
    
/**
 * Constructor for GenericSharesOutstandingFieldHandler
 * @param name - name of the field
 * @param code - code of the field
 */
public GenericSharesOutstandingFieldHandler(String name, String code) {
    // Takes the name and code as given. The no-argument constructor below supplies the defaults.
    super(name, code);
  }

/**
 * Constructor for GenericSharesOutstandingFieldHandler
 */
  public GenericSharesOutstandingFieldHandler() {
    super(DEFAULT_NAME, DEFAULT_BATE);
  }

/**
 * Updates quote from supplied data
 * @param pQuote - quote to update
 * @param pByte - ByteArray presentation of a field
 * @param pRadixPos - ignored value
 * @param MD - ignored value
 */
  public void updateQuote(Quote pQuote, byte[] pByte, short pRadixPos, String MD) {
    // Stored as raw text under getName(). It is not parsed, so any content is accepted.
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
