/*
 * Declares the calls a symbol list manager accepts: creating, linking, importing, renaming,
 * exporting and deleting lists addressed by ints and strings, handing back IILXSymList objects,
 * querying permissions and client information, and managing external data directories. register
 * returns an IILXSymListManagerEvents object, which ties this interface to the events proxy in
 * this package. The DISPID_n_NAME constants map dispatch numbers to method names in declaration
 * order, with no entry for 18. Every method returns void except register and
 * importExternalDataAsSymbolList.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IILXSymListManager extends Serializable {

    /**
     * Identifier of this interface, in the same form the proxies in this package register with
     * InterfaceDesc.add.
     */
    public static final String IID = "4013be5d-d284-11d3-9f71-00c04f502764";

    public static final int IID4013be5d_d284_11d3_9f71_00c04f502764 = 1;
    static final int xxDummy = 0;

    public static final String DISPID_1_NAME                  = "setDataDirectory";
    public static final String DISPID_2_NAME                  = "getSymListbyHandle";
    public static final String DISPID_3_NAME                  = "linkToSymbolList";
    public static final String DISPID_4_NAME                  = "newSymbolList";
    public static final String DISPID_5_NAME                  = "getSymbolListsEnum";
    public static final String DISPID_6_NAME                  = "updateRemoteSymbolLists";
    public static final String DISPID_7_NAME                  = "unlinkToSymbolList";
    public static final String DISPID_8_NAME                  = "delSymbolList";
    public static final String DISPID_9_NAME                  = "renameSymbolList";
    public static final String DISPID_10_NAME                 = "importSymbolList";
    public static final String DISPID_11_NAME                 = "register";
    public static final String DISPID_12_NAME                 = "unregister";
    public static final String DISPID_13_NAME                 = "getLinkedClientsEnum";
    public static final String DISPID_14_NAME                 = "symbolListExist";
    public static final String DISPID_15_NAME                 = "getAdministorMode";
    public static final String DISPID_16_NAME                 = "setAdministorMode";
    public static final String DISPID_17_NAME                 = "getClientInfo";
    /**
     * Numbering jumps from 17 to 19, so the suffix is the dispatch number and not a position:
     * isLinkedClient is the eighteenth declared method but carries number 19.
     */
    public static final String DISPID_19_NAME                 = "isLinkedClient";
    public static final String DISPID_20_NAME                 = "canAdd";
    public static final String DISPID_21_NAME                 = "canDelete";
    public static final String DISPID_22_NAME                 = "canChange";
    public static final String DISPID_23_NAME                 = "getSymListByName";
    public static final String DISPID_24_NAME                 = "exportSymbolListToCSV";
    public static final String DISPID_25_NAME                 = "getSymbolListCount";
    public static final String DISPID_26_NAME                 = "sendMsg";
    public static final String DISPID_27_NAME                 = "logMsg";
    public static final String DISPID_28_NAME                 = "addRemoteSymList";
    public static final String DISPID_29_NAME                 = "changeLogFileName";
    public static final String DISPID_30_NAME                 = "addExternalSymList";
    public static final String DISPID_31_NAME                 = "addExternalDataDirectory";
    public static final String DISPID_32_NAME                 = "delExternalSymbolList";
    public static final String DISPID_33_NAME                 = "cleanUpBeforeRelease";
    public static final String DISPID_34_NAME                 = "importExternalDataAsSymbolList";
    public static final String DISPID_35_NAME                 = "refreshExternalDataSymbolList";
    
    void setDataDirectory(String s)
        throws IOException, AutomationException;

    /**
     * The IILXSymList arrives through the one-slot-style array because the method returns void;
     * newSymbolList and linkToSymbolList use the same pattern.
     */
    void getSymListbyHandle(int i, IILXSymList aiilxsymlist[])
        throws IOException, AutomationException;

    void linkToSymbolList(int i, String s, String s1, int ai[], IILXSymList aiilxsymlist[])
        throws IOException, AutomationException;

    void newSymbolList(int i, String s, String s1, int j, int ai[], IILXSymList aiilxsymlist[])
        throws IOException, AutomationException;

    /**
     * pp0 is a single Object between two ints here, whereas getLinkedClientsEnum takes an
     * Object[].
     */
    void getSymbolListsEnum(int i, Object pp0, int j)
        throws IOException, AutomationException;

    void updateRemoteSymbolLists(int ai[])
        throws IOException, AutomationException;

    void unlinkToSymbolList(int i, String s, String s1)
        throws IOException, AutomationException;

    void delSymbolList(int i, String s)
        throws IOException, AutomationException;

    void renameSymbolList(int i, String s, String s1)
        throws IOException, AutomationException;

    /**
     * Nine parameters in total: four strings and an int describe the import, followed by int[] and
     * IILXSymList[] result arrays and a trailing int.
     */
    void importSymbolList(int i, String s, String s1, String s2, String s3, int j, int ai[], IILXSymList aiilxsymlist[],
            int k)
        throws IOException, AutomationException;

    /**
     * One of only two methods that return an object directly; IILXSymListManagerEventsProxy in
     * this package implements the returned type.
     */
    IILXSymListManagerEvents register(String s, String s1, int ai[])
        throws IOException, AutomationException;

    void unregister(int i)
        throws IOException, AutomationException;

    void getLinkedClientsEnum(String s, String s1, Object pp0[])
        throws IOException, AutomationException;

    void symbolListExist(String s, String s1, int ai[])
        throws IOException, AutomationException;

    void getAdministorMode(int ai[])
        throws IOException, AutomationException;

    void setAdministorMode(int i)
        throws IOException, AutomationException;

    void getClientInfo(int i, String as[])
        throws IOException, AutomationException;

    void isLinkedClient(int i, int j, int ai[])
        throws IOException, AutomationException;

    /**
     * canAdd, canDelete and canChange share one shape: an int, the list as a plain reference, and
     * an int[] for the answer.
     */
    void canAdd(int i, IILXSymList iilxsymlist, int ai[])
        throws IOException, AutomationException;

    void canDelete(int i, IILXSymList iilxsymlist, int ai[])
        throws IOException, AutomationException;

    void canChange(int i, IILXSymList iilxsymlist, int ai[])
        throws IOException, AutomationException;

    /**
     * The list is passed as a plain IILXSymList reference rather than the array used by
     * getSymListbyHandle.
     */
    void getSymListByName(String s, String s1, IILXSymList _symlist)
        throws IOException, AutomationException;

    void exportSymbolListToCSV(int i, String s, String s1, String s2, String s3)
        throws IOException, AutomationException;

    void getSymbolListCount(int i, int ai[], int j)
        throws IOException, AutomationException;

    void sendMsg(int i, int j, int k, Object obj)
        throws IOException, AutomationException;

    void logMsg(String s, String s1)
        throws IOException, AutomationException;

    void addRemoteSymList(int i, String s, String s1, String s2)
        throws IOException, AutomationException;

    void changeLogFileName(String s)
        throws IOException, AutomationException;

    void addExternalSymList(int i, String s, String s1, int j)
        throws IOException, AutomationException;

    void addExternalDataDirectory(String s)
        throws IOException, AutomationException;

    void delExternalSymbolList(int i, String s, String s1)
        throws IOException, AutomationException;

    void cleanUpBeforeRelease()
        throws IOException, AutomationException;

    /**
     * Unlike newSymbolList and importSymbolList, this returns the IILXSymList directly instead of
     * filling an array.
     */
    IILXSymList importExternalDataAsSymbolList(int i, String s, Object obj, Object obj1)
        throws IOException, AutomationException;

    void refreshExternalDataSymbolList(int i, String s)
        throws IOException, AutomationException;
}
