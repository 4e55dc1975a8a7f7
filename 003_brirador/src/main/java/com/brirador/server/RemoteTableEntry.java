/*
 * Holds one routing entry: destination name, remote sub and comp IDs, local sub and comp IDs,
 * account, rule and order-related values. Most fields are set and read through plain accessors
 * with no checks. Only setRemoteTableId parses its input, splitting a dotted ID into the two local
 * IDs. Every field except senderCompID starts with a value, so before anything is set the getters
 * return "", -1, 0 or true, while getSenderCompID returns null.
 */
package com.brirador.server;

import java.util.StringTokenizer;

/**
 * An Entry in the RemoteTable.
 */
public class RemoteTableEntry {
    private String destname = "";
    private String rsubid = "";
    private String rcompid = "";
    private String lsubId = "";
    private String lcompId = "";
    private String acctname = "";
    /**
     * Stays -1 until setRuleId is called.
     */
    private int ruleid = -1;
    private String exdestination = "";
    private String OnBehalfOFCompID = "";
    private String deliverToCompID = "";
    private String FIXAccnt = "";
    private String routeId = "";
    private int orderQty = 0;
    private String ecnId = "";
    /**
     * Starts true; only setOrdRepAccepted changes it.
     */
    private boolean ordRepAccepted = true;

    /**
     * The only field with no initial value, so it stays null until setSenderCompID runs.
     */
    private String senderCompID;

    // id is "localSubId.localCompId"
    public void setRemoteTableId(String id) {
        // Example: "S1.C1" sets lsubId to "S1" and lcompId to "C1"; "S1" alone leaves lcompId as
        // it was; in "a.b.c" the "c" is ignored. StringTokenizer skips empty tokens, so ".C1" sets
        // lsubId, not lcompId, to "C1".
        StringTokenizer rtidTok = new StringTokenizer(id, ".", false);
        if (rtidTok.hasMoreTokens()) {
            lsubId = rtidTok.nextToken();
        }
        if (rtidTok.hasMoreTokens()) {
            lcompId = rtidTok.nextToken();
        }
    }

    public void setDestName(String dname) {
        destname = dname;
    }
    public void setSubId(String subid) {
        rsubid = subid;
    }
    public void setCompId(String compid) {
        rcompid = compid;
    }
    public void setFIXAccnt(String fat) {
        FIXAccnt = fat;
    }
    public void setAcctName(String aname) {
        acctname = aname;
    }
    public void setRuleId(int id) {
        ruleid = id;
    }
    public void setExDestination(String s) {
        exdestination = s;
    }
    public void setOnBehalfOFCompID(String s) {
        OnBehalfOFCompID = s;
    }
    public void setRouteId(String s) {
        routeId = s;
    }
    public void setOrderQty(int n) {
        orderQty = n;
    }
    public void setEcnId(String s) {
        ecnId = s;
    }
    public void setOrdRepAccepted(boolean ordRepAccepted) {
        this.ordRepAccepted = ordRepAccepted;
    }
    public void setDeliverToCompID(String s) {
        deliverToCompID = s;
    }
    public void setSenderCompID(String s) {
        senderCompID = s;
    }
    public String getDestinationName() {
        return destname;
    }
    public String getRemoteSubId() {
        return rsubid;
    }
    public String getRemoteCompId() {
        return rcompid;
    }
    public String getLocalSubId() {
        return lsubId;
    }
    public String getLocalCompId() {
        return lcompId;
    }
    public String getFIXAccnt() {
        return FIXAccnt;
    }
    public String getAcctName() {
        return acctname;
    }
    public int getRuleId() {
        return ruleid;
    }
    public String getExDestination() {
        return exdestination;
    }
    public String getOnBehalfOFCompID() {
        return OnBehalfOFCompID;
    }
    public String getRouteId() {
        return routeId;
    }
    public int getOrderQty() {
        return orderQty;
    }
    public String getEcnId() {
        return ecnId;
    }
    public boolean isOrdRepAccepted() {
        return ordRepAccepted;
    }
    public String getDeliverToCompID() {
        return deliverToCompID;
    }
    public String getSenderCompID() {
        return senderCompID;
    }
}
