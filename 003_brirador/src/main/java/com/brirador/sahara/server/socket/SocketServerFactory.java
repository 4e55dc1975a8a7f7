package com.brirador.sahara.server.socket;

/**
 * <code>SocketServerFactory</code> is used to get an instance of the
 * <code>SocketServer</code> interface. This method will hide the actual
 * implementation implementer of the <code>SocketServer</code>.<br><br><br>
 */
public final class SocketServerFactory {

    /**
     * Constructor is private because this class is not to be constructed.
     */
    private SocketServerFactory() {
    }

    /**
     * Get an instance of <code>SocketServer</code> that will notify the
     * Aldavio listeners of new messages using a Socket connection.
     * @return SocketServer instance for listening to Aldavio FIX messages
     */
    public static SocketServer getSocketServer() {

        return new SocketServerImpl();
    }
}
