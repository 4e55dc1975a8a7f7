/*
 * Forwards toolkit events received under the "DCM" subscriber name to the owning ILXAdapter's
 * onDCMEvent, passing event, data and timestamp unchanged.
 */
package com.brirador.sahara.quotefeed.ilx;

import com.cbid.toolkit.ToolkitEventSubscriber;
import com.cbid.toolkit.ToolkitServiceEvent;

import java.util.List;

public class DCMEventSubscriber extends ToolkitEventSubscriber{
	ILXAdapter adapter;
	public DCMEventSubscriber(ILXAdapter adapter){
		super("DCM");
		this.adapter = adapter;
	}
	
	public void onToolkitEvent(ToolkitServiceEvent event, List data, long timestamp){
		adapter.onDCMEvent(event,data,timestamp);
	}
}
