/*
 * Sends the control request that the adapter issues first and reacts to the toolkit's connection
 * events. Some event types report a lost connection and stop the whole adapter, one marks the
 * connection as established, and another logs a disconnect.
 */
package com.brirador.sahara.quotefeed.bridge;

import com.bridge.feed.toolkit.BFResult;
import com.bridge.feed.toolkit.BFToolkitEvent;
import com.bridge.feed.toolkit.data.BFControlReq;
import com.brirador.utils.Log;

public class ControlProcessor extends Processor {


	public ControlProcessor(BridgeAdapter adapter, String strName) {

		init(adapter,strName);
	}

	protected BFResult request(String[] params) {
		BFResult  br = new BFResult();

		BFControlReq	res = new BFControlReq();

		return send(res, null);

	}



	//handles disconnects and such
	public void toolkitResponse(BFToolkitEvent e) {
		// The base handler runs first and removes this processor from the adapter's map on error
		// or close events.
		super.toolkitResponse(e);
		System.out.print("control Processor: " + e.getResponse().toString());
		switch (e.getBFType())
		{
			// These three types log the status and then stop the adapter, closing every request
			// and the toolkit; a failing stop is only logged.
			case 12293:
			case 12296:
			case 12297:

				try {
					myAdapter.updateConnection(e.getResponse().toString(),false);
					myAdapter.stop();
				} catch (Exception ex) {
					Log.error("ControlProcessor","toolkitResponse",ex);
				}

				break;

			case 12312:
				// successful connect
				myAdapter.updateConnection(e.getResponse().toString(),true);
				break;

			case 12313:
				// disconnect
				myAdapter.updateConnection(e.getResponse().toString(),false);
				break;


			default:
				break;
		}
	}

}
