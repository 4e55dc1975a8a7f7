/*
 * Converts an order type word into its code, "market" to "1" and "limit" to "2", and leaves
 * OrdType null for any other word.
 */
package com.brirador.neuron.client;

public class WaveValues {

  public String OrdType;
  public float percentRelease;

  public WaveValues(String type)
  {
    if(type.equals("market"))
      this.OrdType = "1";
    else if(type.equals("limit"))
      this.OrdType = "2";

  }

}
