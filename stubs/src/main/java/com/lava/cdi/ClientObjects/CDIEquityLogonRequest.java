package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI equity logon request.
 */
public class CDIEquityLogonRequest {
    public String ClientId;
    public String Password;
    public String AccountType;
}
