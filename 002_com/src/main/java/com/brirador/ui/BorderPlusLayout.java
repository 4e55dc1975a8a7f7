package com.brirador.ui;

import com.brirador.utils.gui.Placement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays components out on a 3x3 GridBagLayout, with edges and corners around a center cell. Every
 * component must be added with a Placement constraint.
 */
public class BorderPlusLayout implements LayoutManager2
{
	//==========================================================
	// Fields.
	//==========================================================

	/**
	 * Map containing Component and {@link com.brirador.utils.gui.Placement Placement}.
	 */
	private final Map COMP_2_PLACEMENT_MAP=new HashMap();

	/**
	 * GridBagLayout used to perform the actual layout on the container.
	 */
	private GridBagLayout gridBagLayout;

	//==========================================================
	// Public methods.
	//==========================================================

	public void addLayoutComponent(Component comp, Object constraints)
	{
		// Rejects a null constraint as well as any non-Placement one.
		if(!(constraints instanceof Placement))
		{
			throw new IllegalArgumentException("Illegal constraints: "+constraints);
		}

		Placement placement=(Placement)constraints;

		/*
		 * Add the Component and Placement pair.
		 */
		putPlacement(comp, placement);
	}

	public void removeLayoutComponent(Component comp)
	{
		/*
		 * Remove the component Placement from our storage.
		 */
		removePlacement(comp);
	}

	public void layoutContainer(Container target)
	{
		// The grid is rebuilt lazily after each invalidateLayout. This picks up changes in
		// visibility and placement since the last layout.
		if(gridBagLayout==null)
		{
			prepareGridBag(target);
		}

		gridBagLayout.layoutContainer(target);
	}

	public void invalidateLayout(Container target) 
	{
		// Dropping the grid forces the next size or layout call to rebuild constraints from the
		// current components.
		gridBagLayout=null;
	}

	public Dimension minimumLayoutSize(Container target)
	{
		if(gridBagLayout==null)
		{
			prepareGridBag(target);
		}

		return gridBagLayout.minimumLayoutSize(target);
	}

	public Dimension preferredLayoutSize(Container target)
	{
		if(gridBagLayout==null)
		{
			prepareGridBag(target);
		}

		return gridBagLayout.preferredLayoutSize(target);
	}

	public Dimension maximumLayoutSize(Container target)
	{
		if(gridBagLayout==null)
		{
			prepareGridBag(target);
		}

		return gridBagLayout.maximumLayoutSize(target);
	}

	public float getLayoutAlignmentX(Container target)
	{
		// The layout centers itself within any extra space in both directions.
		return .5f;
	}

	public float getLayoutAlignmentY(Container target)
	{
		return .5f;
	}

	/**
	 * Not implemented since the {@link #addLayoutComponent(Component, Object)}
	 * is used and must not accept a String.  If you do pass this method
	 * a String, nothing will happen.
	 */
	public void addLayoutComponent(String name, Component comp)
	{
	}

	//==========================================================
	// Accessor methods.
	//==========================================================

	/**
	 * Add a Component - Placement pair that will be used in
	 * laying out the container.
	 */
	private void putPlacement(Component comp,Placement placement)
	{
		COMP_2_PLACEMENT_MAP.put(comp,placement);
	}

	/**
	 * Return the Placement associated with the Component.
	 */
	private Placement getPlacement(Component comp)
	{
		return ((Placement)(COMP_2_PLACEMENT_MAP.get(comp)));
	}

	/**
	 * Remove the Component - Placement pair and return
	 * the associated Placement.
	 */
	private Placement removePlacement(Component comp)
	{
		return ((Placement)(COMP_2_PLACEMENT_MAP.remove(comp)));
	}

	//==========================================================
	// Private helper methods.
	//==========================================================

	/**
	 * Prepares the GridBagLayout prior to usinf it.
	 */
	private void prepareGridBag(Container target)
	{
		gridBagLayout=new GridBagLayout();
		// One constraints object is reused for all components. GridBagLayout.setConstraints stores
		// a copy, and each branch of configureGridBagConstraints sets all six fields it uses.
		GridBagConstraints gridBagConstraints=new GridBagConstraints();

		int compCount=target.getComponentCount();
		for(int i=0;i<compCount;i++)
		{
			Component comp=target.getComponent(i);

			/*
			 * Only layout visible components.
			 */
			if(comp.isVisible())
			{
				/*
				 * We can only layout the Component if we can find the Placement constraint.
				 */
				Placement placement=getPlacement(comp);
				if(placement!=null)
				{
					/*
					 * Configure the GridBagConstraints, reusing the same object
					 * for every component.
					 */
					configureGridBagConstraints(gridBagConstraints,placement);

					/*
					 * Set the Constraint
					 */
					gridBagLayout.setConstraints(comp,gridBagConstraints);
				}
			}
		}
	}

