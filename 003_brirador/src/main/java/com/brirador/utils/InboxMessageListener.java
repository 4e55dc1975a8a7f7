package com.brirador.utils;

/**
 * An InboxListener that is also told when a message is bound to inbox tickets.
 */
public interface InboxMessageListener extends InboxListener {

    public void messageBound(InboxEvent event);
}
