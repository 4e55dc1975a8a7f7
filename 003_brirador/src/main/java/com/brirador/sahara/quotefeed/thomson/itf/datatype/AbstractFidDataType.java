package com.brirador.sahara.quotefeed.thomson.itf.datatype;

import com.brirador.sahara.quotefeed.thomson.ThomsonException;

import java.nio.ByteBuffer;

/**
 * Base for one ITF field value. Each subclass pairs a fixed wire layout in format() and parse()
 * with the type code from getDataType().
 */
public abstract class AbstractFidDataType {

  public static final String CLASSNAME = "AbstractFidData";

  /** Constant for possible data types for an ITF FID. */
  public static final class DataType {

    /**
     * Wire codes for the field type. Codes 7, 8 and 12 are not assigned, and createFidDataType
     * rejects them.
     */
    public static final byte LONG = 1;
    public static final byte STRING = 2;
    public static final byte BOOL = 3;
    public static final byte BYTE = 4;
    public static final byte FLOAT = 5;
    public static final byte DOUBLE = 6;
    public static final byte DATE = 9;
    public static final byte TIME = 10;
    public static final byte BINARY = 11;
    public static final byte HUGE = 13;
    public static final byte ULONG = 14;
  }

  /**
   * Formats this <code>AbstractFidDataType</code> object into a byte array for use in
   * transmitting the data over an ITF stream.
   *
   * @return a byte array with the formatted content
   */
  public abstract byte[] format();

  /**
   * This method is used to parse the byte stream into the fields appropriate for this {@code
   * AbstractFidData} object.
   *
   * @param byteBuffer The {@code ByteBuffer} from which to read the field data
   * @throws ThomsonException If the byteBuffer passed in is null or if the size of the data
   *     remaining in the buffer is less than the size of this data type.
   */
  public abstract void parse(ByteBuffer byteBuffer) throws ThomsonException;

  /**
   * Gets the field data type, which is fixed for each sub-type of <code>AbstractFidDataType</code>.
   *
   * @return a byte value, one of the constants defined above for data type.
   */
  public abstract byte getDataType();

  /**
   * Returns the field's data as a String.
   *
   * <p>The primary use for this method is when printing the data contents to the screen; when the
   * aim is more toward the current data value, the {@code getValue} method should be used.
   *
   * @return the <code>AbstractFidDataType</code> object as a String
   */
  public abstract String asString();

  /**
   * Delegates to asString(), so subclasses change printed output there. A null returned by
   * asString becomes the text "null".
   */
  @Override
  public String toString() {
    StringBuffer b = new StringBuffer();
    b.append(asString());
    return b.toString();
  }

  /**
   * Static method used to construct the appropriate <code>AbstractFiddata</code> object based on
   * the data type passed in. Valid values for <code>dataType</code> are as follows:
   *
   * <ul>
   *   <li><code>DataType.LONG</code> (1)
   *   <li><code>DataType.STRING</code> (2)
   *   <li><code>DataType.BOOL</code> (3)
   *   <li><code>DataType.BYTE</code> (4)
   *   <li><code>DataType.FLOAT</code> (5)
   *   <li><code>DataType.DOUBLE</code> (6)
   *   <li><code>DataType.DATE</code> (9)
   *   <li><code>DataType.TIME</code> (10)
   *   <li><code>DataType.BINARY</code> (11)
   *   <li><code>DataType.HUGE</code> (13)
   *   <li><code>DataType.ULONG</code> (14)
   * </ul>
   *
   * @param dataType a data type value indicating which <code>AbstractFidDataType</code> subclass
   *     object to create.
   * @return an <code>AbstractFidDataType</code> object
   * @exception ThomsonException thrown if the <code>dataType</code> argument is invalid.
   */
  public static AbstractFidDataType createFidDataType(byte dataType) throws ThomsonException {
    AbstractFidDataType dataTypeObj = null;
    switch (dataType) {
      case DataType.LONG:
        dataTypeObj = new LongFidDataType();
        break;

      case DataType.STRING:
        dataTypeObj = new StringFidDataType();
        break;

      case DataType.BOOL:
        dataTypeObj = new BoolFidDataType();
        break;

      case DataType.BYTE:
        dataTypeObj = new ByteFidDataType();
        break;

      case DataType.FLOAT:
        dataTypeObj = new FloatFidDataType();
        break;

      case DataType.DOUBLE:
        dataTypeObj = new DoubleFidDataType();
        break;

      case DataType.DATE:
        dataTypeObj = new DateFidDataType();
        break;

      case DataType.TIME:
        dataTypeObj = new TimeFidDataType();
        break;

      case DataType.BINARY:
        dataTypeObj = new BinaryFidDataType();
        break;

      case DataType.HUGE:
        dataTypeObj = new HugeFidDataType();
        break;

      case DataType.ULONG:
        dataTypeObj = new UlongFidDataType();
        break;

      // Codes 7, 8, 12, zero, negatives and anything above 14 all end here.
      default:
        throw new ThomsonException("Unknown FID data type: " + dataType);
    }
    return dataTypeObj;
  }
}
