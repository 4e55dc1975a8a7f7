/*
 * Holds one column's settings as plain fields. It has a no-argument constructor with setters, and
 * a constructor that takes the settings used to build the column's source. That second constructor
 * does not set the placement fields colName, colNumber and type, which keep their defaults. clone
 * is a field-by-field copy; because every field is a primitive or a String, the copy shares
 * nothing mutable with the original. The nested NumericFormatBean repeats four of the display
 * fields, but nothing in this class connects the two.
 */
package com.brirador.utils.customcolumn;

import java.io.Serializable;

/**
 * Definition of a custom column: the class CustomColumnSourceIO writes for it (package, class,
 * data type), its formula and group formula, how it is summed and displayed, and where the
 * blotter shows it (name, number, type). A bean, so it is stored with the user's configuration.
 */
public class CustomColumnBean implements Serializable, Cloneable {

    /**
     * Kept fixed so beans stored in a configuration still deserialize after changes to the class
     * that serialization accepts as compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The display settings written into the column's source: numeric, summable, decimal places
     * and prefix. Defaults: not numeric, not summable, 0 places, no prefix.
     */
    public static class NumericFormatBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private boolean numeric = false;
        private boolean summable = false;
        private int decimalPlaces = 0;
        /**
         * Starts as an empty string, whereas the outer bean's prefix starts as null.
         */
        private String prefix = "";

        public NumericFormatBean() {
        }

        public boolean isNumeric() {
            return numeric;
        }

        public void setNumeric(boolean numeric) {
            this.numeric = numeric;
        }

        public boolean isSummable() {
            return summable;
        }

        public void setSummable(boolean summable) {
            this.summable = summable;
        }

        public int getDecimalPlaces() {
            return decimalPlaces;
        }

        public void setDecimalPlaces(int decimalPlaces) {
            this.decimalPlaces = decimalPlaces;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }
    }

    private short ptsDataType;
    private String packageName;
    private String className;
    private String formula;
    private boolean summable;
    private boolean numeric;
    private int decimalPlaces;
    private String prefix;
    private String toolTip;
    private String sumType;
    private String groupFormula;
    private String refColumn;
    /**
     * The only field with a non-default initial value: a bean made with the no-argument
     * constructor has absValue true, while the full constructor always sets it explicitly.
     */
    private boolean absValue = true;

    /**
     * These placement fields are set by neither constructor, so after the full constructor colName
     * is null and colNumber and type are 0 until the setters run.
     */
    private String colName;
    private int colNumber;
    private int type;

    /**
     * Leaves every field at its Java default, except absValue, which is true.
     */
    public CustomColumnBean() {
    }

    /**
     * Sets everything except colName, colNumber and type; callers that place the column must set
     * those afterwards.
     */
    public CustomColumnBean(short ptsDataType, String packageName, String className, String formula,
            boolean summable, boolean numeric, int decimalPlaces, String prefix, String toolTip,
            String sumType, String groupFormula, String refColumn, boolean absValue) {
        this.ptsDataType = ptsDataType;
        this.packageName = packageName;
        this.className = className;
        this.formula = formula;
        this.summable = summable;
        this.numeric = numeric;
        this.decimalPlaces = decimalPlaces;
        this.prefix = prefix;
        this.toolTip = toolTip;
        this.sumType = sumType;
        this.groupFormula = groupFormula;
        this.refColumn = refColumn;
        this.absValue = absValue;
    }

    public short getPtsDataType() {
        return ptsDataType;
    }

    public void setPtsDataType(short ptsDataType) {
        this.ptsDataType = ptsDataType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public boolean isSummable() {
        return summable;
    }

    public void setSummable(boolean summable) {
        this.summable = summable;
    }

    public boolean isNumeric() {
        return numeric;
    }

    public void setNumeric(boolean numeric) {
        this.numeric = numeric;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getToolTip() {
        return toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public String getSumType() {
        return sumType;
    }

    public void setSumType(String sumType) {
        this.sumType = sumType;
    }

    public String getGroupFormula() {
        return groupFormula;
    }

    public void setGroupFormula(String groupFormula) {
        this.groupFormula = groupFormula;
    }

    public String getRefColumn() {
        return refColumn;
    }

    public void setRefColumn(String refColumn) {
        this.refColumn = refColumn;
    }

    public boolean isAbsValue() {
        return absValue;
    }

    public void setAbsValue(boolean absValue) {
        this.absValue = absValue;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public int getColNumber() {
        return colNumber;
    }

    public void setColNumber(int colNumber) {
        this.colNumber = colNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A copy with the same values (all of them immutable).
     */
    public CustomColumnBean clone() {
        // Object.clone copies each field; since they are all primitives or Strings, the copy and
        // the original can be changed independently. The covariant return type spares callers a
        // cast.
        try {
            return (CustomColumnBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; the InternalError marks that
            // this would be a broken invariant.
            throw new InternalError(e.toString());
        }
    }

    /**
     * Leaves out decimalPlaces, prefix, toolTip, refColumn, absValue and colNumber. A bean with no
     * package or class set prints "null.null".
     */
    public String toString() {
        return "CustomColumnBean[" + packageName + "." + className + ", colName=" + colName
                + ", type=" + type + ", ptsDataType=" + ptsDataType + ", numeric=" + numeric
                + ", summable=" + summable + ", sumType=" + sumType + ", formula=" + formula
                + ", groupFormula=" + groupFormula + "]";
    }
}
