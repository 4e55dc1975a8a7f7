/*
 * Validates and applies edits to a single-side, single-name order backed by a list of ZOrders. A
 * quantity edit is written only to the first ZOrder, while a limit price edit is written to all of
 * them. Quantity validation uses the inherited single max when there is one bean, and otherwise
 * sums the beans' own quantities per basket symbol status. Price validation applies the optional
 * zero rule, then gathers stop-limit orders whose price crosses their stop into one message per
 * side.
 */
package com.brirador.neuron.gui.validator;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SingleSideSingleNamOrderBeanZOrders extends AbstractSingleSideSingleNameOrderBean
{
  /**
   * Orders that validatePrice checks and handleLimitPriceDataChange updates; the list must not be
   * null.
   */
  private List<ZOrder> zorders;

  public SingleSideSingleNamOrderBeanZOrders(List<SingleOrderBean> orderInfos, List<ZOrder> zorders)
  {
    super(orderInfos);
    setZorders(zorders);
  }

  public List<ZOrder> getZorders()
  {
    return zorders;
  }

  private void setZorders(List<ZOrder> zorders)
  {
    this.zorders = zorders;
  }

  /**
   * Requires a non-empty list, otherwise get(0) throws.
   */
  private ZOrder getSingleZOrder() {
    return zorders.get(0);
  }

  @Override
  public void handleQtyDataChange(double orderQty)
  {
    // Only the first order takes the quantity, as in the single-name case.
    ZOrder zOrder = getSingleZOrder();
    zOrder.setOrderQty(orderQty);
  }

  @Override
  public void handleLimitPriceDataChange(double limitPrice)
  {
    // Every order takes the new limit price.
    for (ZOrder zOrder : getZorders()) {
      zOrder.setPrice(limitPrice);
    }
  }

  @Override
  public List<String> validateQty(double orderQty)
  {
    List<String> errors = new ArrayList<String>();

    List<SingleOrderBean> orderBeanList = getOrderBeans();
    // One bean: the entered quantity must be positive and within the inherited single max.
    if (orderBeanList.size() == 1) {
      if (Quant.lessEquals(orderQty, 0.0)) {
        errors.add("Quantity cannot be zero.");
      } else {
        double maxQuantity = getSingleBssMaxQuantity();
        if (Quant.greater(orderQty, maxQuantity)) {
          errors.add(String.format("The entered quantity of %s exceeds the max quantity of %s.",
                                   orderQty,
                                   maxQuantity));
        }
      }
    } else {
      // create a bss order map
      Map<BasketSymbolStatus, List<SingleOrderBean>> bssToOrderBeanMap = new LinkedHashMap<BasketSymbolStatus, List<SingleOrderBean>>();
      // Groups beans by basket symbol status in first-seen order; beans with no status are never
      // checked.
      for (SingleOrderBean orderBean : orderBeanList) {
        BasketSymbolStatus bss = orderBean.getBss();
        if (bss != null) {
          List<SingleOrderBean> orderBeans = bssToOrderBeanMap.get(bss);
          if (orderBeans == null) {
            orderBeans = new ArrayList<SingleOrderBean>();
            bssToOrderBeanMap.put(bss, orderBeans);
          }
          orderBeans.add(orderBean);
        }
      }
      Set<Map.Entry<BasketSymbolStatus, List<SingleOrderBean>>> entrySet = bssToOrderBeanMap.entrySet();
      for (Map.Entry<BasketSymbolStatus, List<SingleOrderBean>> entry : entrySet) {
        BasketSymbolStatus bss = entry.getKey();
        List<SingleOrderBean> orderBeans = entry.getValue();
        double totalBssOrderQty = 0;
        int numOrdersWithZeroQty = 0;
        for (SingleOrderBean orderBean : orderBeans) {
          double orderBeanQty = orderBean.getOrderQuantity();
          // Zero and negative bean quantities are both counted here, and they still add to the
          // total.
          if (Quant.lessEquals(orderBeanQty, 0.0)) {
            numOrdersWithZeroQty++;
          }
          totalBssOrderQty += orderBean.getOrderQuantity();
        }
        // Example: one zero bean in basket B gives the singular message, three give "zero for 3
        // orders in basket B".
        if (numOrdersWithZeroQty == 1) {
          errors.add(String.format("The entered quantity cannot be zero for basket %s.",
                                   bss.getBasketID()));
        } else if (numOrdersWithZeroQty > 1) {
          errors.add(String.format("The order quantity is zero for %s orders in basket %s.",
                                   numOrdersWithZeroQty, bss.getBasketID()));
        }

        // Unbounded for single-ticket and index baskets, otherwise the status's open quantity.
        double maxQuantity = getMaxQuantity(bss);
        if (Quant.greater(totalBssOrderQty, maxQuantity)) {
          errors.add(String.format("The entered quantity of %s exceeds the max quantity of %s for basket %s.",
                                   totalBssOrderQty,
                                   maxQuantity,
                                   bss.getBasketID()));
        }
      }
    }

    return errors;
  }
  @Override
  public List<String> validatePrice(double price)
  {
    List<String> errors = new ArrayList<String>();
    // When this error fires, the stop-price checks are skipped.
    if(!PropertyFile.getInstance().allowZeroNegativePrice() &&
       Quant.lessEquals(price, 0.0)){
      errors.add("Order price cannot be zero.");
    }else{
      // Maps each failing side to its orders, in the order the sides first failed.
      Map<STOP_PRICE_ERROR,List<ZOrder>> errorMap = new LinkedHashMap<STOP_PRICE_ERROR,List<ZOrder>>();
      //first we generate the error map
      for (ZOrder zorder : zorders) {
        //only stoplimit
        if(zorder.OrdType.equals("4")){
          // Buy orders fail when the price is below StopPx; all other sides fail when it is above.
          if(Fields.isBuySide(zorder.Side)){
            if(Quant.less(price, zorder.StopPx)){
              //price cannot be less than stop for buy side
              List<ZOrder> zOrderList = errorMap.get(STOP_PRICE_ERROR.BUY_SIDE);
              if(zOrderList == null){
                zOrderList = new ArrayList<ZOrder>();
                errorMap.put(STOP_PRICE_ERROR.BUY_SIDE,zOrderList);
              }
              zOrderList.add(zorder);
            }
          }else{
            if(Quant.greater(price, zorder.StopPx)){
              //price cannot be greater than stop for sell side
              List<ZOrder> zOrderList = errorMap.get(STOP_PRICE_ERROR.SELL_SIDE);
              if(zOrderList == null){
                zOrderList = new ArrayList<ZOrder>();
                errorMap.put(STOP_PRICE_ERROR.SELL_SIDE,zOrderList);
              }
              zOrderList.add(zorder);
            }
          }
        }
      }
      if(!errorMap.isEmpty()){
        //now we fully populated the error map
        Set<Map.Entry<STOP_PRICE_ERROR, List<ZOrder>>> entrySet = errorMap.entrySet();
        for (Map.Entry<STOP_PRICE_ERROR, List<ZOrder>> entry : entrySet) {
          int errorSize = entry.getValue().size();
          // Example: one failing sell order gives "For 1 order: " plus the sell-side message.
          String errorMsg = "For " + entry.getValue().size() + (errorSize == 1?" order: ":" orders: ") + entry.getKey().getErrorMessage();
          errors.add(errorMsg);
        }
      }
    }

    return errors;
  }

  /**
   * Returns Double.MAX_VALUE for a null status, a single-ticket basket or an index basket.
   */
  private double getMaxQuantity(BasketSymbolStatus bss)
  {
    // if there is no bss associated with order bean, the max quantity is unbounded
    if (bss == null ||
        bss.getBasket().isSingleTicketBasket() ||
        bss.getBasket().isIndex()) {
      return Double.MAX_VALUE;
    }
    return bss.getOpenQuantity();
  }
}
