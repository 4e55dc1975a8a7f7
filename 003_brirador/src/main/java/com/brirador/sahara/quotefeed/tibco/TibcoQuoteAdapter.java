/*
 * Streams live quotes from a Rendezvous-style bus into the app's tickers. connect opens one shared
 * RvSession, the constructor then requests a data dictionary and waits for it, and register
 * subscribes a listener per security with this object as the callback. Each incoming message is
 * unpacked by UnPackMessage into a single static TibMsg, which onData walks field by field to set
 * ask, bid, sizes, last price and volume on the ticker's Quote before firing an update. The
 * session, listeners and TibMsg are static, so every instance shares them, and each reader calls
 * ReUse on the TibMsg once it has read it.
 */
package com.brirador.sahara.quotefeed.tibco;

import COM.TIBCO.Tib.TibException;
import COM.TIBCO.Tib.TibField;
import COM.TIBCO.Tib.TibMsg;
import COM.TIBCO.rv.RvDataCallback;
import COM.TIBCO.rv.RvException;
import COM.TIBCO.rv.RvListener;
import COM.TIBCO.rv.RvMsg;
import COM.TIBCO.rv.RvOpaque;
import COM.TIBCO.rv.RvSender;
import COM.TIBCO.rv.RvSession;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.MethodNotImplementedException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Acts as both the quote adapter and the RvDataCallback for every symbol subscription, so all
 * quote traffic arrives through onData.
 */
public class TibcoQuoteAdapter extends AbstractQuoteAdapter implements RvDataCallback {
   

	static PrintWriter writer = new PrintWriter(System.out, true);
	static RvSession session  = null;
	static RvListener dataListener = null;
	static RvSender dictSender = null;
	static RvListener dictListener = null; 
	/**
	 * Set by getDataDictionary and woken by that handler's onData once the dictionary has been
	 * unpacked.
	 */
	private static DataDictionary dictHandler = null;
	/**
	 * The one message buffer shared by onData, DataDictionary.onData and the getX field readers;
	 * its contents are valid only between UnPackMessage and the next ReUse.
	 */
	static TibMsg tibMsg = new TibMsg();
		
	/**
	 * Replaced with a fresh buffer and stream on every RvMsg unpack, so nothing carries over
	 * between messages.
	 */
	static ByteArrayOutputStream barray = null;
	static DataOutputStream stream	= null;

	/**
	 * Placeholders only: connect overwrites all three before the session is created.
	 */
	String service = new String("12001");
	String network = new String(";239.17.75.1;239.17.75.2");
	String daemon = new String("tcp:7500");


	public static void main(String[] args){

		new TibcoQuoteAdapter();
			
	}

    /**
     * Uses an empty Properties, so every default applies (port "12001", daemon "tcp:7500",
     * security master off), then blocks for up to 10 seconds waiting for the dictionary. Failures
     * are printed and swallowed, so the object can exist with no session.
     */
    public TibcoQuoteAdapter(){
		try{
			connect(new Properties());
			getDataDictionary();
		}catch(Exception e){
			e.printStackTrace();

		}
	}

	public void connect() throws Exception {
		
	}

	public void connect(Properties properties) throws Exception {
		
		service = properties.getProperty("QuoteServer_PORT", "12001");
		// The host is prefixed with ";", so host H becomes the network string ";H".
		network = (new StringBuffer(";").append(properties.getProperty("QuoteServer_HOST", "127.0.0.1"))).toString();
		daemon = properties.getProperty("QuoteServer_DAEMON", "tcp:7500");
		// Any casing of "on" enables security-master mode; a missing key or any other value leaves
		// it off. This flag decides the subject naming in both registerSymbol and onData.
		securityMasterEnabled = "ON".equalsIgnoreCase(properties.getProperty("SMF_VERIFY", "OFF"));
														
		try {

			// If creation fails, the error is printed and rethrown to the caller.
			session = new RvSession(service, network, daemon);

		} catch (RvException re) { 
			
			System.err.println(re);

			re.printStackTrace();

			// Rethrown so the constructor's catch sees the failure and skips getDataDictionary.
			throw re;
			
		}

	}
	
	public void register(Security symbol) throws Exception {
		
		// Subscribes synchronously, unlike the array overload, which subscribes on a background
		// thread.
		registerSymbol(symbol);

	}

	public void register(String symbol, String[] fields) throws Exception {
 
        throw new UnsupportedOperationException("Method register() not yet implemented.");
				
	}

