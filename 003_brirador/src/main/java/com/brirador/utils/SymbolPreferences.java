/*
 * Classifies symbol strings by matching regular expressions after applyPreference, which
 * uppercases them unless the property file marks symbols as case-sensitive. That setting is read
 * once, when the class loads.
 */
package com.brirador.utils;

import com.brirador.neuron.gui.components.SymbolField;
import com.brirador.utils.properties.PropertyFile;

import java.util.regex.Pattern;

public class SymbolPreferences {

  /**
   * Examples: "IBM" and "BRK.B" match listed (one to three capitals, then optionally a space,
   * underscore, dot or lowercase letter and anything after it). "ABCD" fails listed but matches
   * OTC, "/X" matches index and "AB1" matches future.
   */
  private static final Pattern listedPattern =
      Pattern.compile("\\s*[A-Z]{1,3}([ _\\.a-z]{1}.*){0,1}");
  private static final Pattern OTCPattern = Pattern.compile("\\s*[A-Z]{4,}.*");
  private static final Pattern indexPattern = Pattern.compile("\\s*[\\\\/\\.].*");
  private static final Pattern futurePattern = Pattern.compile("\\s*[^\\\\/].*?\\d.*");

  private static final boolean isCaseSensitive = PropertyFile.getInstance().isCaseSensitive();

  private SymbolPreferences() {

  }

  public static String applyPreference(String symbol) {
    return isCaseSensitive ? symbol : symbol.toUpperCase();
  }

  public static String applyPreference(SymbolField field) {
    return applyPreference(field.getSymbolFieldText());
  }

  /**
   * Returns true for every symbol.
   */
  public synchronized static boolean isForeign(String symbol) {
    return true;
  }

  public synchronized static boolean isListed(String symbol) {
    return listedPattern.matcher(applyPreference(symbol)).matches();
  }

  public synchronized static boolean isOTC(String symbol) {
    return OTCPattern.matcher(applyPreference(symbol)).matches();
  }

  public synchronized static boolean isFutureSymbol(String symbol) {
    return futurePattern.matcher(applyPreference(symbol)).matches();
  }

  public synchronized static boolean isIndexSymbol(String symbol) {
    return indexPattern.matcher(applyPreference(symbol)).matches();
  }
}
