package com.brirador.main;

import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.properties.PropertyFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * <code>AlgorithmManager</code> is a wrapper class that allows generic
 * Algorithms to access methods specific to the server.
 * The methods are all static methods that allow service calls.
 *
 * @see PTSManager
 *
 * WORKS WITH: AbstractAlgorithm
 */
public class AlgorithmManager {

   private static Map customEventListeners = new HashMap();

   private AlgorithmManager() {
   }

   /**
    *   This interface defines the pop up message types that can be
    *   used when algorithms request a message popup to be displayed.
    *   Note that algorithm can also request no icons to be displayed
    *   using the -1 in the message type.
    */
   public interface POPUP {

      public static int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;
      public static int INFORMATION_MESSAGE = JOptionPane.INFORMATION_MESSAGE;
      public static int WARNING_MESSAGE = JOptionPane.WARNING_MESSAGE;
      public static int QUESTION_MESSAGE = JOptionPane.QUESTION_MESSAGE;
      public static int PLAIN_MESSAGE = JOptionPane.PLAIN_MESSAGE;
   }

   /**
    * This method presents a popup message to the base to display a particular
    * message and problem
    */
   public static void displayPopUp(Object parentComp, String msg, int popupLevel) {
      PTSManager.displayPopUp(parentComp, msg, popupLevel);
   }

   /**
    * Create a Basket for use in an algorithm.
    * @param basketName A unique name for the basket
    * @param basketCCY Basket currency
    * @param basketExch
    * @param basketMkt
    * @param settCCY Settlement currency for basket feeds
    * @param settKey
    * @param basketType Basket Type. 1 for tradeable basket, anything else for index basket
    * @param divisor Custom for customizing large baskets
    * @param basketSize Size of the basket or number of symbols
    */
   public static Basket createBasket(String basketName,
           String basketCCY, String basketExch, String basketMkt, String settCCY, String settKey, int basketType,
           double divisor, int basketSize) {
      try {
         if (basketType == 1) {
            return Basket.createTradeableBasket(basketName, basketCCY, basketExch, basketMkt, settCCY, settKey);
         } else {
            return Basket.createIndexBasket(basketName, basketCCY, basketExch, basketMkt, settCCY, divisor, basketSize);
         }
      } catch (BasketException e) {
         throw new RuntimeException(e.getMessage());
      }
   }

   /**
    * Create a basket for use in an algorithm. This differs from the method above
    * because we have actual symbol statuses in this case.
    * @param basketName
    * @param symbolStatus
    * @param basketCCY
    * @param basketExch
    * @param basketMkt
    * @param settCCY
    * @param basketType Basket Type. 1 for tradeable basket, anything else for index basket
    * @param divisor
    * @param basketSize
    */
   public static Basket createBasket(String basketName, BasketSymbolStatus[] symbolStatus,
           String basketCCY, String basketExch, String basketMkt, String settCCY, int basketType,
           double divisor, int basketSize) {
      try {
         if (basketType == 1) {
            return Basket.createTradeableBasket(basketName, symbolStatus, basketCCY, basketExch, basketMkt, settCCY);
         } else {
            return Basket.createIndexBasket(basketName, symbolStatus, basketCCY, basketExch, basketMkt, divisor, basketSize);
         }
      } catch (BasketException e) {
         throw new RuntimeException(e.getMessage());
      }
   }

   /**
    * Gets the level 2 data for a symbol.
    * @return QuoteBook a book containing price and size as well as broker
    * and price level detail.
    * @params a String corresponding to the CUSIP w/ or w/o a country prefix (if it refers to an international stock)
    */
   public static OrderedQuoteBook getLevel2(String cusip) throws Exception {
      return PTSManager.getLevel2(cusip);
   }

   /**
    * This method allows any algorithm to access any TIP field on any CUSIP in
    * the system.
    * @param String: a CUSIP value
    * @param int the TIP Key value
    * @return double the numeric value returned by TIP
    */
   public static double getQuote(String cusip, int tipKey) {

      return QuoteProvider.getQuote(cusip, tipKey);
   }

