package com.brirador.sahara.quotefeed.thomson.itf;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.thomson.ThomsonException;
import com.brirador.sahara.quotefeed.thomson.ThomsonSymbol;

import java.nio.ByteBuffer;

/**
 * An ITF message: a header followed by the ITF data. Used both for requests
 * sent to the server and for responses parsed from it.
 * 
 */
public class ItfMessage {
	
	/**
	 * The sync byte for ITF requests and responses.
	 */
	public static final byte SYNC = 0x02;
	
	/**
	 * Protocol ID expected in the default header.
	 */
	public static final short PROTOCOL_ID = 0x03;

	/**
	 * Maximum size for the message.
	 */
	public static final int MAXIMUM_MESSAGE_SIZE = 0xFFFF; // can't be larger than an unsigned short in ITF
	
	/**
	 * The default header size.
	 */
	public static final int DEFAULT_HEADER_SIZE = 12;
	
	/**
	 * Header size of dynamic update and dynamic control messages.
	 */
	public static final int DYNAMIC_HEADER_SIZE = 4;
	
	/**
	 * true selects the 12-byte header with sequence, protocol and session; false selects the
	 * 4-byte one.
	 */
	public static final boolean DEFAULT_FORMAT = true;
	
	public static final boolean DYNAMIC_FORMAT = false;
	
	/**
	 * The name of this class.
	 */
	public static final String CLASSNAME = "ItfMessage";	
	
	/**
	 * Stored as a signed byte; getDataOffset returns it as 0 to 255.
	 */
	private byte dataOffset = 0x0;		// Header size, i.e. where the data starts
	private byte messageType = 0x0;		// Type of message, this provides the context for parsing
    private int sequenceNumber = 0x0;	// Tracking the request / response 
    private short sessionID = 0x0;
    
    /**
     * Variable that will provide the actual message. This instance might either
     * be used as a request on the outbound, or as a response on the inbound.
     */
    private AbstractItfData itfData = null;
    
    /**
     * Formats (as opposed to parsing) this ITF message into a byte array.
     * 
     * @return the formatted message
     */
    public byte[] format() {
        return ItfMessage.format(this);
    }
    
    // getters and setters

    public int getDataOffset() {
        return ItfUtility.asUnsignedByte(dataOffset);
    }
    
    public void setDataOffset(byte dataOffset) {
        this.dataOffset = dataOffset;
    }

    /**
     * Falls back to an empty GenericData so format never meets a null.
     */
    public AbstractItfData getItfData() {
        if (itfData == null) {
            itfData = new GenericData();
        }
        return itfData;
    }

    public void setItfData(AbstractItfData itfData) { 
        this.itfData = itfData;
    }
    
    /**
     * The string is ASCII-encoded and wrapped in GenericData.
     */
    public void setItfData(String itfData) {
        this.itfData = GenericData.parseGeneric(itfData);
    }
    
    /**
     * Reads the field directly, so itfData must already be set; unlike getItfData there is no
     * fallback.
     */
    public int getMessageSize() {
        return getDataOffset() + itfData.getLength();
    }
    
    public byte getMessageType() {
        return messageType;
    }
    
    public void setMessageType(byte messageType) {
    		this.messageType = messageType;
    }
    
    public int getSequenceNumber() {
    	return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
    
    public short getSessionID() {
    	return sessionID;
    }

    public void setSessionID(short sessionID) {
        this.sessionID = sessionID;
    }

    // misc methods
    
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(CLASSNAME).append("{");
        // Printed as a signed byte, so offsets above 127 show as negative.
        result.append("dataOffset=").append(dataOffset);
        result.append(", ");
        // A negative byte is sign-extended, so 0x80 prints as ffffff80.
        result.append("messageType=").append(Integer.toHexString(messageType));
        result.append(", ");
        result.append("sequenceNumber=").append(sequenceNumber);
        result.append(", ");
        result.append("sessionID=").append(sessionID);
        result.append(", ");
        result.append("itfData=").append(itfData);
        result.append("}");        
        return result.toString();
    }

