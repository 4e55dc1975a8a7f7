/*
 * High-low chart for the daily, weekly and monthly periods. Titles show full dates for daily data
 * and month and year otherwise, and the time axis places tick marks at the start of each period.
 */
package com.brirador.neuron.gui.charts;

import java.text.DateFormat;

import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickMarkPosition;

public class DailyChart extends HighLowChart {

    private HistoricDataSet data;

    public DailyChart(HistoricDataSet historicdataset) {
        super(historicdataset);
        data = historicdataset;
    }

    protected DateFormat getTitleDateFormat() {
        return data.getPeriod() == ChartManager.Period.DAILY ? DD_MMM_YYYY_FORMAT : MMM_YYYY_FORMAT;
    }

    protected DateAxis createTimeAxis() {
        DateAxis dateAxis = new DateAxis();
        dateAxis.setTickMarkPosition(DateTickMarkPosition.START);
        if (data.getPeriod() == ChartManager.Period.DAILY || data.getPeriod() == ChartManager.Period.WEEKLY) {
        }
        return dateAxis;
    }
}
