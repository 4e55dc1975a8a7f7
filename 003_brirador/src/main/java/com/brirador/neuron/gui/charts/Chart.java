/*
 * Abstract base for the price charts. A subclass supplies the plot tree through createPlots and
 * the title date format, and getChartPanel wraps the result in a JFreeChart titled from the data
 * set and then in a zoomable Swing ChartPanel. The renderer factories share one per-chart colour
 * list, so skipDataSet calls must come before createLineRenderer or createHighLowRenderer to take
 * effect. The timeline and marker helpers use the data set's start and end times to keep only each
 * weekday's trading window on the axis and to draw a line where each day's session opens.
 */
package com.brirador.neuron.gui.charts;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.UIManager;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.Marker;
import org.jfree.chart.axis.SegmentedTimeline;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.renderer.HighLowRenderer;
import org.jfree.chart.renderer.StandardXYItemRenderer;
import org.jfree.chart.renderer.XYBarRenderer;
import org.jfree.data.time.Day;

public abstract class Chart {
    private final HistoricDataSet data;

    protected static final DateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("HH:mm");
    protected static final DateFormat DAY_MONTH_YEAR_FORMAT =
            new SimpleDateFormat("dd-MMM-yy");

    protected static final DateFormat MONTH_YEAR_FORMAT = new SimpleDateFormat("MMM-yy");
    protected static final DateFormat MMM_YYYY_FORMAT = new SimpleDateFormat("MMM yyyy");
    protected static final DateFormat DD_MMM_YYYY_FORMAT = new SimpleDateFormat("dd MMM yyyy");
    /**
     * Read once from the Swing look and feel's control colour when the class loads, so the chart
     * background matches the surrounding panels.
     */
    private static Color backgroundColor = UIManager.getColor("control");
    private static final Font TITLE_FONT = new Font("SansSerif", Font.BOLD, 12);
    /**
     * Series colours by data set index. This is an instance field because skipDataSet nulls
     * entries and setRendererColors packs the rest down, so changes affect only this chart.
     */
    private Color[] dataColors = {Color.RED, Color.GREEN, Color.BLUE};

    protected Chart(HistoricDataSet data) {
        this.data = data;
    }

    /**
     * Symbol and period name joined by a space, for example "XYZ Daily".
     */
    public String getShortTitle() {
        return (new StringBuffer()).append(data.getSymbol()).append(" ").append(data.getPeriod().name).toString();
    }

    protected abstract XYPlot createPlots() throws Exception;

    protected abstract DateFormat getTitleDateFormat();

    /**
     * The title is the symbol, then ": company" when a company name is present, then the date
     * range in brackets. createPlots runs first, and any exception it throws reaches the caller.
     */
    private JFreeChart createChart() throws Exception {
        XYPlot plots = createPlots();
        return new JFreeChart((new StringBuffer()).append(data.getSymbol())
                .append(data.getCompanyName() == null ? "" : (new StringBuffer()).append(": ").append(data.getCompanyName()).toString())
                .append("   (").append(data.getDateRangeString(getTitleDateFormat())).append(")").toString(), TITLE_FONT, plots, true);
    }

    public JComponent getChartPanel() throws Exception {
        JFreeChart chart = createChart();
        chart.setBackgroundPaint(backgroundColor);
        // Preferred size is 680 by 420. Below 300 by 200 or above 800 by 600 the chart is drawn at
        // that limit and scaled. The flags turn on buffering and the properties, save, print and
        // zoom menu items, and turn off tool tips.
        ChartPanel chartPanel = new ChartPanel(chart, 680, 420, 300, 200, 800, 600, true, true, true, true, true, false);
        chartPanel.setMouseZoomable(true, false);
        return chartPanel;
    }

    /**
     * Indices at or past the colour array's length are ignored. Skipping an index shifts the
     * colours of the later data sets down one series.
     */
    protected void skipDataSet(int i) {
        if (i < dataColors.length) {
            dataColors[i] = null;
        }
    }

    /**
     * Example: after skipDataSet(1), series 0 gets red and series 1 gets blue. With nothing
     * skipped, series 0 to 2 get red, green and blue.
     */
    private void setRendererColors(AbstractRenderer renderer) {
        int count = 0;
        for (int i = 0; i < dataColors.length; i++) {
            if (dataColors[i] != null) {
                renderer.setSeriesPaint(count++, dataColors[i]);
            }
        }
    }

