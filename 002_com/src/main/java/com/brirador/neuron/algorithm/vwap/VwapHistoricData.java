/*
 * Fetches historical per-interval VWAP figures for a list of symbols, either from a remote HTTP
 * service or from an Oracle stored function. getAverageExecutedVolumes is the entry point. It
 * converts the caller's local HH:mm window to New York HH:mm:ss. A window outside 09:30 to 16:00
 * gets a warning dialog and a null result. Otherwise the data source is chosen by whether a server
 * URL is configured. The remote path reads one serialized object through a class-filtered stream,
 * while the local path opens a JDBC connection per call and closes it before returning.
 */
package com.brirador.neuron.algorithm.vwap;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.JOptionPane;

import oracle.jdbc.OracleTypes;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

public class VwapHistoricData {

    /**
     * Parses times in the JVM default zone onto the same epoch day, so dates parsed from it
     * compare by time of day alone; SimpleDateFormat is not thread-safe, so every use is wrapped
     * in a lock on this object.
     */
    private static final DateFormat TIME_FORMATTER = new SimpleDateFormat("HH:mm:ss");
    /**
     * Lazily created by getInstance; the class keeps no other instance state.
     */
    private static VwapHistoricData vwapHistoricData;

    private VwapHistoricData() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized VwapHistoricData getInstance() {
        if (vwapHistoricData == null) {
            vwapHistoricData = new VwapHistoricData();
        }
        return vwapHistoricData;
    }

    /**
     * Driver class, URL, user and password all come from PropertyFile; the caller owns the
     * returned connection and must close it.
     */
    private Connection getConnection() throws Throwable {
        Connection con = null;

        try {
            // Loading the class by reflection lets the driver register itself with DriverManager
            // before the connection attempt below.
            Class.forName(PropertyFile.getInstance().getVWAPDatabaseDriverClassName()).newInstance();
        } catch (Exception e) {
            Log.emergency("VwapHistoricData", "getConnection", "Problems loading the driver :" + e.getMessage(), e);
            throw new Throwable("Error in VwapHistoricData: loading the driver");
        }

        try {
            con = DriverManager.getConnection(PropertyFile.getInstance().getVWAPDatabaseUrl(),
                    PropertyFile.getInstance().getVWAPDatabaseUser(),
                    PropertyFile.getInstance().getVWAPDatabasePassword());
        } catch (Exception e) {
            Log.emergency("VwapHistoricData", "getConnection", "Problems connecting to the DataBase :" + e.getMessage(), e);
            throw new Throwable("Error in VwapHistoricData: Connecting to DB", e);
        }

        return con;
    }

