/*
 * Declares the calls a symbol list object accepts: adding, renaming and deleting groups, adding,
 * changing and deleting symbols and features, reading list metadata, linking clients, saving and
 * transferring symbols, with IILXGroup, IILXSymbol and IILXFeature objects handed over through
 * typed arrays. The DISPID_n_NAME constants pair the numbers 1 to 40 with the forty method names,
 * in the same order as the methods are declared. Many getters return void and take an array, which
 * leaves that array as the only channel for a result. Only isReadOnly, isWritable, isAppendOnly
 * and hasChanged return an int directly.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IILXSymList extends Serializable {

    /**
     * Identifier of this interface, in the same form the proxies in this package pass to Dispatch
     * and InterfaceDesc.add.
     */
    public static final String IID                          = "4013be60-d284-11d3-9f71-00c04f502764";
    
    public static final int IID4013be60_d284_11d3_9f71_00c04f502764 = 1;
    static final int xxDummy = 0;

    /**
     * The suffix is the dispatch number. DISPID_1_NAME is addGroup, the first declared method, and
     * the numbers run without a gap to DISPID_40_NAME, getListBinary.
     */
    public static final String DISPID_1_NAME                  = "addGroup";
    public static final String DISPID_2_NAME                  = "getGroupsEnum";
    public static final String DISPID_3_NAME                  = "renameGroup";
    public static final String DISPID_4_NAME                  = "delGroup";
    public static final String DISPID_5_NAME                  = "addSymbol";
    public static final String DISPID_6_NAME                  = "changeSymbol";
    public static final String DISPID_7_NAME                  = "delSymbol";
    public static final String DISPID_8_NAME                  = "newFeature";
    public static final String DISPID_9_NAME                  = "getFeature";
    public static final String DISPID_10_NAME                 = "delFeature";
    public static final String DISPID_11_NAME                 = "getMaxSyms";
    public static final String DISPID_12_NAME                 = "getFormatVersion";
    public static final String DISPID_13_NAME                 = "getLocation";
    public static final String DISPID_14_NAME                 = "getVersion";
    public static final String DISPID_15_NAME                 = "getAccess";
    public static final String DISPID_16_NAME                 = "getCreator";
    public static final String DISPID_17_NAME                 = "getLinkedClientsEnum";
    public static final String DISPID_18_NAME                 = "getHandle";
    public static final String DISPID_19_NAME                 = "getGroupByID";
    public static final String DISPID_20_NAME                 = "getSymbolByID";
    public static final String DISPID_21_NAME                 = "getName";
    public static final String DISPID_22_NAME                 = "getFeaturesEnum";
    public static final String DISPID_23_NAME                 = "setSymListHandle";
    public static final String DISPID_24_NAME                 = "transferSyms";
    public static final String DISPID_25_NAME                 = "isLinkedClient";
    public static final String DISPID_26_NAME                 = "isReadOnly";
    public static final String DISPID_27_NAME                 = "isWritable";
    public static final String DISPID_28_NAME                 = "isAppendOnly";
    public static final String DISPID_29_NAME                 = "getLinkedClientsCount";
    public static final String DISPID_30_NAME                 = "setSymbolFeatureAttribute";
    public static final String DISPID_31_NAME                 = "sendMsg";
    public static final String DISPID_32_NAME                 = "getGroupByName";
    public static final String DISPID_33_NAME                 = "doSave";
    public static final String DISPID_34_NAME                 = "getAttribute";
    public static final String DISPID_35_NAME                 = "setCurVersion";
    public static final String DISPID_36_NAME                 = "setAsExternal";
    public static final String DISPID_37_NAME                 = "isExternal";
    public static final String DISPID_38_NAME                 = "getNextSymbolID";
    public static final String DISPID_39_NAME                 = "hasChanged";
    public static final String DISPID_40_NAME                 = "getListBinary";
    
    /**
     * The method returns void, so an IILXGroup produced by the call can reach the caller only
     * through the aiilxgroup array.
     */
    void addGroup(int i, String s, int ai[], IILXGroup aiilxgroup[])
        throws IOException, AutomationException;

    /**
     * The enumeration slot is typed only as Object[], so nothing here fixes the type of what is
     * placed there.
     */
    void getGroupsEnum(Object pp0[])
        throws IOException, AutomationException;

    void renameGroup(int i, int j, String s, IILXGroup aiilxgroup[])
        throws IOException, AutomationException;

    void delGroup(int i, String s, int ai[])
        throws IOException, AutomationException;

    /**
     * This is the widest signature in the interface: three ints, a string, two untyped Object
     * values, then int[], IILXSymbol[] and IILXFeature[] arrays for results.
     */
    void addSymbol(int i, int j, String s, int k, Object obj, Object obj1, int ai[], IILXSymbol aiilxsymbol[],
            IILXFeature aiilxfeature[])
        throws IOException, AutomationException;

    /**
     * Like addSymbol, this returns both a symbol and a feature through separate arrays rather than
     * a return value.
     */
    void changeSymbol(int i, int j, int k, String s, IILXSymbol aiilxsymbol[], IILXFeature aiilxfeature[])
        throws IOException, AutomationException;

    void delSymbol(int i, int j, int k)
        throws IOException, AutomationException;

    void newFeature(int i, int j, Object obj, Object obj1, IILXFeature aiilxfeature[])
        throws IOException, AutomationException;

    void getFeature(int i, IILXFeature aiilxfeature[])
        throws IOException, AutomationException;

    void delFeature(int i)
        throws IOException, AutomationException;

    /**
     * getMaxSyms through getCreator take no input and each fill one array: int[] here, String[]
     * for the four that follow.
     */
    void getMaxSyms(int ai[])
        throws IOException, AutomationException;

    void getFormatVersion(String as[])
        throws IOException, AutomationException;

    void getLocation(String as[])
        throws IOException, AutomationException;

    void getVersion(String as[])
        throws IOException, AutomationException;

    void getAccess(String as[])
        throws IOException, AutomationException;

    void getCreator(String as[])
        throws IOException, AutomationException;

    void getLinkedClientsEnum(Object pp0[])
        throws IOException, AutomationException;

    void getHandle(int ai[])
        throws IOException, AutomationException;

    /**
     * Groups are addressed by two ints here, and symbols by three ints in getSymbolByID, which
     * matches the three-int addressing of delSymbol.
     */
    void getGroupByID(int i, int j, IILXGroup aiilxgroup[])
        throws IOException, AutomationException;

    void getSymbolByID(int i, int j, int k, IILXSymbol aiilxsymbol[])
        throws IOException, AutomationException;

    void getName(String as[])
        throws IOException, AutomationException;

    void getFeaturesEnum(Object pp0[])
        throws IOException, AutomationException;

    void setSymListHandle(int i)
        throws IOException, AutomationException;

    /**
     * Takes two separate IILXGroup arrays, so one call can hand back two group objects, alongside
     * four ints and an untyped Object.
     */
    void transferSyms(int i, int j, int k, int l, Object obj, IILXGroup aiilxgroup[], IILXGroup aiilxgroup1[])
        throws IOException, AutomationException;

    void isLinkedClient(int i, int ai[])
        throws IOException, AutomationException;

    /**
     * isReadOnly, isWritable and isAppendOnly report through an int return value, unlike
     * isLinkedClient and isExternal, which take an int[] and return void.
     */
    int isReadOnly()
        throws IOException, AutomationException;

    int isWritable()
        throws IOException, AutomationException;

    int isAppendOnly()
        throws IOException, AutomationException;

    /**
     * The int[] result slot sits between two plain ints, so positional callers must keep this
     * order.
     */
    void getLinkedClientsCount(int i, int ai[], int j)
        throws IOException, AutomationException;

    void setSymbolFeatureAttribute(int i, int j, int k, String s, Object obj)
        throws IOException, AutomationException;

    void sendMsg(int i, int j, Object obj)
        throws IOException, AutomationException;

    void getGroupByName(int i, String s, IILXGroup aiilxgroup[])
        throws IOException, AutomationException;

    /**
     * doSave, setCurVersion and setAsExternal take no arguments and return nothing, so a caller
     * can learn of a failure only from a thrown exception.
     */
    void doSave()
        throws IOException, AutomationException;

    void getAttribute(String s, String as[])
        throws IOException, AutomationException;

    void setCurVersion()
        throws IOException, AutomationException;

    void setAsExternal()
        throws IOException, AutomationException;

    void isExternal(int ai[])
        throws IOException, AutomationException;

    void getNextSymbolID(int i, int ai[])
        throws IOException, AutomationException;

    int hasChanged()
        throws IOException, AutomationException;

    /**
     * pp0 is a single Object here, not the Object[] taken by the three Enum methods.
     */
    void getListBinary(int i, Object pp0)
        throws IOException, AutomationException;
}
