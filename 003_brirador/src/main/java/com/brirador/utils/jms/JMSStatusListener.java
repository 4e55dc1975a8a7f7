package com.brirador.utils.jms;

/**
 * Told by JMSSource when its JMS connection is lost (with the reconnect delay in milliseconds and
 * the attempt number) and when it is reestablished.
 */
public interface JMSStatusListener {

    public void connectionLost(String message, long reconnectDelay, int attempt);

    public void connectionReestablished(String message);
}
