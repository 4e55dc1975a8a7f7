/*
 * Holds the data section of a logon or logoff response and converts it between a ByteBuffer and
 * fields. parseLogonLogoff reads the 6-byte header, checks the declared length against the bytes
 * left and decodes the rest as ASCII text. format writes the same layout back using getLength, the
 * fields and the text. Instances come only from parseLogonLogoff because the constructor is
 * private; parse failures surface as ThomsonException, while format logs and returns an empty
 * buffer.
 */
package com.brirador.sahara.quotefeed.thomson.itf;

import com.brirador.sahara.quotefeed.thomson.ThomsonException;
import com.brirador.utils.Log;

import java.nio.ByteBuffer;

/*
 Data section of Logon/Logoff response messages:

 Field  Name       Data Type
 2      length     16-bit unsigned short   length of the data section, header included
 1      respType   8-bit char              response type
 1      reserved   8-bit char              always 0
 2      errCode    16-bit short            error code
 n      text       n x 8-bit char          additional information as ASCII text
 */

public class LogonLogoffResponseData extends AbstractItfData {

   public static final String CLASSNAME = "LogonLogoffResponseData";

   /**
    * Two length bytes, one response type byte, one reserved byte and two error code bytes.
    */
   public static final int HEADER_SIZE = 6;

   private byte responseType = 0;
   private short errorCode = 0;
   private String text = "";

   private LogonLogoffResponseData() {
   }

   public ByteBuffer format() {
      return format(this);
   }

   public short getErrorCode() {
      return errorCode;
   }

   public void setErrorCode(short errorCode) {
      this.errorCode = errorCode;
   }

   public int getLength() {
      // Counts characters, which equals the encoded byte count because each ASCII character takes
      // one byte; text "OK" gives 8.
      return HEADER_SIZE + text.length();
   }

   public byte getResponseType() {
      return responseType;
   }

   public void setResponseType(byte responseType) {
      this.responseType = responseType;
   }

   public String getText() {
      return text;
   }

   public void setText(String text) {
      if (text == null) {
         throw new NullPointerException("Null not allowed for string.");
      }
      this.text = text;
   }

   public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append(CLASSNAME).append("{");
      sb.append("responseType").append("=").append(responseType);
      sb.append(", ");
      sb.append("errorCode").append("=").append(errorCode);
      sb.append(", ");
      sb.append("text").append("=").append(text);
      sb.append("}");
      return (sb.toString());
   }

   /**
    * Allocates exactly getLength() bytes and writes the fields in layout order. The buffer is
    * returned with its position after the last byte, so a reader must flip or rewind it first. Any
    * RuntimeException is logged and answered with a zero-length buffer.
    */
   public static ByteBuffer format(LogonLogoffResponseData d) {
      try {
         int length = d.getLength();
         ByteBuffer bb = ByteBuffer.allocate(length);
         bb.putShort((short) length);
         bb.put(d.getResponseType());
         // Reserved byte, written as 0 as the layout requires.
         bb.put((byte) 0);
         bb.putShort(d.getErrorCode());
         bb.put(ItfUtility.ASCII_CHARSET.encode(d.getText()));
         return (bb);
      } catch (RuntimeException e) {
         Log.error(LogonLogoffResponseData.class.getName(), "format", e);
         return (ByteBuffer.allocate(0));
      }
   }

   public static LogonLogoffResponseData parseLogonLogoff(ByteBuffer bb) throws ThomsonException {

      try {
         LogonLogoffResponseData d = new LogonLogoffResponseData();
         // Read as unsigned so declared lengths from 32768 to 65535 stay positive.
         int dataSize = ItfUtility.asUnsignedShort(bb.getShort());
         d.setResponseType(bb.get());
         // Skips the reserved byte without checking its value.
         bb.get();
         d.setErrorCode(bb.getShort());
         // Once the header is consumed, the declared total minus 6 must equal the bytes remaining,
         // so a length field of 8 requires exactly 2 text bytes.
         dataSize -= HEADER_SIZE;

         if (dataSize != bb.remaining()) {
            StringBuffer sb = new StringBuffer();
            sb.append("Malformed message data: ");
            sb.append("actual data size does not match the data size field (");
            // Reports the bytes remaining, then the declared total length.
            sb.append(bb.remaining()).append(",").append(dataSize + HEADER_SIZE).append(")");
            throw new ThomsonException(sb.toString());
         }

         byte[] text = new byte[dataSize];
         bb.get(text);
         d.setText(ItfUtility.decodeASCII(text));
         return (d);
      } catch (RuntimeException e) {
         // Runtime failures, such as underflow on a buffer shorter than the header, are wrapped
         // with the cause kept.
         throw new ThomsonException("Problem parsing logon/logoff data", e);
      }

   }

}
