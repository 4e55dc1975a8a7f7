/*
 * Builds daily, weekly or monthly high-low-open-last data, plus optional volume, for one symbol.
 * execute turns the query date into a yyyymmdd end date and steps back numberOfDays - 1 periods to
 * get the start. It requests history through LevelOneAdapter and converts the returned date and
 * value arrays into chart series. These are wrapped in the private DataSet. Dates travel as
 * yyyymmdd numbers, converted by the getDate overloads and getSeconds.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import com.brirador.base.Security;
import com.brirador.neuron.gui.charts.ChartManager;
import com.brirador.neuron.gui.charts.ChartParams;
import com.brirador.neuron.gui.charts.HistoricDataSet;
import com.brirador.neuron.gui.charts.HistoricQuery;
import com.brirador.neuron.gui.charts.PwHighLowDataset;
import com.brirador.neuron.gui.charts.PwTimeSeries;
import com.brirador.neuron.gui.charts.QueryException;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.bloomberg._PERIODICITY_;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.jfree.data.HighLowDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Minute;
import org.jfree.data.time.Second;

public class DailyQuery extends HistoricQuery {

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

   /**
    * execute reads the response at positions 0 to 4 as high, low, open, last and volume, so this
    * order and those positions go together.
    */
   private static final int[] FIDS = {9, 10, 45, 6, 7};

   private LevelOneAdapter levelOneAdapter;
   private ChartParams chartParams;

   public DailyQuery(ChartParams params, LevelOneAdapter adapter) {
      super(params.getSymbol(), params.getPeriod(), params.getDate(), params.getNumberOfDays());
      levelOneAdapter = adapter;
      chartParams = params;
   }

   /*
    * (non-Javadoc)
    *
    * @see com.brirador.neuron.gui.charts.HistoricQuery#getQueryType()
    */
   public int getQueryType() {
      // Distinguishes this query from IntradayQuery, which returns 1.
      return 2;
   }

   private int getDate(GregorianCalendar cal) {
      // Calendar MONTH is zero-based, hence the + 1. Day 5 of month index 2 in year Y gives Y *
      // 10000 + 305.
      return cal.get(GregorianCalendar.YEAR) * 10000 + (cal.get(GregorianCalendar.MONTH) + 1) * 100 + cal.get(GregorianCalendar.DAY_OF_MONTH);
   }

   public Date getDate(long date) {
      // Peels off the last two digits as the day and the next two as the month. It passes month -
      // 1 because GregorianCalendar months are zero-based, and the result is midnight in the
      // default time zone.
      int day = (int)(date % 100);
      date /= 100;
      int month = (int)(date % 100);
      date /= 100;
      int year = (int)date;
      return new GregorianCalendar(year, month - 1, day).getTime();
   }

   /**
    * Converts each yyyymmdd value to a Second at 00:00:00 of that day. Unlike getDate(long), the
    * month is passed unchanged because the jfree Day takes a 1-based month.
    */
   public Second[] getSeconds(long[] dates) {
      Second[] seconds = new Second[dates.length];
      for (int i = 0; i < dates.length; i++) {
         long date = dates[i];
         int day = (int)(date % 100);
         date /= 100;
         int month = (int)(date % 100);
         date /= 100;
         int year = (int)date;
         seconds[i] = new Second(0, new Minute(0, new Hour(0, new Day(day, month, year))));
      }

      return seconds;
   }

   /**
    * When a field came back without values, a zero-filled array of the given length stands in, so
    * all four price arrays match the date count.
    */
   private double[] getValues(List responses, int position, int count) {
      double[] dvalues = ((DatesValues)responses.get(position)).getValues();
      if (dvalues == null) {
         dvalues = new double[count];
      }
      return dvalues;
   }

   public HistoricDataSet execute() throws Exception {

      GregorianCalendar toCal = new GregorianCalendar();
      toCal.setTime(date);
      int endDate = getDate(toCal);

      // numberOfDays counts periods of the chosen periodicity. Stepping back numberOfDays - 1
      // units keeps the end date inside the range: weekly with 3 starts two weeks before the end,
      // and 1 makes the start equal the end.
      int periodicity = _PERIODICITY_.bbDaily;
      if (period == ChartManager.Period.WEEKLY) {
         periodicity = _PERIODICITY_.bbWeekly;
         toCal.add(GregorianCalendar.WEEK_OF_YEAR, 1 - numberOfDays);
      }
      else
         if (period == ChartManager.Period.MONTHLY) {
            periodicity = _PERIODICITY_.bbMonthly;
            toCal.add(GregorianCalendar.MONTH, 1 - numberOfDays);
         }
         else {
            toCal.add(GregorianCalendar.DATE, 1 - numberOfDays);
         }

      // toCal was already read for endDate before the period arithmetic changed it, so that read
      // must stay ahead of the adjustment.
      int startDate = getDate(toCal);

      Security security = QuoteManager.getInstance().getTicker(symbol).getSecurity();

      List responses = levelOneAdapter.requestHistory(new Security[]{security}, startDate, endDate, FIDS, periodicity);

      if (responses == null) {
         return null;
      }

      // The adapter returns one list per requested security, and only one was requested.
      List response = (List)responses.get(0);

      // Dates come from the first field's entry and define the length of every series. A missing
      // date array yields no dataset.
      long[] dates = ((DatesValues)response.get(0)).getDates();
      if (dates == null) {
         return null;
      }
      Second[] t = getSeconds(dates);

      double[] highValues = getValues(response, 0, t.length);
      double[] lowValues = getValues(response, 1, t.length);
      double[] openValues = getValues(response, 2, t.length);
      double[] lastValues = getValues(response, 3, t.length);

      HighLowDataset highLowData = new PwHighLowDataset("High-Low", t, highValues, lowValues, openValues, lastValues);

      // The volume series stays null unless volume is enabled and values came back. v is indexed
      // up to the date count.
      PwTimeSeries tradesSeries = null;
      if (chartParams.isShowVolume()) {
         double[] v = ((DatesValues)response.get(4)).getValues();
         if (v != null) {
            tradesSeries = new PwTimeSeries("Volume", t.length);
            for (int j = 0; j < t.length; j++) {
               tradesSeries.addOrReplace(t[j], new Double(v[j]));
            }
         }
      }

      // The inherited start and end times come from the first and last returned dates, not from
      // the requested range.
      startTime = getDate(dates[0]);
      endTime = getDate(dates[dates.length - 1]);

      DataSet dataSet = new DataSet(this, highLowData, tradesSeries);
      dataSet.setFirstDate(startTime);
      dataSet.setLastDate(endTime);
      return dataSet;
   }
}
