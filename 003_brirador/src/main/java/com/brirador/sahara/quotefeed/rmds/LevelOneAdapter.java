package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.neuron.gui.charts.HistoricQueryFactory;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.properties.PropertyFile;
import com.reuters.sfc.historical.general.TimeSeriesService;
import com.reuters.sfc.realtime.general.RTRecordService;
import com.reuters.utility.ObjectId;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class LevelOneAdapter extends AbstractQuoteAdapter {
    /**
     * The class name string used for logging purposes
     */
    private static String className = "ReutersMarketDataAdapter";

    protected ObjectId context =
            new ObjectId(LevelOneAdapter.className);
    /**
     * The Reuters service used for subscribing to real-time data
     */
    protected RTRecordService service;
    /**
     * The Reuters service used for fetching historic data
     */
    protected TimeSeriesService timeSeriesService;
    /**
     * <code>FIDInterpreter</code>
     */
    protected AbstractFIDInterpreter fidInterpreter;
    /**
     * live chart
     */
    private LiveChartAdapter liveChartAdapter;
    /**
     * a flag to indicate whether level two data is available
     */
    private boolean hasLevelTwo;
    /**
     * the class name for loading the level two adapter
     */
    private String level2AdapterClass;
    /**
     * a reference to the quote feed properties
     */
    private Properties qfProperties;
    /**
     * record update clients keyed by ticker symbol
     */
    private HashMap clientMap = new HashMap();

    private ILevel2QuoteAdapter levelTwoAdapter = null;

    /**
     * Connects to the Reuters real-time data
     *
     * @param properties <code>Properties</code> for configuring the
     *        quote feed connection
     * @throws Exception thrown if there is an error
     */
    public void connect(Properties properties) throws Exception {
        this.qfProperties = properties;

        this.securityMasterEnabled =
                PropertyFile.getInstance().smfVerifyIsOn();
        this.hasLevelTwo =
                PropertyFile.getInstance().getBoolean("LEVEL2", false);
        this.level2AdapterClass =
                PropertyFile.getInstance().getProperty(
                "LEVEL2_QUOTE_ADAPTER");
        // The Connector is one shared instance, so every adapter uses the same session and
        // services. Connecting here connects that shared session.
        Connector.getInstance().connect(qfProperties);
        this.service = Connector.getInstance().getRealTimeService();
        timeSeriesService = Connector.getInstance().getTimeSeriesService();
    }

    public boolean isAlive() {
        boolean alive = false;
        if(Connector.getInstance().isAlive())
          alive = true;
        return alive;   
    }
    public void reConnect() throws Exception {
        Connector.getInstance().connect(this.qfProperties);
        this.service = Connector.getInstance().getRealTimeService();
        timeSeriesService = Connector.getInstance().getTimeSeriesService();
        liveChartAdapter = null;
    }
    /**
     * Stops and cleans up the sessions
     *
     * @throws Exception thrown if there is an error
     */
    public void stop() throws Exception {
        // This stops the shared Connector, so it ends the session for every user of it, not just
        // this adapter.
        Connector.getInstance().stop();
    }

    public AbstractFIDInterpreter getFIDInterpreter() {
        return Connector.getInstance().getFIDInterpreter();
    }

    /**
     * Register a <code>Security</code> with the quote feed.
     *
     * @param security <code>Security</code> to register with the quote feed
     * @throws Exception thrown if there is an error
     */
    public void register(Security security) throws Exception {
        // A null FID array is passed through to RecordUpdateClient in place of a specific FID
        // list.
        register(new Security[]{security}, (String[]) null);
    }

    /**
     * Register a <code>Security</code> with the quote feed with a
     * set of FIDs.
     *
     * @param security <code>Security</code> to register with the quote feeed
     * @param fids <code>String</code>[] FIDs to subscribe to
     * @throws Exception thrown if there is an error
     */
    public void register(Security security, String[] fids) throws Exception {
        register(new Security[]{security}, fids);
    }

    /**
     * Register an array of <code>Security</code> objects with the
     * quote feed.
     *
     * @param securities <code>Security</code>[] array to register with
     *        the service
     * @throws Exception thrown if there is an error
     */
    public void register(Security[] securities) throws Exception {
        register(securities, (String[]) null);
    }

    /**
     * Register an array of <code>Security</code> objects with
     * the quote feed using the specified FIDs.
     *
     * @param securities <code>Security</code>[] array to register with the
     *        quote feed
     * @param fids <code>String</code>[] FIDs to subscribe to
     * @throws Exception thrown if there is an error
     */
    public void register(Security[] securities, String[] fids)
            throws Exception {
        RecordUpdateClient recordClient;

        // Nothing is subscribed while the connector is down or the record service is inactive. In
        // that case the call returns without error.
        if (Connector.getInstance().isAlive() && this.service.active()) {
            // The lock keeps a register and an unregister for the same ticker from both acting on
            // one client at once.
            synchronized (clientMap) {
                for (int i = 0, length = securities.length; i < length; i++) {
                    // Only one client exists per ticker symbol. A repeat registration drops the
                    // existing subscription, merges in the new FIDs, and resumes it on the current
                    // service rather than creating a second client.
                    if (!clientMap.containsKey(securities[i].tickerSymbol)) {
                        recordClient = new RecordUpdateClient(service,
                                securities[i],
                                this,
                                fids);
                        clientMap.put(securities[i].tickerSymbol, recordClient);
                    } else {
                        recordClient = (RecordUpdateClient) clientMap.get(
                                securities[i].tickerSymbol);
                        recordClient.drop();
                        recordClient.addFids(fids);
                        recordClient.resume(service);
                    }
                }
            }
        }
    }

    /**
     * Unregister a     <code>Security</code> with the quote feed
     *
     * @param security <code>Security</code> to unregister with
     *        the quote feed
     * @throws Exception thrown if there is an error
     */
    public void unregister(Security security) throws Exception {
        unregister(new Security[]{security});
    }

    /**
     * Unregister an array of <code>Security</code> objects with
     * the quote feed.
     *
     * @param securities <code>Security</code>[] array to unregister with
     *        the quote feed
     * @throws Exception thrown if there is an error
     */
    public void unregister(Security[] securities)
            throws Exception {
        RecordUpdateClient recordClient;
        /**
         * Need to Synchronize the logic here
         */
        synchronized (clientMap) {
            for (int i = 0, length = securities.length; i < length; i++) {
                recordClient = (RecordUpdateClient) clientMap.get(
                        securities[i].tickerSymbol);
                // A ticker that was never registered is skipped. A registered one is dropped from
                // the feed before it is removed from the map.
                if (recordClient != null) {
                    recordClient.drop();
                    clientMap.remove(securities[i].tickerSymbol);
                }
            }
        }
    }

    /**
     * Register a <code>Security</code> with the quote feed.
     *
     * @param security <code>Security</code> to register with the quote feed
     * @param serviceDefinitions <code>String</code> comma delimited service
     *        definitions associated to
     * @throws Exception thrown if there is an error
     */
    public void register(Security security, String serviceDefinitions)
            throws Exception {
        // serviceDefinitions is not used. This is the same as register(security).
        register(security);
    }

    /**
     * Register an array of <code>Security</code> objects with the
     * quote feed.
     *
     * @param securities <code>Security</code>[] array to register with
     *        the quote feed
     * @param serviceDefinitions <code>String</code> comma delimited service
     *             definitions associated with the securities array
     * @throws Exception thrown if there is an error
     */
    public void register(Security[] securities, String serviceDefinitions)
            throws Exception {
        // serviceDefinitions is not used. This is the same as register(securities).
        register(securities);
    }

    /**
     * Unregister an array of <code>Security</code> objects with the
     * quote feed.
     *
     * @param securities <code>Security</code>[] array to unregister with the
     *        quote feed
     * @param serviceDefinitions <code>String</code> comma delimited service
     *             definitions associated with the securities
     * @throws Exception thrown if there is an error
     */
    public void unregister(Security[] securities, String serviceDefinitions)
            throws Exception {
        // serviceDefinitions is not used. This is the same as unregister(securities).
        unregister(securities);
    }

    /**
     * Unregister a <code>Security</code> with the quote feed
     *
     * @param security <code>Security</code> to unregister with the quote feed
     * @param serviceDefinitions <code>String</code> comma delimited service
     *             definitions associated to
     * @throws Exception thrown if there is an error
     */
    public void unregister(Security security, String serviceDefinitions)
            throws Exception {
        // serviceDefinitions is not used. This is the same as unregister(security).
        unregister(security);
    }

    /**
     * @return boolean True if Level 2 data is available
     */
    public boolean hasLevel2Data() {
        return this.hasLevelTwo;
    }

    public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
        if (hasLevel2Data()) {
            // The level two adapter is created only once, from LEVEL2_QUOTE_ADAPTER, but connect
            // is called on it every time this method runs. When level two is off, this returns
            // null.
            if (levelTwoAdapter == null) {
                levelTwoAdapter = (ILevel2QuoteAdapter) Class.forName(level2AdapterClass).newInstance();
            }
            levelTwoAdapter.connect(qfProperties);
        }
        return levelTwoAdapter;
    }

    /**
     * @param symbol the symbol to look up
     * @return <code>OrderedQuoteBook</code> if it has the relevant Level 2
     *         Otherwise null
     * @throws Exception thrown if there is an error
     */
    public OrderedQuoteBook getLevel2(String symbol)
            throws Exception {
        if (hasLevel2Data()) {
            return getLevel2QuoteAdapter().getQuoteBook(symbol);
        } else {
            return null;
        }
    }

    /*
     * historical data
     */
    public boolean hasHistoricalData() {
        return true;
    }

    public HistoricQueryFactory getHistoricQueryFactory() {
        return new QueryFactory(this);
    }

    public Map getLiveChart(Properties props) throws Exception {
        // This returns null when there is no time series service or it is inactive.
        if(timeSeriesService != null && timeSeriesService.active()) {
            // The live chart adapter is created on first use, bound to the current service;
            // reConnect clears it so it is rebuilt on the new service.
            if (liveChartAdapter == null) {
                liveChartAdapter = new LiveChartAdapter(timeSeriesService);
            }
            return liveChartAdapter.getLiveChart(props);
        } else {
            return null;
        }
    }

    /**
     * This has package access so DailyQuery can issue its series requests on the same service.
     */
    TimeSeriesService getTimeSeriesService() {
        return timeSeriesService;
    }

    public static void main(String[] args) {
    }

}
