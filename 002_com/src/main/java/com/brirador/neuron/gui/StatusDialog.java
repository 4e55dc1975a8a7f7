/*
 * Builds or reuses a dialog that shows a status table, drawing column 0's integer as a red, yellow
 * or green ball and columns 1 and 2 as text. The first init call builds the history panel and
 * table, and later calls only swap in the new model. When a tab panel is given, the history panel
 * becomes the second tab of a two-tab pane, and the selected tab is remembered across calls in
 * selectedIndex. After the content pane is chosen, init sizes the dialog, computes column widths
 * from the laid-out panel, restores any saved screen settings and shows the dialog.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.StatusTableModel;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.ui.icon.AldavioIconFactory;
import com.aldavio.config.GUIConfiguration;
import com.aldavio.utils.gui.MouseInfoWrapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Dialog showing a status history table, optionally alongside an extra tab.
 */
public class StatusDialog extends BaseDialog {
	
	/**
	 * Reloaded by initIcons on every init call and read by StatusRenderer when it paints column 0.
	 */
	private Icon iconBallRed;
	private	Icon iconBallYellow;
	private	Icon iconBallGreen;
	private JTable statusTable;
	private JPanel historyPane;
	private JTabbedPane tabbedPane;
	private JScrollPane scrollPane;

	/**
	 * Tab index kept between init calls, so a later tabbed init reselects the tab the user last
	 * had; it starts at 0, the extra tab.
	 */
	private int selectedIndex;

	/**
	 * Draws column 0's integer as an icon with no text: 0 is red, 1 yellow and 2 green; any other
	 * value keeps the icon of the last cell painted, because this one renderer instance is reused
	 * for every cell.
	 */
	private class StatusRenderer extends DefaultTableCellRenderer {

		public StatusRenderer() {
			setHorizontalAlignment(SwingConstants.CENTER);	
		}
		
		public Component getTableCellRendererComponent(
				JTable table, Object value,	boolean isSelected, boolean hasFocus, int row, int column) {

			switch ((Integer) value) {
				case 0 : 
					setIcon(iconBallRed);
					break;
				case 1 :
					setIcon(iconBallYellow);
					break;
				case 2 :
					setIcon(iconBallGreen);
					break;
			}
			// Empty text and false selection and focus flags make the cell show only the icon,
			// never the selection highlight.
			return super.getTableCellRendererComponent(table, "", false, false, row, column);
		}
	}

	public StatusDialog() {
		// The owner is the main frame singleton.
		super(MainPTSFrame.getInstance());
	}
	
	public StatusDialog(Frame owner) {
		super(owner);
	}
	
	public void init(String title, StatusTableModel statusTableModel) {
		init(title, statusTableModel, null, null);
	}
	
