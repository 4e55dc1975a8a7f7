package com.brirador.neuron.orders;

import com.brirador.base.ReplaceData;
import com.brirador.message.ZOrder;
import com.brirador.neuron.data.DescriptionComboRenderer;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.DefaultListCellRenderer;

/**
 * Types of SpecialOrder used to determine pricing and order fields.
 * 
 */
public class SpecialOrders
{
  private static ComponentSettings settings = ComponentSettings.getInstance("special_order");
  /**
   * This and the settings field must stay above the SpecialOrder constants, because static fields
   * initialize in source order and each constant's constructor reads its name and tooltip from
   * this bundle.
   */
  private static ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("special_order");

  // SPECIAL_ORDER_MAP keyed by storage value
  private static Map SPECIAL_ORDER_MAP = new HashMap();

  /**
   * Special Order type with its pricing rule.
   */
  public abstract static class SpecialOrder
  {
    public static final String CLASS_NAME = "SpecialOrder";
    public static final String VERSION = "20070924165540000";

    protected static final String _IN = ">";
    protected static final String _OUT = "<";

    private static final int LOG_FINE = java.util.logging.Level.FINE.intValue(); // == 500;
    private static final int LOG_INFO = java.util.logging.Level.INFO.intValue(); // == 800;
    private static final int LOG_WARNING = java.util.logging.Level.WARNING.intValue(); // == 900;

    static
    {
      // Runs once, when the class loads, so the VERSION line is logged only if the debug check
      // passes at that moment.
      if (isLogDebug())
      {
        Log.info(CLASS_NAME, "static", "VERSION={0}", new String[] { VERSION });
      }
    }

    private static int getLogLevelInt()
    {
      return Log.getLogLevel().intValue();
    }

    /**
     * True when the current log level is FINE or lower, meaning FINE messages would be logged.
     */
    protected static boolean isLogFine()
    {
      return getLogLevelInt() <= LOG_FINE;
    }

    protected static boolean isLogFineNot()
    {
      return getLogLevelInt() < LOG_FINE;
    }

    protected static boolean isLogDebug()
    {
      return getLogLevelInt() <= 1;
    }

    protected static boolean isLogDebugNot()
    {
      return getLogLevelInt() < 1;
    }

    protected static boolean isLogInfo()
    {
      return getLogLevelInt() <= LOG_INFO;
    }

    protected static boolean isLogNotice()
    {
      return getLogLevelInt() <= 803;
    }

    protected static boolean isLogWarning()
    {
      return getLogLevelInt() <= LOG_WARNING;
    }

    protected static boolean isLogError()
    {
      return getLogLevelInt() <= 905;
    }

    private String displayName;
    private String storageValue;
    private String description;
    private boolean incrementRequired;

    /**
     * Each instance adds itself to SPECIAL_ORDER_MAP under its storage value. A second type with
     * the same storage value would replace the first in the map.
     */
    private SpecialOrder(String key, String storageValue, boolean incrementRequired)
    {
      this.displayName = resourceBundleUtility.getName(key);
      this.description = resourceBundleUtility.getToolTip(key);
      this.storageValue = storageValue;
      this.incrementRequired = incrementRequired;

      SPECIAL_ORDER_MAP.put(this.storageValue, this);
    }

    public abstract double getPrice(Quote quote, boolean isBuy, double increment);

    public String getDisplayName()
    {
      return displayName;
    }

    public boolean isIncrementRequired()
    {
      return incrementRequired;
    }

    public String getStorageValue()
    {
      return storageValue;
    }

    public String getDescription()
    {
      return description;
    }
  }

  public static final SpecialOrder JOIN = new SpecialOrder("join", "-J", false)
  {
    public double getPrice(Quote quote, boolean isBuy, double increment)
    {
      // A buy joins the bid and a sell joins the ask. With bid 10.00 and ask 10.10, a buy is
      // priced 10.00 and a sell 10.10.
      return isBuy ? quote.getBid() : quote.getAsk();
    }
  };

  public static final SpecialOrder MID_MARKET = new SpecialOrder("midmarket", "-M", false)
  {
    public double getPrice(Quote quote, boolean isBuy, double increment)
    {
      return quote.getMidMarket();
    }
  };

  public static final SpecialOrder IMPROVE = new SpecialOrder("improve", "-I", true)
  {
    public double getPrice(Quote quote, boolean isBuy, double increment)
    {
      // Improves on the same side of the book. With bid 10.00, ask 10.10 and increment 0.02, a buy
      // is priced 10.02 and a sell 10.08.
      return isBuy ? (quote.getBid() + increment) : (quote.getAsk() - increment);
    }
  };

