package com.brirador.neuron.gui.charts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jfree.data.Series;
import org.jfree.data.time.Day;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesDataItem;

/**
 * Items in data stay sorted by ascending period with at most one item per period. Every
 * binarySearch here relies on that order, so add items only through addCumulative or addOrReplace.
 */
public class PwTimeSeries extends Series implements Cloneable, Serializable
{
    /** A description of the domain. */
    private String domain;

    /** A description of the range. */
    private String range;

	/** The time period class. */
	protected Class timePeriodClass;

	/**
	 * Adds a cumulative value for a specified time period.  If an item
	 * with the same time period exists, the value is added to it.
	 * <P>
	 * Takes an integer instead of a double (as addOrReplace).  Appends
	 * directly when the period follows the last item instead of searching
	 * the data set to insert.
	 *
	 * @param period  the time period (<code>null</code> not permitted).
	 * @param value  the value.
	 */
	public void addCumulative(RegularTimePeriod period, int value)
	{
		TimeSeriesDataItem item = new TimeSeriesDataItem(period, new Integer(value));
		boolean added = false;
		int count = data.size();
		// An empty series always goes through the search, which returns -1 and inserts at index 0.
		if (count > 0)
		{
			RegularTimePeriod last = ((TimeSeriesDataItem) data.get(count - 1)).getPeriod();
			// Only a strictly later period is appended; an equal period falls through to the
			// search, so it is summed rather than duplicated.
			if (last.compareTo(period) < 0)
			{
				data.add(item);
				fireSeriesChanged();
				added = true;
			}
		}
		if (!added)
		{
			int index = Collections.binarySearch(data, item);
			if (index >= 0)
			{
					TimeSeriesDataItem pair = (TimeSeriesDataItem) data.get(index);
					// The int sum wraps silently on overflow. The stored value must be non-null,
					// so a null left by addDiscontinuities makes intValue throw.
					pair.setValue(new Integer(value + pair.getValue().intValue()));
					fireSeriesChanged();
			}
			else
			{
				// Converts the encoded insertion point; for example, a result of -3 means insert
				// at index 2.
				index = -index - 1;
				data.add(index, item);
				fireSeriesChanged();
			}
		}
	}

	/**
	 * Adds or overwrites an item in the series.
	 * <P>
	 * Appends directly when the period follows the last item instead of
	 * searching the collection to insert.
	 *
	 * @param period  the time period (<code>null</code> not permitted).
	 * @param value the value.
	 */
	public void addOrReplace(RegularTimePeriod period, Double value)
	{
		// The value may be null; addDiscontinuities stores null as the gap marker.
		TimeSeriesDataItem item = new TimeSeriesDataItem(period, value);
		boolean added = false;
		int count = data.size();
		if (count > 0)
		{
			RegularTimePeriod last = ((TimeSeriesDataItem) data.get(count - 1)).getPeriod();
			if (last.compareTo(period) < 0)
			{
				data.add(item);
				fireSeriesChanged();
				added = true;
			}
		}
		if (!added)
		{
			int index = Collections.binarySearch(data, item);
			if (index >= 0)
			{
					TimeSeriesDataItem pair = (TimeSeriesDataItem) data.get(index);
					// Replacing keeps the existing item in its position, so the sort order is
					// unchanged.
					pair.setValue(value);
					fireSeriesChanged();
			}
			else
			{
				index = -index - 1;
				data.add(index, item);
				fireSeriesChanged();
			}
		}
	}

	/**
	 * The list used to store the data pairs.  Each item in the list is an
	 * instance of the {@link TimeSeriesDataItem} class.
	 */
	protected List data;

	/**
	 * Creates a new (empty) time series with the <code>Second</code>
	 * class, the default domain description and the default range description.
	 *
	 * @param name  a name for the time series.
	 */
	public PwTimeSeries(String name)
	{

		// 50 is only the initial list capacity; the list grows past it.
		this(name, 50);

	}

	/**
	 * Creates a new time series with the <code>Second</code> class, the
	 * default domain description and the default range description.
	 *
	 * @param name  the name.
	 * @param capacity  the initial capacity (in number of data items).
	 */
	public PwTimeSeries(String name, int capacity)
	{

		super(name);
		// Nothing checks added periods against this class, so any RegularTimePeriod is accepted.
		this.timePeriodClass = Second.class;
		this.data = new ArrayList(capacity);

	}

