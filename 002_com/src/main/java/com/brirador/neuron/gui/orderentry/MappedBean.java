/*
 * Stores every order field as an entry of one HashMap keyed by the property name. The typed
 * getters and setters of IBean and IMutableBean and the generic getValue and setValue pair all
 * read and write the same entries. The map is unsynchronised, so concurrent writes from several
 * threads are not guarded.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.message.UserDefinedFields;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Order entry data held in a map under the property names (e.g. "Symbol", "LimitPrice"), so a
 * property can also be read and written by name. A property never set is null.
 */
public class MappedBean implements IBean, IMutableBean
{
  /**
   * A key that is absent and a key mapped to null both read back as null, so a field cleared with
   * null and a field never set look the same to callers.
   */
  private final Map values = new HashMap();

  /**
   * Any string is accepted as a name; a misspelled name such as "symbol" instead of "Symbol" finds
   * no entry and returns null rather than failing.
   */
  public Object getValue(String propertyName) {
    return values.get(propertyName);
  }

  /**
   * Stores the object without a type check, so setValue("LimitPrice", "10") succeeds but a later
   * getLimitPrice throws ClassCastException.
   */
  public void setValue(String propertyName, Object value) {
    values.put(propertyName, value);
  }

  public String getAccount() {
    // The key literal must match the one in the paired setter; each getter and setter pair repeats
    // its string, so renaming a key means changing both lines.
    return (String) getValue("Account");
  }

  public void setAccount(String value) {
    setValue("Account", value);
  }

  public String getBasketID() {
    return (String) getValue("BasketID");
  }

  public void setBasketID(String value) {
    setValue("BasketID", value);
  }

  public String getBillingType() {
    return (String) getValue("BillingType");
  }

  public void setBillingType(String value) {
    setValue("BillingType", value);
  }

  public Double getCommission() {
    return (Double) getValue("Commission");
  }

  public void setCommission(Double value) {
    setValue("Commission", value);
  }

  public String getCommissionType() {
    return (String) getValue("CommissionType");
  }

  public void setCommissionType(String value) {
    setValue("CommissionType", value);
  }

  public String getCustomer() {
    return (String) getValue("Customer");
  }

  public void setCustomer(String value) {
    setValue("Customer", value);
  }

  public String getDestination() {
    return (String) getValue("Destination");
  }

  public void setDestination(String value) {
    setValue("Destination", value);
  }

  public Double getDiscretion() {
    return (Double) getValue("Discretion");
  }

  public void setDiscretion(Double value) {
    setValue("Discretion", value);
  }

  public Double getDisplayQuantity() {
    return (Double) getValue("DisplayQuantity");
  }

  public void setDisplayQuantity(Double value) {
    setValue("DisplayQuantity", value);
  }

  public String getExecDestination() {
    return (String) getValue("ExecDestination");
  }

  public void setExecDestination(String value) {
    setValue("ExecDestination", value);
  }

  public String getExecInstructions() {
    return (String) getValue("ExecInstructions");
  }

  public void setExecInstructions(String value) {
    setValue("ExecInstructions", value);
  }

  public String getHandlingInstruction() {
    return (String) getValue("HandlingInstruction");
  }

  public void setHandlingInstruction(String value) {
    setValue("HandlingInstruction", value);
  }

  public Double getIncrement() {
    return (Double) getValue("Increment");
  }

  public void setIncrement(Double value) {
    setValue("Increment", value);
  }

  public Double getLimitPrice() {
    // Prices and quantities are held as Double objects; an order with no limit set returns null
    // here, so callers unboxing to double must test for null first.
    return (Double) getValue("LimitPrice");
  }

  public void setLimitPrice(Double value) {
    setValue("LimitPrice", value);
  }

  public Date getMaturityDate() {
    // The Date object itself is stored and returned, so changing it after setMaturityDate changes
    // the value held here.
    return (Date) getValue("MaturityDate");
  }

  public void setMaturityDate(Date value) {
    setValue("MaturityDate", value);
  }

