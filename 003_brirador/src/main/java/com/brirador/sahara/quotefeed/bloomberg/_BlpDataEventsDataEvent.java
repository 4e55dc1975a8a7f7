/*
 * Event object for one data callback, built with only a source and filled later by init. Security,
 * fields and data are untyped Objects, while cookie and status live in one-element int arrays. The
 * cookie and status accessors read and write slot 0, so they throw unless init supplied non-null,
 * non-empty arrays.
 */
package com.brirador.sahara.quotefeed.bloomberg;

import java.util.EventObject;

public class _BlpDataEventsDataEvent extends EventObject
{
  Object security;
  int[] cookie;
  Object fields;
  Object data;
  int[] status;
  
  public _BlpDataEventsDataEvent(Object source)
  {
    super(source);
  }
  
  public void init(Object security, int[] cookie, Object fields, Object data, int[] status)
  {
    this.security = security;
    this.cookie = cookie;
    this.fields = fields;
    this.data = data;
    this.status = status;
  }
  
  public final Object getSecurity()
  { return security; }
  public final void setSecurity(Object security)
  { this.security = security; }
  /**
   * Reads and writes go straight to the array passed to init, so a change made here is visible to
   * every holder of that array.
   */
  public final int getCookie()
  { return this.cookie[0]; }
  public final void setCookie(int cookie)
  { this.cookie[0] = cookie; }
  public final Object getFields()
  { return fields; }
  public final void setFields(Object fields)
  { this.fields = fields; }
  public final Object getData()
  { return data; }
  public final void setData(Object data)
  { this.data = data; }
  public final int getStatus()
  { return this.status[0]; }
  public final void setStatus(int status)
  { this.status[0] = status; }
}
