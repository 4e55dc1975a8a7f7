/*
 * A Swing UI delegate that paints a PopupList as a label showing how many elements its model
 * holds, next to a square arrow button. Pressing the button shows a JPopupMenu whose scroll pane
 * holds a JList sharing the PopupList's model. installUI builds the pieces in a fixed order,
 * because each create method reads fields set by the one before it. It then attaches listeners.
 * These keep the list's model and renderer, and the button's enabled state, in step with the
 * PopupList. uninstallUI detaches them and drops every reference.
 */
package com.brirador.ui.plaf;

import com.brirador.ui.PopupList;
import com.brirador.ui.SwingUtil;
import com.brirador.ui.icon.IconUtil;
import com.brirador.ui.icon.AldavioIconFactory;
import com.brirador.utils.gui.Orientation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.CellRendererPane;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.ComponentUI;

public class PopupListUI extends ComponentUI {

	/**
	 * The popup viewport is sized to at most this many rows; longer models scroll.
	 */
	private static final int VISIBLE_ROW_COUNT_MAX = 10;

	private PopupList popupList;
	private JList listComp;
	private JScrollPane scrollPane;
	private JPopupMenu popupMenu;
	private AbstractButton showPopupButton;
	private CellRendererPane labelRendererPane;

	private PropertyChangeListener propertyChangeListener;
	private ActionListener actionListener;
	private ListDataListener listDataListener;

	public static ComponentUI createUI(JComponent c) {
		return new PopupListUI();
	}

	@Override
	public void installUI(JComponent c) {
		popupList = (PopupList) c;

		// Must follow the popupList assignment, since the renderers installed here read that
		// field.
		installRenderers();

		labelRendererPane = new CellRendererPane();
		showPopupButton = createShowPopupButton();
		// The list must exist before the scroll pane wraps it, and the scroll pane before the
		// popup menu adds it.
		listComp = createList();
		scrollPane = createScrollPane();
		popupMenu = createPopupMenu();

		popupList.add(labelRendererPane);
		popupList.add(showPopupButton);
		popupList.setLayout(createLayoutManager());

		installListeners();

		// Sets the button's initial enabled state from the model's current size.
		handleDataChange();
	}

	@Override
	public void uninstallUI(JComponent c) {
		uninstallListeners();

		// Clearing the layout first keeps the removals from being laid out by a manager whose
		// button field is about to be nulled.
		popupList.setLayout(null);
		popupList.remove(showPopupButton);
		popupList.remove(labelRendererPane);

		popupMenu = null;
		scrollPane = null;
		listComp = null;
		showPopupButton = null;
		labelRendererPane = null;
		popupList = null;
	}

	@Override
	public Dimension getMinimumSize(JComponent c) {
		Dimension labelSize = getLabelSize();
		Insets insets = popupList.getInsets();
		// Worked numbers: a 40x16 label with 2-pixel insets on every side gives 16 here, a width
		// of 40+16+4=60 and a height of 20.
		int triangleSpaceWidth = labelSize.height;

		Dimension minSize = new Dimension();
		minSize.width = labelSize.width + triangleSpaceWidth + insets.left + insets.right;
		minSize.height = labelSize.height + insets.top + insets.bottom;

		return minSize;
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		return getMinimumSize(c);
	}

	@Override
	public Dimension getMaximumSize(JComponent c) {
		// A large fixed size, so enclosing layouts may stretch the component in both directions.
		return new Dimension(32767, 32767);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		Rectangle bounds = getLabelBounds();
		ListCellRenderer renderer = popupList.getLabelListCellRenderer();
		// The label renderer takes no value (null, index -1). It builds its text from the list's
		// model instead, so the painted label is the element count.
		Component comp = renderer.getListCellRendererComponent(listComp, null, -1, false, false);
		labelRendererPane.paintComponent(g, comp, popupList, bounds);
	}

	private void installRenderers() {
		// Install the UI's own renderers for the popup list and the label.
		popupList.getPopupListCellRenderer();
		// The list cell renderer ignores selection, so popup rows never show selection colours.
		popupList.setPopupListCellRenderer(new NoSelectRenderer());
		popupList.getLabelListCellRenderer();
		popupList.setLabelListCellRenderer(new CountRenderer());
	}