  public static final SpecialOrder SHAVE = new SpecialOrder("shave", "-S", true)
  {
    public double getPrice(Quote quote, boolean isBuy, double increment)
    {
      // Prices from the opposite side of the book. With bid 10.00, ask 10.10 and increment 0.02, a
      // buy is priced 10.08 and a sell 10.02.
      return isBuy ? (quote.getAsk() - increment) : (quote.getBid() + increment);
    }
  };

  public static final SpecialOrder PEGGED_LIMIT = new SpecialOrder("peg_to_limit", "P-L", false)
  {
    public double getPrice(Quote quote, boolean isBuy, double increment)
    {
      // setReplaceFields and setOrderFields never price this type, so this 0.0 is never written to
      // an order.
      return 0.0;
    }
  };

  public static final SpecialOrder PEGGED_LIMIT_JOIN = new SpecialOrder("peg_to_improve", "P-I", true)
  {
    public double getPrice(Quote quote, boolean isBuy, double increment)
    {
      // Delegates to IMPROVE so both types always produce the same price.
      return IMPROVE.getPrice(quote, isBuy, increment);
    }
  };

  public static final SpecialOrder PEGGED_LIMIT_AGGR = new SpecialOrder("peg_to_shave", "P-S", true)
  {
    public double getPrice(Quote quote, boolean isBuy, double increment)
    {
      return SHAVE.getPrice(quote, isBuy, increment);
    }
  };

  public static SpecialOrder getSpecialOrderByStorageValue(String storageValue)
  {
    // Returns null for an unknown storage value.
    return (SpecialOrder) SPECIAL_ORDER_MAP.get(storageValue);
  }

  public static SpecialOrder getSpecialOrderByDisplayName(String displayName)
  {
    if (displayName == null)
    {
      return null;
    }

    // HashMap iteration order is unspecified. If two types shared a display name, which one is
    // returned would not be fixed.
    Iterator specialOrderIter = SPECIAL_ORDER_MAP.values().iterator();
    while (specialOrderIter.hasNext())
    {
      SpecialOrder so = (SpecialOrder) specialOrderIter.next();
      if (displayName.equals(so.getDisplayName()))
      {
        return so;
      }
    }

    return null;
  }

  /**
   * Strips out the first part of the ordtype that is used to get the special order price from the quote and returns the
   * true FIX value for the order type.
   * 
   * @param storageValue
   *          the ordertype from the Staging_Message
   * @return String the ordertype for a zorder
   */
  public static String getFixOrderType(String storageValue)
  {
    // The first argument is a regex: the first '-' and the character after it are removed. "P-L"
    // becomes "P". A value with no '-' is returned unchanged, and a null argument throws.
    return storageValue.replaceFirst("-.", "");
  }

  /**
   * Does the SpecialOrder requires an increment to be entered by the user?
   * 
   * @param storageValue
   * @return boolean
   */
  public static boolean requiresIncrement(String storageValue)
  {
    SpecialOrder type = (SpecialOrder) SPECIAL_ORDER_MAP.get(storageValue);
    // An unknown or null storage value does not require an increment.
    return type == null ? false : type.incrementRequired;
  }

  /**
   * Sets the specialOrder fields on the ReplaceData object. Before calling this method, the ReplaceData must have the
   * following fields set: Side
   * 
   * @param symbol
   *          the staging message symbol
   * @param storageValue
   *          the storage value of the special order
   * @param rdata
   *          the replace data object we are updating
   * @param increment
   */
  public static void setReplaceFields(String symbol, String storageValue, ReplaceData rdata, double increment)
  {
    // Determine if the order is a limit type.
    SpecialOrder specialOrder = (SpecialOrder) SPECIAL_ORDER_MAP.get(storageValue);
    // Identity comparison works because each type is a single shared constant. An unknown storage
    // value leaves all three flags false, so rdata is not changed.
    boolean lLimitFlag = specialOrder == IMPROVE || specialOrder == JOIN || specialOrder == MID_MARKET || specialOrder == SHAVE;

    // Determine if the order is a pegged limit order
    boolean lPeggedLimitFlag = specialOrder == PEGGED_LIMIT_JOIN || specialOrder == PEGGED_LIMIT_AGGR;
    boolean lPeggedFlag = specialOrder == PEGGED_LIMIT;

    // Set price for limit type orders.
    if (lLimitFlag || lPeggedLimitFlag)
    {
      // specialOrder is non-null here, because the flags are only true for known constants. The
      // side must already be set on rdata.
      Quote quote = QuoteProvider.getQuote(symbol);
      boolean isBuySide = Fields.isBuySide(rdata.getSide());
      double price = specialOrder.getPrice(quote, isBuySide, increment);
      rdata.setPriceDelta(Fields.formatPriceToTickSizeBasedOnSide(price, symbol, rdata.getSide()));
    }

    // Set OrderType for limit type orders or PeggedLimit orders.
    if (lLimitFlag)
    {
      // FIX OrdType values: "2" is Limit and "P" is Pegged.
      rdata.setOrderType("2");
    }
    else if (lPeggedLimitFlag || lPeggedFlag)
    {
      rdata.setOrderType("P");
    }

    // Set PriceType for price relative orders.
    if (lLimitFlag || lPeggedLimitFlag || lPeggedFlag)
    {
      // Set for every known special type, including PEGGED_LIMIT, which gets no price.
      rdata.setPriceType(24);
    }
  }