	public void init(final String title, final StatusTableModel statusTableModel, 
					 final String tabName, final JPanel tabPanel) {

		// Swing components must be built on the event dispatch thread. Callers on other threads
		// block until the call runs there; a failure there, or an interrupt while waiting, is thrown
		// to the caller.
		if (!EventQueue.isDispatchThread()) {
			try {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						init(title, statusTableModel, tabName, tabPanel);
					}
				});
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException("Interrupted while waiting for init", e);
			} catch (InvocationTargetException e) {
				throw new IllegalStateException("init failed on the event thread", e.getCause());
			}
			return;
		}
		// Title and icons are reset on every call, including calls on a dialog that is already
		// open.
		setTitle(title);
		initIcons();
		
		// Only the first call builds the table and scroll pane; later calls replace the model and
		// keep the table's settings.
		if (historyPane == null) {
			historyPane = new JPanel();
			statusTable = new JTable();
			statusTable.setModel(statusTableModel);
			// With auto-resize off, the preferred widths set below are kept, and a wider table
			// scrolls sideways.
			statusTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			statusTable.setGridColor(Color.LIGHT_GRAY);
			statusTable.setRowSelectionAllowed(false);
            statusTable.setCellSelectionEnabled(false);
			historyPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			historyPane.setLayout(new BorderLayout());

			scrollPane = new JScrollPane(statusTable);
			historyPane.add(scrollPane, BorderLayout.CENTER);
		} else {
			statusTable.setModel(statusTableModel);
		}

		if (tabPanel == null) {
			// When switching from the tabbed view back to history only, the tab selection is saved
			// so a later tabbed call can restore it.
			if (tabbedPane != null && getContentPane() == tabbedPane) {
				selectedIndex = tabbedPane.getSelectedIndex();
			}
			setContentPane(historyPane);
		} else {
			// A connection status panel gets its reconnect button enabled or disabled by the
			// "fix.status.reconnect" setting.
			boolean isConnectionStatusPanel = ConnectionStatusPanel.class.isAssignableFrom(tabPanel.getClass());
			if(isConnectionStatusPanel){
				((ConnectionStatusPanel)tabPanel).enableReconnectButton(GUIConfiguration.isEnabled("fix.status.reconnect"));
			}
			if (tabbedPane == null) {
				tabbedPane = new JTabbedPane();
                tabbedPane.setOpaque(true);
                tabbedPane.setFocusable(false);
			}

			// Two tabs means an earlier call built them; they are rebuilt only if the first tab
			// holds a different panel.
			if (tabbedPane.getTabCount() == 2) {
				selectedIndex = tabbedPane.getSelectedIndex();

				if (tabbedPane.getComponent(0) != tabPanel) {
					tabbedPane.removeAll(); // Tab panel has changed so rebuild the tabs
					addTabs(tabName, tabPanel, historyPane);
				}
			} else {
				addTabs(tabName, tabPanel, historyPane);
			}

			// On a first build selectedIndex is still 0, which selects the extra tab.
			tabbedPane.setSelectedIndex(selectedIndex);
			setContentPane(tabbedPane);
		}

		// Must run before the width calculation, because historyPane.getWidth below only has a
		// real value after pack.
		adjustSizeAndLocation(tabPanel);
	    
		NoSelectRenderer noSelectRenderer = new NoSelectRenderer();
		Insets insets = noSelectRenderer.getInsets();
		// Padding for each column-2 cell: the renderer's left and right insets plus 10 pixels.
		int ins = insets.left + insets.right + 10;
		TableColumnModel columnModel = statusTable.getTableHeader().getColumnModel();
	    TableColumn column0 = columnModel.getColumn(0);
	    TableColumn column1 = columnModel.getColumn(1);
	    TableColumn column2 = columnModel.getColumn(2);
	    column0.setCellRenderer(new StatusRenderer());
	    column1.setCellRenderer(new NoSelectRenderer());
	    column2.setCellRenderer(new NoSelectRenderer());
	    // Column 0 is fixed to the icon width plus the insets; setting min equal to max stops the
	    // user resizing it.
	    column0.setMaxWidth(iconBallRed.getIconWidth() + insets.left + insets.right);
	    column0.setMinWidth(column0.getMaxWidth());

	    int max2 = 0;
	    // Determine column 2's max size by using the first 30 rows
	    int END = Math.min(30, statusTableModel.getRowCount());
	    
	    for (int i = 0; i < END; i++) {
	    	// Column 2 values are cast to String, so the model must return strings there.
	    	noSelectRenderer.setText((String) statusTableModel.getValueAt(i, 2));
	        max2 = Math.max(max2, noSelectRenderer.getPreferredSize().width + ins);
	    }
	    
	    column2.setPreferredWidth(max2);
	    
	    Insets tins = statusTable.getInsets();
	    Insets sins = scrollPane.getInsets();
	    Insets cins = historyPane.getInsets();
	    // Column 1 takes the remaining width, e.g. a 600-pixel panel with insets 4+4 gives 592,
	    // less 15 for a visible scroll bar gives 577, then less max2, column 0's width and the
	    // scroll pane and table insets.
	    int contentPaneWidth = historyPane.getWidth() - cins.left - cins.right;
	    JScrollBar sb = scrollPane.getVerticalScrollBar();

	    if (sb.isEnabled() && sb.isVisible()) {
	        contentPaneWidth -= sb.getWidth();
	    }
	    
	    column1.setPreferredWidth(contentPaneWidth - max2 - column0.getMaxWidth()
	                            - sins.left - sins.right - tins.left - tins.right);

	    // if saved screen settings exist for this dialog, restore them
        if (ComponentScrSettingsCache.getInstance().hasCompScrSettings(getTitle())) {
            ComponentScrSettingsCache.getInstance().restoreComponent(getTitle(), this);
        }
		setVisible(true);
		// Brings an already open dialog in front of other windows.
		toFront();
	}

	/**
	 * Packs the dialog; when not yet visible, sizes it relative to the display under the mouse and centers it.
	 * @param tabPanel the extra tab panel, may be null.
	 */
	private void adjustSizeAndLocation(JPanel tabPanel) {
		// On first showing, the panels are sized to 60% of the width and one third of the height
		// of the display under the mouse, e.g. 1920x1080 gives 1152x360; a visible dialog is only
		// re-packed and keeps its position.
		if (!isVisible()) {
			GraphicsConfiguration gc = MultiMonitorUtilities.getDisplay(MouseInfoWrapper.getPoint());
			int width = (int) gc.getBounds().getWidth();
			int height = (int) gc.getBounds().getHeight();
			Dimension dimension = new Dimension((width * 6) / 10, height / 3);
			historyPane.setPreferredSize(dimension);
			if(tabPanel!=null){
				tabPanel.setPreferredSize(dimension);
			}
			pack();
			MultiMonitorUtilities.centerComponent(this);
		} else {
			pack();
		}
	}

	private void initIcons() {
       	iconBallGreen = AldavioIconFactory.getBulletBallGlassGreen();
    	iconBallRed = AldavioIconFactory.getBulletBallGlassRed();
    	iconBallYellow = AldavioIconFactory.getBulletBallGlassYellow();
	}

	private void addTabs(String tabName, JPanel tabPanel, JPanel historyPane) {
		// A null tab name shows as "Unknown"; the extra tab sits at index 0 and History at 1,
		// which the getComponent(0) check in init relies on.
		tabbedPane.add(tabName == null ? "Unknown": tabName, tabPanel);
		tabbedPane.add("History", historyPane);
	}

}
