package com.brirador.neuron.gui.blotter;

import com.brirador.base.BasketSymbolStatus;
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
 * Check box renderer for BasketSymbolStatus rows.
 */
public class BssCheckRowRenderer extends CheckRowRenderer 
{
  /**
   * Kept in its own field because grouping state and the grouped table model are read from the
   * blotter on every render.
   */
  private BasicBlotter blotter;

  /**
   * Constructor
   */
  public BssCheckRowRenderer(BasicBlotter blotterTable, int detailCol) 
  {
    super(blotterTable, detailCol);
    blotter = blotterTable;
  }

  /**
   * A check box covering several rows is enabled when at least one row passes
   * shouldEnableComponent. Its tooltip lists only the rows that fail.
   */
  @Override  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, 
                                                  int column) 
  {
    JCheckBox check = null;
    boolean shouldEnableComponent = false;
    // Collects only the rows that fail shouldEnableComponent. getToolTipText counts these, so
    // enabled rows never affect the message.
    List<BasketSymbolStatus> bsses = new ArrayList<BasketSymbolStatus>();
    Set<BasketSymbolStatus> archivedBsses = new HashSet<BasketSymbolStatus>();
    int[] rows = null;

    // Summary table: combine the state of every row in the group.
    if (table.getModel() instanceof GroupedTableModel 
        && ((GroupedTableModel)table.getModel()).isSummaryGroupedTableModel()) 
    {
      GroupedTableModel groupedTableModel = (GroupedTableModel)table.getModel();
      rows = groupedTableModel.getGroupIndexes(row);

      // The array takes the runtime class of the first row. Every other row in the group must be
      // that class or a subclass, or the store below throws ArrayStoreException.
      Object[] groupedRowObjects = (Object[])Array.newInstance(
              groupedTableModel.getBasicTableModelSnapShot()
                  .getObjectAtRow(rows[0]).getClass(),
          rows.length);
      Boolean valueForGroupRow = null;
    
      // The group is ticked only when every non-archived row is held, either action-held or
      // basket-held. If every row is archived, the value stays null and renders as unticked.
      for (int i = 0; i < rows.length; ++i) 
      {
        groupedRowObjects[i] = groupedTableModel.getBasicTableModelSnapShot().getObjectAtRow(rows[i]);
        BasketSymbolStatus bss = getBss(groupedRowObjects[i]);
        
        // An archived row must be added to archivedBsses before shouldEnableComponent is called.
        // That check tests membership in the set, so the order matters.
        if (!isArchivedBasket(bss)) 
        {
          if (valueForGroupRow == null) 
            valueForGroupRow = bss.actionHeld || bss.basketHeld;
          else 
            valueForGroupRow = valueForGroupRow.booleanValue() & (bss.actionHeld || bss.basketHeld);
        }
        else 
          archivedBsses.add(bss);
        
        boolean isValidated = shouldEnableComponent(bss, archivedBsses);
        
        shouldEnableComponent = (shouldEnableComponent || isValidated);
        if (!isValidated) 
          bsses.add(bss);
      }

      check = (JCheckBox)super.getTableCellRendererComponent(
         table, valueForGroupRow == null ? false : valueForGroupRow.booleanValue(), isSelected, hasFocus, row, column);
    }
    
    else if (blotter.isGroupingOn()) 
    {
      if (blotter.showOnlyGroupingRows) 
      {
        // With only grouping rows shown, the view row is converted to a model row before the group
        // lookup.
        int rowInd = blotter.getSortedTableModel().getModelRow(row);
        rows = blotter.groupedTableModel.getGroupIndexes(rowInd);
      }
      else
        rows = blotter.groupedTableModel.getGroupIndexes(row);
      
      if (blotter.groupedTableModel.isGroupRow(
          blotter.showOnlyGroupingRows ? blotter.getSortedTableModel().getModelRow(row) : row)) 
      {
        Object[] groupedRowObjects = (Object[])Array.newInstance(
            blotter.groupedTableModel.getBasicTableModelSnapShot().getObjectAtRow(rows[0]).getClass(),
          rows.length);
        Boolean valueForGroupRow = null;
      
        for (int i = 0; i < rows.length; ++i) 
        {
          groupedRowObjects[i] = blotter.groupedTableModel.getBasicTableModelSnapShot().getObjectAtRow(rows[i]);
          BasketSymbolStatus bss = getBss(groupedRowObjects[i]);
          
          if (!isArchivedBasket(bss)) {
            if (valueForGroupRow == null) 
              valueForGroupRow = bss.actionHeld || bss.basketHeld;
            else 
              valueForGroupRow = valueForGroupRow.booleanValue() & (bss.actionHeld || bss.basketHeld);
          }
          else 
            archivedBsses.add(bss);
          
          boolean isValidated = shouldEnableComponent(bss, archivedBsses);
          
          shouldEnableComponent = (shouldEnableComponent || isValidated);
          if (!isValidated) 
            bsses.add(bss);
        }
  
      check = (JCheckBox)super.getTableCellRendererComponent(
         table, valueForGroupRow == null ? false : valueForGroupRow.booleanValue(), isSelected, hasFocus, row, column);
      }
      else 
      {
        // This is not a group row, so the group holds a single underlying row.
        BasketSymbolStatus bss = getBss(blotter.groupedTableModel.getBasicTableModelSnapShot().getObjectAtRow(rows[0]));
        if (isArchivedBasket(bss)) 
          archivedBsses.add(bss);
          
        shouldEnableComponent = shouldEnableComponent(bss, archivedBsses);
        
        if (!shouldEnableComponent) 
          bsses.add(bss);
      }
    }
    else 
    {
      BasketSymbolStatus bss = getBss(blotter.getObjectAtViewRow(row));
      if (isArchivedBasket(bss)) 
        archivedBsses.add(bss);
      
      shouldEnableComponent = shouldEnableComponent(bss, archivedBsses);

      if (!shouldEnableComponent) 
        bsses.add(bss);
    }
    
    // Only the summary table and group rows set their own combined value. Every other path renders
    // the cell's own value.
    if (check == null) 
      check =
          (JCheckBox)super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
            row, column);
    
    check.setEnabled(shouldEnableComponent);
    
    if (!shouldEnableComponent) 
      check.setToolTipText(getToolTipText(bsses, archivedBsses));
    else 
      check.setToolTipText(null);
    
    return check;
  }
  
  /**
   * Check to see if the component should be enabled. Disables if the basket is archived
   * or if basketHeld is set. Checkboxes should first make sure that the object 
   * is valid for any operations relevant to them. If the object is never valid, such as a
   * wave that does not support editing or canceling, then the checkbox should never be enabled.
   * 
   * @param bss               - BasketSymbolStatus
   * @param archivedBsses     - Set of archived BasketSymbolStatuses
   *
   * @return If the BasketSymbolStatus is valid for any operations
   */
  protected boolean shouldEnableComponent(BasketSymbolStatus bss, Set<BasketSymbolStatus> archivedBsses) 
  { 
    // This is the baseline rule: rows in held or archived baskets are disabled. Subclasses can
    // override it to add their own checks.
    return (!bss.basketHeld && !archivedBsses.contains(bss)); 
  }
  
  /**
   * Return the BasketSymbolStatus from the object
   * 
   * @param object The object of a cell
   */
  private BasketSymbolStatus getBss(Object object) 
  {
    BasketSymbolStatus bss = ((BasketSymbolStatus)object);
    return bss;
  }
  
  /**
   * Return the tooltip text explaining why the check box is disabled.
   *
   * @param bsses               - BasketSymbolStatuses that have check boxes disabled
   * @param archivedBsses    - Set of archived BasketSymbolStatuses
   * 
   * @return The tool tip text for the disabled check box
   */
  private String getToolTipText(Collection<BasketSymbolStatus> bsses, Set<BasketSymbolStatus> archivedBsses) 
  {
    // A row that is both archived and held is counted only as archived.
    int numBasketHeld = 0, numBasketArchived = 0;
    boolean archived, heldBasket;
    
    for (BasketSymbolStatus bss : bsses) 
    {
      archived = archivedBsses.contains(bss);
      heldBasket = bss.basketHeld;
      
      if (archived) 
        ++numBasketArchived;
      else if (heldBasket) 
        ++numBasketHeld;
    }
    
    if (numBasketHeld > 0 && numBasketArchived > 0) 
    {
      return "The symbols' baskets are currently held or unarchived.";
    }
    else if (numBasketHeld > 0) 
    {
      // Singular or plural wording is chosen from the number of disabled rows. For example, one
      // held row gives the singular message.
      if (bsses.size() > 1) 
        return "The symbols' baskets are currently held.";
      else 
        return "The symbol's basket is currently held.";
    }
    else if (numBasketArchived > 0) 
    {
      if (bsses.size() > 1) 
        return "The symbols' baskets are unarchived.";
      else
        return "The symbol's basket is unarchived.";
    }
    
    // Reached when no disabled row is held or archived, for example when an overriding
    // shouldEnableComponent rejects it for another reason.
    return "";
  }
  
  /**
   * Return true if the BasketSymbolStatus is in an archived basket.
   * 
   * @param bss     - The BSS to check
   * 
   * @return Whether or not the BSS is archived.
   */
  private boolean isArchivedBasket(BasketSymbolStatus bss) 
  {
    // Archived baskets are recognised only by the "ARC_" prefix on the basket ID.
    return bss.getBasket().getID().startsWith("ARC_");
  }
}
