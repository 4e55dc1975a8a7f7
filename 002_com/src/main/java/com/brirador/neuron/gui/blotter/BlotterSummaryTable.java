/*
 * Builds the component a blotter places for its main table. That is either the main scroll pane
 * alone, or a panel with the main table in the center and a one-row summary table below it that
 * summarizes the objects behind the selected rows. Selection changes on the main floating table
 * feed summarize, which skips repeats and passes the objects through a GroupedTableModel into the
 * summary FrozenColumnTable. While the summary shows, the main pane's horizontal bar is hidden and
 * given the summary bar's model, so one bar scrolls both tables. Visibility is saved per data
 * type.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.client.GroupedTableModel;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.menus.BasicPopupMenu;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.PopupUtilities;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.utils.ClientSideAccessMethodUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ScrollBarUI;
import javax.swing.plaf.metal.MetalScrollBarUI;

public class BlotterSummaryTable {
    private static final String RESOURCE_KEY = "blotter.summarytable";
    /**
     * Read once when the class loads; summarize replaces its "XXX" placeholder with the object
     * count.
     */
    private static final String TOOLTIP = getBaseTooltip();
    private static final Border BORDER_EMPTY = BorderFactory.createEmptyBorder();
    private static final Border BORDER_OUTSIDE = BorderFactory.createMatteBorder(0, 0, 0, 0, SystemColor.controlShadow);

    private JComponent tablePane;
    private BasicBlotter blotter;
    private FrozenColumnTable summaryFrozenTable;
    private JScrollPane mainScrollPane;
    private JScrollPane summaryScrollPane;
    private Border summaryScrollBorder;
    private GroupedTableModel summaryGroupedTableModel;
    private SelectionListener selectionListener;
    /**
     * The objects summarized last. It starts empty, so a first call that yields no objects does no
     * work.
     */
    private Object[] lastSelected = new Object[0];
    private boolean summaryTableVisible;

 	/**
 	 * Captured before any model swap, so hiding the summary can give the main bar its own model
 	 * back.
 	 */
 	private BoundedRangeModel origMainHorizBarModel;

    /**
     * When false, a single-row selection, or a selection containing a group row, is summarized as
     * empty. Read for each instance, defaulting to false.
     */
    private final boolean DISPLAY_GROUP_SUMMARY = PropertyFile.getInstance().getBoolean("DISPLAY_GROUP_SUMMARY", false);
	private ScrollBarUI origVerticalScrollUI;

    public BlotterSummaryTable(BasicBlotter blotter, JScrollPane tableScrollPane) {
        this.blotter = blotter;
        mainScrollPane = tableScrollPane;
    	origMainHorizBarModel = mainScrollPane.getHorizontalScrollBar().getModel();

        // Without summary support only the scroll pane is configured and the summary fields stay
        // null, so setVisible must not be called on such an instance. isSummaryTable and repaint
        // check for this case.
        if (!blotter.isSummaryTableSupported()) {
            tablePane = tableScrollPane;
            int vertPolicy = (blotter.getLayoutType() == BlotterLayoutType.ORDER_ENTRY) ? JScrollPane.VERTICAL_SCROLLBAR_NEVER : JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
            tableScrollPane.setVerticalScrollBarPolicy(vertPolicy);
            tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            LayoutUtilities.configureScrollPaneHeight(tableScrollPane, blotter.getTable(), 1);
        } else {
            ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance(RESOURCE_KEY);
            summaryScrollPane = new JScrollPane() {
                // The summary table shows no column header
                public void setColumnHeaderView(Component view) {
                }
            };
            summaryScrollPane.setVerticalScrollBar(new CustomScrollBar());
            // Captured after the CustomScrollBar installed its own UI; the resize listener
            // restores it when the main vertical bar is hidden.
            origVerticalScrollUI = summaryScrollPane.getVerticalScrollBar().getUI();
            summaryScrollPane.setWheelScrollingEnabled(false);
            summaryScrollPane.setToolTipText(resourceBundleUtility.getToolTip("scrollpane"));
            summaryScrollBorder = BorderFactory.createCompoundBorder(BORDER_OUTSIDE, summaryScrollPane.getBorder());

            summaryFrozenTable = blotter.getFrozenTable().createSummaryTable();
            // isSelectedIndex always returns false, so summary rows never render as selected,
            // whatever the model holds.
            summaryFrozenTable.setSelectionModel(new DefaultListSelectionModel() {
                public boolean isSelectedIndex(int index) {
                    return false;
                }
            });
            summaryFrozenTable.addToScrollPane(summaryScrollPane);
            blotter.setTableBounds(summaryFrozenTable);

            blotter.addCellRenderers(summaryFrozenTable.floating, 0);
            blotter.addCellRenderers(summaryFrozenTable.fixed, 0);

            initScrollBars();

            // Only the floating half's selection model is watched, and its getSelectedRows is what
            // summarize receives.
            selectionListener = new SelectionListener(blotter.getFrozenTable());
            JTable floatingTable = blotter.getFrozenTable().floating;
            floatingTable.getSelectionModel().addListSelectionListener(selectionListener);
            addSummaryPopupMenu();

            // Must be created before setVisible below, which calls summarize and so uses this
            // model.
            summaryGroupedTableModel = SummaryGroupedTableModelFactory.createSummaryGroupedTableModelFactory(blotter.getPTSDataType(), blotter.masterTableModel);
            ClientSideAccessMethodUtilities.applyRollups(summaryGroupedTableModel, blotter.getPTSDataType(), blotter.getAbstractAccessMethods());

            tablePane = new JPanel(new BorderLayout());
            tablePane.add(tableScrollPane, BorderLayout.CENTER);
            tablePane.add(summaryScrollPane, BorderLayout.SOUTH);

            // A blotter manager's setting takes precedence; without a manager, the saved
            // per-data-type flag is used.
            boolean isVisible = blotter.getBlotterManager() != null ? blotter.getBlotterManager().isSummaryTableVisible() : GuiConfigManager.getInstance().getConfig().getSummaryTable(blotter.getPTSDataType());
            setVisible(isVisible);

            addComponentListener();
        }
    }

    private void initScrollBars() {
        // The summary has one row, so it never scrolls vertically. Its horizontal bar becomes the
        // one shared with the main pane once the summary is visible.
        summaryScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        summaryScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Default size
        configureSummaryPaneHeight();

        mainScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Scroll to top
        summaryScrollPane.getViewport().setViewPosition(new Point(0, 0));
        // Every viewport change, such as a resize that changes whether the columns overflow,
        // recomputes the pane height.
        summaryScrollPane.getViewport().addChangeListener(new ViewportListener());
    }

    private void configureSummaryPaneHeight() {
        // Example: row height 16 with vertical intercell spacing 1 gives 16 + 2 = 18. If the
        // columns total 900 pixels in a 700-pixel extent, the horizontal bar's preferred height,
        // say 17, is added, giving 35. The width stays at the current preferred width.
        if (summaryTableVisible) {
            JTable table = summaryFrozenTable.floating;
            // Height
            int rowHeight = table.getRowHeight();
            // Vertical intercell spacing
            rowHeight += table.getIntercellSpacing().height * 2;
            int extentWidth = summaryScrollPane.getViewport().getExtentSize().width;
            int totalColWidth = table.getColumnModel().getTotalColumnWidth();
            if (totalColWidth > extentWidth) {
                // Horizontal scroll bar
                JScrollBar summaryHorizBar = summaryScrollPane.getHorizontalScrollBar();
                rowHeight += summaryHorizBar.getPreferredSize().height;
            }
            summaryScrollPane.setPreferredSize(new Dimension(summaryScrollPane.getPreferredSize().width, rowHeight));
            summaryScrollPane.setMinimumSize(new Dimension(summaryScrollPane.getPreferredSize().width, rowHeight));
        } else {
            // A hidden summary asks for no space.
            summaryScrollPane.setPreferredSize(new Dimension(0, 0));
        }
    }

    private void addSummaryPopupMenu() {
    	ComponentSettings settings = ComponentSettings.getInstance(RESOURCE_KEY);

    	JPopupMenu popupMenu = new JPopupMenu();

    	JMenuItem hideSummaryItem = settings.createMenuItem("hide_summary");
        popupMenu.add(hideSummaryItem);
        hideSummaryItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae) {
                setVisible(false);
            }
        });

        MouseListener popupListener = PopupUtilities.getPopupListener(popupMenu);
        // Attached to both summary halves and to the scroll pane itself, so a popup click anywhere
        // on the summary offers the hide item.
        summaryFrozenTable.addListenerToTable(popupListener);
        summaryScrollPane.addMouseListener(popupListener);
    }

    private void summarize(int[] selectedRows) {
        // Example with the flag false: rows {4} become {}. With grouping on, rows {3, 5}, where 5
        // is a group row, also become {}. Rows {3, 4} that are both data rows pass through
        // unchanged.
        if (!DISPLAY_GROUP_SUMMARY) {
            boolean isGroupedRow = false;
            if (selectedRows.length == 1) {
                selectedRows = new int[0];
            } else if (blotter.isGroupingOn()) {
                for (int i = 0; i < selectedRows.length; i++) {
                    if (blotter.groupedTableModel.isGroupRow(selectedRows[i])) {
                        isGroupedRow = true;
                        break;
                    }
                }
                if (isGroupedRow) {
                    selectedRows = new int[0];
                }
            }
        }
        Object[] selectedObjects = blotter.getSelectedObjects(selectedRows).toArray();
        // Compares element by element with equals. An unchanged set returns before the tooltip and
        // model are touched, which also absorbs repeated events during a drag, since the listener
        // does not filter out adjusting events.
        if (Arrays.equals(lastSelected, selectedObjects)) {
            return;
        }
        lastSelected = selectedObjects;

        // replaceFirst takes a regex, and "XXX" has no special characters, so the literal text is
        // replaced; for example, 3 objects turn "XXX" into "3".
        String tooltip = TOOLTIP.replaceFirst("XXX", Integer.toString(selectedObjects.length));
        summaryFrozenTable.floating.setToolTipText(tooltip);

        summaryGroupedTableModel.summarize(selectedObjects);
        summaryFrozenTable.groupTable(summaryGroupedTableModel);
    }

    public JComponent getTablePane() {
        return tablePane;
    }

    public boolean isVisible() {
        return summaryTableVisible;
    }

    /**
     * Besides setting the flag, keeps the listener, the blotter popup's menu state, the scroll
     * bars, the border and the saved config in step. It then recomputes the summary from the
     * current selection, or from no rows when hiding.
     */
    public void setVisible(boolean visible) {
        summaryTableVisible = visible;
        selectionListener.setActive(visible);

        BasicPopupMenu blotterPopupMenu = (BasicPopupMenu) blotter.getPopupMenu();
        if (blotterPopupMenu != null) {
            blotterPopupMenu.displaySummaryTable(visible);
        }

    	JScrollBar mainHorizBar = mainScrollPane.getHorizontalScrollBar();
		JScrollBar summaryHorizBar = summaryScrollPane.getHorizontalScrollBar();
        if (visible) {
        	summaryFrozenTable.floating.setViewportSizeDynamic(true);
        	mainScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        	// Sharing the model makes the main viewport follow the summary's horizontal bar, which
        	// is the only one left visible.
        	mainHorizBar.setModel(summaryHorizBar.getModel());
        } else {
        	summaryFrozenTable.floating.setViewportSizeDynamic(false);
        	// A zero preferred viewport height lets the hidden summary table collapse vertically.
        	summaryFrozenTable.floating.setPreferredScrollableViewportSize(new Dimension(Integer.MAX_VALUE, 0));
        	mainScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        	// Restores the model saved in the constructor, so the main pane scrolls on its own
        	// again.
        	mainHorizBar.setModel(origMainHorizBarModel);
        }
        summaryScrollPane.setBorder(visible ? summaryScrollBorder : BORDER_EMPTY);
        summaryScrollPane.validate();

        blotter.validate();
        // Saved here so a later blotter of the same data type without a manager opens with the
        // same choice.
        GuiConfigManager.getInstance().getConfig().setSummaryTable(blotter.getPTSDataType(), visible);

        summarize(visible ? blotter.getFrozenTable().floating.getSelectedRows() : new int[0]);
    }

    public boolean isSummaryTable(JTable table) {
        if (summaryFrozenTable == null) return false;

        // Checks identity against both halves; returns false for every table when the summary is
        // unsupported.
        boolean isSummaryTable = table == summaryFrozenTable.fixed || table == summaryFrozenTable.floating;
        return isSummaryTable;
    }

    public void repaint() {
        if (summaryFrozenTable != null) {
            summaryFrozenTable.repaint();
        }
    }

    /**
     * Creates the base tooltip without the number of selected rows.
     * The literal "XXX" is a placeholder for the number of selected rows.
     *
     * @return the tooltip with "XXX" as a placeholder for the number of selected rows.
     */
    private static String getBaseTooltip() {
        ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance(RESOURCE_KEY);
        return resourceBundleUtility.getToolTip("table");
    }

    /**
     * While active, runs summarize on every selection event, adjusting ones included; setVisible
     * turns it off while the summary is hidden.
     */
    public class SelectionListener implements ListSelectionListener {
        private FrozenColumnTable frozenTable;
        private boolean active = true;

        public SelectionListener(FrozenColumnTable frozenTable) {
            this.frozenTable = frozenTable;
        }

        public void valueChanged(ListSelectionEvent e) {
            if (active) {
                summarize(frozenTable.floating.getSelectedRows());
            }
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public boolean isActive() {
            return active;
        }
    }

    private void addComponentListener() {
    	ComponentListener listener = new ComponentAdapter() {
    		public void componentResized(ComponentEvent e) {
    			// Follows the main pane. When the main vertical bar shows, the summary shows a bar
    			// with no buttons and no thumb, so its viewport narrows by the same bar width.
    			// Otherwise the summary bar is removed and the constructor's UI is restored.
    			if (mainScrollPane.getVerticalScrollBar().isVisible()) {
    		        summaryScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    		        summaryScrollPane.getVerticalScrollBar().setUI(new CustomScrollBarUI());
    			} else {
    		        summaryScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    		        summaryScrollPane.getVerticalScrollBar().setUI(origVerticalScrollUI);
    			}
    		}
    	};     

    	blotter.addComponentListener(listener);
    	// Listens to both the blotter and the main floating table, since a resize of either can
    	// change whether the main vertical bar shows.
    	blotter.getFrozenTable().floating.addComponentListener(listener);
    }

    private class ViewportListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            configureSummaryPaneHeight();
        }
    }

    private class CustomScrollBar extends JScrollBar {
        /**
         * Look-and-feel updates call updateUI, so overriding it keeps the custom UI instead of the
         * default one.
         */
        public void updateUI() {
            setUI(new CustomScrollBarUI());
        }
    }

    private class CustomScrollBarUI extends MetalScrollBarUI {
        /**
         * Zero-size arrow buttons leave only the track.
         */
        protected JButton createButton() {
            JButton button = new JButton();
            Dimension zeroDim = new Dimension(0, 0);
            button.setPreferredSize(zeroDim);
            button.setMinimumSize(zeroDim);
            button.setMaximumSize(zeroDim);
            return button;
        }

        protected JButton createDecreaseButton(int orientation) {
            return createButton();
        }

        protected JButton createIncreaseButton(int orientation) {
            return createButton();
        }

        /**
         * No thumb is painted: the bar stays shown only to give up the main bar's width.
         */
        protected void paintThumb(Graphics g, JComponent c, Rectangle trackBounds) {
        }

        public void paint(Graphics g, JComponent c) {
            super.paint(g, c);
            // The background is set after painting, so the look-and-feel scroll pane color applies
            // from the next paint onward.
            scrollbar.setBackground(UIManager.getColor("ScrollPane.background"));
        }
    }
}