	public void register(Security[] symbols) throws Exception {
		
		registerSymbol(symbols);
		
	}

	public void register(Security[] symbols, String[] fields) throws Exception {
 
        throw new UnsupportedOperationException("Method register() not yet implemented.");
						
	}
	

	public void unregister(Security symbol) throws Exception {
		
        throw new UnsupportedOperationException("Method unregister() not yet implemented.");
				
	}

	public void unregister(Security[] symbols) throws Exception {
		
        throw new UnsupportedOperationException("Method unregister() not yet implemented.");
				
	}

	/**
	 * The exchange and field arguments on these overloads are ignored; each one subscribes exactly
	 * like the plain register.
	 */
	public void register(Security symbol, String exchange) throws Exception{

		registerSymbol(symbol);

	}


	public void register(Security symbol, String[] fields, String exchange) throws Exception{

		registerSymbol(symbol);

	}

	public void register(Security[] symbols, String exchange) throws Exception {

		registerSymbol(symbols);

	}

	public void register(Security[] symbols, String[] fields, String exchange) throws Exception{

		registerSymbol(symbols);

	}

	public void unregister(Security symbol, String exchange) throws Exception{

		unregister(symbol);

	}

	public void unregister(Security[] symbols, String exchange) throws Exception{

		unregister(symbols);

	}

	public boolean isAlive(){

		boolean alive = false;

		try{

			// Returns false if session is null, because the resulting exception is caught below.
			if(session.isValid()) 
				alive = true;

		}catch(Exception ex){

            alive = false;

		}

		return alive;

	}


	public double getBid(Security symbol) throws Exception {
	
        throw new UnsupportedOperationException("Method getBid() not yet implemented.");
				
    }

	public double getAsk(Security symbol) throws Exception {

        throw new UnsupportedOperationException("Method getAsk() not yet implemented.");
				
	}

	public double getLast(Security symbol) throws Exception {

        throw new UnsupportedOperationException("Method getLast() not yet implemented.");
				
	}

	public long getVolume(Security symbol) throws Exception {

        throw new UnsupportedOperationException("Method getVolume() not yet implemented.");
				
	}

	public double getAsNumber(Security symbol, String fieldname) throws Exception {

        throw new UnsupportedOperationException("Method getAsNumber() not yet implemented.");
				
	}

	public String getAsText(Security symbol, String fieldname) throws Exception {

        throw new UnsupportedOperationException("Method getAsText() not yet implemented.");
				
	}

	public int getBidSize(Security symbol) throws Exception {
	
        throw new UnsupportedOperationException("Method getBidSize() not yet implemented.");
				
	}

	public int getAskSize(Security symbol) throws Exception {
	
        throw new UnsupportedOperationException("Method getAskSize() not yet implemented.");
				
	}

	public double getDayLow(Security symbol) throws Exception {

        throw new UnsupportedOperationException("Method getDayLow() not yet implemented.");
				
	}

	public double getDayHigh(Security symbol) throws Exception {

        throw new UnsupportedOperationException("Method getDayHigh() not yet implemented.");
				
	}

	public double getOpen(Security symbol) throws Exception {

        throw new UnsupportedOperationException("Method getOpen() not yet implemented.");
				
	}

	public double getPriorClose(Security symbol) throws Exception {

        throw new UnsupportedOperationException("Method getPriorClose() not yet implemented.");
				
	}

	public void stop() throws Exception {

        throw new UnsupportedOperationException("Method getPriorClose() not yet implemented.");
				
	}
	
	public void reConnect() throws Exception {

        throw new UnsupportedOperationException("Method getPriorClose() not yet implemented.");
						
	}

