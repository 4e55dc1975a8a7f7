/*
 * Holds one object together with an integer type code, so that both are serialized and read back
 * as a single value.
 */
package com.brirador.utils;

import java.io.Serializable;

public final class CacheContainer implements Serializable {

	public static final int TICKET = 0;
	public static final int NEWORDER = 1;
	public static final int REPLACE = 2;
	public static final int CANCEL = 3;
	public static final int WAVE = 4;
	public static final int WAVE_OLDAPI = 5;
	public static final int GLOBALTICKET_OLDAPI = 6;
	public static final int GLOBALTICKET_NEWAPI = 7;
	public static final int TICKET_SAVE = 8;

	/**
	 * The constructor stores any int without checking it against the codes above.
	 */
	private int type;	// container type stored
	private Object object;

	public CacheContainer(final Object object, final int type) {
		this.object = object;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public Object getObject() {
		return object;
	}

}
