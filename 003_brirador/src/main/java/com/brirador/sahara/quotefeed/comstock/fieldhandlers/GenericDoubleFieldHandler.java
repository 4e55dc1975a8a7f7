package com.brirador.sahara.quotefeed.comstock.fieldhandlers;

import com.brirador.sahara.quotefeed.Quote;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

/**
 * This field handler handles fields, which are usually double numbers, but
 * must be preceeded by powers-of-ten code
 */
public class GenericDoubleFieldHandler extends AbstractFieldHandler {
  
/**
 * Constructor for GenericDoubleFieldHandler
 */
  public GenericDoubleFieldHandler() {
    // No default name or code; they are set only through the two-argument constructor.
    super(null, null);
  }

/**
 * Constructor for GenericDoubleFieldHandler
 * @param pname - name of the field
 * @param pcode - code of the field
 */
  public GenericDoubleFieldHandler(String pname, String pcode) {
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
    // Example: "12345" with pRadixPos 2 gives 123.45. The value is stored as formatted text, not
    // as a number.
    double lDbl = Double.parseDouble(new String(pByte)) / Math.pow(10d, pRadixPos);
    pQuote.setValue(getName(), formattedPrice(lDbl, pRadixPos));
  }

  /**
   * Updates quote from supplied data, skipping a leading lower case character
   * @param pQuote - quote to update
   * @param pByte - ByteArray presentation of a field
   * @param pRadixPos - position of decimal point
   * @param MD - ignored value
   * @param pHash - ignored value
   */
  public void updateQuote(Quote pQuote, byte[] pByte, short pRadixPos, String MD, HashMap pHash) {
    
    // Only this overload strips a leading lower case character. The four-argument overload throws
    // NumberFormatException on such input.
    if (Character.isLowerCase((char)pByte[0])) {
      double lDbl = Double.parseDouble(new String(pByte).substring(1)) / Math.pow(10d, pRadixPos);
      pQuote.setValue(getName(), formattedPrice(lDbl, pRadixPos));
    } else { 
     double lDbl = Double.parseDouble(new String(pByte)) / Math.pow(10d, pRadixPos);
      pQuote.setValue(getName(), formattedPrice(lDbl, pRadixPos));
    }
    
  }

  /**
   * Always shows exactly pPrecision fraction digits, using the default locale with grouping and
   * half-even rounding. Example: 1234.5 with precision 2 gives "1,234.50" in an English locale.
   */
  private String formattedPrice(double pDbl, int pPrecision) {
    NumberFormat lFormat = new DecimalFormat();
    lFormat.setMaximumFractionDigits(pPrecision);
    lFormat.setMinimumFractionDigits(pPrecision);
    return lFormat.format(pDbl);
  }


}
