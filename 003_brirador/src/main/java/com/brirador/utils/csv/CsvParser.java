/*
 * Returns the 1-based comma-separated field of a line, or an empty string past its end.
 */
package com.brirador.utils.csv;

public class CsvParser {
  public CsvParser() {
  }

  public static String getValue(String str, int fld) {
    String[] arr = str.split(",");
    if (fld > arr.length)
      return "";
    return arr[fld - 1].substring(0);
  }
}