    /**
     * Creates an byte array containing the ITF formatted message.  
     * 
     * @param message  all attributes of the ItfMessage
     * @return byte[] the array to be sent out in a socket
     */
    public static byte[] format(ItfMessage message) {
        // Default header: size (2), offset (1), type (1), sequence (4), protocol (2), session (2),
        // 12 bytes in all. The dynamic header keeps only the first four fields, 4 bytes. The size
        // field counts header plus data. For example, "LOGOFF" is 6 ASCII bytes, giving size 18
        // and offset 12.
        int messageSize = DEFAULT_HEADER_SIZE;
        boolean defaultFormat = getFormatForType(message.getMessageType());
        if (!defaultFormat) {
            messageSize = DYNAMIC_HEADER_SIZE;
        }
        int dataOffset = messageSize; // dataOffset is the same as the header size
        ByteBuffer itfData = message.getItfData().format();
        messageSize += itfData.remaining();
        ByteBuffer result = ByteBuffer.allocate(messageSize);
        
        // Written as 16 bits, so the whole message must stay within MAXIMUM_MESSAGE_SIZE bytes.
        result.putShort((short) messageSize);
        result.put((byte) dataOffset);
        result.put(message.getMessageType());
    
        if (defaultFormat) {
            result.putInt(message.getSequenceNumber());
            result.putShort(PROTOCOL_ID);
            result.putShort(message.getSessionID());
        }
        
        // The buffer was allocated to the exact size, so after this put it is full and array()
        // holds exactly the message.
        result.put(itfData);
        return result.array();
    }
    
    /**
     * Parses an incoming ByteBuffer into an ItfMessage, while also assigning all header attributes appropriately.
     * 
     * @param data the incoming ByteBuffer
     * @return parsed ItfMessage
     * @throws ThomsonException
     */
    public static ItfMessage parse(ByteBuffer data) throws ThomsonException {
        try {
            ItfMessage result = new ItfMessage();
            // Fields are read in the same order format writes them. The buffer must start at a
            // message and hold exactly one message.
            int messageSize = ItfUtility.asUnsignedShort(data.getShort());
            int dataOffset = ItfUtility.asUnsignedByte(data.get());
            int itfDataSize = messageSize - dataOffset;
            byte messageType = data.get();
            boolean defaultFormat = getFormatForType(messageType);
            result.setDataOffset((byte) dataOffset);
            result.setMessageType(messageType);
    
            if (defaultFormat) {
                result.setSequenceNumber(data.getInt());
                short protocol = data.getShort();
                result.setSessionID(data.getShort());
                // Checked only after the session ID is read, so a bad protocol still consumes the
                // full header.
                if (protocol != PROTOCOL_ID) {
                    throw new ThomsonException("Unsupported protocol: " + protocol);
                }
            }
    
            // Assumes the declared offset equals the header bytes already read, 12 or 4. For the
            // 18-byte logoff, 18 - 12 = 6 and 6 bytes must remain.
            if (itfDataSize != data.remaining()) {
                throw new ThomsonException("Malformed message: actual data size does not match the data size field ("+
                        data.remaining()+","+itfDataSize+")");
            }
    
            result.setItfData(AbstractItfData.parse(data, messageType));
            return result;
        } catch (RuntimeException re) {
            throw new ThomsonException("Problem parsing ITF message", re);
        }
    }
    
    /********************************************************************************/
    /*                  << =============== CONVENIENCE METHODS  ==================                              >>
    /********************************************************************************/
	/**
	* Creates a query for the cataloger table.
	* 
	* @param seqNumber
	* @param sessionNumber
	* @return  instantiation of ItfMessage formatted for catalog query
	*/ 
    public static ItfMessage createCatalogerQuery(int seqNumber, short sessionNumber) {
    		return createItfMessage(MessageType.DATA_REQUEST, seqNumber, sessionNumber, "SELECT * FROM "+Sql.CATALOGER_TABLE);
    }
    
