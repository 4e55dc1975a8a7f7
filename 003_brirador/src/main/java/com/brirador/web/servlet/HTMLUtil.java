/*
 * Writes HTML fragments straight to a caller's PrintWriter through static helpers, so a page is
 * built by calling them in nesting order: openHTML, then openTable and openForm, field rows and a
 * submit button, then the matching close methods. The field builders emit TR rows with a label
 * cell and an input cell, so they belong inside a table opened with openTable. The overloads that
 * take an error message first print a red error row and then delegate to the plain builder. The
 * FILE, TEXT, CHECKBOX and PASSWORD builders all end in one shared createField. Names, values and
 * targets placed in form, input, option and link attributes pass through the private escape
 * routine.
 */
package com.brirador.web.servlet;

import java.io.PrintWriter;

/**
 * HTML creation utility class.
 */
public final class HTMLUtil {
    /**
     * Private constructor to prevent this class from being instantiated.
     */
    private HTMLUtil() {
    }

    /**
     * Replaces each of the five HTML-special characters with an entity reference and copies every
     * other character unchanged, so a<b"c becomes a&lt;b&quot;c. A null input returns null, and
     * string concatenation then prints it as the text null.
     */
    private static String escape(String text) {
        if (text == null) {
            return null;
        }
        // The initial capacity equals the input length, and each replaced character adds several
        // more, so the buffer grows as needed.
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '&': buf.append("&amp;"); break;
                case '"': buf.append("&quot;"); break;
                // Escaping the single quote as well covers attribute values delimited by single
                // quotes.
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }
    
    public static void hr(PrintWriter writer) {
        writer.println("<HR>");
    }

    public static void openHTML(PrintWriter writer) {
        writer.println("<HTML><BODY>");
    }

    public static void openTable(PrintWriter writer) {
        writer.println("<TABLE>");
    }

    public static void closeTable(PrintWriter writer) {
        writer.println("</TABLE>");
    }

    public static void closeHTML(PrintWriter writer) {
        writer.println("</BODY></HTML>");
    }

    /**
     * Writes only the opening form tag, with zero margin, so it must be paired with closeForm
     * after the fields and submit button. A target such as a.jsp?x=1&y=2 is written as
     * a.jsp?x=1&amp;y=2.
     */
    public static void openForm(
        String formMethod,
        String formTarget,
        PrintWriter writer
    ) {
        writer.println(
            "<form method=\""
                + escape(formMethod)
                + "\" action=\""
                + escape(formTarget)
                + "\" style=\"margin:0px;\">");
    }

    /**
     * Same as openForm, plus the multipart encoding a browser needs to upload the contents of FILE
     * inputs such as those written by createFileField.
     */
    public static void openMultipartForm(
        String formMethod,
        String formTarget,
        PrintWriter writer
    ) {
        writer.println(
            "<form method=\""
                + escape(formMethod)
                + "\" action=\""
                + escape(formTarget)
                + "\" style=\"margin:0px;\" enctype=\"multipart/form-data\">");
    }

    /**
     * When this button is clicked, the browser sends name=value with the form, which lets the
     * handler tell which of several buttons was pressed.
     */
    public static void createSubmit(
        String value,
        String name,
        PrintWriter writer
    ) {
        writer.println(
            "<input type=\"SUBMIT\" name=\""
                + escape(name)
                + "\" value=\""
                + escape(value)
                + "\">");
    }

    public static void closeForm(PrintWriter writer) {
        writer.println("</form>");
    }

    /**
     * Like the other error-message overloads, this writes the error row (nothing if the message is
     * null or blank) directly above the field row, both inside the caller's table.
     */
    public static void createFileField(
        String errorMessage,
        String description,
        String fieldname,
        String fieldValue,
        PrintWriter writer
    ) {
        createError(errorMessage, writer);
        createFileField(description, fieldname, fieldValue, writer);
    }

    public static void createTextField(
        String errorMessage,
        String description,
        String fieldname,
        String fieldValue,
        PrintWriter writer
    ) {
        createError(errorMessage, writer);
        createTextField(description, fieldname, fieldValue, writer);

    }

    public static void createPasswordField(
        String errorMessage,
        String description,
        String fieldname,
        String fieldValue,
        PrintWriter writer
    ) {
        createError(errorMessage, writer);
        createPasswordField(description, fieldname, fieldValue, writer);
    }

