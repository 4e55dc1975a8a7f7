/*
 * Draws a table cell by looking up the column's stored preferences through ColumnPreferenceManager
 * (keyed by blotter number and column name) and passing the cell through a fixed chain of
 * renderers: flash, then color, then decimal format, then the base component. The public overloads
 * each fill in one missing argument and forward to the next, ending in the overload that takes a
 * ColumnPreferences object. The chain objects are instance fields reconfigured on every call
 * (provider and base component), so each call must set them before asking flashRenderer for the
 * final component. For progress-bar columns holding numbers, a freshly built JProgressBar becomes
 * the base component. main shows a demo frame of sample bars.
 */
package com.brirador.neuron.gui.prefs;

import com.brirador.neuron.gui.AbstractBlotter;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ImageLoader;
import com.aldavio.library.ui.UIUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BoundedRangeModel;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

/**
 *
 * This class is used to abstract how all the different customizations for column
 * tables are displayed. It renders customized columns by chaining several renderers:
 * <ul>
 * <li>Cell Flashing - FlashRenderer
 * <li>Color Cells - ColorRenderer
 * <li>Format - DecimalRenderer
 * <li>Base component - BaseRenderer
 * </ul>
 * Alignment, user icons and progress bars are applied here as well.
 *
 */
public class ColumnPreferenceRenderer {
    /**
     * Built with the no-argument constructor and given to colorRenderer in summary rows in place
     * of the column's own preferences.
     */
    private static final ColumnPreferences NULL_PREFS = new ColumnPreferences();

    /**
     * Shared flash state; flashCell only forwards to it.
     */
    private FlashManager tableFlasher = FlashManager.getInstance();
    /**
     * Each renderer wraps the one created on the line before it, so a call on flashRenderer passes
     * through colorRenderer and decimalRenderer down to baseRenderer. Field initializers run in
     * text order, so these lines must stay in this sequence.
     */
    private BaseRenderer baseRenderer = new BaseRenderer();
    private DecimalRenderer decimalRenderer = new DecimalRenderer(baseRenderer);
    private ColorRenderer colorRenderer = new ColorRenderer(decimalRenderer);
    private FlashRenderer flashRenderer = new FlashRenderer(colorRenderer);

    /**
     * Renders cell components according to user preferences.
     */
    public Component applyUserPreferences(Component component, BlotterLayoutType layoutType,
        JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean isSummary) {

        // Same layout-to-number mapping the ColumnPreferenceManager layout overloads use.
        int blotterNumber = BlotterLayoutManager.getBlotterNumber(layoutType);

        return applyUserPreferences(component, blotterNumber, table, value, isSelected, hasFocus, row, column,
                                    isSummary);

    }

    /**
     * Renders cell components according to user preferences.
     */
    public Component applyUserPreferences(Component component,
        int blotterNumber, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column,
        boolean isSummary) {

        // Null colors mean the final overload leaves the chain's foreground and background
        // unchanged.
        return applyUserPreferences(component, blotterNumber, table, value, isSelected, hasFocus, row, column,
                                    isSummary, null, null);

    }

    /**
     * Renders cell components according to user preferences, optionally overriding
     * the foreground and background colors.
     */
    public Component applyUserPreferences(Component component,
        int blotterNumber, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column,
        boolean isSummary, Color compForegroundColor, Color compBackgroundColor) {

        // JTable.getColumnName takes a view index, so the preferences looked up are those of the
        // column shown at this position, even after the user has moved columns.
        String columnName = table.getColumnName(column);

        // get the global preferences object
        ColumnPreferenceManager cpManager = ColumnPreferenceManager.getInstance();
        // A null result sends the final overload to its else branch, which only clears a leftover
        // icon.
        ColumnPreferences columnPrefs = cpManager.getColumnPreferences(blotterNumber, columnName);

        return applyUserPreferences(component, columnPrefs, table, value, isSelected, hasFocus, row, column,
                                    isSummary, compForegroundColor, compBackgroundColor);

    }

    /**
     * For callers that already hold the preferences and need no color override.
     */
    public Component applyUserPreferences(Component component, ColumnPreferences columnPrefs, JTable table,
        Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean isSummary) {

        return applyUserPreferences(component, columnPrefs, table, value, isSelected, hasFocus, row, column, isSummary,
                                    null, null);

    }

