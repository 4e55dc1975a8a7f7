/*
 * Sends the login request built from a user id and password and reports the server's login answer
 * to the adapter through updateLogin.
 */
package com.brirador.sahara.quotefeed.bridge;

import com.bridge.feed.toolkit.BFResult;
import com.bridge.feed.toolkit.BFToolkitEvent;
import com.bridge.feed.toolkit.data.BFLoginReq;
import com.bridge.feed.toolkit.data.BFLoginResp;
import com.brirador.utils.Log;

public class LoginProcessor extends Processor {


	public LoginProcessor(BridgeAdapter adapter, String strName) {

		init(adapter,strName);

	}

	protected BFResult request(String[] params) {
		BFResult  br = new BFResult();

		// Fewer than two parameters returns result code 31 without sending anything; params[0] is
		// the user id and params[1] the password.
		if (params.length<2) {
			return new BFResult(31);
		}

		BFLoginReq res =  new BFLoginReq(params[0],params[1]);

		return send(res, null);
	}

	//handles the login response
	public void toolkitResponse(BFToolkitEvent e) {
		super.toolkitResponse(e);
		System.out.print("login Processor: " + e.getResponse().toString());
		switch (e.getBFType())
		{
			case 8322:

				BFLoginResp response = (BFLoginResp)e.getResponse();
				// A failed login logs the server's error code through updateLogin, clearing
				// loggedIn, and then stops the adapter so that every request and the toolkit are
				// closed.
				if(e.isError()){

					// the error code represents the reason a login failed
					myAdapter.updateLogin("Login Falied with " + e.getResponse().getErrorCode().toString(),false);
					try {
						myAdapter.stop();
					} catch (Exception ex) {
						ex.printStackTrace();
						Log.error("LoginProcessor","toolkitResponse",ex);
					}
				}
				else{
					myAdapter.updateLogin("Login OK",true);

				}
				break;


			default:
				break;
		}
	}

}
