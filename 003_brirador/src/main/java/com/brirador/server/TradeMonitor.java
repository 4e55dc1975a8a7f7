/*
 * Starts the trade monitor server process. It first checks a login taken from the JVM system
 * properties and then loads configuration and sets up logging. Through the shared TMConnection it
 * connects its own database and picks one inbound source: a flat file, JMS, or RMI with a
 * dispatcher thread. If saveIncoming(true) is true, it connects to the engine and restores any
 * sequence gaps, then starts local health monitoring. Any failure during startup ends the process
 * with status 1, and a shutdown hook disposes the connection when the JVM exits.
 */
package com.brirador.server;

import com.brirador.neuron.client.Gap;
import com.brirador.sahara.communicator.TMConnection;
import com.brirador.utils.Log;
import com.brirador.utils.UserValidator;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserProfile;

import java.awt.Frame;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.Vector;
import java.util.prefs.BackingStoreException;

/**
* TradeMonitor main class.
*/
public class TradeMonitor
{
    private Properties jndiProperties;
    private TMConnection tmconn;
    
    public TradeMonitor()
    {
        try
        {
	        // The login check runs before properties and logging exist. So a failed login, or any
	        // exception from the check, is reported on standard output and exits with status 1.
	        if (!isValidLogin())
	            System.exit(1);    
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.exit(1);
        }

        // loadProperties exits on a BackingStoreException, so every PropertyFile call below can
        // assume init has completed.
        loadProperties();
        Log.init(PropertyFile.getInstance().getTradeMonitorLogDir());
        Log.setStatusGatherer(true);
        Log.addCriticalMessagesHandler();
        // maxMemory is in bytes; dividing by 1048576 and rounding gives mebibytes, for example
        // 536870912 gives "512m".
        Log.info(getClass().getName(), "initializeApp", "MAXMEMORY is: " + Math.round((Runtime.getRuntime().maxMemory()) / 1048576.0) + "m");

        PropertyFile.getInstance().setIsTradeMonitor(true);
        
        try
        {
            tmconn=TMConnection.getInstance();
	        tmconn.setProperties();
	        jndiProperties = PropertyFile.getInstance().getProperties();
	        tmconn.setJNDIProperties(jndiProperties);

	        // The hook is registered only after tmconn is assigned. System.exit runs shutdown
	        // hooks, so the later exit calls in this constructor still dispose the connection; the
	        // exit in the login check above does not.
	        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
	            public void run() {
	                shutdown();
	            }
	        }));
	  
           //For Trade Monitor
	       int jmsJdbcConfig = ReadFromJMS.OFF;
	       boolean isFlatFileOn = false;
	       // The flag is kept in a local variable and cleared in the shared PropertyFile before
	       // connectDataBase runs. The local copy still decides below whether the flat file is
	       // opened.
	       if(PropertyFile.getInstance().isFlatFileOn())
	       {
	           isFlatFileOn = true;
	           PropertyFile.getInstance().setIsFlatFileOn(false);
	        }
	       
	        // If both JMS flags are set, SQL takes precedence over OBJ.
	        if (PropertyFile.getInstance().isJmsJdbc_SQL()) {
	            jmsJdbcConfig = ReadFromJMS.SQL;
	        }
	        else if (PropertyFile.getInstance().isJmsJdbc_OBJ()) {
	            jmsJdbcConfig = ReadFromJMS.OBJ;
	        }
	        
	        //Always try to connect to our own db.
	        PropertyFile.getInstance().setJmsJdbc_OFF();
	        tmconn.connectDataBase();
	        Log.notice("TradeMonitor", "constructor", "DB connection established.");
	        
	        // Only one source is opened. The flat file wins over JMS, and RMI with the dispatcher
	        // thread is started only when neither is selected.
	        if(isFlatFileOn)
	        {
	            tmconn.openFlatFileDB();
	            Log.notice("TradeMonitor", "constructor", "Flat file access established.");
	        }
	        else if (jmsJdbcConfig != ReadFromJMS.OFF) 
	        {
	            // The second argument is true only in SQL mode.
	            tmconn.openJMS(jndiProperties, jmsJdbcConfig == ReadFromJMS.SQL);
	            Log.notice("TradeMonitor", "constructor", "JMS access established.");
	        }
	        else
	        {
	            tmconn.startUpRMI();
	            tmconn.startDispatcherThread();
	        }
	        
	        if (PropertyFile.getInstance().saveIncoming(true))
	        {
	            // Gap restoration happens only after the engine connection succeeds; if the
	            // connection fails, the process exits with status 1.
	            if (tmconn.startConnInitializeTargets())
	            {
	                Log.notice("TradeMonitor", "constructor", "Fix engine connection established.");
	                restoreMessages();
	            }
	            else
	            {
	                Log.error("TradeMonitor", "constructor", "Unable to connect to FIX Engine. Check the IP and port settings.");
	                System.exit(1);        
	            }
	        }
	        
	        Log.notice("TradeMonitor", "constructor", "Startup complete.");
	      
	        initializeLocalSystemHealthMonitor();
        }
        catch (Throwable e)
        {
            // Throwable is caught, so Errors and any exception from restoreMessages are also
            // logged before the exit.
            Log.error("TradeMonitor", "constructor", e);
            System.exit(1);
        }
    }
    
    private void initializeLocalSystemHealthMonitor()
    {
        String ip = "";
       
        try {
            // The first local IP is preferred; on UnknownHostException the configured trade
            // monitor host is used instead.
            ip = UserValidator.getAllLocalIPs()[0];
        } catch (UnknownHostException e) {
            ip = PropertyFile.getInstance().getTradeMonitorHost();
        }
       
        // The value passed to getHealthMonitorPeriod is 10 * 60 * 1000 = 600000 ms, which is ten
        // minutes.
        SystemHealthMonitor.getInstance().startSystemHealthMonitor(PropertyFile.getInstance().getHealthMonitorPeriod(10 * 60 * 1000L), ip, true);
    }
    

    /**
     * Runs from the shutdown hook. Errors from dispose are logged, so the completion message is
     * still written.
     */
    private void shutdown() {
    		 
        try {
        	tmconn.dispose();
        } 
        catch (Throwable e) 
        {
            Log.error("TradeMonitor", "shutdown", e);
        }
        
        Log.notice("TradeMonitor", "shutdown", "Shutdown complete.");
    }
    
    
    public static void main (String[] args)
    {
       
        // The instance is not kept; all startup work is done in the constructor.
        new TradeMonitor();    
    }

    /**
     * Codes for the JMS read mode, which are mapped from the PropertyFile flags in the
     * constructor.
     */
    private interface ReadFromJMS {
        public static final int OFF = 0;
        public static final int SQL = 1;
        public static final int OBJ = 2;
    }
    
    /**
     * Attempts to restore any gap messages from the fix engine.
     */
    public void restoreMessages() throws Throwable 
    {
        // The Vector is untyped; each element is cast to Gap below.
        Vector gaps = getMissingSequenceNumbers();
       
        for (int i = 0; i < gaps.size(); i++) 
        {
        	Gap gap = (Gap) gaps.elementAt(i);
        	// Gaps are restored in the order returned, and each one is logged only after restore
        	// returns. A throw stops the loop and reaches the constructor's catch.
        	tmconn.restore(gap);
            Log.notice("TradeMonitor", "restoreMessages", "Restored gap " + gap + " from fix engine.");
        }
        
        // The summary line is logged only when at least one gap was restored.
        if (gaps.size() > 0)
        {
            Log.notice("TradeMonitor", "restoreMessages", "Completed restoring " + gaps.size() + " gap(s).");
        }
    }
    
    private Vector getMissingSequenceNumbers() throws Throwable
    {
        Vector results = null;
		return tmconn.getMissingSequenceNumbers();
    }
   
    //	Validate user info, only valid user can login the system
    public boolean isValidLogin() throws Exception
    {
        boolean rt = true;
        UserProfile up=validateUserInfo();
        
        if (up == null)
        {
            // A null profile means either the user is unknown or the password did not match; both
            // give the same message and a false result.
            displayError("Invalid user name and password. (check userinfo, grouptbl and userxgrouptbl)", "Login Error", null, 0);
            rt = false;
        }
        return rt;
    }
    
    //	Validate user info
    private UserProfile validateUserInfo() throws Exception
    {
        // The user id and password come from the JVM system properties tmuserid and tmpasswd, set
        // for example with -D on the command line.
        UserProfile up=UserProfile.getUserProfile(System.getProperty("tmuserid"));
        System.out.println("UserProfile..."+up);
        
        // The profile is returned only when it exists and the password validates; otherwise null.
        if (up!= null && up.validatePassword(System.getProperty("tmpasswd")))
        {
            return up;
        }
        return null;
    }
    
    //  Load properties
    private void loadProperties()
    {
        try
        {
            PropertyFile.getInstance().init();
        }
        catch (BackingStoreException e)
        {
            e.printStackTrace();
            displayError("Fatal Error\nUnable to retrieve user config info.", "Configuration Error", null, 0);
            System.exit(1);
        }
    }     

    /**
     * Display error on console
     */
    private void displayError(String errMsg, String errTtl, Frame fOwner, int type)
    { 
    	// Errors are printed to standard output between separator lines, because logging may not
    	// be initialized yet when this is called.
    	System.out.println("================================================");
    	System.out.println("================================================");
    	System.out.println(errTtl + ": " + errMsg);
    	System.out.println("================================================");
    	System.out.println("================================================");
    }
}
