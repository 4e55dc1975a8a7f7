/*
 * Routes quote subscriptions across several quote adapters that are loaded by class name from
 * properties. connect must run first: it builds the adapters from the QuoteServer_Quoter0 to
 * QuoteServer_Quoter9 keys, hands each adapter's symbol property to the symbol setup, keeps at
 * most one adapter with no symbol property as the default, and then connects every adapter it
 * kept. register and unregister ask the FX symbol keeper which adapter owns a symbol and fall back
 * to the default adapter. Level 2 calls go only to the default adapter, and isAlive and reConnect
 * walk the same list of adapters that connect filled.
 */
package com.brirador.sahara.quotefeed;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class QuoteAdapterSplit extends AbstractQuoteAdapter {

	final String PREFIX = "QuoteServer_Quoter";

	/**
	 * Regex for one separator character: whitespace, comma or semicolon. A run of separators
	 * yields empty tokens, and the file reader skips those.
	 */
	String _splitter = "[\\s,;]";
	private Hashtable symMap = new Hashtable();
	/**
	 * Every adapter connect kept, in the order of its property index; isAlive and reConnect
	 * iterate this list.
	 */
	Vector _Quoters = new Vector();
	FXSymbolKeeper _FX = FXSymbolKeeper.getInstance();
	private Properties feedProperties = new Properties();
	private boolean connected = false;

	static long SECONDS = 1000;

	boolean logonFailure;
	boolean logonFailureFX;

	AbstractQuoteAdapter Quote1;
	/**
	 * The single adapter configured without a Symbol property; null when none was configured, in
	 * which case symbols with no owning adapter are dropped.
	 */
	AbstractQuoteAdapter _defaultQuoter = null;

	/**
	 * Symbol to adapter map filled by the file based setSymbols; a symbol listed again later
	 * overwrites its earlier adapter.
	 */
	Hashtable _symbols = new Hashtable();

	DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	public QuoteAdapterSplit() {

	}

	protected void finalize() {

	}

	public void connect(Properties properties) throws Exception {
		/***********************************************************************
		 * 1. Create QuoteAdapters from Properties using the class name 2. Put all
		 * Quoters into a Vector 3. Assign symbols to the corresponding
		 * Quoteradapter
		 **********************************************************************/
		trace("Connect()");

		AbstractQuoteAdapter Quoter = null;
		String sym, key;
		String itfClass;

		this.feedProperties = properties;

		for (Enumeration e = properties.propertyNames(); e.hasMoreElements();) {
			key = (String) e.nextElement();
			trace(key + "=" + properties.getProperty(key));
		}

		/***********************************************************************
		 * Create the quoteadapters
		 **********************************************************************/

		try {
			// Only indices 0 to 9 are probed, so an adapter keyed QuoteServer_Quoter10 or higher
			// is never loaded; gaps in the numbering are simply skipped.
			for (int i = 0; i < 10; i++) {
				key = PREFIX + i;
				itfClass = feedProperties.getProperty(key); // name of class
				if (itfClass != null) {
					try {
						// Needs a public no-argument constructor; a bad class name or a failed
						// cast lands in the inner catch, and that adapter is not kept.
						Quoter = (AbstractQuoteAdapter) Class.forName(itfClass).newInstance();

						sym = feedProperties.getProperty(key + "Symbol");
						if (sym != null) {
							setSymbols(sym, Quoter);
						}
						else {
							if (_defaultQuoter != null) {
								trace("Houston we have more than one DefaultQuoter");
								trace("Following Quoteadapter=" + itfClass
										+ "  will not be used!!");
								// A second adapter without symbols is discarded before it reaches
								// _Quoters, so it is never connected or polled.
								continue;
							}
							_defaultQuoter = Quoter;
						}

						_Quoters.add(Quoter);
					}
					catch (Exception e) {e.printStackTrace();/* ok */}

				}
			}
		}
		catch (Exception ex) {
			Quoter = null;
		}

		/***********************************************************************
		 * Invoke the Connect() Method from the Quoteradapters
		 **********************************************************************/
		for (int i = 0; i < _Quoters.size(); i++) {
			// Each adapter connects independently, so one failure is only traced and the others
			// still connect; connected is set afterwards whatever the outcome.
			try {
				Quoter = (AbstractQuoteAdapter) _Quoters.elementAt(i);
				trace("Invoking Adapter="
						+ Quoter.getClass().getName());
				Quoter.connect(feedProperties);
			}
			catch (Exception ex) {
				trace(ex.getMessage());
			}
		}
		connected = true;
	}

	public void stop() {

	}

	//
	// hand the symbol property over to the FX symbol keeper for this adapter
	//
	void setSymbols(String property, IQuoteAdapter adapter) {
		_FX.setSymbols(property, adapter);

	}

	//
	// read symbols from the given file and map each one to the adapter
	//
	void setSymbols(String files, Object adapter) {
		// Reads the named file line by line and maps each non-empty token to the adapter. For
		// example, the line "AAA, BBB" splits into "AAA", "" and "BBB", which gives two entries.
		// Any read error, such as a missing file, is swallowed, and the map keeps whatever was
		// read up to that point.
		String sym = "";
		FileReader fileReader;
		BufferedReader bufferedReader;
		String s1 = "";

		try {
			fileReader = new FileReader(files);
			bufferedReader = new BufferedReader(fileReader);

			while ((s1 = bufferedReader.readLine()) != null) {

				String[] list = s1.split(_splitter);
				for (int i = 0; i < list.length; i++) {
					sym = list[i];

					if (sym.length() > 0) {
						_symbols.put(sym, adapter);
					}
				}
			}
		}
		catch (Exception ex) {}

	}

	void trace(String str) {
		// Frame 1 is the method that called trace, so the log shows that caller's class, method
		// name and source position instead of trace itself.
		StackTraceElement ste = (new Throwable()).getStackTrace()[1];
		String cn = ste.getClassName();
		String mn = ste.getMethodName() + "<" + ste.getLineNumber() + ">";
		Log.debug(cn, mn, str);
	}

	public boolean isAlive() {

		// Returns false at the first adapter that is down, so adapters after it are not checked.
		// With no adapters at all it returns true.
		for (int i = 0; i < _Quoters.size(); i++) {
			Quote1 = (AbstractQuoteAdapter) _Quoters.elementAt(i);
			if (!Quote1.isAlive()) {
				trace("QuoteAdapter.Down="
						+ Quote1.getClass().getName());
				return false; // we are dead do not continue
			}
		}

		return true;
	}

	public void reConnect() throws Exception {

		// Only adapters that report themselves down are reconnected, with the properties saved by
		// connect. An exception from one connect leaves this loop, so the adapters after it are
		// not tried.
		for (int i = 0; i < _Quoters.size(); i++) {
			Quote1 = (AbstractQuoteAdapter) _Quoters.elementAt(i);
			trace("Adapter.isAlive()="
					+ Quote1.getClass().getName());
			if (!Quote1.isAlive()) {
				trace("Reconnect Adapter="
						+ Quote1.getClass().getName());
				Quote1.connect(feedProperties);
			}
		}

	}

	// ****************************************************
	// interface required for level2
	// ****************************************************
	public boolean hasLevel2Data() {

		if (_defaultQuoter == null)
			return false;

		// Level 2 support is judged by the default adapter alone; getLevel2 and
		// getLevel2QuoteAdapter also go straight to it and assume it exists, which this method
		// reports.
		return _defaultQuoter.hasLevel2Data();
	}

	public OrderedQuoteBook getLevel2(String symbol) throws Exception {
		return _defaultQuoter.getLevel2(symbol);
	}

	public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
		return _defaultQuoter.getLevel2QuoteAdapter();
	}

	//
	// this is the method that subscribe for ticks
	//
	public void register(Security smb) throws Exception {
		String sym = smb.getSymbol();
		_FX.getSymbol(sym);
		AbstractQuoteAdapter adapter = (AbstractQuoteAdapter) _FX
				.getAdapter(sym);
		// Symbols for which the FX keeper returns no adapter go to the default adapter, if there is one.
		if (adapter != null)
			adapter.register(smb);
		else if (_defaultQuoter != null)
			_defaultQuoter.register(smb);
	}

	public void register(Security[] smb) throws Exception {
		for (int i = 0; i < smb.length; i++)
			this.register(smb[i]);
	}

	/**
	 * The fields and markets variants ignore those arguments and subscribe the plain symbol.
	 */
	public void register(Security smb, String[] fields) throws Exception {
		this.register(smb);
	}

	public void register(Security[] smb, String[] fields) throws Exception {
		this.register(smb);
	}

	public void register(Security smb, String markets) throws Exception {
		this.register(smb);
	}

	public void register(Security smb, String[] fields, String markets)
			throws Exception {
		this.register(smb);
	}

	public void register(Security[] smb, String markets) throws Exception {
		this.register(smb);
	}

	public void register(Security[] smb, String[] fields, String markets)
			throws Exception {
		this.register(smb);
	}

	public void unregister(Security smb) throws Exception {
		AbstractQuoteAdapter quoter = null;
		// Falls back to the default adapter, if there is one, when there is no target or the target has no adapter.
		FXSymbolTarget target = _FX.getSymbol(smb.getSymbol());
		if (target != null)
			quoter = (AbstractQuoteAdapter) target.getAdapter();

		if (quoter != null)
			quoter.unregister(smb);
		else if (_defaultQuoter != null)
			_defaultQuoter.unregister(smb);
	}

	public void unregister(Security[] smb) throws Exception {
		for (int i = 0; i < smb.length; i++)
			this.unregister(smb[i]);
	}

	/**
	 * The markets argument is ignored, as it is for register.
	 */
	public void unregister(Security smb, String markets) throws Exception {
		this.unregister(smb);
	}

	public void unregister(Security[] smb, String markets) throws Exception {
		unregister(smb);
	}
}
