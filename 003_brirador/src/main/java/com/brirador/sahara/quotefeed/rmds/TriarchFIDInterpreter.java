/*
 * Interprets realtime field updates for a Quote in the same way as RVFIDInterpreter, but with a
 * lower field numbering running from 6 to 178. getFids supplies the subscription IDs, and addFids
 * appends IDs accepted by the inherited getValidFids. updateQuote routes each field number to a
 * Quote setter or to an inherited helper that also takes the Security. Unknown numbers are stored
 * only for fields the quote already holds.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.Quote;
import com.reuters.sfc.realtime.general.RTField;

public class TriarchFIDInterpreter extends AbstractFIDInterpreter
{
    private String className="TriarchFIDInterpreter";
    /**
     * The order differs from RVFIDInterpreter, but updateQuote switches on the number, so the
     * order only shapes the request. CURRENCY is handled but not requested by default.
     */
    private int [] fids= {FIELD_IDS.TRDPRC_1
            ,FIELD_IDS.ACVOL_1
            ,FIELD_IDS.BID
            ,FIELD_IDS.ASK
            ,FIELD_IDS.BIDSIZE
            ,FIELD_IDS.ASKSIZE
            ,FIELD_IDS.HIGH_1
            ,FIELD_IDS.LOW_1
            ,FIELD_IDS.HST_CLOSE
            ,FIELD_IDS.OPEN_PRC
            ,FIELD_IDS.OPEN_1
            ,FIELD_IDS.TRDVOL_1};

    private interface FIELD_IDS
    {
        public static final int TRDPRC_1 = 6;
        public static final int HIGH_1 = 12;
        public static final int LOW_1 = 13;
        public static final int CURRENCY = 15;
        public static final int OPEN_PRC = 19;
        public static final int HST_CLOSE = 21;
        public static final int BID = 22;
        public static final int ASK = 25;
        public static final int BIDSIZE = 30;
        public static final int ASKSIZE = 31;
        public static final int ACVOL_1 = 32;
        public static final int OPEN_1 = 47;
        public static final int TRDVOL_1 = 178;
    }

    public int [] getFids()
    {
        return fids;
    }

    /**
     * Same append as in RVFIDInterpreter: a new array of old plus accepted length, with old IDs
     * first. An array returned earlier by getFids keeps its old contents, and duplicates are kept.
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

        // OPEN_PRC and OPEN_1 both call setOpen; the one processed later decides the open.
        case FIELD_IDS.OPEN_1:
            setOpen(getDouble(field),quote,security);
            break;

        case FIELD_IDS.TRDVOL_1:
            setLastSize(getInt(field),quote,security);
            break;

        default:
            // The decimal field number is used as the quote field name, so fid 3 becomes "3". The
            // value is stored as the raw string, and only when the quote already has that name.
            String attributeName=Integer.toString(field.fid());
            if (quote.containsField(attributeName))
            {
                quote.setValue(attributeName, field.string());
            }
        }
    }
}
