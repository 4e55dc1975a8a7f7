/*
 * Builds chart data for one symbol's trades, best bids and best asks from tick history fetched
 * through a LevelOneAdapter. execute places the chart's start and end times of day on the query
 * date, stretches the start back over numberOfDays, and requests ticks for that span in epoch
 * seconds. It then turns the tick lists that the chart period calls for into time series. These go
 * into a DataSet whose first and last dates are the first and last trade tick times.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import com.brirador.base.Security;
import com.brirador.neuron.gui.charts.ChartManager;
import com.brirador.neuron.gui.charts.ChartParams;
import com.brirador.neuron.gui.charts.HistoricDataSet;
import com.brirador.neuron.gui.charts.HistoricQuery;
import com.brirador.neuron.gui.charts.PwTimeSeries;
import com.brirador.neuron.gui.charts.QueryException;
import com.brirador.sahara.quotefeed.QuoteManager;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Minute;
import org.jfree.data.time.Second;

public class TradeQuery extends HistoricQuery {
	private ChartParams chartParams;
	private LevelOneAdapter levelOneAdapter;

	public TradeQuery(ChartParams chartParams, LevelOneAdapter levelOneAdapter) {
		super(chartParams.getSymbol(), chartParams.getPeriod(), chartParams.getDate(), chartParams.getNumberOfDays());
		this.levelOneAdapter = levelOneAdapter;
		this.chartParams = chartParams;
	}

	public int getQueryType() {
		return 0;
	}

	/**
	 * Converts epoch seconds to a one-second period in the default time zone; Calendar months
	 * start at 0, hence the +1 for Day.
	 */
	private Second getSecond(int secFromEpoch) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(((long)secFromEpoch) * 1000);
		Second second = new Second(cal.get(Calendar.SECOND), new Minute(cal.get(Calendar.MINUTE), new Hour(cal.get(Calendar.HOUR_OF_DAY),
				new Day(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR)))));
		return second;
	}

	private PwTimeSeries getTimeSeries(Map ticksMap, int tickId, String name) {
		PwTimeSeries  series = null;
		// Returns null when the map has no entry for tickId; times (epoch seconds as Integer) and
		// values (Double) are paired by index.
		Ticks ticks = (Ticks) ticksMap.get(new Int(tickId));
		if (ticks != null) {
			java.util.List times = ticks.getTimes();
			ticks.getQuantity();
			java.util.List values = ticks.getValues();
			int n = times.size();
			series = new PwTimeSeries(name, n);
			for (int i = 0; i < n; i++) {
				series.addOrReplace(getSecond(((Integer) times.get(i)).intValue()), (Double) values.get(i));
			}
		}
		return series;
	}

	public HistoricDataSet execute() throws Exception {
		GregorianCalendar start = new GregorianCalendar();
		start.setTime(chartParams.getStartTime());
		GregorianCalendar end = new GregorianCalendar();
		end.setTime(chartParams.getEndTime());
		GregorianCalendar dateGC = new GregorianCalendar();
		dateGC.setTime(date);
		// Only the date part is replaced, so the times of day from chartParams are kept, for
		// example 09:30 and 16:00 on the query date.
		start.set(dateGC.get(Calendar.YEAR), dateGC.get(Calendar.MONTH), dateGC.get(Calendar.DAY_OF_MONTH));
		end.set(dateGC.get(Calendar.YEAR), dateGC.get(Calendar.MONTH), dateGC.get(Calendar.DAY_OF_MONTH));
		// A numberOfDays of 3 moves the start back two days, so the span covers the query date and
		// the two days before it.
		if (numberOfDays > 1)
			start.add(Calendar.DAY_OF_MONTH, 1 - numberOfDays);
		// Seconds since the epoch, narrowed to int for the adapter request.
		int seconds_start = (int) (start.getTimeInMillis() / 1000);
		int seconds_end = (int) (end.getTimeInMillis() / 1000);
		Security security = QuoteManager.getInstance().getTicker(symbol).getSecurity();
		Map ticksMap = levelOneAdapter.requestTimeSeries(security, seconds_start, seconds_end);
		if (ticksMap == null) 
			return null;
		// Each series is built only when the period includes it; otherwise it stays null, as does
		// the volume series.
		PwTimeSeries series1 = ((chartParams.getPeriod() == ChartManager.Period.TRADES || chartParams.getPeriod() == ChartManager.Period.TRADES_BIDS_AND_ASKS) ? getTimeSeries(ticksMap, TickType.TRADE, "Trade Price")
				: (PwTimeSeries) null);
		PwTimeSeries series3 = null;
		PwTimeSeries series4 = ((chartParams.getPeriod() == ChartManager.Period.BIDS || chartParams.getPeriod() == ChartManager.Period.BIDS_AND_ASKS || chartParams.getPeriod() == ChartManager.Period.TRADES_BIDS_AND_ASKS) ? getTimeSeries(ticksMap,
				TickType.BID_BEST, "Bid") : (PwTimeSeries) null);
		PwTimeSeries series5 = ((chartParams.getPeriod() == ChartManager.Period.ASKS || chartParams.getPeriod() == ChartManager.Period.BIDS_AND_ASKS || chartParams.getPeriod() == ChartManager.Period.TRADES_BIDS_AND_ASKS) ? getTimeSeries(ticksMap,
				TickType.ASK_BEST, "Ask") : (PwTimeSeries) null);
	
		// Without trade ticks no data set is returned, even when bid or ask series were built.
		Ticks tickTrades = (Ticks)ticksMap.get(new Int(TickType.TRADE));
		if (tickTrades == null) {
			return null;
		}
		java.util.List times = tickTrades.getTimes();
		// The first and last trade times, not the requested span, become the data set's date
		// range; an empty list would throw at get(0).
		long lstartTime = 1000L * ((Integer) times.get(0)).intValue();
		long lendTime = 1000L * ((Integer) times.get(times.size() - 1)).intValue();
		startTime = new Date(lstartTime);
		endTime = new Date(lendTime);
		DataSet dataSet = new DataSet(this, series1, series3, series4, series5);
		dataSet.setFirstDate(startTime);
		dataSet.setLastDate(endTime);
		return dataSet;
	}

	/**
	 * Holds the four series for the chart; any of them may be null, and the volume series always
	 * is when execute builds it.
	 */
	private static class DataSet extends HistoricDataSet {

		private PwTimeSeries trades;
		private PwTimeSeries volumes;
		private PwTimeSeries bids;
		private PwTimeSeries asks;

		public DataSet(HistoricQuery query, PwTimeSeries trades, PwTimeSeries volumes, PwTimeSeries bids, PwTimeSeries asks) throws QueryException {
			super(query, null);
			this.trades = trades;
			this.volumes = volumes;
			this.bids = bids;
			this.asks = asks;
		}

		public PwTimeSeries getTradePrices() {
			return trades;
		}

		public PwTimeSeries getTradeVolumes() {
			return volumes;
		}

		public PwTimeSeries getBids() {
			return bids;
		}

		public PwTimeSeries getAsks() {
			return asks;
		}

	}
}
