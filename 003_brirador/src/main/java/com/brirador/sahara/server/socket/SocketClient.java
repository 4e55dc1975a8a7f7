package com.brirador.sahara.server.socket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.rmi.server.UID;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <code>SocketClient</code> connects to the Indigo Socket Server and
 * sends test orders to it.
 */
public class SocketClient {

	// variables that are involved are used under test
	static private volatile long sleeptime = 5000;
	static private int timesToRepeat = 1;
	static private int msgSeqNum = 0;
	static private int counter = 0;
	private final static DateFormat dateFormat = new SimpleDateFormat ("");
	private static String basketID = "";
 
	// Client Socket to connect to the Server
	private Socket m_clientSocket = null;

	// Stream written out to the socket
	private PrintWriter m_out = null;

	// Stream written in by the Socket
	private BufferedReader m_in = null;

	// IP of the server to connect to with this ClientSocket
	// This can be ascii encoded or in a numeric ip format.
	private String m_hostString = null;

	// The port of the server to connect to.
	private int m_portNumber = 0;
	

	/**
	 * Constructor that receives the host ip address and port number and
	 * creates a Socket object based on the specific parameters.
	 *
	 * @param hostString host ip address
	 * @param portNumber port number
	 */
	public SocketClient(String hostString, int portNumber) {

		m_hostString = hostString;
		m_portNumber = portNumber;
		createClientSocketAndStreams();
	}


	/**
	 * Creates a `m_clientSocket` instance from a given host ip address and port
	 * number.
	 */
	private void createClientSocketAndStreams () {

		try {

			m_clientSocket =
					new Socket (m_hostString, m_portNumber);
			m_clientSocket.setReceiveBufferSize(2048);			
			//open the streams
			//true on the end of the PrintWriter enables autoFlush
			m_out = new PrintWriter(m_clientSocket.getOutputStream(), true);
			m_in = new BufferedReader(
					new InputStreamReader(m_clientSocket.getInputStream()));

		} catch (UnknownHostException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}


	/**
	 * Send a message to the `Server` encapsulated by this `SocketClient`.
	 */
	public void sendMessage (String s) {

		m_out.println(s);
	}


	/**
	 * Receives a message from a `Server` encapsulated by this `SocketClient`.
	 */
	public String receiveMessage () {

		try {

			String returnStatement = null;
			returnStatement = m_in.readLine();

			if (returnStatement == null) {

				return null;
			}

			return returnStatement;
		} catch (Exception e) {

			e.printStackTrace ();
		}
		return null;
	}


	/**
	 * closes the streams and this <code>Socket</code> instance.
	 */
	public void closeAll () {

		try {

			m_in.close ();
			m_out.close ();
			m_clientSocket.close ();
		} catch (Exception e) {
		}
	}


	/**
	 * method used only if you don't have call the closeAll method.
	 */
	public void finalize () {

		closeAll ();
	}
	/**
	 * Main of the client.  Creates a <code>SocketClient</code> and sends aldavio orders.
	 * @param args host, port, msgs per grouping
	 */
	public static void main (String[] args) throws Throwable {

		SocketClient socketClient;
		if(args.length==3)
		{
		  timesToRepeat =  Integer.parseInt(args[2]);
		}
		if(args.length >= 2)
		{
		  String host = args[0];
		  int port = (new Integer(args[1])).intValue ();
		  socketClient = new SocketClient(host, port);
		}
		else
		{
		  socketClient = new SocketClient("", 7777);
		}
		//reader for the socket
		Runnable printer = new Runnable(){
			int counter = 0;
			long time = 0;
			long oldtime = 0;

			public void run()
			{
				while(true)
				{
					if (counter == 0 && time == 0)
					{
						time = System.currentTimeMillis(); 
					}
					String s = socketClient.receiveMessage();
					counter++;
					
					System.out.println (s);
					if (counter % 500 == 0)
					{
						counter = 0; // reset the counter
						oldtime = System.currentTimeMillis();
						sleeptime  = oldtime - time;	
						System.out.println(""+sleeptime);
						time = oldtime;
					}
				}
			}
		};
		new Thread(printer).start();
		//writer for the socket
		String[] basketOrders = constructOrderList();
		String[] aldavioOrders = constructOrders ();
		System.out.println("");
		for (int i=0; i<basketOrders.length; i++) {		
			socketClient.sendMessage (basketOrders[i]);
		}
		System.in.read();
		for (int x = 0; x < timesToRepeat; x++) {
			System.out.println(""+(x+1));
			for (int i = 0; i < aldavioOrders.length; i++) {
				socketClient.sendMessage (aldavioOrders[i]);
			}
			System.out.println ("");
			try { 
				if (sleeptime < 60000)
					Thread.sleep(sleeptime); 
				else 
					Thread.sleep(30000);
			} catch (InterruptedException e) {}		
		}
	}

	private static String[] constructOrderList(){
		StringBuffer buffB = new StringBuffer ("");
		UID uid = new UID();
	    basketID = uid.toString();
		buffB.append (""+basketID);
		buffB.append (""); 
		buffB.append ("");
		String suff = buffB.toString();
		String[] basketMessages = new String[500];
		StringBuffer buff = null;
		for(int i = 0; i < basketMessages.length; i++)
		{
			buff = new StringBuffer (suff);		
			buff.append (""+(msgSeqNum++));
			buff.append (""+(dateFormat.format (new Date())));
			buff.append (""+(counter++));
			buff.append (""+(i+1));
			buff.append ("");
			basketMessages[i] = (buff.toString());
		}
		return basketMessages;
	}
	
	private static String[] constructOrders(){
		StringBuffer buffP = new StringBuffer ("");
		buffP.append (""); 
		buffP.append (""); 
		buffP.append (""+basketID);
		String pref = buffP.toString();	
		String[] aldavioMessages = new String[500];
		StringBuffer buff = null;			
		for(int i = 0; i < aldavioMessages.length; i++) {
			buff = new StringBuffer (pref);
			buff.append (""+(msgSeqNum++));
			buff.append (""+(dateFormat.format (new Date())));  // Date gives the current date
			buff.append (""+(counter++));
			if (i%2 ==0) 
				buff.append ("");
			else 
				buff.append ("");
			buff.append (""+(i+1));
			buff.append ("");
			aldavioMessages[i] = (buff.toString());
		}
		return aldavioMessages;
	}
    public static int getMsgSeqNum(String msg) {
    	int index = msg.indexOf("");
    	if (index ==-1) return -1;
    	String s = msg.substring(index);
    	s = s.substring(4, s.indexOf(""));
    	System.out.println(s);
    	return Integer.parseInt(s);
    }
  }