    /**
     * Creates a keep alive response carrying the given data.
     * 
     * @param data
     * @param seqNumber
     * @return  instantiation of ItfMessage formatted for heartbeat
     */
    public static ItfMessage createKeepAliveResponse(AbstractItfData data, int seqNumber) {
        // 0xFFFF cast to short is -1; this and the logon request use it as the session ID.
        return createItfMessage(MessageType.KEEP_ALIVE_RESPONSE, seqNumber, (short) 0xFFFF, data);
    }	
    
    /**
     * Creates a logon request. The user name and password are sent together
     * in one line, separated by a space.
     * 
     * @param userName
     * @param password
     * @param seqNumber
     * @return instantiation of ItfMessage formatted for logon request
     */
    public static ItfMessage createLogonRequest(String userName, String password, int seqNumber) {
      // Sent as GenericData, ASCII-encoded, with each value placed directly after its "=".
      return createItfMessage(MessageType.LOGON_REQUEST, seqNumber, (short) 0xFFFF, "LOGON USERNAME=" + userName + " PASSWORD=" + password);
    }
    
  
    /**
     * Creates a logoff request.
     * 
     * @param seqNumber
     * @param sessionNumber
     * @return instantiation of ItfMessage formatted for logoff request
     */
    public static ItfMessage createLogoffRequest(int seqNumber, short sessionNumber) {
        return createItfMessage(MessageType.LOGOFF_REQUEST, seqNumber, sessionNumber, "LOGOFF");
    }
    
    /*
     * Provides one time querying of security prices, or initial quote snapshots.
     * @param  security - full security object
     * @param  seqNumber - self explanatory
     * @return constructed ItfMessage object ready to send as a single instantaneous query
     */
    public static ItfMessage createQuoteQuery(Security security, int seqNumber, short sessionNumber) {
    		StringBuffer query = new StringBuffer();
    		query.append("SELECT * FROM ");
    		query.append(Sql.QUOTE).append(" WHERE ").append("usrSymbol").append(" = \"");  
    	      query.append(ThomsonSymbol.getThomsonSymbol(security));
    		query.append("\"");
    		
    		return createItfMessage(MessageType.DATA_REQUEST, seqNumber, sessionNumber, query.toString());
    }
    
    /**
     * Provides real time querying subscription of security prices, i.e. a repetitive
     * timed stream of updates.
     * 
     * @param security - security to add to subscription
     * @param seqNumber - self explanatory
     * @param sessionNumber - self explanatory
     * @return ItfMessage to be used to subscribe to updates. 
     */    
    public static ItfMessage createSymbolSubscriptionQuery(Security security, int seqNumber, short sessionNumber) {
    	    StringBuffer query = new StringBuffer();
    		
    	    query.append("SELECT * FROM ").append(Sql.DYNAMIC_QUOTES_TURBO);
    	    query.append(" WHERE ").append("usrSymbol").append(" = \"");
    	    query.append(ThomsonSymbol.getThomsonSymbol(security)).append("\"");
    	    
    	    return createItfMessage(MessageType.DATA_REQUEST, seqNumber, sessionNumber, query.toString());
    }
    
    /**
     * Provides a way to remove a symbol from an already subscribed to symbol stream. 
     * This sends a SQL DELETE command on the subscription table.
     * 
     * @param security
     * @param seqNumber
     * @param sessionNumber
     * @return ItfMessage to be used as unsubscription notification
     */
    public static ItfMessage createSymbolUnsubscriptionQuery(Security security, int seqNumber, short sessionNumber) {
    		StringBuffer query = new StringBuffer();
    		
    		query.append("DELETE FROM ").append(Sql.SUBSCRIPTION_TABLE);
    		// The channel name is appended without quotes, while the symbol is quoted.
    		query.append(" WHERE ").append("channelName").append(" = ").append(Sql.DYNAMIC_QUOTES_TURBO).append(" AND ");
    		query.append("usrSymbol").append(" = \"").append(ThomsonSymbol.getThomsonSymbol(security)).append("\"");
    		
    		return createItfMessage(MessageType.DATA_REQUEST, seqNumber, sessionNumber, query.toString());
    }
    
