/*
 * Defines one read accessor for each shown attribute of an IOI message. Each accessor is an
 * anonymous IndicationAccessMethod built from a short title, a description, the extraction written
 * out as text, a result class and a numeric flag. Each getValue casts its Object argument to IOI
 * and returns a raw field, the result of an IOI getter, or a display string from Fields or Dates.
 * Double columns turn NaN into 0. INDICATION_BLOTTER_COLUMNS groups 33 of the accessors, and the
 * static initializer registers those plus TRANSACT_TIME with AbstractAccessMethod.registerMethods.
 */
package com.brirador.neuron.data;

import com.brirador.message.IOI;
import com.brirador.utils.Fields;
import com.brirador.utils.format.Dates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 The IndicationMethods class defines a set of access methods for
 extracting data from {@link IOI} objects.
*/

public class IndicationMethods {
  //- Column Titles for IOI Blotters

  public static final IndicationAccessMethod IOI_ID = new IndicationAccessMethod(
   "ID",
   "FIX ID of the indication.", 
   "ioi.IOIID",
   String.class,
   0) {
   // The cast is unchecked, so a non-IOI argument throws ClassCastException and a null argument
   // throws NullPointerException at the field read. Every accessor below behaves the same way.
   public Object getValue(Object o) {
    return ((IOI) o).IOIID;
   }
  };

  /**
   * The third constructor argument spells out in text what getValue computes. The two are kept in
   * step by hand, so change both together or the text will describe the wrong value.
   */
  public static final IndicationAccessMethod TRANS_TYPE = new IndicationAccessMethod(
   "TransType",
   "Whether this is a new, cancel or replacement IOI.", 
   "Fields.getDisplay(Fields.IOI_TRANS_TYPE, ioi.IOITransType)",
   String.class,
   0) {
   public Object getValue(Object o) {
    return Fields.getDisplay(Fields.IOI_TRANS_TYPE, ((IOI) o).IOITransType);
   }
  };

  public static final IndicationAccessMethod REF_ID = new IndicationAccessMethod(
   "RefID",
   "Reference to previous IOI, for cancel and replace messages.", 
   "ioi.IOIRefID",
   String.class,
   0) {
   public Object getValue(Object o) {
    return ((IOI) o).IOIRefID;
   }
  };

  /**
   * Reads through getSymbolWithSuffix rather than a raw field, so this column shows whatever that
   * getter builds and not a stored string.
   */
  public static final IndicationAccessMethod SYMBOL = new IndicationAccessMethod(
   "Symbol",
   "Symbol for the IOI.", 
   "ioi.getSymbolWithSuffix()",
   String.class,
   0) {
   public Object getValue(Object o) {
    return ((IOI) o).getSymbolWithSuffix();
   }
  };

  public static final IndicationAccessMethod SECURITY_TYPE = new IndicationAccessMethod(
   "SecType",
   "Security type for the IOI.", 
   "ioi.SecurityType",
   String.class,
   0) {
   public Object getValue(Object o) {
    return ((IOI) o).SecurityType;
   }
  };

  public static final IndicationAccessMethod PUT_OR_CALL = new IndicationAccessMethod(
   "PutOrCall",
   "Whether an Option is a put or a call.", 
   "Fields.getDisplay(Fields.PUT_OR_CALL, Integer.toString(ioi.PutOrCall))",
   String.class,
   0) {
   public Object getValue(Object o) {
    // PutOrCall is an int, so it is turned into its decimal text before the Fields lookup; for
    // example 1 becomes "1".
    return Fields.getDisplay(Fields.PUT_OR_CALL, Integer.toString(((IOI) o).PutOrCall));
   }
  };

  /**
   * The fifth argument is 1 on each Double.class column and 0 on every String.class column in this
   * class.
   */
  public static final IndicationAccessMethod STRIKE_PRICE = new IndicationAccessMethod(
   "Strike",
   "Strike price for an Option.", 
   "(Double.isNaN(ioi.StrikePrice) ? 0 : ioi.StrikePrice)",
   Double.class,
   1) {
   public Object getValue(Object o) {
    double dbl = ((IOI) o).StrikePrice;
    // A NaN strike becomes Double 0.0, so an unset strike and a real zero strike show the same
    // value. Finite values pass through unchanged, and a new Double is allocated on each call.
    return new Double(Double.isNaN(dbl) ? 0 : dbl);
   }
  };

