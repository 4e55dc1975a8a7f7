/*
 * Base Swing panel for blotters. It gives defaults for the IBlotter capability flags, mostly false
 * with actions that do nothing, sends save, print and copy to BlotterWriter, and builds algorithm
 * toolbar buttons, the summary panel and viewer windows. updateButtonPanel rebuilds one reusable
 * panel from the menu algorithms for this blotter's type plus the top-level algorithms, then adds
 * it to the subclass's button panel. The summary panel is set only by createSummaryPanel, so
 * updateSummaryPanel and displaySummaryPanel need that call first. Subclasses turn a feature on by
 * overriding its is...Supported flag together with the matching action.
 */
package com.brirador.neuron.gui;

import com.brirador.main.PTSManager;
import com.brirador.neuron.client.Grouping;
import com.brirador.neuron.gui.blotter.BlotterSummaryPanel;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.prefs.AlgorithmToolbarConfig;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.reports.blotter.BlotterWriter;
import com.brirador.utils.search.QuickSearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

public abstract class AbstractBlotter extends JPanel implements IBlotter {
    /**
     * A selected cell gets a 2-pixel top and bottom border in the row-selection color; an
     * unselected cell gets an empty border.
     */
    public static final MatteBorder CELL_BORDER_SELECTED = BorderFactory.createMatteBorder(2, 0, 2,
            0, TableColorChooser.rowSelection);
    public static final Border CELL_BORDER_NOT_SELECTED = BorderFactory.createEmptyBorder();

    // panel to display algorithm and handle algorithm buttons
    private JPanel menuAlgorithmPanel;

    private BlotterSummaryPanel summaryPanel;

    /** return button panel for algorithm and summary panel buttons */
    public abstract JPanel getButtonPanel();

    /** returns menu algorithm type of the blotter. */
    protected abstract int getMenuAlgorithmType();

    /** returns list of available menu algorithms */
    public String[] getMenuAlgorithmNames() {
        // When menu algorithms are not supported, an empty array is returned; otherwise the names
        // come back sorted by natural order.
        if (!isMenuDrivenAlgorithmsSupported()) {
            return new String[0];
        }

        Vector vec = PTSManager.getAvailableMenuAlgorithms(getMenuAlgorithmType());
        Collections.sort(vec);
        return (String[]) vec.toArray(new String[vec.size()]);
    }

