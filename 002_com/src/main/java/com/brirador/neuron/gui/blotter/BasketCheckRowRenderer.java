/*
 * Renders the hold check box for basket rows and disables it, with an explanatory tooltip, when
 * the baskets involved are archived (their ID starts with "ARC_"). There are three paths: a
 * summary GroupedTableModel, where each row is a group; a blotter with grouping on, where group
 * rows are aggregated and member rows are checked alone; and a plain blotter, where the single
 * basket at the view row is checked. For a group, the box is ticked only when every non-archived
 * member is held, and it is enabled when at least one member passes shouldEnableComponent.
 * CheckRowRenderer builds the actual JCheckBox, and this class then adjusts its enabled state and
 * tooltip.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.Basket;
import com.brirador.neuron.client.GroupedTableModel;

import java.awt.Component;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * A table cell renderer just like CheckRowRenderer with functionality to disable a listed CheckBox
 */
public class BasketCheckRowRenderer extends CheckRowRenderer
{
   private BasicBlotter blotter;

   public BasketCheckRowRenderer(BasicBlotter blotter, int summary)
   {
      super(blotter, summary);
      this.blotter = blotter;
   }

   public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
      // Stays null on the single-basket paths, so the superclass renders with the original cell
      // value further down.
      JCheckBox check = null;
      boolean shouldEnableComponent = false;
      // Baskets rejected by shouldEnableComponent; they feed the tooltip text together with
      // archivedBaskets.
      List<Basket> baskets = new ArrayList<Basket>();
      Set<Basket> archivedBaskets = new HashSet<Basket>();
      int rows[] = null;