	public void onData(String subject, RvSender sender, Object content, RvListener handler){

		if(UnPackMessage(content)){

			try{

				// Only a zero status is processed; any other status is just logged, and the
				// message is then reset.
				if(tibMsg.status == 0){
									
					TibField field = new TibField();
					String symbol = null;

					// In security-master mode the subject is the ticker itself. Otherwise
					// "RSF.REC.MSFT.O" loses its 8-character prefix and 2-character suffix,
					// leaving "MSFT", which mirrors how registerSymbol built the subject.
					if(securityMasterEnabled){

						symbol = handler.subject();
					}else{

						// strip the "RSF.REC." prefix and the exchange suffix
						symbol = handler.subject().substring(8, handler.subject().length()-2);
					}

					//Update the ticker
					Ticker ticker = super.getTicker(symbol);

					// An unknown symbol drops the message; the finally block still resets tibMsg.
					if (ticker==null) {

						return;
					}
					
					Quote quote = ticker.getQuote();

					// First and Next set field.status, and the loop ends at the first non-zero
					// status.
					for(field.First(tibMsg); field.status ==0; field.Next()){

						// Only fields with these type codes are examined; other field types are
						// skipped without a lookup.
						switch(field.Type()){
							
                            case 2:
							case 4:
							case 5:
							case 6:
							case 7:

								if(field.Name().equals("REC_STATUS")){
								
									// A non-zero record status abandons the rest of the message
									// and fires no update. Fields that came earlier in the same
									// message stay applied to the quote.
									if(field.ShortData() != 0){

										Log.debug("TibcoQuoteAdapter", "onData", new StringBuffer("tibMsg status is not correct").append(symbol).toString());
																				
										tibMsg.ReUse();
									
										return;
																			

									}							
								
								}else if(field.Name().equals("ASK")){
								
									// Prices that are zero or negative are ignored, so the quote
									// keeps its previous value.
									if(field.DoubleData() >0)
										quote.setAsk(Fields.format_double(field.DoubleData()));
								
								}else if(field.Name().equals("ASKSIZE")){
								
									// Sizes arrive in units of 100: an ASKSIZE of 5 is stored as
									// 500.
									if(field.IntData() >0)
										quote.setAskSize(field.IntData() * 100);
								
								}else if(field.Name().equals("BID")){
								
									if(field.DoubleData() >0)
										quote.setBid(Fields.format_double(field.DoubleData()));
								
								}else if(field.Name().equals("BIDSIZE")){
								
									if(field.IntData() >0)
										quote.setBidSize(field.IntData() * 100);
								
								}else if(field.Name().equals("TRDPRC_1")){
								
									if(field.DoubleData() >0)
										quote.setLast(Fields.format_double(field.DoubleData()));
								
								}else if(field.Name().equals("NETCHNG_1")){
								
								
								}else if(field.Name().equals("PCTCHNG")){
								
								
								}else if(field.Name().equals("TRDVOL_1")){
								
								
								}else if(field.Name().equals("ACVOL_1")){
								
									if(field.DoubleData() >0)
										quote.setVolume(field.LongData());
								
								}	
							break;

							default:
							break;
							
						}   
					}

					// Listeners are notified once per message, after all of its fields have been
					// applied.
					ticker.fireQuoteUpdated();
				
				}else{ 

					Log.debug("TibcoQuoteAdapter", "onData", "tibMsg status in onData " + tibMsg.status);							
				}

			}catch(TibException e){
						
				Log.error("TibcoQuoteAdapter", "onData", 
					new StringBuffer("TibMsg dictionary unpack failed :: ").append(e.getMessage()).toString(), e); 
			
				// Logs a readable label for whatever status the TibMsg holds after the failure.
				printStatus(tibMsg.status);
				tibMsg.ReUse();
			
			}catch(Exception ex){
						
				Log.error("TibcoQuoteAdapter", "onData", ex.getMessage() , ex);
			
			}finally{
			
				tibMsg.ReUse();
			}				
		
		}

		// Resets the buffer on the paths that skip the try block, such as a failed unpack.
		tibMsg.ReUse();
	
	}



