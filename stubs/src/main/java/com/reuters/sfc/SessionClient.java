package com.reuters.sfc;

/**
 * Stand-in for the Reuters SFC session client.
 */
public interface SessionClient {
    void processSessionUp(Session session, String location);
    void processSessionDown(Session session, String location, String reason);
    void processSessionInfo(Session session, String info);
}
