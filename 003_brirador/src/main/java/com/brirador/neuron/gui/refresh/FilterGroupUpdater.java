/*
 * Assigns each filter group id to at most one of three refresh lists by its configured interval in
 * seconds, and refreshes those groups through GuiMediator on a background java.util.Timer. start()
 * loads intervals for group ids 0 to 23 from the GUI configuration and schedules one fixed-rate
 * task per list. setFrequency moves a group between lists and persists the new interval. stop()
 * cancels the timer, and a cancelled Timer rejects new tasks, so start cannot follow stop on the
 * same instance.
 */
package com.brirador.neuron.gui.refresh;

import com.brirador.neuron.gui.GuiMediator;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FilterGroupUpdater{
    
    // Singleton instance
    public static FilterGroupUpdater instance = new FilterGroupUpdater();
    /**
     * One timer thread runs all three tasks, so refreshes happen off the Swing event thread and a
     * slow pass delays the other lists.
     */
    private Timer timer = new Timer(); 
    
    /**
     * These are the upper bounds in seconds for each list and also the task periods; any interval
     * of zero or less puts a group in no list.
     */
    public static final int NO_REFRESH = 0;
    public static final int FAST = 5;
    public static final int MEDIUM = 10;
    public static final int SLOW = 15;    
    
    List fastList = Collections.synchronizedList( new ArrayList() );
    List mediumList = Collections.synchronizedList( new ArrayList() );
    List slowList = Collections.synchronizedList( new ArrayList() );

    
       
    public static FilterGroupUpdater getInstance(){
    	return instance;
    }

    
    /**
     * An unchanged interval returns early, skipping the database save.
     */
    public void setFrequency( int groupId, int seconds ){
        if( getFrequency(groupId) == seconds ) {
            return;
        } else {
            updateRefreshList(groupId , seconds);
            GuiConfigManager.getInstance().getConfig().setRefreshFrequency( groupId, seconds );
            GuiConfigManager.getInstance().saveToDatabase( false );
        }
    }
    
    public int getFrequency( int groupId ){
        return GuiConfigManager.getInstance().getConfig().getRefreshFrequency( groupId );
    }
    
    private void updateRefreshList( int groupId, int seconds ){
        
        // Boxing makes remove(Object) run instead of remove(int), which would treat the id as a
        // list position.
        Integer intGroupId = new Integer( groupId );
        
        // Remove groupId from all the lists 
        // to make sure it is only in one list
        fastList.remove( intGroupId );        
        mediumList.remove( intGroupId );        
        slowList.remove( intGroupId );
        
        // Add groupId to the appropriate list
        if( seconds > 0 ){               
            
            // An interval of 7 seconds goes to mediumList (above 5, at most 10); 20 seconds leaves
            // the group in no list, so it is never refreshed.
            if( seconds <= FAST ){
                fastList.add( intGroupId );
                
            }else if( seconds <= MEDIUM ){
                mediumList.add( intGroupId );
                
            }else if( seconds <= SLOW ){
                slowList.add( intGroupId );
                
            }else{
                // Custom refresh rates not implemented yet...
            }            
        
        }
        
    }
    
    private FilterGroupUpdater()  {
    	
    }
    
    public void start(){

    	Log.notice( getClass().getName(), "start", "Starting refresh thread.");
    	
        for( int groupId = 0; groupId <= 23; groupId++ ){
            updateRefreshList( groupId, getFrequency(groupId) );
        }        
        
        synchronized(timer) {
	        timer.scheduleAtFixedRate(new TimerTask(){
	            public void run(){
	                refresh( fastList );
	            }
	        }, FAST * 1000, FAST * 1000);
	        
	        timer.scheduleAtFixedRate(new TimerTask(){
	            public void run(){
	                refresh( mediumList );
	            }
	        }, MEDIUM * 1000, MEDIUM * 1000);
	        
	        timer.scheduleAtFixedRate(new TimerTask(){
	            public void run(){
	                refresh( slowList );
	            }
	        }, SLOW * 1000, SLOW * 1000);
         
        }
    }  
    
    public void stop() {
    	
    	Log.notice( getClass().getName(), "stop", "Stopping refresh thread.");
    	
        synchronized(timer) {
    		timer.cancel();
    	}
    }
    
    /**
     * Holding the list lock during the pass makes setFrequency wait for it; an exception from one
     * group ends the pass for the rest and is logged.
     */
    public void refresh(List groups){
    	synchronized( groups ){
	        try{
	            for( Iterator iterator = groups.iterator(); iterator.hasNext(); ){
	                GuiMediator.refresh(((Integer) iterator.next()).intValue());
	            }
	        }catch( Exception ex ){
	          Log.logException( 4, ex );
	        }
        }
    }

}
