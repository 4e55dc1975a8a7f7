package com.brirador.basketserver;

/**
 * Tells how the transfer of the basket and trade data (the collections) from the basket server
 * goes: type 7 while it is received, 0 once it is complete.
 */
public class LoadMessage {
	private final int type;

	public LoadMessage(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
