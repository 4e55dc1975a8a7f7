/*
 * Lets the user edit one filter tab's display properties (name, layout, sort, tab colour and font
 * colour) in a dialog, and pushes accepted changes to every blotter showing the same data type.
 * The constructor loads the stored filter, gathers the tab panes of matching blotters and builds
 * the dialog, and show() displays it. The OK handler validates the name and compares the edited
 * values with the stored filter. It updates the panes only when something changed.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.filter.BasicFilter;
import com.brirador.neuron.filter.FilterConfigManager;
import com.brirador.neuron.filter.FilterTabBean;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.TabbedFilterPane;
import com.brirador.neuron.gui.components.AddPanel;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.library.ui.UIUtils;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class EditTabPropertiesGUI {

    /**
     * Editor component holding the user's edits; created in setUpGUI and read back by the OK
     * handler.
     */
    private AddPanel addPanel;

    /**
     * Stored filter being edited, looked up by name in the constructor; null when the lookup
     * failed, and then nothing else is initialised.
     */
    private BasicFilter basicFilter;

    private FilterConfigManager filterConfigManager;

    // tabbed filter panes of all blotters showing the same data type
    private LinkedHashMap<BasicBlotter, TabbedFilterPane> blotterToTabbedFilterPanesMap = new LinkedHashMap<BasicBlotter, TabbedFilterPane>();

    /**
     * Stays null if the filter was not found, which is why show() and both dispose calls check it
     * first.
     */
    private JDialog dialog;

    private final JButton okButton = ButtonUtil.createConfirmButton();

    private final JButton cancelButton = ButtonUtil.createCancelButton();

    private BasicBlotter basicBlotter;

    /**
     * Data type of the edited blotter; validation uses it again to look up filters and the
     * reserved tab name.
     */
    private short ptsDataType;

    public EditTabPropertiesGUI(BasicBlotter basicBlotter, String filterName, Frame parent) {
        filterConfigManager = FilterConfigManager.getInstance();
        // The lookup is by exact name within the blotter's data type; a missing name yields null
        // and takes the error branch below.
        basicFilter = filterConfigManager.getFilters(basicBlotter.getPTSDataType()).get(filterName);
        if (basicFilter != null) {
            ptsDataType = basicBlotter.getPTSDataType();
            this.basicBlotter = basicBlotter;
			// Collect the tab panes of every BasicBlotter of this data type so an edit shows on
			// all of them; other blotter kinds and blotters without a tab pane are skipped.
			List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(ptsDataType);
			for (IBlotter blotter : blotters) {
                if (blotter instanceof BasicBlotter) {
                    TabbedFilterPane tabbedPane = ((BasicBlotter) blotter).getTabbedFilterPane();
                    if (tabbedPane != null) {
                        blotterToTabbedFilterPanesMap.put((BasicBlotter) blotter, tabbedPane);
                    }
                }
            }
            dialog = new AldavioJDialog(parent, "Edit Tab: " + basicFilter.getTabName(), true);
            // Seed the editor with the stored values so the dialog opens showing the current
            // settings.
            FilterTabBean filterTabBean = new FilterTabBean(filterName, basicFilter.getTabName());
            filterTabBean.setFontColor(basicFilter.getFontColor());
            filterTabBean.setTabColor(basicFilter.getTabColor());
            filterTabBean.setTabLayout(basicFilter.getTabLayout());
            filterTabBean.setTabSort(basicFilter.getTabSort());
            setUpGUI(filterTabBean);
            setUpActions();
        } else {
            // With no filter the dialog is never built, so show() does nothing for this object.
            String message = String.format("Couldn't find filter properties for the filter %s on blotter instance %s", new Object[] { filterName, basicBlotter.getDisplayName() });
            com.aldavio.library.ui.UIUtils.showError(message);
            Log.error(getClass().getName(), "EditTabPropertiesGUI", message);
        }
    }

    public void show() {
        if (dialog != null) {
            // Centring runs after setUpGUI placed the dialog relative to the blotter panel, just
            // before it becomes visible.
            MultiMonitorUtilities.centerComponent(dialog);
            dialog.setVisible(true);
        }
    }

    private void setUpActions() {
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                okButtonActionPerformed(e);
            }
        });
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed(e);
            }
        });
    }

    private void setUpGUI(FilterTabBean filterTabBean) {
        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        addPanel = new AddPanel(filterTabBean, basicBlotter);
        panel1.add(addPanel);
        JPanel panel2 = new JPanel(new FlowLayout());
        panel2.add(okButton);
        panel2.add(cancelButton);
        dialog.add("North", panel1);
        dialog.add("South", panel2);
        // Initial size of 330 by 130 pixels; resizing stays enabled so the editor panel can be
        // given more room.
        dialog.setSize(330, 130);
        dialog.setResizable(true);
        dialog.setLocationRelativeTo(basicBlotter.getTabbedFilterPane().getPanel());
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    private void okButtonActionPerformed(ActionEvent e) {
        // When validation fails nothing is saved and the dialog stays open, so the user can
        // correct the name.
        String tabName = addPanel.getTabName();
        if (validateTabName(tabName)) {
            String filterName = basicFilter.getName();
            // A new bean is built from the editor rather than changing the stored filter; the
            // filter name is carried over unchanged.
            FilterTabBean filterTabBean = new FilterTabBean(filterName, tabName);
            filterTabBean.setFontColor(addPanel.getFontColor());
            filterTabBean.setTabColor(addPanel.getTabColor());
            filterTabBean.setTabLayout(addPanel.getTabLayout());
            filterTabBean.setTabSort(addPanel.getTabSort());
            // if data is not equal, lets update
            if (isDataEqual(filterTabBean, basicFilter) == false) {
                // Every collected pane gets the new tab settings, but they are reapplied to a
                // blotter's contents only when that blotter is currently showing this filter.
                Iterator<Map.Entry<BasicBlotter, TabbedFilterPane>> iterator = blotterToTabbedFilterPanesMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<BasicBlotter, TabbedFilterPane> entry = iterator.next();
                    entry.getValue().updateTab(filterTabBean);
                    if (entry.getKey().getCustomTitlePanel().getCurrentFilter().equals(filterName)) {
                        entry.getValue().applyTabSettingsToBlotter(filterName);
                    }
                }
            }
            // After a valid OK the dialog closes whether or not any value changed.
            if (dialog != null) {
                dialog.dispose();
            }
        }
    }

    /**
     * Compares the five editable properties; the filter name is left out because the bean was
     * built with the same name. Any single difference returns false, which triggers the update.
     */
    private boolean isDataEqual(final FilterTabBean modifiedData, final BasicFilter originaldata) {
        boolean result = areObjectsEqual(modifiedData.getTabName(), originaldata.getTabName())
                && areObjectsEqual(modifiedData.getTabLayout(), originaldata.getTabLayout())
                && areObjectsEqual(modifiedData.getTabSort(), originaldata.getTabSort())
                && areObjectsEqual(modifiedData.getTabColor(), originaldata.getTabColor())
                && areObjectsEqual(modifiedData.getFontColor(), originaldata.getFontColor());
        return result;
    }

    /**
     * Null-tolerant equality: two nulls count as equal, one null against a value is unequal,
     * otherwise equals decides; null with null gives true, null with a colour gives false.
     */
    private boolean areObjectsEqual(Object obj1, Object obj2) {
        final boolean isObj1Null = obj1 == null;
        final boolean isObj2Null = obj2 == null;
        if (!isObj1Null && !isObj2Null) {
            return obj1.equals(obj2);
        } else { // if either of the vars are null, return true iff both are null
            return isObj1Null == isObj2Null;
        }
    }

    /**
     * Cancel discards the editor's values; the stored filter and the panes are not touched.
     */
    private void cancelButtonActionPerformed(ActionEvent e) {
        if (dialog != null) {
            dialog.dispose();
        }
    }

    /**
     * Validates the tab name entered in the dialog box.
     */
    private boolean validateTabName(String tabName) {
        // The reserved show-all name comes from the resource bundle, but a non-null tab name on
        // the filter stored under [None] takes precedence.
        boolean validateSuccess = true;
        String showAllTabName = ResourceBundleUtility.getInstance("blotter.filtertabs").getName("show_all_tab");
        BasicFilter selectedFilter = FilterConfigManager.getInstance().getFilters(ptsDataType).get("[None]");
        if (selectedFilter != null) {
            String allTabName = selectedFilter.getTabName();
            if (allTabName != null) {
                showAllTabName = allTabName;
            }
        }
        // verify tab does not exist before
        if (tabName.trim().isEmpty()) {
            // A name of only whitespace, such as three spaces, trims to empty and is rejected.
            JOptionPane.showMessageDialog(dialog, "You must supply a name for the tab.", "ERROR", JOptionPane.ERROR_MESSAGE);
            validateSuccess = false;
        } else if (!basicFilter.getTabName().equalsIgnoreCase(showAllTabName) && tabName.equalsIgnoreCase(showAllTabName)) {
            JOptionPane.showMessageDialog(dialog, "Tab name cannot be " + showAllTabName, "ERROR", JOptionPane.ERROR_MESSAGE);
            validateSuccess = false;
        } else {
            Collection filters;

            // Duplicates are checked against the blotter manager's own filter map when the blotter
            // has a manager, otherwise against the global filters for this data type.
            if (basicBlotter.getBlotterManager() == null) {
                filters = FilterConfigManager.getInstance().getFilters(ptsDataType).values();
            } else {
                filters = basicBlotter.getBlotterManager().getBlotterFilterManager().getFilterMap().values();
            }

            for (Iterator iterator = filters.iterator(); iterator.hasNext();) {
                BasicFilter filter = (BasicFilter) iterator.next();
                String storedFilterName = filter.getName();
                String filterTabName = filter.getTabName();
                // A clash is another filter, compared by name ignoring case, whose tab name equals
                // the new one ignoring case; the edited filter itself is skipped, so keeping its
                // current name passes.
                if (filterTabName != null && !storedFilterName.equalsIgnoreCase(basicFilter.getName()) && filterTabName.equalsIgnoreCase(tabName)) {
                    JOptionPane.showMessageDialog(dialog, "Tab name already exists", "ERROR", JOptionPane.ERROR_MESSAGE);
                    validateSuccess = false;
                }
            }
        }
        return validateSuccess;
    }
}
