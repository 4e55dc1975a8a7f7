/*
 * Holds one execution report as public fields named after the FIX tags they carry. An instance is
 * built in one of three ways: from a Ticket and its order, from a delimited tag=value string, or
 * empty and then filled by copy(). toRawString writes the fields back out through the superclass's
 * writeRaw helpers. Several getters join a CompID with an order, execution or client order ID
 * using ":" to form lookup keys. Basket and wave IDs are filled lazily from the ticket store, and
 * isIgnoreExecution reports the overfill and price-breach states.
 */
package com.brirador.message;

import com.aldavio.executionmanagement.ExecutionReportUtils;
import com.aldavio.message.IFixMessage;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.neuron.client.ATableModel;
import com.brirador.neuron.client.ExecutionTableModel;
import com.brirador.neuron.client.IData;
import com.brirador.neuron.client.MiscFees;
import com.brirador.neuron.gui.AbstractNode;
import com.brirador.neuron.gui.ExecutionNode;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.CommonFields;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;
import com.brirador.utils.properties.PropertyFile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class Execution extends SymbolMessage implements IData, CommonFields {

  /**
   * One-character codes, compared as strings against ExecType and OrdStatus; the string
   * constructor copies OrdStatus into ExecType when tag 150 is absent, so these values can reach
   * ExecType either way.
   */
  public interface EXECTYPE {
    public static final String NEW = "0";
    public static final String PARTIAL_FILL = "1";
    public static final String FILLED = "2";
    public static final String DONE_FOR_DAY = "3";
    public static final String CANCELLED = "4";
    public static final String REPLACED ="5";
    public static final String PENDING_CR ="6";
    public static final String STOPPED = "7";
    public static final String REJECTED = "8";
    public static final String SUSPENDED = "9";
    public static final String PENDING_NEW = "A";
    public static final String CALCULATED = "B";
    public static final String EXPIRED = "C";
    public static final String RESTATED = "D";
    public static final String PENDING_REPLACE = "E";
  }

  /**
   * Integer codes for ExecRestatementReason; that field starts at -1, which matches none of them.
   */
  public interface EXEC_RESTATEMENT_REASON {
    public static final int GT_CORPORATE_ACTION = 0;
    public static final int GT_NO_CORPORATE_ACTION = 1;
  /** Verbal change */
    public static final int VERBAL_CHANGE = 2;
    public static final int REPRICING_OF_ORDER = 3;
  /** Broker option */
    public static final int BROKER_OPTION = 4;
  /** Partial decline of OrderQty */
    public static final int PARTIAL_DECLINE_OF_ORDERQUANTITY = 5;
  /** Cancel on Trading Halt */
    public static final int CANCEL_ON_TRADING_HALT = 6;
 /** Cancel on System Failure */
    public static final int CANCEL_ON_SYSTEM_FAILURE = 7;
 /** Market exchange option */
    public static final int MARKET_EXCHANGE_OPTION = 8;
  /** Canceled, not best */
    public static final int CANCELED_NOT_BEST = 9;
/** Warehouse Recap */
    public static final int WAREHOUSE_RECAP = 10;
   /** Other */
    public static final int OTHER = 99;
  }

  /**
   * Private, unlike its neighbours; it is read through getOrderID, replaced by setOrderID and
   * prefixed in place by setGlobalOrderID.
   */
  private String         OrderID          = "";
  public String          SecondaryOrderID = "";
  public String         ClOrdID = "";
  public String         OrigClOrdID = "";
  public String         ClientID = "";
  public String         ExecBroker = "";
  public String         ListID = "";
  public String         ExecID = "";
  public String         ExecTransType = "";
  public String         ExecRefID = "";
  public String         ExecType = "";
  public String         OrdStatus = "";
  /**
   * Starts at 0 and toRawString writes tag 103 whenever this is 0 or more, so an execution that
   * was never rejected still sends 103=0.
   */
  public int             OrdRejReason = 0;
  public String         Account = "";
  public String         SettlmntTyp = "";
  public String         FutSettDate = "";
  public String         SecurityType = "";
  public String         MaturityMonthYear = "";
  public String         MaturityDay = "";
  /**
   * Starts at -1, while StrikePrice and the other doubles start at 0.
   */
  public int             PutOrCall = -1;
  public double          StrikePrice = 0;
  public String         OptAttribute = "";
  public String         SecurityExchange = "";
  public String         Issuer = "";
  public String         SecurityDesc = "";
  public String         Side = "";
  /**
   * Quantities are held as whole longs; the double setters further down truncate into them.
   */
  public long            OrderQty = 0;
  public String         OrdType = "";
  public double          Price = 0;
  public double          StopPx = 0;
  public double          PegDifference = 0;
  public String         Currency = "";
  public String         TimeInForce = "";
  public String         ExpireTime = "";
  public String         ExecInst = "";
  public String         Rule80A = "";
  public long            LastShares = 0;
  public double          LastPx = 0;
  public double          LastSpotRate = 0;
  public double          LastForwardPoints = 0;
  public String         LastMkt = "";
  public String         LastCapacity = "";
  public long            LeavesQty = 0;
  public long            CumQty = 0;
  public double          AvgPx = 0;
  public String         TradeDate = "";
  public String         TransactTime = "";
  public String         ReportToExch = "";
  public double          Commission = 0;
  public String         CommType = "";
  public double          SettlCurrAmt = 0;
  public String         SettlCurrency = "";
  public double          SettlCurrFxRate = 0;
  public String         SettlCurrFxRateCalc = "";
  public String         Text = "";
  public String         SendingDate = "";
  /**
   * Static message type passed to writeRawHeader; it is not an instance field and is not parsed
   * from input.
   */
  public static final String MsgType = "8";
  public long            MinQty = 0;
  public String         MiscFeeID = "";
  /**
   * Kept equal to MiscFeeVector.size() by addMiscFee, but getNoMiscFees counts the vector instead
   * of reading this field.
   */
  public long NoMiscFees = 0;
  /**
   * Null until the first addMiscFee call; copy() hands the same Vector to the new instance rather
   * than a new one.
   */
  public Vector MiscFeeVector = null;
  public double NetMoney = 0;

  /**
   * Each flag records that getBasketID or getWaveID has already searched the ticket store, so the
   * search runs at most once per instance even when it finds nothing.
   */
  private boolean restoredBasketID;
  private boolean restoredWaveID;
  /**
   * Starts at -1 and toRawString writes tag 378 without a check, so -1 is written when no reason
   * was parsed.
   */
  public int ExecRestatementReason = -1;
  /**
   * Whether an overfill or a price breach of this execution is to be processed; NONE when it is
   * neither.
   */
  private ExecutionReportUtils.OverfillState overfillState = ExecutionReportUtils.OverfillState.NONE;
  /**
   * Paired with overfillState; isIgnoreExecution is true when either state holds its DONOTPROCESS
   * value.
   */
  private ExecutionReportUtils.PricebreachState priceBreachState = ExecutionReportUtils.PricebreachState.NONE;

  public Execution() {
    super();
  }

  /**
   * Builds an execution that answers the ticket's order: ID and quantity fields come from the
   * ticket, and the instrument and settlement fields come from the order. The order's sender and
   * target IDs are swapped, so the order's TargetCompID becomes this report's SenderCompID.
   * LastShares and LastPx are set to 0, so no fill is reported. Throws whatever the connection,
   * stores or ticket throw.
   */
  public Execution(Ticket ticket) throws Exception {
    ZConnection cnx                    = ZConnection.getInstance();
    ZOrder order = ticket.getOrder();
    OrderID            = ticket.getOrderID();
    ClOrdID            = ticket.getClOrdID();
    // A fresh ExecID is drawn from the trade store for every execution built this way.
    ExecID            = cnx.getTradeStore().getUniqueId((short) 2);
    ExecTransType    = "0";
    OrdStatus        = ticket.getStatus();
    // ExecType is the ticket status itself, so the two fields start equal.
    ExecType        = OrdStatus;
    ClientID        = order.ClientID;
    Account            = order.Account;
    SettlmntTyp        = order.SettlmntTyp;
    FutSettDate     = order.FutSettDate;
    ExecInst         = order.ExecInst;
    setSymbol(order.getSymbol());
    setSymbolSfx(order.getSymbolSfx());
    SecurityID         = order.SecurityID;
    IDSource         = order.IDSource;
    Issuer             = order.Issuer;
    SecurityDesc     = order.SecurityDesc;
    Side             = ticket.getSide();
    OrderQty         = ticket.getOrderQty();
    OrdType         = ticket.getOrderType();
    Price            = ticket.getOrderPrice();
    StopPx            = ticket.getStopPx();
    MinQty            = order.MinQty;
    Currency         = order.Currency;
    TimeInForce        = ticket.getTimeInForce();
    ExpireTime         = order.ExpireTime;
    // Only a positive order commission is taken; otherwise Commission stays 0, and toRawString
    // still writes 12=0 because it writes any value of 0 or more.
    if (order.Commission > 0) {
      Commission = order.Commission;
    }
    CommType         = order.CommType;
    Rule80A         = order.Rule80A;
    LastShares     = 0;
    LeavesQty     = ticket.getLeavesShares();
    LastPx             = 0;
    CumQty             = ticket.getCumQty();
    AvgPx             = ticket.getAvgPx();
    SettlCurrency     = order.SettlCurrency;
    // The reversed routing mirrors toZOrder, which swaps the IDs back; a report built from an
    // order and turned back into an order regains the original sender and target.
    SenderSubID     = order.TargetSubID;
    SenderCompID     = order.TargetCompID;
    TargetCompID     = order.SenderCompID;
    TargetSubID     = order.SenderSubID;
    TicketID         = ticket.getID();

    // SendingTime comes from the connection's GMT clock here, while setTransmit(true) takes it
    // from Fields.getCurrentTime.
    SendingTime = Fields.formatTime(cnx.getGMTTimeInstance());
    // Interned on every call, unlike readObject, which interns only when the property file asks
    // for it.
    internStrings();
  }

  /**
   * Uses "|" as the delimiter, the separator print() also writes between fields.
   */
  public Execution(String args) {
    this(args, "|");
  }

  /**
   * Parses tokens of the form tag=value. The value is everything after the first '=', so "58=a=b"
   * sets Text to "a=b". A later duplicate tag overwrites an earlier one. Tokens without '=' are
   * skipped. StringTokenizer treats runs of delimiters as one, so empty tokens never appear. Tags
   * not named below go to the superclass's setField.
   */
  public Execution(String args, String delim) {
    super();
    // ExecType is nulled first so the check after the loop can tell whether tag 150 arrived, since
    // the field's initial value is "".
    ExecType = null;
    int tag = -1;
    int loc = -1, last = -1;
    StringTokenizer st = new StringTokenizer(args, delim);
    String nm = "";
    String value = "";
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      loc = token.indexOf('=');
      if (loc != -1) {
        try {
          tag = Integer.parseInt(token.substring(0, loc));
          // The value is interned so equal field values across many parsed reports share one
          // String.
          value = (token.substring(loc + 1)).intern();
        }
        catch (Exception e) {
          Log.error(getClass().getName(), "Error in setFields for tag:" + tag, e);
          continue;
        }
        // cases are FIX tag numbers; 10000 and 10001 are internal tags
        switch (tag) {
          case 10000: {
            TicketID = value;
            break;
          }
          case 15: {
            Currency = value;
            break;
          }
          case 201: {
            PutOrCall = Quantity.getNumber(value, PutOrCall);
            break;
          }
          case 200: {
            MaturityMonthYear = value;
            break;
          }
          case 20: {
            ExecTransType = value;
            break;
          }
          case 198: {
            SecondaryOrderID = value;
            break;
          }
          case 195: {
            LastForwardPoints = Quantity.getNumber(value, LastForwardPoints);
            break;
          }
          case 194: {
            LastSpotRate = Quantity.getNumber(value, LastSpotRate);
            break;
          }
          case 19: {
            ExecRefID = value;
            break;
          }
          case 1: {
            Account = value;
            break;
          }
          case 18: {
            ExecInst = value;
            break;
          }
          case 17: {
            ExecID = value;
            break;
          }
          case 167: {
            SecurityType = value;
            break;
          }
          case 156: {
            SettlCurrFxRateCalc = value;
            break;
          }
          case 155: {
            SettlCurrFxRate = Quantity.getNumber(value, SettlCurrFxRate);
            break;
          }
          case 14: {
            CumQty = Quantity.parseQty(value);
            break;
          }
          case 150: {
            ExecType = value;
            break;
          }
          case 113: {
            ReportToExch = value;
            break;
          }
          case 202: {
            StrikePrice = Quantity.getNumber(value, StrikePrice);
            break;
          }
          case 103: {
            OrdRejReason = Quantity.getNumber(value, OrdRejReason);
            break;
          }
          case 211: {
            PegDifference = Quantity.getNumber(value, PegDifference);
            break;
          }
          case 106: {
            Issuer = value;
            break;
          }
          case 13: {
            CommType = value;
            break;
          }
          case 126: {
            ExpireTime = value;
            break;
          }
          case 107: {
            SecurityDesc = value;
            break;
          }
          case 109: {
            ClientID = value;
            break;
          }
          case 120: {
            SettlCurrency = value;
            break;
          }
          case 12: {
            Commission = Quantity.getNumber(value, Commission);
            break;
          }
          case 119: {
            SettlCurrAmt = Quantity.getNumber(value, SettlCurrAmt);
            break;
          }
          case 11: {
            ClOrdID = value;
            break;
          }
          case 151: {
            LeavesQty = Quantity.parseQty(value);
            break;
          }
          case 44: {
            Price = Quantity.getNumber(value, Price);
            break;
          }
          case 76: {
            ExecBroker = value;
            break;
          }
          case 75: {
            TradeDate = value;
            break;
          }
          case 66: {
            ListID = value;
            break;
          }
          case 64: {
            FutSettDate = value;
            break;
          }
          case 63: {
            SettlmntTyp = value;
            break;
          }
          case 60: {
            TransactTime = value;
            break;
          }
          case 6: {
            AvgPx = Quantity.getNumber(value, AvgPx);
            break;
          }
          case 59: {
            TimeInForce = value;
            break;
          }
          case 58: {
            Text = value;
            break;
          }
          case 54: {
            Side = value;
            break;
          }
          case 206: {
            OptAttribute = value;
            break;
          }
          case 47: {
            Rule80A = value;
            break;
          }
          case 205: {
            MaturityDay = value;
            break;
          }
          case 41: {
            OrigClOrdID = value;
            break;
          }
          case 40: {
            OrdType = value;
            break;
          }
          case 39: {
            OrdStatus = value;
            break;
          }
          case 38: {
            OrderQty = Quantity.parseQty(value);
            break;
          }
          case 37: {
            OrderID = value;
            break;
          }
          case 32: {
            LastShares = Quantity.parseQty(value);
            break;
          }
          case 31: {
            LastPx = Quantity.getNumber(value, LastPx);
            break;
          }
          case 30: {
            LastMkt = value;
            break;
          }
          case 29: {
            LastCapacity = value;
            break;
          }
          case 99: {
            StopPx = Quantity.getNumber(value, StopPx);
            break;
          }
          case 207: {
            SecurityExchange = value;
            break;
          }
          case 378: {
            ExecRestatementReason = Quantity.getNumber(value, ExecRestatementReason);
            break;
          }
          // Only "1" and "0" change Transmit; any other value, including empty, leaves it as the
          // superclass set it.
          case 10001: {
            if (value.equals("1")) {
              Transmit = true;
            }
            else if (value.equals("0")) {
              Transmit = false;
            }
            break;
          }
          default: {
            super.setField(tag, value);
            break;
          }
        }
      }
    }
    // Example: "39=2|37=X" without 150 leaves ExecType null, so it becomes "2"; an explicit "150="
    // gives "" and also falls back.
    if (ExecType == null || ExecType.equals("")) {
      ExecType = OrdStatus;
    }
  }

  /**
   * Maps the same tags as the string constructor except 37 (OrderID), 10000 and 10001, which go to
   * the superclass's setUserDefinedField here.
   */
  public void setUserDefinedField(int tag, String value) {
    // cases are FIX tag numbers
    switch (tag) {
      case 15: {
        Currency = value;
        break;
      }
      case 207: {
        SecurityExchange = value;
        break;
      }
      case 201: {
        PutOrCall = Quantity.getNumber(value, PutOrCall);
        break;
      }
      case 200: {
        MaturityMonthYear = value;
        break;
      }
      case 20: {
        ExecTransType = value;
        break;
      }
      case 198: {
        SecondaryOrderID = value;
        break;
      }
      case 195: {
        LastForwardPoints = Quantity.getNumber(value, LastForwardPoints);
        break;
      }
      case 194: {
        LastSpotRate = Quantity.getNumber(value, LastSpotRate);
        break;
      }
      case 19: {
        ExecRefID = value;
        break;
      }
      case 1: {
        Account = value;
        break;
      }
      case 18: {
        ExecInst = value;
        break;
      }
      case 17: {
        ExecID = value;
        break;
      }
      case 167: {
        SecurityType = value;
        break;
      }
      case 156: {
        SettlCurrFxRateCalc = value;
        break;
      }
      case 155: {
        SettlCurrFxRate = Quantity.getNumber(value, SettlCurrFxRate);
        break;
      }
      case 14: {
        CumQty = Quantity.parseQty(value);
        break;
      }
      case 150: {
        ExecType = value;
        break;
      }
      case 113: {
        ReportToExch = value;
        break;
      }
      case 202: {
        StrikePrice = Quantity.getNumber(value, StrikePrice);
        break;
      }
      case 103: {
        OrdRejReason = Quantity.getNumber(value, OrdRejReason);
        break;
      }
      case 211: {
        PegDifference = Quantity.getNumber(value, PegDifference);
        break;
      }
      case 106: {
        Issuer = value;
        break;
      }
      case 13: {
        CommType = value;
        break;
      }
      case 126: {
        ExpireTime = value;
        break;
      }
      case 107: {
        SecurityDesc = value;
        break;
      }
      case 109: {
        ClientID = value;
        break;
      }
      case 120: {
        SettlCurrency = value;
        break;
      }
      case 12: {
        Commission = Quantity.getNumber(value, Commission);
        break;
      }
      case 119: {
        SettlCurrAmt = Quantity.getNumber(value, SettlCurrAmt);
        break;
      }
      case 11: {
        ClOrdID = value;
        break;
      }
      case 151: {
        LeavesQty = Quantity.parseQty(value);
        break;
      }
      case 44: {
        Price = Quantity.getNumber(value, Price);
        break;
      }
      case 76: {
        ExecBroker = value;
        break;
      }
      case 75: {
        TradeDate = value;
        break;
      }
      case 66: {
        ListID = value;
        break;
      }
      case 64: {
        FutSettDate = value;
        break;
      }
      case 63: {
        SettlmntTyp = value;
        break;
      }
      case 60: {
        TransactTime = value;
        break;
      }
      case 6: {
        AvgPx = Quantity.getNumber(value, AvgPx);
        break;
      }
      case 59: {
        TimeInForce = value;
        break;
      }
      case 58: {
        Text = value;
        break;
      }
      case 54: {
        Side = value;
        break;
      }
      case 206: {
        OptAttribute = value;
        break;
      }
      case 47: {
        Rule80A = value;
        break;
      }
      case 205: {
        MaturityDay = value;
        break;
      }
      case 41: {
        OrigClOrdID = value;
        break;
      }
      case 40: {
        OrdType = value;
        break;
      }
      case 39: {
        OrdStatus = value;
        break;
      }
      case 38: {
        OrderQty = Quantity.parseQty(value);
        break;
      }
      case 32: {
        LastShares = Quantity.parseQty(value);
        break;
      }
      case 31: {
        LastPx = Quantity.getNumber(value, LastPx);
        break;
      }
      case 30: {
        LastMkt = value;
        break;
      }
      case 29: {
        LastCapacity = value;
        break;
      }
      case 99: {
        StopPx = Quantity.getNumber(value, StopPx);
        break;
      }
      case 378: {
        ExecRestatementReason = Quantity.getNumber(value, ExecRestatementReason);
        break;
      }
      default: {
        super.setUserDefinedField(tag, value);
        break;
      }
    }
  }

  /**
   * The superclass copy runs first, then every field of this class is copied. new
   * String(x).intern() returns the pooled instance, so the copy shares canonical strings, and a
   * null String field throws NullPointerException in the String constructor. MiscFeeVector is
   * shared, so a fee added through one object shows in both lists, while NoMiscFees changes only
   * on the object called.
   */
  public Message copy() {
    Execution rValue = new Execution();
    rValue.copy(this);
    rValue.OrderID = new String(getOrderID()).intern();
    rValue.ClOrdID = new String(getClOrdID()).intern();
    rValue.OrigClOrdID = new String(OrigClOrdID).intern();
    rValue.ClientID = new String(ClientID).intern();
    rValue.SecondaryOrderID = new String(SecondaryOrderID).intern();
    rValue.ExecBroker = new String(ExecBroker).intern();
    rValue.ListID = new String(ListID).intern();
    rValue.ExecID = new String(ExecID).intern();
    rValue.ExecTransType = new String(ExecTransType).intern();
    rValue.ExecRefID = new String(ExecRefID).intern();
    rValue.ExecType = new String(ExecType).intern();
    rValue.OrdStatus = new String(OrdStatus).intern();
    rValue.OrdRejReason = OrdRejReason;
    rValue.Account = new String(Account).intern();
    rValue.SettlmntTyp = new String(SettlmntTyp).intern();
    rValue.FutSettDate = new String(FutSettDate).intern();
    rValue.SecurityType = new String(SecurityType).intern();
    rValue.MaturityMonthYear = new String(MaturityMonthYear).intern();
    rValue.MaturityDay = new String(MaturityDay).intern();
    rValue.PutOrCall = PutOrCall;
    rValue.StrikePrice = StrikePrice;
    rValue.OptAttribute = new String(OptAttribute).intern();
    rValue.SecurityExchange = new String(SecurityExchange).intern();
    rValue.Issuer = new String(Issuer).intern();
    rValue.SecurityDesc = new String(SecurityDesc).intern();
    rValue.Side = new String(Side).intern();
    rValue.OrderQty = OrderQty;
    rValue.OrdType = new String(OrdType).intern();
    rValue.Price = Price;
    rValue.StopPx = StopPx;
    rValue.PegDifference = PegDifference;
    rValue.Currency = new String(Currency).intern();
    rValue.TimeInForce = new String(TimeInForce).intern();
    rValue.ExpireTime = new String(ExpireTime).intern();
    rValue.ExecInst = new String(ExecInst).intern();
    rValue.Rule80A = new String(Rule80A).intern();
    rValue.LastShares = LastShares;
    rValue.LastPx = LastPx;
    rValue.LastSpotRate = LastSpotRate;
    rValue.LastForwardPoints = LastForwardPoints;
    rValue.LastMkt = new String(LastMkt).intern();
    rValue.LastCapacity = new String(LastCapacity).intern();
    rValue.LeavesQty = LeavesQty;
    rValue.CumQty = CumQty;
    rValue.AvgPx = AvgPx;
    rValue.TradeDate = new String(TradeDate).intern();
    rValue.TransactTime = new String(TransactTime).intern();
    rValue.ReportToExch = new String(ReportToExch).intern();
    rValue.Commission = Commission;
    rValue.CommType = new String(CommType).intern();
    rValue.SettlCurrAmt = SettlCurrAmt;
    rValue.SettlCurrency = new String(SettlCurrency).intern();
    rValue.SettlCurrFxRate = SettlCurrFxRate;
    rValue.SettlCurrFxRateCalc = new String(SettlCurrFxRateCalc).intern();
    rValue.Text = new String(Text).intern();
    rValue.TargetCompID = new String(TargetCompID).intern();
    rValue.TargetSubID = new String(TargetSubID).intern();
    rValue.SenderCompID = new String(SenderCompID).intern();
    rValue.SenderSubID = new String(SenderSubID).intern();
    rValue.SendingDate = new String(SendingDate).intern();
    rValue.SendingTime = new String(SendingTime).intern();
    rValue.TicketID = new String(TicketID).intern();
    rValue.Transmit = Transmit;
    rValue.MinQty = MinQty;
    rValue.MiscFeeID = new String(MiscFeeID).intern();
    rValue.NoMiscFees = NoMiscFees;
    rValue.MiscFeeVector = MiscFeeVector;
    rValue.NetMoney = NetMoney;
    rValue.ExecRestatementReason = ExecRestatementReason;
    rValue.overfillState = overfillState;
    rValue.priceBreachState = priceBreachState;

    return rValue;
  }

  /**
   * Will return a unique key for this ExecutionReport that is usable from the perspective of the buy side.
   * Adds TargetCompID to the orderID.
   */
  public String getBuySideID() {
    // Example: TargetCompID "T" and OrderID "42" give "T:42", the same string
    // getSellSideUnsolicitedID returns.
    return (new StringBuffer()).append(TargetCompID).append(":").append(OrderID).toString();
  }

  /**
   * Will return a unique key for this ExecutionReport that is usable from the perspective of the sell side.
   * Adds SenderCompID to the orderID.
   */
  public String getSellSideID() {
    // Same string as getBuySideUnsolicitedID.
    return (new StringBuffer()).append(SenderCompID).append(":").append(OrderID).toString();
  }

  public String getBuySideExecID() {
    return (new StringBuffer()).append(TargetCompID).append(":").append(ExecID).toString();
  }

  public String getSellSideExecID() {
    return (new StringBuffer()).append(SenderCompID).append(":").append(ExecID).toString();
  }

  /**
   * "5" is the EXECTYPE.REPLACED code. For a replace the key uses OrigClOrdID, the ID the ticket
   * was known by before the replace. Example: SenderCompID "S", ClOrdID "B", OrigClOrdID "A" and
   * OrdStatus "5" give "S:A"; any other status gives "S:B". This uses SenderCompID, the side
   * opposite to getBuySideID.
   */
  public String getBuySideTicketID() {
    if (OrdStatus.equals("5")) {
      return (new StringBuffer()).append(SenderCompID).append(":").append(OrigClOrdID).toString();
    }
    else {
      return (new StringBuffer()).append(SenderCompID).append(":").append(ClOrdID).toString();
    }
  }

  /**
   * Same choice of OrigClOrdID for status "5" as getBuySideTicketID, but prefixed with
   * TargetCompID.
   */
  public String getSellSideTicketID() {
   if (OrdStatus.equals("5")) {
      return (new StringBuffer()).append(TargetCompID).append(":").append(OrigClOrdID).toString();
    }
    else {
      return (new StringBuffer()).append(TargetCompID).append(":").append(ClOrdID).toString();
    }
  }

  public String getSettlmntTyp() {
    return SettlmntTyp;
  }

  public String getSide() {
    return Side;
  }

  public double getPrice() {
    return Price;
  }

  /**
   * Will return a unique key for this ExecutionReport that is usable from the perspective of the sell side for unsolicited types.
   */
  public String getSellSideUnsolicitedID() {
    // Built exactly like getBuySideID, TargetCompID then OrderID.
    return (new StringBuffer()).append(TargetCompID).append(":").append(OrderID).toString();
  }

  /**
   * Will return a unique key for this ExecutionReport that is usable from the perspective of the buy side for unsolicited types.
   */
  public String getBuySideUnsolicitedID() {
    // Built exactly like getSellSideID, SenderCompID then OrderID.
    return (new StringBuffer()).append(SenderCompID).append(":").append(OrderID).toString();
  }

  /**
   * Rebuilds an order from the report's order-level fields, swapping the sender and target IDs
   * back. Fill state, ExecID and OrderID are not carried over. Commission is copied as it stands,
   * including 0.
   */
  public static ZOrder toZOrder(Execution exec) {
    ZOrder order = new ZOrder();
    order.setClOrdID(exec.ClOrdID);
    order.TicketID = exec.TicketID;
    order.ClientID = exec.ClientID;
    order.ExecBroker = exec.ExecBroker;
    order.Account = exec.Account;
    order.SettlmntTyp = exec.SettlmntTyp;
    order.FutSettDate = exec.FutSettDate;
    order.ExecInst = exec.ExecInst;
    order.setSymbol(exec.getSymbol());
    order.setSymbolSfx(exec.getSymbolSfx());
    order.SecurityID = exec.SecurityID;
    order.IDSource = exec.IDSource;
    order.Issuer = exec.Issuer;
    order.SecurityDesc = exec.SecurityDesc;
    order.Side = exec.Side;
    order.OrderQty = exec.OrderQty;
    order.OrdType = exec.OrdType;
    order.Price = exec.Price;
    order.StopPx = exec.StopPx;
    order.MinQty = exec.MinQty;
    order.Currency = exec.Currency;
    order.TimeInForce = exec.TimeInForce;
    order.ExpireTime = exec.ExpireTime;
    order.Commission = exec.Commission;
    order.CommType = exec.CommType;
    order.Rule80A = exec.Rule80A;
    order.SettlCurrency = exec.SettlCurrency;
    order.Text = exec.Text;
    order.SenderSubID = exec.TargetSubID;
    order.SenderCompID = exec.TargetCompID;
    order.TargetSubID = exec.SenderSubID;
    order.TargetCompID = exec.SenderCompID;
    order.SendingTime = exec.SendingTime;
    order.SendingDate = exec.SendingDate;
    return order;
  }

  /**
   * Writes header, tags and footer in this fixed order. The numeric guards differ:
   * LastForwardPoints is written only when above 0. LastSpotRate, SettlCurrFxRate, StrikePrice and
   * PegDifference are skipped only at exactly -1, so their default of 0 is written. OrdRejReason,
   * Commission and StopPx are written when 0 or more. Misc fees are not among the tags written.
   */
  public String toRawString() {
    StringBuffer sb = new StringBuffer();

    writeRawHeader(MsgType, sb);
    writeRawTag("15=", Currency, sb);
    writeRawIntTag("201=", PutOrCall, sb);
    writeRawTag("200=", MaturityMonthYear, sb);
    writeRawTag("20=", ExecTransType, sb);
    writeRawTag("198=", SecondaryOrderID, sb);
    if (LastForwardPoints > 0) {
      writeRawDoubleTag("195=", LastForwardPoints, sb);
    }
    if (LastSpotRate != -1) {
      writeRawDoubleTag("194=", LastSpotRate, sb);
    }
    writeRawTag("19=", ExecRefID, sb);
    writeRawTag("18=", ExecInst, sb);
    writeRawTag("17=", ExecID, sb);
    writeRawTag("167=", SecurityType, sb);
    writeRawTag("156=", SettlCurrFxRateCalc, sb);
    if (SettlCurrFxRate != -1) {
      writeRawDoubleTag("155=", SettlCurrFxRate, sb);
    }
    // Quantities go through the int writer although the fields are long.
    writeRawIntTag("14=", CumQty, sb);
    writeRawTag("150=", ExecType, sb);
    writeRawTag("113=", ReportToExch, sb);
    if (StrikePrice != -1) {
      writeRawDoubleTag("202=", StrikePrice, sb);
    }
    if (OrdRejReason >= 0) {
      writeRawIntTag("103=", OrdRejReason, sb);
    }
    if (PegDifference != -1) {
      writeRawDoubleTag("211=", PegDifference, sb);
    }
    writeRawTag("106=", Issuer, sb);
    writeRawTag("13=", CommType, sb);
    writeRawTag("126=", ExpireTime, sb);
    writeRawTag("107=", SecurityDesc, sb);
    writeRawTag("109=", ClientID, sb);
    writeRawTag("120=", SettlCurrency, sb);
    if (Commission >= 0) {
      writeRawDoubleTag("12=", Commission, sb);
    }
    writeRawDoubleTag("119=", SettlCurrAmt, sb);
    writeRawTag("11=",ClOrdID, sb);
    writeRawIntTag("151=",LeavesQty, sb);
    writeRawDoubleTag("44=",Price, sb);
    writeRawTag("76=", ExecBroker, sb);
    writeRawTag("75=", TradeDate, sb);
    writeRawTag("66=", ListID, sb);
    writeRawTag("64=", FutSettDate, sb);
    writeRawTag("63=", SettlmntTyp, sb);
    writeRawTag("60=", TransactTime, sb);
    writeRawDoubleTag("6=", AvgPx, sb);
    writeRawTag("59=", TimeInForce, sb);
    writeRawTag("58=", Text, sb);
    writeRawTag("54=",Side, sb);
    writeRawTag("206=", OptAttribute, sb);
    writeRawTag("47=", Rule80A, sb);
    writeRawTag("205=", MaturityDay, sb);
    writeRawTag("41=", OrigClOrdID, sb);
    writeRawTag("40=", OrdType, sb);
    writeRawTag("39=", OrdStatus, sb);
    writeRawIntTag("38=", OrderQty, sb);
    writeRawTag("37=", OrderID, sb);
    writeRawIntTag("32=", LastShares, sb);
    writeRawDoubleTag("31=", LastPx, sb);
    writeRawTag("30=", LastMkt, sb);
    writeRawTag("29=", LastCapacity, sb);
    if (StopPx >= 0) {
      writeRawDoubleTag("99=", StopPx, sb);
    }
    writeRawTag("207=", SecurityExchange, sb);
    writeRawTag("1=", Account, sb);
    writeRawIntTag("378=", ExecRestatementReason, sb);

    writeRawFooter(sb);
    return sb.toString();
  }

  /**
   * Prefixes OrderID with SenderCompID in place and is not idempotent: "123" with SenderCompID "S"
   * becomes "S:123", and a second call gives "S:S:123".
   */
  public void setGlobalOrderID() {
     OrderID = (new StringBuffer()).append(SenderCompID).append(":").append(OrderID).toString();
  }

  public String getOrderID() {
    return OrderID;
  }

  public void setOrderID(String order_id) {
    OrderID = order_id;
  }

  public int getNoMiscFees() {
    // Counts the Vector, so it returns 0 while no fee was added, whatever NoMiscFees holds.
    if (MiscFeeVector == null) {
      return 0;
    }
    return MiscFeeVector.size();
  }

  public Vector getAllMiscFees() {
    return MiscFeeVector;
  }

  public String getExecID() {
    return ExecID;
  }

  public String getExecRefID() {
    return ExecRefID;
  }

  public String getExecTransType() {
    return ExecTransType;
  }

  public String getExecType() {
    return ExecType;
  }

  public int getExecRestatementReason() {
    return ExecRestatementReason;
  }

  public String getOrdStatus() {
    return OrdStatus;
  }
  /**
   * Returns the total number of shares ordered, sent from the trader without
   * regard to executions.
   **/
  public long getOrderQty() {
    return OrderQty;
  }

  // The same values under the names the blotters and the execution panel use
  public double getOrderQuantity() {
    return OrderQty;
  }

  /**
   * The cast truncates toward zero, so 99.9 stores 99 and -0.5 stores 0.
   */
  public void setOrderQty(double orderQty) {
    OrderQty = (long) orderQty;
  }

  public double getLastQuantity() {
    return LastShares;
  }

  public void setLastShares(double lastShares) {
    LastShares = (long) lastShares;
  }

  public double getCumQty() {
    return CumQty;
  }

  public void setCumQty(double cumQty) {
    CumQty = (long) cumQty;
  }

  public double getLeavesQty() {
    return LeavesQty;
  }

  public void setLeavesQty(double leavesQty) {
    LeavesQty = (long) leavesQty;
  }

  public ExecutionReportUtils.OverfillState getOverfillState() {
    return overfillState;
  }

  public ExecutionReportUtils.PricebreachState getPriceBreachState() {
    return priceBreachState;
  }

  /**
   * An execution that was decided not to be processed, for an overfill or a price breach.
   */
  public boolean isIgnoreExecution() {
    // True when either check says not to process; NONE or any other state value on both gives
    // false.
    return overfillState == ExecutionReportUtils.OverfillState.DONOTPROCESS_OVERFILL
        || priceBreachState == ExecutionReportUtils.PricebreachState.DONOTPROCESS_PRICEBREACH;
  }

  /**
   * The entries of a repeating group by its count tag; only the misc fees (136) are held, one
   * entry per fee with its amount (137), currency (138) and type (139). Null when there are none.
   */
  public List<IFixMessage> getListTag(int tag) {
    if (tag != 136 || MiscFeeVector == null) {
      return null;
    }
    List<IFixMessage> entries = new ArrayList<IFixMessage>();
    for (int i = 0; i < MiscFeeVector.size(); i++) {
      MiscFees fee = (MiscFees) MiscFeeVector.elementAt(i);
      IFixMessage entry = new GroupEntry();
      // String.valueOf(double) always includes a fractional part: an amount of 3 becomes "3.0" and
      // 12.5 stays "12.5".
      entry.setString(137, String.valueOf(fee.MiscFeeAmt));
      entry.setString(138, fee.MiscFeeCurr);
      entry.setString(139, fee.MiscFeeType);
      entries.add(entry);
    }
    return entries;
  }

  /**
   * One entry of a repeating group, its fields by tag.
   */
  private static class GroupEntry implements IFixMessage, Serializable {
    private final Map fields = new HashMap();

    public String getString(int tag) {
      Object value = fields.get(new Integer(tag));
      return value instanceof String ? (String) value : null;
    }

    public void setString(int tag, String value) {
      fields.put(new Integer(tag), value);
    }

    /**
     * Returns 0 for a missing tag (parseDouble(null) throws and is caught), a list-valued tag or
     * text that does not parse, such as "abc".
     */
    public double getDouble(int tag) {
      try {
        return Double.parseDouble(getString(tag));
      } catch (Exception e) {
        return 0;
      }
    }

    public List<IFixMessage> getList(int tag) {
      Object value = fields.get(new Integer(tag));
      // The cast is unchecked; element types are not verified until the entries are used.
      return value instanceof List ? (List<IFixMessage>) value : null;
    }

    public void setList(int tag, List<IFixMessage> entries) {
      fields.put(new Integer(tag), entries);
    }
  }

  public String getClOrdID() {
    return ClOrdID;
  }

  /**
   * ExecTransType codes: "0" new, "1" cancel, "2" correct, "3" status, matched exactly; any other
   * value makes all four checks false.
   */
  public boolean isNew() {
    if (ExecTransType.equals("0")) {
      return true;
    }
    return false;
  }

  public boolean isCancel() {
    if (ExecTransType.equals("1")) {
      return true;
    }
    return false;
  }

  public boolean isCorrect() {
    if (ExecTransType.equals("2")) {
      return true;
    }
    return false;
  }

  public boolean isStatus() {
    if (ExecTransType.equals("3")) {
      return true;
    }
    return false;
  }

  /**
   * Creates the Vector on first use, appends the fee and sets NoMiscFees to the new size; the
   * fee's amount, currency and type are stored as given, null included.
   */
  public void addMiscFee(double amount, String currency, String type) {
    MiscFees aMiscFee = new MiscFees();
    aMiscFee.MiscFeeAmt = amount;
    aMiscFee.MiscFeeCurr = currency;
    aMiscFee.MiscFeeType = type;
    if (MiscFeeVector == null) {
      MiscFeeVector = new Vector();
    }
    MiscFeeVector.addElement(aMiscFee);
    NoMiscFees = MiscFeeVector.size();
  }

  /**
   * Uses print rather than println after the header, so all fields land on one line with "|"
   * before each and no line end after the last.
   */
  public void print() {
    System.out.println("Execution Message:");
    System.out.print("|OrderID=" + OrderID);
    System.out.print("|ClOrdID=" + ClOrdID);
    System.out.print("|OrigClOrdID=" + OrigClOrdID);
    System.out.print("|ClientID=" + ClientID);
    System.out.print("|ExecBroker=" + ExecBroker);
    System.out.print("|ListID=" + ListID);
    System.out.print("|ExecID=" + ExecID);
    System.out.print("|ExecTransType=" + ExecTransType);
    System.out.print("|ExecRefID=" + ExecRefID);
    System.out.print("|OrdStatus=" + OrdStatus);
    System.out.print("|ExecType=" + ExecType);
    System.out.print("|OrdRejReason=" + OrdRejReason);
    System.out.print("|Account=" + Account);
    System.out.print("|SettlmntTyp=" + SettlmntTyp);
    System.out.print("|FutSettDate=" + FutSettDate);
    System.out.print("|Symbol=" + Symbol);
    System.out.print("|SymbolSfx=" + SymbolSfx);
    System.out.print("|SecurityID=" + SecurityID);
    System.out.print("|IDSource=" + IDSource);
    System.out.print("|Issuer=" + Issuer);
    System.out.print("|SecurityDesc=" + SecurityDesc);
    System.out.print("|Side=" + Side);
    System.out.print("|OrderQty=" + OrderQty);
    System.out.print("|OrdType=" + OrdType);
    System.out.print("|Price=" + Price);
    System.out.print("|StopPx=" + StopPx);
    System.out.print("|Currency=" + Currency);
    System.out.print("|TimeInForce=" + TimeInForce);
    System.out.print("|ExecInst=" + ExecInst);
    System.out.print("|ExpireTime=" + ExpireTime);
    System.out.print("|Rule80A=" + Rule80A);
    System.out.print("|LastShares=" + LastShares);
    System.out.print("|LastPx=" + LastPx);
    System.out.print("|LastMkt=" + LastMkt);
    System.out.print("|LastCapacity=" + LastCapacity);
    System.out.print("|CumQty=" + CumQty);
    System.out.print("|AvgPx=" + AvgPx);
    System.out.print("|TradeDate=" + TradeDate);
    System.out.print("|TransactTime=" + TransactTime);
    System.out.print("|ReportToExch=" + ReportToExch);
    System.out.print("|Commission=" + Commission);
    System.out.print("|CommType=" + CommType);
    System.out.print("|MiscFeeID=" + MiscFeeID);
    System.out.print("|NetMoney=" + NetMoney);
    System.out.print("|SettlCurrAmt=" + SettlCurrAmt);
    System.out.print("|SettlCurrency=" + SettlCurrency);
    System.out.print("|Text=" + Text);
    System.out.print("|SenderSubID=" + SenderSubID);
    System.out.print("|SenderCompID=" + SenderCompID);
    System.out.print("|TargetSubID=" + TargetSubID);
    System.out.print("|TargetCompID=" + TargetCompID);
    System.out.print("|SendingDate=" + SendingDate);
    System.out.print("|SendingTime=" + SendingTime);
    System.out.print("|Transmit=" + Transmit);
    System.out.print("|PossDupFlag=" + PossDupFlag);
    System.out.print("|PossResend=" + PossResend);
    System.out.print("|UserDefined=" + getUDFAsRawString());
  }

