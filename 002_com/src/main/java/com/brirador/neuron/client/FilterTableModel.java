/*
 * Keeps the rows of a Swing table of messages in two lists: dataVector holds every message, and
 * filterVector holds the ones the custom filter accepts. filterflag chooses which list the table
 * shows, and both row counts and row indexes refer to that list. New messages go into dataVector;
 * while filtering is on, each is tested and, if accepted, appended to filterVector, and row events
 * use indexes in the shown list. Size limits drop the oldest messages from the front of both
 * lists. filter() needs setFilter first, and sortTable and setFilterFlag need addFilterListener
 * first.
 */
package com.brirador.neuron.client;

import com.brirador.neuron.gui.IFilterableBlotter;
import com.brirador.neuron.gui.ProfileData;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Vector_;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.table.AbstractTableModel;

public abstract class FilterTableModel extends AbstractTableModel implements IFilterableTableModel
{

	protected Vector_ dataVector;
	/**
	 * Null until filter() first runs, so the removal paths check it for null.
	 */
	protected Vector_ filterVector;

	protected boolean filterflag = false;
	protected String blotterName = "";
	protected String[] columns;
	private IFilterableBlotter parentBlotter;
	private ICustomFilter customFilter;

	public abstract Object getMessageValue(Object aMsg, int columnIndex);

	@Override
	public abstract Object getValueAt(int rowIndex, int columnIndex);

	public void setColumns(String[] columns)
	{
		this.columns = columns;
	}

	@Override
	public ICustomFilter getCustomFilter()
	{
		return customFilter;
	}

	public void addFilterListener(IFilterableBlotter rtblotter)
	{
		parentBlotter = rtblotter;
	}

	@Override
	public void sortTable()
	{
		parentBlotter.sortTable();
	}

	public FilterTableModel()
	{
		super();
		dataVector = new Vector_();
	}

	/**
	 * Returns the list the table currently shows, not a copy.
	 */
	public Vector getData()
	{
		if (filterflag)
			return filterVector;
		return dataVector;
	}

	@Override
	public	boolean isFiltered()
	{
		return filterflag;
	}

	public void addNewMessage(Object aMessage)
	{
		dataVector.add(aMessage);

		if (filterflag)
		{
			filter(aMessage);
			// filter appends the message only if it is accepted, so -1 means it was rejected and
			// no row event is fired.
			int index = filterVector.indexOf(aMessage);
			if (index != -1)
				fireTableRowsInserted(index, index);
		}
		else
		{
			int index = dataVector.indexOf(aMessage);
			this.fireTableRowsInserted(index, index);
		}
	}

	/**
	 * Trims the oldest messages so that at most maxMessages remain. Example: with 12 messages and
	 * a limit of 10, cnt starts at 2 and reads indexes 0 and 1; each one found in filterVector is
	 * removed there, with a delete event at its filtered index only while filtered.
	 */
	private	void removeExcess(int maxMessages)
	{
		int ind;
		int i = 0;
		for(int cnt = dataVector.size() - maxMessages; cnt > 0; --cnt)
		{
			Object msgToRemove = dataVector.get(i++);
			if(filterVector != null)
			{
				ind = filterVector.indexOf(msgToRemove);
				if(ind >= 0)
				{
					filterVector.remove(ind);
					if(filterflag)
						fireTableRowsDeleted(ind, ind);
				}
			}
		}
		// dataVector is trimmed only after the loop, so the reads by i in the loop still see the
		// original order.
		dataVector.removeRange(0, i);
		// When unfiltered, the dropped rows are the first i rows of the view, so one event covers
		// rows 0 to i-1.
		if(i > 0 && !filterflag)
			fireTableRowsDeleted(0, i - 1);
	}

	public void addNewMessage(Object aMessage, int maxMessages)
	{
		addNewMessage(aMessage);
		removeExcess(maxMessages);
	}

