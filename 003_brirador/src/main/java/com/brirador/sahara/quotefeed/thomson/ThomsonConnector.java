/*
 * Owns the single socket connection to the quote server and manages logon and logoff over it.
 * connectAndLogOn opens the socket and streams, then starts a listener thread given the input
 * stream and a shared queue, and a dispatcher thread given the same queue. It then logs on and
 * returns the session. send frames and writes each request. sendAndBlockUntilResponse registers a
 * helper with the dispatcher under the request's sequence number and blocks until that helper is
 * notified or times out. logOffAndDisconnect sends a logoff, then always closes the socket and
 * clears the session and listener.
 */
package com.brirador.sahara.quotefeed.thomson;

import com.brirador.neuron.client.StatusInfo;
import com.brirador.neuron.gui.StatusController;
import com.brirador.sahara.quotefeed.thomson.itf.ItfMessage;
import com.brirador.sahara.quotefeed.thomson.itf.LogonLogoffResponseData;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Properties;

public class ThomsonConnector implements IConnector {
  public static final String CLASSNAME = "ThomsonConnector";
  
  /**
   *  Priority of the thread running the ThomsonListener.
   */
  private static final int LISTENER_PRIORITY  = Thread.MAX_PRIORITY;
  /**
   *  Priority of the thread running the ThomsonDispatcher.
   */
  private static final int DISPATCHER_PRIORITY = Thread.NORM_PRIORITY;
  
  /**
   * Milliseconds to wait for the logon reply; the logoff wait is half as long.
   */
  private static final long LOGIN_TIMEOUT = 5000;
  private static final long LOGOFF_TIMEOUT = 2500;
  
  private static final String L2_ON = "ON";
  
  /**
   * Created on the first getInstance call, which uses no locking.
   */
  private static ThomsonConnector singleton = null;
  
  private Socket socket;
  private BufferedInputStream inputStream = null;
  private BufferedOutputStream outputStream = null;
  /**
   * Created once in the constructor and handed to both the listener and the dispatcher when they
   * start, so it is kept across reconnects.
   */
  private QueueWait responseQueue;
  private ThomsonSession session;
  private ThomsonListener listener;
  private ThomsonDispatcher dispatcher;
  
  private ThomsonConnector() { 
    this.socket = null;
    this.session = null;
    this.listener = null;
    this.dispatcher = null;
    responseQueue =new QueueWait();
    
  }
  
  public static ThomsonConnector getInstance() {
    if (singleton == null) {
      singleton = new ThomsonConnector();
    }
    return singleton;
  }
  
  public ISession getSession() {
    return session;
  }
  
  public ThomsonDispatcher getDispatcher() {
    return this.dispatcher;
  }
  
  public void send(ItfMessage request) 
    throws IOException {
      // With no open socket, the message is dropped with only a debug log and no exception, so a
      // caller of sendAndBlockUntilResponse then waits out its full timeout.
      if (!isAlive()) {
        Log.debug(CLASSNAME, "send", "Connection not alive");
        return;
      }
      
      // Each message goes out as one STX byte followed by request.format(), then the flush pushes
      // it out of the buffer at once.
      this.outputStream.write(0x02); // prefix all ITF Messages with a STX char
      this.outputStream.write(request.format());
      this.outputStream.flush();
  }
  
  
  public ItfMessage sendAndBlockUntilResponse(
      ItfMessage request, long timeoutMillis) 
      throws IOException, TimeoutException, ResponseRegistryException {
    // The helper is registered under this sequence number before the request is sent, so it is
    // already in place however quickly a reply comes back.
    int seqNum = request.getSequenceNumber();
    //get the helper
    NotifiableHelper helper =  new NotifiableHelper(seqNum);
    
    //register the helper to be notified with the response
    dispatcher.registerForResponse(seqNum, helper);
    
    
    //send the request
    send(request);
    
    //wait for the response
    try {
      // Returns at once if notify already ran; an interrupt while waiting is also reported as a
      // TimeoutException.
      return helper.waitForResponse(timeoutMillis);
    } catch (TimeoutException ex) {
      // On timeout, the helper is removed so its registration does not outlive the request, and
      // the exception is then rethrown to the caller.
      dispatcher.unregisterForResponse(seqNum, helper);
      throw ex;
    }
    
  }
  