  public Double getMinimumQuantity() {
    return (Double) getValue("MinimumQuantity");
  }

  public void setMinimumQuantity(Double value) {
    setValue("MinimumQuantity", value);
  }

  public Double getOrderQuantity() {
    return (Double) getValue("OrderQuantity");
  }

  public void setOrderQuantity(Double value) {
    setValue("OrderQuantity", value);
  }

  public String getOrderType() {
    // Also serves IMutableBean.getOrderType, since both interfaces declare the same method and one
    // implementation covers both.
    return (String) getValue("OrderType");
  }

  public void setOrderType(String value) {
    setValue("OrderType", value);
  }

  public Double getPegOffset() {
    return (Double) getValue("PegOffset");
  }

  public void setPegOffset(Double value) {
    setValue("PegOffset", value);
  }

  public String getPegType() {
    return (String) getValue("PegType");
  }

  public void setPegType(String value) {
    setValue("PegType", value);
  }

  public String getPositionEffect() {
    return (String) getValue("PositionEffect");
  }

  public void setPositionEffect(String value) {
    setValue("PositionEffect", value);
  }

  public Integer getPutOrCall() {
    // A value written through setValue as another number type, such as a Long, fails on this
    // Integer cast.
    return (Integer) getValue("PutOrCall");
  }

  public void setPutOrCall(Integer value) {
    setValue("PutOrCall", value);
  }

  public String getRule80A() {
    return (String) getValue("Rule80A");
  }

  public void setRule80A(String value) {
    setValue("Rule80A", value);
  }

  public String getSecurityType() {
    return (String) getValue("SecurityType");
  }

  public void setSecurityType(String value) {
    setValue("SecurityType", value);
  }

  public String getSide() {
    return (String) getValue("Side");
  }

  public void setSide(String value) {
    setValue("Side", value);
  }

  public Double getStopPrice() {
    return (Double) getValue("StopPrice");
  }

  public void setStopPrice(Double value) {
    setValue("StopPrice", value);
  }

  public String getStrategy() {
    return (String) getValue("Strategy");
  }

  public void setStrategy(String value) {
    setValue("Strategy", value);
  }

  public Double getStrikePrice() {
    return (Double) getValue("StrikePrice");
  }

  public void setStrikePrice(Double value) {
    setValue("StrikePrice", value);
  }

  public String getSymbol() {
    return (String) getValue("Symbol");
  }

  public void setSymbol(String value) {
    setValue("Symbol", value);
  }

  public String[] getSymbols() {
    // The array is held by reference, like the Date above, so edits to it after setSymbols show
    // through here.
    return (String[]) getValue("Symbols");
  }

  public void setSymbols(String[] value) {
    setValue("Symbols", value);
  }

  public Double getTargetQuantity() {
    return (Double) getValue("TargetQuantity");
  }

  public void setTargetQuantity(Double value) {
    setValue("TargetQuantity", value);
  }

  public String getText() {
    return (String) getValue("Text");
  }

  public void setText(String value) {
    setValue("Text", value);
  }

  public String getTimeInForce() {
    return (String) getValue("TimeInForce");
  }

  public void setTimeInForce(String value) {
    setValue("TimeInForce", value);
  }

  public UserDefinedFields getUserDefinedFields() {
    return (UserDefinedFields) getValue("UserDefinedFields");
  }

  public void setUserDefinedFields(UserDefinedFields value) {
    setValue("UserDefinedFields", value);
  }

  public Boolean getUnsolicited() {
    // Unsolicited has three states: TRUE, FALSE, or null when never set.
    return (Boolean) getValue("Unsolicited");
  }

  public void setUnsolicited(Boolean value) {
    setValue("Unsolicited", value);
  }

  public String getDiscretionInst() {
    return (String) getValue("DiscretionInst");
  }

  public void setDiscretionInst(String value) {
    // DiscretionInst has its own key, apart from the Discretion amount, so setting one leaves the
    // other unchanged.
    setValue("DiscretionInst", value);
  }
}
