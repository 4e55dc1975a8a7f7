package com.brirador.sahara.server.socket;

import com.brirador.message.Message;

/**
 * <code>SocketServer</code> is the interface that will be presented to any
 * listener that wants to receive messages from Aldavio using a Socket
 * connection.  It also specifes the methods that can be called to send FIX
 * messages back to any Aldavio client that is listening to the traffic via
 * a Socket connection.  Get an instance using the <code>SocketServerFactory</code>.<br><br><br>
 */
public interface SocketServer {

    /**
     * Setup the server before using it.
     * @param portNumber socket port number
     */
    public void setup(int portNumber);

    /**
     * Add a Aldavio Listener to the server.
     * @param aldavioMessageListener listener that is notified of incoming
     *           FIX messages
     */
    public void addAldavioMessageListener(AldavioMessageListener aldavioMessageListener);

    /**
     * Remove a Aldavio Listener from the server.
     * @param aldavioMessageListener listener that should no longer be notified
     *           of incoming FIX messages
     */
    public void removeAldavioMessageListener(AldavioMessageListener aldavioMessageListener);

    /**
     * Sends a FIX message out to the specified client.
     * @param message message to send to the client
     * @param clientID ID of the client to send the message to
     */
    public void sendMessage(Message message, String clientID);

    /**
     * Shutdown the server.
     */
    public void shutdown();
}
