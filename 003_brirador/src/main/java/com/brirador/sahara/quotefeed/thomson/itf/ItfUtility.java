/*
 * Converts between Java values and big-endian byte sequences for the ITF message classes. It
 * handles ASCII text to and from bytes through a shared US-ASCII charset, and int, long, float and
 * double values to and from byte arrays. It also turns signed Java types into their unsigned
 * values in a wider type. All methods are static and share only the charset constant, so they can
 * be called in any order. Float and double conversions reuse the int and long ones through their
 * IEEE bit patterns, and main prints sample conversions.
 */
package com.brirador.sahara.quotefeed.thomson.itf;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class ItfUtility {

   /**
    * Shared by the message classes for both encoding and decoding; LogonLogoffResponseData writes
    * its text through it.
    */
   public static final Charset ASCII_CHARSET = Charset.forName("US-ASCII");

   public static String decodeASCII(byte[] bytes) {
      // Wrapping exposes the whole array from index 0, and the decoder consumes the wrapper's
      // position, not the caller's array.
      ByteBuffer asciiBytes = ByteBuffer.wrap(bytes);
      CharBuffer asciiChars = ASCII_CHARSET.decode(asciiBytes);
      return (asciiChars.toString());
   }
   
   public static byte[] encodeASCII(String s) {
      ByteBuffer ascii = ASCII_CHARSET.encode(s);
      return (ascii.array());
   }

   /**
    * Moves each byte separately: byte 0 goes to position 3, byte 1 to position 2 and so on, so 1
    * becomes 0x01000000 and 0x01010202 becomes 0x02020101. The top byte uses >>> so its sign bit
    * is not copied down. The third term can use >> because the mask has already cleared the sign
    * bit.
    */
   public static int swapEndian(int i) {
      return ((i & 0xff) << 24)
         | ((i & 0xff00) << 8)
         | ((i & 0xff0000) >> 8)
         | ((i & 0xff000000) >>> 24);
   }

   /**
    * Element 0 holds the most significant byte, so 0x12abcdef gives {0x12, 0xab, 0xcd, 0xef};
    * asInt(bytes, 0) reads it back.
    */
   public static byte [] asBytes(int i) {
      return new byte [] {(byte) ((0xff000000 & i) >>> 24), (byte) ((0x00ff0000 & i) >>> 16), (byte) ((0x0000ff00 & i) >>> 8), (byte) (0x000000ff & i)};
   }
   
   /**
    * Same layout as the int version with eight bytes, most significant first; asLong reads it
    * back.
    */
   public static byte [] asBytes(long i) {
      return new byte [] {(byte) ((0xff00000000000000L & i) >>> 56), (byte) ((0x00ff000000000000L & i) >>> 48), (byte) ((0x0000ff0000000000L & i) >>> 40), (byte) ((0x000000ff00000000L & i) >>> 32),
            (byte) ((0x00000000ff000000L & i) >>> 24), (byte) ((0x0000000000ff0000L & i) >>> 16), (byte) ((0x000000000000ff00L & i) >>> 8), (byte) (0x00000000000000ffL & i)};
   }

   /**
    * floatToIntBits maps every NaN to one canonical bit pattern, so asFloat restores the value but
    * not a NaN payload.
    */
   public static byte [] asBytes(float a) {
      return (asBytes(Float.floatToIntBits(a)));
   }

   public static byte [] asBytes(double a) {
      return (asBytes(Double.doubleToLongBits(a)));
   }
   
   /**
    * Masking after the sign-extending cast keeps only the low 8 bits, so -100 (0xffffff9c as an
    * int) becomes 156 (0x9c).
    */
   public static int asUnsignedByte(byte b) {
      return 0xff & ((int) b);
   }
   
   /**
    * The same masking on 16 bits turns -10000 into 55536 (0xd8f0).
    */
   public static int asUnsignedShort(short s) {
      return 0xffff & ((int) s);
   }

   /**
    * The first byte is the high byte, so 0x12 and 0xff give 0x12 * 256 + 0xff = 4863.
    */
   public static int asUnsignedShort(byte a, byte b) {
      return (asUnsignedByte(a) * 256) + asUnsignedByte(b);
   }
   
   /**
    * -1000000000 (0xc4653600) becomes 3294967296.
    */
   public static long asUnsignedInt(int i) {
      return 0xffffffffL & ((long) i); // promotes i to long
   }
   
   /**
    * Reads two bytes from offset without touching any buffer position. The final cast restores the
    * sign, so {0xab, 0xcd} gives -21555, and offset+1 must lie inside the array.
    */
   public static short asShort(byte[] bytes, int offset) {
      return (short) (((0xff & bytes[offset+0]) << 8) |
                         (0xff & bytes[offset+1]));      
   }

   /**
    * Each byte is masked to 0..255 before shifting so a negative byte cannot spread sign bits into
    * higher positions; four bytes from offset are needed.
    */
   public static int asInt(byte[] bytes, int offset) {
      return ((0xff & bytes[offset+0]) << 24) |
      ((0xff & bytes[offset+1]) << 16) |
      ((0xff & bytes[offset+2]) << 8) |
      (0xff & bytes[offset+3]);
   }

   /**
    * The 0xffL mask widens each byte to long before the shift, so shifts of 32 and more are not
    * taken modulo 32 as they would be on an int.
    */
   public static long asLong(byte[] bytes, int offset) {
      return ((0xffL & bytes[offset+0]) << 56) |
      ((0xffL & bytes[offset+1]) << 48) |
      ((0xffL & bytes[offset+2]) << 40) |
      ((0xffL & bytes[offset+3]) << 32) |
      ((0xffL & bytes[offset+4]) << 24) |
      ((0xffL & bytes[offset+5]) << 16) |
      ((0xffL & bytes[offset+6]) << 8) |
      (0xffL & bytes[offset+7]);
   }

   public static float asFloat(byte[] bytes, int offset) {
      return (Float.intBitsToFloat(asInt(bytes, offset)));
   }

   public static double asDouble(byte[] bytes, int offset) {
      return (Double.longBitsToDouble(asLong(bytes, offset)));
   }
   
   /**
    * Prints each input and its converted form in hex for inspection; nothing is asserted.
    */
   public static void main(String[] args) {
      short s = -10000;
      System.out.println("short s = " + Integer.toHexString(s));
      System.out.println("unsigned s = " + Integer.toHexString(asUnsignedShort(s)));
      s = 10000;
      System.out.println("short s = " + Integer.toHexString(s));
      System.out.println("unsigned s = " + Integer.toHexString(asUnsignedShort(s)));

      System.out.println("\n**********\n");
      
      byte b = -100;
      System.out.println("byte b = " + Integer.toHexString(b));
      System.out.println("unsigned b = " + Integer.toHexString(asUnsignedByte(b)));
      b = 100;
      System.out.println("byte b = " + Integer.toHexString(b));
      System.out.println("unsigned b = " + Integer.toHexString(asUnsignedByte(b)));

      System.out.println("\n**********\n");
      
      int i = 1000000000;
      System.out.println("int i = " + Integer.toHexString(i));
      System.out.println("unsigned i = " + Long.toHexString(asUnsignedInt(i)));
      i = -1000000000;
      System.out.println("int i = " + Integer.toHexString(i));
      System.out.println("unsigned i = " + Long.toHexString(asUnsignedInt(i)));

      System.out.println("\n**********\n");

      i = 1;
      System.out.println("i: 0x" + Integer.toHexString(i) + " " + i);
      i = swapEndian(i);
      System.out.println("swapEndian: 0x" + Integer.toHexString(i) + " " + i);
      i = 0x70;
      System.out.println("i: 0x" + Integer.toHexString(i) + " " + i);
      i = swapEndian(i);
      System.out.println("swapEndian: 0x" + Integer.toHexString(i) + " " + i);
      i = 0x1010202;
      System.out.println("i: 0x" + Integer.toHexString(i) + " " + i);
      i = swapEndian(i);
      System.out.println("swapEndian: 0x" + Integer.toHexString(i) + " " + i);

      System.out.println("\n**********\n");
      
      i = 0x12abcdef;
      System.out.println("i: 0x" + Integer.toHexString(i) + " " + i);
      // Builds the big-endian array by hand in the layout asBytes(int) produces, to show that
      // asInt reverses it.
      byte [] bytes = new byte [] {(byte)((i & 0xff000000) >>> 24), (byte)((i & 0x00ff0000) >>> 16), (byte)((i & 0x0000ff00) >>> 8), (byte) (i & 0x000000ff)};
      System.out.println("bytes[0]: " + Integer.toHexString(bytes[0]));
      System.out.println("bytes[1]: " + Integer.toHexString(bytes[1]));
      System.out.println("bytes[2]: " + Integer.toHexString(bytes[2]));
      System.out.println("bytes[3]: " + Integer.toHexString(bytes[3]));
      i = asInt(bytes, 0);
      System.out.println("asInt(bytes): 0x" + Integer.toHexString(i) + " " + i);

      System.out.println("\n**********\n");
      
      short s2 = (short)0xabcd;
      System.out.println("s: 0x" + Integer.toHexString(s2) + " " + s2);
      byte [] bytes2 = new byte [] {(byte)((s2 & 0xff00) >>> 8), (byte) (s2 & 0x00ff)};
      System.out.println("bytes2[0]: " + Integer.toHexString(bytes2[0]));
      System.out.println("bytes2[1]: " + Integer.toHexString(bytes2[1]));
      s2 = asShort(bytes2, 0);
      System.out.println("asShort(bytes2): 0x" + Integer.toHexString(s2) + " " + s2);
   }
}
