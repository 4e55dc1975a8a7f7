/*
 * Exposes a COM symbol-list manager interface to Java by forwarding each interface method to the
 * J-Integra Dispatch base class. The static initializer calls JIntegraInit.init, then registers
 * one InterfaceDesc that pairs the interface identifier with a MemberDesc per method, giving its
 * Java parameter classes and its Param layout. Each typed wrapper calls vtblInvoke with its method
 * name, a slot number and an argument array ordered as in that descriptor, so descriptors and
 * wrappers must stay aligned. The by-name methods give late-bound access through
 * getDispatchIdOfName and invoke.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

/**
 * Serializable proxy implementing IILXSymListManager on top of Dispatch; the static fields are
 * filled once during class initialization and shared by all instances, while each instance holds
 * only what its Dispatch constructor sets up.
 */
public class IILXSymListManagerProxy extends Dispatch implements IILXSymListManager, java.io.Serializable {

	/**
	 * Class object of the IILXSymListManager interface, assigned once in the static block and
	 * readable by callers because it is public and final.
	 */
	public static final java.lang.Class targetClass;
	static final int xxDummy = 0;
	/**
	 * This and the following static Class fields are caches: each descriptor expression tests the
	 * field and calls loadClass only while it is still null, so java.lang.String, for example, is
	 * looked up once although the descriptors name it many times.
	 */
	static java.lang.Class iILXSymListManagerClass;
	static java.lang.Class iILXSymListManagerProxyClass;
	static java.lang.Class stringClass;
	static java.lang.Class iILXSymListArrayClass;
	static java.lang.Class iILXSymListProxyClass;
	static java.lang.Class intArrayClass;
	static java.lang.Class objectClass;
	static java.lang.Class iILXSymListManagerEventsProxyClass;
	static java.lang.Class objectArrayClass;
	static java.lang.Class stringArrayClass;
	static java.lang.Class iILXSymListClass;

