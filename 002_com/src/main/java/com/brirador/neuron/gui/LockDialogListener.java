package com.brirador.neuron.gui;

import com.brirador.basketserver.LockedObjects;

/**
 * Event listener for LockDialog events.
 */
public interface LockDialogListener {

	/**
	 * Called when the data values should be refreshed.
	 */
	public void refreshData();

	/**
	 * Called when one or more of the data objects in the LockDialog
	 * have been selected for unlocking.
	 * @param lockedObjects The {@link LockedObjects} containing the locked objects
	 * selected for unlocking.
	 */
	public void unlockObjects(LockedObjects lockedObjects);
}
