package com.brirador.base;

/**
 * Told how a cancel goes: started, completed or failed.
 */
public interface ICancelListener
{
	public void cancelStarted( CancelEvent e );

	public void cancelCompleted( CancelEvent e );

	public void cancelFailed( CancelEvent e );
}
