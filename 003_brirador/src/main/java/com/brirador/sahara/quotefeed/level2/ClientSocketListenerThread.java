/*
 * Serves one client socket by reading framed text commands and turning them into calls on the
 * shared session. Each frame is an STX byte, a body and an ETX byte. A request writes a clone of
 * the symbol's quote book to the client through the object stream, while watch and unwatch
 * register or unregister lists of securities. The run flag is set only once the output stream
 * opens. It keeps the read loop going until closeConnection clears it on end of stream, an error
 * or a close command.
 */
package com.brirador.sahara.quotefeed.level2;

import com.brirador.base.Security;
import com.brirador.utils.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.Socket;

public class ClientSocketListenerThread extends Thread {

    private String className = "ClientSocketListenerThread";
    protected Socket socket = null;
    protected java.io.ObjectOutputStream objOutStream = null;
    protected BufferedInputStream inStream = null;
    protected boolean run = false;
    protected ILevel2ServerSession session = null;

    String runMethod = "run()";

    String stxError = "command did not start with an STX character";

    /**
     * Daemon status lets the JVM exit without waiting for client threads. If opening the output
     * stream fails, the socket is closed and run stays false, so the read loop never starts.
     */
    public ClientSocketListenerThread(Socket socket, ILevel2ServerSession session) {
        try {
            this.setDaemon(true);
            this.socket = socket;
            objOutStream = new ObjectOutputStream(socket.getOutputStream());
            this.session = session;
            run = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.error(className, "ClientSocketListenerThread()", "error creating output stream, closing connection");
            try {
                socket.close();
            }
            catch (Exception closeEx) {
                Log.error(className, "ClientSocketListenerThread()", "error closing socket, ignoring");
            }
        }

    }

