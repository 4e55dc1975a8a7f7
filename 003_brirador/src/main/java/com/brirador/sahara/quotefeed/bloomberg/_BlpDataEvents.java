/*
 * Listener for two events, data and status, each given its own event object; DISPID_1 and DISPID_2
 * map dispatch numbers to those method names. Either method may throw IOException or
 * AutomationException.
 */
package com.brirador.sahara.quotefeed.bloomberg;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.EventListener;

public interface _BlpDataEvents extends EventListener, Serializable
{
  int    IID029d97d0_496b_11d1_b305_00805f815cbf = 1;
  int    xxDummy = 0;

  String IID         = "00020400-0000-0000-C000-000000000046";
  String DISPID_1_NAME = "data";
  String DISPID_2_NAME = "status";
  
  void data(_BlpDataEventsDataEvent event) throws IOException, AutomationException;
  void status(_BlpDataEventsStatusEvent event) throws IOException, AutomationException;
}
