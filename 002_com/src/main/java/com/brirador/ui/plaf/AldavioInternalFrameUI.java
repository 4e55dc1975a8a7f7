package com.brirador.ui.plaf;

import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.gui.CustomTitlePanel;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.IFilterableBlotter;
import com.brirador.neuron.gui.IGuiComponent;
import com.brirador.utils.TitlePaneCollection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalInternalFrameUI;

/**
 * The UI of an AldavioInternalFrame: a Metal internal frame whose title pane
 * (AldavioInternalFrameTitlePane) hosts a CustomTitlePanel beside the frame buttons. The panel
 * holds the blotter's filter, grouping, layout and quick search boxes, a custom component, or
 * the menu button of a gui component; a frame built with none of them gets a plain title pane.
 */
public class AldavioInternalFrameUI extends MetalInternalFrameUI {
    private FilterUtility filter;
    private boolean grouping=false;
    private boolean layout=false;
    private boolean quickSearch=false;
    private IBlotter blotter=null;
    private boolean addBlotterContextMenu=false;
    private short ptsData;
    private Component customTitleComponent=null;
    private IGuiComponent guiComponent=null;
    private AldavioInternalFrameTitlePane titlePane;
    private boolean titlePaneHidden=false;

    public AldavioInternalFrameUI(JInternalFrame frame) {
        super(frame);
    }

    public AldavioInternalFrameUI(JInternalFrame frame, Component customTitleComponent) {
        super(frame);
        this.customTitleComponent = customTitleComponent;
    }

    public AldavioInternalFrameUI(JInternalFrame frame, IGuiComponent guiComponent) {
        super(frame);
        this.guiComponent = guiComponent;
    }

    public AldavioInternalFrameUI(JInternalFrame w, IBlotter blotter, boolean addBlotterContextMenu) {
        super(w);
        this.blotter = blotter;
        this.addBlotterContextMenu = addBlotterContextMenu;
        // Only filterable blotters supply a filter; otherwise it stays null.
        filter = (blotter instanceof IFilterableBlotter)? ((IFilterableBlotter)blotter).getFilter():null;
        ptsData = blotter.getPTSDataType();
        grouping = blotter.isSortingAndGroupingSupported();
        layout = blotter.isLayoutsSupported();
        quickSearch = blotter.isQuickSearchSupported();
    }

    /**
     * Look-and-feel lookup always produces the plain form of this UI.
     */
    public static ComponentUI createUI(JComponent w) {
        return new AldavioInternalFrameUI((JInternalFrame)w);
    }

    public JComponent createNorthPane(JInternalFrame w) {
        // Each install builds a new title pane, and resetSearch acts on the most recent one.
        CustomTitlePanel customPanel = null;
        if (blotter != null) {
            customPanel = new CustomTitlePanel(blotter, filter, ptsData, grouping, layout, quickSearch);
            // The custom panel is registered in TitlePaneCollection under the blotter's PTS data type.
            TitlePaneCollection.getInstance().addTitle(ptsData, customPanel);
            if (addBlotterContextMenu) {
                customPanel.addBlotterMenu();
            }
        } else if (customTitleComponent != null) {
            customPanel = new CustomTitlePanel(customTitleComponent);
        } else if (guiComponent != null) {
            customPanel = new CustomTitlePanel((Component) null);
            customPanel.setGuiComponent(guiComponent);
        }
        titlePane = new AldavioInternalFrameTitlePane(w, customPanel);
        return titlePane;
    }

    // installs the panes up front so the minimum height of the internal frame is resolved at install time
    public void installUI(JComponent c) {
        super.installUI(c);
        frame = (JInternalFrame)c;
        frame.add(frame.getRootPane(), BorderLayout.CENTER);
        setNorthPane(createNorthPane(frame));
        // A hidden title pane stays hidden when the UI is installed again.
        if (titlePaneHidden) {
            setNorthPane(null);
        }
        setSouthPane(createSouthPane(frame));
        setEastPane(createEastPane(frame));
        setWestPane(createWestPane(frame));
        frame.setOpaque(true);

        // minimum height is the title pane height plus the frame insets
        int minHeight = (getNorthPane() != null ? getNorthPane().getMinimumSize().height : 0) +
          frame.getInsets().top + frame.getInsets().bottom;
        frame.setMinimumSize(new Dimension(120, minHeight));
    }

    public AldavioInternalFrameTitlePane getTitlePane() {
        return titlePane;
    }

    public boolean isTitlePaneHidden() {
        return titlePaneHidden;
    }

    /**
     * Hides the title pane by taking it off the frame, and shows it by putting it back.
     */
    public void setTitlePaneHidden(boolean hidden) {
        titlePaneHidden = hidden;
        setNorthPane(hidden ? null : titlePane);
        frame.revalidate();
        frame.repaint();
    }

    public void resetSearch(){
        titlePane.resetSearch();
    }
}
