package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * This is a generic handler, which places values from market data block directly
 * into field with the name same as field name.
 */
public class GenericFieldHandler extends AbstractFieldHandler {
  
  /**
   * Constructor for GenericFieldHandler
   */
  public GenericFieldHandler() {
    // No default name or code; they are set only through the two-argument constructor.
    super(null, null);
  }

  /**
   * Constructor for GenericFieldHandler
   * @param pname - name of the field
   * @param pcode - code of the field
   */
  public GenericFieldHandler(String pname, String pcode) {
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
    // The bytes are stored as text under the handler's own name, with no parsing or scaling, so
    // any content is accepted.
    String lStr = new String(pByte);
    pQuote.setValue(getName(), lStr);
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
    // Identical to the four-argument overload; pHash is not read.
    String lStr = new String(pByte);
    pQuote.setValue(getName(), lStr);
    
  }



}
