/*
 * Level 1 quote adapter built on the cbid Toolkit. connect reads the host from properties, creates
 * the DCM and session event subscribers and obtains a Toolkit from ToolkitManager with both. It
 * then waits up to ten seconds before marking the adapter connected, and session events keep that
 * flag current afterwards. Registering a security creates a MyQuoteSubscriber per ticker symbol,
 * stores it in quoteMap and subscribes it through the DynamicQuote service, which pushes field
 * updates into that ticker's quote. Register and unregister operations fetch the DynamicQuote
 * service from the toolkit and hand it back with releaseService; Level 2 data is not offered.
 */
package com.brirador.sahara.quotefeed.ilx;

import com.cbid.toolkit.Toolkit;
import com.cbid.toolkit.ToolkitException;
import com.cbid.toolkit.ToolkitManager;
import com.cbid.toolkit.ToolkitServiceEvent;
import com.cbid.toolkit.service.DynamicQuoteService;
import com.cbid.toolkit.service.Service;
import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.utils.Log;
import com.brirador.utils.MethodNotImplementedException;
import com.brirador.utils.SymbolPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class ILXAdapter extends AbstractQuoteAdapter{
    private Properties properties;
    /**
     * Set by connect and by session events and read by isAlive; volatile so a change made on one
     * thread is seen by readers on others.
     */
    private volatile boolean connected = false;
    private Toolkit toolkit;
    private DCMEventSubscriber dcmSubscriber;
    private SessionEventSubscriber sessionSubscriber;
    /**
     * Maps ticker symbol to its MyQuoteSubscriber; an entry marks the symbol as registered, and
     * registration skips symbols already present.
     */
    private HashMap quoteMap = new HashMap();
    
    public void register(Security security) throws Exception {
        registerSymbol(security);
    }
    /**
     * Field-specific registration is not supported; this overload and the keyed overloads that
     * call it throw UnsupportedOperationException.
     */
    public void register(Security security,String[] fieldIDs) throws Exception {
        throw new java.lang.UnsupportedOperationException("Method " +
            "register(Security security, String[] fieldIDs) not yet implemented.");
    }
    
    public void register(Security[] security) throws Exception {
        registerSymbol(security);
    }
    public void register(Security[] security,String[] fieldIDs) throws Exception {
        throw new java.lang.UnsupportedOperationException("Method " +
                "register(Security[] security, String[] fieldIDs) not yet implemented.");
    }
    
    public void unregister(Security security) throws Exception {
        unregisterSymbol(security);
    }
    
    public void unregister(Security[] security) throws Exception {
        unregisterSymbol(security);
    }
    /**
     * The key argument is ignored; keyed overloads behave like their unkeyed forms.
     */
    public void register(Security security,String key) throws Exception {
        registerSymbol(security);
    }
    
    public void register(Security security,String[] fieldIDs,String key) throws Exception {
        register(security,fieldIDs);
    }
    public void register(Security[] security,String key) throws Exception {
        registerSymbol(security);
    }
    public void register(Security[] security,String[] fieldIDs,String key) throws Exception {
        register(security,fieldIDs);
    }
    public void unregister(Security security,String key) throws Exception {
        unregisterSymbol(security);
    }
    public void unregister(Security[] security,String key) throws Exception {
        unregisterSymbol(security);
    }
    /**
     * securityMasterEnabled becomes true only when SMF_VERIFY is "ON", case ignored; an absent
     * value counts as "OFF". A missing QuoteServer_HOST gives an empty host name.
     */
    public void connect(Properties prop) throws Exception {
        properties = prop;
    String hostname = properties.getProperty("QuoteServer_HOST","");
        securityMasterEnabled = "ON".equalsIgnoreCase(properties.getProperty("SMF_VERIFY", "OFF"));
        try{
		dcmSubscriber = new DCMEventSubscriber(this);
	    sessionSubscriber = new SessionEventSubscriber(this);
		ArrayList subscriberList = new ArrayList();
		subscriberList.add(dcmSubscriber);
		subscriberList.add(sessionSubscriber);
		this.toolkit = ToolkitManager.getInstance(hostname,subscriberList);
		// Waits on the toolkit's monitor until notified or ten seconds pass; connected is set true
		// afterwards either way, while an InterruptedException propagates to the caller.
		synchronized (toolkit) { 
	            toolkit.wait(10000); 
		} 
        } catch (ToolkitException tke){
            // On toolkit failure the error is logged and connect returns early without setting
            // connected.
            tke.printStackTrace();
            Log.emergency("ILXAdapter","connect","Toolkit initialization failure: " + tke.toString(),tke);
            return;
        }
        this.connected = true;        
    }
    public boolean isAlive() {
        return connected;
    }

    public double getBid(Security security) throws Exception {
        return 0.0d;
    }
    public double getAsk(Security security) throws Exception {
        return 0.0d;
    }
    public double getLast(Security security) throws Exception {
        return 0.0d;
    }
    public long getVolume(Security security) throws Exception {
        return 0;
    }
    
    public double getAsNumber(Security security, String fieldID) throws Exception {
        return 0.0d;
    }
    public String getAsText(Security security, String fieldID) throws Exception {
        return null;
    }
    public int getBidSize(Security security) throws Exception {
        return 0;
    }
    public int getAskSize(Security security) throws Exception {
        return 0;
    }
    public double getDayLow(Security security) throws Exception {
        return 0.0d;
    }
    public double getDayHigh(Security security) throws Exception {
        return 0.0d;
    }
    public double getOpen(Security security) throws Exception {
        return 0.0d;
    }
    
    public double getPriorClose(Security security) throws Exception {
        return 0.0d;
    }
    public com.brirador.sahara.quotefeed.level2.OrderedQuoteBook getLevel2(String tickerSymbol) throws Exception {
        return null;
    }
    /**
     * Repeats connect's toolkit setup with the properties and subscribers saved by connect, so
     * connect must have run first. The connected flag is not changed here; session events update
     * it.
     */
    public void reConnect() throws Exception {
        String hostname = properties.getProperty("QuoteServer_HOST","");
        try{
            ArrayList subscriberList = new ArrayList();
            subscriberList.add(dcmSubscriber);
            subscriberList.add(sessionSubscriber);
            this.toolkit = ToolkitManager.getInstance(hostname,subscriberList);
            synchronized (toolkit) { 
                    toolkit.wait(10000); 
            } 
        } catch (ToolkitException tke){
            tke.printStackTrace();
            Log.emergency("ILXAdapter","connect","Toolkit initialization failure: " + tke.toString(),tke);
            return;
        }
    }
    public void stop() throws Exception {
    
    }
    /**
     * Returns null when the named service is missing or is not a DynamicQuoteService, since
     * instanceof is false for null.
     */
    private DynamicQuoteService getDynamicQuoteService(String serviceToGet){
        DynamicQuoteService dynamicquote = null;
        Service service = toolkit.getService(serviceToGet);
        if(service instanceof DynamicQuoteService)
            dynamicquote = (DynamicQuoteService) service;
        return dynamicquote;
    }
    
    /**
     * Market code passed to each subscriber: "N" for symbols SymbolPreferences reports as listed,
     * "O" otherwise.
     */
    private String getMarket(String symbol){
        return (SymbolPreferences.isListed(symbol))?"N":"O";
    }

    public void onSessionEvent(ToolkitServiceEvent event, List data, long timestamp){
        // SESSION_CONNECT and SESSION_DISCONNECT change the connected state here.
        if(event == ToolkitServiceEvent.SESSION_CONNECT){
            this.connected = true;
        }else if(event == ToolkitServiceEvent.SESSION_DISCONNECT){
            this.connected = false;
        }
    }
    
    public void onDCMEvent(ToolkitServiceEvent event, List data, long timestamp){
        if(event == ToolkitServiceEvent.DCM_RESTART){}
        else if(event == ToolkitServiceEvent.DCM_GAP){}
        else if(event == ToolkitServiceEvent.DCM_EXCHANGE){}
    }
    
    /**
     * Iterates the keys of a clone of quoteMap so the map can change during the loop; a subscribe
     * failure for one symbol is logged and the remaining symbols are still resubscribed.
     */
    private void reSubscribe(){
        Iterator it = ((HashMap)quoteMap.clone()).keySet().iterator();
        DynamicQuoteService dynamicquote =  getDynamicQuoteService("DynamicQuote");
        while(it.hasNext()){
            MyQuoteSubscriber quoteSubscriber = (MyQuoteSubscriber)quoteMap.get((String)it.next());
            if(quoteSubscriber != null){
                try{
                	dynamicquote.subscribe(quoteSubscriber,true);
                }catch(Exception se){
                	Log.error("ILXAdapter","reSubscribe",se.getMessage());
                }
            }
        }
        toolkit.releaseService(dynamicquote);
    }
    
    /**
     * The subscriber is put into quoteMap before subscribing, so when subscribe throws a
     * ServiceException the entry stays and a later register for the same ticker is skipped. An
     * unavailable service is released and reported by throwing an exception.
     */
    private void registerSymbol(Security security) throws Exception{
        if(!quoteMap.containsKey(security.tickerSymbol)){
            DynamicQuoteService dynamicquote =  getDynamicQuoteService("DynamicQuote");
            if(dynamicquote.isAvailable()){
                MyQuoteSubscriber quoteSubscriber = new MyQuoteSubscriber(security.tickerSymbol,getMarket(security.tickerSymbol),this);
                quoteMap.put(security.tickerSymbol,quoteSubscriber);   
                try{
                    dynamicquote.subscribe(quoteSubscriber,true);
                    toolkit.releaseService(dynamicquote);
                }catch(com.cbid.toolkit.service.ServiceException se){
                    Log.error("ILXadapter","register",se.getMessage());
                    toolkit.releaseService(dynamicquote);
                }
            }else{
                toolkit.releaseService(dynamicquote);
                throw new Exception("DyanmicQuoteService is not available");
            }
        }
    }
    
    /**
     * Uses one service handle for the whole array and checks availability once; if the service is
     * unavailable, no symbol is registered and an exception is thrown.
     */
    private void registerSymbol(Security security[]) throws Exception{
        DynamicQuoteService dynamicquote =  getDynamicQuoteService("DynamicQuote");
        if(dynamicquote.isAvailable()){
            int size = security.length;
            for(int i=0;i<size;i++){
                if(!quoteMap.containsKey(security[i].tickerSymbol)){
                    MyQuoteSubscriber quoteSubscriber = new MyQuoteSubscriber(security[i].tickerSymbol,getMarket(security[i].tickerSymbol),this);
                    quoteMap.put(security[i].tickerSymbol,quoteSubscriber);  
                    try{
                        dynamicquote.subscribe(quoteSubscriber,true);
                    }catch(com.cbid.toolkit.service.ServiceException se){
                        Log.error("ILXadapter","register",se.getMessage());
                    }
                }
            }
            toolkit.releaseService(dynamicquote);
        }else{
            toolkit.releaseService(dynamicquote);
            throw new Exception("DyanmicQuoteService is not available");
        }
    }
    
    /**
     * Tickers with no subscriber in quoteMap are ignored without fetching the service.
     */
    private void unregisterSymbol(Security security) throws Exception{
        MyQuoteSubscriber quoteSubscriber = (MyQuoteSubscriber)quoteMap.get(security.tickerSymbol);
        if(quoteSubscriber != null){
            DynamicQuoteService dynamicquote =  getDynamicQuoteService("DynamicQuote");
            dynamicquote.unsubscribe(quoteSubscriber);
            quoteMap.remove(security.tickerSymbol);
            toolkit.releaseService(dynamicquote);
        }
    }
    
    /**
     * Fetches the service even when none of the tickers are registered, and releases it once after
     * the loop.
     */
    private void unregisterSymbol(Security[] security) throws Exception{
        DynamicQuoteService dynamicquote =  getDynamicQuoteService("DynamicQuote");
        int size = security.length;
        for(int i=0;i<size;i++){
            MyQuoteSubscriber quoteSubscriber = (MyQuoteSubscriber)quoteMap.get(security[i].tickerSymbol);
            if(quoteSubscriber != null){
                dynamicquote.unsubscribe(quoteSubscriber);
                quoteMap.remove(security[i].tickerSymbol);
            }
        }
        toolkit.releaseService(dynamicquote);
    }
	public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception{
		Log.error("ILXAdapter","getLevel2QuoteAdapter()", "Method No Supported");
		throw new MethodNotImplementedException();
	}
	public boolean hasLevel2Data(){
		return false;
	}
}
