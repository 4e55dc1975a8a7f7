/*
 * Maps each comp id to a sorted set of destination ids; a comp id's set is created on its first
 * insert. Inserting an id that is already present, or deleting from an unknown comp id or an
 * absent id, is logged and changes nothing.
 */
package com.brirador.server;

import com.brirador.utils.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 *	This class is used to keep track of what destinationIds for a given compId
 */
public class DestinationIdTable{

	private static String classname = "DestinationIdTable";
	
	private Map destinations; //key is compId, value is a TreeSet with destinationIds

	public DestinationIdTable(){
		destinations = new HashMap();
	}

	public void insertDestinationId(String compId, String destinationId){

		String method = "insertDestinationId(" + compId + ", " + destinationId + ")";
		Collection destinationIds = (Collection)destinations.get(compId);
		if (destinationIds == null){
			Log.debug(classname, method, "CompId is unlisted, creating entry");
			// A TreeSet keeps the ids in natural string order. A null destinationId throws when it
			// is added.
			destinationIds = new TreeSet();
			destinations.put(compId, destinationIds);
		}
		if (destinationIds.contains(destinationId)){
			Log.info(classname, method, "DestinationId collection already contains this destinationId");
			return;
		}else{
			destinationIds.add(destinationId);
		}
	}

	public void deleteDestinationId(String compId, String destinationId){

		String method = "deleteDestinationId(" + compId + ", " + destinationId + ")";
		Collection destinationIds = (Collection)destinations.get(compId);
		if (destinationIds == null){
			Log.debug(classname, method, "CompId is unlisted, delete failing");
			return;
		}
		if (!destinationIds.contains(destinationId)){
			Log.notice(classname, method, "DestinationId is not contained in collection");
			return;
		}
		// An emptied set stays in the map, so its comp id is still returned by getAllTargets.
		destinationIds.remove(destinationId);
	}
	
	public Collection getDestinationsIds(String compId){
		String method = "getDestinationIds(" + compId + ")";
		Collection destinationIds = (Collection)destinations.get(compId);
		if (destinationIds == null){
			Log.notice(classname, method, "CompId is unlisted, get failing");
			// A new empty set is returned and not stored, so anything added to it is lost. A known
			// comp id returns its live set instead.
			return new HashSet();
		}
		return destinationIds;
	}
	
	public String[] getAllTargets(){
		
		// Returns each known comp id once, in the map's unspecified iteration order.
		String[] a = new String[destinations.size()];
		Iterator iter = destinations.keySet().iterator();
		int i = 0;
		while (iter.hasNext()){
			a[i] = (String)iter.next();
			i++;
		}
		return a;
	}
}