  public static final IndicationAccessMethod MATURITY_DATE = new IndicationAccessMethod(
   "Maturity",
   "Maturity date for Options and Futures.", 
   "ioi.getMaturity()",
   String.class,
   0) {
   public Object getValue(Object o) {
    return ((IOI) o).getMaturity();
   }
  };

  public static final IndicationAccessMethod SIDE = new IndicationAccessMethod(
   "Side",
   "Side for the indication.", 
   "Fields.getSideDisplay(ioi.Side)",
   String.class,
   0) {
   public Object getValue(Object o) {
    return Fields.getSideDisplay(((IOI) o).Side);
   }
  };

  public static final IndicationAccessMethod SENDER_COMP_ID = new IndicationAccessMethod(
   "SenderCompID",
   "The CompID of the indication's sender.", 
   "ioi.getSenderCompID()",
   String.class,
   0) {
   public Object getValue(Object o) {
    return ((IOI) o).getSenderCompID();
   }
  };

  public static final IndicationAccessMethod SENDER_SUB_ID = new IndicationAccessMethod(
   "SenderSubID",
   "The SubID of the indication's sender.", 
   "ioi.getSenderSubID()",
   String.class,
   0) {
   public Object getValue(Object o) {
    return ((IOI) o).getSenderSubID();
   }
  };

  public static final IndicationAccessMethod PRICE = new IndicationAccessMethod(
   "Price",
   "Price per share.", 
   "(Double.isNaN(ioi.Price) ? 0 : ioi.Price)",
   Double.class,
   1) {
   public Object getValue(Object o) {
    double dbl = ((IOI) o).Price;
    // This uses the same NaN-to-zero rule as STRIKE_PRICE, so a missing price appears as 0.0.
    return new Double(Double.isNaN(dbl) ? 0 : dbl);
   }
  };

  public static final IndicationAccessMethod SHARES = new IndicationAccessMethod(
   "Shares",
   "Number of shares in numeric or relative size.", 
   "Fields.getIoiQuantityDisplay(ioi.IOIShares)",
   String.class,
   0) {
   public Object getValue(Object o) {
    // Shares come back as display text from Fields.getIoiQuantityDisplay, not as a number, which
    // is why the column class is String and its flag is 0 and not 1.
    return Fields.getIoiQuantityDisplay(((IOI) o).IOIShares);
   }
  };

  public static final IndicationAccessMethod VALID_TIME = new IndicationAccessMethod(
   "ValidTime",
   "Expiration time for the indication.", 
   "Dates.getLocalDateTimeFromFix(ioi.ValidUntilTime)",
   String.class,
   0) {
   public Object getValue(Object o) {
    // This uses Dates.getLocalDateTimeFromFix, while SEND_TIME and TRANSACT_TIME use
    // getLocalTimeFromFix.
    return Dates.getLocalDateTimeFromFix(((IOI) o).ValidUntilTime);
   }
  };

  public static final IndicationAccessMethod COUPON_RATE = new IndicationAccessMethod(
   "CouponRate",
   "Coupon rate for Fixed Income.", 
   "(Double.isNaN(ioi.CouponRate) ? 0 : ioi.CouponRate)",
   Double.class,
   1) {
   public Object getValue(Object o) {
    double dbl = ((IOI) o).CouponRate;
    return new Double(Double.isNaN(dbl) ? 0 : dbl);
   }
  };

  public static final IndicationAccessMethod CONTRACT_MULTIPLIER = new IndicationAccessMethod(
   "Contract",
   "Contract multiplier for Fixed Income, Derivatives, etc.", 
   "(Double.isNaN(ioi.ContractMultiplier) ? 0 : ioi.ContractMultiplier)",
   Double.class,
   1) {
   public Object getValue(Object o) {
    double dbl = ((IOI) o).ContractMultiplier;
    return new Double(Double.isNaN(dbl) ? 0 : dbl);
   }
  };

  public static final IndicationAccessMethod BENCHMARK = new IndicationAccessMethod(
   "Benchmark",
   "Benchmark for Fixed Income.", 
   "Fields.getDisplay(Fields.IOI_BENCHMARK, ioi.Benchmark)",
   String.class,
   0) {
   public Object getValue(Object o) {
    return Fields.getDisplay(Fields.IOI_BENCHMARK, ((IOI) o).Benchmark);
   }
  };

