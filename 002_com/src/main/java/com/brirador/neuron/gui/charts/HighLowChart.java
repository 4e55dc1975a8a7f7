package com.brirador.neuron.gui.charts;

import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;

/**
 * HighLowChart should be used as the base class for chart types that use the HighLow
 * renderer.  It plots the high-low data on a time-based domain and, if volume
 * data is available, creates a plot for it as well.
 */
public abstract class HighLowChart extends Chart {

    private HistoricDataSet data;


    public HighLowChart( HistoricDataSet data ) {
        super( data );
        this.data = data;
    }


    /**
     * Returns an appropriate time axis for the chart type.
     */
    protected abstract DateAxis createTimeAxis();


    /**
     * Creates the plots for a chart.  The main plot will have the high-low data.
     * The volume data, if available, will appear in a secondary plot.
     */
    protected XYPlot createPlots() throws Exception {

        // Create a combined plot; this will "combine the domain" across all the plots
        CombinedDomainXYPlot multiPlot = new CombinedDomainXYPlot( createTimeAxis() );
        // Space between subplots in the combined plot.
        multiPlot.setGap( 10.0 );

        // Create the plot for the stock
        NumberAxis numberAxis = new NumberAxis();
        // The price axis fits the price range instead of stretching down to zero.
        numberAxis.setAutoRangeIncludesZero( false );

        // Create a renderer and plot for the stock data
        XYPlot plot = new XYPlot( data.getHighLowData(), null, numberAxis, createHighLowRenderer() );
        // Prices are the first subplot. Volumes, when present, are added below them and share the
        // same time axis.
        multiPlot.add( plot );

        // Get volumes data for the symbol, and set up the renderer
        // But be careful, as we may have no volume data
        PwTimeSeries volumes = data.getTradeVolumes();

        // The volume subplot is created only when the data set has volume data.
        if( volumes != null ) {
            PwTimeSeriesCollection collection = new PwTimeSeriesCollection();
            collection.setDomainIsPointsInTime( true );
            collection.addSeries( volumes );

            // add the graph for volumes
            plot = new XYPlot( collection, null, new NumberAxis(), createBarRenderer() );
            multiPlot.add( plot );
        }

        return multiPlot;
    }
}
