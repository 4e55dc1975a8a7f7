package com.brirador.sahara.quotefeed.thomson;

/**
 * <p>Title:TimeoutException </p>
 * <p>Description: Exception used to indicate when an operation has
 * not completed in a timely manner.</p>
 *
 */
public class TimeoutException extends ThomsonException {

    public TimeoutException(String msg) {
        super(msg);
    }

    /**
     * Use this form when another exception caused the timeout; it is passed on to
     * ThomsonException.
     */
    public TimeoutException(String msg, Throwable th) {
        super(msg, th);
    }
}
