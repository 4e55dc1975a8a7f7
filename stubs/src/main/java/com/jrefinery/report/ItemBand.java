/*
 * Stand-in for ItemBand of JFreeReport 0.8 (com.jrefinery.report): the band printed once for each row of
 * the report's data.
 */
package com.jrefinery.report;

import java.awt.Font;
import java.awt.Paint;

public class ItemBand extends Band {

    ItemBand(float height, Font font, Paint paint) {
        super(height, font, paint);
    }
}
