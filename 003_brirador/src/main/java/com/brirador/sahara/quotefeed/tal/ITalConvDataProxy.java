package com.brirador.sahara.quotefeed.tal;

import java.io.Serializable;

/**
 * ITalConvData Proxy class.
 * This class is used to connect to a local or remote object that implements the ITalConvData dispatch interface.
 */
public class ITalConvDataProxy extends com.linar.jintegra.Dispatch implements ITalConvData, Serializable
{
   protected String getJintegraVersion() { return "1.6.0";}
/**
* Every proxy contains this constant - the class of the type we are proxying.
*/
	public final static Class targetClass;

	static final int xxDummy = 0;

/**
 * Initializes J-Integra and registers the description of the ITalConvData interface.
 */
	static
	{
		// Library setup runs before _initClass_ registers the interface description. Both run
		// once, when this class is first loaded, and a failure here leaves the class unusable.
		JIntegraInit.init();
		
		// A static final field must be assigned exactly once in the initializer, before
		// _initClass_ or anything else can read it.
		targetClass = ITalConvData.class;
		_initClass_();
	}
		
/**
 * Constructor. Creates a proxy to connect to a COM object casted to <code>ITalConvData</code> interface.
 * @param t is <code>ITalConvData</code> interface of the object.
 * @exception IOException is a general transport exception.
 */
	public ITalConvDataProxy(final Object t) throws java.io.IOException
	{
		// Attaches to an existing object under the ITalConvData IID.
		super(t, IID);
	}
	
/**
 * Constructor. Creates an empty proxy.
 */
	public ITalConvDataProxy()
	{
		super();
	}

/**
 * Constructor. Attaches new empty proxy to the existing object.
 * @param t is interface of the object.
 * @param iidString is <code>IID</code> constant of the interface.
 * @exception IOException is a general transport exception.
 */
	protected ITalConvDataProxy(final Object t, final String iidString) throws java.io.IOException
	{
		super(t, iidString);
	}

/**
 * Constructor. This constructor is used to create a proxy for new remote object that will be instantiated on
 * the server specified by the <code>host</code> argument.
 *
 * @param host      is a name or address of the server.
 * @param iidString is <code>IID</code> constant of the interface.
 * @param user      is a user name.
 * @param authInfo  - an authorisation information used for accessing to the object.
 * @exception UnknownHostException if the host was specified by a name and this name could not be resolved.
 * @exception IOException is a general transport exception.
 */
	protected ITalConvDataProxy(final String host, final String iidString, final String user,
						final com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
	{
		super(host, iidString, user, authInfo);
	}

/**
 * Constructor. This constructor is used to create a proxy for new remote or local object that will be instantiated.
 *
 * @param host  is a name or address of the server.
 * @param user  is a user name.
 * @param authInfo  - an authorisation information used for accessing to the object.
 * @exception UnknownHostException if the host was specified by a name and this name could not be resolved.
 * @exception IOException is a general transport exception.
 */
	public ITalConvDataProxy(final String host, final String user, com.linar.jintegra.AuthInfo authInfo)
			throws java.net.UnknownHostException, java.io.IOException
	{
		// Same as the protected host constructor, with the IID fixed to ITalConvData.
		super(host, IID, user, authInfo);
	}

	public void addListener(final String eventInterface, final Object target, final Object eventHandler)
			throws java.io.IOException
	{
		super.addListener(eventInterface, target, eventHandler);
	}

	public void removeListener(final String eventInterface, final Object target)
			throws java.io.IOException
	{
		super.removeListener(eventInterface, target);
	}

	/**
	 * Get property by its name.
	 */
	public Object getPropertyByName(final String name)
		throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		final com.linar.jintegra.Variant[] params = new com.linar.jintegra.Variant[0];
		// The dispatch id is looked up by name on every call. Flag 2 selects a property get, while
		// invokeMethodByName passes 1 for a method call. An unknown name surfaces as
		// NoSuchFieldException.
		final com.linar.jintegra.Variant res = super.invoke(name, super.getDispatchIdOfName(name), 2L, params);
		return res.getVARIANT();
	}
	
