package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * This class represents handler for incremental volume field. It handles field
 * values, which are used to calculate volume of every trade. Since field is
 * usually preceeded by minus, it is converted to its modulo.
 */
public class GenericIncrementalVolumeFieldHandler2 extends AbstractFieldHandler {
  /**
   * Same default name and code as GenericIncrementalVolumeFieldHandler.
   */
  public static final String DEFAULT_NAME = "Incremental Volume";
  public static final String DEFAULT_BATE = "i";
    
/**
 * Constructor for GenericIncrementalVolumeFieldHandler2
 */
  public GenericIncrementalVolumeFieldHandler2() {
    super(DEFAULT_NAME, DEFAULT_BATE);
  }

/**
 * Constructor for GenericIncrementalVolumeFieldHandler2
 * @param pname - name of the field
 * @param pcode - code of the field
 */
  public GenericIncrementalVolumeFieldHandler2(String pname, String pcode) {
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
    int lVolume = 0;
      // "--10" is cut to "-10" because Integer.parseInt rejects a doubled sign. pByte must not be
      // empty.
      if (pByte[0] == '-' && pByte[1] == '-') { //handle parsing problem "--10"=="-10"
        lVolume =  Integer.parseInt(new String(pByte).substring(1));
      } else {
        lVolume =  Integer.parseInt(new String(pByte));
      }
      // Unlike GenericIncrementalVolumeFieldHandler, an unsigned value is not multiplied by 100.
      // Example: "-25" gives 25, "25" gives 25, and "+25" gives 250000.
      if (lVolume < 0) {
        lVolume = Math.abs(lVolume);
      } else {
        if (pByte[0] == '+') {
          lVolume = lVolume * 10000;
        } 
      }
      pQuote.setLastSize(lVolume);

  }
  
  /**
   * pHash is not read; delegates to the four-argument overload.
   */
  public void updateQuote(Quote pQuote, byte[] pByte, short pRadixPos, String MD, HashMap pHash) {
    updateQuote(pQuote, pByte, pRadixPos, MD);
  }


}
