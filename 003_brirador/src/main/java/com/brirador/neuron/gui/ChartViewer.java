/*
 * Keeps one internal frame in which the user picks symbols and data settings for a chart, and
 * shows each finished chart in a tab of its own next to the Setup tab. The Setup tab holds a
 * symbol list and a data form whose enabled fields follow the flags of the selected
 * ChartManager.Period. Chart building is left to a ChartManager built with this frame. The public
 * getters expose the form values. enableCancelChartButton, enableCreateChartButton and addChart
 * queue their Swing changes with invokeLater, so they can be called from a worker thread. Cancel
 * interrupts the thread last passed in, and stateChanged keeps the start and end times at least
 * one hour apart.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.gui.charts.ChartManager;
import com.brirador.neuron.gui.components.SymbolField;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.SortedListModel;
import com.brirador.utils.gui.spinners.DateSpinner;
import com.brirador.utils.gui.spinners.HourMinuteSpinner;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * One instance listens to all its own buttons, the combo box and the time spinners, and each
 * handler works out which control fired by comparing the event source with the stored fields.
 */
public class ChartViewer extends AldavioJInternalFrame implements ActionListener, ChangeListener {
    /**
     * The single viewer is built on first use. Its constructor adds it to the main frame's
     * desktop.
     */
    private static ChartViewer chartViewer;
    /**
     * Created after initComponents, once every form field exists.
     */
    private ChartManager chartManager;
    /**
     * Tab 0 is always Setup; addChart appends chart tabs after it.
     */
    JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
    /**
     * Backs symbolList; getSingleSelectedSymbol and addSymbol query it directly.
     */
    private SortedListModel symbolListModel = new SortedListModel();
    private JList symbolList;
    private JButton symbolAddButton;
    private JButton symbolDeleteButton;
    private SymbolField symbolAddField;
    /**
     * The array order sets the drop-down order, and createDataPane preselects INTRADAY.
     */
    private final ChartManager.Period[] periods = {ChartManager.Period.TRADES, ChartManager.Period.TRADES_BIDS_AND_ASKS, ChartManager.Period.BIDS_AND_ASKS, ChartManager.Period.BIDS, ChartManager.Period.ASKS, ChartManager.Period.INTRADAY, ChartManager.Period.DAILY, ChartManager.Period.WEEKLY, ChartManager.Period.MONTHLY};
    private JComboBox dataPeriods;
    private JSpinner dataDate;
    private JSpinner dataStartTime;
    private JSpinner dataEndTime;
    private JLabel dataStartTimeLabel;
    private JLabel dataEndTimeLabel;
    private JSpinner dataNumberOfDays;
    private JLabel dataNumberOfDaysLabel;
    private JSpinner dataInterval;
    private JLabel dataIntervalLabel;
    private JCheckBox dataShowVolume;
    private JCheckBox dataCalculateVwap;
    private JLabel dataCalculateVwapLabel;
    private JButton dataCreateChartButton;
    private JButton dataCancelChartButton;
    /**
     * Minimum gap between start and end time that stateChanged enforces.
     */
    private static final int MIN_REQUEST_RANGE_IN_HOURS = 1;
    /**
     * Set by enableCancelChartButton and not cleared when the create button is enabled again; the
     * cancel button is disabled at that point.
     */
    private Thread chartThread = null;

    /**
     * Synchronized so that two threads can't each build a frame; creating it also adds it to the
     * main frame's desktop, so MainPTSFrame must already exist.
     */
    synchronized static ChartViewer getInstance() {
        if (chartViewer == null) {
            chartViewer = new ChartViewer();
        }
        return chartViewer;
    }

