/*
 * Defines a fixed set of blotter layout kinds as typesafe-enum instances, each named by looking up
 * its blotter number in BlotterLayoutData's name table. Every constructor call appends to one
 * shared list in declaration order, and iterator exposes that list read-only. readResolve maps a
 * deserialized copy back to the registered instance with the same name, so identity comparison
 * keeps working across serialization.
 */
package com.brirador.neuron.gui.layouts;

import com.brirador.neuron.client.BlotterLayoutData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The kinds of blotter that keep layouts. The instances are fixed, so they are compared with ==.
 * A type's name is the blotter name of BlotterLayoutData for the same blotter number
 * (see BlotterLayoutManager.getBlotterNumber), so layouts are stored under the same profile
 * config type ("layout." + name) as before.
 */
public final class BlotterLayoutType implements Serializable {
	private static final long serialVersionUID = 0L;

	/**
	 * Must be declared before the constants: static initializers run in text order, so the list
	 * has to exist before the first constructor adds to it. Placed below them, the constructor
	 * would find a null list.
	 */
	private static final List TYPES = new ArrayList();

	public static final BlotterLayoutType ACTIVITY = new BlotterLayoutType(BlotterLayoutData.ACTIVITY);
	public static final BlotterLayoutType BASKET = new BlotterLayoutType(BlotterLayoutData.BASKET);
	public static final BlotterLayoutType BASKET_DETAIL = new BlotterLayoutType(BlotterLayoutData.BASKETDETAIL);
	public static final BlotterLayoutType INDEX = new BlotterLayoutType(BlotterLayoutData.INDEX);
	public static final BlotterLayoutType INDEX_DETAIL = new BlotterLayoutType(BlotterLayoutData.INDEXDETAIL);
	public static final BlotterLayoutType INDEX_WAVE = new BlotterLayoutType(BlotterLayoutData.INDEXWAVE);
	public static final BlotterLayoutType STAGING = new BlotterLayoutType(BlotterLayoutData.STAGING);
	public static final BlotterLayoutType WAVE = new BlotterLayoutType(BlotterLayoutData.WAVE);
	public static final BlotterLayoutType WAVE_DETAIL = new BlotterLayoutType(BlotterLayoutData.WAVEBASKETDETAIL);
	public static final BlotterLayoutType INDEX_WAVE_DETAIL = new BlotterLayoutType(BlotterLayoutData.WAVEINDEXDETAIL);
	public static final BlotterLayoutType OUTBOUND_TICKET = new BlotterLayoutType(BlotterLayoutData.OUTBOUND_TICKET_GLOBAL);
	public static final BlotterLayoutType INBOUND_TICKET = new BlotterLayoutType(BlotterLayoutData.INBOUND_TICKET_GLOBAL);
	public static final BlotterLayoutType INDICATION = new BlotterLayoutType(BlotterLayoutData.INDICATION);
	public static final BlotterLayoutType TICKET = new BlotterLayoutType(BlotterLayoutData.TICKET);
	public static final BlotterLayoutType POSITION = new BlotterLayoutType(BlotterLayoutData.POSITION);
	public static final BlotterLayoutType ORDER_ENTRY = new BlotterLayoutType(BlotterLayoutData.ORDER_ENTRY);
	public static final BlotterLayoutType QUOTE = new BlotterLayoutType(BlotterLayoutData.QUOTE);
	public static final BlotterLayoutType FXINCOME = new BlotterLayoutType(BlotterLayoutData.FXINCOME);

	private final String name;

	private BlotterLayoutType(int blotterNumber) {
		// The name is the array slot at the blotter number; an index outside the array throws, and
		// class initialization fails.
		this.name = BlotterLayoutData.blotterNames[blotterNumber];
		TYPES.add(this);
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

	/**
	 * All types, in blotter number order.
	 */
	public static Iterator iterator() {
		// Wrapped so callers cannot remove types through the iterator.
		return Collections.unmodifiableList(TYPES).iterator();
	}

	// one instance per type, also after deserialization
	private Object readResolve() {
		// Linear search by name over the registered instances. If the name matches none of them,
		// the deserialized object itself is kept, and it is then not == to any constant.
		Iterator iter = TYPES.iterator();
		while (iter.hasNext()) {
			BlotterLayoutType type = (BlotterLayoutType) iter.next();
			if (type.name.equals(name)) {
				return type;
			}
		}
		return this;
	}
}
