package com.brirador.neuron.client;

import java.util.Iterator;

/**
 * Iterator over the members of a group row (column values or row objects) handed to an IRollup.
 */
public interface RollupIterator extends Iterator {

	/**
	 * Before the first next() this peeks at the first member; after next() it returns the member
	 * last returned.
	 */
	public Object current();
}