   /**
    * This method allows any algorithm to access any TIP field on any CUSIP in
    * the system.
    * @param String: a CUSIP value
    * @param String: the TIP Key value
    * @return double the numeric value returned by TIP
    */
   public static double getQuoteAsNumber(String cusip, String tipKey) {
      return QuoteProvider.getQuoteAsNumber(cusip, tipKey);
   }

   /**
    * This method allows any algorithm to access any TIP field on any CUSIP in
    * the system.
    * @param String: a CUSIP value
    * @param String: the TIP Key value
    * @return String the value returned by TIP
    */
   public static String getQuoteAsString(String cusip, String tipKey) {
      return QuoteProvider.getQuoteAsString(cusip, tipKey);
   }

   /**
    * This method returns all of the top level algos currently running.
    * @return java.util.Vector a reference to the running AlgoHandlers
    */
   public static Vector getTopLevelAlgorithms() {

      return PTSManager.getTopLevelAlgorithms();
   }

   /**
    * This method returns the destination algorithms.
    * @return java.util.Vector the destination algorithms
    */
   public static Vector getDestinationAlgorithms() {

      return PTSManager.getDestinationAlgorithms();
   }

   /**
    * Returns all running algorithms of a specific type after filtering if
    * required.
    * @param algoType The type of algorithms to be retrieved. One of AlgorithmType
    * @param status The status of algorithms to be retrieved - running or paused One of AlgorithmStatus
    * @param filter The filter string will be of the format
    * key = value separated by semicolons if there is a field type to be considered
    * otherwise a null.
    */
   public static Vector getRunningAlgorithms(int algoType, int status, String filter) {

      return PTSManager.getRunningAlgorithms(algoType, status, filter);
   }

   /**
    * Returns the menu algorithms for a destination.
    * @param destination The destination key for menu algorithms. One of Algorithms.DEST_
    */
   public static Vector getMenuAlgorithms(int destination) {
      return PTSManager.getMenuAlgorithms(destination);
   }

   /**
    * Starts an algorithm given the algorithm name, the algorithm level and
    * the order type and optional arguments to be passed to the algorithm at
    * the time of start.
    * @param algoName The name of the algorithm to be started
    * @param algoLevel The level of hierarchy of the algorithm. One of Algorithms.LEVEL_
    * @param destination The destination key of the algorithm. One of Algorithms.DEST_
    * @param algoArgs Arguments to be passed to the algorithm at the time of startup
    */
   public static boolean startAlgorithm(String algoName, int algoLevel, int destination, ArrayList algoArgs) {
      return PTSManager.startAlgorithm(algoName, algoLevel, destination, algoArgs);
   }

   /**
    * Stops an algorithm that's already running.
    * @param algoName The name of the algorithm running
    * @param algoLevel The level of algorithm hierarchy of the algorithm running
    * @param destination The destination key of the algorithm running. One of Algorithms.DEST_
    */
   public static void stopAlgorithm(String algoName, int algoLevel, int destination) {
      PTSManager.stopAlgorithm(algoName, algoLevel, destination);
   }

   /**
    * Starts every algorithm named in the comma separated startup list of the property file.
    */
   public static void loadStartupAlgorithms() {
      String startupAlgorithms = PropertyFile.getInstance().getStartupAlgorithms();
      if ("".equals(startupAlgorithms)) {
         return;
      }
      StringTokenizer tokenizer = new StringTokenizer(startupAlgorithms, ",");
      while (tokenizer.hasMoreTokens()) {
         PTSManager.startAlgorithm(tokenizer.nextToken(), 0, 0, null);
      }
   }

   /**
    * Obtain a reference to the main application window for this application
    * This reference would be used in cases when new frames would need to be
    * constructed by algorithms.
    */
   public static JFrame getMainFrame() {
      return PTSManager.getMainFrame();
   }

