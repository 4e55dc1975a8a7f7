/*
 * Java proxy for a COM query interface on the J-Integra Dispatch base class, with the same
 * structure as the listener proxy. The static block registers six members in this order: cancel,
 * execute, getRowCount, setRowCount, rawExecute and retrieve. Each typed method packs its
 * arguments, appends a one-slot array and calls vtblInvoke with a slot number from 7 to 12 that
 * follows that order. Members that return an int read it back from the slot array after the call.
 * execute, rawExecute and retrieve take a listener, whose descriptor names IILXQueryListenerProxy
 * and the identifier string that proxy registers for itself.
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

public class IILXQueryProxy extends Dispatch implements IILXQuery, Serializable {

	/**
	 * Holds the IILXQuery interface class, assigned once during static initialisation.
	 */
	public final static Class      targetClass;
	final static int xxDummy = 0;
        /**
         * Cache fields for Class objects used by the descriptors; String and Object get fields
         * here because several parameters are typed with them.
         */
        static Class class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQuery;
        static Class class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryProxy;
        static Class class$java$lang$String;
        static Class class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListener;
        static Class class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListenerProxy;
        static Class class$java$lang$Object;

	static {
		// Called before InterfaceDesc.add, so its setup precedes registration of this interface.
		JIntegraInit.init();

		targetClass = 
			(IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQuery == null ? (IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQuery = IILXQueryProxy.class$("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXQuery")) : IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQuery);

		// Member order here fixes the slot numbers used by the methods below: cancel 7, execute 8,
		// getRowCount 9, setRowCount 10, rawExecute 11, retrieve 12. Inserting or reordering an
		// entry without renumbering the matching vtblInvoke call separates the two. In every
		// member the Param array is one longer than the Class array. Its last entry pairs with the
		// appended varg: empty-named for cancel and setRowCount, and pVal, plQueryID or psQueryID
		// for the int-returning members. getRowCount has an empty Class array and only that one
		// Param.
		InterfaceDesc.add(
			"becad8f6-e4eb-11d1-90da-00c04f948ee4",
			(

			IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryProxy == null ? (IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryProxy = IILXQueryProxy.class$("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXQueryProxy")) : IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryProxy),
			null,
			7,
			new MemberDesc[] {
				new MemberDesc(
					"cancel",
					new Class[] {
						Integer.TYPE},

					new Param[] {
						new Param("lQueryID", 3, 2, 8, null, null),new Param("", 24, 0, 8, null, null)

					})

				,

				new MemberDesc(
					"execute",
					new Class[] {
						Integer.TYPE,
						(

						IILXQueryProxy.class$java$lang$String == null ? (IILXQueryProxy.class$java$lang$String = IILXQueryProxy.class$("java.lang.String")) : IILXQueryProxy.class$java$lang$String),
						(

						IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListener == null ? (IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListener = IILXQueryProxy.class$("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXQueryListener")) : IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListener),
						Integer.TYPE},

					new Param[] {
						new Param("lRDCID", 3, 2, 8, null, null),new Param("bstrSQL", 8, 2, 8, null, null),new Param("pIILXQueryListener", 29, 2, 4, "311cacb4-d86c-11d1-90d7-00c04f948ee4", 

						IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListenerProxy == null ? (IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListenerProxy = IILXQueryProxy.class$("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXQueryListenerProxy")) : IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListenerProxy),new Param("lTimeOut", 3, 2, 8, null, null),new Param("plQueryID", 3, 20, 8, null, null)

					})

				,

				new MemberDesc(
					"getRowCount",
					new Class[0],

					new Param[] {
						new Param("pVal", 3, 20, 8, null, null)

					})

				,

				new MemberDesc(
					"setRowCount",
					new Class[] {
						Integer.TYPE},

					new Param[] {
						new Param("pVal", 3, 2, 8, null, null),new Param("", 24, 0, 8, null, null)

					})

				,

				new MemberDesc(
					"rawExecute",
					new Class[] {
						Integer.TYPE,
						(

						IILXQueryProxy.class$java$lang$String == null ? (IILXQueryProxy.class$java$lang$String = IILXQueryProxy.class$("java.lang.String")) : IILXQueryProxy.class$java$lang$String),
						(

						IILXQueryProxy.class$java$lang$String == null ? (IILXQueryProxy.class$java$lang$String = IILXQueryProxy.class$("java.lang.String")) : IILXQueryProxy.class$java$lang$String),
						(

						IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListener == null ? (IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListener = IILXQueryProxy.class$("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXQueryListener")) : IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListener),
						Integer.TYPE},

					new Param[] {
						new Param("lRDCID", 3, 2, 8, null, null),new Param("bstrService", 8, 2, 8, null, null),new Param("bstrRAW", 8, 2, 8, null, null),new Param("pIListener", 29, 2, 4, "311cacb4-d86c-11d1-90d7-00c04f948ee4", 

						IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListenerProxy == null ? (IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListenerProxy = IILXQueryProxy.class$("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXQueryListenerProxy")) : IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListenerProxy),new Param("sTimeOut", 3, 2, 8, null, null),new Param("psQueryID", 3, 20, 8, null, null)

					})

				,

				new MemberDesc(
					"retrieve",
					new Class[] {
						Integer.TYPE,
						(

						IILXQueryProxy.class$java$lang$String == null ? (IILXQueryProxy.class$java$lang$String = IILXQueryProxy.class$("java.lang.String")) : IILXQueryProxy.class$java$lang$String),
						(

						IILXQueryProxy.class$java$lang$String == null ? (IILXQueryProxy.class$java$lang$String = IILXQueryProxy.class$("java.lang.String")) : IILXQueryProxy.class$java$lang$String),
						(

						IILXQueryProxy.class$java$lang$Object == null ? (IILXQueryProxy.class$java$lang$Object = IILXQueryProxy.class$("java.lang.Object")) : IILXQueryProxy.class$java$lang$Object),
						(

						IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListener == null ? (IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListener = IILXQueryProxy.class$("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXQueryListener")) : IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListener),
						Integer.TYPE},

					new Param[] {
						new Param("lRDCID", 3, 2, 8, null, null),new Param("bstrService", 8, 2, 8, null, null),new Param("bstrRAW", 8, 2, 8, null, null),new Param("varURLReplacements", 12, 2, 8, null, null),new Param("pIListener", 29, 2, 4, "311cacb4-d86c-11d1-90d7-00c04f948ee4", 

						IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListenerProxy == null ? (IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListenerProxy = IILXQueryProxy.class$("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXQueryListenerProxy")) : IILXQueryProxy.class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$IILXQueryListenerProxy),new Param("lTimeOut", 3, 2, 8, null, null),new Param("plQueryID", 3, 20, 8, null, null)

					})}
		);
	}

	/**
	 * Constant string returned to the Dispatch base class; unused inside this class.
	 */
	protected String getJintegraVersion()	{
		return "1.6.0";
	}

	// Constructor
	public IILXQueryProxy(String serverName, String codeBase, AuthInfo authInfo) 
			throws UnknownHostException, IOException   {
		// Connects to the named server under the same identifier string registered in the static
		// block.
		super(serverName, "becad8f6-e4eb-11d1-90da-00c04f948ee4", codeBase, authInfo);
	}

	// protected Constructor
	protected IILXQueryProxy(Object comObject, String iid) throws IOException {
		// For subclasses that wrap a COM object under a different interface identifier.
		super(comObject, iid);
	}

	// protected Constructor
	protected IILXQueryProxy(String serverName, String codeBase, String dispatchIid, AuthInfo authInfo) throws IOException {
		// Remote form in which the caller supplies the dispatch interface identifier.
		super(serverName, codeBase, dispatchIid, authInfo);
	}

	// Default Constructor
	public IILXQueryProxy()     {
	}

	//-------------------------------------------------------------
	// Constructor that takes a COM object
	//-------------------------------------------------------------
	public IILXQueryProxy(Object comObject) throws IOException {
		// Wraps an existing COM object under the fixed identifier registered above.
		super(comObject, "becad8f6-e4eb-11d1-90da-00c04f948ee4");
	}

	//-------------------------------------------------------------
	// Overrides from Dispatch class.
	//-------------------------------------------------------------
	public void addListener(String methodName, Object vectorTable, Object extraData) throws IOException {
		// Delegates unchanged to Dispatch.
		super.addListener(methodName, vectorTable, extraData);
	}

	public void removeListener(String sourceName, Object listener) throws IOException {
		super.removeListener(sourceName, listener);
	}

	// Method to getProperty using a prop name and default RHS.
	public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
		Variant[] lhs = new Variant[0];   // No args
		// 2 = property get
		Variant vtn = super.invoke(name, super.getDispatchIdOfName(name),
				2L, lhs);
		// The dispatch id is looked up by name on each call rather than cached; the result Variant
		// is unwrapped before it is returned.
		return vtn.getVARIANT();
	}

	// Method to getProperty using a prop name and RHS.
	public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
		Variant[] lhs = new Variant[1];
		if (rhs == null)   { // RHS is undefined: VT_ERROR with DISP_E_PARAMNOTFOUND
			lhs[0] = new Variant("rhs", 10, 2147614724L);
		} else {
			// A non-null rhs goes in as the only argument; the call kind stays 2, a property get.
			lhs[0] = new Variant("rhs", 12, rhs);
		}
		Variant vtn = super.invoke(name, super.getDispatchIdOfName(name),
				2L, lhs);
		return vtn.getVARIANT();
	}

	// Method to invokeMethod by a given name with given arguments
	public Object invokeMethodByName(String name, Object[] args) throws NoSuchMethodException, IOException,
			AutomationException {
		// Builds one Variant per argument, named by position as p0, p1 and so on. For example,
		// invokeMethodByName("cancel", new Object[]{42}) sends one variant p0 wrapping 42 through
		// the late-bound path, bypassing the slot numbers entirely.
		Variant[] lhs = new Variant[args.length];
		for (int ix=0 ; ix<args.length ; ix++) {
			if (args[ix] == null)   { // RHS is undefined: VT_ERROR with DISP_E_PARAMNOTFOUND
				lhs[ix] = new Variant("p"+ix, 10, 2147614724L);
			} else {
				lhs[ix] = new Variant("p"+ix, 12, args[ix]);
			}
		}
		try {
			// 1 = method call
			Variant vtn = super.invoke(name, super.getDispatchIdOfName(name),
					1L, lhs);
			return vtn.getVARIANT();
		} catch (NoSuchFieldException nsfe) {
			// A failed name lookup becomes NoSuchMethodException; only the name survives, and the
			// original exception is dropped.
			throw new NoSuchMethodException("There is no method called "+name);
		}
	}

	/**
	 *
	 * methodName: cancel
	 * bindingMode: vtblInvoke
	 */
	public void cancel(int lQueryID) throws IOException, AutomationException {
		// cancel returns nothing, so varg is an Object[1] that only fills the trailing position
		// the descriptor declares.
		Object[] varg = new Object[1];
		Object[] varParams;
		varParams = new Object[2];
		varParams[0] = new Integer(lQueryID);
		varParams[1] = varg;
		// Slot 7, the first registered member.
		vtblInvoke("cancel", 7, varParams);
	}

	/**
	 *
	 * methodName: execute
	 * bindingMode: vtblInvoke
	 */
	public int execute(int lRDCID, String bstrSQL, IILXQueryListener pIILXQueryListener, int lTimeOut) throws IOException, AutomationException {
		// An int[1] here rather than Object[1], because this member's last descriptor entry is
		// plQueryID and its value is returned.
		int[] varg = new int[1];
		Object[] varParams;
		varParams = new Object[5];
		varParams[0] = new Integer(lRDCID);
		varParams[1] = bstrSQL;
		varParams[2] = pIILXQueryListener;
		varParams[3] = new Integer(lTimeOut);
		varParams[4] = varg;
		// Example: execute(1, sql, listener, 30) sends [Integer 1, sql, listener, Integer 30,
		// int[1]], the same order as lRDCID, bstrSQL, pIILXQueryListener, lTimeOut and plQueryID.
		vtblInvoke("execute", 8, varParams);
		// Returns whatever the call left in varg[0]; if nothing was written, the freshly allocated
		// array still holds 0.
		return varg[0];
	}

	/**
	 *
	 * methodName: getRowCount
	 * bindingMode: vtblInvoke
	 */
	public int getRowCount() throws IOException, AutomationException {
		// No inputs: the only parameter is the output slot matching the descriptor's single pVal
		// entry.
		int[] varg = new int[1];
		Object[] varParams;
		varParams = new Object[1];
		varParams[0] = varg;
		vtblInvoke("getRowCount", 9, varParams);
		// The row count is read back from varg[0] after slot 9 completes.
		return varg[0];
	}

	/**
	 *
	 * methodName: setRowCount
	 * bindingMode: vtblInvoke
	 */
	public void setRowCount(int pVal) throws IOException, AutomationException {
		// The appended Object[1] matches the trailing empty-named descriptor entry; it is not read
		// after the call.
		Object[] varg = new Object[1];
		Object[] varParams;
		varParams = new Object[2];
		varParams[0] = new Integer(pVal);
		varParams[1] = varg;
		// Slot 10 directly follows getRowCount in the registration.
		vtblInvoke("setRowCount", 10, varParams);
	}

	/**
	 *
	 * methodName: rawExecute
	 * bindingMode: vtblInvoke
	 */
	public int rawExecute(int lRDCID, String bstrService, String bstrRAW, IILXQueryListener pIListener, int sTimeOut) throws IOException, AutomationException {
		// Six entries: the five arguments in descriptor order, then the int[1] that receives
		// psQueryID.
		int[] varg = new int[1];
		Object[] varParams;
		varParams = new Object[6];
		varParams[0] = new Integer(lRDCID);
		varParams[1] = bstrService;
		varParams[2] = bstrRAW;
		varParams[3] = pIListener;
		varParams[4] = new Integer(sTimeOut);
		varParams[5] = varg;
		// Slot 11; the result is taken from varg[0] exactly as in execute.
		vtblInvoke("rawExecute", 11, varParams);
		return varg[0];
	}

	/**
	 *
	 * methodName: retrieve
	 * bindingMode: vtblInvoke
	 */
	public int retrieve(int lRDCID, String bstrService, String bstrRAW, Object varURLReplacements, IILXQueryListener pIListener, int lTimeOut) throws IOException, AutomationException {
		// Seven entries, one for each descriptor Param of retrieve, with varg last for plQueryID.
		int[] varg = new int[1];
		Object[] varParams;
		varParams = new Object[7];
		varParams[0] = new Integer(lRDCID);
		varParams[1] = bstrService;
		varParams[2] = bstrRAW;
		// varURLReplacements is passed through as a plain Object; its descriptor entry is typed
		// java.lang.Object, and no conversion happens here.
		varParams[3] = varURLReplacements;
		varParams[4] = pIListener;
		varParams[5] = new Integer(lTimeOut);
		varParams[6] = varg;
		// Slot 12, the last registered member; adding a member after it would continue from 13.
		vtblInvoke("retrieve", 12, varParams);
		return varg[0];
	}
        
        /**
         * Resolves the cache fields by class name and rethrows a missing class as
         * NoClassDefFoundError, so static initialisation fails with an Error.
         */
        static Class class$(java.lang.String className)
        {

                try
                {
                        return Class.forName(className);
                }
                catch(ClassNotFoundException e)
                {
                        throw new NoClassDefFoundError(e.getMessage());
                }
        }
}
