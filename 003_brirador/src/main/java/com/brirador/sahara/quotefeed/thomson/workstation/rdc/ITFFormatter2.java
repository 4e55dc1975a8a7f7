/*
 * Extends the formatter interface with three timestamp conversions, adding its own IID and the
 * names of dispatch ids 10 to 12; ITFFormatter2Proxy implements them at vtable slots 8 to 10.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

/**
 * ITFFormatter2 Interface 
 */
public interface ITFFormatter2 extends com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFFormatter, java.io.Serializable
{
    public static final int xxDummy = 0;

    public static final String IID = "430243ac-65a4-4321-90c2-6e585a01b59a";
    public static final String DISPID_10_NAME = "convertHkTstampToUnixTime";
    public static final String DISPID_11_NAME = "convertCustomTstampToHkTstamp";
    public static final String DISPID_12_NAME = "convertCustomTstampToUnixTime";

    public int convertHkTstampToUnixTime(String bstrTstampHK  ) throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Both custom conversions take the timestamp string, int codes for date-or-time, date format
     * and time format, and each separator as a short.
     */
    public String convertCustomTstampToHkTstamp(String bstrTstampCustom,  int eInDateOrTime , int eInDateFmt , short chInDateSep, int eInTimeFmt , short chInTimeSep ) throws java.io.IOException, com.linar.jintegra.AutomationException;

    public int convertCustomTstampToUnixTime(String bstrTstampCustom,  int eInDateOrTime , int eInDateFmt , short chInDateSep, int eInTimeFmt , short chInTimeSep ) throws java.io.IOException, com.linar.jintegra.AutomationException;

    static final int IID430243ac_65a4_4321_90c2_6e585a01b59a = 1;
}
