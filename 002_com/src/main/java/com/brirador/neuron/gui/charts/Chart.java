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
import org.jfree.chart.axis.SegmentedTimeline;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.renderer.xy.HighLowRenderer;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.time.Day;

/**
 * Base class for charts of historic data.
 */
public abstract class Chart {

    /**
     * Subclasses keep their own reference to the same data set.
     */
    private final HistoricDataSet data;


    protected Chart( HistoricDataSet data ) {
        this.data = data;
    }


    /**
     * Used as the chart's title when ChartManager adds it to the viewer, e.g. the symbol followed
     * by the period's name.
     */
    public String getShortTitle() {
        return data.getSymbol() + " " + data.getPeriod().name;
    }


    /**
     * Creates a the multi-plot represented by this chart.
     */
    protected abstract XYPlot createPlots() throws Exception;


    /**
     * Returns a DateFormat for the date information in the chart title.
     */
    protected abstract DateFormat getTitleDateFormat();


    // DateFormats available to subclasses
    protected static final DateFormat HOUR_MINUTE_FORMAT      = new SimpleDateFormat( "HH:mm" );
    protected static final DateFormat DAY_MONTH_YEAR_FORMAT   = new SimpleDateFormat( "dd-MMM-yy" );
    protected static final DateFormat MONTH_YEAR_FORMAT       = new SimpleDateFormat( "MMM-yy" );
    protected static final DateFormat MMM_YYYY_FORMAT         = new SimpleDateFormat( "MMM yyyy" );
    protected static final DateFormat DD_MMM_YYYY_FORMAT      = new SimpleDateFormat( "dd MMM yyyy" );


    /**
     * Read once when the class loads. A later change of look and feel does not change chart
     * backgrounds.
     */
    private static Color backgroundColor = UIManager.getColor( "control" );

    private static final Font TITLE_FONT = new Font( "SansSerif", Font.BOLD, 12 );


    /**
     * Creates a JFreeChart
     */
    private JFreeChart createChart() throws Exception {

        // Create the plot
        XYPlot plot = createPlots();

        // Create the JFreeChart
        JFreeChart chart  = new JFreeChart( data.getSymbol() + ( data.getCompanyName() == null ? "" : ": " + data.getCompanyName() ) + "   (" + data.getDateRangeString( getTitleDateFormat() ) + ")", TITLE_FONT, plot, true );
        return chart;
    }


    /**
     * Creates a JComponent which displays the chart described by this object.
     * @throws Exception
     */
    public JComponent getChartPanel() throws Exception {

        JFreeChart chart = createChart();
        chart.setBackgroundPaint( backgroundColor );

        // Preferred size 680x420. The chart is drawn at no less than 300x200 and no more than
        // 800x600 and scaled outside that range. Buffering, properties, save, print and zoom are
        // on. Tooltips are off, as in every renderer below.
        ChartPanel chartPanel = new ChartPanel( chart, 680, 420, 300, 200, 800, 600, true, true, true, true, true, false );
        // Zooming by dragging is on. The zoom rectangle is drawn as an outline, not filled.
        chartPanel.setMouseZoomable( true, false );

        return chartPanel;
    }


    /**
     * This is used to colorize all the data.  Any set to null will be skipped. 
     */
    private Color[] dataColors = { Color.RED, Color.GREEN, Color.BLUE };


    /**
     * Colors are selected for each of the data sets.  Call this on selected
     * data sets so a color won't be selected for them. 
     * @param index The index for the data set.  0=trades, 1=asks, 2=bids.
     */
    protected void skipDataSet( int index ) {
        // Indexes past the array are ignored. A skipped color stays skipped for the life of this
        // chart.
        if( index < dataColors.length ) {
            dataColors[index] = null;
        }
    }


    /**
     * Sets the colors for all renderer data.
     * @param renderer The renderer whose colors needs to be set.
     */
    private void setRendererColors( AbstractRenderer renderer ) {
        int dataIndex = 0;
        for( int i = 0; i < dataColors.length; i++ ) {
            if( dataColors[i] != null ) {
                // Series indexes are packed, so a skipped color does not use up an index. With
                // trades skipped, series 0 (asks) is green and series 1 (bids) is blue, matching a
                // dataset that holds only asks and bids.
                renderer.setSeriesPaint( dataIndex++, dataColors[i] );
            }
        }
    }


