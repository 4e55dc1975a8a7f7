/*
 * Mutable holder for the inputs of one chart request, filled from the viewer by ChartManager and
 * passed to the historic query factory. Every setter returns this, so all the settings can be
 * chained in one expression. The Date values are stored as passed, without copying.
 */
package com.brirador.neuron.gui.charts;

import java.util.Date;

public class ChartParams {

    private Date date;
    private int numberOfDays;
    private int barInterval;
    private Date startTime;
    private Date endTime;
    private boolean calculateVWAP;
    private String symbol;
    /**
     * One of the ChartManager.Period constants. ChartManager uses it to decide which kind of query
     * is built.
     */
    private ChartManager.Period period;
    private boolean showVolume;

    public boolean isShowVolume() {
        return showVolume;
    }

    public ChartParams setShowVolume(boolean showVolume) {
        this.showVolume = showVolume;
        return this;
    }

    public int getBarInterval() {
        return barInterval;
    }

    public ChartParams setBarInterval(int barInterval) {
        this.barInterval = barInterval;
        return this;
    }

    public boolean isCalculateVWAP() {
        return calculateVWAP;
    }

    public ChartParams setCalculateVWAP(boolean calculateVWAP) {
        this.calculateVWAP = calculateVWAP;
        return this;
    }

    public Date getDate() {
        return date;
    }

    public ChartParams setDate(Date date) {
        this.date = date;
        return this;
    }

    public Date getEndTime() {
        return endTime;
    }

    public ChartParams setEndTime(Date endTime) {
        this.endTime = endTime;
        return this;
    }

    public int getNumberOfDays() {
        return numberOfDays;
    }

    public ChartParams setNumberOfDays(int numberOfDays) {
        this.numberOfDays = numberOfDays;
        return this;
    }

    public Date getStartTime() {
        return startTime;
    }

    public ChartParams setStartTime(Date startTime) {
        this.startTime = startTime;
        return this;
    }

    public ChartManager.Period getPeriod() {
        return period;
    }

    public ChartParams setPeriod(ChartManager.Period period) {
        this.period = period;
        return this;
    }

    public String getSymbol() {
        return symbol;
    }

    public ChartParams setSymbol(String symbol) {
        this.symbol = symbol;
        return this;
    }
}
