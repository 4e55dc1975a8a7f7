package com.brirador.sahara.communicator;

import com.brirador.base.Allocation;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.MarketData;
import com.brirador.message.MarketDataRequest;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.QuoteMessage;
import com.brirador.message.QuoteRequest;
import com.brirador.message.RejectMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.quotefeed.barclay.IFixRequests;
import com.brirador.sahara.quotefeed.barclay.QueueSimple;
import com.brirador.server.FixConnectionConfig;
import com.brirador.server.FixEngineException;
import com.brirador.server.IFixConnection;
import com.brirador.utils.FixEngineStateInfo;
import com.brirador.utils.IConnectionStatus;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

/**
 Class BarclayConn is our implementation of interface IFixRequests
 BarclayConn moves quotes from FIX to other quoting applications
 **/
public class BarclayConn implements IConnectionStatus, IFixRequests {

    String _fixEngine = null;
    String _target = null;
    String _host = null;
    int _port = 0;

    public long _heartBeat = 0L;
    transient QueueSimple _que = null;
    boolean _connected = false;
    IFixConnection _engine = null;
    String[] _firms = null;

    int _queueFails;
    //just notify 4 now one adapter in one time works
    IFixQuoteNotify _quoteNotify = null;
    PropertyFile _pF = PropertyFile.getInstance();

    private static final int DEFAULT_PORT = 54072;

    public boolean init(IFixQuoteNotify quoteNotify, String fixEngine, String[] firms, String host, int port) {
        _fixEngine = fixEngine;
        _host = host;
        _port = port;
        return init(quoteNotify, firms);
    }

    public boolean init(IFixQuoteNotify quoteNotify, String[] firms) {
        if (_fixEngine == null)
            _fixEngine = _pF.getFixConnectionClassName();
        _firms = firms;
        _quoteNotify = quoteNotify;
        boolean connect = true;
        try {
            // Fire up local thread to process quotes from the Engine
            if (_que == null) {
                Runnable q = new Runnable() {

                    public void run() {
                        FromFix();
                    }
                };
                new Thread(q).start();
            }
            _engine = (IFixConnection) Class.forName(_fixEngine).newInstance();

            FixConnectionConfig config = new FixConnectionConfig();
            config.setProperties(_pF);
            config.setFirms(_firms);
            config.setMessageProcessor(this);
            _engine.addStatusListener(this);
            _engine.init(config);
            // Connect to the first firm
            _engine.connectTarget(firms[0]);
            // Register for state changes
            FixEngineStateInfo.getInstance().addParty(this);
            //start watch thread
            Runnable wt = new Runnable() {

                public void run() {
                    doWatch();
                }
            };
            new Thread(wt).start();

        } catch (Exception ex) {
            ex.printStackTrace();
            connect = false;
        }
        return connect;
    }

