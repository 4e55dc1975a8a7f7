package com.brirador.neuron.gui.charts;

import com.brirador.neuron.gui.ChartViewer;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.StatusController;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Handles the work of creating historical charts.  These can be daily,
 * intraday, or trade charts.  The Chart subclasses create the actual chart images.
 */
public class ChartManager {

    private final ChartViewer chartViewer;


    /**
     * Constructs a ChartManager and sets the chartViewer.
     */
    public ChartManager( ChartViewer chartViewer ) {
        this.chartViewer = chartViewer;
    }


    /**
     * Thread to create a new chart.
     */
    private class ChartingThread extends Thread {

        /**
         * Querying and building the chart run on this thread, not on the event dispatch thread.
         */
        private HistoricQuery query;

        public ChartingThread( HistoricQuery query ) {
            this.query = query;
        }

        public void run() {

            ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();

            try {
                progressComboBox.startAnimation();
                progressComboBox.addMessage( "Creating chart...", ProgressComboBox.MessageType.NORMAL );

                // Get the historical data, and create the chart panel
                Chart chart = createChart( query );
                // A null dataset adds no chart, but "Chart created." is still reported.
                if( chart != null ) {
                   chartViewer.addChart( chart.getShortTitle(), chart.getChartPanel(), query.getSecondChanceMessage() );
                }

                progressComboBox.stopAnimation();
                progressComboBox.addMessage( "Chart created.", ProgressComboBox.MessageType.NORMAL );

            } catch ( Throwable t ) {

                // Any Throwable, including an unknown query type, ends up here and is logged. The
                // animation is stopped and the user is shown a dialog.
                Log.error( getClass().getName(), "createChart", t );
                progressComboBox.stopAnimation();
                progressComboBox.addMessage( "Error creating chart.", ProgressComboBox.MessageType.ERROR );
                chartError( "There was an error creating the chart.\nEnsure that the symbols are valid, and that\ndata is stored for all of the dates requested." );

            } finally {
                // The create button is enabled again whether the chart succeeded or failed.
                chartViewer.enableCreateChartButton();
            }
        }
    }


    /**
     * Displays an error to the user stating the chart can't be created, and
     * provides a reason.
     * @param message Reason the chart can't be created.
     */
    private void chartError( final String message ) {

        // Make sure this thread is on the EDT
        if( !SwingUtilities.isEventDispatchThread() ) {
            // JOptionPane must run on the event dispatch thread, and this is also called from
            // ChartingThread.
            SwingUtilities.invokeLater( new Runnable() { public void run() { chartError( message ); } } );
            return;
        }

        JOptionPane.showMessageDialog( MainPTSFrame.getInstance(), message, "Chart Error", JOptionPane.WARNING_MESSAGE );
    }


    /**
     * Creates a new historic chart of the query's type.
     * @throws Exception
     */
    private Chart createChart( HistoricQuery query ) throws Exception {

        // Get the data.  Will return null if no dataset.
        HistoricDataSet dataset = query.execute();
        // No data means no chart and no error.
        if( dataset == null ) return null;

        // Create the chart based upon what we have: 0=trade, 1=intraday, 2=daily.
        switch( query.getQueryType() ) {

            // These codes must match the type codes the query factory uses. Any other code throws.
            case 0:
                return new TradeChart( dataset );

            case 1:
                return new IntradayChart( dataset );

            case 2:
                return new DailyChart( dataset );

            default:
                throw new Exception( "Unknown dataset type." );
        }
    }

    /**
     * Synchronized only while the query is built. Charting runs on its own thread, so several
     * charts can be in progress at once.
     */
    public synchronized void createChart() {

        HistoricQueryFactory queryFactory = QuoteProvider.getLevel1Adapter().getHistoricQueryFactory();

        Period period = chartViewer.getSelectedPeriod();
        String symbol = chartViewer.getSingleSelectedSymbol();

        // Nothing is started, and the button states are left unchanged, unless exactly one symbol
        // is selected.
        if( symbol == null ) {
           chartError( "Please select a single symbol to chart." );
           return;
        }

        // Collect all the chart parameters; the query factory uses the
        // ones it needs.
        ChartParams chartParams = new ChartParams();

        // Every parameter is set whatever the period. Each factory method reads only the ones it
        // needs.
        chartParams.setBarInterval( chartViewer.getInterval() )
                   .setCalculateVWAP( chartViewer.calculateVwap() )
                   .setDate( chartViewer.getDate() )
                   .setEndTime( chartViewer.getEndTime() )
                   .setNumberOfDays( chartViewer.getNumberOfDays() )
                   .setStartTime( chartViewer.getStartTime() )
                   .setSymbol( symbol )
                   .setPeriod( period )
                   .setShowVolume( chartViewer.includeVolumes() );

        // Create the query, but don't execute it yet
        HistoricQuery query = null;
        // A period outside these groups leaves query null, so no thread is started.
        if( period == Period.TRADES              ||
            period == Period.TRADES_BIDS_AND_ASKS ||
            period == Period.BIDS_AND_ASKS    ||
            period == Period.BIDS             ||
            period == Period.ASKS ) {

            query = queryFactory.createTradeQuery( chartParams );

        } else if( period == Period.INTRADAY ) {

            query = queryFactory.createIntradayQuery( chartParams );

        } else if( period == Period.DAILY    ||
                   period == Period.WEEKLY    ||
                   period == Period.MONTHLY ) {

            query = queryFactory.createDailyQuery( chartParams );
        }

        if( query != null && chartViewer.includeVolumes() ) {
            // The volume field is added before the query runs on the charting thread.
            query.addField( "VOLUME" );
        }

        // Start the thread to create the chart
        if( query != null ) {
            Thread t = new ChartingThread( query );
            // The viewer gets the thread before it starts, so cancelling is possible from the
            // first moment.
            chartViewer.enableCancelChartButton( t );
            t.start();
        }
    }
}
