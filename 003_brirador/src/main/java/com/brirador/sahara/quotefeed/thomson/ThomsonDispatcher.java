/*
 * Takes raw ITF message buffers off a shared QueueWait on the thread that calls run, parses each
 * into an ItfMessage and routes it. A message whose sequence number has a waiter in
 * responseRegistryMap goes only to that waiter. Any other message is routed by its type to a
 * handler that writes FID values into Quote objects, answers keep-alives through the connector, or
 * reports session events as connector status. Callers that need a reply register a Notifiable or
 * block in blockUntilResponse. A second thread started by run reports per-minute averages of the
 * two static counters that the dispatch path increments.
 */
package com.brirador.sahara.quotefeed.thomson;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.thomson.itf.AbstractItfData;
import com.brirador.sahara.quotefeed.thomson.itf.CatalogerDataRecord;
import com.brirador.sahara.quotefeed.thomson.itf.DataResponseData;
import com.brirador.sahara.quotefeed.thomson.itf.DynamicControlData;
import com.brirador.sahara.quotefeed.thomson.itf.DynamicUpdateData;
import com.brirador.sahara.quotefeed.thomson.itf.FidValuePair;
import com.brirador.sahara.quotefeed.thomson.itf.ItfMessage;
import com.brirador.sahara.quotefeed.thomson.itf.LogonLogoffResponseData;
import com.brirador.sahara.quotefeed.thomson.itf.OpenFidDataRecord;
import com.brirador.sahara.quotefeed.thomson.itf.OpenFidMessage;
import com.brirador.utils.properties.PropertyFile;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ThomsonDispatcher implements java.lang.Runnable {
  public static final String CLASSNAME = "ThomsonDispatcher";
  /**
   * Source of the buffers consumed by run; each buffer is handed whole to ItfMessage.parse.
   */
  private QueueWait queue;
  /**
   * Loop flag for run; it is set true in the constructor and checked before each queue read.
   */
  private boolean dispatch;
  private QuoteManager quoteManager;
  /**
   * Maps a boxed sequence number to the Notifiable waiting for the reply with that number.
   * Wrapping it with Collections.synchronizedMap puts caller threads that register waiters and the
   * dispatch thread that removes them under one lock.
   */
  private Map responseRegistryMap;
  /**
   * Target for status updates, keep-alive replies and session access.
   */
  private IConnector connector;
  public static final long DEFAULT_RESPONSE_TIMEOUT = 5000;
  /**
   * Bit mask from the ThomsonDebug property: bit 1 passes the raw bytes to X.HexPrint, bit 2
   * passes the parsed message to X.trace, and bit 4 passes its type, sequence number and session
   * ID. For example, ThomsonDebug=6 turns on the last two.
   */
  int debug = 0;

  public ThomsonDispatcher(QueueWait q, IConnector connector) {
    this.queue = q;
    String s = PropertyFile.getInstance().getProperty("ThomsonDebug");
    // Integer.parseInt throws for a missing (null) or non-numeric property, so debug falls back to
    // 0.
    try {
      debug = Integer.parseInt(s,10);
    } catch (Exception ex) {
      debug = 0;
    }
    X.trace("Debug=" + debug + "  " + s);

    dispatch = true;
    quoteManager = QuoteManager.getInstance();
    // A null argument selects the ThomsonConnector singleton.
    if (connector == null) {
      this.connector = ThomsonConnector.getInstance();
    } else {
      this.connector = connector;
    }
    responseRegistryMap = Collections.synchronizedMap(new HashMap());
  }

  /**
   * Counters shared with doReg, which reads and zeroes them each minute. updates_sec counts
   * OpenFID messages applied to a known ticker, and tcp_sec counts buffers taken from the queue.
   */
  static public volatile int updates_sec = 0;
  static public volatile int tcp_sec = 0;

  public void run() {
    Quote q = null;
    SimpleDataMessage sdm = null;

    // Runs doReg on its own thread so its minute-long sleeps never hold up dispatching.
    Thread t_reg = new Thread(
    new Runnable() {
      public void run() {
        doReg();
      }
    });
    t_reg.start();

    X.trace("Starting, priority=" + Thread.currentThread().getPriority());

    while (dispatch) {
      // An exception from parsing or dispatching one buffer is caught inside the loop, so that
      // buffer is dropped and the next one is read.
      try {
        ByteBuffer bb = (ByteBuffer) queue.get();
        // null: the thread was interrupted to stop it.
        if (bb == null) {
          break;
        }
        // hasArray guards the array() call, which is unsupported on direct or read-only buffers.
        if (((debug & 1) > 0) && bb.hasArray()) {
          X.HexPrint(bb.array());
          bb.rewind();
        }
        // Counted before parsing, so buffers that fail to parse still appear in the tcp figure.
        tcp_sec++;
        ItfMessage message = ItfMessage.parse(bb);
        if ((debug & 2) > 0) {
          X.trace("" + message);
        }
        if ((debug & 4) > 0) {
          X.trace("message type=" + Integer.toHexString(message.getMessageType()) +
                  " Seq=" + message.getSequenceNumber() +
                  " sessID=" + message.getSessionID());
        }
        dispatch(message);
      } catch (Exception ex) {
        X.error("Problem dispatching message", ex);
      }
    }
  }

  /**
   * True only while a waiter is registered and its reply has not yet arrived, because dispatch
   * removes the entry when that number comes in.
   */
  public boolean isResponseRegistered(int sequenceNumber) {
    return responseRegistryMap.containsKey(new Integer(sequenceNumber));
  }

  /**
   * Registers a one-shot callback for the reply carrying this sequence number; a reply that
   * reaches dispatch before registration is routed by type instead. On a duplicate, put returns
   * the first callback, which is put back before the exception so the original waiter stays
   * registered.
   */
  public void registerForResponse(int sequenceNumber, Notifiable notifiable) throws ResponseRegistryException {
    if (notifiable == null) {
      throw new NullPointerException("Null not allowed for notifiable");
    }
    X.trace("RegForResponse=" + sequenceNumber);
    Integer i = new Integer(sequenceNumber);
    Object existing = responseRegistryMap.put(i, notifiable);
    if (existing != null) {
      //we already had one registered for this sequence number
      //so put back the old value and throw an exception
      responseRegistryMap.put(i, existing);
      throw new ResponseRegistryException("Callback previously registered for sequence number: " + sequenceNumber);
    }
  }

  /**
   * Registers a NotifiableHelper for the number and waits up to the timeout; on a normal return
   * dispatch has already removed the entry. A ResponseRegistryException means another waiter holds
   * the number and nothing was registered.
   */
  public ItfMessage blockUntilResponse(int sequenceNumber, long timeout) throws TimeoutException, ResponseRegistryException {
    NotifiableHelper notifiableHelper = new NotifiableHelper(sequenceNumber);
    registerForResponse(sequenceNumber, notifiableHelper);
    try {
      return notifiableHelper.waitForResponse(timeout);
    } catch (TimeoutException ex) {
      unregisterForResponse(sequenceNumber, notifiableHelper);
      throw ex;
    }
  }

  /**
   * Drops the waiter of a timed-out wait, if it is still the one registered, so a late response is
   * routed by type and the sequence number can be registered again.
   */
  public void unregisterForResponse(int sequenceNumber, Notifiable notifiable) {
    Integer key = new Integer(sequenceNumber);
    // The check and the removal share the map's own lock, which synchronizedMap uses for its
    // methods; == matches identity, so only the exact object passed in is dropped.
    synchronized (responseRegistryMap) {
      if (responseRegistryMap.get(key) == notifiable) {
        responseRegistryMap.remove(key);
      }
    }
  }

  /**
   * dispatch a message to the appropriate processing routine
   * @param message
   */
  private void dispatch(ItfMessage message) {
    // do any registered
    Integer key = new Integer(message.getSequenceNumber());
    // Using remove rather than get makes each registration one-shot: the first message with the
    // number consumes it, and later messages with that number go to type routing.
    Notifiable notifiable = (Notifiable) responseRegistryMap.remove(key);
    if (notifiable != null) {
      X.trace("Wait Over For#=" + message.getSequenceNumber());
      //remove it and notify
      notifiable.notify(message);
      X.trace("message=" + message);
      return;
    }
    //no registered for this sequence
    byte theMessageType = message.getMessageType();
    try {
      if (85 == theMessageType) {
        dispatchDynamicUpdate((DynamicUpdateData) message.getItfData());
      } else if (90 == theMessageType) {
        dispatchDataResponse((DataResponseData) message.getItfData());
      } else if (ItfMessage.isLogonLogoffResponse(theMessageType)) {
        dispatchLogonLogoff((LogonLogoffResponseData) message.getItfData());
      } else if (89 == theMessageType) {
        dispatchDynamicControl((DynamicControlData) message.getItfData());
      } else if (75 == theMessageType) {
        dispatchKeepAlive(message);
      } else {
        X.trace("Unknown message type:" + theMessageType);
      }
    } catch (Exception ex) {
      X.error("Error in Dispatch msgtype=" + theMessageType, ex);
    }
  }

  private void dispatchLogonLogoff(LogonLogoffResponseData resp) {
    String broadcastMessage = resp.getText();
    // Response type 69 sets status 0 with the server's text; any other logon/logoff response that
    // reaches here, with no waiter registered, sets status 1.
    if (resp.getResponseType() == 69) {
      //this is unsolicited, so probably a logout message
      connector.setStatus(0, broadcastMessage);
      X.trace("Received Unsolicited Logoff message: " + broadcastMessage);
    } else {
      connector.setStatus(1, broadcastMessage);
      X.trace("Received unregistered Logon/Logoff response: " + broadcastMessage);
    }
  }

  private void dispatchDataResponse(DataResponseData resp) {
    short respType = resp.getResponseType();

    // cataloger response
    if (25 == respType) {
      CatalogPattern[] patterns = ((CatalogerDataRecord) resp.getDataRecords()[0]).getCatalogPatterns();
      connector.getSession().populateCatalogMap(patterns);
      return;
    }
    // The error code applies to the whole response: 0 applies every record to quotes, and any
    // other value reports every record as an error.
    if (AbstractItfData.isOpenFidResponse((byte) respType)) {
      OpenFidDataRecord[] openFidRecs = (OpenFidDataRecord[]) resp.getDataRecords();
      int length = openFidRecs.length;
      if (resp.getErrorCode() == 0) {
        for (int i = 0; i < length; ++i) {
          dispatchOpenFID(openFidRecs[i].getMessage());
        }
      } else {
        for (int i = 0; i < length; ++i) {
          dispatchOpenFidError(openFidRecs[i].getMessage());
        }
      }
      return;
    }
    //default - should never get here
    X.trace("Illegal response type:" + respType);
  }

  /**
   * Publishes "<symbol>: <error text>" as status 1; for example, symbol XYZ with the text "not
   * found" gives "XYZ: not found". A record without the ERROR_MESSAGE field only reaches X.trace.
   */
  private void dispatchOpenFidError(OpenFidMessage ofm) {
    //find the error message
    FidValuePair fvp = ofm.getFidValuePair(BusinessID.ERROR_MESSAGE);
    if (fvp == null) {
      X.trace("Bad Message");
      return;
    }
    String broadcastMessage = ofm.getSymbol() + ": " + fvp.getData().asString();
    //publish the error as a status message
    connector.setStatus(1, broadcastMessage);
    X.trace(broadcastMessage);
  }

  private void dispatchOpenFID(OpenFidMessage ofm) {
    // The feed symbol is mapped back to a ticker symbol through ThomsonSymbol; updates for symbols
    // with no Ticker in QuoteManager are dropped.
    Ticker t = quoteManager.getTickerWithTickerSymbol(ThomsonSymbol.getTickerSymbol(ofm.getSymbol()));
    if (t == null) {
      X.trace("ticker is null for symbol: " + ofm.getSymbol());
      return;
    }
    Quote q = t.getQuote();
    FidValuePair[] fids = ofm.getFidValuePairs();
    //loop thru fids and update the quote
    for (FidValuePair fvp : fids) {
      //only updates are applied to the quote
      if (fvp.getOperation() == 1) {
        updateQuote(q, fvp);
      }
    }

    // The count and the listener notification happen once per message, after all fields are set,
    // even when no pair had operation 1.
    updates_sec++;
    t.fireQuoteUpdated();
  }

  private void dispatchDynamicUpdate(DynamicUpdateData dud) {
    //loop over open fid data records
    OpenFidDataRecord[] rec = (OpenFidDataRecord[]) dud.getDataRecords();
    // Each record is applied exactly like an OpenFID response with error code 0.
    for (OpenFidDataRecord record : rec) {
      dispatchOpenFID(record.getMessage());
    }
  }

  /**
   * Answers by reusing the parsed message with only its type changed to 107, so the other fields
   * go back as received. If the send fails, the setStatus(2) call is skipped.
   */
  private void dispatchKeepAlive(ItfMessage m) {
    try {
      //the message is already parsed; set the message type
      //and send it back out

      //fix the message type
      m.setMessageType((byte) 107);
      String broadcastMessage = "Received Keep Alive Request, dispatching Response";
      X.trace(broadcastMessage);
      //send it back out
      connector.send(m);
      //set status here
      connector.setStatus(2, broadcastMessage);
    } catch (IOException ex) {
      X.error("Problem sending Keep Alive Response", ex);
    }
  }

  /**
   * The fourteen known FIDs go to dedicated setters, and every value is passed as its asString
   * text; for example, FID 22 is stored under the key "22".
   */
  private static void updateQuote(Quote q, FidValuePair fvp) {
    //switch on the FID; unknown FIDs are stored under their number
    switch (fvp.getFID()) { //use the field id to auto fill the fields
      case BusinessID.ASK:
        q.setAsk(fvp.getData().asString());
        break;
      case BusinessID.BID:
        q.setBid(fvp.getData().asString());
        break;
      case BusinessID.DAY_HIGH:
        q.setDayHigh(fvp.getData().asString());
        break;
      case BusinessID.DAY_LOW:
        q.setDayLow(fvp.getData().asString());
        break;
      case BusinessID.LAST:
        q.setLast(fvp.getData().asString());
        break;
      case BusinessID.OPEN:
        q.setOpen(fvp.getData().asString());
        break;
      case BusinessID.ASK_SIZE:
        q.setAskSize(fvp.getData().asString());
        break;
      case BusinessID.BID_SIZE:
        q.setBidSize(fvp.getData().asString());
        break;
      case BusinessID.PREVIOUS_CLOSE:
        q.setPriorClose(fvp.getData().asString());
        break;
      case BusinessID.VOLUME:
        q.setVolume(fvp.getData().asString());
        break;
      case BusinessID.ASK_EXCHANGE:
        q.setAskExchange(fvp.getData().asString());
        break;
      case BusinessID.BID_EXCHANGE:
        q.setBidExchange(fvp.getData().asString());
        break;
      case BusinessID.LAST_EXCHANGE:
        q.setLastExchange(fvp.getData().asString());
        break;
      case BusinessID.LAST_SIZE:
        q.setLastSize(fvp.getData().asString());
        break;
      default:
        q.setValue(Integer.toString(fvp.getFID()), fvp.getData().asString());
    }
  }

  /**
   * FID numbers looked up in OpenFID messages: the short constants name error and control-event
   * fields, and the int constants name the quote fields matched in updateQuote.
   */
  public static final class BusinessID {
    public static final short ISI_ERROR_CODE = 189;
    public static final short ERROR_MESSAGE = 315;
    public static final short MESSAGE_TEXT = 2604;
    public static final short SERVICE_NAME = 3064;
    public static final short GAP_SEQUENCE = 945;

    public static final int PREVIOUS_CLOSE = 20492;
    public static final int VOLUME = 65549;
    public static final int ASK_SIZE = 65562;
    public static final int BID_SIZE = 65561;
    public static final int LAST_SIZE = 65609;

    public static final int ASK_EXCHANGE = 131152;
    public static final int BID_EXCHANGE = 131151;
    public static final int LAST_EXCHANGE = 131122;

    public static final int LAST = 327690;
    public static final int BID = 327691;
    public static final int ASK = 327692;
    public static final int DAY_HIGH = 327697;
    public static final int DAY_LOW = 327698;
    public static final int OPEN = 327699;
  }

  /**
   * Every 60 seconds snapshots both counters, resets them and reports per-second averages using
   * integer division; for example, 1830 buffers in a minute print tcp=30. Exceptions, including an
   * interrupt during sleep, are swallowed and the loop continues.
   */
  public void doReg() {

    int lastUpdates = 0;
    int lastTCP = 0;

    while (true) {
      try {
        Thread.sleep(1000 * 60);

        int updates = updates_sec;
        int tcp = tcp_sec;

        updates_sec = 0;
        tcp_sec = 0;
        X.trace("ThomsonPerSecond quotes=" + (updates / 60) + " tcp=" + (tcp / 60));

      } catch (Exception ex) {
      }
    }
  }

  /**
   * Only category 83 is handled. The message's type, shared by all its records, picks the handler
   * run once per record: 1 sets status 0, 2 sets status 1 and resubscribes, and 3 and 4 set status
   * 1.
   */
  private void dispatchDynamicControl(DynamicControlData dcd) {
    X.trace("dcd=" + dcd);
    // only service messages are handled
    if (dcd.getMessageCategory() != 83) {
      X.trace("Dynamic Control message category not supported: " + dcd.getMessageCategory());
      return;
    }
    OpenFidDataRecord[] ofdrs = (OpenFidDataRecord[]) dcd.getDataRecords();
    for (OpenFidDataRecord ofdr : ofdrs) {
      OpenFidMessage ofm = ofdr.getMessage();
      switch (dcd.getMessageType()) {
        case 1:
          dcServerLostConnection(ofm);
          break;
        case 2:
          dcSubscriptionsLost(ofm);
          break;
        case 3:
          dcSubscriptionsRemain(ofm);
          break;
        case 4:
          dcGap(ofm);
          break;
        default:
          X.trace("Unknown message type: " + dcd.getMessageType());
      }
    }
  }

  /**
   * Builds "<message text>: <service name>"; the other control handlers use the same form, with
   * dcGap using the gap-sequence field in place of the service. A missing field throws
   * NullPointerException, which is caught in dispatch.
   */
  private void dcServerLostConnection(OpenFidMessage ofm) {
    FidValuePair messageText = ofm.getFidValuePair(BusinessID.MESSAGE_TEXT);
    FidValuePair service = ofm.getFidValuePair(BusinessID.SERVICE_NAME);
    String broadcastMessage = messageText.getData().asString() + ": " +
        service.getData().asString();
    connector.setStatus(0, broadcastMessage);
    X.trace(broadcastMessage);
  }

  private void dcSubscriptionsLost(OpenFidMessage ofm) {
    //message text
    FidValuePair messageText = ofm.getFidValuePair(BusinessID.MESSAGE_TEXT);
    FidValuePair service = ofm.getFidValuePair(BusinessID.SERVICE_NAME);
    String broadcastMessage = messageText.getData().asString() + ": " +
        service.getData().asString();
    connector.setStatus(1, broadcastMessage);
    X.trace(broadcastMessage);
    // If resubscribing fails, the status set to 1 above is replaced by status 0 with the exception
    // text.
    try {
      connector.getSession().resubscribe();
    } catch (IOException ex) {
      X.error("Problem resubscribing", ex);
      connector.setStatus(0, "Problem resubscribing: " + ex.getMessage());
    }
  }

  private void dcSubscriptionsRemain(OpenFidMessage ofm) {
    FidValuePair messageText = ofm.getFidValuePair(BusinessID.MESSAGE_TEXT);
    FidValuePair service = ofm.getFidValuePair(BusinessID.SERVICE_NAME);
    String broadcastMessage = messageText.getData().asString() + ": " +
        service.getData().asString();
    connector.setStatus(1, broadcastMessage);
    X.trace(broadcastMessage);
  }

  private void dcGap(OpenFidMessage ofm) {
    FidValuePair messageText = ofm.getFidValuePair(BusinessID.MESSAGE_TEXT);
    FidValuePair gapInfo = ofm.getFidValuePair(BusinessID.GAP_SEQUENCE);
    String broadCastMessage = messageText.getData().asString() + ": " +
        gapInfo.getData().asString();
    //we have a gap in the sequence number -- publish this info
    connector.setStatus(1, broadCastMessage);
    X.trace(broadCastMessage);
  }

}
