/*
 * Keeps one process-wide registry of VwapData and ExecutionStrategy objects keyed by name, filled
 * from the "GLOBAL" section of the default ConfigUtil store when first requested. Adds and removes
 * write to that store before changing the in-memory map and then notify registered listeners. A
 * failed save or delete therefore leaves both memory and listeners untouched.
 */
package com.brirador.neuron.algorithm.vwap;

import com.brirador.base.Basket;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class VwapCollection {
    
	/**
	 * Both maps are synchronized wrappers, so single gets and puts are atomic, but iterating them
	 * needs a lock on the map.
	 */
	private Map executionStrategy, vwapData;
    
    /**
     * Vector synchronizes each add, remove and get.
     */
    private Vector listeners;
    
    private static VwapCollection singleton;
    
    private VwapCollection(){
        executionStrategy=Collections.synchronizedMap(new HashMap());
        vwapData=Collections.synchronizedMap(new HashMap());
        listeners=new Vector();
        // Loading runs inside the constructor, so the first getInstance call pays for reading
        // every stored object.
        loadData();
    }
    
    private void loadData(){
        try{
            ConfigUtil config=ConfigUtil.getDefaultInstance();
            List names = config.getNamesByType("GLOBAL", "vwap.vwapdata");        
            for(Iterator iter=names.iterator();iter.hasNext();){
                String _temp = (String) iter.next();
                Object object = config.loadObject("GLOBAL", "vwap.vwapdata", _temp);
                // A name whose stored object loads as null is left out.
                if (object!=null) vwapData.put(_temp, object); 
            }            
            names = config.getNamesByType("GLOBAL", "vwap.executionstrategy");        
            for(Iterator iter=names.iterator();iter.hasNext();){
                String _temp = (String) iter.next();
                Object object = config.loadObject("GLOBAL", "vwap.executionstrategy", _temp);
                if (object!=null) executionStrategy.put(_temp, object); 
            }
        }catch(Throwable th){
            // Any failure is logged and swallowed; entries read before it stay, and the rest are
            // missing.
            Log.emergency("VwapCollection", "loadData", "Error in loading VwapData: "+th.getMessage()+th);            
        }
    }    
    
    /**
     * Synchronized so that two threads calling it first cannot build two instances.
     */
    public static synchronized VwapCollection getInstance(){
        if(singleton==null){
            singleton=new VwapCollection();
        }
        return singleton;
    }
    
    public VwapData getVwapData(String key){
        return (VwapData)vwapData.get(key);
    }
    
    public void addVwapData (String key,VwapData vwapData_)throws Throwable{
        ConfigUtil.getDefaultInstance().saveObject("GLOBAL", "vwap.vwapdata", key, vwapData_);
        // Listeners hear only of new keys, and they hear before the put, so a listener that reads
        // the key back inside vwapDataAdded still gets null. Replacing an existing key notifies no
        // one.
        if(!vwapData.containsKey(key)){
            for(int i=0,len=listeners.size();i<len;i++){
                ((VwapCollectionListener)listeners.get(i)).vwapDataAdded(key);
            }
        }
        vwapData.put(key,vwapData_);
    }
    
    public void removeVwapData(String key) throws Throwable{
        if(vwapData.containsKey(key)){
            // Throws while the key is still saved and mapped, so a refused removal changes
            // nothing.
            validateToRemoveVwapData(key);// validate to see any basets are not using this
            ConfigUtil.getDefaultInstance().deleteObject("GLOBAL", "vwap.vwapdata", key);
            vwapData.remove(key);
            for(int i=0,len=listeners.size();i<len;i++){
                ((VwapCollectionListener)listeners.get(i)).vwapDataRemoved(key);
            }
        }        
    }
    
    public ExecutionStrategy getExecutionStrategy(String key){
        return (ExecutionStrategy)executionStrategy.get(key);
    }
    
    public void addExecutionStrategy(String key,ExecutionStrategy executionStrategy_)throws Throwable{
        ConfigUtil.getDefaultInstance().saveObject("GLOBAL", "vwap.executionstrategy", key, executionStrategy_);
        if(!executionStrategy.containsKey(key)){
            for(int i=0,len=listeners.size();i<len;i++){
                ((VwapCollectionListener)listeners.get(i)).executionStrategyAdded(key);
            }
        }
        executionStrategy.put(key,executionStrategy_);
    }
    
    public void removeExecutionStrategy(String key)throws Throwable{
        if(executionStrategy.containsKey(key)){
            ConfigUtil.getDefaultInstance().deleteObject("GLOBAL", "vwap.executionstrategy", key);
        	executionStrategy.remove(key);
            for(int i=0,len=listeners.size();i<len;i++){
                ((VwapCollectionListener)listeners.get(i)).executionStrategyRemoved(key);
            }
        }        
    }
    
    /**
     * @return Returns the executionStrategy.
     */
    public Map getAllExecutionStrategies() {
        // Returns the live map, so changes made through it skip the store and the listeners.
        return executionStrategy;
    }
    
    /**
     * @return Returns the vwapData.
     */
    public Map getAllVwapData() {
        return vwapData;
    }
    
    /**
     * Null is ignored, but the same listener can be added twice and is then called twice.
     */
    public void addListner(VwapCollectionListener listener){
        if(listener!=null)
            listeners.add(listener);
    }
    
    public void removedListner(VwapCollectionListener listener){
        if(listener!=null)
            listeners.remove(listener);
    }
    
    /**
     * Scans every basket in the store's VWAP map and rejects the key if any basket's VwapData has
     * that name.
     */
    private void validateToRemoveVwapData(String key) throws Throwable{    
        for(Iterator iter=ZConnection.getBasketStore().getVWAP().values().iterator();iter.hasNext();){
            Basket basket =(Basket)iter.next();
            VwapData vData=basket.getVwap();
            if((vData!=null)&&(vData.getVwapName().equals(key))){
                throw new Throwable(key+" is used by basket:"+basket.getID());
            }
        }        
    }
}