    public static void createFileField(
        String description,
        String fieldname,
        String fieldValue,
        PrintWriter writer
    ) {
        createField("FILE", description, fieldname, fieldValue, writer);
    }

    public static void createTextField(
        String description,
        String fieldname,
        String fieldValue,
        PrintWriter writer
    ) {
        createField("TEXT", description, fieldname, fieldValue, writer);

    }

    /**
     * Passes the checked flag through so the input gets the CHECKED attribute. fieldValue becomes
     * what a browser submits when the box is ticked.
     */
    public static void createCheckboxField(
        String description,
        String fieldname,
        String fieldValue,
        boolean checked,
        PrintWriter writer
    ) {
        createField("CHECKBOX", description, fieldname, fieldValue, checked, writer);

    }

    public static void createPasswordField(
        String description,
        String fieldname,
        String fieldValue,
        PrintWriter writer
    ) {
        createField("PASSWORD", description, fieldname, fieldValue, writer);
    }
    /**
     * No table row is written around the hidden input, so it can be placed anywhere inside the
     * form.
     */
    public static void createHidden(
        String fieldname,
        String fieldValue,
        PrintWriter writer
    ) {
        writer.println(
            "<input type=\"HIDDEN\" name=\""
                + escape(fieldname)
                + "\" value=\""
                + escape(fieldValue)
                + "\">");
    }
    /**
     * Returns without output for a null or whitespace-only message. Otherwise the trimmed message
     * is printed in bold red across a two-column cell, spanning the label and input columns of the
     * field rows.
     */
    public static void createError(String errorMessage, PrintWriter writer) {
        if (errorMessage == null) {
            return;
        }

        errorMessage = errorMessage.trim();
        if (errorMessage.length() == 0) {
            return;
        }

        writer.println("<TR><td colspan=\"2\">");
        writer.println("<FONT FACE=\"Arial, Helvetica, sans-serif\" SIZE=\"2\" COLOR=\"#FF0000\">");
        writer.println("<STRONG>" + errorMessage + "</STRONG>");
        writer.println("</FONT></td></TR>");
    }

    /**
     * Shared by the FILE, TEXT and PASSWORD builders, which never mark the input as checked.
     */
    private static void createField(
        String type,
        String description,
        String fieldname,
        String fieldValue,
        PrintWriter writer
    ) {
        createField(type, description, fieldname, fieldValue, false, writer);
    }

    /**
     * Builds one two-cell row: a bold description followed by a non-breaking space, then an input
     * with a fixed size of 50 and autocomplete off. The type is written as given, and every caller
     * in this class passes an uppercase constant.
     */
    private static void createField(
        String type,
        String description,
        String fieldname,
        String fieldValue,
        boolean checked,
        PrintWriter writer
    ) {
        // Defaulting to the empty string makes the input render value="" instead of value="null",
        // which escape(null) would otherwise produce.
        if (fieldValue == null) {
            fieldValue = "";
        }
        writer.println("<TR>");
        writer.println("<TD>");
        writer.println("<FONT FACE=\"Verdana, Helvetica, sans-serif\" SIZE=\"2\" COLOR=\"#000000\">");
        writer.println("<STRONG>" + description + "&nbsp;</STRONG>");
        writer.println("</FONT></TD>");
        writer.println("<TD>");
        writer.println(
            "<input name=\""
                + escape(fieldname)
                + "\" type=\""
                + type
                + "\" size=\"50\" autocomplete=\"OFF\" "
                + ((fieldValue == null) ? "" : "value=\"" + escape(fieldValue) + "\" ")
                + (checked ? "CHECKED" : "")
                + ">");
        writer.println("</TD></TR>");
    }

    /**
     * Prints the trimmed message in bold, size 2, black Arial, wrapped in U tags when underline is
     * true. Null or blank input prints nothing.
     */
    public static void createMessage(
        String message,
        boolean underline,
        PrintWriter writer
    ) {
        if (message == null) {
            return;
        }

        message = message.trim();
        if (message.length() == 0) {
            return;
        }

        writer.println("<FONT FACE=\"Arial, Helvetica, sans-serif\" SIZE=\"2\" COLOR=\"#000000\">");
        writer.println("<STRONG>");
        if (underline) {
            writer.println("<U>");
        }
        writer.println(message);
        if (underline) {
            writer.println("</U>");
        }
        writer.println("</STRONG>");
        writer.println("</FONT>");
    }

