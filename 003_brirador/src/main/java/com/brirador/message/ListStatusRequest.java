/*
 * Carries a list-status request of type M, with a list id, wave number and free text, converting
 * it to and from delimited tag=value text. Parsing routes the three known tags to fields and all
 * others to the base message's setField. toRawString emits them between the base header and
 * footer, copy makes an independent instance, and getUniqueID returns the list id.
 */
package com.brirador.message;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.StringTokenizer;

public class ListStatusRequest extends Message {
    public static final String MsgType= "M";
    public String ListID="";
    public long WaveNo=0;
    public String Text="";

    public ListStatusRequest () { }

    public ListStatusRequest(String s) {
      this(s,"|");
    }

    /**
     * Each character of sDelimiter separates tokens, and repeated separators produce no empty
     * token. Tokens lacking '=' or carrying a non-numeric tag throw inside the try and are logged
     * and skipped. Example: "58=hi|105=3|9" sets Text to hi and WaveNo to 3, then logs and drops
     * the token "9".
     */
    public ListStatusRequest(String s,String sDelimiter) {
      StringTokenizer st = new StringTokenizer(s, sDelimiter);
      int i=0;
      while(st.hasMoreTokens()) {
        String str=st.nextToken();
        int idx=str.indexOf('=');
        int t;
        String v;
        try {
          t = Integer.parseInt(str.substring(0,idx));
          v = str.substring(idx+1);
        } catch(Exception ex) {
          Log.error(getClass().getName(), "ctor", ex);
          continue;
        }

        switch(t) {
          case tag58:
            Text=v;
            break;
          case tag66:
            ListID=v;
            break;
          case tag105:
            try {
              WaveNo=Long.parseLong(v);
            } catch (NumberFormatException ex) {
              Log.error("ListStatusRequest", "constructor", ex);
            }

            break;
          default:
            super.setField(t,v);
            break;
        }
      }
    }

    /**
     * Same routing as the parsing constructor, for one tag and value; a non-numeric wave number is
     * logged and WaveNo stays as it was.
     */
    public void setUserDefinedField(int tag, String sVal) {
      switch (tag) {
        case tag58:
          Text=sVal;
          break;
        case tag66:
          ListID=sVal;
          break;
        case tag105:
          try {
            WaveNo=Long.parseLong(sVal);
          } catch (NumberFormatException ex) {
            Log.error("ListStatusRequest", "setUserDefinedField", ex);
          }

          break;
        default:
          super.setField(tag,sVal);
          break;
      }
    }

    public String toRawString() {
      StringBuffer sb=new StringBuffer();
      writeRawHeader(MsgType, sb);
      writeRawTag("58=", Text, sb);
      writeRawTag("66=", ListID, sb);
      writeRawIntTag("105=", WaveNo, sb);

      writeRawFooter(sb);
      return (sb.toString());
    }

    /**
     * ListID and Text must be non-null, as new String rejects null; the three fields are set after
     * the base copy.
     */
    public Message copy() {
      ListStatusRequest lsr=new ListStatusRequest();
      lsr.copy(this);
      lsr.ListID=new String(ListID).intern();
      lsr.Text=new String(Text).intern();
      lsr.WaveNo=WaveNo;
      return lsr;
    }

    public short getType() {
      return Message.LISTSTATUSREQUEST;
    }

    /**
     * Returns false and leaves the connection untouched.
     */
    public boolean send(ZConnection zconn) throws Exception {
      return false;
    }

    public String getUniqueID() {
      return ListID;
    }
}
