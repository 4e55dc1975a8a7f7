/*
 * Lets Java code call the query interface of an external automation object through the J-Integra
 * Dispatch base class. Each constructor binds the proxy to the same fixed interface identifier
 * unless a subclass supplies another. The by-name methods wrap arguments in Variant objects,
 * resolve the name to a dispatch id and call invoke. The static blocks load the needed classes and
 * then register a table of the five members. Each vtable method packs its arguments into an Object
 * array, adds a one-element array slot at the end, calls vtblInvoke with the member's index, and
 * reads any result back from that slot.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;

public class IILXAutomationQueryProxy
	extends com.linar.jintegra.Dispatch
    implements IILXAutomationQuery, Serializable
{

	protected String getJintegraVersion() {
		return "1.6.0";
	}

// Constructors

	public IILXAutomationQueryProxy( String host, String clsid,
                         com.linar.jintegra.AuthInfo authInfo )
    throws java.net.UnknownHostException, java.io.IOException
	{
    	// This identifier string is the one registered with InterfaceDesc.add below, so the proxy
    	// binds to the members described in that table.
    	super( host, "a5d5a212-0b92-11d2-90e2-00c04f948ee4", clsid, authInfo );
	}

	public IILXAutomationQueryProxy()
	{
	}

    public IILXAutomationQueryProxy( Object obj )
        throws java.io.IOException
	{
    	super( obj, "a5d5a212-0b92-11d2-90e2-00c04f948ee4" );
	}

    /**
     * The two protected constructors let a subclass choose its own target identifier instead of
     * the fixed one.
     */
    protected IILXAutomationQueryProxy( Object obj, String targetCLSID )
        throws java.io.IOException
	{
    	super( obj, targetCLSID );
	}

    protected IILXAutomationQueryProxy( String host, String clsid, String targetCLSID,
                                    com.linar.jintegra.AuthInfo authInfo )
        throws java.io.IOException
	{
    	super( host, clsid, targetCLSID, authInfo );
	}

// IDispatch Methods

	public void addListener(String iidname, Object listener, Object source)
		throws IOException
	{
		super.addListener(iidname, listener, source);
	}

	public void removeListener(String iidname, Object listener)
		throws IOException
	{
		super.removeListener(iidname, listener);
	}

	/**
	 * Get the value of a named property.
	 */
	public Object getPropertyByName( String name )
		throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException
	{
		// An empty argument array makes this a plain read; the only other difference from
		// invokeMethodByName is the 2L passed here where that method passes 1L.
		com.linar.jintegra.Variant argsV[] = new com.linar.jintegra.Variant[0];
		// The name is resolved to a dispatch id on every call; a name the object doesn't know
		// surfaces as NoSuchFieldException, which this method passes on unchanged.
		return super.invoke( name, super.getDispatchIdOfName( name ),
			2L, argsV ).getVARIANT();
	}

	/**
	 * Get the value of a named property, passing rhs as its single argument.
	 * A null rhs is passed as a missing parameter.
	 */
	public Object getPropertyByName( String name, Object rhs )
		throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException
	{
		com.linar.jintegra.Variant argsV[] = new com.linar.jintegra.Variant[1];
		// Both branches name the argument "rhs", but only the non-null branch carries the caller's
		// object.
		if ( rhs == null )
		{
			argsV[0] = new com.linar.jintegra.Variant( "rhs", 10, 2147614724L );
		}
		else
		{
			argsV[0] = new com.linar.jintegra.Variant( "rhs", 12, rhs );
		}
		return super.invoke( name, super.getDispatchIdOfName( name ),
			2L, argsV ).getVARIANT();
	}

	/**
	 * Used to invoke methods by name.  Null entries in argsA are passed
	 * as missing parameters.
	 */
    public Object invokeMethodByName( String name, Object[] argsA )
		throws NoSuchMethodException, IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			// A null argsA fails here with NullPointerException, while an empty array leads to a
			// call with no arguments.
			com.linar.jintegra.Variant argsV[] = new com.linar.jintegra.Variant[argsA.length];

			// Wrap each argument in a VARIANT.
			for (int _i = 0; _i < argsA.length; _i++)
			{
				if (argsA[_i] == null)
				{
					// Arguments are named p0, p1 and so on by position: for example, {"x", null}
					// gives p0 holding "x" and p1 the same missing-parameter marker used for a
					// null rhs.
					argsV[_i] = new Variant( "p" + _i, 10, 2147614724L );
				}
				else
				{
					argsV[_i] = new Variant( "p" + _i, 12, argsA[_i] );
				}
			}

			return super.invoke( name, super.getDispatchIdOfName( name ),
					1L, argsV ).getVARIANT();
		}
		catch ( NoSuchFieldException e )
		{
			// The lookup failure is rethrown as a method-flavoured exception that keeps only the
			// name and not the original cause.
			throw new NoSuchMethodException( "There is no method called " + name );
		}
	}

    
    /**
     * These cached Class objects supply the parameter and proxy types to the member table
     * registered in the next static block.
     */
    private static Class automationQueryClass;
