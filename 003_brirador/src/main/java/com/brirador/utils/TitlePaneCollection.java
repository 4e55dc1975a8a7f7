/*
 * Keeps one process-wide map from a short tab index to its CustomTitlePanel, created on the first
 * getInstance call.
 */
package com.brirador.utils;

import com.brirador.neuron.gui.CustomTitlePanel;

import java.util.HashMap;

public class TitlePaneCollection {
    private static TitlePaneCollection instance;
    private HashMap titleMap = new HashMap();

    public static TitlePaneCollection getInstance() {
        if(instance == null) {
            instance = new TitlePaneCollection();
        }
        return instance;
    }

    private TitlePaneCollection() {
    }

    public void addTitle(short tabIndex, CustomTitlePanel ctp) {
        // The short index is boxed to an Integer, so a second add for the same index replaces the
        // earlier panel.
        titleMap.put(new Integer(tabIndex), ctp);
    }

    public CustomTitlePanel getTitle(short tabIndex) {
        return (CustomTitlePanel) titleMap.get(new Integer(tabIndex));
    }

    public HashMap getTitlePanes() {
        return titleMap;
    }
}
