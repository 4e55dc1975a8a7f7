/*
 * Keeps the routing destinations known to the client, split by order direction, and fills the
 * routing header fields of outgoing symbol and order messages from them. add files each inbound
 * destination by name and each outbound one by name in one map and by both name and comp id in a
 * second map. getOutboundDestination reads the second map, so every lookup built on it accepts
 * either key, while name lists, iteration and isTarget use the name-only map. setCompIDs resolves
 * a selected route to a destination, copies its ids into the message, and falls back to the user
 * profile for sender ids.
 */
package com.brirador.zclasses;

import com.brirador.base.OrderData;
import com.brirador.message.OrderMessage;
import com.brirador.message.SymbolMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.CompIDPair;
import com.brirador.server.Destination;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RemoteTable implements Serializable {
  /**
   * Outbound destinations keyed by name only; every loop over outbound destinations uses this map,
   * because the duplicate map holds each destination twice and would yield it twice.
   */
  HashMap outBoundDestinations;
  // Outbound destinations keyed by both destination name and comp id
  HashMap outBoundDestinations_duplicate;
  HashMap inBoundDestinations;
  /**
   * Not created by the constructor, so getCustomerAccounts returns null until setCustomerAccounts
   * has been called.
   */
  HashMap customerAccountsMap;

  public RemoteTable() {
    outBoundDestinations = new HashMap();
    outBoundDestinations_duplicate = new HashMap();
    inBoundDestinations = new HashMap();
  }

  public void setCustomerAccounts(HashMap accounts) {
    customerAccountsMap = accounts;
  }

  public HashMap getCustomerAccounts() {
    return customerAccountsMap;
  }


  /**
   * Re-adding a name replaces the earlier entry. In the duplicate map the last put wins, so two
   * outbound destinations sharing comp id C leave C pointing at whichever was added last.
   */
  public void add(Destination dest) {
    if (dest.isOrderDirectionInbound()) {
      inBoundDestinations.put(dest.getDestinationName(), dest);
    } else {
      outBoundDestinations.put(dest.getDestinationName(), dest);
      outBoundDestinations_duplicate.put(dest.getDestinationName(), dest);
      outBoundDestinations_duplicate.put(dest.getCompId(), dest);
    }
  }

  public String[] getAllDestinations() {
    // A HashSet gives the union of both directions; a name used inbound and outbound appears once,
    // in no fixed order.
    HashSet hset = new HashSet(outBoundDestinations.keySet());
    hset.addAll(inBoundDestinations.keySet());
    return (String[]) hset.toArray(new String[0]);
  }

  public String[] getFirms() {
    return (String[]) outBoundDestinations.keySet().toArray(new String[0]);
  }

  public String[] getAllTargets() {
    return getTargetCompIds();
  }

  /**
   * Returns null for an unknown destination, whereas the string getters below return an empty
   * string.
   */
  public String[] getTraders(String dest) {
    Destination destination = getOutboundDestination(dest);
    if (destination != null)
      return (String[]) destination.getUserIds().toArray(new String[0]);
    else
      return null;
  }

  public String getCompId(String dest) {
    Destination destination = getOutboundDestination(dest);
    if (destination != null) {
      return destination.getCompId();
    } else {
      // The inbound fallback matches by name only, since inbound destinations are not keyed by
      // comp id.
      destination = getInboundDestination(dest);
      if (destination != null)
        return destination.getCompId();
      else
        return "";
    }
  }

  public String getSubId(String dest) {
    Destination destination = getOutboundDestination(dest);
    if (destination != null)
      return destination.getSubId();
    else
      return "";
  }

  public String getSenderCompID(String dest) {
    Destination destination = getOutboundDestination(dest);
    if (destination != null)
      return destination.getSenderCompID();
    else
      return "";
  }

  public String getAccntName(String dest) {
    Destination destination = getOutboundDestination(dest);
    if (destination != null)
      return destination.getAccount();
    else
      return "";
  }

  public String getExDestination(String dest) {
    Destination destination = getOutboundDestination(dest);
    if (destination != null)
      return destination.getExDestination();
    else
      return "";
  }

  public String getOnBehalfOfCompID(String dest) {
    Destination destination = getOutboundDestination(dest);
    if (destination != null)
      return destination.getOnBehalfOfCompId();
    else
      return "";
  }

  public String getDeliverToCompID(String dest) {
    Destination destination = getOutboundDestination(dest);
    if (destination != null)
      return destination.getDeliverToCompId();
    else
      return "";
  }

  public String getFIXAccnt(String dest) {
    Destination destination = getOutboundDestination(dest);
    if (destination != null)
      return destination.getAccount();
    else
      return "";
  }

  /**
   * An unknown destination defaults to true, so replaces are allowed unless a known destination
   * says otherwise.
   */
  public boolean supportsOrderReplace(String dest) {
    Destination destination = getOutboundDestination(dest);
    if (destination == null)
      return true;
    else
      return destination.supportsOrderReplace();
  }

  public boolean isTarget(String target) {
    // Checks names only; a comp id that getOutboundDestination would accept gives false here.
    return (outBoundDestinations.containsKey(target));
  }

  public void print() {
    System.out.println(toString());
  }

  public String toString() {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append("RemoteTable:\n");
    sbuf.append("Outbound order related:\n");
    for (Iterator itr = outBoundDestinations.values().iterator(); itr.hasNext(); ) {
      sbuf.append(((Destination) itr.next()).toString());
      sbuf.append("\n");
    }
    sbuf.append("Inbound order related:\n");
    for (Iterator itr = inBoundDestinations.values().iterator(); itr.hasNext(); ) {
      sbuf.append(((Destination) itr.next()).toString());
      sbuf.append("\n");
    }
    return sbuf.toString();
  }


  /**
   * Given the targetCompId the method returns the names of the Destinations
   * that this target id maps to. If the target id is found in the outbound list
   * then thats is used. Otherwise the inbound destination names are returned.
   */
  public ArrayList getDestinationNames(String targetCompId) {
    ArrayList list = new ArrayList();
    Destination dest = null;
    for (Iterator itr = outBoundDestinations.values().iterator(); itr.hasNext(); ) {
      dest = (Destination) itr.next();
      if (dest.getCompId().equals(targetCompId))
        list.add(dest.getDestinationName());
    }
    // Outbound matches win outright: if comp id X belongs to outbound A and inbound B, the result
    // is [A]. Inbound names are returned only when no outbound destination matches, and the list
    // is empty when neither does.
    if (list.size() > 0)
      return list;
    for (Iterator itr = inBoundDestinations.values().iterator(); itr.hasNext(); ) {
      dest = (Destination) itr.next();
      if (dest.getCompId().equals(targetCompId))
        list.add(dest.getDestinationName());
    }
    return list;
  }


  public boolean containsOutboundDestination(String destination) {
    return outBoundDestinations.containsKey(destination);
  }

  public Destination getOutboundDestination(String destination) {
    return (Destination) outBoundDestinations_duplicate.get(destination);
  }

  public Collection getOutboundDestinations() {
    return outBoundDestinations.values();
  }

  public boolean isKnownCompId(String compId) {
    // Rebuilds the whole comp id array on each call and scans it linearly.
    return Arrays.asList(getAllCompIds()).contains(compId);
  }

  public String[] getTargetCompIds() {
    HashSet compIdsSet = new HashSet();
    for (Iterator itr = outBoundDestinations.values().iterator(); itr.hasNext(); ) {
      Destination dest = (Destination) itr.next();
      compIdsSet.add(dest.getCompId());
    }
    return (String[]) compIdsSet.toArray(new String[0]);
  }

  public String[] getAllCompIds() {
    HashSet compIdsSet = new HashSet();
    for (Iterator itr = outBoundDestinations.values().iterator(); itr.hasNext(); ) {
      Destination dest = (Destination) itr.next();
      compIdsSet.add(dest.getCompId());
    }
    for (Iterator itr = inBoundDestinations.values().iterator(); itr.hasNext(); ) {
      Destination dest = (Destination) itr.next();
      compIdsSet.add(dest.getCompId());
    }
    return (String[]) compIdsSet.toArray(new String[0]);
  }

  /**
   * The order of steps matters: the route is resolved first, then the target and sender ids are
   * copied from the destination, and the profile values come last. That way a destination's sender
   * comp id takes precedence, and the profile only fills a sender comp id that is still empty.
   */
  public void setCompIDs(SymbolMessage msg, int listingInfo, String selectedRoute) throws Exception {
    ZConnection conn = ZConnection.getInstance();
    String dest = selectedRoute;
    // Resolution happens only when listingInfo is 1. A listing result of 0 maps to the listed id
    // and 1 to the OTC id; any other value keeps selectedRoute unchanged.
    if (listingInfo == 1) {
      // Resolve the route to its listed or OTC id based on the symbol's listing
      int exchange = ZOrder.getListingInfo(msg.getSymbolWithSuffix());
      if (exchange == 0) {
        dest = conn.getProfileTable().getListedId(selectedRoute);
      } else if (exchange == 1) {
        dest = conn.getProfileTable().getOTCId(selectedRoute);
      }
    }

    // Paper routes skip the destination lookup, so no sender comp id comes from a destination and
    // the profile fallback below applies unless the message already carries one.
    if (OrderData.isPaper(dest)) {
      msg.TargetSubID = "";
      msg.TargetCompID = "PAPER";
    } else {
      Destination destination = getOutboundDestination(dest);
      if (destination == null)
        throw (new Exception("Invalid destination: " + dest));
      msg.TargetSubID = destination.getSubId();
      msg.TargetCompID = destination.getCompId();
      msg.SenderCompID = destination.getSenderCompID();
      if (msg instanceof OrderMessage)
        setOrderMessageFields((OrderMessage) msg, destination);
      String deliverToCompId = destination.getDeliverToCompId();
      // DeliverTo and OnBehalfOf are set only when non-empty, so values already on the message
      // survive an empty destination field.
      if (deliverToCompId != null && deliverToCompId.length() > 0)
        msg.setDeliverToCompID(deliverToCompId);
      String onBehalfOfCompId = destination.getOnBehalfOfCompId();
      if (onBehalfOfCompId != null && onBehalfOfCompId.length() > 0)
        msg.setOnBehalfOfCompID(onBehalfOfCompId);
    }
    // Records the resolved id rather than selectedRoute, so a route mapped to its listed or OTC id
    // is stored under that id.
    msg.setDestinationName(dest);
    if (msg.SenderCompID == null
        || msg.SenderCompID.length() == 0)
      msg.SenderCompID = conn.getUserProfile().getCompId();
    // Unlike the sender comp id, the sender sub id always comes from the profile and overwrites
    // any existing value.
    msg.SenderSubID = conn.getUserProfile().getSubId();
  }

  /**
   * ExDestination is only filled when the message has none, so a value chosen per order is kept.
   * Account instead overwrites the message whenever the destination's account is non-empty.
   */
  private void setOrderMessageFields(OrderMessage msg, Destination destination) {
    if ((msg.ExDestination == null || msg.ExDestination.length() == 0) &&
        (destination.getExDestination() != null &&
         destination.getExDestination().length() > 0))
      msg.ExDestination = destination.getExDestination();
    String account = destination.getAccount();
    if (account != null && account.length() > 0)
      msg.Account = destination.getAccount();
  }

  public boolean containsInboundDestination(String destination) {
    return inBoundDestinations.containsKey(destination);
  }

  public Destination getInboundDestination(String destination) {
    return (Destination) inBoundDestinations.get(destination);
  }

  public Collection getInboundDestinations() {
    return inBoundDestinations.values();
  }

  /**
   * The destination of that name, outbound (also by comp id) or else inbound; null when there is
   * none.
   */
  public Destination getDestination(String destination) {
    Destination dest = getOutboundDestination(destination);
    return (dest != null) ? dest : getInboundDestination(destination);
  }

  /**
   * The local (sender) and remote comp id of every destination, each pair once.
   */
  public Set getCompIDPairs() {
    Set pairs = new HashSet();
    // Outbound destinations come from the name-only map so each one is listed once before the
    // pairs go into the set.
    List destinations = new ArrayList(outBoundDestinations.values());
    destinations.addAll(inBoundDestinations.values());
    for (int i = 0; i < destinations.size(); i++) {
      Destination dest = (Destination) destinations.get(i);
      pairs.add(new CompIDPair(dest.getSenderCompID(), dest.getCompId()));
    }
    return pairs;
  }
}