	/**
	 * Fills gaps with nulls for this data type.
	 * Adds a null value at the start of every day after the day of the first
	 * entry, up to and including the day of the last entry.
	 */
	public void addDiscontinuities()
	{
		int count = getItemCount();
		if (count == 0)
			return;

		// For example, items spanning day 3 to day 5 get nulls at the start of days 5 and 4 only;
		// the first day gets none.
		Day lastPeriod = new Day((
				getDataItem(count - 1).getPeriod()).getStart());
		Day firstPeriod = new Day((
				getDataItem(0).getPeriod()).getStart());

		Day currentPeriod = lastPeriod;
		while (currentPeriod.compareTo(firstPeriod) > 0)
		{
			// If an item already sits exactly at a day start, its value is overwritten with null.
			addOrReplace((RegularTimePeriod) new Second(
					currentPeriod.getStart()), null);

			currentPeriod = (Day) currentPeriod.previous();
		}
	}

    /**
     * Returns a description of the domain.
     *
     * @return The domain description (possibly <code>null</code>).
     *
     * @see #setDomainDescription(String)
     */
    public String getDomainDescription() {

        return this.domain;

    }

    /**
     * Sets the domain description and sends a {@link PropertyChangeEvent}
     * (with the property name 'Domain') to all registered listeners.
     *
     * @param description  the description (<code>null</code> permitted).
     */
    public void setDomainDescription(String description) {

        String old = this.domain;
        this.domain = description;
        firePropertyChange("Domain", old, description);

    }

    /**
     * Returns a description of the range.
     *
     * @return The range description (possibly <code>null</code>).
     *
     * @see #setRangeDescription(String)
     */
    public String getRangeDescription() {

        return this.range;

    }

    /**
     * Sets the range description and sends a {@link PropertyChangeEvent}
     * (with the property name 'Range') to all registered listeners.
     *
     * @param description  the description (<code>null</code> permitted).
     */
    public void setRangeDescription(String description) {

        String old = this.range;
        this.range = description;
        firePropertyChange("Range", old, description);

    }

	/**
	 * Returns the number of items in the series.
	 *
	 * @return The number of items in the series.
	 */
	public int getItemCount()
	{
		return this.data.size();
	}

	/**
	 * Returns an unmodifiable view of the data items.
	 *
	 * @return The data items.
	 */
	public List getItems()
	{
		// The view is backed by data, so later additions show through, and writes through it throw
		// UnsupportedOperationException.
		return Collections.unmodifiableList(data);
	}

	/**
	 * Returns the time period class for this series.
	 *
	 * @return The class (never <code>null</code>).
	 */
	public Class getTimePeriodClass()
	{
		return this.timePeriodClass;
	}

	/**
	 * Returns the data pair at the specified index.
	 *
	 * @param index  the index of the item (zero-based).
	 *
	 * @return The data pair.
	 */
	public TimeSeriesDataItem getDataPair(int index)
	{
		return getDataItem(index);
	}

	/**
	 * Returns the data item at the specified index.
	 *
	 * @param index  the index of the item (zero-based).
	 *
	 * @return The data item.
	 */
	public TimeSeriesDataItem getDataItem(int index)
	{
		return (TimeSeriesDataItem) this.data.get(index);
	}

	/**
	 * Returns the data pair for a time period, or <code>null</code>.
	 *
	 * @param time  the time period to lookup.
	 *
	 * @return The data pair (possibly <code>null</code>).
	 */
	public TimeSeriesDataItem getDataPair(RegularTimePeriod time)
	{
		return getDataItem(time);
	}

	/**
	 * Returns the data item for a time period, or <code>null</code>.
	 *
	 * @param period  the time period (<code>null</code> not permitted).
	 *
	 * @return The data item.
	 */
	public TimeSeriesDataItem getDataItem(RegularTimePeriod period)
	{
		if (period == null)
			throw new IllegalArgumentException(
					"TimeSeries.getDataItem(...): null time period not allowed.");

		TimeSeriesDataItem result = null;
		// The value is irrelevant because items compare by period only, so this serves purely as a
		// search key.
		TimeSeriesDataItem item = new TimeSeriesDataItem(period, new Integer(0));  // dummy item for search
		int index = Collections.binarySearch(this.data, item);
		if (index >= 0)
		{
			result = (TimeSeriesDataItem) this.data.get(index);
		}
		return result;
	}

	/**
	 * Returns the time period at the specified index.
	 *
	 * @param index  the index of the period of interest (zero-based).
	 *
	 * @return The time period.
	 */
	public RegularTimePeriod getTimePeriod(int index) {

		return getDataPair(index).getPeriod();

	}

