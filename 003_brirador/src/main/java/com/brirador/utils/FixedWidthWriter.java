/*
 * Builds one text record from an array of strings, forcing each value to a given width by
 * trimming, truncating and padding. A field delimiter follows every value, including the last, and
 * a record delimiter ends the record. One variant pads on the right only, while the FieldFormat
 * variant picks left or right alignment per field.
 */
package com.brirador.utils;

public class FixedWidthWriter {

    public static final boolean ALIGN_LEFT = false;
    public static final boolean ALIGN_RIGHT = true;

    private String fieldDelimeter;
    private String recordDelimeter;

    private boolean padding;
    private char padChar;

    /**
     * Defaults to no delimiters, padding on and a space pad, so fields are simply concatenated at
     * fixed widths.
     */
    public FixedWidthWriter() {
        this("", "", true, ' ');
    }

    public FixedWidthWriter(String fld, String rec, boolean padding, char padChar) {
        fieldDelimeter = fld;
        recordDelimeter = rec;
        this.padding = padding;
        this.padChar = padChar;
    }

    public void setFieldDelimeter(String fld) {
        fieldDelimeter = fld;
    }

    public void setRecordDelimeter(String rec) {
        recordDelimeter = rec;
    }

    public void setPadding(boolean padding) {
        this.padding = padding;
    }

    public void setPadCharacter(char padChar) {
        this.padChar = padChar;
    }

    /**
     * values drives the loop, so widths needs at least as many entries. Example: values {"
     * ab","xyz"}, widths {4,2} and field delimiter , give "ab  ,xy," followed by the record
     * delimiter.
     */
    public String format(String[] values, int[] widths) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < values.length; i++) {

            String noWS = values[i].trim();

            if (noWS.length() > widths[i]) {
                out.append(noWS.substring(0, widths[i]));
            } else {
                out.append(noWS);
                if (padding) {
                    int padCount = widths[i] - noWS.length();
                    for (int j = 0; j < padCount; j++) {
                        out.append(padChar);
                    }
                }
            }
            out.append(fieldDelimeter);
        }
        out.append(recordDelimeter);
        return out.toString();
    }

    public String format(String[] values, FieldFormat[] formats) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < values.length; i++) {

            String noWS = values[i].trim();
            FieldFormat format = formats[i];

            if (noWS.length() > format.length) {
                out.append(noWS.substring(0, format.length));
            } else if (padding) {
                int padCount = format.length - noWS.length();                
                StringBuffer padBuffer = new StringBuffer();
                for (int j = 0; j < padCount; j++) {
                    padBuffer.append(padChar);
                }
                // ALIGN_LEFT is false, so left alignment writes the text and then the padding; any
                // other value pads first, right-justifying the text.
                if (format.align == ALIGN_LEFT) {
                    out.append(noWS);
                    out.append(padBuffer);
                } else {
                    out.append(padBuffer);
                    out.append(noWS);
                }
            } else {
                out.append(noWS);
            }
            out.append(fieldDelimeter);
        }
        out.append(recordDelimeter);
        return out.toString();
    }

    public static class FieldFormat {
        public boolean align;
        public int length;
        public FieldFormat(int length, boolean align) {
            this.align = align;
            this.length = length;
        }
    }
}