    /**
     * Times are local HH:mm strings; the result is null when the window falls outside New York
     * trading hours and a warning dialog has been shown.
     */
    public Map getAverageExecutedVolumes(String[] symbols, int numberOfDays, int numberOfPeriods, String startTime, String endTime) throws Throwable {
        if (!PropertyFile.getInstance().isVWAPHistoricDataSupported()) {
            throw new UnsupportedOperationException("Examplesoft does not support historical VWAP data.");
        }

        Date start = null;
        Date end = null;

        String sTime = null;
        String eTime = null;

        try {
            // For example, with a default zone three hours behind New York, "06:45" becomes
            // "09:45:00"; both sources receive these converted strings.
            sTime = getEasternTime(startTime);
            eTime = getEasternTime(endTime);
            Date standardStart, standardEnd;
            synchronized (TIME_FORMATTER) {
                start = TIME_FORMATTER.parse(sTime);
                end = TIME_FORMATTER.parse(eTime);
                standardStart = TIME_FORMATTER.parse("09:30:00");
                standardEnd = TIME_FORMATTER.parse("16:00:00");
            }
            // A start earlier than 09:30:00 New York time is rejected; the dialog drops the
            // seconds from sTime, so "09:15:00" is shown as "09:15".
            if (standardStart.compareTo(start) > 0) {
                MultiMonitorOptionPane.showOptionDialog(MainPTSFrame.getInstance(), "The start time should be after 9:30 am in America/New York timezone \n"
                        + "when you get historic data for vwap \n"
                        + "The current start time in America/New York is " + sTime.substring(0, sTime.lastIndexOf(":")) + "\n"
                        + "The current start time in your time zone is " + startTime,
                        "Invalid Start Time When Getting Vwap Data",
                        JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
                return null;
            }
            // An end later than 16:00:00 is rejected; an end of exactly 16:00:00 compares equal
            // and passes.
            if (standardEnd.compareTo(end) < 0) {
                MultiMonitorOptionPane.showOptionDialog(MainPTSFrame.getInstance(), "The start time should be before 4:00 pm in America/New York timezone \n"
                        + "when you get historic data for vwap \n"
                        + "The current end time in America/New York is " + eTime.substring(0, eTime.lastIndexOf(":")) + "\n"
                        + "The current end time in your time zone is " + endTime,
                        "Invalid End Time When Getting Vwap Data",
                        JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
                return null;
            }
        } catch (Exception e) {
            // Any parse failure from getEasternTime or the formatter above arrives here and is
            // reported as a format error.
            throw new IllegalArgumentException("Times must be in HH:mm format: " + startTime + ", " + endTime);
        }

        // Equal start and end are rejected as well, since before() is strict.
        if (!start.before(end)) {
            throw new IllegalArgumentException("Start time must be before end time.");
        }


        String VWAP_SERVLET_URL = PropertyFile.getInstance().getVWAPDataServerURL();
        // An empty or missing server URL selects the Oracle path.
        if (VWAP_SERVLET_URL == null || VWAP_SERVLET_URL.length() == 0) {
            return getDataFromLocalDB(symbols, numberOfDays, numberOfPeriods, sTime, eTime);
        } else {
            return getDataFromVWAPDataServer(VWAP_SERVLET_URL, symbols, numberOfDays, numberOfPeriods, sTime, eTime);
        }
    }

    /**
     * The result is the HashMap sent by the server, or null when the connection is not HTTP or the
     * object is neither a String nor a HashMap.
     */
    private Map getDataFromVWAPDataServer(String servletURL, String[] symbols, int numberOfDays, int numberOfPeriods, String startTime, String endTime) throws Throwable {
        HashMap symbolData = null;
        String errorMsg = null;
        StringBuffer sb = new StringBuffer();

        // Builds "symbols=A,B&days=5&intervals=13&starttime=09:45:00&endtime=15:30:00" for symbols
        // A and B, 5 days, 13 intervals and that window.
        sb.append("symbols=");

        int length = symbols.length;
        for (int i = 0; i < length; ++i) {
            if (i != 0) {
                sb.append(",");
            }

            sb.append(symbols[i]);
        }

        sb.append("&days=");
        sb.append(numberOfDays);
        sb.append("&intervals=");
        sb.append(numberOfPeriods);
        sb.append("&starttime=");
        sb.append(startTime);
        sb.append("&endtime=");
        sb.append(endTime);

        try {
            // Set a System property with the PROXY.
            String proxy = PropertyFile.getInstance().getVWAPDataProxyServerHost();
            // The proxy is set through JVM-wide system properties, so it also applies to every
            // later HTTP connection in the process.
            if ((proxy != null) && (proxy.length() > 0)) {
                int port = PropertyFile.getInstance().getVWAPDataProxyServerPort();
                Properties systemProperties = System.getProperties();
                systemProperties.setProperty("http.proxyHost", proxy);
                systemProperties.setProperty("http.proxyPort", Integer.toString(port));
            }

            URI serverURI = new URI(servletURL);
            // Rebuilding the URI keeps scheme, authority and path, replaces any existing query
            // with the parameters built above, and lets the URI constructor quote characters not
            // allowed in a query.
            URI actualURI = new URI(serverURI.getScheme(), serverURI.getAuthority(), serverURI.getPath(), sb.toString(), null);

            URL url = actualURI.toURL();
            URLConnection connection = url.openConnection();
            if (connection instanceof HttpURLConnection) {
                HttpURLConnection httpConnection = (HttpURLConnection) connection;
                // The parameters travel in the query string; the POST has no body.
                httpConnection.setRequestMethod("POST");
                httpConnection.connect();

                ObjectInputStream ois = createResponseStream(connection.getInputStream());

                try {
                    Object o = ois.readObject();
                    // The server reports failures by sending a String instead of data; that
                    // Throwable is not an Exception, so it passes the catch below and reaches the
                    // caller with the server's text.
                    if (o instanceof String) {
                        errorMsg = (String) o;
                        throw new Throwable(errorMsg);
                    }
                    if (o instanceof HashMap) {
                        symbolData = (HashMap) o;
                    }
                } catch (Exception e) {
                    // Class-filter rejections and ClassNotFoundException are wrapped here; the
                    // finally block still closes the stream and disconnects.
                    throw new Throwable(e);
                } finally {
                    ois.close();
                    httpConnection.disconnect();
                }
            }
        } catch (IOException e) {
            // Only I/O failures are logged here; the other failures above reach the caller without
            // a log entry.
            Log.error("VwapHistoricData", "getDataFromVWAPDataServer", e);
            throw new Throwable("Error loading data: " + e.getMessage());
        }

        return symbolData;
    }

    /**
     * Only String, HashMap and double[] (descriptor "[D") may be resolved, which fits a map of
     * symbol to double[] such as the local path builds; any other class makes readObject fail with
     * InvalidClassException.
     */
    private static ObjectInputStream createResponseStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!"java.lang.String".equals(name) && !"java.util.HashMap".equals(name) && !"[D".equals(name)) {
                    throw new InvalidClassException(name, "Unexpected class in VWAP data response");
                }
                return super.resolveClass(desc);
            }

