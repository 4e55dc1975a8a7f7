/*
 * Runs blocking chart queries over its own TAL conversation, index 2. connect reads the server
 * host and registers LiveChartConversation with ConnectionManager. getLiveChart clears the
 * LiveChartListener's data, sends the "query" property as a request, and waits until the listener
 * reports a record end or termination.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import java.util.Map;
import java.util.Properties;

public class LiveChartAdapter {
    public static final int CONVERSATION_INDEX = 2;

    private TalNativeWrapper talNativeWrapper = TalNativeWrapper.getInstance();

    private LiveChartConversation liveChartConversation = new LiveChartConversation();
    private LiveChartListener liveChartListener = new LiveChartListener(this, liveChartConversation);

    private String machine;
    /**
     * The service names are fixed; only the machine comes from the properties.
     */
    private String taSrv = "TA_SRV";
    private String liveChart = "LIVECHART";

    public void connect(Properties properties) {
        machine = getProperty(properties, "LiveChartServer", "$TA_SRV$");

        ConnectionManager.getInstance().addConversation(liveChartConversation);
    }

    private String getProperty(Properties properties, String name, String defaultValue) {
        String property = properties.getProperty(name, defaultValue);

        if (property != null) {
            property = property.trim();
        }

        return property;
    }

    /**
     * Synchronized so only one query at a time uses the listener's single map. Clearing before the
     * request keeps an earlier query's results from ending the wait; the result is a copy keyed by
     * field id strings.
     */
    public synchronized Map getLiveChart(Properties properties) throws Exception {
        liveChartListener.clearLiveChartData();
        talNativeWrapper.request(CONVERSATION_INDEX, properties.getProperty("query"));
        return liveChartListener.waitForLiveChartData();
    }

    final class LiveChartConversation implements Conversation {
        private volatile boolean isTerminated = true;

        public synchronized void connect() {
            isTerminated = true;
            // A connId of 0 leaves the conversation marked terminated.
            int connId = talNativeWrapper.connect(machine, taSrv, liveChart, liveChartListener, CONVERSATION_INDEX);
            if (connId != 0) {
                isTerminated = false;
            }
        }

        public boolean isTerminated() {
            return isTerminated;
        }

        public synchronized void setTerminated(boolean isTerminated) {
            this.isTerminated = isTerminated;
        }

        public int getConversationIndex() {
            return CONVERSATION_INDEX;
        }
    }
}
