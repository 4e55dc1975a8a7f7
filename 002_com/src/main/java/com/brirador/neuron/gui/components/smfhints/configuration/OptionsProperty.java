package com.brirador.neuron.gui.components.smfhints.configuration;

import com.brirador.neuron.gui.components.smfhints.SMFSearchComponentState;
import com.brirador.neuron.gui.components.smfhints.SortOrder;
import com.brirador.neuron.security.SecurityTypes;
import com.brirador.utils.Log;
import com.jidesoft.grid.Property;
import com.jidesoft.swing.JideSwingUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * A class that extends the standard property class of JIDE. This has the necessary overriden methods
 * to get the values specific to the {@link SMFSearchComponent}.
 */
class OptionsProperty extends Property {

  private PropertyDescriptor descriptor;
  private SMFSearchComponentState componentState;
  private static final String comma_separator = ",";

  /**
   * A constructor
   * 
   * @param descriptor The property descriptor to use for getting the values
   * @param componentState The component state to use for the purpose
   */
  public OptionsProperty(PropertyDescriptor descriptor, SMFSearchComponentState componentState) {
    super(descriptor.getDisplayName(), descriptor.getDescription(), descriptor.getType(),
        descriptor.getCategory());
    this.descriptor = descriptor;
    this.componentState = componentState;
  }

  /**
   * Returns the property descriptor
   */
  public PropertyDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public Object getValue() {
    // GroupingOrder is not stored as text. It is built from the SECURITYTYPE entry of the sort
    // order.
    if (descriptor.getId().equals("GroupingOrder")) {
      ArrayList<SortOrder> grpOrders = componentState.getSortingOrder();
      List<Integer> secTypes = null;
      if (grpOrders != null) {
        for (SortOrder grpOrder : grpOrders) {
          // Only the first SECURITYTYPE entry is used.
          if ("SECURITYTYPE".equals(grpOrder.getColName())) {
            secTypes = grpOrder.getColValue();
            break;
          }
        }
      }
      if (secTypes != null) {
        StringBuilder sb = new StringBuilder();
        for (int secType : secTypes) {
          String secTypeName = SecurityTypes.getSecurityTypeName(secType);
          // Unknown types are logged and left out, so saving the value again drops them.
          if (StringUtils.isNotEmpty(secTypeName)) {
            sb.append(secTypeName);
            sb.append(comma_separator);
          } else {
            Log.notice(getClass().getName(), "getValue", "No security name found for the type " + secType);
          }
        }
        String valToReturn = sb.toString();
        // remove the last occurrence of the separator
        if (valToReturn.endsWith(comma_separator)) {
          return StringUtils.substringBeforeLast(valToReturn, comma_separator);
        } else {
          return valToReturn;
        }
      } else {
        // Without a SECURITYTYPE entry the value is the empty string.
        return "";
      }
    } else {
      return componentState.getValue(descriptor.getId());
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void setValue(Object value) {
    // A null value is ignored, so this method never clears a property.
    if (value == null) {
      return;
    }
    Object old = getValue();
    // The value is compared with the current derived value, so an unchanged string neither writes
    // nor fires an event.
    if (!JideSwingUtilities.equals(old, value)) {
      String id = descriptor.getId();
      if (id.equals("DisplayColumns")) {
        List<String> displayColumns = convertDelimitedValue(value);
        componentState.setDisplayColumns(displayColumns);
      } else if (id.equals("SearchColumns")) {
        List<String> searchColumns = convertDelimitedValue(value);
        componentState.setSearchColumns(searchColumns);
      } else if (id.equals("GroupingOrder")) {
        List<String> searchColumns = convertDelimitedValue(value);
        ArrayList<Integer> secTypes = new ArrayList<Integer>();
        for (String secType : searchColumns) {
          int sType = SecurityTypes.getSecurityType(secType);
          // Integer.MIN_VALUE marks a name with no security type, and that name is dropped with a
          // warning.
          if (sType != Integer.MIN_VALUE) {
            secTypes.add(Integer.valueOf(sType));
          } else {
            Log.warning(getClass().getName(), "setValue", "Invalid security type detected - " + secType);
          }
        }
        ArrayList<SortOrder> grpOrder = new ArrayList<SortOrder>();
        // The whole sort order is replaced, so no other entry survives. If no name is valid, the
        // sort order becomes empty.
        if (!secTypes.isEmpty()) {
          grpOrder.add(new SortOrder("SECURITYTYPE", secTypes));
        }
        componentState.setSortOrder(grpOrder);
      } else {
        // The value must be Serializable, or this cast throws ClassCastException.
        componentState.setValue(descriptor.getId(), (Serializable) value);
      }
      // The event carries the value as passed in, not the value read back from the state.
      firePropertyChange("value", old, value);
    }
  }

  @Override
  public boolean hasValue() {
    return componentState.hasValue(descriptor.getId());
  }

  /**
   * Given a comma separated list constructs a list of strings out of it.
   * 
   * @param value
   * @return A list of strings if the list has valid items to be split or an empty collection.
   */
  private List<String> convertDelimitedValue(Object value) {
    List<String> values = new ArrayList<String>();
    if (value == null) {
      return values;
    }
    // Items are not trimmed, and an empty string yields one empty item.
    String[] selectedItems = value.toString().split(",");
    for (String item : selectedItems) {
      values.add(item);
    }
    return values;
  }
}