    public static void createMessage(String message, PrintWriter writer) {
        createMessage(message, false, writer);
    }

    /**
     * Follows the same null and blank rules as the other overloads, but fontsize goes into the
     * FONT SIZE attribute (4 yields SIZE="4"), and there is no underline option.
     */
    public static void createMessage(
        String message,
        int fontsize,
        PrintWriter writer
    ) {
        if (message == null) {
            return;
        }

        message = message.trim();
        if (message.length() == 0) {
            return;
        }

        writer.println(
            "<FONT FACE=\"Arial, Helvetica, sans-serif\" SIZE=\""
                + fontsize
                + "\" COLOR=\"#000000\">");
        writer.println("<STRONG>" + message + "</STRONG>");
        writer.println("</FONT>");
    }

    public static void createBreak(PrintWriter writer) {
        writer.println("<BR>");
    }

    /**
     * Writes the full stack trace of e, including its causes, in red inside a PRE block so its
     * line breaks survive in the page. A null Throwable prints nothing.
     */
    public static void createException(Throwable e, PrintWriter writer) {
        if (e == null) {
            return;
        }

        writer.println("<FONT FACE=\"Arial, Helvetica, sans-serif\" SIZE=\"3\" COLOR=\"#FF0000\">");
        writer.println("<PRE>");
        // Printing to the same writer places the trace in the page at this point, between the PRE
        // tags.
        e.printStackTrace(writer);
        writer.println("</PRE>");
        writer.println("</FONT>");
    }

    public static void openUnorderedList(PrintWriter writer) {
        writer.println("<UL>");
    }

    public static void closeUnorderedList(PrintWriter writer) {
        writer.println("</UL>");
    }

    public static void addListItem(String text, PrintWriter writer) {
        writer.println("<LI>" + text + "</LI>");
    }

    /**
     * Builds a labelled SELECT row in which texts[i] is the visible label for values[i], so texts
     * needs at least as many entries as values. Each option whose value equals fieldValue exactly
     * (case-sensitive) is marked SELECTED. A null fieldValue becomes "", so only an option with an
     * empty value can match.
     */
    public static void createComboBox(
        String[] texts,
        String[] values,
        String description,
        String fieldname,
        String fieldValue,
        PrintWriter writer
    ) {
        if (fieldValue == null) {
            fieldValue = "";
        }
        writer.println("<TR>");
        writer.println("<TD>");
        writer.println("<FONT FACE=\"Verdana, Helvetica, sans-serif\" SIZE=\"2\" COLOR=\"#000000\">");
        writer.println("<STRONG>" + description + "&nbsp;</STRONG>");
        writer.println("</FONT></TD>");
        writer.println("<TD>");
        writer.println("<SELECT name=\"" + escape(fieldname) + "\">");
        for (int i = 0; i < values.length; i++) {
            // Options are written with print rather than println, so all OPTION tags share one
            // line until the SELECT closes.
            writer.print("<OPTION ");
            if (fieldValue.equals(values[i])) {
                writer.print("SELECTED ");
            }
            writer.print(
                "VALUE=\"" + escape(values[i]) + "\">" + escape(texts[i]) + "</OPTION>");
        }
        writer.println("</SELECT>");
        writer.println("</TD></TR>");
    }
    /**
     * Only the href is escaped. The link text goes into the anchor as given.
     */
    public static void createLink(String text, String link, PrintWriter writer) {
        writer.println(
            "<A HREF=\"" + escape(link) + "\">" + text + "</A>");
    }
    
    /**
     * Writes a textarea of the given size whose initial content is the escaped fieldValue. rows
     * and cols are printed as decimal numbers.
     */
    public static void createTextArea(String fieldname, int rows, int cols, String fieldValue, PrintWriter writer){
    	writer.print("<textarea name=");
    	writer.print(fieldname);
    	writer.print(" rows=");
    	writer.print(""+rows);
    	writer.print(" cols=");
    	writer.print(""+cols);
    	writer.println(">"+escape(fieldValue)+"</textarea>");
    }
    
}
