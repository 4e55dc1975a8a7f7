/*
 * Fetches historical daily, weekly or monthly bars for one symbol and turns them into chart data.
 * execute computes the date range and sends a series request, then waits on this object's monitor
 * until a synchronized callback sets queryComplete or queryError, or until the service turns
 * inactive. processTimeSeriesComplete builds a high-low dataset and an optional volume series,
 * wrapped in the nested DataSet that execute returns.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.neuron.gui.charts.ChartManager;
import com.brirador.neuron.gui.charts.ChartParams;
import com.brirador.neuron.gui.charts.HistoricDataSet;
import com.brirador.neuron.gui.charts.HistoricQuery;
import com.brirador.neuron.gui.charts.PwHighLowDataset;
import com.brirador.neuron.gui.charts.PwTimeSeries;
import com.brirador.neuron.gui.charts.QueryException;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.utils.Log;
import com.brirador.utils.SymbolPreferences;
import com.reuters.sfc.historical.general.TimeSeries;
import com.reuters.sfc.historical.general.TimeSeriesClient;
import com.reuters.sfc.historical.general.TimeSeriesFidDef;
import com.reuters.sfc.historical.general.TimeSeriesFieldValue;
import com.reuters.sfc.historical.general.TimeSeriesSample;
import com.reuters.sfc.historical.general.TimeSeriesService;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.jfree.data.HighLowDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Minute;
import org.jfree.data.time.Second;

/**
 * Queries here can be for days, weeks or months.
 */
public class DailyQuery extends HistoricQuery implements TimeSeriesClient {
    // Reuters field ids: high, low, open, settlement price, total volume
    private final static TimeSeriesFidDef[] FIDS = {
        new TimeSeriesFidDef(12, "TODAY'S HIGH"),
        new TimeSeriesFidDef(13, "TODAY'S LOW"),
        new TimeSeriesFidDef(19, "OPENING PRICE"),
        new TimeSeriesFidDef(70, "SETTLEMENT PRC"),
        new TimeSeriesFidDef(80, "VOL TOTAL"),
    };
    private LevelOneAdapter levelOneAdapter;
    private ChartParams chartParams;
    private TimeSeriesService service;
    private boolean queryComplete;
    private boolean queryError;
    private DataSet dataSet;

    public DailyQuery(ChartParams chartParams, LevelOneAdapter levelOneAdapter) {
        super(chartParams.getSymbol(), chartParams.getPeriod(),
                chartParams.getDate(), chartParams.getNumberOfDays());
        this.levelOneAdapter = levelOneAdapter;
        this.chartParams = chartParams;
        // The service is captured once here, so the query keeps using it even if the adapter later
        // reconnects.
        service = levelOneAdapter.getTimeSeriesService();
    }

    public int getQueryType() {
        return 2;
    }

    public synchronized HistoricDataSet execute() throws Exception {

        Date endDate = date;
        Date startDate;
        // time frame code of the series request: 0 daily, 2 weekly, 3 monthly
        int timeFrame;

        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        if (period == ChartManager.Period.WEEKLY) {
            timeFrame = 2;
            // Moving back numberOfDays - 1 units keeps the end date's own unit in range: 30 daily
            // bars ending on the 31st give DATE - 29, which is the 2nd.
            cal.add(GregorianCalendar.WEEK_OF_YEAR, 1 - numberOfDays);
        } else if (period == ChartManager.Period.MONTHLY) {
            timeFrame = 3;
            cal.add(GregorianCalendar.MONTH, 1 - numberOfDays);
        } else {
            timeFrame = 0;
            cal.add(GregorianCalendar.DATE, 1 - numberOfDays);
        }
        startDate = cal.getTime();
        Security security = QuoteManager.getInstance().getTicker(
                symbol).getSecurity();
        service.series(this, getMarket(security.getTickerSymbol()),
                timeFrame, endDate, startDate, FIDS);

        // wait() releases the monitor so the callbacks can run, and the flags are re-checked after
        // every wake-up. dataSet stays null on an error or if the service goes inactive first.
        while (!queryComplete && !queryError && service.active()) {
            try {
                wait();
            } catch (InterruptedException ie) {
            }
        }

        return dataSet;
    }

