package com.brirador.lock;

/**
 * Monitor used to perform locking and unlocking operations.
 */
public class Monitor
{
	private String owner;
	private MonitorFactory.MonitorProxy monitorProxy;

	/**
	 * Only the MonitorFactory can instantiate a monitor.
	 */
	Monitor( String owner, MonitorFactory.MonitorProxy monitorProxy )
	{
		this.owner = owner;
		this.monitorProxy = monitorProxy;
	}
	
	/**
	 * Obtain lock on the given resource.
	 * @param lockID A unique identifier for the resource.
	 * @return True if the lock is granted, false otherwise.
	 */
	public boolean lock( String lockID ) throws Exception
	{
		return monitorProxy.lock( owner, lockID );
	}

	/**
	 * Obtain lock on the given resource.
	 * @param lockID A unique identifier for the resource.
	 * @param wait The amount of milliseconds to wait for obtaining the lock.
	 * @return True if the lock is granted, false otherwise.
	 */
	public boolean lock( String lockID, long wait ) throws Exception
	{
		return monitorProxy.lock( owner, lockID, wait );
	}

	/**
	 * Releases the lock.
	 * @param lockID A unique identifier for the resource.
	 */
	public void unlock( String lockID ) throws Exception
	{
		monitorProxy.unlock( owner, lockID );
	}
}
