/*
 * A single shared holder of application settings, loaded from a properties file, a given
 * Properties object or the keys of ConfigUtil.CONFIG_PREFERENCES, and read through
 * case-insensitive typed getters. Every init path ends in init(Properties), which records the keys
 * present at loading for toString and adds a lower-cased copy of each key. getProperty looks up
 * the lower-cased key, and setProperty and remove write both spellings, so lookups match whatever
 * case the source used. The typed getters parse the text; on a missing key they log by a Required
 * level and store the default, and on a bad value they log an error and return the default. The
 * named accessors wrap these getters with a fixed key and default, and the directory accessors
 * build paths down from Root.
 */
package com.brirador.utils.properties;

import com.brirador.sahara.quotefeed.LoopBackList;
import com.brirador.utils.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.prefs.BackingStoreException;

/**
 * Reached through getInstance, since the constructor is private; one Properties object is shared
 * by every caller, so a value stored by one caller (including a default stored by logMissing) is
 * seen by all later reads.
 */
public class PropertyFile {

    /**
     * Loads the file in the standard key=value Properties format, prints a message to standard
     * output on failure and rethrows, so init(String) passes the exception to its caller and
     * leaves the current properties unchanged.
     */
    private static Properties createProperties(String filename)
        throws IOException {

        try {
            Properties properties = new Properties();

            properties.load( new BufferedInputStream ( new FileInputStream( filename ) ) );

            return properties;
        }
        catch ( FileNotFoundException e ) {
            System.out.println( "Properties file \"" + filename + "\" could not be found!" );

            throw e;
        }
        catch ( IOException e ) {
            System.out.println( "Properties file \"" + filename + "\" is invalid!" );

            throw e;
        }
    }