    public Component applyUserPreferences(Component component, ColumnPreferences columnPrefs, JTable table,
        Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean isSummary,
        Color compForegroundColor, Color compBackgroundColor) {

        // The renderer objects are reused for every cell, so each branch below sets both the base
        // component and the decimal provider again rather than relying on the previous cell's
        // settings.
        if (columnPrefs != null) {
            if (columnPrefs.isProgressBar()) {
                // Cleared first so that a bar without a custom format gets no decimal formatting
                // carried over from an earlier cell.
                decimalRenderer.setProvider(null);
                if (!(value instanceof Number)) {
                    // Non-numeric values in a progress-bar column render as the original
                    // component.
                    baseRenderer.setBaseComponent(component);
                } else {
                    JProgressBar progressBar = new JProgressBar();
                    try {
                        // intValue truncates, so 42.9 becomes 42.
                        int percentage = ((Number) value).intValue();
                        int min = columnPrefs.getMinimumProgressBarValue();
                        int max = columnPrefs.getMaximumProgressBarValue();

                        // The stored range is widened to include the value; with prefs 0..100, a
                        // value of 150 gives max 150 and a value of -20 gives min -20.
                        min = getMinValue(percentage, min);
                        max = getMaxValue(percentage, max);

                        progressBar.setMinimum(min);
                        progressBar.setMaximum(max);
                        progressBar.setValue(percentage);
                        // The new model starts with value 0 and ignores the three setters above,
                        // which went to the bar's previous model, so the value must be set again
                        // on it.
                        progressBar.setModel(new ProgressBarModel(min, max));
                        progressBar.getModel().setValue(percentage);

                        if (columnPrefs.isCustomFormat()) {
                            // we need to set the string in the progress bar
                            // to some formatted string (e.g. %.2d)
                            // use the decimalRenderer to determine the formatted
                            // string
                            decimalRenderer.setProvider(columnPrefs);
                            // decimalRenderer draws through baseRenderer, so the original
                            // component must be the base before this call; only the resulting
                            // label text is kept as the bar's string.
                            baseRenderer.setBaseComponent(component);
                            Component comp = decimalRenderer.getTableCellRendererComponent(table, value, isSelected,
                                                                                           hasFocus, row, column);
                            if (comp instanceof JLabel) {
                                JLabel label = (JLabel) comp;
                                progressBar.setString(label.getText());
                            }
                        } else {
                            // Shows the plain integer, e.g. "42", with no percent sign.
                            progressBar.setString(Integer.toString(percentage));
                        }

                        progressBar.setStringPainted(true);
                        // Copies the colors the table already chose for this cell, so selection
                        // highlighting carries over to the bar.
                        progressBar.setForeground(component.getForeground());
                        progressBar.setBackground(component.getBackground());
                        progressBar.setBorder(isSelected ? AbstractBlotter.getSelectedCellBorder()
                                                         : AbstractBlotter.CELL_BORDER_NOT_SELECTED);
                        // From here on the flash and color renderers work on the bar instead of
                        // the original component.
                        baseRenderer.setBaseComponent(progressBar);

                    } catch (Exception e) {
                        // Any failure while building the bar falls back to the original component,
                        // and the exception is logged.
                        baseRenderer.setBaseComponent(component);
                        Log.logException(4, e);
                    }
                }
            } else {
                // Non-progress columns keep the original component and set or clear the decimal
                // format for this cell.
                baseRenderer.setBaseComponent(component);
                if (columnPrefs.isCustomFormat()) {
                    decimalRenderer.setProvider(columnPrefs);
                } else {
                    decimalRenderer.setProvider(null);
                }
            }

            if (columnPrefs.isCustomAlignment() && (component instanceof JLabel)) {

                JLabel labelComp = (JLabel) component;
                String columnAlign = columnPrefs.getAlignment();
                // Anything other than LEFT or CENTER, ignoring case, becomes right alignment.
                int swingAlign = getSwingAlignment(columnAlign);
                labelComp.setHorizontalAlignment(swingAlign);
            }

            // Cleared for every String value because the table reuses one component across cells;
            // otherwise an icon from a previous cell would remain.
            if ( (value instanceof String) && (component instanceof JLabel) ) {
                ((JLabel) component).setIcon(null);
            }
            if ( (columnPrefs.isUserIcon()) && (value instanceof String) && (component instanceof JLabel)) {

                String iconName = (String) value;
                JLabel label = (JLabel) component;

                // The cell's text is used as the icon name; if no icon is loaded, the label keeps
                // its text.
                Icon icon = ImageLoader.loadAsIcon(iconName);

                if (icon != null) {
                    label.setIcon(icon);
                    // Icon shown alone, with no gap and no text.
                    label.setIconTextGap(0);
                    label.setText(null);
                }
            }

            // prevents foreground color changes in the totals row
            colorRenderer.setProvider(isSummary ? (ColorProvider) NULL_PREFS : columnPrefs);

            // uses FlashRenderer to perform flashing checks and ColorRenderer
            // to perform color checks
            component = flashRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // Applied after the chain so explicit colors override any flash or color-rule result.
            if (compForegroundColor != null) {
                component.setForeground(compForegroundColor);
            }

            if (compBackgroundColor != null) {
                component.setBackground(compBackgroundColor);
            }
        } else {
            // Without preferences, nothing is rendered differently except clearing a leftover
            // icon.
            if ( (value instanceof String) && (component instanceof JLabel) ) {
                JLabel labelComp = (JLabel) component;
                labelComp.setIcon(null);
            }
        }

        // In the preferences branch this is the chain's output, which may be the progress bar
        // rather than the component passed in.
        return component;
    }

