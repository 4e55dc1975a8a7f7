/*
 * Holds one shared HotSpot FX client connection and routes its messages to a level 1 and a level 2
 * adaptor. Each child gets the instance through getInstance, which creates it on the first call
 * and otherwise registers the caller in its slot, replacing any earlier child of that level.
 * connect builds the client from the feed properties with this object as the message listener.
 * onMessage then dispatches market messages to both children and trade messages to the level 1
 * child.
 */
package com.brirador.sahara.quotefeed.hotspotfx;

import com.hotspotfx.apiclient.HsfxClient;
import com.hotspotfx.apiclient.HsfxMsgListener;
import com.hotspotfx.message.HsfxException;
import com.hotspotfx.message.HsfxMessage;
import com.hotspotfx.message.Market;
import com.hotspotfx.message.Trade;
import com.brirador.utils.Log;

import java.util.Properties;

public class HotSpotFXAdaptor implements HsfxMsgListener {

	private final int DEFAULT_PORT = 8288;
	private final String className = "HotSpotFXAdaptor";

	/**
	 * Process-wide instance shared by both adaptors.
	 */
	private static HotSpotFXAdaptor connector = null;
	HsfxClient client;
	
	private HsfxConnectionProperties hsfxcp = new HsfxConnectionProperties();
    private Properties feedProperties = new Properties();
    
    private boolean isLevel2Supported = true;
    Level1HotSpotFXAdaptor L1Child;
    Level2HotSpotFXAdaptor L2Child;

	private class HsfxConnectionProperties {
        public String server;
        public int portnum;
        public String name;
        public String password;
        public boolean receiveMarketMsg;
	}
    
    /**
     * The other level's slot keeps whatever child registered before.
     */
    public static HotSpotFXAdaptor getInstance(Level1HotSpotFXAdaptor forL1){
		if ( connector == null ){
			connector = new HotSpotFXAdaptor(forL1);
		}else{
			// have parent register.
			connector.L1Child = forL1; 
		}
		return connector;
	}

    public static HotSpotFXAdaptor getInstance(Level2HotSpotFXAdaptor forL2){
		if ( connector == null ){
			connector = new HotSpotFXAdaptor(forL2);
		}else{
			// have parent register.
			connector.L2Child = forL2; 
		}
		return connector;
	}

    private HotSpotFXAdaptor(Level1HotSpotFXAdaptor forL1){
		super();
		this.L1Child = forL1; 
	}

    private HotSpotFXAdaptor(Level2HotSpotFXAdaptor forL2){
		super();
		this.L2Child = forL2; 
	}
	
    private String getQuoteFeedHostFX() {
        return feedProperties.getProperty("QuoteServer_HOST", "");
    }
    
    private String getLevel2InfoFX() {
        return feedProperties.getProperty("LEVEL2", "");
    }

    /**
     * Falls back to 8288 when the property is missing or not an integer, e.g. "abc" gives 8288.
     */
    private int getQuoteFeedPortFX() {
    	int port = DEFAULT_PORT;
        try {
            String p = feedProperties.getProperty("QuoteServer_PORT", "" + DEFAULT_PORT);
            port = Integer.parseInt(p);
        } catch (NumberFormatException e) {
            port = DEFAULT_PORT;
        }
        return port;
    }

    private String getQuoteFeedUsernameFX() {
        return feedProperties.getProperty("QuoteServer_USERID", "");
    }

    private String getQuoteFeedPasswordFX() {
        return feedProperties.getProperty("QuoteServer_PASSWD", "");
    }
    
    public boolean hasLevel2Data() {
		return isLevel2Supported;
	}
    
    
	/**
	 * Does nothing if already connected, and the new properties are then ignored. Otherwise the
	 * properties are kept for reConnect. A failure to create the client is logged and rethrown,
	 * and the previous client stays in place.
	 */
	public void connect(Properties props) throws Exception {
		
        if (isAlive()){
        	Log.debug(className,"connect","Connect was requested while already connected");
			return;
        }
        
	    feedProperties = props;
        
        hsfxcp.server = getQuoteFeedHostFX();
        hsfxcp.portnum = getQuoteFeedPortFX();
        hsfxcp.name = getQuoteFeedUsernameFX();
        hsfxcp.password = getQuoteFeedPasswordFX();
        hsfxcp.receiveMarketMsg = true;
        
        Log.info(className,"connect","HotSpotFX connecting: IP="+hsfxcp.server+"|"+hsfxcp.portnum);

        try {
        	client = new HsfxClient(hsfxcp.server, hsfxcp.portnum, hsfxcp.name, hsfxcp.password, this, hsfxcp.receiveMarketMsg);
        } catch (HsfxException e) {
            Log.error("HotSpotFXAdapter","connect",e);
            throw e;
		} catch (Exception e) {
			Log.error("HotSpotFXAdapter","connect",e);
			throw e;
		}
        // start from a clean subscription state
		client.unsubscribeFromAll();
		
		// also set up the Level2 adaptor
		new Level2HotSpotFXAdaptor();
	}
	
	public boolean isAlive() {
		if ( client == null ) { return false; }
		return client.isConnectionAlive();
	}

	/**
	 * Reconnects with the properties saved by the last connect.
	 */
	public void reConnect() throws Exception {
		if(!isAlive()){
			connect(feedProperties);
		}
	}

	/**
	 * Requires a client, so connect must have run first; Level1HotSpotFXAdaptor.stop only calls it
	 * while the connection is alive.
	 */
	public void stop() throws Exception {
		client.unsubscribeFromAll();
		client.disconnect();
	}
	
	/**
	 * Normalizes a pair to slash form: "EUR.USD" gives "EUR/USD", "EUR/USD" is returned as is, and
	 * a symbol with neither separator throws.
	 */
	public String getValidSymbol(String symbolToConvert) throws Exception{
		// symbol already in slash form
		if ( symbolToConvert.indexOf("/") >= 0) {return symbolToConvert; }
		
		// swap period with slash
		if ( symbolToConvert.indexOf(".") >= 0) {
			return symbolToConvert.replace('.', '/');
		}
		
		throw new Exception("Invalid CCY Pair for Hotspot: " + symbolToConvert);
	}
	
	public void onMessage(HsfxMessage msg) {
		
		// A child that has not registered is skipped; other message types are ignored.
		switch(msg.getMessageType()) {
		    case 320:
		    	// market message: forward to the Level1 and Level2 adaptors
		    	if ( L1Child != null ) L1Child.updateQuote((Market)msg);
		    	if ( L2Child != null ) L2Child.processMarketMessage((Market)msg);
		    	break;
		    case 303:
		    	// trade message: forward to the Level1 adaptor
		    	if ( L1Child != null ) L1Child.updateQuote((Trade)msg);
		    	break;
		    case 1101:
		    	Log.notice("HotSpotFXAdaptor","onMessage","Wrong version of HotSpot API library.");
		    	break;
			default:  
				break;
		}
	}

}
