package com.brirador.sahara.quotefeed.thomson.itf.datatype;

import com.brirador.sahara.quotefeed.thomson.ThomsonException;
import com.brirador.sahara.quotefeed.thomson.itf.ItfUtility;

import java.nio.ByteBuffer;

/**
 * Container class for maintaining data for an ITF field of type {@link AbstractFidDataType.DataType#STRING STRING}.
 */
public class StringFidDataType extends AbstractFidDataType {

  /**
   * Value for a {@literal NULL} (i.e. a character string of "\x00").
   */
  public static final String NULL = "\000";

  /**
   * Value for a {@literal NA (not available)} condition (i.e. a character string of "\xFF").
   */
  public static final String NA = "\u00ff";

  /**
   * Value for a {@literal NE (not exchanged)} condition (i.e. a character string of "\xFD").
   */
  public static final String NE = "\u00fd";

  /**
   * Value for a {@literal HOLIDAY} condition (i.e. a character string of "\xFE").
   */
  public static final String HOLIDAY = "\u00fe";

  /**
   * Maximum string length accepted by {@link #setValue(String)}.
   */
  public static final int MAXIMUM_LENGTH = 0x7FFF;

  /**
   * The String containing the data value for this object.
   */
  private String value;

  // ----------------------------------  Constructors

  /**
   * Default no-argument constructor. Field value is set to <code>NULL</code>.
   */
  public StringFidDataType() {
    // The NULL sentinel is a one-character string, not Java null. format() works on a default
    // instance and emits 2 bytes: length 1, then a zero byte.
    value = NULL;
  }

  /**
   * Constructor allowing initial field data to be specified (retrieved from the ITF stream for
   * example). The string is stored as given, without truncation.
   *
   * @param input the String value to be set
   */
  public StringFidDataType(String input) {
    // Unlike setValue, there is no truncation and no null check; a null here makes format() throw.
    value = input;
  }

  // ----------------------------------  Public Methods
  /**
   * String version of the Object value (primarily for use when printing out the message to the
   * screen or a file).
   *
   * @return the <code>AbstractFidDataType</code> object as a String
   */
  @Override
  public String asString() {
    return value;
  }

  /**
   * Formats this <code>AbstractFidDataType</code> object into a byte array for use in transmitting
   * the data over an ITF stream.
   *
   * @return a byte array with the formatted content
   */
  @Override
  public byte[] format() {
    // Length is counted in chars and the buffer is sized from it. encodeASCII must therefore
    // return exactly one byte per char for the put() below to fit.
    int nLength = value.length();
    byte[] nTemp = null;
    ByteBuffer nBuffer = null;

    // Lengths up to 127 use one prefix byte; longer ones use a big-endian short with the top bit
    // set. For example, 150 chars give 0x80 0x96 and 152 bytes in total.
    if (nLength <= 127) {
      // Create byte buffer
      nBuffer = ByteBuffer.allocate(1 + nLength);
      // Write length byte
      nBuffer.put((byte) nLength);
    } else {
      // Create byte buffer
      nBuffer = ByteBuffer.allocate( 2 + nLength);
      // Write length bytes - must be an unsigned short
      nBuffer.putShort((short) (nLength | 0x8000));
    }

    // Turn the string into a byte array
    nTemp = ItfUtility.encodeASCII(value);

    // Copy the temporary byte array into the byte buffer
    nBuffer.put(nTemp);

    return nBuffer.array();
  }

  /**
   * This method is used to parse the byte stream into the fields appropriate for this {@code
   * AbstractFidData} object.
   *
   * @param byteBuffer The {@code ByteBuffer} from which to read the field data
   * @throws ThomsonException If the byteBuffer passed in is null or if the size of the data
   *     remaining in the buffer is less than the size of this data type.
   */
  @Override
  public void parse(ByteBuffer byteBuffer) throws ThomsonException {
    try {
      // On any read failure the value keeps its previous content. A null buffer is also caught and
      // wrapped.
      value = StringFidDataType.parseStringValue(byteBuffer);
    } catch (RuntimeException nEx) {
      throw new ThomsonException("Problem parsing StringFidDataType", nEx);
    }
  }

  /**
   * Returns the String value stored in this container.
   *
   * @return a String representing the data contained in this Object
   */
  public String getValue() {
    return value;
  }

  /**
   * Sets the value for this object to the String passed in. The string should contain the ASCII
   * characters (if ASCII encoding is used) to match the protocol specification. No checks are done
   * to ensure the string contains only valid characters. If the string passed in is larger than
   * {@link StringFidDataType#MAXIMUM_LENGTH} it will be truncated at that point.
   *
   * @param s the String to be set as the new value
   */
  public void setValue(String s) {
    // A null argument throws here. Truncation keeps the first 32767 chars.
    if (s.length() > MAXIMUM_LENGTH) {
      s = s.substring(0, MAXIMUM_LENGTH);
    }
    value = s;
  }

  /**
   * Gets the field data type, which is fixed for each sub-type of
   * <code>AbstractFidDataType</code>.
   *
   * @return a byte value, one of the constants defined above for data type.
   */
  @Override
  public byte getDataType() {
    return AbstractFidDataType.DataType.STRING;
  }