    /**
     * Updates menu-driven and top-level algorithm buttons on the panel.
     */
    public void updateButtonPanel() {
        // The panel is created once and emptied on each call, so repeated updates do not stack
        // duplicate buttons.
        if (menuAlgorithmPanel == null) {
            menuAlgorithmPanel = new JPanel();
            menuAlgorithmPanel.setLayout(new BoxLayout(menuAlgorithmPanel, BoxLayout.X_AXIS));
        }
        menuAlgorithmPanel.removeAll();

        String[] algorithmNames = getMenuAlgorithmNames();
        if (algorithmNames != null) {
            for (int i = 0; i < algorithmNames.length; i++) {
                final String algorithmName = algorithmNames[i];
                // Algorithms with no configured button image get no button. algorithmName is final
                // so that each listener starts its own algorithm.
                String image = AlgorithmToolbarConfig.getAlgorithmButton(2,
                        getMenuAlgorithmType(), algorithmName);
                if (image != null) {
                    JButton button = ButtonIconLoader.createToolbarButton(null, image,
                            "Start " + getBlotterName().toLowerCase() + " blotter algorithm '"
                            + algorithmName + "'.");

                    button.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            startMenuAlgorithm(algorithmName);
                        }
                    });

                    menuAlgorithmPanel.add(button);
                }
            }

            // add top-level algorithms on this panel.
            JButton[] top = getTopLevelAlgorithmButtons();
            for (int i = 0; i < top.length; i++) {
                menuAlgorithmPanel.add(top[i]);
            }

            // add the menu algorithm panel.
            getButtonPanel().add(menuAlgorithmPanel);
            // validate lays out the newly added buttons in the button panel.
            getButtonPanel().validate();
        }
    }

    /**
     * Loads the algorithms for arguments 0 and 0, sorted by name. Each one with a configured image
     * gets a button that starts it with 0, 0 and null. The method is static, so every blotter
     * builds the same buttons.
     */
    protected static JButton[] getTopLevelAlgorithmButtons() {
        String[] algorithmNames = (String[]) PTSManager.getLoadedAlgorithms(0, 0).toArray(
                new String[0]);
        Arrays.sort(algorithmNames);

        List ret = new ArrayList();

        if (algorithmNames != null) {
            for (int i = 0; i < algorithmNames.length; i++) {
                final String algorithmName = algorithmNames[i];

                String image = AlgorithmToolbarConfig.getAlgorithmButton(0,
                        0, algorithmName);
                if (image != null) {
                    JButton button = ButtonIconLoader.createToolbarButton(null, image,
                            "Start top-level algorithm '" + algorithmName + "'.");

                    button.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            PTSManager.startAlgorithm(algorithmName, 0, 0, null);
                        }
                    });

                    ret.add(button);
                }
            }
        }

        return (JButton[]) ret.toArray(new JButton[0]);
    }

    /*-------------------- Report Creation ---------------------------*/
    public boolean isSaveSupported() {
        return true;
    }

    public boolean isPrintSupported() {
        return true;
    }

    public boolean isCopySupported() {
        return true;
    }

    /**
     * save, print and copy each pass this whole blotter to BlotterWriter.
     */
    public void save() {
        BlotterWriter.writeTable(this);
    }

    public void print() {
        BlotterWriter.printReport(this);
    }

    public void copy() {
        BlotterWriter.copyTableToClipboard(this);
    }

    public boolean isDPTRSupported() {
        return false;
    }

    public boolean isOATSSupported() {
        return false;
    }

    public boolean isSummaryReportSupported() {
        return false;
    }

    public boolean isExecutionReportSupported() {
        return false;
    }

    public boolean isLevel2Supported() {
        // Support is read from the current quote adapter at each call, so the answer can change at
        // runtime.
        return QuoteManager.getInstance().getQuoteAdapter().hasLevel2Data();
    }

    // nothing will happen
    public void createDPTRReport() {
    }

    public void createOATSReport() {
    }

    public void createSummaryReport() {
    }

    public void createExecutionReport() {
    }

    public void showChartViewer() {
        // do nothing. chart viewer should be shown
        // by extending classes only.
    }

    // showing chart veiwer or level2 viewers
    public void showLevel2Viewer() {
        Level2QuoteViewer window = new Level2QuoteViewer();
        window.setExecuteOnBasket(false);
        window.showWindow();
    }

    /**
     * Opens a new viewer on each call. When the collection is not empty, the viewer is preset to
     * its first element, which must be a String; an empty collection leaves the symbol unset.
     */
    protected void showLevel2Viewer(Collection symbols) {
        Level2QuoteViewer window = new Level2QuoteViewer();
        window.setExecuteOnBasket(false);

        if (symbols.size() > 0) {
            window.setSymbol((String) symbols.iterator().next());
        }

        window.showWindow();
    }

    protected void showChartViewer(Collection symbols) {
        // The chart viewer is one shared instance; its symbols are replaced by the whole
        // collection.
        ChartViewer.getInstance().setSymbols(
                (String[]) symbols.toArray(new String[symbols.size()]));
        ChartViewer.showWindow();
    }

    public void archive() {
    }

    public void startMenuAlgorithm(String name) {
    }

    public void modifyMenuAlgorithms() {
    }

    public boolean isQuickSearchSupported() {
        return false;
    }

    public void quickSearch(QuickSearch search) {
    }

    public boolean isRowHidingSupported() {
        return false;
    }

    public void hideSelectedRows() {
    }

    public void showAllHiddenRows() {
    }

    public boolean isIndicationSupported() {
        return false;
    }

    public void createIndication() {
    }

    public boolean isFilterTabsSupported() {
        return false;
    }

    public void groupTable(Grouping[] types, boolean saveConfig) {
    }

    public void regroupTable() {
    }

    public void ungroupTable() {
    }

    // group table based on colums.
    public void groupByColumns(String[] columnNames) {
        // Builds one Grouping per name, using the index from getColumnNo and two true flags, then
        // groups without saving the configuration. Any exception is logged at level 4 instead of
        // being thrown. The default groupTable does nothing.
        try {
            Grouping[] groups = new Grouping[columnNames.length];
            for (int i = 0; i < groups.length; i++) {
                groups[i] = new Grouping(columnNames[i], getColumnNo(columnNames[i]), true, true);
            }

            groupTable(groups, false);
        } catch (Exception e) {
            Log.logException(4, e);
        }
    }

    public boolean isSummaryPanelSupported() {
        return false;
    }

    public void setSummaryText(JLabel lbl) {
    }

    public void setSummaryItems() {
    }

    /**
     * Callers must handle null, since only subclasses build menus.
     */
    public AbstractPopupMenu getPopupMenu() {
        // sub-classes create their own menus.
        return null;
    }

    /*---------------- Summary panel methods ---------------------*/
    public void updateSummaryPanel() {
        summaryPanel.update();
    }

    protected void createSummaryPanel() {
        summaryPanel = new BlotterSummaryPanel(this);
    }

    public void displaySummaryPanel(boolean show) {
        summaryPanel.setVisible(show);
    }

    /*------------------ UDF column methods -------------------------*/
    public boolean isAddUDFColumnsSupported() {
        return false;
    }

    public void addUDFColumns(int udfRows) {
        return;
    }

    public String[] getUDFColumnNames() {
        return null;
    }

    public void removeUDFColumn(String columnName) {
        return;
    }

    public int getColumnType(String identifier) {
        // Every identifier gets type 2 unless a subclass overrides this.
        return 2;
    }

}// end of class
