/*
 * Extends Level2Data with previous and next order ids, kept as strings that start empty rather
 * than null and are read and written through plain accessors.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.level2.Level2Data;

public class NYSELevel2Data extends Level2Data {

    private String prevOrderId = "";
    private String nextOrderId = "";

    public NYSELevel2Data() {
    }

    public void setPrevOrderId(String prevOrderId) {
        this.prevOrderId = prevOrderId;
    }

    public void setNextOrderId(String nextOrderId) {
        this.nextOrderId = nextOrderId;
    }

    public String getPrevOrderId() {
        return prevOrderId;
    }

    public String getNextOrderId() {
        return nextOrderId;
    }
}
