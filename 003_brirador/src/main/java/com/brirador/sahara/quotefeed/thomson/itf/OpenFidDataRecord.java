/*
 * Wraps the single Open FID message carried in the data section of a snapshot or update message.
 * parse skips the 2-byte length prefix and hands the rest of the buffer to OpenFidMessage.parse.
 * format and getLength always throw, so a record can be read but not written.
 */
package com.brirador.sahara.quotefeed.thomson.itf;

import com.brirador.sahara.quotefeed.thomson.ThomsonException;

import java.nio.ByteBuffer;

/*
Data section of snapshot and update messages: a 16-bit length field
followed by an Open FID message.
 */

public class OpenFidDataRecord extends AbstractDataRecord {

   public static final String CLASSNAME = "OpenFidDataRecord";

   private OpenFidMessage message;

   private OpenFidDataRecord(OpenFidMessage m) {
      // Goes through the setter so a null message is rejected at construction.
      this.setMessage(m);
   }

   public ByteBuffer format() {
      throw new UnsupportedOperationException("format() not supported by OpenFidDataRecord");
   }

   public int getLength() {
      throw new UnsupportedOperationException("getLength() not supported by OpenFidDataRecord");
   }

   public OpenFidMessage getMessage() {
      return message;
   }

   public void setMessage(OpenFidMessage message) {
      if (message == null) {
         throw new NullPointerException("Null not allowed for message");
      }
      this.message = message;
   }

   public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append(CLASSNAME).append("{");
      sb.append("message").append("=").append(message);
      sb.append("}");
      return (sb.toString());
   }

   public static OpenFidDataRecord parse(ByteBuffer bb) throws ThomsonException {
      try {
         // The length is not checked; OpenFidMessage.parse decides how many bytes to consume, and
         // any underflow becomes a ThomsonException below.
         bb.getShort(); // discard length
         return (new OpenFidDataRecord(OpenFidMessage.parse(bb)));
      } catch (RuntimeException e) {
         throw new ThomsonException("Problem parsing OpenFidDataRecord", e);
      }
   }

}