  public static final IndicationAccessMethod BENCHMARK_SPREAD = new IndicationAccessMethod(
   "BenchSpread",
   "Spread to benchmark for Fixed Income.", 
   "(Double.isNaN(ioi.SpreadToBenchmark) ? 0 : ioi.SpreadToBenchmark)",
   Double.class,
   1) {
   public Object getValue(Object o) {
    double dbl = ((IOI) o).SpreadToBenchmark;
    // This uses the same NaN-to-zero rule as the other Double columns, so a missing spread reads
    // as 0.0.
    return new Double(Double.isNaN(dbl) ? 0 : dbl);
   }
  };

  public static final IndicationAccessMethod SECURITY_ID = new IndicationAccessMethod(
   "SecID",
   "CUSIP or other alternate security identifier.", 
   "ioi.SecurityID",
   String.class,
   0) {
   public Object getValue(Object o) {
    return ((IOI) o).SecurityID;
   }
  };

  public static final IndicationAccessMethod ID_SOURCE = new IndicationAccessMethod(
   "IDSource",
   "Identifies class of alternative security ID.",
   "Fields.getIdSourceDisplay(ioi.IDSource)",
   String.class,
   0) {
   public Object getValue(Object o) {
    // Like SIDE, this uses a dedicated Fields helper instead of getDisplay with a table key.
    return Fields.getIdSourceDisplay(((IOI) o).IDSource);
   }
  };

  public static final IndicationAccessMethod OPT_ATTRIBUTE = new IndicationAccessMethod(
   "OptAttr",
   "Optional attribute for the indication.", 
   "ioi.OptAttribute",
   String.class,
   0) {
   public Object getValue(Object o) {
    return ((IOI) o).OptAttribute;
   }
  };

  public static final IndicationAccessMethod SECURITY_EXCHANGE = new IndicationAccessMethod(
   "SecExch",
   "Exchange of the security.", 
   "ioi.SecurityExchange",
   String.class,
   0) {
   public Object getValue(Object o) {
    return ((IOI) o).SecurityExchange;
   }
  };

  public static final IndicationAccessMethod ISSUER = new IndicationAccessMethod(
   "Issuer",
   "Company name of security issuer.", 
   "ioi.Issuer",
   String.class,
   0) {
   public Object getValue(Object o) {
    return ((IOI) o).Issuer;
   }
  };

  public static final IndicationAccessMethod SECURITY_DESC = new IndicationAccessMethod(
   "SecDesc",
   "Security description.", 
   "ioi.SecurityDesc",
   String.class,
   0) {
   public Object getValue(Object o) {
    return ((IOI) o).SecurityDesc;
   }
  };

  public static final IndicationAccessMethod CURRENCY = new IndicationAccessMethod(
   "Currency",
   "Currency used for the price.", 
   "ioi.Currency",
   String.class,
   0) {
   public Object getValue(Object o) {
    return ((IOI) o).Currency;
   }
  };

  public static final IndicationAccessMethod QUALITY_INDICATOR = new IndicationAccessMethod(
   "QltyInd",
   "Relative quality of indication.", 
   "Fields.getDisplay(Fields.IOI_QUALITY_INDICATION, ioi.IOIQltyInd)",
   String.class,
   0) {
   public Object getValue(Object o) {
    return Fields.getDisplay(Fields.IOI_QUALITY_INDICATION, ((IOI) o).IOIQltyInd);
   }
  };

  public static final IndicationAccessMethod NATURAL_FLAG = new IndicationAccessMethod(
   "Natural",
   "Value of the indication's natural flag.", 
   "Fields.getDisplay(Fields.IOI_NATURAL_FLAG, ioi.IOINaturalFlag)",
   String.class,
   0) {
   public Object getValue(Object o) {
    return Fields.getDisplay(Fields.IOI_NATURAL_FLAG, ((IOI) o).IOINaturalFlag);
   }
  };

  public static final IndicationAccessMethod ROUTING_TYPE = new IndicationAccessMethod(
   "RoutType",
   "Type of the routing ID.", 
   "Fields.getDisplay(Fields.ROUTING_TYPE, ioi.getRoutingType())",
   String.class,
   0) {
   public Object getValue(Object o) {
    // The routing type comes through the getter getRoutingType and is then mapped by the
    // ROUTING_TYPE table. ROUTING_ID reads its partner value through getRoutingID.
    return Fields.getDisplay(Fields.ROUTING_TYPE, ((IOI) o).getRoutingType());
   }
  };

