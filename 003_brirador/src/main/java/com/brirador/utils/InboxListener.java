package com.brirador.utils;

/**
 * Told by Inbox when incoming orders are added to it or removed from it.
 */
public interface InboxListener {

    public void orderAdded(InboxEvent event);

    public void orderRemoved(InboxEvent event);
}
