/*
 * Implements IBean with every getter returning null, so a subclass overrides only the getters it
 * has data for and reports all other fields as absent.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.message.UserDefinedFields;

import java.util.Date;

public class BeanAdapter implements IBean
{

  @Override
  public String getAccount() {
    return null;
  }

  @Override
  public String getBasketID() {
    return null;
  }

  @Override
  public String getBillingType() {
    return null;
  }

  @Override
  public Double getCommission() {
    return null;
  }

  @Override
  public String getCommissionType() {
    return null;
  }

  @Override
  public String getCustomer() {
    return null;
  }

  @Override
  public String getDestination() {
    return null;
  }

  @Override
  public Double getDiscretion() {
    return null;
  }

  @Override
  public Double getDisplayQuantity() {
    return null;
  }

  @Override
  public String getExecDestination() {
    return null;
  }

  @Override
  public String getExecInstructions() {
    return null;
  }

  @Override
  public String getHandlingInstruction() {
    return null;
  }

  @Override
  public Double getIncrement() {
    return null;
  }

  @Override
  public Double getLimitPrice() {
    return null;
  }

  /**
   * DerivativesPane.insertBean checks this for null before touching its date chooser, so the
   * default here leaves that chooser's date unchanged.
   */
  @Override
  public Date getMaturityDate() {
    return null;
  }

  @Override
  public Double getMinimumQuantity() {
    return null;
  }

  /**
   * Numeric fields use wrapper types such as Double, so null can mean an unset quantity as
   * distinct from zero.
   */
  @Override
  public Double getOrderQuantity() {
    return null;
  }

  @Override
  public String getOrderType() {
    return null;
  }

  @Override
  public Double getPegOffset() {
    return null;
  }

  @Override
  public String getPegType() {
    return null;
  }

  @Override
  public String getPositionEffect() {
    return null;
  }

  /**
   * This getter returns Integer rather than int, so null is a legal result here as well.
   */
  @Override
  public Integer getPutOrCall() {
    return null;
  }

  @Override
  public String getRule80A() {
    return null;
  }

  @Override
  public String getSecurityType() {
    return null;
  }

  @Override
  public String getSide() {
    return null;
  }

  @Override
  public Double getStopPrice() {
    return null;
  }

  @Override
  public String getStrategy() {
    return null;
  }

  @Override
  public Double getStrikePrice() {
    return null;
  }

  @Override
  public String getSymbol() {
    return null;
  }

  /**
   * It returns null rather than an empty array, so a caller must check for null before reading the
   * array's length or elements.
   */
  @Override
  public String[] getSymbols() {
    return null;
  }

  @Override
  public Double getTargetQuantity() {
    return null;
  }

  @Override
  public String getText() {
    return null;
  }

  @Override
  public String getTimeInForce() {
    return null;
  }

  @Override
  public UserDefinedFields getUserDefinedFields() {
    return null;
  }

  /**
   * Null here is neither true nor false, and unboxing it to a primitive boolean throws
   * NullPointerException.
   */
  @Override
  public Boolean getUnsolicited() {
    return null;
  }

  @Override
  public String getDiscretionInst() {
    // It returns null, like every other getter in this class, until a subclass overrides it.
    return null;
  }

}
