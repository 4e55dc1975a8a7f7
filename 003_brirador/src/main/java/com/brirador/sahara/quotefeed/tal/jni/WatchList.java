/*
 * Holds a watch list's ID, symbol set and fid set; the getters return the live sets, which
 * WatchListManager changes in place, and the setters replace them.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import java.util.HashSet;
import java.util.Set;

public class WatchList {
	private Set symbols = new HashSet();
	private Set fids = new HashSet();
	private String id;

	public Set getFids() {	
		return fids;
	}
	
	public void setFids(Set fids) {
		this.fids = fids;
	}

	public Set getSymbols() {
		return symbols;
	}

	public void setSymbols(Set symbols) {
		this.symbols = symbols;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
}