    // Every 30 seconds restarts the queue reader if it gave up after repeated failures
    void doWatch()
    {
        int iter = 0;
        int sleep = 1000; //1 sec sleep
        try {
            while (true) {
                iter++;
                Thread.sleep(sleep * 30);
                if (_queueFails > 5) {
                    Runnable q = new Runnable() {

                        public void run() {
                            FromFix();
                        }
                    };
                    new Thread(q).start();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    void FromFix() {
        MarketData mkt = null;
        _que = new QueueSimple();
        QuoteMessage qm = null;
        _queueFails = 0;
        String msgBody = null;
        while (true) {
            try {
                msgBody = (String) _que.get();
                char MsgType = msgBody.charAt(msgBody.indexOf((char) 1 + "35=") + 4);
                // Handle based on message type
                switch (MsgType) {
                    case 'S':
                    case 'b':
                        qm = new QuoteMessage(msgBody, "\u0001");
                        _quoteNotify.onUpdate(qm, MsgType);
                        break;
                    case 'V':
                    case 'W':
                    case 'X':
                    case 'Y':
                        mkt = new MarketData(msgBody, "\u0001");
                        _quoteNotify.onUpdate(mkt, MsgType);
                        break;
                    default:
                        break;
                }

            } catch (Exception ex) {
                if (++_queueFails > 5) {
                    break;
                }
                ex.printStackTrace();
                continue;
            }
            _queueFails = 0; //reset
        }

    }

    // Methods for engine communication
    public void handleIncomingMessageObject(String msgObj) {
        if ('0' != msgObj.charAt(msgObj.indexOf((char) 1 + "35=") + 4)) {
            _que.put(msgObj);
        } else {
            _heartBeat++;
        }
    }

    public boolean processIncomingQuoteRequest(QuoteRequest quoteRequest) {
        try {
            _engine.sendMessage(quoteRequest);
        } catch (Exception ex) {
            trace("Error sending QuoteRequest " + quoteRequest);
            return false;
        }
        return true;
    }

    public boolean processOutgoingQuote(QuoteMessage quoteMessage) {
        return false;
    }

    public boolean processIncomingMarketDataRequest(MarketDataRequest marketDataRequest) {
        try {
            _engine.sendMessage(marketDataRequest);
        } catch (Exception ex) {
            trace("Error sending MarketDataRequest " + marketDataRequest);
            return false;
        }
        return true;
    }

    public boolean processOutgoingMarketData(MarketData marketData) {
        return false;
    }

    public boolean processIncomingReject(final RejectMessage rejectMessage) {
        return false;
    }

    public boolean processIncomingOrderStatus(final OrderStatus orderStatus) {
        return false;
    }

    public boolean processIncomingOrder(final ZOrder order) {
        return false;
    }

    public boolean processIncomingOrderCancel(final OrderCancel orderCancel) {
        return false;
    }

    public boolean processIncomingOrderReplace(final OrderReplace orderReplace) {
        return false;
    }

    public boolean processIncomingAllocation(final Allocation allocation) {
        return false;
    }

    public boolean processIncomingOrderList(final OrderList orderlist) {
        return false;
    }

    public boolean processIncomingCancelReject(final CancelReject cancelReject) {
        return false;
    }

    public boolean processIncomingIOI(final IOI ioi) {
        return false;
    }

    public boolean processIncomingExecution(final Execution execution) {
        return false;
    }

    public boolean processOutgoingReject(final RejectMessage rejectMessage) throws FixEngineException {
        return false;
    }

    public boolean processOutgoingOrderStatus(final OrderStatus orderStatus) throws FixEngineException {
        return false;
    }

    public boolean processOutgoingOrder(final ZOrder order) throws FixEngineException {
        return false;
    }

    public boolean processOutgoingOrderCancel(final OrderCancel orderCancel) throws FixEngineException {
        return false;
    }

    public boolean processOutgoingOrderReplace(final OrderReplace orderReplace) throws FixEngineException {
        return false;
    }

    public boolean processOutgoingAllocation(final Allocation allocation) throws FixEngineException {
        return false;
    }

    public boolean processOutgoingOrderList(final OrderList orderlist) throws FixEngineException {
        return false;
    }

    public boolean processOutgoingCancelReject(final CancelReject cancelReject) throws FixEngineException {
        return false;
    }

    public boolean processOutgoingIOI(final IOI ioi) throws FixEngineException {
        return false;
    }

    public boolean processOutgoingExecution(final Execution execution) throws FixEngineException {
        return false;
    }

    public void onFixEngineStatusEvent(final int status) {}
    /**
     * This is the notification that the FixEngine sends, to state if a specific target
     * is connected or not. The statuses are included in IConnectionStatus.
     */
    public void onDestinationStatusEvent(final String target, final int status) {
        notifyStatus(target, status);
    }

    public void notifyStatus(String target, int status) {
        trace("Target " + target + " is " + (status == 1 ? "connected" : "disconnected"));
        boolean connected = status == 1;
        for (int inx = 0; inx < _firms.length; inx++) {
            if (target.equalsIgnoreCase(_firms[inx])) {
                trace("Notify QuoteAdapter on status for Firm=" + target);
                _quoteNotify.onEngineFail(connected);
            }
        }

    }
    
    public void reCheckFixAdminConnections() throws FixEngineException {
        trace("!!!!!!!");
    }

    /**
     * Utilize this parms and engine if we want to do an EOD and or switch engines
     * @param parms
     * @param engine
     * @param id
     */
    public boolean setFXConnectInfo(Object parms, String engine, int id){
        boolean b=false;
        _port=id;
        _fixEngine=engine;
        if (id==99){
            try{
                trace("Issue EOD ");
                String[] eodFirms = (String[])parms;
                _engine.endOfDay(eodFirms);
                Thread.sleep(10000);
                _engine.connectTarget(eodFirms[0]);
                b=true;
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
         }
        return b;
    }

    void trace(String msg) {
        StackTraceElement stackElement = (new Throwable()).getStackTrace()[1];
        String callingClass = stackElement.getClassName();
        String callingMethod = stackElement.getMethodName() + "<" + stackElement.getLineNumber() + ">";
        Log.debug(callingClass, callingMethod, msg);
    }

}
