/*
 * Stand-in for PageHeader of JFreeReport 0.8 (com.jrefinery.report): the band printed at the top of the
 * pages of a report. On the first page it is printed when onFirstPage is set; on a later page that is the
 * last one, when onLastPage is set; on the others always.
 */
package com.jrefinery.report;

import java.awt.Font;
import java.awt.Paint;

public class PageHeader extends Band {

    private final boolean onFirstPage;
    private final boolean onLastPage;

    PageHeader(float height, Font font, Paint paint, boolean onFirstPage, boolean onLastPage) {
        super(height, font, paint);
        this.onFirstPage = onFirstPage;
        this.onLastPage = onLastPage;
    }

    public boolean isDisplayOnFirstPage() {
        return onFirstPage;
    }

    public boolean isDisplayOnLastPage() {
        return onLastPage;
    }
}
