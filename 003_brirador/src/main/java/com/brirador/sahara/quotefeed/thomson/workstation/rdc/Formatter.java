package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

/** JIntegra 1.6 generated class.  Package: com.brirador.sahara.quotefeed.thomson.workstation.rdc 
  */

public class Formatter implements com.linar.jintegra.RemoteObjRef, com.brirador.sahara.quotefeed.thomson.workstation.rdc.IFormatter
{
	/**
	 * The class id differs from the IFormatter interface id only in the last digit of its first
	 * group. getActiveObject and the server constructor repeat this value as literals, so all
	 * three must be changed together.
	 */
	private static final String CLSID = "244c31c5-5158-11d2-8041-00c04f948edd";
	protected String getJintegraVersion() { return "1.6.0"; }
	/** Cache the default interface. */
	private transient com.brirador.sahara.quotefeed.thomson.workstation.rdc.IFormatterProxy d_IFormatterProxy = null;
	/**
	 * The proxy field is transient, so after deserialization it is null. Then this returns null,
	 * equals returns false, hashCode returns 0, and every delegating call throws
	 * NullPointerException.
	 */
	public com.brirador.sahara.quotefeed.thomson.workstation.rdc.IFormatter getAsIFormatter() { return d_IFormatterProxy; }

	/** construct this from a com.linar.jintegra.Dispatch interface 
	 * @param obj the com.linar.jintegra.Dispatch interface */
	public Formatter(Object obj) throws java.io.IOException
	{
		// Wraps an existing dispatch object; no server name or class id is involved.
		d_IFormatterProxy = new com.brirador.sahara.quotefeed.thomson.workstation.rdc.IFormatterProxy(obj);
	}

	/** release the underlying COM/COM+ object (local or remote, according to context). 
	 */
	public void release()
	{
		// Releases through the cached proxy. The field is not cleared afterwards, so later calls
		// still reach the same released proxy.
		com.linar.jintegra.Cleaner.release( d_IFormatterProxy );
	}

	/** Get the value of a property on this object.
	 */
	public Object getPropertyByName( java.lang.String propertyName ) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		try { 
			return d_IFormatterProxy.getPropertyByName(propertyName);
		}catch (com.linar.jintegra.AutomationException jie){
			// Refilling the trace before rethrowing replaces the exception's frames with this
			// method's call stack; the exception object and message stay the same. IOException is
			// not caught, so its trace is left as it was.
			jie.fillInStackTrace(); 
			throw jie;
		}catch (NoSuchFieldException jie){ 
			jie.fillInStackTrace(); 
			throw jie; 
		}
	}
	/** Set or get the value of a property on this object. When setting a property
	 * by reference, use the same name as for setting by value, but call this function as
	 * <b>nameOfProperty( String propertyName, Object Value )</b>
	 * <p>
	 * For many development environments or class libraries, such as MFC, this function is
	 * not required. This function is only required for special cases, such as setting a property by
	 * reference when the property does not have [propputref] in the IDL property set, or retrieving a 
	 * property via a "get" which is defined without "[propget]" in the IDL.  
	 * @param propertyName  The name of the property
	 * @param value Specify null to force the "get" version to be called. If non-null "set" is assumed 
	 * @return value, if this was a get, else null
	 */
	public Object getPropertyByName( java.lang.String propertyName, java.lang.Object value ) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		try { 
			return d_IFormatterProxy.getPropertyByName( propertyName, value );
		}catch (com.linar.jintegra.AutomationException jie){
			jie.fillInStackTrace(); 
			throw jie;
		}catch (NoSuchFieldException jie){ 
			jie.fillInStackTrace(); 
			throw jie; 
		}
	}

	/** Invoke a method on this object by name.
	 * @param methodName The name of the method
	 * @param arg Object[] array of arguments. Most environments will pass the arguments to the method by value.
	 * @return the method's result
	 */
	public Object invokeMethodByName( java.lang.String methodName, java.lang.Object[] arg ) throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		// Unlike the property calls, exceptions here are rethrown with their traces unchanged.
		return d_IFormatterProxy.invokeMethodByName( methodName,arg );
	}

	/** Get the default interface
	 */
	public com.linar.jintegra.Dispatch getJintegraDispatch() { return d_IFormatterProxy; }

	/* Compare com.linar.jintegra.Dispatch for equality
	 */
	public boolean equals(Object obj)
	{
		// Equality and hash both come from the proxy, so they stay consistent. Without a proxy
		// this object equals nothing and hashes to 0.
		if (getJintegraDispatch() == null)
			return false;

		return getJintegraDispatch().equals(obj);
	}
	/* Obtain hashcode based on com.linar.jintegra.Dispatch instance
	 */
	public int hashCode()
	{
		if (getJintegraDispatch() == null)
			return 0;

		return getJintegraDispatch().hashCode();
	}
	/** Bind to a COM/COM+ active object.
	   */
	public static Formatter getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException
	{
		// Uses the same value as CLSID, written out again as a literal.
		return new Formatter(com.linar.jintegra.Dispatch.getActiveObject("244c31c5-5158-11d2-8041-00c04f948edd"));
	}
	/** Bind using a moniker.
	   * @param bindName      CoClass or real ProgID to bind as.
	   */
	public static Formatter bindUsingMoniker(String bindName) throws com.linar.jintegra.AutomationException, java.io.IOException
	{
		return new Formatter(com.linar.jintegra.Dispatch.bindUsingMoniker(bindName));
	}
	/** Create a Formatter on the local machine using the default authorization and default security.
	 */
	public Formatter() throws java.io.IOException, java.net.UnknownHostException
	{
		// The no-argument constructor always binds on localhost.
		this("localhost");
	}
	/** Create a Formatter on a specified machine using the default authorization and default security.
	 */
	public Formatter(String serverName) throws java.io.IOException, java.net.UnknownHostException
	{
		// Binds by class id on the named server and passes null auth info.
		d_IFormatterProxy = new com.brirador.sahara.quotefeed.thomson.workstation.rdc.IFormatterProxy("244c31c5-5158-11d2-8041-00c04f948edd",serverName,null);
	}
	/** Formats a real value as a displayable price string using various formatting parameters
	  * @param fPrice The price/number value which has to be formatted.
	  * @param sFormatCode The way it has to be displayed. The formatCode is the conversion code as it is supplied from the RDC Scheme (and Server).
	  * @com.linar.jintegra.Alias C++:[out,retval] BSTR Java:[out,retval] VARIANT
	  * @param ucFmtFlags unsigned char 
	  * @param sDisplayStyle short 
	  * @param bIsEntitled int 
	  * @param bIsNA int 
	  */
	public String floatToPriceInternal(float fPrice, short sFormatCode, byte ucFmtFlags, short sDisplayStyle, int bIsEntitled, int bIsNA ) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try { 
			// Only AutomationException gets its trace refilled; IOException passes through
			// untouched.
			return d_IFormatterProxy.floatToPriceInternal(fPrice,sFormatCode,ucFmtFlags,sDisplayStyle,bIsEntitled,bIsNA);
		}catch (com.linar.jintegra.AutomationException jie){
			jie.fillInStackTrace(); 
			throw jie;
		}
	}
	/** Convert a real price value into a string using minimal format codes.
	  * @param fPrice The price to be displayed.
	  * @com.linar.jintegra.Alias C++:[out,retval] BSTR Java:[out,retval] VARIANT
	  */
	public String floatToPrice(float fPrice ) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try { 
			return d_IFormatterProxy.floatToPrice(fPrice);
		}catch (com.linar.jintegra.AutomationException jie){
			jie.fillInStackTrace(); 
			throw jie;
		}
	}
}