    public synchronized void processTimeSeriesComplete(TimeSeries tsData) {
        Log.notice(this.getClass().getName(), "processTimeSeriesComplete",
                tsData.text());
        Log.notice(this.getClass().getName(), "processTimeSeriesComplete",
                tsData.toString());

        // An incomplete or empty series counts as an error.
        if (tsData == null || !tsData.complete() || tsData.empty()) {
            queryError = true;
        } else {
            Second[] dates = new Second[tsData.count()];
            double[] highs = new double[tsData.count()];
            double[] lows = new double[tsData.count()];
            double[] opens = new double[tsData.count()];
            double[] closes = new double[tsData.count()];
            double[] volumes = new double[tsData.count()];
            startTime = tsData.sampleByIndex(0).date();
            endTime = tsData.sampleByIndex(tsData.count() - 1).date();
            for (int i = 0; i < tsData.count(); i++) {
                TimeSeriesSample tss = tsData.sampleByIndex(i);

                // Each bar is keyed to midnight of its sample's calendar day, whatever time the
                // sample carries.
                Calendar cal = new GregorianCalendar();
                cal.setTime(tss.date());

                // Day expects a 1-based month
                dates[i] = new Second(0, new Minute(0, new Hour(0, new Day(cal.get(Calendar.DATE),
                        cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR)))));

                // Indices follow the FIDS order: high, low, open, then settlement price taken as
                // the close, then volume.
                highs[i] = toDouble(tss.valueByFid(FIDS[0].fid()));
                lows[i] = toDouble(tss.valueByFid(FIDS[1].fid()));
                opens[i] = toDouble(tss.valueByFid(FIDS[2].fid()));
                closes[i] = toDouble(tss.valueByFid(FIDS[3].fid()));
                volumes[i] = toDouble(tss.valueByFid(FIDS[4].fid()));
            }
            PwHighLowDataset hiLoData = new PwHighLowDataset("High-Low",
                    dates, highs, lows, opens, closes);

            PwTimeSeries tradeVolumes = null;

            // When volume is not shown, a null series goes into the DataSet.
            if (chartParams.isShowVolume()) {
                tradeVolumes = new PwTimeSeries("Volume", dates.length);

                for (int i = 0; i < dates.length; i++) {
                    tradeVolumes.addOrReplace(dates[i], new Double(volumes[i]));
                }
            }

            // A failure here becomes queryError, so the waiting execute still wakes.
            try {
                dataSet = new DataSet(this, hiLoData, tradeVolumes);
                dataSet.setFirstDate(startTime);
                dataSet.setLastDate(endTime);
                queryComplete = true;
            } catch (Exception x) {
                Log.error(this.getClass().getName(), "processTimeSeriesComplete",
                        x.toString());
                queryError = true;
            }
        }

        notifyAll();

    }

    private double toDouble(TimeSeriesFieldValue value) {
        try {
            return value.toDouble();
        } catch (IllegalAccessException iae) {
            return 0;
        }
    }

    public synchronized void processTimeSeriesError(TimeSeries tsData) {
        Log.error(this.getClass().getName(), "processTimeSeriesError",
                tsData.text());
        queryError = true;
        notifyAll();
    }

    /**
     * Wakes execute without setting a flag; unless the service has gone inactive, it waits again.
     */
    public synchronized void processTimeSeriesInfo(TimeSeries tsData) {
        Log.notice(this.getClass().getName(), "processTimeSeriesInfo",
                tsData.text());
        notifyAll();
    }

    /**
     * OTC is checked before listed: an OTC symbol ABC is requested as ABC.O, a listed one as
     * ABC.N, and anything else unchanged.
     */
    private String getMarket(String symbol) {

        if (SymbolPreferences.isOTC(symbol)) {
            return symbol + ".O";
        } else if (SymbolPreferences.isListed(symbol)) {
            return symbol + ".N";
        } else {
            return symbol;
        }
    }

    private static class DataSet extends HistoricDataSet {
        private HighLowDataset highLowData;
        private PwTimeSeries tradeVolumes;

        public DataSet(HistoricQuery historicQuery,
                HighLowDataset highLowData,
                PwTimeSeries tradeVolumes) throws QueryException {
            // The bar data lives in this subclass, and tradeVolumes is null when volume is not
            // shown.
            super(historicQuery, null);
            this.highLowData = highLowData;
            this.tradeVolumes = tradeVolumes;
        }

        public HighLowDataset getHighLowData() {
            return highLowData;
        }


        public PwTimeSeries getTradeVolumes() {
            return tradeVolumes;
        }



    }


}
