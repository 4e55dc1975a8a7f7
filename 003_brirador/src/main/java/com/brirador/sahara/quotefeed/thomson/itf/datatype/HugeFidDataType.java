package com.brirador.sahara.quotefeed.thomson.itf.datatype;

import com.brirador.sahara.quotefeed.thomson.ThomsonException;
import com.brirador.sahara.quotefeed.thomson.itf.ItfUtility;

import java.nio.ByteBuffer;

/** Container for storing ITF message data of field type HUGE. */
public class HugeFidDataType extends AbstractFidDataType {

  /** Value for a {@literal NULL}. */
  public static final long NULL = 9223372036854775807L;

  /** Value for a {@literal NA (not available)} condition. */
  public static final long NA = 9223372036854775804L;

  /** Value for a {@literal NE (not exchanged)} condition. */
  public static final long NE = 9223372036854775806L;

  /** Value for a {@literal HOLIDAY} condition. */
  public static final long HOLIDAY = 9223372036854775805L;

  // ---------------------------------  Class members

  /** The long containing the data value for this object. */
  private long value;

  // ----------------------------------  Constructors

  /** Default no-argument constructor. Field data is set to {@code NULL}. */
  public HugeFidDataType() {
    // NULL is Long.MAX_VALUE, and the sentinels take the top four long values. A real value in
    // that range reads as a status condition.
    value = NULL;
  }

  /**
   * Constructor allowing initial field data to be specified (retrieved from the ITF stream for
   * example)
   *
   * @param newValue the long value to be assigned to this object
   */
  public HugeFidDataType(long newValue) {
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
    return Long.toString(value);
  }

  /**
   * Formats this <code>AbstractFidDataType</code> object into a byte array for use in transmitting
   * the data over an ITF stream.
   *
   * @return a byte array with the formatted content
   */
  @Override
  public byte[] format() {
    // asBytes must emit 8 bytes in the layout getLong() expects in parse().
    return ItfUtility.asBytes(value);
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
      // Consumes 8 bytes in the buffer's byte order. Underflow or a null buffer is rethrown as
      // ThomsonException and leaves the value unchanged.
      value = byteBuffer.getLong();
    } catch (RuntimeException nEx) {
      throw new ThomsonException("Problem parsing HugeFidDataType", nEx);
    }
  }

  /**
   * Returns the long value that is contained by this object.
   *
   * @return the long data value for this container
   */
  public long getValue() {
    return value;
  }

  /**
   * Sets the long value for this container.
   *
   * @param newValue the long to be assigned to this object
   */
  public void setValue(long newValue) {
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
    return AbstractFidDataType.DataType.HUGE;
  }
}