	public void setMaxSize(int maxMessages)
	{
		// Unlike removeExcess, this fires a single full data change instead of per-row events.
		for(int cnt = dataVector.size() - maxMessages; cnt > 0; --cnt)
		{
			Object msgToRemove = dataVector.remove(0);
			if (filterVector != null)
				filterVector.remove(msgToRemove);
		}

		this.fireTableDataChanged();
	}

	public void addNewMessage(Collection aMessage, int maxMessages)
	{
		addNewMessage(aMessage);
		removeExcess(maxMessages);
	}

	public void addNewMessage(Collection aMessage)
	{
		if(aMessage.size() == 0)
			return;
		dataVector.addAll(aMessage);

		// While filtered, the accepted messages are appended in order and form one block at the
		// end of filterVector. Example: with 5 filtered rows and 3 accepted messages, the event
		// covers rows 5 to 7. When unfiltered, the new block is the last aMessage.size() rows of
		// dataVector.
		if(filterflag)
		{
			int startInd = -1, endInd = -1;
			Iterator iter = aMessage.iterator();
			while(iter.hasNext())
			{
				Object msg = iter.next();
				if(customFilter.processCode(msg))
				{
					if(startInd == -1)
						startInd = endInd = filterVector.size();
					else
						++endInd;
					filterVector.add(msg);
				}
			}
			if(startInd >= 0)
				fireTableRowsInserted(startInd, endInd);
		}
		else
			fireTableRowsInserted(dataVector.size() - aMessage.size(), dataVector.size() - 1);
	}

	public	void removeMessage(Object aMessage)
	{
		dataVector.removeElement(aMessage);
		if (filterVector != null)
			filterVector.removeElement(aMessage);
		this.fireTableDataChanged();
	}

	public	void clear()
	{
		dataVector.clear();
		if(filterVector != null)
			filterVector.clear();
		fireTableDataChanged();
	}

	public	void removeMessage(Collection aMessages)
	{
		dataVector.removeAll(aMessages);
		if (filterVector != null)
			filterVector.removeAll(aMessages);
		this.fireTableDataChanged();
	}

	/**
	 * Walks from the end so that removing at pos does not shift the indexes still to be visited.
	 */
	private	void deleteRows(ITableRowDeleter obj, List data)
	{
		if(data != null)
		{
			int pos = data.size() - 1;
			while(pos >= 0)
			{
				if(obj.shouldDelete(data.get(pos)))
					data.remove(pos);
				--pos;
			}
		}
	}

	public	void removeMessages(ITableRowDeleter obj)
	{
		deleteRows(obj, dataVector);
		deleteRows(obj, filterVector);
		this.fireTableDataChanged();
	}

	/**
	 * Adds msg to filterVector if the filter accepts it, then hands the start time, filter name
	 * and blotterName to ProfileData for timing.
	 */
	public void filter(Object msg)
	{
		final long startedAt = System.nanoTime();
		boolean processMsg = customFilter.processCode(msg);

		if (processMsg == true)
		{
			filterVector.addElement(msg);
		}
		if(customFilter != null)
		{
			String filterName = FilterUtility.getFilterName(customFilter);
			ProfileData.logIfFilterTimeExceeds(startedAt, filterName, blotterName);
		}
	}

	@Override
	public void filter() throws RuntimeException
	{
		final long startedAt = System.nanoTime();
		Object msg;
		boolean processMsg;
		// The result is built in a new vector and assigned only after the whole pass, so the shown
		// list is replaced all at once.
		Vector_ tempVector = new Vector_();
		if (customFilter != null)
		{
			for (int i = 0; i < dataVector.size(); i++)
			{
				msg = dataVector.elementAt(i);
				processMsg = customFilter.processCode(msg);
				if (processMsg == true)
				{
					tempVector.addElement(msg);
				}
			}
			this.filterVector = tempVector;
			if(customFilter != null)
			{
				String filterName = FilterUtility.getFilterName(customFilter);
				ProfileData.logIfFilterTimeExceeds(startedAt, filterName, blotterName);
			}
		}
		else
		{
			throw new RuntimeException("Filter is not set for the current blotter");
		}
	}

