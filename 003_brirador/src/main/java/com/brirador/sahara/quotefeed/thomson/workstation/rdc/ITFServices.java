/*
 * Declares the four operations of the services interface, each taking an int ID first, together
 * with the IID string its proxy registers. DISPID_1_NAME to DISPID_4_NAME hold the method names in
 * the same order as the declarations, and getAlertFilter is the only operation that returns a
 * value.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.Serializable;

public interface ITFServices
    extends Serializable
{
    public static final String IID = "efb71cde-9321-4d51-90f9-2f117ffacb16";
    public static final String DISPID_1_NAME = "updateFileFromRFR";
    public static final String DISPID_2_NAME = "setAlertFilter";
    public static final String DISPID_3_NAME = "notifyAlertMsgRead";
    public static final String DISPID_4_NAME = "getAlertFilter";

    public void updateFileFromRFR(int lRDCID, String bstrFileName) throws java.io.IOException, AutomationException;

    public void setAlertFilter(int lRDCID, Object varFilter) throws java.io.IOException, AutomationException;

    public void notifyAlertMsgRead(int lRDCID, Object varMsgId, Object varMsgExpDate, int bRead) throws java.io.IOException, AutomationException;

    public Object getAlertFilter(int lRDCID) throws java.io.IOException, AutomationException;
    static final int IIDefb71cde_9321_4d51_90f9_2f117ffacb16 = 1;
    static final int xxDummy = 0;
}
