/*
 * Groups order beans by name and reports totals and shared attributes across all of them. The
 * quantity and approximate-cost getters walk every name's list and sum per bean. Cost takes one
 * quote per name, from the first bean's basket symbol status or else from the quote manager. Side,
 * destination and strategy each collect the distinct values and return the single common value, or
 * MULTI when there are several or none.
 */
package com.brirador.neuron.gui.validator;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SingleSideMultiNameOrderBean
{

  /**
   * Keys are names and values are that name's beans; putAll copies only the entries, so the lists
   * themselves are shared with the caller's map.
   */
  private Map<String,List<SingleOrderBean>> nameToOrderBeansMap = new HashMap<String,List<SingleOrderBean>>();
  /**
   * Returned by the side, destination and strategy getters when the beans do not agree on one
   * value, and also when the map is empty.
   */
  public static final String MULTI = "MULTI";

  public SingleSideMultiNameOrderBean(Map<String,List<SingleOrderBean>> nameToOrderBeansMap)
  {

    // A null map leaves this bean empty: zero symbols, zero quantity and cost, and MULTI from the
    // attribute getters.
    if(nameToOrderBeansMap != null){
        this.nameToOrderBeansMap.putAll(nameToOrderBeansMap);
    }

  }

  /**
   * Returns the live internal map, so changes made through it show up in every getter.
   */
  public Map<String,List<SingleOrderBean>> getOrderBeans()
  {
    return nameToOrderBeansMap;
  }

  public int getSymbolSize()
  {
    return nameToOrderBeansMap.keySet().size();
  }

  public double getOrderQuantity()
  {
    double quantity = 0;

    //go thru each name and add each size
    Set<String> keySet = nameToOrderBeansMap.keySet();
    for (String name : keySet) {
      List<SingleOrderBean> orderInfos = nameToOrderBeansMap.get(name);
      for (SingleOrderBean orderInfo : orderInfos) {
          // Plain sum over every bean of every name, e.g. names A with 100 and 50 and B with 200
          // give 350.
          quantity = Quant.add(quantity, orderInfo.getOrderQuantity());
      }
    }

    return quantity;
  }

  public double getApproxCost()
  {
    double approxCost = 0;

    //go thru each name and add each approxCost
    Set<String> keySet = nameToOrderBeansMap.keySet();
    for (String name : keySet) {
      List<SingleOrderBean> orderInfos = nameToOrderBeansMap.get(name);

      // Every list must hold at least one bean, since the first bean decides the quote for the
      // whole name.
      BasketSymbolStatus bss = orderInfos.get(0).getBss();
      Quote quote ;
      if(bss != null){
        quote = bss.getQuote();
      }else{
        // Without a basket symbol status the quote is looked up by the map key itself.
        quote = QuoteManager.getInstance().getQuote(name, true);

      }

      double quoteLast = quote.getLast();
      double quoteMultipler = quote.getMultiplier();
      double quoteExchangeRate = quote.getExchangeRate();

      // The one last price, multiplier and exchange rate of this name are used for each of its
      // beans.
      for (SingleOrderBean orderInfo : orderInfos) {
          approxCost = Quant.add(approxCost, Utils.getApproxCost(orderInfo.getOrderQuantity(),
                                                             quoteLast,
                                                             quoteMultipler,
                                                             quoteExchangeRate));
      }

    }

    return approxCost;
  }

  public String getSide()
  {

    Set<String> sideSet = new HashSet<String>();

    // if there is only one valid side for all the orders in the map
    // return the valid side, unless return "MULTI"
    Set<String> keySet = nameToOrderBeansMap.keySet();
    for (String name : keySet) {
      List<SingleOrderBean> orderBeans = nameToOrderBeansMap.get(name);
      for (SingleOrderBean orderBean : orderBeans) {
        if(orderBean.getSide() == null){
          sideSet.add("");
        }
        else{
          sideSet.add(orderBean.getSide());
        }
        // The break only ends the inner loop; later names still run, but once two values are seen
        // the result is MULTI anyway.
        if(sideSet.size() > 1){
          break;
        }
      }
    }
    // A null side counts as "", e.g. sides "1" and "1" give "1", "1" and null give MULTI, and
    // all-null gives "".
    return sideSet.size() == 1? sideSet.iterator().next():MULTI;
  }

  public String getDestination()
  {
    Set<String> destinationSet = new HashSet<String>();

    // if there is only one valid destination for all the orders in the map
    // return the valid destination, unless return "MULTI"
    Set<String> keySet = nameToOrderBeansMap.keySet();
    for (String name : keySet) {
      List<SingleOrderBean> orderBeans = nameToOrderBeansMap.get(name);
      for (SingleOrderBean orderBean : orderBeans) {
        if(orderBean.getDestination() == null){
          destinationSet.add("");
        }
        else{
          // Same rule as for side: a null destination counts as "", so a mix of set and unset
          // destinations yields MULTI.
          destinationSet.add(orderBean.getDestination());
        }
        if(destinationSet.size() > 1){
          break;
        }
      }
    }
    return destinationSet.size() == 1? destinationSet.iterator().next():MULTI;
  }

  public String getStrategy()
  {
    Set<String> strategySet = new HashSet<String>();

    // if there is only one valid strategy for all the orders in the map
    // return the valid strategy, unless return "MULTI"
    Set<String> keySet = nameToOrderBeansMap.keySet();
    for (String name : keySet) {
      List<SingleOrderBean> orderBeans = nameToOrderBeansMap.get(name);
      for (SingleOrderBean orderBean : orderBeans) {
        if(orderBean.getStrategy() == null){
          strategySet.add("");
        }
        else{
          // Same rule as for side and destination, applied to strategy.
          strategySet.add(orderBean.getStrategy());
        }
        if(strategySet.size() > 1){
          break;
        }
      }
    }
    return strategySet.size() == 1? strategySet.iterator().next():MULTI;
  }



}