// interface IData methods
  public void setTransmit(boolean transmit) {
    // false clears both SendingDate and SendingTime to "". true stamps SendingDate with today's
    // date as MM/dd/yy from the JVM's default time zone, for example "03/07/24", and SendingTime
    // from Fields.getCurrentTime.
    if (!transmit) {
      SendingTime = SendingDate = "";
      Transmit = false;
    }
    else {
      SendingDate = new SimpleDateFormat("MM/dd/yy").format(new Date());
      SendingTime = Fields.getCurrentTime();
      Transmit = true;
    }

  }

  /**
   * Returns whatever processOutgoingExecution returns; its exceptions propagate.
   */
  public boolean send(ZConnection cnx) throws Exception {
    return cnx.processOutgoingExecution(this);
  }

  /**
   * A new table model is created on each call, with this execution as its source.
   */
  public ATableModel getTableModel() {
    ATableModel model = new ExecutionTableModel();
    model.setSource(this);
    return model;
  }

  public AbstractNode getNode() {
    return new ExecutionNode(this, false);
  }

  /**
   * Returns null, so an execution has no child data in the tree.
   */
  public Vector getChildren() {
    return null;
  }

  public short getType() {
    return Message.EXECUTION;
  }

  /**
   * ExecID serves as the unique ID, so two reports sharing an ExecID collide wherever this ID is
   * the key.
   */
  public String getUniqueID() {
    return ExecID;
  }

  /**
   * Only when basketID is empty and no search has run yet, the ticket is looked up by TicketID and
   * the basket ID is taken from its parent Wave. The flag is set before the lookup, so if the
   * ticket or its parent is missing, "" is returned now and on every later call without another
   * search.
   */
  public String getBasketID() {
    if (basketID.length() == 0 && !restoredBasketID) {
      restoredBasketID = true;
      Ticket sourceTicket = ZConnection.getTicketStore().get(TicketID);
      if (sourceTicket != null) {
        Wave wave = (Wave) sourceTicket.getParent();
        if (wave != null) {
          basketID = wave.getBasketID();
        }
      }
    }
    return basketID;
  }

  /**
   * Same once-only lookup as getBasketID, keeping the parent Wave's own ID.
   */
  public String getWaveID() {
    if (waveID.length() == 0 && !restoredWaveID) {
      restoredWaveID = true;
      Ticket sourceTicket = ZConnection.getTicketStore().get(TicketID);
      if (sourceTicket != null) {
        Wave wave = (Wave) sourceTicket.getParent();
        if (wave != null) {
          waveID = wave.getID();
        }
      }
    }
    return waveID;
  }

  /**
   * Both the incoming and the outgoing ticket map use ClOrdID, not OrigClOrdID as the side-ticket
   * getters do for replaces.
   */
  public String getIncomingTicketIdMapKey() {
    return getClOrdID();
  }

  public String getOutgoingTicketIdMapKey() {
    return getClOrdID();
  }

  /**
   * The restored flags are not transient, so a deserialized report keeps whether its basket and
   * wave lookups already ran.
   */
  private void readObject(ObjectInputStream aStream) throws IOException, ClassNotFoundException {
    // perform the default de-serialization first
    aStream.defaultReadObject();
    // Interning runs only when the property file enables it, after all fields are read.
    if (PropertyFile.getInstance().isInternStrings()) internStrings();
  }

  /**
   * Replaces each non-null String field with its pooled instance and skips nulls, so it does not
   * throw on them as copy() does. Symbol and SymbolSfx go through their setters rather than direct
   * assignment.
   */
  private void internStrings() {
    if (Account != null) Account = Account.intern();
    if (ClOrdID != null) ClOrdID = ClOrdID.intern();
    if (ClientID != null) ClientID = ClientID.intern();
    if (CommType != null) CommType = CommType.intern();
    if (Currency != null) Currency = Currency.intern();
    if (DeliverToCompID != null) DeliverToCompID = DeliverToCompID.intern();
    if (DeliverToLocationID != null) DeliverToLocationID = DeliverToLocationID.intern();
    if (DeliverToSubID != null) DeliverToSubID = DeliverToSubID.intern();
    if (ExecBroker != null) ExecBroker = ExecBroker.intern();
    if (ExecID != null) ExecID = ExecID.intern();
    if (ExecInst != null) ExecInst = ExecInst.intern();
    if (ExecRefID != null) ExecRefID = ExecRefID.intern();
    if (ExecTransType != null) ExecTransType = ExecTransType.intern();
    if (ExecType != null) ExecType = ExecType.intern();
    if (ExpireTime != null) ExpireTime = ExpireTime.intern();
    if (FutSettDate != null) FutSettDate = FutSettDate.intern();
    if (IDSource != null) IDSource = IDSource.intern();
    if (Issuer != null) Issuer = Issuer.intern();
    if (LastCapacity != null) LastCapacity = LastCapacity.intern();
    if (LastMkt != null) LastMkt = LastMkt.intern();
    if (ListID != null) ListID = ListID.intern();
    if (MaturityDay != null) MaturityDay = MaturityDay.intern();
    if (MaturityMonthYear != null) MaturityMonthYear = MaturityMonthYear.intern();
    if (MiscFeeID != null) MiscFeeID = MiscFeeID.intern();
    if (OnBehalfOfCompID != null) OnBehalfOfCompID = OnBehalfOfCompID.intern();
    if (OnBehalfOfLocationID != null) OnBehalfOfLocationID = OnBehalfOfLocationID.intern();
    if (OnBehalfOfSendingTime != null) OnBehalfOfSendingTime = OnBehalfOfSendingTime.intern();
    if (OnBehalfOfSubID != null) OnBehalfOfSubID = OnBehalfOfSubID.intern();
    if (OptAttribute != null) OptAttribute = OptAttribute.intern();
    if (OrdStatus != null) OrdStatus = OrdStatus.intern();
    if (OrdType != null) OrdType = OrdType.intern();
    if (OrderID != null) OrderID = OrderID.intern();
    if (OrigClOrdID != null) OrigClOrdID = OrigClOrdID.intern();
    if (OrigSendingTime != null) OrigSendingTime = OrigSendingTime.intern();
    if (PossDupFlag != null) PossDupFlag = PossDupFlag.intern();
    if (PossResend != null) PossResend = PossResend.intern();
    if (ReportToExch != null) ReportToExch = ReportToExch.intern();
    if (Rule80A != null) Rule80A = Rule80A.intern();
    if (SecondaryOrderID != null) SecondaryOrderID = SecondaryOrderID.intern();
    if (SecurityDesc != null) SecurityDesc = SecurityDesc.intern();
    if (SecurityExchange != null) SecurityExchange = SecurityExchange.intern();
    if (SecurityID != null) SecurityID = SecurityID.intern();
    if (SecurityType != null) SecurityType = SecurityType.intern();
    if (SenderCompID != null) SenderCompID = SenderCompID.intern();
    if (SenderLocationID != null) SenderLocationID = SenderLocationID.intern();
    if (SenderSubID != null) SenderSubID = SenderSubID.intern();
    if (SendingDate != null) SendingDate = SendingDate.intern();
    if (SendingTime != null) SendingTime = SendingTime.intern();
    if (SettlCurrFxRateCalc != null) SettlCurrFxRateCalc = SettlCurrFxRateCalc.intern();
    if (SettlCurrency != null) SettlCurrency = SettlCurrency.intern();
    if (SettlmntTyp != null) SettlmntTyp = SettlmntTyp.intern();
    if (Side != null) Side = Side.intern();
    if (Symbol != null) setSymbol(Symbol.intern());
    if (SymbolSfx != null) setSymbolSfx(SymbolSfx.intern());
    if (TargetCompID != null) TargetCompID = TargetCompID.intern();
    if (TargetLocationID != null) TargetLocationID = TargetLocationID.intern();
    if (TargetSubID != null) TargetSubID = TargetSubID.intern();
    if (Text != null) Text = Text.intern();
    if (TicketID != null) TicketID = TicketID.intern();
    if (TimeInForce != null) TimeInForce = TimeInForce.intern();
    if (TradeDate != null) TradeDate = TradeDate.intern();
    if (TransactTime != null) TransactTime = TransactTime.intern();
    if (basketID != null) basketID = basketID.intern();
    if (waveID != null) waveID = waveID.intern();
  }
}
