package com.brirador.neuron.gui.charts;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.general.SeriesChangeEvent;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.xy.AbstractIntervalXYDataset;
import org.jfree.data.xy.IntervalXYDataset;

/**
 * A chart dataset made of {@link PwTimeSeries}. The x value of an item is the middle of its time
 * period in milliseconds and the y value is the item's value. When the domain is a set of points in
 * time, an item's x interval is that single point; otherwise it spans the whole time period.
 */
public class PwTimeSeriesCollection extends AbstractIntervalXYDataset implements IntervalXYDataset
{
	private List data = new ArrayList();

	private boolean domainIsPointsInTime = true;

	public boolean getDomainIsPointsInTime()
	{
		return domainIsPointsInTime;
	}

	public void setDomainIsPointsInTime(boolean flag)
	{
		this.domainIsPointsInTime = flag;
		fireDatasetChanged();
	}

	/**
	 * Adds a series to the collection and listens to it, so changes to the series redraw the chart.
	 */
	public void addSeries(PwTimeSeries series)
	{
		if (series == null)
			throw new IllegalArgumentException("PwTimeSeriesCollection.addSeries(...): null series not allowed.");
		data.add(series);
		series.addChangeListener(this);
		fireDatasetChanged();
	}

	public PwTimeSeries getSeries(int series)
	{
		return (PwTimeSeries) data.get(series);
	}

	public int getSeriesCount()
	{
		return data.size();
	}

	public Comparable getSeriesKey(int series)
	{
		return getSeries(series).getKey();
	}

	public int getItemCount(int series)
	{
		return getSeries(series).getItemCount();
	}

	public Number getX(int series, int item)
	{
		return new Long(getSeries(series).getTimePeriod(item).getMiddleMillisecond());
	}

	public Number getY(int series, int item)
	{
		return getSeries(series).getValue(item);
	}

	public Number getStartX(int series, int item)
	{
		if (domainIsPointsInTime)
			return getX(series, item);
		RegularTimePeriod period = getSeries(series).getTimePeriod(item);
		return new Long(period.getFirstMillisecond());
	}

	public Number getEndX(int series, int item)
	{
		if (domainIsPointsInTime)
			return getX(series, item);
		RegularTimePeriod period = getSeries(series).getTimePeriod(item);
		return new Long(period.getLastMillisecond());
	}

	public Number getStartY(int series, int item)
	{
		return getY(series, item);
	}

	public Number getEndY(int series, int item)
	{
		return getY(series, item);
	}

	public void seriesChanged(SeriesChangeEvent event)
	{
		fireDatasetChanged();
	}
}
