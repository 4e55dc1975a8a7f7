/*
 * Runs a trading algorithm on its own thread. run calls init and then the subclass's
 * processAlgorithm, and subclasses override whichever empty on* and handle* callbacks they need.
 * Register methods subscribe to basket UDF and hold edits, order messages, connection status,
 * quotes, keyboard strokes, timer, schedule, custom and shared-object events. Callbacks never run
 * on the caller's thread: message, UDF and shared-object events run on messageQueue, status events
 * on statusQueue, quotes go through quoteQueue, and hold, keyboard, slider, stop and custom events
 * run on the event thread, while timer and schedule events run on the Timer's thread. Each
 * registration is tracked in a set, flag or counter, and after processAlgorithm returns, cleanUp
 * waits on this object's monitor until every one is undone, since each unregister calls notifyAll.
 * Only then are the threads and queues shut down and, for a destination algorithm, the wave's
 * unfilled shares returned to the basket.
 */
package com.brirador.neuron.client;

import com.brirador.base.Allocation;
import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.main.AlgorithmManager;
import com.brirador.main.PTSManager;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.RejectMessage;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.TickerListener;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.utils.AlgorithmLogger;
import com.brirador.utils.HoldListener;
import com.brirador.utils.IConnectionStatus;
import com.brirador.utils.Log;
import com.brirador.utils.MessageListener;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.QuoteQueue;
import com.brirador.utils.RQueue;
import com.brirador.utils.UDFListener;
import com.brirador.utils.audio.AudioSource;