private static Class automationQueryProxyClass;
private static Class stringClass;
private static Class intArrayClass;
private static Class queryClientProxyClass;
private static Class byteArrayArrayClass;
static {
  // Static blocks run in textual order, so init runs before any class is loaded and before the
  // registration below.
  JIntegraInit.init();
			  // Each field is still null on first initialisation, so every loadClass call runs;
			  // "[I" and "[[B" are the JVM binary names for int[] and byte[][].
			  automationQueryClass = automationQueryClass != null ? automationQueryClass : loadClass( "com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXAutomationQuery" );
  automationQueryProxyClass = automationQueryProxyClass != null ? automationQueryProxyClass : loadClass( "com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXAutomationQueryProxy" );
   stringClass = stringClass != null ? stringClass : loadClass( "java.lang.String" );
  intArrayClass = intArrayClass != null ? intArrayClass : loadClass( "[I" );
  queryClientProxyClass = queryClientProxyClass != null ? queryClientProxyClass : loadClass( "com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXQueryClientProxy" );
  byteArrayArrayClass = byteArrayArrayClass != null ? byteArrayArrayClass : loadClass( "[[B" );
}

/**
 * This is read after the first static block, so it gets the loaded interface class and would be
 * null if moved above that block.
 */
public static final Class targetClass = automationQueryClass;

static final int xxDummy = 0;
static {
	// The first member sits at vtable index 7 and the rest follow in array order (cancel 7,
	// execute 8, getRowCount 9, setRowCount 10, rawExecute 11), matching the indices passed to
	// vtblInvoke, so reordering entries breaks the calls.
	InterfaceDesc.add(
		"a5d5a212-0b92-11d2-90e2-00c04f948ee4",    // IID
		automationQueryProxyClass,    // Proxy class
		null,     // Event Sink class
        7,    // vtable index of the first member
		new MemberDesc[]    // Member
		{
			// cancel
			new MemberDesc( "cancel",
				new Class[]{ int.class },    // Parameter types
				new Param[]		 // Parameter attributes
				{
					new Param( "lQueryID", 3, 2, 8, null, null ),

					new Param( "", 24, 0, 8, null, null )
				}
			),

			// execute
			new MemberDesc( "execute",
				new Class[]{ int.class, stringClass, int.class, intArrayClass },
				new Param[]		 // Parameter attributes
				{
					new Param( "lRDCID", 3, 2, 8, null, null ),
					new Param( "bstrSQL", 8, 2, 8, null, null ),
					new Param( "sTimeOut", 3, 2, 8, null, null ),
					new Param( "plQueryID", 16387, 4, 8, null, null ),
					// returnval
					new Param( "ppIILXQueryClient", 29, 20, 4, "becad8f4-e4eb-11d1-90da-00c04f948ee4", queryClientProxyClass )
				}
			),

			// getRowCount
			new MemberDesc( "getRowCount",
				new Class[]{},
				new Param[]		 // Parameter attributes
				{
					// returnval
					new Param( "pVal", 3, 20, 8, null, null )
				}
			),

			// setRowCount
			new MemberDesc( "setRowCount",
				new Class[]{ int.class },    // Parameter types
				new Param[]		 // Parameter attributes
				{
					new Param( "pVal", 3, 2, 8, null, null ),

					new Param( "", 24, 0, 8, null, null )
				}
			),

			// rawExecute
			new MemberDesc( "rawExecute",
				new Class[]{ int.class, stringClass, byteArrayArrayClass, int.class, intArrayClass },
				new Param[]		 // Parameter attributes
				{
					new Param( "lRDCID", 3, 2, 8, null, null ),
					new Param( "bstrService", 8, 2, 8, null, null ),
					new Param( "ppSA", 16401, 7, 8, null, null ),
					new Param( "lTimeOut", 3, 2, 8, null, null ),
					new Param( "plQueryID", 16387, 4, 8, null, null ),
					// returnval
					new Param( "ppIILXQueryClient", 29, 20, 4, "becad8f4-e4eb-11d1-90da-00c04f948ee4", queryClientProxyClass )
				}
			)
		}
	);
}

