package com.brirador.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each wave event on to the listeners added to it, in the order they were added. A
 * listener may remove itself (or others) while it is being told; that takes effect from the next
 * event.
 */
public class DelegatingWaveListener implements IWaveListener
{
	private final List listeners = new ArrayList();

	public synchronized void addWaveListener( IWaveListener listener )
	{
		listeners.add( listener );
	}

	public synchronized void removeWaveListener( IWaveListener listener )
	{
		listeners.remove( listener );
	}

	private synchronized IWaveListener[] getListeners()
	{
		return (IWaveListener[]) listeners.toArray( new IWaveListener[listeners.size()] );
	}

	public void executionStarted( WaveEvent e )
	{
		IWaveListener[] l = getListeners();
		for( int i = 0; i < l.length; ++i )
			l[i].executionStarted( e );
	}

	public void executionCompleted( WaveEvent e )
	{
		IWaveListener[] l = getListeners();
		for( int i = 0; i < l.length; ++i )
			l[i].executionCompleted( e );
	}

	public void executionFailed( WaveEvent e )
	{
		IWaveListener[] l = getListeners();
		for( int i = 0; i < l.length; ++i )
			l[i].executionFailed( e );
	}
}
