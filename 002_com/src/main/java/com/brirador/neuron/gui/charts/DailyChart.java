/*
 * Supplies the daily, weekly and monthly form of the high-low chart by choosing the title date
 * format and a time axis with ticks at the start of each period; the parent class builds the
 * plots.
 */
package com.brirador.neuron.gui.charts;

import java.text.DateFormat;

import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickMarkPosition;

/**
 * Daily, weekly, and monthly charts show high-low data bound to days, with
 * an optional volume plot.
 */
public class DailyChart extends HighLowChart {

    private HistoricDataSet data;


    public DailyChart( HistoricDataSet data ) {
        super( data );
        this.data = data;
    }


    protected DateFormat getTitleDateFormat() {
        // DAILY gives dd MMM yyyy, and any other period gives MMM yyyy.
        return ( data.getPeriod() == Period.DAILY ? DD_MMM_YYYY_FORMAT : MMM_YYYY_FORMAT );
    }


    protected DateAxis createTimeAxis() {
        DateAxis timeAxis = new DateAxis();
        timeAxis.setTickMarkPosition( DateTickMarkPosition.START );

        if( data.getPeriod() == Period.DAILY || data.getPeriod() == Period.WEEKLY ) {
        }

        return timeAxis;
    }
}