    /**
     * Bytes outside a frame are logged and skipped one at a time until an STX arrives. A -1 from
     * read at either level means the client closed its side.
     */
    public void run() {
        try {
            inStream = new BufferedInputStream(socket.getInputStream());
            int nextByte = 0;
            StringBuffer buff = new StringBuffer();
            while (run) {

                // Clears the previous frame before the next one is read.
                buff.delete(0, buff.length());
                nextByte = inStream.read();//wait for the next byte
                if (nextByte == -1) { // end of stream, client went away
                    this.closeConnection();
                    break;
                }
                if (nextByte != ((int)ILevel2QuoteAdapter.STX)) {
                    Log.error(className, runMethod, stxError);
                    continue;
                }
                buff.append( (char) nextByte);

                nextByte = inStream.read(); //get the next byte
                // read till the next ETX character
                while (nextByte != ((int)ILevel2QuoteAdapter.ETX)) {
                    if (nextByte == -1) { // end of stream, client went away
                        this.closeConnection();
                        return;
                    }
                    // Clearing the buffer and then appending this STX below keeps the buffer
                    // starting with STX, so "STX W STX REQUEST={X} ETX" yields only the second
                    // command.
                    if (nextByte == (int)ILevel2QuoteAdapter.STX) { //oops, partial command sent, ignore buffer, and start over
                        Log.error(className, runMethod, "command not terminated by ETX character, ignoring " + buff.toString());
                        buff.delete(0, buff.length());
                    }
                    buff.append( (char) nextByte);
                    nextByte = inStream.read(); // get the next byte
                }
                // The ETX is kept so that trimMessage can strip both markers.
                buff.append( (char) nextByte);
                this.interpretMessage(buff);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            Log.error(className, runMethod, "Socket error, closing connection");
            this.closeConnection();
        }

    }

    /**
     * The body has the form COMMAND={args}. For "WATCH={IBM;MSFT}", the text after '=' is
     * "{IBM;MSFT}"; dropping the last and first characters leaves "IBM;MSFT", which splits into
     * two securities. A body without '=' makes substring throw, and run's catch then closes the
     * connection.
     */
    protected void interpretMessage(StringBuffer buff) throws Exception {
        this.trimMessage(buff);
        String command = buff.substring(0, buff.indexOf( ILevel2QuoteAdapter.EQUALS)).
                          toString(); //get the command string

        if (command.equals( (Object) ILevel2QuoteAdapter.CLOSE_CONN_COMMAND)) {
            this.closeConnection();
        }
        if (command.equals( (Object) ILevel2QuoteAdapter.REQUEST_COMMAND)) {
            StringBuffer securityBuff = new StringBuffer( buff.substring(buff.indexOf(ILevel2QuoteAdapter.EQUALS)+1)); //get the argument string

            // Strips the closing brace first, then the opening one, leaving only the security
            // text.
            securityBuff.delete(securityBuff.length()-1, securityBuff.length());
            securityBuff.delete(0,1);
            Security security = Security.createSecurity(securityBuff.toString());
            doDispatchQuoteBook(security);
        }
        if (command.equals( (Object) ILevel2QuoteAdapter.WATCH_COMMAND)) {
            StringBuffer securityBuff = new StringBuffer( buff.substring(buff.indexOf(ILevel2QuoteAdapter.EQUALS)+1)); //get the argument string
            //first char is the "{"
            securityBuff.delete(securityBuff.length()-1, securityBuff.length());
            securityBuff.delete(0,1);
            // Splitting on ';' gives one entry per security. An argument with no ';' yields a
            // single-element array.
            String[] securityStrings = securityBuff.toString().split(ILevel2QuoteAdapter.BLOCK_SEPERATOR);
            Security[] securities = new Security[securityStrings.length];
            for(int i =0;i<securityStrings.length;i++){
               securities[i] = Security.createSecurity(securityStrings[i]);
            }
            doRegisterSymbols(securities);
        }

        if (command.equals( (Object) ILevel2QuoteAdapter.UNWATCH_COMMAND)) {
             StringBuffer securityBuff = new StringBuffer( buff.substring(buff.indexOf(ILevel2QuoteAdapter.EQUALS)+1)); //get the argument string
             //first char is the "{"
             securityBuff.delete(securityBuff.length()-1, securityBuff.length());
             securityBuff.delete(0,1);
             String[] securityStrings = securityBuff.toString().split(ILevel2QuoteAdapter.BLOCK_SEPERATOR);
             Security[] securities = new Security[securityStrings.length];
             for(int i =0;i<securityStrings.length;i++){
                securities[i] = Security.createSecurity(securityStrings[i]);
             }
             doUnregisterSymbols(securities);

       }

    }

    /**
     * Drops the STX and the ETX. This needs at least two characters, which run guarantees because
     * every frame it passes in holds both markers.
     */
    protected void trimMessage(StringBuffer buff) {
        buff.deleteCharAt(0);
        buff.deleteCharAt(buff.length() - 1);
    }

    /**
     * A missing book writes nothing. The book is cloned before writing, as the session contract
     * asks of consumers, and an IOException during the write closes the connection.
     */
    protected void doDispatchQuoteBook(Security security) {
        try {
            OrderedQuoteBook book = session.getQuoteBook(security.getTickerSymbol());

            if (book != null) {
                ( (OrderedQuoteBook) book.clone()).writeSelf2Stream(objOutStream);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            this.closeConnection();
        }
    }

    protected void doRegisterSymbols(Security[] securities) throws Exception{
        session.register(securities);
    }

    private void doUnregisterSymbols(Security[] securities) throws Exception {
        session.unregister(securities);
    }

    /**
     * Closes the input stream, the output stream and then the socket. A failure at any step skips
     * the remaining closes and is only logged. Clearing run stops the read loop.
     */
    protected void closeConnection() {

        Log.info("SocketListenerThread", "closeConnection()", "Closing Connection");

        try {
            inStream.close();
            objOutStream.close();
            socket.close();

        }
        catch (Exception e) {
            Log.error(className, "run", "error closing socket, ignoring");
        }
        System.out.println("SocketListenerThread Setting run to false, good night sweet prince");
        run = false;
    }

}