    private PropertyFile() {
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null, though the instance
     * is unusable until one of the init methods has run.
     */
    private static PropertyFile instance = new PropertyFile();

    /**
     * Named booleans passed as defaults to getBoolean so that call sites read as words rather than
     * bare true or false.
     */
    public static final boolean DEFAULT_TO_TRUE = true;
    public static final boolean DEFAULT_TO_FALSE = false;

    public static PropertyFile getInstance() {
        return instance;
    }

    /**
     * Stays null until init runs; getProperty, getProperty with a default, and setProperty test
     * for this, but remove, getQuoteFeedProperties and getLevel2Properties do not.
     */
    private Properties properties = null;
    /**
     * Shown by toString; only init(String) changes it, so after init(Properties) or init() it
     * keeps its last value.
     */
    private String filename = "Unknown";
    /**
     * The source's own keys, sorted, taken before the lower-cased copies are added, so toString
     * lists each loaded key once in the spelling the source used.
     */
    private Set keysAtLoading;

    /**
     * Replaces any earlier settings wholesale; the caller's Properties object itself is kept and
     * then gains the lower-cased keys, so later changes through either reference are visible
     * through the other.
     */
    public void init( Properties properties ) {
        this.properties = properties;
        // Must run before storeCaseInsensitiveKeys; afterwards the key set would also hold every
        // lower-cased duplicate.
        keysAtLoading = new TreeSet<>( properties.keySet() );
        storeCaseInsensitiveKeys();
    }

    /**
     * The filename is recorded before loading, so it changes even when createProperties throws and
     * the earlier properties stay in place.
     */
    public void init( String filename )
        throws IOException {

        this.filename = filename;
        init( createProperties( filename ) );
    }

    /**
     * Copies every key under the ConfigUtil.CONFIG_PREFERENCES node into a new Properties object;
     * a key whose value cannot be read comes back as the empty string default given to get.
     */
    public void init()
        throws BackingStoreException {

        String keys[] = ConfigUtil.CONFIG_PREFERENCES.keys();

        Properties prop = new Properties();

        for ( int i = 0; i < keys.length; i++ ) {
            // Prints each key and its value to standard output as it is copied.
            System.out.println("> " + keys[i] + "=" + ConfigUtil.CONFIG_PREFERENCES.get ( keys[i], "" ));
            prop.put( keys[i], ConfigUtil.CONFIG_PREFERENCES.get( keys[i], "" ) );
        }

        init ( prop );
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * Adds, for each entry, a second entry under the lower-cased key with the same value, so
     * "Root=/opt" also becomes reachable as "root". Each key must be a String or the cast throws
     * ClassCastException. When two keys differ only by case, such as "Root" and "ROOT", both write
     * "root", and the value kept depends on the order the HashSet copy yields them.
     */
    private void storeCaseInsensitiveKeys() {

        //make a copy (hashSet) of the properties entrySet because the set may be modified
        //  while iterating trhough it w/o it!
        for ( Iterator entries = new HashSet<>( properties.entrySet() ).iterator(); entries.hasNext(); ) {
            Map.Entry entry = (Map.Entry)entries.next();

            String lowerCaseKey = ( (String)entry.getKey() ).toLowerCase();
            // put replaces an existing entry when the key is already lower case, so an
            // all-lower-case key still ends up with a single entry.
            properties.put( lowerCaseKey, entry.getValue() ); //stores under case-insencitive alternate value
        }
    }

    /**
     * Values are read now while keys are those from loading: a value changed by setProperty shows
     * its new text, but a key first added after init, such as a stored default, is not listed.
     */
    public String toString() {
        if ( properties == null )
            return "PropertyFile not initialized on call to toString()!";

        String EOL = System.getProperty( "line.separator" );
        StringBuffer sb = new StringBuffer( EOL + "Properties loaded from file \"" + filename + "\":" + EOL );

        // TreeSet iteration gives the keys in sorted order.
        for ( Iterator keysInFile = keysAtLoading.iterator(); keysInFile.hasNext(); ) {
            String key = (String)keysInFile.next();
            sb.append( key + " = " + properties.getProperty( key ) + EOL );
        }

        return sb.toString();
    }

    /**
     * Used when a value is present but cannot be parsed; nothing is stored, so the same bad value
     * is logged again on every read.
     */
    private void logInvalid( String key, String value, String defaultValue ) {
        Log.error(
            getClass().getName(),
            "getProperty",
            "Property \"" + key + "\" has invalid value: \"" + value + "\". Defaulting to: \"" + defaultValue + "\"."
        );
    }

    /**
     * Identity markers that logMissing compares with ==; the private constructor access keeps new
     * instances from being made outside this class, so the three constants are the only values
     * besides null.
     */
    private static class Required {
        Required() {
        }

        public static final Required IGNORE_IF_MISSING = new Required();
        public static final Required WARNING_IF_MISSING = new Required();
        public static final Required ERROR_IF_MISSING = new Required();
    }

    /**
     * Stores a non-null default under both spellings first, so only the first read of a missing
     * key logs; later reads find the stored default. A null default is not stored, because
     * Properties is a Hashtable and rejects null values, so such a key is logged on every read.
     */
    private void logMissing( String key, String defaultValue, Required required ) {
        if ( defaultValue != null ) {

            setProperty( key, defaultValue );
        }
        // IGNORE_IF_MISSING still stores the default above; it only skips the log.
        if ( required == Required.IGNORE_IF_MISSING ) {
            return;
        }

        String classname = getClass().getName();
        String methodname = "getProperty";
        String message = "Property \"" + key + "\" not found. Defaulting to: \"" + defaultValue + "\".";

        // Anything but ERROR_IF_MISSING, including WARNING_IF_MISSING and null, logs a warning.
        if ( required == Required.ERROR_IF_MISSING ) {
            Log.error( classname, methodname, message );
        }
        else {
            Log.warning( classname, methodname, message );
        }
    }

    /**
     * Returns null when the key is missing or before init; a null key throws NullPointerException
     * at toLowerCase.
     */
    public String getProperty( String key ) {
        if ( properties == null ) {
            System.out.println( "PropertyFile not initialized when getting property \"" + key + "\"!" );

            return null;
        }

        // Looks up the lower-cased copy made by storeCaseInsensitiveKeys or setProperty, so
        // "ROOT", "Root" and "root" all find the same value.
        return properties.getProperty( key.toLowerCase() );
    }

    /**
     * Returns the given default for a missing key without storing or logging it, unlike the typed
     * getters; before init it returns null, not the default.
     */
    public String getProperty( String key, String defaultValue ) {
        if ( properties == null ) {
            System.out.println( "PropertyFile not initialized when getting property \"" + key + "\"!" );

            return null;
        }

        return properties.getProperty( key.toLowerCase(), defaultValue );
    }

    /**
     * Package-private, so writes come from this package, through the public setters here such as
     * setIsClient, or through logMissing.
     */
    void setProperty( String key, String value ) {
        if ( properties == null ) {
            System.out.println( "PropertyFile not initialized when setting property \"" + key + "\"!" );

            return;
        }

        // Both spellings are written: the lower-cased one for getProperty and the original one for
        // toString, which reads keys as loaded. Properties rejects a null value with
        // NullPointerException.
        properties.setProperty( key, value );
        properties.setProperty( key.toLowerCase(), value );
    }

    /**
     * Removes both spellings that setProperty writes; before init, properties is null and this
     * throws NullPointerException.
     */
    void remove( String key ) {
        properties.remove( key );
        properties.remove( key.toLowerCase() );
    }

    /**
     * Missing keys log a warning and store the default.
     */
    public boolean getBoolean( String key, boolean defaultValue ) {
        return getBoolean( key, defaultValue, Required.WARNING_IF_MISSING );
    }

    /**
     * Accepts YES, TRUE or ON as true and NO, FALSE or OFF as false, in any case, with no
     * trimming, so "yes " is invalid. A missing key goes to logMissing with the default as text,
     * and any other word goes to logInvalid; both return defaultValue.
     */
    public boolean getBoolean( String key, boolean defaultValue, Required required ) {
        String value = getProperty( key );

        if ( value == null ) {
            logMissing( key, Boolean.toString( defaultValue ), required );

            return defaultValue;
        }

        // Same word list as isTrue.
        if ( "YES".equalsIgnoreCase( value ) || "TRUE".equalsIgnoreCase( value ) || "ON".equalsIgnoreCase( value ) ) {
            return true;
        }

        if ( "NO".equalsIgnoreCase( value ) || "FALSE".equalsIgnoreCase( value ) || "OFF".equalsIgnoreCase( value ) ) {
            return false;
        }

        logInvalid( key, value, Boolean.toString( defaultValue ) );

        return defaultValue;
    }

    public String getString( String key, String defaultValue ) {
        return getString( key, defaultValue, Required.WARNING_IF_MISSING );
    }

    /**
     * A found value is returned trimmed, so "  host1 " gives "host1"; a missing key returns
     * defaultValue untrimmed, after logMissing may store it.
     */
    public String getString( String key, String defaultValue, Required required ) {
        String value = getProperty( key );

        if ( value == null ) {
            logMissing( key, defaultValue, required );

            return defaultValue;
        }

        return value.trim();
    }

    /**
     * With a null default a missing key is never stored, so it logs a warning on each call and
     * returns null.
     */
    public String getString( String key ) {
        return getString( key, null ); //warning if missing is used by defafault
    }

    public int getInteger( String key, int defaultValue ) {
        return getInteger( key, defaultValue, Required.WARNING_IF_MISSING );
    }

    /**
     * Parses the trimmed value in base 10, so " 42 " gives 42; "4.2", "" or a number outside int
     * range throws NumberFormatException inside parseInt, which is logged and answered with
     * defaultValue.
     */
    public int getInteger( String key, int defaultValue, Required required ) {
        String value = getProperty( key );

        if ( value == null ) {
            logMissing( key, Integer.toString( defaultValue ), required );

            return defaultValue;
        }

        try {
            return Integer.parseInt( value.trim() );
        }
        catch ( NumberFormatException e ) {
            logInvalid( key, value, Integer.toString( defaultValue ) );

            return defaultValue;
        }
    }

    /**
     * Same steps as getInteger with Long.parseLong, so values up to the long range, such as
     * 3000000000, parse here where getInteger would fall back to its default.
     */
    public long getLong( String key, long defaultValue, Required required ) {
        String value = getProperty( key );

        if ( value == null ) {
            logMissing( key, Long.toString( defaultValue ), required );

            return defaultValue;
        }

        try {
            return Long.parseLong( value.trim() );
        }
        catch ( NumberFormatException e ) {
            logInvalid( key, value, Long.toString( defaultValue ) );

            return defaultValue;
        }
    }

    /**
     * The callers' com.brirador.utils.Required, mapped to the marker logMissing compares.
     */
    private static Required toRequired( com.brirador.utils.Required required ) {
        // null and any value other than IGNORE or ERROR fall through to the warning level.
        if ( required == com.brirador.utils.Required.IGNORE ) {
            return Required.IGNORE_IF_MISSING;
        }
        if ( required == com.brirador.utils.Required.ERROR ) {
            return Required.ERROR_IF_MISSING;
        }
        return Required.WARNING_IF_MISSING;
    }

    /**
     * Overloads taking com.brirador.utils.Required give callers outside this class a way to pick
     * the level, since the nested Required type is private.
     */
    public boolean getBoolean( String key, boolean defaultValue, com.brirador.utils.Required required ) {
        return getBoolean( key, defaultValue, toRequired( required ) );
    }

    public String getString( String key, String defaultValue, com.brirador.utils.Required required ) {
        return getString( key, defaultValue, toRequired( required ) );
    }

    public long getLong( String key, long defaultValue, com.brirador.utils.Required required ) {
        return getLong( key, defaultValue, toRequired( required ) );
    }

    /**
     * True for the words getBoolean reads as true: YES, TRUE or ON, in any case.
     */
    public static boolean isTrue( String value ) {
        return "YES".equalsIgnoreCase( value ) || "TRUE".equalsIgnoreCase( value ) || "ON".equalsIgnoreCase( value );
    }

    public boolean isClient() {
        return getBoolean( "IS_CLIENT", DEFAULT_TO_FALSE, Required.IGNORE_IF_MISSING );
    }

    public void setIsClient( boolean value ) {
        setProperty( "IS_CLIENT", value ? "YES" : "NO" );
    }

    /**
     * Whether prices of zero or below may be entered.
     */
    public boolean allowZeroNegativePrice() {
        return getBoolean( "ALLOW_ZERO_NEGATIVE_PRICE", DEFAULT_TO_FALSE, Required.IGNORE_IF_MISSING );
    }

    /**
     * Whether prices of zero or below may be entered for the symbol: when they may for all
     * symbols, or when the symbol is one of the comma separated ALLOW_ZERO_NEGATIVE_PRICE_SYMBOLS.
     */
    public boolean allowZeroNegativePrice( String symbol ) {
        // The blanket flag is checked first; with it off, the symbol list decides.
        if ( allowZeroNegativePrice() ) {
            return true;
        }
        // A missing list stores "" and yields no tokens, so the answer is false.
        String symbols = getString( "ALLOW_ZERO_NEGATIVE_PRICE_SYMBOLS", "", Required.IGNORE_IF_MISSING );
        StringTokenizer st = new StringTokenizer( symbols, "," );
        while ( st.hasMoreTokens() ) {
            // Each entry is trimmed and compared without case, so the list "ibm, MSFT" matches
            // "IBM" and "msft"; a null symbol never matches.
            if ( st.nextToken().trim().equalsIgnoreCase( symbol ) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * The longest basket ID a basket may have; Basket rejects longer ones.
     */
    public int getMaxBasketIDLength() {
        // Ignored if missing, so the default of 50 applies silently; a non-numeric value logs an
        // error and also gives 50.
        return getInteger( "MAX_BASKET_ID_LENGTH", 50, Required.IGNORE_IF_MISSING );
    }

    /**
     * Whether unknown securities are offered to the user in the security loader.
     */
    public boolean showSecurityLoader() {
        return getBoolean( "SHOW_SECURITY_LOADER", DEFAULT_TO_TRUE, Required.IGNORE_IF_MISSING );
    }

    /**
     * Whether the trade monitor is in use, i.e. TRADEMONITOR is not OFF.
     */
    public boolean getTradeMonitorEnabled() {
        // Compares with the raw mode text, so any value other than OFF, including RMI or a
        // misspelling, counts as enabled; a missing TRADEMONITOR logs a warning and stores "ON".
        return !"OFF".equalsIgnoreCase( getTradeMonitorMode() );
    }

    /**
     * Refresh periods, in seconds, of the fast, medium and slow filter groups; the defaults are
     * those of FilterGroupUpdater.FAST, MEDIUM and SLOW.
     */
    public int getFastFilterRate() {
        // Values are taken as written; nothing here checks that they are positive or ordered fast
        // to slow.
        return getInteger( "FILTER_RATE_FAST", 5, Required.IGNORE_IF_MISSING );
    }

    public int getMediumFilterRate() {
        return getInteger( "FILTER_RATE_MEDIUM", 10, Required.IGNORE_IF_MISSING );
    }

    public int getSlowFilterRate() {
        return getInteger( "FILTER_RATE_SLOW", 15, Required.IGNORE_IF_MISSING );
    }

    /**
     * Whether incoming indications stay in the indication blotter.
     */
    public boolean cacheIOIEnabled() {
        return getBoolean( "CACHE_IOI", DEFAULT_TO_TRUE, Required.IGNORE_IF_MISSING );
    }

    public boolean useOldPTSImportPanel() {
        return getBoolean( "USE_OLD_PTS_IMPORT_PANEL", DEFAULT_TO_FALSE, Required.IGNORE_IF_MISSING );
    }

    /**
     * The basket server hosts: BasketServer_HOST, a comma separated list, e.g. "host1,host2".
     */
    public String[] getBasketServerHosts() {
        // A missing BasketServer_HOST logs a warning and stores "localhost", giving the
        // one-element array {"localhost"}.
        StringTokenizer st = new StringTokenizer( getBasketServerHost( "localhost" ), "," );
        // countTokens fixes the array size before reading, so "host1, host2" gives two trimmed
        // entries and an empty value gives an empty array.
        String[] hosts = new String[ st.countTokens() ];
        for ( int i = 0; i < hosts.length; i++ ) {
            hosts[ i ] = st.nextToken().trim();
        }
        return hosts;
    }

    //'GUI' is poorly named in the properties file...it's really FACELESS
    public boolean isFaceless() {
        // Inverted: GUI=NO gives true, and a missing key gives false because the GUI default is
        // true.
        return !getBoolean( "GUI", true, Required.IGNORE_IF_MISSING );
    }

    public void setFaceless( boolean value ) {
        // Writes the inverse word so that isFaceless reads back the value given.
        setProperty( "GUI", value? "FALSE" : "TRUE" );
    }

    public boolean isEventForwarder() {
        return getBoolean( "IS_EVENTFORWARDER", DEFAULT_TO_FALSE );
    }

    public boolean isConfigUI() {
        return getBoolean( "IS_UI_CONFIGURABLE", DEFAULT_TO_FALSE );
    }

    public boolean isOracleOnLinux() {
        return getBoolean( "IS_ORACLE_ON_UNIX", DEFAULT_TO_FALSE );
    }

    public boolean isUnsubscribedOnExit() {
        return getBoolean( "UNSUBSCRIBED_ON_EXIT", DEFAULT_TO_TRUE );
    }

    public boolean isCaseSensitive() {
        return getBoolean( "IS_CASE_SENSITIVE", DEFAULT_TO_FALSE );
    }

    public boolean isTradeMonitor() {
        return getBoolean( "IS_TRADEMONITOR", DEFAULT_TO_FALSE );
    }

    public void setIsTradeMonitor( boolean value ) {
        setProperty( "IS_TRADEMONITOR", value ? "YES" : "NO" );
    }


    public void setIsVWAPHistoricDataSupported( boolean value ) {
        setProperty( "IS_VWAPHistoricDataSupported", value ? "YES" : "NO" );
    }


    public boolean isVWAPHistoricDataSupported() {
        return getBoolean( "IS_VWAPHistoricDataSupported", DEFAULT_TO_FALSE );
    }

    public String getTradeMonitorHost() {
        return getString( "TM_HOST", "localhost", Required.ERROR_IF_MISSING );
    }

    public int getTradeMonitorPort() {
        return getInteger( "TM_PORT", 12021, Required.ERROR_IF_MISSING );
    }

    public int getTradeMonitorPort2() {
        return getInteger( "TM_PORT2", 12022, Required.ERROR_IF_MISSING );
    }

    /**
     * Reads an int and widens it to long, so the range is that of int; the same holds for the
     * other long-returning accessors below that call getInteger.
     */
    public long getTradeMonitorHeartbeatDelay( int defaultValue ) {
        return getInteger( "TM_HEARTBEAT_DUR", defaultValue );
    }

    private String getTradeMonitorMode() {
        // Default "ON" with a warning; the stored default makes every later mode check see ON.
        return getString( "TRADEMONITOR", "ON" );
    }

    public boolean isTradeMonitorMode_ON() {
        return "ON".equalsIgnoreCase( getTradeMonitorMode() );
    }

    public boolean isTradeMonitorMode_RMI() {
        return "RMI".equalsIgnoreCase( getTradeMonitorMode() );
    }

    public int getTelnetPort( int defaultValue ) {
        return getInteger( "TELNET_PORT", defaultValue );
    }

    public String getBasketServerUserID() {
        return getString( "serveruserid", "basketserver" );
    }

    public String getBasketServerPassword() {
        return getString( "serverpasswd", "password" );
    }

    private String getBasketServerMode() {
        // A missing key logs a warning, stores "NONE", and makes isBasketServerMode_NONE true.
        return getString( "BasketServer_MODE", "NONE" );
    }

    public boolean isBasketServerMode_NONE() {
        return "NONE".equalsIgnoreCase( getBasketServerMode() );
    }

    public boolean isBasketServerMode_TLR() {
        return "TLR".equalsIgnoreCase( getBasketServerMode() );
    }

    public boolean isBasketServerMode_MULTIUSER() {
        return "MULTIUSER".equalsIgnoreCase( getBasketServerMode() );
    }

    public boolean isBasketServerMode_INPROC() {
        return "INPROC".equalsIgnoreCase( getBasketServerMode() );
    }

    public String getBasketServerHost( String defaultValue ) {
        return getString( "BasketServer_HOST", defaultValue );
    }

    public int getBasketServerPort( int defaultValue ) {
        return getInteger( "BasketServer_PORT", defaultValue );
    }

    public int getClientRMIPort( int defaultValue ) {
        return getInteger( "CLIENT_RMI_PORT", defaultValue );
    }

    public int getBasketServerPort2( int defaultValue ) {
        return getInteger( "BasketServer_PORT2", defaultValue );
    }

    public int getRMIClientPort( int defValue ) {
        return getInteger( "BasketServer_RMI_CLIENT_PORT", defValue );
    }

    public long getBasketServerReconnectDuration( int defaultValue ) {
        return getInteger( "BasketServer_RECONNECT_DUR", defaultValue );
    }

    public long getBasketServerHeartbeatDelay( int defaultValue ) {
        return getInteger( "BasketServer_HEARTBEAT_DUR", defaultValue );
    }

    public long getBasketServerTimeOutDuration( int defaultValue ) {
        return getInteger( "BasketServer_TIME_OUT_DUR", defaultValue );
    }

    public long getBasketServerTimeToLive( int defaultValue ) {
        return getInteger( "BasketServer_TIME_TO_LIVE", defaultValue );
    }

    public long getBasketServerLockTimeOutSingle( int defaultValue ) {
        return getInteger( "BasketServer_LOCK_TIME_OUT_SINGLE", defaultValue );
    }

    public long getBasketServerLockTimeOutAll( int defaultValue ) {
        return getInteger( "BasketServer_LOCK_TIME_OUT_ALL", defaultValue );
    }

    public long getBasketServerJMSClientTimeOut( int defaultValue ) {
        return getInteger( "BasketServer_JMS_CLIENT_TIME_OUT", defaultValue );
    }

    public boolean isBasketServerPrimary() {
        return getBoolean( "BasketServer_is_primary", DEFAULT_TO_FALSE );
    }

    public String getBasketServerProtocolClassName() {
        // No default, so a missing key logs a warning each call and returns null.
        return getString( "BasketServer_PROTOCOL" );
    }

    public String getValidatorClassName() {
        // Ignored when missing; callers get "" rather than null.
        return getString( "BasketServer_VALIDATOR", "", Required.IGNORE_IF_MISSING );
    }

    public int getCollectionAttempts() {
        return getInteger( "Client_GET_COLLECTION_ATTEMPTS", 3 );
    }

    public int getMaxFlashes() {
        return getInteger( "Client_GET_MAX_FLASHES", 1 );
    }

    public int getFlashInterval() {
        return getInteger( "Client_GET_FLASH_INTERVAL", 160 );
    }

    public long getHealthMonitorPeriod( long period ) {
        // The caller's period is both the default and what gets stored when the key is missing, so
        // a later call with a different period still returns the first one stored.
        return getLong( "HEALTH_MONITOR_PERIOD", period, Required.IGNORE_IF_MISSING );
    }

    public int getHealthMonitorCriticalDiskSpace( int criticalDiskSpace ) {
        return getInteger( "HEALTH_MONITOR_CRITICAL_DISK_SPACE", criticalDiskSpace, Required.IGNORE_IF_MISSING );
    }

    public int getHealthMonitorWarningDiskSpace( int warningDiskSpace ) {
        return getInteger( "HEALTH_MONITOR_WARNING_DISK_SPACE", warningDiskSpace, Required.IGNORE_IF_MISSING );
    }

    public boolean isStartAsPrimary() {
        return getBoolean( "Start_server_as_primary", DEFAULT_TO_FALSE );
    }

    public String getTravellingIP() {
        return getString( "Travelling_IP" );
    }

    public String getSimulatorClassName() {
        return getString( "SIMCLASS", "Decision" );
    }

    public String getSimulatorHost() {
        return getString( "HOST", "127.0.0.1", Required.ERROR_IF_MISSING );
    }

    public int getSimulatorPort() {
        return getInteger( "PORT", 7200, Required.ERROR_IF_MISSING );
    }

    public String getSimulatorCompID( String defaultValue ) {
        return getString( "CompID", defaultValue, Required.IGNORE_IF_MISSING );
    }

    public String getFixConnectionClassName() {
        return getString( "FIX_CON_CLASSNAME" );
    }

    private String getFixMessageCache() {
        // Only ALL, SOME and NONE are tested below; any other word makes all three checks false.
        return getString( "FIX_MSG_CACHE", "ALL" );
    }

    public boolean isFixMessageCache_ALL() {
        return "ALL".equalsIgnoreCase( getFixMessageCache() );
    }

    public boolean isFixMessageCache_SOME() {
        return "SOME".equalsIgnoreCase( getFixMessageCache() );
    }

    public boolean isFixMessageCache_NONE() {
        return "NONE".equalsIgnoreCase( getFixMessageCache() );
    }

    public String getFixHost() {
        return getString( "FIX_HOST", "127.0.0.1", Required.ERROR_IF_MISSING );
    }

    public int getFixPort() {
        return getInteger( "FIX_PORT", 7200, Required.ERROR_IF_MISSING );
    }

    public int getFixLocalReconnectDelay() {
        return getInteger( "LOCAL_RECONN_DELAY", 1000 );
    }

    public int getFixRemoteReconnectDelay() {
        return getInteger( "REMOTE_RECONN_DELAY", 1000 );
    }

    public int getFixAutoconnectRetryInterval() {
        return getInteger( "FIX_AUTOCONNECT_RETRY_INTERVAL", 1000 );
    }

    public int getFixAutoconnectRetries() {
        return getInteger( "FIX_AUTOCONNECT_RETRIES", 0 );
    }

    public String getRootDir() {
        // Default built with the platform separator: on Windows, where File.separator is "\", it
        // reads C:\ExampleApp.
        return getString( "Root", "C:" + File.separator + "ExampleApp" );
    }

    /**
     * Once a Root default has been stored by either overload, both return that stored value and no
     * longer fall back.
     */
    public String getRootDir( String defaultValue ) {
        return getString( "Root", defaultValue );
    }

    //automatically create Basket ticket on Basket completion/download?
    public boolean createInboundTicketOnBasketLoad() {
        return getBoolean( "CREATE_INBOUND_TICKET_ON_BASKET_LOAD", DEFAULT_TO_FALSE );
    }

    public boolean acceptInboundOrders() {
        return getBoolean( "ACCEPT_INBOUND_ORDERS", DEFAULT_TO_TRUE );
    }

    public boolean acceptInboundIOIs() {
        return getBoolean( "ACCEPT_INBOUND_IOIS", DEFAULT_TO_TRUE );
    }

    public boolean saveIncoming( boolean defaultValue ) {
        return getBoolean( "SAVEINCOMING", defaultValue );
    }

    public boolean saveOutbound( boolean defaultValue ) {
        return getBoolean( "SAVEOUTBOUND", defaultValue );
    }

    public boolean validateCustomer() {
        return getBoolean( "VALIDATECUSTOMER", DEFAULT_TO_FALSE );
    }

    public boolean isFixLogSafetyOn() {
        return getBoolean( "FIXLOG_SAFETY", DEFAULT_TO_FALSE );
    }

    /**
     * Fixed answer; no property is read.
     */
    public boolean isRoamingProfile() {
        return false;
    }

    private String getJmsJdbc() {
        // Default "OFF"; since only SQL and OBJ are tested, a missing or unknown value makes both
        // JMS JDBC checks false.
        return getString( "JMS_JDBC", "OFF" );
    }

    public boolean isJmsJdbc_SQL() {
        return "SQL".equalsIgnoreCase( getJmsJdbc() );
    }

    public boolean isJmsJdbc_OBJ() {
        return "OBJ".equalsIgnoreCase( getJmsJdbc() );
    }

    public void setJmsJdbc_OFF() {
        setProperty( "JMS_JDBC", "OFF" );
    }

    public String getJMS_JDBC_ID( String defaultValue ) {
        return getString( "JMS_JDBC_ID", defaultValue );
    }

    public String getJMSCachePublishingModel( String defValue ) {
        return getString( "JMS_CACHE_PUBLISHING_MODEL", defValue );
    }

    public String getJMSConnectionFactory() {
        return getString( "JMS_CONNECTION_FACTORY", "ConnectionFactory" );
    }

    public String getExternalJMSProviderURL() {
        return getString( "EXTERNAL_JMS_PROVIDER_URL", "" );
    }

    public boolean isJMSCachePublishingModel_NONE() {
        // Each of these three checks passes its own word as the default, so each is true while the
        // key is missing; but the first call stores its default, so after
        // isJMSCachePublishingModel_NONE runs on a missing key the stored "NONE" makes the POLLING
        // and NOTIFYING checks false.
        return "NONE".equalsIgnoreCase( getJMSCachePublishingModel( "NONE" ) );
    }

    public boolean isJMSCachePublishingModel_POLLING() {
        return "POLLING".equalsIgnoreCase( getJMSCachePublishingModel( "POLLING" ) );
    }

    public boolean isJMSCachePublishingModel_NOTIFYING() {
        return "NOTIFYING".equalsIgnoreCase( getJMSCachePublishingModel( "NOTIFYING" ) );
    }

    public long getJMSCachePublishingBufferTime( int defValue ) {
        return getInteger( "JMS_CACHE_PUBLISHING_BUFFER_TIME", defValue );
    }

    public short getTalCycles( int defaultValue ) {
        // The cast keeps the low 16 bits of the int, so 70000 becomes 4464 and 40000 becomes
        // -25536.
        return (short)getInteger( "TAL_CYCLES", defaultValue );
    }

    public int getTalLiveChartTimeout() {
        return getInteger( "TAL_LIVECHART_TIMEOUT", 10000, Required.IGNORE_IF_MISSING ); //10 seconds by default
    }

    public String getFIDs() {
        return getString( "FIDS", "" );
    }

    public boolean isServer() {
        return getBoolean( "IS_SERVER", DEFAULT_TO_FALSE );
    }

    public void setIsServer( boolean value ) {
        setProperty( "IS_SERVER", value ? "YES" : "NO" );
    }

    public boolean autoAcknowledge() {
        return getBoolean( "AUTO_ACK", DEFAULT_TO_TRUE );
    }

    public boolean autoAcknowledgeCancelReplace() {
        return getBoolean( "AUTO_ACK_CANCEL_REPLACE", DEFAULT_TO_TRUE );
    }

    public boolean autoAcknowledgeOrderStatus() {
        return getBoolean( "AUTO_ACK_ORDER_STATUS", DEFAULT_TO_TRUE );
    }

    public boolean smfVerifyIsOn() {
        return getBoolean( "SMF_VERIFY", DEFAULT_TO_FALSE );
    }

    public boolean isWebStartMode() {
        return getBoolean( "WEBSTART_MODE", DEFAULT_TO_FALSE );
    }

    public boolean isSymbolFormattingEnabled() {
        return getBoolean( "ENABLE_SYMBOL_FORMATTING", DEFAULT_TO_TRUE );
    }

    public boolean nbboFilterIsOn() {
        return getBoolean( "NBBO_FILTER", DEFAULT_TO_TRUE );
    }

    public boolean disableManualFill() {
        return getBoolean( "DISABLE_MANUALFILL", DEFAULT_TO_FALSE );
    }

    public boolean isFlatFileOn() {
        return getBoolean( "FLAT_FILE_DB", DEFAULT_TO_FALSE );
    }

    public int getFlatFileDaysToLive() {
        return getInteger( "FLAT_FILE_DAYS_TO_LIVE", 14 );
    }

    public void setIsFlatFileOn( boolean value ) {
        setProperty( "FLAT_FILE_DB", value ? "ON" : "OFF" );
    }

    public String getFlatFileDir() {
        // Uses the same singleton as this; with Root missing on Windows the default is
        // C:\ExampleApp\data\cache.
        final String CACHE_DIR = PropertyFile.getInstance().getDataDir() + File.separator + "cache";

        return getString( "FLAT_FILE_DIR", CACHE_DIR );
    }

    public long getFlatFilePollDuration( int defaultValue ) {
        return getInteger( "FLAT_FILE_POLL_DUR", defaultValue );
    }

    public boolean saveBasketData() {
        return getBoolean( "SAVE_BASKET_DATA", DEFAULT_TO_TRUE );
    }

    public boolean logPaperMessages() {
        return getBoolean( "LOG_PAPERMSGS", DEFAULT_TO_FALSE );
    }

    public String getArchiveVersion() {
        return getString( "ARCHIVE_VERSION", "UnknownVersion" );
    }

    public void setArchiveVersion( String value ) {
        setProperty( "ARCHIVE_VERSION", value );
    }

    public void setTableArchive( String archiveVersion, String value ) {
        // Properties rejects null values, so a null value is skipped and leaves any earlier entry
        // in place.
        if ( value != null )
            setProperty( "TABLES." + archiveVersion, value );
    }

    public void setUserIDArchive( String archiveVersion, String value ) {
        if ( value != null )
            setProperty( "USERID." + archiveVersion, value );
    }

    public String getTableArchive( String archiveVersion ) {
        // Keyed by version, so the archive version passed must match the one used with
        // setTableArchive; a missing entry stores "" and logs a warning.
        return getString( "TABLES." + archiveVersion, "" );
    }

    public String getSmfDatabaseDriverClassName() {
        return getString( "SMFDBDriver" );
    }

    public String getSmfDatabaseUrl() {
        return getString( "SMFDB" );
    }

    public String getSmfDatabaseUser() {
        return getString( "SMFDBUsr" );
    }

    public String getSmfDatabasePassword() {
        return getString( "SMFDBPwd" );
    }

    public String getSmfTable() {
        return getString( "SMFTABLE", "SMFTABLE" );
    }

    public int getDefaultSecurityType() {
        return getInteger( "SMF_DEFAULT_SEC_TYPE", 1 );
    }

    public String getVWAPDatabaseDriverClassName() {
        return getString( "VWAPDBDriver" );
    }

    public String getVWAPDatabaseUrl() {
        return getString( "VWAPDB" );
    }

    public String getVWAPDatabaseUser() {
        return getString( "VWAPDBUsr" );
    }

    public String getVWAPDatabasePassword() {
        return getString( "VWAPDBPwd" );
    }

    public String getVWAPDataServerURL() {
        return getString( "VWAPDataServerURL" );
    }

    public String getVWAPDataProxyServerHost() {
        return getString( "VWAPDataProxyServerHost" );
    }

    public int getVWAPDataProxyServerPort() {
        return getInteger( "VWAPDataProxyServerPort", 8080 );
    }

    public String getUserDatabaseDriverClassName() {
        return getString( "UserDBDriver" );
    }

    public String getUserDatabaseUrl() {
        return getString( "UserDB" );
    }

    public String getUserDatabaseUser() {
        return getString( "UserDBUsr" );
    }

    public String getUserDatabasePassword() {
        return getString( "UserDBPwd" );
    }

    public String getPairsAlgorithm() {
        return getString( "PairsAlgorithm", "com.brirador.pair.pairexpress.PairsExpress" );
    }

    public String getTradeDatabaseUrl() {
        return getString( "TradeDB", "" );
    }

    public String getTradeDatabaseUser() {
        return getString( "TradeDBUsr", "" );
    }

    public String getTradeDatabasePassword() {
        return getString( "TradeDBPwd", "" );
    }

    public int getLogLevel( int defaultValue ) {
        return getInteger( "LOG_LEVEL", defaultValue );
    }

    public int getLogDaysToLive() {
        return getInteger( "LOG_DAYS_TO_LIVE", 14 );
    }

    // Facade for logging output to the console
    public boolean isLoggingToStdout() {
        return getBoolean( "STDOUT", DEFAULT_TO_FALSE );
    }

    //Whether testing version features are turned on or off
    public boolean isTestingOn() {
        return getBoolean( "TESTING", DEFAULT_TO_FALSE, Required.IGNORE_IF_MISSING );
        //silently ignore the missing entry
    }

    public String getStartupAlgorithms() {
        return getString( "STARTUP_ALGORITHMS", "", Required.IGNORE_IF_MISSING );
    }

    public String getNotesIP() {
        return getString( "NOTESIP", "203.0.113.10" );
    }

    public int getMinimumAcceptedFixUdf() {
        return getInteger( "MINIMUM_ACCEPTED_FIX_UDF", 5000 );
    }

    public boolean useDialogProfiles() {
        return getBoolean( "DIALOG_PROFILES", DEFAULT_TO_TRUE, Required.IGNORE_IF_MISSING );
    }

    private String getLogDir( String property, String dir ) {
        // The default sits under the data directory's logs folder, so with Root missing on Windows
        // CLIENT_LOG_DIR defaults to C:\ExampleApp\data\logs\client.
        return getString( property, getDataDir() + File.separator + "logs" + File.separator + dir );
    }

    public String getClientLogDir() {
        return getLogDir( "CLIENT_LOG_DIR", "client" );
    }

    public String getAlgorithmsLogDir() {
        return getLogDir( "ALGORITHMS_LOG_DIR", "algorithms" );
    }

    public String getBasketServerLogDir() {
        return getLogDir( "BS_LOG_DIR", "server" );
    }

    public String getTradeMonitorLogDir() {
        return getLogDir( "TM_LOG_DIR", "trademonitor" );
    }

    public static String QUOTE_ADAPTER_ID_STRING = "QUOTE_FEED_ID";

    //Returns a list of properties for quote adapters
    public LoopBackList getQuoteFeedProperties() {
        // Element i of the list holds the keys of adapter i+1, with the QUOTE_FEED<n> prefix
        // removed.
        LoopBackList propList = new LoopBackList();
        // get all keys that are of the form QUOTE_FEED + adapterNumber
        Set propTitles = properties.keySet();
        int adapterNumber = 1;
        // adapterNumber is incremented after every pass, and the loop stops after the first number
        // with no keys, so a gap ends the scan: keys for adapters 1 and 3 but none for 2 collect
        // adapter 1 alone.
        for ( boolean adapterExists = true; adapterExists; adapterNumber++ ) {
            adapterExists = false;
            Iterator i = propTitles.iterator();

            Properties adapterProps = new Properties();

            while ( i.hasNext() ) {
                String curTitle = ( String )( i.next() );
                // startsWith is case-sensitive, so the lower-cased copies such as quote_feed1_host
                // are passed over and each key is collected once, in the spelling the source used.
                if ( curTitle.startsWith( "QUOTE_FEED" + adapterNumber ) ) {
                    adapterExists = true;
                    // For adapter 1 the key QUOTE_FEED1_HOST has "1" at index 10, so the key
                    // stored is the text from index 11, "_HOST", keeping its leading underscore.
                    String simpleTitle = curTitle.substring( curTitle.indexOf( adapterNumber + "" ) + 1 );
                    adapterProps.put( simpleTitle, properties.get( curTitle ) );
                }
            }
            // The number that ends the scan adds no entry, unless there is none at all: the
            // factory always takes one set of properties from the list.
            if ( adapterExists || propList.isEmpty() )
                propList.add( adapterProps );
        }
        return propList;
    }

    //Returns the LEVEL2_ properties with the prefix stripped from their keys
    public Properties getLevel2Properties() {
        // A fresh Properties is built on each call, so callers may change it without affecting the
        // stored settings.
        Properties level2Properties = new Properties();
        Set propTitles = properties.keySet();

        Iterator i = propTitles.iterator();

        while ( i.hasNext() ) {
            String curTitle = ( String )( i.next() );
            // Case-sensitive like the quote feed scan, so the lower-cased duplicates (level2_...)
            // are not collected.
            if ( curTitle.startsWith( "LEVEL2_" ) ) {
                // startsWith guarantees indexOf returns 0, so the substring drops exactly the
                // seven prefix characters: LEVEL2_HOST becomes HOST.
                String simpleTitle = curTitle.substring( curTitle.indexOf( "LEVEL2_" ) + "LEVEL2_".length() );
                level2Properties.put( simpleTitle, properties.get( curTitle ) );
            }

        }
        return level2Properties;
    }

    public String getExtDir() {
        // The workspace directories below all chain through getDataDir to getRootDir, so changing
        // Root moves every one of them.
        return getWorkspaceDir() + File.separator + "ext";
    }

    public String getAlgorithmsDir() {
        return getWorkspaceDir() + File.separator + "algorithms";
    }

    public String getFiltersDir() {
        return getWorkspaceDir() + File.separator + "filters";
    }

    public String getCustomColsDir() {
        return getWorkspaceDir() + File.separator + "customcols";
    }

    public String getBasketsDir() {
        return getWorkspaceDir() + File.separator + "baskets";
    }

    public String getProfilesDir() {
        return getWorkspaceDir() + File.separator + "profiles";
    }

    public String getSortsDir() {
        return getWorkspaceDir() + File.separator + "sorts";
    }

    /**
     * With Root missing on Windows, the first call logs a warning, stores C:\ExampleApp, and
     * returns C:\ExampleApp\data.
     */
    public String getDataDir() {
        return getRootDir() + File.separator + "data";
    }

    public String getReportsDir() {
        return getDataDir() + File.separator + "reports";
    }

    public String getWorkspaceDir() {
        return getDataDir() + File.separator + "workspace";
    }

    public String getBackupDir() {
        return getDataDir() + File.separator + "backup";
    }

    public String getTalDir() {
        return getRootDir() + File.separator + "bin" + File.separator + "tal";
    }

    public String getConfDir() {
        return getRootDir() + File.separator + "conf";
    }

    public int getLimitPriceDecimals() {
        return getInteger( "LIMIT_PRICE_DECIMALS", 6 );
    }

    public String getSmtpHost() {
        // A missing SMTP_HOST is logged as an error but still yields, and stores, "localhost".
        return getString( "SMTP_HOST", "localhost", Required.ERROR_IF_MISSING );
    }

    public String getSmtpUser() {
        return getString( "SMTP_USER", "", Required.IGNORE_IF_MISSING );
    }

    public String getSmtpPassword() {
        return getString( "SMTP_PASSWORD", "", Required.IGNORE_IF_MISSING );
    }

    public long getQuoteFeedStatusPeriod() {
        return getLong( "QUOTE_FEED_STATUS_PERIOD", 10000L, Required.IGNORE_IF_MISSING );
    }

    public long getQuoteFeedTimeout() {
        return getLong( "QUOTE_FEED_TIMEOUT", 30000L, Required.IGNORE_IF_MISSING );
    }

    public int getTableTextAlignment() {
        return getInteger( "TABLE_TEXT_ALIGNMENT", 10 );
    }

    public String getNamingProvider() {
        return getString( "java.naming.provider.url" );
    }

    /**
     * Cache of INTERN_STRINGS: -1 means not yet read, 1 true, 0 false.
     */
    private int internStrings = -1;

    public boolean isInternStrings() {
        // Read only on the first call; later changes to INTERN_STRINGS through setProperty or a
        // new init are not seen.
        if ( internStrings == -1 ) {
            internStrings = getBoolean( "INTERN_STRINGS", DEFAULT_TO_TRUE ) ? 1 : 0;
        }

        return internStrings != 0;
    }

    // Whether inbound orders are published onto the TradeMonitor topic or not
    public boolean publishInboundOrders() {
        return getBoolean( "Publish_Inbound_Orders", DEFAULT_TO_TRUE );
    }

    // Whether automatically entered inbound order ack is published on the Trade Monitor topic
    // (if inbound orders are published)
    public boolean publishInboundOrderAck() {
        return getBoolean( "Publish_Inbound_Order_Ack", DEFAULT_TO_TRUE );
    }

    public int getFixRMIPort() {
        return getInteger( "FIX_RMI_PORT", 2164 );
    }

    /**
     * Any Throwable raised while fetching the configuration is logged and turned into null, the
     * same result as when no configuration bean exists.
     */
    public String getCSXMLConfig() {
        try {
            ConfigUtil configUtil = ConfigUtil.getDefaultInstance();
            ConfigUtil.CSConfigBean csBean = configUtil.getCSXMLConfig();
            if (csBean == null) {
                return null;
            }
            return csBean.getXMLConfig();
        }
        catch (Throwable t) {
            Log.error("ProptertiesFile", "getCSWMLConfig", t);
        }

        return null;
    }

    public String getBufferedFixConnectionClassName() {
        // No default, so a missing key logs a warning on every call and returns null.
        return getString( "BUFFERED_FIX_CON_CLASSNAME" );
    }
}
