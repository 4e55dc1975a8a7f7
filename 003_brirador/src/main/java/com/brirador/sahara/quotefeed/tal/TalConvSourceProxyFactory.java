/*
 * Lazily creates and caches one TalConvSource on localhost together with an ITalConvSourceProxy
 * around it, and records whether that succeeded. The first getInstance call builds the instance
 * and later calls return the same one, so a failed connection is not retried through this class.
 */
package com.brirador.sahara.quotefeed.tal;

import com.brirador.utils.Log;

import java.io.IOException;

/**
 * A singleton which creates the ConvSource dispatch proxy
 */
public class  TalConvSourceProxyFactory {

    private static TalConvSourceProxyFactory instance = null;
    private TalConvSource obConvSrc;
    private ITalConvSource convSourceProxy;
    private boolean valid = false;
    private String className = "TalConvSourceFactory";

    private TalConvSourceProxyFactory()
    {
        try
        {
            obConvSrc = new TalConvSource();
            convSourceProxy = new ITalConvSourceProxy(obConvSrc);
            // Set only after both objects were created; on either exception the fields that were
            // not reached stay null and valid stays false.
            valid = true;
        }
        catch (java.net.UnknownHostException e)
        {
            valid = false;
            Log.error(className, "constructor()", e);
        }
        catch (IOException e)
        {
            valid = false;
            Log.error(className, "constructor()", e);
        }
    }

    public static TalConvSourceProxyFactory getInstance()
    {
        if(instance == null)
        {
            instance = new TalConvSourceProxyFactory();
        }
         return instance;
    }

    /**
     * @return ITalConvSource
     */
    public ITalConvSource getTalConvSourceProxy()
    {
        // Null when construction failed before the proxy was created, which isConvValid reports as
        // false.
        return convSourceProxy;
    }

    /**
     * @return boolean true if the connection is valid
     */
    public boolean isConvValid()
    {
        return valid;
    }

    /**
     * @return talConvSource The TalConvSource object
     */
    public TalConvSource getTalConvSource()
    {
        return obConvSrc;
    }
}
