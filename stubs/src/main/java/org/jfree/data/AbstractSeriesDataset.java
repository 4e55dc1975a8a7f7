/*
 * Stand-in for JFreeChart 0.9's org.jfree.data.AbstractSeriesDataset, which JFreeChart 1.0 moved to
 * org.jfree.data.general: hands on to 1.0's class; a 0.9 dataset names its series by getSeriesName,
 * and that name is the series key 1.0 asks for.
 */
package org.jfree.data;

public abstract class AbstractSeriesDataset extends org.jfree.data.general.AbstractSeriesDataset {

    private static final long serialVersionUID = 1L;

    protected AbstractSeriesDataset() {
        super();
    }

    /** The name of the series with the given index. */
    public abstract String getSeriesName(int series);

    public Comparable getSeriesKey(int series) {
        return getSeriesName(series);
    }
}
