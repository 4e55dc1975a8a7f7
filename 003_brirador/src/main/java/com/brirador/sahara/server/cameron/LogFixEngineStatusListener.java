/*
 * Logs each endpoint status change as it arrives: 1 becomes UP, 0 becomes DOWN, and any other code
 * becomes UNKNOWN STATUS.
 */
package com.brirador.sahara.server.cameron;

import com.brirador.utils.IConnectionStatus;
import com.brirador.utils.Log;

public class LogFixEngineStatusListener implements IConnectionStatus{

	public void notifyStatus(String ep, int status) {
    	String s;
    	if (1 == status){
    		s = "UP";
    	} else if (0 == status){
    		s = "DOWN";
    	} else {
    		s = "UNKNOWN STATUS";
    	}
    	Log.notice("LogFixEngineStatusListener", "notifyStatus", ep + ": " + s);
    }
}
