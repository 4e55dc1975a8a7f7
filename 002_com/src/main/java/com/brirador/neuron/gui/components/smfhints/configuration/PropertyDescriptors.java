/*
 * Builds and holds one shared, sorted list of property descriptors for the SMF search field's
 * settings, in four categories: general options, column choices, search options and table
 * appearance. `initialize` must run before `getDescriptors` returns anything but null, and each
 * call replaces the shared list. Each create method builds one category's descriptors in the order
 * they should be shown. `addProperties` stamps that order as a display index within the category,
 * and the whole list is then sorted by `PropertyDescriptor`'s own comparison. The nested
 * validators read the current component state and add a message to the inherited error list for
 * each out-of-range value.
 */
package com.brirador.neuron.gui.components.smfhints.configuration;

import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.neuron.gui.components.smfhints.SMFFieldConstants;
import com.brirador.neuron.gui.components.smfhints.SMFSearchComponentState;
import com.brirador.neuron.gui.components.smfhints.SMFTableColumn;
import com.brirador.neuron.gui.components.smfhints.SMFTableColumns;
import com.jidesoft.list.DualList;

import java.awt.Color;
import java.awt.Font;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PropertyDescriptors
{
  /**
   * Static and shared by every caller. It is null until `initialize` runs, and each later
   * `initialize` assigns a new list instead of clearing this one, so a list fetched earlier keeps
   * the old descriptors.
   */
  private static List<PropertyDescriptor> descriptors;

  /**
   * Each group's display indices restart at 0, so an index ranks a descriptor only within its own
   * category. The final sort decides the order across all categories.
   */
  public static void initialize(List<String> smfDisplayColumns, List<String> smfSearchColumns) {
    descriptors = new ArrayList<PropertyDescriptor>();
    addProperties(descriptors, createGeneralProperties());
    addProperties(descriptors, createColumnsProperties(smfDisplayColumns, smfSearchColumns));
    addProperties(descriptors, createSearchOptionProperties());
    addProperties(descriptors, createDisplayProperties());
    Collections.sort(descriptors);
  }

  /**
   * Returns the live shared list, not a copy, so changes a caller makes to it show up for
   * everyone. Returns null before the first `initialize`.
   */
  public static List<PropertyDescriptor> getDescriptors() {
    return descriptors;
  }

  private static List<PropertyDescriptor> createGeneralProperties() {
    List<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();
    final String category = "General Options";
    PropertyDescriptor descriptor;

    // "SMF Search Field Enabled" option
    descriptor = new PropertyDescriptor();
    descriptor.setCategory(category);
    descriptor.setDefaultValue(false);
    descriptor.setDescription("Determines whether the SMF Search Field will be " +
                              "used in the Order Entry and Order Montage dialogs." +
                              " Currently, changes to this property will be " +
                              "applied to new Order Montage and Order Entry " +
                              "panels only.");
    descriptor.setDisplayName("Enable SMF Search Field");
    descriptor.setEnumeration(false);
    descriptor.setId("UseSMFField");
    descriptor.setType(Boolean.class);
    descriptors.add(descriptor);

    // "Popup Delay" option
    descriptor = new PropertyDescriptor();
    descriptor.setCategory(category);
    // The default is 500 ms. `PopupDelayValidator` only rejects values at or below zero, so there
    // is no upper bound.
    descriptor.setDefaultValue(500);
    descriptor.setDescription("Specifies the time (in milliseconds) that the "+
                              "search field will wait after a key is typed " +
                              "before displaying search results (e.g. to specify " +
                              "a delay of 1 second, you would enter '1000' in the table).");
    descriptor.setDisplayName("Show Hints Delay");
    descriptor.setEnumeration(false);
    descriptor.setId("PopupDelay");
    descriptor.setType(Integer.class);
    descriptor.setValidator(new PopupDelayValidator());
    descriptors.add(descriptor);

    return descriptors;
  }

  private static List<PropertyDescriptor> createColumnsProperties(List<String> smfDisplayColumns,
                                                                  List<String> smfSearchColumns) {
    List<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();
    final String category = "Column Properties";
    PropertyDescriptor descriptor;

    descriptor = new PropertyDescriptor();
    descriptor.setCategory(category);
    // The default is the whole display-column list as an array. An empty list gives an empty
    // array, which `DisplayColumnsValidator` would then reject as "no columns".
    descriptor.setDefaultValue(smfDisplayColumns.toArray(new String[0]));
    descriptor.setDescription("Specifies columns used to display search results.");
    descriptor.setDisplayName("Display Table Columns");
    descriptor.setEnumeration(true);
    descriptor.setId("DisplayColumns");
    // `DualList` with enumeration set to true sends this property to the dual-list column selector
    // set up in the preferences editor.
    descriptor.setType(DualList.class);    
    descriptor.setValidator(new DisplayColumnsValidator());
    descriptors.add(descriptor);
    
    descriptor = new PropertyDescriptor();
    descriptor.setCategory(category);
    // The empty default means no asset-type order is preferred. No validator is attached, so any
    // selection is accepted.
    descriptor.setDefaultValue(new String[0]);
    descriptor.setDescription("Sets the sorting order for displaying results. For example, "+
                              "if order is Equities, Futures, Options, Currency, Index, all securities "+
                              "belonging to equities will be shown first followed by all Futures, Options, Currency "+
                              "and Index.");
    descriptor.setDisplayName("Sort Result by Asset Type");
    descriptor.setEnumeration(true);
    descriptor.setId("GroupingOrder");
    descriptor.setType(DualList.class);
    descriptors.add(descriptor);

    return descriptors;
  }
  

  private static List<PropertyDescriptor> createSearchOptionProperties() {
    List<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();
    final String category = "Search Options";
    PropertyDescriptor descriptor;

    // "Case sensitive search" option
    descriptor = new PropertyDescriptor();
    descriptor.setCategory(category);
    descriptor.setDefaultValue(false);
    descriptor.setDescription("Controls the case-sensitivity of search requests. " +
                              "When 'false' (i.e. case insensitive), all entries in the " +
                              "displayed fields containing the text are shown." +
                              " When 'true' (i.e. case sensitive), only entries that match" +
                              " the case of the fields are shown.");
    descriptor.setDisplayName("Case Sensitive Search");
    descriptor.setEnumeration(false);
    descriptor.setId("CaseSensitive");
    descriptor.setType(Boolean.class);
    descriptors.add(descriptor);

    // "Search method" option
    descriptor = new PropertyDescriptor();
    descriptor.setCategory(category);
    // The default is the first of the three choices listed below.
    descriptor.setDefaultValue("Match from start");
    descriptor.setDescription("Specify method of constructing database query to " +
                              "search for records which match the given criteria.");
    descriptor.setDisplayName("Search Method");
    descriptor.setEnumeration(true);
    descriptor.setId("SearchMethod");
    descriptor.setValues(new String[]{"Match from start", "Match from anywhere", "Match from end"});
    // A `String[]` type marked as an enumeration is handled by the editor's string-enum setup.
    // `SINGLE_SELECTION` there chooses a one-value list combo instead of a checkbox list.
    descriptor.setType(String[].class);
    descriptor.setSelectionMode(PropertyDescriptor.SelectionMode.SINGLE_SELECTION);
    descriptors.add(descriptor);

    // "Data Fetch Size" option
    descriptor = new PropertyDescriptor();
    descriptor.setCategory(category);
    // The default of 20 lies inside the 1 to 50 range enforced by `DataFetchSizeValidator`.
    descriptor.setDefaultValue(20);
    descriptor.setDescription("Sets the number of rows matching the search criteria at a time.");
    descriptor.setDisplayName("Data Fetch Size");
    descriptor.setEnumeration(false);
    descriptor.setId("DataFetchSize");
    descriptor.setType(Integer.class);
    descriptor.setValidator(new DataFetchSizeValidator());
    descriptors.add(descriptor);

    return descriptors;
  }

  private static List<PropertyDescriptor> createDisplayProperties() {
    List<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();
    final String category = "Table Appearance";
    PropertyDescriptor descriptor;

    // "Visible Row Count" option
    descriptor = new PropertyDescriptor();
    descriptor.setCategory(category);
    descriptor.setDefaultValue(8);
    // The 15 in this text repeats the limit written into `VisibleRowCountValidator`, so change the
    // two together. The default of 8 lies inside 1 to 15.
    descriptor.setDescription(MessageFormat.format("Number of visible rows in table. Minimum value = 1; maximum value = {0}.", 15));
    descriptor.setDisplayName("Visible Rows");
    descriptor.setEnumeration(false);
    descriptor.setId("VisibleRowCount");
    descriptor.setType(Integer.class);
    descriptor.setValidator(new VisibleRowCountValidator());
    descriptors.add(descriptor);
    
    descriptor = new PropertyDescriptor();
    descriptor.setCategory(category);
    descriptor.setDefaultValue(TableColorChooser.font);
    descriptor.setDescription("Font used to display text. Property only applies when using the SMF Search Field.");
    descriptor.setDisplayName("Text Font");
    // This property is marked as an enumeration, but the preferences editor sets up custom
    // enumeration editors only for `Integer`, `String[]` and `DualList`. This `Font` property
    // therefore gets no editor context of its own.
    descriptor.setEnumeration(true);
    descriptor.setId("TextFont");
    descriptor.setType(Font.class);
    descriptors.add(descriptor);

    descriptor = new PropertyDescriptor();
    descriptor.setCategory(category);
    descriptor.setDefaultValue(Color.BLACK);
    descriptor.setDescription("Foreground Color of the text in even rows. Property only applies when using the SMF Search Field.");
    descriptor.setDisplayName("Even Row Foreground Color");
    descriptor.setEnumeration(false);
    descriptor.setId("EvenRowForegroundColor");
    descriptor.setType(Color.class);
    descriptors.add(descriptor);

    descriptor = new PropertyDescriptor();
    descriptor.setCategory(category);
    // Even and odd rows share a black foreground by default and differ only in background, which
    // comes from two separate constants.
    descriptor.setDefaultValue(SMFFieldConstants.BACKGROUND1);
    descriptor.setDescription("Background Color of the even rows. Property only applies when using the SMF Search Field.");
    descriptor.setDisplayName("Even Row Background Color");
    descriptor.setEnumeration(false);
    descriptor.setId("EvenRowBackgroundColor");
    descriptor.setType(Color.class);
    descriptors.add(descriptor);

    descriptor = new PropertyDescriptor();
    descriptor.setCategory(category);
    descriptor.setDefaultValue(Color.BLACK);
    descriptor.setDescription("Foreground Color of the text in odd rows. Property only applies when using the SMF Search Field.");
    descriptor.setDisplayName("Odd Row Foreground Color");
    descriptor.setEnumeration(false);
    descriptor.setId("OddRowForegroundColor");
    descriptor.setType(Color.class);
    descriptors.add(descriptor);

    descriptor = new PropertyDescriptor();
    descriptor.setCategory(category);
    descriptor.setDefaultValue(SMFFieldConstants.BACKGROUND2);
    descriptor.setDescription("Background Color of the odd rows. Property only applies when using the SMF Search Field.");
    descriptor.setDisplayName("Odd Row Background Color");
    descriptor.setEnumeration(false);
    descriptor.setId("OddRowBackgroundColor");
    descriptor.setType(Color.class);
    descriptors.add(descriptor);
    
    return descriptors;
  }

  /**
   * Copies the descriptors in source order and numbers them from 0. For example, `UseSMFField`
   * gets 0 and `PopupDelay` gets 1, and the next category starts again at 0.
   */
  private static void addProperties(List<PropertyDescriptor> destList, List<PropertyDescriptor> srcList) {
    int index = 0;
    for (PropertyDescriptor descriptor : srcList) {
      descriptor.setDisplayIndex(index);
      destList.add(descriptor);
      index++;
    }
  }

  /**
   * Each validator checks one value from the state and adds at most one message per failed rule.
   * Every message starts with "* ", and the editor later sorts the messages alphabetically.
   */
  private static class PopupDelayValidator extends PropertyValidator {
    protected void runValidationTests(SMFSearchComponentState componentState) {
      int delay = componentState.getPopupDelay();
      // Zero and negative values fail, so 0 adds one message and 1 passes.
      if (delay <= 0) {
        errorList.add("* Popup delay must be greater than zero.");
      }
    }
  }

  private static class VisibleRowCountValidator extends PropertyValidator {
    protected void runValidationTests(SMFSearchComponentState componentState) {
      int rowCount = componentState.getVisibleRowCount();
      // The accepted range is 1 to 15. For example, 0 fails the zero check and 16 gets the maximum
      // message, and only one of the two can fire.
      if (rowCount <= 0) {
        errorList.add("* Visible Row Count must be greater than zero.");
      } else if (rowCount > 15) {
        String error = MessageFormat.format("* Exceeded maximum limit on visible row count: Max = {0}.", 15);
        errorList.add(error);
      }
    }
  }

  private static class DisplayColumnsValidator extends PropertyValidator {
    protected void runValidationTests(SMFSearchComponentState componentState) {
      List<SMFTableColumn> displayColumns = componentState.getDisplayColumns();
      int count = displayColumns.size();
      // An empty list gives only the "none selected" message. Otherwise the size limit and the
      // SYMBOL check run separately, so six columns without SYMBOL give two messages.
      if (displayColumns.size() == 0) {
        errorList.add("* No Display Columns selected.");
      } else {
        if (count > 5) {
          String msg = MessageFormat.format("* Exceeded maximum limit on number of display columns: Max = {0}.", 5);
          errorList.add(msg);
        }
        // `contains` relies on `SMFTableColumn` equality, so the state must hold a column equal to
        // `SMFTableColumns.SYMBOL`.
        if (!displayColumns.contains(SMFTableColumns.SYMBOL)) {
          errorList.add("* SYMBOL column is missing as a display column.");
        }
      }
    }
  }

  private static class DataFetchSizeValidator extends PropertyValidator {
    protected void runValidationTests(SMFSearchComponentState componentState) {
      int resultSetSize = componentState.getDataFetchSize();
      // The accepted range is 1 to 50. For example, 0 gets the zero message, 51 gets the maximum
      // message, and 50 passes.
      if (resultSetSize <= 0) {
        errorList.add("* Data Fetch Size value must be greater than zero.");
      } else if (resultSetSize > 50) {
        String error = MessageFormat.format("* Exceeded maximum limit on result size: Max = {0}.", 50);
        errorList.add(error);
      }
    }
  }
}
