/*
 * Turns a quick-cancel click on a BasketSymbolStatus row into a basket cancel dialog. doOperation
 * first asks the renderer whether the cell is active. It then takes either the single value or,
 * when grouping is on, every value in the group. Only statuses that allowObject finds with open
 * leaves contribute symbols, and the gathered symbols are logged and passed to
 * OrderModificationPanel.showBasketDialog.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.neuron.gui.OrderModificationPanel;
import com.brirador.utils.Log;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <B>Description:</B><BR>
 *
 * Quick Cancel Editor for BasketSymbolStatuses.<BR>
 */
public class BssQuickCancelEditor extends AbstractCancelEditor 
{
  public HashMap idToRowMap = new HashMap();

  /**
   * Constructor
   */
  public BssQuickCancelEditor(AbstractQuickCancelRenderer r) 
  {
    super(r);
  }
  
  /**
   * Do the symbol cancel operation.
   */
  @Override
  public void doOperation() 
  {
    if (renderer.shouldActivateComponent())
    {
      if (renderer.getBlotter().isGroupingOn())
        handleGroupedSymbols();
      else 
      {
        // Without grouping only the first value is used. If it has no leaves, symSet stays empty
        // and nothing is logged or shown.
        BasketSymbolStatus bss = (BasketSymbolStatus)values[0];
        HashSet<String> symSet = new HashSet<String>();
        
        if (allowObject(bss))
          symSet.add(bss.getSymbol());
        
        if (symSet.size() > 0)
        {
          ResourceBundleUtility resourceBundleUtility =
              ((AbstractQuickCancelRenderer)renderer).getResourceBundleUtility();
          
          Log.userEvent(resourceBundleUtility.getMessage("cancel_action", new Object[] {new ArrayList(symSet)}));
          OrderModificationPanel.showBasketDialog((short) 0, bss.getBasket(), symSet);
        }
      }
    }
  }
  
  /**
   * If grouping is on, BasketSymbolStatuses might come from more than one basket.  We
   * need to see how many baskets they come from.
   */
  private void handleGroupedSymbols()
  {
    // basketMap keeps one symbol list per basket, holding each symbol once; symbolSet gathers
    // every allowed symbol across all baskets.
    Map<Basket, List<String>> basketMap = new HashMap<Basket, List<String>>();
    HashSet<String> symbolSet = new HashSet<String>();
    
    for (int i = 0, length = values.length; i < length; i++) 
    {
      if (values[i] instanceof BasketSymbolStatus)
      {
        BasketSymbolStatus bss = (BasketSymbolStatus)values[i];
        
        if (allowObject(bss)) 
        {
          List<String> list = basketMap.get(bss.getBasket());
          symbolSet.add(bss.getSymbol());

          if (list == null)
          {
            list = new LinkedList<String>();
            basketMap.put(bss.getBasket(), list);
          }

          if (!list.contains(bss.getSymbol()))
            list.add(bss.getSymbol());
        }
      }
    }

    // Symbols from two or more baskets go to the map form of the dialog; for example, AAA in
    // basket B1 and BBB in B2 give two keys. With one basket, that basket and symbolSet are passed
    // instead.
    if (basketMap.keySet().size() > 1)
      OrderModificationPanel.showBasketDialog((short) 0, basketMap);
    else
      OrderModificationPanel.showBasketDialog((short) 0, basketMap.keySet().iterator().next(), symbolSet);
  }
  
  /**
   * Returns true if the symbols basket is an index basket
   * 
   * @param bss - BasketSymbolStatus
   */
  private boolean isIndex(BasketSymbolStatus bss) 
  { 
    return bss.getBasket().isIndex(); 
  }
  
  /**
   * Returns true if the symbol has leaves that can be cancelled
   * 
   * @param bss - BasketSymbolStatus
   */
  private boolean allowObject(BasketSymbolStatus bss) 
  {
    boolean retValue = false;
    
    // Index baskets are checked per side, so buy leaves of 0 with sell leaves of 100 still allow
    // the cancel. Other baskets use the single leaves quantity.
    if (isIndex(bss)) 
    {
      if (Quant.greater(bss.getBuyLeavesQuantity(), 0.0) 
          || Quant.greater(bss.getSellLeavesQuantity(), 0.0))
        retValue = true;
    }
    else
    {
      if (Quant.greater(bss.getLeavesQuantity(), 0.0))
        retValue = true;
    }
      
    return retValue;
  }
}
