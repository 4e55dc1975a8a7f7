/*
 * Holds one process-wide connection that loads a property file, merges it with the properties
 * already loaded, starts the ZConnection engine and connects to every target listed in its remote
 * table. Callers get the instance with getInstance, call start once, and then read getFixStatus.
 * The static ticket-store methods forward straight to ZConnection and do not depend on start.
 */
package com.brirador.utils.fix;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.TicketCollectionListener;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserProfile;

import java.util.List;
import java.util.Properties;

public class PConnection
{

	static private ZConnection zconn = null;
	static private PConnection pconn = new PConnection();
	private boolean isStarted = false;

	private PConnection()
	{
	}

	public static PConnection getInstance()
	{

		return pconn;
	}

	public void start( String propertyFileName ) throws Exception
	{
		
	   // Any Throwable from the login sequence is printed and rethrown as a plain Exception
	   // carrying its message, and isStarted stays false.
	   try
	   {
		  this.isValidLogin( propertyFileName );
	   }
	   catch( Throwable t )
	   {
	   	
	   	 t.printStackTrace();
	  	

		 throw new Exception( "unable to start connection: "+t.getMessage());
 	   	
	   }	
	   
	   

	    this.isStarted = true;

	}

	private boolean isValidLogin( String propertyFileName ) throws Throwable
	{
		
		String usr = "demo_user";
		String pwd = "PASSWORD_PLACEHOLDER";
		
		UserProfile guest = UserProfile.getUserProfile("guest");
		// Read before init(propertyFileName) so that the properties loaded earlier can be laid
		// over the new file's values below.
		Properties defaultProps = PropertyFile.getInstance().getProperties();
			
		// load the given property file
		
		PropertyFile.getInstance().init(propertyFileName);
		
		Properties fixviewProps = PropertyFile.getInstance().getProperties();
		
		// copy the previously loaded properties over the new ones
		
		fixviewProps.putAll( defaultProps );
		
		// disable message caching and saving of basket data
		
		fixviewProps.put( "FIX_MSG_CACHE", "NONE" );
		fixviewProps.put( "SAVE_BASKET_DATA", "false" );
		
		// use UserDB as the TradeDB
		fixviewProps.put( "TradeDB", fixviewProps.getProperty( "UserDB" ) );
		fixviewProps.put( "TradeDBUsr", fixviewProps.getProperty( "UserDBUsr" ) );
		fixviewProps.put( "TradeDBPwd", fixviewProps.getProperty( "UserDBPwd" ) );
		
		// re-initialize with the combined properties
		
		PropertyFile.getInstance().init(fixviewProps);
		
		// Called only after the combined properties are installed; zconn is assigned just below,
		// and getFixStatus relies on that once isStarted is true.
		ZConnection.getInstance().setProperties();			

		zconn = ZConnection.getInstance();	

		zconn.initialize();

		// get the user of this process
		
		zconn.getUserInfo(guest.getUserId(), guest.getPassword());

		zconn.connectServices( null, null );
	 			
		zconn.connectDataBase();

		zconn.startConnInitializeTargets( zconn.getUserProfile() );

		zconn.getNotifier().start(); // start receiving and sending

		// fix engine has been initialized. Get targets from the remote table
		// Test each target and connect to it if not connected.

		String[] targets = zconn.getRemoteTable().getTargetCompIds();
		// Each target is checked, and connectID is called only for the ones reporting not
		// connected; for two targets where only the second reports false, just
		// connectID(targets[1]) runs.
		for( int loop = 0; loop < targets.length; loop++ )
		{
		    boolean status = zconn.checkTargetConnected( targets[ loop ],
		                                                 true, null );
		    System.out.println( "targets[" + loop + "]: " + targets[ loop ] + " status: " + status );
		    if( !status )
		    {
				zconn.connectID( targets[ loop ] );
		    }

		}

	return true;

	}
	
	public static void AddOutboundTicketCollectionListener( TicketCollectionListener t )
	{
		
		ZConnection.getTicketStore().addListener(t);
	}

	public static void RemoveOutboundTicketCollectionListener( TicketCollectionListener t )
	{
		
		ZConnection.getTicketStore().removeListener(t);
	}
	
	public static void setOutboundTicketStore( List s )
	{
		
		ZConnection.getTicketStore().add(s);
	}

	public static void setInboundTicketStore( List s )
	{
		ZConnection.getInboundTicketStore().add(s);
	}

	public boolean getFixStatus()
	{
		// Returns false until start has finished without error, so zconn is not read before it is
		// set.
		if ( isStarted )
		{
			return zconn.getFixStatus();
		}
		else
		{
			return false;
		}
	}

}
