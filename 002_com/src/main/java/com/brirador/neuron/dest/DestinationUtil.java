package com.brirador.neuron.dest;

import com.brirador.ccw.generic.util.RoutingOptionsConfigManager;
import com.brirador.main.PTSManager;
import com.brirador.neuron.orders.OrderBean;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The destinations an order can be sent to, as shown in the destination combo boxes:
 * <ul>
 *   <li>standard destinations: the firms of the remote table, then PAPER;</li>
 *   <li>destination algorithms, shown in brackets, e.g. "[VWAP]", or with the algorithm suffix,
 *       e.g. "[VWAP] (Algo)";</li>
 *   <li>broker algorithms, shown in braces, e.g. "{STRATEGY}".</li>
 * </ul>
 */
public class DestinationUtil
{
  public static final String PAPER = "PAPER";
  public static final String ALGORITHM_SUFFIX = " (Algo)";

  private static final String ALGORITHM_START = "[";
  private static final String ALGORITHM_END = "]";
  private static final String BROKER_ALGORITHM_START = "{";
  private static final String BROKER_ALGORITHM_END = "}";

  private static final Comparator DISPLAY_COMPARATOR = new Comparator()
  {
    /** Standard destinations first, then PAPER, algorithms and broker algorithms; by name,
     *  ignoring case, within each. */
    public int compare(Object o1, Object o2)
    {
      String s1 = (String) o1;
      String s2 = (String) o2;
      int rank = getRank(s1) - getRank(s2);
      return (rank != 0) ? rank : String.CASE_INSENSITIVE_ORDER.compare(s1, s2);
    }

    private int getRank(String display)
    {
      if (isAlgorithm(display)) { return 2; }
      if (isBrokerAlgorithm(display)) { return 3; }
      if (PAPER.equals(display)) { return 1; }
      return 0;
    }
  };

  private DestinationUtil()
  {
  }

  /**
   * Called once at start: logs the destinations known to the client.
   */
  public static void init()
  {
    Log.notice(DestinationUtil.class.getName(), "init",
               "Destinations: " + getStandardList() + ", algorithms: " + getAlgorithmList());
  }

  /** A new filter for a destination combo box; it offers every destination. */
  public static IFilter getFilterInstance()
  {
    return new AbstractFilter() {};
  }

  public static Comparator getDisplayComparator()
  {
    return DISPLAY_COMPARATOR;
  }

  /** The firms of the remote table, sorted ignoring case, followed by PAPER. */
  public static List<String> getStandardList()
  {
    List<String> list = new ArrayList<String>();
    String[] firms = ZConnection.getInstance().getRemoteTable().getFirms();
    if (firms != null)
    {
      list.addAll(Arrays.asList(firms));
    }
    Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
    list.remove(PAPER);
    list.add(PAPER);
    return list;
  }

  public static boolean isStandard(String destination)
  {
    return (destination != null) && getStandardList().contains(destination);
  }

  /** The loaded destination algorithms by name. */
  public static List<String> getAlgorithmListWithoutSuffix()
  {
    String[] names = PTSManager.getAvailableDestinationAlgorithms();
    List<String> list = new ArrayList<String>(Arrays.asList(names));
    Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
    return list;
  }

  /** The loaded destination algorithms as shown without suffix, e.g. "[VWAP]". */
  public static List<String> getAlgorithmList()
  {
    return getAlgorithmList(false);
  }

  public static List<String> getAlgorithmList(boolean includeSuffix)
  {
    List<String> list = new ArrayList<String>();
    for (Iterator iter = getAlgorithmListWithoutSuffix().iterator(); iter.hasNext();)
    {
      list.add(getAlgorithmDisplay((String) iter.next(), includeSuffix));
    }
    return list;
  }

  public static String getAlgorithmDisplay(String algorithmName)
  {
    return getAlgorithmDisplay(algorithmName, false);
  }

  public static String getAlgorithmDisplay(String algorithmName, boolean includeSuffix)
  {
    return ALGORITHM_START + algorithmName + ALGORITHM_END + (includeSuffix ? ALGORITHM_SUFFIX : "");
  }

  public static boolean isAlgorithm(String display)
  {
    if (display == null)
    {
      return false;
    }
    String s = display.endsWith(ALGORITHM_SUFFIX) ?
               display.substring(0, display.length() - ALGORITHM_SUFFIX.length()) : display;
    return s.length() > 2 && s.startsWith(ALGORITHM_START) && s.endsWith(ALGORITHM_END);
  }

  /** The algorithm name of an algorithm display, e.g. "VWAP" for "[VWAP] (Algo)". */
  public static String getAlgorithmName(String display)
  {
    if (!isAlgorithm(display))
    {
      return display;
    }
    String s = display.endsWith(ALGORITHM_SUFFIX) ?
               display.substring(0, display.length() - ALGORITHM_SUFFIX.length()) : display;
    return s.substring(ALGORITHM_START.length(), s.length() - ALGORITHM_END.length());
  }

  /** The configured broker algorithms as shown, e.g. "{STRATEGY}". */
  public static List<String> getBrokerAlgorithmList()
  {
    List<String> list = new ArrayList<String>();
    Collection<String> names = RoutingOptionsConfigManager.getInstance().getBrokerAlgorithmNames();
    if (names != null)
    {
      for (String name : names)
      {
        list.add(getBrokerAlgorithmDisplay(name));
      }
    }
    return list;
  }

  public static String getBrokerAlgorithmDisplay(String brokerAlgorithmName)
  {
    return BROKER_ALGORITHM_START + brokerAlgorithmName + BROKER_ALGORITHM_END;
  }

  public static boolean isBrokerAlgorithm(String display)
  {
    return (display != null) && display.length() > 2 &&
           display.startsWith(BROKER_ALGORITHM_START) && display.endsWith(BROKER_ALGORITHM_END);
  }

  public static String getBrokerAlgorithmName(String display)
  {
    if (!isBrokerAlgorithm(display))
    {
      return display;
    }
    return display.substring(BROKER_ALGORITHM_START.length(), display.length() - BROKER_ALGORITHM_END.length());
  }

  /**
   * Sets the destination of the order from a destination display: an algorithm display gives
   * type "Algorithm" with the algorithm's name, anything else type "Specific" with the display
   * as destination name.
   */
  public static void populateOrderBean(OrderBean orderBean, String display)
  {
    if (isAlgorithm(display))
    {
      orderBean.setDestinationType("Algorithm");
      orderBean.setAlgorithmName(getAlgorithmName(display));
    }
    else
    {
      orderBean.setDestinationType("Specific");
      orderBean.setDestinationName(display);
    }
  }
}