    /*
     * Subscribes to Level 2 NDL data for a security.
     * @param  security - full security object
     * @param  seqNumber - self explanatory
     * @return constructed ItfMessage object ready to send
     */
    public static ItfMessage createNdl2SubscriptionQuery(Security security, int seqNumber, short sessionNumber) {
    		StringBuffer query = new StringBuffer();
    		query.append("SELECT * FROM ").append(Sql.DYNAMIC_NDL2);
    		query.append(" WHERE ").append("usrSymbol").append("=\"");
    	      query.append(ThomsonSymbol.getThomsonSymbol(security));
    		query.append("\"");
    		System.out.println("DEBUG alex *** In creatNdl2SubscriptionQuery("+query);    
    		
    		return createItfMessage(MessageType.DATA_REQUEST, seqNumber, sessionNumber, query.toString());
    }
    
    /**
     * Provides a way to remove a symbol from an already subscribed Level 2 NDL book. 
     * This sends a SQL DELETE command on the subscription table.
     * 
     * @param security
     * @param seqNumber
     * @param sessionNumber
     * @return ItfMessage to be used as unsubscription notification
     */
    public static ItfMessage createNdl2UnsubscriptionQuery(Security security, int seqNumber, short sessionNumber) {
    		StringBuffer query = new StringBuffer();
    		query.append("DELETE FROM ").append(Sql.SUBSCRIPTION_TABLE);
    		query.append(" WHERE ").append("channelName").append(" = ").append(Sql.DYNAMIC_NDL2).append(" AND").append(" ");
    		query.append("usrSymbol").append("=\"");
    	      query.append(ThomsonSymbol.getThomsonSymbol(security));
    		query.append("\"");
    		System.out.println("DEBUG alex *** In creatNdl2UnsubscriptionQuery("+query);    
    		
    		return createItfMessage(MessageType.DATA_REQUEST, seqNumber, sessionNumber, query.toString());
    }
    
    /**
     * Generic method for creating request and response messages. The data
     * is written in ASCII.
     * 
     * @param messageType - one of MessageType
     * @param seqNumber - sequence number of the message
     * @param sessionNumber - session ID
     * @param itfData - wrapped in a GenericData
     * @return ItfMessage ready to send
     * 
     */
    public static ItfMessage createItfMessage(byte messageType, int seqNumber, short sessionNumber, String itfData) {
        return createItfMessage(messageType, seqNumber, sessionNumber, GenericData.parseGeneric(itfData));
    }
    
    /**
     * Core method for creating ItfMessage object to be formatted into byte array for sending.
     * 
     * @param messageType  -type of request/response
     * @param seqNumber    -sequence number of the message
     * @param sessionNumber
     * @param itfData
     * @return the created message
     */
    public static ItfMessage createItfMessage(byte messageType, int seqNumber, short sessionNumber, AbstractItfData itfData) {
        ItfMessage message = new ItfMessage();
        message.setMessageType(messageType);
        message.setSequenceNumber(seqNumber);
        message.setSessionID(sessionNumber);
        message.setItfData(itfData);
        return message;
    }
    
    
    /**
     * Tells whether the message type found in the header is a logon or logoff response.
     * 
     * @param messageType
     * @return boolean if it is a message of type Logon or Logoff response
     */
    public static boolean isLogonLogoffResponse(byte messageType) {
        // Any 'X' byte returns true, because LOGOFF_RESPONSE_SUCCESS shares that value with both
        // error types. Adding one of those as its own case would not compile, since duplicate case
        // labels are not allowed.
        switch (messageType) {
            case MessageType.LOGON_RESPONSE_SUCCESS:
                return true;
            case MessageType.LOGOFF_RESPONSE_SUCCESS:
                return true;
            default:
                return false;
        }
    }
    
