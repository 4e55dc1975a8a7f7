package com.brirador.base;

/**
 * Told how the execution of a wave goes: started, completed or failed.
 */
public interface IWaveListener
{
	public void executionStarted( WaveEvent e );

	public void executionCompleted( WaveEvent e );

	public void executionFailed( WaveEvent e );
}
