/*
 * Keeps up to ten recently sent waves, newest first, so the latest wave still open can be
 * canceled; the cancel-last button is enabled only while any wave is stored.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.base.Wave;
import com.brirador.neuron.orders.CancelingOrders;
import com.brirador.utils.ErrorMessages;

import java.util.LinkedList;

import javax.swing.JButton;

class OrderEntryCancelations {
	private LinkedList wavesSent = new LinkedList();
	private JButton cancelLastButton;

	private static final int NUM_WAVES_CAN_CANCEL = 10;

	public OrderEntryCancelations(JButton cancelLastButton) {
		this.cancelLastButton = cancelLastButton;
		enableCancelLastButton();
	}

	public void storeWaveSent(Wave wave) {
		wavesSent.addFirst(wave);
		// Drops the oldest waves from the tail, so an eleventh stored wave removes the first one
		// sent.
		while (wavesSent.size() > NUM_WAVES_CAN_CANCEL)
			wavesSent.removeLast();
		enableCancelLastButton();
	}

	public void cancelLastWave() {
		Wave wave = null;

		// keep removing waves until we find one we can cancel or none left
		while (wavesSent.size() > 0 && wave == null) {
			Wave lastWave = (Wave) wavesSent.getFirst();
			// Re-reads the wave from its basket by ID, since the stored copy's leaves may be
			// stale.
			Wave waveUpdated = lastWave.getBasket().getWave(lastWave.getID());
			if (waveUpdated.getLeavesSh() > 0)
				wave = waveUpdated;
			else
				wavesSent.removeFirst();
		}

		if (wave == null)
			ErrorMessages.showErrorMessage("None of the recent orders are still open.");
		else if (CancelingOrders.promptCancelOrders(wave))
			wavesSent.removeFirst();

		enableCancelLastButton();
	}

	private void enableCancelLastButton() {
		cancelLastButton.setEnabled(wavesSent.size() > 0);
	}
}
