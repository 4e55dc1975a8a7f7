package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * Field handler for previous day volume. It scales the value from feed and
 * stores it as previous volume value 
 */
public class GenericPreviousVolumeFieldHandler extends AbstractFieldHandler {
  /**
   * Default name and code, used by the no-argument constructor.
   */
  public static final String DEFAULT_NAME = "Previous Day Volume";
  public static final String DEFAULT_BATE = "w";
    
/**
 * Constructor for GenericPreviousVolumeFieldHandler
 */
  public GenericPreviousVolumeFieldHandler() {
    super(DEFAULT_NAME, DEFAULT_BATE);
  }

/**
 * Constructor for GenericPreviousVolumeFieldHandler
 * @param pname - name of the field
 * @param pcode - code of the field
 */
  public GenericPreviousVolumeFieldHandler(String pname, String pcode) {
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
    long lVolume = 0;
    // "--10" is cut to "-10" because Long.parseLong rejects a doubled sign. pByte must not be
    // empty.
    if (pByte[0] == '-' && pByte[1] == '-') { //handle parsing problem "--10"=="-10"
      lVolume =  Long.parseLong(new String(pByte).substring(1));
    } else {
      lVolume =  Long.parseLong(new String(pByte));
    }
    // Uses long, unlike the incremental handlers. Example: "-7" gives 7, "7" gives 700, and "+7"
    // gives 70000. The result is stored as decimal text under getName().
    if (lVolume < 0) {
      lVolume = Math.abs(lVolume);
    } else {
      if (pByte[0] == '+') {
        lVolume = lVolume * 10000L;
      } else {
        lVolume = lVolume * 100L;
      }
    }
    pQuote.setValue(getName(), lVolume+"");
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
    // pHash is not read; delegates to the four-argument overload.
    updateQuote(pQuote, pByte, pRadixPos, MD);
  }


}