  public boolean isAlive() {
    // True from the time a socket is connected until it is closed; the peer is not probed.
    return (socket != null) && (!socket.isClosed());
  }
  
  
  public ThomsonSession connectAndLogOn(Properties props) 
    throws IOException, ThomsonException {
    // A missing or non-numeric port throws NumberFormatException before any connection is tried.
    int port = Integer.parseInt(props.getProperty("QuoteServer_PORT"));
    String propertyName;
    for (Enumeration en = props.propertyNames();en.hasMoreElements();) {
      propertyName=(String)en.nextElement();
      // Every property is traced, with the password value masked as ****.
      X.trace(propertyName+"="+("QuoteServer_PASSWD".equals(propertyName) ? "****" : props.getProperty(propertyName)));
    }
    InetSocketAddress serverAddr = new InetSocketAddress(
        props.getProperty("QuoteServer_HOST"), 
        Integer.parseInt(props.getProperty("QuoteServer_PORT")));
    String userid = props.getProperty("QuoteServer_USERID");
    String password = props.getProperty("QuoteServer_PASSWD");
    // Level 2 is enabled only if LEVEL2 in the application property file equals ON exactly,
    // case-sensitive.
    boolean enableL2 = L2_ON.equals(PropertyFile.getInstance().getProperty("LEVEL2"));
    // An open socket and its streams are reused; only a missing or closed socket leads to a new
    // connection.
    if (!isAlive()) {
    socket = connect(serverAddr);
    inputStream =  new BufferedInputStream(
        socket.getInputStream());
    outputStream = new BufferedOutputStream(
        socket.getOutputStream());
    }
    // Each part is started only if it is absent. A call after logOffAndDisconnect therefore starts
    // a fresh listener and logs on again, but keeps the existing dispatcher. The dispatcher must
    // exist before logOn, because logOn registers with it.
    if (listener == null)
        listener = startListener(responseQueue, inputStream);
    if (dispatcher == null)
      dispatcher = startDispatcher(responseQueue);
    if (session == null)
      session = logOn(userid, password, enableL2);
    return session;
  }
  
  public void logOffAndDisconnect()
    throws IOException, ThomsonException {
    setStatus(1, "Logging off and disconnecting...");
    // logOff may throw or time out; the finally block still closes the socket and clears the
    // listener and session.
    try {
      logOff();
    } finally {
      disconnect();
      setStatus(0, "Disconnected");
      listener = null;
      session = null;
    }
  }
  
  
  public void setStatus(int t_status, String text)
  {
      StatusInfo info=new StatusInfo(t_status,text);
      StatusController.getInstance().setStatus(4, info);
  }
    
  private ThomsonSession logOn(String userid, String password, boolean enableL2) 
    throws IOException, ThomsonException {
    // The session is created first because its sequence counter numbers the logon request.
    ThomsonSession sesh = new ThomsonSession(enableL2, null);
    ItfMessage logonMessage = 
      ItfMessage.createLogonRequest(userid, password, sesh.nextSequenceNumber());
    Log.debug(CLASSNAME, "logOn", "Sending logon: " + logonMessage);
    
    ItfMessage logonResponse = 
      sendAndBlockUntilResponse(
          logonMessage, LOGIN_TIMEOUT);
    
    // The reply type decides the outcome. An accepted logon stores the server's session id, a
    // rejection throws with the server's text, and any other type throws with the type shown in
    // hex, for example 65 shown as 41.
    byte responseType = logonResponse.getMessageType();
    if (responseType == 73) { // logon accepted
      Log.info(CLASSNAME, "logOn", "Success logging on as user " + userid);
      sesh.setSessionID(logonResponse.getSessionID());
      return sesh;
    }
    else if (responseType == 88) { // logon rejected
      LogonLogoffResponseData reject = 
        (LogonLogoffResponseData) logonResponse.getItfData();
      throw new ThomsonException("Error logging on as user "
          + userid + ": " + reject.getText());
    }
    
    throw new ThomsonException(
        "ITF protocol error: expected logon response, received message type " 
        + Integer.toHexString(logonResponse.getMessageType()));
  }
  
  private void logOff()
    throws IOException, ThomsonException {
    
    // Without a session, no logoff is sent and no error is raised, so the caller's disconnect
    // still proceeds.
    if (session == null) {
      Log.warning(CLASSNAME, "logOff", "session is null, so no logoff sent to server");
      return;
    }
    
    // The request carries the next sequence number and the session id received at logon.
    ItfMessage logoffRequest = 
      ItfMessage.createLogoffRequest(
          session.nextSequenceNumber(), 
          session.getSessionID());
    Log.debug(CLASSNAME, "logOff", "Sending logoff: " + logoffRequest);
    ItfMessage logoffResponse = 
      sendAndBlockUntilResponse(
          logoffRequest, LOGOFF_TIMEOUT);
    Log.info(CLASSNAME, "logOff", "Received logoff response: " + logoffResponse);
  }
  
  
  private void disconnect()
    throws IOException {
    // Only the socket is closed here; the buffered streams wrap that socket's streams.
    if (socket != null)
      socket.close();
    
  }
  
  private static Socket connect(
      InetSocketAddress serverAddr) 
      throws IOException {
      X.trace("Connecting to Thomson @ " + serverAddr);
      // Connects with no explicit timeout, blocking until the connect attempt succeeds or fails.
      Socket s = new Socket();
      s.connect(serverAddr);
      
      return s;
  }
  
  private static ThomsonListener startListener(QueueWait responseQueue, BufferedInputStream inputStream) {
    ThomsonListener listener = new ThomsonListener(responseQueue, inputStream);
    Thread listenerThread = new Thread(listener);
    // The listener runs at maximum priority, while the dispatcher below runs at normal priority.
    listenerThread.setPriority(LISTENER_PRIORITY);
    listenerThread.start();
    
    return listener;
  }
  
  private static ThomsonDispatcher startDispatcher(QueueWait responseQueue) {
    ThomsonDispatcher dispatcher = new ThomsonDispatcher(responseQueue, null);
    Thread dispatcherThread = new Thread(dispatcher);
    dispatcherThread.setPriority(DISPATCHER_PRIORITY);
    dispatcherThread.start();
    
    return dispatcher;
  }
  
  
  
}