// VTABLE Methods

public void cancel( int lQueryID )
	throws java.io.IOException, com.linar.jintegra.AutomationException
{
	// The second slot matches the trailing unnamed Param entry registered for cancel; anything
	// written to it is ignored.
	Object _arg[] = new Object[2];
	_arg[0] = new Integer( lQueryID );
	_arg[1] = new Object[1];

	vtblInvoke( "cancel", 7, _arg );
}

/**
 * Executes a query.
 *
 *	@param lRDCID	RDC ID.
 *	@param bstrSQL	SQL text of the query.
 *	@param sTimeOut	Timeout value.
 *	@param plQueryID	Receives the ID of the query.
 *	@return the query client.
 */

public IILXQueryClient execute( int lRDCID, String bstrSQL, int sTimeOut, int[] plQueryID )
	throws java.io.IOException, com.linar.jintegra.AutomationException
{
	// The slot order must match execute's Param list, with the caller's own plQueryID array passed
	// through so the query ID can be read from it after return.
	Object _arg[] = new Object[5];
	_arg[0] = new Integer( lRDCID );
	_arg[1] = bstrSQL;
	_arg[2] = new Integer( sTimeOut );
	_arg[3] = plQueryID;
	_arg[4] = new IILXQueryClient[1];

	vtblInvoke( "execute", 8, _arg );

	// The result is read from the one-element array that fills the return-value slot; if the call
	// writes nothing, null is returned.
	return ((IILXQueryClient[])_arg[4])[0];
}

public int getRowCount()
	throws java.io.IOException, com.linar.jintegra.AutomationException
{
	Object _arg[] = new Object[1];
	// The single int slot is seeded with 0 and then read back after the call as the row count.
	_arg[0] = new int[]{ 0 };

	vtblInvoke( "getRowCount", 9, _arg );

	return ((int[])_arg[0])[0];
}

public void setRowCount( int pVal )
	throws java.io.IOException, com.linar.jintegra.AutomationException
{
	// This uses the same two-slot layout as cancel, with the trailing slot ignored.
	Object _arg[] = new Object[2];
	_arg[0] = new Integer( pVal );
	_arg[1] = new Object[1];

	vtblInvoke( "setRowCount", 10, _arg );
}

/**
 * Executes a raw request against a service.
 *
 *	@param lRDCID	RDC ID.
 *	@param bstrService	Name of the service.
 *	@param sa	Request data.
 *	@param lTimeOut	Timeout value.
 *	@param plQueryID	Receives the ID of the query.
 *	@return the query client.
 */

public IILXQueryClient rawExecute( int lRDCID, String bstrService, byte[][] sa, int lTimeOut, int[] plQueryID )
	throws java.io.IOException, com.linar.jintegra.AutomationException
{
	// This follows the execute layout with the byte[][] request data added as the third slot, so
	// the result moves to index 5.
	Object _arg[] = new Object[6];
	_arg[0] = new Integer( lRDCID );
	_arg[1] = bstrService;
	_arg[2] = sa;
	_arg[3] = new Integer( lTimeOut );
	_arg[4] = plQueryID;
	_arg[5] = new IILXQueryClient[1];

	vtblInvoke( "rawExecute", 11, _arg );

	return ((IILXQueryClient[])_arg[5])[0];
}

/**
 * Static initialisers can't throw checked exceptions, so a missing class becomes a
 * NoClassDefFoundError and fails class initialisation.
 */
private static Class loadClass(String s) {
	try {
		return Class.forName(s);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}

}
