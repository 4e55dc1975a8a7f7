/*
 * Connects to a quote server through the BF toolkit, logs in, and keeps one Processor per open
 * server request in a map keyed by name. connect reads host, port and credentials from Properties
 * and builds a service string. It then sends a control request, initializes the toolkit, waits,
 * and sends a login request, adding each processor whose send succeeds to the map. The register
 * and unregister overloads open or close one TickerProcessor per security, keyed by ticker symbol.
 * stop closes every request and the toolkit, while processors report server events back through
 * updateConnection and updateLogin.
 */
package com.brirador.sahara.quotefeed.bridge;

import com.bridge.feed.server.BFServerToolkit;
import com.bridge.feed.toolkit.BFResult;
import com.bridge.feed.toolkit.BFToolkit;
import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.utils.Log;
import com.brirador.utils.MethodNotImplementedException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class BridgeAdapter extends AbstractQuoteAdapter{

	private String ipAddress = null;
	private int    port;
	private String userid    = null;
	private String passwd    = null;
	/**
	 * Set true only by updateConnection on a successful connect event; a failed event logs but
	 * never clears it.
	 */
	private boolean connectedToServer = false;
	/**
	 * isAlive reports this flag. connect and reConnect set it once the login request is sent,
	 * updateLogin sets or clears it from the server's answer, and stop clears it.
	 */
	private boolean loggedIn          = false;

	private String strService = null;


	protected BFToolkit toolkit = null;                // The Bridge Feed toolkit
	/**
	 * Keyed by Processor.m_strName, so a second handler with the same name replaces the first;
	 * registering "IBM" twice leaves only the newer TickerProcessor in the map.
	 */
	private Map   bfRequests = Collections.synchronizedMap(new HashMap()); //request handlers by name


	public synchronized void connect(Properties props) throws Exception {

		ipAddress = props.getProperty("QuoteServer_HOST");

		// Defaults to 14000 when the property is absent; a non-numeric value throws
		// NumberFormatException out of connect.
		port = Integer.parseInt(props.getProperty("QuoteServer_PORT","14000"));
		userid =props.getProperty("QuoteServer_USERID");
		passwd =props.getProperty("QuoteServer_PASSWD");

		// With host "h", user "u" and port 14000 this gives "BF:h:u:14000"; a missing property
		// appears as the text "null".
		strService  = "BF:"  + ipAddress +":" + userid + ":" + port;

		// Any case of "ON" enables it; TickerProcessor reads this flag to choose between a
		// prefixed and a bare symbol.
		securityMasterEnabled = "ON".equalsIgnoreCase(props.getProperty("SMF_VERIFY","OFF"));

		System.out.println("service: "+ strService);

		toolkit = new BFServerToolkit();
		// The control request is sent on the new toolkit before toolkit.init runs; if that send
		// fails, nothing is added to the map and connect only logs.
		ControlProcessor handler = new ControlProcessor(this, "controller");
		if (handler.request(null).isSuccessful()) {
			addRequestHandler(handler);

			BFResult res = toolkit.init(strService, "BridgeAdapter", "Aldavio","4.00");
			Log.info("BrdigeAdapter","connect","Toolkit Information: " + toolkit.getToolkitInfo() );
			Log.info("BrdigeAdapter","connect","BFToolkit.init() returned " +  res.toString());
			System.out.println(toolkit.getToolkitInfo() );
			System.out.println("BFToolkit.init() returned " + res.toString() );

			// On init failure stop closes the requests already in the map, including the control
			// handler, and then the toolkit; connect returns without throwing.
			if (res.isFailure())
			{
				stop();
				return;
			}
			synchronized (toolkit) {
				// wait requires the toolkit's monitor and blocks for up to 10 seconds or until
				// notified. The adapter's own lock stays held meanwhile, so synchronized calls
				// such as updateLogin wait until connect returns.
				toolkit.wait(10000); //give some time to connect to the server
			}

			LoginProcessor loginHandler = new LoginProcessor(this, "login");
			// loggedIn becomes true as soon as the login request is sent, before the server
			// answers; LoginProcessor may later reset it through updateLogin.
			if (loginHandler.request(new String[]{userid,passwd}).isSuccessful()) {
				addRequestHandler(loginHandler);
				loggedIn = true;
				return;
			}
			else{
				Log.emergency("BrdigeAdapter","connect","Error in sending a LoginRequest");
			}
		}
		else{
			Log.emergency("BrdigeAdapter","connect","Error in sending a controlRequest");
		}

	}


	/**
	 * Repeats the connect sequence without the 10-second wait. It reuses strService, userid and
	 * passwd as set by connect, so it relies on connect having run first.
	 */
	public synchronized void reConnect() throws Exception {

		toolkit = new BFServerToolkit();
		ControlProcessor handler = new ControlProcessor(this, "controller");

		if (handler.request(null).isSuccessful()) {
			addRequestHandler(handler);

			BFResult res = toolkit.init(strService, "BridgeAdapter", "Aldavio","4.00");
			Log.info("BrdigeAdapter","connect","Toolkit Information: " + toolkit.getToolkitInfo() );
			Log.info("BrdigeAdapter","connect","BFToolkit.init() returned " +  res.toString());
			System.out.println(toolkit.getToolkitInfo() );
			System.out.println("BFToolkit.init() returned " + res.toString() );

			if (res.isFailure())
			{
				stop();
				return;
			}
			LoginProcessor loginHandler = new LoginProcessor(this, "login");
			if (loginHandler.request(new String[]{userid,passwd}).isSuccessful()) {
				addRequestHandler(loginHandler);
				loggedIn = true;
				return;
			}
			else{
				Log.emergency("BrdigeAdapter","connect","Error in sending a LoginRequest");
			}
		}
		else{
			Log.emergency("BrdigeAdapter","connect","Error in sending a controlRequest");
		}

	}



	public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
		// Level 2 data is not offered: this always throws, matching hasLevel2Data returning false.
		Log.error("BridgeAdapter","getLevel2Adapter","Method not implemented");
		throw new MethodNotImplementedException();
	}

	public boolean hasLevel2Data() {
		return false;
	}

	/**
	 * None of the register or unregister overloads uses the userId; each one passes its securities
	 * to registerSecurity or unregisterSecurity.
	 */
	public void register(Security sec, String userId) throws Exception {
		registerSecurity(new Security[]{sec});
	}

	public void register(Security sec) throws Exception {
		registerSecurity(new Security[]{sec});
	}

	public void unregister(Security sec, String userId) throws Exception {
		unregisterSecurity(new Security[]{sec});
	}

	public void unregister(Security sec) throws Exception {
		unregisterSecurity(new Security[]{sec});
	}

	public synchronized boolean isAlive() {
		return loggedIn;
	}

	public void register(Security[] securities, String userId) 	throws Exception {
		registerSecurity(securities);
	}

	public void register(Security[] securities) throws Exception {
		registerSecurity(securities);
	}


	/* unregister one or more securities */
	public void unregister(Security[] securities) throws Exception {
		unregisterSecurity(securities);
	}

	public void unregister(Security[] securities, String userId) throws Exception {
		unregisterSecurity(securities);
	}


	//this method creates a request (used to get quote from the server) for given security
	private void registerSecurity(Security[] securities) 	{
		// An empty array does nothing. A security whose send fails gets no handler and no error
		// report.
		int n = securities.length;
		for(int i =0; i < n; i++)  {
			TickerProcessor handler = new TickerProcessor(this, securities[i].getTickerSymbol());
			if (handler.request(securities[i]).isSuccessful()) {
				addRequestHandler(handler);

			}
		}
	}



	/* Closes the BF requests for the given securities and, if the close */
	/* succeeds, removes them from the map. */
	private void unregisterSecurity(Security[] securities) {
		int n = securities.length;
		for (int i=0; i<n; i++) {

			// Handlers are found by ticker symbol, and securities without a handler are skipped. A
			// handler whose close fails stays in the map.
			Processor handler = (Processor)bfRequests.get(securities[i].getTickerSymbol());
			if (handler!=null) {
				if (handler.close().isSuccessful()) {
					removeRequestHandler(handler);
				}
			}
		}
	}


	public void addRequestHandler(Processor request)
	{
		bfRequests.put(request.m_strName, request);
	}

	public void removeRequestHandler(Processor request)
	{
		bfRequests.remove(request.m_strName);
	}



	// Return toolkit handled by the adapter
	public final synchronized BFToolkit getBFToolkit() {
		// Processor.send and close call this on every request. It returns null until connect or
		// reConnect first runs, and stop closes the toolkit without clearing the field.
		return toolkit;
	}


	//this function is used to create and send requests to either
	//a) Actual instrument for level1/level2 data
	//b) Send Login request etc
	public Processor createProcessor(String processorClass, String[] options) {

		Processor r = null;

		try {

			// Requires a public no-argument constructor. init names the processor after the class
			// name, so the map key is the class name and a second processor of the same class
			// replaces the first. Any exception or failed send returns null.
			r = (Processor)Class.forName(processorClass).newInstance();
			r.init(this,processorClass);
			if (r.request(options).isSuccessful()) {
				addRequestHandler(r);
			} else {
				r = null;
			}

		} catch (ClassNotFoundException e) {
			r = null;
		} catch (Exception e) {
			r = null;
		}



		return r;
	}



	/* Closes each open request, then closes the connection to the server. */
	/* It also resets fields. */
	public void stop() throws Exception {
		// Holding the synchronized map's lock keeps other threads from adding or removing handlers
		// while the values are iterated.
		synchronized (bfRequests) {

			for (Iterator iter = bfRequests.values().iterator(); iter.hasNext(); ) {
				Processor r = (Processor)iter.next();

				// Only handlers with an open request are detached and closed; the listener is
				// removed before close is called.
				if (r.m_request!=null) {
					r.m_request.removeBFToolkitListener(r);
					r.close();
				}

			}
			// remove the listeners and close the toolkit object
			bfRequests.clear();

			// Needs a toolkit created by connect or reConnect; the field is null before that.
			toolkit.close();
			loggedIn = false;
		}
	}

	public void updateConnection(String status,boolean flag) {


		if (!flag) {
			Log.emergency("BridgeAdapter","updateConnection",status);
		} else {
			connectedToServer = true;
		}

	}

	public synchronized void updateLogin(String status,boolean flag) {


		// LoginProcessor calls this with the server's login answer, and the flag is copied
		// directly into loggedIn.
		if (!flag) {
			Log.emergency("BridgeAdapter","updateLogin",status);
			loggedIn = false;
		} else {
			loggedIn = true;
		}

	}

}