    /**
     * Order matters: components first, then the manager that gets this frame, then packing, and
     * only then adding it to the desktop.
     */
    private ChartViewer() {
        super("Chart Viewer", true, true, true, true);
        initComponents();
        // With DO_NOTHING_ON_CLOSE, closing only hides the frame, so the single instance and its
        // tabs survive for the next showWindow.
        addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosing(InternalFrameEvent internalFrameEvent) {
                hideWindow();
            }
        });
        chartManager = new ChartManager(this);
        initWindow();
        MainPTSFrame.getInstance().deskTop.add(this);
    }

    private void initWindow() {
        // Places the frame on the drag layer, above frames on the default layer of the desktop.
        setLayer(JLayeredPane.DRAG_LAYER);
        pack();
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    private void initComponents() {
        getContentPane().add(tabbedPane);
        JPanel panel = createSetupPane();
        tabbedPane.addTab("Setup", panel);
    }

    private JPanel createSetupPane() {
        // One row with as many columns as children, so the symbol and data panes split the width
        // equally.
        JPanel setupPane = new JPanel(new GridLayout(1, 0));
        setupPane.add(createSymbolPane());
        setupPane.add(createDataPane());
        return setupPane;
    }

    private JPanel createSymbolPane() {
        JPanel symbolPane = new JPanel(new BorderLayout());
        LayoutUtilities.addTitledBorder(symbolPane, "Symbols");
        symbolAddField = new SymbolField();
        symbolAddField.addActionListener(this);
        symbolAddButton = ButtonIconLoader.createButton("add.gif", "Add");
        symbolAddButton.setToolTipText("Adds the symbol to the list.");
        symbolAddButton.addActionListener(this);
        symbolList = new JList(symbolListModel);
        symbolDeleteButton = ButtonIconLoader.createButton("delete.gif", "Remove");
        symbolDeleteButton.setToolTipText("Remove selected symbols from the list.");
        symbolDeleteButton.addActionListener(this);
        Box box = new Box(BoxLayout.X_AXIS);
        box.add(symbolAddField, BorderLayout.CENTER);
        box.add(symbolAddButton);
        box.add(symbolDeleteButton);
        symbolPane.add(box, BorderLayout.NORTH);
        symbolPane.add(new JScrollPane(symbolList), BorderLayout.CENTER);
        return symbolPane;
    }

    private JPanel createDataPane() {
        dataPeriods = new JComboBox(periods);
        dataPeriods.setSelectedItem(ChartManager.Period.INTRADAY);
        dataPeriods.addActionListener(this);
        // Shows every period in the drop-down without a scroll bar.
        dataPeriods.setMaximumRowCount(dataPeriods.getItemCount());
        dataDate = new DateSpinner("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        // Roll back to the most recent weekday
        while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            // On a Sunday, for example, this steps back two days to Friday.
            c.add(Calendar.DATE, -1);
        }
        dataDate.setValue(c.getTime());
        dataStartTimeLabel = new JLabel("Start Time:");
        // The time range defaults to 9:30 through 16:00.
        dataStartTime = new HourMinuteSpinner(9, 30);
        dataStartTime.addChangeListener(this);
        dataEndTimeLabel = new JLabel("End Time:");
        dataEndTime = new HourMinuteSpinner(16, 0);
        dataEndTime.addChangeListener(this);
        // Only the minimum is set here; initializeDaySpinner replaces the range and value from the
        // selected period when initializeDataPane runs below.
        SpinnerNumberModel dataNumberOfDaysModel = new SpinnerNumberModel();
        dataNumberOfDaysModel.setMinimum(new Integer(1));
        dataNumberOfDays = new JSpinner(dataNumberOfDaysModel);
        dataIntervalLabel = new JLabel("Interval in Minutes:");
        // Default of 15 minutes, allowed from 1 to 10000, in steps of 1.
        dataInterval = new JSpinner(new SpinnerNumberModel(15, 1, 10000, 1));
        dataShowVolume = new JCheckBox();
        dataCalculateVwapLabel = new JLabel("Calculate VWAP");
        dataCalculateVwap = new JCheckBox();
        dataCreateChartButton = ButtonIconLoader.createButton(ButtonIconLoader.OK_ICON, "Create Chart");
        dataCreateChartButton.setToolTipText("Create chart for selected symbols.");
        dataCreateChartButton.addActionListener(this);
        // Left blank; initializeDataPane fills in the text from the period.
        dataNumberOfDaysLabel = new JLabel();
        JPanel dataSetupPane = new JPanel(new SpringLayout());
        LayoutUtilities.addTitledBorder(dataSetupPane, "Data");
        dataSetupPane.add(new JLabel("Period:"));
        dataSetupPane.add(dataPeriods);
        dataSetupPane.add(new JLabel("Date:"));
        dataSetupPane.add(dataDate);
        dataSetupPane.add(dataStartTimeLabel);
        dataSetupPane.add(dataStartTime);
        dataSetupPane.add(dataEndTimeLabel);
        dataSetupPane.add(dataEndTime);
        dataSetupPane.add(dataNumberOfDaysLabel);
        dataSetupPane.add(dataNumberOfDays);
        dataSetupPane.add(dataIntervalLabel);
        dataSetupPane.add(dataInterval);
        dataSetupPane.add(new JLabel("Show Volume"));
        dataSetupPane.add(dataShowVolume);
        dataSetupPane.add(dataCalculateVwapLabel);
        dataSetupPane.add(dataCalculateVwap);
        // Eight rows of two columns match the sixteen label and field components added above, so a
        // new row means adding a pair and raising the row count.
        LayoutUtilities.makeCompactGrid(dataSetupPane, 8, 2, 6, 0);
        // Must run after every field above exists, because it enables and disables them for the
        // preselected period.
        initializeDataPane();
        dataCancelChartButton = ButtonIconLoader.createCancelButton();
        dataCancelChartButton.setToolTipText("Stop building chart.");
        // Stays disabled until enableCancelChartButton reports a running chart thread.
        dataCancelChartButton.setEnabled(false);
        dataCancelChartButton.addActionListener(this);
        JPanel dataButtonsPanel = new JPanel();
        dataButtonsPanel.add(dataCreateChartButton);
        dataButtonsPanel.add(dataCancelChartButton);
        JPanel dataPane = new JPanel(new BorderLayout());
        dataPane.add(dataSetupPane, BorderLayout.NORTH);
        dataPane.add(dataButtonsPanel, BorderLayout.SOUTH);
        return dataPane;
    }

    public ChartManager.Period getSelectedPeriod() {
        return (ChartManager.Period) dataPeriods.getSelectedItem();
    }

    public int getNumberOfDays() {
        // The spinner models hold Integer values, so the cast unboxes directly.
        return (Integer) dataNumberOfDays.getValue();
    }

    public int getInterval() {
        return (Integer) dataInterval.getValue();
    }

    public Date getDate() {
        return (Date) dataDate.getValue();
    }

    public Date getStartTime() {
        return (Date) dataStartTime.getValue();
    }

    public Date getEndTime() {
        return (Date) dataEndTime.getValue();
    }

    public boolean includeVolumes() {
        return dataShowVolume.isSelected();
    }

    public boolean calculateVwap() {
        // Returns false whenever the period has no individual ticks, even if the box was left
        // ticked under an earlier period.
        return dataCalculateVwap.isEnabled() ? dataCalculateVwap.isSelected() : false;
    }

    /**
     * An empty list falls back to the typed field text, or null if that is empty. A list of one
     * gives that symbol whatever the selection. A longer list gives a symbol only when exactly one
     * is selected, so [A, B] with none or both selected yields null.
     */
    public String getSingleSelectedSymbol() {
        if (symbolListModel.getSize() == 0) {
            String string = SymbolPreferences.applyPreference(symbolAddField);
            return string.length() == 0 ? null : string;
        }
        String string = (String) symbolListModel.getElementAt(0);
        if (symbolListModel.getSize() > 1) {
            Object[] symbols = symbolList.getSelectedValues();
            if (symbols.length == 1) {
                return (String) symbols[0];
            }
            return null;
        }
        return string;
    }

    private void initializeDaySpinner() {
        ChartManager.Period period = getSelectedPeriod();
        SpinnerNumberModel model = (SpinnerNumberModel) dataNumberOfDays.getModel();
        Integer integer = new Integer(period.maxPeriod);
        // Resets the range only when the maximum changes, so switching between two periods with
        // the same maxPeriod keeps the user's count.
        if (!integer.equals(model.getMaximum())) {
            model.setMaximum(integer);
            model.setMinimum(new Integer(period.minPeriod));
            model.setValue(new Integer(period.preferredPeriod));
        }
    }

    private void initializeDataPane() {
        ChartManager.Period period = getSelectedPeriod();
        initializeDaySpinner();
        dataInterval.setEnabled(period.hasInterval);
        dataIntervalLabel.setEnabled(period.hasInterval);
        dataStartTime.setEnabled(period.hasStartAndEndTimes);
        dataEndTime.setEnabled(period.hasStartAndEndTimes);
        dataStartTimeLabel.setEnabled(period.hasStartAndEndTimes);
        dataEndTimeLabel.setEnabled(period.hasStartAndEndTimes);
        dataCalculateVwap.setEnabled(period.hasIndividualTicks);
        dataCalculateVwapLabel.setEnabled(period.hasIndividualTicks);
        // Builds "Number of " plus the period's periodString plus ":".
        dataNumberOfDaysLabel.setText(new StringBuffer().append("Number of ").append(period.periodString).append(":").toString());
    }

    void setSymbols(String[] symbols) {
        // setSelectedValue in addSymbol replaces the selection, so after this loop only the last
        // symbol added is selected.
        symbolList.clearSelection();
        symbolListModel.clear();
        for (int loop = 0; loop < symbols.length; loop++) {
            addSymbol(symbols[loop]);
        }
    }

    private void addSymbol(String symbol) {
        // Null or empty input is ignored, and the preference is applied before the duplicate
        // check, so two spellings that map to the same symbol give only one entry.
        if (symbol != null && symbol.length() > 0) {
            symbol = SymbolPreferences.applyPreference(symbol);
            if (!symbolListModel.contains(symbol)) {
                symbolListModel.add(symbol);
                symbolList.setSelectedValue(symbol, true);
                // The field is cleared only after a successful add; a duplicate leaves the typed
                // text in place.
                symbolAddField.setSymbolFieldText(null);
            }
        }
    }

    private void removeSymbols() {
        // The selected values are taken once up front and then removed by value, so shifting
        // indexes during removal don't matter.
        Object[] symbols = symbolList.getSelectedValues();
        for (int i = 0; i < symbols.length; i++) {
            symbolListModel.remove(symbols[i]);
        }
    }

    private Date addHours(Date date, int amountOfHours) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // A negative amount moves the time back, as stateChanged does.
        c.add(Calendar.HOUR, amountOfHours);
        return c.getTime();
    }

    /**
     * Example: with the end at 16:00, moving the start to 15:30 exceeds the latest start of 15:00,
     * so the start is set back to 15:00. The change event that setValue fires then passes the
     * check, and the clamping stops there.
     */
    public void stateChanged(ChangeEvent e) {
        Object source = e.getSource();
        if (source == dataStartTime) {
            Date maxStartTime = addHours(getEndTime(), -MIN_REQUEST_RANGE_IN_HOURS);
            if (getStartTime().after(maxStartTime)) {
                dataStartTime.setValue(maxStartTime);
            }
        } else if (source == dataEndTime) {
            Date minEndTime = addHours(getStartTime(), MIN_REQUEST_RANGE_IN_HOURS);
            if (getEndTime().before(minEndTime)) {
                dataEndTime.setValue(minEndTime);
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Pressing Enter in the symbol field arrives through its event source and adds the symbol
        // just like the button.
        if (source == symbolAddButton || source == symbolAddField.getEventSource()) {
            addSymbol(symbolAddField.getSymbolFieldText());
        } else if (source == symbolDeleteButton) {
            removeSymbols();
        } else if (source == dataCreateChartButton) {
            chartManager.createChart();
        } else if (source == dataCancelChartButton) {
            if (chartThread != null) {
                // Interrupting only signals the thread; the chart build stops only where that
                // thread checks for the interrupt.
                chartThread.interrupt();
            }
        } else if (source == dataPeriods) {
            // A new period redoes the day range, the enabled fields and the day label.
            initializeDataPane();
        }
    }

    public void enableCreateChartButton() {
        // Queued on the event thread, since a chart worker may call this.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                dataCreateChartButton.setEnabled(true);
                dataCancelChartButton.setEnabled(false);
            }
        });
    }

    public void enableCancelChartButton(Thread chartThread) {
        // The thread is stored at once on the calling thread, so a cancel click handled afterward
        // finds it.
        this.chartThread = chartThread;
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                dataCreateChartButton.setEnabled(false);
                dataCancelChartButton.setEnabled(true);
            }
        });
    }

    public void addChart(final String name, final JComponent graph, final String errorMessage) {
        // The panel is assembled on the calling thread, but it only goes into the tabbed pane
        // inside the invokeLater below.
        JButton removeChartButton = ButtonIconLoader.createButton("edit.delete.gif", "Remove Chart");
        final JPanel chartPanel = new JPanel(new BorderLayout());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        chartPanel.add(graph, BorderLayout.CENTER);
        chartPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(removeChartButton);
        removeChartButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // Removes only this chart's tab; the Setup tab and other charts stay.
                tabbedPane.remove(chartPanel);
            }
        });
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                tabbedPane.addTab(name, chartPanel);
                tabbedPane.setSelectedComponent(chartPanel);
                // The warning comes after the tab is added and selected, so a chart that came with
                // an error is still shown.
                if (errorMessage != null) {
                    JOptionPane.showMessageDialog(ChartViewer.this, errorMessage, "Charting Error", JOptionPane.WARNING_MESSAGE);
                }
            }
        });
    }

    private static boolean checkForNoGui() {
        // No main frame means no GUI, so the frame is neither created nor touched.
        return MainPTSFrame.getInstance() == null;
    }

    public static void showWindow() {
        // Checked before the no-GUI test, so the warning may show with no main frame as its
        // parent.
        if (!QuoteManager.getInstance().getQuoteAdapter().hasHistoricalData()) {
            JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), "Charting is not supported by your quote provider.", "Charting Not Supported", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (checkForNoGui()) {
            return;
        }
        // The first call builds the frame and adds it to the desktop.
        getInstance().updateAndMaximise();
    }

    public static void hideWindow() {
        if (checkForNoGui()) {
            return;
        }
        // Hides the frame without disposing it, keeping symbols, settings and chart tabs for
        // later.
        getInstance().setVisible(false);
    }
}
