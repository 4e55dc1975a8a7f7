/*
 * Builds a price plot and an optional volume plot, stacked on one shared time axis that subclasses
 * supply through createTimeAxis.
 */
package com.brirador.neuron.gui.charts;

import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;

public abstract class HighLowChart extends Chart {

    private HistoricDataSet data;

    public HighLowChart(HistoricDataSet historicdataset) {
        super(historicdataset);
        data = historicdataset;
    }

    protected abstract DateAxis createTimeAxis();

    protected XYPlot createPlots() throws Exception {
        CombinedDomainXYPlot combineddomainxyplot = new CombinedDomainXYPlot(createTimeAxis());
        // Leaves a gap of 10 units between the stacked subplots.
        combineddomainxyplot.setGap(10D);
        NumberAxis numberaxis = new NumberAxis();
        // The price axis fits the range of the data instead of stretching down to zero.
        numberaxis.setAutoRangeIncludesZero(false);
        combineddomainxyplot.add(new XYPlot(new HighLowDatasetAdapter(data.getHighLowData()), null, numberaxis, createHighLowRenderer()));
        PwTimeSeries pwtimeseries = data.getTradeVolumes();
        // The volume subplot is added only when the data set returns a volume series; otherwise
        // the chart holds just the price plot.
        if (pwtimeseries != null) {
            PwTimeSeriesCollection pwtimeseriescollection = new PwTimeSeriesCollection();
            pwtimeseriescollection.setDomainIsPointsInTime(true);
            pwtimeseriescollection.addSeries(pwtimeseries);
            combineddomainxyplot.add(new XYPlot(pwtimeseriescollection, null, new NumberAxis(), createBarRenderer()));
        }
        return combineddomainxyplot;
    }
}
