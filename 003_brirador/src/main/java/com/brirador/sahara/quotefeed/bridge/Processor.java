/*
 * Base class for each server request. It holds the name used as the adapter's map key, the owning
 * adapter and the last request sent. send registers the processor as the request's listener before
 * handing the request to the adapter's toolkit, and close asks the toolkit to close that request.
 * Subclasses call init, implement request, and call super.toolkitResponse first so that error and
 * close events unregister them.
 */
package com.brirador.sahara.quotefeed.bridge;

import com.bridge.feed.toolkit.BFRequest;
import com.bridge.feed.toolkit.BFResult;
import com.bridge.feed.toolkit.BFToolkitEvent;
import com.bridge.feed.toolkit.BFToolkitListener;

public abstract class Processor implements BFToolkitListener {

	protected String      		m_strName = null; //unique name for each request
	protected BridgeAdapter			myAdapter = null; //original (bridge) adapter
	protected BFRequest			m_request = null; //BfRequest object for given request


	public void init(BridgeAdapter adapter, String strName) {
		m_strName = strName;
		myAdapter=adapter;
	}

	protected abstract BFResult request(String[] params);

	//sends the bfrequest to the server
	public BFResult send(BFRequest p_request, Object context) {
		BFResult br;
		// No send happens without a toolkit (code 2) or without a request (code 31).
		if  (myAdapter.getBFToolkit() != null)  {
			if (p_request != null){
				p_request.addBFToolkitListener(this);
				// The request is recorded before sending, so m_request is set even when the send
				// result is a failure.
				m_request = p_request;
				br = myAdapter.getBFToolkit().send(p_request, context);
			}
			else{
				br = new BFResult(31);
			}
		} else {
			br = new BFResult(2);
		}
		return br;
	}

	//closes the BfRequest
	public BFResult close() {

		BFResult br = new BFResult();
		if (myAdapter.getBFToolkit() != null  && m_request != null) {
			br =  myAdapter.getBFToolkit().close(m_request);
		} else {
			br =  new BFResult(2);
		}
		return br;
	}

	//handles close and error messages
	public void toolkitResponse(BFToolkitEvent e) {

		// Events carrying no request are ignored, and other events leave the listener and the map
		// entry in place.
		if(e.getRequest()!=null   && (e.isError()||e.isClose())){
			e.getRequest().removeBFToolkitListener(this);
			m_request  = null;
			myAdapter.removeRequestHandler(this);
		}

	}


}
