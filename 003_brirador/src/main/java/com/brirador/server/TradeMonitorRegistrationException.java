/*
 * A checked exception that carries only a message string.
 */
package com.brirador.server;

public class TradeMonitorRegistrationException extends Exception {

    public TradeMonitorRegistrationException(String message)
    {
        super(message);
    }
}
