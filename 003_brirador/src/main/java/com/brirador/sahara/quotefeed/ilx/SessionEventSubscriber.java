package com.brirador.sahara.quotefeed.ilx;

import com.cbid.toolkit.ToolkitEventSubscriber;
import com.cbid.toolkit.ToolkitServiceEvent;

import java.util.List;

/**
 * Forwards every toolkit event of type "SESSION" unchanged to the owning ILXAdapter.
 */
public class SessionEventSubscriber extends ToolkitEventSubscriber{
	ILXAdapter adapter;
	public SessionEventSubscriber(ILXAdapter adapter){
		super("SESSION");
		this.adapter = adapter;
	}
	public void onToolkitEvent(ToolkitServiceEvent event, List data, long timestamp){
		adapter.onSessionEvent(event,data,timestamp);
	}
}