	/**
	 * Returns the next time period (that is, the time period that we predict
	 * will occur next in the series, based on the series periodicity).
	 *
	 * @return The period.
	 */
	public RegularTimePeriod getNextTimePeriod() {

		// On an empty series getTimePeriod(-1) throws, so this needs at least one item.
		return getTimePeriod(getItemCount() - 1).next();

	}

	/**
	 * Returns a collection of time periods for the series.
	 *
	 * @return The time periods.
	 */
	public Collection getTimePeriods() {

		Collection result = new java.util.ArrayList();
		for (int i = 0; i < getItemCount(); i++) {
			result.add(getTimePeriod(i));
		}
		return result;

	}

	/**
	 * Returns a collection of all the time periods in another series that are
	 * not also in this series.
	 *
	 * @param series the series (<code>null</code> not permitted).
	 *
	 * @return A collection of time periods from the specified series but not
	 * from this series.
	 */
	public Collection getTimePeriodsUniqueToOtherSeries(TimeSeries series) {

		Collection result = new java.util.ArrayList();
		for (int i = 0; i < series.getItemCount(); i++) {
			RegularTimePeriod period = series.getTimePeriod(i);
			// A negative index means the period is absent; each lookup is a binary search in this
			// series.
			int index = getIndex(period);
			if (index < 0) {
				result.add(period);
			}
		}
		return result;

	}

	/**
	 * Returns the index of the item with the specified period, or a negative
	 * index if the series contains no item with that period.
	 *
	 * @param period  the period (<code>null</code> not permitted).
	 *
	 * @return The index, or a negative index if the item is not found.
	 */
	public int getIndex(RegularTimePeriod period) {

		if (period == null) {
			throw new IllegalArgumentException(
					"TimeSeries.getIndex(...) : null not permitted.");
		}
		TimeSeriesDataItem item = new TimeSeriesDataItem(period,
				new Integer(0));
		// When the period is not found the result is -(insertion point) - 1, which is always
		// negative, so callers need only test the sign.
		int result = Collections.binarySearch(this.data, item);
		return result;

	}

	/**
	 * Returns the value at the specified index.
	 *
	 * @param index  the index of the item of interest (zero-based).
	 *
	 * @return The value.
	 */
	public Number getValue(int index) {

		// delegate...
		return getDataPair(index).getValue();

	}

	/**
	 * Returns the value for the specified time period.
	 *
	 * @param period  the time period.
	 *
	 * @return The value.
	 */
	public Number getValue(RegularTimePeriod period) {

		// delegate...
		Number result = null;
		int index = getIndex(period);

		if (index >= 0) {
			result = getValue(index);
		}

		return result;

	}

    /**
     * Tests the series for equality with an arbitrary object.  Starts from
     * the result of the superclass test and, if <code>obj</code> is a
     * <code>PwTimeSeries</code>, additionally requires:
     * <ul>
     * <li>equal domain and range descriptions;</li>
     * <li>the same class;</li>
     * <li>both series have the same number of items;</li>
     * <li>corresponding items in the two series all match.</li>
     * </ul>
     *
     * @param obj  the object (<code>null</code> permitted).
     *
     * @return A boolean.
     */
    public boolean equals(Object obj) {

        if (obj == null) {

            return false;

        }

        if (obj == this) {

            return true;

        }

        // Only a PwTimeSeries argument gets the checks below; a TimeSeries is never equal, and
        // any other object is judged by super.equals alone.
        boolean result = super.equals(obj) && !(obj instanceof TimeSeries);

        // now do the additional checks for PwTimeSeries...
        if (obj instanceof PwTimeSeries) {
            PwTimeSeries that = (PwTimeSeries) obj;
            // Two null descriptions count as equal; a null against a non-null does not.
            boolean domain = getDomainDescription() == null
                    ? that.getDomainDescription() == null
                    : getDomainDescription().equals(that.getDomainDescription());
            boolean range = getRangeDescription() == null
                    ? that.getRangeDescription() == null
                    : getRangeDescription().equals(that.getRangeDescription());
            boolean classTest = getClass().equals(that.getClass());
            result = result && domain && range && classTest;
            if (result) {
                boolean pairsTest = true;
                int count = getItemCount();
                if (count == that.getItemCount()) {
                    for (int i = 0; i < count; i++) {
                        // After one mismatch the && skips the remaining equals calls, though the
                        // loop still runs to count.
                        pairsTest = pairsTest
                                    && getDataPair(i).equals(that.getDataItem(i));
                    }
                    result = pairsTest;
                }
                else {
                    result = false;
                }
            }
        }

        return result;

    }
}
