/*
 * Carries a tab title edit over to the filter panes of every blotter of the given data type. When
 * editing stops, each pane whose old tab title maps to a filter has that tab renamed.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.jidesoft.swing.TabEditingEvent;
import com.jidesoft.swing.TabEditingListener;

import java.util.LinkedList;
import java.util.List;

public class TabRenameListener implements TabEditingListener {
    private final short ptsDataType;
    private List<TabbedFilterPane> tabbedFilterPanes = new LinkedList<TabbedFilterPane>();

    public TabRenameListener(short ptsDataType) {
        this.ptsDataType = ptsDataType;
    }

    private void initTabbedFilterPanes() {
        // Rebuilt on each edit so blotters opened or closed since the last one are taken into
        // account; blotters that are not BasicBlotter are skipped.
        tabbedFilterPanes.clear();
        List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(ptsDataType);
        for (IBlotter blotter : blotters) {
            if (blotter instanceof BasicBlotter) {
                tabbedFilterPanes.add(((BasicBlotter)blotter).getTabbedFilterPane());
            }
        }
    }

    public void editingStarted(TabEditingEvent e) {
    }

    public void editingStopped(TabEditingEvent e) {
        initTabbedFilterPanes();

        // Only the new title is trimmed, so an edit that just adds surrounding spaces counts as
        // unchanged and does nothing.
        String newName = e.getNewTitle().trim();
        String oldName = e.getOldTitle();
        if (oldName.equals(newName)) {
            return;
        }

        String filterName = null;
        for (TabbedFilterPane pane : tabbedFilterPanes) {
            filterName = pane.tabToFilter(oldName);
            // Panes with no filter for the old title are left alone.
            if (filterName != null) {
                pane.renameTabAt(pane.getTabbedPane().indexOfTab(oldName), filterName, newName);
            }
        }
    }

    public void editingCanceled(TabEditingEvent e) {
    }
}