import java.awt.AWTEvent;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class AbstractAlgorithm implements Runnable,TickerListener,MessageListener
{
    /**
     * Forwards every callback from zconn onto messageQueue, so the overridable handle* methods run
     * on that queue's thread instead of the connection's thread; it is attached by
     * registerMessageEvents and detached by unregisterMessageEvents.
     */
    private MessageListener messageListenerReference
        = new MessageListener() 
    {
        public void handleIndication(final IOI message)
        {
            messageQueue.enqueue(new Runnable() {
                public void run() {AbstractAlgorithm.this.handleIndication(message);}
            });
        }

        public void handleOrder(final ZOrder message)
        {
            messageQueue.enqueue(new Runnable() {
                public void run() {AbstractAlgorithm.this.handleOrder(message);}
            });
        }

        public void handleOrderCancelRequest(final OrderCancel message)
        {
            messageQueue.enqueue(new Runnable() {
                public void run() {AbstractAlgorithm.this.handleOrderCancelRequest(message);}
            });
        }

        public void handleOrderReplaceRequest(final OrderReplace message)
        {
            messageQueue.enqueue(new Runnable() {
                public void run() {AbstractAlgorithm.this.handleOrderReplaceRequest(message);}
            });
        }

        public void handleOrderStatusRequest(final OrderStatus message)
        {
            messageQueue.enqueue(new Runnable() {
                public void run() {AbstractAlgorithm.this.handleOrderStatusRequest(message);}
            });
        }

        public void handleExecution(final Execution message)
        {
            messageQueue.enqueue(new Runnable() {
                public void run() {AbstractAlgorithm.this.handleExecution(message);}
            });
        }

        public void handleReject(final RejectMessage message)
        {
            messageQueue.enqueue(new Runnable() {
                public void run() {AbstractAlgorithm.this.handleReject(message);}
            });
        }

        public void handleOrderCancelReject(final CancelReject message)
        {
            messageQueue.enqueue(new Runnable() {
                public void run() {AbstractAlgorithm.this.handleOrderCancelReject(message);}
            });
        }

        public void handleTicket(final Ticket ticket)
        {
            messageQueue.enqueue(new Runnable() {
                public void run() {AbstractAlgorithm.this.handleTicket(ticket);}
            });
        }

        public void handleOrderList(final OrderList list)
        {
            messageQueue.enqueue(new Runnable() {
                public void run() {AbstractAlgorithm.this.handleOrderList(list);}
            });
        }

        public void handleAllocation(final Allocation allocation)
        {
            messageQueue.enqueue(new Runnable() {
                public void run() {AbstractAlgorithm.this.handleAllocation(allocation);}
            });
        }
    };
                                               

    /**
     * Returns the live map itself; the typed getters below read from it again on every call.
     */
    public final HashMap getAlgorithmOptions()
    {
        return algorithmOptions;
    }

    /**
     * Parses PRICE_TYPE on each call and falls back to 0 in several cases: a missing key
     * (parseInt(null) throws), a non-numeric string such as "abc", a non-String value
     * (ClassCastException) or a null options map.
     */
    public final int getPriceType()
    {
        try
        {
            return Integer.parseInt((String)algorithmOptions.get(DEST_OPTIONS.PRICE_TYPE));
        }
        catch(Exception e)
        {
            return 0;
        }
    }
    
    /**
     * Same fallback as getPriceType but with 0.0; for a missing key, Double.parseDouble(null)
     * throws NullPointerException, which is caught too.
     */
    public final double getPriceDelta()
    {
        try
        {
            return Double.parseDouble((String)algorithmOptions.get(DEST_OPTIONS.PRICE_DELTA));

        }
        catch(Exception e)
        {
            return 0.0;
        }
    }
    
    /**
     * There is no try here, so this needs setAlgorithmOptions to have run and needs a String
     * value; only a missing key becomes "". The other plain string getters follow the same rule.
     */
    public final String getOrdType()
    {
        String orderType = (String)algorithmOptions.get(DEST_OPTIONS.ORDER_TYPE);
        return (orderType == null) ? "" : orderType;
    }

    public final int getExecOpt()
    {
        try
        {
            int execOpt = Integer.parseInt((String)algorithmOptions.get(DEST_OPTIONS.EXEC_OPT));
            return execOpt;
        }
        catch(Exception e)
        {
            return 0;
        }
    }
    
    public final int getQuantityOpt()
    {
        try
        {
            return Integer.parseInt((String)algorithmOptions.get(DEST_OPTIONS.QTY_OPT));
        }
        catch(Exception e)
        {
            return 0;
        }
    }
    
    public final String getTimeInForce()
    {
        String timeInForce = (String)algorithmOptions.get(DEST_OPTIONS.TIMEINFORCE);
        return (timeInForce == null) ? "" : timeInForce;
    }
    
    public final String getExDestination()
    {
        String exDestination = (String)algorithmOptions.get(DEST_OPTIONS.EXDESTINATION);
        return (exDestination == null) ? "" : exDestination;
    }

    public final String getText()
    {
        String text = (String)algorithmOptions.get(DEST_OPTIONS.TEXT);
        return (text == null) ? "" : text;
    }

    /**
     * An absent UDF entry yields a new empty map on each call, so entries put into it are not kept
     * in the options.
     */
    public final Map getUDFs()
    {
        Map map = (Map)algorithmOptions.get(DEST_OPTIONS.UDF);
        return (map == null) ? new HashMap() : map;
    }
    
    /**
     * Unlike the other string getters, a non-String value or a null options map is caught here and
     * returns "".
     */
    public final String getListID()
    {
        try
        {
            String listID = (String)algorithmOptions.get(DEST_OPTIONS.LISTID);
            return (listID == null) ? "" : listID;
        }
        catch(Exception e)
        {
            return "";
        }
    }
    
    public final String getRule80A()
    {
        String rule80A = (String)algorithmOptions.get(DEST_OPTIONS.RULE80A);
        return (rule80A == null) ? "" : rule80A;
    }
    
    public final String getHandlInst()
    {
        String handleInst = (String)algorithmOptions.get(DEST_OPTIONS.HANDLINST);
        return (handleInst == null) ? "" : handleInst;
    }
    
    public final String getExecInst()
    {
        String execInst = (String)algorithmOptions.get(DEST_OPTIONS.EXECINST);
        return (execInst == null) ? "" : execInst;
    }

    /**
     * A null value maps to 0.0 before any parsing, and unparseable text such as "1.2.3" also gives
     * 0.0.
     */
    public final double getStopPrice()
    {
        try
        {
            String stop = (String)algorithmOptions.get(DEST_OPTIONS.STOP_PRICE);
            return (stop == null) ? 0.0 : Double.parseDouble(stop);
        }
        catch(Exception e)
        {
            return 0.0;
        }
    }
        
    /**
     * Parsed as a float, so "100.5" gives 100.5; any failure gives 0.
     */
    public final float getQuantity()
    {
        try
        {
            return Float.parseFloat((String)algorithmOptions.get(DEST_OPTIONS.QUANTITY));
        }
        catch(Exception e)
        {
            return 0;
        }
    }
    
    public final String getAccount()
    {
        String account = (String)algorithmOptions.get(DEST_OPTIONS.ACCOUNT);
        return (account == null) ? "" : account;
    }

    public final int getRoundType()
    {
        try
        {
            return Integer.parseInt((String)algorithmOptions.get(DEST_OPTIONS.ROUND_TYPE));
        }
        catch(Exception e)
        {
            return 0;
        }
    }

    public final int getPegType()
    {
        try
        {
            return Integer.parseInt((String)algorithmOptions.get(DEST_OPTIONS.PEG_TYPE));
        }
        catch(Exception e)
        {
            return 0;
        }
    }

    public final double getPegDelta()
    {
        try
        {
            return Double.parseDouble((String)algorithmOptions.get(DEST_OPTIONS.PEG_DELTA));
        }
        catch(Exception e)
        {
            return 0.0;
        }
    }

    /**
     * Parsed as a long, so a decimal string like "100.5" fails and returns 0.
     */
    public final long getDisplayQty()
    {
        try
        {
            return Long.parseLong((String)algorithmOptions.get(DEST_OPTIONS.DISPLAY_QTY));
        }
        catch(Exception e)
        {
            return 0;
        }
    }

    /**
     * The map lookup sits outside the try, so only a failure to parse falls back to 0.0.
     */
    public final double getDiscretionDist()
    {
        String distance = (String)algorithmOptions.get(DEST_OPTIONS.DISCRETION_DIST);
        try
        {
            return Double.parseDouble(distance);
        }
        catch(Exception e)
        {
            return 0.0;
        }
    }
    
    public final long getMinQty()
    {
        try
        {
            return Long.parseLong((String)algorithmOptions.get(DEST_OPTIONS.MIN_QTY));
        }
        catch(Exception e)
        {
            return 0L;
        }
    }
    
    /**
     * Reacts only to edits of UDF1 on basket symbols; basket-level edits are ignored.
     */
    private final UDFListener udf1Listener = new UDFListener() {
        public void udfEdited(Basket basket, String udf)
        {
        }
        
        public void udfEdited(BasketSymbolStatus basketSymbolStatus, int udf)
        {
            // A numbered edit is turned into a name, e.g. 1 becomes "UDF1", and then passes
            // through the String overload's filter.
            udfEdited(basketSymbolStatus,"UDF"+udf);
        }
        
        public void udfEdited(BasketSymbolStatus bss, String udf)
        {
            // Edits to any other field, e.g. "UDF2", are dropped here.
            if(!"UDF1".equals(udf)) return;
            
            // Symbol, text and basket are read now, on the editing thread, so the handler sees the
            // values as of this edit even if the field changes before the queued task runs.
            final String symbol = bss.getSymbol();
            final String text = bss.getUserDefinedField1();
            final String basketId = bss.getBasketID();
            
            messageQueue.enqueue(new Runnable() {
                public void run() {AbstractAlgorithm.this.onUDF1Event(symbol,text,basketId);}
            });
        }
    };

    /**
     * Works like udf1Listener, but filters on UDF2 and reads the second user-defined field.
     */
    private final UDFListener udf2Listener = new UDFListener()
    {
        public void udfEdited(Basket basket, String udf)
        {
        }
        
        public void udfEdited(BasketSymbolStatus basketSymbolStatus, int udf)
        {
            udfEdited(basketSymbolStatus, "UDF"+udf);
        }
        
        public void udfEdited(BasketSymbolStatus bss, String udf)
        {
            if(!"UDF2".equals(udf)) return;
            
            final String symbol = bss.getSymbol();
            final String text = bss.getUserDefinedField2();
            final String basketId = bss.getBasketID();
            
            messageQueue.enqueue(new Runnable() {
                public void run() {AbstractAlgorithm.this.onUDF2Event(symbol,text,basketId);}
            });
        }
    };
        
    /**
     * Forwards edits of any symbol-level UDF to onUDFEvent, passing its name (e.g. "UDF3") and
     * current text; basket-level edits are ignored.
     */
    private final UDFListener bssUdfListener = new UDFListener()
    {
        public void udfEdited(Basket basket, String udf)
        {
        }
        
        public void udfEdited(BasketSymbolStatus basketSymbolStatus, int udf)
        {
            udfEdited(basketSymbolStatus, "UDF"+udf);
        }
        
        public void udfEdited(BasketSymbolStatus bss, final String udf)
        {
            final String symbol = bss.getSymbol();
            final String text = bss.getUDF(udf);
            final String basketId = bss.getBasketID();
            
            messageQueue.enqueue(new Runnable() {
                public void run() {AbstractAlgorithm.this.onUDFEvent(symbol,udf,text,basketId);}
            });
        }
    };
   
    /**
     * Only basket-level UDF edits pass through, to onBasketUDFEvent; both symbol-level overloads
     * do nothing.
     */
    private final UDFListener basketUdfListener = new UDFListener()
    {
        public void udfEdited(Basket basket, final String udf)
        {
            final String text = basket.getUDF(udf);
            final String basketId = basket.getID();
            
            messageQueue.enqueue(new Runnable() {
                public void run() {AbstractAlgorithm.this.onBasketUDFEvent(basketId,udf,text);}
            });

        }
        
        public void udfEdited(BasketSymbolStatus bss, int udf)
        {
        }
        
        public void udfEdited(BasketSymbolStatus bss, String udf)
        {
        }
    };

    /**
     * Hold changes go to the event thread through enqueueEvent rather than messageQueue, so they
     * run in FIFO order with keyboard, slider, stop and custom events.
     */
    private final HoldListener holdListener = new HoldListener()
    {
        public void holdModified(BasketSymbolStatus basketSymbolStatus)
        {
            final String symbol = basketSymbolStatus.getSymbol();
            final boolean state = basketSymbolStatus.getActionHeld();
            final String basketId = basketSymbolStatus.getBasketID();
            
            enqueueEvent(new Runnable() {
                public void run() {AbstractAlgorithm.this.onHoldEvent(symbol,state,basketId);}
            });
        }

        // A whole-basket hold change is dispatched to the two-argument onHoldEvent, without a
        // symbol.
        public void holdModified(Basket basket)
        {
            final boolean state = basket.getActionHeld();
            final String basketId = basket.getID();

            enqueueEvent(new Runnable() {
                public void run() {AbstractAlgorithm.this.onHoldEvent(state,basketId);}
            });

        }
    };

    /**
     * Created and started with the object and shut down in cleanUp; it runs message, UDF and
     * shared-object callbacks.
     */
    private final RQueue messageQueue = new RQueue();
    
    /**
     * Created lazily by startQuoteQueue on the first quote registration; it is null before that
     * and again after cleanUp.
     */
    private QuoteQueue quoteQueue;
    
    /**
     * Non-null while status events are registered; cleanUp waits for it to become null.
     */
    private ConnectionStatus connectionStatus;
    
    /**
     * Filters connection status reports so that a callback fires only when a destination's status
     * differs from the last one seen for it. The reports 1, 1, 2 give two events, and the first
     * report for any destination always fires.
     */
    private class ConnectionStatus implements IConnectionStatus
    {
        private Map previousStatusMap = new HashMap();
        
        public void notifyStatus(final String destination, final int status)
        {
            Integer statusInt = (Integer)previousStatusMap.get(destination);
            if(statusInt != null && statusInt.intValue() == status) return;
            
            previousStatusMap.put(destination, new Integer(status));
            
            // The "FIX_ENGINE" destination goes to its own callback; every other name goes to
            // onDestinationStatusEvent.
            if("FIX_ENGINE".equals(destination))
            {
                statusQueue.enqueue(new Runnable() {
                    public void run() {AbstractAlgorithm.this.onFixEngineStatusEvent(status);}
                });
            }
            else
            {
                statusQueue.enqueue(new Runnable() {
                    public void run() {AbstractAlgorithm.this.onDestinationStatusEvent(destination,status);}
                });
            }
        }   
    }

    /**
     * Status callbacks have their own queue, separate from messageQueue; it is shut down in
     * cleanUp.
     */
    private final RQueue statusQueue = new RQueue();
    
    /**
     * Log levels for log and setLogLevel, running from ALL = 0 up to OFF = 9; setLogLevel(OFF)
     * also makes log skip the logger entirely.
     */
    public interface LEVEL
    {
        int OFF = 9;
        
        int CRITICAL = 8;
        
        int SEVERE = 7;

        int WARNING = 6;

        int INFO = 5;

        int CONFIG = 4;

        int FINE = 3;

        int FINER = 2;

        int FINEST = 1;

        int ALL = 0;
    }

    /**
     * Thrown by registerScheduleEvent when the requested moment has already passed.
     */
    protected static class DateInPastException extends Exception
    {
        public DateInPastException(String message)
        {
            super(message);
        }
    }
    
    /**
     * Body of the algorithm, run on the algorithm thread after init; once it returns or throws,
     * cleanUp waits for every registration to be undone.
     */
    public abstract void processAlgorithm() throws Exception;
    
    /**
     * Must be set through setZConnection before any basket, message or shared-object registration,
     * since all of them dereference it.
     */
    protected ZConnection zconn;

    private Basket basket;

    private Thread thread;

    /**
     * Null until stopExecutionForSymbols stores the caller's set.
     */
    private HashSet frozenSymbols = null;

    /**
     * Shared by the slider and exec-interval accessors; only setSliderValue raises onSliderEvent.
     */
    private int sliderValue;
    
    private String algorithmName;

    /**
     * One Timer runs both the repeating timer event and every scheduled event on its single
     * thread, so a slow onTimerEvent delays scheduled ones; cleanUp cancels and drops it.
     */
    private Timer timer = new Timer();

    private Thread eventThread;
    
    /**
     * FIFO of Runnables for the event thread, guarded by its own monitor rather than by this
     * object's.
     */
    private List eventQueue = new LinkedList();
    
    /**
     * Cleared in cleanUp; volatile because the event thread reads it outside any lock.
     */
    private volatile boolean eventThreadLoop = true;
    
    private boolean messageListener = false;
    
    private boolean keyboardListener;
    
    /**
     * Copied from AlgorithmManager after each custom-event register or unregister; cleanUp waits
     * while it is above zero.
     */
    private int customEventListeners = 0;

    private AWTEventListener awl;
    
    /**
     * Counts the quote subscriptions that QuoteProvider accepted; cleanUp waits while it is above
     * zero.
     */
    private int quoteListeners = 0;
    
    /**
     * Maps a schedule id to its pending task; package-private so ScheduleEventTask can remove its
     * own entry when it fires.
     */
    Map scheduleEventMap = new HashMap();

    private TimerTask timerEventTask;

    /**
     * Uppercased basket names that have a listener attached; any non-empty set of this kind keeps
     * cleanUp waiting.
     */
    private Set udf1BasketNameSet = new HashSet();
    
    private Set udf2BasketNameSet = new HashSet();
    
    private Set udfBasketIdSet_basket = new HashSet();

    private Set udfBasketIdSet_bss = new HashSet();
    
    private Set holdBasketNameSet = new HashSet();
    
    /**
     * Order settings keyed by the DEST_OPTIONS names; values are read as Strings, except UDF,
     * which is read as a Map.
     */
    private HashMap algorithmOptions;
    
    /**
     * Maps a symbol to its Level2Quote array, as given to setLevel2Data.
     */
    private HashMap level2Data;
    
    /**
     * Read by uncommitDestination when a destination algorithm ends, so it must be set for that
     * type.
     */
    private Wave wave;

    /**
     * Keys into the algorithm options map, read by the typed getters.
     */
    public interface DEST_OPTIONS
    {
        String ORDER_TYPE = "ORDER_TYPE";
       
        String PRICE_TYPE = "PRICE_TYPE";
       
        String PRICE_DELTA = "PRICE_DELTA";
       
        String QUANTITY = "QUANTITY";
       
        String ROUND_TYPE = "ROUND_TYPE";
       
        String PEG_TYPE = "PEG_TYPE";
       
        String PEG_DELTA = "PEG_DELTA";
       
        String DISPLAY_QTY = "DISPLAY_QTY";
       
        String DISCRETION_DIST = "DISCRETION_DIST";
       
        String MIN_QTY = "MIN_QTY";
       
        String EXEC_OPT = "EXEC_OPT";
       
        String QTY_OPT = "QTY_OPT";

        String ACCOUNT = "ACCOUNT";

        String EXDESTINATION = "EXDESTINATION";
       
        String HANDLINST = "HANDLINST";
       
        String EXECINST = "EXECINST";

        String RULE80A = "RULE80A";

        String TIMEINFORCE = "TIMEINFORCE";

        String STOP_PRICE = "STOP_PRICE";

        String TEXT = "TEXT";
        
        String UDF = "UDF";
        
        String LISTID = "LISTID";
    }
    
    /**
     * Values for algorithmType: MENU enables getMenuType and getMenuAlgorithmObjects, and
     * DESTINATION makes cleanUp call uncommitDestination.
     */
    public interface TYPE
    {
        int TOPLEVEL = 0;
        int DESTINATION = 1;
        int MENU = 2;
    }

    public interface MENU_TYPE
    {
        int BASKET = 0;
        int WAVE = 1;
        int BASKET_DETAIL = 2;
        int WAVE_DETAIL = 3;
        int ORDER = 4;
        int INDEX_BASKET = 5;
        int INDEX_WAVE = 6;
        int INDEX_BASKET_DETAIL = 7;
        int INDEX_WAVE_DETAIL = 8;
        int OUTBOUND_TICKET_GLOBAL = 9;
        int INBOUND_TICKET_GLOBAL = 10;
        int INDICATION = 11;
        int POSITION = 12;
        
        /**
         * Kept equal to the last constant, so a menu type added after POSITION must move this
         * bound too.
         */
        int HIGHEST_MENU_TYPE = POSITION;
    }

    private AlgorithmLogger logger;
    
    /**
     * Set by setLogLevel(OFF), so log returns before it builds the message.
     */
    private boolean loggingOff;
    
    /**
     * Starts both queues and the event thread right away, so callbacks can be queued even before
     * startAlgorithm.
     */
    public AbstractAlgorithm()
    {
        messageQueue.start();
        statusQueue.start();
        
        // Sole consumer of eventQueue: it takes one Runnable at a time and runs it.
        eventThread = new Thread(new Runnable() 
        {
            public void run()
            {
                // The flag is checked again after each event, so once cleanUp clears it, events
                // still queued are not run.
                while(eventThreadLoop)
                {
                    Runnable event = null;
                    synchronized(eventQueue)
                    {
                        // The loop guards against waking with nothing queued; the thread returns
                        // only when the queue is empty and the flag has been cleared.
                        while(eventQueue.size() == 0)
                        {
                            if(eventThreadLoop == false) return;
                            try { eventQueue.wait(); } catch(InterruptedException e) {}
                        }
                        
                        // The event is removed under the lock but run after the lock is released,
                        // so enqueueEvent is not blocked while a handler runs.
                        event = (Runnable)eventQueue.remove(0);
                    }
                    
                    event.run();
                }
            }
        });
        // A daemon thread, so it alone does not keep the JVM running; it runs one step below
        // normal priority.
        eventThread.setDaemon(true);
        eventThread.setPriority(Thread.NORM_PRIORITY - 1);
        eventThread.start();
        
        // Shared logger instance; log and setLogLevel both go through it.
        logger = AlgorithmLogger.getInstance();
    }
    
    /**
     * These default callbacks do nothing; subclasses override the ones they registered for.
     */
    public void onUDF1Event(String symbol, String udf1Text, String basketName) {}
    
    public void onUDF2Event(String symbol, String udf2Text, String basketName) {}
    
    public void onUDFEvent(String symbol, String udfNumber, String udfText, String basketName){}
    
    public void onBasketUDFEvent(String basketId, String udfNumber, String udfText) {}
    
    public void onHoldEvent(String symbol, boolean hold, String basketName) {}
    
    public void onHoldEvent(boolean hold, String basketName) {}

    /**
     * Names are uppercased, so "abc" and "ABC" are one registration. A repeat call returns early,
     * and an unknown basket throws RuntimeException without touching the set; the four register
     * methods below keep the same rules.
     */
    public final synchronized void registerHoldEvent(final String basketName)
    {
        String bName = basketName.toUpperCase();
        if(holdBasketNameSet.contains(bName)) return;
        
        Basket basket;
        if(null == (basket = zconn.getBasketStore().get(bName)))
        {
            throw new RuntimeException("No such basket "+bName+".");
        }
        
        holdBasketNameSet.add(bName);
        basket.addHoldListener(holdListener);
    }
    
    public final synchronized void registerUDF1Event(final String basketName)
    {
        String bName = basketName.toUpperCase();
        if(udf1BasketNameSet.contains(bName)) return;
        
        Basket basket;
        if(null == (basket = zconn.getBasketStore().get(bName)))
        {
            throw new RuntimeException("No such basket "+bName+".");
        }
               
        udf1BasketNameSet.add(bName);
        basket.addUDFListener(udf1Listener);
    }
    
    public final synchronized void registerUDF2Event(final String basketName)
    {
        String bName = basketName.toUpperCase();
        if(udf2BasketNameSet.contains(bName)) return;
        
        Basket basket;
        if(null == (basket = zconn.getBasketStore().get(bName)))
        {
            throw new RuntimeException("No such basket "+bName+".");
        }
               
        udf2BasketNameSet.add(bName);
        basket.addUDFListener(udf2Listener);
    }
    
    public final synchronized void registerUDFEvent(final String basketName)
    {
        String bName = basketName.toUpperCase();
        if(udfBasketIdSet_bss.contains(bName)) return;
        
        Basket basket;
        if(null == (basket = zconn.getBasketStore().get(bName)))
        {
            throw new RuntimeException("No such basket "+bName+".");
        }
               
        udfBasketIdSet_bss.add(bName);
        basket.addUDFListener(bssUdfListener);
    }

    public final synchronized void registerBasketUDFEvent(final String basketId)
    {
        String bId = basketId.toUpperCase();
        if(udfBasketIdSet_basket.contains(bId)) return;
        
        Basket basket;
        if(null == (basket = zconn.getBasketStore().get(bId)))
        {
            throw new RuntimeException("No such basket "+bId+".");
        }
               
        udfBasketIdSet_basket.add(bId);
        basket.addBasketUDFListener(basketUdfListener);
    }

    /**
     * Uses the ZConnection singleton rather than zconn; a second call does nothing while a
     * registration is active.
     */
    public final synchronized void registerStatusEvents()
    {
        if(null != connectionStatus) return;
        
        connectionStatus = new ConnectionStatus();
        ZConnection.getInstance().addStatusListener(connectionStatus);
    }

    /**
     * notifyAll wakes cleanUp, which may be waiting for this registration to go away.
     */
    public final synchronized void unregisterStatusEvents()
    {
        if(null == connectionStatus) return;
        
        ZConnection.getInstance().removeStatusListener(connectionStatus);
        connectionStatus = null;
        
        notifyAll();
    }

    public void onDestinationStatusEvent(String destination, int status) {}
    
    public void onFixEngineStatusEvent(int status) {}

    /**
     * The name is dropped from the set even when the basket is no longer in the store, so a
     * vanished basket cannot keep cleanUp waiting; the four unregister methods below do the same.
     */
    public final synchronized void unregisterHoldEvent(final String basketName)
    {
        String bName = basketName.toUpperCase();
        if(!holdBasketNameSet.contains(bName)) return;
        
        holdBasketNameSet.remove(bName);
        
        Basket basket;
        if(null != (basket = zconn.getBasketStore().get(bName)))
        {
            basket.removeHoldListener(holdListener);
        }
        
        notifyAll();
    }
    
    public final synchronized void unregisterUDF1Event(final String basketName)
    {
        String bName = basketName.toUpperCase();
        if(!udf1BasketNameSet.contains(bName)) return;
        
        udf1BasketNameSet.remove(bName);
        
        Basket basket;
        if(null != (basket = zconn.getBasketStore().get(bName)))
        {
            basket.removeUDFListener(udf1Listener);
        }

        notifyAll();
    }
    
    public final synchronized void unregisterUDF2Event(final String basketName)
    {
        String bName = basketName.toUpperCase();
        if(!udf2BasketNameSet.contains(bName)) return;
        
        udf2BasketNameSet.remove(bName);
        
        Basket basket;
        if(null != (basket = zconn.getBasketStore().get(bName)))
        {
            basket.removeUDFListener(udf2Listener);
        }

        notifyAll();
    }
   
    public final synchronized void unregisterUDFEvent(final String basketName)
    {
        String bName = basketName.toUpperCase();
        if(!udfBasketIdSet_bss.contains(bName)) return;
        
        udfBasketIdSet_bss.remove(bName);
        
        Basket basket;
        if(null != (basket = zconn.getBasketStore().get(bName)))
        {
            basket.removeUDFListener(bssUdfListener);
        }

        notifyAll();
    }

    public final synchronized void unregisterBasketUDFEvent(final String basketId)
    {
        String bId = basketId.toUpperCase();
        if(!udfBasketIdSet_basket.contains(bId)) return;
        
        udfBasketIdSet_basket.remove(bId);
        
        Basket basket;
        if(null != (basket = zconn.getBasketStore().get(bId)))
        {
            basket.removeBasketUDFListener(basketUdfListener);
        }

        notifyAll();
    }

    /**
     * The first run comes after delay ms and then every delay ms at a fixed rate, so late runs are
     * followed by quick catch-up runs; only one timer event can be registered at a time.
     */
    public final synchronized void registerTimerEvent(long delay)
    {
        if(timerEventTask != null)
        {
            throw new RuntimeException("Timer event has already been registered. Use setTimerValue() instead.");
        }
        timerEventTask = new TimerEventTask(this);
        
        timer.scheduleAtFixedRate(timerEventTask,delay,delay);
    }

    /**
     * Called directly on the Timer's thread by TimerEventTask, not through any queue.
     */
    public void onTimerEvent() {}
    
    /**
     * Cancels the current task and registers a new one, so the next run comes a full new delay
     * from now; the field is cleared first because registerTimerEvent refuses while it is set.
     */
    public final synchronized void setTimerValue(long delay)
    {
        if(timerEventTask == null)
        {
            throw new RuntimeException("No timer event registered.");
        }
        timerEventTask.cancel();
        timerEventTask = null;
        
        registerTimerEvent(delay);
    }
    
    public final synchronized void unregisterTimerEvent()
    {
        if(timerEventTask != null)
        {
            timerEventTask.cancel();
            timerEventTask = null;
            
            notifyAll();
        }
    }
        
    /**
     * The time is HH:mm:ss for today, converted by getDate. At 15:00, "09:30:00" has already
     * passed and throws DateInPastException rather than moving to tomorrow.
     */
    public final synchronized void registerScheduleEvent(String id,String time)
        throws ParseException, DateInPastException
    {
        registerScheduleEvent(id,getDate(time));
    }

    /**
     * Checks run in this order: past date, null id, duplicate id; only after all three pass is the
     * task stored and scheduled. A date equal to now is not before now and is accepted.
     */
    public final synchronized void registerScheduleEvent(String id, Date date)
        throws DateInPastException
    {
        if(date.before(new Date()))
        {
            String dateString = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date);
            throw new DateInPastException("Cannot schedule event for past date: "+dateString);
        }
        
        if(id == null) throw new RuntimeException("id cannot be null.");
        
        if(scheduleEventMap.containsKey(id))
        {
            throw new RuntimeException("A scheduled event of id "+id
                                       +" already exists. Unregister it first.");
        }
        
        ScheduleEventTask eventTask = new ScheduleEventTask(this,id);
        scheduleEventMap.put(id,eventTask);

        try
        {
            // Timer.schedule throws IllegalStateException on a Timer that is already cancelled;
            // here it is only printed.
            timer.schedule(eventTask,date);
        }        
        catch(IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Timer's thread after ScheduleEventTask has removed the id, so the handler can
     * register the same id again.
     */
    public void onScheduleEvent(String id) {}
    
    /**
     * Replaces the time of an existing id, or registers a new one; the old task is cancelled and
     * removed first because registerScheduleEvent rejects an id still in the map.
     */
    public final synchronized void setScheduleTime(String id,String time)
        throws ParseException, DateInPastException
    {
        if(!scheduleEventMap.containsKey(id))
        {
            registerScheduleEvent(id,time);
            return;
        }
        
        ((TimerTask)scheduleEventMap.get(id)).cancel();
        scheduleEventMap.remove(id);
        
        registerScheduleEvent(id,time);
    }
    
    /**
     * Unknown ids are ignored.
     */
    public final synchronized void unregisterScheduleEvent(String id)
    {
        TimerTask eventTask = (TimerTask)scheduleEventMap.get(id);
        if(eventTask != null)
        {   
            eventTask.cancel();
            scheduleEventMap.remove(id);
            
            notifyAll();
        }
    }

    /**
     * Cancels every pending task, then clears the map in one step and wakes cleanUp.
     */
    public final synchronized void unregisterScheduleEvents()
    {
        if(scheduleEventMap.keySet().size() == 0) return;
        
        Iterator it = scheduleEventMap.keySet().iterator();
        while(it.hasNext())
        {
            TimerTask eventTask = (TimerTask)scheduleEventMap.get(it.next());
            eventTask.cancel();
        }

        scheduleEventMap.clear();
        notifyAll();
    }
    
    /**
     * The flag makes repeat calls no-ops; this needs zconn to be set.
     */
    public final void registerMessageEvents()
    {
        if(messageListener) return;

        zconn.addMessageListener(messageListenerReference);
        messageListener = true;
    }
    
    /**
     * Installs one application-wide AWT key listener, so keystrokes in any window of this program
     * can raise onKeyboardEvent.
     */
    public final void registerKeyboardEvents()
    {
        if(awl != null) return;
        
        awl = new AWTEventListener() {
            // Set by any key press and cleared by the next release, so a release counts only after
            // a press has been seen.
            private boolean keyPressed;
            
            public void eventDispatched(AWTEvent event)
            {
                if(event.getID() == KeyEvent.KEY_PRESSED)
                {
                    keyPressed = true;
                }
                else if(event.getID() == KeyEvent.KEY_RELEASED)
                {
                    if(keyPressed)
                    {
                        keyPressed = false;
                        KeyEvent keyEvent = (KeyEvent)event;
                        
                        // Only when exactly shift and control are held
                        if(keyEvent.getModifiers() == 3)
                        {
                            // The key code is captured here and the callback is queued to the
                            // event thread, off the AWT dispatch thread.
                            final int keyCode = keyEvent.getKeyCode();
                            enqueueEvent(new Runnable() {
                                public void run() {onKeyboardEvent(keyCode);}
                            });
                        }
                    }
                }
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(awl,AWTEvent.KEY_EVENT_MASK);

        // Tracked separately from awl, for cleanUp's wait condition.
        keyboardListener = true;
    }
    
    public final synchronized void unregisterKeyboardEvents()
    {
        if(awl == null) return;
        
        Toolkit.getDefaultToolkit().removeAWTEventListener(awl);
        awl = null;
        keyboardListener = false;
        
        notifyAll();
    }

    public final synchronized void unregisterMessageEvents()
    {
        if(!messageListener) return;
        
        zconn.removeMessageListener(messageListenerReference);
        messageListener = false;
        
        notifyAll();
    }
    
    public void handleIndication(IOI e) {}
    
    public void handleOrder(ZOrder e) {}

    public void handleOrderCancelRequest(OrderCancel e) {}
    
    public void handleOrderReplaceRequest(OrderReplace e) {}
    
    public void handleOrderStatusRequest(OrderStatus e) {}
    
    public void handleExecution(Execution e) {}
   
    public void handleOrderCancelReject(CancelReject e) {}
    
    public void handleReject(RejectMessage e) {}
    
    public void handleTicket(Ticket e) {}
    
    public void handleOrderList(OrderList e) {}
    
    public void handleAllocation(Allocation e) {}
    
    public void onQuoteEvent(Quote quote) {}
    
    public void onKeyboardEvent(int keyCode) {}
    
    protected int algorithmType;

    public final int getAlgorithmType()
    {
        return algorithmType;
    }

    public final void setAlgorithmType(int algorithmType)
    {
        this.algorithmType = algorithmType;
    }

    protected int menuType;

    /**
     * Returns -1 unless the algorithm type is MENU, whatever menuType holds.
     */
    public final int getMenuType()
    {
        return (algorithmType == TYPE.MENU) ? menuType : -1;
    }

    public final void setMenuType(int menuType)
    {
        this.menuType = menuType;
    }
    
    protected ArrayList menuAlgorithmObjects;
    
    /**
     * Returns null unless the type is MENU.
     */
    public final ArrayList getMenuAlgorithmObjects()
    {
        return(algorithmType == TYPE.MENU) ? menuAlgorithmObjects : null;
    }

    public final void setMenuAlgorithmObjects(ArrayList menuAlgoObjects)
    {
        this.menuAlgorithmObjects = menuAlgoObjects;
    }

    public final HashSet getFrozenSymbols() 
    {
        return frozenSymbols;
    }

    /**
     * The value is stored at once, so getSliderValue sees it before onSliderEvent runs on the
     * event thread with that same value.
     */
    public final void setSliderValue(final int value)
    {
        sliderValue = value;
        enqueueEvent(new Runnable() {
            public void run() {AbstractAlgorithm.this.onSliderEvent(value);}
        });
    }

    public final int getSliderValue()
    {
        return sliderValue;
    }

    /**
     * Appends the task and wakes the event thread, which waits on the same monitor.
     */
    private final void enqueueEvent(Runnable runnable)
    {
        synchronized(eventQueue)
        {
            eventQueue.add(runnable);
            eventQueue.notifyAll();
        }
    }
    
    /**
     * Fractional seconds are kept to the millisecond, e.g. 0.25 sleeps 250 ms. A negative value
     * makes sleep throw, which here is only logged.
     */
    public final void delay(float seconds)
    {
        try 
        {
            // sleep is static, so this pauses the calling thread, not necessarily the algorithm
            // thread, and it works even while thread is null.
            thread.sleep((long) (seconds * 1000));
        }
        catch (Exception e) 
        {
            Log.notice(
                "AbstractAlgorithm",
                "delay",
                "Error in Algorithm : run()");
            e.printStackTrace();
            
            // sleep clears the interrupt flag when it throws; setting the flag again lets callers
            // see the interruption.
            if(e instanceof InterruptedException) Thread.currentThread().interrupt();
        }
    }
    
    /**
     * One queue serves every quote subscription and is started once; it is only created from the
     * synchronized register methods.
     */
    private void startQuoteQueue()
    {
        if(quoteQueue == null)
        {
            quoteQueue = new QuoteQueue(this);
            quoteQueue.start();
        }
    }
    
    /**
     * The count rises only when QuoteProvider returns true.
     */
    public final synchronized void registerQuoteEvent(String symbol)
    {
        startQuoteQueue();
        if(QuoteProvider.addTickerListener(symbol,quoteQueue)) quoteListeners++;
    }
    
    public final synchronized void registerQuoteEvent(String symbol,String source)
    {
        startQuoteQueue(); 
        if(QuoteProvider.addTickerListener(symbol,source,quoteQueue)) quoteListeners++;
    }
    
    public final synchronized void registerQuoteEvent(String symbol, String[] dataPoints)
    {
        startQuoteQueue(); 
        if(QuoteProvider.addTickerListener(symbol,dataPoints,quoteQueue)) quoteListeners++;
    }

    public final synchronized void registerQuoteEvent(String symbol, String[] dataPoints, String source)
    {
        startQuoteQueue(); 
        if(QuoteProvider.addTickerListener(symbol,dataPoints,source,quoteQueue)) quoteListeners++;
    }

    /**
     * Adds the number QuoteProvider reports as added, e.g. 2 of 3 symbols raises the count by 2.
     */
    public final synchronized void registerQuoteEvents(String[] symbols)
    {
        startQuoteQueue();
        int count = QuoteProvider.addTickerListener(symbols,quoteQueue);
        quoteListeners += count;
    }

    public final synchronized void registerQuoteEvents(String[] symbols, String source)
    {
        startQuoteQueue();
        int count = QuoteProvider.addTickerListener(symbols,source,quoteQueue);
        quoteListeners += count;
    }

    public final synchronized void registerQuoteEvents(String[] symbols, String[] sources)
    {
        startQuoteQueue();
        int count = QuoteProvider.addTickerListener(symbols,sources,quoteQueue);
        quoteListeners += count;
    }
    
    /**
     * Decrements the count and wakes cleanUp only when QuoteProvider reports a removal.
     */
    public final synchronized void unregisterQuoteEvent(String symbol)
    {
        if(QuoteProvider.removeTickerListener(symbol,quoteQueue))
        {
            quoteListeners--;
           
            notifyAll();
        }
    }
    
    /**
     * Calls notifyAll only when at least one subscription was removed.
     */
    public final synchronized void unregisterQuoteEvents(String[] symbols)
    {
        int count = QuoteProvider.removeTickerListener(symbols,quoteQueue);
        quoteListeners -= count;
        
        if(count > 0) notifyAll();
    }

    /**
     * Entry point of the algorithm thread. Any Throwable from init or processAlgorithm is logged,
     * and cleanUp runs in every case, so the thread stays in cleanUp until all registrations are
     * undone.
     */
    public final void run()
    {
        try
        {
            init();
            processAlgorithm();
            
        }
        catch(Throwable e)
        {
            Log.logException(3, e);
        }
        finally
        {
            cleanUp();
        }
    }
    
    public void init() {}
    
    /**
     * Adds the algorithm to PTSManager on every call, but starts a thread only while none is set.
     */
    public final void startAlgorithm()
    {
        PTSManager.addAlgorithm(this);
        if (thread == null)
        {
            thread = new Thread(this);
            thread.setPriority(Thread.NORM_PRIORITY);
            thread.start();
        }
    }
    
    public final void setAlgorithmName(String algorithmName) 
    {
        this.algorithmName = algorithmName;
    }
    
    public final String getAlgorithmName()
    {
        return algorithmName;
    }
    
    public final HashMap getLevel2Data()
    {
        return level2Data;
    }
    
    /**
     * Returns null when no level-2 table is set or the symbol has no entry.
     */
    public final Level2Quote[] getLevel2Data(String symbol)
    {
        return((level2Data != null) && level2Data.containsKey(symbol)) 
                                    ? (Level2Quote[])level2Data.get(symbol) : null;
    }
    
    public final void setLevel2Data(HashMap level2Table)
    {
        level2Data = level2Table;
    }
    
    public final void setAlgorithmOptions(HashMap algorithmOptions)
    {
        this.algorithmOptions = algorithmOptions;
    }
    
    public final void setZConnection(ZConnection zconn)
    {
        this.zconn = zconn;
    }
    
    public final void setClient(Basket client)
    {
        this.basket = client;
    }

    /**
     * Writes the same field as the slider value, but without queuing onSliderEvent.
     */
    public final void setExecTimeIntervalInSeconds(int execTimeInterval)
    {
        this.sliderValue = execTimeInterval;
    }

    public final int getExecTimeIntervalInSeconds()
    {
        return sliderValue;
    } 
    
    public final void setExecStrategy(String strategy) {}
    
    public final void stopExecutionForSymbols(HashSet symbolSet)
    {
        this.frozenSymbols = symbolSet;
    }
    
    public void onSliderEvent(int sliderValue) {}
    
    public void onStopEvent() {}
    
    /**
     * Requires a started thread; thread is null before startAlgorithm and again after cleanUp.
     */
    public final void setPriority(int priority)
    {
        thread.setPriority(priority);
    }
    
    public final int getPriority()
    {
        return thread.getPriority();
    }
    
    /**
     * True from startAlgorithm until cleanUp clears thread.
     */
    public final boolean isActive()
    {
        return (thread != null);
    }
        
    /**
     * Touched only on the event thread, so onStopEvent runs at most once however often
     * stopAlgorithm is called.
     */
    private boolean onStopEventInvoked;
    
    /**
     * The stop is queued rather than called directly, so onStopEvent runs on the event thread, in
     * order with other queued events.
     */
    public final void stopAlgorithm() 
    {
        enqueueEvent(new Runnable() {
            public void run()
            {
                if(!onStopEventInvoked)
                {
                    onStopEventInvoked = true;
                    onStopEvent();
                }
            }
        });
    }

    /**
     * Runs on the algorithm thread after processAlgorithm. wait releases this monitor, so the
     * synchronized unregister methods can run and their notifyAll can wake it.
     */
    private final synchronized void cleanUp()
    {
        // Stays here while any status, schedule, timer, basket listener, message, quote, keyboard,
        // custom or shared-object registration remains; an interrupt is ignored and the wait
        // resumes.
        while(
              (connectionStatus != null)
              || (scheduleEventMap.keySet().size() > 0)
              || (timerEventTask != null)
              || (holdBasketNameSet.size() != 0)
              || (udf1BasketNameSet.size() != 0)
              || (udf2BasketNameSet.size() != 0)
              || (udfBasketIdSet_basket.size() != 0)
              || (udfBasketIdSet_bss.size() != 0)
              || messageListener
              || (quoteListeners > 0)
              || keyboardListener
              || (customEventListeners > 0)
              || (objectListenerReference != null)
             )
        {
            try 
            { 
                wait(); 
            } 
            catch(InterruptedException e) {}
        }
        
        // Stops audio, then cancels the Timer so no further timer or schedule events fire.
        AudioSource.stopAll();
        timer.cancel();
        timer = null;
        
        // Clearing the flag and waking the event thread lets it return once it is idle.
        eventThreadLoop = false;
        synchronized(eventQueue)
        {
            eventQueue.notifyAll();
        }
        
        // isActive turns false from here.
        thread = null;
        
        messageQueue.shutdown();
        statusQueue.shutdown();
        if(quoteQueue != null)
        {
            quoteQueue.shutdown();
            quoteQueue = null;
        }
        
        // A failure to remove is swallowed, so the destination cleanup below still runs.
        try 
        {
            PTSManager.removeAlgorithm(algorithmName, algorithmType, menuType);
        }
        catch(Exception e){};

        // Only destination algorithms give back unfilled wave shares.
        if (algorithmType == TYPE.DESTINATION)
        {
            uncommitDestination();
        }
    }
    
    /**
     * Runs onCustomEvent on the event thread. A Throwable is logged at SEVERE instead of ending
     * that thread, and notifyAll after a normal return lets a waiting cleanUp recheck its
     * condition.
     */
    public final void enqueueCustomEvent(final String id, final Object[] args)
    {
        enqueueEvent(new Runnable() {
            public void run()
            {
                try
                {
                    onCustomEvent(id, args);
                    synchronized(AbstractAlgorithm.this) { AbstractAlgorithm.this.notifyAll(); }
                }
                catch(Throwable t)
                {
                    log(LEVEL.SEVERE,"onCustomEvent",t);
                }
            }
        });
    }

    public void onCustomEvent(String id, Object[] args) {}

    /**
     * The count is read back from AlgorithmManager after the change rather than incremented, so it
     * follows what the manager holds.
     */
    public void registerCustomEvent(String id)
    {
        AlgorithmManager.addCustomEventListener(id,this);
        customEventListeners = AlgorithmManager.getCustomEventListenerCount(this);
    }

    public synchronized void unregisterCustomEvent(String id)
    {
        AlgorithmManager.removeCustomEventListener(id,this);
        customEventListeners = AlgorithmManager.getCustomEventListenerCount(this);
        
        if(customEventListeners == 0) notifyAll();
    }

    /**
     * Removes every custom-event id registered for this algorithm.
     */
    public synchronized void unregisterCustomEvents()
    {
        AlgorithmManager.removeCustomEventListener(this);
        customEventListeners = AlgorithmManager.getCustomEventListenerCount(this);
        
        if(customEventListeners == 0) notifyAll();
    }

    /**
     * Shows a modal dialog listing the remote firms. Returns null when the user chooses Cancel or
     * closes the dialog.
     */
    public final String getDestinationUser()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2,1));
        
        JLabel label = new JLabel("Destination: ");
        String destinations[] = zconn.getRemoteTable().getFirms();
        JComboBox destinationBox = new JComboBox(destinations);
        destinationBox.setName("Destination");
        // The "[PAPER]" entry is appended after the firms, so it is the last choice.
        destinationBox.addItem("[PAPER]");
        panel.add(label);
        panel.add(destinationBox);
        
        if(JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(),
                                         panel,
                                         "Select Algorithm Destination",
                                         JOptionPane.OK_CANCEL_OPTION,
                                         JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
        {
            return null;
        }
        
        return (String)destinationBox.getSelectedItem();
    }
    
    /**
     * With a shared profile, the client-side connection is asked to uncommit the whole wave;
     * otherwise each wave symbol with shares beyond its committed amount is trimmed locally. For
     * total 1000 and committed 600, available is 400: the symbol's total drops to 600 and -400
     * goes to the basket symbol. Basket type "1" passes it to setCommitedShares; type "2" applies
     * it to buy or sell shares by wave side, then recomputes the parent's residuals. Other types
     * change nothing.
     */
    private void uncommitDestination()
    {
        ZConnection connection = ZConnection.getInstance();
        
        if(connection.getUserProfile().isShared())
        {
            try
            {
                connection.getClientSideConnection().unCommitWave(wave.getBasketID(), wave.getID());
            }
            catch(Throwable t)
            {
                // The failure is logged and not rethrown, so cleanUp can finish.
                Log.error("AbstractAlgortihm","uncommitDestination",t);
            }
        }
        else 
        {
            Vector statusSymbols = wave.getStatusSymbols();
            List list = new ArrayList();

            if (wave.getBasketType().equals("1"))
            {
                for (int i = 0; i < statusSymbols.size(); i++)
                {
                    WaveSymbolStatus wss = (WaveSymbolStatus) statusSymbols.get(i);
                    long availableShares = wss.getTotalShares() - wss.getCommitedShares();
                    if(availableShares > 0)
                    {
                        wss.setTotalShares(wss.getTotalShares() - availableShares);
                        basket.getSymbol(wss.getSymbol()).setCommitedShares(-availableShares);
                        list.add(wss);
                    }
                }            
            }
            else if (wave.getBasketType().equals("2"))
            {
                for (int i = 0; i < statusSymbols.size(); i++)
                {
                    WaveSymbolStatus wss = (WaveSymbolStatus) statusSymbols.get(i);
                    long availableShares = wss.getTotalShares() - wss.getCommitedShares();
                    if(availableShares > 0)
                    {
                        wss.setTotalShares(wss.getTotalShares() - availableShares);
                        BasketSymbolStatus bss = basket.getSymbol(wss.getSymbol());
                        if(wave.isBuyWave()) bss.addToBuyShares(-availableShares);
                        else bss.addToSellShares(-availableShares);
                        list.add(wss);
                    }
                }
                ((Basket)wave.getParent()).updateResidualShares();
            }
            // Only changed statuses are written, and only when there is at least one.
            if(list.size() > 0) updateDB(list);
        }
    }

    /**
     * Writes the statuses to the trade store as one array; a failure is logged at emergency level
     * and not rethrown.
     */
    private void updateDB(List list)
    {
        try
        {
            ZConnection zconn = ZConnection.getInstance();
            zconn.getTradeStore().updateWaveSymbolStatus((WaveSymbolStatus[])list.toArray(new WaveSymbolStatus[list.size()]));
        }
        catch(Throwable t)
        {
            Log.emergency(
                getClass().getName(),
                "updateDB",
                "Error updating WSS:"+t.getMessage()
                ,t           
            );
        }
    }
    
    public final Basket getBasket()
    {
        return basket;
    }
    
    public final Wave getWave()
    {
        return wave;
    }
    
    public final void setWave(Wave wave)
    {
        this.wave = wave;
    }
    
    public int getScheduleEventQueueSize()
    {
        synchronized(this)
        {
            if(scheduleEventMap.get(null) != null)
            {
                // An entry under the null key is not counted.
                return (scheduleEventMap.size() - 1);
            }
            else
            {
                return scheduleEventMap.size();
            }
        }
    }

    public int getMessageEventQueueSize()
    {
        return messageQueue.size();
    }

    public int getGUIEventQueueSize()
    {
        return eventQueue.size();
    }

    /**
     * quoteQueue exists only after a quote registration, so this needs one to have happened.
     */
    public int getQuoteEventQueueSize()
    {
        return quoteQueue.size();
    }
 
    /**
     * The parse is non-lenient HH:mm:ss, so "25:00:00" throws ParseException; the time of day is
     * then placed on today's date, e.g. "14:30:00" becomes today at 14:30:00.
     */
    protected Date getDate(String time) throws ParseException
    {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setLenient(false);
        
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(formatter.parse(time));
        
        // A new calendar holds the current moment, so its year, month and day supply the date.
        GregorianCalendar scheduleCalendar = new GregorianCalendar();
        scheduleCalendar.set(
            scheduleCalendar.get(Calendar.YEAR),
            scheduleCalendar.get(Calendar.MONTH),
            scheduleCalendar.get(Calendar.DAY_OF_MONTH),
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            calendar.get(Calendar.SECOND)
        );
        
        return scheduleCalendar.getTime();
    }
    
    /**
     * Prefixes the algorithm name, as "name:message", and does nothing once the level is OFF.
     */
    public void log(int logLevel, String message)
    {
        if(loggingOff) return;
        
        logger.log(logLevel, algorithmName+":"+message);
    }

    public void log(int logLevel, String message, Throwable cause)
    {
        if(loggingOff) return;
        
        logger.log(logLevel, algorithmName+":"+message, cause);
    }
    
    /**
     * OFF is passed on to the logger and also sets loggingOff, so log skips the call entirely.
     */
    public void setLogLevel(int logLevel)
    {
        logger.setLogLevel(logLevel);
        
        loggingOff = (logLevel == AbstractAlgorithm.LEVEL.OFF);
    }

    private ObjectListener objectListenerReference;

    /**
     * Registers only for a shared profile and only once; received objects are queued on
     * messageQueue alongside order messages.
     */
    public final void registerSharedObjectEvents()
    {
        if(!zconn.getUserProfile().isShared() || objectListenerReference != null) return;
        
        objectListenerReference = new ObjectListener() 
        {
            public void handleObject(final Object object)
            {
                messageQueue.enqueue(new Runnable() {
                    public void run() {onSharedObjectEvent(object);}
                });
            }
        };
        
        ClientSideProcessor.getInstance().addObjectListener(objectListenerReference);
    }

    /**
     * Returns at once for a non-shared profile; otherwise removes the listener and wakes cleanUp.
     */
    public final synchronized void unregisterSharedObjectEvents()
    {
        if(!zconn.getUserProfile().isShared() || objectListenerReference == null) return;

        ClientSideProcessor.getInstance().removeObjectListener(objectListenerReference);
        objectListenerReference = null;
        notifyAll();
    }
    
    public void onSharedObjectEvent(Object object) {}

    /**
     * Throws a plain Throwable for a non-shared profile before the connection is touched.
     */
    public void sendSharedObject(Object object) throws Throwable
    {
        if(!zconn.getUserProfile().isShared())
        {
            throw new Throwable("Cannot send if you are not a basket server client");
        }
        
        zconn.getClientSideConnection().sendObject(object);
    }
}
