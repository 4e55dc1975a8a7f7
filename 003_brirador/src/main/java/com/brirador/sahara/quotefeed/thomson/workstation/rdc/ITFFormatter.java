package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

/**
 * ITFFormatter Interface 
 */
public interface ITFFormatter extends java.io.Serializable
{
    public static final int xxDummy = 0;

    /**
     * Must equal the IID that ITFFormatterProxy registers and passes to its constructors.
     */
    public static final String IID = "3a542619-19ed-4fdc-ae70-79b4e53c2614";
    public static final String DISPID_1_NAME = "getFormattedValue";

    public String getFormattedValue(float fValue, int lFormatCode ) throws java.io.IOException, com.linar.jintegra.AutomationException;

    static final int IID3a542619_19ed_4fdc_ae70_79b4e53c2614 = 1;
}
