package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * Field handler for net change field. It handles field values, which are
 * preceeded by powers-of-ten code
 */
public class GenericNetChangeFieldHandler extends AbstractFieldHandler {
  /**
   * Default name and code, used by the no-argument constructor.
   */
  public static final String DEFAULT_NAME = "Net Change";
  public static final String DEFAULT_BATE = "n";
    
/**
 * Constructor for GenericNetChangeFieldHandler
 */
  public GenericNetChangeFieldHandler() {
    super(DEFAULT_NAME, DEFAULT_BATE);
  }

/**
 * Constructor for GenericNetChangeFieldHandler
 * @param pname - name of the field
 * @param pcode - code of the field
 */
  public GenericNetChangeFieldHandler(String pname, String pcode) {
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
    // Example: "-125" with pRadixPos 2 gives -1.25, stored as "-1.25". Double.toString switches to
    // exponent form below 0.001 or from 10000000 up, so 0.0005 is stored as "5.0E-4".
    double lDbl = Double.parseDouble(new String(pByte))/ Math.pow(10d, pRadixPos);
    pQuote.setValue(getName(), Double.toString(lDbl));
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
    double lDbl = Double.parseDouble(new String(pByte))/ Math.pow(10d, pRadixPos);
    pQuote.setValue(getName(), Double.toString(lDbl));
  }


}
