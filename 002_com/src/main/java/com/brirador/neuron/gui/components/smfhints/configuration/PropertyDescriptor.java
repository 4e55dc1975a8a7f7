package com.brirador.neuron.gui.components.smfhints.configuration;

import java.io.Serializable;

/**
 * Describes one user-configurable property of the SMF search field: its id in the component
 * state, how it is shown (category, name, description, position within the category), its type
 * and default, the values it may take and the validator checking it. Descriptors sort by category
 * and then by their position within the category.
 */
public class PropertyDescriptor implements Comparable<PropertyDescriptor> {

  /**
   * Whether an enumerated property takes one or several of its values.
   */
  public enum SelectionMode {
    SINGLE_SELECTION, MULTIPLE_SELECTION
  }

  private String id;
  private String category;
  private String displayName;
  private String description;
  private int displayIndex;
  private Class<?> type;
  private Serializable defaultValue;
  private boolean enumeration;
  private String[] values;
  private SelectionMode selectionMode = SelectionMode.MULTIPLE_SELECTION;
  private PropertyValidator validator;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public int getDisplayIndex() {
    return displayIndex;
  }

  public void setDisplayIndex(int displayIndex) {
    this.displayIndex = displayIndex;
  }

  public Class<?> getType() {
    return type;
  }

  public void setType(Class<?> type) {
    this.type = type;
  }

  public Serializable getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(Serializable defaultValue) {
    this.defaultValue = defaultValue;
  }

  public boolean isEnumeration() {
    return enumeration;
  }

  public void setEnumeration(boolean enumeration) {
    this.enumeration = enumeration;
  }

  public String[] getValues() {
    return values;
  }

  public void setValues(String[] values) {
    this.values = values;
  }

  public SelectionMode getSelectionMode() {
    return selectionMode;
  }

  public void setSelectionMode(SelectionMode selectionMode) {
    this.selectionMode = selectionMode;
  }

  public PropertyValidator getValidator() {
    return validator;
  }

  public void setValidator(PropertyValidator validator) {
    this.validator = validator;
  }

  public int compareTo(PropertyDescriptor other) {
    String thisCategory = (category == null ? "" : category);
    String otherCategory = (other.category == null ? "" : other.category);
    int result = thisCategory.compareTo(otherCategory);
    if (result == 0) {
      result = (displayIndex < other.displayIndex ? -1 : (displayIndex == other.displayIndex ? 0 : 1));
    }
    return result;
  }

  public String toString() {
    return category + ":" + id;
  }
}
