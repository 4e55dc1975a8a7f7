package com.lava.cdi;

import com.lava.cdi.ClientObjects.*;

/**
 * Stand-in for the Lava CDI kernel interface: where to connect, the client that gets the
 * callbacks, and the requests.
 */
public interface CDICoreInterface {
    /** true when the version is not supported. */
    boolean setInterfaceVersion(int version);
    void setClient(CDInterface client);
    void setEquityConnectInfo(String host, int port);
    void setFXConnectInfo(String host, int port);
    void sendRequest(CDIEquityLogonRequest request);
    void sendRequest(CDIFXLogonRequest request);
    void sendRequest(CDIEquityDataRequest request);
    void sendRequest(CDIFXDataRequest request);
    void sendRequest(CDIEquityCancelRequest request);
}
