/*
 * Builds and parses a market data subscription request made of a generated request id,
 * subscription settings, a list of entry types and a repeating group of instrument entries,
 * converted to and from tag=value text. The default constructor stamps a fresh id from createID,
 * which shares a formatter and counter across all instances. The parsing constructor reads the
 * entry-type list and then hands each symbol block to SymEntry.read, which returns where the next
 * block starts. toRawString writes the counts and groups back between the base header and footer,
 * and copy builds a detached instance.
 */
package com.brirador.message;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class MarketDataRequest extends SymbolMessage {

  /**
   * Both statics run at first class initialisation, so ZConnection.getInstance() must by then
   * return a connection that has a user profile.
   */
  static ZConnection zconn=ZConnection.getInstance();
  static String _userid=zconn.getUserProfile().getUserId();
  public static final String MsgType= "V";
  /**
   * Shared by every instance through createID, and both are guarded by the lock on _formatter.
   */
  public static SimpleDateFormat _formatter = new SimpleDateFormat("_D_HH:mm:ss.");
  static int _indv=0;

  /**
   * Each request made this way gets a new id; the int constructor below skips this and leaves
   * MDReqID empty.
   */
  public MarketDataRequest() {
    MDReqID=createID();
  }
  public MarketDataRequest(int i) {
  }
  /**
   * Locking _formatter serialises the shared SimpleDateFormat and counter. The counter is bumped
   * first and wraps from 999 back to 1, so it runs from 1 to 998. Example: user id u1, day 45 of
   * the year at 09:30:00 and counter 7 give u1_45_09:30:00.7.
   */
  public String createID() {
    Date datNow=new Date();

    synchronized(_formatter) {
        if (++_indv>998)
          _indv=1;
        return (_userid+_formatter.format(datNow)+_indv);
      }
  }
  public String MDReqID="";
  public String SubscriptionRequestType="1";
  public int MarketDepth=0;
  public int MDUpdateType=0;

  public String AggregatedBook="";

  /**
   * Null is written as a count of 0 by toRawString.
   */
  public String[] NoMDEntryTypes = null;

  /**
   * Holds SymEntry objects; toRawString writes its size as the 146 count and then each entry's
   * tags.
   */
  public Vector NoReleatedSym = new Vector();
  // group of repeating fields goes here
  public class SymEntry {

    public String Symbol=null;
    public String SecurityType="FUT";
    public String MaturityMonthYear=null;
    public int PutOrCall=10;
    public double StrikePrice=0;
    public String SecurityExchange=null;
    public String MaturityMonthYear2=null;
    public Object copy() {
      return null;
    }

    public void write(StringBuffer sb) {
      writeRawTag("55=",Symbol,sb);
      writeRawTag("167=",SecurityType,sb);
      writeRawTag("200=",MaturityMonthYear,sb);

      // Put/call and strike are written only when PutOrCall is below 2, so the default of 10 omits
      // both tags.
      if (PutOrCall<2) {
        writeRawIntTag("201=", PutOrCall, sb);
        writeRawDoubleTag("202=", StrikePrice, sb);
      }

      writeRawTag("207=", SecurityExchange, sb);
      writeRawTag("5000=", MaturityMonthYear2, sb);
    }

    /**
     * Reads one instrument block from index i and returns the index of the token that ended it.
     * The first 55 sets this entry's own Symbol and appends the entry to v. A second 55, or any
     * tag outside the instrument set, stops the block without logging, and a block with no 55 is
     * never added. Malformed 201 or 202 values throw NumberFormatException out of read.
     */
    public int read(String[] s, int i, Vector v) {
      SymEntry data = null;
      boolean bFirstSym = true;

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
          case tag55:
            if (bFirstSym) {
              bFirstSym = false;
              Symbol = val;
              v.add(this);
              break;
            }
            return (j);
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
            SecurityExchange=val;
            break;
          case tag5000:
            MaturityMonthYear2=val;
            break;
          default:
            return (j);
        }
      }

      return j;
    }
  }
  // group of repeating fields ends here

  public Message copy() {
    // NoMDEntryTypes must be non-null here, and so must each entry's Symbol, SecurityType and
    // MaturityMonthYear. SecurityExchange and MaturityMonthYear2 of each entry may be null. The
    // fresh MDReqID from the default constructor is replaced by this one's.
    MarketDataRequest m=new MarketDataRequest();
    m.copy(this);
    m.MDReqID=new String(MDReqID).intern();
    m.MarketDepth=MarketDepth;
    m.MDUpdateType=MDUpdateType;
    m.AggregatedBook=AggregatedBook;
    m.SubscriptionRequestType=new String(SubscriptionRequestType).intern();
    m.NoMDEntryTypes = new String[NoMDEntryTypes.length];
    for(int i=0; i<NoMDEntryTypes.length; ++i)
      m.NoMDEntryTypes[i] = new String(NoMDEntryTypes[i]).intern();

    // Entries are appended to the empty vector the new instance started with.
    for( int i=0; i<NoReleatedSym.size(); ++i) {
      SymEntry se = (SymEntry)NoReleatedSym.get(i);
      SymEntry toSe = new SymEntry();
      toSe.Symbol = new String(se.Symbol).intern();
      toSe.SecurityType = new String(se.SecurityType).intern();
      toSe.MaturityMonthYear = new String(se.MaturityMonthYear).intern();
      toSe.PutOrCall = se.PutOrCall;
      toSe.StrikePrice = se.StrikePrice;
      toSe.SecurityExchange = copyOf(se.SecurityExchange);
      toSe.MaturityMonthYear2 = copyOf(se.MaturityMonthYear2);
      m.NoReleatedSym.add(toSe);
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
   * The 267 count is followed by one 269 tag per entry type, and the 146 count by each SymEntry's
   * tags, in the order the parsing constructor expects.
   */
  public String toRawString() {

    StringBuffer sb=new StringBuffer();
    int i=0;
    writeRawHeader(MsgType, sb);
    writeRawTag("262=", MDReqID, sb);
    writeRawTag("263=", SubscriptionRequestType, sb);
    writeRawIntTag("264=", MarketDepth, sb);
    writeRawIntTag("265=", MDUpdateType, sb);
    writeRawTag("266=", AggregatedBook, sb);
    int noMDEntryTypes= 0;
    if (NoMDEntryTypes != null)
      noMDEntryTypes=NoMDEntryTypes.length;

    writeRawIntTag("267=", noMDEntryTypes, sb);
    for(i=0; i<noMDEntryTypes; ++i)
      writeRawTag("269=",NoMDEntryTypes[i],sb);

    int noReleatedSym = NoReleatedSym.size();
    writeRawIntTag("146=", noReleatedSym, sb);
    for( i=0; i<noReleatedSym; ++i) {
      SymEntry se = (SymEntry)NoReleatedSym.get(i);
      se.write(sb);
    }

    writeRawFooter(sb);

    return sb.toString();

}


  public MarketDataRequest(String s) {
    this(s,"|");
  }

  /**
   * sDelimiter is a regular expression for String.split. Tokens without '=' are skipped, and
   * non-numeric tags are logged and skipped. Malformed 264 or 265 values throw
   * NumberFormatException out of the constructor.
   */
  public MarketDataRequest(String s,String sDelimiter) {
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
       case tag262:
          MDReqID = val;
          break;
       case tag263:
         SubscriptionRequestType = val;
          break;
        case tag264:
          MarketDepth = Integer.parseInt(val);
          break;
        case tag265:
          MDUpdateType = Integer.parseInt(val);
          break;
        case tag266:
          AggregatedBook = val;
          break;
        case tag267:
          int noMDEntryTypes=0;
          try {
            noMDEntryTypes=Integer.parseInt(val);
          } catch(Exception ex) {
            Log.error(getClass().getName(), "MarketData Parse"+t,ex);
            break;
          }
          // A negative count, or one above splitArray.length - i, is logged and the list is left
          // unset. Example: 267=4 at i=5 of 8 tokens fails because 4 > 3.
          if (noMDEntryTypes < 0 || noMDEntryTypes > splitArray.length - i) {
            Log.error(getClass().getName(), "MarketData Parse"+t,
                      new IllegalArgumentException("Invalid entry count: "+val));
            break;
          }
          // The array gets one slot per counted entry, filled from the tokens that follow. Symbol
          // entries after a following 146 tag are then read into NoReleatedSym.
          NoMDEntryTypes = new String[noMDEntryTypes];
          // Tokens are taken in order whatever their tag. A token with no '=' is stored whole, and
          // slots stay null if the tokens run out.
          for(int j=0; j<NoMDEntryTypes.length && i+1<splitArray.length; ++j) {
            str=splitArray[++i];
            NoMDEntryTypes[j]=str.substring(str.indexOf('=')+1).intern();
          }
          // The 146 value goes to the base message rather than being used as a count; the symbol
          // loop below stops at the first token not starting with "55=".
          if (i+1<splitArray.length && splitArray[i+1].startsWith("146="))
            super.setField(146, splitArray[++i].substring(4));
          // read starts at the 55= token and returns the stopping index. Subtracting one keeps i
          // on the last consumed token, so the check sees that stopping token next. Example: after
          // 146=2 at i=2, the tokens 55=A, 167=FUT, 55=B, 58=x give i=4 and then i=5, and the
          // outer loop then handles 58=x.
          while (i+1<splitArray.length && splitArray[i+1].startsWith("55="))
            i=new SymEntry().read(splitArray,i+1,NoReleatedSym)-1;
          // the count tag is also passed on to the base message
          super.setField(t,val);
          break;

        case tag10000:
          TicketID = val;
          break;
        case tag10001:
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

  /**
   * A market data request is not an order message, so it has no ticket id map keys.
   */
  public String getIncomingTicketIdMapKey() {
    return null;
  }

  public String getOutgoingTicketIdMapKey() {
    return null;
  }
}
