/*
 * Holds one process-wide set of publish/subscribe settings: up to 64 primary and backup server
 * addresses, timeouts, refresh and failover intervals, and two header strings. GetInitValues
 * creates the single instance lazily, so every caller shares and can change the same public
 * fields.
 */
package com.sydatro.pubsub;

/*
* User configurable  parameters
*/
public class TBPubSubParams 
{
	private static TBPubSubParams s_instance = null;
	
	public static int   PARMS_SERVER_MAX = 64 ;	
	public static int   kDefaultRefreshInterval = 900;
	public static int   kDefaultFailOverRefreshInterval = 300;
	/**
	 * This is Integer.MAX_VALUE widened to long, not Long.MAX_VALUE, so the default duration of
	 * LONG_MAX/1000 is 2147483.
	 */
	public static long  LONG_MAX = (long)(Integer.MAX_VALUE);

	// User configurable  parameters
	public long  	duration;
	public int 		refreshReqdFlag;
	public int   	numServers; 
	public String[]  serverIP;
	public int[] 	serverPort;
	public long  	refreshInterval; 
	public String[] backupServerIP; 
	public int[] 	backupServerPort;
	public long  	failOverRefreshInterval; 
	public long  	enableFailOver;
	public int 		pubSubFormat;
	public int      timeoutSend;
	public int      timeoutRecv;
	public int      connectRetries;
	
	//Internal Params
	public String	publisherHdr;
	public String	subscriberHdr;
		
	
	//Return the shared instance, created with default values on first use
	public static synchronized TBPubSubParams GetInitValues()
	{
		// The method is synchronized so two threads making the first call at the same time cannot
		// each build a separate instance.
		if( s_instance == null )
			s_instance = new TBPubSubParams();
		return s_instance;
	}
	
	private  TBPubSubParams()
	{
		int i=0;
		
		 // The four arrays are fixed at PARMS_SERVER_MAX slots, so numServers must stay at 64 or
		 // below because TBSubscriber reads index 0 to numServers-1.
		 serverIP = new String[PARMS_SERVER_MAX] ;
		 serverPort = new int[PARMS_SERVER_MAX] ;
		 backupServerIP = new String[PARMS_SERVER_MAX] ;
		 backupServerPort = new int[PARMS_SERVER_MAX] ;
		
		//defaults
		 duration=LONG_MAX/1000;
		 // The refresh intervals are plain numbers here; timeoutRecv is given as 300000.
		 refreshInterval = kDefaultRefreshInterval;
		 timeoutRecv = 300000;
		 refreshReqdFlag = 1;
		 failOverRefreshInterval = kDefaultFailOverRefreshInterval;
		 enableFailOver = 1;
		 publisherHdr = "SydatroPubHdr";
		 subscriberHdr = "SydatroSubHdr";
	}

}
