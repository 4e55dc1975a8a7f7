package com.brirador.lock;

import java.rmi.Naming;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Factory for creating lock monitors.
 */
public final class MonitorFactory
{
	public static long HEARTBEAT_DURATION;
	private static volatile MonitorFactory singleton = null;
	private static IRemoteLockServer remoteLockServer;
	private static String userID;
	private static String host;
	private static int port;
	private static int localPort;
	private static Timer timer = new Timer( true );
	private MonitorProxy monitorProxy = new MonitorProxy( );
	private static RemoteClientImpl remoteClient;
	private static boolean useRMI;

	/**
	 * Only the instantion of this factory can create itself.
	 */
	private MonitorFactory( )
	{
	}

	/**
	 * Connects to the LockServer.
	 */
	private static void connect( ) throws Exception
	{
		if( useRMI )
			remoteLockServer = ( IRemoteLockServer )Naming.lookup( "rmi://" + host + ":" +
				port + "/" + LockServer.RMI_REMOTE_OBJECT_NAME );
		else
			remoteLockServer = new SocketClient( host, port, localPort );

		remoteLockServer.connect( userID, remoteClient );
	}

	/**
	 * Initializes the factory with the given user ID. Invokes connect().
	 * @param userID The unique id of the owner. All monitors created via this
	 * factory will have the given owner.
	 * @param host The address of the lock server.
	 * @param port The port of the lock server.
	 * @param heartbeat The interval between which heartbeats are sent.
	 */
	public static void init( String userID, String host, int port, int localPort, long heartbeat )
	throws Exception
	{
		init( userID, host, port, localPort, heartbeat, false );
	}
	
	/**
	 * Initializes the factory with the given user ID. Invokes connect().
	 * @param userID The unique id of the owner. All monitors created via this
	 * factory will have the given owner.
	 * @param host The address of the lock server.
	 * @param port The port of the lock server.
	 * @param heartbeat The interval between which heartbeats are sent.
	 */
	public static void init( String userID, String host, int port, int localPort, long heartbeat, 
		boolean useRMI )
	throws Exception
	{
		synchronized( ( monitorFactoryClass != null ) ? monitorFactoryClass : 
			( monitorFactoryClass = classForName( "com.brirador.lock.MonitorFactory" ) ) )
		{
			if( singleton != null || MonitorFactory.userID != null )
			{
				return;
			}
		
		try
		{
			//Populate the class level data.	
			MonitorFactory.userID = userID;
			MonitorFactory.host = host;
			MonitorFactory.port = port;
			MonitorFactory.localPort = localPort;
			HEARTBEAT_DURATION = heartbeat;
			MonitorFactory.useRMI = useRMI;
			remoteClient = new RemoteClientImpl( );
			
			if( useRMI )
			{
				remoteClient.init( localPort );
			}

			connect( );
				
			//Send heartbeat to keep this session alive.
			timer.schedule
			(
				new TimerTask( )
				{
					public void run( )
					{
						sendHeartbeat( );
					}
				},
				HEARTBEAT_DURATION,
				HEARTBEAT_DURATION
			);
		}
		catch( Exception e )
		{
			//Invalidate if failure occurs!
			MonitorFactory.userID = null;
			throw e;
		}
		}
	}

	/**
	 * Called by timer.
	 */
	private static void sendHeartbeat( )
	{
		try
		{
			if( remoteLockServer == null ) 
			{
				connect( );
			}
			else 
			{
				remoteLockServer.sendHeartbeat( userID );
			}
		}
		catch( Exception e )
		{
			//If an exception occurs, assume connection is broken and try to 
			//reconnect.
			try
			{
				connect( );
			}
			catch( Exception ex2 )
			{
				//Ignore.
			}
		}
	}

	/**
	 * Singleton instance method.
	 */
	public static MonitorFactory getInstance( )
	{
		if( singleton == null )
		{
			synchronized
			(
				( monitorFactoryClass != null ) ?
				monitorFactoryClass : 
				( monitorFactoryClass = classForName
				(
					"com.brirador.lock.MonitorFactory" 
				) )
			)
			{
				if( singleton == null )
				{
					if( userID == null )
					{
						throw new RuntimeException
						(
							"Call init() prior to obtaining the singleton instance."
						);
					}

					singleton = new MonitorFactory( );
				}
			}
		}

		return singleton;
	}

	/**
	 * Creates an instance of a monitor with the given owner.
	 * @param owner The owner of the monitor.
	 * @return The monitor with the given owner.
	 */
	public Monitor createMonitor( String owner )
	{
		return new Monitor
		(
			owner, 
			monitorProxy
		);
	}

	/**
	 * Instance members and methods used by this singleton.
	 */
	class MonitorProxy
	{
		public boolean lock( String owner, String lockID ) throws Exception
		{
			return remoteLockServer.lock( userID, owner, lockID );
		}

		public boolean lock( String owner, String lockID, long wait ) throws Exception
		{
			return remoteLockServer.lock( userID, owner, lockID, wait );
		}
		
		public void unlock( String owner, String lockID ) throws Exception
		{
			remoteLockServer.unlock( userID, owner, lockID );
		}
	}

	/**
	 * Cached class reference used as the singleton lock.
	 */
	static Class monitorFactoryClass;

	static Class classForName( String clazz )
	{
		try{ return Class.forName( clazz ); }
		catch( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage( ) );
		}
	}
}
