/*
 * Swing delegate for the custom internal frame, which stores the blotter's capabilities when it is
 * built. It hands those capabilities to the title pane it creates as the north pane. With only a
 * frame, the blotter stays null, the filter stays null and all flags stay false. During
 * installation it also fixes the frame's minimum size from the title pane height.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.FilterUtility;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalInternalFrameUI;

public class AldavioMetalInternalFrameUI extends MetalInternalFrameUI {
    private FilterUtility filter;
    private boolean grouping=false;
    private boolean layout=false;
    private boolean quickSearch=false;
    private IBlotter blotter=null;
    private short ptsData;
    private AldavioMetalInternalFrameTitlePane titlePane;

    public AldavioMetalInternalFrameUI(JInternalFrame frame) {
        super(frame);
    }

    public AldavioMetalInternalFrameUI(JInternalFrame w, IBlotter blotter) {
        super(w);
        this.blotter = blotter;
        // Only filterable blotters supply a filter; others pass null on to the title pane.
        filter = (blotter instanceof IFilterableBlotter)? ((IFilterableBlotter)blotter).getFilter():null;
    	ptsData = blotter.getPTSDataType();
    	grouping = blotter.isSortingAndGroupingSupported();
    	layout = blotter.isLayoutsSupported();
    	quickSearch = blotter.isQuickSearchSupported();
    }

    /**
     * Builds a delegate with no blotter, so the title pane gets no capabilities.
     */
    public static ComponentUI createUI(JComponent w) {
        return new AldavioMetalInternalFrameUI((JInternalFrame)w);
    }
    
    public JComponent createNorthPane(JInternalFrame w) {
    	// The pane is also kept here so resetSearch can reach it; until super.installUI has
    	// created the north pane, this field is null.
    	titlePane = new AldavioMetalInternalFrameTitlePane(w,blotter,filter,ptsData,grouping,layout,quickSearch);
    	return titlePane;
    }

    // installs the panes up front so the minimum height of the internal frame is resolved at install time
    public void installUI(JComponent c) {
        super.installUI(c);
        frame = (JInternalFrame)c;
        // The root pane goes in the centre of the frame's border layout, and the title pane comes
        // from super.installUI.
        frame.add(frame.getRootPane(), BorderLayout.CENTER);
        frame.setOpaque(true);

        // minimum height is the title pane height plus the frame insets
        int minHeight = (getNorthPane() != null ? getNorthPane().getMinimumSize().height : 0) + 
          frame.getInsets().top + frame.getInsets().bottom;
        // The minimum width is fixed at 120; for example, a 22-pixel title with insets of 4 top
        // and 4 bottom gives a minimum height of 30.
        frame.setMinimumSize(new Dimension(120, minHeight));

    }
    
    public void resetSearch(){
     titlePane.resetSearch();
   }
}
