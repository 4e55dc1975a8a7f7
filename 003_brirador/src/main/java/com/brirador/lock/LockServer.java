package com.brirador.lock;

import com.brirador.utils.Directory;
import com.brirador.utils.logging.CustomFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Server side module of the lock service.
 */
@SuppressWarnings("all")
public class LockServer
{
	private static Logger logger = Logger.getLogger( "com.brirador.lock" );

	public static final String RMI_REMOTE_OBJECT_NAME = "RemoteLockServer";

	private RemoteLockServerImpl remoteLockServerImpl;
	private Registry rmiRegistry;
	private int acceptPort;
	private int communicationPort;
	private boolean useRMI;

	/**
	 * Constructor of the LockServer.
	 */
	public LockServer( int acceptPort, 
					   int communicationPort, 
					   int heartBeatDuration, 
					   int missedHeartbeatsBeforeRemoval,
					   boolean useRMI ) throws Exception
	{
		if( System.getSecurityManager( ) == null )
		{
			System.setSecurityManager( new RMISecurityManager( ) );
		}

		this.acceptPort = acceptPort;
		this.communicationPort = communicationPort;

		//Create instance of the RMI server.
		remoteLockServerImpl = new RemoteLockServerImpl
		(
			heartBeatDuration,
			missedHeartbeatsBeforeRemoval
		);
		
		if( useRMI )
		{
			logger.log(	Level.INFO, "Starting with RMI..." );
			
			//Bind RMI server implemenation to the RMI registry.
			remoteLockServerImpl.init( communicationPort );

			try
			{
				rmiRegistry = LocateRegistry.getRegistry( acceptPort );
	
				if( rmiRegistry == null )
				{
					rmiRegistry = LocateRegistry.createRegistry( acceptPort );
				}
               
				rmiRegistry.list( );
			}
			catch( Throwable t )
			{
				rmiRegistry = LocateRegistry.createRegistry( acceptPort );
                
				rmiRegistry.list( );
			}

			if( rmiRegistry == null )
			{
				throw new RuntimeException( "Unable to create RMI registry." );
			}

			Naming.rebind( "rmi://localhost:" + acceptPort + "/" + 
			RMI_REMOTE_OBJECT_NAME, remoteLockServerImpl );
		}
		else
		{
			logger.log(	Level.INFO, "Starting with socket communication..." );
			
			//Start listening on the given accept port.
			SocketServer server = new SocketServer( );
			server.init( acceptPort, remoteLockServerImpl );
		}

		logger.log(	Level.INFO, "Startup complete." );
	}

	/**
	 * Starts the lock server using the given properties file.
	 */
	public static void main( String[] args )
	{
		if( args.length != 1 )
		{
			System.out.println( "Required Args: lockserver.properties" );
			return;
		}

		Properties properties = new Properties( );

		//Read the command line args into a property object.
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream( args[0] );
			properties.load( fis );
		}
		catch( Throwable t )
		{
			System.out.println( t.getMessage( ) );
			return;
		}
		finally
		{
			try{ if( fis != null ){ fis.close( ); } }
			catch( Throwable t ){ /*Ignore.*/ }
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy_MM_dd_HH_mm_ss" );

		//Get the logging directory and make sure the directory exists.
		String logFolder = properties.getProperty( "LOGGER_PATH", 
			"C:\\Portware\\data\\logs\\lockserver" ).replaceAll( "\\\\", "/" );
		
		if( !logFolder.endsWith( "/" ) )
			logFolder += "/";

		try
		{
			Directory.mkdir( logFolder ); 
		}
		catch( Throwable t )
		{
			System.out.println( t.getMessage( ) );
			return;
		}
		
		//Generate a unique log file name. This name archives previous logs.
		String log = logFolder + "lockserver_" + dateFormat.format( new Date( ) ) + ".log";

		//Remove the log's lock file when the process exits.
		new File( log + ".lck" ).deleteOnExit( );

		//Get the log file.
		FileHandler logFileHandler = null;
		try
		{
			logFileHandler = new FileHandler( log );
		}
		catch( Throwable t )
		{
			System.out.println( t.getMessage( ) );
			return;
		}

		//Use our own custom logging format.
		logFileHandler.setFormatter( new CustomFormatter( ) );

		//Log everything.
		logFileHandler.setLevel( Level.ALL );

		//Setup the logging for this process.
		logger.setUseParentHandlers( false );
		logger.addHandler( logFileHandler );

		//Log the arguments passed into this process.
		logger.log(	Level.INFO, "Initializing lock server." );
		
		java.util.Set entrySet = properties.entrySet( );
		java.util.Iterator iterator = entrySet.iterator( );

		while( iterator.hasNext( ) )
		{
			Map.Entry entry = ( Map.Entry )iterator.next( );
			String key = ( String )entry.getKey( );
			String value = ( String )entry.getValue( );

			logger.log(	Level.INFO, ( key + " = " + value ) );
		}

		try
		{
			//Get the port that will be used for accepting connections. Defaults 
			//to 7600.
			int acceptPort = Integer.parseInt
			(
				properties.getProperty
				(
					"LISTENING_PORT", 
					"7600"
				)
			);
			
			//Get the port that will be used to communicate with clients. Defaults
			//to 7601.
			int communicationPort = Integer.parseInt
			(
				properties.getProperty
				(
					"COMMUNICATION_PORT", 
					"7601"
				)
			);

			//The duration between client heartbeats. Defaults to 10 seconds.
			int heartbeatDuration = Integer.parseInt
			(
				properties.getProperty
				(
					"HEARTBEAT_DURATION", 
					"10000"
				)
			);
	
			//The number of missed beats before client is considered disconnected.
			int missedHeartbeatsBeforeUnlock = Integer.parseInt
			(
				properties.getProperty
				(
					"MISSED_HEARTBEATS_BEFORE_UNLOCK", 
					"3"
				)
			);
			
			//If true, RMI is used, else socket communication is used.
			boolean useRMI = ( "TRUE".equals( properties.getProperty
				(
					"USE_RMI",
					"FALSE" 
				).toUpperCase( ).trim( ) ) );

			LockServer lockServer = new LockServer
			(
				acceptPort,
				communicationPort,
				heartbeatDuration,
				missedHeartbeatsBeforeUnlock,
				useRMI
			);
		}
		catch( Throwable t )
		{
			logger.log(Level.SEVERE, "Failed to startup.", t );
		}
	}
}
