package com.brirador.neuron.data;

import com.brirador.neuron.client.IRollup;

/**
 * A class for accessing fields from the Wave objects.
 */
public abstract class WaveAccessMethod extends AbstractAccessMethod {

	/**
	 * Creates a new wave access method with the given name, description,
	 * value class, alignment and rollup.
	 */
	WaveAccessMethod(String name, String description, Class claz, int alignment, IRollup rollup)
		{
		// The Wave class is loaded by name on the first construction and cached in waveClass for
		// later ones.
		super(waveClass == null ?
			(waveClass = loadClass("com.brirador.base.Wave")) : waveClass,
			"wave", name, "", description, claz,
			alignment, false, rollup);
	}

	WaveAccessMethod(
		String name,
		String description,
		Class claz,
		int alignment,
		boolean additional, IRollup rollup) {
		super(waveClass == null ?
			(waveClass = loadClass("com.brirador.base.Wave")) : waveClass,
			"wave",
			name,
			"",
			description,
			claz,
			alignment,
			additional, rollup);
	}

	static Class waveClass;

	/**
	 * Rethrows the checked exception as an Error, so a missing class fails construction without a
	 * throws clause.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