	/**
	 * Returns a new vector of the accepted elements and leaves the model's own lists unchanged.
	 */
	public Vector filter(Vector toBeFiltered)
	{
		Vector tempVector = new Vector();
		Object msg;
		for (int i = 0; i < toBeFiltered.size(); i++)
		{
			msg = toBeFiltered.elementAt(i);
			filterMessage(msg, tempVector);
		}
		return tempVector;
	}

	public String[] getColumns()
	{
		return columns;
	}

	@Override
	public int getColumnCount()
	{
		return columns.length;
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		return columns[columnIndex];
	}

	public void removeRow(int rowIndex)
	{
		// rowIndex is a row of the current view, filtered or not, like getRow's. While filtered,
		// the message shown there is found in dataVector by value.
		Object msg = getRow(rowIndex);
		if (filterVector != null)
			filterVector.removeElement(msg);
		dataVector.remove(filterflag ? dataVector.indexOf(msg) : rowIndex);
		// The event uses the view index, which is the row the table removes.
		fireTableRowsDeleted(rowIndex, rowIndex);
	}

	@Override
	public int getRowCount()
	{
		if (!filterflag)
		{
			if (dataVector == null)
				return 0;
			return dataVector.size();
		}
		else
		{
			if (filterVector == null)
				return 0;
			return filterVector.size();
		}
	}

	public Object getRow(int rowIndex)
	{
		if (!filterflag)
		{
			return dataVector.elementAt(rowIndex);
		}

		else
		{
			return filterVector.elementAt(rowIndex);
		}

	}

	/**
	 * Reapplies the filter only while filtering is on. Any exception, including the one for a
	 * missing filter, is ignored and leaves filterVector as it was.
	 */
	public void filterTable()
	{
		try
		{
			if(filterflag)
			filter();

		}
		catch(Exception rx)
		{

		}
	}

	@Override
	public void setFilterFlag(boolean value)
	{
		// Only acts when the model is already filtered or filtering is being turned on
		if (filterflag | value)
		{
			parentBlotter.setTitle(value);
			if (value)
			{
				// The base name is captured only on the first switch to filtered, so switching on
				// again does not add the suffix twice. Example: "Trades" becomes "Trades
				// (filtered)", and switching off restores "Trades".
				if (!filterflag)
					blotterName = ((JComponent)parentBlotter).getName();
				((JComponent)parentBlotter).setName(blotterName + " (filtered)");
			}
			else
			{
				((JComponent)parentBlotter).setName(blotterName);
			}

			filterflag = value;
		}
	}

	@Override
	public void setFilter(ICustomFilter customFilter)
	{
		this.customFilter = customFilter;
	}

	@Override
	public boolean isCellEditable(int row,int col)
	{
		return false;
	}

	@Override
	public Class getColumnClass(int col)
	{
		// Takes the class from row 0, so the shown list must contain at least one row with a
		// non-null value in that column.
		return getValueAt(0,col).getClass();
	}

	@Override
	public void setValueAt(Object value, int row, int col)
	{
	}

	/**
	 * Filter the given message into tempVector
	 * @param msg	Message to be filtered
	 * @param tempVector	Output vector
	 */
	public void	filterMessage(Object msg, Vector tempVector)
	{
		// Same accept-and-time steps as filter(Object), but the output goes to the caller's vector
		// instead of filterVector.
		final long startedAt = System.nanoTime();
		boolean processMsg = customFilter.processCode(msg);
		if (processMsg == true)
		{
			tempVector.addElement(msg);
		}
		if(customFilter != null)
		{
			String filterName = FilterUtility.getFilterName(customFilter);
			ProfileData.logIfFilterTimeExceeds(startedAt, filterName, blotterName);
		}
	}


}