            // Dynamic proxy classes are refused outright, whatever interfaces they name.
            protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Unexpected proxy class in VWAP data response");
            }
        };
    }

    /**
     * The connection is obtained before the try, so a connection failure propagates with nothing
     * to close.
     */
    private Map getDataFromLocalDB(String[] symbols, int numberOfDays, int numberOfPeriods, String startTime, String endTime) throws Throwable {
        Map symbolData = new HashMap();

        Connection con = getConnection();

        CallableStatement cs = null;
        ResultSet rs = null;
        String errorMsg = null;

        try {
            // Create Oracle VARRAY Descriptor
            ArrayDescriptor desc = ArrayDescriptor.createDescriptor("SYMBOL_VARRAY", con);

            // Create Oracle VARRAY
            ARRAY symbolArray = new ARRAY(desc, con, symbols);

            // Parameter 1 receives the returned cursor, 2 to 6 are the inputs, and 7 is an out
            // parameter holding an error message.
            cs = con.prepareCall("begin ? := vwap_pkg.GETVWAPPERCENTAGES(?, ?, ?, ?, ?, ?); end;");

            //Register outparam
            cs.registerOutParameter(1, OracleTypes.CURSOR);

            cs.setArray(2, symbolArray);
            cs.setInt(3, numberOfDays);
            cs.setInt(4, numberOfPeriods);
            cs.setString(5, startTime);
            cs.setString(6, endTime);

            cs.registerOutParameter(7, Types.VARCHAR);
            cs.execute();

            errorMsg = cs.getString(7);

            // A non-empty message means the procedure failed, and its cursor is not read.
            if (errorMsg != null && errorMsg.length() > 0) {
                throw new Throwable(errorMsg);
            }

            rs = (ResultSet) cs.getObject(1);

            // Relies on the cursor returning exactly numberOfPeriods consecutive rows per symbol
            // in period order, taking the symbol from the first row of each group: with 3 periods,
            // rows A,A,A,B,B,B give A and B three values each from column 3.
            while (rs.next()) {
                double[] values = new double[numberOfPeriods];
                String symbol = rs.getString(1);
                values[0] = rs.getDouble(3);
                for (int i = 1; i < numberOfPeriods; i++) {
                    rs.next();
                    values[i] = rs.getDouble(3);
                }
                // If a symbol's group appears twice, the later values replace the earlier ones.
                symbolData.put(symbol, values);
            }

        } catch (Throwable t) {
            // The rethrow keeps only the message, so callers see the text but not the original
            // exception type or stack.
            Log.error("VwapHistoricData", "getAverageExecutedVolumes", t);
            throw new Throwable(t.getMessage());
        } finally {
            // Each resource is closed in its own try so that a failure closing one still lets the
            // others close.
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Throwable t) {
                Log.error(getClass().getName(), "getDataFromLocalDB -- closing ResultSet", t);
            }
            try {
                if (cs != null) {
                    cs.close();
                }
            } catch (Throwable t) {
                Log.error(getClass().getName(), "getDataFromLocalDB -- closing Statement", t);
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Throwable t) {
                Log.error(getClass().getName(), "getDataFromLocalDB -- closing Connection", t);
            }
        }

        return symbolData;
    }

    /**
     * Turns a local "HH:mm" into New York "HH:mm:ss", using today's date so that the
     * daylight-saving offsets in force today apply rather than those of the epoch day the parser
     * yields.
     */
    private String getEasternTime(String time) throws Throwable {
        // A new formatter per call avoids the lock on the shared one, which parses in the default
        // zone rather than New York.
        SimpleDateFormat EST_FORMATTER = new SimpleDateFormat("HH:mm:ss");
        EST_FORMATTER.setTimeZone(TimeZone.getTimeZone("America/New_York"));

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        dateFormat.setTimeZone(TimeZone.getDefault());

        GregorianCalendar timeOfDay = new GregorianCalendar();
        timeOfDay.setTimeZone(TimeZone.getDefault());
        timeOfDay.setTime(dateFormat.parse(time));   // create Date object from timestring.

        /* create GregorianCalendar, set its time zone, and set relevant time fields */
        GregorianCalendar eventTime = new GregorianCalendar();
        eventTime.setTimeZone(TimeZone.getDefault());
        // Keeps today's year, month and day and takes only hour and minute from the parsed value,
        // with seconds set to zero.
        eventTime.set(eventTime.get(Calendar.YEAR), eventTime.get(Calendar.MONTH), eventTime.get(Calendar.DAY_OF_MONTH),
                timeOfDay.get(Calendar.HOUR_OF_DAY), timeOfDay.get(Calendar.MINUTE), 0);

        return EST_FORMATTER.format(eventTime.getTime());

    }


}
