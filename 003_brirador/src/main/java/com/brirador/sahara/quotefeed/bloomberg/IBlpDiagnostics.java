/*
 * Declares a diagnostics interface exposing a trace flag, counters for requests sent and received
 * and for monitor, static, historical, other, active and realtime requests, and a call that shows
 * a screen. Each counter has a setter as well as a getter, so callers can overwrite or reset it,
 * and every call may throw IOException or AutomationException.
 */
package com.brirador.sahara.quotefeed.bloomberg;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IBlpDiagnostics extends Serializable
{
  int    IID330481f7_16ca_11d4_a59a_0008c7736cb2 = 1;
  int    xxDummy = 0;

  /**
   * IBlpDiagnosticsProxy passes this to its Dispatch base and uses it as the key when registering
   * its member table.
   */
  String IID         = "330481f7-16ca-11d4-a59a-0008c7736cb2";
  
  boolean isShowTrace() throws IOException, AutomationException;
  void setShowTrace( boolean pVal) throws IOException, AutomationException;
  int getRequestsSent() throws IOException, AutomationException;
  void setRequestsSent( int pVal) throws IOException, AutomationException;
  int getRequestsReceived() throws IOException, AutomationException;
  void setRequestsReceived( int pVal) throws IOException, AutomationException;
  int getMonitorCount() throws IOException, AutomationException;
  void setMonitorCount( int pVal) throws IOException, AutomationException;
  int getStaticCount() throws IOException, AutomationException;
  void setStaticCount( int pVal) throws IOException, AutomationException;
  int getHistoricalCount() throws IOException, AutomationException;
  void setHistoricalCount( int pVal) throws IOException, AutomationException;
  int getOthersCount() throws IOException, AutomationException;
  void setOthersCount( int pVal) throws IOException, AutomationException;
  int getActiveRequestsCount() throws IOException, AutomationException;
  void setActiveRequestsCount( int pVal) throws IOException, AutomationException;
  int getRealtimeCount() throws IOException, AutomationException;
  void setRealtimeCount( int pVal) throws IOException, AutomationException;
  void showScreen() throws IOException, AutomationException;
}
