package com.brirador.neuron.gui.components.smfhints;

import com.brirador.neuron.gui.components.SymbolComboFactory;

/**
 * Callback for a symbol combo, identified by its source.
 * 
 */

public abstract class AbstractSymbolComboCallback {

	/** Factory for symbol combos. */

	protected SymbolComboFactory comboFactory = SymbolComboFactory.getInstance();

	/** The source of this symbol combo. */

	private String source;

	/**
	 * Creates a new callback for the indicated 'source'.
	 * 
	 * @param pSource
	 *            for the callback.
	 */

	protected AbstractSymbolComboCallback(String pSource) {
		// The source is set only here and has no setter, so it identifies the callback for its
		// whole lifetime.
		source = pSource;
	}

	/**
	 * Returns the source this callback is for.
	 * 
	 * @return String with the 'source' for the callback.
	 */

	public String getSource() {
		// Returned as given at construction, including null.
		return source;
	}

	/**
	 * This method is invoked when the calling code wants the callback code to
	 * 'refresh' its layout.
	 */

	public abstract void refreshLayout();

}