	private void installListeners() {
		propertyChangeListener = createPropertyChangeListener();
		popupList.addPropertyChangeListener(propertyChangeListener);

		actionListener = createActionListener();
		showPopupButton.addActionListener(actionListener);

		listDataListener = createListDataListener();
		// Attached to the current model. The model-change handler moves it to each new model, so
		// uninstall can remove it from whichever model is current.
		popupList.getModel().addListDataListener(listDataListener);
	}

	private void uninstallListeners() {
		popupList.removePropertyChangeListener(propertyChangeListener);
		propertyChangeListener = null;

		showPopupButton.removeActionListener(actionListener);
		actionListener = null;

		popupList.getModel().removeListDataListener(listDataListener);
		listDataListener = null;
	}

	private PropertyChangeListener createPropertyChangeListener() {
		return new PropertyHandler();
	}

	private ActionListener createActionListener() {
		return new ActionHandler();
	}

	private ListDataListener createListDataListener() {
		return new ListDataHandler();
	}

	private LayoutManager createLayoutManager() {
		return new PopupListLayoutManager();
	}

	private JPopupMenu createPopupMenu() {
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.setLayout(new BoxLayout(popupMenu, BoxLayout.Y_AXIS));
		popupMenu.setBorderPainted(true);
		popupMenu.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		popupMenu.setOpaque(false);
		popupMenu.setDoubleBuffered(true);
		// Not focusable, so opening the popup does not take keyboard focus.
		popupMenu.setFocusable(false);
		popupMenu.add(scrollPane);
		return popupMenu;
	}

