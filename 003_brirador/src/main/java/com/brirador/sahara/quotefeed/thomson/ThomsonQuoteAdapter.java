/*
 * Level-1 quote adapter that drives the shared ThomsonConnector. connect reads the FID table, logs
 * on, sends a cataloger query and then connects a ThomsonLevel2QuoteAdapter with the same
 * properties. Registration calls subscribe or unsubscribe each Security on the session obtained at
 * connect; variants taking one exchange first set it on each Security. Level-2 calls forward to
 * the level-2 adapter, and reConnect replays connect with the properties stored by the last call.
 */
package com.brirador.sahara.quotefeed.thomson;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.thomson.itf.ItfMessage;

import java.util.Properties;

public class ThomsonQuoteAdapter extends AbstractQuoteAdapter {
  /**
   * Stored by connect so reConnect can repeat it; it is null until the first connect.
   */
  private Properties props = null;
  private ThomsonSession session = null;
  private ThomsonConnector connector = null;
  private ILevel2QuoteAdapter level2QuoteAdapter = null;

  public ThomsonQuoteAdapter() {
    connector = ThomsonConnector.getInstance();
  }

  public void connect(Properties props) throws Exception {
    this.props = props;
    X.trace("");
    ReadFids.getInstance();
    ReadFids.ReadInFile("/aldavio/Thomsonfidtab.txt");
    session = connector.connectAndLogOn(props);
    // The query uses the session's next sequence number. Unless a waiter is registered for that
    // number, ThomsonDispatcher fills the session's catalog map from the reply's first record.
    ItfMessage catalogerMessage = ItfMessage.createCatalogerQuery(session.nextSequenceNumber(),
       session.getSessionID());
    //send the message
    connector.send(catalogerMessage);
    // The level-2 adapter is created once and reused across reconnects; each connect logs it on
    // again with the same properties.
    if (level2QuoteAdapter == null) {
      level2QuoteAdapter = new ThomsonLevel2QuoteAdapter();
    }
    level2QuoteAdapter.connect(props);

  }

  public boolean isAlive() {
    return connector.isAlive();
  }

  public void reConnect() throws Exception {
    // Fails with ThomsonException if connect was never called.
    if (props == null) {
      throw new ThomsonException("Failure reconnecting: no prior connection");
    }
    connect(props);
  }

  public void stop() throws Exception {
    X.trace("Stopping ThomsonQuoteAdapter");
    connector.logOffAndDisconnect();
  }

  public void register(Security security) throws Exception {
    if (security == null) {
      X.error("Security to register is null",null);
      return;
    }
    // Requires a prior connect, because the session is null until then.
    session.subscribe(security);
  }

  public void register(Security[] securities) throws Exception {
    if (securities == null) {
      X.error("Securities to register are null", null);
      return;
    }
    for (Security security : securities) {
      register(security);
    }
  }
  public void register(Security security, String[] exchanges) throws Exception {
  }

  public void register(Security[] security, String[] exchanges) throws Exception {
  }

  public void register(Security security, String exchange) throws Exception {
    X.trace("security=" + security + ",exchange=" + exchange);
    if (security == null) {
      X.trace("Security to register is null");
      return;
    }
    // setExchange changes the caller's Security object itself, and the exchange stays set after
    // subscribing.
    security.setExchange(exchange);
    register(security);
  }

  public void register(Security[] securities, String exchange) throws Exception {
    if (securities == null) {
      X.trace("Securities to register are null");
      return;
    }
    X.trace("securities.length=" + securities.length);
    for (Security security : securities) {
      register(security, exchange);
    }
  }

  public void unregister(Security security) throws Exception {
    X.trace("security=" + security);
    if (security == null) {
      X.trace("Security to unregister is null");
      return;
    }
    session.unsubscribe(security);
  }

  public void unregister(Security[] securities) throws Exception {
    if (securities == null) {
      X.trace("Securities to unregister are null");
      return;
    }
    int length = securities.length;
    X.trace("securities.length=" + length);
    for (int i = 0; i < length; ++i) {
      unregister(securities[i]);
    }
  }

  public void unregister(Security security, String exchange) throws Exception {
    X.trace("security=" + security + ",exchange=" + exchange);
    if (security == null) {
      X.trace("Security to unregister is null");
      return;
    }
    security.setExchange(exchange);
    unregister(security);
  }

  public void unregister(Security[] securities, String exchange) throws Exception {
    if (securities == null) {
      X.trace("Securities to unregister are null");
      return;
    }
    int length = securities.length;
    X.trace("securities.length=" + length);
    for (int i = 0; i < length; ++i) {
      unregister(securities[i], exchange);
    }
  }

  public OrderedQuoteBook getLevel2(String symbol) throws Exception {
    X.trace("symbol=" + symbol);
    // Requires a prior connect, which creates the level-2 adapter this forwards to.
    return getLevel2QuoteAdapter().getQuoteBook(symbol);
  }

  public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception {
    return level2QuoteAdapter;
  }

  public boolean hasLevel2Data() {
    // Returns false before connect; after it, the session decides.
    if (session != null) {
      return session.hasLevel2();
    } else {
      return false;
    }
  }
}
