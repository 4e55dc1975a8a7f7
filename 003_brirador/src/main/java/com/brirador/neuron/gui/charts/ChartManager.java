/*
 * Turns the viewer's current selections into a historic query and builds the chart away from the
 * event thread. createChart reads the symbol, period and options from ChartViewer into
 * ChartParams, gets a trade, intraday or daily query from the level 1 adapter's factory according
 * to the period, and starts a ChartingThread. That thread runs the query, picks the Chart subclass
 * from the query type, hands the panel back to the viewer, and reports progress and errors. The
 * viewer's create button is re-enabled whatever the outcome. Period is a closed set of constants
 * that are compared by identity.
 */
package com.brirador.neuron.gui.charts;

import com.brirador.neuron.gui.ChartViewer;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.StatusController;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ChartManager {

    private final ChartViewer chartViewer;

    public ChartManager(ChartViewer chartViewer) {
        this.chartViewer = chartViewer;
    }

    /**
     * Callable from any thread. Off the event dispatch thread it re-posts itself with invokeLater,
     * so the dialog is only ever shown on the event thread.
     */
    private void chartError(final String s) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    chartError(s);
                }

            });
        } else {
            JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), s, "Chart Error", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Runs the query on the calling thread, so this blocks for as long as the query takes. A null
     * data set gives a null chart.
     */
    private Chart createChart(HistoricQuery historicquery) throws Exception {
        HistoricDataSet historicdataset = historicquery.execute();
        if (historicdataset == null) {
            return null;
        }
        // The cases match HistoricQuery's QUERY_TYPE_TICK, QUERY_TYPE_INTRADAY and
        // QUERY_TYPE_DAILY. Any other type throws.
        switch (historicquery.getQueryType()) {
            case 0:
                return new TradeChart(historicdataset);

            case 1:
                return new IntradayChart(historicdataset);

            case 2:
                return new DailyChart(historicdataset);
        }
        throw new Exception("Unknown dataset type.");
    }

    /**
     * The lock is released once the thread has been started, so it covers building the query but
     * not the charting work itself.
     */
    public synchronized void createChart() {

        HistoricQueryFactory historicQueryFactory = QuoteProvider.getLevel1Adapter().getHistoricQueryFactory();
        Period period = chartViewer.getSelectedPeriod();
        final String selectedSymbol = chartViewer.getSingleSelectedSymbol();

        // When no single symbol is selected, nothing further is read or built.
        if (selectedSymbol == null) {
            chartError("Please select a single symbol to chart.");
            return;
        }

        // Collect chart parameters.
        ChartParams chartParams = new ChartParams();
        // Each setter returns the same ChartParams, so the chain fills a single object.
        chartParams.
                setBarInterval(chartViewer.getInterval()).
                setCalculateVWAP(chartViewer.calculateVwap()).
                setDate(chartViewer.getDate()).
                setEndTime(chartViewer.getEndTime()).
                setNumberOfDays(chartViewer.getNumberOfDays()).
                setStartTime(chartViewer.getStartTime()).
                setSymbol(selectedSymbol).
                setPeriod(period).setShowVolume(chartViewer.includeVolumes());


        HistoricQuery historicquery = null;
        // Identity comparison works because Period's constructor is private and only its static
        // constants exist. The five quote-level periods share the trade query, and weekly and
        // monthly reuse the daily query.
        if (period == Period.TRADES || period == Period.TRADES_BIDS_AND_ASKS || period == Period.BIDS_AND_ASKS ||
                period == Period.BIDS || period == Period.ASKS) {

            historicquery = historicQueryFactory.createTradeQuery(chartParams);

        } else if (period == Period.INTRADAY) {

            historicquery = historicQueryFactory.createIntradayQuery(chartParams);

        } else if (period == Period.DAILY || period == Period.WEEKLY || period == Period.MONTHLY) {

            historicquery = historicQueryFactory.createDailyQuery(chartParams);

        }


        if (chartViewer.includeVolumes()) {
            historicquery.addField(HistoricQuery.VOLUME);
        }
        if (historicquery != null) {
            ChartingThread thread = new ChartingThread(this, historicquery);
            // The cancel button is given the thread before it starts, so a cancel can reach it at
            // any point during its run.
            chartViewer.enableCancelChartButton(thread);
            thread.start();
        }
    }

    /**
     * Worker that builds one chart. It holds only the query and its manager, and it reaches the
     * viewer through the manager.
     */
    private static class ChartingThread extends Thread {

        private HistoricQuery query;

        private final ChartManager chartManager;

        public ChartingThread(ChartManager chartManager, HistoricQuery query) {
            this.chartManager = chartManager;
            this.query = query;
        }

        /**
         * Interruption is checked only once, after the query has run and the chart object is
         * built, so a cancelled run still waits for the query before its chart is dropped.
         */
        public void run() {
            final StatusController statusController = StatusController.getInstance();
            final ProgressComboBox progressBox = statusController.getProgressComboBox();
            try {
                progressBox.startAnimation();
                progressBox.addMessage("Creating chart...", ProgressComboBox.MessageType.NORMAL);
                Chart chart = chartManager.createChart(query);
                // A null chart means the query returned no data, and a cancelled one is dropped.
                // Nothing is added then, yet the status still reports the chart as created.
                if (chart != null && !isInterrupted()) {
                    chartManager.chartViewer.addChart(chart.getShortTitle(), chart.getChartPanel(), query.getSecondChanceMessage());
                }
                progressBox.stopAnimation();
                progressBox.addMessage("Chart created.", ProgressComboBox.MessageType.NORMAL);
            } catch (Throwable throwable) {
                Log.error(getClass().getName(), "createChart", throwable);
                progressBox.stopAnimation();
                progressBox.addMessage("Error creating chart.", ProgressComboBox.MessageType.ERROR);
                chartManager.chartError("There was an error creating the chart.\n" + "Ensure that the symbols are valid, and that\n" + "data is stored for all of the dates requested.");
            }
            finally {
                // Runs on every path, so the create button comes back after a failure or a cancel
                // as well.
                chartManager.chartViewer.enableCreateChartButton();
            }
        }
    }

    /**
     * Fixed set of chart periods. Each constant holds its display name, the unit label and bounds
     * for the count of periods, and the interval, start/end time and tick flags.
     */
    public static class Period {

        public static final Period TRADES = new Period("Trades", null, 1, 1, 5, false, true, true);
        public static final Period TRADES_BIDS_AND_ASKS = new Period("Trades, Bids and Asks", null, 1, 1, 5, false, true, true);
        public static final Period BIDS_AND_ASKS = new Period("Bids and Asks", null, 1, 1, 5, false, true, true);
        public static final Period BIDS = new Period("Bids", null, 1, 1, 5, false, true, true);
        public static final Period ASKS = new Period("Asks", null, 1, 1, 5, false, true, true);
        public static final Period INTRADAY = new Period("IntraDay", null, 3, 1, 170, true, true, false);
        public static final Period DAILY = new Period("Daily", null, 30, 10, 36500, false, false, false);
        public static final Period WEEKLY = new Period("Weekly", "Weeks", 52, 12, 5200, false, false, false);
        public static final Period MONTHLY = new Period("Monthly", "Months", 36, 12, 1200, false, false, false);
        public final String name;
        public final String periodString;
        public final int preferredPeriod;
        public final int maxPeriod;
        public final int minPeriod;
        public final boolean hasInterval;
        public final boolean hasStartAndEndTimes;
        public final boolean hasIndividualTicks;

        /**
         * Arguments come in the order preferred, minimum, maximum, which differs from the field
         * order. For example, WEEKLY prefers 52, with bounds of 12 to 5200, labelled Weeks.
         */
        private Period(String name, String periodString, int preferredPeriod, int minPeriod, int maxPeriod,
                       boolean hasInterval, boolean hasStartAndEndTimes,
                       boolean hasIndividualTicks) {
            this.name = name;
            // A null unit label defaults to Days, which is the case for every period except WEEKLY
            // and MONTHLY.
            this.periodString = periodString == null ? "Days" : periodString;
            this.preferredPeriod = preferredPeriod;
            this.minPeriod = minPeriod;
            this.maxPeriod = maxPeriod;
            this.hasInterval = hasInterval;
            this.hasStartAndEndTimes = hasStartAndEndTimes;
            this.hasIndividualTicks = hasIndividualTicks;
        }

        public String toString() {
            return name;
        }
    }
}
