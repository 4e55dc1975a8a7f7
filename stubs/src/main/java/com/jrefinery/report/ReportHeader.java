/*
 * Stand-in for ReportHeader of JFreeReport 0.8 (com.jrefinery.report): the band printed once at the start
 * of a report, on a page of its own when asked.
 */
package com.jrefinery.report;

import java.awt.Font;
import java.awt.Paint;

public class ReportHeader extends Band {

    private final boolean ownPage;

    ReportHeader(float height, Font font, Paint paint, boolean ownPage) {
        super(height, font, paint);
        this.ownPage = ownPage;
    }

    public boolean isOwnPage() {
        return ownPage;
    }
}