    /**
     * Constructs the renderer to be used for volume data (and anything else
     * that is drawing bars).  Tooltips are disabled.
     * @return An XYBarRenderer with all information ready but the actual data
     * in place.
     */
    protected XYBarRenderer createBarRenderer() {
        XYBarRenderer barRenderer = new XYBarRenderer();

        // No tooltips
        barRenderer.setToolTipGenerator( null );

        // Set fixed colors for the bar series
        barRenderer.setSeriesPaint( 0, Color.ORANGE );
        // Bar colors are fixed and are not affected by skipDataSet.
        barRenderer.setSeriesPaint( 1, Color.MAGENTA );
        barRenderer.setSeriesPaint( 2, Color.CYAN );

        return barRenderer;
    }


    /**
     * Constructs the line renderer to be used for the main data plot.
     * Tooltips are disabled.
     * @return A StandardXYItemRenderer with all information ready but the
     * actual data in place.
     */
    protected StandardXYItemRenderer createLineRenderer() {
        StandardXYItemRenderer xyRenderer = new StandardXYItemRenderer();

        xyRenderer.setToolTipGenerator( null );

        setRendererColors( xyRenderer );

        return xyRenderer;
    }


    /**
     * Constructs the high-low renderer to be used for the main data plot.
     * Tooltips are disabled.
     * @return A HighLowRenderer with all information ready but the
     * actual data in place.
     */
    protected HighLowRenderer createHighLowRenderer() {
        HighLowRenderer highLowRenderer = new HighLowRenderer();

        highLowRenderer.setToolTipGenerator( null );

        setRendererColors( highLowRenderer );

        return highLowRenderer;
    }


    protected SegmentedTimeline createSegmentedTimeline() {
        // Create a timeline that gaps the non-trading periods
        // and non-trading days.  Use minute granularity.
        int startSegment = data.startTime.getHours() * 60 + data.startTime.getMinutes();
        // Minutes since midnight. For a 09:30 to 16:00 session: start 570, end 960, 390 minutes
        // included and 1050 excluded. Together they make 1440, so the pattern repeats once per
        // day. The session must fall within one day, with the end after the start.
        int endSegment   = data.endTime.getHours() * 60   + data.endTime.getMinutes();

        // Find what we are including
        int segmentsIncluded = endSegment - startSegment;

        // Find what we will be excluding
        int segmentsExcluded = ( 24 * 60 ) - segmentsIncluded;
        // Offsetting the start by startSegment minutes makes each included block begin at session
        // open. The Monday-to-Friday base timeline then drops weekends.
        SegmentedTimeline timeline = new SegmentedTimeline( SegmentedTimeline.MINUTE_SEGMENT_SIZE, segmentsIncluded, segmentsExcluded );

        // Now filter out the segments we want, beginning with Monday
        timeline.setStartTime( SegmentedTimeline.FIRST_MONDAY_AFTER_1900 + ( startSegment * timeline.getSegmentSize() ) );
        timeline.setBaseTimeline( SegmentedTimeline.newMondayThroughFridayTimeline() );
        // The base timeline exclusions are limited to the span of the data.
        timeline.addBaseTimelineExclusions( data.getFirstDate().getTime(), data.getLastDate().getTime() );

        return timeline;
    }


    /**
     * Draw marks for the start of each day in the timeline
     * @param multiPlot
     */
    protected void markSegmentBeginnings( CombinedDomainXYPlot multiPlot ) {


        // Get the range of the plot, and set up the JFreeChart DateTime structures
        // so we can walk them day by day
        long startNum = (long) multiPlot.getDomainAxis().getLowerBound();
        // Axis bounds are doubles in milliseconds and are truncated to whole milliseconds here.
        long endNum   = (long) multiPlot.getDomainAxis().getUpperBound();

        Day startDay = new Day( new Date( startNum ) );
        Day endDay   = new Day( new Date( endNum ) );

        // Example: a 09:30 start gives 570 * 60 * 1000 = 34,200,000 ms, so each marker sits at
        // session open rather than at midnight.
        long minuteInset = ( data.startTime.getHours() * 60 + data.startTime.getMinutes() )   // convert to minutes
                            * 60 * 1000;                                                      // convert to milliseconds

        // Get each of the subplots that need the line
        List plots = multiPlot.getSubplots();

        // Walk through each day, and mark the position with a line
        while( startDay.compareTo( endDay ) <= 0 ) {

            // Create ValueMarker that will follow plot
            Marker marker = new ValueMarker( startDay.getFirstMillisecond() + minuteInset, Color.LIGHT_GRAY, new BasicStroke( 1.0f ), Color.LIGHT_GRAY, new BasicStroke( 1.0f ), 1.0f );

            // Add it to each subplot
            for( int i = 0; i < plots.size(); i++ ) {
                ((XYPlot)plots.get( i )).addDomainMarker( marker );
            }

            // The loop includes endDay, so the last day in view also gets a marker. The same
            // marker object is shared by all subplots.
            startDay = (Day) startDay.next();
        }
    }
}
