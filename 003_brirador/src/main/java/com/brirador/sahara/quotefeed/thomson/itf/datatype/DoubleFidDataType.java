package com.brirador.sahara.quotefeed.thomson.itf.datatype;

import com.brirador.sahara.quotefeed.thomson.ThomsonException;
import com.brirador.sahara.quotefeed.thomson.itf.ItfUtility;

import java.nio.ByteBuffer;

/** Container for storing ITF message data of field type DOUBLE. */
public class DoubleFidDataType extends AbstractFidDataType {

  /** Value for a {@literal NULL}. */
  public static final double NULL = 1.7e308D;

  /** Value for a {@literal NA (not available)} condition. */
  public static final double NA = 1.69e308D;

  /** Value for a {@literal NE (not exchanged)} condition. */
  public static final double NE = 1.67e308D;

  /** Value for a {@literal HOLIDAY} condition. */
  public static final double HOLIDAY = 1.68e308D;

  // ---------------------------------  Class members

  /** The double containing the data value for this object. */
  private double value;

  // ----------------------------------  Constructors

  /** Default no-argument constructor. Field data is set to the indicated default value. */
  public DoubleFidDataType() {
    // The four sentinels are distinct values near the top of the double range (the largest finite
    // double is about 1.797e308). Detect a status by comparing with == against these constants.
    value = NULL;
  }

  /**
   * Constructor allowing initial field data to be specified (retrieved from the ITF stream for
   * example)
   *
   * @param newValue the double value to be assigned to the object
   */
  public DoubleFidDataType(double newValue) {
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
    // Sentinels print in scientific form, e.g. "1.7E308" for NULL.
    return Double.toString(this.value);
  }

  /**
   * Formats this <code>AbstractFidDataType</code> object into a byte array for use in transmitting
   * the data over an ITF stream.
   *
   * @return a byte array with the formatted content
   */
  @Override
  public byte[] format() {
    // Encoding is delegated to ItfUtility.asBytes. It must produce the same 8-byte layout that
    // getDouble() reads in parse(), or a round trip will change the value.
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
      // Reads 8 bytes in the buffer's current byte order, which is big-endian unless the caller
      // changed it. On failure the previous value is kept.
      value = byteBuffer.getDouble();
    } catch (RuntimeException nEx) {
      throw new ThomsonException(
          "Problem parsing DoubleFidDataType");
    }
  }

  /**
   * Returns the double value that is contained in this object.
   *
   * @return the double data value for this container
   */
  public double getValue() {
    return value;
  }

  /**
   * Sets the double value for this container.
   *
   * @param newValue the double value to be assigned to the object
   */
  public void setValue(double newValue) {
    this.value = newValue;
  }

  /**
   * Gets the field data type, which is fixed for each sub-type of
   * <code>AbstractFidDataType</code>.
   *
   * @return a byte value, one of the constants defined above for data type.
   */
  @Override
  public byte getDataType() {
    return AbstractFidDataType.DataType.DOUBLE;
  }
}
