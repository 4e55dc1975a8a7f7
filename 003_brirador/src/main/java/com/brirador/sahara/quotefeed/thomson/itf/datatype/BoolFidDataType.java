package com.brirador.sahara.quotefeed.thomson.itf.datatype;

import com.brirador.sahara.quotefeed.thomson.ThomsonException;

import java.nio.ByteBuffer;

/** Container for storing ITF message data of field type BOOL. */
public class BoolFidDataType extends AbstractFidDataType
{

    /**
     * Value for a {@literal BOOL TRUE}.
     */
    public static final byte TRUE = (byte) 0;

    /**
     * Value for a {@literal BOOL FALSE}.
     */
    public static final byte FALSE = (byte) 1;

    /**
     * Value for a {@literal NULL}.
     */
    public static final byte NULL = (byte) 2;

    /**
     * Value for a {@literal NA (not available)} condition.
     */
    public static final byte NA = (byte) 5;

    /**
     * Value for a {@literal NE (not exchanged)} condition.
     */
    public static final byte NE = (byte) 3;

    /**
     * Value for a {@literal HOLIDAY} condition.
     */
    public static final byte HOLIDAY = (byte) 4;


    /**
     * The byte containing the data value for this object.
     */
    private byte _nValue;

    // ----------------------------------  Constructors

    /**
     * Default no-argument constructor. Field value is set to <code>NULL</code>.
     */
    public BoolFidDataType()
    {
        // The default is the NULL code (2), not TRUE or FALSE. Note that TRUE is 0 and FALSE is 1.
        _nValue = NULL;
    }

    /**
     * Constructor allowing initial field data to be specified (retrieved from the ITF stream for
     * example)
     *
     * @param input
     *            the byte value to be set
     */
    public BoolFidDataType(final byte input)
    {
        // The byte is stored as given, with no check that it is one of the constants above.
        _nValue = input;
    }

    // ----------------------------------  Public Methods

    /**
     * String version of the Object value (primarily for use when printing out the message to the screen
     * or a file).
     *
     * @return the <code>AbstractFidDataType</code> object as a String
     */
    @Override
    public String asString()
    {
        // Prints the raw code, e.g. "0" for TRUE rather than "true".
        return Byte.toString(_nValue);
    }

    /**
     * Formats this <code>AbstractFidDataType</code> object into a byte array for use in transmitting the
     * data over an ITF stream.
     *
     * @return a byte array with the formatted content
     */
    @Override
    public byte[] format()
    {
        // Always exactly one byte on the wire, the same count parse() consumes.
        byte[] nReturn = new byte[1];
        nReturn[0] = _nValue;
        return nReturn;
    }

    /**
     * This method is used to parse the byte stream into the fields appropriate for this {@code
     * AbstractFidData} object.
     *
     * @param byteBuffer The {@code ByteBuffer} from which to read the field data
     *
     * @throws ThomsonException If the byteBuffer passed in is null or if the size of the data remaining in
     *                          the buffer is less than the size of this data type.
     */
    @Override
    public void parse(final ByteBuffer byteBuffer) throws ThomsonException
    {
        // Read bytes: next byte
        try
        {
            // Reads a single byte at the buffer position and advances it by one; any byte value is
            // accepted. An empty or null buffer throws a RuntimeException, which is wrapped so
            // callers only handle ThomsonException.
            _nValue = byteBuffer.get();
        }
        catch (RuntimeException re)
        {
            throw new ThomsonException("Problem parsing BoolFidDataType", re);
        }
    }

    /**
     * Returns the byte value that this container holds.
     *
     * @return the byte data value for this container
     */
    public byte getValue()
    {
        return _nValue;
    }

    /**
     * Updates the field data of this object to the value indicated.
     *
     * @param newValue
     *            the value to be set for this object
     */
    public void setValue(final byte newValue)
    {
        _nValue = newValue;
    }

    /**
     * Gets the field data type, which is fixed for each sub-type of
     * <code>AbstractFidDataType</code>.
     *
     * @return a byte value, one of the constants defined above for data type.
     */
    @Override
    public byte getDataType()
    {
        return AbstractFidDataType.DataType.BOOL;
    }
}
