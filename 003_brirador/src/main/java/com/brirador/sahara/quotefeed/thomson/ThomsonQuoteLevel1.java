/*
 * Connects to a Thomson ITF quote server over a TCP socket, logs on, and keeps level 1 symbol
 * subscriptions, acting as its own connector and session. connect() loads the field-ID table and
 * opens the socket. It then starts a listener thread that cuts the byte stream into framed
 * messages and puts them on a QueueWait, and a ThomsonDispatcher thread that is given that queue
 * and holds response registrations. Only after both are running does it log on, because logOn
 * blocks on a response delivered through them. Outgoing messages share one sequence counter, whose
 * values also correlate requests with responses, and the listener clears session and connected
 * when reading stops.
 */
package com.brirador.sahara.quotefeed.thomson;

import com.brirador.base.Security;
import com.brirador.neuron.client.StatusInfo;
import com.brirador.neuron.gui.StatusController;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.thomson.itf.ItfMessage;
import com.brirador.sahara.quotefeed.thomson.itf.LogonLogoffResponseData;
import com.brirador.sahara.quotefeed.thomson.itf.OpenFidMessage;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

public class ThomsonQuoteLevel1 extends AbstractQuoteAdapter
	implements IConnector,ISession {

	static String CLASSNAME = Class.class.getName();

	private Properties props;
	private QueueWait queue;
	private ThomsonDispatcher dispatcher;
	/**
	 * Volatile because the listener thread sets it to null when reading stops while other threads
	 * test it before sending; while logged on it refers to this object.
	 */
	volatile ISession session;

	private static final long LOGIN_TIMEOUT = 5000;

	private static final long LOGOFF_TIMEOUT = 2500;

	private static final String L2_ON = "ON";
	
	QuoteManager QM= QuoteManager.getInstance();
	private Socket socket;
	private BufferedInputStream inputStream;
	private BufferedOutputStream outputStream;
	/**
	 * Set true only after a successful logon and cleared by the listener thread; isAlive() reports
	 * it, so connectThomson opens a new socket only while it is false.
	 */
	volatile boolean connected=false;
	Thread listener=null;

	Thread dispatch=null;
	public Hashtable fieldIdToNameMap;                // Maps field IDs to field names

	private ILevel2QuoteAdapter level2QuoteAdapter;
	/**
	 * Server-assigned id taken from the logon response; it stays at the default 0 until then and
	 * is sent with every later request.
	 */
	private short sessionID;
	/**
	 * Last sequence number handed out; it starts at 0, so the logon request gets 1.
	 */
	private long sequenceNumber;
	/**
	 * Catalog patterns keyed by their pattern number boxed as Short; lookups must box the same way
	 * to find them.
	 */
	private HashMap catalogMap = new HashMap();
	/**
	 * Level 1 subscriptions keyed by ticker symbol, kept so resubscribe() can replay them; a
	 * second subscribe for the same ticker replaces the entry.
	 */
	private HashMap subscripMap = new HashMap();

	private HashMap level2SubscripMap = new HashMap();

	boolean hasLevel2 = false;

	IConnector connector = this;
	
	public ThomsonQuoteLevel1() {
		X.trace("");
		// OpenFidMessage holds a single static connector, so the most recently constructed
		// instance is the one it uses.
		OpenFidMessage.connector = this;
	}

	public void connect(Properties props) throws Exception {
		this.props = props;

		X.trace("");
		ReadFids fid = ReadFids.getInstance();

		// Loaded before the socket opens, so the field-name map exists by the time quote messages
		// can arrive.
		fieldIdToNameMap = fid.ReadInFile("/aldavio/Thomsonfidtab.txt");

		connectThomson(props);
		String userId = props.getProperty("QuoteServer_USERID");
		String password = props.getProperty("QuoteServer_PASSWD");

		String isLevel2On = PropertyFile.getInstance().getProperty("LEVEL2");
		
		// Level 2 is on only when the LEVEL2 property is exactly "ON", compared case-sensitively;
		// a missing property gives false.
		hasLevel2 = L2_ON.equals(isLevel2On);
		try {
			queue=new QueueWait();
			session = null;

			// The listener must be running before logOn, since the logon response can arrive only
			// through readItfMessage and the queue.
			listener=new Thread(new Runnable() {
					public void run() {
						readItfMessage(inputStream,queue);
					}
				});
			listener.setPriority(Thread.MAX_PRIORITY);
			listener.start();
			
			// Created before logOn because sendAndBlockUntilResponse registers its waiter with
			// this dispatcher.
			dispatcher=new ThomsonDispatcher(queue,this);
			dispatch=new Thread(dispatcher);

			
			dispatch.start();
			// Log on synchronously; the catalog query below needs the session.
			try{
				// A timeout or refused logon is only logged here, leaving session null so the
				// branch below closes the socket.
				session=logOn(userId,password, hasLevel2);
			}catch(Exception e)
				{X.error("LogonTimeout?? ",e);}

			if (null!=session)
				connected=true;
			else {
				// Returns without throwing, so callers learn of the failure only through isAlive()
				// staying false.
				disconnect();
				return;
			}

		} catch (Exception e) {
			
			X.error("",e);

			return;
		}
		// Reached only with a live session; the catalog query carries the next sequence number and
		// the server-assigned session id.
		send(ItfMessage.createCatalogerQuery(
			session.nextSequenceNumber(), session.getSessionID()));

	}


	
	public void connectThomson(Properties props) throws IOException {

		
		// Parsed up front, so a missing or non-numeric port fails with NumberFormatException
		// before anything is logged or opened.
		Integer.parseInt(props.getProperty(
			"QuoteServer_PORT"));

		Enumeration e=props.propertyNames();
		while (e.hasMoreElements())
			{
			String prop=(String)e.nextElement();
			// The password value is masked; every other property is traced as is.
			if ("QuoteServer_PASSWD".equals(prop))
				X.trace(prop+"=****");
			else
				X.trace(prop+"="+props.getProperty(prop));

			}
		
		InetSocketAddress address = new InetSocketAddress(
			props.getProperty("QuoteServer_HOST"),
			Integer.parseInt(props.getProperty(
			"QuoteServer_PORT")));

		try {
			// Only opens a socket while not connected. connect errors are logged; I/O errors are
			// then rethrown to the caller.
			if (!isAlive()) {
				X.trace("Connecting to Thomson @ " +
					address);

				socket = new Socket();
				
				socket.connect(address);

				inputStream = new BufferedInputStream(
					socket.getInputStream());
				
				outputStream = new BufferedOutputStream(
					socket.getOutputStream());
			}
		} catch (Exception ex) {

			X.error("",ex);
			ex.printStackTrace();
			if (ex instanceof IOException)
				throw (IOException) ex;
		}
	}

	public ThomsonDispatcher getDispatcher() {
		return dispatcher;
	}



	public void logOffAndDisconnect()
		throws IOException, ThomsonException {

		setStatus(1, "Logging off and disconnecting...");

		// The finally block closes the socket, resets the status and drops the session even when
		// logOff times out or fails, and that exception still reaches the caller.
		try {
			logOff();
		} finally {
			disconnect();
			setStatus(0, "Disconnected");
			
			session = null;
		}

	}


	public ISession getSession() {

		return this;
	}


	public void setStatus(int state, String message) {
		StatusInfo statusInfo = new StatusInfo(
			state, message);

		// Every status update goes to the StatusController under the fixed id 4, with the state
		// and message given by the caller.
		StatusController.getInstance().setStatus(4,
			statusInfo);
	}

	protected ISession logOn(String username, String password, boolean subscribeLevel2)
		throws IOException, ThomsonException {
		// The session is this object, so sequence numbers and the session id returned by the
		// server are kept on it.
		ISession session = this;
		ItfMessage responseMsg = null;

		ItfMessage logonRequest =
			ItfMessage.createLogonRequest(username, password,
				session.nextSequenceNumber());
		
		X.trace("Sending logon: " + logonRequest);

		
		// Waits up to LOGIN_TIMEOUT, 5000 ms; a timeout surfaces as a TimeoutException.
		responseMsg = sendAndBlockUntilResponse(logonRequest, LOGIN_TIMEOUT);

		byte responseMsgType = responseMsg.getMessageType();
		// 73 is a logon response, 88 a logoff response
		if (responseMsgType == 73) {
			Log.info(CLASSNAME, "logOn",
				"Success logging on as user " + username);

			// The id must be stored before any later request, since each one carries
			// getSessionID().
			session.setSessionID(responseMsg.getSessionID());

			return session;	

		} else if (responseMsgType == 88) {
			LogonLogoffResponseData data =
				(LogonLogoffResponseData)responseMsg.getItfData();
			throw new ThomsonException(
				"Error logging on as user " + username + ": " +
					data.getText());
		} else {
			// The type is printed in hex; for example, a reply of type 65 reads "received message
			// type 41".
			throw new ThomsonException(
				"ITF protocol error: expected logon response, " +
					"received message type " +
					Integer.toHexString(responseMsg.getMessageType()));
		}
	}



	protected void logOff()
		throws IOException, ThomsonException {

		if (session == null) {
		
			Log.warning(CLASSNAME, "logOff",
				"session is null, so no logoff sent to server");
			return;
		}

		ItfMessage logoffRequest = ItfMessage.createLogoffRequest(
			session.nextSequenceNumber(), session.getSessionID());
			X.trace("Sending logoff: " + logoffRequest);

		// Waits up to LOGOFF_TIMEOUT, 2500 ms; a TimeoutException propagates, and the response is
		// only logged, not checked.
		ItfMessage responseMsg = sendAndBlockUntilResponse(logoffRequest,
			LOGOFF_TIMEOUT);
		Log.info(CLASSNAME, "logOff",
			"Received logoff response: " + responseMsg);
	}



	protected void disconnect() throws IOException {

		if (socket != null) {
			// Closing the socket also ends the listener: its blocked read fails and its loop then
			// sees isClosed(), so it clears session and connected.
			socket.close();
		}
	}



	/**
	 * Runs on the listener thread until the socket closes or reads fail 11 times in a row, each
	 * failure followed by a 500 ms pause; a good frame resets the count. Each frame is a sync byte
	 * 2 and a two-byte big-endian length, and it is queued as a buffer holding the length bytes
	 * and the body.
	 */
	protected  void readItfMessage(InputStream inputStream, QueueWait queue) {

		final int MAXTHOMSONRETRIES = 10;
		final int TRANSRECONNECTSLEEP = 500;
		
		DataInputStream dataInputStream =
			new DataInputStream(new BufferedInputStream(inputStream));

		int retryCount=0;

		int c = -1;
		// retryCount passes the test from 0 to 10, so the eleventh consecutive failure, after
		// about 5.5 s of pauses, ends the loop.
		while (retryCount <= MAXTHOMSONRETRIES && !socket.isClosed())
			{
			try{
				c = dataInputStream.readUnsignedByte();
				
				// A wrong sync byte is handled like a read failure: it counts as a retry, and the
				// next byte read is treated as a new frame start.
				if (c != 2) {
					throw new ThomsonException(
						"Invalid synchronization byte: " + c);
				}
				
				// the length includes the two length bytes themselves
				int length = dataInputStream.readUnsignedShort();
				// Example: a length of 10 gives a 10-byte buffer; putShort fills bytes 0 and 1,
				// and readFully reads the remaining 8 body bytes starting at offset 2.
				ByteBuffer buffer = ByteBuffer.allocate(length);
				buffer.putShort((short) length);
				
				dataInputStream.readFully(buffer.array(), 2, length - 2);
				
				retryCount=0;
				// Rewound so the consumer reads from the length field at position 0.
				buffer.rewind();
				queue.put(buffer);
				buffer=null;
			}
			catch (Exception e)
				{
				try{
					
					Thread.sleep(TRANSRECONNECTSLEEP);
				}catch (Exception sleepError)
					{ X.trace("Problem Waiting for Connection"); }
					
				retryCount++;
				
				X.trace("Problem Listenting "+retryCount);
				
				}
			}

		// Connection lost or retries exhausted
		session=null;
		connected=false;
		}


	public void send(ItfMessage msg) throws IOException {

		// Writes the same framing the reader expects, a sync byte 2 before the message; the flush
		// pushes the request out of the buffered stream at once, so a caller blocking on the reply
		// is not left waiting on unsent bytes.
		outputStream.write(2);
		outputStream.write(msg.format());
		outputStream.flush();
	}



	public ItfMessage sendAndBlockUntilResponse(
		ItfMessage msg, long timeoutMillis)
		throws IOException, TimeoutException, ResponseRegistryException {

		// The message's sequence number is the key the dispatcher matches the response against.
		int correlator = msg.getSequenceNumber();

		NotifiableHelper helper = new NotifiableHelper(correlator);
		// Registered before sending, so a fast response cannot arrive before the helper is
		// registered to receive it.
		dispatcher.registerForResponse(correlator, helper);
		send(msg);

		try {
			return helper.waitForResponse(timeoutMillis);
		} catch (TimeoutException e) {
			// On timeout the registration is removed, so a late reply finds no waiter.
			dispatcher.unregisterForResponse(correlator, helper);
			throw e;
		}
	}


	public boolean isAlive() {

		return connected ;
	}

	public void reConnect() throws Exception
		{ throw new ThomsonException("Reconnect not Supported"); }
	public void stop() throws Exception
		{
		X.trace("Stopping ThomsonQuoteLevel1");
		logOffAndDisconnect();
		} 
	
	public void register(Security security) throws Exception
		{
		subscribe(security);
		}
	
	public void register(Security[] security) throws Exception
	{
		for (int i = 0;i != security.length;i++)
			{
				register(security[i]);
			}
  }

	
  public void register(Security security, String[] fields) throws Exception
	{
		String symbol = security.getSymbol();
		QuoteProvider.getQuote(symbol).getAllFields();
		register(security);
	}

	public void register(Security[] security, String[] fields) throws Exception
	{
		register(security);
	}

	public void register(Security security, String exchange) throws Exception
	{
		register(security);
	}

	public void register(Security security, String[] fields, String exchange) throws Exception
	{
		register(security);
	}

	public void register(Security[] security, String exchange) throws Exception
	{
		register(security);
	}


	public void register(Security[] security, String[] fields, String exchange) throws Exception
	{
		register(security);
	}
	
  public void unregister(Security security) throws Exception {
		
		X.trace("security=" + security);
		if (security == null) {
			X.trace("Security to unregister is null");
			return;
		}

		// Without a session nothing is sent; the ticker is just dropped from the replay list, so
		// resubscribe() will not restore it.
		if (session == null) {
			subscripMap.remove(security.getTickerSymbol());
			return;
		}
		// session is this object, so this reaches unsubscribe() below, which sends the request and
		// then forgets the ticker.
		session.unsubscribe(security);
	}

	public void unregister(Security[] securities) throws Exception {
		if (securities == null) {
			X.trace("Securities to unregister are null");
			return;
		}

		int qSmLength = securities.length;
		X.trace("securities.length=" + qSmLength);

		for (int qSml = 0; qSml != qSmLength; ++qSml) {
			unregister(securities[qSml]);
		}
	}
	
		public void unregister(Security security, String qSmExch) throws Exception {
		X.trace("security=" + security + ",exchange=" + qSmExch);
		if (security == null) {
			X.trace("Security to unregister is null");
			return;
		}

		// Changes the caller's Security object itself before unregistering it.
		security.setExchange(qSmExch);
		unregister(security);
	}


	public void unregister(Security[] securities,
		String qSmExch) throws Exception {
		if (securities == null) {
			X.trace("Securities to unregister are null");
			return;
		}

		int qSmLength = securities.length;
		X.trace("securities.length=" + qSmLength);

		for (int qSml = 0; qSml != qSmLength; ++qSml) {
			unregister(securities[qSml]);
		}
	}



	public OrderedQuoteBook getLevel2(String symbol) throws Exception {
		X.trace("symbol=" + symbol);
		return getLevel2QuoteAdapter().getQuoteBook(symbol);
	}

	public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
		return level2QuoteAdapter;
	}

	/**
	 * False whenever not logged on; otherwise it reports the LEVEL2 setting read in connect().
	 */
	public boolean hasLevel2Data() {
		if (session != null) {
			return session.hasLevel2();
		}
		return false;
	}
	
	public void subscribe(Security security) throws IOException {
		subscripMap.put(security.getTickerSymbol(),security);

		// remembered for resubscribe() even while not logged on
		if (session == null)
			{

				return;
			}

		// Sent with the next sequence number and the current session id; no response is awaited.
		ItfMessage symbolSubQuery =
			ItfMessage.createSymbolSubscriptionQuery(security,
				this.nextSequenceNumber(),
				this.getSessionID());

		  send(symbolSubQuery);

		X.trace(symbolSubQuery.toString());

		
	}

	public void unsubscribe(Security security) throws IOException {


		ItfMessage symbolUnsubQuery =
			ItfMessage.createSymbolUnsubscriptionQuery(security,
				this.nextSequenceNumber(),
				this.getSessionID());

		send(symbolUnsubQuery);

		// Removed only after send returns; if the write throws, the ticker stays in the replay
		// list.
		subscripMap.remove(security.getTickerSymbol());
	}


	public void resubscribe() throws IOException
		{
			X.trace("");
		// Each remembered security gets a fresh subscription with a new sequence number, in
		// HashMap iteration order, which is unspecified.
		Iterator subList = subscripMap.values().iterator();
		X.trace("Size="+subscripMap.size());
		while (subList.hasNext()) {

			Security security = (Security) subList.next();
				
			ItfMessage symbolSubQuery =
				ItfMessage.createSymbolSubscriptionQuery(security,
					this.nextSequenceNumber(),
					this.getSessionID());

			this.send(symbolSubQuery);

		}
		
	}


	public boolean hasLevel2() {

		return hasLevel2;
	}

	/**
	 *  @param security the security to request level 2 quotes for
	 */
	public void subscribeLevel2(Security security) throws IOException {
			
		String symbol = security.getTickerSymbol();

		ItfMessage level2Query =
			ItfMessage.createNdl2SubscriptionQuery(security,
				this.nextSequenceNumber(),
				this.getSessionID());

		send(level2Query);
		
	}

	public OrderedQuoteBook getQuoteBook(String symbol) {

		// Returns null for any symbol that has no stored book.
		if (level2SubscripMap.containsKey(symbol)) {
			
			return (OrderedQuoteBook) level2SubscripMap.get(symbol);
		}

		return null;
	}
	
	/**
	 *  @param security the security to stop level 2 quotes for
	 */
	public void unsubscribeLevel2(Security security) throws IOException {

		String symbol = security.getTickerSymbol();

		// no reference counting here, so the unsubscription is never sent
		final int count = 1;

		if (count <= 0) {
			level2SubscripMap.remove(symbol);

			ItfMessage symbolUnsubQuery =
				ItfMessage.createSymbolUnsubscriptionQuery(security,
					this.nextSequenceNumber(),
					this.getSessionID());

			send(symbolUnsubQuery);
		}
	}

	/**
	 *  @param patternNumber The pattern number that identifies the catalog pattern.
	 */
	public CatalogPattern getCatalogPattern(short patternNumber) {
		// Boxed to Short to match the keys populateCatalogMap stores; a key of another type would
		// miss.
		Short key = new Short(patternNumber);
		return (CatalogPattern) catalogMap.get(key);
	}

	/**
	 *  @param catPatterns An array of CatalogPatterns to be placed into
	 *  catalogMap.  Each CatalogPattern is identified by it's patternNumber.
	 */
	public void populateCatalogMap(CatalogPattern[] catPatterns) {
		// A later pattern with the same number replaces the earlier one.
		for (int i = 0; i < catPatterns.length; i++) {
			catalogMap.put(new Short(catPatterns[i].getPatternNumber()),
				catPatterns[i]);
		}
	}



	/**
	 * Synchronized because the connect thread and subscription callers draw from the same counter;
	 * the long is cast to int, so values past Integer.MAX_VALUE wrap to negative.
	 */
	public synchronized int nextSequenceNumber() {

        this.sequenceNumber++;

        return (int) sequenceNumber;
    }

    public short getSessionID() {
        return (this.sessionID);
    }

    public void setSessionID(short sessionID) {
        this.sessionID = sessionID;
    }

}