	/**
	 * Get property by its name, passing one argument.
	 */
	public Object getPropertyByName(final String name, final Object rhs)
		throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		final com.linar.jintegra.Variant[] params;
		// A null argument cannot be wrapped as an object, so it is sent with its own type code and
		// fixed value. Anything else goes as type 12, named "rhs".
		if(rhs == null)
		{
			params = new com.linar.jintegra.Variant[] {
					new com.linar.jintegra.Variant("rhs", 10, 2147614724L)
			};
		}
		else
		{
			params = new com.linar.jintegra.Variant[] {
					new com.linar.jintegra.Variant("rhs", 12, rhs)
			};
		}
		final com.linar.jintegra.Variant res = super.invoke(name, super.getDispatchIdOfName(name), 2L, params);
		return res.getVARIANT();
	}

	/**
	 * Invoke method by its name.
	 */
	public Object invokeMethodByName(final String name, final Object[] params)
		throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		// params must not be null. Each slot becomes an argument named p0, p1 and so on, with
		// nulls handled as in getPropertyByName.
		final com.linar.jintegra.Variant[] paramVariants = new com.linar.jintegra.Variant[params.length];
		for(int i = 0; i < params.length; i++)
		{
			if(params[i] == null)
				paramVariants[i] = new com.linar.jintegra.Variant("p" + i, 10, 2147614724L);
			else
				paramVariants[i] = new com.linar.jintegra.Variant("p" + i, 12, params[i]);
		}
		try
		{
			final com.linar.jintegra.Variant res = super.invoke(name, super.getDispatchIdOfName(name), 1L, paramVariants);
			return res.getVARIANT();
		}
		catch(NoSuchFieldException ex)
		{
			// A name the object does not know is reported as a missing method, matching this
			// method's throws clause. The original exception is not attached.
			throw new NoSuchMethodException("There is no method called " + name);
		}
	}

/**
 * getType interface implementation
 */
	public int getType() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		// The single-element array is the out-parameter the call writes into, and the initial 0 is
		// returned if nothing is written. Slot numbers here and in the members below run from 7 to
		// 20, in the order of the MemberDesc list in _initClass_.
		final int[] pVal = {0};
		vtblInvoke("getType", 7, new java.lang.Object[] {pVal});
		return pVal[0];
	}

/**
 * getItem interface implementation
 */
	public java.lang.String getItem() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		final java.lang.String[] pVal = {null};
		vtblInvoke("getItem", 8, new java.lang.Object[] {pVal});
		return pVal[0];
	}

/**
 * getFormat interface implementation
 */
	public java.lang.String getFormat() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		final java.lang.String[] pVal = {null};
		vtblInvoke("getFormat", 9, new java.lang.Object[] {pVal});
		return pVal[0];
	}

/**
 * firstField interface implementation
 */
	public void firstField() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		// Methods without a result still pass one placeholder array, matching the single unnamed
		// parameter registered for them in _initClass_.
		final java.lang.Object[] myVarByRef_1 = {null};
		vtblInvoke("firstField", 10, new java.lang.Object[] {myVarByRef_1});
	}

/**
 * nextField interface implementation
 */
	public void nextField() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		final java.lang.Object[] myVarByRef_1 = {null};
		vtblInvoke("nextField", 11, new java.lang.Object[] {myVarByRef_1});
	}

/**
 * getFieldValue interface implementation
 */
	public java.lang.String getFieldValue() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		final java.lang.String[] pVal = {null};
		vtblInvoke("getFieldValue", 12, new java.lang.Object[] {pVal});
		return pVal[0];
	}

/**
 * getNumRecords interface implementation
 */
	public int getNumRecords() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		final int[] newVal = {0};
		vtblInvoke("getNumRecords", 13, new java.lang.Object[] {newVal});
		return newVal[0];
	}

/**
 * getNumFields interface implementation
 */
	public int getNumFields() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		final int[] pVal = {0};
		vtblInvoke("getNumFields", 14, new java.lang.Object[] {pVal});
		return pVal[0];
	}

/**
 * getTypeS interface implementation
 */
	public java.lang.String getTypeS() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		final java.lang.String[] pVal = {null};
		vtblInvoke("getTypeS", 15, new java.lang.Object[] {pVal});
		return pVal[0];
	}

/**
 * getNumSubFields interface implementation
 */
	public int getNumSubFields() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		final int[] pVal = {0};
		vtblInvoke("getNumSubFields", 16, new java.lang.Object[] {pVal});
		return pVal[0];
	}

/**
 * nextSubField interface implementation
 */
	public void nextSubField() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		final java.lang.Object[] myVarByRef_1 = {null};
		vtblInvoke("nextSubField", 17, new java.lang.Object[] {myVarByRef_1});
	}

/**
 * getFieldId interface implementation
 */
	public int getFieldId() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		final int[] pVal = {0};
		vtblInvoke("getFieldId", 18, new java.lang.Object[] {pVal});
		return pVal[0];
	}

/**
 * debugBreak interface implementation
 */
	public void debugBreak() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		final java.lang.Object[] myVarByRef_1 = {null};
		vtblInvoke("debugBreak", 19, new java.lang.Object[] {myVarByRef_1});
	}