	/**
	 * Configures the GridBagConstraints based on the {@link com.brirador.utils.gui.Placement Placement}.
	 * Each cell is anchored towards the center cell.
	 */
	private void configureGridBagConstraints(
		GridBagConstraints gridBagConstraints,
		Placement placement)
	{
		// Corners take no extra space and no fill, and are anchored toward the center. NORTH and
		// SOUTH stretch horizontally and take extra width. WEST and EAST stretch vertically and
		// take extra height. CENTER fills both directions.
		if(placement==Placement.NORTH_WEST)
		{
			gridBagConstraints.anchor=GridBagConstraints.SOUTHEAST;
			gridBagConstraints.fill=GridBagConstraints.NONE;
			gridBagConstraints.gridx=0;
			gridBagConstraints.gridy=0;
			gridBagConstraints.weightx=0;
			gridBagConstraints.weighty=0;
		}
		else if(placement==Placement.NORTH_EAST)
		{
			gridBagConstraints.anchor=GridBagConstraints.SOUTHWEST;
			gridBagConstraints.fill=GridBagConstraints.NONE;
			gridBagConstraints.gridx=2;
			gridBagConstraints.gridy=0;
			gridBagConstraints.weightx=0;
			gridBagConstraints.weighty=0;
		}
		else if(placement==Placement.SOUTH_EAST)
		{
			gridBagConstraints.anchor=GridBagConstraints.NORTHWEST;
			gridBagConstraints.fill=GridBagConstraints.NONE;
			gridBagConstraints.gridx=2;
			gridBagConstraints.gridy=2;
			gridBagConstraints.weightx=0;
			gridBagConstraints.weighty=0;
		}
		else if(placement==Placement.SOUTH_WEST)
		{
			gridBagConstraints.anchor=GridBagConstraints.NORTHEAST;
			gridBagConstraints.fill=GridBagConstraints.NONE;
			gridBagConstraints.gridx=0;
			gridBagConstraints.gridy=2;
			gridBagConstraints.weightx=0;
			gridBagConstraints.weighty=0;
		}
		else if(placement==Placement.NORTH)
		{
			gridBagConstraints.anchor=GridBagConstraints.SOUTH;
			gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridx=1;
			gridBagConstraints.gridy=0;
			gridBagConstraints.weightx=1;
			gridBagConstraints.weighty=0;
		}
		else if(placement==Placement.SOUTH)
		{
			gridBagConstraints.anchor=GridBagConstraints.NORTH;
			gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridx=1;
			gridBagConstraints.gridy=2;
			gridBagConstraints.weightx=1;
			gridBagConstraints.weighty=0;
		}
		else if(placement==Placement.WEST)
		{
			gridBagConstraints.anchor=GridBagConstraints.EAST;
			gridBagConstraints.fill=GridBagConstraints.VERTICAL;
			gridBagConstraints.gridx=0;
			gridBagConstraints.gridy=1;
			gridBagConstraints.weightx=0;
			gridBagConstraints.weighty=1;
		}
		else if(placement==Placement.EAST)
		{
			// EAST keeps the same column, gridx 2, as the eastern corners.
			gridBagConstraints.anchor=GridBagConstraints.WEST;
			gridBagConstraints.fill=GridBagConstraints.VERTICAL;
			gridBagConstraints.gridx=2;
			gridBagConstraints.gridy=1;
			gridBagConstraints.weightx=0;
			gridBagConstraints.weighty=1;
		}
		else if(placement==Placement.CENTER)
		{
			gridBagConstraints.anchor=GridBagConstraints.CENTER;
			gridBagConstraints.fill=GridBagConstraints.BOTH;
			gridBagConstraints.gridx=1;
			gridBagConstraints.gridy=1;
			gridBagConstraints.weightx=1;
			gridBagConstraints.weighty=1;
		}
	}
}
