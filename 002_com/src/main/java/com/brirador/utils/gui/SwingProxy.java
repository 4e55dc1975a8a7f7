package com.brirador.utils.gui;

import java.awt.EventQueue;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Utility class that creates dynamic proxies which move interface calls
 * between the event dispatch thread and other threads: calls made on the
 * event dispatch thread run on a new thread, other calls run on the event
 * dispatch thread.
 */
public class SwingProxy {
    
    public static class DefaultExceptionHandler implements ExceptionHandler {
        public void handleException(Throwable t) {
            t.printStackTrace();
        }
    }
    
    public interface ExceptionHandler {
        public void handleException(Throwable t);
    }
    
    /**
     * Replaceable through setExceptionHandler. Setting it to null silences all reporting.
     */
    private static ExceptionHandler exceptionHandler =
        new DefaultExceptionHandler();
    
    private static void onException(Throwable t) {
        if(exceptionHandler != null) {
            // Exceptions from the handler itself are swallowed, so reporting can never fail a
            // proxied call.
            try { exceptionHandler.handleException(t); }
            catch (Throwable tt) { }
        }
    }
    
    private static class SwingProxyRunnable implements Runnable {
        private Object handler;
        private Method method;
        private Object[] args;
        private Throwable throwable;
        private Object returnValue;
        private boolean logException;
        
        public SwingProxyRunnable(
                Object handler, Method method, Object[] args, boolean logException) {
            this.handler = handler;
            this.args = args;
            this.logException = logException;
            try {
                // The method is looked up again on the handler's class by name and parameter
                // types. If the lookup fails, method stays null and run() records the resulting
                // exception.
                this.method = handler.getClass().getMethod(
                        method.getName(), method.getParameterTypes());
                this.method.setAccessible(true);
            }
            catch (Throwable t) {
                onException(t);
            }
        }
        
        public Throwable getException() {
            return throwable;
        }
        
        public Object getReturnValue() {
            return returnValue;
        }
        
        public boolean hasException() {
            return throwable != null;
        }
        
        public void run() {
            try {
                returnValue = method.invoke(handler, args);
            }
            catch (InvocationTargetException t) {
                // Unwraps the reflection wrapper so the exception recorded is the handler's own.
                throwable = t.getTargetException();
                if(throwable == null) {
                    throwable = t;
                }
            }
            catch (Throwable t) {
                throwable = t;
            }
            // The synchronous path passes false and rethrows the exception to the caller instead
            // of reporting it.
            if(throwable != null && logException) {
                onException(throwable);
            }
        }
    }
    
    private static class SwingProxyInvocationHandler implements InvocationHandler {
        private Object handler;
        
        public SwingProxyInvocationHandler(Object handler) {
            this.handler = handler;
        }
        
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // A call made on the event dispatch thread runs on a new thread and returns at once,
            // with null, or zero or false for primitive return types.
            if(EventQueue.isDispatchThread()) {
                new Thread(new SwingProxyRunnable(
                        handler, method, args, true)).start();
                if(method.getReturnType().isPrimitive() && method.getReturnType() != Void.TYPE)
                    return Array.get(Array.newInstance(method.getReturnType(), 1), 0);
                return null;
            }
            else if(method.getReturnType() == Void.TYPE) {
                // A void call made off the event dispatch thread is queued, and the caller does
                // not wait for it.
                EventQueue.invokeLater(new SwingProxyRunnable(
                        handler, method, args, true));
                return null;
            }
            else {
                SwingProxyRunnable runnable =
                    new SwingProxyRunnable(handler, method, args, false);
                try {
                    // Blocks until the event dispatch thread has run the call. Interruption or
                    // dispatch failures go to the handler; interruption is also rethrown.
                    EventQueue.invokeAndWait(runnable);
                }
                catch (Throwable t) {
                    onException(t);
                    if(t instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                        throw t;
                    }
                }
                 // The handler's exception is rethrown to the caller; otherwise its return value
                 // is passed back.
                 if(runnable.hasException())
                     throw runnable.getException();
                 else
                     return runnable.getReturnValue();
            }
        }
    }
    
    /**
     * Creates a new Dynamic Proxy object that targets on the supplied handler
     * object using SwingProxy's ClassLoader.
     */
    public static Object newSwingProxy(Object handler) {
        // The proxy implements only the interfaces declared directly on the handler's class, not
        // those of its superclasses.
        return Proxy.newProxyInstance(
                SwingProxy.class.getClassLoader(),
                handler.getClass().getInterfaces(),
                new SwingProxyInvocationHandler(handler)
                );
    }
    
    /**
     * Creates a new Dynamic Proxy object that targets on the supplied handler
     * object using the supplied ClassLoader.
     */
    public static Object newSwingProxy(Object handler, ClassLoader classLoader) {
        return Proxy.newProxyInstance(
                classLoader,
                handler.getClass().getInterfaces(),
                new SwingProxyInvocationHandler(handler)
                );
    }
    
    /**
     * Sets the new ExceptionHandler to be notified when exceptions occur
     * during the course of asynchronous proxy invocations.
     */
    public static void setExceptionHandler(ExceptionHandler exceptionHandler) {
        // Passing null turns reporting off.
        SwingProxy.exceptionHandler = exceptionHandler;
    }
}
