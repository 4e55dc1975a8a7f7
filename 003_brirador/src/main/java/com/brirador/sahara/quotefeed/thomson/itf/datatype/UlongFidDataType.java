package com.brirador.sahara.quotefeed.thomson.itf.datatype;

import com.brirador.sahara.quotefeed.thomson.ThomsonException;
import com.brirador.sahara.quotefeed.thomson.itf.ItfUtility;

import java.nio.ByteBuffer;

/** Container for storing ITF message data of field type ULONG -- treated as a 32-bit integer. */
public class UlongFidDataType extends AbstractFidDataType {

  /** Value for a {@literal NULL}. */
  public static final int NULL = -1;

  /** Value for a {@literal NA (not available)} condition. */
  public static final int NA = -4;

  /** Value for a {@literal NE (not exchanged)} condition. */
  public static final int NE = -2;

  /** Value for a {@literal HOLIDAY} condition. */
  public static final int HOLIDAY = -3;

  // ---------------------------------- Class members

  /**
   * The int containing the data value for this object. A value ranging from 0x00000000 to
   * 0xFFFFFFFF.
   */
  private int value;

  // ----------------------------------  Constructors

  /** Default no-argument constructor. Field data is set to {@code NULL}. */
  public UlongFidDataType() {
    // NULL is -1, i.e. 0xFFFFFFFF, and the sentinels are the top four unsigned values, 0xFFFFFFFC
    // to 0xFFFFFFFF. Compare the raw int with these constants, not getValue(), which returns a
    // long such as 4294967295.
    value = NULL;
  }

  /**
   * Constructor accepting an integer initializing the value of the object. When interpreting the
   * value it is considered to be an unsigned integer.
   *
   * @param newValue the int value to be set (treated as an unsigned int)
   */
  public UlongFidDataType(int newValue) {
    // Any int is accepted; negative arguments stand for values of 2^31 and above.
    value = newValue;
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
    // Unlike TimeFidDataType, both this and getValue() show the unsigned form, so NULL prints as
    // "4294967295".
    return Long.toString(ItfUtility.asUnsignedInt(this.value));
  }

  /**
   * Formats this <code>AbstractFidDataType</code> object into a byte array for use in transmitting
   * the data over an ITF stream.
   *
   * @return a byte array with the formatted content
   */
  @Override
  public byte[] format() {
    return ItfUtility.asBytes(this.value);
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
      // Reads 4 bytes into a signed int in the buffer's byte order; the sign bit is only
      // reinterpreted when the value is read out. Underflow or a null buffer becomes
      // ThomsonException and leaves the value unchanged.
      value = byteBuffer.getInt();
    } catch (RuntimeException nEx) {
      throw new ThomsonException("Problem parsing UlongFidDataType", nEx);
    }
  }

  /**
   * Returns the long value of this container, treating it as an unsigned int.
   *
   * @return a long containing the value of this object
   */
  public long getValue() {
    return ItfUtility.asUnsignedInt(value);
  }

  /**
   * Updates the value of the field to the value passed in. It should be noted that the value passed
   * in is <b>not</b> tested to ensure that it falls within the unsigned range.
   *
   * @param newValue the int to be set (no checking is done)
   */
  public void setValue(int newValue) {
    value = newValue;
  }

  /**
   * Gets the field data type, which is fixed for each sub-type of
   * <code>AbstractFidDataType</code>.
   *
   * @return a byte value, one of the constants defined above for data type.
   */
  @Override
  public byte getDataType() {
    return AbstractFidDataType.DataType.ULONG;
  }
}
