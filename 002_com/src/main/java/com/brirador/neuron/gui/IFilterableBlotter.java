package com.brirador.neuron.gui;

import com.brirador.neuron.client.FilterUtility;

import javax.swing.JInternalFrame;

/**
 * Contract for blotters whose rows can be filtered. The operator lists depend on the column type:
 * boolean, String, or int/float/double.
 */
public interface IFilterableBlotter {

    //the names of the filter operators for boolean columns
    public static final String IS_TRUE = "is true";
    public static final String IS_FALSE = "is false";
    /**
     * Boolean columns take only these two operators; they need no operand.
     */
    public static final String[] BOOLOPERATORS =
            {IS_TRUE, IS_FALSE};

    //the names of the filter operators for String columns
    public static final String EQUALS = "equals";
    /**
     * String operators are matched by these exact display strings, spaces included, so renaming
     * one changes every filter that uses it.
     */
    public static final String NOT_EQUAL = "not equal";
    public static final String STARTS_WITH = "starts with";
    public static final String ENDS_WITH = "ends with";
    public static final String CONTAINS = "contains";
    public static final String[] STROPERATORS =
            {EQUALS, NOT_EQUAL, STARTS_WITH, ENDS_WITH, CONTAINS};

    //the names of the filter operators for int/float/double columns
    public static final String[] INTOPERATORS =
            {">", "<", "=", ">=", "<="};

    //the names of the logical operators
    public static final String[] LOGICOPERATORS =
            {"AND", "OR"};
    
    /**
     * Interface fields are implicitly static and final, so this is always null and setPane cannot
     * assign it.
     */
    public static final JInternalFrame pane = null;

    public void sortTable();

	/**
	 * Same signature as IBlotter.setTitle(boolean), so a class implementing both interfaces meets
	 * both with one method.
	 */
	public void setTitle(boolean prefsFlag);

	public void setPane(JInternalFrame newiframe);
	public FilterUtility getFilter();
}
