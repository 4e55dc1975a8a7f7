package com.brirador.neuron.gui.blotter;

/**
 * A quick control renderer that keeps per-basket items and must drop them when a basket is
 * archived (deleted from the basket store).
 */
interface IArchiveListener {

	/**
	 * Drops everything kept for the basket.
	 */
	public void clearBasketItems(String basketID);
}