	protected JScrollPane createScrollPane() {
		// Horizontal scrolling is disabled. The viewport width comes from the widest measured row
		// instead.
		JScrollPane scrollPane = new JScrollPane(listComp, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setFocusable(false);
		scrollPane.getVerticalScrollBar().setFocusable(false);
		scrollPane.setBorder(null);
		return scrollPane;
	}

	private JList createList() {
		JList list = new JList(popupList.getModel());
		list.setFont(popupList.getFont());
		list.setForeground(UIManager.getColor("MenuItem.foreground"));
		list.setBackground(UIManager.getColor("MenuItem.background"));
		list.setSelectionForeground(UIManager.getColor("ComboBox.selectionForeground"));
		list.setSelectionBackground(UIManager.getColor("ComboBox.selectionBackground"));
		list.setBorder(null);
		list.setFocusable(false);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// After installRenderers this is the NoSelectRenderer.
		list.setCellRenderer(popupList.getPopupListCellRenderer());
		return list;
	}

	private AbstractButton createShowPopupButton() {
		JButton button = new JButton();
		button.setBorder(BorderFactory.createEmptyBorder());
		button.setFocusable(false);
		button.setContentAreaFilled(false);
		button.setRolloverEnabled(true);
		button.setText(null);

		Color optionFgColor = Color.BLACK;
		// Falls back to black when the look and feel defines no arrow colour.
		if (UIManager.getColor("ComboBox.arrow") != null) {
			optionFgColor = UIManager.getColor("ComboBox.arrow");
		}
		Icon icon = AldavioIconFactory.getOption(Orientation.SOUTH, optionFgColor);
		// Shown while the button is disabled, which happens whenever the model is empty.
		Icon disabledIcon = IconUtil.createDisabledIcon(icon, button);
		button.setIcon(icon);
		button.setDisabledIcon(disabledIcon);

		return button;
	}

	private void showSelectActionPopup() {
		// Minimum, preferred and maximum are pinned to one size, so the viewport shows exactly the
		// measured rows. Example: 25 elements of 16 pixels give a 160-pixel viewport with a
		// vertical scroll bar.
		Dimension popupSize = computePopupSizeForRowCount(VISIBLE_ROW_COUNT_MAX);
		JViewport viewport = scrollPane.getViewport();
		viewport.setMaximumSize(popupSize);
		viewport.setPreferredSize(popupSize);
		viewport.setMinimumSize(popupSize);

		Point popupLoc = computePopupLocation(popupSize);
		popupMenu.show(popupList, popupLoc.x, popupLoc.y);
	}

	private Dimension computePopupSizeForRowCount(int maxRowCount) {
		Dimension popupSize = new Dimension();
		ListModel model = popupList.getModel();
		// Only the first rows are measured, so the width is the widest of those rows, not of the
		// whole model.
		int minRowCount = Math.min(maxRowCount, model.getSize());

		ListCellRenderer renderer = popupList.getPopupListCellRenderer();
		for (int i = 0; i < minRowCount; i++) {
			Object value = model.getElementAt(i);
			Component comp = renderer.getListCellRendererComponent(listComp, value, i, false, false);
			Dimension prefSize = comp.getPreferredSize();
			popupSize.height += prefSize.height;
			popupSize.width = Math.max(popupSize.width, prefSize.width);
		}

		return popupSize;
	}

	private Point computePopupLocation(Dimension popupSize) {
		Point screenZero = new Point();
		// screenZero becomes the screen origin in this component's coordinates. The screen bounds
		// below are then expressed in the same space as the popup location.
		SwingUtilities.convertPointFromScreen(screenZero, popupList);

		GraphicsConfiguration gc = popupList.getGraphicsConfiguration();
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Rectangle screenBounds;

		if (gc == null) {
			// Without a graphics configuration, the whole default screen is used with no inset
			// allowance.
			screenBounds = new Rectangle(screenZero, toolkit.getScreenSize());
		} else {
			Insets screenInsets = toolkit.getScreenInsets(gc);
			screenBounds = gc.getBounds();
			screenBounds.width -= screenInsets.left + screenInsets.right;
			screenBounds.height -= screenInsets.top + screenInsets.bottom;
			screenBounds.x += screenZero.x + screenInsets.left;
			screenBounds.y += screenZero.y + screenInsets.top;
		}

		// The popup normally opens one pixel below the component, aligned with its left edge.
		Point popupLoc = new Point(0, popupList.getHeight() + 1);
		int popupMaxY = popupLoc.y + popupSize.height;
		int screenMaxY = screenBounds.y + screenBounds.height;
		if (popupMaxY > screenMaxY) {
			// Example: component at screen y=700, 20 tall, usable screen bottom 768, popup 160
			// tall. The limit is 68 here, 21+160 exceeds it, and y becomes -92. The popup then
			// ends exactly at the screen's usable bottom.
			popupLoc.y = screenMaxY - popupSize.height;
		}
		return popupLoc;
	}

	private void handleDataChange() {
		int modelSize = popupList.getModel().getSize();
		// An empty model disables the button, so the popup is never opened with no rows.
		boolean popupEnabled = modelSize > 0;
		showPopupButton.setEnabled(popupEnabled);
		// The count text can change width, so the component's size must be recomputed, not just
		// repainted.
		popupList.revalidate();
		popupList.repaint();
		listComp.revalidate();
		listComp.repaint();
	}

	private Dimension getLabelSize() {
		ListCellRenderer renderer = popupList.getLabelListCellRenderer();
		Component comp = renderer.getListCellRendererComponent(listComp, null, -1, false, false);
		// The component is measured while parented to the renderer pane, as it is when painted,
		// then detached again.
		labelRendererPane.add(comp);
		Dimension prefSize = comp.getPreferredSize();
		labelRendererPane.remove(comp);
		return prefSize;
	}

	private Rectangle getLabelBounds() {
		int w = popupList.getWidth();
		int h = popupList.getHeight();
		Insets insets = popupList.getInsets();
		// Uses the button width last set by the layout manager. The label fills the rest of the
		// inner area, on the opposite side from the button.
		int buttonW = showPopupButton.getWidth();
		int labelW = w - (insets.left + insets.right + buttonW);
		int labelH = h - (insets.top + insets.bottom);
		return SwingUtil.isLeftToRight(popupList) ? new Rectangle(insets.left, insets.top, labelW, labelH)
				: new Rectangle(insets.left + buttonW, insets.top, labelW, labelH);
	}

	private class PropertyHandler implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent pce) {
			String propName = pce.getPropertyName();
			// If the button label renderer has been added/removed,
			// the displayed size changes, revalidate the main display.
			if ("LabelRenderer".equals(propName)) {
				popupList.revalidate();
				popupList.repaint();
			}