	/**
	 * Maps the known TibMsg status codes to debug labels; any other code is logged as a bare
	 * number.
	 */
	public void printStatus(int iStatus){

		switch(iStatus){

			case 0 : Log.debug("TibcoQuoteAdapter", "printStatus", "TIBMSG NODATA"); break;
			case 1 : Log.debug("TibcoQuoteAdapter", "printStatus", "TIBMSG BAD ARG"); break;
			case 2 : Log.debug("TibcoQuoteAdapter", "printStatus", "TIBMSG BAD MAGIC NUMBER"); break;
			case 3 : Log.debug("TibcoQuoteAdapter", "printStatus", "TIBMSG_VERSION_MISMATCH"); break;
			case 4 : Log.debug("TibcoQuoteAdapter", "printStatus", "TIBMSG MEMORY STATIC ERR"); break;
			case 9 : Log.debug("TibcoQuoteAdapter", "printStatus", "TIBMSG NOT FOUND"); break;
			default : Log.debug("TibcoQuoteAdapter", "printStatus", 
									new StringBuffer("").append(iStatus).toString()); break;
		}

	}

	
	/**
	 * Fills the shared tibMsg and returns true only if unpacking succeeded. An RvOpaque's bytes
	 * are unpacked directly, while an RvMsg is first serialized with RvMsg.writeMsg into a byte
	 * array and then unpacked. Any other payload type, or any TibException, IOException or
	 * RvException, gives false.
	 */
	protected static boolean UnPackMessage(Object content){
		
		boolean unpackSuccess = false;

		try{
			
			if (content instanceof RvOpaque ){

				tibMsg.UnPack(((RvOpaque)content).contents);						
				unpackSuccess = true;

			}else if (content instanceof RvMsg){

				barray = new ByteArrayOutputStream();
				stream = new DataOutputStream(barray);
									
				RvMsg.writeMsg(stream, (RvMsg)content);
				tibMsg.UnPack(barray.toByteArray());
								

				unpackSuccess = true;

			}else{
				Log.debug("TibcoQuoteAdapter", "UnPackMessage", "Unknown data type for TibMsg UnPack"); 
				unpackSuccess = false;

			}
		
		}catch(TibException e){
			Log.error("TibcoQuoteAdapter", "UnPackMessage", "TibMsg unpack failed:" + e.getMessage());
			unpackSuccess = false;
		}catch(IOException ie){
			Log.error("TibcoQuoteAdapter", "UnPackMessage", "Stream failed:" + ie.getMessage());
			unpackSuccess = false;
		}catch(RvException re){
			Log.error("TibcoQuoteAdapter", "UnPackMessage", "RVMsg write failed:" +re.getMessage());
			unpackSuccess = false;
		}

		return unpackSuccess;
	}
	
	/**
	 * Synchronized so two callers cannot replace the shared dictSender and dictHandler at once. It
	 * returns after the dictionary arrives or after a 10-second wait, and the boolean from
	 * waitForDictionary is not used here.
	 */
	protected synchronized void getDataDictionary() throws RvException{
	
		dictSender = session.newSender("_TIC.REPLY.SASS.DATA.DICTIONARY");
		dictHandler = new DataDictionary();
		// Sends an empty request with a 20,000 ms reply timeout; the reply is routed to
		// dictHandler.onData.
		dictListener = dictSender.sendRequest("", 20000L, dictHandler);
		dictHandler.waitForDictionary();

	}
	
	/**
	 * A one-shot callback that turns the reply into a loaded dictionary and releases the thread
	 * blocked in waitForDictionary.
	 */
	class DataDictionary implements RvDataCallback {
            
        private boolean _gotDictionary;

		/**
		 * Fires if no reply arrives within the 20-second request timeout.
		 */
		public void onTimeout(RvListener arg0) throws Exception {
                
			throw new Exception("DataDictionary");
		}

        @Override
		public void onData(String subject, RvSender sender,
				Object obj, RvListener sender_sub) {

			try {

				if (UnPackMessage(obj)) {

					// Loads the field dictionary from the just-unpacked shared tibMsg; field names
					// in later quote messages depend on it.
					TibMsg.UnPackDataDictionary(tibMsg);

					announceDictionary();
				}
			} catch (TibException e) {

				Log.error("TibcoQuoteAdapter", "onData:DataDictionary", "Unable to unpack subscribed Data Dictionary: " 
                    + e.getMessage());
				
			}

			tibMsg.ReUse();
		}

		public synchronized void announceDictionary() {

			_gotDictionary = true;
			notifyAll();

		}
		/**
		 * Returns at once if the dictionary is already in. Otherwise it waits once for at most
		 * 10,000 ms, then returns the flag as it stands, so false means the timeout elapsed or the
		 * thread was interrupted.
		 */
		public synchronized boolean waitForDictionary() {

			if (!_gotDictionary) {

				try {

					wait(10 * 1000);
					
				} catch (InterruptedException intrpt) {
				}
			}
			return _gotDictionary;
		}
	}
	
	
	/*
	 * Get field value by name
	 */
	private TibField getField(String fieldName) throws TibException {

		TibField tibbField;
		// Reads from whatever message currently sits in the shared tibMsg, so getInt, getString
		// and the other typed readers are meaningful only while a message is unpacked.
		tibbField = tibMsg.Get(fieldName);

		return tibbField;
	}

