/*
 * Holds one query's result: the query's parameters, copied at construction, and a map from field
 * name to a raw array. Typed getters fetch arrays from that map, throw QueryException for a
 * requested field that is absent, and check each array's length against times once times is set.
 * setDateRange derives the first and last dates from times, and getDateRangeString formats them
 * for chart titles. The series getters here all return null.
 */
package com.brirador.neuron.gui.charts;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.jfree.data.HighLowDataset;
import org.jfree.data.time.Second;

public class HistoricDataSet {

    protected final String symbol;
    /**
     * This is the query's own set, not a copy, so fields added to the query later still count as
     * requested.
     */
    protected final Set fieldsRequested;
    protected final Map mapData;
    protected final Date date;
    protected final ChartManager.Period period;
    protected final int numberOfDays;
    protected final String companyName;
    public final Date startTime;
    public final Date endTime;
    /**
     * One entry per row of data. Null entries are skipped when the date range is derived.
     */
    protected Second times[];
    protected Date firstDate;
    protected Date lastDate;
    protected int[] tickTypes;

    public PwTimeSeries getTradePrices() {
        return null;
    }

    public PwTimeSeries getTradeVolumes() {
        return null;
    }

    public PwTimeSeries getBids() {
        return null;
    }

    public PwTimeSeries getAsks() {
        return null;
    }

    public Double getVwap() {
        return null;
    }

    public HighLowDataset getHighLowData() {
        return null;
    }

    public HistoricDataSet(HistoricQuery historicquery, Map map) throws QueryException {
        fieldsRequested = historicquery.getFieldsRequested();
        symbol = historicquery.symbol;
        period = historicquery.period;
        companyName = historicquery.companyName;
        date = historicquery.date;
        numberOfDays = historicquery.numberOfDays;
        startTime = historicquery.startTime;
        endTime = historicquery.endTime;
        mapData = map;
    }

    protected boolean requestedField(String s) {
        return fieldsRequested.contains(s);
    }

    /**
     * A missing field is an error only when it was requested; an unrequested missing field just
     * yields null.
     */
    private Object getField(String s) throws QueryException {
        Object obj = mapData.get(s);
        if (obj == null) {
            if (requestedField(s)) {
                throw new QueryException((new StringBuffer()).append("Missing expected field: ").append(s).toString());
            }
            return null;
        } else {
            return obj;
        }
    }

    protected double[] getDoubleField(String s) throws QueryException {
        // The cast throws ClassCastException if the map holds a different array type under this
        // name. Example: with 390 times, a 389-element array throws QueryException, while before
        // times is set any length passes.
        double field[] = (double[]) getField(s);
        if (field == null) {
            return null;
        }
        if (times != null && field.length != times.length) {
            throw new QueryException((new StringBuffer()).append("Data unexpected length: ").append(s).toString());
        } else {
            return field;
        }
    }

    protected int[] getIntegerField(String s) throws QueryException {
        int field[] = (int[]) getField(s);
        if (field == null) {
            return null;
        }
        if (times != null && field.length != times.length) {
            throw new QueryException((new StringBuffer()).append("Data unexpected length: ").append(s).toString());
        } else {
            return field;
        }
    }

    protected String[] getStringField(String s) throws QueryException {
        String field[] = (String[]) getField(s);
        if (field == null) {
            return null;
        }
        if (times != null && field.length != times.length) {
            throw new QueryException((new StringBuffer()).append("Data unexpected length: ").append(s).toString());
        } else {
            return field;
        }
    }

    public String getSymbol() {
        return symbol;
    }

    public ChartManager.Period getPeriod() {
        return period;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getNumberOfDays() {
        return numberOfDays;
    }

    /**
     * Needs firstDate and lastDate to be set first. When both format to the same text, for example
     * the same month under a month-year format, only one value is returned; otherwise the result
     * is "first - last".
     */
    public String getDateRangeString(DateFormat dateformat) {
        String s = dateformat.format(firstDate);
        String s1 = dateformat.format(lastDate);
        if (s.equals(s1)) {
            return s;
        }
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(s).append(" - ").append(s1);
        return stringbuffer.toString();
    }

    /**
     * Example: times of [null, a, b, null] stop the scans at indices 1 and 2, so firstDate is a
     * and lastDate is b. An empty or all-null array leaves both on the query date.
     */
    public void setDateRange() {
        int i;
        for (i = 0; i < times.length && times[i] == null; i++) {
            ;
        }
        int j;
        for (j = times.length - 1; j >= 0 && times[j] == null; j--) {
            ;
        }
        // Fall back to the query date when no time is set
        firstDate = i >= times.length ? date : new Date(times[i].getFirstMillisecond());
        lastDate = j < 0 ? date : new Date(times[j].getFirstMillisecond());
    }

    public Date getFirstDate() {
        return firstDate;
    }

    public Date getLastDate() {
        return lastDate;
    }

    public void setFirstDate(Date date) {
        firstDate = date;
    }

    public void setLastDate(Date date) {
        lastDate = date;
    }
}
