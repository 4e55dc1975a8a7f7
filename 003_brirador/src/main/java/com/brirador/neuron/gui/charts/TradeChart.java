package com.brirador.neuron.gui.charts;

import java.awt.Color;
import java.text.DateFormat;
import java.text.DecimalFormat;

import org.jfree.chart.Marker;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickMarkPosition;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;

public class TradeChart extends Chart
{
	private HistoricDataSet data;
	private static final DecimalFormat VWAP_FORMATTER =
			new DecimalFormat("#,##0.00");

	public TradeChart(HistoricDataSet data)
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
	private DateAxis createTimeAxis()
	{
		DateAxis domainAxis = new DateAxis();
		domainAxis.setTickMarkPosition(DateTickMarkPosition.START);
		// Exactly one day keeps a continuous axis with start ticks; other counts, zero included,
		// get centred ticks and the segmented timeline.
		if (data.getNumberOfDays() != 1)
		{
			domainAxis.setTickMarkPosition(DateTickMarkPosition.MIDDLE);
			domainAxis.setTimeline(createSegmentedTimeline());
		}
		return domainAxis;
	}

	protected XYPlot createPlots() throws Exception
	{
		// Create the plot using the new time axis
		CombinedDomainXYPlot plot = new CombinedDomainXYPlot(createTimeAxis());
		plot.setGap(10D);

		// Create the axis for the plot we're going to use
		NumberAxis rangeAxis = new NumberAxis();
		// Without this the axis would stretch down to zero and flatten the price lines.
		rangeAxis.setAutoRangeIncludesZero(false);

		// Create the data set
		PwTimeSeriesCollection dataSet = new PwTimeSeriesCollection();
		dataSet.setDomainIsPointsInTime(true);
		PwTimeSeries series = data.getTradePrices();
		// Trade prices
		if (series != null)
			dataSet.addSeries(series);
		else
			skipDataSet(0);
		// Ask prices
		series = data.getAsks();
		if (series != null)
			dataSet.addSeries(series);
		else
			skipDataSet(1);
		// Bid prices
		series = data.getBids();
		if (series != null)
			dataSet.addSeries(series);

		// Create the line stock price plot
		XYPlot stockPricePlot = new XYPlot(
				dataSet, null, rangeAxis, createLineRenderer());

		// If a VWAP value exists, add it as a marker on the range axis
		Double vwap = data.getVwap();  // Null if doesn't exist
		if (vwap != null)
		{
			Marker vwapMarker = new Marker(vwap.doubleValue(), Color.BLACK);
			// The format uses two decimals with grouping; for example, 1234.5 gives the label "
			// VWAP 1,234.50".
			vwapMarker.setLabel(new StringBuffer()
					.append(" VWAP ")
					.append(VWAP_FORMATTER.format(vwap.doubleValue()))
					.toString());
			stockPricePlot.addRangeMarker(vwapMarker);
		}

		// Add the price plot to the combined plot
		plot.add(stockPricePlot);

		// Trade volumes
		series = data.getTradeVolumes();
		if (series != null)
		{
			// A separate collection and NumberAxis give volumes their own range, independent of
			// prices.
			dataSet = new PwTimeSeriesCollection();
			dataSet.setDomainIsPointsInTime(true);
			dataSet.addSeries(series);

			// Reuses the variable for the volume subplot; the price plot was already added above.
			stockPricePlot = new XYPlot(
					dataSet, null, new NumberAxis(), createBarRenderer());

			plot.add(stockPricePlot);
		}

		// Mark the segments of the chart where new days begin if the chart
		// contains more than one day
		if (data.getNumberOfDays() > 1)
			markSegmentBeginnings(plot);
		return plot;
	}
}
