package com.brirador.message;

/**
 * The base class for all messages specific to management of Tickets
 */
public abstract class TicketMessage
    extends Message
{

    public TicketMessage()
    {
    }

    public void setTicketID(String ticketID)
    {
        TicketID = ticketID;
    }

    public String getTicketID()
    {
        return TicketID;
    }

    public abstract String getIncomingTicketIdMapKey();
    public abstract String getOutgoingTicketIdMapKey();

    /**
     * Defaults to an empty string, so getTicketID returns null only if null was set.
     */
    public String TicketID = "";

    public boolean Transmit = false;
}
