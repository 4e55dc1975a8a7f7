package com.sydatro.pubsub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.logging.Logger;

/** The SydatroSocket class maintains a open socket and provides way to transmit message 
 * 
 */
class SydatroSocket {
    /**
     * When false, failures show only as false return values, with no logging.
     */
    private boolean debug = false;
    private Socket m_socket = null;
    private InetSocketAddress m_serverAddr = null;
    private InputStream m_input = null;
    private Writer m_output = null;
    private Logger m_lgr = null;
    
    
	/** setServerAddress: //it is called when client wants to connect to server at different host or port
	 * *****NOTE: MAKE SURE TO CLOSE OLD CONNECTION BEFORE CALLING THIS function****
	 * 
	 * @param host : host name
	 * @param port : port number
	 */
    private void setServerAddress(String host, int port)
    {
        try {
            // If this throws, m_serverAddr is cleared, so no previously stored server is used.
            m_serverAddr = new InetSocketAddress(host, port);
        } catch (Exception e) {
            m_serverAddr = null;
            if(debug) {
                m_lgr.warning("Exception: " + e.getMessage());
                e.printStackTrace();
            }
            //Nothing else to do
        }
    }

    /** sizeOfResponseMessage: return the message size carried in the first four bytes of data received from pub-sub server
     * 
     * @param in_bytebuf : array of four bytes /--SizeFillByte-0 /-SizeFillByte-1 /-SizeFillByte-2 /-SizeFillByte-3 
     * 
     * @return remaining number of incoming bytes
     */
    protected long sizeOfResponseMessage(byte in_bytebuf[]) 
    {
    	int bytShift; 
    	long lngBytSize=0;
    	bytShift =1;
    	int intBigEndian;
    	// With fewer than four bytes the result is 0.
    	if (in_bytebuf.length >= 4) { //if this [in_bytebuf] array holds at least four bytes

    		// Index 3 gets weight 1, index 2 gets 256, index 1 gets 65536 and index 0 gets
    		// 16777216. For example {0,0,1,2} gives 1*256+2 = 258.
    		for (int intPos = 3; intPos >= 0; intPos--) {
    			//big-endian: last byte is the least significant; bytes are read as unsigned
    			byte b = in_bytebuf[intPos];
    			// A negative signed byte is mapped to 0..255, so (byte)0xFF counts as 255, not -1.
    			if (b >= 0) {intBigEndian=in_bytebuf[intPos] ;}  
    			else {intBigEndian=256+ in_bytebuf[intPos] ;}
    			lngBytSize=lngBytSize+( (long) intBigEndian* bytShift);
    			bytShift=bytShift*256;
    			
    		}
    	}


   		return(lngBytSize);
    	
    	
       }
    /**
     * SydatroSocket: constructor
     */
    public SydatroSocket() {
        // Creates an unconnected socket, so keep-alive and timeout can be set before Connect.
        m_socket = new Socket();
        m_lgr = Logger.getLogger("SydatroSocket");
    }

    /**
     * IsClosed: 
     * @return whether socket is closed
     */
    public boolean IsClosed() {
        return m_socket == null || m_socket.isClosed();
    }

    /**
     * IsConnected: 
     * @return whether socket is connected
     */
    public boolean IsConnected() {
        // Stays true after the socket has been closed, because it reports only whether a
        // connection was ever made.
        return m_socket != null && m_socket.isConnected();
    }

    /**
     * SetKeepAlive: 
     * @param keepalive : whether to keep alive or not
     */
    public void SetKeepAlive(boolean keepalive) {
        if(m_socket!=null) {
            try {
                m_socket.setKeepAlive(keepalive);
            } catch (SocketException e) {
                if(debug) {
                    m_lgr.warning("Exception thrown in SetKeepAlive" +e.getMessage());
                }
                //Nothing much else to do
            }
        }
    }

    /**
     * SetTimeout: 
     * @param timeout : in miliseconds
     */
    public void SetTimeout(int timeout) {
        if(m_socket!=null) {
            try {
                m_socket.setSoTimeout(timeout);
            } catch (SocketException e) {
                if(debug) {
                    m_lgr.warning("Exception thrown in SetTimeout" +e.getMessage());
                }
                //Nothing much else to do
            }
        }
    
    }

