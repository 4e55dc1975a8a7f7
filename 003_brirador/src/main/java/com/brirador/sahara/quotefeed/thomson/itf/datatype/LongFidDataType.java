package com.brirador.sahara.quotefeed.thomson.itf.datatype;

import com.brirador.sahara.quotefeed.thomson.ThomsonException;
import com.brirador.sahara.quotefeed.thomson.itf.ItfUtility;

import java.nio.ByteBuffer;

/**
 * Container for storing ITF message data of field type LONG.
 *
 */
public class LongFidDataType extends AbstractFidDataType {

  /**
   * Value for a {@literal NULL}.
   */
  public static final int NULL = 2147483647;

  /**
   * Value for a {@literal NA (not available)} condition.
   */
  public static final int NA =  2147483644;

  /**
   * Value for a {@literal NE (not exchanged)} condition.
   */
  public static final int NE =  2147483646;

  /**
   * Value for a {@literal HOLIDAY} condition.
   */
  public static final int HOLIDAY = 2147483645;



  /**
   * The int containing the data value for this object.
   */
  private int value;



  // ----------------------------------  Constructors

  /**
   * Default no-argument constructor. Field data is set to the indicated
   * default value.
   */
  public LongFidDataType() {
    // Despite the type name, the value is a 32-bit int and travels as 4 bytes. NULL is
    // Integer.MAX_VALUE, and the sentinels take the top four int values, 2147483644 to 2147483647.
    value = NULL;
  }


  /**
   * Constructor allowing initial field data to be specified (retrieved
   * from the ITF stream for example)
   *
   * @param newValue  the int value for the initial set
   */
  public LongFidDataType(int newValue) {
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
    // Signed decimal, so NULL prints as "2147483647".
    return Integer.toString(this.value);
  }


  /**
   * Formats this <code>AbstractFidDataType</code> object into a byte array for use
   * in transmitting the data over an ITF stream.
   *
   * @return  a byte array with the formatted content
   */
  @Override
  public byte[] format() {
    // asBytes(int) must yield 4 bytes laid out as getInt() reads them in parse().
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
      // Consumes 4 bytes in the buffer's byte order. Underflow or a null buffer becomes
      // ThomsonException with the cause kept, and the value is unchanged.
      value = byteBuffer.getInt();
    } catch (RuntimeException nEx) {
      throw new ThomsonException("Problem parsing LongFidDataType", nEx);
    }
  }


  /**
   * Returns the int value that this container holds.
   *
   * @return  an int that contains the data value stored in this object
   */
  public int getValue() {
    return value;
  }


  /**
   * Sets the int value of this container.
   *
   * @param newValue  the int to be assigned to the container
   */
  public void setValue(int newValue) {
    value = newValue;
  }


  /**
   * Gets the field data type, which is fixed for each sub-type of <code>AbstractFidDataType</code>.
   *
   * @return  a byte value, one of the constants defined above for data type.
   */
  @Override
  public byte getDataType() {
    return AbstractFidDataType.DataType.LONG;
  }
}
