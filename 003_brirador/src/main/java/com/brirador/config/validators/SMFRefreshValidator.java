package com.brirador.config.validators;

import com.brirador.message.Message;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * <p>Description: This is a class that implements the Validator interface.
 * It simply flushes the security master cache when its parameters are set.
 */
public class SMFRefreshValidator implements Validator
{

    /**
     * Its value must be a String[] or null. Any other type fails the cast in setParams.
     */
    public static final String FLUSH_SEC_MASTER = "FLUSH_SEC_MASTER";

    private String validatorName = "SMFRefreshValidator";
    private Map paramsMap;

    public void init() {}

    /**
     * Used to validate the current order pool
     *
     * @param orderPool  Current order pool to validate
     * @param messageType Message type
     * @return ValidatorResult
     */
    public ValidatorResult validate(Collection orderPool, short messageType)
    {
        // Never rejects anything; every message passes through as valid.
        ValidatorResult vrs = new ValidatorResult();
        vrs.getValid().addAll(orderPool);

        return vrs;
    }

    /**
     * Used to validate a single message
     *
     * @param msg Message to validate
     * @return ValidatorResult
     */
    public ValidatorResult validate(Message msg)
    {
        ValidatorResult vrs = new ValidatorResult();
        vrs.addValid(msg);

        return vrs;
    }

    public void destroy() {}

    /**
     * Sets the external parameters for this validator.
     *
     * @param newParamsMap Name value parameter pairs
     */
    public void setParams(Map newParamsMap) throws Throwable
    {
        // Stored before the flush key is removed. Because it is the same map object, that removal
        // also shows in getParams.
        this.paramsMap = newParamsMap;

        if (newParamsMap.containsKey(FLUSH_SEC_MASTER))
        {
            // A value of another type throws here, and the key stays in the map.
            String[] symbols = (String[])newParamsMap.get(FLUSH_SEC_MASTER);

            // The key being present with a null value flushes the whole cache. An array flushes
            // only the symbols it lists.
            if (symbols == null)
            {
                // flush all symbols
                SecurityMaster.getInstance().flush();
                Log.notice(getClass().getName(), "setParams",
                    "Flushing security cache.");
            }
            else
            {
                // flush only the requested symbols
                SecurityMaster.getInstance().flush(symbols);
                Log.notice(getClass().getName(), "setParams",
                    "Flushing security cache: " + Arrays.asList(symbols));
            }

            // One-shot command. It is dropped after the flush so it does not linger in the map or
            // run again.
            newParamsMap.remove(FLUSH_SEC_MASTER);
        }
    }

    /**
     * Returns the current parameters of the validator.
     *
     * @return params Name value parameter pairs
     */
    public Map getParams() throws Throwable
    {
        return this.paramsMap;
    }
}
