/*
 * Lets Java code call the IILXSymList COM interface through a J-Integra Dispatch subclass. The
 * static initializer registers a descriptor for all 40 members with InterfaceDesc, under the
 * interface GUID, starting at vtable slot 7. The typed methods then address those members by name
 * and slot through vtblInvoke. Each typed method boxes its int arguments and passes its array
 * arguments through unchanged, so the call can write results into them. Void methods also add a
 * trailing placeholder that matches the descriptor's last entry. The by-name helpers instead look
 * up a dispatch id at run time and go through invoke. The static Class fields act as shared caches
 * that are filled while the descriptor is built.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Variant;

/** 
* J-Integra dispatch proxy for the IILXSymList COM interface.
*/
public class IILXSymListProxy extends com.linar.jintegra.Dispatch
	implements com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymList, java.io.Serializable
{
	/**
	 * Public final handle on the IILXSymList interface class. It is assigned once in the static
	 * block from the same cache as iilxSymListClass, so after initialization both fields refer to
	 * one Class object.
	 */
	public static final java.lang.Class targetClass;
	final static int xxDummy = 0;
	
	/**
	 * These static fields cache the Class objects the descriptor needs. Each starts null, and the
	 * ternary in the static block calls loadClass only while the field is still null, then reuses
	 * the stored value. A type named many times, such as String, is therefore resolved by name
	 * once.
	 */
	static java.lang.Class iilxSymListClass;
	static java.lang.Class iilxSymListProxyClass;
	static java.lang.Class stringClass;
	/**
	 * Holds the int[] class. The descriptor uses it for every int holder parameter, such as lGrpID
	 * in addGroup or lHandle in getHandle.
	 */
	static java.lang.Class intArrayClass;
	static java.lang.Class iilxGroupArrayClass;
	static java.lang.Class iilxGroupProxyClass;
	/**
	 * Holds the Object[] class, used for the holders of getGroupsEnum, getLinkedClientsEnum and
	 * getFeaturesEnum.
	 */
	static java.lang.Class objectArrayClass;
	static java.lang.Class objectClass;
	static java.lang.Class iilxSymbolArrayClass;
	static java.lang.Class iilxFeatureArrayClass;
	static java.lang.Class iilxSymbolProxyClass;
	static java.lang.Class iilxFeatureProxyClass;
	/**
	 * Holds the String[] class used for string result holders, such as pVal in getName,
	 * getAttribute and the slot 18 to 22 readers.
	 */
	static java.lang.Class stringArrayClass;
	
	// Registers the vtable layout of the interface (members start at slot 7)
	static {
		// This is the first statement of the initializer, so it has returned before any class is
		// loaded by name or any descriptor is registered.
		JIntegraInit.init();
		// On this single run the cache is still null, so loadClass resolves the interface by name.
		// If that fails, the NoClassDefFoundError from loadClass propagates out of the static
		// initializer and the proxy class cannot be initialized.
		targetClass = iilxSymListClass != null ? iilxSymListClass : (iilxSymListClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymList"));
		// The MemberDesc array lines up with the slot numbers hard-coded in the methods below:
		// position 0 (addGroup) is slot 7 and position 39 (getListBinary) is slot 46. Inserting or
		// reordering an entry here therefore needs matching changes to every later vtblInvoke
		// slot. The GUID is the same string the public constructors pass to the superclass. In
		// each Param the third field is 2 for plain inputs, 4 for array holders the callee fills,
		// and 20 for the lone entry of the four int-returning members.
		com.linar.jintegra.InterfaceDesc.add("4013be60-d284-11d3-9f71-00c04f502764"
					, iilxSymListProxyClass != null ? iilxSymListProxyClass : (iilxSymListProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymListProxy"))
					, null
					, 7
					, new com.linar.jintegra.MemberDesc[]{
						new com.linar.jintegra.MemberDesc("addGroup", new java.lang.Class[]{
							java.lang.Integer.TYPE
							, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
							, intArrayClass != null ? intArrayClass : (intArrayClass = loadClass("[I"))
							, iilxGroupArrayClass != null ? iilxGroupArrayClass : (iilxGroupArrayClass = loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroup;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("nInstID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("bstrGrpName"
								, 8
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lGrpID"
								, 16387
								, 4
								, 8, null, null)
							, new com.linar.jintegra.Param("pGroup"
								, 16413
								, 4
								, 4, "4013be62-d284-11d3-9f71-00c04f502764"
								, iilxGroupProxyClass != null ? iilxGroupProxyClass : (iilxGroupProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroupProxy")))
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("getGroupsEnum", new java.lang.Class[]{
							objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("pVal"
								, 16397
								, 4
								, 3, "00020404-0000-0000-c000-000000000046", null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("renameGroup", new java.lang.Class[]{
							java.lang.Integer.TYPE
							, java.lang.Integer.TYPE
							, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
							, iilxGroupArrayClass != null ? iilxGroupArrayClass : (iilxGroupArrayClass = loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroup;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("lInstID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lGrpID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("bstrGroupNameNew"
								, 8
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("pGroup"
								, 16413
								, 4
								, 4, "4013be62-d284-11d3-9f71-00c04f502764"
								, iilxGroupProxyClass != null ? iilxGroupProxyClass : (iilxGroupProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroupProxy")))
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("delGroup", new java.lang.Class[]{
							java.lang.Integer.TYPE
							, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
							, intArrayClass != null ? intArrayClass : (intArrayClass = loadClass("[I"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("lInstID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("bstrGroupName"
								, 8
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lGrpID"
								, 16387
								, 4
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("addSymbol", new java.lang.Class[]{
							java.lang.Integer.TYPE
							, java.lang.Integer.TYPE
							, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
							, java.lang.Integer.TYPE
							, objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"))
							, objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"))
							, intArrayClass != null ? intArrayClass : (intArrayClass = loadClass("[I"))
							, iilxSymbolArrayClass != null ? iilxSymbolArrayClass : (iilxSymbolArrayClass = loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymbol;"))
							, iilxFeatureArrayClass != null ? iilxFeatureArrayClass : (iilxFeatureArrayClass = loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeature;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("lInstID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lGrpID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("bstrSymbol"
								, 8
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lSize"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("aNames"
								, 16396
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("aValues"
								, 16396
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lSymID"
								, 16387
								, 4
								, 8, null, null)
							, new com.linar.jintegra.Param("pSym"
								, 16413
								, 4
								, 4, "4013be64-d284-11d3-9f71-00c04f502764"
								, iilxSymbolProxyClass != null ? iilxSymbolProxyClass : (iilxSymbolProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymbolProxy")))
							, new com.linar.jintegra.Param("pFeature"
								, 16413
								, 4
								, 4, "4013be66-d284-11d3-9f71-00c04f502764"
								, iilxFeatureProxyClass != null ? iilxFeatureProxyClass : (iilxFeatureProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeatureProxy")))
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("changeSymbol", new java.lang.Class[]{
							java.lang.Integer.TYPE
							, java.lang.Integer.TYPE
							, java.lang.Integer.TYPE
							, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
							, iilxSymbolArrayClass != null ? iilxSymbolArrayClass : (iilxSymbolArrayClass = loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymbol;"))
							, iilxFeatureArrayClass != null ? iilxFeatureArrayClass : (iilxFeatureArrayClass = loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeature;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("lInstID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lGrpID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lSymID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("bstrSymbolNew"
								, 8
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("pSymbol"
								, 16413
								, 4
								, 4, "4013be64-d284-11d3-9f71-00c04f502764"
								, iilxSymbolProxyClass != null ? iilxSymbolProxyClass : (iilxSymbolProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymbolProxy")))
							, new com.linar.jintegra.Param("pFeature"
								, 16413
								, 4
								, 4, "4013be66-d284-11d3-9f71-00c04f502764"
								, iilxFeatureProxyClass != null ? iilxFeatureProxyClass : (iilxFeatureProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeatureProxy")))
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("delSymbol", new java.lang.Class[]{
							java.lang.Integer.TYPE
							, java.lang.Integer.TYPE
							, java.lang.Integer.TYPE
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("lInstID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lGrpID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lSymID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("newFeature", new java.lang.Class[]{
							java.lang.Integer.TYPE
							, java.lang.Integer.TYPE
							, objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"))
							, objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"))
							, iilxFeatureArrayClass != null ? iilxFeatureArrayClass : (iilxFeatureArrayClass = loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeature;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("lInstID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lSize"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("aNames"
								, 16396
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("aValues"
								, 16396
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("pFeature"
								, 16413
								, 4
								, 4, "4013be66-d284-11d3-9f71-00c04f502764"
								, iilxFeatureProxyClass != null ? iilxFeatureProxyClass : (iilxFeatureProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeatureProxy")))
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("getFeature", new java.lang.Class[]{
							java.lang.Integer.TYPE
							, iilxFeatureArrayClass != null ? iilxFeatureArrayClass : (iilxFeatureArrayClass = loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeature;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("lInstID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("pFeature"
								, 16413
								, 4
								, 4, "4013be66-d284-11d3-9f71-00c04f502764"
								, iilxFeatureProxyClass != null ? iilxFeatureProxyClass : (iilxFeatureProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeatureProxy")))
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("delFeature", new java.lang.Class[]{
							java.lang.Integer.TYPE
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("nInstID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("getMaxSyms", new java.lang.Class[]{
							intArrayClass != null ? intArrayClass : (intArrayClass = loadClass("[I"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("pVal"
								, 16387
								, 4
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("getFormatVersion", new java.lang.Class[]{
							stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("pVal"
								, 16392
								, 4
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("getLocation", new java.lang.Class[]{
							stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("pVal"
								, 16392
								, 4
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("getVersion", new java.lang.Class[]{
							stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("pVal"
								, 16392
								, 4
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("getAccess", new java.lang.Class[]{
							stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("pVal"
								, 16392
								, 4
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("getCreator", new java.lang.Class[]{
							stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("pVal"
								, 16392
								, 4
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("getLinkedClientsEnum", new java.lang.Class[]{
							objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("pEnum"
								, 16397
								, 4
								, 3, "00020404-0000-0000-c000-000000000046", null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("getHandle", new java.lang.Class[]{
							intArrayClass != null ? intArrayClass : (intArrayClass = loadClass("[I"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("lHandle"
								, 16387
								, 4
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("getGroupByID", new java.lang.Class[]{
							java.lang.Integer.TYPE
							, java.lang.Integer.TYPE
							, iilxGroupArrayClass != null ? iilxGroupArrayClass : (iilxGroupArrayClass = loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroup;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("lInstID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lGrpID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("pGroup"
								, 16413
								, 4
								, 4, "4013be62-d284-11d3-9f71-00c04f502764"
								, iilxGroupProxyClass != null ? iilxGroupProxyClass : (iilxGroupProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroupProxy")))
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("getSymbolByID", new java.lang.Class[]{
							java.lang.Integer.TYPE
							, java.lang.Integer.TYPE
							, java.lang.Integer.TYPE
							, iilxSymbolArrayClass != null ? iilxSymbolArrayClass : (iilxSymbolArrayClass = loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymbol;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("lInstID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lGrpID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lSymID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("pSymbol"
								, 16413
								, 4
								, 4, "4013be64-d284-11d3-9f71-00c04f502764"
								, iilxSymbolProxyClass != null ? iilxSymbolProxyClass : (iilxSymbolProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymbolProxy")))
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("getName", new java.lang.Class[]{
							stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("pVal"
								, 16392
								, 4
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("getFeaturesEnum", new java.lang.Class[]{
							objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("pVal"
								, 16397
								, 4
								, 3, "00020404-0000-0000-c000-000000000046", null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("setSymListHandle", new java.lang.Class[]{
							java.lang.Integer.TYPE
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("lHandle"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("transferSyms", new java.lang.Class[]{
							java.lang.Integer.TYPE
							, java.lang.Integer.TYPE
							, java.lang.Integer.TYPE
							, java.lang.Integer.TYPE
							, objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"))
							, iilxGroupArrayClass != null ? iilxGroupArrayClass : (iilxGroupArrayClass = loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroup;"))
							, iilxGroupArrayClass != null ? iilxGroupArrayClass : (iilxGroupArrayClass = loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroup;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("lInstID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lGrpIDSrc"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lGrpIDDes"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lSize"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("aSymIDs"
								, 16396
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("pGrpSrc"
								, 16413
								, 4
								, 4, "4013be62-d284-11d3-9f71-00c04f502764"
								, iilxGroupProxyClass != null ? iilxGroupProxyClass : (iilxGroupProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroupProxy")))
							, new com.linar.jintegra.Param("pGrpDes"
								, 16413
								, 4
								, 4, "4013be62-d284-11d3-9f71-00c04f502764"
								, iilxGroupProxyClass != null ? iilxGroupProxyClass : (iilxGroupProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroupProxy")))
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("isLinkedClient", new java.lang.Class[]{
							java.lang.Integer.TYPE
							, intArrayClass != null ? intArrayClass : (intArrayClass = loadClass("[I"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("lInstID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lLinked"
								, 16387
								, 4
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("isReadOnly", new java.lang.Class[]{
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("pVal"
								, 3
								, 20
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("isWritable", new java.lang.Class[]{
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("pVal"
								, 3
								, 20
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("isAppendOnly", new java.lang.Class[]{
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("pVal"
								, 3
								, 20
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("getLinkedClientsCount", new java.lang.Class[]{
							java.lang.Integer.TYPE
							, intArrayClass != null ? intArrayClass : (intArrayClass = loadClass("[I"))
							, java.lang.Integer.TYPE
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("lInstID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lCount"
								, 16387
								, 4
								, 8, null, null)
							, new com.linar.jintegra.Param("lFlags"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("setSymbolFeatureAttribute", new java.lang.Class[]{
							java.lang.Integer.TYPE
							, java.lang.Integer.TYPE
							, java.lang.Integer.TYPE
							, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
							, objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("lInstID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lGroupID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lSymID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("bstrName"
								, 8
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("varValue"
								, 12
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("sendMsg", new java.lang.Class[]{
							java.lang.Integer.TYPE
							, java.lang.Integer.TYPE
							, objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("lInstID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lMessage"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("varExtra"
								, 16396
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("getGroupByName", new java.lang.Class[]{
							java.lang.Integer.TYPE
							, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
							, iilxGroupArrayClass != null ? iilxGroupArrayClass : (iilxGroupArrayClass = loadClass("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroup;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("lInstID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("bstrName"
								, 8
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("pGroup"
								, 16413
								, 4
								, 4, "4013be62-d284-11d3-9f71-00c04f502764"
								, iilxGroupProxyClass != null ? iilxGroupProxyClass : (iilxGroupProxyClass = loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroupProxy")))
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("doSave", new java.lang.Class[]{
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("getAttribute", new java.lang.Class[]{
							stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
							, stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("strName"
								, 8
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("pVal"
								, 16392
								, 4
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("setCurVersion", new java.lang.Class[]{
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("setAsExternal", new java.lang.Class[]{
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("isExternal", new java.lang.Class[]{
							intArrayClass != null ? intArrayClass : (intArrayClass = loadClass("[I"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("bIsExternal"
								, 16387
								, 4
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("getNextSymbolID", new java.lang.Class[]{
							java.lang.Integer.TYPE
							, intArrayClass != null ? intArrayClass : (intArrayClass = loadClass("[I"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("lGroupID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("lNextSymID"
								, 16387
								, 4
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("hasChanged", new java.lang.Class[]{
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("bHasChanged"
								, 3
								, 20
								, 8, null, null)
						})
						, new com.linar.jintegra.MemberDesc("getListBinary", new java.lang.Class[]{
							java.lang.Integer.TYPE
							, objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"))
						}
							, new com.linar.jintegra.Param[]{
							new com.linar.jintegra.Param("lID"
								, 3
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("pVtStream"
								, 16396
								, 2
								, 8, null, null)
							, new com.linar.jintegra.Param("", 24
								, 0
								, 8, null, null)
						})
					}
					);
	}
	
	/**
	 * Supplies the superclass with a fixed J-Integra version string. No state is consulted.
	 */
	protected String getJintegraVersion() {
		return "1.6.0";
	}
	
	/**
	 * Connects to a COM object on host. It passes the IILXSymList interface GUID registered in the
	 * static block together with the caller's ProgID or CLSID and the credentials. Failures
	 * surface as the declared UnknownHostException or IOException.
	 */
	public IILXSymListProxy(java.lang.String host, java.lang.String progIdOrClsId, AuthInfo authInfo)
						throws java.net.UnknownHostException, java.io.IOException
	{
		// The GUID argument must stay identical to the one registered with InterfaceDesc, since
		// that registration is keyed by this string.
		super(host, "4013be60-d284-11d3-9f71-00c04f502764", progIdOrClsId, authInfo);
	}
	
	/**
	 * Leaves all setup to the superclass default constructor; no object or interface id is bound
	 * here.
	 */
	public IILXSymListProxy() {
		super();
	}
	
	/**
	 * Wraps an existing object o as this interface by passing the same interface GUID used in the
	 * static block. The superclass may throw IOException.
	 */
	public IILXSymListProxy(java.lang.Object o) throws java.io.IOException {
		super(o, "4013be60-d284-11d3-9f71-00c04f502764");
	}
	
	/**
	 * Lets a subclass wrap an object under an interface id of its own choosing instead of the
	 * fixed IILXSymList GUID.
	 */
	protected IILXSymListProxy(java.lang.Object o, String iid) throws java.io.IOException {
		super(o, iid);
	}
	
	/**
	 * Lets a subclass connect with an explicit CLSID and user name. Unlike the public remote
	 * constructor, no interface GUID is supplied here.
	 */
	protected IILXSymListProxy(java.lang.String host, java.lang.String clsid, java.lang.String user, AuthInfo authInfo)
						throws java.io.IOException
	{
		super(host, clsid, user, authInfo);
	}
	
	/**
	 * Forwards listener registration unchanged to the superclass; eventName, delegate and
	 * interfaceType are not checked here.
	 */
	public void addListener(String eventName, Object delegate, Object interfaceType)
							throws java.io.IOException
	{
		super.addListener(eventName, delegate, interfaceType);
	}
	
	/**
	 * Forwards listener removal unchanged to the superclass, as the counterpart of addListener.
	 */
	public void removeListener(String eventName, Object delegate) throws java.io.IOException {
		super.removeListener(eventName, delegate);
	}
	
	/**
	 * Reads a property by late binding. The dispatch id is looked up from name first, then invoke
	 * runs with flag 2L and an empty argument array. That flag is what separates property reads
	 * from the 1L used by invokeMethodByName. An unknown name surfaces as NoSuchFieldException; it
	 * is not translated as it is in invokeMethodByName.
	 */
	public Object getPropertyByName(String name)
					throws NoSuchFieldException, java.io.IOException, AutomationException
	{
		Variant[] args = new Variant[0];
		return super.invoke(name, super.getDispatchIdOfName(name), 2L, args).getVARIANT();
	}
	
	/**
	 * Same late-bound property read, but with one argument named "rhs". A non-null value is
	 * wrapped with type code 12, and null is replaced by the missing-value marker rather than sent
	 * as a null reference.
	 */
	public Object getPropertyByName(String name, Object value)
					throws NoSuchFieldException, java.io.IOException, AutomationException
	{
		Variant[] args = new Variant[1];
		// a missing value is passed as DISP_E_PARAMNOTFOUND
		args[0] = value == null ? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, value);
		return super.invoke(name, super.getDispatchIdOfName(name), 2L, args).getVARIANT();
	}
	
	/**
	 * Calls a method by name through late binding with flag 1L. Each element of params becomes a
	 * Variant named "p0", "p1" and so on, in order, and null elements become the same
	 * missing-value marker used for property reads. An empty array sends no arguments, while a
	 * null params array throws NullPointerException at params.length before any call is made.
	 */
	public Object invokeMethodByName(String name, Object[] params)
					throws NoSuchMethodException, java.io.IOException, AutomationException
	{
		Variant[] args = new Variant[params.length];
		for (int xxi=0; xxi<params.length; xxi++)
			args[xxi] = params[xxi] == null ? new Variant("p" + xxi, 10, 0x80020004L) : new Variant("p" + xxi, 12, params[xxi]);
		
		try {
			// The dispatch id lookup runs before invoke. If either throws NoSuchFieldException, it
			// is rethrown as NoSuchMethodException naming the method, without the original
			// exception attached as its cause.
			return super.invoke(name, super.getDispatchIdOfName(name), 1L, args).getVARIANT();
		}
		catch(NoSuchFieldException ex) {
			throw new NoSuchMethodException("There is no method called " + name);
		}
	}
	
	/**
	 * Slot 7. nInstID and bstrGrpName are inputs; lGrpID and pGroup are holders the call writes
	 * into. The descriptor attaches IILXGroupProxy to pGroup's entry.
	 */
	public void addGroup(int nInstID, java.lang.String bstrGrpName, int[] lGrpID, com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroup[] pGroup)
					throws java.io.IOException, AutomationException
	{
		// Every void method builds its argument array this way. Int inputs are boxed as Integer in
		// declaration order, and array holders are passed as the caller's own objects so that
		// results land where the caller can read them. A final new Object[1] matches the trailing
		// unnamed type-24 entry in the descriptor. Holder type codes are the plain code plus
		// 16384: for example, 16387 for lGrpID against 3 for nInstID.
		Object[] xxargs = { new Integer(nInstID), bstrGrpName, lGrpID, pGroup, new Object[1] };
		vtblInvoke("addGroup", 7, xxargs);
	}
	
	/**
	 * Slot 8. The descriptor entry for pVal carries a GUID string and a fourth field of 3, but no
	 * proxy class, unlike the group, symbol and feature holders.
	 */
	public void getGroupsEnum(java.lang.Object[] pVal)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { pVal, new Object[1] };
		vtblInvoke("getGroupsEnum", 8, xxargs);
	}
	
	/**
	 * Slot 9. The group is identified by the instance and group ids, and the new name is sent as a
	 * string; only pGroup is written back through the caller's array.
	 */
	public void renameGroup(int lInstID, int lGrpID, java.lang.String bstrGroupNameNew, com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroup[] pGroup)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Integer(lInstID), new Integer(lGrpID), bstrGroupNameNew, pGroup, new Object[1] };
		vtblInvoke("renameGroup", 9, xxargs);
	}
	
	/**
	 * Slot 10. The group is named by string rather than id, yet lGrpID is declared as a holder
	 * (flag 4), so the caller must supply an int[] for the call to write into.
	 */
	public void delGroup(int lInstID, java.lang.String bstrGroupName, int[] lGrpID)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Integer(lInstID), bstrGroupName, lGrpID, new Object[1] };
		vtblInvoke("delGroup", 10, xxargs);
	}
	
	/**
	 * Slot 11, the widest member, with ten argument slots counting the trailing placeholder. lSize
	 * goes in as a boxed int, while aNames and aValues go in as plain Objects whose descriptor
	 * code is 16396 with input flag 2. Three holders come back: lSymID, pSym (IILXSymbolProxy) and
	 * pFeature (IILXFeatureProxy).
	 */
	public void addSymbol(int lInstID, int lGrpID, java.lang.String bstrSymbol, int lSize, java.lang.Object aNames, java.lang.Object aValues, int[] lSymID, com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymbol[] pSym, com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeature[] pFeature)
					throws java.io.IOException, AutomationException
	{
		// The array is positional, so its order must match the descriptor's Param order. Swapping
		// the two leading Integers would still compile but would send each id in the other's
		// place.
		Object[] xxargs = { new Integer(lInstID), new Integer(lGrpID), bstrSymbol, new Integer(lSize), aNames, aValues, lSymID, pSym, pFeature, new Object[1] };
		vtblInvoke("addSymbol", 11, xxargs);
	}
	
	/**
	 * Slot 12. The symbol is addressed by three ids (instance, group, symbol) plus the new symbol
	 * string, and symbol and feature objects come back through pSymbol and pFeature.
	 */
	public void changeSymbol(int lInstID, int lGrpID, int lSymID, java.lang.String bstrSymbolNew, com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymbol[] pSymbol, com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeature[] pFeature)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Integer(lInstID), new Integer(lGrpID), new Integer(lSymID), bstrSymbolNew, pSymbol, pFeature, new Object[1] };
		vtblInvoke("changeSymbol", 12, xxargs);
	}
	
	/**
	 * Slot 13. A pure input call: three boxed ids and the placeholder, with no holder parameters
	 * in the descriptor.
	 */
	public void delSymbol(int lInstID, int lGrpID, int lSymID)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Integer(lInstID), new Integer(lGrpID), new Integer(lSymID), new Object[1] };
		vtblInvoke("delSymbol", 13, xxargs);
	}
	
	/**
	 * Slot 14. Shaped like addSymbol without group, symbol string or symbol holders: lSize, aNames
	 * and aValues go in, and only pFeature is filled.
	 */
	public void newFeature(int lInstID, int lSize, java.lang.Object aNames, java.lang.Object aValues, com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeature[] pFeature)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Integer(lInstID), new Integer(lSize), aNames, aValues, pFeature, new Object[1] };
		vtblInvoke("newFeature", 14, xxargs);
	}
	
	/**
	 * Slot 15. Looks up by instance id alone and fills pFeature, whose descriptor entry names
	 * IILXFeatureProxy.
	 */
	public void getFeature(int lInstID, com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeature[] pFeature)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Integer(lInstID), pFeature, new Object[1] };
		vtblInvoke("getFeature", 15, xxargs);
	}
	
	/**
	 * Slot 16. Takes only an instance id; the descriptor names it nInstID as addGroup does, while
	 * most members use lInstID.
	 */
	public void delFeature(int nInstID)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Integer(nInstID), new Object[1] };
		vtblInvoke("delFeature", 16, xxargs);
	}
	
	/**
	 * Slot 17. The caller's int[] is the only argument ahead of the placeholder and receives the
	 * value.
	 */
	public void getMaxSyms(int[] pVal)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { pVal, new Object[1] };
		vtblInvoke("getMaxSyms", 17, xxargs);
	}
	
	/**
	 * Slot 18, the first of five string readers (slots 18 to 22) that share one shape: a String[]
	 * holder flagged 4 plus the placeholder.
	 */
	public void getFormatVersion(java.lang.String[] pVal)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { pVal, new Object[1] };
		vtblInvoke("getFormatVersion", 18, xxargs);
	}
	
	/**
	 * Slot 19; same String[] holder shape as getFormatVersion.
	 */
	public void getLocation(java.lang.String[] pVal)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { pVal, new Object[1] };
		vtblInvoke("getLocation", 19, xxargs);
	}
	
	/**
	 * Slot 20. Its descriptor entry is identical to those of its neighbours, so only the name and
	 * slot passed to vtblInvoke tell them apart.
	 */
	public void getVersion(java.lang.String[] pVal)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { pVal, new Object[1] };
		vtblInvoke("getVersion", 20, xxargs);
	}
	
	/**
	 * Slot 21, another String[] holder reader.
	 */
	public void getAccess(java.lang.String[] pVal)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { pVal, new Object[1] };
		vtblInvoke("getAccess", 21, xxargs);
	}
	
	/**
	 * Slot 22, the last of the five consecutive string readers.
	 */
	public void getCreator(java.lang.String[] pVal)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { pVal, new Object[1] };
		vtblInvoke("getCreator", 22, xxargs);
	}
	
	/**
	 * Slot 23. Same holder shape as getGroupsEnum and getFeaturesEnum, but its descriptor names
	 * the parameter pEnum.
	 */
	public void getLinkedClientsEnum(java.lang.Object[] pEnum)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { pEnum, new Object[1] };
		vtblInvoke("getLinkedClientsEnum", 23, xxargs);
	}
	
	/**
	 * Slot 24. Fills the caller's lHandle array; setSymListHandle at slot 29 is the member that
	 * sends a handle in as a plain int.
	 */
	public void getHandle(int[] lHandle)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { lHandle, new Object[1] };
		vtblInvoke("getHandle", 24, xxargs);
	}
	
	/**
	 * Slot 25. The id-based lookup beside getGroupByName at slot 38; both fill an IILXGroup[]
	 * holder whose descriptor entry names IILXGroupProxy.
	 */
	public void getGroupByID(int lInstID, int lGrpID, com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroup[] pGroup)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Integer(lInstID), new Integer(lGrpID), pGroup, new Object[1] };
		vtblInvoke("getGroupByID", 25, xxargs);
	}
	
	/**
	 * Slot 26. Needs all three ids, and the symbol comes back through pSymbol, which has
	 * IILXSymbolProxy on its descriptor entry.
	 */
	public void getSymbolByID(int lInstID, int lGrpID, int lSymID, com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymbol[] pSymbol)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Integer(lInstID), new Integer(lGrpID), new Integer(lSymID), pSymbol, new Object[1] };
		vtblInvoke("getSymbolByID", 26, xxargs);
	}
	
	/**
	 * Slot 27. A String[] holder again, although it sits apart from the slot 18 to 22 block.
	 */
	public void getName(java.lang.String[] pVal)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { pVal, new Object[1] };
		vtblInvoke("getName", 27, xxargs);
	}
	
	/**
	 * Slot 28. Its Object[] holder is described the same way as the other two enumerator members.
	 */
	public void getFeaturesEnum(java.lang.Object[] pVal)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { pVal, new Object[1] };
		vtblInvoke("getFeaturesEnum", 28, xxargs);
	}
	
	/**
	 * Slot 29. The handle is boxed and sent as an input; nothing is written back.
	 */
	public void setSymListHandle(int lHandle)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Integer(lHandle), new Object[1] };
		vtblInvoke("setSymListHandle", 29, xxargs);
	}
	
	/**
	 * Slot 30. Source and destination group ids go in together with lSize and aSymIDs, and the two
	 * groups come back through separate holders, pGrpSrc and pGrpDes.
	 */
	public void transferSyms(int lInstID, int lGrpIDSrc, int lGrpIDDes, int lSize, java.lang.Object aSymIDs, com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroup[] pGrpSrc, com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroup[] pGrpDes)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Integer(lInstID), new Integer(lGrpIDSrc), new Integer(lGrpIDDes), new Integer(lSize), aSymIDs, pGrpSrc, pGrpDes, new Object[1] };
		// aSymIDs travels as a plain Object with input flag 2, the same way aNames and aValues do
		// in addSymbol.
		vtblInvoke("transferSyms", 30, xxargs);
	}
	
	/**
	 * Slot 31. The answer comes back as an int in the caller's lLinked array rather than as a
	 * return value, unlike isReadOnly.
	 */
	public void isLinkedClient(int lInstID, int[] lLinked)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Integer(lInstID), lLinked, new Object[1] };
		vtblInvoke("isLinkedClient", 31, xxargs);
	}
	
	/**
	 * Slot 32. Returns its result directly: the descriptor has a single entry flagged 20 and no
	 * trailing placeholder, so xxargs holds only a fresh int[1], which is read after vtblInvoke.
	 * Example: xxargs has length 1, so xxargs.length - 1 is 0 and the method returns element 0 of
	 * that array.
	 */
	public int isReadOnly()
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new int[1] };
		vtblInvoke("isReadOnly", 32, xxargs);
		// If vtblInvoke throws, this line never runs. If it returns without writing, the 0 that
		// Java places in a new int[1] is what comes back.
		return ((int[])xxargs[xxargs.length - 1])[0];
	}
	
	/**
	 * Slot 33; the same direct-return pattern as isReadOnly.
	 */
	public int isWritable()
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new int[1] };
		vtblInvoke("isWritable", 33, xxargs);
		return ((int[])xxargs[xxargs.length - 1])[0];
	}
	
	/**
	 * Slot 34; the same direct-return pattern as isReadOnly.
	 */
	public int isAppendOnly()
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new int[1] };
		vtblInvoke("isAppendOnly", 34, xxargs);
		return ((int[])xxargs[xxargs.length - 1])[0];
	}
	
	/**
	 * Slot 35. The holder lCount sits between two inputs, so the boxed lFlags must follow it in
	 * xxargs to keep descriptor order.
	 */
	public void getLinkedClientsCount(int lInstID, int[] lCount, int lFlags)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Integer(lInstID), lCount, new Integer(lFlags), new Object[1] };
		vtblInvoke("getLinkedClientsCount", 35, xxargs);
	}
	
	/**
	 * Slot 36. varValue is described with type code 12, the same code the by-name helpers use when
	 * wrapping a non-null argument. There are no holders.
	 */
	public void setSymbolFeatureAttribute(int lInstID, int lGroupID, int lSymID, java.lang.String bstrName, java.lang.Object varValue)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Integer(lInstID), new Integer(lGroupID), new Integer(lSymID), bstrName, varValue, new Object[1] };
		vtblInvoke("setSymbolFeatureAttribute", 36, xxargs);
	}
	
	/**
	 * Slot 37. varExtra goes in as a plain Object whose code, 16396, carries the 16384 holder bit,
	 * but whose flag is the input value 2.
	 */
	public void sendMsg(int lInstID, int lMessage, java.lang.Object varExtra)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Integer(lInstID), new Integer(lMessage), varExtra, new Object[1] };
		vtblInvoke("sendMsg", 37, xxargs);
	}
	
	/**
	 * Slot 38. The group name is sent as a string, and the result fills pGroup as in getGroupByID.
	 */
	public void getGroupByName(int lInstID, java.lang.String bstrName, com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroup[] pGroup)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Integer(lInstID), bstrName, pGroup, new Object[1] };
		vtblInvoke("getGroupByName", 38, xxargs);
	}
	
	/**
	 * Slot 39. Takes no inputs, so xxargs contains only the trailing placeholder.
	 */
	public void doSave()
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Object[1] };
		vtblInvoke("doSave", 39, xxargs);
	}
	
	/**
	 * Slot 40, the only member pairing a String input with a String[] holder: strName goes in and
	 * the value lands in pVal.
	 */
	public void getAttribute(java.lang.String strName, java.lang.String[] pVal)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { strName, pVal, new Object[1] };
		vtblInvoke("getAttribute", 40, xxargs);
	}
	
	/**
	 * Slot 41. Argument-free like doSave, so only the placeholder is sent.
	 */
	public void setCurVersion()
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Object[1] };
		vtblInvoke("setCurVersion", 41, xxargs);
	}
	
	/**
	 * Slot 42. Argument-free like doSave.
	 */
	public void setAsExternal()
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Object[1] };
		vtblInvoke("setAsExternal", 42, xxargs);
	}
	
	/**
	 * Slot 43. Unlike isReadOnly, it does not return its answer; the caller must pass an int[] for
	 * bIsExternal.
	 */
	public void isExternal(int[] bIsExternal)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { bIsExternal, new Object[1] };
		vtblInvoke("isExternal", 43, xxargs);
	}
	
	/**
	 * Slot 44. Takes a group id but no instance id, and fills lNextSymID.
	 */
	public void getNextSymbolID(int lGroupID, int[] lNextSymID)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Integer(lGroupID), lNextSymID, new Object[1] };
		vtblInvoke("getNextSymbolID", 44, xxargs);
	}
	
	/**
	 * Slot 45, the last of the four direct-return members; the value is read from a fresh int[1]
	 * in the same way as isReadOnly.
	 */
	public int hasChanged()
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new int[1] };
		vtblInvoke("hasChanged", 45, xxargs);
		return ((int[])xxargs[xxargs.length - 1])[0];
	}
	
	/**
	 * Slot 46, the last registered member. pVtStream is flagged as an input (2) in the descriptor,
	 * and the method returns nothing.
	 */
	public void getListBinary(int lID, java.lang.Object pVtStream)
					throws java.io.IOException, AutomationException
	{
		Object[] xxargs = { new Integer(lID), pVtStream, new Object[1] };
		// The id is boxed first and pVtStream follows, matching the two descriptor entries ahead
		// of the placeholder.
		vtblInvoke("getListBinary", 46, xxargs);
	}
	
	/**
	 * Used only while building the descriptor and targetClass. It converts the checked
	 * ClassNotFoundException into NoClassDefFoundError. Because that is an Error, the class
	 * initializer propagates it as is rather than wrapping it in ExceptionInInitializerError, and
	 * later uses of the proxy class then fail with NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		try { 
			// Class.forName also accepts array descriptors such as "[I" and "[Ljava.lang.String;",
			// which is how the array classes above are obtained.
			return Class.forName(className); 
		} 
		catch(ClassNotFoundException ex) {
			// Only the message is carried over; the original exception is not chained as a cause.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
