/*
 * Defines syslog-style levels as Level objects whose values sit among the standard ones (SEVERE
 * 1000, WARNING 900, INFO 800, FINEST 300) and re-exports the standard levels, so callers can take
 * every level from one class. Thresholds compare these values.
 */
package com.brirador.utils.logging;

import java.util.logging.Level;

/**
 * Syslog-style log levels placed around the standard java.util.logging values.
 * e.g. The value for INFO is 800 ==> the value for EMERGENCY is 1008, ERROR is 905, DEBUG is 1
 * 
 * @see java.util.logging.Level
 */
public class LogLevel extends Level {
	
	/**
	 * Highest of the integer constants; no Level object is built for it here.
	 */
	public static final int LOG_ALWAYS = 1015; //Information that should always be shown. e.g. Logging New/Closed connection
	
	/**
	 * 1006 to 1008 lie above SEVERE 1000, so a handler set to SEVERE still passes them.
	 */
	public static final int LOG_EMERGENCY = 1008;
	public static final int LOG_ALERT = 1007;
	public static final int LOG_CRITICAL = 1006;
    /**
     * 905 falls between WARNING 900 and SEVERE 1000: a WARNING threshold passes ERROR, a SEVERE
     * one drops it.
     */
    public static final int LOG_ERROR = 905;
    public static final int LOG_WARNING = 900;
    	public static final int LOG_NOTICE = 803;
    	public static final int LOG_INFO = 800;
    /**
     * 1 is below FINEST 300, so DEBUG records pass only a threshold of ALL or of at most 1.
     */
    public static final int LOG_DEBUG = 1;
    
    public static final Level OFF = Level.OFF;		
    public static final Level EMERGENCY = new LogLevel("EMERGENCY", LogLevel.LOG_EMERGENCY, Level.ALL.getResourceBundleName());
    public static final Level ALERT = new LogLevel("ALERT", LogLevel.LOG_ALERT, Level.ALL.getResourceBundleName());
    public static final Level CRITICAL = new LogLevel("CRITICAL", LogLevel.LOG_CRITICAL, Level.ALL.getResourceBundleName());
    public static final Level SEVERE = Level.SEVERE;
    public static final Level ERROR = new LogLevel("ERROR", LogLevel.LOG_ERROR, Level.ALL.getResourceBundleName());
    public static final Level WARNING = Level.WARNING;
    public static final Level NOTICE = new LogLevel("NOTICE", LogLevel.LOG_NOTICE, Level.ALL.getResourceBundleName());
    public static final Level INFO = Level.INFO;
    public static final Level CONFIG = Level.CONFIG;
    public static final Level FINE = Level.FINE;
    public static final Level FINER = Level.FINER;
    public static final Level FINEST = Level.FINEST;
    public static final Level DEBUG = new LogLevel("DEBUG", LogLevel.LOG_DEBUG, Level.ALL.getResourceBundleName());
    public static final Level ALL = Level.ALL;    
    
	/**
	 * Each level takes Level.ALL's resource bundle name.
	 */
	protected LogLevel(String name, int value, String resourceBundleName) {
        super(name, value, Level.ALL.getResourceBundleName());		
	}
}
