/*
 * Parses an Open FID message into a command, flags, an optional symbol and FID/value pairs sorted
 * for lookup by FID. parse reads a flag byte and a structure byte, rejects ASCII-format values,
 * then reads the symbol if flagged and a field count. It then reads catalog fields first and
 * explicit fields second. Catalog fields come from the catalog pattern of the static connector's
 * session, which the first instance fetches if none is set. Value byte order follows the
 * little-endian flag and is reset to big-endian after each group.
 */
package com.brirador.sahara.quotefeed.thomson.itf;

import com.brirador.sahara.quotefeed.thomson.IConnector;
import com.brirador.sahara.quotefeed.thomson.ThomsonConnector;
import com.brirador.sahara.quotefeed.thomson.ThomsonException;
import com.brirador.sahara.quotefeed.thomson.itf.datatype.StringFidDataType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OpenFidMessage {

   public static final String CLASSNAME = "OpenFidMessage";

   public static final int HEADER_SIZE = 2;

   /**
    * Masks for the first byte: the low nibble is the command and three upper bits are flags, so
    * 0x52 decodes to UPDATE, little-endian, symbol present, not ASCII.
    */
   private static final int MESSAGE_COMMAND_MASK = 0x0F;
   private static final int LITTLE_ENDIAN_MASK = 0x10;
   private static final int ASCII_MASK = 0x20;
   private static final int SYMBOL_PRESENT_MASK = 0x40;

   /**
    * Values of the command nibble taken from the first byte.
    */
   public static final class MessageCommand {
      public static final byte UNKNOWN = 0x0;
      public static final byte INSERT = 0x1;
      public static final byte UPDATE = 0x2;
      public static final byte SELECT = 0x3;
      public static final byte REMOVE = 0x4;
      public static final byte RUN = 0x5;
      public static final byte REFRESH = 0x6;
   }

   /**
    * Values of the second byte; any other value makes both hasCatalog and hasDirectives false.
    */
   public static final class MessageStructure {
      public static final byte CATALOG_WITH_ALL_SETS = 0x1;
      public static final byte CATALOG_WITH_DIRECTIVES = 0x2;
      public static final byte NOCATALOG_WITH_ALL_SETS = 0x3;
      public static final byte NOCATALOG_WITH_DIRECTIVES = 0x4;
   }

   private boolean symbolPresent;
   private boolean ascii;
   private boolean littleEndian;
   private byte messageCommand;
   private byte messageStructure;
   private String symbol = "";

   private FidValuePair[] fidValuePairs = new FidValuePair[0];

   private OpenFidMessage() {
      // The connector is static and shared, so only an instance created while it is null fills it;
      // parseCatalog depends on it.
      if (connector == null) {
         connector = ThomsonConnector.getInstance();
      }
   }

   public boolean isASCII() {
      return ascii;
   }

   public void setASCII(boolean ascii) {
      this.ascii = ascii;
   }

   /**
    * The probe carries only the FID; the binary search works only because setFidValuePairs sorted
    * the array with the same comparator. Returns null when the FID is absent.
    */
   public FidValuePair getFidValuePair(short fid) {
      FidValuePair t = new FidValuePair(fid);
      int i = Arrays.binarySearch(fidValuePairs, t, FidValuePair.BUSINESS_ID_ORDER);
      return (i < 0 ? null : fidValuePairs[i]);
   }

   /**
    * Returns the internal array, so a caller that changes it must keep the FID order
    * getFidValuePair relies on.
    */
   public FidValuePair[] getFidValuePairs() {
      return fidValuePairs;
   }

   public void setFidValuePairs(FidValuePair[] fidValuePairs) {
      if (fidValuePairs == null) {
         throw new NullPointerException("Null not allowed for pairs");
      }
      // Sorts the caller's array in place and keeps that array, so caller and message share one
      // sorted array.
      Arrays.sort(fidValuePairs, FidValuePair.BUSINESS_ID_ORDER);
      this.fidValuePairs = fidValuePairs;
   }

   public boolean isLittleEndian() {
      return littleEndian;
   }

   public void setLittleEndian(boolean littleEndian) {
      this.littleEndian = littleEndian;
   }

   public byte getMessageCommand() {
      return messageCommand;
   }

   public void setMessageCommand(byte messageCommand) {
      this.messageCommand = messageCommand;
   }

   public byte getMessageStructure() {
      return messageStructure;
   }

   public void setMessageStructure(byte messageStructure) {
      this.messageStructure = messageStructure;
   }

   public String getSymbol() {
      return symbol;
   }

   public void setSymbol(String symbol) {
      this.symbol = symbol;
   }

   public boolean isSymbolPresent() {
      return symbolPresent;
   }

   public void setSymbolPresent(boolean symbolPresent) {
      this.symbolPresent = symbolPresent;
   }

   public boolean hasCatalog() {
      switch (messageStructure) {
      case MessageStructure.CATALOG_WITH_ALL_SETS:
      case MessageStructure.CATALOG_WITH_DIRECTIVES:
         return true;
      default:
         return false;
      }
   }

   public boolean hasDirectives() {
      switch (messageStructure) {
      case MessageStructure.CATALOG_WITH_DIRECTIVES:
      case MessageStructure.NOCATALOG_WITH_DIRECTIVES:
         return true;
      default:
         return false;
      }
   }

   public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append(CLASSNAME).append("{");
      sb.append("symbol").append("=").append(symbol);
      sb.append(", ");
      sb.append("cataloged").append("=").append(hasCatalog());
      sb.append(", ");
      sb.append("fidValuePairs").append("=").append("[" + fidValuePairs.length + "] ");
      for (int i = 0; i < fidValuePairs.length; i++) {
         sb.append(fidValuePairs[i].toString());
      }
      sb.append("}\n");
      return (sb.toString());
   }

   /**
    * Reads a 16-bit catalog id in big-endian and looks up that pattern's FID list. It then reads
    * one value per listed FID, in list order, with no FID or directive bytes on the wire.
    */
   private FidValuePair[] parseCatalog(ByteBuffer bb) throws ThomsonException {
      short catalogId = bb.getShort();

      int[] fids = connector.getSession().getCatalogPattern(catalogId).getFids();
      int size = fids.length;

      FidValuePair[] fidValuePairs = new FidValuePair[size];

      if (isLittleEndian()) {
         bb.order(ByteOrder.LITTLE_ENDIAN);
      }
      for (int i = 0; i < size; i++) {
         fidValuePairs[i] = FidValuePair.parse(fids[i], bb);
      }
      // Restores big-endian for later reads, whatever order the buffer had on entry.
      bb.order(ByteOrder.BIG_ENDIAN);

      return fidValuePairs;

   }

   /**
    * Each explicit entry is a 4-byte FID, then a directive byte when the structure carries
    * directives, then the value; under the little-endian flag the FID is read little-endian too.
    */
   private FidValuePair[] parseNonCatalog(ByteBuffer bb, int size) throws ThomsonException {
      FidValuePair[] fidValuePairs = new FidValuePair[size];
      if (isLittleEndian()) {
         bb.order(ByteOrder.LITTLE_ENDIAN);
      }
      for (int i = 0; i < size; i++) {
         int fid = bb.getInt();
         byte directive = 0x1; // used when the message carries no directives
         if (hasDirectives()) {
            directive = bb.get();
         }
         fidValuePairs[i] = FidValuePair.parse(fid, bb);
         fidValuePairs[i].setOperation(directive);
      }

      bb.order(ByteOrder.BIG_ENDIAN);

      return fidValuePairs;
   }

   /**
    * Runtime failures such as buffer underflow come back wrapped in ThomsonException.
    */
   public static OpenFidMessage parse(ByteBuffer bb) throws ThomsonException {
      try {
         OpenFidMessage m = new OpenFidMessage();
         List<FidValuePair> list = new ArrayList<FidValuePair>();

         byte messageCommand = bb.get();
         m.setMessageCommand((byte) (messageCommand & MESSAGE_COMMAND_MASK));
         m.setLittleEndian((messageCommand & LITTLE_ENDIAN_MASK) == LITTLE_ENDIAN_MASK);
         m.setASCII((messageCommand & ASCII_MASK) == ASCII_MASK);
         m.setSymbolPresent((messageCommand & SYMBOL_PRESENT_MASK) == SYMBOL_PRESENT_MASK);

         // Stored as read; an unknown value means every field is parsed as an explicit entry
         // without directives.
         m.setMessageStructure(bb.get());

         if (m.isASCII()) {
            throw new ThomsonException("ASCII value format in not supported");
         }
         if (m.isSymbolPresent()) {
            m.setSymbol(StringFidDataType.parseStringValue(bb));
         }

         // Read big-endian before any order switch, and as unsigned so counts up to 65535 stay
         // positive.
         int count = ItfUtility.asUnsignedShort(bb.getShort());

         if (m.hasCatalog()) {
            // the catalog counts as one entry of the field count
            FidValuePair[] catalogParsed = m.parseCatalog(bb);
            list.addAll(Arrays.asList(catalogParsed));
            // A count of 5 with a catalog leaves 4 explicit entries; a count of 0 with a catalog
            // gives -1, the array allocation fails and the failure surfaces as ThomsonException.
            count--;
         }

         FidValuePair[] nonCatalogParsed = m.parseNonCatalog(bb, count);
         list.addAll(Arrays.asList(nonCatalogParsed));

         FidValuePair[] parsed = new FidValuePair[list.size()];
         list.toArray(parsed);
         // Sorting here merges catalog and explicit pairs into one FID order for getFidValuePair.
         m.setFidValuePairs(parsed);

         return (m);
      } catch (RuntimeException e) {
         throw new ThomsonException("Problem parsing OpenFidMessage", e);
      }
   }
   /**
    * Public and static, so one connector serves every message and any value assigned here is used
    * by all later catalog lookups.
    */
   public static IConnector connector;
}