  /**
   * This is used to set the fields when a message is created.
   * 
   * @param storageValue
   *          String message's special order type
   * @param order
   *          ZOrder the new order
   * @param increment
   *          double that a user can specify
   */
  public static void setOrderFields(String storageValue, ZOrder order, double increment)
  {
    // Determine if the order is a limit type.
    SpecialOrder specialOrder = (SpecialOrder) SPECIAL_ORDER_MAP.get(storageValue);
    // Uses the same classification as setReplaceFields, and the two must be kept in step. Unlike
    // that method, this one sets no price type and logs unknown types.
    boolean lLimitFlag = specialOrder == IMPROVE || specialOrder == JOIN || specialOrder == MID_MARKET || specialOrder == SHAVE;

    // Determine if the order is a pegged limit order
    boolean lPeggedLimitFlag = specialOrder == PEGGED_LIMIT_JOIN || specialOrder == PEGGED_LIMIT_AGGR;
    boolean lPeggedFlag = specialOrder == PEGGED_LIMIT;

    // Set price for limit type orders.
    if (lLimitFlag || lPeggedLimitFlag)
    {
      boolean isBuySide = Fields.isBuySide(order.Side);
      Quote quote = QuoteProvider.getQuote(order.getSymbolWithSuffix());
      double price = specialOrder.getPrice(quote, isBuySide, increment);
      order.setPrice(Fields.formatPriceToTickSizeBasedOnSide(price, order.getSymbolWithSuffix(), order.Side));
    }

    // Set OrderType for limit type orders or PeggedLimit orders.
    if (lLimitFlag)
    {
      order.setOrdType("2");
    }
    else if (lPeggedLimitFlag || lPeggedFlag)
    {
      order.setOrdType("P");
    }
    else
    {
      // The order's price and type are left unchanged for an unknown or null storage value.
      Log.warning(SpecialOrders.class.getName(), "setOrderFields", "Unknown SpecialOrder type: " + storageValue);
    }
  }

  /**
   * Make a FieldsComboBox with the Special Order Types in it
   * 
   * @param settings
   *          the settings to use for the combo box
   * @return a component
   */
  public static FieldsComboBox createSpecialOrderTypeCombo(ComponentSettings settings)
  {
    FieldsComboBox comboBox = new FieldsComboBox(settings, "ordertype", createSpecialOrdTypeTable());
    DescriptionComboRenderer descRenderer = new DescriptionComboRenderer(new DefaultListCellRenderer());
    comboBox.setRenderer(descRenderer);

    int itemCount = comboBox.getItemCount();
    for (int i = 0; i < itemCount; i++)
    {
      String item = (String) comboBox.getItemAt(i);
      // Only entries whose text matches a special type's display name get a description. The plain
      // order types copied from Fields.ORDTYPE get none.
      SpecialOrder specialOrder = getSpecialOrderByDisplayName(item);
      if (specialOrder != null)
      {
        descRenderer.setDescription(i, specialOrder.getDescription());
      }
    }
    // The table always holds the seven special types, so index 0 exists.
    comboBox.setSelectedIndex(0);
    return comboBox;
  }

  /**
   * Creates a table for a FieldsComboBox customized for SpecialOrderTypes.
   * 
   * @return table for combo box
   */
  private static String[][] createSpecialOrdTypeTable()
  {
    String[][] baseTable = Fields.ORDTYPE;
    ArrayList specialList = new ArrayList();
    for (int i = 0; i < baseTable.length; i++)
    {
      // Only the first two columns of each base row are copied, so every row must have at least
      // two.
      String[] ss = new String[] { baseTable[i][0], baseTable[i][1] };
      specialList.add(ss);
    }

    // The order of these calls sets the order in which the special types appear, after the base
    // order types.
    addSpecialOrder(specialList, PEGGED_LIMIT);
    addSpecialOrder(specialList, JOIN);
    addSpecialOrder(specialList, MID_MARKET);
    addSpecialOrder(specialList, IMPROVE);
    addSpecialOrder(specialList, SHAVE);
    addSpecialOrder(specialList, PEGGED_LIMIT_JOIN);
    addSpecialOrder(specialList, PEGGED_LIMIT_AGGR);

    String[][] specialTable = (String[][]) (specialList.toArray(new String[0][0]));

    return specialTable;
  }

  private static void addSpecialOrder(List list, SpecialOrder so)
  {
    String[] ss = new String[] { so.getStorageValue(), so.getDisplayName() };
    list.add(ss);
  }
}