   /**
    * Placeholder for a manual trade given the symbol, transaction type, quantity, limit price and account name.
    * Currently does nothing.
    * @param symbol The symbol to trade
    * @param transactionType Buy or sell
    * @param lots How many lots to trade
    * @param limitPrice Price to trade at
    * @param account The name of the account
    */
   public static void manualTrade(String symbol, String transactionType, long lots, double limitPrice, String account) {
   }

   /**
    * Archives the basket specified by basket name.
    * @param basketName
    * @throws BasketException Any exception raised during the archival process.
    */
   public static void archiveBasket(String basketName) throws BasketException {
      try {
         ZConnection.getBasketStore().archive(basketName);
      } catch (BasketException be) {
         throw be;
      }
   }

   /**
    * Archives the array of baskets specified by basket names.
    * @param basketNames An array of basket names.
    * @throws BasketException Raised if any exception is encountered during the archival process.
    */
   public static void archiveBaskets(String[] basketNames) throws BasketException {
      try {
         ZConnection.getBasketStore().archive(basketNames);
      } catch (BasketException be) {
         throw be;
      }
   }

   /**
    * Returns the number of custom event entries for the AbstractAlgorithm
    * passed to the function
    * @param algorithm
    */
   public static int getCustomEventListenerCount(AbstractAlgorithm algorithm) {
      int count = 0;
      synchronized (customEventListeners) {
         Iterator i = customEventListeners.values().iterator();
         while (i.hasNext()) {
            Set s = (Set) i.next();
            if (s.contains(algorithm)) {
               count++;
            }
         }
      }
      return count;
   }

   /**
    * Adds a listener for a specific custom event.
    * @param customEvent
    * @param algorithm
    */
   public static void addCustomEventListener(String customEvent, AbstractAlgorithm algorithm) {
      synchronized (customEventListeners) {
         Set algoSet = (Set) customEventListeners.get(customEvent);
         if (algoSet == null) {
            algoSet = new HashSet();
         }
         algoSet.add(algorithm);
         customEventListeners.put(customEvent, algoSet);
      }
   }

   /**
    * Removes a listener for a specific custom event.
    * @param customEvent
    * @param algorithm
    */
   public static void removeCustomEventListener(String customEvent, AbstractAlgorithm algorithm) {
      synchronized (customEventListeners) {
         Set algoSet = (Set) customEventListeners.get(customEvent);
         if (algoSet != null) {
            algoSet.remove(algorithm);
         }
      }
   }

   /**
    * Removes a listener for all custom events.
    * @param algorithm
    */
   public static void removeCustomEventListener(AbstractAlgorithm algorithm) {
      synchronized (customEventListeners) {
         Iterator i = customEventListeners.keySet().iterator();
         while (i.hasNext()) {
            String itemStr = (String) i.next();
            removeCustomEventListener(itemStr, algorithm);
         }
      }
   }

   /**
    * This function must be called when inter-algorithm communication is required.
    * Every algorithm registered for the given custom event gets the event and its
    * arguments enqueued.
    * @param customEvent
    * @param args
    */
   public static void fireCustomEvent(String customEvent, Object[] args) {
      synchronized (customEventListeners) {
         Set algoSet = (Set) customEventListeners.get(customEvent);
         if (algoSet != null) {
            Iterator i = algoSet.iterator();
            while (i.hasNext()) {
               AbstractAlgorithm algorithm = (AbstractAlgorithm) i.next();
               algorithm.enqueueCustomEvent(customEvent, args);
            }
         }
      }
   }

   /**
    * Sends the object through the basket server to the other clients; a SharedObject reaches the
    * listeners of its topic there (SharedObjectEventManager).
    * @param object
    */
   public static void sendSharedObject(Serializable object) throws Throwable {
      ZConnection.getInstance().getClientSideConnection().sendObject(object);
   }
}
