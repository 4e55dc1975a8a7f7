package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.config.GUIConfiguration;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;

abstract class AbstractQuickCancelRenderer extends ButtonRowRenderer implements IBlotterWidgetRenderer, IArchiveListener {

   protected Object value;
   protected List<?> values;
   protected int row, column;
   protected ComponentSettings settings;
   protected ResourceBundleUtility resourceBundleUtility;

   /*
   * reason string when disabled
   */
   private String disabledReason;

   private QuickControlArchiveHandler quickControlArchiveHandler;

   public AbstractQuickCancelRenderer(BasicBlotter blotter) {
      super(blotter, ResourceBundleUtility.getInstance("qc_button").getName("cancel"), ResourceBundleUtility.getInstance("qc_button").getIconName("cancel"));
      // getResourceKey is called from this constructor, before subclass fields are initialised. It
      // must therefore return a value that does not depend on subclass instance fields.
      settings = ComponentSettings.getInstance(getResourceKey());
      resourceBundleUtility = ResourceBundleUtility.getInstance(getResourceKey());

      // register with the archive
      quickControlArchiveHandler = new QuickControlArchiveHandler(this);
      // The registration lasts until removeListener is called.
      ZConnection.getBasketStore().addListener(quickControlArchiveHandler);
   }

   public ResourceBundleUtility getResourceBundleUtility() {
      return resourceBundleUtility;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // The value is a non-empty List or null; the first element stands for the whole cell. The copy
      // keeps later changes to the caller's list out of this renderer.
      values = value != null ? new ArrayList<Object>((List) value) : new ArrayList<Object>();
      this.value = value != null ? values.get(0) : null;
      this.row = row;        // Store for when ActionListener is attached to the button
      this.column = column;  // Store for when ActionListener is attached to the button

      // One button is shared by all cells, so its enabled state is recomputed on every call.
      boolean enable = shouldActivateComponent();
      button.setEnabled(enable);
      if (value != null) {
         // A tooltip shows only when the button is disabled, and it gives the reason.
         button.setToolTipText((enable) ? null : getDisabledReason());
      }
      // Summary tables get the placeholder button, so the live button is never shown there.
      return setColors(table, blotter.isSummaryTable(table) ? nullButton : button, row, isSelected);
   }

   public ComponentSettings getSettings() {
      return settings;
   }


   @Override
   public abstract boolean shouldActivateComponent();

   /**
    * Reason why the button is disabled; set by subclasses.
    */
   public String getDisabledReason() {
      return disabledReason;
   }

   protected void setDisabledReason(String reason) {
      this.disabledReason = reason;
   }

   public BasicBlotter getBlotter() {
      return blotter;
   }

   ////////////////////////////////////////////////////////////////////////////
   //  colors and other junk
   ////////////////////////////////////////////////////////////////////////////

   /**
    * This is the meat and potatoes of this renderer.
    * Colors and such are set here.
    */
   protected JComponent setColors(JTable table, JComponent component, int row, boolean selected) {
      /*  Assumption: All objects in the column are of the same type (usually!)
       *  Therefore, just look at the first value with the assumption that the
       *  rest are of the same type
       */
      if (isSummaryRow || (!isSummaryKnown && blotter.isSummaryTable(table))) {
         // Summary cells get summary colors only and return before any row or selection coloring.
         setSummaryColors(component);
         return component;
      }
      Object o = null;

      Color defaultBackground = UIManager.getColor("Table.background");
      // The component is reused across cells, so the previous cell's background is cleared first.
      component.setBackground(defaultBackground);

      Color rowBackground = null;
      if (isEvenRow(row))
         rowBackground = PreferenceRegistry.getEvenRowColor();
      else
         rowBackground = PreferenceRegistry.getOddRowColor();
      //apply odd/even colors
      if (rowBackground != null) {
         component.setBackground(rowBackground);
      }

      //override colors for grouping rows
      if (!blotter.groupingOn) {
         o = blotter.getObjectAtViewRow(row);
      } else {
         if (blotter.groupedTableModel.isGroupRow(row)) {
            // Group rows get their depth-based colors only where a color is configured. o stays
            // null for them, so the active/inactive coloring below is skipped.
            Color groupingRowColor = TableColorChooser.getGroupingRowColor(blotter.grouping, blotter.groupedTableModel.getGroupDepth(row));
            if (groupingRowColor != null)
               component.setBackground(groupingRowColor);
            Color groupingTextColor = TableColorChooser.getGroupingTextColor(blotter.grouping, blotter.groupedTableModel.getGroupDepth(row));
            if (groupingTextColor != null)
               component.setForeground(groupingTextColor);
         } else {
            int[] rows = blotter.groupedTableModel.getGroupIndexes(row);
            // Under grouping, only a row backed by exactly one underlying row resolves to an
            // object.
            if (rows.length == 1) {
               o = blotter.groupedTableModel.getBasicTableModelSnapShot().getObjectAtRow(rows[0]);
            }
         }
      }
      if (o != null) {
         if (shouldActivateComponent()) {
            blotter.setCellColors(o, component);
            //override colors for single selected row based on deltas
            Color activeBackground = getActiveBackground();
            // Active colors go on the button itself; the default table background is never applied
            // as an override.
            if (!defaultBackground.equals(activeBackground))
               button.setBackground(activeBackground);
            button.setForeground(getTextColor());
         } else {
            button.setForeground(Color.WHITE);
            button.setBackground(Color.GRAY);
         }
         // The font is reset only for cells that resolved to an object.
         button.setFont(TableColorChooser.font);
      }

      //override colors for either selected grouping or single rows
      if (selected) {
         component.setBorder(BasicBlotter.getSelectedCellBorder());

         Color rowSelectionBackgroundColor = PreferenceRegistry.getRowSelectionBackgroundColor();
         // Selection changes only the background; the foreground chosen above is kept.
         if (rowSelectionBackgroundColor != null)
            component.setBackground(rowSelectionBackgroundColor);
      } else {
         component.setBorder(BasicBlotter.CELL_BORDER_NOT_SELECTED);
      }

      return component;
   }

   private boolean isEvenRow(int row) {
      return (row % 2 == 0);
   }

   /**
    * determine group or basket before enabling component
    */
   protected int shouldActivateGroupComponent(int allowCount, boolean isGroup) {
      // When the configuration flag is on, group rows keep their count and the cancel control
      // stays usable for them.
      if (allowCount > 0 && isGroup && !GUIConfiguration.isEnabled("blotter.groupedrows.quickcontrol")) {
         setDisabledReason("Control disabled"); //TODO: add resource info
         allowCount = 0;
      }
      return allowCount;
   }


   //deregister
   public void removeListener() {
      super.removeListener();
      ZConnection.getBasketStore().removeListener(quickControlArchiveHandler);
   }

   public void addCommandListener(ActionListener listener) {
      // Only the first listener is attached. Later calls are ignored, so one click never fires
      // several commands.
      if (button.getActionListeners().length == 0)
      button.addActionListener(listener);
   }

   public JComponent getParent() {
      return blotter;
   }

   protected abstract String getResourceKey();

   // abstract methods

   abstract Color getActiveBackground();

   abstract Color getTextColor();

}
