package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI FX logoff response (Reason 'N' = normal).
 */
public class CDIFXLogoffResponse {
    public char Reason;
}
