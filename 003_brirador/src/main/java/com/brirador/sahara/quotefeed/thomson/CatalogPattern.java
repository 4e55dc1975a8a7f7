/*
 * Holds a pattern number with an array of field ids, which starts empty, and renders both as text
 * with the ids in hex.
 */
package com.brirador.sahara.quotefeed.thomson;

public class CatalogPattern {
  public static final String CLASSNAME = "CatalogPattern";
  
  private short patternNumber;
  private int[] fids;
  
  public CatalogPattern(short patternNumber) {
    this.patternNumber = patternNumber;
    this.fids = new int[0];
  }
  
  public int[] getFids() {
    return this.fids;
  }
  
  /**
   * Null is rejected, so fids always holds an array; the given array reference is stored, so later
   * changes by the caller show through.
   */
  public void setFids(int[] fids) {
    if (fids == null)
      throw new NullPointerException("Null not allowed for fids");
    this.fids = fids;
  }
  
  public short getPatternNumber() {
    return this.patternNumber;
  }
  
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("\nCatalogPattern").append("{");
    sb.append("patternNumber=").append(this.patternNumber);
    sb.append(",");
    sb.append("fids=[");
    
    // For example, pattern 3 with fids {10, 255} gives "\nCatalogPattern{patternNumber=3,fids=[a,
    // ff]}", and an empty array gives "fids=[]".
    int fcount = this.fids.length;
    if (fcount > 0) {
      sb.append(Integer.toHexString(this.fids[0]));
      for (int i=1; i<fcount; ++i)
        sb.append(", ").append(Integer.toHexString(this.fids[i]));
    }
    sb.append("]}");
    return sb.toString();
  }
}
