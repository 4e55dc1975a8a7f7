package com.brirador.lock;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * RMI implementation of the lock resource. One name space exists
 * for all locks instantiated by all users.
 */
@SuppressWarnings("all")
public class RemoteLockServerImpl implements IRemoteLockServer
{
	private static Logger logger = Logger.getLogger( "com.brirador.lock" );    

	/**
	 * Time between client connection checks. If the client cannot be reached
	 * for MISSED_HEARTBEATS_BEFORE_REMOVAL checks in a row, its locks are
	 * released and it is removed.
	 */
	public final long HEARTBEAT_DURATION;
	/**
	 * Number of allowable missed heartbeats by the client before the client
	 * is considered disconnected.
	 */
	public final int MISSED_HEARTBEATS_BEFORE_REMOVAL;
	
	/**
	 * User id to ClientData map.
	 */
	private Map userIDToClientDataMap;
	private ResourceMonitor resourceMonitor;
	private Timer timer;
	
	private static final Object MONITOR = new Object( );

	/**
	 * Creates the server and schedules the periodic client connection checks.
	 */
	public RemoteLockServerImpl( int heartbeatDuration,	int missedHeartBeatsBeforeRemoval )
		throws RemoteException
	{
		timer = new Timer( );
		resourceMonitor = new ResourceMonitor( );
		userIDToClientDataMap = Collections.synchronizedMap( new HashMap( ) );

		HEARTBEAT_DURATION = heartbeatDuration;
		MISSED_HEARTBEATS_BEFORE_REMOVAL = missedHeartBeatsBeforeRemoval;
		
		timer.schedule
		(
			new TimerTask( )
			{
				public void run( )
				{
					try
					{
						verifyClientConnections( );
					}
					catch( Exception e )
					{
					}
				}
			},
			HEARTBEAT_DURATION,
			HEARTBEAT_DURATION
		);
	}

	/**
	 * Initialize the RMI remote object with the specified port.
	 */
	public void init( int port ) throws RemoteException 
	{
		UnicastRemoteObject.exportObject( this, port );
	}

	/**
	 * Test each registered client to see if they are still connected.
	 * If contact is lost, decrement the heartbeat counter.
	 * When the counter reaches 0, unlock all resources that are locked by
	 * the client and remove the client from the map.
	 */
	final void verifyClientConnections( )
	{
		Map snapshot;
		synchronized( userIDToClientDataMap )
		{
			snapshot = new HashMap( userIDToClientDataMap );
		}
		{
			Iterator iterator = snapshot.entrySet( ).iterator( );
	
			while( iterator.hasNext( ) )
			{
				Map.Entry entry = ( Map.Entry ) iterator.next( );
	
				String userID = ( String )entry.getKey( );
				ClientData clientData = ( ClientData )entry.getValue( );
	
				try
				{
					clientData.getRemoteClient( ).sendHeartbeat( );
				}
				catch( Exception e )
				{
					synchronized( userIDToClientDataMap )
					{
						if( userIDToClientDataMap.get( userID ) != clientData )
							continue;

						int count = clientData.getHeartbeats( );
						clientData.setHeartbeats( count - 1 );
	
						if( count == 0 )
						{
							logger.log(	Level.INFO, "Lost connection to user '" + userID + "'." );
							resourceMonitor.unlockAll( userID );
							userIDToClientDataMap.remove( userID );
						}
					}
				}
			}
		}
	}

	/**
	 * This is called by the client to inform the lock server that they are
	 * connected. Following successful connection, the client must send a 
	 * series of heartbeat messages. This method will also re-register
	 * any client that was removed.
	 * @param userID The unique identifier for the client.
	 * @param remoteClient An RMI remote client which can be used to determine if
	 * the client is still connected.
	 * @throws RemoteException.
	 */
	public void connect( String userID, IRemoteClient remoteClient ) 
		throws RemoteException
	{
		synchronized( userIDToClientDataMap )
		{
			//Client is reconnecting.
			ClientData clientData = ( ClientData )userIDToClientDataMap.get( userID );

			//Auto reconnect if the user is not in the map. If new user,
			//instantiate new ClientData.
			if( clientData == null )
			{
				clientData = new ClientData( );
				userIDToClientDataMap.put( userID, clientData );
				logger.log(	Level.INFO, "User '" + userID + "' connected." );
			}

			clientData.setHeartbeats( MISSED_HEARTBEATS_BEFORE_REMOVAL );

			//Reset the remote client reference.
			if( remoteClient != null )
				clientData.setRemoteClient( remoteClient );
		}
	}

	/**
	 * This is called by the client to inform the lock server that they are 
	 * disconnecting.
	 * @param userID The unique identifier for the client.
	 * @throws RemoteException.
	 */
	public void disconnect( String userID ) throws RemoteException
	{
		synchronized( userIDToClientDataMap )
		{
			ClientData cd = ( ClientData )userIDToClientDataMap.get( userID );
	
			if( cd == null )
			{ 
				return;
			}

			userIDToClientDataMap.remove( userID );
			resourceMonitor.unlockAll( userID );
		}

		logger.log(	Level.INFO, "User '" + userID + "' disconnected." );
	}
	
	/**
	 * This is called by the client to inform the lock server that they are still
	 * connected.
	 * @param userID The unique identifier for the client.
	 * @throws RemoteException.
	 */
	public void sendHeartbeat( String userID ) throws RemoteException
	{
		//Essentially a heartbeat is a reconnection.
		connect( userID, null );
	}

	/**
	 * Lock a resource indicated by the given lockID.
	 * @param lockID A unique identifier for the resource.
	 * @return boolean indicating whether the lock request suceeded or not.
	 * @throws RemoteException.
	 */
	public boolean lock( String userID, String owner, String lockID, long wait ) 
		throws RemoteException
	{
		sendHeartbeat( userID );
		return resourceMonitor.lock( userID, owner, lockID, wait );
	}

	/**
	 * Lock a resource indicated by the given lockID.
	 * @param lockID A unique identifier for the resource.
	 * @return boolean indicating whether the lock request suceeded or not.
	 * @throws RemoteException.
	 */
	public boolean lock( String userID, String owner, String lockID ) 
		throws RemoteException
	{
		sendHeartbeat( userID );
		return resourceMonitor.lock( userID, owner, lockID );
	}
	
	/**
	 * Release the lock indicated by the given lockID.
	 * @param lockID A unique identifier for the resource.
	 * @throws RemoteException.
	 */
	public void unlock( String userID, String owner, String lockID ) 
		throws RemoteException
	{
		sendHeartbeat( userID );
		resourceMonitor.unlock( userID, owner, lockID );
	}

	/**
	 * Maintains the relationship between a user and their callback, heartbeats,
	 * and a user ID.
	 */
	@SuppressWarnings("all")
	private class ClientData
	{
		/**
		 * The name of the user.
		 */
		private String userID;

		/**
		 * The RMI reference to the client.
		 */
		private IRemoteClient remoteClient;

		/**
		 * Number of valid heartbeats left before this user is removed.
		 */
		private int heartbeats;
		
		public ClientData( )
		{
			heartbeats = MISSED_HEARTBEATS_BEFORE_REMOVAL;
		}

		public int getHeartbeats( ){ return heartbeats; }
		public void setHeartbeats( int missedHeartbeats ){ this.heartbeats = missedHeartbeats; }
		
		public IRemoteClient getRemoteClient( ){ return remoteClient; }
		public void setRemoteClient( IRemoteClient remoteClient ){ this.remoteClient = remoteClient; }

		public String getUserID( ){ return userID; }
		public void setUserID( String userID ){ this.userID = userID; }
	}
}
