/*
 * Extends Level2Data with previous and next order IDs, both starting as empty strings rather than
 * null and changed only through the setters.
 */
package com.brirador.sahara.quotefeed.comstock;

import com.brirador.sahara.quotefeed.level2.Level2Data;

public class NYSELevel2Data
    extends Level2Data {

  private String prevOrderId = "";
  private String nextOrderId = "";

  public NYSELevel2Data() {
  }

  public void setPrevOrderId(String prev) {
    this.prevOrderId = prev;
  }

  public void setNextOrderId(String next) {
    this.nextOrderId = next;
  }

  public String getPrevOrderId() {
    return this.prevOrderId;
  }

  public String getNextOrderId() {
    return this.nextOrderId;
  }
}