    /**
     * Returns the smaller of the two, so the bar's minimum never exceeds the value.
     */
    private int getMinValue(int columnValue, int colPrefsValue) {

        if (columnValue < colPrefsValue) {
            return columnValue;
        }

        return colPrefsValue;
    }

    /**
     * Returns the larger of the two, so the bar's maximum never falls below the value.
     */
    private int getMaxValue(int columnValue, int colPrefsValue) {

        if (columnValue > colPrefsValue) {
            return columnValue;
        }

        return colPrefsValue;
    }

    /**
     * Informing the renderer that the row and column should be flashed on next
     * update. Repaint should be called from the adapter class.
     */
    public void flashCell(final int row, final int column, final JTable table) {
        // Records the cell with FlashManager; the flash itself shows when the cell is rendered
        // again.
        tableFlasher.flashCell(row, column, table);
    }

    /**
     * Maps the stored alignment text to a SwingConstants value for JLabel.setHorizontalAlignment.
     */
    private static int getSwingAlignment(String align) {
        if (align.equalsIgnoreCase(ColumnPreferences.LEFT)) {
            return SwingConstants.LEFT;
        } else if (align.equalsIgnoreCase(ColumnPreferences.CENTER)) {
            return SwingConstants.CENTER;
        } else {
            return SwingConstants.RIGHT;
        }
    }

