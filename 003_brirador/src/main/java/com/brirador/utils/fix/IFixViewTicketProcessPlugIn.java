package com.brirador.utils.fix;

import java.util.List;

/**
 * A plug-in that processes outbound and inbound tickets.
 */
public interface IFixViewTicketProcessPlugIn
{

    /**
     * Both ticket lists arrive in one call, and any failure propagates to the caller.
     */
    void processTickets(List outBoundTickets, List inBoundTickets)
    throws Exception;

}
