package com.brirador.config.validators;

import com.brirador.message.Message;

import java.util.Collection;
import java.util.Map;

/**
 * Interface describing a validator that takes in messages (typically outgoing
 * ones) and returns a set of valid messages out of them, given a set of rules.
 */
public interface Validator
{
  /**
   * Init the validator.
   * @return void
   */
  public void init();
  
  /**
   * Clean up.
   * @return void
   */
  public void destroy();
  
  /**
   * Run this validator on a collection of messages.
   * @param col Collection of messages.
   * @param msgType type of collection.
   * @return ValidatorResult
   */
  public ValidatorResult validate(Collection col, short msgType);
  
  /**
   * Run validator on a single message.
   * @param msg Message.
   * @return ValidatorResult
   */
  public ValidatorResult validate(Message msg);

  /**
   * Sets configuration params that are specific.
   * @param params Params.
   * @throws Throwable
   * @return void
   */
  public void setParams(Map params) throws Throwable;

  /**
   * Get configuration params.
   * @return Map.
   * @throws Throwable
   */
  public Map getParams() throws Throwable;
}
