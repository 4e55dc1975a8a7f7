/*
 * Singleton group row manager for index blotters, giving its base class the index basket detail
 * (11) and index wave (9) data types.
 */
package com.brirador.neuron.gui;

public class IndexBlotterGroupRowManager extends AbstractBasketBlotterGroupRowManager {

	/**
	 * Built at class load, so getInstance needs no locking.
	 */
	private static IndexBlotterGroupRowManager instance = new IndexBlotterGroupRowManager();

	public static IndexBlotterGroupRowManager getInstance() {
		return instance;
	}

	@Override
	protected short getBasketDetailIPTSDataType() {
		return 11;
	}

	@Override
	protected short getWaveIPTSDataType() {
		return 9;
	}
}
