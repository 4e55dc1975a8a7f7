/*
 * Declares the calls a symbol object accepts: reading its text, symbol id and group id into
 * arrays; creating, fetching, deleting and enumerating IILXFeature objects and setting their
 * attributes; and getting and setting symbol-level attributes. DISPID_1_NAME to DISPID_11_NAME
 * name the eleven methods in declaration order, and every method returns void.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IILXSymbol extends Serializable {

    public static final String IID              = "4013be64-d284-11d3-9f71-00c04f502764";

    public static final int IID4013be64_d284_11d3_9f71_00c04f502764 = 1;
    static final int xxDummy = 0;

    public static final String DISPID_1_NAME      = "getSymbol";
    public static final String DISPID_2_NAME      = "getSymID";
    public static final String DISPID_3_NAME      = "getGroupID";
    public static final String DISPID_4_NAME      = "getFeature";
    public static final String DISPID_5_NAME      = "newFeature";
    public static final String DISPID_6_NAME      = "delFeature";
    public static final String DISPID_7_NAME      = "getFeaturesEnum";
    public static final String DISPID_8_NAME      = "setFeatureAttribute";
    public static final String DISPID_9_NAME      = "getAttribute";
    public static final String DISPID_10_NAME     = "setAttribute";
    public static final String DISPID_11_NAME     = "changeFeatures";
    
    void getSymbol(String as[])
        throws IOException, AutomationException;

    void getSymID(int ai[])
        throws IOException, AutomationException;

    void getGroupID(int ai[])
        throws IOException, AutomationException;

    /**
     * Looks a feature up by string, whereas IILXSymList.getFeature takes an int.
     */
    void getFeature(String s, IILXFeature aiilxfeature[])
        throws IOException, AutomationException;

    /**
     * Has the same parameter shape as IILXSymList.newFeature.
     */
    void newFeature(int i, int j, Object obj, Object obj1, IILXFeature aiilxfeature[])
        throws IOException, AutomationException;

    void delFeature(int i, String s)
        throws IOException, AutomationException;

    void getFeaturesEnum(Object pp0[])
        throws IOException, AutomationException;

    void setFeatureAttribute(int i, String s, Object obj)
        throws IOException, AutomationException;

    /**
     * Takes an Object[] for the value, not the String[] used by IILXSymList.getAttribute, while
     * setAttribute below takes a plain Object.
     */
    void getAttribute(String s, Object po[])
        throws IOException, AutomationException;

    void setAttribute(String s, Object obj)
        throws IOException, AutomationException;

    void changeFeatures(int i)
        throws IOException, AutomationException;
}
