package com.sydatro.pubsub;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;
import java.util.logging.Logger;

/**
 * This class spawns a thread used to keep track of a P2P subscription. It is responsible
 * for listening on a P2P connection and forwarding all messages to the registered
 * callback
 * 
 */
class TBP2PReceiver extends Thread {
    // Flag to indicate whether to terminate thread
    private volatile boolean m_StopThreadFlag = false;
    // Socket object
    private SydatroSocket m_socket = null;
    // The subscriber object
    private TBSubscriber m_subscriber = null;
    // Logger
    private java.util.logging.Logger m_lgr = null;

    private String m_ipAddr;
    private int m_port;
    private String m_clientId;
    private String m_commChanIP;
    private Integer m_commChanPort;

    /**
     * Constructor: Initializes the listener for a P2P connection to the specified IP
     * address and port
     * 
     * @param ip -
     *            The IP address
     * @param port -
     *            The port
     * @param subscriber -
     *            The subscriber object that created this connection
     */
    public TBP2PReceiver(String ip, int port, TBP2PSubscriber subscriber, String clientId) {
        // The private constructor connects and sends the ID before the subscriber is assigned.
        this(ip, port, clientId);
        // Save a local pointer to the subscriber so we can
        // send incoming messages to it for processing
        m_subscriber = subscriber;
    }

    public TBP2PReceiver(String ip, int port, VHP2PSubscriber subscriber, String clientId) {
        this(ip, port, clientId);
        // Save a local pointer to the subscriber so we can
        // send incoming messages to it for processing
        m_subscriber = subscriber;
    }

    /**
     * 0 selects the channel's primary and any other value its backup. With no backup, both stored
     * values are null.
     */
    public void SetCommandChannel(TBCommandChannel mysvr, int which) {
        if (which == 0) {
            m_commChanIP = mysvr.GetIP();
            m_commChanPort = new Integer(mysvr.GetPort());
        } else {
            m_commChanIP = mysvr.GetBackupIP();
            m_commChanPort = mysvr.GetBackupPort();
        }
    }

    public String GetClientID() {
        return m_clientId;
    }

    /**
     * Generates a client ID from the local host address and a unique identifier.
     * 
     * @return the generated client ID
     */
    static public String GenerateClientID() {
        UID myuid = new UID();
        String clientID = myuid.toString();
        try {
            InetAddress ia = InetAddress.getLocalHost();
            String tmpStr = ia.getHostAddress();
            String hostIP = tmpStr.replaceAll("\\.", ":");
            clientID = (new StringBuffer()).append(hostIP).append(":").append(myuid).toString();
        } catch (UnknownHostException ex) {
            // Do nothing
        }

        return clientID;
    }

    /**
     * Starts up the thread if not already running.
     */
    public void start() {
        // Un-Stop the thread
        m_StopThreadFlag = false;
        m_lgr.info("TBP2PReceiver: Started Thread");
        super.start();
    }

    /**
     * Signals to the thread that it should stop.
     */
    public void requestStop() {
        // Stop the thread
        m_StopThreadFlag = true;
    }

    /**
     * Gets the IP Address associated with this P2P connection
     * 
     * @return String IP Address
     */
    public String GetIPAddress() {
        return m_ipAddr;
    }

    /**
     * Gets the Port associated with this P2P connection
     * 
     * @return int port
     */
    public int GetPort() {
        return m_port;
    }

    /**
     * Gets the CommandChannelIP address where subscriptions are placed.
     * 
     * @return String IP Address
     */
    public String GetCommandChannelIP() {
        return m_commChanIP;
    }

    /**
     * Gets the CommandChannelPort port where subscriptions are placed.
     * 
     * @return Integer object
     */
    public Integer GetCommandChannelPort() {
        return m_commChanPort;
    }

    /**
     * Tells whether this object is valid. Users must check this before using the object
     * 
     * @return true if valid, false otherwise
     */
    public boolean IsValid() {
        // The socket is null when the connection failed. run() dereferences it, so check this
        // before calling start().
        return (m_socket != null);
    }

    /**
     * Default Constructor
     */
    private TBP2PReceiver() {
    }

    /**
     * Constructor: Initializes the listener for a P2P connection to the specified IP
     * address and port
     * 
     * @param ip -
     *            The IP address
     * @param port -
     *            The port
     */
    private TBP2PReceiver(String ip, int port, String clientId) {
        // Set the name of the P2P receiver thread
        setName("TBP2PReceiver");
        // Setup the logger
        m_lgr = Logger.getLogger("TBP2PReceiver");
        m_ipAddr = ip;
        m_port = port;

        // Setup an ID for this P2P connection
        m_clientId = clientId;

        // Setup the socket connection
        m_socket = new SydatroSocket();
        m_socket.SetDebug(false);
        // Setup the socket connection
        if (m_socket.Connect(m_ipAddr, m_port) == false) {
            m_lgr.severe("TBP2PReceiver: Could not create P2P Connection");
            m_socket = null;
            return;
        }
        // Send the client id
        m_socket.SendOnly(m_clientId);
        m_lgr.info((new StringBuffer()).append("TBP2PReceiver: sent ID: ").append(m_clientId).toString());
        m_lgr.info(
                (new StringBuffer()).append("TBP2PReceiver: Created P2P connection with IP:").append(m_ipAddr).append(
                        ", Port:").append(m_port).toString());
    }

    /**
     * This method runs the actual thread
     */
    public void run() {
        StringBuffer msgreceived;
        String msg;

        while (m_StopThreadFlag == false) {
            // A dropped connection ends the loop; the socket is still closed below.
            if (m_socket.IsConnected() == false) {
                m_lgr.info("TBP2PReceiver: Socket not connected");
                break;
            }
            // Setup a buffer
            msgreceived = new StringBuffer();
            // A false return just loops again, so the stop flag is seen only after the current
            // receive returns.
            if (m_socket.ReceiveOnly(msgreceived) == true) {
                msg = msgreceived.toString();
                // Send the message to the subscriber for processing
                // This should immediately return, we should not do anything
                // that takes long in this case
                m_subscriber.AddMessage(msg);
            }
        }
        m_socket.Close();
        m_lgr.info("TBP2PReceiver: Terminating Thread");
    }
}