	static {
		// Called before any descriptor work in this block; keeping it first keeps the runtime
		// setup ahead of InterfaceDesc.add.
		JIntegraInit.init();

		// Fills the cache field and targetClass in one step; if the interface class cannot be
		// found, loadClass throws NoClassDefFoundError and class initialization stops here.
		targetClass = iILXSymListManagerClass != null ? iILXSymListManagerClass : (iILXSymListManagerClass =
				loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymListManager"));
        // Registers the interface identifier, the same string the public constructors pass to
        // Dispatch, with this proxy class and 34 MemberDesc entries. Each entry lists the Java
        // parameter classes its wrapper takes and one Param per wire argument, named as on the COM
        // side. Most entries end with an unnamed Param that the wrappers fill with a trailing
        // one-element array; register and importExternalDataAsSymbolList end with an
        // interface-typed Param instead, which their wrappers return. Entries appear in slot
        // order, setDataDirectory at 7 through refreshExternalDataSymbolList at 40, matching the
        // numbers passed to vtblInvoke.
        InterfaceDesc.add("4013be5d-d284-11d3-9f71-00c04f502764",
                iILXSymListManagerProxyClass != null ? iILXSymListManagerProxyClass : (iILXSymListManagerProxyClass =
                        loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymListManagerProxy")),
                null, 7, new MemberDesc[]{new MemberDesc("setDataDirectory", new java.lang.Class[]{stringClass != null ? stringClass : (stringClass =
                        loadClass("java.lang.String"))}, new Param[]{
                		new Param("bstrDir", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}),
                new MemberDesc("getSymListbyHandle", new java.lang.Class[]{java.lang.Integer.TYPE, iILXSymListArrayClass != null
                        ? iILXSymListArrayClass : (iILXSymListArrayClass =
                        loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymList;"))}, new Param[]{
                        new Param("lHandle", 3, 2, 8, null, null), new Param("pSymList", 16413, 4, 4,
                                "4013be60-d284-11d3-9f71-00c04f502764", iILXSymListProxyClass != null ? iILXSymListProxyClass
                                : (iILXSymListProxyClass =
                                loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymListProxy"))),
                        new Param("", 24, 0, 8, null, null)}), new MemberDesc("linkToSymbolList", new java.lang.Class[]{
                        java.lang.Integer.TYPE, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
                        stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), intArrayClass != null ? intArrayClass
                                : (intArrayClass = loadClass("[I")), iILXSymListArrayClass != null ? iILXSymListArrayClass
                                : (iILXSymListArrayClass =
                                loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymList;"))},
                        new Param[]{new Param("lInstID", 3, 2, 8, null, null),
                                new Param("bstrCreatorType", 8, 2, 8, null, null), new Param("bstrSymListName", 8, 2, 8, null, null),
                                new Param("lHandle", 16387, 4, 8, null, null), new Param("pSymList", 16413, 4, 4,
                                "4013be60-d284-11d3-9f71-00c04f502764", iILXSymListProxyClass != null ? iILXSymListProxyClass
                                : (iILXSymListProxyClass =
                                loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymListProxy"))),
                                new Param("", 24, 0, 8, null, null)}), new MemberDesc("newSymbolList", new java.lang.Class[]{
                        java.lang.Integer.TYPE, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
                        stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
                        java.lang.Integer.TYPE, intArrayClass != null ? intArrayClass
                                : (intArrayClass = loadClass("[I")), iILXSymListArrayClass != null ? iILXSymListArrayClass
                                : (iILXSymListArrayClass =
                                loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymList;"))}, new Param[]{
                        new Param("lInstID", 3, 2, 8, null, null), new Param("bstrSymList", 8, 2, 8, null, null),
                        new Param("bstrAccess", 8, 2, 8, null, null), new Param("lMaxSyms", 3, 2, 8, null, null),
                        new Param("lHandle", 16387, 4, 8, null, null), new Param("pSymList", 16413, 4, 4,
                                "4013be60-d284-11d3-9f71-00c04f502764", iILXSymListProxyClass != null ? iILXSymListProxyClass
                                : (iILXSymListProxyClass =
                                loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymListProxy"))),
                        new Param("", 24, 0, 8, null, null)}), new MemberDesc("getSymbolListsEnum", new java.lang.Class[]{
                        java.lang.Integer.TYPE, objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object")),
                        java.lang.Integer.TYPE}, new Param[]{new Param("lInstID", 3, 2, 8, null, null),
                        new Param("pEnum", 13, 2, 3, "00020404-0000-0000-c000-000000000046", null),
                        new Param("lFlags", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}), new MemberDesc(
                        "updateRemoteSymbolLists", new java.lang.Class[]{intArrayClass != null ? intArrayClass : (intArrayClass =
                        loadClass("[I"))}, new Param[]{
                		new Param("nNumUpdates", 16406, 4, 8, null, null), new Param("", 24, 0, 8, null, null)}),
                new MemberDesc("unlinkToSymbolList", new java.lang.Class[]{java.lang.Integer.TYPE, stringClass != null ? stringClass
                        : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass
                        : (stringClass = loadClass("java.lang.String"))}, new Param[]{
                		new Param("lInstID", 3, 2, 8, null, null), new Param("bstrCreatorType", 8, 2, 8, null, null),
                        new Param("bstrSymListName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}),
                new MemberDesc("delSymbolList", new java.lang.Class[]{java.lang.Integer.TYPE, stringClass != null ? stringClass
                        : (stringClass = loadClass("java.lang.String"))}, new Param[]{
                		new Param("nInstID", 3, 2, 8, null, null), new Param("bstrSymbolListName", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)}), new MemberDesc("renameSymbolList", new java.lang.Class[]{
                        java.lang.Integer.TYPE, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
                        stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))}, new Param[]{
                        new Param("lInstID", 3, 2, 8, null, null), new Param("bstrSymListName", 8, 2, 8, null, null),
                        new Param("bstrSymListNameNew", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}),
                new MemberDesc("importSymbolList", new java.lang.Class[]{java.lang.Integer.TYPE, stringClass != null ? stringClass
                        : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass
                        : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass
                        : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass
                        : (stringClass = loadClass("java.lang.String")), java.lang.Integer.TYPE, intArrayClass != null ? intArrayClass
                        : (intArrayClass = loadClass("[I")), iILXSymListArrayClass != null ? iILXSymListArrayClass
                        : (iILXSymListArrayClass =
                        loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymList;")),
                        java.lang.Integer.TYPE}, new Param[]{new Param("lInstID", 3, 2, 8, null, null),
                        new Param("bstrCreatorType", 8, 2, 8, null, null), new Param("bstrSymbolList", 8, 2, 8, null, null),
                        new Param("bstrSymbolListNameNew", 8, 2, 8, null, null), new Param("bstrAccess", 8, 2, 8, null, null),
                        new Param("lFlags", 3, 2, 8, null, null), new Param("lHandle", 16387, 4, 8, null, null),
                        new Param("pSymList", 16413, 4, 4, "4013be60-d284-11d3-9f71-00c04f502764", iILXSymListProxyClass != null
                                ? iILXSymListProxyClass : (iILXSymListProxyClass =
                                loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymListProxy"))),
                        new Param("lMaxSyms", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}), new MemberDesc(
                        "register", new java.lang.Class[]{stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
                        stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
                        intArrayClass != null ? intArrayClass : (intArrayClass = loadClass("[I"))}, new Param[]{
                        new Param("bstrInstName", 8, 2, 8, null, null), new Param("bstrType", 8, 2, 8, null, null),
                        new Param("lInstID", 16387, 4, 8, null, null), new Param("ppIILXSymListManagerEvents", 29, 20, 4,
                                "282223d1-e45b-11d3-9f78-00c04f502764", iILXSymListManagerEventsProxyClass != null
                                ? iILXSymListManagerEventsProxyClass
                                : (iILXSymListManagerEventsProxyClass =
                                loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymListManagerEventsProxy")))}),
                new MemberDesc("unregister", new java.lang.Class[]{java.lang.Integer.TYPE}, new Param[]{
                		new Param("lInstID", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}),
                new MemberDesc("getLinkedClientsEnum", new java.lang.Class[]{stringClass != null ? stringClass
                        : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass
                        : (stringClass = loadClass("java.lang.String")), objectArrayClass != null ? objectArrayClass
                        : (objectArrayClass = loadClass("[Ljava.lang.Object;"))}, new Param[]{
                        new Param("bstrCreatorType", 8, 2, 8, null, null), new Param("bstrSymbolListName", 8, 2, 8, null, null),
                        new Param("pVal", 16397, 4, 3, "00020404-0000-0000-c000-000000000046", null),
                        new Param("", 24, 0, 8, null, null)}), new MemberDesc("symbolListExist", new java.lang.Class[]{
                        stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
                        stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
                        intArrayClass != null ? intArrayClass : (intArrayClass = loadClass("[I"))}, new Param[]{
                        new Param("bstrCreatorType", 8, 2, 8, null, null), new Param("bstrSymbolList", 8, 2, 8, null, null),
                        new Param("lExistFlag", 16387, 4, 8, null, null), new Param("", 24, 0, 8, null, null)}), new MemberDesc(
                        "getAdministorMode", new java.lang.Class[]{intArrayClass != null ? intArrayClass : (intArrayClass =
                        loadClass("[I"))}, new Param[]{
                        new Param("pVal", 16387, 4, 8, null, null), new Param("", 24, 0, 8, null, null)}), new MemberDesc(
                        "setAdministorMode", new java.lang.Class[]{java.lang.Integer.TYPE}, new Param[]{
                        new Param("newVal", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}),
                new MemberDesc("getClientInfo", new java.lang.Class[]{java.lang.Integer.TYPE, stringArrayClass != null
                        ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))}, new Param[]{
                        new Param("lInstID", 3, 2, 8, null, null), new Param("bstrType", 16392, 4, 8, null, null),
                        new Param("", 24, 0, 8, null, null)}), new MemberDesc("isLinkedClient", new java.lang.Class[]{
                        java.lang.Integer.TYPE, java.lang.Integer.TYPE, intArrayClass != null ? intArrayClass : (intArrayClass =
                        loadClass("[I"))}, new Param[]{
                        new Param("lInstID", 3, 2, 8, null, null), new Param("lHandle", 3, 2, 8, null, null),
                        new Param("lLinked", 16387, 4, 8, null, null), new Param("", 24, 0, 8, null, null)}),
                new MemberDesc("canAdd", new java.lang.Class[]{java.lang.Integer.TYPE, iILXSymListClass != null ? iILXSymListClass
                        : (iILXSymListClass =
                        loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymList")), intArrayClass != null
                        ? intArrayClass : (intArrayClass = loadClass("[I"))}, new Param[]{
                        new Param("lInstID", 3, 2, 8, null, null), new Param("pSymList", 29, 2, 4,
                                "4013be60-d284-11d3-9f71-00c04f502764", iILXSymListProxyClass != null ? iILXSymListProxyClass
                                : (iILXSymListProxyClass =
                                loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymListProxy"))),
                        new Param("lCan", 16387, 4, 8, null, null), new Param("", 24, 0, 8, null, null)}), new MemberDesc(
                        "canDelete", new java.lang.Class[]{java.lang.Integer.TYPE, iILXSymListClass != null ? iILXSymListClass
                        : (iILXSymListClass =
                        loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymList")), intArrayClass != null
                        ? intArrayClass : (intArrayClass = loadClass("[I"))}, new Param[]{
                        new Param("lInstID", 3, 2, 8, null, null), new Param("pSymList", 29, 2, 4,
                                "4013be60-d284-11d3-9f71-00c04f502764", iILXSymListProxyClass != null ? iILXSymListProxyClass
                                : (iILXSymListProxyClass =
                                loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymListProxy"))),
                        new Param("lCan", 16387, 4, 8, null, null), new Param("", 24, 0, 8, null, null)}), new MemberDesc(
                        "canChange", new java.lang.Class[]{java.lang.Integer.TYPE, iILXSymListClass != null ? iILXSymListClass
                        : (iILXSymListClass =
                        loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymList")), intArrayClass != null
                        ? intArrayClass : (intArrayClass = loadClass("[I"))}, new Param[]{
                        new Param("lInstID", 3, 2, 8, null, null), new Param("pSymList", 29, 2, 4,
                                "4013be60-d284-11d3-9f71-00c04f502764", iILXSymListProxyClass != null ? iILXSymListProxyClass
                                : (iILXSymListProxyClass =
                                loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymListProxy"))),
                        new Param("lCan", 16387, 4, 8, null, null), new Param("", 24, 0, 8, null, null)}),
                new MemberDesc("getSymListByName", new java.lang.Class[]{stringClass != null ? stringClass
                        : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass
                        : (stringClass = loadClass("java.lang.String")), iILXSymListClass != null ? iILXSymListClass
                        : (iILXSymListClass =
                        loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymList"))}, new Param[]{
                        new Param("bstrCreatorType", 8, 2, 8, null, null), new Param("bstrName", 8, 2, 8, null, null),
                        new Param("pSymList", 29, 2, 4, "4013be60-d284-11d3-9f71-00c04f502764", iILXSymListProxyClass != null
                                ? iILXSymListProxyClass : (iILXSymListProxyClass =
                                loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymListProxy"))),
                        new Param("", 24, 0, 8, null, null)}), new MemberDesc("exportSymbolListToCSV", new java.lang.Class[]{
                        java.lang.Integer.TYPE, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
                        stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
                        stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
                        stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))}, new Param[]{
                        new Param("lInstID", 3, 2, 8, null, null), new Param("bstrCreatorType", 8, 2, 8, null, null),
                        new Param("bstrSymList", 8, 2, 8, null, null), new Param("bstrDir", 8, 2, 8, null, null),
                        new Param("bstrFileName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}), new MemberDesc(
                        "getSymbolListCount", new java.lang.Class[]{java.lang.Integer.TYPE, intArrayClass != null ? intArrayClass
                        : (intArrayClass = loadClass("[I")), java.lang.Integer.TYPE}, new Param[]{
                        new Param("lInstID", 3, 2, 8, null, null), new Param("lCount", 16387, 4, 8, null, null),
                        new Param("lFlags", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}),
                new MemberDesc("sendMsg", new java.lang.Class[]{java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Integer.TYPE,
                        objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"))}, new Param[]{
                        new Param("lInstID", 3, 2, 8, null, null), new Param("lHandle", 3, 2, 8, null, null),
                        new Param("lMessage", 3, 2, 8, null, null), new Param("varExtra", 16396, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)}), new MemberDesc("logMsg", new java.lang.Class[]{
                        stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
                        stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))}, new Param[]{
                        new Param("bstrMsg", 8, 2, 8, null, null), new Param("bstrLocation", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)}), new MemberDesc("addRemoteSymList", new java.lang.Class[]{
                        java.lang.Integer.TYPE, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
                        stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
                        stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))}, new Param[]{
                        new Param("lInstID", 3, 2, 8, null, null), new Param("bstrName", 8, 2, 8, null, null),
                        new Param("bstrID", 8, 2, 8, null, null), new Param("bstrLocation", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)}), new MemberDesc("changeLogFileName", new java.lang.Class[]{
                        stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))}, new Param[]{
                        new Param("bstrUserName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}),
                new MemberDesc("addExternalSymList", new java.lang.Class[]{java.lang.Integer.TYPE, stringClass != null ? stringClass
                        : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass
                        : (stringClass = loadClass("java.lang.String")), java.lang.Integer.TYPE}, new Param[]{
                        new Param("lInstID", 3, 2, 8, null, null), new Param("bstrName", 8, 2, 8, null, null),
                        new Param("bstrURL", 8, 2, 8, null, null), new Param("iType", 22, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)}), new MemberDesc("addExternalDataDirectory", new java.lang.Class[]{
                        stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))}, new Param[]{
                        new Param("bstrDir", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}),
                new MemberDesc("delExternalSymbolList", new java.lang.Class[]{java.lang.Integer.TYPE, stringClass != null
                        ? stringClass : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass
                        : (stringClass = loadClass("java.lang.String"))}, new Param[]{
                        new Param("lInstID", 3, 2, 8, null, null), new Param("bstrSymbolListName", 8, 2, 8, null, null),
                        new Param("bstrType", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}), new MemberDesc(
                        "cleanUpBeforeRelease", new java.lang.Class[0], new Param[]{
                        new Param("", 24, 0, 8, null, null)}), new MemberDesc("importExternalDataAsSymbolList",
                        new java.lang.Class[]{java.lang.Integer.TYPE, stringClass != null ? stringClass
                                : (stringClass = loadClass("java.lang.String")), objectClass != null ? objectClass
                                : (objectClass = loadClass("java.lang.Object")), objectClass != null ? objectClass
                                : (objectClass = loadClass("java.lang.Object"))}, new Param[]{
                                new Param("lInstID", 3, 2, 8, null, null), new Param("bstrSymbolListNameNew", 8, 2, 8, null, null),
                                new Param("vtNamesAr", 16396, 2, 8, null, null), new Param("vtValuesAr", 16396, 2, 8, null, null),
                                new Param("pSymList", 29, 20, 4, "4013be60-d284-11d3-9f71-00c04f502764", iILXSymListProxyClass != null
                                        ? iILXSymListProxyClass : (iILXSymListProxyClass =
                                        loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymListProxy")))}),
                new MemberDesc("refreshExternalDataSymbolList", new java.lang.Class[]{java.lang.Integer.TYPE, stringClass != null
                        ? stringClass : (stringClass = loadClass("java.lang.String"))}, new Param[]{
                        new Param("lInstID", 3, 2, 8, null, null), new Param("bstrSymbolListName", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)})});
	}

	/**
	 * Overrides the base-class hook with a constant version string; nothing else in this class
	 * reads it.
	 */
	protected String getJintegraVersion() {
		return "1.6.0";
	}

	/**
	 * Places the interface identifier registered in the static block between the two caller
	 * strings, so this constructor binds the proxy to this interface rather than one the caller
	 * chooses.
	 */
	public IILXSymListManagerProxy(String s, String s1, AuthInfo authinfo) throws java.net.UnknownHostException,
			java.io.IOException {
		super(s, "4013be5d-d284-11d3-9f71-00c04f502764", s1, authinfo);
	}

	/**
	 * Runs only the Dispatch no-argument constructor and supplies no interface identifier, unlike
	 * the public constructors around it.
	 */
	public IILXSymListManagerProxy() {}

	/**
	 * Wraps an existing object, again fixing the interface identifier to the one registered in the
	 * static block.
	 */
	public IILXSymListManagerProxy(Object obj) throws java.io.IOException {
		super(obj, "4013be5d-d284-11d3-9f71-00c04f502764");
	}

	/**
	 * Protected form that lets a subclass supply its own interface identifier instead of this
	 * interface's fixed one.
	 */
	protected IILXSymListManagerProxy(Object obj, String s) throws java.io.IOException {
		super(obj, s);
	}

	/**
	 * Protected counterpart of the public three-argument constructor: here the identifier string
	 * is the caller's second argument instead of the fixed one.
	 */
	protected IILXSymListManagerProxy(String s, String s1, String s2, AuthInfo authinfo) throws java.io.IOException {
		super(s, s1, s2, authinfo);
	}

	/**
	 * Pass-through to Dispatch; removeListener below takes the same first two arguments.
	 */
	public void addListener(String s, Object obj, Object obj1) throws java.io.IOException {
		super.addListener(s, obj, obj1);
	}

	public void removeListener(String s, Object obj) throws java.io.IOException {
		super.removeListener(s, obj);
	}

	/**
	 * Reads a property by name: the name is resolved to a dispatch id on every call, invoke kind 2
	 * is used rather than the 1 used by invokeMethodByName, and the returned Variant is unwrapped
	 * with getVARIANT.
	 */
	public Object getPropertyByName(String s) throws NoSuchFieldException, java.io.IOException, AutomationException {
		// Empty argument array, since a plain property read sends no parameters.
		Variant avariant[] = new Variant[0];
		return super.invoke(s, super.getDispatchIdOfName(s), 2, avariant).getVARIANT();
	}

	/**
	 * One-argument form: the value travels as a single Variant named rhs, with null handled on its
	 * own branch.
	 */
	public Object getPropertyByName(String s, Object obj) throws NoSuchFieldException, java.io.IOException, AutomationException {
		Variant avariant[] = new Variant[1];
		if (obj == null) {
			// A null argument becomes a fixed placeholder Variant, type 10 with a constant value,
			// rather than a type 12 Variant holding null.
			avariant[0] = new Variant("rhs", 10, 2147614724L);
		}
		else {
			// Any non-null value is wrapped as type 12, leaving conversion of the Java value to
			// the Variant class.
			avariant[0] = new Variant("rhs", 12, obj);
		}
		// Still invoke kind 2, as in the no-argument read; a NoSuchFieldException from the name
		// lookup reaches the caller unchanged.
		return super.invoke(s, super.getDispatchIdOfName(s), 2, avariant).getVARIANT();
	}

	/**
	 * Late-bound method call: each element of aobj becomes one positional Variant, the name is
	 * resolved with getDispatchIdOfName, and invoke kind 1 is used. A null aobj fails at
	 * aobj.length with NullPointerException; an empty array makes a call with no arguments.
	 */
	public Object invokeMethodByName(String s, Object aobj[]) throws NoSuchMethodException, java.io.IOException, AutomationException {
		Variant avariant[] = new Variant[aobj.length];
		for (int i = 0; i < aobj.length; i++) {
			if (aobj[i] == null) {
				// Null elements get the same placeholder Variant as in getPropertyByName; each
				// Variant is named p plus its index, so a two-element array yields p0 and p1.
				avariant[i] = new Variant((new StringBuffer()).append("p").append(i).toString(), 10, 2147614724L);
			}
			else {
				// Non-null elements are wrapped as type 12, as in the one-argument property read.
				avariant[i] = new Variant((new StringBuffer()).append("p").append(i).toString(), 12, aobj[i]);
			}
		}
		// Only NoSuchFieldException is translated here; IOException and AutomationException from
		// invoke pass straight through.
		try {
			return super.invoke(s, super.getDispatchIdOfName(s), 1, avariant).getVARIANT();
		}
		catch (NoSuchFieldException nosuchfieldexception) {
			// An unknown name surfaces from the lookup as NoSuchFieldException and is rethrown as
			// NoSuchMethodException whose message ends with the name; the original exception is
			// not attached as a cause.
			throw new NoSuchMethodException((new StringBuffer()).append("There is no method called ").append(s).toString());
		}
	}

	/**
	 * Slot 7, the first entry in the descriptor list; the directory string is the only input.
	 */
	public void setDataDirectory(String s) throws java.io.IOException, com.linar.jintegra.AutomationException {
		// Every wrapper with an unnamed last Param builds this one-element array and passes it
		// last; nothing in this class reads it after the call.
		Object aobj[] = { null };
		// Arguments go in descriptor order, and the same name string appears in both the call and
		// the MemberDesc entry.
		super.vtblInvoke("setDataDirectory", 7, new Object[] { s, aobj });
	}

	/**
	 * Slot 8. The int is boxed as Integer for lHandle, and the caller's IILXSymList array goes
	 * through as the pSymList holder, the role the one-element array plays in register.
	 */
	public void getSymListbyHandle(int i, IILXSymList aiilxsymlist[]) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("getSymListbyHandle", 8, new Object[] { new Integer(i), aiilxsymlist, aobj });
	}

	/**
	 * Slot 9. Arguments map to lInstID, bstrCreatorType and bstrSymListName, then the int array
	 * for lHandle and the IILXSymList array for pSymList, both caller-owned holders.
	 */
	public void linkToSymbolList(int i, String s, String s1, int ai[], IILXSymList aiilxsymlist[])
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("linkToSymbolList", 9, new Object[] { new Integer(i), s, s1, ai, aiilxsymlist, aobj });
	}

	/**
	 * Slot 10. Same holder pair as linkToSymbolList, but the second int is lMaxSyms and comes
	 * before the holders; the strings map to bstrSymList and bstrAccess.
	 */
	public void newSymbolList(int i, String s, String s1, int j, int ai[], IILXSymList aiilxsymlist[])
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("newSymbolList", 10, new Object[] { new Integer(i), s, s1, new Integer(j), ai, aiilxsymlist, aobj });
	}

	/**
	 * Slot 11. The Object argument is passed as the pEnum value itself, not inside an array
	 * holder, followed by the lFlags int.
	 */
	public void getSymbolListsEnum(int i, Object obj, int j) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("getSymbolListsEnum", 11, new Object[] { new Integer(i), obj, new Integer(j), aobj });
	}

	/**
	 * Slot 12. The int array is the only argument and occupies the nNumUpdates position.
	 */
	public void updateRemoteSymbolLists(int ai[]) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("updateRemoteSymbolLists", 12, new Object[] { ai, aobj });
	}

	/**
	 * Slot 13. Takes the same instance id, creator type and list name as linkToSymbolList, without
	 * the holders.
	 */
	public void unlinkToSymbolList(int i, String s, String s1) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("unlinkToSymbolList", 13, new Object[] { new Integer(i), s, s1, aobj });
	}

	/**
	 * Slot 14. The descriptor names the id nInstID here rather than lInstID, but it is still
	 * passed first.
	 */
	public void delSymbolList(int i, String s) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("delSymbolList", 14, new Object[] { new Integer(i), s, aobj });
	}

	/**
	 * Slot 15. The first string is the current list name and the second the new one, per
	 * bstrSymListName and bstrSymListNameNew.
	 */
	public void renameSymbolList(int i, String s, String s1) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("renameSymbolList", 15, new Object[] { new Integer(i), s, s1, aobj });
	}

	/**
	 * Slot 16, the widest call: four strings map to bstrCreatorType, bstrSymbolList,
	 * bstrSymbolListNameNew and bstrAccess, then lFlags, the lHandle and pSymList holders, and
	 * finally lMaxSyms, which unlike in newSymbolList comes after the holders.
	 */
	public void importSymbolList(int i, String s, String s1, String s2, String s3, int j, int ai[], IILXSymList aiilxsymlist[], int k)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("importSymbolList", 16, new Object[] { new Integer(i), s, s1, s2, s3, new Integer(j), ai, aiilxsymlist,
				new Integer(k), aobj });
	}

	/**
	 * Slot 17. Instead of the unnamed trailing array, the last argument is a typed holder owned by
	 * this method, and the caller's int array is the lInstID holder.
	 */
	public IILXSymListManagerEvents register(String s, String s1, int ai[]) throws java.io.IOException, com.linar.jintegra.AutomationException {
		IILXSymListManagerEvents aiilxsymlistmanagerevents[] = { null };
		super.vtblInvoke("register", 17, new Object[] { s, s1, ai, aiilxsymlistmanagerevents });
		// Element 0 starts as null, so a call that places no object there returns null.
		return aiilxsymlistmanagerevents[0];
	}

	/**
	 * Slot 18. Takes only the id in the lInstID position, the same position register returns
	 * through its int array.
	 */
	public void unregister(int i) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("unregister", 18, new Object[] { new Integer(i), aobj });
	}

	/**
	 * Slot 19. The caller's Object array is the pVal holder; the local one-element array after it
	 * fills the unnamed last slot.
	 */
	public void getLinkedClientsEnum(String s, String s1, Object aobj1[]) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("getLinkedClientsEnum", 19, new Object[] { s, s1, aobj1, aobj });
	}

	/**
	 * Slot 20. The flag comes back through the caller's int array in the lExistFlag position.
	 */
	public void symbolListExist(String s, String s1, int ai[]) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("symbolListExist", 20, new Object[] { s, s1, ai, aobj });
	}

	/**
	 * Slot 21. Reads through the caller's int array in the pVal position; setAdministorMode at
	 * slot 22 is the write counterpart.
	 */
	public void getAdministorMode(int ai[]) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("getAdministorMode", 21, new Object[] { ai, aobj });
	}

	/**
	 * Slot 22; the int goes in the newVal position.
	 */
	public void setAdministorMode(int i) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("setAdministorMode", 22, new Object[] { new Integer(i), aobj });
	}

	/**
	 * Slot 23. The String array is the bstrType holder for the given instance id.
	 */
	public void getClientInfo(int i, String as[]) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("getClientInfo", 23, new Object[] { new Integer(i), as, aobj });
	}

	/**
	 * Slot 24. The two ints map to lInstID and lHandle; lLinked comes back through the int array.
	 */
	public void isLinkedClient(int i, int j, int ai[]) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("isLinkedClient", 24, new Object[] { new Integer(i), new Integer(j), ai, aobj });
	}

	/**
	 * Slots 25 to 27 share one shape: canAdd, canDelete and canChange pass the IILXSymList object
	 * itself as an input rather than an array, with lCan coming back through the int array.
	 */
	public void canAdd(int i, IILXSymList iilxsymlist, int ai[]) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("canAdd", 25, new Object[] { new Integer(i), iilxsymlist, ai, aobj });
	}

	/**
	 * Slot 26; same layout as canAdd.
	 */
	public void canDelete(int i, IILXSymList iilxsymlist, int ai[]) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("canDelete", 26, new Object[] { new Integer(i), iilxsymlist, ai, aobj });
	}

	/**
	 * Slot 27; same layout as canAdd.
	 */
	public void canChange(int i, IILXSymList iilxsymlist, int ai[]) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("canChange", 27, new Object[] { new Integer(i), iilxsymlist, ai, aobj });
	}

	/**
	 * Slot 28. The IILXSymList is passed as a plain object in the pSymList position, as in canAdd,
	 * not as an array holder as in getSymListbyHandle.
	 */
	public void getSymListByName(String s, String s1, IILXSymList iilxsymlist) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("getSymListByName", 28, new Object[] { s, s1, iilxsymlist, aobj });
	}

	/**
	 * Slot 29. Four strings follow the id in the order bstrCreatorType, bstrSymList, bstrDir,
	 * bstrFileName, so swapping the directory and file name still compiles but sends each to the
	 * other's parameter.
	 */
	public void exportSymbolListToCSV(int i, String s, String s1, String s2, String s3) throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("exportSymbolListToCSV", 29, new Object[] { new Integer(i), s, s1, s2, s3, aobj });
	}

	/**
	 * Slot 30. The int array for lCount sits between the id and lFlags, so the flag value is the
	 * last int argument.
	 */
	public void getSymbolListCount(int i, int ai[], int j) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("getSymbolListCount", 30, new Object[] { new Integer(i), ai, new Integer(j), aobj });
	}

	/**
	 * Slot 31. The Object is handed over as is in the varExtra position, after the three boxed
	 * ints for lInstID, lHandle and lMessage.
	 */
	public void sendMsg(int i, int j, int k, Object obj) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("sendMsg", 31, new Object[] { new Integer(i), new Integer(j), new Integer(k), obj, aobj });
	}

	/**
	 * Slot 32. Message text first, location second.
	 */
	public void logMsg(String s, String s1) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("logMsg", 32, new Object[] { s, s1, aobj });
	}

	/**
	 * Slot 33. After the id, the strings map to bstrName, bstrID and bstrLocation in that order.
	 */
	public void addRemoteSymList(int i, String s, String s1, String s2) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("addRemoteSymList", 33, new Object[] { new Integer(i), s, s1, s2, aobj });
	}

	/**
	 * Slot 34. The single string fills the bstrUserName position.
	 */
	public void changeLogFileName(String s) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("changeLogFileName", 34, new Object[] { s, aobj });
	}

	/**
	 * Slot 35. The last int is boxed as Integer like the others, although its iType descriptor
	 * entry uses type code 22 where the other int entries use 3.
	 */
	public void addExternalSymList(int i, String s, String s1, int j) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("addExternalSymList", 35, new Object[] { new Integer(i), s, s1, new Integer(j), aobj });
	}

	/**
	 * Slot 36; the directory string is the only input, as in setDataDirectory at slot 7.
	 */
	public void addExternalDataDirectory(String s) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("addExternalDataDirectory", 36, new Object[] { s, aobj });
	}

	/**
	 * Slot 37. The second string is the bstrType value and follows the list name.
	 */
	public void delExternalSymbolList(int i, String s, String s1) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("delExternalSymbolList", 37, new Object[] { new Integer(i), s, s1, aobj });
	}

	/**
	 * Slot 38. Only the trailing one-element array is sent, matching a descriptor whose only Param
	 * is the unnamed one.
	 */
	public void cleanUpBeforeRelease() throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("cleanUpBeforeRelease", 38, new Object[] { aobj });
	}

	/**
	 * Slot 39. Like register, it ends with a typed holder owned by this method instead of the
	 * unnamed slot; both Object arguments pass unchanged in the vtNamesAr and vtValuesAr
	 * positions.
	 */
	public IILXSymList importExternalDataAsSymbolList(int i, String s, Object obj, Object obj1) throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		IILXSymList aiilxsymlist[] = { null };
		super.vtblInvoke("importExternalDataAsSymbolList", 39, new Object[] { new Integer(i), s, obj, obj1, aiilxsymlist });
		// Null when the call places no list object in the holder, since element 0 starts as null.
		return aiilxsymlist[0];
	}

	/**
	 * Slot 40, the last entry in the descriptor list; the string fills bstrSymbolListName.
	 */
	public void refreshExternalDataSymbolList(int i, String s) throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object aobj[] = { null };
		super.vtblInvoke("refreshExternalDataSymbolList", 40, new Object[] { new Integer(i), s, aobj });
	}

	static java.lang.Class loadClass(String s) {
		try {
			return java.lang.Class.forName(s);
		}
		catch (java.lang.ClassNotFoundException classnotfoundexception) {
			// Turns the checked exception into NoClassDefFoundError with the same message; as an
			// Error it needs no throws clause and propagates out of the static initializer, after
			// which the class cannot be used.
			throw new java.lang.NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}
