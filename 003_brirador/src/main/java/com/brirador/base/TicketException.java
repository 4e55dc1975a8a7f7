package com.brirador.base;

import com.aldavio.exception.TicketError;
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
    /**
     * For one of the ticket errors; the message is the error's template filled with the
     * replacements.
     */
    public TicketException(TicketError error, Object... replacements) {
        super(error.message.format(replacements));
    }
}
