/*
 * Forwards calls made on a dynamic proxy to a servlet. Each invocation is packed into a WireMethod
 * tagged "PairManager" with the method name, parameter types and arguments. It is posted to the
 * URL given at construction, and the one object read back is returned as the call's result. A
 * returned ErrorObject becomes a thrown Exception that wraps its throwable, so failures on the
 * servlet side reach the proxy caller.
 */
package com.brirador.pair;

import com.brirador.utils.Log;
import com.brirador.utils.WireMethod;
import com.aldavio.library.event.ErrorObject;
import com.aldavio.library.util.ServletUtil;
import com.aldavio.library.util.Util;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class PairAppletInvocationHandler implements InvocationHandler {

	private String pairServletUrl;

	public PairAppletInvocationHandler(String pairServletUrl) {
		Util.assertNotNull(pairServletUrl != null);
		this.pairServletUrl = pairServletUrl;
	}

	// interface implementation
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// The method name and parameter types identify the call, so overloads on the proxy
		// interface stay distinct; the declaring interface itself is not sent.
		WireMethod wireMethod = new WireMethod("PairManager", method.getName(), method.getParameterTypes(), args);
		return executeWireMthod(wireMethod);
	}
	
	private Object executeWireMthod(WireMethod wireMethod) throws Throwable {
		ObjectInputStream inputStream = null;

		Log.info(getClass().getName(), "executeWireMethod", "Invoking the wire method: " + wireMethod.toString());

		try {
			Log.info(getClass().getName(), "executeWireMethod", "Invoking Wired Method, URL " + pairServletUrl);
			inputStream = ServletUtil.postObjects(pairServletUrl, wireMethod);
			// Exactly one object is read per call. A reply that is not Serializable fails the cast
			// with a ClassCastException, which is logged and rethrown below.
			Serializable retObject = (Serializable) inputStream.readObject();
            Log.info(getClass().getName(), "executeWireMethod","WireMethod result: " + retObject);
			if (retObject instanceof ErrorObject) {
				ErrorObject errorObject = (ErrorObject) retObject;
				throw new Exception(errorObject.getThrowable());
			} 
			return retObject;
		} catch (Throwable e) {
			Log.error(getClass().getName(), "executeWireMethod", e.getMessage(), e);
			// The same throwable is rethrown after logging; the proxy wraps checked exceptions
			// that the interface method does not declare in UndeclaredThrowableException.
			throw e;
		} finally {
			// Closing in finally releases the stream on both success and failure; a close error is
			// only logged, so it cannot replace the result or the original exception.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					Log.error(getClass().getName(), "executeWireMthod", e);
				}
			}
        }
	}


}
