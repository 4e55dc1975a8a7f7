/*
 * Receives each change WatchListManager makes: new lists with their fids, symbols added or
 * removed, and data requests.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import java.util.Set;

public interface WatchListListener {	
	public void addToWatchList(String watchListID, Set symbols);
	public void deleteFromWatchList(String watchListID, Set symbols);
	public void request(Set fids, Set symbols);
	public void advise(String watchListID, Set fids);
}
