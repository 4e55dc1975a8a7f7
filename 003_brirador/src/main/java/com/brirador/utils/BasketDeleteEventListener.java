package com.brirador.utils;

import com.brirador.base.BasketEvent;

/**
 * A ticket blotter that BasketEventMediator detaches from the ticket store while a basket's
 * tickets are removed, and then tells of the deleted basket with one event.
 */
public interface BasketDeleteEventListener extends TicketCollectionListener {

    public void basketDeleted(BasketEvent event);
}
