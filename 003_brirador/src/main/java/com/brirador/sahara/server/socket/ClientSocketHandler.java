package com.brirador.sahara.server.socket;

import com.brirador.utils.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;

/**
 * <code>ClientSocketHandler</code> is one of the many workhorses that is
 * instrumental in processing FIX messages. Each <code>ClientSocketHandler</code>
 * runs in its own thread and performs all of the reading of messages from its
 * corresponding client.  One thread is tied to one socket.<br><br><br>
 */
class ClientSocketHandler implements Runnable {

    private SocketServerImpl server;
    private String clientSocketID;
    private Socket clientSocket;
    private PrintWriter out;
    private BufferedReader in;


    /**
     * Constructor.
     *
     * @param server   socket server
     * @param clientSocketID   unique client socket id
     * @param clientSocket   client socket connection
     * @exception java.net.SocketException thrown when an error occurs with the
     *      client socket
     */
    public ClientSocketHandler(SocketServerImpl server, String clientSocketID, Socket clientSocket) throws SocketException {

        this.server = server;
        this.clientSocketID = clientSocketID;
        this.clientSocket = clientSocket;
    }


    /**
     * Provides the capability for the caller who has a reference to this
     * handler to send a message back to the client.
     *
     * @param message the message to send
     */
    public void sendMessage(String message) {

        out.println(message);
    }


    /**
     * Main function that runs in its own thread and is responsible for reading
     * in messages from its corresponding client.
     *
     * @see java.lang.Runnable#run
     */
    public void run() {

        boolean disposed = false;

        Log.notice("ClientSocketHandler", "run", "Thread for client '" + this.clientSocketID + "' started.");
        try {
            out = new PrintWriter(this.clientSocket.getOutputStream(), true);
            in = new BufferedReader(
                    new InputStreamReader(this.clientSocket.getInputStream()));

            while (receiveMessage() != null) {
            }

            this.dispose();
            server.onClientLeft(this.clientSocketID);
            disposed = true;

        } catch (Throwable th) {
            Log.error("ClientSocketHandler", "run", th);
            if (!disposed) {
                try {
                    this.dispose();
                    server.onClientLeft(this.clientSocketID);
                } catch (Throwable th2) {
                }
            }
        }

        Log.notice("ClientSocketHandler", "run", "Thread for client '" + this.clientSocketID + "' terminated.");
    }


    /**
     * Receive a message from the client.
     *
     * @return the message from the client if one was waiting for processing
     */
    public String receiveMessage() {

        try {
            String msg = null;

            // Check to make sure that everything is ready for processing.  If
            // not, do not even attempt to read from the socket since we may
            // throw another exception and confuse ourselves.
            if (clientSocket != null && clientSocket.isConnected() && in != null) {
                msg = in.readLine();
            }

            if (msg != null) {
                server.handleMessage(msg, this.clientSocketID);
            }

            return msg;

        } catch (Throwable th) {
            // a read ended by dispose() closing the socket is no error
            Socket socket = clientSocket;
            if (socket != null && !socket.isClosed())
                Log.error("ClientSocketHandler", "receiveMessage", th);
        }
        return null;
    }


    /**
     * Utility method that frees up resources.
     */
    public synchronized void dispose() {

        if (out != null) {
            try {
                out.close();
            } catch (Throwable th) {
            }
        }

        if (in != null) {
            try {
                in.close();
            } catch (Throwable th) {
            }
        }

        if (clientSocket != null) {
            try {
                clientSocket.close();
            } catch (Throwable th2) {
            }
        }

        in = null;
        out = null;
        clientSocket = null;
    }


    /**
     * Utility method that frees up resources.
     */
    public void finalize() {

        this.dispose();
    }
}
