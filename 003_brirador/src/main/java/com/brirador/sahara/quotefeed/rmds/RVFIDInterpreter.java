/*
 * Turns field updates from a realtime record into Quote changes, using one fixed set of field
 * numbers in the 10705–10869 range. getFids gives the ID list that RecordUpdateClient subscribes
 * with, and addFids can lengthen it with IDs that the inherited getValidFids accepts. updateQuote
 * is called once per field. It sends each known ID to a Quote setter, or to an inherited helper
 * that also takes the Security. An unknown ID is stored only when the quote already has a field
 * named by that ID.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.Quote;
import com.reuters.sfc.realtime.general.RTField;

public class RVFIDInterpreter extends AbstractFIDInterpreter
{
    private String classname="RVFIDInterpreter";

    /**
     * Default subscription list. CURRENCY has a case in updateQuote but is not in this list.
     */
    private int [] fids= {FIELD_IDS.TRDPRC_1
            ,FIELD_IDS.HIGH_1
            ,FIELD_IDS.LOW_1
            ,FIELD_IDS.OPEN_PRC
            ,FIELD_IDS.HST_CLOSE
            ,FIELD_IDS.BID
            ,FIELD_IDS.ASK
            ,FIELD_IDS.BIDSIZE
            ,FIELD_IDS.ASKSIZE
            ,FIELD_IDS.ACVOL_1
            ,FIELD_IDS.OPEN_1
            ,FIELD_IDS.TRDVOL_1};

    /**
     * The same names carry other numbers in TriarchFIDInterpreter, so IDs from one interpreter
     * mean nothing to the other.
     */
    private interface FIELD_IDS
    {
        public static final int TRDPRC_1 = 10705;
        public static final int HIGH_1 = 10711;
        public static final int LOW_1 = 10712;
        public static final int CURRENCY = 10714;
        public static final int OPEN_PRC = 10718;
        public static final int HST_CLOSE = 10719;
        public static final int BID = 10720;
        public static final int ASK = 10723;
        public static final int BIDSIZE = 10728;
        public static final int ASKSIZE = 10729;
        public static final int ACVOL_1 = 10730;
        public static final int OPEN_1 = 10742;
        public static final int TRDVOL_1 = 10869;
    
    }

    public int [] getFids()
    {
        return fids;
    }

    /**
     * Builds a new array of the old length plus the accepted count, copies the current IDs first
     * and the new ones after, then swaps the field. For example, 12 defaults plus 2 accepted IDs
     * gives 14. An array already returned by getFids keeps its old contents. Duplicates are not
     * filtered here.
     */
    public void addFids(String [] capitalizedFIDs)
    {
        int [] array = getValidFids(capitalizedFIDs);

        // append
        int [] fids_TMP = new int [fids.length + array.length];
        System.arraycopy(fids,0,fids_TMP,0,fids.length);
        System.arraycopy(array,0,fids_TMP,fids.length,array.length);

        fids = fids_TMP;
    }

    public void updateQuote(RTField field, Quote quote,Security security)
    {
        switch (field.fid())
        {
            case FIELD_IDS.TRDPRC_1:
                quote.setLast(getDouble(field));
                break;

            case FIELD_IDS.HIGH_1:
                quote.setDayHigh(getDouble(field));
                break;

            case FIELD_IDS.LOW_1:
                quote.setDayLow(getDouble(field));
                break;

            case FIELD_IDS.CURRENCY:
                quote.setCurrency(getString(field));
                break;

            // OPEN_PRC and OPEN_1 both feed setOpen, so whichever of the two is processed later
            // sets the open.
            case FIELD_IDS.OPEN_PRC:
                setOpen(getDouble(field),quote,security);
                break;

            case FIELD_IDS.HST_CLOSE:
                quote.setPriorClose(getDouble(field));
                break;

            case FIELD_IDS.BID:
                quote.setBid(getDouble(field));
                break;

            case FIELD_IDS.ASK:
                quote.setAsk(getDouble(field));
                break;

            case FIELD_IDS.BIDSIZE:
                setBidSize(getInt(field),quote,security);
                break;

            case FIELD_IDS.ASKSIZE:
                setAskSize(getInt(field),quote,security);
                break;

            case FIELD_IDS.ACVOL_1:
                setVolume(getInt(field),quote,security);
                break;

            case FIELD_IDS.OPEN_1:
                setOpen(getDouble(field),quote,security);
                break;

            case FIELD_IDS.TRDVOL_1:
                setLastSize(getInt(field),quote,security);
                break;

            // The attribute name is the decimal field number, so fid 3 becomes "3". The raw string
            // value is stored unconverted, and a field the quote does not already contain is
            // dropped.
            default:
                String attributeName=Integer.toString(field.fid());
                if (quote.containsField(attributeName))
                {
                    quote.setValue(attributeName, field.string());
                }
        }
    }
}