  /**
   * Static method that allows an object to be instantiated with the data from the buffer passed
   * in. A new {@code StringFidDataType} object is created and then the data parsed, with the
   * resulting object returned to the calling process.
   *
   * @param input a {@code ByteBuffer} containing the value to be assigned to the string
   * @return a <code>StringFidDataType</code> object containing the data parsed from the buffer.
   * @exception ThomsonException if problems occur during parsing
   */
  public static StringFidDataType parseString(ByteBuffer input) throws ThomsonException {
    StringFidDataType nReturn = new StringFidDataType();
    // Goes through setValue, so unlike the constructor the parsed string is truncated to
    // MAXIMUM_LENGTH. A parse failure produces no object at all.
    nReturn.setValue(parseStringValue(input));
    return nReturn;
  }

  /**
   * Static method that parses data from the buffer passed in to create a String. The length of
   * the string passed back is determined during the parsing operation.
   *
   * @param input the buffer of data
   * @return a String containing the data
   * @exception ThomsonException if problems occur during parsing
   */
  public static String parseStringValue(ByteBuffer input) throws ThomsonException {
    String nReturn = null;

    try {
      int nStringLength;
      // A negative byte signals the two-byte form, and the flag bit is cleared before combining;
      // e.g. 0x80 0x96 gives 150.
      byte nTmp = input.get();

      // Test for the two-byte length (for strings 128 characters in length or more)
      if (nTmp < 0) {
        // Remove 1st bit
        nTmp = (byte) (nTmp & 0x7F);

        // Use second byte as well
        nStringLength = ItfUtility.asUnsignedShort(nTmp, input.get());
      } else {
        // Single-byte mode
        nStringLength = nTmp;
      }

      // Read bytes
      byte[] nTempBytes = new byte[nStringLength];
      // Throws BufferUnderflowException when fewer than nStringLength bytes remain, so no partial
      // string is returned. A length of zero yields an empty string.
      input.get(nTempBytes);

      // Set the string
      nReturn = ItfUtility.decodeASCII(nTempBytes);
    } catch (RuntimeException nEx) {
      throw new ThomsonException("Problem parsing FID String data", nEx);
    }

    return nReturn;
  }

  /**
   * Run a series of format/parse round trips: default (NULL), medium, longer and really long
   * strings.
   */
  public static void main(String[] args) {
    // Each case formats, parses the result back and formats again, so the byte counts printed
    // before and after show whether the length survived. Lengths are 1 (NULL), 30, 150 and 300
    // chars, giving 2, 31, 152 and 302 bytes.
    try {
      // Short string
      StringFidDataType nTest = new StringFidDataType();

      byte[] nArray = nTest.format();
      // The printed text includes the length prefix bytes decoded as characters.
      System.out.println(ItfUtility.decodeASCII(nArray));
      System.out.println("Number of bytes = " + nArray.length);
      nTest.parse(ByteBuffer.wrap(nArray));
      nArray = nTest.format();
      System.out.println(ItfUtility.decodeASCII(nArray));
      System.out.println("Number of bytes = " + nArray.length);

      System.out.println("\n**********\n");

      // Medium string
      nTest = new StringFidDataType("abcdefghijklmnopqrstuvwxyz1234");

      nArray = nTest.format();
      System.out.println(ItfUtility.decodeASCII(nTest.format()));
      System.out.println("Number of bytes = " + nTest.format().length);
      nTest.parse(ByteBuffer.wrap(nArray));
      nArray = nTest.format();
      System.out.println(ItfUtility.decodeASCII(nArray));
      System.out.println("Number of bytes = " + nArray.length + "\n");

      System.out.println("\n**********\n");

      // Longer string
      nTest =
          new StringFidDataType(
              "abcdefghijklmnopqrstuvwxyz1234abcdefghijklmnopqrstuvwxyz1234abcdefghijklmnopqrstuvwxyz1234abcdefghijklmnopqrstuvwxyz1234abcdefghijklmnopqrstuvwxyz1234");

      nArray = nTest.format();
      System.out.println(ItfUtility.decodeASCII(nTest.format()));
      System.out.println("Number of bytes = " + nTest.format().length);
      nTest.parse(ByteBuffer.wrap(nArray));
      nArray = nTest.format();
      System.out.println(ItfUtility.decodeASCII(nArray));
      System.out.println("Number of bytes = " + nArray.length + "\n");

      System.out.println("\n**********\n");

      // Really long string
      nTest =
          new StringFidDataType(
              "abcdefghijklmnopqrstuvwxyz1234abcdefghijklmnopqrstuvwxyz1234abcdefghijklmnopqrstuvwxyz1234abcdefghijklmnopqrstuvwxyz1234abcdefghijklmnopqrstuvwxyz1234abcdefghijklmnopqrstuvwxyz1234abcdefghijklmnopqrstuvwxyz1234abcdefghijklmnopqrstuvwxyz1234abcdefghijklmnopqrstuvwxyz1234abcdefghijklmnopqrstuvwxyz1234");

      nArray = nTest.format();
      System.out.println(ItfUtility.decodeASCII(nTest.format()));
      System.out.println("Number of bytes = " + nTest.format().length);
      nTest.parse(ByteBuffer.wrap(nArray));
      nArray = nTest.format();
      System.out.println(ItfUtility.decodeASCII(nArray));
      System.out.println("Number of bytes = " + nArray.length + "\n");

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
