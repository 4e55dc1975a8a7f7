/*
 * Declares native entry points into the NativeWrapper library. The library is loaded when this
 * class initialises, and a missing library makes that initialisation fail. Every method returns an
 * int, and requestData fills the caller's results array.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

public class NativeWrapper {

   static {
      System.loadLibrary("NativeWrapper");
   }
   /**
    * Registers the adapter that receives callbacks from native code.
    */
   public native int setLevelOneListener(LevelOneAdapter listener);
   public native int connect(int status);
   public native int disconnect();
   public native int listen();
   public native int requestData(String[] securities, int[] fields, int[] results);
   public native int requestHeader(String[] securities, int[] fields);
   public native int monitor(String[] securities, int[] fields);
   public native int requestHistory(String[] securities, int[] fields, int startDate, int endDate, int[] fieldIds, int periodicity);
   public native int requestTimeSeries(String security, int startDate, int endDate, int interval, int eventType, int options, int customBarsSize, int maxBars);
   public native int stopMonitoring(int[] subscriptions);
}
