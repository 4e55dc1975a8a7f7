package com.brirador.neuron.algorithm.vwap;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import oracle.jdbc.OracleTypes;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * This is used to access historical intraday VWAP data.  In most cases this
 * data should be obtained from the VWAP data server.  However, if this is not
 * set, the code will connect to the database specified in the properties file.
 */
public class VwapHistoricData {

	private static VwapHistoricData vwapHistoricData;
	private static final DateFormat TIME_FORMATTER = new SimpleDateFormat("HH:mm:ss");
	
	private VwapHistoricData(){
		
	}
	
	/**
	 * Returns an instance of this class.
	 * @return VwapHistoricData
	 */
	public static synchronized VwapHistoricData getInstance(){
		// Synchronized so that concurrent first calls still create only one instance.
		if(vwapHistoricData == null) vwapHistoricData = new VwapHistoricData();
			
		return vwapHistoricData;	
	}
	
	/**
	 * Returns a database connection
	 * @return Connection
	 * @throws Throwable
	 */
	private Connection getConnection() throws Throwable {
		Connection connection = null;
		
		try{

			// Loading and instantiating the configured driver class lets it register with
			// DriverManager before the connection is requested.
			Class.forName(PropertyFile.getInstance().getVWAPDatabaseDriverClassName()).newInstance();
		}
		catch(Exception e){
			Log.emergency("VwapHistoricData", "getConnection", "Problems loading the driver :" + e.getMessage(), e);
			throw new Throwable("Error in VwapHistoricData: loading the driver");
		}
		
		try{
			// The caller owns the returned connection and must close it.
			connection = DriverManager.getConnection(PropertyFile.getInstance().getVWAPDatabaseUrl(), PropertyFile.getInstance().getVWAPDatabaseUser(), PropertyFile.getInstance().getVWAPDatabasePassword());	
		}
		catch(Exception e){
			Log.emergency("VwapHistoricData", "getConnection", "Problems connecting to the DataBase :" + e.getMessage(), e);
			throw new Throwable("Error in VwapHistoricData: Connecting to DB",e);
		}
		
		return connection;
	}

	/**
	 * Gets the historic percentages for the specified symbols for the number of days and
	 * intervals.  The symbols are in String[] and days and intervals as ints.
	 * 
	 * start and end time are string type and have to be in HH:mm format. 
	 * 
	 * returns the value as a Map.
	 * value = <String, double[]>
	 * 
	 * @param symbols
	 * @param days
	 * @param intervals
	 * @param startTime
	 * @param endTime
	 * @return Map of the executed volumes
	 * @throws Throwable
	 */
	public Map getAverageExecutedVolumes(String[] symbols, int days, int intervals, String startTime, String endTime) throws Throwable {
		// Checked first, so an unsupported setup fails before any time parsing or data access.
		if(!PropertyFile.getInstance().isVWAPHistoricDataSupported()) {
			throw new UnsupportedOperationException("Acmetrade does not support historical VWAP data.");
		}
		
		Map historicValues = null;
		String eastStartTime = null;
		String eastEndTime = null;
		Date s = null;
		Date e = null;
		try {
			// Both times are converted to Eastern before comparing, so the order and length checks
			// below apply to the Eastern window.
			eastStartTime = getEasternTime(startTime);
			eastEndTime = getEasternTime(endTime);
			synchronized (TIME_FORMATTER) {
				s = TIME_FORMATTER.parse(eastStartTime);
				e = TIME_FORMATTER.parse(eastEndTime);
			}
		} catch (Exception exception) {
			throw new IllegalArgumentException("Times must be in HH:mm format: " + startTime + ", " + endTime);
		}
		// Only times of day are compared, so a window that crosses midnight in Eastern time is
		// rejected.
		if (!s.before(e)) {
			throw new IllegalArgumentException("Start time must be before end time.");
		}
		
		long delta = e.getTime() - s.getTime(); //in ms
		// Whole minutes. For example, 09:30 to 16:00 gives 390, which 13 intervals split into
		// 30-minute periods, while 7 intervals leave 5 over and are rejected. An intervals value
		// of zero throws ArithmeticException here.
		delta = delta/(1000*60);
		if (delta%intervals != 0) {
			throw new IllegalArgumentException(delta+" minutes does not divide into "+intervals+" equal periods.");			
		}

		String dataServerURL = PropertyFile.getInstance().getVWAPDataServerURL();
		// A missing or empty data server URL falls back to the database.
		if(dataServerURL == null || dataServerURL.length() == 0) {
			historicValues = getDataFromLocalDB(symbols, days, intervals, eastStartTime, eastEndTime);
		} else {
			historicValues = getDataFromVWAPDataServer(dataServerURL, symbols, days, intervals, eastStartTime, eastEndTime);
		}
		
		return historicValues;
	}
	
