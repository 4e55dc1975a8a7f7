package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.Color;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Common base for order message row renderers.
 */
abstract class AbstractOrderMsgRenderer extends RowRenderer implements IArchiveListener {

   protected Object value;
   protected List<?> values;
   protected int row, col;
   protected JTable table;
   protected ComponentSettings settings;
   protected ResourceBundleUtility resourceBundleUtility;

   private String disableReason;
   private final JLabel nullLabel = new JLabel();
   protected BlotterMsgParmsPanel contentPanel;

   private QuickControlArchiveHandler quickControlArchiveHandler;

   public AbstractOrderMsgRenderer(BasicBlotter blotter) {
      // The JLabel is made opaque so that the background colors set by setColors actually paint;
      // Swing labels are transparent by default.
      super(blotter, 2);
      nullLabel.setOpaque(true);

      // register with the archive
      quickControlArchiveHandler = new QuickControlArchiveHandler(this);
      // The registration lasts as long as the store keeps the handler. It is undone only in
      // removeListener, so every renderer built here must have removeListener called on it.
      ZConnection.getBasketStore().addListener(quickControlArchiveHandler);
   }

   public BasicBlotter getBlotter() {
      return blotter;
   }


   public abstract int getComponentWidth();

   /**
    * make sure the blotter can still modify the object
    */
   protected abstract boolean shouldActivateComponent();


   /**
    * Reason why the component is disabled; set by subclasses.
    */
   public String getDisabledReason() {
      return disableReason;
   }

   protected void setDisabledReason(String reason) {
      disableReason = reason;
   }

   public ComponentSettings getSettings() {
      return settings;
   }

   public ResourceBundleUtility getResourceBundleUtility() {
      return resourceBundleUtility;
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
         // Summary cells get only summary colors and return at once, skipping the row striping,
         // row-state and selection coloring below. Once isSummaryKnown is set, the table lookup is
         // skipped.
         setSummaryColors(component);
         return component;
      }
      Object o = null;
      Color foreground = null;
      Color background = null;

      Color defaultBackground = UIManager.getColor("Table.background");
      // The same component is reused for every cell, so the background is reset first. Otherwise
      // colors from the previously painted cell would carry over.
      component.setBackground(defaultBackground);

      Color rowBackground = null;
      if (isEvenRow(row))
         background = PreferenceRegistry.getEvenRowColor();
      else
         background = PreferenceRegistry.getOddRowColor();
      //apply odd/even colors
      if (background != null) {
         // The stripe color is pushed into the panel's children together with the subclass text
         // color, not only onto the outer component.
         setComponentColors(getTextColor(), background);
         component.setBackground(background);
      }

      //override colors for grouping rows
      if (!blotter.groupingOn) {
         o = blotter.getObjectAtViewRow(row);
      } else {
         // A group row shows the grouped value with colors chosen by its group depth. The
         // foreground is kept so the steps below reuse it instead of the default text color.
         if (blotter.groupedTableModel.isGroupRow(row)) {
            o = value;
            foreground = TableColorChooser.getGroupingTextColor(blotter.grouping, blotter.groupedTableModel.getGroupDepth(row));
            background = TableColorChooser.getGroupingRowColor(blotter.grouping, blotter.groupedTableModel.getGroupDepth(row));
         } else {
            // Under grouping, a row resolves to an object only when it maps to exactly one
            // underlying row. With 0 or several rows, o stays null and the state coloring below is
            // skipped.
            int[] rows = blotter.groupedTableModel.getGroupIndexes(row);
            if (rows.length == 1) {
               o = blotter.groupedTableModel.getBasicTableModelSnapShot().getObjectAtRow(rows[0]);
            }
         }
      }
      if (o != null) {
         if (shouldActivateComponent()) {
            //override colors for single selected row based on deltas
            Color activeBackground = getActiveBackground();
            // The active background replaces the stripe or group color only when it differs from
            // the default table background.
            if (!defaultBackground.equals(activeBackground))
               background = activeBackground;
            blotter.setCellColors(o, component);
            // The background is set after setCellColors, so the color chosen here wins over any
            // background that call sets.
            component.setBackground(background);
            if (foreground == null)
               setComponentColors(getTextColor(), background);     //user preference
            else
               setComponentColors(foreground, background);
         } else {
            // The blotter can no longer modify the object, so a fixed grey scheme is used whatever
            // the preferences say.
            component.setBackground(Color.LIGHT_GRAY);
            setComponentColors(Color.WHITE, Color.GRAY);
         }
      }

      //override colors for either selected grouping or single rows
      if (selected) {
         // Selection is applied last, so it overrides stripe, group and state backgrounds. A group
         // foreground is still kept.
         component.setBorder(BasicBlotter.getSelectedCellBorder());

         Color selectionBackgroundColor = PreferenceRegistry.getRowSelectionBackgroundColor();
         if (selectionBackgroundColor != null) {
            component.setBackground(selectionBackgroundColor);
            if (foreground == null)
               setComponentColors(getTextColor(), selectionBackgroundColor);
            else
               setComponentColors(foreground, selectionBackgroundColor);
         }
      } else {
         component.setBorder(BasicBlotter.CELL_BORDER_NOT_SELECTED);
      }

      return component;
   }

   private boolean isEvenRow(int row) {
      // Row 0 counts as even, so the first row takes the even-row color.
      return row % 2 == 0;
   }

   /**
    * use this as the JComponent for the renderer when rendering the summary table
    */
   protected JComponent getNullPanel() {
      // One label is shared by all summary cells; callers must not keep per-cell state on it.
      return nullLabel;
   }

   protected void enableComponents(boolean enable) {
      contentPanel.enableComponents(enable);
      // The price components can be enabled only when the whole panel is enabled, and then only if
      // the subclass also agrees.
      if (enable)
         contentPanel.enablePriceComponents(shouldEnablePriceComponents());
      else
         contentPanel.enablePriceComponents(false);
   }

   /**
    * Convenience method to pass data to the contentPanel
    */
   protected void setComponentColors(Color fg, Color bg) {
      contentPanel.setComponentColors(fg, bg);
   }


   // ----------------------------------------------------------------------
   // Renderer concrete implementaion
   // ----------------------------------------------------------------------

   @Override
   protected JComponent getComponent() {
      return contentPanel;
   }

   /**
    * determine group or basket before enabling component
    */
   protected int shouldActivateGroupComponent(int allowCount, boolean isGroup) {
      // A positive count on a group row is forced to 0 and the disabled reason is set. Examples:
      // (3, true) gives 0; (3, false) gives 3; (0, true) gives 0 without setting a reason. The
      // reason is never cleared here.
      if (allowCount > 0 && isGroup) {
         setDisabledReason("Control disabled"); //TODO: add resource info
         allowCount = 0;
      }
      return allowCount;
   }

   // abstract methods
   protected abstract Color getActiveBackground();

   protected abstract Color getTextColor();

   protected abstract void configureGui();

   protected abstract boolean shouldEnablePriceComponents();
   
   @Override
   public void removeListener() {
      //deregister
      super.removeListener();
      // This undoes the registration made in the constructor.
      ZConnection.getBasketStore().removeListener(quickControlArchiveHandler);
   }

}
