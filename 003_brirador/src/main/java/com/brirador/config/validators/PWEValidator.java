package com.brirador.config.validators;

import com.brirador.message.Message;
import com.brirador.utils.Log;
import com.brirador.utils.ValidatorUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description:
 * This is a class that implements the Validator interface. It does nothing
 * but define the loadData() and save() functions for the PWEValidator parameters
 */
public class PWEValidator implements Validator
{

   /**
    * Null until init runs. After that it holds the loaded map or the defaults, and setParams
    * replaces it with the caller's own map object.
    */
   private Map paramsMap;

   /**
    * This string holds the name of the current class name for use by loadData and
    * save
    */
   private String validatorName;

   /**
    * Shared by every instance. Both validate methods return this one object, and nothing in this
    * class adds messages to it.
    */
   private static ValidatorResult vr = new ValidatorResult();

   /**
    * Called when the validator is Initialized
    */
   public void init()
   {
      //-- get the class name, this is used wherever the database is hit to hold the name of the
      //-- discriminate object (holds the property list for the validator)
      this.validatorName = this.getClass().getName();

      //-- load any values from the database that may be there
      this.loadData();

      //-- if this validator has no values, create them
      if (this.paramsMap == null)
      {
         // Reached when nothing was stored under validatorName, or when loadData caught a failure.
         // The name is set just above because the lookup is keyed by it.
         this.setDefaults();
      }
   }

   /**
    * Called when the validator is removed.
    */
   public void destroy()
   {
   }

   /**
    * Used to validate the current order pool
    *
    * @param orderPool  Current order pool to validate
    * @param messageType Message type
    * @return ValidatorResult
    */
   public ValidatorResult validate(Collection orderPool, short messageType)
   {
      return vr;
   }

   /**
    * Used to validate a single message
    *
    * @param msg Message to validate
    * @return ValidatorResult
    */
   public ValidatorResult validate(Message msg)
   {
      return vr;

   }

   /**
    * Sets the external parameters for this validator.
    *
    * @param newParamsMap Name value parameter pairs
    */
   public void setParams(Map newParamsMap) throws Throwable
   {
      //-- validate the values we receive
      this.validate(newParamsMap);

      //-- save the values here
      this.paramsMap = newParamsMap;

      //-- save the values to the database
      this.save(newParamsMap);

   }

   /**
    * Returns the current parameters of the validator.
    *
    * @return Map of name value parameter pairs
    */
   public Map getParams() throws Throwable
   {
      // Hands back the held map itself, so changes made by the caller show up here.
      return this.paramsMap;
   }

   /**
    * Used to validate the parameters before saving.
    *
    * @param params Parameters to verify for being legal
    * @throws Throwable
    */
   private void validate(Map params) throws Throwable
   {
      //-- in this example, there is no validation. Define your validation here
   }

   /**
    * Used to save the parameters of the validator to the database.
    *
    * @param params Parameters to save
    * @throws Throwable
    */
   private void save(Map params) throws Throwable
   {

      // setParams calls this after paramsMap already points at the new map. A throw here reaches
      // the caller with the new values held in memory.
      ValidatorUtil.saveValidatorParamsToDatabase(this.validatorName,params);
   }

   /**
    * Loads the current values
    */
   private void loadData()
   {
      // A failure here is only logged. paramsMap stays null, so init falls back to the defaults.
      try
      {
         //-- get the parameters from the database keyed by the name of this class
         this.paramsMap = ValidatorUtil.getValidatorParamsFromDatabase(this.validatorName);

      }
      catch (Throwable e)
      {
         //-- log if there is a logical or scripting error
         Log.emergency(this.validatorName, "loadData", e);

      }
   }

   /**
    * Called to create the default values in this validator.
    */
   private void setDefaults()
   {
      Log.notice(this.validatorName, "setDefaults", "Setting Defaults");

      //-- create a new instance of the parameter list
      this.paramsMap = new HashMap();

      // Two sets of the same five limit names, one with a trailing "$" and one without. All values
      // are stored as strings.
      this.paramsMap.put("customer_TradingLimit$","1000000");
      this.paramsMap.put("account_TradingLimit$","1000000");
      this.paramsMap.put("strategy_TradingLimit$","1000000");
      this.paramsMap.put("symbol_TradingLimit$","1000000");
      this.paramsMap.put("broker_TradingLimit$","1000000");

      this.paramsMap.put("customer_TradingLimit","100000");
      this.paramsMap.put("account_TradingLimit","100000");
      this.paramsMap.put("strategy_TradingLimit","100000");
      this.paramsMap.put("symbol_TradingLimit","100000");
      this.paramsMap.put("broker_TradingLimit","100000");
   }

}