    /**
     * Only DYNAMIC_CONTROL and DYNAMIC_UPDATE use the 4-byte header. Every other byte, including
     * unknown ones, selects the 12-byte header. Both format and parse call this method, so they
     * agree on the layout.
     */
    private static boolean getFormatForType(byte messageType) {
        boolean result;
        switch (messageType) {
            case MessageType.DYNAMIC_CONTROL:
                result = DYNAMIC_FORMAT;
                break;
            case MessageType.DYNAMIC_UPDATE:
                result = DYNAMIC_FORMAT;
                break;
            default:
                result = DEFAULT_FORMAT;
                break;
        }
        return result;
    }
    
    /**
     * Formats and re-parses logon and logoff requests to show the round trip.
     */
    public static void main(String[] args) {
        System.out.println("SYNC="+Integer.toHexString(SYNC));
        System.out.println("PROTOCOL_ID="+Integer.toHexString(PROTOCOL_ID));
        System.out.println();
        try {
            ItfMessage message = ItfMessage.createLogonRequest("user", "password", 12345);
            System.out.println("original: <"+message+">");
            message = ItfMessage.parse(ByteBuffer.wrap(message.format()));
            System.out.println("parsed:   <"+message+">");
            System.out.println();
            
            message = ItfMessage.createLogoffRequest(12345, (short) 12345);
            System.out.println("original: <"+message+">");
            message = ItfMessage.parse(ByteBuffer.wrap(message.format()));
            System.out.println("parsed:   <"+message+">");
            System.out.println();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    //////////////////////////////////////////////////////////////////////////////
    // Inner classes
    //////////////////////////////////////////////////////////////////////////////
    
    /**
     * Message type byte values found in the header. Each is the ASCII code
     * of a character.
     * 
     */
    public static final class MessageType {
    	
    		/**
    		 * Several constants share 0x58 and therefore compare equal.
    		 */
    		public static final byte LOGON_REQUEST = 0x4C; // 'L'
        public static final byte LOGOFF_REQUEST = 0x43; // 'C'
        public static final byte LOGON_RESPONSE_SUCCESS = 0x49; // 'I'
        public static final byte LOGON_RESPONSE_ERROR = 0x58; // 'X'
        public static final byte LOGOFF_RESPONSE_SUCCESS = 0x58; // 'X'
        public static final byte LOGOFF_RESPONSE_ERROR = 0x58; // 'X'
        public static final byte DATA_REQUEST = 0x51; // 'Q'
        public static final byte DATA_RESPONSE = 0x5A; // 'Z'
        public static final byte DYNAMIC_UPDATE = 0x55; // 'U'
        public static final byte DYNAMIC_CONTROL = 0x59; // 'Y'
        public static final byte KEEP_ALIVE_REQUEST = 0x4B; // 'K'
        public static final byte KEEP_ALIVE_RESPONSE = 0x6B; // 'k'
    }
    
    /**
     * Table and channel names used in queries.
     * 
     *
     */
    public static final class Sql {
    		
        public static final String CATALOGER_TABLE = "CATALOGER_TABLE";
        public static final String QUOTE = "QUOTE";
        public static final String DYNAMIC_QUOTES = "DYNAMIC_QUOTES";
        public static final String DYNAMIC_QUOTES_TURBO = "DYNAMIC_QUOTES_TURBO";
        public static final String SUBSCRIPTION_TABLE = "SUBSCRIPTION_TABLE";
        public static final String DYNAMIC_NDL2 = "DYNAMIC_NDL2";
    }

}
