package com.brirador.utils.gui;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A utility class created so that most JSplitpanes could be easily created with
 * standardized properties.
 */
public class SplitPaneUtilities {
    public static JSplitPane createStandardSplitPane(
        int orientation, 
        boolean keepBorder) 
    {
        JSplitPane jsp = new JSplitPane(orientation);
        jsp.setContinuousLayout(true);
        jsp.setOneTouchExpandable(true);
        // Extra space is split evenly between both sides.
        jsp.setResizeWeight(0.5);
    
        if (!keepBorder)
        {
    
            // Any other UI type throws ClassCastException here. It is swallowed, and the default
            // border and divider size stay.
            try {
                //Only works when the UI is a BasicSplitPaneUI
                ((BasicSplitPaneUI)jsp.getUI()).getDivider().setBorder(BorderFactory.createEmptyBorder());
                // Narrows the divider by 2 px to make up for the removed border.
                jsp.setDividerSize(jsp.getDividerSize() - 2);
            } //try
            catch (Exception ex) {};
        } //if
        return jsp;
    } //createStandardSplitPane( orientation )

}
