package com.brirador.server;

/**
 * A <CODE>FixEngineException</CODE> is thrown when a problem arises in the
 * fix layer.
 * 
 */
public class FixEngineException extends Exception {

	/**
	 * An error code received directly from the Fix Engine.
	 */
	public static final int ERROR_FROM_FIX = 0;

    /**
     * The server is down.
     */
    public static final int SERVER_OUTAGE = 1;

    /**
     * A monitoring error occurred.
     */
    public static final int MONITORING_ERROR = 2;

    /**
     * The engine is in an unexpected state.
     */
    public static final int UNEXPECTED_STATE = 3;


    /**
     * Defaults to 0, which equals ERROR_FROM_FIX, so constructors without a code report that
     * value.
     */
    private int errorCode = 0;


	/**
	 * Creates a new <CODE>FixEngineException</CODE> with a given error code.
	 * 
	 * @param errorCode
	 *            the error code
	 */
	public FixEngineException(String msg, int errorCode) {
		super(msg);
		this.errorCode = errorCode;
	}

	public FixEngineException(String msg) {
		super(msg);
	}

    /**
     * The message comes from the cause, as Exception(Throwable) builds it from the cause's
     * toString.
     */
    public FixEngineException(Throwable t, int errorCode) {
        super(t);
        this.errorCode = errorCode;
    }

    public FixEngineException(String msg, Throwable t, int errorCode) {
        super(msg, t);
        this.errorCode = errorCode;
    }
	public FixEngineException(Throwable t) {
		super(t);
	}

	public FixEngineException(String msg, Throwable t) {
		super(msg, t);
	}
	/**
	 * Returns one of the constants above or whatever int the caller passed; nothing checks the
	 * range.
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
