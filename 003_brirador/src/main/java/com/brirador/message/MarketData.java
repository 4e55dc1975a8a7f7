/*
 * Represents a market data message holding a request id, reject reason, instrument fields and a
 * repeating group of price entries, parsed from tag=value text or written back to it. The parsing
 * constructor walks the split tokens, setting known fields and handing unknown tags to the base
 * message. When it meets the entry count, it delegates to MDEntry.read, which consumes the tokens
 * of one entry and returns the index where the next one should begin. toRawString writes the same
 * fields and group between the base header and footer, and copy builds a detached instance.
 */
package com.brirador.message;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Vector;

public class MarketData extends SymbolMessage {

  /**
   * Both statics run when the class is first initialised, so ZConnection.getInstance() must by
   * then return a connection that has a user profile.
   */
  static ZConnection zconn=ZConnection.getInstance();
  static String _userid=zconn.getUserProfile().getUserId();

  /**
   * An instance field rather than a constant, so tag35 in the parsing constructor can overwrite
   * it, and toRawString writes whatever value it holds.
   */
  public String MsgType="W";
  public static SimpleDateFormat _formatter = new SimpleDateFormat("_D_HH:mm:ss.");
  static int _indv=0;
  public MarketData() {
    int i=0;
    ++i;
  }

  /**
   * Returns the market data request id when a client order id is asked for.
   */
  public String getClOrdID() {
    return MDReqID;
  }

  public String getIncomingTicketIdMapKey() {
    return null;
  }

  public String getOutgoingTicketIdMapKey() {
    return null;
  }

  public String MDReqID="";
  public String Symbol=null;
  public String MDReqRejReason=null;

  public String SecurityType=null;
  public String MaturityMonthYear=null;
  /**
   * Starts at 10; toRawString in this class writes tag 201 whatever its value.
   */
  public int PutOrCall=10;
  public double StrikePrice=0;
  public String SecurityExchange=null;
  public String MaturityMonthYear2=null;

  public String Text=null;

  /**
   * Holds MDEntry objects. The parsing constructor replaces it when it meets the entry count, and
   * toRawString writes its size as the 268 count before the entries.
   */
  public Vector NoMDEntries = new Vector();
  // group of repeating fields goes here
  public class MDEntry {
    public String MDEntryType;
    public double MDEntryPx;
    public double MDEntrySize;
    public String MDEntryID;
    public String MDUpdateAction;
    public int MDEntryPositionNo;
    public int NumberOfOrders;

    /**
     * Only type, price, size and position number are written, the position through the double
     * writer; entry id, update action and order count are not emitted.
     */
    public void write(StringBuffer sb) {
      writeRawTag("269=", MDEntryType, sb);
      writeRawDoubleTag("270=", MDEntryPx, sb);
      writeRawDoubleTag("271=", MDEntrySize, sb);
      writeRawDoubleTag("290=", MDEntryPositionNo, sb);
    }

    /**
     * Reads one entry starting at index i and returns the index of the token that ended it, so the
     * caller can start the next entry there. The first 269 sets the type and appends this entry to
     * v. A second 269 or 279, a 10, or any unlisted tag stops the entry, and an entry with no 269
     * is never added. Example: from index 0 of ["269=0","270=1.5","269=1","270=1.4"] it returns 2,
     * and a call from 2 returns 4, the array length.
     */
    public int read(String[] s, int i, Vector v) {
      boolean bFirstMDEntryType = true;
      boolean bFirstMDUpdateAction = true;

      int t=0;
      int j=i;
      for( ; j<s.length; ++j) {
        String str = s[j];

        int idx = str.indexOf('=');
        String val;
        if( idx==-1)
            continue;

        try {
          t = Integer.parseInt(str.substring(0,idx));
          val = str.substring(idx+1).intern();
        } catch(Exception ex) {
          Log.error(getClass().getName(),"Error in setFields for tag:"+t,ex);
          continue;
        }

        switch (t) {
          case tag269:
            if (bFirstMDEntryType) {
              bFirstMDEntryType = false;
              MDEntryType = val;
              v.add(this);
              break;
            }

            return (j);
          case tag278:
            MDEntryID = val;
            break;
          case tag279:
            if (bFirstMDUpdateAction) {
              bFirstMDUpdateAction = false;
              MDUpdateAction = val;
              break;
            }

            return (j);
          case tag270:
            // Numeric values here are parsed outside the try, so a malformed price, size, position
            // or order count throws NumberFormatException out of read and out of the constructor.
            MDEntryPx = Double.parseDouble(val);
            break;
          case tag271:
            MDEntrySize = Double.parseDouble(val);
            break;
          case tag290:
            MDEntryPositionNo = Integer.parseInt(val);
            break;
          case tag346:
            NumberOfOrders = Integer.parseInt(val);
            break;
          // The value of this tag is accepted but discarded.
          case tag15:
            break;
          // MDEntry has no Symbol of its own, so this sets the enclosing message's Symbol.
          case tag55:
            Symbol = val;
            break;
          case tag10:
            return (j);
          default:
            Log.debug("MarketData", "read","Tag Unknown for MarketDetail="+t);
            return (j);
        }
      }

      return j;
    }
  }
  // group of repeating fields ends here

