package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;

/**
 * This class represents handler for incremental volume field. It handles field
 * values, which are used to calculate volume of every trade. Since field is
 * usually preceeded by minus, it is converted to its modulo.
 */
public class GenericIncrementalVolumeFieldHandler extends AbstractFieldHandler {
  /**
   * Default name and code, used by the no-argument constructor.
   */
  public static final String DEFAULT_NAME = "Incremental Volume";
  public static final String DEFAULT_BATE = "i";
    
/**
 * Constructor for GenericIncrementalVolumeFieldHandler
 */
  public GenericIncrementalVolumeFieldHandler() {
    super(DEFAULT_NAME, DEFAULT_BATE);
  }

/**
 * Constructor for GenericIncrementalVolumeFieldHandler
 * @param pname - name of the field
 * @param pcode - code of the field
 */
  public GenericIncrementalVolumeFieldHandler(String pname, String pcode) {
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
      // empty, and a lone "-" throws at pByte[1].
      if (pByte[0] == '-' && pByte[1] == '-') { //handle parsing problem "--10"=="-10"
        lVolume =  Integer.parseInt(new String(pByte).substring(1));
      } else {
        lVolume =  Integer.parseInt(new String(pByte));
      }
      // Negative values are taken as plain counts, and non-negative ones are scaled. Example:
      // "-25" gives 25, "25" gives 2500, and "+25" gives 250000.
      if (lVolume < 0) {
        lVolume = Math.abs(lVolume);
      } else {
        if (pByte[0] == '+') {
          lVolume = lVolume * 10000;
        } else {
          lVolume = lVolume * 100;
        }
      }
      pQuote.setLastSize(lVolume);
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
    // pHash is not read; the four-argument overload does all the work.
    updateQuote(pQuote, pByte, pRadixPos, MD);
  }


}
