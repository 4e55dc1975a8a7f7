/*
 * Base for table cell renderers that paint a blotter row. The constructor settles whether rows are
 * known to be summary rows. On each paint, setColors either applies summary colors or layers row
 * striping, per-object colors from a ComponentColorInterface, grouping colors and selection colors
 * onto the component. The interface is looked up in BlotterComponentColorUtil under the blotter's
 * name, and a listener registered in the constructor replaces it whenever that entry changes.
 * Subclasses supply the component and call setColors from their getTableCellRendererComponent.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.gui.AbstractBlotter;
import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.utils.PreferenceRegistry;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public abstract class RowRenderer  implements TableCellRenderer {

    /**
     * Values for the constructor's isSummary argument; any value other than the first two is
     * treated like MAYBE_SUMMARY_ROW.
     */
    public static final int SUMMARY_ROW = 0;
    public static final int NON_SUMMARY_ROW = 1;
    public static final int MAYBE_SUMMARY_ROW = 2;

    protected final BasicBlotter blotter;
    /** true if we know if this is a summary row or not.  false if we want
     * to check via blotter.isSummaryTable()
     */
    protected final boolean isSummaryKnown;
    /**
     * if isSummaryKnown is true, then this tells us if we are a summary row
     */
    protected final boolean isSummaryRow;


    /**
     * Built by a field initializer, which runs before the constructor body, so the listener
     * already exists when the constructor registers it.
     */
    protected final IBlotterComponentColorUtilListener blotterComponentColorUtilListener = createBlotterComponentColorUtilListener();
    // reference of ComponentColorInterface accessed by multiple GUI threads - need to be volatile
    protected volatile ComponentColorInterface componentColorInterface;


    /**
     * Copies of the interface colors from the latest setColors call that took the non-summary
     * path; null when the interface gave none or was not consulted.
     */
    protected Color compForegroundColor = null;
    protected Color compBackgroundColor = null;

    /**
     *
     * @param blotter
     * @param isSummary if you know if this is a summary row or not, pass
     * in SUMMARY_ROW or NON_SUMMARY_ROW.  Otherwise, use the MAYBE_SUMMARY_ROW constant
     */
    public RowRenderer(BasicBlotter blotter, int isSummary) {
        this.blotter = blotter;
        // A blotter without summary support never has summary rows, so the caller's value is
        // overridden.
        if(!blotter.isSummaryTableSupported()) {
            isSummary = NON_SUMMARY_ROW;
        }

        // SUMMARY_ROW gives known and summary, NON_SUMMARY_ROW gives known and not summary, and
        // anything else leaves it unknown so setColors asks blotter.isSummaryTable on every call.
        if(isSummary == SUMMARY_ROW) {
            isSummaryKnown = true;
            isSummaryRow = true;
        }
        else if (isSummary == NON_SUMMARY_ROW) {
            isSummaryKnown = true;
            isSummaryRow = false;
        }
        else {
            isSummaryKnown = false;
            isSummaryRow = false;
        }

        // colors are displayed depends on specified blotter name in ComponentColorUtil
        BlotterComponentColorUtil blotterComponentColorUtil = BlotterComponentColorUtil.getInstance();
        // Registration and the initial lookup use the same blotter-name key; after this, the
        // listener overwrites componentColorInterface when that entry changes.
        blotterComponentColorUtil.addBlotterComponentColorUtilListener(blotter.getBlotterName(),blotterComponentColorUtilListener);
        componentColorInterface = blotterComponentColorUtil.getBlotterComponentColor(blotter.getBlotterName());
    }


    //should we be using a renderer as an editor?
    public boolean isPreferenceRenderer(){return false;}

    protected abstract JComponent getComponent();

    /**
     * Summary rows get fixed summary colors and the unselected border whatever the selection
     * state.
     */
    protected void setSummaryColors(JComponent comp) {
        comp.setBackground(TableColorChooser.summaryRowColor);
        comp.setForeground(TableColorChooser.summaryTextColor);
        comp.setBorder(AbstractBlotter.CELL_BORDER_NOT_SELECTED);
    }

    protected JComponent setColors(JTable table, JComponent comp, int row, int col, boolean isSelected){
        // The summary branch runs when the row is known to be a summary row, or when it is unknown
        // and blotter.isSummaryTable(table) is true; for example, MAYBE_SUMMARY_ROW on a summary
        // table paints summary colors.
        if(!isSummaryRow && (isSummaryKnown || !blotter.isSummaryTable(table))) {
            // set the base colors based on odd or even
            Color defaultBackground = UIManager.getColor("Table.background");


            // Start from the look-and-feel background so a null stripe preference still leaves a
            // defined color.
            comp.setBackground(defaultBackground);

            Color rowBackground;
            // View row 0 takes the even-row preference and row 1 the odd-row one, alternating from
            // there; a null preference keeps the default.
            if(isEvenRow(row)) {
                rowBackground = PreferenceRegistry.getEvenRowColor();
            }
            else {
                rowBackground = PreferenceRegistry.getOddRowColor();
            }

            if(rowBackground != null) {
                comp.setBackground(rowBackground);
            }
            Color compForegroundColor = null;
            Color compBackgroundColor = null;
            Color grpedCompForegroundColor = null;
            Color grpedCompBackgroundColor = null;

            Object o = null;
            // Without grouping, the view row maps straight to a row object, and o is kept for
            // setCellColors below.
            if (!blotter.groupingOn) {
                o = blotter.getObjectAtViewRow(row);
                if (componentColorInterface != null && o != null) {
                    // Copied into a local so both getters below use the same interface instance.
                    ComponentColorInterface blotterCompColor = componentColorInterface;
                    compForegroundColor = blotterCompColor.getForegroundColor(o, table, row, col, isSelected);
                    compBackgroundColor = blotterCompColor.getBackgroundColor(o, table, row, col, isSelected);
                }
            } else {
                // Group rows hold an array of objects. Interface colors take priority, and the
                // depth-based grouping color is fetched only for whichever of foreground or
                // background the interface left null.
                if (blotter.groupedTableModel.isGroupRow(row)) {
                    if (componentColorInterface != null) {
                        ComponentColorInterface blotterCompColor = componentColorInterface;
                        Object rowObj = getRowObject(row);
                        if (rowObj != null && rowObj.getClass().isArray()) {
                            Object[] objs = (Object[]) rowObj;
                            compForegroundColor = blotterCompColor.getForegroundColor(objs, table, row, col, isSelected);
                            compBackgroundColor = blotterCompColor.getBackgroundColor(objs, table, row, col, isSelected);
                        }
                    }

                    if (compBackgroundColor == null) {
                        grpedCompBackgroundColor = TableColorChooser.getGroupingRowColor(blotter.grouping, blotter.groupedTableModel.getGroupDepth(row));
                    }
                    if (compForegroundColor == null) {
                        grpedCompForegroundColor = TableColorChooser.getGroupingTextColor(blotter.grouping, blotter.groupedTableModel.getGroupDepth(row));
                    }
                } else {
                    // A detail row in grouped mode is colored from the master model only when it
                    // maps to exactly one master row.
                    int[] rows = blotter.groupedTableModel.getGroupIndexes(row);
                    if (rows.length == 1) {
                        o = blotter.masterTableModel.getObjectAtRow(rows[0]);
                        if (componentColorInterface != null && o != null) {
                            ComponentColorInterface blotterCompColor = componentColorInterface;
                            compForegroundColor = blotterCompColor.getForegroundColor(o, table, row, col, isSelected);
                            compBackgroundColor = blotterCompColor.getBackgroundColor(o, table, row, col, isSelected);
                        }
                    }
                }
            }

            this.compForegroundColor	= compForegroundColor;
            this.compBackgroundColor	= compBackgroundColor;

            // With a blotter manager present, the table's own colors replace the default and
            // striped colors set above.
            if(blotter.getBlotterManager() != null) {
                comp.setBackground(table.getBackground());
                comp.setForeground(table.getForeground());
            }
            // the foreground/background color for the row object's cell
            if (o != null) {
                // Per-object cell colors, then interface colors, then grouping fallback colors are
                // applied in that order, so each later step overrides the earlier ones.
                blotter.setCellColors(o, comp);
            }

            if (compForegroundColor != null) {
                comp.setForeground(compForegroundColor);
            } else if (grpedCompForegroundColor != null) {
                comp.setForeground(grpedCompForegroundColor);
            }

            if (compBackgroundColor != null) {
                comp.setBackground(compBackgroundColor);
            } else if (grpedCompBackgroundColor != null) {
                comp.setBackground(grpedCompBackgroundColor);
            }

            // Selection is applied last, so its border, and its background when that preference is
            // set, override all row colors.
            if (isSelected){
                comp.setBorder(AbstractBlotter.getSelectedCellBorder());
                Color selectionBackgroundColor = PreferenceRegistry.getRowSelectionBackgroundColor();
                if(selectionBackgroundColor != null) {
                    comp.setBackground(selectionBackgroundColor);
                }
            } else {
                comp.setBorder(AbstractBlotter.CELL_BORDER_NOT_SELECTED);
            }
        }
        else {
            setSummaryColors(comp);
        }
        return comp;
    }

    private boolean isEvenRow(int row) {
        return row % 2 == 0;
    }

    /**
     * When only grouping rows are shown, the view row goes through the sorted model first to find
     * the grouped-model row; otherwise the view row indexes the grouped model directly.
     */
    private Object getRowObject(int row) {
        Object rowObj = null;
        if (blotter.showOnlyGroupingRows) {
            int sortedRow = blotter.getSortedTableModel().getModelRow(row);
            rowObj = blotter.groupedTableModel.getObjectAtRow(sortedRow);
        } else {
            rowObj = blotter.groupedTableModel.getObjectAtRow(row);
        }

        return rowObj;
    }

    /**
     * create anonymous instance of IBlotterComponentColorUtilListener to be notified
     * when the blotter's ComponentColorInterface changes
     */
    private IBlotterComponentColorUtilListener createBlotterComponentColorUtilListener() {

        return new IBlotterComponentColorUtilListener() {

            // Called by BlotterComponentColorUtil; because the field is volatile, GUI threads
            // painting afterwards see the new interface.
            public void componentColorInterfaceChanged(ComponentColorInterface componentColorInterface) {
                RowRenderer.this.componentColorInterface = componentColorInterface;
            }
        };
    }

    /**
     * Undoes the constructor's registration under the same blotter name; until then, the
     * registry's listener holds a reference to this renderer.
     */
    public void removeListener() {
        BlotterComponentColorUtil.getInstance().removeBlotterComponentColorUtilListener(blotter.getBlotterName(),blotterComponentColorUtilListener);
    }
}
