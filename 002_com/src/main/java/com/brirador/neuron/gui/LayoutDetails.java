/*
 * Captures the on-screen state of application windows as a serializable list of ComponentLayout
 * records, one per addComponent call. Each addComponent overload builds a record through a
 * matching createComponentLayout factory. The factory copies bounds, icon and maximize state,
 * visibility, selection, layer and split-pane divider position. The overload then stamps the
 * record with the object type and the layout, filter and grouping names, and appends it to
 * componentList. Internal-frame records also get filter details, looked up from the main frame's
 * blotter for that object type. Records keep insertion order and are not deduplicated.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.SplitPaneBlotter;
import com.brirador.neuron.gui.dock.AldavioDockingFrame;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

public class LayoutDetails implements Serializable {

	private static final long serialVersionUID = 0L;

	/**
	 * Values used where the caller supplies none: the JFrame overload takes all four, and the
	 * two-argument internal-frame overload takes the three names. The object type of -1 marks a
	 * top-level frame record, which gets no filter info.
	 */
	private static final class Default {
		private static final long serialVersionUID = 0L;
		static final short OBJECT_TYPE = -1;
		static final String LAYOUT_NAME = "DEFAULT LAYOUT";
		static final String FILTER_NAME = "[None]";
		static final String GROUPING_NAME = "[None]";
	}

	/**
	 * Codes stored as a record's component type; both internal-frame factories, docked or
	 * undocked, use C_JINTERNALFRAME.
	 */
	public static final class COMPONENT_TYPE {
		private static final long serialVersionUID = 0L;
		public static final short C_JFRAME = 1;
		public static final short C_JINTERNALFRAME = 2;
	}

	/**
	 * Raw list of ComponentLayout records in the order they were added; getComponentList returns
	 * this same list object, and setComponentList replaces it whole.
	 */
	public ArrayList componentList = (new ArrayList());

	public LayoutDetails() {
	}

	public ArrayList getComponentList() {
		return componentList;
	}

	public void setComponentList(ArrayList componentList) {
		this.componentList = componentList;
	}

	/**
	 * Dispatches on the runtime type: a JFrame ignores objectType and gets the defaults, a
	 * JInternalFrame uses the default names with the given type, and any other component is
	 * skipped without adding a record.
	 */
	public void addComponent(Component component, short objectType) {
		if (component instanceof JFrame) {
			JFrame frame = (JFrame) component;
			addComponent(frame);
		} else if (component instanceof JInternalFrame) {
			JInternalFrame frame = (JInternalFrame) component;
			addComponent(frame, objectType);
		}
	}

	/**
	 * Top-level frame records get no filter info, unlike the internal-frame overloads.
	 */
	public void addComponent(JFrame frame) {
		ComponentLayout cl = createComponentLayout(frame);
		cl.setObjectType(Default.OBJECT_TYPE);
		cl.setLayoutName(Default.LAYOUT_NAME);
		cl.setFilterName(Default.FILTER_NAME);
		cl.setGroupingName(Default.GROUPING_NAME);
		componentList.add(cl);
	}

	public void addComponent(JInternalFrame component, short objectType) {
		addComponent(component, objectType, Default.LAYOUT_NAME, Default.FILTER_NAME, Default.GROUPING_NAME);
	}

	public void addComponent(JInternalFrame frame, short objectType, String layoutName, String filterName,
			String groupingName) {
		addComponent(frame, objectType, layoutName, filterName, groupingName, null, null, null);
	}

	/**
	 * Full form that the shorter internal-frame overloads end in; the three gui-component values
	 * are stored as given, null when reached from those overloads. Filter info is resolved now,
	 * from the blotter registered for objectType at the time of the call.
	 */
	public void addComponent(JInternalFrame frame, short objectType, String layoutName, String filterName,
			String groupingName, String guiComponentType, String guiComponentInstanceName,
			Serializable guiComponentState) {
		ComponentLayout cl = createComponentLayout(frame);
		cl.setObjectType(objectType);
		cl.setLayoutName(layoutName);
		cl.setFilterName(filterName);
		cl.setGroupingName(groupingName);
		cl.setGuiComponentType(guiComponentType);
		cl.setGuiComponentInstanceName(guiComponentInstanceName);
		cl.setGuiComponentState(guiComponentState);
		cl.setFilterInfo(getFilterInfo(objectType, filterName));
		componentList.add(cl);
	}

	/**
	 * Uses the frame's current bounds. Maximized is true only when the extended state equals
	 * MAXIMIZED_BOTH exactly, so MAXIMIZED_HORIZ alone gives false, and so does a maximized frame
	 * that is also iconified, since 6 | 1 = 7 is not 6. Icon, visibility and layer are not
	 * recorded for top-level frames.
	 */
	private static ComponentLayout createComponentLayout(JFrame frame) {
		ComponentLayout cl = new ComponentLayout();
		cl.setComponentType(COMPONENT_TYPE.C_JFRAME);
		cl.setComponentName(frame.getName());

		cl.setX(frame.getX());
		cl.setY(frame.getY());
		cl.setWidth(frame.getWidth());
		cl.setHeight(frame.getHeight());

		int xState = frame.getExtendedState();
		boolean maximized = (xState == JFrame.MAXIMIZED_BOTH);
		cl.setMaximized(maximized);

		return cl;
	}

	/** Creates and returns a ComponentLayout object from the given <code>frame</code> */
	public static ComponentLayout createComponentLayout(JInternalFrame frame) {
		ComponentLayout cl = new ComponentLayout();
		cl.setComponentType(COMPONENT_TYPE.C_JINTERNALFRAME);
		cl.setComponentName(frame.getName());

		// These are the frame's normal bounds, so for a maximized frame they are the size and
		// position it is restored to.
		Rectangle normalBounds = frame.getNormalBounds();

		cl.setX(normalBounds.x);
		cl.setY(normalBounds.y);
		cl.setWidth(normalBounds.width);
		cl.setHeight(normalBounds.height);

		// Icon state wins over maximized, so at most one of the two flags is set; a frame that is
		// both iconified and maximum is saved as an icon.
		if (frame.isIcon()) {
			cl.setIcon(true);
			cl.setMaximized(false);
		} else if (frame.isMaximum()) {
			cl.setMaximized(true);
			cl.setIcon(false);
		} else {
			cl.setMaximized(false);
			cl.setIcon(false);
		}

		cl.setVisible(frame.isVisible());
		cl.setSelected(frame.isSelected());
		cl.setLayer(frame.getLayer());

		// The stacking position within a layer is read only for a frame sitting directly in a
		// desktop pane; otherwise the record keeps the layer position ComponentLayout starts with.
		Component parent = frame.getParent();
		if (parent instanceof JDesktopPane) {
			JDesktopPane pane = (JDesktopPane) parent;
			cl.setLayerPosition(pane.getPosition(frame));
		}

		// Title bar visibility is recorded only for AldavioInternalFrame.
		if (frame instanceof AldavioInternalFrame) {
			AldavioInternalFrame pFrame = (AldavioInternalFrame) frame;
			cl.setTitleBarHidden(pFrame.getInternalFrameUI().isTitlePaneHidden());
		}

		// The divider location is saved in its relative form, and only when the content pane
		// itself is a SplitPaneBlotter.
		if (frame.getContentPane() instanceof SplitPaneBlotter) {
			cl.setRelativeDividerLocationForSplitPane(((SplitPaneBlotter) frame.getContentPane()).getRelativeDividerLocation());
		}

		return cl;
	}

	public void addComponent(AldavioDockingFrame unDockFrame, JInternalFrame frame, short objectType,
			String layoutName, String filterName, String groupingName) {
		addComponent(unDockFrame, frame, objectType, layoutName, filterName, groupingName, null, null, null);
	}

	/**
	 * Same stamping as the docked full overload, but the geometry comes from the undocked-frame
	 * factory.
	 */
	public void addComponent(AldavioDockingFrame unDockFrame, JInternalFrame frame, short objectType,
			String layoutName, String filterName, String groupingName, String guiComponentType,
			String guiComponentInstanceName, Serializable guiComponentState) {
		ComponentLayout cl = createComponentLayout(unDockFrame, frame);
		cl.setObjectType(objectType);
		cl.setLayoutName(layoutName);
		cl.setFilterName(filterName);
		cl.setGroupingName(groupingName);
		cl.setGuiComponentType(guiComponentType);
		cl.setGuiComponentInstanceName(guiComponentInstanceName);
		cl.setGuiComponentState(guiComponentState);
		cl.setFilterInfo(getFilterInfo(objectType, filterName));
		componentList.add(cl);
	}

	/** Creates a ComponentLayout for a frame shown in an undocked frame; the location is taken from the undocked frame. */
	public static ComponentLayout createComponentLayout(AldavioDockingFrame unDockFrame, JInternalFrame frame) {
		ComponentLayout cl = new ComponentLayout();
		cl.setComponentType(COMPONENT_TYPE.C_JINTERNALFRAME);
		cl.setComponentName(frame.getName());

		// Size comes from the frame's current bounds rather than its normal bounds, while position
		// comes from the undocked window, so a frame at 0,0 inside an undocked window at 300,200
		// is saved at 300,200.
		Rectangle normalBounds = frame.getBounds();

		cl.setX(unDockFrame.getX());
		cl.setY(unDockFrame.getY());
		cl.setWidth(normalBounds.width);
		cl.setHeight(normalBounds.height);

		// An undocked frame is never recorded as maximized, only as an icon or normal.
		if (frame.isIcon()) {
			cl.setIcon(true);
			cl.setMaximized(false);
		} else {
			cl.setMaximized(false);
			cl.setIcon(false);
		}

		cl.setVisible(frame.isVisible());
		cl.setSelected(frame.isSelected());
		cl.setLayer(frame.getLayer());

		frame.getParent();

		if (frame instanceof AldavioInternalFrame) {
			AldavioInternalFrame pFrame = (AldavioInternalFrame) frame;

			// The docking state is saved in its string form and left unset when the frame has
			// none.
			if (pFrame.getDockingState() != null) {
				cl.setDockingState(pFrame.getDockingState().toString());
			}

			cl.setTitleBarHidden(pFrame.getInternalFrameUI().isTitlePaneHidden());
		}

		if (frame.getContentPane() instanceof SplitPaneBlotter) {
			cl.setRelativeDividerLocationForSplitPane(((SplitPaneBlotter) frame.getContentPane()).getRelativeDividerLocation());
		}

		return cl;
	}

	@Override
	public String toString() {
		List compLayoutList = getComponentList();
		return compLayoutList.toString();
	}

	/**
	 * Always returns a bean. Its name and permanent flag are filled only when the blotter for
	 * objectType is a BasicBlotter with a filter; otherwise the bean stays empty. The filter name
	 * is stored as given and checked against that filter for permanence.
	 */
	private ComponentLayout.FilterInfoBean getFilterInfo(short objectType, String filterName) {
		ComponentLayout.FilterInfoBean filterInfo = new ComponentLayout.FilterInfoBean();

		IBlotter blotter = MainPTSFrame.getInstance().getBlotter(objectType);
		if (blotter instanceof BasicBlotter) {
			BasicBlotter basicBlotter = (BasicBlotter) blotter;

			FilterUtility filterUtility = basicBlotter.getFilter();
			if (filterUtility != null) {
				filterInfo.setFilterName(filterName);
				filterInfo.setIsPermanentFilter(filterUtility.isPermanentFilter(filterName));
			}
		}
		return filterInfo;
	}

}
