package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI FX logon request.
 */
public class CDIFXLogonRequest {
    public String ClientId;
    public String Password;
    public String SourceId;
    public String TargetId;
    public boolean SecurityMaster;
}
