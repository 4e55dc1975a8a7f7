/*
 * Stand-in for GroupHeader of JFreeReport 0.8 (com.jrefinery.report): the band printed at the start of a
 * group of rows, on a new page when asked.
 */
package com.jrefinery.report;

import java.awt.Font;
import java.awt.Paint;

public class GroupHeader extends Band {

    private final boolean pageBreakBefore;

    GroupHeader(float height, Font font, Paint paint, boolean pageBreakBefore) {
        super(height, font, paint);
        this.pageBreakBefore = pageBreakBefore;
    }

    public boolean isPageBreakBefore() {
        return pageBreakBefore;
    }
}