      if (table.getModel() instanceof GroupedTableModel && ((GroupedTableModel)table.getModel()).isSummaryGroupedTableModel())
      {
         GroupedTableModel groupedTableModel = (GroupedTableModel)table.getModel();
         rows = groupedTableModel.getGroupIndexes(row);
         // The array's element type is the runtime class of the first member, so the group must be
         // non-empty and each member must be of that class.
         Object[] groupedRowObjects = (Object[])java.lang.reflect.Array.newInstance(groupedTableModel.getBasicTableModelSnapShot().
                 getObjectAtRow(rows[0]).getClass(), rows.length);
         // Stays null while only archived baskets have been seen; if every member is archived it
         // stays null and the box renders unchecked. For example, held, not held and archived
         // members give true & false = false.
         Boolean valueForGroupRow = null;
         for (int i = 0; i < rows.length; i++)
         {
            groupedRowObjects[i] = groupedTableModel.getBasicTableModelSnapShot().getObjectAtRow(rows[i]);
            Basket basket = getBasket(groupedRowObjects[i]);
            if (!isArchivedBasket(basket))
            {
               if (valueForGroupRow == null)
                  valueForGroupRow = basket.getActionHeld();
               else
                  // the group row is checked only if all non-archived baskets are held
                  valueForGroupRow = valueForGroupRow & basket.getActionHeld();
            }
            else
            {
               archivedBaskets.add(basket);
            }
            // An archived basket has just been added to archivedBaskets, so it fails here; OR-ing
            // means a group of three with one archived member is still enabled and gets no
            // tooltip.
            boolean isValidated = shouldEnableComponent(basket, archivedBaskets);
            shouldEnableComponent = shouldEnableComponent || isValidated;
            if (!isValidated)
               baskets.add(basket);
         }

         check = (JCheckBox)super.getTableCellRendererComponent(
            table, valueForGroupRow == null ? false : valueForGroupRow.booleanValue()
            , isSelected, hasFocus, row, column);
      }
      else if (blotter.isGroupingOn())
      {
         int rowInd = row;
         // When only grouping rows are shown, the view row is first mapped through the sorted
         // model, and that model row is used both for the group lookup and for the isGroupRow
         // test.
         if (blotter.showOnlyGroupingRows)
         {
            rowInd = blotter.getSortedTableModel().getModelRow(row);
            rows = blotter.groupedTableModel.getGroupIndexes(rowInd);
         }
         else
         {
            rows = blotter.groupedTableModel.getGroupIndexes(row);
         }
         if (blotter.groupedTableModel.isGroupRow(rowInd))
         {
            Object[] groupedRowObjects = (Object[])java.lang.reflect.Array.newInstance(blotter.groupedTableModel.getBasicTableModelSnapShot().
               getObjectAtRow(rows[0]).getClass(), rows.length);
            Boolean valueForGroupRow = null;

            for (int i = 0; i < rows.length; i++)
            {
               groupedRowObjects[i] = blotter.groupedTableModel.getBasicTableModelSnapShot().getObjectAtRow(rows[i]);
               Basket basket = getBasket(groupedRowObjects[i]);
               if (!isArchivedBasket(basket))
               {
                  if (valueForGroupRow == null)
                     valueForGroupRow = basket.getActionHeld();
                  else
                     // the group row is checked only if all non-archived baskets are held
                     valueForGroupRow = valueForGroupRow & basket.getActionHeld();
               }
               else
               {
                  archivedBaskets.add(basket);
               }
               boolean isValidated = shouldEnableComponent(basket, archivedBaskets);
               shouldEnableComponent = shouldEnableComponent || isValidated;
               if (!isValidated)
                  baskets.add(basket);
            }

            check = (JCheckBox)super.getTableCellRendererComponent(
               table, valueForGroupRow == null ? false : valueForGroupRow.booleanValue()
               , isSelected, hasFocus, row, column);
         }
         else
         {
            //Non group row
            Basket basket = getBasket(blotter.groupedTableModel.getBasicTableModelSnapShot().getObjectAtRow(rows[0]));
            // A non-group row resolves to one basket, the first and only index in rows.
            if (isArchivedBasket(basket))
               archivedBaskets.add(basket);
            shouldEnableComponent = this.shouldEnableComponent(basket, archivedBaskets);
            if (!shouldEnableComponent)
               baskets.add(basket);
         }
      }
      else
      {
         // Without grouping, the basket comes straight from the blotter's view row.
         Basket basket = getBasket(blotter.getObjectAtViewRow(row));
         if (isArchivedBasket(basket))
            archivedBaskets.add(basket);
         shouldEnableComponent = this.shouldEnableComponent(basket, archivedBaskets);
         if (!shouldEnableComponent)
            baskets.add(basket);
      }
      // Reached on the single-basket paths; the superclass renders the cell's own value instead of
      // an aggregated one.
      if (check == null)
         check = (JCheckBox)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      check.setEnabled(shouldEnableComponent);
      // The tooltip is set or cleared on every call because the same check box component is reused
      // for every row.
      if (!shouldEnableComponent)
         check.setToolTipText(getToolTipText(baskets, archivedBaskets));
      else
         check.setToolTipText(null);
      return check;

   }

   /**
    * Overridable rule for enabling the box; by default a basket is allowed unless it is in the
    * archived set built during this render.
    */
   protected boolean shouldEnableComponent(Basket basket, Set<Basket> archivedBaskets)
   {
      return !(archivedBaskets.contains(basket));
   }

   /**
    * A value that is not a Basket fails here with a ClassCastException.
    */
   private Basket getBasket(Object object)
   {
      Basket basket = (Basket)object;
      return basket;
   }

   /**
    * Counts the rejected baskets that are archived. More than one gives the plural message,
    * exactly one gives the singular message, and zero gives an empty string. With the default rule
    * every rejected basket is archived, so the count equals the size of baskets.
    */
   private String getToolTipText(Collection<Basket> baskets, Set<Basket> archivedBaskets)
   {
      String toolTip = "";
      int numBasketArchived = 0;
      for (Basket basket : baskets)
      {
         if (archivedBaskets.contains(basket))
            numBasketArchived++;
      }
      if (numBasketArchived > 1)
         toolTip = "The baskets are unarchived.";
      else if (numBasketArchived == 1)
         toolTip = "The basket is unarchived.";
      return toolTip;
   }

   private boolean isArchivedBasket(Basket basket) {
       // Archived basket has the ID starting with ARC_
       return basket.getBasket().getID().startsWith("ARC_");
   }
}