	/**
	 * Return field value as Integer
	 * @return int, field value 
	 * @param String fieldName
	 */
	public int getInt(String fieldName) throws TibException {

		return getField(fieldName).IntData();
	}

/**
	 * Return field value as String
	 * @return String, field value
	 * @param String fieldName
	 */
	public String getString(String fieldName) throws TibException {

		return getField(fieldName).StringData();
	}

	/**
	 * Return field value as Short
	 * @return short, field value 
	 * @param String fieldName
	 */
	public short getShort(String fieldName) throws TibException {

		return getField(fieldName).ShortData();
	}

/**
	 * Return field value as Long
	 * @return long, field value
	 * @param String fieldName
	 */
	public long getLong(String fieldName) throws TibException {

		return getField(fieldName).LongData();
	}

	/**
	 * Return field value as Double
	 * @return double, field value
	 * @param String fieldName
	 */
	public double getDouble(String fieldName) throws TibException{

		return getField(fieldName).DoubleData();
	}

	/**
	 * Return field value as byte
	 * @return byte, field value
	 * @param String fieldName
	 */
	public byte getByte(String fieldName) throws TibException {

		return getField(fieldName).ByteData();
	}


	/**
	 * Builds the subject the same way onData expects to parse it. Tickers of 4 or more characters
	 * get ".O" and shorter ones get ".N": "IBM" becomes "RSF.REC.IBM.N" and "MSFT" becomes
	 * "RSF.REC.MSFT.O".
	 */
	private void registerSymbol(Security symbol) throws Exception {

		try { 

			if(securityMasterEnabled){

				// dataListener holds only the most recent subscription; each register call
				// replaces the reference.
				dataListener = session.newListener( symbol.tickerSymbol, this);

			}else{

				StringBuffer sb  = new StringBuffer(new StringBuffer("RSF.REC.").append(symbol.tickerSymbol).toString());

				if(symbol.tickerSymbol.length() >=4){

					sb.append(".O");

				}else{

					sb.append(".N");
				}

				dataListener = session.newListener(sb.toString(), this);
			}
						
		}catch (Exception ax){

			// Any failure, including a missing session, is rethrown as a plain Exception naming
			// the ticker.
			throw new Exception(new StringBuffer("Error in registering ").append(symbol.tickerSymbol).toString());

		}

	}


	private void registerSymbol(final Security[] symbols) throws Exception {

		// The session check runs on the caller's thread, so an invalid session fails immediately.
		// Once the thread starts, the caller returns before any listener exists, and later errors
		// are only logged.
		if(!session.isValid())
			throw new Exception("Error in registering symbols");
		
		//Need to start this in a seperate thread
		new Thread(new Runnable(){

			public void run(){

				try{

					Log.debug("TibcoQuoteAdapter", "register(symbols[])", new StringBuffer("start registration ").append(System.currentTimeMillis()).toString());
					StringBuffer sb = new StringBuffer();

					// Symbols are subscribed in array order. An exception stops the loop, so
					// symbols after the failing one are never subscribed.
					for(int i=0; i<symbols.length; i++){
					
						if(securityMasterEnabled){

							dataListener = session.newListener(symbols[i].tickerSymbol, TibcoQuoteAdapter.this);

						}else{

							// The buffer is cleared and reused for each symbol rather than
							// reallocated.
							sb.delete(0, sb.length());
							sb.append("RSF.REC.");
							sb.append(symbols[i].tickerSymbol);

							if(symbols[i].tickerSymbol.length() >=4){
								sb.append(".O");
							}else{
								sb.append(".N");
							}

							dataListener = session.newListener(sb.toString(), TibcoQuoteAdapter.this);

						}
					}

					Log.debug("TibcoQuoteAdapter", "register(Security[])", new StringBuffer("end registration ").append(System.currentTimeMillis()).toString());

				}catch (RvException ax){

					Log.error("TibcoQuoteAdapter", "register(Security[])", "Error in registering symbols", ax);

				}catch(Exception e){
					Log.error("TibcoQuoteAdapter", "register(Security[])", "Error in registering symbols", e);
				}
			}
		
		}).start();
			
	}


	/**
	 * Logs and throws, so callers should check hasLevel2Data, which always returns false, before
	 * asking for a level-2 adapter.
	 */
	public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {

		Log.error("TibcoQuoteAdapter", "getLevel2QuoteAdapter()", "Method No Supported");	
		
		throw new MethodNotImplementedException();
	}


	public boolean hasLevel2Data(){

		return false;		
	}


}
