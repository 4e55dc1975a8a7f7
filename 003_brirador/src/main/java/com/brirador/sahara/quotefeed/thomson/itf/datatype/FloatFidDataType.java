package com.brirador.sahara.quotefeed.thomson.itf.datatype;

import com.brirador.sahara.quotefeed.thomson.ThomsonException;
import com.brirador.sahara.quotefeed.thomson.itf.ItfUtility;

import java.nio.ByteBuffer;

/**
 * Container for message field data of type FLOAT.
 *
 */
public class FloatFidDataType extends AbstractFidDataType {

  /**
   * Value for a {@literal NULL}.
   */
  public static final float NULL = 3.4e38F;

  /** Value for a {@literal NA (not available)} condition. */
  public static final float NA = 3.39e38F;

  /** Value for a {@literal NE (not exchanged)} condition. */
  public static final float NE = 3.37e38F;

  /** Value for a {@literal HOLIDAY} condition. */
  public static final float HOLIDAY = 3.38e38F;

  /**
   * The float containing the data value for this object.
   */
  private float value;

  // ----------------------------------  Constructors

  /**
   * Default no-argument constructor. Field data is set to the indicated
   * default value.
   */
  public FloatFidDataType() {
    // Default is NULL. All four sentinels lie just below Float.MAX_VALUE (about 3.4028e38), so
    // match them with == against these constants.
    value = NULL;
  }


  /**
   * Constructor allowing initial field data to be specified (retrieved
   * from the ITF stream for example)
   *
   * @param newValue  the float value to be assigned to the object
   */
  public FloatFidDataType(float newValue) {
    value = newValue;
  }


  // ----------------------------------  Public Methods

  /**
   * String version of the Object value (primarily for use when printing
   * out the message to the screen or a file).
   *
   * @return  the <code>AbstractFidDataType</code> object as a String
   */
  @Override
  public String asString() {
    // NULL prints as "3.4E38".
    return Float.toString(this.value);
  }


  /**
   * Formats this <code>AbstractFidDataType</code> object into a byte array for use
   * in transmitting the data over an ITF stream.
   *
   * @return  a byte array with the formatted content
   */
  @Override
  public byte[] format() {
    // Must yield the 4-byte layout that getFloat() reads in parse(), otherwise values do not
    // survive a round trip.
    return ItfUtility.asBytes(this.value);
  }


  /**
   * This method is used to parse the byte stream into the fields appropriate
   * for this
   * {@code AbstractFidData} object.
   *
   * @param byteBuffer The {@code ByteBuffer} from which to read the field data
   *
   * @throws ThomsonException If the byteBuffer passed in is null or if the size of the data remaining in the buffer is less than the size of this data type.
   */
  @Override
  public void parse(ByteBuffer byteBuffer) throws ThomsonException {
    try {
      // Consumes 4 bytes in the buffer's byte order, big-endian by default. Fewer than 4
      // remaining, or a null buffer, raises a RuntimeException wrapped in ThomsonException, and
      // the value is left unchanged.
      value = byteBuffer.getFloat();
    } catch (RuntimeException nEx) {
      throw new ThomsonException("Problem parsing FloatFidDataType", nEx);
    }
  }


  /**
   * Returns the float value that this container holds.
   *
   * @return  a float that contains the data value stored in this object
   */
  public float getValue() {
    return value;
  }


  /**
   * Sets the float value of this container.
   *
   * @param newValue  the float to be assigned to the container
   */
  public void setValue(float newValue) {
    value = newValue;
  }


  /**
   * Gets the field data type, which is fixed for each sub-type of <code>AbstractFidDataType</code>.
   *
   * @return  a byte value, one of the constants defined above for data type.
   */
  @Override
  public byte getDataType() {
    return AbstractFidDataType.DataType.FLOAT;
  }
}