    /**
     * Volume bars use fixed orange, magenta and cyan for series 0 to 2, and skipDataSet has no
     * effect on them.
     */
    protected XYBarRenderer createBarRenderer() {
        XYBarRenderer xybarrenderer = new XYBarRenderer();
        xybarrenderer.setToolTipGenerator(null);
        xybarrenderer.setSeriesPaint(0, Color.ORANGE);
        xybarrenderer.setSeriesPaint(1, Color.MAGENTA);
        xybarrenderer.setSeriesPaint(2, Color.CYAN);
        return xybarrenderer;
    }

    protected StandardXYItemRenderer createLineRenderer() {
        StandardXYItemRenderer standardxyitemrenderer = new StandardXYItemRenderer();
        standardxyitemrenderer.setToolTipGenerator(null);
        setRendererColors(standardxyitemrenderer);
        return standardxyitemrenderer;
    }

    protected HighLowRenderer createHighLowRenderer() {
        HighLowRenderer highLowRenderer = new HighLowRenderer();
        highLowRenderer.setToolTipGenerator(null);
        setRendererColors(highLowRenderer);
        return highLowRenderer;
    }

    /**
     * Builds a minute-based timeline that includes only the trading window of each day. Example: a
     * start of 09:30 and an end of 16:00 give minutes 570 and 960, so each 1440-minute day has 390
     * included minutes and 1050 excluded ones.
     */
    protected SegmentedTimeline createSegmentedTimeline() {
        int amStartMinute = data.startTime.getHours() * 60 + data.startTime.getMinutes();
        int amEndMinute = data.endTime.getHours() * 60 + data.endTime.getMinutes();
        int amTradingMinutes = amEndMinute - amStartMinute;
        int regularOffHours = 1440 - amTradingMinutes;
        SegmentedTimeline segmentedTimeline = new SegmentedTimeline(SegmentedTimeline.MINUTE_SEGMENT_SIZE, amTradingMinutes, regularOffHours);
        // Shifting the cycle start by the session's opening minute lines each included block up
        // with the trading window rather than with midnight.
        segmentedTimeline.setStartTime(SegmentedTimeline.FIRST_MONDAY_AFTER_1900 +
                amStartMinute * segmentedTimeline.getSegmentSize());
        segmentedTimeline.setBaseTimeline(SegmentedTimeline.newMondayThroughFridayTimeline());
        // Copies the excluded days of the weekday base timeline, between the data's first and last
        // dates, into this timeline, so weekends take no space on the axis. The first and last
        // dates must already be set.
        segmentedTimeline.addBaseTimelineExclusions(data.getFirstDate().getTime(), data.getLastDate().getTime());
        return segmentedTimeline;
    }

    /**
     * Walks every calendar day between the axis bounds, inclusive, and adds a light grey line at
     * that day's opening time to each subplot. The axis range must already exist, so this is
     * called after the plots are built.
     */
    protected void markSegmentBeginnings(CombinedDomainXYPlot plot) {
        long lowerBound = (long) plot.getDomainAxis().getLowerBound();
        long upperBound = (long) plot.getDomainAxis().getUpperBound();
        Day lower = new Day(new Date(lowerBound));
        Day upper = new Day(new Date(upperBound));
        // Opening time as a millisecond offset from midnight: 09:30 gives 570 minutes, which is
        // 34,200,000 ms.
        long start = (data.startTime.getHours() * 60 + data.startTime.getMinutes()) * 60 * 1000;
        List subPlots = plot.getSubplots();
        while (lower.compareTo(upper) <= 0) {
            // A single marker instance is added to every subplot for the same day.
            Marker marker = new Marker(lower.getFirstMillisecond() + start, Color.LIGHT_GRAY,
                    new BasicStroke(1.0F), Color.LIGHT_GRAY, 1.0F);
            for (int i = 0; i < subPlots.size(); i++) {
                ((XYPlot) subPlots.get(i)).addDomainMarker(marker);
            }

            lower = (Day) lower.next();
        }
    }
}
