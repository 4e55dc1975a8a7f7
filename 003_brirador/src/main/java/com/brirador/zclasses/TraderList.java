/*
 * Holds one trader's routing and account settings as a serializable bean: remote, trader, comp and
 * route ids, an order quantity, FIX and display account names, destination, on-behalf-of and
 * deliver-to ids, an ECN id, a sender comp id and two flags. Each field is set and read through
 * its own accessor with no checks, so any value, null included, is stored as given. print writes
 * most of the fields to standard output.
 */
package com.brirador.zclasses;

import java.io.Serializable;

public class TraderList implements Serializable
{
	  private String  remoteid = null;
	  private String  traderName = null;
	  private String  compid = null;
	  private String  routeid = null;
	  /**
	   * Stays -1 until setOrderQty is called, so getOrderQty and print show -1 for a quantity that
	   * was never set.
	   */
	  private int	   OrderQty = -1;
	  private String  fixAccnt = null;
	  private String  accntname = null;
	  private boolean ruleflag = false;
	  private String  exDestination = null;
	  private String  OnBehalfOfCompID = null;
	  private String  deliverToCompID = null;
	  private String  ecnid = null;
	  /**
	   * Starts true while ruleflag starts false, so isOrdRepAccepted returns true for a new
	   * TraderList until setOrdRepAccepted(false) is called.
	   */
	  private boolean ordRepAccepted = true;
	  private String senderCompID;

    public TraderList() {
    }

    public String getRemoteId() { return remoteid; }
    public String getTrader() { return traderName; }
    public String getCompId() { return compid; }
    public String getRouteId() { return routeid; }
    public int  getOrderQty() { return OrderQty; }
    public String getAccntName() { return accntname; }
    public String getFIXAccnt() { return fixAccnt ; }
    public String getExDestination() { return exDestination; }
    public String getOnBehalfOfCompID() { return OnBehalfOfCompID; }
    public String getDeliverToCompID() { return deliverToCompID; }
    public boolean getRuleFlag() { return ruleflag; }
    public String getECNId() { return ecnid; }
    public String getSenderCompID() { return senderCompID; }

    public void setRemoteId(String s ) {
        remoteid = s;
    }
    public void setTrader(String s ) {
	traderName = s;
    }
    public void setCompId(String s) {
	compid = s;
    }
    public void setRouteId(String s ) {
        routeid = s;
    }
    public void setOrderQty(int i ) {
        OrderQty = i;
    }
    public void setAccntName(String s ) {
        accntname = s;
    }
    public void setFIXAccnt(String s ) { fixAccnt = s; }
    public void setExDestination(String s ) { exDestination = s; }
    public void setOnBehalfOfCompID(String s ) { OnBehalfOfCompID = s; }
    public void setDeliverToCompID(String s ) { deliverToCompID = s; }
    public void setRuleFlag(boolean b ) { ruleflag = b; }
    public void setECNId(String s ) { ecnid = s;}
    public void setSenderCompID(String s ) { senderCompID = s;}

    /**
     * Writes a header line and then the fields. ruleflag, fixAccnt and ordRepAccepted are not
     * printed, and SenderCompID goes on a line of its own because the ECNID line ends with
     * println.
     */
    public void print() {
        System.out.println ( "inside TraderList.print" );
        System.out.print(  ( "RemoteId=" + this.getRemoteId()) + "|" );
        System.out.print( ( "Trader=" + this.getTrader()) + "|" );
        System.out.print( ("CompId=" + this.getCompId()) + "|");
        System.out.print( ( "RouteId=" + this.getRouteId()) + "|" );
        System.out.print( ( "OrderQty=" + this.getOrderQty() ) + "|"  );
        // From AccntName on, no '|' is appended, so the values run together, as in
        // AccntName=A1ExDestination=X.
        System.out.print( ( "AccntName=" + this.getAccntName() ) );
        System.out.print( ( "ExDestination=" + this.getExDestination() ) );
        System.out.print( ( "OnBehalfOfCompID=" + this.getOnBehalfOfCompID() ) );
        System.out.print( ( "deliverToCompID=" + this.getDeliverToCompID() ) );
        System.out.println( ("ECNID=" + this.getECNId()) );
        System.out.println( ("SenderCompID=" + this.getSenderCompID()) );
   }

  public void setOrdRepAccepted(boolean b) {
      ordRepAccepted = b;
  }

  public boolean isOrdRepAccepted() {
      return ordRepAccepted;
  }


}
