/*
 * Listens for basket collection changes and, when baskets are deleted, asks the archive listener
 * to clear the items of each deleted basket by its ID; additions are ignored.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.utils.BasketCollectionListener;

import java.awt.EventQueue;

class QuickControlArchiveHandler implements BasketCollectionListener {
	private IArchiveListener listener;
	
	public QuickControlArchiveHandler(IArchiveListener listener) {
		this.listener = listener;
	}

	public void basketAdded(BasketEvent event) {
		// do nothing
	}

	public void basketDeleted(final BasketEvent event) {
		// Clearing always runs on the Swing event thread: a call from another thread re-posts
		// itself there and returns at once.
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					basketDeleted(event);
				}
			});
			return;
		}
		Basket[] baskets = event.getBaskets();
		for (Basket basket : baskets) {
			listener.clearBasketItems(basket.getID());
		}
	}

}
