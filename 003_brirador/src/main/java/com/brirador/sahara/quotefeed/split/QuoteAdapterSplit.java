package com.brirador.sahara.quotefeed.split;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;
import com.brirador.utils.QueueWait;
import com.brirador.utils.properties.PropertyFile;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Aggregates the adapters listed in splitadapter.xml. Registration and level 2 calls are passed to
 * the SplitSymbolHolder instance.
 */
public class QuoteAdapterSplit extends AbstractQuoteAdapter {
	static long SECONDS = 1000;
	final String PREFIX = "QuoteServer_Quoter";
	static String _dir = PropertyFile.getInstance().getRootDir();
	String _splitter = "[\\s,;]";
	private Hashtable symMap = new Hashtable();
	// Vector of Quotters
	Vector /* of AdapterHolder */ _Quoters = new Vector();
	SplitSymbolHolder _FX = SplitSymbolHolder.getInstance();
	private Properties feedProperties = new Properties();
	private boolean connected = false;
	private boolean islevel2Supported = false;
	private String level2AdapterClass = null;
	ILevel2QuoteAdapter level2 = null;
	boolean logonFailure;
	boolean logonFailureFX;
	AbstractQuoteAdapter _defaultQuoter = null;

	private transient QueueWait _queue = new QueueWait();
	int _queueFails=0;

	Hashtable _symbols = new Hashtable();

	DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	public QuoteAdapterSplit() {
	}
	protected void finalize() {
	}
	public Element getTopNode(String filename, String path) throws Exception {
		Document e = null;
		e = null;
		Element kid = TestXml.findElement(e, filename, path);
		if (kid == null)
			return null;
		return kid;

	}