    /**Connect: m_serverAddr- previously set remote server address
     * @param hostname
     * @param port 
     * 
     * @return whether the connection was established
     */
    public boolean Connect(String hostname, int port) {
        //If the m_socket already has a connection and remote server address is different 
        // from current server name and desired port number, close the previous connection.    
        try{
            //If there is a previous record of serverAddr		
            if (m_serverAddr!= null ){
                //and connection went successful
                if(m_socket != null && m_socket.isConnected()){ 
                    // Matches on the resolved address and port. A hostname that resolves to the
                    // same address counts as already connected.
                    if( (m_serverAddr.equals(new InetSocketAddress(hostname,port))) ){ 
                        if(debug) m_lgr.info("Requested to connect to already connected server");
                        return true;
                    }
                    else {
                        if(debug) {
                            m_lgr.info("Already connected, but need to connect to a different server, "
                                    +"hence closing the old connection");
                            m_lgr.info("Old Connection Details: Hostname = " +m_serverAddr.getHostName() 
                                    +", port = "
                                    +m_serverAddr.getPort());
                        }
                        // A closed Socket cannot be connected again, so it is dropped here and a
                        // new one is made at 176.
                        m_socket.close();
                        m_socket = null;
                        // The new socket does not inherit keep-alive or timeout settings from the
                        // old one, so they must be set again.
                        setServerAddress(hostname, port); //New connection will be established.
                    }
                }//end if - previous connection was successful
                else{
                    //connection is not yet established
                    setServerAddress(hostname, port);// New connection will be established.
                }
            }// end - if serverAddress is something previously recorded
            else{
                //No serverAddress recorded previously
                setServerAddress(hostname, port);// New connection will be established.
            }
            
            if( m_socket == null ){
                m_socket = new Socket();
            }
            // setSoTimeout applies only to reads and does not limit how long this connect blocks.
            m_socket.connect(m_serverAddr);// connect to the remote server
            m_output = new OutputStreamWriter(m_socket.getOutputStream());
            m_input = new BufferedInputStream(m_socket.getInputStream());
            if (debug){
                if (m_socket.isConnected()) {
                    m_lgr.info("Connected");
                }
            }
            return true;
        }
        catch (Exception e)
        {
            if(debug)
            {
                m_lgr.warning("Exception with connecting: " + e.getMessage());
                e.printStackTrace();
            }
            // A socket whose connect failed cannot be reused, so the next Connect makes a new one.
            if (!IsConnected()) m_socket = null;
            //Not much else can be done here
        }
        return false;
    }
    
    /** SendReceive: Takes a string of data, prepends the size of the data (4 bytes) to it and sends the message to server. Then, it receive reply from server.
     * 
     * @param str message to send
     * @param out_buf buffer the reply is appended to
     * 
     * @return whether both send and receive were successful
     */
    public boolean SendReceive(String str, StringBuffer out_buf) {
        // send only
    	boolean b_status= SendOnly(str);
        // The reply is never read if the send failed.
        if(!b_status) return(false);
        //receive only- if send was not successful, return. ReceiveOnly will read into this (out_buf) string buffer!
         return( ReceiveOnly(out_buf));
    }
    /** SendOnly:takes a string of data, prepends the size of the data (4 bytes) to it and sends the message to server.
     * 
     * @param str message to send
     * 
     * @return whether the message was sent
     */
    public boolean SendOnly(String str) { //String message
    
          
       byte[] bytes;
      
    
    	
        // Check if the socket is open
        if(IsConnected())
        {
            byte[] bytesTotal;
            // The prefix counts encoded bytes, not characters, so a multi-byte character adds more
            // than 1 to the length.
            bytes = str.getBytes();
            int length = bytes.length;
            // reserve space for the length
            bytesTotal = new byte[length + 4]; 
            //int ordering.. store as big-endian- byte order corresponds to value ordering
            for (int intPos = 3; intPos >= 0; intPos--) {
                // Writes the low byte into the last slot first. A length of 258 becomes 0,0,1,2,
                // matching what sizeOfResponseMessage decodes.
                bytesTotal[intPos] = (byte)(length % 256); ///takes 1st, then 256s 256^2 s 256^3's place of an int
                length = length >> 8;     //2^(-8)* orignal_length
            }
            for (int intPos = 0; intPos < bytes.length; intPos++) {
                // The message starts right after the 4-byte length header.
                bytesTotal[intPos + 4] = bytes[intPos]; // message
            }           
            //send to server, sizebuffer+message 
            boolean ok = SendData(bytesTotal); 
            if(!ok) return(false);
            if (debug){
                StringBuffer sb = new StringBuffer();
                for(int i = 0; i < bytesTotal.length; i++)
                {
                    // Each byte is appended as a signed decimal with no separator.
                    sb.append(bytesTotal[i]);
                }
                m_lgr.info("Bytes sent: " + sb);
            }

            return(true);
        }
        else
        {
            return(false);
        }
    }
    /** ReceiveOnly-Receives  message from server, extracting an extra 4 bytes before the message indicating message length
     * 
     * @param out_buf
     * @return whether the message was received
     */
    public boolean ReceiveOnly(StringBuffer out_buf) 
    {

        // Check if the socket is open
    	byte[] buf, bytGetMess;
        if(IsConnected())
        {
            buf = new byte[4];
           
            //first 4 bytes carry the byte size!! first get the byte size
    		if (!ReceiveData(buf, 4) ) {return(false);} 
            // next, see how many bytes should be read from input
    		long lngMessageSize=sizeOfResponseMessage(buf);
    		// Checked before the cast at 284 so that a size above the int range cannot wrap.
    		if (lngMessageSize > Integer.MAX_VALUE) {
    			if (debug) m_lgr.warning("Message size out of range: " + lngMessageSize);
    			return(false);
    		}
    		int msgSize = (int) lngMessageSize;
    		// read in chunks so memory grows only with the data actually received
    		final int CHUNK_SIZE = 8192;
    		// Sized to the message when it is under 8192 bytes, so short replies don't allocate a
    		// full chunk. A zero-length message gives an empty array, the loop is skipped and an
    		// empty string is appended.
    		byte[] chunk = new byte[Math.min(msgSize, CHUNK_SIZE)];
    		// The output stream grows only as bytes actually arrive, so a large announced size is
    		// not allocated up front.
    		ByteArrayOutputStream received = new ByteArrayOutputStream(chunk.length);
    		int remaining = msgSize;
    		while (remaining > 0) {
    			int toRead = Math.min(remaining, chunk.length);
    			// ReceiveData fills exactly toRead bytes or fails. On failure nothing is appended
    			// to out_buf, the partly read message is dropped, and the stream is left in the
    			// middle of that message.
    			if (!ReceiveData(chunk, toRead) ) {return(false);}
    			received.write(chunk, 0, toRead);
    			remaining -= toRead;
    		}
    		bytGetMess = received.toByteArray();
           if(debug)                      m_lgr.info("Received: " + new String(bytGetMess));
    		
    		 // Decoded with the platform default charset, the same one SendOnly uses with
    		 // getBytes.
    		 out_buf.append(new String(bytGetMess));
    		  
    		  final String RECEIVED_STRING_TERMINATOR ="\0";

    		  // remove the first null terminator
    		  if (out_buf.indexOf(RECEIVED_STRING_TERMINATOR)!=-1){
                  // indexOf searches the whole buffer, including whatever the caller appended
                  // earlier, and only the first NUL found is removed.
                  out_buf.deleteCharAt(out_buf.indexOf(RECEIVED_STRING_TERMINATOR));
              }

    		  return(true);
                          
        }//end if IsConnected
        else
        {
            return(false);
        }
    }//end ReceiveOnly
    
    

