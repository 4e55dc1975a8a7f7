/*
 * Builds intraday bar data for one symbol. The chart's start and end times of day are placed on
 * the query date, with the start moved back numberOfDays - 1 days for multi-day charts. Trade bars
 * for that span are requested through LevelOneAdapter. Bars whose time of day lies outside the
 * window are then dropped in two passes: the first counts matches so the arrays can be sized
 * exactly, and the second fills them and the optional volume series.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import com.brirador.base.Security;
import com.brirador.neuron.gui.charts.ChartParams;
import com.brirador.neuron.gui.charts.HistoricDataSet;
import com.brirador.neuron.gui.charts.HistoricQuery;
import com.brirador.neuron.gui.charts.PwHighLowDataset;
import com.brirador.neuron.gui.charts.PwTimeSeries;
import com.brirador.neuron.gui.charts.QueryException;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.bloomberg._INTRATICKS_;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.jfree.data.HighLowDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Minute;
import org.jfree.data.time.Second;

public class IntradayQuery extends HistoricQuery {

   private ChartParams chartParams;
   private LevelOneAdapter levelOneAdapter;


   /**
    * Holds the two chart series. The base class receives null for its second argument.
    */
   private static class DataSet extends HistoricDataSet {
      private HighLowDataset highLowData;
      private PwTimeSeries tradeVolumes;
      public DataSet(HistoricQuery query, HighLowDataset highLowData, PwTimeSeries tradeVolumes) throws QueryException {
         super(query, null);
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

   public IntradayQuery(ChartParams params, LevelOneAdapter adapter) {
      super(params.getSymbol(), params.getPeriod(), params.getDate(), params.getNumberOfDays());
      chartParams = params;
      levelOneAdapter = adapter;
   }

   /*
    * (non-Javadoc)
    *
    * @see com.brirador.neuron.gui.charts.HistoricQuery#getQueryType()
    */
   public int getQueryType() {
      // Distinguishes this query from DailyQuery, which returns 2.
      return 1;
   }

   public HistoricDataSet execute() throws Exception {
      System.out.println("execut() -- 1");
      GregorianCalendar ts = new GregorianCalendar();
      ts.setTime(chartParams.getStartTime());
      GregorianCalendar te = new GregorianCalendar();
      te.setTime(chartParams.getEndTime());

      GregorianCalendar t = new GregorianCalendar();
      t.setTime(date);
      // set(year, month, day) replaces only the date fields, so ts and te keep the chart's hour,
      // minute and second on the query date.
      ts.set(t.get(GregorianCalendar.YEAR), t.get(GregorianCalendar.MONTH), t.get(GregorianCalendar.DAY_OF_MONTH));
      te.set(t.get(GregorianCalendar.YEAR), t.get(GregorianCalendar.MONTH), t.get(GregorianCalendar.DAY_OF_MONTH));

      // Only the start moves back. The end stays at the end time on the query date.
      if (numberOfDays > 1) {
         ts.add(GregorianCalendar.DATE, 1 - numberOfDays);
      }
      // Whole epoch seconds, the same unit as the bar times read below.
      int s = (int)(ts.getTimeInMillis() / 1000);
      int e = (int)(te.getTimeInMillis() / 1000);
      Security security = QuoteManager.getInstance().getTicker(symbol).getSecurity();
      Bars bars = levelOneAdapter.requestTimeSeries(security, s, e, chartParams.getBarInterval(), _INTRATICKS_.TickTrade);
      System.out.println("execut() -- 2");
      if (bars == null) {
         return null;
      }
      System.out.println("execut() -- 3");
      GregorianCalendar time = new GregorianCalendar();

      Second[] t2;
      double[] highValues;
      double[] lowValues;
      double[] openValues;
      double[] lastValues;

      // Temporary data structures for building above arrays
      List times = bars.getTimes();
      List highs = bars.getHighs();
      List lows = bars.getLows();
      List opens = bars.getOpens();
      List lastRecaps = bars.getLastRecaps();
      List volumes = bars.getVolumes();

      int count = 0;
      // Packs hour << 16 | minute << 8 | second into one int. Minutes and seconds stay below 256,
      // so numeric order equals time-of-day order: 9:30:00 packs to 9 * 65536 + 30 * 256 = 597504
      // and 16:00:00 to 1048576.
      int start = ts.get(GregorianCalendar.HOUR_OF_DAY);
      int startMin = ts.get(GregorianCalendar.MINUTE);
      int startSec = ts.get(GregorianCalendar.SECOND);
      int end = te.get(GregorianCalendar.HOUR_OF_DAY);
      int endMin = te.get(GregorianCalendar.MINUTE);
      int endSec = te.get(GregorianCalendar.SECOND);
      int startHM = (start << 16) | (startMin << 8) | startSec;
      int endHM = (end << 16) | (endMin << 8) | endSec;
      System.out.println("execut() -- 4: "+startHM+" "+endHM);
      // Determine the number of bars to show

      for (int i = 0; i < times.size(); i++) {
         time.setTimeInMillis(((Integer)times.get(i)).intValue() * 1000L);
         int HM = (time.get(GregorianCalendar.HOUR_OF_DAY) << 16) | (time.get(GregorianCalendar.MINUTE) << 8) | time.get(GregorianCalendar.SECOND);
         if (HM >= startHM && HM <= endHM) {
            count++;
         }
      }

      System.out.println("Count: " + count + " vs. " + times.size());
      t2 = new Second[count];
      highValues = new double[count];
      lowValues = new double[count];
      openValues = new double[count];
      lastValues = new double[count];

      // Volume is collected only when enabled and the bars carry volumes. The loop rechecks the
      // same condition, so tradesSeries is never null where it is used.
      PwTimeSeries tradesSeries = null;
      if (chartParams.isShowVolume() && volumes != null) {
         tradesSeries = new PwTimeSeries("Volume", count);
      }

      int i1 = 0;
      // e1 indexes the parallel bar lists, while i1 indexes the filtered arrays and advances only
      // for bars inside the window.
      for (int e1 = 0; e1 < times.size(); e1++) {
         time.setTimeInMillis(((Integer)times.get(e1)).intValue() * 1000L);

         int HM = (time.get(GregorianCalendar.HOUR_OF_DAY) << 16) | (time.get(GregorianCalendar.MINUTE) << 8) | time.get(GregorianCalendar.SECOND);
         if (HM >= startHM && HM <= endHM) {
            // The jfree Day takes a 1-based month, hence the + 1.
            t2[i1] = new Second(time.get(GregorianCalendar.SECOND), new Minute(time.get(GregorianCalendar.MINUTE), new Hour(time.get(GregorianCalendar.HOUR_OF_DAY), new Day((time
                  .get(GregorianCalendar.DATE)), time.get(GregorianCalendar.MONTH) + 1, time.get(GregorianCalendar.YEAR)))));
            highValues[i1] = ((Double)highs.get(e1)).doubleValue();
            lowValues[i1] = ((Double)lows.get(e1)).doubleValue();
            openValues[i1] = ((Double)opens.get(e1)).doubleValue();
            lastValues[i1] = ((Double)lastRecaps.get(e1)).doubleValue();

            if (chartParams.isShowVolume() && volumes != null) {
               tradesSeries.addOrReplace(t2[i1], (Double)volumes.get(e1));
            }
            i1++;
         }
      }

      System.out.println("execut() -- 5");
      HighLowDataset highLowData = new PwHighLowDataset("High-Low", t2, highValues, lowValues, openValues, lastValues);

      List times2 = bars.getTimes();
      // With no bars, count was 0 and empty arrays were built before this returns null. Otherwise
      // the start and end come from the first and last bars overall, including bars outside the
      // window.
      if (times2.isEmpty()) {
         return null;
      }
      // bar times are in seconds, Java uses milliseconds
      long startTime = ((Integer)times2.get(0)).intValue() * 1000L;
      long endTime = ((Integer)times2.get(times2.size() - 1)).intValue() * 1000L;

      // The local startTime and endTime shadow the inherited fields, so these assignments need
      // this.
      this.startTime = new Date(startTime);
      this.endTime = new Date(endTime);
      DataSet dataSet = new DataSet(this, highLowData, tradesSeries);
      dataSet.setFirstDate(this.startTime);
      dataSet.setLastDate(this.endTime);
      return dataSet;
   }

}
