/*
 * Shows the status history of one source as a table in a dialog, either alone or as a "History"
 * tab beside a panel the caller supplies. Each init call points the one reused table at a new
 * StatusTableModel, picks the content pane, sizes the dialog against the main frame and brings it
 * forward. Calls made off the event thread rerun there. Column widths are worked out again on
 * every call: the status column fits the bulb icon, the description column fits the text of the
 * first rows, and the middle column takes the width left over.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.StatusTableModel;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class StatusDialog extends JDialog {
    /**
     * Shared by every dialog and loaded by the first init; StatusRenderer reads them to draw
     * status codes.
     */
    private static ImageIcon RED_ICON, YELLOW_ICON, GREEN_ICON;

    private StatusTableModel statusTableModel;
    private JTable statusTable;
    private JPanel historyPane;
    private JTabbedPane tabbedPane;
    private JScrollPane scrollPane;
    /**
     * Remembers the selected tab of the tabbed pane between init calls, so reopening keeps the
     * user's tab; it starts at 0, the caller's panel.
     */
    private int selectedIndex;

    public StatusDialog() {
        // The main frame is the owner, which also serves as the reference for sizing and centring
        // in init.
        super(MainPTSFrame.getInstance());
    }

    public void init(String title, StatusTableModel model) {
        // With no tab panel, only the history table is shown.
        init(title, model, null, null);
    }

    public void init(final String title, final StatusTableModel statusTableModel, final String tabName,
                     final JPanel tabPanel) {
        // Swing state must be changed on the event thread. Other threads block here until the call
        // is rerun there; a failure there, or an interrupt while waiting, is thrown to the caller.
        if(!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        init(title, statusTableModel, tabName, tabPanel);
                    }
                });
            } catch(InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while waiting for init", e);
            } catch(InvocationTargetException e) {
                throw new IllegalStateException("init failed on the event thread", e.getCause());
            }
            return;
        }

        // Kept for the width pass below, which reads row text straight from this model.
        this.statusTableModel = statusTableModel;

        // Closing only hides the dialog, so the same instance and its panes can be reused by the
        // next init.
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        setTitle(title);

        // get the icons
        if(GREEN_ICON == null) {
            // Loading is tried again only while GREEN_ICON is null. A failure is logged instead of
            // being thrown to the caller.
            try {
                RED_ICON = ImageLoader.loadIcon("redBulb.png");
                YELLOW_ICON = ImageLoader.loadIcon("yellowBulb.png");
                GREEN_ICON = ImageLoader.loadIcon("greenBulb.png");
            } catch(Throwable t) {
                Log.error("StatusDialog", "StatusDialog", t);
            }
        }

        // The table, scroll pane and history pane are built once; later calls only swap the model.
        if(historyPane == null) {
            // construct the pane
            historyPane = new JPanel();
            statusTable = new JTable();
            statusTable.setModel(statusTableModel);
            statusTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            statusTable.setBackground(Color.WHITE);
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

        // if there is a given tab panel, construct a tabbed pane with the tab panel and the
        // history pane
        if(tabPanel == null) {
            if(tabbedPane != null) {
                // The tab choice is saved only when the tabbed pane is what the dialog currently
                // shows.
                if(getContentPane() == tabbedPane) {
                    selectedIndex = tabbedPane.getSelectedIndex();
                }
            }
            setContentPane(historyPane);
        } else {
            if(tabbedPane == null) {
                tabbedPane = new JTabbedPane();
                tabbedPane.setOpaque(true);
                tabbedPane.setFocusable(false);
            }

            // Both tabs are rebuilt only when the first tab holds a different panel. Otherwise the
            // existing tabs and the saved selection stay as they are.
            if(tabbedPane.getTabCount() == 2) {
                selectedIndex = tabbedPane.getSelectedIndex();

                if(tabbedPane.getComponent(0) != tabPanel) {
                    tabbedPane.removeAll();
                    addTabs(tabName, tabPanel, historyPane);
                }
            }
            else {
                addTabs(tabName, tabPanel, historyPane);
            }

            // Restores the remembered tab. On the first tabbed display this is 0, the caller's
            // panel.
            tabbedPane.setSelectedIndex(selectedIndex);
            setContentPane(tabbedPane);
        }

        // on first display, size relative to the main frame and center on it
        if(!isVisible()) {
            MainPTSFrame mainFrame = MainPTSFrame.getInstance();
            // The size is 60% of the main frame's width and a third of its height; a 1000x600
            // frame gives 600x200.
            Dimension dim = new Dimension(mainFrame.getWidth() * 6 / 10, mainFrame.getHeight() / 3);
            historyPane.setPreferredSize(dim);
            if(tabPanel != null) {
                tabPanel.setPreferredSize(dim);
            }
            pack();
            setLocationRelativeTo(mainFrame);
        }
        else {
            pack();
        }

        // make sure the table is sized correctly
        NoSelectRenderer renderer = new NoSelectRenderer();
        Insets rendererInsets = renderer.getInsets();
        // Each description width gets 10 pixels of slack plus the renderer's left and right
        // insets.
        int addendum = 10 + rendererInsets.left + rendererInsets.right;
        TableColumnModel colModel = statusTable.getTableHeader().getColumnModel();
        final TableColumn statusColumn = colModel.getColumn(0);
        final TableColumn statColumn = colModel.getColumn(1);
        final TableColumn descColumn = colModel.getColumn(2);
        statusColumn.setCellRenderer(new StatusRenderer(this));
        statColumn.setCellRenderer(new NoSelectRenderer());
        descColumn.setCellRenderer(new NoSelectRenderer());
        statusColumn.setMaxWidth(RED_ICON.getIconWidth() + rendererInsets.left + rendererInsets.right);
        // Setting the minimum equal to the maximum fixes the status column at icon width plus
        // insets.
        statusColumn.setMinWidth(statusColumn.getMaxWidth());
        int totalWidth = 0;
        // Only the first 30 rows are measured; with 50 rows, rows 30 to 49 do not affect the
        // width.
        int forLength = Math.min(30, statusTableModel.getRowCount());
        for(int n = 0; n < forLength; n++) {
            // Column 2 must hold Strings, since each value is cast before being measured.
            String str = (String) statusTableModel.getValueAt(n, 2);
            renderer.setText(str);
            totalWidth = Math.max(totalWidth, renderer.getPreferredSize().width + addendum);
        }
        descColumn.setPreferredWidth(totalWidth);

        Insets tableInsets = statusTable.getInsets();
        Insets scrollPaneInsets = scrollPane.getInsets();
        Insets histPan = historyPane.getInsets();
        int actualWidth = historyPane.getWidth() - histPan.left - histPan.right;
        JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
        // The scroll bar's width is taken off only while it is both shown and enabled.
        if(scrollBar.isEnabled() && scrollBar.isVisible()) {
            actualWidth -= scrollBar.getWidth();
        }
        // The middle column gets what is left. For example, 600 usable pixels, a 300-pixel
        // description column, a 20-pixel status column and 4 pixels of insets leave 276.
        statColumn.setPreferredWidth(actualWidth - totalWidth - statusColumn.getMaxWidth() - scrollPaneInsets.left -
            scrollPaneInsets.right - tableInsets.left - tableInsets.right);

        setVisible(true);
        toFront();
    }

    private void addTabs(String tabName, JPanel tabPanel, JPanel historyPanel) {
        // Tab 0 is always the caller's panel, which is what the rebuild check compares against; a
        // null name is shown as "Unknown".
        tabbedPane.add(tabName == null ? "Unknown" : tabName, tabPanel);
        tabbedPane.add("History", historyPanel);
    }

    private static class StatusRenderer extends DefaultTableCellRenderer {
        private final StatusDialog owner;

        public StatusRenderer(StatusDialog dialog) {
            super();
            owner = dialog;
            setHorizontalAlignment(CENTER);
        }

        public Component getTableCellRendererComponent(final JTable table, final Object value,
                                                       final boolean isSelected, final boolean hasFocus,
                                                       final int row, final int column) {
            Integer status = (Integer) value;
            // 0 = down, 1 = in transition, 2 = up
            switch(status.intValue()) {
                case 0:
                    this.setIcon(RED_ICON);
                    break;
                case 1:
                    this.setIcon(YELLOW_ICON);
                    break;
                case 2:
                    this.setIcon(GREEN_ICON);
                    break;
            }
            // Passing empty text draws only the icon, and passing false for selection and focus
            // keeps the cell from being highlighted.
            return super.getTableCellRendererComponent(table, "", false, false, row, column);
        }
    }
}
