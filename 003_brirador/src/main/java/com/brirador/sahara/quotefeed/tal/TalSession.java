/*
 * Keeps one quote-server conversation that registers symbols for live quotes, groups them into
 * named server watch lists of up to 200 symbols, and copies incoming field data into each symbol's
 * Quote. A constructor opens the conversation through the supplied source and, in asynchronous
 * mode, attaches a callback with a cycle count. register first sends a one-time request for
 * current values and then sets advise watches. Replies handed to doRequestData and doAdviseData
 * are matched to tickers through the adapter, which then fire quote updates. symbolList and
 * watchListMap hold the registered symbols and each watch list's contents for unRegister to delete
 * later, while getAsText and getLevel2 make blocking one-off requests by polling the conversation.
 */
package com.brirador.sahara.quotefeed.tal;

import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.utils.Log;
import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TalSession
{
    /**
     * Null until the first register. After that it is a synchronized list of every registered
     * symbol in registration order, and a symbol registered twice appears twice. unRegister()
     * empties it, so the next register starts a new list.
     */
    private List symbolList = null;
    /**
     * Proxy over the conversation opened in createSession. It stays null if opening failed, and
     * getStatus then reports DISCONNECTED.
     */
    private ITalConv obConv;
    /**
     * Comma-separated field ids used by the plain register path in both requests and advises. The
     * default holds the same 15 ids that extractAdviseData and extractRequestData switch on.
     * register(String[], String) replaces it for all later calls.
     */
    private String talString = "1003,1006,1032,1025,1022,1031,1030,1012,1013,1019,1021,1178,1044,1045,1046";
    private AbstractQuoteAdapter adapter;
    /**
     * Suffix for the next watch-list name, giving INFO_LIST0, INFO_LIST1 and so on. It only
     * increases, even across unRegister, so names are never reused.
     */
    private int watchListCount = 0;
    /**
     * Maps each watch-list name to the ArrayList of its symbols. doAdvise and both unRegister
     * methods lock on the map itself while they walk or change it.
     */
    private Map watchListMap = Collections.synchronizedMap(new HashMap());
    /**
     * Created only in asynchronous mode, which is why disposeSession checks it for null.
     */
    private TalCallBack talCallBack;
    /**
     * Cycle count passed to the callback when a constructor does not supply one.
     */
    public static final short DEFAULT_CYCLES = 20;

    private String service = "TA_SRV";
    private String topic = "LIVEQUOTE";
    /**
     * Base list for register(String[], String[]), which appends extra ids to this value and never
     * to talString.
     */
    private final String TALSTRING_DEFAULT = "1003,1006,1032,1025,1022,1031,1030,1012,1013,1019,1021,1178,1044,1045,1046";

    /**
     * Uses DEFAULT_CYCLES and keeps the TA_SRV service and LIVEQUOTE topic defaults.
     */
    public TalSession(ITalConvSource conversation_a, AbstractQuoteAdapter adapter_a, boolean asynchronize_a, String serverName_a)
    {
        this(conversation_a, adapter_a, asynchronize_a, serverName_a, DEFAULT_CYCLES);
    }

    public TalSession(ITalConvSource conversation_a, AbstractQuoteAdapter adapter_a, boolean asynchronize_a, String serverName_a, short cycils_a)
    {
        adapter = adapter_a;

        createSession(conversation_a, asynchronize_a, serverName_a, cycils_a);
    }

    /**
     * Service and topic must be assigned before createSession runs, because it passes them to
     * getConversation.
     */
    public TalSession(ITalConvSource conversation_a, AbstractQuoteAdapter adapter_a, boolean asynchronize_a, String serverName_a, short cycils_a, String service_a, String topic_a)
    {
        adapter = adapter_a;
        service = service_a;
        topic = topic_a;

        createSession(conversation_a, asynchronize_a, serverName_a, cycils_a);
    }

    /**
     * Synchronous variants: they pass false for the asynchronous flag, so no callback is created.
     */
    public TalSession(ITalConvSource conversation_a, AbstractQuoteAdapter adapter_a, String serverName_a)
    {
        this(conversation_a, adapter_a, serverName_a, DEFAULT_CYCLES);
    }

    public TalSession(ITalConvSource conversation_a, AbstractQuoteAdapter adapter_a, String serverName_a, short cycils_a)
    {        
        this(conversation_a, adapter_a, false, serverName_a, cycils_a);
    }

    public TalSession(ITalConvSource conversation_a, AbstractQuoteAdapter adapter_a, String serverName_a, short cycils_a, String service_a, String topic_a)
    {
        this(conversation_a, adapter_a, false, serverName_a, cycils_a, service_a, topic_a);
    }

    /**
     * Any exception from opening the conversation or setting up the callback is logged and
     * swallowed, so a constructor always returns. If the failure happens before the proxy is
     * assigned, obConv stays null.
     */
    private synchronized void createSession(ITalConvSource conversation_a, boolean asynchronize_a, String serverName_a, short cycils_a)
    {
        try
        {
            ITalConv conversationTemp = conversation_a.getConversation(serverName_a, service, topic);

            obConv = new ITalConvProxy(conversationTemp);

            // Only this mode builds a TalCallBack bound to this session and the conversation, with
            // the given cycle count.
            if (asynchronize_a)
            {
                talCallBack = new TalCallBack();
                talCallBack.init(this, obConv);
                talCallBack.setCycles(cycils_a);
            }
        }
        catch (Exception e)
        {
            Log.error("TalSession", "createSession", e.getMessage(), e);
        }
    }

    /**
     * Requests current values for the new symbols and then advises them. It throws for null or
     * empty input, and any failure from the conversation reaches the caller.
     */
    public void register(String[] symbolArray_a) throws Exception
    {
        try
        {
            if (symbolArray_a == null || symbolArray_a.length == 0)
            {
                throw new Exception("No symbols are passed");
            }

            // This branch covers the first registration, and also registration after unRegister()
            // has cleared the list. Here the new list becomes symbolList itself.
            if (symbolList == null || symbolList.size() == 0)
            {
                symbolList = Collections.synchronizedList(new ArrayList(Arrays.asList(symbolArray_a)));
                doRequest(symbolList);
                // doAdvise removes symbols from the list it receives while topping up existing
                // watch lists. It gets a copy so that symbolList stays whole.
                doAdvise(new ArrayList(symbolList));
            }
            else //already have symbols registered
            {
                // Only the new symbols are requested and advised, and symbols already registered
                // keep their watches. doAdvise consumes entries from this local list.
                ArrayList list = new ArrayList(Arrays.asList(symbolArray_a));

                doRequest(list);

                //append symbols in order to not lose tick data
                for (int i = 0, j = symbolArray_a.length; i < j; i++)
                {
                    symbolList.add(symbolArray_a[i]);
                }

                doAdvise(list);
            }
        }
        catch (Exception sEx)
        {
            throw sEx;
        }
    }

    /**
     * Returns the conversation's own status code, expected to match STATUS. It returns
     * DISCONNECTED when there is no conversation or the call throws.
     */
    public int getStatus()
    {
        if (obConv != null)
        {
            try
            {
                return obConv.getStatus();
            }
            catch (Exception e)
            {
                Log.error("TalSession", "getStatus()", e.getMessage());

                return STATUS.DISCONNECTED;
            }
        }
        else
        {
            return STATUS.DISCONNECTED;
        }
    }

    /**
     * With a null info array this behaves as the plain register. Otherwise the field list is
     * TALSTRING_DEFAULT plus each extra id; for example {"2000"} gives the default list followed
     * by ",2000". talString is left unchanged, so later plain registers do not include the extras.
     */
    public void register(String[] symbolArray_a, String[] infoArray_a) throws Exception
    {
        if (infoArray_a == null) //use all by default
        {
            register(symbolArray_a);
        }
        else //append infoArray tags to be requested/advised
        {
            StringBuffer sb = new StringBuffer();

            sb.append(TALSTRING_DEFAULT);

            for (int i = 0; i < infoArray_a.length; i++)
            {
                sb.append(',');
                sb.append(infoArray_a[i]);
            }

            try
            {
                if (symbolArray_a == null || symbolArray_a.length == 0)
                {
                    throw new Exception("No symbols are passed");
                }
    
                if (symbolList == null || symbolList.size() == 0)
                {
                    symbolList = Collections.synchronizedList(new ArrayList(Arrays.asList(symbolArray_a)));
                    doRequest(symbolList, sb.toString());
                    // The info-string doAdvise only reads its list, so symbolList can be passed
                    // here directly.
                    doAdvise(symbolList, sb.toString());
                }
                else //already have symbols registered
                {
                    ArrayList list = new ArrayList(Arrays.asList(symbolArray_a));
    
                    doRequest(list, sb.toString());
    
                    //append symbols in order to not lose tick data
                    for (int i = 0, j = symbolArray_a.length; i < j; i++)
                    {
                        symbolList.add(symbolArray_a[i]);
                    }
    
                    // This doAdvise never tops up existing watch lists, so these symbols always go
                    // into new INFO_LIST groups.
                    doAdvise(list, sb.toString());
                }
            }
            catch (Exception sEx)
            {
                throw sEx;
            }
        }
    }

    /**
     * Replaces talString for this call and for every later plain register, request and advise,
     * then registers as usual.
     */
    public void register(String[] symbolArray_a, String inputCustomString_a) throws Exception
    {
        talString = inputCustomString_a;

        register(symbolArray_a);
    }

    /**
     * Removes the given symbols from whichever watch lists hold them, deletes only those symbols
     * from each server watch, and drops watch lists left empty. The argument is modified: each
     * matched symbol is removed from it, so a symbol is taken only from the first watch list
     * visited that holds it. Afterwards the argument holds only the symbols no watch list
     * contained.
     */
    public void unRegister(ArrayList regSymbolsToRemove_a) throws Exception
    {
        synchronized (watchListMap)
        {
            // Keys are copied into an array so that map entries can be removed inside the loop
            // without invalidating an iterator.
            String[] keys = (String[]) (watchListMap.keySet().toArray(new String[watchListMap.size()]));

            for (int i = 0, j = keys.length; i < j; i++) //for each watch list
            {
                ArrayList watchList = (ArrayList) (watchListMap.get(keys[i]));
                ArrayList list = new ArrayList();

                // Walking backward lets remove(x) drop the current entry without shifting entries
                // that are still to be visited.
                for (int x = regSymbolsToRemove_a.size() - 1; x >= 0; x--)
                {
                    String regSymbol = (String) regSymbolsToRemove_a.get(x);

                    if (watchList.contains(regSymbol))
                    {
                        list.add(regSymbol);

                        watchList.remove(regSymbol); //from a given watch list
                        // List.remove drops one occurrence, so a symbol that was registered twice
                        // leaves one copy in symbolList.
                        symbolList.remove(regSymbol); //from the complete symbol list
                        regSymbolsToRemove_a.remove(x); //from supplied list of symbols to remove
                    }
                }

                if (list.size() > 0)
                {
                    // The DeleteWatch names only the symbols removed here, not the whole watch
                    // list.
                    undoAdvise(keys[i], list);
                }

                if (watchList.size() == 0)
                {
                    watchListMap.remove(keys[i]);
                }
            }
        }
    }

    /**
     * Deletes every watch on the server and empties symbolList and watchListMap. With symbolList
     * empty, the next register builds a fresh symbolList.
     */
    public void unRegister() throws Exception
    {
        // The map lock is held across every server call, so doAdvise and the other unRegister
        // cannot change the watch lists in the meantime.
        synchronized (watchListMap)
        {
            Iterator keySet = watchListMap.keySet().iterator();
            
            while(keySet.hasNext())
            {
                String key = (String) keySet.next();
                
                undoAdvise(key, (ArrayList)watchListMap.get(key));
            }
            
            // The map is cleared only after all DeleteWatch calls. If one of them throws, the map
            // and symbolList keep their entries.
            watchListMap.clear();
            
            if (symbolList != null)
            {
                symbolList.clear();
            }
        }
    }

    /**
     * Stops the callback's timer before disposing of it. A session without a callback does nothing
     * here, and automation and IO errors are logged rather than thrown.
     */
    public void disposeSession()
    {
        try
        {
            if (talCallBack != null)
            {
                talCallBack.stopTimer();
                
                talCallBack.dispose();
            }
        }
        catch (AutomationException e)
        {
            Log.error("TalSession", "disposeSession", e);
        }
        catch (IOException e)
        {
            Log.error("TalSession", "disposeSession", e);
        }
    }

    /**
     * Places symbols into watch lists of at most 200. First, each existing watch list under 200 is
     * deleted on the server, filled from the end of the given list, and advised again in full; the
     * leftover symbols then go into new INFO_LIST groups. For example, a watch list of 150 and 120
     * new symbols means 50 move into it, then one new group of 70. The argument list is consumed
     * by the top-up step.
     */
    private void doAdvise(List symbolList_a) throws Exception
    {
        int groupSize = 200;
        ArrayList list;
        String adviseImpl = null;
        
        // Held only while existing watch lists are topped up. The new-group section below runs
        // after the lock is released.
        synchronized (watchListMap)
        {
            Iterator keySet = watchListMap.keySet().iterator();
            String key;
            
            while(keySet.hasNext()) 
            {
                key = (String)keySet.next();
                
                ArrayList watchList = (ArrayList) watchListMap.get(key);
                int length = watchList.size();

                // A watch list under 200 is deleted and advised again even when no symbols are
                // left to add, because h is then 0.
                if (length < groupSize)
                {
                    undoAdvise(key, watchList);

                    int sizeRemains = groupSize - length;
                    int symListSize = symbolList_a.size();

                    //move as many symbols as fit into the current watch list
                    for (int k = 0, h = (symListSize < sizeRemains) ? symListSize : sizeRemains; k < h; k++)
                    {
                        // The pre-decrement takes symbols from the tail, so each removal shifts
                        // nothing, and the symbols not taken stay at indexes 0 up to the new size.
                        watchList.add(symbolList_a.remove(--symListSize));
                    }

                    //update watch list and set advise again
                    StringBuffer requestString = new StringBuffer();

                    requestString.append("[AddWatch(LiveQuote,");
                    requestString.append(key);

                    for (int k = 0, h = watchList.size(); k < h; k++)
                    {
                        requestString.append(",");
                        requestString.append((String) watchList.get(k));
                    }

                    requestString.append(")]");

                    // The advise names the field list and selects the watch list by name, in the
                    // form LIVEQUOTE;<fields>;9034='<name>'.
                    adviseImpl = "LIVEQUOTE;" + talString + ";9034='" + key + "'";

                    // The advise is set before AddWatch runs, the same order used for new groups
                    // below.
                    obConv.advise(adviseImpl, "TAL4");
                    obConv.execute(requestString.toString());

                }
            }
        }              
        
        // This is whatever the top-up step left; it is 0 when every symbol fitted into an existing
        // list.
        int length = symbolList_a.size();
        
        if(length == 0)
        {
            return;
        }

        // Number of full groups. For example, 450 symbols give 2 groups of 200 at indexes 0–199
        // and 200–399, then lastGroup = 50 starting at index 400.
        int newGroup = length / groupSize;
        
        if(length >= groupSize)
        {
            for (int k = 0; k < newGroup; k++)
            {
                list = new ArrayList();
                StringBuffer requestString = new StringBuffer();
    
                // The name opens the AddWatch argument list and each symbol follows after a comma,
                // e.g. [AddWatch(LiveQuote,INFO_LIST3,A,B)].
                requestString.append("[AddWatch(LiveQuote,INFO_LIST" + watchListCount);
    
                for (int t = 0; t < groupSize; t++)
                {
                    requestString.append(",");
                    String symbol = (String) symbolList_a.get(t + k * groupSize);
                    
                    requestString.append(symbol);
                    list.add(symbol);
                }
    
                requestString.append(")]");
    
                adviseImpl = "LIVEQUOTE;" + talString + ";9034='INFO_LIST" + watchListCount + "'";
                
                obConv.advise(adviseImpl, "TAL4");
                obConv.execute(requestString.toString());
    
                // The map records the same symbols the server was given, under the name used in
                // the advise. The counter then moves on, so the next group gets a new name.
                watchListMap.put("INFO_LIST" + watchListCount, list);
                watchListCount++;
            }
    
            // Remainder after the full groups. It is 0 when the length is an exact multiple of
            // 200; for example, 400 symbols give two groups and no partial one.
            int lastGroup = length - groupSize * newGroup;
    
            if (lastGroup > 0)
            {
                list = new ArrayList();
                StringBuffer requestString = new StringBuffer();
    
                requestString.append("[AddWatch(LiveQuote,INFO_LIST" + watchListCount);
    
                for (int t = 0; t < lastGroup; t++) //do what's left
                {
                    requestString.append(",");
                    String symbol = (String) symbolList_a.get(t + newGroup * groupSize);
                    
                    requestString.append(symbol);
                    list.add(symbol);
                }
    
                requestString.append(")]");
    
                adviseImpl = "LIVEQUOTE;" + talString + ";9034='INFO_LIST" + watchListCount + "'";
                
                obConv.advise(adviseImpl, "TAL4");
                obConv.execute(requestString.toString());
    
                watchListMap.put("INFO_LIST" + watchListCount, list);
                watchListCount++;
            }
        }
        else //length < groupSize
        {
            // Fewer than 200 symbols fit into a single new group.
            list = new ArrayList();
            StringBuffer requestString = new StringBuffer();

            requestString.append("[AddWatch(LiveQuote,INFO_LIST" + watchListCount);

            for (int k = 0; k < length; k++)
            {
                requestString.append(",");
                String symbol = (String) symbolList_a.get(k);
                
                requestString.append(symbol);
                list.add(symbol);
            }

            requestString.append(")]");

            adviseImpl = "LIVEQUOTE;" + talString + ";9034='INFO_LIST" + watchListCount + "'";
            
            obConv.advise(adviseImpl, "TAL4");
            obConv.execute(requestString.toString());

            watchListMap.put("INFO_LIST" + watchListCount, list);
            watchListCount++;            
        }
    }
    
    /**
     * Uses the same grouping as the plain doAdvise, but with the given field list in place of
     * talString and no top-up of existing watch lists. The argument list is only read.
     */
    private void doAdvise(List symbolList_a, String info_a) throws Exception
    {
        int groupSize = 200;
        ArrayList list;
        String adviseImpl = null;
        
        int length = symbolList_a.size();
        
        if(length == 0)
        {
            return;
        }

        // For example, 250 symbols make one group of 200 and one of 50, named with consecutive
        // watchListCount values.
        int newGroup = length / groupSize;
        
        if(length >= groupSize)
        {
            for (int k = 0; k < newGroup; k++)
            {
                list = new ArrayList();
                StringBuffer requestString = new StringBuffer();
    
                requestString.append("[AddWatch(LiveQuote,INFO_LIST" + watchListCount);
    
                for (int t = 0; t < groupSize; t++)
                {
                    requestString.append(",");
                    String symbol = (String) symbolList_a.get(t + k * groupSize);
                    
                    requestString.append(symbol);
                    list.add(symbol);
                }
    
                requestString.append(")]");
    
                // info_a replaces talString only in the advise string; the AddWatch string is
                // built the same way.
                adviseImpl = "LIVEQUOTE;" + info_a + ";9034='INFO_LIST" + watchListCount + "'";
                
                obConv.advise(adviseImpl, "TAL4");
                obConv.execute(requestString.toString());
    
                watchListMap.put("INFO_LIST" + watchListCount, list);
                watchListCount++;
            }
    
            int lastGroup = length - groupSize * newGroup;
    
            if (lastGroup > 0)
            {
                list = new ArrayList();
                StringBuffer requestString = new StringBuffer();
    
                requestString.append("[AddWatch(LiveQuote,INFO_LIST" + watchListCount);
    
                for (int t = 0; t < lastGroup; t++) //do what's left
                {
                    requestString.append(",");
                    String symbol = (String) symbolList_a.get(t + newGroup * groupSize);
                    
                    requestString.append(symbol);
                    list.add(symbol);
                }
    
                requestString.append(")]");
    
                adviseImpl = "LIVEQUOTE;" + info_a + ";9034='INFO_LIST" + watchListCount + "'";
                
                obConv.advise(adviseImpl, "TAL4");
                obConv.execute(requestString.toString());
    
                watchListMap.put("INFO_LIST" + watchListCount, list);
                watchListCount++;
            }
        }
        else //length < groupSize
        {
            list = new ArrayList();
            StringBuffer requestString = new StringBuffer();

            requestString.append("[AddWatch(LiveQuote,INFO_LIST" + watchListCount);

            for (int k = 0; k < length; k++)
            {
                requestString.append(",");
                String symbol = (String) symbolList_a.get(k);
                
                requestString.append(symbol);
                list.add(symbol);
            }

            requestString.append(")]");

            adviseImpl = "LIVEQUOTE;" + info_a + ";9034='INFO_LIST" + watchListCount + "'";
            
            obConv.advise(adviseImpl, "TAL4");
            obConv.execute(requestString.toString());

            watchListMap.put("INFO_LIST" + watchListCount, list);
            watchListCount++;            
        }
    }    

    /**
     * Builds an AddWatch string with the bare name INFO_LIST and no counter, followed by each
     * symbol after a comma.
     */
    private String getWatchList(List symbolList_a)
    {
        String symbol;
        StringBuffer requestString = new StringBuffer();

        requestString.append("[AddWatch(LiveQuote,INFO_LIST");

        for (int i = 0, j = symbolList_a.size(); i < j; i++)
        {
            symbol = (String) symbolList_a.get(i);
            
            requestString.append(",");
            requestString.append(symbol);
        }

        requestString.append(")]");

        return requestString.toString();
    }

    /**
     * Builds LIVEQUOTE;<info>,3001;1003={'A','B'}, that is, the field list with ,3001 appended,
     * then each symbol quoted inside braces, and sends it as a request.
     */
    private void doRequest(List symbolList_a, String info_a) throws Exception
    {
        StringBuffer requestString = new StringBuffer();

        requestString.append("LIVEQUOTE;");

        requestString.append(info_a); //append info string

        requestString.append(",");
        requestString.append("3001;1003={");

        for (int i = 0, j = symbolList_a.size(); i < j; i++)
        {
            // Commas go only between symbols, so a single symbol gives {'A'} with no trailing
            // comma.
            if (i != 0) //when not the first symbol in list
            {
                requestString.append(",");
            }

            requestString.append("'");
            requestString.append((String) symbolList_a.get(i));
            requestString.append("'");
        }

        requestString.append("}");

        obConv.request(requestString.toString(), "TAL4");
    }

    /**
     * Sends the same request as the two-argument version, with talString as the field list.
     */
    private void doRequest(List symbolList_a) throws Exception
    {
        String request = getRequestString(symbolList_a);

        obConv.request(request, "TAL4");
    }

    /**
     * Builds [DeleteWatch(LiveQuote,<name>,A,B)] and executes it. Only the server side changes
     * here, so callers update watchListMap themselves.
     */
    private void undoAdvise(String watchList_a, List symbolList_a) throws Exception
    {
        StringBuffer requestString = new StringBuffer();

        requestString.append("[DeleteWatch(LiveQuote,");
        requestString.append(watchList_a);

        for (int i = 0, j = symbolList_a.size(); i < j; i++)
        {
            requestString.append(",");
            requestString.append((String) symbolList_a.get(i));
        }

        requestString.append(")]");

        obConv.execute(requestString.toString());
    }

    /**
     * For talString "1003,1006" and symbols A and B, this gives
     * LIVEQUOTE;1003,1006,3001;1003={'A','B'}.
     */
    private String getRequestString(List symbolList_a)
    {
        StringBuffer requestString = new StringBuffer();

        requestString.append("LIVEQUOTE;");

        requestString.append(talString);
        
        requestString.append(",3001;1003={");

        for (int i = 0, j = symbolList_a.size(); i < j; i++)
        {
            if (i != 0) //when not the first symbol in list
            {
                requestString.append(",");
            }

            requestString.append("'");
            requestString.append((String) symbolList_a.get(i));
            requestString.append("'");
        }

        requestString.append("}");
        
        return requestString.toString();
    }

    /**
     * Returns the live synchronized list itself, or null before the first register.
     */
    public List getSymbols()
    {
        return symbolList;
    }

    /**
     * Returns 0 before the first register, while symbolList is still null.
     */
    public int getSymbolCount()
    {
        if (symbolList != null)
        {
            return symbolList.size();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Returns the field list used by plain register, which register(String[], String) may have
     * replaced.
     */
    public String getRequestedInfo()
    {
        return talString;
    }

    /**
     * Handles one advised update. Field 1003 names the symbol, which the adapter resolves to a
     * Ticker, and the following fields are written into that ticker's Quote. Ids not in the switch
     * are stored through setValue under the id as text, e.g. field 2000 under "2000". Any
     * exception is logged and nothing is thrown.
     */
    private void extractAdviseData(ITalConvData talConvData_a)
    {
        try
        {
            Ticker ticker = null;
            Quote quote = null;

            // nextField is called after every field, whatever its id, to move the cursor on.
            for (int items = 0, numFieldItems = talConvData_a.getNumFields(); items < numFieldItems; items++)
            {
                switch (talConvData_a.getFieldId())
                {
                    case 1003:

                        ticker = adapter.getTicker(talConvData_a.getFieldValue());
                        if (ticker == null)
                        {
                            // A symbol the adapter does not know ends processing without firing an
                            // update.
                            return; //unknown symbol
                        }
                        quote = ticker.getQuote();

                        break;

                    case 1006:
                        quote.setLast(talConvData_a.getFieldValueNumeric());

                        break;

                    case 1012:
                        quote.setDayHigh(talConvData_a.getFieldValueNumeric());

                        break;

                    case 1013:
                        quote.setDayLow(talConvData_a.getFieldValueNumeric());

                        break;

                    case 1019:
                        quote.setOpen(talConvData_a.getFieldValueNumeric());

                        break;

                    case 1021:
                        quote.setPriorClose(talConvData_a.getFieldValueNumeric());

                        break;

                    case 1022:
                        quote.setBid(talConvData_a.getFieldValueNumeric());

                        break;

                    case 1025:
                        quote.setAsk(talConvData_a.getFieldValueNumeric());

                        break;

                    case 1030:
                        // Numeric values arrive as double and the cast truncates them, e.g. 150.0
                        // becomes 150.
                        quote.setBidSize((int) talConvData_a.getFieldValueNumeric()); //integer

                        break;

                    case 1031:
                        quote.setAskSize((int) talConvData_a.getFieldValueNumeric()); //integer

                        break;

                    case 1032:
                        quote.setVolume((long) talConvData_a.getFieldValueNumeric()); //long

                        break;
                        
                    case 1044:
                        quote.setLastExchange(talConvData_a.getFieldValue());

                        break;
                        
                    case 1045:
                        quote.setBidExchange(talConvData_a.getFieldValue());

                        break;
                        
                    case 1046:
                        quote.setAskExchange(talConvData_a.getFieldValue());

                        break;
                        
                    case 1178:
                        quote.setLastSize((int) talConvData_a.getFieldValueNumeric()); //integer

                        break;                        

                    default:
                        quote.setValue(Integer.toString(talConvData_a.getFieldId()), talConvData_a.getFieldValue());

                        break;
                }

                talConvData_a.nextField();
            }

            // One notification per message, fired after every field has been applied.
            ticker.fireQuoteUpdated();

        }
        catch (Exception e)
        {
            Log.error("TalServerSession", "extractAdviseData", e);
        }
    }

    /**
     * Handles a request reply, which may hold several records. Each record does its own Ticker and
     * Quote lookup and fires its own update. Fields with more than one subfield are stepped over
     * and not stored.
     */
    private void extractRequestData(ITalConvData talConvData_a)
    {
        try
        {
            for (int record = 0, numRecords = talConvData_a.getNumRecords(); record < numRecords; record++)
            {
                Quote quote = null;
                Ticker ticker = null;

                for (int items = 0, numFieldItems = talConvData_a.getNumFields(); items < numFieldItems; items++)
                {
                    // A field with zero or one subfield is read directly; fields with more go to
                    // the else branch.
                    if (talConvData_a.getNumSubFields() <= 1)
                    {
                        switch (talConvData_a.getFieldId())
                        {
                            case 1003:

                                ticker = adapter.getTicker(talConvData_a.getFieldValue());
                                if (ticker == null)
                                {
                                    // An unknown symbol's fields go to a detached quote that is
                                    // never fired, so later records are still applied.
                                    quote = new Quote(talConvData_a.getFieldValue()); //unknown symbol
                                    break;
                                }
                                quote = ticker.getQuote();

                                break;

                            case 1006:
                                quote.setLast(talConvData_a.getFieldValueNumeric());

                                break;

                            case 1012:
                                quote.setDayHigh(talConvData_a.getFieldValueNumeric());

                                break;

                            case 1013:
                                quote.setDayLow(talConvData_a.getFieldValueNumeric());

                                break;

                            case 1019:
                                quote.setOpen(talConvData_a.getFieldValueNumeric());

                                break;

                            case 1021:
                                quote.setPriorClose(talConvData_a.getFieldValueNumeric());

                                break;

                            case 1022:
                                quote.setBid(talConvData_a.getFieldValueNumeric());

                                break;

                            case 1025:
                                quote.setAsk(talConvData_a.getFieldValueNumeric());

                                break;

                            case 1030:
                                quote.setBidSize((int) talConvData_a.getFieldValueNumeric()); //integer

                                break;

                            case 1031:
                                quote.setAskSize((int) talConvData_a.getFieldValueNumeric()); //integer

                                break;

                            case 1032:
                                quote.setVolume((long) talConvData_a.getFieldValueNumeric()); //long

                                break;
                                
                            case 1044:
                                quote.setLastExchange(talConvData_a.getFieldValue());

                                break;
                                
                            case 1045:
                                quote.setBidExchange(talConvData_a.getFieldValue());

                                break;
                                
                            case 1046:
                                quote.setAskExchange(talConvData_a.getFieldValue());

                                break;
                                
                            case 1178:
                                quote.setLastSize((int) talConvData_a.getFieldValueNumeric()); //integer

                                break;     
                                
                            default:
                                quote.setValue(Integer.toString(talConvData_a.getFieldId()), talConvData_a.getFieldValue());

                                break;
                        }
                    }
                    else //multiple sub fields are skipped
                    {
                        // Each subfield is read and then advanced past, so the cursor ends beyond
                        // all of them before nextField.
                        for (int subitems = 0, numSubFieldItems = talConvData_a.getNumSubFields(); subitems < numSubFieldItems; subitems++)
                        {
                            talConvData_a.getFieldValue();

                            talConvData_a.nextSubField();
                        }
                    }

                    talConvData_a.nextField();
                }
                
                /**
                 * Detached quotes for unknown symbols have no ticker, so no update fires for them.
                 */
                if(ticker != null)
                {
                    ticker.fireQuoteUpdated();
                }
            }
        }
        catch (Exception e)
        {
            Log.error("TalSession", "extractRequestData", e);
        }
    }

    /**
     * Requests a single attribute for a symbol and returns its value as
     * text, or "0" if the reply does not contain it.
     * 
     * E.g. getAsText(IBM, 1031) returns value for ASK SIZE
     * 
     * @param symbol_a - Symbol to request
     * @param infoField_a - attribute to request
     * @throws Exception
     */
    public synchronized String getAsText(String symbol_a, int infoField_a) throws Exception
    {
        // getAsText and getLevel2 are both synchronized on the session, so only one of their
        // polling loops reads getData at a time. The request has the form
        // LIVEQUOTE;1003,<field>,3001;1003={'<symbol>'}.
        StringBuffer requestString = new StringBuffer();

        requestString.append("LIVEQUOTE;");

        requestString.append("1003,");

        requestString.append(infoField_a);

        requestString.append(",3001;1003={");

        requestString.append("'");
        requestString.append(symbol_a);
        requestString.append("'");

        requestString.append("}");

        obConv.request(requestString.toString(), "TAL4");

        int returnType = -1;
        ITalConvData talConvData = null;

        // Blocks until a request reply arrives. Null data and other message types are read and
        // ignored, and a negative acknowledgement throws.
        while (returnType != DATATYPE.REQUESTDATA)
        {
            talConvData = obConv.getData();

            if (talConvData != null)
            {
                // Each reply is wrapped in a proxy before its type is read.
                talConvData = new ITalConvDataProxy(talConvData);

                returnType = talConvData.getType();

                if (returnType == DATATYPE.OTHERNACK)
                {
                    throw new Exception("Invalid request on FID: " + infoField_a + " for Symbol: " + symbol_a);
                }
                else if (returnType == DATATYPE.REQUESTDATA)
                {
                    break;
                }
            }
        }

        // Only fields with at most one subfield are compared, and the first field with a matching
        // id wins.
        for (int items = 0, numFieldItems = talConvData.getNumFields(); items < numFieldItems; items++)
        {
            if (talConvData.getNumSubFields() <= 1) //reject sub-fields
            {
                if (talConvData.getFieldId() == infoField_a)
                {
                    // The value comes back as text even for numeric fields.
                    return talConvData.getFieldValue(); //String
                }
            }

            talConvData.nextField();
        }

        return "0";
    }

    /**
     * Gets level2 data - Market Depth Quotes
     * 
     * @param symbol_a
     * @throws Exception
     */
    public synchronized Quote[] getLevel2(String symbol_a) throws Exception
    {
        // Returns one Quote per market-maker record that has a nonzero bid or ask. Records with
        // both prices zero are dropped and leave null slots at the end of the array; for example,
        // 5 records with 2 dropped give entries 0–2 filled and 3–4 null.
        Quote[] quote = null;

        obConv.getStatus();
        
        StringBuffer requestString = new StringBuffer();

        // The request has the form MARKETMAKERS;<fields>;1003='<symbol>', with the symbol quoted
        // once rather than placed in braces.
        requestString.append("MARKETMAKERS;");

        requestString.append("1003,1212,3006,1213,6231,6237,6232,6238,6235,6236,6246,6265,6266,6247,6248");

        requestString.append(";1003='");
        requestString.append(symbol_a);
        requestString.append("'");

        obConv.request(requestString.toString(), "TAL4");

        ITalConvData talConvData = null;
        int returnType = 0;

        // The loop ends only once a request reply has built the array. Other replies are ignored
        // and a negative acknowledgement throws.
        while (quote == null)
        {
            talConvData = obConv.getData();

            if (talConvData != null)
            {
                talConvData = new ITalConvDataProxy(talConvData);

                returnType = talConvData.getType();

                if (returnType == DATATYPE.OTHERNACK)
                {
                    throw new Exception("Invalid request for Level2Quotes on Symbol: " + symbol_a);
                }
                else if (returnType == DATATYPE.REQUESTDATA)
                {
                    // The array is sized by the record count before filtering, which is why
                    // dropped records leave nulls.
                    quote = new Quote[talConvData.getNumRecords()];

                    int numMarketMakers = 0;
                    int itemIndex = 0;

                    // numMarketMakers counts records read, while itemIndex counts records kept, so
                    // the two differ once a record is dropped.
                    while (numMarketMakers < talConvData.getNumRecords())
                    {
                        if (quote[itemIndex] == null)
                        {
                            Quote currentQuote = null;
                            int zeroPrices = 0;

                            for (int items = 0, numFieldItems = talConvData.getNumFields(); items < numFieldItems; items++)
                            {
                                if (zeroPrices != 2) //skip the rest of a record with neither bid nor ask
                                {
                                    switch (talConvData.getFieldId())
                                    {
                                        // Field 1003 creates the record's Quote, so the other
                                        // cases rely on it coming first in each record.
                                        case 1003:
                                            currentQuote = new Quote(talConvData.getFieldValue());

                                            break;

                                        case 1212:
                                            currentQuote.setValue("mmid", talConvData.getFieldValue());

                                            break;

                                        case 1213:
                                            currentQuote.setValue("source", talConvData.getFieldValue());

                                            break;

                                        case 3006:
                                            currentQuote.setValue("status", talConvData.getFieldValue());

                                            break;

                                        case 6231: // bid
                                            double bid = talConvData.getFieldValueNumeric();

                                            // A zero bid is not stored and counts toward the two
                                            // zeros that drop the record. A record with only one
                                            // zero price is kept, with that side left unset.
                                            if (bid == 0)
                                            {
                                                zeroPrices++;
                                            }
                                            else
                                            {
                                                currentQuote.setBid(bid);
                                            }

                                            break;

                                        case 6232: //ask
                                            if (talConvData.getFieldValueNumeric() == 0)
                                            {
                                                zeroPrices++;
                                            }
                                            else
                                            {
                                                currentQuote.setAsk(talConvData.getFieldValueNumeric());
                                            }

                                            break;

                                        case 6235: //date
                                            currentQuote.setValue("date", talConvData.getFieldValue());

                                            break;

                                        case 6236: //bidTime
                                            currentQuote.setValue("bidtime", talConvData.getFieldValue());

                                            break;

                                        case 6237: //bidSize
                                            currentQuote.setBidSize((int) talConvData.getFieldValueNumeric());

                                            break;

                                        case 6238: //askSize
                                            currentQuote.setAskSize((int) talConvData.getFieldValueNumeric());

                                            break;

                                        case 6246: //askTime
                                            currentQuote.setValue("asktime", talConvData.getFieldValue());

                                            break;

                                        case 6247: //bidCount
                                            // Counts and changes are stored as text converted from
                                            // the double, e.g. 3 becomes "3.0".
                                            currentQuote.setValue("bestbidcount", Double.toString(talConvData
                                                    .getFieldValueNumeric()));

                                            break;

                                        case 6248: //askCount
                                            currentQuote.setValue("bestaskcount", Double.toString(talConvData
                                                    .getFieldValueNumeric()));

                                            break;

                                        case 6265: //bidChange
                                            currentQuote.setValue("bidchange", Double.toString(talConvData
                                                    .getFieldValueNumeric()));

                                            break;

                                        case 6266: //askChange
                                            currentQuote.setValue("askchange", Double.toString(talConvData
                                                    .getFieldValueNumeric()));

                                            break;
                                    }
                                }

                                // This runs even for skipped fields, so the cursor still moves
                                // through the rest of a dropped record.
                                talConvData.nextField();
                            }

                            // Two zero prices mean both bid and ask were 0, so the record is not
                            // stored and itemIndex does not advance.
                            if (zeroPrices != 2)
                            {
                                quote[itemIndex++] = currentQuote;
                            }
                        }

                        numMarketMakers++;
                    }
                }
            }
        }

        return quote;
    }
    
    /**
     * Entry point for advised data: wraps the raw object in a proxy and hands it to
     * extractAdviseData, which logs its own errors.
     */
    public void doAdviseData(Object dataObject_a) throws IOException
    {
        ITalConvData talConvData = new ITalConvDataProxy(dataObject_a);
        
        extractAdviseData(talConvData);
    }
    
    /**
     * Entry point for request replies: wraps the raw object the same way and hands it to
     * extractRequestData.
     */
    public void doRequestData(Object dataObject_a) throws IOException
    {
        ITalConvData talConvData = new ITalConvDataProxy(dataObject_a);
        
        extractRequestData(talConvData);
    }    
    
    public void doStatus(Object dataObject_a) throws IOException
    {
        ITalConvData talConvData = new ITalConvDataProxy(dataObject_a);
    }
    
    /**
     * Values compared against the conversation's status code. getStatus returns DISCONNECTED when
     * it cannot ask the conversation.
     */
    public interface STATUS
    {
        public int OK = 0;
        public int PENDING_CONNECT = 3;
        public int PENDING_DISCONNECT = 4;
        public int DISCONNECTED = 5;
    }

    /**
     * Message types read through getType. The polling loops in getAsText and getLevel2 act on
     * REQUESTDATA and OTHERNACK and pass over the others.
     */
    interface DATATYPE
    {
        public int INITACK = 0;

        public int INITNACK = 2;

        public int EXECUTEACK = 3;

        public int REQUESTDATA = 4;

        public int OTHERACK = 5;

        public int OTHERNACK = 6;

        public int ADVISEDATA = 7;

        public int TERMINATE = 8;
    }
}
