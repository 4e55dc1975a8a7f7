/*
 * Holds one live-chart conversation and its callback, and turns a query into a map from field name
 * to an array of values. The constructor asks the conversation source for a conversation, wraps
 * it, and initialises the callback with it; getLiveChart then runs a query through the callback
 * and reads each returned field as doubles, integers or strings; disposeSession ends the callback.
 */
package com.brirador.sahara.quotefeed.tal;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

class TalSession_LiveChart
{
	private ITalConv obConv;
	private TalCallBack_LiveChart talCallBack;
	final private static String service = "TA_SRV";
	final private static String topic = "LIVECHART";

	public TalSession_LiveChart(ITalConvSource obCs, String sessionName)
	{
		createSession(obCs, sessionName);
	}

	private void createSession(ITalConvSource obCs, String sessionName)
	{
		try
		{
			ITalConv tc = null;
			tc = obCs.getConversation(sessionName, service, topic);
			obConv = new ITalConvProxy(tc);
			talCallBack = new TalCallBack_LiveChart();
			talCallBack.init(this, obConv, PropertyFile.getInstance().getTalLiveChartTimeout());
		}
		catch(Exception e)
		{
			// Failures are only logged, so obConv or talCallBack can remain null; disposeSession
			// and getStatus check for that.
			Log.error(getClass().getName(), "createSession", e.getMessage());
		}
	}

	public void disposeSession()
	{
		try
		{
			if(talCallBack != null)
			{
				talCallBack.dispose();
			}
		}catch (com.linar.jintegra.AutomationException e)
		{
			Log.error("TalSession", "disposeSession", e);
		}
		catch (IOException e)
		{
			Log.error("TalSession", "disposeSession", e);
		}
	}

	public int getStatus()
	{
		if(obConv != null)
		{
			try
			{
				return obConv.getStatus();
			}
			catch(Exception e)
			{
				Log.error(getClass().getName(), "getStatus", e.getMessage());
			}
		}
		// The same value 5 is returned when no conversation exists and when getStatus threw.
		return 5;
	}

	/**
	 * Synchronized, so one query and its field reads on this session run without another
	 * getLiveChart call interleaving.
	 */
	public synchronized Map getLiveChart(Properties props)
		throws Exception
	{
		Map topicValues = new HashMap();

		// Do the query, then extract the results according to their datatypes.
		int[] resultType = new int[] { -1 };
		String[][] fieldNames = new String[1][];
		talCallBack.getLiveChart(props.getProperty("query"), "TAL4", fieldNames, resultType);
		// Any result type other than 4 aborts, with the query, the type and the conversation
		// status in the message.
		if( resultType[0] != 4 )
			throw new Exception("LiveChart query failed.\nQuery: " + props.getProperty("query")
					+ "\nResult datatype: " + resultType[0] + "\nSession status: " + obConv.getStatus());

		Set doubleFields = (Set) props.get("doubleFields");
		Set integerFields = (Set) props.get("integerFields");
		// One getFieldAs call per name in fieldNames[0], in order; the calls carry no field name,
		// so the value stored under each name is whatever the callback returns for that call.
		// Example: names [a, b] with b in integerFields issue getFieldAsString then
		// getFieldAsInteger.
		for( int j=0; j<fieldNames[0].length; j++ )
		{
			String fieldName = fieldNames[0][j];
			// doubleFields wins over integerFields when a name is in both; a name in neither set,
			// or a missing set, is read as strings.
			if( doubleFields != null && doubleFields.contains(fieldName) )
			{
				double[][] data = new double[1][];
				talCallBack.getFieldAsDouble(data);
				topicValues.put(fieldName, data[0]);
			}
			else if( integerFields != null && integerFields.contains(fieldName) )
			{
				int[][] data = new int[1][];
				talCallBack.getFieldAsInteger(data);
				topicValues.put(fieldName, data[0]);
			}
			else
			{
				String[][] data = new String[1][];
				talCallBack.getFieldAsString(data);
				topicValues.put(fieldName, data[0]);
			}
		}
		return topicValues;
	}
}