			// Transfer rendering duties to the list child component.
			else if ("PopupRenderer".equals(propName)) {
				Object newValue = pce.getNewValue();
				if (newValue instanceof ListCellRenderer) {
					ListCellRenderer newRenderer = (ListCellRenderer) newValue;
					listComp.setCellRenderer(newRenderer);
				}
			}

			// Synchronize popup list model to changes.
			else if (PopupList.PROPERTY_MODEL.equals(propName)) {
				Object newValue = pce.getNewValue();
				Object oldValue = pce.getOldValue();

				if (oldValue instanceof ListModel) {
					ListModel oldModel = (ListModel) oldValue;
					oldModel.removeListDataListener(listDataListener);
				}
				if (newValue instanceof ListModel) {
					ListModel newModel = (ListModel) newValue;
					newModel.addListDataListener(listDataListener);
					listComp.setModel(newModel);
				}
				// Runs even when the new value is not a ListModel, so the button state and sizes
				// are refreshed either way.
				handleDataChange();
			}
		}
	}

	private class ActionHandler implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent ae) {
			showSelectActionPopup();
		}
	}

	private class ListDataHandler implements ListDataListener {

		/**
		 * Every kind of model change is handled the same way: the count, the button state and the
		 * sizes are all refreshed.
		 */
		@Override
		public void contentsChanged(ListDataEvent lde) {
			handleDataChange();
		}

		@Override
		public void intervalAdded(ListDataEvent lde) {
			contentsChanged(lde);
		}

		@Override
		public void intervalRemoved(ListDataEvent lde) {
			contentsChanged(lde);
		}
	}

	private class PopupListLayoutManager implements LayoutManager {

		@Override
		public void addLayoutComponent(String name, Component comp) {
		}

		@Override
		public void removeLayoutComponent(Component comp) {
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			// Returns the component's own sizes, which the UI computes from the label and insets
			// rather than from child components.
			return parent.getPreferredSize();
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return parent.getMinimumSize();
		}

		@Override
		public void layoutContainer(Container parent) {
			PopupList popupList = (PopupList) parent;
			int w = popupList.getWidth();
			int h = popupList.getHeight();
			Insets insets = popupList.getInsets();
			// The button is square, with its side equal to the inner height. Example: 60x20 with
			// 2-pixel insets gives a 16x16 button at x=42, y=2 left to right, or at x=2 right to
			// left.
			int buttonH = h - (insets.top + insets.bottom);
			int buttonW = buttonH;
			int buttonY = insets.top;
			int buttonX = SwingUtil.isLeftToRight(popupList) ? w - (insets.right + buttonW) : insets.left;
			showPopupButton.setBounds(buttonX, buttonY, buttonW, buttonH);
		}
	}

	// Only PopupListUI can know that the renderer state should be no selection.
	private class NoSelectRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {

			// isSelected and cellHasFocus are ignored. Every row uses the list's normal colours
			// and the no-focus border. Icons are shown without text, other values through
			// toString, and null as empty text.
			setComponentOrientation(list.getComponentOrientation());
			setBackground(list.getBackground());
			setForeground(list.getForeground());
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setBorder(noFocusBorder);

			if (value instanceof Icon) {
				setIcon((Icon) value);
				setText(null);
			} else {
				setIcon(null);
				setText((value == null) ? null : value.toString());
			}

			return this;
		}
	}

	/**
	 * Ignores value and index and shows the size of the list's model as text, such as "3", or "0"
	 * when empty.
	 */
	private class CountRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {

			PopupList plParent = popupList;
			setComponentOrientation(plParent.getComponentOrientation());
			// Left to right, the count is right-aligned, next to the button on the right;
			// otherwise it is left-aligned.
			int hAlign = SwingUtil.isLeftToRight(list) ? RIGHT : LEFT;
			setHorizontalAlignment(hAlign);
			setForeground(plParent.getForeground());
			setEnabled(plParent.isEnabled());
			setFont(plParent.getFont());
			setBorder(noFocusBorder);

			String text = getText(list.getModel());
			setText(text);

			return this;
		}

		private String getText(ListModel model) {
			int size = model.getSize();
			return Integer.toString(size);
		}
	}
}
