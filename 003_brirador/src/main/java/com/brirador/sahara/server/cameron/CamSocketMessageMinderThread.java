package com.brirador.sahara.server.cameron;

import com.cameronsystems.fix.message.ITransformer;
import com.cameronsystems.fix.message.RawTransformer;
import com.cameronsystems.fix.socketadapter.advanced.SocketMessage;
import com.cameronsystems.util.text.table.TableSet;
import com.brirador.sahara.communicator.IMessageProcessor;
import com.brirador.server.MessageSequenceNumberTable;
import com.brirador.utils.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads messages from the Cameron socket connection, dispatches them by type
 * and acknowledges them. Received acks and nacks are stored in the ack table.
 */
public class CamSocketMessageMinderThread extends Thread {

    private static final Pattern MSG_PATTERN = Pattern.compile("\\u0001(34|35|49|56)=([^\\u0001]*)");

    // FIX message types whose sequence numbers are tracked
    private static final HashSet MSG_TYPES = new HashSet();

    static {
        MSG_TYPES.add("8");     // execution report
        MSG_TYPES.add("9");     // order cancel reject
        MSG_TYPES.add("F");     // order cancel request
        MSG_TYPES.add("G");     // order cancel/replace request
        MSG_TYPES.add("H");     // order status request
    }

    protected ITransformer transformer = new RawTransformer();
    // the table where pending messages are stored
    protected HashMap ackTable;
    protected IMessageProcessor mProcessor;
    CamSocketFixConnection fixConn;
    protected boolean run = true;
    private String className = "CamSocketMessageMinderThread";
    private MessageSequenceNumberTable messageSequenceNumberTable;

    private final Object READ_MESSAGE_MONITOR = new Object();

    public CamSocketMessageMinderThread(HashMap ackTable) {
        this.ackTable = ackTable;
        messageSequenceNumberTable = MessageSequenceNumberTable.getInstance();
    }

    public void connectNStart(CamSocketFixConnection fixConn, IMessageProcessor mProcessor) {
        this.fixConn = fixConn;
        this.mProcessor = mProcessor;
        start();
    }

    /**
     * reads messages and acks them.
     * data messages are passed to the message processor, admin and
     * command messages to the fix connection; the rest are only acked.
     */
    public void run() {
        while (run) {
            try {
                SocketMessage message = fixConn.getCamConnection().readMessage();
                synchronized (READ_MESSAGE_MONITOR){
                    if(run){
                    Log.debug(className, "run()", "Start Recieve FRAME___________________________________________");
                    Log.debug(className, "run()", "recieved ackId_  " + message.ackId_);
                    Log.debug(className, "run()", "recieved toString" + message.toString());
                    switch (message.type_) {
                        case 48: // data message
                            String data = new String(message.data_);
                            updateMessageSequenceNumberTable(data);
                            mProcessor.handleIncomingMessageObject(data);
                            Log.debug(className, "run()", "recieved and passed " + (new String(message.data_)));
                            break;

                        case 64: // command
                            fixConn.commandAck(message);
                            break;

                        case 54: // admin message
                            fixConn.onAdminMessageRecieved(message);
                            break;
                        default:
                            // there are a number of acks we can safely ignore
                            break;
                    }
                    ackMessage(message);
                    }else{
                        return;    
                    }
                }                
            } catch (Exception e) {
                Log.debug(className, "run", e);
                cease();               
            }
        }
    }

    private boolean testMessageType(SocketMessage message) {
        if (message.type_ == 48) {
            return true;
        }
        return false;
    }

    /**
     * accepts a single message and interprets its type by testing its type
     * the possible message type's are contained in the SocketMessage interface
     * it then either sends an ack to the cameron Client or interprets the ack
     * and passes it thru to the appropriate location in the ack table.
     *
     * @param message the message received from the socket connection
     */
    public void ackMessage(SocketMessage message) {
        try {

            switch (message.type_) {
                case 48: // data message
                    Log.debug(className, "ackMessage(SocketMessage)", ">RECV_MESSAGE:" + message.ackId_);
                    message.type_ = 50;
                    try {
                        synchronized (ackTable) {
                            Log.debug(className, "ackMessage(SocketMessage)", ">PREPARING TO ACK FOR MESSAGE:" + message.ackId_);
                            fixConn.getCamConnection().syncSendMessage(message);
                            Log.debug(className, "ackMessage(SocketMessage)", ">SENT ACK FOR MESSAGE:" + message.ackId_);
                            Log.debug(className, "ackMessage(SocketMessage)", "recieved ackId_  " + message.ackId_);
                            Log.debug(className, "ackMessage(SocketMessage)", "recieved toString" + message.toString());
                            Log.debug(className, "ackMessage(SocketMessage)", "END RECIEVE FRAME_____________________________________________");
                        }
                    } catch (IOException e) {
                        Log.debug(className, "ackMessage(SocketMessage)", "ACK not successfully sent for message:" + message.ackId_);
                        Log.debug(className, "ackMessage(SocketMessage)", e);
                    }
                    break;
                case 50: // ack
                    synchronized (ackTable) {
                        Log.debug(className, "ackMessage", ">RECV_ACK:" + message.ackId_);
                        ackTable.put(message.ackId_, message);
                        ackTable.notifyAll();
                    }
                    break;
                case 51: // nack
                    synchronized (ackTable) {
                        ackTable.put(message.ackId_, message);
                        ackTable.notifyAll();
                    }
                    Log.debug(className, "ackMessage", ">RECV_NACK:" + message.ackId_);
                    break;
                case 67: // get message from ack
                    Log.debug(className, "ackMessage", "GET_MESSAGE_FROM_ACK: recieved" + new String(message.data_));
                    break;
                case 65: // connect ack
                    fixConn.setIsTradeConAvalible(true);
                    TableSet set = TableSet.decode(new String(message.data_));
                    Log.debug(className, "ackMessage", ">CONNECT_ACK = " + set);
                    break;
                case 54: // admin message
                    Log.debug(className, "ackMessage", ">RECV_CONNECTION_STATUS:" + new String(message.data_)
                            + " source : " + message.ackId_.substring(0, message.ackId_.indexOf('/')));
                    break;
                default:
                    Log.error(className, "ackMessage", "Unkown SocketMessage type " + message.type_);
                    break;
            }


        } catch (Exception e) {
            Log.error(className, "ackMessage", ">Read failed:" + e);
        }
    }

    public void cease() {
        synchronized (READ_MESSAGE_MONITOR){
            run = false;
            fixConn.setIsTradeConAvalible(false);
        }
    }

    private void updateMessageSequenceNumberTable(String msg) {
        String senderCompId = null;
        String targetCompId = null;
        long seqNum = -1L;
        boolean hasValidType = false;

        Matcher mg = MSG_PATTERN.matcher(msg);
        while (mg.find()) {
            String tag = mg.group(1);
            String value = mg.group(2);

            if ("34".equals(tag)) {                 // msgSeqNum
                seqNum = Long.parseLong(value);
            } else if ("35".equals(tag)) {          // msgType
                if (MSG_TYPES.contains(value)) {
                    hasValidType = true;
                } else {
                    return;
                }
            } else if ("49".equals(tag)) {          // senderCompId
                senderCompId = value;
            } else {                                // targetCompId
                targetCompId = value;
            }
        }

        if (hasValidType && senderCompId != null && targetCompId != null && seqNum >= 0) {
            messageSequenceNumberTable.setMessageSequenceNumber(targetCompId, senderCompId, seqNum);
        }
    }
}
