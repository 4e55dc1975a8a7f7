/*
 * Stand-in for PDFOutputTarget of JFreeReport 0.8 (com.jrefinery.report.targets.pageable.output): writes
 * the pages of a report as a PDF document to a stream. Text is set in the standard PDF fonts (Helvetica,
 * Times or Courier by the font's family, bold and italic as the font is), so no font is embedded; close()
 * writes the document and flushes the stream, which the caller closes.
 */
package com.jrefinery.report.targets.pageable.output;

import java.awt.Color;
import java.awt.Font;
import java.awt.print.PageFormat;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.jrefinery.report.targets.pageable.OutputTarget;
import com.jrefinery.report.targets.pageable.ReportPage;
import com.jrefinery.report.util.ReportConfiguration;

public class PDFOutputTarget implements OutputTarget {

    private final OutputStream out;
    private final PageFormat pageFormat;
    private final List<byte[]> pageContents = new ArrayList<byte[]>();
    private final List<float[]> pageSizes = new ArrayList<float[]>();
    /** Base font name to resource name (F1, F2, ...). */
    private final Map<String, String> fonts = new LinkedHashMap<String, String>();
    private boolean open;

    /**
     * @param embedFonts whether to embed fonts; this stand-in uses the standard PDF fonts, which need none
     */
    public PDFOutputTarget(OutputStream out, PageFormat pageFormat, boolean embedFonts) {
        this.out = out;
        this.pageFormat = pageFormat;
    }

    /**
     * This stub ignores the configuration, so none of its settings affect the PDF. The library's
     * PDF target reads its PDF options from it.
     */
    public void configure(ReportConfiguration configuration) {
    }

    public void open() {
        pageContents.clear();
        pageSizes.clear();
        fonts.clear();
        open = true;
    }

    public void printPage(ReportPage page) throws IOException {
        if (!open) {
            throw new IllegalStateException("The PDF target is not open");
        }
        PageFormat format = page.getPageFormat() != null ? page.getPageFormat() : pageFormat;
        float pageHeight = (float) format.getHeight();
        StringBuffer content = new StringBuffer();
        for (Object item : page.getItems()) {
            if (item instanceof ReportPage.Text) {
                ReportPage.Text t = (ReportPage.Text) item;
                content.append("BT /").append(fontResource(t.font)).append(' ').append(num(t.font.getSize2D()))
                        .append(" Tf ").append(color(t.color)).append(" rg ").append(num(t.x)).append(' ')
                        .append(num(pageHeight - t.y)).append(" Td (").append(escape(t.text)).append(") Tj ET\n");
            } else if (item instanceof ReportPage.Line) {
                ReportPage.Line l = (ReportPage.Line) item;
                content.append(num(l.width)).append(" w ").append(color(l.color)).append(" RG ").append(num(l.x1))
                        .append(' ').append(num(pageHeight - l.y1)).append(" m ").append(num(l.x2)).append(' ')
                        .append(num(pageHeight - l.y2)).append(" l S\n");
            }
        }
        pageContents.add(content.toString().getBytes("ISO-8859-1"));
        pageSizes.add(new float[] { (float) format.getWidth(), pageHeight });
    }

