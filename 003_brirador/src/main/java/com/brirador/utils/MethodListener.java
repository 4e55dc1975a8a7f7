package com.brirador.utils;

/**
 * Receives forwarded method invocations: ForwardingProcessor hands an invocation to
 * handleInvocation only when isMethodRegistered is true for its name. argumentTypes names the
 * declared type of each entry of arguments.
 */
public interface MethodListener {

    public boolean isMethodRegistered(String methodName);

    public void handleInvocation(String invocationName, Object[] arguments, String[] argumentTypes);
}
