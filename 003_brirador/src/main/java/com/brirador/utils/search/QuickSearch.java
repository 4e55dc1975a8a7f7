/*
 * Case-insensitive text tests on one string, with one subclass per rule: prefix, suffix,
 * substring, whole-string equality, or a regular expression found anywhere in the value. A caller
 * keeps one instance as the chosen kind of search. It calls newInstance with fresh text to get a
 * matcher of the same kind, then calls matches once per candidate string.
 */
package com.brirador.utils.search;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public abstract class QuickSearch {
  public abstract boolean matches(String value);

  public abstract QuickSearch newInstance(String value);

  /**
   * The search text is lowercased once at construction and the value on each call, so "ABC"
   * matches "abcdef".
   */
  public static class STARTS_WITH extends QuickSearch
  {
    private final String searchString;

    public STARTS_WITH(String searchString) {
      this.searchString = searchString.toLowerCase();
    }

    public QuickSearch newInstance(String newSearchString) {
      return new STARTS_WITH(newSearchString);
    }

    public boolean matches(String value) {
      return value.toLowerCase().startsWith(searchString);
    }
  }

  public static class ENDS_WITH extends QuickSearch
  {
    private final String searchString;

    public ENDS_WITH(String searchString) {
      this.searchString = searchString.toLowerCase();
    }

    public QuickSearch newInstance(String newSearchString) {
      return new ENDS_WITH(newSearchString);
    }

    public boolean matches(String value) {
      return value.toLowerCase().endsWith(searchString);
    }
  }

  /**
   * indexOf over the lowercased value finds the text at any offset, so "bc" matches "ABCD".
   */
  public static class CONTAINS extends QuickSearch
  {
    private final String searchString;

    public CONTAINS(String searchString) {
      this.searchString = searchString.toLowerCase();
    }

    public QuickSearch newInstance(String newSearchString) {
      return new CONTAINS(newSearchString);
    }

    public boolean matches(String value) {
      return value.toLowerCase().indexOf(searchString) != -1;
    }
  }

  /**
   * The text is kept as given because equalsIgnoreCase already ignores case; a null value gives
   * false rather than an exception.
   */
  public static class EQUALS_IGNORE_CASE extends QuickSearch
  {
    private final String searchString;

    public EQUALS_IGNORE_CASE(String searchString) {
      this.searchString = searchString;
    }

    public QuickSearch newInstance(String newSearchString) {
      return new EQUALS_IGNORE_CASE(newSearchString);
    }

    public boolean matches(String value) {
      return searchString.equalsIgnoreCase(value);
    }
  }

  public static class REGEX extends QuickSearch
  {
    /** Null while the search string is not a valid regular expression; nothing matches then. */
    private final Pattern pattern;

    public REGEX(String searchString) {
      Pattern p;
      try {
        // CASE_INSENSITIVE makes the expression ignore case like the other kinds. A syntax error
        // is caught here, so text such as "[a" still builds a matcher, one that matches nothing.
        p = Pattern.compile(searchString, Pattern.CASE_INSENSITIVE);
      } catch (PatternSyntaxException e) {
        p = null;
      }
      this.pattern = p;
    }

    public QuickSearch newInstance(String newSearchString) {
      return new REGEX(newSearchString);
    }

    /**
     * True when the expression matches any part of the value.
     */
    public boolean matches(String value) {
      return pattern != null && pattern.matcher(value).find();
    }
  }
}
