/*
 * Presents parallel arrays of seconds and high, low, open and close prices as a one-series
 * high-low dataset. The constructor boxes each price array into Number objects once, so every
 * getter just indexes by item j and ignores the series index i. The item count comes from the
 * seconds array, so a shorter price array fails only when that item is read.
 */
package com.brirador.neuron.gui.charts;

import org.jfree.data.AbstractSeriesDataset;
import org.jfree.data.HighLowDataset;
import org.jfree.data.time.Second;

public class PwHighLowDataset extends AbstractSeriesDataset
		implements HighLowDataset
{
	private Second[] second;
	private String seriesName;
	private Number[] high;
	private Number[] low;
	private Number[] open;
	private Number[] close;

	public PwHighLowDataset(String seriesName,
			Second[] second, double[] high, double[] low,
			double[] open, double[] close)
	{
		this.seriesName = seriesName;
		this.second = second;
		this.high = createNumberArray(high);
		this.low = createNumberArray(low);
		this.open = createNumberArray(open);
		this.close = createNumberArray(close);
	}

	public String getSeriesName(int i)
	{
		return seriesName;
	}

	public Number getXValue(int i, int j)
	{
		// The x value is the first millisecond of item j's second.
		return new Long(second[j].getFirstMillisecond());
	}

	public Number getYValue(int i, int j)
	{
		// The y value is the close price.
		return getCloseValue(i, j);
	}

	public Number getHighValue(int i, int j)
	{
		return high[j];
	}

	public Number getLowValue(int i, int j)
	{
		return low[j];
	}

	public Number getOpenValue(int i, int j)
	{
		return open[j];
	}

	public Number getCloseValue(int i, int j)
	{
		return close[j];
	}

	public Number getVolumeValue(int i, int j)
	{
		throw new UnsupportedOperationException(
				"Volumes not supported by HighLowDataset");
	}

	public int getSeriesCount()
	{
		return 1;
	}

	public int getItemCount(int i)
	{
		return second.length;
	}

	public static Number[] createNumberArray(double[] data)
	{
		Number[] result = new Number[data.length];
		for (int i = 0; i < data.length; i++)
		{
			result[i] = new Double(data[i]);
		}
		return result;
	}
}
