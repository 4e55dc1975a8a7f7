package com.aldavio.ioi.filter;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.Destination;
import com.brirador.zclasses.RemoteTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The names of the inbound destinations of the remote table, for the IOI filters.
 */
public class InboundDestinationProvider {
	private static final InboundDestinationProvider INSTANCE = new InboundDestinationProvider();

	private InboundDestinationProvider() {
	}

	public static InboundDestinationProvider getInstance() {
		return INSTANCE;
	}

	/**
	 * The inbound destination names, sorted; empty before the remote table is loaded.
	 */
	public List<String> getInboundDestinationsList() {
		List<String> names = new ArrayList<String>();
		RemoteTable remoteTable = ZConnection.getInstance().getRemoteTable();
		Collection destinations = remoteTable == null ? null : remoteTable.getInboundDestinations();
		if (destinations != null) {
			for (Object destination : destinations) {
				names.add(((Destination) destination).getDestinationName());
			}
		}
		Collections.sort(names);
		return names;
	}
}