/**
 * getFieldValueNumeric interface implementation
 */
	public double getFieldValueNumeric() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		final double[] pVal = {0};
		// The out value starts at 0, so 0 is returned if the call writes nothing.
		vtblInvoke("getFieldValueNumeric", 20, new java.lang.Object[] {pVal});
		return pVal[0];
	}
	
	/**
	* Registers the member descriptions of the ITalConvData interface.
	*/
	private static void _initClass_()
	{
		// Must equal the IID constant, because the description is filed under this id.
		final String id = "aaea8720-6d0b-4a95-8bac-87b4fe52af35";
		// Looked up by name rather than as a class literal. A missing class becomes
		// NoClassDefFoundError and fails the static initializer.
		final Class proxy = loadClass("com.brirador.sahara.quotefeed.tal.ITalConvDataProxy");
		// 7 is the slot of the first member, getType, and each following MemberDesc takes the next
		// slot. This list and the indices passed to vtblInvoke must therefore keep the same order.
		// Every member has exactly one parameter: either the out value or the placeholder.
		com.linar.jintegra.InterfaceDesc.add(id, proxy,
				null,
				7, new com.linar.jintegra.MemberDesc[] {
							new com.linar.jintegra.MemberDesc("getType", new Class[] {
								},
								new com.linar.jintegra.Param[] {
								new com.linar.jintegra.Param("pVal", 3, 20, 8, null, null)
								}),
							new com.linar.jintegra.MemberDesc("getItem", new Class[] {
								},
								new com.linar.jintegra.Param[] {
								new com.linar.jintegra.Param("pVal", 8, 20, 8, null, null)
								}),
							new com.linar.jintegra.MemberDesc("getFormat", new Class[] {
								},
								new com.linar.jintegra.Param[] {
								new com.linar.jintegra.Param("pVal", 8, 20, 8, null, null)
								}),
							new com.linar.jintegra.MemberDesc("firstField", new Class[] {
								},
								new com.linar.jintegra.Param[] {
								new com.linar.jintegra.Param("", 24, 0, 8, null, null)
								}),
							new com.linar.jintegra.MemberDesc("nextField", new Class[] {
								},
								new com.linar.jintegra.Param[] {
								new com.linar.jintegra.Param("", 24, 0, 8, null, null)
								}),
							new com.linar.jintegra.MemberDesc("getFieldValue", new Class[] {
								},
								new com.linar.jintegra.Param[] {
								new com.linar.jintegra.Param("pVal", 8, 20, 8, null, null)
								}),
							new com.linar.jintegra.MemberDesc("getNumRecords", new Class[] {
								},
								new com.linar.jintegra.Param[] {
								new com.linar.jintegra.Param("newVal", 3, 20, 8, null, null)
								}),
							new com.linar.jintegra.MemberDesc("getNumFields", new Class[] {
								},
								new com.linar.jintegra.Param[] {
								new com.linar.jintegra.Param("pVal", 3, 20, 8, null, null)
								}),
							new com.linar.jintegra.MemberDesc("getTypeS", new Class[] {
								},
								new com.linar.jintegra.Param[] {
								new com.linar.jintegra.Param("pVal", 8, 20, 8, null, null)
								}),
							new com.linar.jintegra.MemberDesc("getNumSubFields", new Class[] {
								},
								new com.linar.jintegra.Param[] {
								new com.linar.jintegra.Param("pVal", 3, 20, 8, null, null)
								}),
							new com.linar.jintegra.MemberDesc("nextSubField", new Class[] {
								},
								new com.linar.jintegra.Param[] {
								new com.linar.jintegra.Param("", 24, 0, 8, null, null)
								}),
							new com.linar.jintegra.MemberDesc("getFieldId", new Class[] {
								},
								new com.linar.jintegra.Param[] {
								new com.linar.jintegra.Param("pVal", 3, 20, 8, null, null)
								}),
							new com.linar.jintegra.MemberDesc("debugBreak", new Class[] {
								},
								new com.linar.jintegra.Param[] {
								new com.linar.jintegra.Param("", 24, 0, 8, null, null)
								}),
							new com.linar.jintegra.MemberDesc("getFieldValueNumeric", new Class[] {
								},
								new com.linar.jintegra.Param[] {
								new com.linar.jintegra.Param("pVal", 5, 20, 8, null, null)
								})
							}
				);
	}

	static Class loadClass(final String name)
	{
		try
		{
			// ClassNotFoundException is checked and cannot escape a static initializer. It is
			// rethrown as an Error that carries only the message.
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
