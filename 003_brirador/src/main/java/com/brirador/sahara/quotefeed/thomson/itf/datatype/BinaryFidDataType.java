package com.brirador.sahara.quotefeed.thomson.itf.datatype;

import com.brirador.sahara.quotefeed.thomson.ThomsonException;
import com.brirador.sahara.quotefeed.thomson.itf.ItfUtility;

import java.nio.ByteBuffer;

/**
 * Container for storing data of field type {@link AbstractFidDataType.DataType#BINARY binary}.
 */
public class BinaryFidDataType extends AbstractFidDataType {

  public static final String CLASSNAME = "BinaryFidDataType";

  public static final int MAXIMUM_LENGTH = 0x7FFF;

  /**
   * Never null: setValue dereferences its input and parse always assigns a new array. It may be
   * shared with the caller, because setValue and getValue do not copy.
   */
  private byte[] _nValue;

  /**
   * Default no-argument constructor; sets the internal byte array to an empty array as opposed to
   * leaving it {@code null}.
   */
  public BinaryFidDataType() {
    _nValue = new byte[0];
  }

  /**
   * Constructor allowing the introductory field data to be initialized. Creates a wrapper for the
   * byte array; does <i>not</i> copy the input data.
   *
   * @param input a byte array with content for the field value
   */
  public BinaryFidDataType(final byte[] input) {
    setValue(input);
  }

  /**
   * Returns the field's data decoded as an ASCII String.
   *
   * <p>The primary use for this method is when printing the data contents to the screen; when the
   * aim is more toward the current data value, the {@code getValue} method should be used.
   *
   * @return the <code>AbstractFidDataType</code> object as a String
   */
  @Override
  public String asString() {
    return ItfUtility.decodeASCII(_nValue);
  }

  /**
   * Formats this <code>AbstractFidDataType</code> object into a byte array for use in transmitting
   * the data over an ITF stream.
   *
   * @return a byte array with the formatted content
   */
  @Override
  public byte[] format() {
    // Lengths up to 127 take one prefix byte. Longer lengths take a big-endian short with the top
    // bit set as a flag; e.g. 200 bytes gives prefix 0x80 0xC8 and a 202-byte result.
    ByteBuffer nBuff = null;
    int nLength = _nValue.length;

    if (nLength <= 127) {
      nBuff = ByteBuffer.allocate(1 + nLength);
      nBuff.put((byte) nLength);
    } else {
      nBuff = ByteBuffer.allocate(2 + nLength);
      nBuff.putShort((short) (nLength | 0x8000));
    }
    nBuff.put(_nValue);

    return nBuff.array();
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
  public void parse(final ByteBuffer byteBuffer) throws ThomsonException {
    try {
      int nConstructedLength;
      byte nTestByte = byteBuffer.get();
      // A negative first byte means its top bit is set, so the length spans this byte (flag
      // removed) and the next one; e.g. 0x80 0xC8 gives 200.
      if (nTestByte < 0) {
        nConstructedLength =
            ItfUtility.asUnsignedShort((byte) (nTestByte & 0x7f), byteBuffer.get());
      } else {
        nConstructedLength = (int) nTestByte;
      }

      // The field is replaced only after the whole payload has been read, so a short buffer leaves
      // the previous value intact. Underflow or a null buffer surfaces as a RuntimeException and
      // is rethrown as ThomsonException.
      byte[] nTempBuff = new byte[nConstructedLength];
      byteBuffer.get(nTempBuff);
      _nValue = nTempBuff;
    } catch (RuntimeException nEx) {
      throw new ThomsonException("Problem parsing " + CLASSNAME, nEx);
    }
  }

  /**
   * Returns a reference to the internal field data; changes made to the returned array
   * <i>will</i> affect this object.
   *
   * @return a byte array containing the current data value for this object
   */
  public byte[] getValue() {
    return _nValue;
  }

  /**
   * Updates the field data of this object to the value indicated. Input longer than {@link
   * #MAXIMUM_LENGTH} is truncated.
   *
   * @param input the replacement value as a byte array
   */
  public void setValue(final byte[] input) {
    // Only the over-long case copies; otherwise the caller's array is kept by reference.
    if (input.length > MAXIMUM_LENGTH) {
      _nValue = new byte[MAXIMUM_LENGTH];
      System.arraycopy(input, 0, _nValue, 0, MAXIMUM_LENGTH);
    } else {
      _nValue = input;
    }
  }

  /**
   * Gets the field data type, which is fixed for each sub-type of <code>AbstractFidDataType</code>.
   *
   * @return a byte value, one of the constants defined above for data type.
   */
  public byte getDataType() {
    return AbstractFidDataType.DataType.BINARY;
  }
}
