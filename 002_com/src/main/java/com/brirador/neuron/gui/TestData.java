/*
 * A mutable holder of order-style fields (ids, status, quantities and prices) reached through
 * getters and setters.
 */
package com.brirador.neuron.gui;

public class TestData
{
   String CIOrdID;
   String OrderID;

   int OrderStatus;
   int CumQty;

   /**
    * The two price fields are public and can be read directly as well as through getters; the rest
    * are package-private.
    */
   public float AvgPrice;


   public float LastPrice;
   int LastShares;

   public TestData()
   {

   }

   public TestData(String c)
   {
      CIOrdID = c;
   }

   public TestData(int c)
   {
      // Derives the id by prefixing "C_", so 7 becomes "C_7".
      CIOrdID="C_"+c;
   }

   public String getCIOrdID()
   {
      return CIOrdID;
   }

   public void setCIOrdID(String c)
   {
      CIOrdID = c;
   }


   public String getOrderID()
   {
      return OrderID;
   }

   public void setOrderID(String o)
   {
      OrderID = o;
   }

   public float getAvgPrice()
   {
      return AvgPrice;
   }

   public void setAvgPrice(float avgPrice)
   {
      AvgPrice = avgPrice;
   }

   public void setCumQty(int cumQty)
   {
      CumQty = cumQty;
   }

   public void setLastPrice(float lastPrice)
   {
      LastPrice = lastPrice;
   }

   public void setLastShares(int lastShares)
   {
      LastShares = lastShares;
   }

   public void setOrderStatus(int orderStatus)
   {
      OrderStatus = orderStatus;
   }

   public float getLastPrice()
   {
      return LastPrice;
   }

   public int getOrderStatus()
   {
      return OrderStatus;
   }

   public int getCumQty()
   {
      return CumQty;
   }

   public int getLastShares()
   {
      return LastShares;
   }
}
