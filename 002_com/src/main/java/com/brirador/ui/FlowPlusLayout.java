package com.brirador.ui;

import com.brirador.utils.gui.Orientation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * FlowLayout is not rich enough for some needs.  FlowPlusLayout addes a few
 * features:
 * <ul>
 * <li>Horizontal or vertical orientation, given by an {@link Orientation}.
 * <li>Wrap.  When <code>false</code>, components are laid out in a single
 *     row or column.
 *     When <code>true</code>, components that do not fit within the insets are
 *     wrapped to next row or column in the direction implicit by 
 *     {@link #getOrientation() orientation}.  Wrapping is somewhat inexact as
 *     the layout manager cannot avoid invoking {@link Component#getPreferredSize}
 *     on each component.  Nonetheless FlowPlusLayout attempts to be efficient.
 * <li>Resize policies are supported:
 * 	<ul>
 * 	<li><code>PREFERRED</code>:  components are given their preferred size, period.
 *  	Similar functionality to <code>FlowLayout</code>.
 * 	<li><code>NORMALIZE</code>:  number of rows/columns are calculated after chanining each
 * 	    component size depending on {@link #getOrientation() orientation}.  Size is set
 *          to the maximum height (horizontal orientation) or width (vertical orientation) on
 *          a per row/column basis (depending on {@link #getOrientation() orientation}).
 * 	</ul> 
 * </ul>
 */
public class FlowPlusLayout implements LayoutManager2
{
	private static final class Default
	{
		static final Orientation ORIENTATION = Orientation.EAST;
		static final int GAP_HORIZONTAL = 0;
		static final int GAP_VERTICAL = 0;
		static final boolean WRAP = false;
		/**
		 * New layouts normalize by default, so each row or column is resized to its largest member
		 * unless PREFERRED is set.
		 */
		static final ResizePolicy RESIZE_POLICY = ResizePolicy.NORMALIZE;
	}
	
	
	/** Row/column data collected by the last call to layoutContainer() */
	private final List ROW_COLUMN_DATA_LIST = new ArrayList();

	
	// State
	private Orientation orientation;
	private int gapHoriz = Default.GAP_HORIZONTAL;
	private int gapVert = Default.GAP_VERTICAL;
	private boolean wrap = Default.WRAP;
	private ResizePolicy resizePolicy = Default.RESIZE_POLICY;

	
	/**
	 * Constructs a new <code>FlowPlusLayout</code> with the default
	 * <code>EAST</code> orientation.
	 */	
	public FlowPlusLayout()
	{
		this(Default.ORIENTATION);
	}
	
	/**
	 * Constructs a new <code>FlowPlusLayout</code> with the specified
	 * orientation.
	 * 
	 * @param orientation The orientation of the layout.
	 * @throws IllegalArgumentException when <code>orientation</code> is
	 * <code>null</code>.
	 */
	public FlowPlusLayout(final Orientation orientation)
	{
		// Layout and sizing call orientation.isHorizontal() without a null check, so a null
		// orientation is rejected here.
		if (orientation == null)
		{
			throw new IllegalArgumentException("Orientation may not be null.");
		}
		
		this.orientation = orientation;
	}
	
	
	/**
	 * Returns the orientation which was supplied at construction
	 * time.
	 */
	public Orientation getOrientation()
	{
		return orientation;
	}
	
	
	/**
	 * Returns the horizontal gap in number of pixels.
	 */
	public int getGapHorizontal()
	{
		return gapHoriz;
	}
	
	
	/**
	 * Stores the horizontal gap in number of pixels.
	 */
	public void setGapHorizontal(int gap)
	{
		gapHoriz = gap;
	}
	
	
	/**
	 * Returns the vertical gap in number of pixels.
	 */
	public int getGapVertical()
	{
		return gapVert;
	}
	
	
	/**
	 * Stores the vertical gap in number of pixels.
	 */
	public void setGapVertical(int gap)
	{
		gapVert = gap;
	}
	
		
	/**
	 * Returns <code>true</code> if <code>FlowPlusLayout</code> is currently
	 * wrapping to grid of components based on size of container.
	 * Returns <code>false</code> is components are laid out in a single 
	 * row or column.
	 * <p>
	 * Defaults to <code>false</code>.
	 */
	public boolean isWrap()
	{
		return wrap;
	}
	
	
	/**
	 * Calls to this method with <code>true</code> cause 
	 * <code>FlowPlusLayout</code>
	 * to wrap to grid of components based on size of container,
	 * similar to <code>FlowLayout</code>.
	 */
	public void setWrap(boolean wrap)
	{
		this.wrap = wrap;
	}
	
	
	/**
	 * Returns the resize policy presently in force.
	 */
	public ResizePolicy getResizePolicy()
	{
		return resizePolicy;
	}
	
	
	/**
	 * Set the resize policy.
	 */
	public void setResizePolicy(ResizePolicy policy)
	{
		// ResizePolicy is only ever compared by identity, so rejecting null keeps the policy one
		// of the two constants.
		if (policy == null)
		{
			throw new IllegalArgumentException("ResizePolicy may not be null.");
		}
		resizePolicy = policy;
	}
	
	
	/**
	 * Returns the number of wrap rows (horizontal orientation) plus wrap columns 
	 * (vertical orientation) that existed the last time <code>layoutContainer</code>
	 * was invoked.  This method is provided as a convenience
	 * in the case clients might desire to track wrapping / size changes.
	 * <p>
	 * If wrapping is not enabled this method returns 0; if
	 * <code>layoutContainer()</code> has never been invoked it returns -1.
	 */
	public int getWrapCount()
	{
		// The list is empty before the first layout (-1), holds one entry when nothing wrapped
		// (0), and gains one entry per wrap.
		return ROW_COLUMN_DATA_LIST.size() - 1;
	}

	
	/** 
	 * No behavior associated with this method.
	 */
	public void addLayoutComponent(Component comp, Object constraints) { /* no-op */ }
	
	
	/** 
	 * No behavior associated with this method.
	 */
	public void removeLayoutComponent(Component comp) { /* no-op */ }
	
	
	/**
	 * Uses available insets, container, and component size to layout <code>target</code>
	 * using <code>this</code> <code>FlowPlusLayout</code> strategy.
	 */
	public void layoutContainer(final Container target)
	{
		if (orientation.isHorizontal())
		{
			layoutLeft2Right(target);
		}
		else
		{
			layoutTop2Bottom(target);
		}
	}
	
	
	/** 
	 * No behavior associated with this method.
	 */
	public void invalidateLayout(Container target) { /* no-op */ }
	
	
	/**
	 * Returns the preferred size with the extent along the orientation
	 * (width for horizontal, height for vertical) set to 0.
	 */
	public Dimension minimumLayoutSize(Container target)
	{
		// Zero extent along the flow lets the container shrink freely in that direction, while the
		// cross extent still comes from the preferred size.
		if (orientation.isHorizontal())
		{
			final Dimension pref = preferredSizeHoriz(target);
			return new Dimension(0, pref.height);
		}
		else
		{
			final Dimension pref = preferredSizeVert(target);
			return new Dimension(pref.width, 0);
		}
	}
	
	
	/**
	 * Calculates preferred size for <code>target</code> by summing the
	 * preferred sizes of visible components.
	 */
	public Dimension preferredLayoutSize(Container target)
	{
		if (orientation.isHorizontal())
		{
			return preferredSizeHoriz(target);
		}
		else
		{
			return preferredSizeVert(target);
		}
	}
	
	
	/**
	 * Always returns <code>Integer.MAX_VALUE, Integer.MAX_VALUE</code>.
	 */
	public Dimension maximumLayoutSize(Container target)
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
		
	
	/**
	 * Always returns <code>0.5f</code>;
	 */
	public float getLayoutAlignmentX(Container target)
	{
		return 0.5f;
	}
	
	
	/**
	 * Always returns <code>0.5f</code>;
	 */
	public float getLayoutAlignmentY(Container target)
	{
		return 0.5f;
	}
		
	
	/**
	 * No behavior associated with this method.
	 */
	public void addLayoutComponent(String name, Component comp) { /* no-op */ }	
	
	
	/**
	 * Single-row preferred size; wrapping is not considered. A gap follows every visible
	 * component, so with widths 40, 50 and 30, a gap of 5 and insets of 2 and 2, the width is
	 * 40+5+50+5+30+5+4 = 139.
	 */
	private Dimension preferredSizeHoriz(final Container target)
	{
		final Dimension dim = new Dimension(0, 0);
		final int compCount = target.getComponentCount();
		
		for (int i=0; i < compCount; ++i)
		{
			final Component c = target.getComponent(i);
			if (c.isVisible())
			{
				final Dimension cPref = c.getPreferredSize();
				dim.height = Math.max(dim.height, cPref.height);
				dim.width += cPref.width + getGapHorizontal();
			}
		}

		final Insets insets = target.getInsets();
		dim.width += insets.left + insets.right;
		dim.height += insets.top + insets.bottom;

		return dim;
	}
	
	
	/**
	 * Vertical counterpart of preferredSizeHoriz: heights plus one gap each are summed, and the
	 * widest component gives the width.
	 */
	private Dimension preferredSizeVert(final Container target)
	{
		final Dimension dim = new Dimension(0, 0);
		final int compCount = target.getComponentCount();
		
		for (int i=0; i < compCount; ++i)
		{
			final Component c = target.getComponent(i);
			if (c.isVisible())
			{
				final Dimension cPref = c.getPreferredSize();
				dim.height += cPref.height + getGapVertical();
				dim.width = Math.max(dim.width, cPref.width);
			}
		}

		final Insets insets = target.getInsets();
		dim.width += insets.left + insets.right;
		dim.height += insets.top + insets.bottom;

		return dim;
	}
	
	
	private void layoutLeft2Right(final Container target)
	{
		ROW_COLUMN_DATA_LIST.clear();
		final Insets insets = target.getInsets();
		// Right edge of the usable area. A component fits when x plus its width is at most this
		// value; with width 200 and insets of 10, x 150 and width 40 reach exactly 190 and still
		// fit.
		final int maxX = target.getWidth() - insets.right;
		int x = insets.left;
		int y = insets.top;
		final int compCount = target.getComponentCount();
		// The first row always exists, even with no components, so the list is never empty after
		// layout.
		RowColumnData rcData = new RowColumnData(0, 0);
		ROW_COLUMN_DATA_LIST.add(rcData);
		for (int i=0; i < compCount; ++i)
		{
			final Component c = target.getComponent(i);
			if (c.isVisible())
			{
				final Dimension cPref = c.getPreferredSize();
				final boolean cFitsInRow = (x + cPref.width) <= maxX;
				if (isWrap() && !cFitsInRow)
				{
					x = insets.left;
					// The next row starts below the tallest component of the row just finished,
					// plus the vertical gap.
					y = y + rcData.maximumSize + getGapVertical();
					
					c.setBounds(x, y, cPref.width, cPref.height);
					
					// startIndex is a container index that counts invisible components too, so
					// each row covers a contiguous range of container indices.
					rcData = new RowColumnData(i, cPref.height);
					ROW_COLUMN_DATA_LIST.add(rcData);
					x += cPref.width + getGapHorizontal();
				}
				else
				{
					c.setBounds(x, y, cPref.width, cPref.height);
					rcData.maximumSize = Math.max(rcData.maximumSize, cPref.height);
					x += cPref.width + getGapHorizontal();	
				}	
			}
		}

		//
		// Handle normaliztion here
		//
		if (getResizePolicy() == ResizePolicy.NORMALIZE)
		{
			normalizeComponents(target);
		}
	}
	
	
	/**
	 * Mirror of layoutLeft2Right, with x and y, width and height, and the two gaps swapped.
	 */
	private void layoutTop2Bottom(final Container target)
	{
		ROW_COLUMN_DATA_LIST.clear();
		final Insets insets = target.getInsets();
		final int maxY = target.getHeight() - insets.bottom;
		int x = insets.left;
		int y = insets.top;
		final int compCount = target.getComponentCount();
		RowColumnData rcData = new RowColumnData(0, 0);
		ROW_COLUMN_DATA_LIST.add(rcData);
		for (int i=0; i < compCount; ++i)
		{
			final Component c = target.getComponent(i);
			if (c.isVisible())
			{
				final Dimension cPref = c.getPreferredSize();
				final boolean cFitsInColumn = (y + cPref.height) <= maxY;
				if (isWrap() && !cFitsInColumn)
				{
					y = insets.top;
					// The next column starts right of the widest component of the column just
					// finished, plus the horizontal gap.
					x = x + rcData.maximumSize + getGapHorizontal();
					
					c.setBounds(x, y, cPref.width, cPref.height);
					
					rcData = new RowColumnData(i, cPref.width);
					ROW_COLUMN_DATA_LIST.add(rcData);
					y += cPref.height + getGapVertical();
				}
				else
				{
					c.setBounds(x, y, cPref.width, cPref.height);
					rcData.maximumSize = Math.max(rcData.maximumSize, cPref.width);
					y += cPref.height + getGapVertical();	
				}	
			}
		}

		//
		// Handle normalization here
		//
		if (getResizePolicy() == ResizePolicy.NORMALIZE)
		{
			normalizeComponents(target);
		}
	}
	

	/**
	 * Pairs each entry with its successor so that a row ends where the next one starts. The last
	 * row ends at the component count. Without wrapping there is one entry, and every component
	 * gets the same size.
	 */
	private void normalizeComponents(final Container target)
	{
		final boolean horizontal = orientation.isHorizontal();
		final Iterator rcDataIter = ROW_COLUMN_DATA_LIST.iterator();
		
		if (rcDataIter.hasNext())
		{
			RowColumnData thisData = (RowColumnData)rcDataIter.next();
			while (rcDataIter.hasNext())
			{
				final RowColumnData nextData = (RowColumnData)rcDataIter.next();
				normalizeComponentsImpl(target, horizontal, thisData, nextData);
				thisData = nextData;
			}
			// Handle the last one
			normalizeComponentsImpl(target, horizontal, thisData, null); 
		}
	}
	
	
	private void normalizeComponentsImpl(final Container target, final boolean horizontal,
		final RowColumnData thisData, RowColumnData nextData)
	{
		final int thisStart = thisData.startIndex;
		final int thisSize = thisData.maximumSize;
		// End index is exclusive!
		final int nextStart = (nextData == null) ? target.getComponentCount() : nextData.startIndex;
		
		if (horizontal)
		{
			normalizeRowHeights(target, thisStart, nextStart, thisSize);
		}
		else
		{
			normalizeColumnWidths(target, thisStart, nextStart, thisSize);
		}
	}
	
	
	/**
	 * Only the height changes. Width and location set during layout are kept, so components in a
	 * row stay top-aligned. Every index in the range is resized, visible or not.
	 */
	private void normalizeRowHeights(final Container target, final int start, final int end, final int rowHeight)
	{
		for (int i=start; i < end; ++i)
		{
			final Component comp = target.getComponent(i);
			int width = comp.getWidth();
			comp.setSize(width, rowHeight);
		}
	}
	
	
	/**
	 * Only the width changes. Height and location are kept, so components in a column stay
	 * left-aligned.
	 */
	private void normalizeColumnWidths(final Container target, final int start, final int end, final int columnWidth)
	{
		for (int i=start; i < end; ++i)
		{
			final Component comp = target.getComponent(i);
			int height = comp.getHeight();
			comp.setSize(columnWidth, height);
		}
	}
	
	
	/**
	 * Private class used to contain size information
	 * about rows (horizontal orientation) and columns (vertical
	 * orientation).
	 */
	private static class RowColumnData
	{
    		public int startIndex;
    		public int maximumSize;
    	
    		public RowColumnData(final int startIndex, final int maximumSize)
    		{
    			this.startIndex = startIndex;
    			this.maximumSize = maximumSize;
    		}
    }
	
	
	/**
	 * The private constructor makes NORMALIZE and PREFERRED the only instances, which is what
	 * makes the == comparisons in layout valid.
	 */
	public static final class ResizePolicy
	{
		public static final ResizePolicy NORMALIZE = new ResizePolicy();
		public static final ResizePolicy PREFERRED = new ResizePolicy();
		private ResizePolicy() { /* Use static constants */ }
	}
}
