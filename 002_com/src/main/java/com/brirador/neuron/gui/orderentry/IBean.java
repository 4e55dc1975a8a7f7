/*
 * Declares read access to the fields of one order. Numbers, flags and the put/call code come back
 * as wrapper objects, so callers must check for null before unboxing or comparing them.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.message.UserDefinedFields;

import java.util.Date;

/**
 * Read side of the order entry data: the values of an order being entered. A value not supplied is
 * null.
 */
public interface IBean
{
  public String getAccount();

  public String getBasketID();

  public String getBillingType();

  public Double getCommission();

  public String getCommissionType();

  public String getCustomer();

  public String getDestination();

  public Double getDiscretion();

  public Double getDisplayQuantity();

  public String getExecDestination();

  public String getExecInstructions();

  public String getHandlingInstruction();

  public Double getIncrement();

  public Double getLimitPrice();

  public Date getMaturityDate();

  public Double getMinimumQuantity();

  public Double getOrderQuantity();

  public String getOrderType();

  public Double getPegOffset();

  public String getPegType();

  public String getPositionEffect();

  /**
   * Put or call is an Integer code, unlike Side or OrderType, which are strings.
   */
  public Integer getPutOrCall();

  public String getRule80A();

  public String getSecurityType();

  public String getSide();

  public Double getStopPrice();

  public String getStrategy();

  public Double getStrikePrice();

  public String getSymbol();

  /**
   * Holds several symbols alongside the single getSymbol value; this interface sets no rule
   * linking the two.
   */
  public String[] getSymbols();

  public Double getTargetQuantity();

  public String getText();

  public String getTimeInForce();

  public UserDefinedFields getUserDefinedFields();

  public Boolean getUnsolicited();

  public String getDiscretionInst();
}
