/*
 * Holds the single session with the quote server, created lazily by getInstance. connect opens the
 * socket, logs on, and loads the decoder and exchange maps from XML taken from the database or a
 * file. It then sends the setup commands and only after that starts the dispatcher and the socket
 * reader, which share msgQ. Until the reader starts, each command's reply is read straight from
 * the input stream, so the order of steps in connect matters. The title and id maps also back the
 * exchange lookup methods. disconnect closes the socket and signals both threads to stop.
 */
package com.brirador.sahara.quotefeed.comstock;

import com.brirador.utils.Log;
import com.brirador.utils.Queue;
import com.brirador.utils.properties.PropertyFile;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class ComStockConnector {
	private String className = "ComStockConnector";
	private BufferedInputStream inStream;
	private BufferedOutputStream outStream;
	/**
	 * Filled by the reader thread and drained by the dispatcher; both are given this same object.
	 */
	private Queue msgQ = new Queue();
	/**
	 * Synchronized list handed to the dispatcher; getCommandResponse and getQueryResponse take
	 * messages from its head.
	 */
	private List commandQ = Collections.synchronizedList(new ArrayList());
	private HashMap exchangeId2DecoderMap = new HashMap(); //Map<exchange_id,ExchangeMessageDecoder>
	private HashMap exchangeId2DecoderMap_level2 = new HashMap();
	/**
	 * Maps each title to a String array of ids; getExchangeId returns element 0.
	 */
	private HashMap exchangeTitle2IdMap = new HashMap(); //Map<exchange_title, exchange_id[]>
	/**
	 * Id-to-title inverse of exchangeTitle2IdMap, built by setExchangeId2TitleMap.
	 */
	private HashMap exchangeId2TitleMap = new HashMap();
	/**
	 * Number of bytes added each time readIntoArray outgrows its buffer.
	 */
	private int bufferIncrementSize = 100;
	/**
	 * Set true only at the end of a successful connect. It is cleared by disconnect, by a failed
	 * connect, or by the reader thread when the stream ends or fails.
	 */
	private boolean alive;
	private String decoderHashFileName;
	private static ComStockConnector connector = null;
	private Socket socket;
	/**
	 * Field tokens sent in Set_Token, in list order; addFids appends to it.
	 */
	private List tokenList = new ArrayList();
	private CSDispatcherThread dispatcher = null;
	private CSSocketReaderThread listener = null;
	
	private ComStockConnector() {
		initTokenList();
	}
	
	public static ComStockConnector getInstance() {
		if(connector == null) {
			connector = new ComStockConnector();
		}
		return connector;
	}
	
	public HashMap getExchangeMap() {
		return exchangeTitle2IdMap;
	}
	
	public HashMap getExchangeIDMap() {
		return exchangeId2TitleMap;
	}
	
	public HashMap getLevel2DecoderMap() {
		return exchangeId2DecoderMap_level2;
	}
	
	private void initTokenList() {
		tokenList.add(CSConfig.CURRENT_TRADE_PRICE_TOKEN);
		tokenList.add(CSConfig.CURRENT_BID_PRICE_TOKEN);
		tokenList.add(CSConfig.CURRENT_ASK_PRICE_TOKEN);
		tokenList.add(CSConfig.CURRENT_DAY_HIGH_PRICE_TOKEN);
		tokenList.add(CSConfig.CURRENT_DAY_LOW_PRICE_TOKEN);
		tokenList.add(CSConfig.CURRENT_DAY_TOTAL_VOL_TOKEN);
		tokenList.add(CSConfig.CURRENT_DAY_OPEN_TOKEN);
		tokenList.add(CSConfig.PREV_DAY_CLOSE_TOKEN);
		tokenList.add("0112");
		tokenList.add(CSConfig.BID_SIZE_TOKEN);
		tokenList.add(CSConfig.ASK_SIZE_TOKEN);
		tokenList.add("0145");
	}

	/**
	 * QUOTEFEED_PORT must hold an int; a missing or non-numeric value throws before any socket is
	 * opened. Each failure stage logs the error, tears down what was opened and rethrows.
	 */
	public void connect(Properties prop) throws Exception{
		String logSource = "connect(Properties prop)";
		// A second call while alive returns at once and keeps the current session.
		if(alive) {
			Log.notice(className, logSource, "Already connected to ComStock Server.");
			return;
		}
		String host = prop.getProperty("QUOTEFEED_HOST");
		int port = Integer.parseInt(prop.getProperty("QUOTEFEED_PORT"));
		String user = prop.getProperty("QUOTEFEED_USERNAME");
		String passwd = prop.getProperty("QUOTEFEED_PASSWORD");
		Log.notice(className, logSource, "Initiating connection with CSP at " + 
				host + ":" + port);
		
		// A retry closes the socket and threads of the previous attempt first.
		disconnect();
		try{
			socket = new Socket(host, port);
			inStream = new BufferedInputStream(socket.getInputStream());
			outStream = new BufferedOutputStream(socket.getOutputStream());									
		}
		catch(Exception e){
			Log.error(className, logSource, "Error connecting with CSP", e);
			alive = false;
			throw e;
		}
		
		boolean USE_DB = true;

		BufferedInputStream bufXMLIS = null;
		// Config comes from the database unless CS_XML_IN_DB is set to something other than YES.
		// In that case DECODER_FILE_NAME names the file.
		if (prop.getProperty("CS_XML_IN_DB", "YES").equalsIgnoreCase("YES")) {
			USE_DB = true;
		} else {
			USE_DB = false;
		}
		
		try{
			String fileName = "";
			InputStream dbStream = null;
			if(USE_DB == true) {
				Log.notice(className, logSource, "Loading comstock config from the DB");
				dbStream = new ByteArrayInputStream(PropertyFile.getInstance().getCSXMLConfig().getBytes());
				bufXMLIS = new BufferedInputStream(dbStream);
			}
			else {
				fileName = prop.getProperty("DECODER_FILE_NAME", "c:\\PTS\\cs.xml");

				Log.notice(className, logSource, "Loading comstock config from the file: " + fileName);
				bufXMLIS = new BufferedInputStream(new FileInputStream(fileName));
			}
		}
		catch(Exception e){
			alive = false;
			Log.error(className, logSource, "Error loading comstock config" , e);
			disconnect();
			throw e;
		}
		try{
			
			// Extended mode is on unless CS_DDF_ExtendedMode is set to a value other than true.
			boolean inExtendedMode = "true".equalsIgnoreCase(prop.getProperty("CS_DDF_ExtendedMode", "true"));
			
			// populateHashes replaces the map fields with new objects, so it must run before
			// startDispatching, which hands the dispatcher the references current at that moment.
			logOn(user,passwd);
			populateHashes(bufXMLIS);
			// Each setup command's replies are read from the stream before the next command is
			// sent.
			sendAndCheckCommand("Set_DDF{NoNews}", "Set_DDF{NoNews}", 1);

			// Always use the filter. 
			sendAndCheckCommand("Set_DDF{Filter}", "Set_DDF{Filter}", 1);

			if(inExtendedMode) {
				sendAndCheckCommand("Set_DDF{Extended}", "Set_DDF{Extended}", 1);
			}

			this.setToken(tokenList);
			sendAndCheckCommand("Clear_ExWL{}", "Clear_ExWL{}", 1);
			// Init_ExWL is answered with two replies, so two are read.
			sendAndCheckCommand("Init_ExWL{}", "Init_ExWL", 2);

			sendAndCheckCommand("Set_DDF{ON}", "Set_DDF{ON}", 1);
			// The reader starts last, after every direct read of inStream, because from then on it
			// consumes the stream.
			startDispatching();
			startListening();
			setIsAlive(true);
		} catch(Exception e) {
			Log.error(className, logSource, "Error in login to comstock" ,e);
			disconnect();
			alive = false;
			throw e;
		} finally {
			try {
				// bufXMLIS is non-null here because any failure to open it was rethrown above.
				bufXMLIS.close();
			} catch(IOException ce) {
				Log.error(className, logSource, ce);
			}
		} 
	}
	
	/**
	 * Closes the streams and socket when a socket exists, then tells both threads to stop. Any
	 * exception is logged, and one thrown by a close skips the thread stops and the alive reset.
	 */
	public void disconnect() {
		try {
			if(socket != null) {
				inStream.close();
				outStream.close();
				socket.close();
			}
			stopListening();
			stopDispatching();
			alive = false;
		} catch(Exception e) {
			Log.error(className, "disconnect", e);
		}
	}
	
	/**
	 * Builds one command with an opening brace before each token and a single closing brace, so
	 * tokens 0101 and 0102 give Set_Token{0101{0102}.
	 */
	private void setToken(List aTokenList) {
		StringBuffer sb = new StringBuffer("Set_Token");
		int tokenCount = aTokenList.size();
		for (int i = 0; i < tokenCount; i++) {
			sb.append("{");
			sb.append((String)aTokenList.get(i));
		}
		sb.append("}");
		String logSource = "setToken";
		Log.notice(className, logSource, "Registered Tokens:"+sb.toString());
		sendAndCheckCommand(sb.toString(),"Set_Token{}",1);
	}

	// Adds any new FIDs to the token list and re-registers the full list
	// of tokens, new and old.
	public void addFids(String[] fids) {
		boolean tokensChanged = false;
		for(int i=0;i<fids.length;i++) {
			// The contains check keeps a fid that is already registered from being added twice.
			if(!tokenList.contains(fids[i])) {
				tokenList.add(fids[i]);
				tokensChanged = true;	
			}
		}
		this.setToken(tokenList);
	}

	/**
	 * Sends STX, Set_User{user{password}, ETX and reads the reply through ETX; only a masked form
	 * of the command is logged.
	 */
	private void logOn(String username, String password) throws Exception{
		String logSource="logOn";
		byte[] commandBuf = new byte[100];
		String command = CSConfig.STX +
		"Set_User{" + username + "{" + password + "}" + 
		CSConfig.ETX;
		Log.debug(className, logSource, "login : " + "Set_User{" + username + "{****}");
		try {
			outStream.write(command.getBytes());
			outStream.flush();
			commandBuf = readIntoArray(commandBuf, bufferIncrementSize);
			String ret = new String(commandBuf);
			// Login is accepted only if the reply, up to its ETX, matches the same span of the
			// sent command, i.e. the server echoes the command. Otherwise the reply is logged and
			// login fails.
			if(!ret.regionMatches(0, command, 0, ret.indexOf(CSConfig.ETX))) {
				Log.debug(className, logSource, "login repsonse : " + ret);
				throw new Exception("Login rejected for " + username);
			}

		}
		catch(Exception e){
			Log.error(className, logSource, "Error logging in as" + username + ":", e);
			throw e;
		}	
	}
	
	private void populateHashes(InputStream inputFile) {

		String logSource = "populateHashes()";
		try{
			// The XML must hold three objects in this order: the decoder map, the level-2 decoder
			// map, and the title-to-ids map. Errors are logged and rethrown unchecked.
			XMLDecoder decoder = new XMLDecoder(inputFile);
			this.exchangeId2DecoderMap = (HashMap)decoder.readObject();		
			exchangeId2DecoderMap_level2 = (HashMap)decoder.readObject();
			exchangeTitle2IdMap = (HashMap)decoder.readObject();
			// Must follow reading the title map, since the inverse is built from it.
			setExchangeId2TitleMap();
			decoder.close();
		}
		catch(Exception e){
			Log.error(className, logSource, e);
			throw new RuntimeException(e);
		}
		
	}
	
	
	/**
	 * Debug dump of a loaded map to standard output, one line per key, as are the two print
	 * methods below.
	 */
	private void printLevel2Decoders() {
		Iterator keysIter = exchangeId2DecoderMap_level2.keySet().iterator();
		String key = "";
		StringBuffer sb = new StringBuffer();
		System.out.println("-------------Level2 Decoders--------------------------");
		while(keysIter.hasNext()) {
			key = (String)keysIter.next();
			sb.append(key+":");
			Object decoder = exchangeId2DecoderMap_level2.get(key);
			sb.append(decoder.getClass().getName());
			System.out.println(sb.toString());
			sb = new StringBuffer();
		}
	}
	
	private void printTitleMaps() {
		Iterator keysIter = exchangeTitle2IdMap.keySet().iterator();
		String key = "";
		StringBuffer sb = new StringBuffer();
		System.out.println("-------------Exchange Title 2 Ids---------------------");
		while(keysIter.hasNext()) {
			key = (String)keysIter.next();
			sb.append(key+":");
			String[] ids = (String[])exchangeTitle2IdMap.get(key);
			for(int i=0;i<ids.length;i++) {
				sb.append(ids[i]+",");
			}
			System.out.println(sb.toString());
			sb = new StringBuffer();
		}
	}
	
	private void printExchangeIds() {
		Iterator keysIter = exchangeId2TitleMap.keySet().iterator();
		System.out.println("-------------Exchange Ids 2 Title---------------------");
		String key = "";
		StringBuffer sb = new StringBuffer();
		while(keysIter.hasNext()) {
			key = (String)keysIter.next();
			sb.append(key+":");
			sb.append(exchangeId2TitleMap.get(key));
			System.out.println(sb.toString());
			sb = new StringBuffer();
		}
	}
	
	/**
	 * Skips titles starting with LEVEL2 and maps every id of the rest to its title, so a title T
	 * with ids {"a","b"} adds a→T and b→T. Entries are added to the existing map, so an id listed
	 * under two titles ends with whichever title iterates last.
	 */
	private void setExchangeId2TitleMap() {
		Set keys = exchangeTitle2IdMap.keySet();
		Iterator keysIter = keys.iterator();
		String key = "";
		while(keysIter.hasNext()) {
			key = (String)keysIter.next();
			if(key.startsWith("LEVEL2")) {
				continue;
			}
			String[] ids = (String[])exchangeTitle2IdMap.get(key);
			for(int i=0;i<ids.length;i++) {
				exchangeId2TitleMap.put(ids[i], key);
			}
		}
	}

	/**
	 * The dispatcher keeps the map and queue references passed now, so it does not see maps
	 * replaced later.
	 */
	private void startDispatching() {
		dispatcher = new CSDispatcherThread(exchangeId2DecoderMap, exchangeId2DecoderMap_level2, msgQ, commandQ);
		dispatcher.setPriority(Thread.NORM_PRIORITY);
		dispatcher.start();
	}
	
	private void stopDispatching() {
		if(dispatcher != null) {
			dispatcher.stopDispatching();
		}
	}

	private void startListening() {
		listener = new CSSocketReaderThread(msgQ, inStream, this);
		listener.setPriority(Thread.NORM_PRIORITY);
		listener.start();
	}
	
	private void stopListening() {
		if(listener != null) {
			listener.stopListening();
		}
	}

	/**
	 * Frames the command in STX and ETX, sends it, then reads responseCount replies, each up to
	 * its ETX; matching replies are only logged. It returns false only when an exception occurs,
	 * not when a reply fails to match. The buffer is reused, so bytes past a short reply's ETX may
	 * be left over from an earlier longer one; only the prefix is compared.
	 */
	public synchronized boolean sendAndCheckCommand(String command, String expectedResponse, int responseCount) {
		StringBuffer commandBuf = new StringBuffer();
		byte[] b = new byte[100];
		try {
			commandBuf.append(CSConfig.STX);
			commandBuf.append(command);
			commandBuf.append(CSConfig.ETX);
			this.sendCommand(commandBuf.toString());
			for(int i=0;i<responseCount;i++) {
				b = readIntoArray(b,bufferIncrementSize);
				String ret = new String(b);
				if(ret.startsWith((new StringBuffer().append(CSConfig.STX).append(expectedResponse)).toString())) {
					Log.debug(className, "sendAndCheckCommand", "Command response : " + ret);
				}
			}
		}
		catch(Exception e) {
			Log.error(className, "sendAndCheckCommand", "Error issuing command : "+command,e);
			return false;
		}
		return true;
	}

	/**
	 * Writes the string as given, so callers add STX and ETX themselves; I/O errors are logged,
	 * not thrown.
	 */
	public void sendCommand(String command) {
		String logSource = "sendCommand";
		try{
			outStream.write(command.getBytes());
			outStream.flush();
			Log.debug(className, logSource, "command : "+command+" sent");
		} catch(IOException e){
			Log.error(className, logSource, "Error issuing command : "+command,e);
		} catch(Exception e) {
			Log.error(className, logSource, e);
		}
	}
	
	/**
	 * Polls every 100 ms with no time limit until commandQ has an entry, then removes the first
	 * one and returns its body up to ETX. A body with no ETX makes substring throw.
	 */
	public String getCommandResponse() {
		String ret = null;
		Message msg = null;
		while(commandQ.isEmpty()) { //Blocking call
			try {
				Thread.sleep((long)100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		msg = (Message)commandQ.remove(0);
		ret = new String(msg.getBody());
		return ret.substring(0, ret.indexOf(CSConfig.ETX));
	}
	
	/**
	 * Works like getCommandResponse but returns the whole message. Between checks it waits up to
	 * 100 ms on this object's monitor, so a notify on this object wakes it early.
	 */
	public Message getQueryResponse() {
		Message msg = null;
		while(msg == null ) {
			if(!commandQ.isEmpty()) {
				msg = (Message)commandQ.remove(0);
			} else {
				synchronized (this) {
					try {
						this.wait((long)100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return msg;
	}

	/**
	 * Returns the first id for the title; an unknown title gives a null array and a
	 * NullPointerException.
	 */
	public String getExchangeId(String exchangeTitle) {
		String[] exchangeIds = (String[])getExchangeMap().get(exchangeTitle);
		return exchangeIds[0];
	}
	
	public String[] getExchangeIds(String exchangeTitle) {
		return (String[])getExchangeMap().get(exchangeTitle);
	}

	/**
	 * Reads single bytes into b until ETX is stored or the stream ends, growing b by readIncrement
	 * whenever it is full. For example, a 130-byte reply into a 100-byte buffer grows it once, to
	 * 200. It returns the array actually used, which callers must keep, or null on IOException.
	 */
	private byte[] readIntoArray(byte[] b, int readIncrement) {
		int bite = 0;
		boolean done = false;
		int i = 0;
		try {
			bite = inStream.read();		
			while(bite != -1 && !done) {
				if(i >= b.length) { //expand the buffer
					byte[] b1 = new byte[b.length+readIncrement];
					for(int j=0;j<b.length;j++) {
						b1[j] = b[j];
					}
					b = null;
					b = b1;
				}
				b[i] = (byte)bite;
				if(bite != CSConfig.ETX) {
					bite = inStream.read();
					i++;	
				} else {
					done = true;
				}
			}
		}
		catch(IOException e) {
			Log.error(className, "readIntoArray", e);
			return null;
		}
		
		return b;
	}
	
	public boolean isAlive() {
		return alive;
	}

	/**
	 * Also called by the reader thread when the stream ends or fails.
	 */
	public void setIsAlive(boolean a) {
		alive = a;
	}

}