  public static final IndicationAccessMethod ROUTING_ID = new IndicationAccessMethod(
   "RoutID",
   "Identifies a specific routing destination.", 
   "ioi.getRoutingID()",
   String.class,
   0) {
   public Object getValue(Object o) {
    return ((IOI) o).getRoutingID();
   }
  };

  public static final IndicationAccessMethod IOI_QUALIFIER = new IndicationAccessMethod(
   "Qualifier",
   "Code to qualify indication use.", 
   "Fields.getDisplay(Fields.IOI_QUALIFIER, ioi.getIOIQualifier())",
   String.class,
   0) {
   public Object getValue(Object o) {
    return Fields.getDisplay(Fields.IOI_QUALIFIER, ((IOI) o).getIOIQualifier());
   }
  };

  public static final IndicationAccessMethod SEND_TIME = new IndicationAccessMethod(
   "SendTime",
   "Sending time in the local time zone.", 
   "Dates.getLocalTimeFromFix(ioi.getSendingTime())",
   String.class,
   0) {
   public Object getValue(Object o) {
    // The sending time comes through the getter getSendingTime, whereas TRANSACT_TIME reads the
    // TransactTime field directly. Both pass through the same Dates conversion.
    return Dates.getLocalTimeFromFix(((IOI) o).getSendingTime());
   }
  };

  public static final IndicationAccessMethod TEXT = new IndicationAccessMethod(
   "Text",
   "Text message sent with the indication.", 
   "ioi.Text",
   String.class,
   0) {
   public Object getValue(Object o) {
    return ((IOI) o).Text;
   }
  };

  public static final IndicationAccessMethod TRANSACT_TIME = new IndicationAccessMethod(
   "TransTime",
   "Creation time in the local time zone.", 
   "Dates.getLocalTimeFromFix(ioi.TransactTime)",
   String.class,
   0) {
   public Object getValue(Object o) {
    return Dates.getLocalTimeFromFix(((IOI) o).TransactTime);
   }
  };

  public static final IndicationAccessMethod URL_LINK = new IndicationAccessMethod(
   "URL",
   "A link to addition information.", 
   "ioi.URLLink",
   String.class,
   0) {
   public Object getValue(Object o) {
    return ((IOI) o).URLLink;
   }
  };

  /**
   * Holds 33 of the 34 accessors declared above, in an order that differs from declaration order.
   * An accessor added to this class is registered only if it is listed here or added in the static
   * block.
   */
  public static final IndicationAccessMethod[] INDICATION_BLOTTER_COLUMNS = {
   IOI_ID, TRANS_TYPE, REF_ID, SYMBOL, SECURITY_TYPE, SIDE, SENDER_COMP_ID, SENDER_SUB_ID,
   SEND_TIME, SHARES, PRICE, CURRENCY, VALID_TIME, PUT_OR_CALL, STRIKE_PRICE, MATURITY_DATE,
   COUPON_RATE, CONTRACT_MULTIPLIER, BENCHMARK, BENCHMARK_SPREAD, SECURITY_ID, ID_SOURCE,
   SECURITY_EXCHANGE, ISSUER, SECURITY_DESC, OPT_ATTRIBUTE, QUALITY_INDICATOR,
   NATURAL_FLAG, ROUTING_TYPE, ROUTING_ID, IOI_QUALIFIER, TEXT, URL_LINK
  };

  //- TRANSACT_TIME is registered but is not one of the blotter columns.

  static {
    // Arrays.asList returns a fixed-size view, and calling add on it would throw
    // UnsupportedOperationException, so the view is copied into an ArrayList first. The raw List
    // type leaves the element type unchecked.
    List list = new ArrayList(Arrays.asList(INDICATION_BLOTTER_COLUMNS));

    //- Finally, register the methods.

    list.add(TRANSACT_TIME);
    // Passes all 34 accessors in one call: the 33 array entries in array order, then
    // TRANSACT_TIME. Static initializers run in textual order, so this runs once, after every
    // constant above has been assigned.
    AbstractAccessMethod.registerMethods(22, list);
  }

  /**
   * The private constructor blocks instantiation, since the class holds only static accessors and
   * the registration block.
   */
  private IndicationMethods() {}
}
