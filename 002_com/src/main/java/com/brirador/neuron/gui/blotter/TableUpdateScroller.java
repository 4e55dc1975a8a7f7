/*
 * While active, keeps a blotter's table scrolled to newly inserted rows. As a model listener it
 * reacts to INSERT events by scrolling down until the inserted row's bottom is visible. The on/off
 * state starts from the per-data-type scrolling setting in GuiConfigManager, is written back there
 * on each change, and is mirrored to the blotter's popup menu.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.gui.menus.BasicPopupMenu;
import com.brirador.neuron.gui.prefs.GuiConfigManager;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class TableUpdateScroller implements TableModelListener {
    private final BasicBlotter blotter;
    private final JTable table;
    private boolean isActive = false;

    public TableUpdateScroller(BasicBlotter blotter) {
        this.blotter = blotter;
        this.table = blotter.getTable();
        setActive(GuiConfigManager.getInstance().getConfig().getScrollingTable(blotter.getPTSDataType()));
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;

        BasicPopupMenu popup = (BasicPopupMenu)blotter.getPopupMenu();
        if (popup != null) {
            popup.scrollTable(isActive);
        }

        // Removing first keeps the listener from being registered twice when setActive(true) is
        // called again.
        table.getModel().removeTableModelListener(this);
        if (isActive) {
            table.getModel().addTableModelListener(this);
        }

        GuiConfigManager.getInstance().getConfig().setScrollingTable(blotter.getPTSDataType(), isActive);
    }

    public void scrollToLastRow() {
        scrollToRow(table, table.getRowCount() - 1);
    }

    public void tableChanged(final TableModelEvent e) {
        if (e.getType() == TableModelEvent.INSERT) {
            // Deferred to the event queue so the scroll runs after the table has handled the
            // insert and its row count is current.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    int inserted = e.getLastRow();
                    int lastRow = table.getRowCount() - 1;
                    // A last-row index outside 0..lastRow falls back to the table's last row.
                    if (inserted < 0 || inserted > lastRow) {
                        inserted = lastRow;
                    }
                    scrollToRow(table, inserted);
                }
            });
        }
    }

    private static void scrollToRow(JTable tableToScroll, int row) {
        // The table's parent must be a JViewport, as it is when the table sits in a scroll pane.
        JViewport viewport = (JViewport)tableToScroll.getParent();
        Rectangle rect = tableToScroll.getCellRect(row, 0, true);
        Rectangle viewRect = viewport.getViewRect();
        int translate = (int)(rect.getMaxY() - viewRect.getMaxY());

        // Only scrolls down: a row ending at y 520 with the view ending at 500 moves the view down
        // 20, while a row above the view causes no scroll.
        if (translate > 0) {
            Point p = viewport.getViewPosition();
            p.y += translate;
            viewport.setViewPosition(p);
        }
    }
}
