package com.brirador.sahara.quotefeed.thomson.itf;

import com.brirador.sahara.quotefeed.thomson.CatalogPattern;
import com.brirador.sahara.quotefeed.thomson.ThomsonException;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * <p>Title: CatalogerDataRecord </p>
 * <p>Description: A data record containing the pricing requester control areas
 * for one or more pattern/fid list patterns to receive.</p>
 *
 * <P>The format of the data is:</P>
 *
 * <P><TABLE BORDER="1" CELLPADDING="2">
 * <TR>
 *  <TH>Type</TH>
 *  <TH>Value</TH>
 *  <TH>Description</TH>
 * </TR>
 * <TR>
 *  <TD>byte</TD>
 *  <TD>N/A</TD>
 *  <TD>Flags; 0x10 indicates little endian FID codes</TD>
 * </TR>
 * <TR>
 *  <TD>byte</TD>
 *  <TD>N/A</TD>
 *  <TD>Reserved</TD>
 * </TR>
 * <TR>
 *  <TD>unsigned smallint</TD>
 *  <TD>N/A</TD>
 *  <TD>Number of patterns</TD>
 * </TR>
 * <TR>
 *  <TD>smallint</TD>
 *  <TD>N/A</TD>
 *  <TD>Pattern ID/fid list pattern address</TD>
 * </TR>
 * <TR>
 *  <TD>unsigned smallint</TD>
 *  <TD>N/A</TD>
 *  <TD>Number of FIDs</TD>
 * </TR>
 * <TR>
 *  <TD>integer</TD>
 *  <TD>N/A</TD>
 *  <TD>FID code</TD>
 * </TR>
 * <TR>
 *  <TD>...</TD>
 *  <TD>N/A</TD>
 *  <TD> additional data</TD>
 * </TR>
 * </TABLE></P>
 *
 */
public class CatalogerDataRecord extends AbstractDataRecord {
    public static final String CLASSNAME = "CatalogerDataRecord";

    /** The size of the header of this structure. */
    public static final int HEADER_SIZE = 4;
    /** The size of the Pattern ID field. */
    public static final int PATTERN_ID_SIZE = 2;
    /** The size of the Number of FIDS field. */
    public static final int NUMBER_OF_FIDS_SIZE = 2;
    /** The size of the FID field. */
    public static final int FID_SIZE = 4;

    /**
     * Parses bytes into a CatalogerDataRecord
     * @throws ThomsonException if there are any problems parsing the given bytes.
     */
    public static CatalogerDataRecord parseCataloger(ByteBuffer b) throws ThomsonException {
        try {
            final CatalogerDataRecord r = new CatalogerDataRecord();

            // The byte is sign-extended into a short, which does not affect the 0x10 test.
            final short mask = b.get();
            // Only FID codes are swapped. Counts and pattern ids are read in the buffer's own byte
            // order.
            boolean swapEndian = ((mask & LITTLE_ENDIAN_MASK) == LITTLE_ENDIAN_MASK);
            b.get();
            // Read unsigned so counts from 32768 to 65535 do not turn negative.
            final int numberOfPatterns = ItfUtility.asUnsignedShort(b.getShort());

            // A count larger than the data present ends in a BufferUnderflowException, wrapped
            // below.
            final CatalogPattern[] patterns = new CatalogPattern[numberOfPatterns];

            for (int i = 0; i < numberOfPatterns; i++) {
                final CatalogPattern pattern = new CatalogPattern(b.getShort());
                final int numberOfFids = ItfUtility.asUnsignedShort(b.getShort());
                final int[] fids = new int[numberOfFids];
                for (int j = 0; j < numberOfFids; j++) {
                    int fid = b.getInt();
                    if (swapEndian) {
                        fid = ItfUtility.swapEndian(fid);
                    }
                    fids[j] = fid;
                }
                pattern.setFids(fids);
                patterns[i] = pattern;
            }

            r.setCatalogerPatterns(patterns);
            return r;
        } catch (RuntimeException e) {
            throw new ThomsonException("Problem parsing ITF Cataloger record", e);
        }
    }

    /**
     * This constructor is private so that this object can only be
     * constructed by the parseCataloger() method.
     */
    private CatalogerDataRecord() {
        // Starts empty so getLength() and toString() work before patterns are set.
        this.patterns = new CatalogPattern[0];
    }

    /**
     * Formatting is not supported by this record.
     * @return ByteBuffer Throws UnsupportedOperationException.
     */
    public ByteBuffer format() {
        throw new UnsupportedOperationException("format() not supported by CatalogerDataRecord");
    }

    /**
     * Returns the list of patterns.
     */
    public CatalogPattern[] getCatalogPatterns() {
        // Returns the internal array, not a copy; changes by the caller alter this record.
        return patterns;
    }

    /** Sets the lists of patterns.
     *
     * @param patterns An array of CatalogPattern objects which make up this object.
     * Null is not allowed.
     */
    public void setCatalogerPatterns(CatalogPattern[] patterns) {
        // Null is rejected so getLength() and toString() never hit a null array.
        if(patterns == null) {
            throw new NullPointerException("Null not allowed for patterns.");
        }

        this.patterns = patterns;
    }

    /**
     * Returns the length of this record including the 4 byte header.
     */
    public int getLength() {
        // The size of this data record is one 4 byte header, followed by
        // a variable length section.  The variable part of this section is
        // just some repeating groups of patterns.  Each item in the repeating
        // group is just another fixed size element of 4 bytes, preceded by
        // a variable length section.  That is why we sum up for both the
        // patterns and the FIDs.
        int length = HEADER_SIZE;
        for (int i = 0, n = patterns.length; i < n; i++) {
            // Example: two patterns with 3 and 0 FIDs give 4 + (2 + 2 + 12) + (2 + 2 + 0) = 24.
            length = length + PATTERN_ID_SIZE + NUMBER_OF_FIDS_SIZE + (FID_SIZE * patterns[i].getFids().length);
        }
        return length;
    }

    /**
     * Returns a String representation of this DataRecord.
     */
    public String toString() {
        final StringBuffer buf = new StringBuffer();
        buf.append(CLASSNAME).append("{");
        buf.append("patterns=").append(Arrays.asList(patterns));
        buf.append("}");
        return buf.toString();
    }

    private CatalogPattern[] patterns;

    /** The mask to check for the little endian indication. */
    private static final int LITTLE_ENDIAN_MASK = 0x10;
}
