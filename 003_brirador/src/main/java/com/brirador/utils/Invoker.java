package com.brirador.utils;

/**
 * Utility for executing a runnable with timeout
 */
public final class Invoker {
    public static final long DEFAULT_TIME_OUT = 5000; // five seconds    

    private Invoker(){ }
    
    public static final void invokeAndJoin(Runnable runnable){
        // A timeout of 0 makes Thread.join wait until the thread finishes.
        invokeAndJoin(runnable, 0);
    }
    
    /** 
     * Invokes a runnable in a separate thread and waits for thread completion
     * for the specified time out
     * @return true if the thread is still running after the time out, otherwise false
     */
    public static final boolean invokeAndJoin(Runnable runnable, long timeOut){
        Thread thread = new Thread(runnable);
        // The thread is set before start, so run() can already read getThread.
        runnable.setThread(thread);
        thread.start();
        try{
            // An interrupt ends the wait early. The result then shows only whether the thread is
            // still alive.
            thread.join(timeOut);
        }catch(InterruptedException ie){
            Thread.currentThread().interrupt();
        }
        // the thread will survive and continue to execute the rest of the code
        return thread.isAlive();
    }
    
    /**
     * Results are set by the worker thread. They can be read after invokeAndJoin returns false,
     * because join orders them before the caller. When it returns true the thread is still
     * running, and the values may be incomplete or not yet visible.
     */
    public abstract static class Runnable implements java.lang.Runnable {
        private Object returnValue;
        private Throwable throwable;
        private boolean wasSuccessful;
        private Thread thread;
        
        public abstract void run();
        
        private void setThread(Thread thread){
            this.thread = thread;
        } 
        
        protected void setReturnValue(Object returnValue){
            this.returnValue = returnValue;
        }
        
        protected void setException(Throwable throwable){
            this.throwable = throwable;
        }
        
        protected void setWasSuccessful(boolean wasSuccessful){
            this.wasSuccessful = wasSuccessful;
        }
        
        public Object getReturnValue(){
            return returnValue;
        }
        
        public Throwable getException(){
            return throwable;
        }
        
        public boolean wasSuccessful(){
            return wasSuccessful;
        }
        
        public Thread getThread(){
            return thread;
        }
    }
}
