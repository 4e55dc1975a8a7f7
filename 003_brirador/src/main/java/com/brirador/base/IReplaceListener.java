package com.brirador.base;

/**
 * Told how a replace goes: started, completed or failed.
 */
public interface IReplaceListener
{
	public void replaceStarted( ReplaceEvent e );

	public void replaceCompleted( ReplaceEvent e );

	public void replaceFailed( ReplaceEvent e );
}
