package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * Handles volume field
 */
public class GenericVolumeFieldHandler extends AbstractFieldHandler {
  
/**
 * Constructor for GenericVolumeFieldHandler
 */
  public GenericVolumeFieldHandler() {
    // No default name or code; they are set only through the two-argument constructor.
    super(null, null);
  }

/**
 * Constructor for GenericVolumeFieldHandler
 * @param pname - name of the field
 * @param pcode - code of the field
 */
  public GenericVolumeFieldHandler(String pname, String pcode) {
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
    int lRadixPos = 0;
    // "--10" is cut to "-10" because Long.parseLong rejects a doubled sign. pByte must not be
    // empty.
    if (pByte[0] == '-' && pByte[1] == '-') { //handle parsing problem "--10"=="-10"
      lVolume =  Long.parseLong(new String(pByte).substring(1));
    } else {
      lVolume =  Long.parseLong(new String(pByte));
    }
    // Example: "-300" gives 300, "300" stays 300, and "+3" gives 30000. The result is stored as
    // text under getName(), not through setVolume.
    if (lVolume < 0) {
      lVolume = Math.abs(lVolume);
    } else {
      if (pByte[0] == '+') {
        lVolume = lVolume * 10000L;
      } 
    }
    pQuote.setValue(getName(), Long.toString(lVolume));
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
