package com.brirador.sahara.quotefeed.thomson.itf.datatype;

import com.brirador.sahara.quotefeed.thomson.ThomsonException;
import com.brirador.sahara.quotefeed.thomson.itf.ItfUtility;

import java.nio.ByteBuffer;

/** Field data container type for fields of type TIME. */
public class TimeFidDataType extends AbstractFidDataType {

  /** Value for a {@literal NULL}. */
  public static final int NULL = 2117514495;

  /** Value for a {@literal NA (not available)} condition. */
  public static final int NA = 2117514492;

  /** Value for a {@literal NE (not exchanged)} condition. */
  public static final int NE = 2117514494;

  /** Value for a {@literal HOLIDAY} condition. */
  public static final int HOLIDAY = 2117514493;

  // ---------------------------------  Class members

  /** The int containing the data value for this object, interpreted as unsigned. */
  private int value;

  // ----------------------------------  Constructors

  /** Default no-argument constructor. Field data is set to {@code NULL}. */
  public TimeFidDataType() {
    // NULL and the other sentinels are four consecutive positive ints, so they print the same
    // through asString and getValue.
    value = NULL;
  }

  /**
   * Constructor accepting an int value to initialize the field data. The primary use should be
   * during the parsing of the ITF stream to retrieve the appropriate data.
   *
   * @param newValue the int for this field
   */
  public TimeFidDataType(int newValue) {
    value = newValue;
  }

  // ----------------------------------  Public Methods

  /**
   * String version of the Object value; primarily for use with printing messages etc..
   *
   * @return the int value as a string
   */
  @Override
  public String asString() {
    // Prints the signed int, while getValue() widens to unsigned. For values with the top bit set,
    // such as -1, the two disagree: getValue gives 4294967295.
    return Integer.toString(this.value);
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
      // Consumes 4 bytes in the buffer's byte order. Underflow or a null buffer is rethrown as
      // ThomsonException, and the value is unchanged.
      value = byteBuffer.getInt();
    } catch (RuntimeException nEx) {
      throw new ThomsonException("Problem parsing TimeFidDataType", nEx);
    }
  }

  /**
   * Allows the value of the field to be retrieved. Assumes that the value should be interpreted as
   * an unsigned int and returns the value in that manner.
   *
   * @return a long containing the value for this field
   */
  public long getValue() {
    return ItfUtility.asUnsignedInt(value);
  }

  /**
   * Updates the value for this field as an int. Does <b>not</b> do any checking to ensure that the
   * value falls within the expected range (unsigned int).
   *
   * @param newValue the int to be made the new value for this field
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
    return DataType.TIME;
  }
}
