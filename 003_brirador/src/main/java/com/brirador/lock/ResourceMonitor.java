package com.brirador.lock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Resource monitor used to perform locking and unlocking of resources on the
 * lock server.
 */
@SuppressWarnings("all")
public class ResourceMonitor
{
	private Map lockIDToLockOwnerMap;
	private Set waitingThreadSet;

	public ResourceMonitor( )
	{
		lockIDToLockOwnerMap = new HashMap( );
		waitingThreadSet = new HashSet( );
	}

	/**
	 * Attempt to acquire lock. This call will fail if a lock already exists on 
	 * the locking ID.
	 * @param lockID A unique identifier for the resource.
	 */
	public boolean lock( String userID, String owner, String lockID )
	{
		return lock( userID, owner, lockID, 0 );
	}

	/**
	 * Attempt to acquire lock, waiting up to the given time if another owner
	 * holds it.
	 * @param lockID A unique identifier for the resource.
	 */
	public boolean lock( String userID, String owner, String lockID, long wait )
	{
		if( owner == null || lockID == null ) return false;

		synchronized( lockIDToLockOwnerMap )
		{
			long loopStartTime = System.currentTimeMillis( );
			
			while( true )
			{
				//Check if this resource is already locked.
				LockOwner lockOwner = ( LockOwner ) lockIDToLockOwnerMap.get( lockID );
	
				if( lockOwner == null )
				{
					lockIDToLockOwnerMap.put
					(
						lockID,
						new LockOwner( userID, owner )
					);
					
					return true;
				}
				else
				{
					//This is already locked by the same user.
					if( lockOwner.getUserID( ).equals( userID ) &&  
						lockOwner.getOwner( ).equals( owner ) )
					{
						return true;
					}
					else
					{
						long lockDuration = 
							( System.currentTimeMillis( ) - loopStartTime );

						//If no wait period specified, or we've waited long enough, 
						//return failure.
						if( wait == 0 || lockDuration >= wait )
						{
							return false;
						}
						else
						{
							WaitingThread waitingThread = new WaitingThread
							(
								Thread.currentThread( ),
								userID
							);
							try
							{
								waitingThreadSet.add( waitingThread );
								lockIDToLockOwnerMap.wait( wait - lockDuration );
							}
							catch( InterruptedException e )
							{
								//The user was disconnected while waiting.
								return false;	
							}
							finally
							{
								waitingThreadSet.remove( waitingThread );
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Unlocks the given lock ID. This method will do nothing if the lockID does
	 * not exist or if the locking owner is different from the arguments.
	 * @param lockID A unique identifier for the resource.
	 */
	public void unlock( String userID, String owner, String lockID )
	{
		if( owner == null || lockID == null ) return;

		synchronized( lockIDToLockOwnerMap )
		{
			//Check if this resource is already locked.
			LockOwner existingLockOwner = ( LockOwner ) lockIDToLockOwnerMap.get( lockID );

			if( existingLockOwner != null )
			{
				//This is already locked by the same user.
				if
				( 
					existingLockOwner.getUserID( ).equals( userID ) &&  
					existingLockOwner.getOwner( ).equals( owner )
				)
				{
					lockIDToLockOwnerMap.remove( lockID );			
					lockIDToLockOwnerMap.notifyAll( );
				}
			}
		}
	}

	/**
	 * Releases all locks associated with the given userID.
	 */
	public void unlockAll( String userID )
	{
		if( userID == null ) return;

		synchronized( lockIDToLockOwnerMap )
		{
			Iterator iterator = lockIDToLockOwnerMap.entrySet( ).iterator( );

			while( iterator.hasNext( ) )
			{
				Map.Entry entry = ( Map.Entry )iterator.next( );

				LockOwner lockOwner = ( LockOwner )entry.getValue( );

				if
				( 
					lockOwner.getUserID( ).equals( userID )
				)
				{
					iterator.remove( );
				}
			}

			iterator = waitingThreadSet.iterator( );

			while( iterator.hasNext( ) )
			{
				WaitingThread wt = ( WaitingThread )iterator.next( );

				if( wt.interrupt( userID ) )
				{
					iterator.remove( );
				}
			}

			lockIDToLockOwnerMap.notifyAll( );
		}
	}

	/**
	 * Used to identify the lock owner.
	 */
	private class LockOwner
	{
		private String owner;
		private String userID;

		public LockOwner( String userID, String owner )
		{
			this.userID = userID;
			this.owner = owner;
		}

		public String getOwner( ){ return owner; }
		public String getUserID( ){ return userID; }
	}

	/**
	 * Used to keep track of threads waiting to lock the resource.
	 */
	private class WaitingThread
	{
		private Thread thread;
		private String userID;

		public WaitingThread( Thread thread, String userID )
		{
			this.thread = thread;
			this.userID = userID;
		}

		/**
		 * Interrupts the thread if the given userID matches this instance's
		 * user ID.
		 */
		public boolean interrupt( String id )
		{
			if( id.equals( userID ) )
			{
				thread.interrupt( );
				return true;
			}

			return false;
		}
	}
}
