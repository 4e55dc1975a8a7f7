package com.brirador.sahara.quotefeed.thomson.itf.datatype;

import com.brirador.sahara.quotefeed.thomson.ThomsonException;
import com.brirador.sahara.quotefeed.thomson.itf.ItfUtility;

import java.nio.ByteBuffer;

/** Container for storing ITF message data of field type DATE. */
public class DateFidDataType extends AbstractFidDataType {

  /** Value for a {@literal NULL}. */
  public static final int NULL = 184811647;

  /** Value for a {@literal NA (not available)} condition. */
  public static final int NA = 50921623;

  /** Value for a {@literal NE (not exchanged)} condition. */
  public static final int NE = 169607319;

  /** Value for a {@literal HOLIDAY} condition. */
  public static final int HOLIDAY = 852079;

  /** The month value used by the default (NULL) date. */
  private static final byte MONTH_NULL = (byte) 11;

  /** The day value used by the default (NULL) date. */
  private static final byte DAY_NULL = (byte) 4;

  /** The year value used by the default (NULL) date. */
  private static final short YEAR_NULL = (short) 127;

  /** The byte representing the month. */
  private byte month;

  /** The byte representing the day of the month. */
  private byte day;

  /** The short representing the year. */
  private short year;

  // ----------------------------------  Constructors

  /** Default no-argument constructor. Field value is set to <code>NULL</code>. */
  public DateFidDataType() {
    // The NULL date is built from three separate parts, not from the int NULL constant. format()
    // of this default yields the bytes 11, 4, 0x00, 0x7F.
    this.month = MONTH_NULL;
    this.day = DAY_NULL;
    this.year = YEAR_NULL;
  }

  /**
   * Constructor allowing initial field data to be specified (retrieved from the ITF stream for
   * example).
   *
   * @param month a value for the month
   * @param day a value for the day of the month
   * @param year a value for the year
   */
  public DateFidDataType(byte month, byte day, short year) {
    // No range check: any month, day and year are kept and written as given.
    this.month = month;
    this.day = day;
    this.year = year;
  }

  /**
   * String version of the Object value (primarily for use when printing out the message to the
   * screen or a file). This is the integer (ITF) representation of the value.
   *
   * @return the <code>AbstractFidDataType</code> object as a String
   */
  @Override
  public String asString() {
    // Prints the four bytes from format() read as one int via ItfUtility.asInt, not as a calendar
    // date. The output therefore depends on the byte layout below.
    return Integer.toString(ItfUtility.asInt(format(), 0));
  }

  /**
   * Formats this <code>AbstractFidDataType</code> object into a byte array for use in transmitting
   * the data over an ITF stream.
   *
   * @return a byte array with the formatted content
   */
  @Override
  public byte[] format() {
    // Layout is month, day, then the year's high byte and low byte, always 4 bytes in total; e.g.
    // year 2024 gives 0x07 0xE8.
    byte[] nBuff = new byte[4];
    nBuff[0] = month;
    nBuff[1] = day;
    nBuff[2] = (byte) ((year & 0xFF00) >> 8);
    nBuff[3] = (byte) (year & 0x00FF);
    return nBuff;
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
    // Read bytes: month, day, then the two year bytes
    try {
      month = byteBuffer.get();
      day = byteBuffer.get();
      // The two year bytes are read in stream order, high then low, to mirror format(). Fields are
      // assigned as they are read, so a buffer that runs out midway leaves month or day already
      // overwritten.
      year = (short) ItfUtility.asUnsignedShort(byteBuffer.get(), byteBuffer.get());
    } catch (RuntimeException nEx) {
      throw new ThomsonException("Problem parsing DateFidDataType", nEx);
    }
  }

  /**
   * Returns a byte value that represents the day of the month.
   *
   * @return a byte value that represents the day of the month matching the Date contained in this
   *     container
   */
  public byte getDay() {
    return day;
  }

  /**
   * Sets the byte value to the one provided as the day of the month.
   *
   * @param d a byte value that represents the day of the month matching the Date
   */
  public void setDay(byte d) {
    day = d;
  }

  /**
   * Returns a byte value representing the month.
   *
   * @return a byte value that represents the month according to the Date set for this container
   */
  public byte getMonth() {
    return month;
  }

  /**
   * Sets the byte value to the one provided as the month number.
   *
   * @param m the byte value that represents the month
   */
  public void setMonth(byte m) {
    month = m;
  }

  /**
   * Returns a short representing the year of the date concerned
   *
   * @return the year of the AbstractFidDataType object
   */
  public short getYear() {
    return year;
  }

  /**
   * Sets the short value to the one provided as the year.
   *
   * @param y the short value that represents the year
   */
  public void setYear(short y) {
    year = y;
  }

  /**
   * Gets the field data type, which is fixed for each sub-type of
   * <code>AbstractFidDataType</code>.
   *
   * @return a byte value, one of the constants defined above for data type.
   */
  @Override
  public byte getDataType() {
    return AbstractFidDataType.DataType.DATE;
  }
}
