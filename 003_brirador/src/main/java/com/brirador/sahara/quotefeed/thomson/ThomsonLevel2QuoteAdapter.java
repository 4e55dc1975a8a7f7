/*
 * Level-2 adapter over the shared ThomsonConnector: connect logs on and keeps the returned
 * ThomsonSession. The register and unregister calls turn symbols into Security objects through
 * SecurityMaster, then subscribe or unsubscribe each one on that session. Quote books are read
 * back from the session by symbol. The Security[] overloads reduce to symbol arrays and reuse the
 * String[] versions, so every path goes through the SecurityMaster lookup.
 */
package com.brirador.sahara.quotefeed.thomson;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.utils.SecurityMaster;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ThomsonLevel2QuoteAdapter implements ILevel2QuoteAdapter {
  private ThomsonSession session;
  private ThomsonConnector connector;
  private Map quoteBookMap;
  private SecurityMaster securityMaster;

  public ThomsonLevel2QuoteAdapter() {
    X.trace("");
    session = null;
    quoteBookMap = new HashMap();
    connector = ThomsonConnector.getInstance();
    securityMaster = SecurityMaster.getInstance();
  }

  /**
   * connects to the remote host and logs on
   */
  public void connect(Properties props) throws Exception {
    X.trace("");
    session = connector.connectAndLogOn(props);
  }

  /**
   * disconnects from the remote host
   *
   */

  public void disconnect() throws IOException, ThomsonException {
    X.trace("");
    connector.logOffAndDisconnect();
  }

  public OrderedQuoteList createOrderQuoteList(Comparator comparator, int orderQuantity) {
    X.trace("who is calling - returns null - TODO?");
    return null;
  }

  public void register(String[] symbols) throws IOException {
    if (symbols == null) {
      X.trace("Symbols to register are null");
      return;
    }
    // Symbols for which the SecurityMaster lookup yields no Security are skipped, so the loop may
    // run fewer times than there are symbols.
    Security[] securities =
        (Security[]) securityMaster.getSecurity(symbols).values().toArray(new Security[0]);
    int numOfSecurities = securities.length;
    X.trace(" num of secs is " + numOfSecurities);
    for (int i = 0; i < numOfSecurities; i++) {
      X.trace("securities[" + i + "]=" + securities[i]);
      session.subscribeLevel2(securities[i]);
    }
  }

  public void register(Security[] securities) throws Exception {
    String symbols[] = new String[securities.length];
    for (int i = 0; i < securities.length; i++) {
      symbols[i] = securities[i].getSymbol();
    }
    register(symbols);
  }

  public void unregister(String[] symbols) throws IOException {
    if (symbols == null) {
      X.trace("Symbols to register are null");
      return;
    }
    Security[] securities =
        (Security[]) securityMaster.getSecurity(symbols).values().toArray(new Security[0]);

    int numOfSecurities = securities.length;

    for (int i = 0; i < numOfSecurities; i++) {
      session.unsubscribeLevel2(securities[i]);
    }
  }

  public void unregister(Security[] securities) throws Exception {
    String symbols[] = new String[securities.length];
    for (int i = 0; i < securities.length; i++) {
      symbols[i] = securities[i].getSymbol();
    }
    unregister(symbols);
  }

  /**
   * Returns null before connect or for a null symbol.
   */
  public OrderedQuoteBook getQuoteBook(String symbol) {
    if (session != null && symbol != null) {
      return session.getQuoteBook(symbol);
    } else {
      return null;
    }
  }

}
