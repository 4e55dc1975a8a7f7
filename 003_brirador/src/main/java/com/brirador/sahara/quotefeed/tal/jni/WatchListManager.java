/*
 * Places symbols into watch lists, each with one fid set and at most MAX_SYMBOLS_PER_LIST symbols,
 * and reports every change to the WatchListListener. symbolToWatchListMap ties each symbol to at
 * most one list; watchListIDToWatchListMap holds each list created since the last clear, and
 * watchListsWithDefaultFids holds the lists that add(String) and add(Set) may fill. New lists are
 * announced through advise, added symbols through request and then addToWatchList, and removed
 * ones through deleteFromWatchList. The public methods are synchronized on the manager, and the
 * listener is called while that lock is held.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WatchListManager {

	private Map watchListIDToWatchListMap = new HashMap(); 
	private Map symbolToWatchListMap = new HashMap();
	/**
	 * Only lists made by createWatchList() land here, not lists that were built with a fid set
	 * that happens to equal the defaults.
	 */
	private Set watchListsWithDefaultFids = new HashSet();	
	private WatchListListener watchListListener;
	private Set defaultFids; 
	/**
	 * Numbers the list IDs; clear does not reset it, so IDs keep rising.
	 */
	private int watchListIndex;
	private final int MAX_SYMBOLS_PER_LIST; 
	private final String ID_PREFIX;

	/**
	 * maxSymbols must be positive: at zero or below no list ever has room, and the loops that
	 * create lists until a set is empty never finish.
	 */
	public WatchListManager(int maxSymbols, String idPrefix, Set defaultFids, WatchListListener listener) {
		MAX_SYMBOLS_PER_LIST = maxSymbols;
		ID_PREFIX = idPrefix;
		this.defaultFids = defaultFids;		
		this.watchListListener = listener;
	}
	
	public synchronized void add(String symbol) {
	
		// A symbol already on any list stays where it is, whatever that list's fids.
		if (symbolToWatchListMap.get(symbol) != null) return;
		
		// Takes the first default list with room in HashSet order, not the emptiest one.
		for (Iterator it = watchListsWithDefaultFids.iterator(); it.hasNext(); ) {
			WatchList list = (WatchList)(it.next());
			if (list.getSymbols().size() < MAX_SYMBOLS_PER_LIST) {
				addToWatchList(list, symbol);
				return;
			}
		}
		
		addToWatchList(createWatchList(), symbol);
	}
	
	public synchronized void add(Set symbols) {
		// Works on a copy because addToWatchList removes each symbol it places from the set it is
		// given.
		Set tempSymbols = new HashSet(symbols);
		Iterator it = tempSymbols.iterator();
		
		while (it.hasNext()) {
			String symbol = (String)(it.next());

			if (symbolToWatchListMap.get(symbol) != null) {
				it.remove();
			}
		}		

		if (tempSymbols.size() == 0) return;

		// Each fill moves as many symbols as the list has room for: with room for 2 and 5 pending,
		// 3 remain for the next list or for new lists below.
		for (it = watchListsWithDefaultFids.iterator(); it.hasNext() && tempSymbols.size() > 0; ) {	
			WatchList list = (WatchList)(it.next());
			if (list.getSymbols().size() < MAX_SYMBOLS_PER_LIST) {			
				addToWatchList(list, tempSymbols);
			}
		}
		
		// Each new default list takes up to MAX_SYMBOLS_PER_LIST symbols, so 120 pending with a
		// cap of 50 make lists of 50, 50 and 20.
		while (tempSymbols.size() > 0) {
			addToWatchList(createWatchList(), tempSymbols);			
		}
	}
	
	public synchronized void add(String symbol, Set fids) {
		Set allFids = new HashSet(defaultFids);
		allFids.addAll(fids);
		WatchList list = (WatchList) symbolToWatchListMap.get(symbol);
		
		if (list != null) {
			// The symbol is already on a list with exactly these fids, so nothing changes.
			if (compareSets(list.getFids(), allFids)) return;
			
			list.getSymbols().remove(symbol);
			symbolToWatchListMap.remove(symbol);
			// Fids only grow: the symbol keeps its old list's fids as well, so defaults {1}, fids
			// {2} and an old list with {1,3} give {1,2,3}.
			allFids.addAll(list.getFids());
			
			Set symbols = new HashSet();
			symbols.add(symbol);
			watchListListener.deleteFromWatchList(list.getId(), symbols);
		}
		
		// Any registered list with room and exactly these fids will do, not only the default ones.
		list = findWatchListWithRoom(allFids);
		
		if (list != null) {
			addToWatchList(list, symbol);
			return;
		}

		// A list made here never joins watchListsWithDefaultFids.
		addToWatchList(createWatchList(allFids), symbol);
	}
	
	/**
	 * Moves many symbols in steps: it sorts them, takes changed ones off their lists into
	 * unregistered scratch WatchLists grouped by old fids, widens those fids with the wanted ones,
	 * puts new symbols into a scratch list that matches the wanted fids, and then places each
	 * scratch list's symbols into registered lists with equal fids and room, or into new lists.
	 */
	public synchronized void add(Set symbols, Set fids) {
		Set allFids = new HashSet(defaultFids);
		allFids.addAll(fids);
		
		Set tempSymbols = new HashSet(symbols);		
		Set symbolsToBeRequestedViaNewWatchListsSet = new HashSet();
		
		Map modifiedWatchListToSymbolsMap = new HashMap();

		// First, sort the listed symbols into new ones and ones whose watch list changes
		Iterator it = tempSymbols.iterator();
		String symbol;
		WatchList list;		
		
		while (it.hasNext()) {
			symbol = (String)(it.next());
			list = (WatchList) symbolToWatchListMap.get(symbol);

			if (list == null) {
				symbolsToBeRequestedViaNewWatchListsSet.add(symbol);
				continue;
			}
			
			// A symbol already on a list with exactly these fids needs no further work.
			if (compareSets(list.getFids(), allFids)) {
				it.remove();	
				continue;
			}
			
			Set modifiedSymbols = (Set) modifiedWatchListToSymbolsMap.get(list);
			
			if (modifiedSymbols == null) {
				modifiedSymbols = new HashSet();
				modifiedWatchListToSymbolsMap.put(list, modifiedSymbols);				
			}
			
			modifiedSymbols.add(symbol);						
		}
		
		// With nothing new and nothing to move, the listener is not called.
		if (modifiedWatchListToSymbolsMap.size() == 0 && symbolsToBeRequestedViaNewWatchListsSet.size() == 0) return;

		// Create a new set of watch lists for all modified watch lists (from the last step)
		Set modifiedWatchListsSet = new HashSet();
		it = modifiedWatchListToSymbolsMap.entrySet().iterator();
		
		while (it.hasNext()) {			
			Map.Entry entry = (Map.Entry)(it.next());								
			WatchList originalList = (WatchList)(entry.getKey());
			Set modifiedSymbols = (Set) entry.getValue();		
			// The symbols leave their old list here, with one deleteFromWatchList call per old
			// list.
			removeFromWatchList(originalList, modifiedSymbols);
			boolean add = true;
			
			// Old lists with equal fids share one scratch list, so their symbols are placed
			// together.
			for (Iterator it2 = modifiedWatchListsSet.iterator(); it2.hasNext();) {
				list = (WatchList)(it2.next());
				
				if (compareSets(list.getFids(), originalList.getFids())) {
					list.getSymbols().addAll(modifiedSymbols);
					add = false;
					break;
				}				
			}
			
			if (add) {
				// Scratch lists get no ID and are never registered; they only carry a fid set and
				// symbols to the placement step.
				WatchList newList = new WatchList();
				newList.getFids().addAll(originalList.getFids());
				newList.getSymbols().addAll(modifiedSymbols);				
				modifiedWatchListsSet.add(newList);
			}						
		}
		
		for (it = modifiedWatchListsSet.iterator(); it.hasNext();) {
			list = (WatchList)(it.next());
			// Each scratch list's fids become its old fids plus the wanted ones: old {1,3} and
			// wanted {1,2} give {1,2,3}.
			list.getFids().addAll(allFids);
		}			
		
		if (symbolsToBeRequestedViaNewWatchListsSet.size() > 0) {
			boolean found = false;

			for (it = modifiedWatchListsSet.iterator(); it.hasNext();) {
				list = (WatchList)(it.next());
				
				// New symbols join a scratch list only if its widened fids equal the wanted set
				// exactly, that is, if its old fids held nothing extra.
				if (compareSets(list.getFids(), allFids)) {					
					list.getSymbols().addAll(symbolsToBeRequestedViaNewWatchListsSet);					
					found = true;
					break;
				}						
			}
			
			if (!found) {
				WatchList list2 = new WatchList();
				list2.getFids().addAll(allFids);
				list2.getSymbols().addAll(symbolsToBeRequestedViaNewWatchListsSet);						
				modifiedWatchListsSet.add(list2);
			}
		}
		
		for (it = modifiedWatchListsSet.iterator(); it.hasNext();) {
			list = (WatchList)(it.next());
			
			// Fills registered lists with equal fids and room first; each fill removes placed
			// symbols from the scratch list, and the loop stops once none are left.
			for (Iterator it2 = watchListIDToWatchListMap.entrySet().iterator(); it2.hasNext() && list.getSymbols().size() > 0;) {
				Map.Entry me = (Map.Entry) it2.next();
				WatchList list2 = (WatchList)me.getValue();

				if (list2.getSymbols().size() < MAX_SYMBOLS_PER_LIST && compareSets(list.getFids(), list2.getFids())) {
					addToWatchList(list2, list.getSymbols());
				}
			}

			// Whatever remains goes into new lists with this fid set, each filled up to the cap.
			while (list.getSymbols().size() > 0) {
				WatchList newList = createWatchList(list.getFids());
				addToWatchList(newList, list.getSymbols());
			}
		}
	}
	
	public synchronized void refresh(String symbol) {
		Set symbols = new HashSet();
		symbols.add(symbol);
		refresh(symbols);		
	}
	
	/**
	 * Groups known symbols by their list's fid set and requests them again; symbols on no list are
	 * skipped, lists and mappings stay unchanged, and only request is called.
	 */
	public synchronized void refresh(Set symbols) {
		String symbol;
		WatchList list;
		WatchList existing;
		Set watchListsSet = new HashSet();
		search: for (Iterator it = symbols.iterator(); it.hasNext();) {			
			symbol = (String)(it.next());
			existing = (WatchList)symbolToWatchListMap.get(symbol);  			
			
			if (existing == null) continue search;
			
			for (Iterator it2 = watchListsSet.iterator(); it2.hasNext();) {
				list = (WatchList)(it2.next());
				if (compareSets(list.getFids(), existing.getFids())) {
					list.getSymbols().add(symbol);
					continue search;
				}
			}

			list = new WatchList();
			list.getFids().addAll(existing.getFids());
			list.getSymbols().add(symbol);
			watchListsSet.add(list);
		}
				
		// There is one scratch list per distinct fid set, so symbols from different lists with
		// equal fids are requested together.
		for (Iterator it = watchListsSet.iterator(); it.hasNext();) {
			list = (WatchList)(it.next());
			refreshSymbols(list.getFids(), list.getSymbols());
		}

	}
	
	public synchronized void remove(String symbol) {		
		WatchList watchList = (WatchList) symbolToWatchListMap.get(symbol);

		// Unknown symbols are ignored.
		if (watchList == null) return;

		Set symbols = new HashSet();
		symbols.add(symbol);
		removeFromWatchList(watchList, symbols);
	}
	
	/**
	 * Grouping by list sends one deleteFromWatchList per list; emptied lists stay registered and
	 * can be filled again.
	 */
	public synchronized void remove(Set symbols) {		
		WatchList watchList;
		Map modifiedWatchListToSymbolsMap = new HashMap();

		for (Iterator it = symbols.iterator(); it.hasNext();) {			
			String symbol = (String)(it.next());				
			watchList = (WatchList)symbolToWatchListMap.get(symbol);
			if (watchList == null) continue;
			Set modifiedSymbols = (Set) modifiedWatchListToSymbolsMap.get(watchList);
			
			if (modifiedSymbols == null) {
				modifiedSymbols = new HashSet();
				modifiedWatchListToSymbolsMap.put(watchList, modifiedSymbols);				
			}
			
			modifiedSymbols.add(symbol);						
		}		
		
		Iterator it = modifiedWatchListToSymbolsMap.entrySet().iterator();
		
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry)(it.next());								
			watchList = (WatchList)(entry.getKey());
			Set modifiedSymbols = (Set) entry.getValue();		
			removeFromWatchList(watchList, modifiedSymbols);			
		}
	}
	
	public synchronized void removeAll() {
		// Copies the keys because remove changes symbolToWatchListMap during iteration.
		remove(new HashSet(symbolToWatchListMap.keySet()));
	}
	
	/**
	 * Forgets every list and mapping without calling the listener.
	 */
	public synchronized void clear() {
		symbolToWatchListMap.clear();
		watchListIDToWatchListMap.clear();
		watchListsWithDefaultFids.clear();		
	}
	
	/**
	 * Does no capacity check, because callers pick a list with room or a new one; the listener
	 * gets request before addToWatchList, each with a one-symbol set.
	 */
	private void addToWatchList(WatchList list, String symbol) {
		
		list.getSymbols().add(symbol);
		symbolToWatchListMap.put(symbol, list);
		Set symbols = new HashSet();
		symbols.add(symbol);
		watchListListener.request(list.getFids(), symbols);
		watchListListener.addToWatchList(list.getId(), symbols);
	}

	private void addToWatchList(WatchList list, Set symbols) {
		Set symbolsBeingAdded = new HashSet();	
		// Moves no more symbols than the list's free slots: with a cap of 50, 48 taken and 5
		// offered, 2 move. Moved symbols are removed from the set passed in, and callers rely on
		// that to end their loops.
		int remainingSlots = Math.min(symbols.size(), MAX_SYMBOLS_PER_LIST - list.getSymbols().size());			
		String symbol;
		
		for (Iterator it = symbols.iterator(); remainingSlots > 0; --remainingSlots) {
			symbol = (String)(it.next());
			list.getSymbols().add(symbol);
			symbolToWatchListMap.put(symbol, list);
			symbolsBeingAdded.add(symbol);
			it.remove();
		}

		watchListListener.request(list.getFids(), symbolsBeingAdded);
		watchListListener.addToWatchList(list.getId(), symbolsBeingAdded);
	}

	private void refreshSymbols(Set fids, Set symbols) {
		// request in batches of at most MAX_SYMBOLS_PER_LIST symbols
		while (symbols.size() > 0) {
			// Requests go out in batches of at most MAX_SYMBOLS_PER_LIST and empty the set passed
			// in, so 120 symbols with a cap of 50 give requests of 50, 50 and 20.
			int remainingSlots = Math.min(symbols.size(), MAX_SYMBOLS_PER_LIST);			
			Set symbolsSet = new HashSet();
			
			for (Iterator it = symbols.iterator(); remainingSlots > 0; --remainingSlots) {
				symbolsSet.add((String)(it.next()));
				it.remove();
			}

			watchListListener.request(fids, symbolsSet);			
		}
	}
	
	private WatchList createWatchList() {
		WatchList list = createWatchList(defaultFids);
		watchListsWithDefaultFids.add(list);
		return list;
	}

	private WatchList createWatchList(Set fids) {
		WatchList list = new WatchList();
		// The ID is ID_PREFIX followed by the counter, so prefix P and counter 3 give P3.
		list.setId(new StringBuffer().append(ID_PREFIX).append(watchListIndex).toString());
		list.getFids().addAll(fids);
		watchListIDToWatchListMap.put(list.getId(), list);
		++watchListIndex;
		// The listener learns of the list and its fids before any symbols are added.
		watchListListener.advise(list.getId(), list.getFids());
		return list;
	}
	
	private WatchList findWatchListWithRoom(Set fids) {

		// Returns the first match in HashMap order.
		for (Iterator it = watchListIDToWatchListMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry me = (Map.Entry)(it.next());
			WatchList list = (WatchList)(me.getValue());
			if (list.getSymbols().size() < MAX_SYMBOLS_PER_LIST && compareSets(fids, list.getFids())) {
				return list;
			}
		}
		return null;
	}

	/**
	 * Equal sizes plus containsAll mean the two sets have the same elements, judged by the
	 * elements' equals and hashCode.
	 */
	private boolean compareSets(Set s1, Set s2) {
		if (s1.size() != s2.size()) {
			return false;
		}

		if (s1.containsAll(s2)) {
			return true;
		} else { 
			return false;
		}
	}

	/**
	 * Each given symbol is unmapped, and the listener receives the same set that was passed in.
	 */
	private void removeFromWatchList(WatchList list, Set symbols) {		
		list.getSymbols().removeAll(symbols);

		for (Iterator it = symbols.iterator(); it.hasNext();) {	
			symbolToWatchListMap.remove((String)(it.next()));
		}

		watchListListener.deleteFromWatchList(list.getId(), symbols);
	}
}