  public Message copy() {
    // new String(...) needs a non-null argument. Symbol, MaturityMonthYear,
    // SecurityExchange, MaturityMonthYear2 and each entry's type must all be set before copying.
    // Per entry, only type, price, size and position number are carried over.
    MarketData m=new MarketData();
    m.copy(this);
    m.MDReqID=new String(MDReqID).intern();
    m.Symbol=new String(Symbol).intern();
    m.MDReqRejReason=copyOf(MDReqRejReason);
    m.SecurityType=SecurityType;
    m.Text=Text;
    m.MsgType=MsgType;

    m.MaturityMonthYear=new String(MaturityMonthYear).intern();
    m.SecurityExchange=new String(SecurityExchange).intern();
    m.MaturityMonthYear2=new String(MaturityMonthYear2).intern();
    m.PutOrCall=PutOrCall;
    m.StrikePrice=StrikePrice;

    m.NoMDEntries = new Vector();
    for( int i=0; i<NoMDEntries.size(); ++i) {
      MDEntry mde = (MDEntry)NoMDEntries.get(i);
      MDEntry toMde = new MDEntry();
      toMde.MDEntryType = new String(mde.MDEntryType).intern();
      toMde.MDEntryPx = mde.MDEntryPx;
      toMde.MDEntrySize = mde.MDEntrySize;
      toMde.MDEntryPositionNo = mde.MDEntryPositionNo;
      m.NoMDEntries.add(toMde);
    }

    return m;
  }

  public String getUniqueID() {
    return null;
  }

  public short getType() {
    return 0;
  }
  public boolean send(ZConnection zconn) throws Exception { return false; }
  /**
   * Writes the header, then the request and instrument fields in a fixed order, then the 268 count
   * followed by each entry's write output, then the footer.
   */
  public String toRawString() {

    StringBuffer sb=new StringBuffer();
    int i=0;
    writeRawHeader(MsgType, sb);
    writeRawTag("262=",MDReqID,sb);
    writeRawTag("281=", MDReqRejReason, sb);
    writeRawTag("55=",Symbol,sb);

    writeRawTag("167=",SecurityType,sb);
    writeRawTag("200=",MaturityMonthYear,sb);

    writeRawTag("207=",SecurityExchange,sb);
    writeRawTag("5000=",MaturityMonthYear2,sb);
    writeRawIntTag("201=", PutOrCall, sb);
    writeRawDoubleTag("202=", StrikePrice, sb);

    int noMDEntries = NoMDEntries.size();

    writeRawIntTag("268=", noMDEntries, sb);
    for( i=0; i<noMDEntries; ++i) {
      MDEntry mde = (MDEntry)NoMDEntries.get(i);
      mde.write(sb);
    }
    writeRawFooter(sb);
    return sb.toString();

}


  public MarketData(String s) {
    this(s,"|");
  }

  /**
   * sDelimiter is a regular expression for String.split, so characters with regex meaning must be
   * escaped. Tokens without '=' are skipped, and non-numeric tags are logged and skipped.
   * Malformed 201 or 202 values throw NumberFormatException out of the constructor.
   */
  public MarketData(String s,String sDelimiter) {
    String[] splitArray=s.split(sDelimiter);
    String str="";
    int idx=0;
    int t = -1;
    int idx1=-1;
    String val = "";

    for( int i=0; i<splitArray.length; ++i) {
      str=splitArray[i];
      idx=str.indexOf('=');
      if( idx==-1)
          continue;

      try {
        t = Integer.parseInt(str.substring(0,idx));
        val = str.substring(idx+1).intern();
      } catch(Exception ex) {
        Log.error(getClass().getName(),"Error in setFields for tag:"+t,ex);
        continue;
      }
      switch (t) {
        case tag35:
          MsgType = val;
          break;
        case tag262:
          MDReqID = val;
          break;
        case tag281:
          MDReqRejReason = val;
          break;
        case tag55:
          Symbol = val;
          break;
        case tag167:
          SecurityType = val;
          break;
        case tag200:
          MaturityMonthYear = val;
          break;
        case tag201:
          PutOrCall = Integer.parseInt(val);
          break;
        case tag202:
          StrikePrice = Double.parseDouble(val);

          break;
        case tag207:
          SecurityExchange = val;
          break;
        case tag5000:
          MaturityMonthYear2 = val;
          break;
        case tag268:
          int noMDEntries=0;
          try {
            noMDEntries=Integer.parseInt(val);
          } catch(Exception ex) {
            Log.error(getClass().getName(), "MarketData Parse"+val,ex);
            break;
          }
          // The count is capped by splitArray.length - i; a negative or larger count is logged and
          // the whole group is skipped. Example: 268=5 at i=3 of 6 tokens gives 5 > 3, so it is
          // rejected.
          if (noMDEntries < 0 || noMDEntries > splitArray.length - i) {
            Log.error(getClass().getName(), "MarketData Parse"+val,
                      new IllegalArgumentException("Invalid entry count: "+val));
            break;
          }
          NoMDEntries = new Vector();
          // After stepping past the count token, each read starts where the previous one stopped.
          // The final --i undoes the loop's own ++i, so the stopping token is handled by this
          // switch. Example: with 268=2 at i=4 followed by 269=0, 270=5, 269=1, 270=6, 58=x, the
          // reads return 7 and 9, i becomes 8, and the next pass sets Text from 58=x.
          ++i;
          for(int j=0; j<noMDEntries; ++j)
            i=new MDEntry().read(splitArray,i,NoMDEntries);
          --i;
          break;
        case tag58:
          Text = val;
          break;
        case tag10000:
          TicketID = val;
          break;
        case tag10001:
          // Only "1" and "0" change Transmit; any other value leaves it unchanged.
          if (val.equals("1"))
            Transmit = true;
          else if (val.equals("0"))
            Transmit = false;

          break;
        default:
          super.setField(t,val);
          break;
      }

    }
  }
}
