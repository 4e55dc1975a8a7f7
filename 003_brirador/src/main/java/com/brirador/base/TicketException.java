package com.brirador.base;

import com.brirador.utils.ErrorListException;

/**
 * Adds no state. Every constructor passes its arguments straight to ErrorListException.
 */
public class TicketException extends ErrorListException {

    public TicketException() {
        super();
    }
    public TicketException(String message){
        super(message);
    }
    public TicketException(Throwable t) {
        super(t);
    }
    public TicketException(String m,  Throwable t){
        super(m, t);       
    }
}
