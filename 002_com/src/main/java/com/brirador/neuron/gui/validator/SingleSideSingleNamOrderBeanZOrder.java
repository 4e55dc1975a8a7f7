/*
 * Validates and applies edits to a single-side, single-name order backed by one ZOrder. Quantity
 * and limit price edits are written straight onto that ZOrder. Validation checks quantity against
 * the inherited single max, and checks price against the optional zero rule and, for stop-limit
 * orders, the stop price. The display and min quantities are clamped down to the order quantity.
 */
package com.brirador.neuron.gui.validator;

import com.brirador.base.Quant;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.List;

public class SingleSideSingleNamOrderBeanZOrder extends AbstractSingleSideSingleNameOrderBean
{
  /**
   * The single order that every handler and check here reads or changes.
   */
  private ZOrder zorder;

  public SingleSideSingleNamOrderBeanZOrder(List<SingleOrderBean> orderInfos, ZOrder zorder)
  {
    super(orderInfos);
    setZorder(zorder);
  }

  public ZOrder getZorder()
  {
    return zorder;
  }

  private void setZorder(ZOrder zorder)
  {
    this.zorder = zorder;
  }

  @Override
  public void handleQtyDataChange(double orderQty)
  {
    ZOrder zOrder = getZorder();
    zOrder.setOrderQty(orderQty);
  }

  @Override
  public void handleLimitPriceDataChange(double limitPrice)
  {
    ZOrder zOrder = getZorder();
    zOrder.setPrice(limitPrice);
  }



  @Override
  public List<String> validateQty(double orderQty) {
    List<String> errors = new ArrayList<String>();
    // Zero or negative quantity is reported alone; the max check runs only for positive input.
    if (Quant.lessEquals(orderQty, 0.0)) {
      errors.add("Quantity cannot be zero.");
    }else{
      double maxQuantity = getSingleBssMaxQuantity();
      if (Quant.greater(orderQty, maxQuantity)) {
        errors.add(String.format("The entered quantity of %s exceeds the max quantity of %s.",orderQty,maxQuantity));
      }
    }
    return errors;
  }

  @Override
  public List<String> validatePrice(double price)
  {
    List<String> errors = new ArrayList<String>();
    if(!PropertyFile.getInstance().allowZeroNegativePrice() &&
       Quant.lessEquals(price, 0.0)){
      errors.add("Order price cannot be zero.");
    }else{
      //only stoplimit
      if(zorder.OrdType.equals("4")){
        if(Fields.isBuySide(zorder.Side)){
          if(Quant.less(price, zorder.StopPx)){
            errors.add("Stop price must be less than order price.");
          }
        }else{
          if(Quant.greater(price, zorder.StopPx)){
            errors.add("Stop price must be greater than order price.");
          }
        }
      }
    }

    return errors;
  }


  /**
   * Whenever Qty is reduce to less than min or display this method prevents errors by reducing them
   */
  @Override
  public void updateMinDisplayQuantities()
  {
    double orderQty = zorder.getOrderQuantity();
    // A zero display or min quantity is left alone, e.g. order 100 with display 500 and min 0
    // becomes display 100 and min 0.
    if(Quant.greater(zorder.getDisplayQuantity(), 0.0) &&
       Quant.greater(zorder.getDisplayQuantity(),orderQty)){
      zorder.setDisplayQuantity(Quant.roundDoubleQuantity(orderQty));
    }
    if(Quant.greater(zorder.getMinQuantity(), 0.0) &&
       Quant.greater(zorder.getMinQuantity(), orderQty)){
      zorder.setMinQuantity(Quant.roundDoubleQuantity(orderQty));
    }
  }

}