	/**
	 * The initialization method. Can be overwitten by derived adapters if they
	 * want to do additional work within the method. All subordinate adapters
	 * listed in the split adapter XML file are started and their symbol lists
	 * are added.
	 * 
	 * @param prop
	 *            not used; each subordinate adapter is connected with the
	 *            properties read from its XML element
	 * @throws Exception
	 */
	public void connect(Properties prop) throws Exception {
		trace("Connect()");
		Element k = null;
		try {

			// If the XML file cannot be read, a dialog is shown, no adapter is started and
			// connected stays false.
			k = getTopNode(_dir + "/splitadapter.xml",
					"MainAdapter.Main.FXAGGREGATE");
			if (k == null)
				throw new Exception("MainAdapter.Main.FXAGGREGATE not found in splitadapter.xml");
		} catch (Exception e) {
			Log.emergency("QuoteAdapaterSplit", "connect", e.getMessage());
			JOptionPane.showConfirmDialog(null, e.getMessage(),
					"XML FILE BAD", 2, -1);
			connected = false;
			return;
		}
		List thelist = k.getChildren();

		Iterator i = thelist.iterator();
		try

		{
			// The restart consumer starts before any adapter connects. queueAd returns only on an
			// interrupt and the thread is not a daemon, so it runs as long as the process does.
			Runnable r = new Runnable() {
				public void run() {

					queueAd(_queue);

				}
			};
			Thread test = new Thread(r);
			test.start();

		} catch (Exception ex) {
			trace("Error starting Queue");
		}

		// Each child element is one subordinate adapter. An exception in one entry is printed and
		// the loop goes on with the next.
		while (i.hasNext()) {
			try {
				Element item = (Element)i.next();

				List symbolList = item.getChildren();
		Properties proby = TestXml.makeProp(item);
		String adapterClass = proby.getProperty("Quote_SourceQADAPTER_NAME");
		String bypass = proby.getProperty("Bypass");
		// A Bypass of "yes" or "true", in any case, skips the entry entirely: it gets no holder,
		// no symbols and no connect.
		if(bypass != null && ( bypass.equalsIgnoreCase("yes") || bypass.equalsIgnoreCase("true"))) continue;

				AbstractQuoteAdapter price = (AbstractQuoteAdapter) Class
						.forName(adapterClass).newInstance();
				AdapterHolder ah = new AdapterHolder(proby.getProperty("name"), price,proby);
				trace("Holder="+ah.name);
				// Only the first DEFAULT=true adapter becomes the default. Later ones still get
				// their symbols and still connect; they are only not the default.
				String defa = proby.getProperty("DEFAULT","false");
				if(defa.equalsIgnoreCase("true")){
					// Is this the first Default Found??
					if(_defaultQuoter == null) {
						_defaultQuoter = price;
						_FX.setDefaultQuoter(_defaultQuoter);
					} else {
						trace("Houston we have more than one DefaultQuoter");
						trace("Following Quoteadapter="+adapterClass+"  will not be used!!");
					}
				}
				// Symbols and holder are recorded before connect. An adapter whose connect throws
				// therefore stays in _Quoters, where isAlive can queue it for restart.
				_FX.addSymbols(symbolList, price, ah);
				_Quoters.add(ah);
				trace("Invoking Adapter=" + price.getClass().getName());
				price.connect(proby);

				// Holds the level 2 adapter of the last adapter reporting level 2 data. It is only
				// traced here.
				if(price.hasLevel2Data()) level2 = price.getLevel2QuoteAdapter();
				if(level2==null) {
					trace("Level2=NULL");
				} else {
					trace("Level2="+level2.getClass());
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	     if("ON".equals(PropertyFile.getInstance().getProperty("LEVEL2","OFF"))) {
	       islevel2Supported = true;
	       level2AdapterClass = PropertyFile.
	           getInstance().getProperty("LEVEL2_QUOTE_ADAPTER");
	     }
	     // Set even when some or all entries failed.
	     connected = true;

	}
	/**
	 * Does nothing; subordinate adapters are not stopped here.
	 */
	public void stop() {

	}
	void trace(String str) {
		// Frame 1 of the stack is the caller, so the log shows the calling class, method and line.
		Throwable sb = new Throwable();
		StackTraceElement ste = sb.getStackTrace()[1];
		Log.debug(ste.getClassName(), ste.getMethodName() + "<"+ste.getLineNumber()+">" ,str);
	}
	/*
	 * Queues every subordinate adapter that is down for a restart.
	 */
	public boolean isAlive() {
		AdapterHolder ah = null;
		for(int x=0; x < _Quoters.size(); x++){
			 ah = (AdapterHolder)_Quoters.elementAt(x);
			if(ah.adapter.isAlive()) continue;
			if(ah.queued == false){
				ah.queued = true;
				_queue.put(ah);
			}
			if(ah.dwcnt % 60 == 0)trace("QuoteAdapter.Down "+ah);
			ah.dwcnt++;
		}

		return true;
	}
	/**
	 * Blocks on q.get() and returns only when its thread is interrupted. _queueFails counts
	 * consecutive failures and is reset after each successful handoff.
	 */
	public void queueAd(QueueWait q) {
		AdapterHolder ah = null;
		_queueFails = 0;
		while (true) {
			try {
				ah = (AdapterHolder) q.get();
				if (ah == null) return;
				trace("Hand off to QRestart Adapter=" + ah);
				queueRestart(ah);
			} catch (Exception e) {
				_queueFails++;
				e.printStackTrace();
				continue;

			}
			_queueFails = 0;
		}

	}
	/**
	 * ah.adapter is replaced only after connect succeeds, so a failing connect leaves the old
	 * adapter in the holder. Symbols are re-registered with QuoteManager after each restart.
	 */
	public void queueRestart(AdapterHolder ah) {
		AbstractQuoteAdapter price = null;
		Properties adapter_props = null;
		String adapterClass = null;
		try {

			adapterClass = ah.prop.getProperty("Quote_SourceQADAPTER_NAME");
			String bypass = ah.prop.getProperty("Bypass");
            if(bypass != null && ( bypass.equalsIgnoreCase("yes") || bypass.equalsIgnoreCase("true"))) return;

			price = (AbstractQuoteAdapter) Class.forName(adapterClass)
					.newInstance();
			trace("Invoking Adapter=" + price.getClass().getName());
			price.connect(ah.prop);
			ah.adapter = price;
			QuoteManager.getInstance().reRegisterSymbols();
			trace("Reregister Done!");

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ah.queued = false;
		}

	}

	//** Not Supported in this Aggregrate
	public void reConnect() throws Exception {
		throw new Exception("Unspported reConnect()");
	}

	/**
	 * Level 2 Ordered Book
	 */

	public boolean hasLevel2Data() {
		// Level 2 availability follows only the default adapter. It is false when no entry is
		// DEFAULT.
		if(_defaultQuoter!= null){
			return(_defaultQuoter.hasLevel2Data());
		} else {
			return false;

		}

	}

    public OrderedQuoteBook getLevel2(String symbol) throws Exception {
          return _FX.getLevel2(symbol);
       }

	 public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
          return _FX.getLevel2QuoteAdapter(null);

	       }




	 public ILevel2QuoteAdapter getLevel2QuoteAdapter(String symbol) throws Exception {
	          return _FX.getLevel2QuoteAdapter(symbol);

		       }


	public void register(Security security) throws Exception {
		_FX.register(security);
	}
	// --------------------------------------------------------------------------

	public void register(Security securities[]) throws Exception {

		_FX.register(securities);

	}

	public void register(Security security, String[] symbolNames)
			throws Exception {
		_FX.register(security, symbolNames);
	}
	// --------------------------------------------------------------------------

	public void register(Security[] securities, String[] symbolName)
			throws Exception {
		_FX.register(securities, symbolName);

	}
	// --------------------------------------------------------------------------

	public void unregister(Security security) throws Exception {
		_FX.unregister(security);
	}
	// --------------------------------------------------------------------------

	/**
	 * Calls unregister for each security in the passed in array.
	 *
	 * @param securities
	 *            Security[]
	 * @throws Exception
	 */
	public void unregister(Security[] securities) throws Exception {
		// Stops at the first exception; securities already unregistered stay unregistered.
		for (int i = 0; i < securities.length; i++) {
			unregister(securities[i]);
		}
	}





}
