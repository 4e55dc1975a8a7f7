/*
 * Abstract query for historic chart data. execute looks up the company name, sends the subclass's
 * query string and field type instructions through QuoteProvider.getLiveChart, and turns the
 * returned map into a data set through createDataset. If the first request fails and the subclass
 * allows it, the query is cut to one day and sent once more, and getSecondChanceMessage then
 * reports the fallback. The field set filled by addField is shared with the resulting data set.
 */
package com.brirador.neuron.gui.charts;

import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public abstract class HistoricQuery {

    /**
     * ChartManager switches on these values to choose the chart class.
     */
    public static final int QUERY_TYPE_TICK = 0;
    public static final int QUERY_TYPE_INTRADAY = 1;
    public static final int QUERY_TYPE_DAILY = 2;

    protected static final DateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy/MM/dd");
    protected static final DateFormat TIME_FORMATTER = new SimpleDateFormat("HH:mm");
    /**
     * Static and shared by every query. getCompanyName looks symbols up here, and an unknown
     * symbol gives an empty name rather than null.
     */
    private static Map mapSymbolNames = new HashMap();
    public static final String VOLUME = "VOLUME";
    protected final Set fieldsRequested = new HashSet();
    protected final String symbol;
    protected final ChartManager.Period period;
    protected final Date date;
    protected int numberOfDays;
    protected String companyName;
    protected Date startTime;
    protected Date endTime;
    private boolean isSecondChanceQuery = false;

    public abstract int getQueryType();

    /**
     * Each instruction entry is copied into the Properties alongside the query string, so some
     * values are Sets rather than strings.
     */
    protected static Map executeQuery(String query, Map map) throws Exception {
        Properties properties = new Properties();
        properties.setProperty("query", query);
        if (map != null) {
            properties.putAll(map);
        }
        Map charts = QuoteProvider.getLiveChart(properties);
        return charts;
    }

    private static String getCompanyName(String s) {
        String s1 = (String) mapSymbolNames.get(s);
        return s1 != null ? s1 : "";
    }

    protected HistoricQuery(String symbol, ChartManager.Period period, Date date, int numberOfDays) {
        this.symbol = symbol;
        this.period = period;
        this.date = date;
        this.numberOfDays = numberOfDays;
    }

    public void addField(String s) {
        fieldsRequested.add(s);
    }

    public Set getFieldsRequested() {
        return fieldsRequested;
    }

    /**
     * The retry is not guarded, so its exception reaches the caller. setSecondChanceQuery runs
     * before the retry so that toQueryString sees numberOfDays set to 1.
     */
    public HistoricDataSet execute() throws Exception {
        companyName = getCompanyName(symbol);
        Map map;
        try {
            map = executeQuery(toQueryString(), getFieldInstructions());
        } catch (Exception exception) {
            if (!secondChanceQueryPossible()) {
                throw exception;
            }
            Log.logException(4, exception);
            setSecondChanceQuery();
            map = executeQuery(toQueryString(), getFieldInstructions());
        }
        return createDataset(map);
    }

    protected Set getDoubleFields() {
        return null;
    }

    protected Set getIntegerFields() {
        return null;
    }

    /**
     * Builds a new map on each call. A key is present only when the subclass returns the matching
     * field set.
     */
    private Map getFieldInstructions() {
        Map map = new HashMap();
        if (getDoubleFields() != null) {
            map.put("doubleFields", getDoubleFields());
        }
        if (getIntegerFields() != null) {
            map.put("integerFields", getIntegerFields());
        }
        return map;
    }

    protected String toQueryString() throws Exception {
        return null;
    }

    protected HistoricDataSet createDataset(Map map) throws Exception {
        return null;
    }

    /**
     * Off by default, so a failed request is rethrown unchanged.
     */
    protected boolean secondChanceQueryPossible() {
        return false;
    }

    public String getSecondChanceMessage() {
        return isSecondChanceQuery ? "Data was not available over the whole range requested.\n" + "A single days worth of information has been returned instead." : null;
    }

    protected void setSecondChanceQuery() {
        isSecondChanceQuery = true;
        numberOfDays = 1;
    }
}
