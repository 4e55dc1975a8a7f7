/*
 * Stand-in for Band of JFreeReport 0.8 (com.jrefinery.report): a strip of a report page of a given
 * height, holding elements, with the font and colour its elements use unless they name their own.
 */
package com.jrefinery.report;

import java.awt.Font;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Band {

    private final float height;
    private final Font font;
    private final Paint paint;
    private final List<Element> elements = new ArrayList<Element>();

    protected Band(float height, Font font, Paint paint) {
        this.height = height;
        this.font = font;
        this.paint = paint;
    }

    public void addElement(Element element) {
        elements.add(element);
    }

    public List<Element> getElements() {
        return Collections.unmodifiableList(elements);
    }

    public float getHeight() {
        return height;
    }

    public Font getFont() {
        return font;
    }

    public Paint getPaint() {
        return paint;
    }
}
