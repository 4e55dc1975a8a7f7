/*
 * Stand-in for Javelin Coppelia's OperatorData: the operator's view of one engine session, as
 * MiddlewareInterface.getOperatorData returns it (server.JavSocketFixConnection reads these fields).
 */
package com.javtech.coppelia;

public class OperatorData {

    /** The session's remote comp id. */
    public String firm_id;

    /** 0 disconnected, 2 connected. */
    public int connect_state;

    /** Next expected incoming sequence number. */
    public int msg_sequence_num_in;

    /** Next outgoing sequence number. */
    public int msg_sequence_num_out;
}
