package com.brirador.sahara.quotefeed.bloomberg;

import com.linar.jintegra.AutomationException;

import java.io.IOException;

/**
 * No-op handlers, so a subclass can override only data or only status.
 */
public class _BlpDataEventsAdapter implements _BlpDataEvents
{
  // Here is a list of the events that can be used....
  public void data(_BlpDataEventsDataEvent event) throws IOException, AutomationException
  { return; }
  public void status(_BlpDataEventsStatusEvent event) throws IOException, AutomationException
  { return; }
}
