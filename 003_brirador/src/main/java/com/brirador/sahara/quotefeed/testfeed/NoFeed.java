package com.brirador.sahara.quotefeed.testfeed;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.Log;
import com.brirador.utils.MethodNotImplementedException;

import java.util.Properties;

/**
 *  <p>
 *  NoFeed is a dummy Quote Feed whose methods do nothing and whose getters
 *  return fixed values.
 *
 */
public class NoFeed extends AbstractQuoteAdapter {
    
     /**
     *  Register specified <code>Security</code> for update.
     *
     *  @param     security
     *  @exception Exception
     */
    public void register(Security security) throws Exception {
    }

    /**
     *  Register specified <code>Security</code> with the specified fields for update.
     *  @param security
     *  @param fieldSet Fields to monitor
     */
    public void register(Security security, String[] fieldSet) throws Exception {
    }

    /**
     *  Register specified <code>Security</code> for update.
     *  @param security
     */
    public void register(Security[] security) throws Exception {

    }

    /**
     *  Register specified <code>Security</code> with the specified fields for update.
     *  @param securities
     *  @param fieldSet Fields to monitor
     */
    public void register(Security[] securities, String[] fieldSet) throws Exception {
    }

    /**
     *  Unregister specified <code>Security</code> for update.
     *
     *  @param     security
     *  @exception Exception
     */
    public void unregister(Security security) throws Exception {
    }

    /**
     *  Unregister specified <code>Security</code> for update.
     *  @param     security
     *  @exception Exception
     */
    public void unregister(Security[] security) throws Exception {
    }
    
    /**
     * Requests market data directly from the specified exchange
     */
    public void register(Security security, String exchange) throws Exception {
        // The exchange is ignored; this delegates to the plain overload, so it does nothing, just
        // like that overload.
        register(security);
    }
    
    /**
     * Requests market data directly from the specified exchange with the specified fields
     */
    public void register(Security security, String[] fieldSet, String exchange) throws Exception {
        // The exchange is ignored; the call goes to the overload without an exchange, which does
        // nothing.
        register(security, fieldSet);
    }
    
    /**
     * Requests market data directly from the specified exchange
     */
    public void register(Security[] security, String exchange) throws Exception {
        // The exchange is ignored; the call goes to the array overload without an exchange, which
        // does nothing.
        register(security);
    }
    
    /**
     * Requests market data directly from the specified exchange with the specified fields
     */
    public void register(Security[] securities, String[] fieldSet, String exchange) throws Exception {
        // The exchange is ignored; the call goes to the array overload with fields, which does
        // nothing.
        register(securities, fieldSet);
    }


    /**
     *  Unregister specified <code>Security</code> for update.
     *
     *  @param     security
     *  @exception Exception
     */
    public void unregister(Security security, String exchange) throws Exception {
        // The exchange is ignored; the call goes to the single-security unregister, which does
        // nothing.
        unregister(security);
    }

    /**
     *  Unregister specified <code>Security</code> for update.
     *  @param     security
     *  @exception Exception
     */
    public void unregister(Security[] security, String exchange) throws Exception {
        // The exchange is ignored; the call goes to the array unregister, which does nothing.
        unregister(security);
    }

    /**
     *  Connect to data source.
     *
     *  @param properties Connection properties
     */
    public void connect(Properties properties) throws Exception {
    }

    /**
     *  Closes connections to data source and opens new one.
     */
    public void reConnect() throws Exception {
    }

    /**
     * Whether or not the feed is alive
     * @return true if it's functioning, false if it's dead
     */
    public boolean isAlive() {
        // There is no source that can fail, so this always reports alive, even before connect.
        return true;
    }

    /**
     * Gets the best Bid for the security symbol specified.
     *
     * @param  security Security to get quote for.
     * @return Bid
     * @exception Exception
     */
    public double getBid(Security security) throws Exception {
        // Every price getter returns the same constant 1 for any security. The argument is never
        // read, so a null security is accepted.
        return 1;
    }

    /**
     * Gets the best Ask for the security symbol specified.
     *
     * @param  security Security to get quote for.
     * @return Ask
     * @exception Exception
     */
    public double getAsk(Security security) throws Exception {
        return 1;
    }

    /**
     * Gets the Last price for the security symbol specified.
     *
     * @param  security Security to get quote for.
     * @return Last price
     * @exception Exception
     */
    public double getLast(Security security) throws Exception {
        return 1;
    }

    /**
     *  Gets the Last volume for the security symbol specified.
     *  @param  security Security.
     *  @return Volume
     *  @exception Exception
     */
    public long getVolume(Security security) throws Exception {
        // The volume is the constant 1, whatever the security.
        return 1;
    }
    
    /**
     * Get numeric value for the field specified.
     * See the appropriate quote feed interface for supported field names.
     *
     * @param  security Security to get quote of.
     * @param  fieldID Field to get data of.
     * @return Requested field.
     * @exception Exception
     */
    public double getAsNumber(Security security,String fieldID)
            throws Exception {
        return 1;
    }

    /**
     * Get string value for the field specified.
     * See the appropriate quote feed interface for supported field names.
     *
     * @param   security Security to get quote of.
     * @param   fieldID Field to get data of.
     * @return  Requested field.
     * @exception Exception
     */
    public String getAsText(Security security,String fieldID)
            throws Exception {

        // This is the text form of the same constant, returned for any fieldID, including unknown
        // or null ones.
        return "1";
    }

    /**
     *  Gets the Bid Size for the security symbol specified.
     *  @param  security Security.
     *  @return Bid Size
     *  @exception Exception
     */
    public int getBidSize(Security security) throws Exception
    {
        // Sizes are the constant 1, the same as the prices.
        return 1;
    }

    /**
     *  Gets the Ask Size for the security symbol specified.
     *  @param  security Security.
     *  @return Ask Size
     *  @exception Exception
     */
    public int getAskSize(Security security) throws Exception
    {
        return 1;
    }

    /**
     * Gets the day low price for the security symbol specified.
     *
     * @param  security Security to get quote for.
     * @return Day's loq price
     * @exception Exception
     */
    public double getDayLow(Security security) throws Exception {
        return 1;
    }

    /**
     * Gets the day high price for the security symbol specified.
     *
     * @param  security Security to get quote for.
     * @return Day's high price
     * @exception Exception
     */
    public double getDayHigh(Security security) throws Exception {
        return 1;
    }

    /**
     * Gets the day's opening price for the security symbol specified.
     *
     * @param  security Security to get quote for.
     * @return Opening price
     * @exception Exception
     */
    public double getOpen(Security security) throws Exception {
        return 1;
    }

    /**
     * Gets the prior closing price for the security symbol specified.
     * @param  security Security to get quote for.
     * @return Prior Close price
     * @exception Exception
     */
    public double getPriorClose(Security security) throws Exception {
        return 1;
    }

    public  OrderedQuoteBook getLevel2(String security) throws Exception {
        // There is never a book, so callers must handle a null result.
        return null;
    }

    /**
     *  Stops all processing.
     */
    public void stop() throws Exception {
    }

    /**
     * This always fails, which is consistent with hasLevel2Data() returning false.
     */
    public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
        Log.error("NoFeed", "getLevel2QuoteAdapter()", "Method No Supported");
        throw new MethodNotImplementedException();
    }

    
    public boolean hasLevel2Data() {
    	// This reports no level-2 data; getLevel2() returns null and getLevel2QuoteAdapter()
    	// throws.
    	return false;
    }
}
