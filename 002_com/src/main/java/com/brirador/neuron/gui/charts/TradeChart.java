package com.brirador.neuron.gui.charts;

import java.awt.BasicStroke;
import java.awt.Color;
import java.text.DateFormat;
import java.text.DecimalFormat;

import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickMarkPosition;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.SegmentedTimeline;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;

/**
 * Creates a trade chart.  This plots trades, bids and asks, and optionally
 * the VWAP for the trades.  Each of the data sets is color coded.  The
 * main plot is time based, with a secondary volume plot.
 */
public class TradeChart extends Chart {

    private HistoricDataSet data;


    public TradeChart( HistoricDataSet data ) {
        super( data );
        this.data = data;
    }


    protected DateFormat getTitleDateFormat() {
        return DD_MMM_YYYY_FORMAT;
    }


    private DateAxis createTimeAxis() {
        DateAxis timeAxis = new DateAxis();
        timeAxis.setTickMarkPosition( DateTickMarkPosition.START );

        if( data.getNumberOfDays() != 1 ) {
            timeAxis.setTickMarkPosition( DateTickMarkPosition.MIDDLE );

            SegmentedTimeline timeline = createSegmentedTimeline();
            timeAxis.setTimeline( timeline );
        }

        return timeAxis;
    }


    /**
     * Two decimals with grouping, e.g. 1234.5 becomes "1,234.50".
     */
    private static final DecimalFormat VWAP_FORMATTER = new DecimalFormat( "#,##0.00" );


    /**
     * Creates the plots for the chart.  If there are multiple days, it will mark
     * the start of each day.
     */
    protected XYPlot createPlots()
    throws Exception {

        // Create a combined plot; this will "combine the domain" across all the plots
        CombinedDomainXYPlot multiPlot = new CombinedDomainXYPlot( createTimeAxis() );
        multiPlot.setGap( 10.0 );

        NumberAxis numberAxis = new NumberAxis();
        numberAxis.setAutoRangeIncludesZero( false );

        // Create a collection of all the security data, and give
        // the collection a renderer we supply
        PwTimeSeriesCollection dataset = new PwTimeSeriesCollection();
        dataset.setDomainIsPointsInTime( true );

        // Add trades data for the symbol   
        PwTimeSeries prices = data.getTradePrices();
        // Series are added in the order trades, asks, bids to match the color indexes. skipDataSet
        // must run before createLineRenderer, which reads the colors. This keeps trades red, asks
        // green and bids blue when a series is absent.
        if( prices != null ) {
            dataset.addSeries( prices );
        } else {
            skipDataSet( 0 );
        }

        // Add asks for the symbol
        PwTimeSeries asks = data.getAsks();
        if( asks != null ) {
            dataset.addSeries( asks );
        } else {
            skipDataSet( 1 );
        }

        // Add bids for the symbol
        PwTimeSeries bids = data.getBids();
        // Bids are last, so a missing bids series shifts no other series' color and needs no skip.
        if( bids != null ) {
            dataset.addSeries( bids );
        }

        // Create a renderer and plot for the stock data
        XYPlot plot = new XYPlot( dataset, null, numberAxis, createLineRenderer() );

        // Get the VWAP from the dataset, and add to chart if available.
        Double vwap = data.getVwap();
        if( vwap != null ) {
            // A horizontal line across the price plot at the VWAP.
            Marker vwapMarker = new ValueMarker( vwap.doubleValue(), Color.BLACK, new BasicStroke() );
            vwapMarker.setLabel( " VWAP " + VWAP_FORMATTER.format( vwap.doubleValue() ) );

            plot.addRangeMarker( vwapMarker );
        }

        // The price plot is added first so it sits above the volume plot.
        multiPlot.add( plot );

        // Get volumes data for the symbol, but be careful,
        // as we may have no volume data
        PwTimeSeries volumes = data.getTradeVolumes();

        if( volumes != null ) {

            PwTimeSeriesCollection collection = new PwTimeSeriesCollection();
            collection.setDomainIsPointsInTime( true );
            collection.addSeries( volumes );

            // Add the graph for volumes
            plot = new XYPlot( collection, null, new NumberAxis(), createBarRenderer() );
            multiPlot.add( plot );
        }

        // Draw marks for day boundaries
        if( data.getNumberOfDays() > 1 ) {
            // Runs after all subplots are added, so each one gets the day markers.
            markSegmentBeginnings( multiPlot );
        }

        return multiPlot;
    }
}
