/*
 * Rebuilds order tickets from the day's FIX session log and stores them in the database under one
 * synthetic basket. setup loads the properties, creates the lookup maps, picks today's log file,
 * schedules a daily reset and connects to the user, trading and database services. tail then reads
 * the log from its last offset, turns each sent or received FIX line into a MessageHelper and
 * folds it into tickets keyed by ticket ID. resurrectTrades merges in the baskets already in the
 * database, groups the remaining tickets by side into waves, saves messages, waves and the basket,
 * and exits. main calls these three in that order, and each step relies on state left by the one
 * before.
 */
package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.main.PTSManager;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.DBIDataSource;
import com.brirador.zclasses.DBTradingSource;
import com.brirador.zclasses.UserProfile;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ResurrectUtil 
{
	
	/**
	 * Byte offset in the log up to which tail has read; tail returns early unless the file has
	 * grown past it, and the daily timer task resets it to 0.
	 */
	long m_prevFileLength = 0;
	/**
	 * While true, the next tail pass starts at offset 0 without seeking; tail clears it on its
	 * first pass.
	 */
	private boolean m_firstTime = true;
	private int m_InitialLogSize = 0;
	/**
	 * Created in setup; new Timer() starts a non-daemon thread, so the JVM does not end by itself,
	 * and resurrectTrades ends with System.exit.
	 */
	private Timer m_TimerObject = null;
	
	/**
	 * Both IDs come from the properties file; MySubID selects the database baskets and user
	 * profile and owns the synthetic basket, MyCompID is copied onto it.
	 */
	private String MyCompID 	= null;
	private String MySubID 		= null;
	/**
	 * Full path of today's log, built by initializeAndStart as LogFileLocation followed by
	 * C<yyyyMMdd>.log.
	 */
	private String m_LogFilename = null;
	/**
	 * Concatenated directly with the file name, so it must end with a path separator; if the key
	 * is absent, Java string concatenation produces a name starting with "null".
	 */
	private String m_LogFileLocation = null;
	private String m_LogRefreshTime = null;
	/**
	 * Database settings read by loadPropertyFile; a missing key is only reported on standard
	 * output and does not stop the program.
	 */
	private String m_LogDBDriver = null;
	private String m_LogUserDB	= null;
	private String m_LogDBUserName = null;
	private String m_LogDBPassword = null;
	/**
	 * When true, tail processes only helpers whose shouldBeFiltered is false; it starts false, so
	 * every parsed helper is processed.
	 */
	private boolean m_isComIdFilterSet = false;

	private	static PrintWriter m_printWriter = null;
	private String filename = null;
	/**
	 * Day of month recorded as a side effect of each getDateFileString call.
	 */
	public static int date=0;

	
	/**
	 * Synthetic basket built and saved by resurrectTrades.
	 */
	public Basket indexBasket = null;
	
	
	/**
	 * ClOrdID (tag 11) to ticket ID; filled from D, F and G messages during tail and then by
	 * populateMaps for database tickets whose ClOrdID is not yet present.
	 */
	public  HashMap clordID_ticketID_map = null;
	/**
	 * Ticket ID to Ticket; holds tickets created from logged D messages plus database tickets
	 * added by populateMaps.
	 */
	public  HashMap ticketID_TicketMap = null;
	/**
	 * ClOrdID to the database Basket that holds the ticket; the first basket seen in populateMaps
	 * wins.
	 */
	public  HashMap clordID_Basketmap = null;
	/**
	 * Ticket ID to the parent Wave of a database ticket; checkForExistingElements uses it to keep
	 * those tickets out of the new basket.
	 */
	public	HashMap ticketID_Wavemap = null;
	/**
	 * Distinct symbols of tickets created from logged D messages; resurrectTrades builds one
	 * BasketSymbolStatus per entry.
	 */
	public 	Vector vecSymbols = null;
 	/**
 	 * ID of the synthetic basket and prefix of every wave ID built for it.
 	 */
 	public final String BASKETID = "ZOMBIEBASKET";
	
	/**
	 * Created in setup; used to load existing baskets and to save messages, waves and the basket.
	 */
	public DBTradingSource dbts = null;
    public ZConnection _zconn = null;
	    

	/**
	 * Opens TailLog.log in the working directory, truncating any existing file; any exception
	 * yields null instead of a writer.
	 */
	private static PrintWriter getPrintWriter() {
		try {	    		    
		    return new PrintWriter(new BufferedWriter(new FileWriter(new File("TailLog.log"))));
		} catch (Exception e) {
		    return null;
		}
	}


	/**
	 * Synchronized because the timer thread calls it as well as setup; it does not reset
	 * m_prevFileLength, which the timer task does first.
	 */
	final synchronized void initializeAndStart() {

		/*** Let's set it to the beginning of the file for the first time ***/
		m_LogFilename = m_LogFileLocation + getDateFileString();
		m_firstTime = true;
	}


	/**
	 * Reads the file named by setup; an IOException prints the trace and exits with status 0,
	 * while missing keys only print a message.
	 */
	public  void loadPropertyFile()
	{

		Properties props = new Properties();
		java.io.BufferedInputStream inf = null;

		try
		{
			inf = new java.io.BufferedInputStream(new java.io.FileInputStream(filename));
			props.load(inf);
			inf.close();

		}
		catch(java.io.IOException ie)
		{
			ie.printStackTrace();
			System.exit(0);
		}
		try 
		{
	
			m_LogFileLocation = props.getProperty( "LogFileLocation" );
			if ( m_LogFileLocation == null )			{
				System.out.println( "LogFileLocation is Found ..Exiting" );
			}
			else {
				System.out.println("FileLocation= " + m_LogFileLocation);
			}

			// The second argument is the default used when the key is absent.
			m_LogDBDriver = props.getProperty( "LogDBDriver", "oracle.jdbc.driver.OracleDriver" );
			if ( m_LogDBDriver == null ) {
				System.out.println( "LogDBDriver is Not Found ..Exiting" );
			}

			m_LogUserDB = props.getProperty( "LogUserDB" );
			if ( m_LogUserDB == null ) {
				System.out.println( "LogUserDB is Not Found ..Exiting" );
			}

			m_LogDBUserName = props.getProperty( "LogDBUserName" );
			if ( m_LogDBUserName == null ) {
				System.out.println( "LogDBUserName is Not Found ..Exiting" );
			}

			m_LogDBPassword = props.getProperty( "LogDBPassword" );
			if ( m_LogDBPassword == null ) {
				System.out.println( "LogDBPassword is Not Found ..Exiting" );
			}

			MyCompID = props.getProperty("MyCompID");
			if(MyCompID == null)
			{
				System.out.println("MyCompID is not found..");
			}

			MySubID = props.getProperty("MySubID");
			if(MySubID == null)
			{
				System.out.println("MySubID is not found...");
			}
	
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the text after the first occurrence of tag, skipping three characters, so tag must
	 * be three characters long; for "35=D" and "35=" the index is 0 and the result is "D".
	 */
	private String getValueForTag(String tagged,String tag)
	{
		StringBuffer sb = new StringBuffer(tagged);
		return sb.substring(sb.indexOf(tag)+3);
	}
	/**
	 * A line counts as outbound if it contains "Sending data", which is checked first, and as
	 * inbound if it contains "Received data"; any other line yields null.
	 */
	private MessageHelper parseStringToMessage(String strLogFileRecord)
	{
		boolean isSending = false;
		MessageHelper mh = null;
		StringBuffer sb = new StringBuffer (strLogFileRecord);
		int iStartIndex = 0;
		int iEndIndex = 0;
		int iLocSendingIndex = sb.indexOf("Sending data");
		int iLocRecvedIndex = sb.indexOf("Received data");
		if(iLocSendingIndex != -1)
		{
			isSending = true;
		}
		else if (iLocRecvedIndex != -1)
		{
			isSending = false;
		}
		else
		{
			
			return null;
		}
		// The FIX text is taken between the first '[' and the first ']'; a ']' appearing before
		// the first '[' would make substring throw, which ends tail's pass through its catch.
		iStartIndex = sb.indexOf("[");
		iEndIndex = sb.indexOf("]");
		
		if(iStartIndex != -1 && iEndIndex != -1)
		{
			String strFixMessage = sb.substring(iStartIndex+1,iEndIndex);
			mh = null;
			mh = tokenizeTheFixMessage(strFixMessage,isSending);
			return mh;
		}
		return null;
		
	}
	/**
	 * Extracts selected tags and then derives the ticket ID from the message type; returns null
	 * when no ticket ID can be found, which makes tail skip the line.
	 */
	private MessageHelper tokenizeTheFixMessage(String strFixMessage,boolean nIsOutBound)
	{
		MessageHelper mh = new MessageHelper();
		// StringTokenizer skips empty fields between SOH separators; a repeated tag overwrites the
		// earlier value because the loop keeps the last one.
		StringTokenizer st = new StringTokenizer(strFixMessage , "\001");
		Vector vec_tokens = new Vector(st.countTokens());
		while(st.hasMoreTokens())
		{
			vec_tokens.add(st.nextToken());
		}
		
		for(int k = 0;k < vec_tokens.size();k++)
		{
			String strElement = (String) vec_tokens.elementAt(k);
			
			if(strElement.startsWith("35="))
			{
				mh.messageTypeString = getValueForTag(strElement,"35=");
			}
			else if(strElement.startsWith("11="))
			{
				mh.clordIdString = getValueForTag(strElement,"11=");
			}
			else if(strElement.startsWith("17="))
			{
				mh.execIdString = getValueForTag(strElement,"17=");
			}
			else if(strElement.startsWith("52="))
			{
				mh.sendingTimeString= getValueForTag(strElement,"52=");
			}
			else if(strElement.startsWith("49="))
			{
				mh.sendercompIdString = getValueForTag(strElement,"49=");
			}
			else if (strElement.startsWith("56="))
			{
				mh.targetcompIdString = getValueForTag(strElement,"56=");
			}
			else if (strElement.startsWith("50="))
			{
				mh.sendersubIdString = getValueForTag(strElement,"50=");
			}
			else if (strElement.startsWith("57="))
			{
				mh.targetsubIdString = getValueForTag(strElement,"57=");
			}
			else if (strElement.startsWith("34="))		
			{
				try{
					// A non-numeric tag 34 prints the trace and leaves msgSeqNo unset by this
					// loop.
					mh.msgSeqNo = Integer.parseInt(getValueForTag(strElement,"34="));
				}catch(Exception e)
				{
					e.printStackTrace();
				}
					
			}
			else if(strElement.startsWith("41="))
			{
				mh.origClordID = getValueForTag(strElement,"41=");
			}
			else if (strElement.startsWith("55="))
			{
				mh.symbol = getValueForTag(strElement,"55=");
			}
			
		}
		mh.fixMsgString = strFixMessage;
		String strTicketID = null;
		// Tag 35 must be present with a non-empty value, otherwise charAt(0) throws.
		char cType = mh.messageTypeString.charAt(0);
		
		switch(cType)
		{
			// A new order's ticket ID is SenderCompID, a dot and ClOrdID, for example 49=ABC and
			// 11=123 give "ABC.123", in both directions; it is recorded so later messages can find
			// the ticket.
			case 'D':
				if(nIsOutBound == true)
				{
					mh.isItOutBound = true;
					strTicketID = mh.sendercompIdString+"."+mh.clordIdString;
					clordID_ticketID_map.put(mh.clordIdString,strTicketID);
					mh.ticketID = strTicketID ;
				}
				else
				{
					mh.isItOutBound = false;
					strTicketID = mh.sendercompIdString+"."+mh.clordIdString;
					clordID_ticketID_map.put(mh.clordIdString,strTicketID);
					mh.ticketID = strTicketID ;
				}
				break;

			// A cancel resolves its ticket through OrigClOrdID (tag 41) and maps its own ClOrdID
			// to the same ticket, so a later message quoting the new ID still resolves; an unknown
			// original stores null and the helper is dropped.
			case 'F':
				if(nIsOutBound == true)
				{
					mh.isItOutBound = true;
					strTicketID = (String)clordID_ticketID_map.get(mh.origClordID);
					clordID_ticketID_map.put(mh.clordIdString,strTicketID);					
					mh.ticketID = strTicketID ;
				}
				else
				{
					mh.isItOutBound = false;
					strTicketID = (String)clordID_ticketID_map.get(mh.origClordID);
					mh.ticketID = strTicketID ;
					clordID_ticketID_map.put(mh.clordIdString,strTicketID);
				}
				break;

			// A replace chains ClOrdIDs the same way as a cancel.
			case 'G':
				if(nIsOutBound == true)
				{
					mh.isItOutBound = true;
					strTicketID = (String)clordID_ticketID_map.get(mh.origClordID);
					mh.ticketID = strTicketID ;
					clordID_ticketID_map.put(mh.clordIdString,strTicketID);
				}
				else
				{
					mh.isItOutBound = false;
					strTicketID = (String)clordID_ticketID_map.get(mh.origClordID);
					mh.ticketID = strTicketID ;
					clordID_ticketID_map.put(mh.clordIdString,strTicketID);						
				}
				break;

			// For execution reports the direction flag is the inverse of the log direction: a sent
			// report is marked inbound and a received one outbound. The ticket is found by ClOrdID
			// (tag 11).
			case '8':
				if(nIsOutBound == true)
				{
					mh.isItOutBound = false;
					mh.ticketID = (String)clordID_ticketID_map.get(mh.clordIdString);
				}
				else
				{
					mh.isItOutBound = true;
					mh.ticketID = (String)clordID_ticketID_map.get(mh.clordIdString);
				}
				break;

			// Status requests keep the log direction, unlike executions and cancel rejects.
			case 'H':				
				if(nIsOutBound == true)
				{
					mh.isItOutBound = true;
					mh.ticketID = (String)clordID_ticketID_map.get(mh.clordIdString);
				}
				else
				{
					mh.isItOutBound = false;
					mh.ticketID = (String)clordID_ticketID_map.get(mh.clordIdString);
					
				}
				break;

			// Cancel rejects invert the direction like executions and resolve by ClOrdID.
			case '9':				
				if(nIsOutBound == true)
				{
					mh.isItOutBound = false;
					mh.ticketID = (String)clordID_ticketID_map.get(mh.clordIdString);
				}
				else
				{
					mh.isItOutBound = true;
					mh.ticketID = (String)clordID_ticketID_map.get(mh.clordIdString);
				}
				break;

			// Other message types get no ticket ID assigned here.
			default:
				break;
		}
		
		// Without a ticket ID the helper is discarded, so tail counts and processes nothing for
		// that line.
		if(mh.ticketID == null)
		{
			mh = null;
		} 
		return mh;
	}
	
	//method to process sent and received messages after they have been converted into MessageHelper objects
	
	public void processFixToSystemMessage(MessageHelper mh)
	{
		// Only the first D for a ticket ID creates a Ticket; a repeated D with the same ID is
		// ignored. Its symbol is added to vecSymbols once.
		if(mh.messageTypeString.equals("D"))
		{
			ZOrder ord = new ZOrder(mh.fixMsgString,"\001");
			if(!ticketID_TicketMap.containsKey(mh.ticketID))
			{
				ord.TicketID = mh.ticketID;
				Ticket tick = new Ticket(ord, mh.isItOutBound);
				tick.setID(mh.ticketID);
				if(tick == null)
					System.out.println("--Ticket is created is NULL--");
				ticketID_TicketMap.put(mh.ticketID,tick);
				if(!vecSymbols.contains(tick.getSymbol()))
					vecSymbols.add(tick.getSymbol());
			}
		}
		else if(mh.messageTypeString.equals("F"))
		{
			OrderCancel ordcancel = new OrderCancel(mh.fixMsgString,"\001");

			if(!ticketID_TicketMap.containsKey(mh.ticketID))
			{

			}
			// The cancel's own ClOrdID was mapped to the original ticket ID during tokenizing; if
			// no ticket is found a message is printed, and the addMessage call that follows throws
			// NullPointerException, which tail's catch reports, ending that pass.
			Ticket tick  = (Ticket) ticketID_TicketMap.get((String)clordID_ticketID_map.get(mh.clordIdString));
			if (tick == null)
				System.out.println("---tick is null in ordercancel tickID" + mh.ticketID);
			tick.addMessage(ordcancel);
		}
		else if(mh.messageTypeString.equals("G"))
		{

			// Replace, status, execution and cancel-reject messages attach to a ticket in
			// ticketID_TicketMap; because main runs tail before populateMaps, that ticket must
			// come from an earlier D in the same log.
			OrderReplace ordrep = new OrderReplace(mh.fixMsgString,"\001");
			ordrep.TicketID = mh.ticketID;
			
			if(!ticketID_TicketMap.containsKey(mh.ticketID))
			{

			}
			((Ticket) ticketID_TicketMap.get(mh.ticketID)).addMessage(ordrep);				
		}
		else if(mh.messageTypeString.equals("H"))
		{
			OrderStatus ordstatus = new OrderStatus(mh.fixMsgString,"\001");
			ordstatus.TicketID = mh.ticketID;
			if(!ticketID_TicketMap.containsKey(mh.ticketID))
			{

			}
			((Ticket) ticketID_TicketMap.get(mh.ticketID)).addMessage(ordstatus);				
		}
		else if(mh.messageTypeString.equals("8"))
		{
			Execution exec = new Execution(mh.fixMsgString,"\001");
			 if(!ticketID_TicketMap.containsKey(mh.ticketID))
			 {

			 }
			 ((Ticket) ticketID_TicketMap.get(mh.ticketID)).addExecution(exec);
		}
		else if (mh.messageTypeString.equals("9"))
		{
			CancelReject cancelreject = new CancelReject(mh.fixMsgString,"\001");
			if(!ticketID_TicketMap.containsKey(mh.ticketID))
			{

			}
			((Ticket) ticketID_TicketMap.get(mh.ticketID)).addCancelReject(cancelreject);				
		}
	}
	
	/**
	 * HOUR_OF_DAY 24 rolls the lenient Calendar to the next midnight, so a call at 15:00 first
	 * runs at 00:10 the next day and then every 86,400,000 ms (24 h), reselecting the file for the
	 * new date from offset 0.
	 */
	private void setUpTimer()
	{
		TimerTask m_RefreshTimerTask = new TimerTask()
		{

			public void run()
			{
				m_prevFileLength = 0;				
				initializeAndStart();
			}
		};
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY,24);
		cal.set(Calendar.MINUTE,10);
		cal.set(Calendar.SECOND,0);
		Date timeToRun = cal.getTime();

		m_TimerObject.schedule(m_RefreshTimerTask,timeToRun,86400000L);
	}

	/**
	 * One pass over the log from m_prevFileLength to the current end; a missing file raises an
	 * exception that is printed, leaving the maps unchanged.
	 */
	public void tail()
	{
		RandomAccessFile fileHandler = null;
		try
		{
			fileHandler = new RandomAccessFile(m_LogFilename, "r");
	
			long fileLength = fileHandler.length();
	
			if (m_prevFileLength >= fileLength)
			{				
				return;
			}
			String strLogFileRecord = null;
			if (m_firstTime == false)
			{
				// Later passes resume at the saved offset so that lines already read are not
				// applied twice.
				fileHandler.seek(m_prevFileLength);
			}		
			else
			{
				m_firstTime = false;
			}
			
			MessageHelper mh = null;
			// RandomAccessFile.readLine turns each byte into one character and stops at a line
			// terminator.
			strLogFileRecord = fileHandler.readLine();
			int nNoOfMessages = 0 ;
			while(strLogFileRecord != null)
			{
			
				mh = parseStringToMessage(strLogFileRecord);
				if(mh != null)
				{	
					if(m_isComIdFilterSet)
					{
						if(mh.shouldBeFiltered == false)
						{
							
							processFixToSystemMessage(mh);
							nNoOfMessages++;
						}
					}
					else
					{
						processFixToSystemMessage(mh);
						nNoOfMessages++;
					}
				}
				
				// After more than 1000 processed messages, for example on the 1001st, the offset
				// is saved and the thread sleeps one second before the count restarts.
				if(nNoOfMessages > 1000)
				{
					m_prevFileLength = fileHandler.getFilePointer();
					Thread.sleep(1000L);
					nNoOfMessages = 0;
				}				
				strLogFileRecord = fileHandler.readLine();
			}
	
			// Saving the full length means the next pass reads only bytes appended after this one.
			m_prevFileLength = fileHandler.length();
			fileHandler.close();
			
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if (fileHandler != null)
			{
				try { fileHandler.close(); } catch (IOException ioe) { }
			}
		}
	}
	public boolean getIsComIdFilterSet()
	{
		return m_isComIdFilterSet;
	}
	/**
	 * The order matters: the maps must exist before tail, and loadPropertyFile must run before
	 * initializeAndStart, which reads m_LogFileLocation. An IOException in the connection block
	 * exits; any other Throwable is only printed, and dbts can stay null.
	 */
	public void setup(String propFileName,String strParserPropFileName) 
	{		
		filename = propFileName;
		ticketID_TicketMap = new HashMap();
		clordID_ticketID_map = new HashMap();
		ticketID_Wavemap = new HashMap();
		clordID_Basketmap = new HashMap();
		loadPropertyFile();
				
		vecSymbols  =  new Vector();
		m_TimerObject = new Timer();
		try
		{
			
			initializeAndStart();
			setUpTimer();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		System.out.println("loading properties ");
		try {
			// signs the user whose sub id is MySubID in on the user database of -DUserDB..., as the
			// other programs do
			UserProfile.getUserProfile(MySubID);
			// Defaults to MySubID and is replaced by the user ID of the last profile whose sub ID
			// equals MySubID.
			String userID = MySubID;
			for (Iterator it = new DBIDataSource().getAllUserProfiles().iterator(); it.hasNext(); )
			{
				UserProfile up = (UserProfile) it.next();
				if (MySubID.equals(up.getSubId()))
					userID = up.getUserId();
			}
			ZConnection.getInstance().initialize();
			ZConnection.getInstance().getUserInfo(userID, null);
			// The second command-line argument names this parser property file.
			PropertyFile.getInstance().init(strParserPropFileName);
			System.out.println("loaded properties ");
			dbts = new DBTradingSource();
			System.out.println("Connected to DB");
            // The same singleton is kept in _zconn and passed to PTSManager before services and
            // then the database are connected.
            _zconn =ZConnection.getInstance();
            _zconn.setProperties();
            PTSManager.setZConnection(_zconn);
            _zconn.connectServices();
            _zconn.connectDataBase();

		}
		catch (IOException e) {
			//error loading properties
			e.printStackTrace();
			System.exit(0);
		}
		catch(Throwable th)
		{
			th.printStackTrace();
		}

	}
	
	
/**
 * Loads the database baskets for MySubID, indexes first and then baskets, and fills the four maps
 * for each ticket only where a key is absent, so entries already made from the log are kept. Both
 * "baskets" and "indexes" must be present in the returned map.
 */
public void populateMaps()
{
	HashMap hmap = dbts.getAllBaskets(MySubID);
	 Vector baskets = (Vector)hmap.get("baskets");
	 Vector indexes = (Vector)hmap.get("indexes");
	 Vector allBaskets = new Vector();
        for(int k = 0;k<indexes.size();k++)
        {
            allBaskets.add(indexes.get(k));
        }
        for(int k = 0;k<baskets.size();k++)
        {
            allBaskets.add(baskets.get(k));
        }
	System.out.println("baskets size = " + allBaskets.size());
	
	// With no baskets the maps stay as tail left them.
	if (allBaskets.size() <= 0) 
		return;
	int nConfigurationCache = 0;
	// A zero getFixMsgCache() sets nConfigurationCache to 1 and skips hydrate; any other value
	// hydrates each basket before its tickets are read.
	if (ZConnection.getInstance().getFixMsgCache() == 0)
	{
		nConfigurationCache = 1;
	} 
	else 
	{
		nConfigurationCache = 0;
	}

	int nBasketSize = allBaskets.size();
	for(int nBasketIndex = 0;nBasketIndex<nBasketSize;nBasketIndex++)
	{

		if (nConfigurationCache == 0)
			((Basket) allBaskets.get(nBasketIndex)).hydrate();
		List lTickets = ((Basket) allBaskets.get(nBasketIndex)).getTickets();
		int nLTicketsSize = lTickets.size();
		for (int nLTicketsIndex = 0; nLTicketsIndex < nLTicketsSize; nLTicketsIndex++)
		{

			Ticket tick = (Ticket) lTickets.get(nLTicketsIndex);
			Wave wparent = (Wave)tick.getParent(); 
			if(!clordID_Basketmap.containsKey(tick.getClOrdID()))
			{
				clordID_Basketmap.put(tick.getClOrdID(),allBaskets.get(nBasketIndex));					
			}
			if(!clordID_ticketID_map.containsKey(tick.getClOrdID()))
			{
				clordID_ticketID_map.put(tick.getClOrdID(),tick.getID());
			}
			if(!ticketID_TicketMap.containsKey(tick.getID()))
			{
				ticketID_TicketMap.put(tick.getID(),tick);
			}
			if(!ticketID_Wavemap.containsKey(tick.getID()))
			{
				ticketID_Wavemap.put(tick.getID(),wparent);
			}						
		}				
	}		
}	

/**
 * Mutates and returns the same vector: a ticket whose ID already has a wave is reattached to that
 * wave and removed. For [A,B,C] with B known, B is removed at i=1, C shifts to index 1, and i--
 * and nSize-- make the loop check C next.
 */
public Vector checkForExistingElements(Vector sampleVector)
{
	int nSize = sampleVector.size();
	for(int i= 0;i<nSize;i++)
	{
		Ticket sampleTicket = (Ticket)sampleVector.get(i);
		// if a ticket already has a wave(parent) then dont add that ticket
		if(ticketID_Wavemap.containsKey(sampleTicket.getID()))
		{
			Wave sampleWave = (Wave)ticketID_Wavemap.get(sampleTicket.getID());				
			sampleTicket.setParent(sampleWave);			
			sampleWave.updateParent(sampleTicket);
			sampleVector.remove(i);
			i--;
			nSize--;
		}				
	}
	return sampleVector;
}

/**
 * Builds the synthetic basket with fixed field values, adds one symbol status per logged symbol,
 * one wave per distinct side, saves every non-order child message, each wave and the basket, and
 * then exits with status 0.
 */
public void resurrectTrades()
{
	populateMaps();
	indexBasket = new Basket();
	indexBasket.setID(this.BASKETID);
	indexBasket.setUserID(this.MySubID);
	indexBasket.setSide("1");
	indexBasket.setCompID(this.MyCompID);
	indexBasket.setSubID(this.MySubID);
	indexBasket.setCustomerName("ZombieCustomer");
	indexBasket.setStrategy("ZombieStrat");
	indexBasket.setAccountNO("Z1");
	indexBasket.dateLoaded = "05/02/2003";
	indexBasket.timeLoaded = "11:13:44";
	indexBasket.setBasketType("2");
	indexBasket.setDecimals(5);
	indexBasket.setCommision("");
	indexBasket.setCommisionType("per share");
	indexBasket.setBillingType("Agency");
	indexBasket.setProgramTradCode("");
	indexBasket.setIndexLevelCal("");
	indexBasket.setUnsolicited(false);
	indexBasket.setAgency(false);
	indexBasket.setTaxId("");
	indexBasket.setCashLimit(-1L);
	indexBasket.setIndexSymbol("");
	indexBasket.setCommoditySymbol("");
	indexBasket.setWeightingIndex(0);
	indexBasket.setWeightingPriceIndex(0);
	indexBasket.setDeltaNumbers(1);
	indexBasket.setDivisor(1.0);
	indexBasket.setAccountDescription("ZombieAc");
	
	
	Vector sides = new Vector();
	Vector tickets = new Vector();
	
	// HashMap iteration order is unspecified, so the order of sides, and with it the wave
	// numbering, can differ between runs; sides are collected before filtering, so a side whose
	// tickets all already have waves still gets an empty wave.
	for(Iterator iter = ticketID_TicketMap.keySet().iterator();iter.hasNext();)
	{
		Ticket tick = (Ticket)ticketID_TicketMap.get(iter.next());
		
		if(!sides.contains(tick.getSide()))
		{
			sides.addElement(tick.getSide());
		}
		tickets.addElement(tick);
	}
	Vector tickVec = checkForExistingElements(tickets);
	int nVecSize =  vecSymbols.size();
	String[] symbolArray = new String[nVecSize];
	for(int h =0; h<vecSymbols.size();h++)
	{
		symbolArray[h] = (String) vecSymbols.get(h);
	}

	BasketSymbolStatus[] bssArray = new BasketSymbolStatus[symbolArray.length];
	long aveShares = 0;
	double aveStrikePrice= 0;
	for (int i = 0; i < bssArray.length; i++)
	{
		bssArray[i] = new BasketSymbolStatus(indexBasket,MySubID);
		bssArray[i].setBasketID(BASKETID);
		bssArray[i].setSymbol(symbolArray[i]);
		bssArray[i].setCountry("USA");
		bssArray[i].setCurrency("USD");
		bssArray[i].setSector("ZombieSector");
		bssArray[i].setIndustry("ZombieIndustry");
		bssArray[i].setUserDefinedField1("");
		bssArray[i].setUserDefinedField2("");
		bssArray[i].setWeight(0.0f);
		bssArray[i].setUserGroup(MySubID);
		bssArray[i].setCustomer(indexBasket.getCustomerName());
		bssArray[i].setAccount(indexBasket.getAccountNO());
		bssArray[i].setStrategy(indexBasket.getStrategy());
		bssArray[i].setWeightingIndex(indexBasket.getWeightingIndex());
		bssArray[i].setStrikePrice(aveStrikePrice);
		if(bssArray[i] == null)
			System.out.println("bssArray["+i+"] is null");
        // For each ticket with a matching symbol, getTotalShares plus that ticket's order quantity
        // is passed to setTotalQuantity, across both sides; 100 bought and 200 sold of one symbol
        // give 300.
        for(int j= 0;j<tickVec.size();j++)
		{
			Ticket tick = (Ticket)tickVec.get(j);
			if(tick == null)
				System.out.println("Ticket is null in vec_Tickets");	
			if(tick.getSymbol().equals(bssArray[i].getSymbol()))
			{
				long ordQty = bssArray[i].getTotalShares();
				ordQty = ordQty + tick.getOrderQty();
				bssArray[i].setTotalQuantity(ordQty);
			}
		}
		bssArray[i].setSharesOutStanding(bssArray[i].getTotalShares());
		indexBasket.addSymbol(bssArray[i]);
	}

	//____________________setting up values for wave
	int nSidesSize = sides.size();
	// Wave IDs are BASKETID, ".0000" and the one-based side index, so the second side gives
	// "ZOMBIEBASKET.00002" and the tenth gives "ZOMBIEBASKET.000010".
	for (int j = 0; j < nSidesSize; j++)
	{
		String strSide = (String) sides.get(j);
		long shares = 0;
		int wavelistindex = j;
		Vector vec_WaveTickets = new Vector();
		for (int index = 0; index < tickVec.size(); index++)
		{

			Ticket tick = (Ticket) tickVec.get(index);
			
			if (strSide.equals(tick.getSide()))
			{
				tick.setWaveID(BASKETID +".0000"+(wavelistindex+1));
				vec_WaveTickets.addElement(tick);
				long q = tick.getOrderQty();
				shares = shares + q;
			}
			

		}
		
		for (int m = 0; m < vec_WaveTickets.size(); m++)
		{
			Ticket tick = (Ticket) vec_WaveTickets.get(m);
			
		}

		Wave wave = new Wave(indexBasket, BASKETID +".0000"+(wavelistindex+1),1);
		wave.setBasketID(BASKETID);
		wave.setNoOfBaskets(1.0);
		wave.setNoOfDeltas(1);
		wave.setSide(strSide);
		WaveSymbolStatus[] wss = null;

		//set each symbol status for each wave
		int z = 0;
		// One WaveSymbolStatus is added per ticket rather than per symbol, each carrying that
		// ticket's own order quantity and account.
		for (int k = 0; k < vec_WaveTickets.size(); k++)
		{
			
			WaveSymbolStatus w = new WaveSymbolStatus();			
			w.setSymbol(((Ticket) vec_WaveTickets.get(k)).getSymbol());
			z = z + (int)((Ticket)vec_WaveTickets.get(k)).getOrderQty();
			
			// Each symbol gets the order quantity of its own ticket.
			w.setTotalShares(((Ticket) vec_WaveTickets.get(k)).getOrderQty());
			w.setID(((Ticket) vec_WaveTickets.get(k)).getWaveID());
			w.setCustomer(indexBasket.getCustomerName());
			w.setAccount(((Ticket) vec_WaveTickets.get(k)).getOrder().Account);
			w.setStrategy(indexBasket.getStrategy());
			wave.addSymbol(w);
		}
		indexBasket.addWave(wave, false); // each ticket's updateParent below books its order quantity

		//here we add the wave to the basket object and then add tickets to the wave and then saving them.
		List ticketList = new Vector();
		int n = 0;
		// Each ticket is added to the wave and linked both ways with setParent and updateParent;
		// its child messages, except those of type ORDER, are then saved with saveMessage(false,
		// ...).
		for (int i = 0; i < vec_WaveTickets.size(); i++)
		{
			Ticket tick = (Ticket) vec_WaveTickets.get(i);
			
			wave.addTicket(tick);
			n = n + (int)tick.getOrderQty();
			tick.setParent(wave);//important
			wave.updateParent(tick);//important
			Vector v = tick.getChildren();
			for(int k =0;k<v.size();k++)
			{
				Message m = (Message)v.get(k);
				if(m.getType() != Message.ORDER)
				{
					dbts.saveMessage(false,m,m.getType());
				}								
			}
		}
		Vector vec_Waves = indexBasket.getWaves();
		for(int k =0;k<vec_Waves.size();k++)
		{
			Wave wv= (Wave)vec_Waves.get(k);				
		}
		// A wave is saved after its tickets' messages, and the basket is saved once after every
		// wave.
		dbts.saveWave(wave, true);
	}
	dbts.saveBasket(indexBasket);

	System.out.println("saved basket");
	// Exiting here also ends the non-daemon timer thread.
	System.exit(0);
}

/**
 * Needs two arguments, the main properties file and the parser properties file; the usage text
 * mentions only one. Only one tail pass runs before resurrectTrades.
 */
public static void main(String args[])
{
	if (args.length < 2)
	{
		System.out.println("Usage: Need a property file as parameter");
		return;
	}
	ResurrectUtil rs = new ResurrectUtil();
	
	
	rs.setup(args[0],args[1]);
	rs.tail();
	rs.resurrectTrades();
	}

	/**
	 * For month 3 and day 5 the result is "C", the four-digit year, then "0305.log"; month and day
	 * are zero-padded to two digits.
	 */
	public String getDateFileString() {
		Calendar cal = Calendar.getInstance();
	
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;
	
		String strMonth = m < 10 ? "0" + m : "" + m;
		String strDayOfMonth = cal.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
			+ cal.get(Calendar.DAY_OF_MONTH): ""
			+ cal.get(Calendar.DAY_OF_MONTH);
		date = cal.get(Calendar.DAY_OF_MONTH);
	
		return "C" + y + strMonth + strDayOfMonth + ".log";
	}
	/**
	 * Prints the ticket's fields to standard output, one per line, between separator lines.
	 */
	public void printTicket(Ticket t)
	{
		System.out.println("----------------------------------------------");
		System.out.println("ticket.getAvgPx()=" + t.getAvgPx());
		System.out.println("ticket.getClOrdID()=" +t.getClOrdID());			
		System.out.println("ticket.getCumQty()=" + t.getCumQty());					
		System.out.println("ticket.getCurDestination()="+t.getCurDestination());
		System.out.println("ticket.getID()=" +t.getID());
		System.out.println("ticket.getLastPx()=" +t.getLastPx());
		System.out.println("ticket.getLastShares()="+t.getLastShares());
		System.out.println("ticket.getOrderID()="+t.getOrderID());
		System.out.println("ticket.getOrderPrice()="+t.getOrderPrice());
		System.out.println("ticket.getOrderQty()="+t.getOrderQty());
		System.out.println("ticket.getParent()="+t.getParent());
		System.out.println("ticket.getPrice()="+t.getPrice());
		System.out.println("ticket.getSenderCompID()="+t.getSenderCompID());
		System.out.println("ticket.getSenderSubID()="+t.getSenderSubID());
		System.out.println("ticket.getSendingTime()="+t.getSendingTime());
		System.out.println("ticket.getSide()="+t.getSide());
		System.out.println("ticket.getStatus()="+t.getStatus());
		System.out.println("ticket.getSide()="+t.getSide());
		System.out.println("ticket.getSymbol()"+t.getSymbol());
		System.out.println("ticket.getTargetCompID()="+t.getTargetCompID());
		System.out.println("ticket.getTargetSubID()="+t.getTargetSubID());
		System.out.println("ticket.getTotalPrice()="+t.getTotalPrice());
		System.out.println("---------------------------------------------------\n");
		
	}
}
