/*
 * Declares the write side of an order being entered, with one setter for each IBean getter, taking
 * the same value type that getter returns. Because the types match, a value read from one order
 * can be copied straight into another.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.message.UserDefinedFields;

import java.util.Date;

/**
 * Write side of the order entry data, filled from the order panes.
 */
public interface IMutableBean
{
  /**
   * The order type set so far, so panes can fill the fields that depend on it.
   */
  public String getOrderType();

  /**
   * Setters return nothing, so a caller cannot tell from the call whether the value was accepted
   * or changed.
   */
  public void setAccount(String value);

  public void setBasketID(String value);

  public void setBillingType(String value);

  public void setCommission(Double value);

  public void setCommissionType(String value);

  public void setCustomer(String value);

  public void setDestination(String value);

  public void setDiscretion(Double value);

  public void setDisplayQuantity(Double value);

  public void setExecDestination(String value);

  public void setExecInstructions(String value);

  public void setHandlingInstruction(String value);

  public void setIncrement(Double value);

  public void setLimitPrice(Double value);

  public void setMaturityDate(Date value);

  public void setMinimumQuantity(Double value);

  public void setOrderQuantity(Double value);

  /**
   * A pane that reads getOrderType to decide its other fields depends on the order type having
   * been set before it runs.
   */
  public void setOrderType(String value);

  public void setPegOffset(Double value);

  public void setPegType(String value);

  public void setPositionEffect(String value);

  public void setPutOrCall(Integer value);

  public void setRule80A(String value);

  public void setSecurityType(String value);

  public void setSide(String value);

  public void setStopPrice(Double value);

  public void setStrategy(String value);

  public void setStrikePrice(Double value);

  public void setSymbol(String value);

  public void setSymbols(String[] value);

  public void setTargetQuantity(Double value);

  public void setText(String value);

  public void setTimeInForce(String value);

  /**
   * The user defined fields are passed as one object rather than field by field.
   */
  public void setUserDefinedFields(UserDefinedFields value);

  public void setUnsolicited(Boolean value);

  public void setDiscretionInst(String value);
}
