/*
 * Turns a request for historical samples, described by properties, into a blocking call on an
 * asynchronous time-series service. getLiveChart clears the shared result map, validates and
 * converts the properties, and issues one of three series requests with itself as the callback
 * client. It then waits on the map's monitor. The complete callback fills the map with a Date
 * column and one String column per field, then sets the filled flag; the error callback sets the
 * flag without data. The waiter returns a copy of the map, and gives up after five seconds if no
 * fill has started.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.utils.Log;
import com.reuters.sfc.historical.general.TimeSeries;
import com.reuters.sfc.historical.general.TimeSeriesClient;
import com.reuters.sfc.historical.general.TimeSeriesFidDef;
import com.reuters.sfc.historical.general.TimeSeriesFieldValue;
import com.reuters.sfc.historical.general.TimeSeriesFieldVector;
import com.reuters.sfc.historical.general.TimeSeriesSample;
import com.reuters.sfc.historical.general.TimeSeriesService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

public class LiveChartAdapter implements TimeSeriesClient
{

	/**
	 * Holds result columns keyed by field name plus "Date". Its monitor also guards
	 * isFilledSinceClear and carries the wait/notify handshake.
	 */
	private Map liveChartMap = Collections.synchronizedMap(new HashMap());

	/**
	 * Set by notifyComplete and reset by clearLiveChartData; the wait loop runs until it is true.
	 */
	private boolean isFilledSinceClear;
	/**
	 * True while processTimeSeriesComplete is filling the map. It lets the waiter wait without a
	 * deadline, so a fill in progress is not cut off by the five-second limit.
	 */
	private boolean receivedCallback;
	protected TimeSeriesService service;

	public LiveChartAdapter(TimeSeriesService service)
	{
		this.service = service;
	}

	private void clearLiveChartData()
	{
		synchronized (liveChartMap)
		{
			liveChartMap.clear();
			isFilledSinceClear = false;
		}
	}

	private Map waitForLiveChartData()
	{
		HashMap result;
		synchronized (liveChartMap)
		{
			try
			{
				long startTime = System.currentTimeMillis();
				// The loop re-checks the flag after every wakeup. Timed waits use the remaining
				// budget: after 1200 ms the next wait is 3800 ms, and at 5000 ms or more the loop
				// breaks and keeps whatever the map holds.
				while (!isFilledSinceClear)
				{
					if (receivedCallback)
					{
						liveChartMap.wait();
					}
					else
					{
						long elapsedTime = System.currentTimeMillis()
								- startTime;
						if (elapsedTime >= 5000)
						{
							break;
						}
						else
						{
							liveChartMap.wait(5000 - elapsedTime);
						}
					}
				}
			}
			catch (Throwable ignore)
			{

			}
			// A copy is returned so that the clear at the start of the next request does not empty
			// this caller's result.
			result = new HashMap(liveChartMap);
		}
		return result;
	}

	private void notifyComplete()
	{
		synchronized (liveChartMap)
		{
			isFilledSinceClear = true;
			liveChartMap.notifyAll();
		}

	}

	/**
	 * 
	 * @param prop
	 * @return Map The processed Live Chart data.
	 * @throws Exception
	 */
	public synchronized Map getLiveChart(Properties prop) throws Exception
	{
		// The method is synchronized so only one request at a time uses the shared map and flag;
		// clearing first drops the previous result and resets the filled flag.
		this.clearLiveChartData();

		int periodCode = -1;
		String symbol = prop.getProperty("SYMBOL");
		if (!isValidSymbol(symbol))
			throw new Exception("Invalid symbol: " + symbol);
		// A missing or non-numeric PERIOD_TYPE leaves type at 0. That matches no case, keeps
		// periodCode at -1 and ends in the invalid-type exception.
		int type = 0;
		try
		{
			type = Integer.parseInt(prop.getProperty("PERIOD_TYPE"));
		}
		catch (NumberFormatException e)
		{
		}

		// map the period type onto the service's period code
		switch (type)
		{
		case PERIOD_TYPE.DAILY:
			periodCode = 0;
			break;
		case PERIOD_TYPE.MONTHLY:
			periodCode = 3;
			break;
		case PERIOD_TYPE.QUARTERLY:
			periodCode = 4;
			break;
		case PERIOD_TYPE.WEEKLY:
			periodCode = 2;
			break;
		case PERIOD_TYPE.YEARLY:
			periodCode = 5;
		}
		if (periodCode < 0 || !isValidType(type))
			throw new Exception(
					"Invalid type: "
							+ type
							+ ". Valid values are defined in LiveChartAdapter.PERIOD_TYPE.");

		// Dates use the dotted year.month.day format. An absent or unparseable value becomes null,
		// which only rules out the branches that need that date.
		Date newDate = getDate(prop.getProperty("NEW_DATE"));
		Date oldDate = getDate(prop.getProperty("OLD_DATE"));
		// NUM_SAMPLES stays 0 when missing or non-numeric, and isValidSamples rejects 0.
		int numSamples = 0;
		try
		{
			numSamples = Integer.parseInt(prop.getProperty("NUM_SAMPLES"));
		}
		catch (NumberFormatException ignored)
		{

		}
		String fieldNamesString = prop.getProperty("FIELD_IDS");
		String[] fieldNames = null;
		if (fieldNamesString != null)
		{
			fieldNames = fieldNamesString.split(",");
		}
		TimeSeriesFidDef[] fieldIds = null;
		try
		{
			// Each comma-separated entry must be an integer field id and also serves as that
			// field's name, so "22,25" yields two definitions. Any non-numeric entry, including
			// one with surrounding spaces, aborts the request; without FIELD_IDS, null is passed
			// to the service.
			if (fieldNames != null && fieldNames.length > 0)
			{
				fieldIds = new TimeSeriesFidDef[fieldNames.length];
				for (int i = 0; i < fieldNames.length; i++)
				{
					fieldIds[i] = new TimeSeriesFidDef(Integer
							.parseInt(fieldNames[i]), fieldNames[i]);
				}
			}
		}
		catch (NumberFormatException e)
		{
			throw new Exception("Invalid fieldIds: " + fieldNamesString);
		}

		Map resultingLiveChartMap = null;
		// Both dates take priority over a sample count; next is a new date with a positive count,
		// and last a positive count alone. If none holds, no request is sent and the wait below
		// returns an empty map after its timeout.
		if (this.isValidDate(newDate) && this.isValidDate(oldDate))
		{
			service.series(this, symbol, periodCode, newDate, oldDate, fieldIds);
		}
		else if (this.isValidDate(newDate) && this.isValidSamples(numSamples))
		{
			service.series(this, symbol, periodCode, newDate, numSamples,
					fieldIds);
		}
		else if (this.isValidSamples(numSamples))
		{
			service.series(this, symbol, periodCode, numSamples, fieldIds);
		}
		// Reset after the request so the wait starts on its timed path unless a callback is
		// filling the map.
		receivedCallback = false;
		resultingLiveChartMap = waitForLiveChartData();
		return resultingLiveChartMap;
	}

	private boolean isValidSamples(int samples)
	{
		if (samples > 0)
			return true;
		else
			return false;
	}

	private boolean isValidDate(Date date)
	{
		boolean result = false;
		if (date != null)
			result = true;
		return result;
	}

	private boolean isValidSymbol(String symbol)
	{
		if (symbol != null && symbol.length() > 0)
			return true;
		else
			return false;
	}

	private boolean isValidType(int type)
	{
		boolean result = false;
		if (type == PERIOD_TYPE.DAILY || type == PERIOD_TYPE.QUARTERLY
				|| type == PERIOD_TYPE.WEEKLY || type == PERIOD_TYPE.YEARLY
				|| type == PERIOD_TYPE.MONTHLY)
			result = true;
		return result;
	}

	private Date getDate(String date)
	{
		if (date == null || date.length() == 0)
			return null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		Calendar calendar = Calendar.getInstance();
		sdf.setCalendar(calendar);
		try
		{
			sdf.parse(date);
			// The parse writes the date into calendar through setCalendar. The time fields are
			// then zeroed so the returned Date falls at the start of that day in the default time
			// zone.
			calendar.set(Calendar.HOUR, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			return calendar.getTime();
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	/****************************************
	 * 
	 * Implementation of TimeSeriesClient.
	 * 
	 ****************************************/

	public void processTimeSeriesComplete(TimeSeries series)
	{
		// Set first so that a waiter already in the loop switches to an untimed wait while the map
		// is being filled.
		receivedCallback = true;
		try
		{
		Log.notice(this.getClass().getName(), "processTimeSeriesComplete",
				series.text());
		Log.notice(this.getClass().getName(), "processTimeSeriesComplete",
				series.toString());

		// Only a complete, non-empty series fills the map, and every column array has
		// series.count() rows. For example, 3 samples with 2 fields give "Date" plus 2 more keys,
		// each holding a String[3].
		if (series != null && series.complete() && !series.empty())
		{
			liveChartMap.put("Date", new String[series.count()]);
			for (int i = 0; i < series.numOfFields(); i++)
			{
				TimeSeriesFieldVector fieldVector = series.vectorByIndex(i);
				liveChartMap.put(fieldVector.name(), new String[series.count()]);
			}
			for (int rowNum = 0; rowNum < series.count(); rowNum++)
			{
				TimeSeriesSample sample = series.sampleByIndex(rowNum);
				Date date = sample.date();
				// Dates are written in the same dotted format the request properties use, in the
				// default time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
				sdf.setTimeZone(TimeZone.getDefault());
				String dateString = sdf.format(date);
				((String[]) liveChartMap.get("Date"))[rowNum] = dateString;
				for (int colNum = 0; colNum < sample.numOfFields(); colNum++)
				{
					TimeSeriesFieldValue fieldValue = sample
							.valueByIndex(colNum);
					((String[]) liveChartMap.get(fieldValue.name()))[rowNum] = fieldValue
							.toString();
				}
			}
		}
		}
		finally
		{
		// The finally block releases the waiter even if logging or filling throws; notifyComplete
		// takes the map's monitor and wakes all waiters.
		receivedCallback = false;
		notifyComplete();
		}
	}

	public void processTimeSeriesError(TimeSeries series)
	{
		Log.error(this.getClass().getName(), "processTimeSeriesError", series
				.text());
		// Errors also end the wait, so getLiveChart returns whatever the map holds, normally an
		// empty map.
		notifyComplete();
	}

	public void processTimeSeriesInfo(TimeSeries series)
	{
		// Info messages are only logged and do not wake the waiter.
		Log.notice(this.getClass().getName(), "processTimeSeriesInfo", series
				.text());
	}

	/****************************************
	 * 
	 * Constants Definitions.
	 * 
	 ****************************************/
	public interface PERIOD_TYPE
	{
		/**
		 * These are the codes callers use. getLiveChart maps DAILY (1) to service code 0, while
		 * WEEKLY through YEARLY (2 to 5) keep their numbers.
		 */
		int DAILY = 1;

		int WEEKLY = 2;

		int MONTHLY = 3;

		int QUARTERLY = 4;

		int YEARLY = 5;
	}
}
