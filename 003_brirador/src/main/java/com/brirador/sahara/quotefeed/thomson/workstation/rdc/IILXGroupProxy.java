/*
 * Exposes a remote automation object's IILXGroup interface to Java by extending the J-Integra
 * Dispatch class and implementing IILXGroup. The static block runs once, when the class loads. It
 * resolves the Java classes it needs, caching each one, and registers a member table under the
 * interface id that the constructors also use. Each typed method boxes its int arguments and
 * passes them, with the caller's output arrays, to vtblInvoke. It calls by a fixed slot number
 * that follows the member's position in that table, so the table order and the numbers in the
 * methods must stay in step. The ByName methods look up a dispatch id by name on every call
 * instead of using a fixed slot.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

/**
A proxy for a(n) <code>IILXGroup</code> object in an automation server.
 */
public class IILXGroupProxy
	extends Dispatch
	implements IILXGroup, Serializable
{
	protected String getJintegraVersion() { return "1.6.0"; }

	public static final Class targetClass;
	/**
	 * Starts null and is filled by the ternary in the static block; the same pattern fills
	 * iilxGroupProxyClass when the interface is registered.
	 */
	static Class iilxGroupClass = null;
	static final int xxDummy=0;
	static Class iilxGroupProxyClass = null;

	/**
	 * Each of these caches starts null and is set by the first ternary that needs it in the member
	 * table. A class named in many entries, such as String or the IILXFeature array, is resolved
	 * through className only once.
	 */
	static Class stringClass = null;
	static Class objectClass = null;
	static Class intArrayClass = null;
	static Class iilxSymbolArrayClass = null;
	static Class iilxFeatureArrayClass = null;
	static Class iilxSymbolProxyClass = null;
	static Class iilxFeatureProxyClass = null;
	static Class stringArrayClass = null;
	static Class objectArrayClass = null;

	static { JIntegraInit.init();
	// targetClass is a static final field, so the language requires this block to assign it
	// exactly once; the ternary also seeds iilxGroupClass.
	targetClass = (iilxGroupClass == null?(iilxGroupClass = className("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroup")):iilxGroupClass);
	// The member order fixes the slot numbers passed to vtblInvoke: addSymbol is 7 (the same 7
	// given here), changeSymbol 8, and so on through changeFeature at 20, for fourteen members.
	// Each MemberDesc pairs the Java parameter classes with Param entries. Symbol and feature
	// outputs also carry their own interface id and proxy class. Every list except getGroupID's
	// ends with an unnamed Param, which is why the typed methods append an extra one-element obj
	// array.
	InterfaceDesc.add("4013be62-d284-11d3-9f71-00c04f502764", iilxGroupProxyClass == null?(iilxGroupProxyClass = className("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXGroupProxy")):iilxGroupProxyClass, null, 7, new MemberDesc []
	{
		new MemberDesc("addSymbol", new Class[] { int.class, stringClass == null?(stringClass = className("java.lang.String")):stringClass, int.class, objectClass == null?(objectClass = className("java.lang.Object")):objectClass, objectClass == null?(objectClass = className("java.lang.Object")):objectClass, intArrayClass == null?(intArrayClass = className("[I")):intArrayClass, iilxSymbolArrayClass == null?(iilxSymbolArrayClass = className("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymbol;")):iilxSymbolArrayClass, iilxFeatureArrayClass == null?(iilxFeatureArrayClass = className("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeature;")):iilxFeatureArrayClass, }, new Param [] { new Param("lInstID", 3, 2, 8, null, null), new Param("bstrSymbol", 8, 2, 8, null, null), new Param("lSize", 3, 2, 8, null, null), new Param("aNames", 16396, 2, 8, null, null), new Param("aValues", 16396, 2, 8, null, null), new Param("lSymID", 16387, 4, 8, null, null), new Param("pSymbol", 16413, 4, 4, "4013be64-d284-11d3-9f71-00c04f502764", (iilxSymbolProxyClass == null?(iilxSymbolProxyClass = className("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymbolProxy")):iilxSymbolProxyClass)), new Param("pFeature", 16413, 4, 4, "4013be66-d284-11d3-9f71-00c04f502764", (iilxFeatureProxyClass == null?(iilxFeatureProxyClass = className("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeatureProxy")):iilxFeatureProxyClass)), new Param("", 24, 0, 8, null, null), }),
		new MemberDesc("changeSymbol", new Class[] { int.class, int.class, stringClass == null?(stringClass = className("java.lang.String")):stringClass, iilxSymbolArrayClass == null?(iilxSymbolArrayClass = className("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymbol;")):iilxSymbolArrayClass, iilxFeatureArrayClass == null?(iilxFeatureArrayClass = className("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeature;")):iilxFeatureArrayClass, }, new Param [] { new Param("lInstID", 3, 2, 8, null, null), new Param("lSymID", 3, 2, 8, null, null), new Param("bstrSymbolNew", 8, 2, 8, null, null), new Param("pSymbol", 16413, 4, 4, "4013be64-d284-11d3-9f71-00c04f502764", (iilxSymbolProxyClass == null?(iilxSymbolProxyClass = className("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymbolProxy")):iilxSymbolProxyClass)), new Param("pFeature", 16413, 4, 4, "4013be66-d284-11d3-9f71-00c04f502764", (iilxFeatureProxyClass == null?(iilxFeatureProxyClass = className("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeatureProxy")):iilxFeatureProxyClass)), new Param("", 24, 0, 8, null, null), }),
		new MemberDesc("delSymbol", new Class[] { int.class, int.class, }, new Param [] { new Param("lInstID", 3, 2, 8, null, null), new Param("lSymID", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null), }),
		new MemberDesc("getGroupID", new Class[] { }, new Param [] { new Param("pVal", 3, 20, 8, null, null), }),
		new MemberDesc("getName", new Class[] { stringArrayClass == null?(stringArrayClass = className("[Ljava.lang.String;")):stringArrayClass, }, new Param [] { new Param("pVal", 16392, 4, 8, null, null), new Param("", 24, 0, 8, null, null), }),
		new MemberDesc("newFeature", new Class[] { int.class, int.class, objectClass == null?(objectClass = className("java.lang.Object")):objectClass, objectClass == null?(objectClass = className("java.lang.Object")):objectClass, iilxFeatureArrayClass == null?(iilxFeatureArrayClass = className("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeature;")):iilxFeatureArrayClass, }, new Param [] { new Param("lInstID", 3, 2, 8, null, null), new Param("lSize", 3, 2, 8, null, null), new Param("aNames", 16396, 2, 8, null, null), new Param("aValues", 16396, 2, 8, null, null), new Param("pFeature", 16413, 4, 4, "4013be66-d284-11d3-9f71-00c04f502764", (iilxFeatureProxyClass == null?(iilxFeatureProxyClass = className("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeatureProxy")):iilxFeatureProxyClass)), new Param("", 24, 0, 8, null, null), }),
		new MemberDesc("getFeature", new Class[] { int.class, iilxFeatureArrayClass == null?(iilxFeatureArrayClass = className("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeature;")):iilxFeatureArrayClass, }, new Param [] { new Param("lInstID", 3, 2, 8, null, null), new Param("pFeature", 16413, 4, 4, "4013be66-d284-11d3-9f71-00c04f502764", (iilxFeatureProxyClass == null?(iilxFeatureProxyClass = className("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXFeatureProxy")):iilxFeatureProxyClass)), new Param("", 24, 0, 8, null, null), }),
		new MemberDesc("delFeature", new Class[] { int.class, stringClass == null?(stringClass = className("java.lang.String")):stringClass, }, new Param [] { new Param("lInstID", 3, 2, 8, null, null), new Param("bstrFeatureType", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null), }),
		new MemberDesc("getSymbolByID", new Class[] { int.class, iilxSymbolArrayClass == null?(iilxSymbolArrayClass = className("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymbol;")):iilxSymbolArrayClass, }, new Param [] { new Param("lSymID", 3, 2, 8, null, null), new Param("pSymbol", 16413, 4, 4, "4013be64-d284-11d3-9f71-00c04f502764", (iilxSymbolProxyClass == null?(iilxSymbolProxyClass = className("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymbolProxy")):iilxSymbolProxyClass)), new Param("", 24, 0, 8, null, null), }),
		new MemberDesc("getSymbolsEnum", new Class[] { objectArrayClass == null?(objectArrayClass = className("[Ljava.lang.Object;")):objectArrayClass, }, new Param [] { new Param("pVal", 16397, 4, 3, "00020404-0000-0000-c000-000000000046", null), new Param("", 24, 0, 8, null, null), }),
		new MemberDesc("getFeaturesEnum", new Class[] { objectArrayClass == null?(objectArrayClass = className("[Ljava.lang.Object;")):objectArrayClass, }, new Param [] { new Param("pVal", 16397, 4, 3, "00020404-0000-0000-c000-000000000046", null), new Param("", 24, 0, 8, null, null), }),
		new MemberDesc("getTotalSymbols", new Class[] { intArrayClass == null?(intArrayClass = className("[I")):intArrayClass, }, new Param [] { new Param("pVal", 16387, 4, 8, null, null), new Param("", 24, 0, 8, null, null), }),
		new MemberDesc("getSymbolByName", new Class[] { stringClass == null?(stringClass = className("java.lang.String")):stringClass, iilxSymbolArrayClass == null?(iilxSymbolArrayClass = className("[Lcom.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymbol;")):iilxSymbolArrayClass, }, new Param [] { new Param("strName", 8, 2, 8, null, null), new Param("pSymbol", 16413, 4, 4, "4013be64-d284-11d3-9f71-00c04f502764", (iilxSymbolProxyClass == null?(iilxSymbolProxyClass = className("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymbolProxy")):iilxSymbolProxyClass)), new Param("", 24, 0, 8, null, null), }),
		new MemberDesc("changeFeature", new Class[] { int.class, }, new Param [] { new Param("lInstID", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null), }),
	}); }

	/**
	 * Binds to an object on the given server, using the same interface id that the static block
	 * registers.
	 */
	public IILXGroupProxy(String server, String context, AuthInfo authInfo) throws UnknownHostException, IOException
	{
		super(server, "4013be62-d284-11d3-9f71-00c04f502764", context, authInfo);
	}

	public IILXGroupProxy() { super(); }

	/**
	 * Wraps an existing object as this interface, again passing the registered interface id.
	 */
	public IILXGroupProxy(Object o) throws IOException
	{
		super(o, "4013be62-d284-11d3-9f71-00c04f502764");
	}

	/**
	 * The protected forms let a subclass supply its own id string instead of the fixed interface
	 * id.
	 */
	protected IILXGroupProxy(Object o, String s) throws IOException
	{
		super(o, s);
	}

	protected IILXGroupProxy(String server, String clsid, String context, AuthInfo authInfo) throws IOException
	{
		super(server, clsid, context, authInfo);
	}

	public void addListener(String s, Object obj, Object obj1) throws IOException
	{
		super.addListener(s, obj, obj1);
	}

	public void removeListener(String s, Object obj) throws IOException
	{
		super.removeListener(s, obj);
	}

	/**
	 * Resolves the dispatch id on each call, invokes with an empty argument array and invocation
	 * kind 2, and unwraps the result with getVARIANT. An unknown name surfaces as the declared
	 * NoSuchFieldException.
	 */
	public Object getPropertyByName(String propName) throws NoSuchFieldException, IOException, AutomationException
	{
		Variant[] parameters = new Variant[0];
		return super.invoke(propName, super.getDispatchIdOfName(propName),
			2, parameters).getVARIANT();
	}

	/**
	 * One-argument form of the property read, still using invocation kind 2. A non-null arg goes
	 * out as a single Variant of type 12 named rhs.
	 */
	public Object getPropertyByName(String propName, Object arg) throws NoSuchFieldException, IOException, AutomationException
	{
		// a missing argument is passed as a VT_ERROR with DISP_E_PARAMNOTFOUND
		Variant[] parameters = new Variant[] { (arg == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, arg)) };
		return super.invoke(propName, super.getDispatchIdOfName(propName),
			2, parameters).getVARIANT();
	}

	/**
	 * Late-bound call with invocation kind 1, in contrast to the property reads.
	 */
	public Object invokeMethodByName(String methodName, Object[] args) throws NoSuchMethodException, IOException, AutomationException
	{
		// args must not be null, because its length sizes the Variant array. For args {"x", null},
		// p0 carries "x" as type 12, and p1 gets the same missing-argument marker used in
		// getPropertyByName.
		Variant[] parameters = new Variant[args.length];
		for (int i = 0; i < args.length; i++)
		{
			parameters[i] = (args[i] == null ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, args[i]));
		}

		try
		{
			return super.invoke(methodName, super.getDispatchIdOfName(methodName),
				1, parameters).getVARIANT();
		}
		catch (NoSuchFieldException e)
		{
			// A NoSuchFieldException from either the id lookup or the invoke is rethrown as
			// NoSuchMethodException, so callers of a method-style API see a method-style error.
			throw new NoSuchMethodException("There is no method called " + methodName);
		}
	}

	/**
	 * Boxes lInstID and lSize and sends bstrSymbol, aNames and aValues as given. lSymID, pSymbol
	 * and pFeature are output arrays, matching the by-reference Params in the table. Callers pass
	 * them, as getGroupID does with its own int[1], and read element 0 afterwards.
	 */
	public void addSymbol(int lInstID, String bstrSymbol, int lSize, Object aNames, Object aValues, int[] lSymID, IILXSymbol[] pSymbol, IILXFeature[] pFeature) throws IOException, AutomationException
	{
		// Fills the table's trailing unnamed Param; nothing reads it afterwards, so the method
		// returns void.
		Object[] obj = new Object[] { null };
		vtblInvoke(
			"addSymbol",
			7,
			new Object[] {
				new Integer(lInstID),
				bstrSymbol,
				new Integer(lSize),
				aNames,
				aValues,
				lSymID,
				pSymbol,
				pFeature,
				obj
			}
		);
	}

	/**
	 * Slot 8. lInstID and lSymID pick the entry and bstrSymbolNew is the new text; pSymbol and
	 * pFeature receive outputs the same way as in addSymbol.
	 */
	public void changeSymbol(int lInstID, int lSymID, String bstrSymbolNew, IILXSymbol[] pSymbol, IILXFeature[] pFeature) throws IOException, AutomationException
	{
		Object[] obj = new Object[] { null };
		vtblInvoke(
			"changeSymbol",
			8,
			new Object[] {
				new Integer(lInstID),
				new Integer(lSymID),
				bstrSymbolNew,
				pSymbol,
				pFeature,
				obj
			}
		);
	}

	/**
	 * Slot 9. It takes only the two boxed ids plus the trailing placeholder.
	 */
	public void delSymbol(int lInstID, int lSymID) throws IOException, AutomationException
	{
		Object[] obj = new Object[] { null };
		vtblInvoke(
			"delSymbol",
			9,
			new Object[] {
				new Integer(lInstID),
				new Integer(lSymID),
				obj
			}
		);
	}

	/**
	 * This is the only typed member whose table entry has no trailing unnamed Param, so the call
	 * passes just pVal. The result comes back through a local one-element array instead of a
	 * caller-supplied one.
	 */
	public int getGroupID() throws IOException, AutomationException
	{
		int[] pVal = new int[1];
		vtblInvoke(
			"getGroupID",
			10,
			new Object[] {
				pVal
			}
		);
		// vtblInvoke has written the value into element 0 by this point.
		return pVal[0];
	}

	/**
	 * The caller supplies the String array that receives the name; this method itself returns
	 * nothing.
	 */
	public void getName(String[] pVal) throws IOException, AutomationException
	{
		Object[] obj = new Object[] { null };
		vtblInvoke(
			"getName",
			11,
			new Object[] {
				pVal,
				obj
			}
		);
	}

	/**
	 * aNames and aValues are passed through untouched as Objects, and the table types both as
	 * by-reference entries. lSize is boxed alongside lInstID, and the result lands in pFeature.
	 */
	public void newFeature(int lInstID, int lSize, Object aNames, Object aValues, IILXFeature[] pFeature) throws IOException, AutomationException
	{
		Object[] obj = new Object[] { null };
		vtblInvoke(
			"newFeature",
			12,
			new Object[] {
				new Integer(lInstID),
				new Integer(lSize),
				aNames,
				aValues,
				pFeature,
				obj
			}
		);
	}

	public void getFeature(int lInstID, IILXFeature[] pFeature) throws IOException, AutomationException
	{
		Object[] obj = new Object[] { null };
		vtblInvoke(
			"getFeature",
			13,
			new Object[] {
				new Integer(lInstID),
				pFeature,
				obj
			}
		);
	}

	/**
	 * Slot 14. It removes by instance id and a feature type string, with no output array.
	 */
	public void delFeature(int lInstID, String bstrFeatureType) throws IOException, AutomationException
	{
		Object[] obj = new Object[] { null };
		vtblInvoke(
			"delFeature",
			14,
			new Object[] {
				new Integer(lInstID),
				bstrFeatureType,
				obj
			}
		);
	}

	public void getSymbolByID(int lSymID, IILXSymbol[] pSymbol) throws IOException, AutomationException
	{
		Object[] obj = new Object[] { null };
		vtblInvoke(
			"getSymbolByID",
			15,
			new Object[] {
				new Integer(lSymID),
				pSymbol,
				obj
			}
		);
	}

	/**
	 * Unlike the symbol and feature outputs, this member's table entry names no proxy class.
	 * Whatever arrives in pVal is therefore typed only as Object.
	 */
	public void getSymbolsEnum(Object[] pVal) throws IOException, AutomationException
	{
		Object[] obj = new Object[] { null };
		vtblInvoke(
			"getSymbolsEnum",
			16,
			new Object[] {
				pVal,
				obj
			}
		);
	}

	public void getFeaturesEnum(Object[] pVal) throws IOException, AutomationException
	{
		Object[] obj = new Object[] { null };
		vtblInvoke(
			"getFeaturesEnum",
			17,
			new Object[] {
				pVal,
				obj
			}
		);
	}

	/**
	 * Same output-array pattern as getName, but for an int. Callers pass an int array and read
	 * element 0, unlike getGroupID, which returns its value directly.
	 */
	public void getTotalSymbols(int[] pVal) throws IOException, AutomationException
	{
		Object[] obj = new Object[] { null };
		vtblInvoke(
			"getTotalSymbols",
			18,
			new Object[] {
				pVal,
				obj
			}
		);
	}

	public void getSymbolByName(String strName, IILXSymbol[] pSymbol) throws IOException, AutomationException
	{
		Object[] obj = new Object[] { null };
		vtblInvoke(
			"getSymbolByName",
			19,
			new Object[] {
				strName,
				pSymbol,
				obj
			}
		);
	}

	/**
	 * Slot 20, the last entry in the member table; a new member would follow at 21.
	 */
	public void changeFeature(int lInstID) throws IOException, AutomationException
	{
		Object[] obj = new Object[] { null };
		vtblInvoke(
			"changeFeature",
			20,
			new Object[] {
				new Integer(lInstID),
				obj
			}
		);
	}

    /**
     * Used inside the static block's field initialisers. There a checked exception cannot escape,
     * so a missing class is turned into the unchecked NoClassDefFoundError that keeps the original
     * message.
     */
    static Class className(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex) 
		{ 
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
