/*
 * Validates and applies edits to a single-side, single-name order whose data lives in waves of
 * wave symbol statuses. A quantity edit goes only to the first status of the first wave, while a
 * limit price edit goes to every status in every wave. Quantity validation checks the entered
 * value against one max when there is a single bean. Otherwise it sums the beans' own quantities
 * per basket symbol status. Price validation rejects non-positive prices unless the property file
 * allows them, then checks stop-limit statuses against their stop prices.
 */
package com.brirador.neuron.gui.validator;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.OrderData;
import com.brirador.base.Quant;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.utils.Fields;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class SingleSideSingleNamOrderBeanWave extends AbstractSingleSideSingleNameOrderBean
{
  /**
   * Holds the waves whose status symbols are read by validation and changed by the data-change
   * handlers.
   */
  private List<Wave> waves;
  /**
   * Kept and exposed through the getter; no method here reads it.
   */
  private OrderData orderData;

  public SingleSideSingleNamOrderBeanWave(List<SingleOrderBean> orderInfos, List<Wave> waves, OrderData orderData)
  {
    super(orderInfos);
    setWaves(waves);
    setOrderData(orderData);
  }

  public List<Wave> getWaves()
  {
    return waves;
  }

  private void setWaves(List<Wave> waves)
  {
    this.waves = waves;
  }

  public OrderData getOrderData(){
    return orderData;
  }

  public void setOrderData(OrderData orderData)
  {
    this.orderData = orderData;
  }

  /**
   * Requires at least one wave with at least one status symbol, otherwise the get calls throw.
   */
  private WaveSymbolStatus getSingleWss() {
      Vector vector = getWaves().get(0).getStatusSymbols();
      WaveSymbolStatus wss = (WaveSymbolStatus) vector.get(0);
      return wss;
  }

  @Override
  public void handleQtyDataChange(double orderQty)
  {
    // Only one status receives the quantity, matching the single-name, single-order case.
    WaveSymbolStatus wss = getSingleWss();
    wss.setTotalQuantity(orderQty);
  }

  @Override
  public void handleLimitPriceDataChange(double limitPrice)
  {
    // Unlike quantity, the limit price goes to every status in every wave.
    for (Wave wave : getWaves()) {
        Vector v = wave.getStatusSymbols();
        int size = v.size();
        for (int i = 0; i < size; i ++) {
          WaveSymbolStatus wss = (WaveSymbolStatus) v.get(i);
          wss.setLimitPrice(limitPrice);
        }
    }
  }

  @Override
  public List<String> validateQty(double orderQty)
  {
    List<String> errors = new ArrayList<String>();

    List<SingleOrderBean> orderBeanList = getOrderBeans();
    // With one bean the entered quantity is checked against the inherited single max quantity.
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
      // Beans are grouped by basket symbol status in first-seen order; beans without one are left
      // out of every check below.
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
          // Example: beans of 0, 0 and 100 in a basket with 80 open give both "zero for 2 orders"
          // and "100.0 exceeds 80.0".
          if (Quant.lessEquals(orderBeanQty, 0.0)) {
            numOrdersWithZeroQty++;
          }
          totalBssOrderQty += orderBean.getOrderQuantity();

        }
        if (numOrdersWithZeroQty == 1) {
          errors.add(String.format("The entered quantity cannot be zero for basket %s.",
                                   bss.getBasketID()));
        } else if (numOrdersWithZeroQty > 1) {
          errors.add(String.format("The order quantity is zero for %s orders in basket %s.",
                                   numOrdersWithZeroQty, bss.getBasketID()));
        }

        // The sum of the beans' own quantities is checked here, not the orderQty argument.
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
    // When the property disallows it and the price is zero or below, only this error is returned
    // and the stop checks are skipped.
    if(!PropertyFile.getInstance().allowZeroNegativePrice() &&
       Quant.lessEquals(price, 0.0)){
      errors.add("Order price cannot be zero.");
    }else{
      // Insertion-ordered, so messages appear in the order in which each side first failed.
      Map<STOP_PRICE_ERROR,List<WaveSymbolStatus>> errorMap = new LinkedHashMap<STOP_PRICE_ERROR,List<WaveSymbolStatus>>();
      //first we generate the error map
      for (Wave wave : getWaves()) {
        Vector vector = wave.getStatusSymbols();
        for (int i = 0; i < vector.size(); i++){
          WaveSymbolStatus wss = (WaveSymbolStatus) vector.get(i);
          //only stoplimit
          if(wss.getOrderType().equals("4")){
            // Buy side fails when the price is below the stop; every other side fails when it is
            // above.
            if(Fields.isBuySide(wss.getSide())){
              if(Quant.less(price,wss.getStopPrice())){
                //price cannot be less than stop for buy side
                List<WaveSymbolStatus> wssList = errorMap.get(STOP_PRICE_ERROR.BUY_SIDE);
                if(wssList == null){
                  wssList = new ArrayList<WaveSymbolStatus>();
                  errorMap.put(STOP_PRICE_ERROR.BUY_SIDE,wssList);
                }
                wssList.add(wss);
              }
            }else{
              if(Quant.greater(price,wss.getStopPrice())){
                //price cannot be greater than stop for sell side
                List<WaveSymbolStatus> wssList = errorMap.get(STOP_PRICE_ERROR.SELL_SIDE);
                if(wssList == null){
                  wssList = new ArrayList<WaveSymbolStatus>();
                  errorMap.put(STOP_PRICE_ERROR.SELL_SIDE,wssList);
                }
                wssList.add(wss);
              }
            }
          }
        }
      }

      if(!errorMap.isEmpty()){
        //now we fully populated the error map
        Set<Map.Entry<STOP_PRICE_ERROR, List<WaveSymbolStatus>>> entrySet = errorMap.entrySet();
        for (Map.Entry<STOP_PRICE_ERROR, List<WaveSymbolStatus>> entry : entrySet) {
          int errorSize = entry.getValue().size();
          // Example: three failing buy statuses give "For 3 orders: " followed by the buy-side
          // message.
          String errorMsg = "For " + entry.getValue().size() + (errorSize == 1?" order: ":" orders: ") + entry.getKey().getErrorMessage();
          errors.add(errorMsg);
        }
      }

    }

    return errors;
  }

  /**
   * Single-ticket and index baskets are unbounded too; otherwise the open quantity is the cap.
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
