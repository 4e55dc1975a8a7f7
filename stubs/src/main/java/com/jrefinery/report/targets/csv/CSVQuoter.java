/*
 * Stand-in for CSVQuoter of JFreeReport 0.8 (com.jrefinery.report.targets.csv): quotes a field of a
 * delimited text line when it holds the separator, a quote or a line break, doubling the quotes in it.
 */
package com.jrefinery.report.targets.csv;

public class CSVQuoter {

    private final String separator;

    public CSVQuoter(String separator) {
        this.separator = separator;
    }

    public String doQuoting(String original) {
        if (original == null) {
            return null;
        }
        boolean quote = (separator != null && separator.length() > 0 && original.indexOf(separator) >= 0)
                || original.indexOf('"') >= 0 || original.indexOf('\n') >= 0 || original.indexOf('\r') >= 0;
        if (!quote) {
            return original;
        }
        StringBuffer quoted = new StringBuffer(original.length() + 2);
        quoted.append('"');
        for (int i = 0; i < original.length(); i++) {
            char c = original.charAt(i);
            if (c == '"') {
                quoted.append('"');
            }
            quoted.append(c);
        }
        quoted.append('"');
        return quoted.toString();
    }
}