    public void close() throws IOException {
        if (!open) {
            return;
        }
        open = false;
        if (pageContents.isEmpty()) {
            // a PDF has at least one page
            pageContents.add(new byte[0]);
            pageSizes.add(new float[] { (float) pageFormat.getWidth(), (float) pageFormat.getHeight() });
        }
        PdfWriter pdf = new PdfWriter();
        pdf.raw("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        int fontBase = 3;
        int pageBase = fontBase + fonts.size();
        int pageCount = pageContents.size();

        pdf.object(1, "<< /Type /Catalog /Pages 2 0 R >>");
        StringBuffer kids = new StringBuffer();
        for (int i = 0; i < pageCount; i++) {
            kids.append(pageBase + 2 * i).append(" 0 R ");
        }
        pdf.object(2, "<< /Type /Pages /Kids [" + kids + "] /Count " + pageCount + " >>");
        StringBuffer fontResources = new StringBuffer();
        int n = fontBase;
        for (Map.Entry<String, String> font : fonts.entrySet()) {
            pdf.object(n, "<< /Type /Font /Subtype /Type1 /BaseFont /" + font.getKey()
                    + " /Encoding /WinAnsiEncoding >>");
            fontResources.append('/').append(font.getValue()).append(' ').append(n).append(" 0 R ");
            n++;
        }
        for (int i = 0; i < pageCount; i++) {
            int pageObject = pageBase + 2 * i;
            float[] size = pageSizes.get(i);
            pdf.object(pageObject, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + num(size[0]) + " " + num(size[1])
                    + "] /Resources << /Font << " + fontResources + ">> >> /Contents " + (pageObject + 1) + " 0 R >>");
            pdf.stream(pageObject + 1, pageContents.get(i));
        }
        pdf.finish(1);
        out.write(pdf.bytes.toByteArray());
        out.flush();
    }

    /** The resource name of the standard PDF font for the font. */
    private String fontResource(Font font) {
        String family = font.getFamily().toLowerCase(Locale.US);
        String name = font.getName().toLowerCase(Locale.US);
        String base;
        String bold;
        String italic;
        String both;
        if (family.contains("mono") || family.contains("courier") || name.contains("mono")) {
            base = "Courier";
            bold = "Courier-Bold";
            italic = "Courier-Oblique";
            both = "Courier-BoldOblique";
        } else if ((family.contains("serif") && !family.contains("sans")) || family.contains("times")
                || (name.equals("serif"))) {
            base = "Times-Roman";
            bold = "Times-Bold";
            italic = "Times-Italic";
            both = "Times-BoldItalic";
        } else {
            base = "Helvetica";
            bold = "Helvetica-Bold";
            italic = "Helvetica-Oblique";
            both = "Helvetica-BoldOblique";
        }
        String baseFont = font.isBold() ? (font.isItalic() ? both : bold) : (font.isItalic() ? italic : base);
        String resource = fonts.get(baseFont);
        if (resource == null) {
            resource = "F" + (fonts.size() + 1);
            fonts.put(baseFont, resource);
        }
        return resource;
    }

    private static String color(Color c) {
        Color color = c == null ? Color.BLACK : c;
        return num(color.getRed() / 255f) + " " + num(color.getGreen() / 255f) + " " + num(color.getBlue() / 255f);
    }

    private static String num(float value) {
        String s = String.format(Locale.US, "%.2f", value);
        if (s.indexOf('.') >= 0) {
            while (s.endsWith("0")) {
                s = s.substring(0, s.length() - 1);
            }
            if (s.endsWith(".")) {
                s = s.substring(0, s.length() - 1);
            }
        }
        return s.equals("-0") ? "0" : s;
    }

    /** The text as a PDF string body in WinAnsi (cp1252) encoding; characters it lacks become '?'. */
    private static String escape(String text) {
        CharsetEncoder encoder = Charset.forName("windows-1252").newEncoder()
                .onUnmappableCharacter(CodingErrorAction.REPLACE).onMalformedInput(CodingErrorAction.REPLACE)
                .replaceWith(new byte[] { '?' });
        byte[] bytes;
        try {
            ByteBuffer buffer = encoder.encode(CharBuffer.wrap(text));
            bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
        } catch (java.nio.charset.CharacterCodingException e) {
            bytes = text.replaceAll("[^\\x20-\\x7e]", "?").getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        }
        StringBuffer s = new StringBuffer();
        for (byte b : bytes) {
            char c = (char) (b & 0xff);
            if (c == '(' || c == ')' || c == '\\') {
                s.append('\\').append(c);
            } else if (c < 0x20) {
                s.append(' ');
            } else {
                s.append(c);
            }
        }
        return s.toString();
    }

    /** Writes numbered objects and the cross-reference table. */
    private static class PdfWriter {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final Map<Integer, Integer> offsets = new LinkedHashMap<Integer, Integer>();

        void raw(String s) throws IOException {
            bytes.write(s.getBytes("ISO-8859-1"));
        }

        void object(int number, String body) throws IOException {
            offsets.put(number, bytes.size());
            raw(number + " 0 obj\n" + body + "\nendobj\n");
        }

        void stream(int number, byte[] data) throws IOException {
            offsets.put(number, bytes.size());
            raw(number + " 0 obj\n<< /Length " + data.length + " >>\nstream\n");
            bytes.write(data);
            raw("\nendstream\nendobj\n");
        }

        void finish(int root) throws IOException {
            int count = offsets.size() + 1;
            int xref = bytes.size();
            StringBuffer s = new StringBuffer();
            s.append("xref\n0 ").append(count).append('\n');
            s.append("0000000000 65535 f \n");
            for (int i = 1; i < count; i++) {
                Integer offset = offsets.get(i);
                s.append(String.format(Locale.US, "%010d 00000 n \n", offset == null ? 0 : offset));
            }
            s.append("trailer\n<< /Size ").append(count).append(" /Root ").append(root).append(" 0 R >>\n");
            s.append("startxref\n").append(xref).append("\n%%EOF\n");
            raw(s.toString());
        }
    }
}
