package com.brirador.neuron.gui.charts;

import java.text.DateFormat;

import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickMarkPosition;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;

public class IntradayChart extends HighLowChart
{
    private HistoricDataSet data;

    public IntradayChart(HistoricDataSet data)
    {
        super(data);
        this.data = data;
    }

    /**
     * Used to reformat the date portion of the chart title.
     */
    protected DateFormat getTitleDateFormat()
    {
        return DD_MMM_YYYY_FORMAT;
    }

    /**
     * Create the date axis
     */
    protected DateAxis createTimeAxis()
    {
        DateAxis domainAxis = new DateAxis();
        // Exactly one day keeps start-aligned ticks on a continuous axis; any other count, zero
        // included, centres the ticks and uses the segmented timeline.
        domainAxis.setTickMarkPosition(DateTickMarkPosition.START);
        if (data.getNumberOfDays() != 1)
        {
            domainAxis.setTickMarkPosition(DateTickMarkPosition.MIDDLE);
            domainAxis.setTimeline(createSegmentedTimeline());
        }
        return domainAxis;
    }

    /**
     * Creates the plots to be used in the chart
     */
    protected XYPlot createPlots() throws Exception
    {
        // The cast requires the superclass to build a CombinedDomainXYPlot; any other plot type
        // throws ClassCastException here.
        CombinedDomainXYPlot plot = (CombinedDomainXYPlot) super.createPlots();
        // Mark the segments of the chart where new days begin if the chart
        // contains more than one day
        if (data.getNumberOfDays() > 1)
            markSegmentBeginnings(plot);
        return plot;
    }
}