    /**
     * Demo that shows seven bars, each at half of its scale from 100 to 1000, stacked vertically
     * in one frame.
     */
    public static void main(String[] args) {
        JProgressBar HundredScaleBar = new JProgressBar();
        HundredScaleBar.setValue(50);
        HundredScaleBar.setMinimum(0);
        HundredScaleBar.setMaximum(100);
        HundredScaleBar.setString("50");
        HundredScaleBar.setStringPainted(true);

        JPanel panel1 = new JPanel();
        panel1.add(new JLabel("50 out of 100 : "));
        panel1.add(HundredScaleBar);

        JProgressBar TwoHundredScaleBar = new JProgressBar();
        TwoHundredScaleBar.setValue(100);
        TwoHundredScaleBar.setMinimum(0);
        TwoHundredScaleBar.setMaximum(200);
        TwoHundredScaleBar.setString("100");
        TwoHundredScaleBar.setStringPainted(true);

        JPanel panel2 = new JPanel();
        panel2.add(new JLabel("100 out of 200 : "));
        panel2.add(TwoHundredScaleBar);

        JProgressBar ThreeHundredScaleBar = new JProgressBar();
        ThreeHundredScaleBar.setValue(150);
        ThreeHundredScaleBar.setMinimum(0);
        ThreeHundredScaleBar.setMaximum(300);
        ThreeHundredScaleBar.setString("150");
        ThreeHundredScaleBar.setStringPainted(true);

        JPanel panel7 = new JPanel();
        panel7.add(new JLabel("150 out of 300 : "));
        panel7.add(ThreeHundredScaleBar);

        JProgressBar FourHundredScaleBar = new JProgressBar();
        FourHundredScaleBar.setMinimum(0);
        FourHundredScaleBar.setMaximum(400);
        FourHundredScaleBar.setValue(200);
        FourHundredScaleBar.setString("200");
        FourHundredScaleBar.setStringPainted(true);

        JPanel panel6 = new JPanel();
        panel6.add(new JLabel("200 out of 400 : "));
        panel6.add(FourHundredScaleBar);

        JProgressBar FiveHundredScaleBar = new JProgressBar();
        FiveHundredScaleBar.setValue(250);
        FiveHundredScaleBar.setMinimum(0);
        FiveHundredScaleBar.setMaximum(500);
        FiveHundredScaleBar.setString("250");
        FiveHundredScaleBar.setStringPainted(true);

        JPanel panel3 = new JPanel();
        panel3.add(new JLabel("250 out of 500 : "));
        panel3.add(FiveHundredScaleBar);

        JProgressBar SevenHundredScaleBar = new JProgressBar();
        SevenHundredScaleBar.setValue(350);
        SevenHundredScaleBar.setMinimum(0);
        SevenHundredScaleBar.setMaximum(700);
        SevenHundredScaleBar.setString("350");
        SevenHundredScaleBar.setStringPainted(true);

        JPanel panel4 = new JPanel();
        panel4.add(new JLabel("350 out of 700 : "));
        panel4.add(SevenHundredScaleBar);

        JProgressBar ThousandScaleBar = new JProgressBar();
        ThousandScaleBar.setMinimum(0);
        ThousandScaleBar.setMaximum(1000);
        ThousandScaleBar.setValue(500);
        ThousandScaleBar.setString("500");
        ThousandScaleBar.setStringPainted(true);

        JPanel panel5 = new JPanel();
        panel5.add(new JLabel("500 out of 1000 : "));
        panel5.add(ThousandScaleBar);

        JPanel topPanel = new JPanel();

        // BoxLayout with Y_AXIS stacks the panels vertically in the order they are added below.
        BoxLayout box = new BoxLayout(topPanel, BoxLayout.Y_AXIS);
        topPanel.setLayout(box);

        topPanel.add(panel1);
        topPanel.add(panel2);
        topPanel.add(panel7);
        topPanel.add(panel6);
        topPanel.add(panel3);
        topPanel.add(panel4);
        topPanel.add(panel5);

        // Opens the panel in a frame through UIUtils.
        UIUtils.showInFrame(null, topPanel);
    }

    /**
     * Minimal BoundedRangeModel holding plain fields: setters store values without clamping or
     * events, so the renderer widens the range before setting the value. Listener registration
     * does nothing, which is enough here because each bar is built, configured and painted within
     * one render call.
     */
    static class ProgressBarModel implements BoundedRangeModel {
        int min;
        int max;
        int value;
        int extent;
        boolean isAdjusting;

        /**
         * Value and extent start at 0 until set.
         */
        public ProgressBarModel(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public void removeChangeListener(ChangeListener x) {}

        @Override
        public void setValueIsAdjusting(boolean b) {
            isAdjusting = b;
        }

        @Override
        public boolean getValueIsAdjusting() {
            return isAdjusting;
        }

        @Override
        public void setValue(int newValue) {
            this.value = newValue;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Stores all five values as given, with no check that min <= value <= max.
         */
        @Override
        public void setRangeProperties(int value, int extent, int min, int max, boolean adjusting) {
            this.value = value;
            this.extent = extent;
            this.min = min;
            this.max = max;
            this.isAdjusting = adjusting;
        }

        @Override
        public void setMinimum(int newMinimum) {
            this.min = newMinimum;
        }

        @Override
        public int getMinimum() {
            return min;
        }

        @Override
        public void setMaximum(int newMaximum) {
            this.max = newMaximum;
        }

        @Override
        public int getMaximum() {
            return max;
        }

        @Override
        public void setExtent(int newExtent) {
            this.extent = newExtent;
        }

        @Override
        public int getExtent() {
            return extent;
        }

        @Override
        public void addChangeListener(ChangeListener x) {}
    }
}