    /** SendData: sends data to connected server
     * 
     * @param bytBuffer data
     * @return whether the data was sent
     */
    protected boolean SendData(byte[] bytBuffer)
    { 
        if(m_socket.isConnected())
        {
            try
            {
                // Write data out to the output stream
            	m_socket.getOutputStream().write(bytBuffer); //this overload is for a byte array.	
            	 return(true);
               }
            catch (Exception e)
            {
                if (debug)
                {
                    m_lgr.warning("Exception in SendData: " + e.getMessage());
                    e.printStackTrace();
                }
                return(false);
            }
        }
        else
        {
            return(false);
        }
    }

    /** Reads buffer from input stream of the socket
     * 
     * @param buffer- is input byte buffer
     * @param length- is specified input byte quantity
     * @return whether successful
     */
    protected boolean ReceiveData(byte buffer[], int length)
    {
        int count;
        int num=0, bytes_left=length; 
        try
        {
            while(num < length)
            {
                //Read into input buffer, starting at num and reading up to bytes_left
                count = m_input.read(buffer, num, bytes_left);
   
                // End of stream before length bytes arrive is treated as failure, and num tells
                // how many bytes did arrive.
                if(count == -1) { 
                    if (debug) m_lgr.warning("Less than expected amount of data received: " + num);
                    return(false);
                }
                //adjust number of bytes remaining to be read, if something is read
                bytes_left = bytes_left - count;
                num = num + count;
            }//end while
            return(true);           
        }
        catch(Exception e)
        {
            // A read timeout set by SetTimeout ends up here as an exception and is reported as
            // false.
            if(debug)
            {
                m_lgr.warning("ReceiveData: Exception: " + e.getMessage());
                e.printStackTrace();
            }
            return(false);
        }
    }

    /**
     * Close: Closes the connection
     */
    public void Close() {
        try
        {
            if(m_socket!=null)
            {
                if(m_socket.isConnected())
                {
                    m_socket.close();
                }   
                // Nulling the socket makes the next Connect build a new one. m_serverAddr is kept.
                m_socket = null;
            }
        }
        catch (Exception e)
        {
            if(debug)
            {
                m_lgr.warning("Exception: " +e.getMessage());
                e.printStackTrace();
            }
        }
    //nothing much else to do here

     }

    /**
     * SetDebug: 
     * @param dbg
     */
    public void SetDebug(boolean dbg) {
        debug = dbg;
    }
}
