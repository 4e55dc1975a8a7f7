package com.brirador.neuron.gui.charts;

import java.text.DateFormat;

import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickMarkPosition;
import org.jfree.chart.axis.SegmentedTimeline;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;

/**
 * Creates an intraday chart of the supplied data.  Intraday charts show high-low
 * data and include the volume for each bin.  Charts spanning several days
 * use a segmented timeline and mark the start of each day.
 */
public class IntradayChart extends HighLowChart {

    private HistoricDataSet data;


    public IntradayChart( HistoricDataSet data ) {
        super( data );
        this.data = data;
    }


    protected DateFormat getTitleDateFormat() {
        return DD_MMM_YYYY_FORMAT;
    }


    protected DateAxis createTimeAxis() {
        DateAxis timeAxis = new DateAxis();
        timeAxis.setTickMarkPosition( DateTickMarkPosition.START );

        // A single day uses a continuous axis. Otherwise the segmented timeline removes overnight
        // and weekend gaps, and ticks move to the middle of each period.
        if( data.getNumberOfDays() != 1 ) {
            timeAxis.setTickMarkPosition( DateTickMarkPosition.MIDDLE );

            SegmentedTimeline timeline = createSegmentedTimeline();
            timeAxis.setTimeline( timeline );
        }

        return timeAxis;
    }


    /**
     * Overridden from super to add markers between dates.
     */
    protected XYPlot createPlots() throws Exception {

        // Create a combined plot; this will "combine the domain" across all the plots
        CombinedDomainXYPlot multiPlot = (CombinedDomainXYPlot) super.createPlots();

        // Markers are added after super.createPlots has added every subplot and the axis exists,
        // because markSegmentBeginnings marks only the existing subplots. A day count of 0 gets
        // the segmented axis but no markers.
        if( data.getNumberOfDays() > 1 ) {
            markSegmentBeginnings( multiPlot );
        }

        return multiPlot;
    }
}