	/**
	 * Gets the historic percentages for the specified symbols for the number of days and
	 * intervals using Data Server.  The symbols are in String[] and days and intervals as ints.
	 * 
	 * returns the value as a Map.
	 * value = <String, double[]>
	 * 
	 * @param dataServerURL
	 * @param m_symbols
	 * @param days
	 * @param intervals
	 * @param startTime
	 * @param endTime
	 * @return Map
	 */
	private Map getDataFromVWAPDataServer(String dataServerURL, String[] m_symbols, int days, int intervals, String startTime, String endTime) throws Throwable {
		HashMap historicValues = null;
		ObjectInputStream ois = null;		
		// create the url message
		StringBuffer buff = new StringBuffer();
		buff.append("?symbols=");
		int symbolsLength = m_symbols.length;
		for(int i=0;i<symbolsLength;i++){
			if (i != 0) {
				buff.append(",");
			}
			buff.append(m_symbols[i]);
		}
		buff.append("&days=");
		buff.append(days);
		buff.append("&intervals=");
		buff.append(intervals);		
		buff.append("&starttime=");
		buff.append(startTime);	
		buff.append("&endtime=");
		buff.append(endTime);	
		
		// connect
		try{
			
			// if using a proxy
			String proxyHost = PropertyFile.getInstance().getVWAPDataProxyServerHost();	
			// These are JVM-wide system properties, so they also apply to other HTTP connections
			// made later in the process.
			if (proxyHost != null && proxyHost.length() > 0) {	
				int proxyPort = PropertyFile.getInstance().getVWAPDataProxyServerPort();
				Properties systemSettings = System.getProperties();
				systemSettings.setProperty("http.proxyHost",proxyHost);
				systemSettings.setProperty("http.proxyPort",Integer.toString(proxyPort));
			} 
			URL url = new URL(dataServerURL + buff.toString());			
			URLConnection connection = url.openConnection();
			// For a non-HTTP URL nothing is read and null is returned.
			if (connection instanceof HttpURLConnection) {
				HttpURLConnection httpConnection = (HttpURLConnection) connection;
				httpConnection.setRequestMethod("POST");	
				httpConnection.connect();	
				InputStream is = connection.getInputStream();	
				// Only String, HashMap and double[] may be deserialized from the response; any
				// other class fails with InvalidClassException before it is resolved.
				ois = new ObjectInputStream(is) {
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						if (!isDataServerClass(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "Unexpected class in VWAP data server response");
						}
						return super.resolveClass(desc);
					}
				};	
				try{
					Object o = ois.readObject();						
					// A String reply carries the server's error message; any reply other than
					// String or HashMap leaves the result null.
					if (o instanceof String) {	
						String dataServerError = (String) o;							
						throw new Throwable(dataServerError);
					} else if (o instanceof HashMap) {
						historicValues = (HashMap) o;
					}
				}
				catch(Exception e){
					throw new Throwable(e);
				}
				finally{
					ois.close();
					httpConnection.disconnect();
				}
			}
		}
		catch(IOException ie){
			Log.error("VwapHistoricData","getDataFromVWAPDataServer", ie);
			throw new Throwable("Error loading data: " + ie.getMessage());
		}
		return historicValues;
	}
	
	/**
	 * Gets the historic percentages for the specified symbols for the number of days and
	 * intervals using the local database.  The symbols are in String[] and days and intervals as ints.
	 * 
	 * returns the value as a Map holding intervals values per symbol.
	 * value = <String, double[]>
	 * 
	 * @param m_symbols
	 * @param days
	 * @param intervals
	 * @param startTime
	 * @param endTime
	 * @return Map
	 */
	private Map getDataFromLocalDB(String[] m_symbols, int days, int intervals, String startTime, String endTime) throws Throwable {
		Map data = new HashMap();
								
		Connection connection = getConnection();
		CallableStatement callableStatement = null;
		ResultSet rs = null;
		
		try{
			// Convert Symbols to Array Descriptor
			ArrayDescriptor arrayDesc = ArrayDescriptor.createDescriptor("SYMBOL_VARRAY", connection);
			// Symbols are passed as one SYMBOL_VARRAY, so the whole list goes to the procedure in a
			// single call.
			ARRAY vwapSymbols = new ARRAY(arrayDesc,connection,m_symbols);
			callableStatement=connection.prepareCall("begin ? := vwap_pkg." + 
									"GETVWAPPERCENTAGES" +
									"(?, ?, ?, ?, ?, ?); end;");
			callableStatement.registerOutParameter(1, OracleTypes.CURSOR);
			callableStatement.setArray(2, vwapSymbols);
			callableStatement.setInt(3,days);
			callableStatement.setInt(4,intervals);
			callableStatement.setString(5,startTime);
			callableStatement.setString(6,endTime);
			callableStatement.registerOutParameter(7, java.sql.Types.VARCHAR);
			callableStatement.execute();
		
			
			// A non-empty seventh parameter is an error text from the procedure and aborts before
			// the cursor is read.
			String error = callableStatement.getString(7);
			if (error != null && error.length() > 0) {
				throw new Throwable(error);
			}
			rs = (ResultSet)callableStatement.getObject(1);
			// Each symbol must fill exactly intervals consecutive rows, in order, with the
			// percentage in column 3. The inner loop consumes them so that the outer next() lands
			// on the next symbol.
			while(rs.next()){
				double[] percentage = new double[intervals];
				String symbol = rs.getString(1);				
				
				percentage[0] = rs.getDouble(3);// at open
				for (int i = 1; i < intervals; i++) {
					rs.next();
					percentage[i] = rs.getDouble(3);
				}			
				data.put(symbol, percentage);
			}
			rs.close();
			callableStatement.close();
			connection.close();
		}
		catch(Throwable e)
		{
			Log.error("VwapHistoricData", "getAverageExecutedVolumes", e);
			try{if(callableStatement!=null)callableStatement.close();}catch(Throwable t){}
			try{if(connection!=null)connection.close();}catch(Throwable t){}
			
			throw new Throwable(e.getMessage());
		}
		return data;
	}
	
	/**
	 * Allow-list for response deserialization; "[D" is the JVM name of double[], the value type of
	 * the returned map.
	 */
	private static boolean isDataServerClass(String name) {
		return "java.lang.String".equals(name)
			|| "java.util.HashMap".equals(name)
			|| "[D".equals(name);
	}
	
	/**
	 * Reads HH:mm in the JVM default zone and returns it as HH:mm:ss in the "America/New_York"
	 * zone; seconds are always zero. For example, with a default zone of UTC-6 in winter, "08:30"
	 * becomes "09:30:00".
	 */
	private String getEasternTime(String time) throws Throwable{
		SimpleDateFormat estSdf = new SimpleDateFormat("HH:mm:ss");
		estSdf.setTimeZone(TimeZone.getTimeZone("America/New_York"));

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		sdf.setTimeZone(TimeZone.getDefault());
		
		GregorianCalendar timeSelected = new GregorianCalendar();
		timeSelected.setTimeZone(TimeZone.getDefault());
		timeSelected.setTime(sdf.parse(time));
		
		GregorianCalendar now = new GregorianCalendar();
		now.setTimeZone(TimeZone.getDefault());
		// Placing the time on today's date makes the default zone's current daylight-saving offset
		// apply.
		now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), timeSelected.get(Calendar.HOUR_OF_DAY), timeSelected.get(Calendar.MINUTE), 0);
		
		return estSdf.format(now.getTime());			
	}

}
