/*
 * Stand-in for Javelin Coppelia's MiddlewareConfig: what a middleware connection subscribes to. The
 * engine sends nothing until a config is set. Empty SessionIDs or MessageTypes mean all.
 */
package com.javtech.coppelia.middleware;

public class MiddlewareConfig implements Cloneable {

    /** 0: messages as raw FIX strings. */
    public int InMsgFormat;
    public boolean GlobalMessages;
    /** Inbound application messages (23041). */
    public boolean ApplicationMessages;
    /** Inbound session-level messages (MsgType 0-5, A) as 23041. */
    public boolean SessionMessages;
    /** Session connected / disconnected / end of day (23210-23212). */
    public boolean SessionEvents;
    /** Copies of this connection's own outbound messages (23040). */
    public boolean OutMsgEvents;
    /** Sessions whose disconnects the engine reports as remote. */
    public String[] CheckRemote = new String[0];
    public String[] SessionIDs = new String[0];
    public String[] MessageTypes = new String[0];

    MiddlewareConfig copy() {
        try {
            return (MiddlewareConfig) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
