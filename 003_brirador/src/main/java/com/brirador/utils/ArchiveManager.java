package com.brirador.utils;

import com.brirador.sahara.communicator.ZConnection;

/**
 * Utility class for archiving trades.
 */
public class ArchiveManager {
	/**
	 * Use this method to archive your trades.
	 * <BR>For a shared user profile the archiving is done through
	 * the client side connection; otherwise the local trade store archives.
	 */
	public static void doArchiving() throws Exception{
        ZConnection con = ZConnection.getInstance();
        if (con.getUserProfile().isShared()){
            // Any Throwable from the client side archive, Errors included, is rethrown wrapped in
            // a checked Exception.
            try{
                con.getClientSideConnection().doArchiving();
            }catch(Throwable e){
                throw new Exception(e);
            }
        }else{
            con.getTradeStore().doArchiving();
        }
	}

}
