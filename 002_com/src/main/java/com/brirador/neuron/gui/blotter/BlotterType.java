package com.brirador.neuron.gui.blotter;

import com.brirador.utils.gui.ResourceBundleAccess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The kinds of blotter, by the PTS data type of the rows they show. A type's name is the default
 * name of its blotter, read from the same resource key as the blotter itself
 * ("custom.blotter.&lt;key&gt;.name").
 */
public final class BlotterType {

    private static final List TYPES = new ArrayList();

    public static final BlotterType BASKET = new BlotterType((short) 1, "basket", "Basket");
    public static final BlotterType WAVE = new BlotterType((short) 2, "wave", "Waves");
    public static final BlotterType BASKET_DETAIL = new BlotterType((short) 3, "basketdetail", "Basket Detail");
    public static final BlotterType WAVE_DETAIL = new BlotterType((short) 4, "wavedetail", "Wave Detail");
    public static final BlotterType INDEX_BASKET = new BlotterType((short) 8, "indexbasket", "Index Basket");
    public static final BlotterType INDEX_WAVE = new BlotterType((short) 9, "indexwave", "Index Wave");
    public static final BlotterType INDEX_BASKET_SYMBOL_VECTOR = new BlotterType((short) 11, "indexbasketdetail", "Index Basket Detail");
    public static final BlotterType ACTIVITY = new BlotterType((short) 13, "activity", "Activity");
    public static final BlotterType INDEX_WAVE_DETAIL = new BlotterType((short) 15, "indexwavedetail", "Index Wave Detail");
    public static final BlotterType POSITION = new BlotterType((short) 16, "position", "Position");
    public static final BlotterType QUOTE = new BlotterType((short) 17, "quote", "Quote");
    public static final BlotterType OUTBOUND_TICKET = new BlotterType((short) 20, "outboundticket", "Outbound Ticket");
    public static final BlotterType INBOUND_TICKET = new BlotterType((short) 21, "inboundticket", "Inbound Ticket");
    public static final BlotterType INDICATION = new BlotterType((short) 22, "indication", "Indication");

    private final short ptsDataType;
    private final String name;

    private BlotterType(short ptsDataType, String resourceKey, String defaultName) {
        this.ptsDataType = ptsDataType;
        this.name = ResourceBundleAccess.getInstance().getString("custom.blotter." + resourceKey + ".name", defaultName);
        TYPES.add(this);
    }

    public short getPTSDataType() {
        return ptsDataType;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }

    /**
     * The name of the blotter showing rows of the PTS data type, or the number itself for a type
     * no blotter shows.
     */
    public static String getBlotterName(short ptsDataType) {
        Iterator iter = TYPES.iterator();
        while (iter.hasNext()) {
            BlotterType type = (BlotterType) iter.next();
            if (type.ptsDataType == ptsDataType) {
                return type.name;
            }
        }
        return String.valueOf(ptsDataType);
    }
}
