package com.brirador.sahara.quotefeed.thomson.itf;

import java.nio.ByteBuffer;

/**
 * <p>Title: AbstractDataRecord </p>
 * <p>Description: An abstract base class for all data records such as FID data records,
 * Cataloger records and Streaming records</p>
 *
 */
public abstract class AbstractDataRecord {
    /** Formats this DataRecord into a ByteBuffer. */
    public abstract ByteBuffer format();

    /** Returns the length of this DataRecord. */
    public abstract int getLength();
}
