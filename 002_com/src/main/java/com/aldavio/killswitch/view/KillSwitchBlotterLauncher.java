/*
 * Opens the kill switch blotter, an outbound ticket blotter filtered by CancelProgressViewFilter,
 * reusing an open one found by its title or creating a new one. launch moves itself onto the Swing
 * event thread, finds or builds the blotter, adds the hidden status column, builds a layout named
 * KILL_SWITCH_LAYOUT if none is stored, applies that layout through the title panel and shows the
 * blotter frame. A new layout shows only the columns listed in Constants.BlotterConstants.COLUMNS,
 * in the order of that list. If the blotter cannot be created, the failure is logged and the user
 * sees an error dialog.
 */
package com.aldavio.killswitch.view;

import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.gui.CustomTitlePanel;
import com.brirador.neuron.gui.GuiComponentManager;
import com.brirador.neuron.gui.GuiComponentPreferences;
import com.brirador.neuron.gui.IGuiComponent;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.OutboundTicketBlotter;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Log;
import com.aldavio.killswitch.data.StatusColumn;
import com.aldavio.killswitch.utils.Constants;
import com.aldavio.killswitch.view.filters.CancelProgressViewFilter;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class KillSwitchBlotterLauncher {

    private static final String CLASS_NAME = KillSwitchBlotterLauncher.class.getName();

    /**
     * Adds the status column once, hidden in the blotter's layout, and the containsColumn check
     * skips it when the same blotter is launched again. The casts assume the blotter is a
     * BasicBlotter.
     */
    private static void addStatusColumn(OutboundTicketBlotter blotter){
        // if the column is already added then return
        if(blotter.containsColumn("KillSwitchStatus")) return;
        
        ICustomColumn icc = new StatusColumn();
        blotter.addCustomColumn(icc);
        BaseBlotterLayout bbl = ((BasicBlotter)blotter).getBlotterLayout();
        bbl.setColumnVisible(icc.getColumnName(), false);
        ((BasicBlotter)blotter).updateBlotterLayout(bbl);
    }
    
    /**
     * Returns null when no outbound ticket layout has been stored under the kill switch name,
     * which makes launch build one.
     */
    private static BaseBlotterLayout getExistingLayout() {
        BlotterLayoutManager layoutMgr = BlotterLayoutManager.getInstance();

        BaseBlotterLayout existingLayout = 
            layoutMgr.getLayout(BlotterLayoutType.OUTBOUND_TICKET, 
                        "KILL_SWITCH_LAYOUT");
        
        return existingLayout;
    }

    /**
     * Starts from the blotter's current layout, applies the column setup and pushes it to the
     * blotter. It then makes the layout current and selected for the blotter's type before calling
     * createReplaceLayout with the kill switch name.
     */
    private static BaseBlotterLayout createLayout(OutboundTicketBlotter blotter) {

        BaseBlotterLayout bbl = blotter.getBaseBlotterLayout();
        BlotterLayoutManager layoutMgr = BlotterLayoutManager.getInstance();
        BlotterLayoutType layoutType = blotter.getLayoutType();

        // set visibility of columns
        updateBlotterLayout(bbl, blotter);

        blotter.updateBlotterLayout(bbl);

        // register default layout
        layoutMgr.setCurrentBlotterLayout(blotter.getLayoutType(), bbl);
        layoutMgr.setSelectedLayout(layoutType, bbl);
        layoutMgr.createReplaceLayout(layoutType, "KILL_SWITCH_LAYOUT");

        return bbl;
    }

    /**
     * For example, if COLUMNS is [Symbol, Side] and the blotter has Side, Price and Symbol, then
     * Symbol gets position 0, Side gets position 1 and Price is hidden. This runs after the status
     * column is added, so that column stays hidden unless it is listed in COLUMNS.
     */
    private static void updateBlotterLayout(BaseBlotterLayout bbl, 
            OutboundTicketBlotter blotter) {

        List<String> allColNames = blotter.getMasterTableModel().getColumnNames();

        for(String name : allColNames){
            int index = Constants.BlotterConstants.COLUMNS.indexOf(name);
            
            // indexOf returns -1 for a name that is not in the list, which hides that column.
            boolean visible = index != -1;
            
            bbl.setColumnVisible(name, visible);
            
            if(visible){
                bbl.setColumnPosition(name, index);
            }
        }

    }

    /**
     * Any exception is logged and turned into a null return, which launch reports in an error
     * dialog.
     */
    private static OutboundTicketBlotter createBlotter() {

        try {
            GuiComponentManager guiComponentManager = 
                MainPTSFrame.getInstance().getGuiComponentManager();

            // preferences select the cancel progress filter for the new blotter
            GuiComponentPreferences pref = new GuiComponentPreferences();
            
            // The filter is chosen by class name through the preferences passed into
            // createGuiComponent.
            pref.setFilterName(CancelProgressViewFilter.class.getName());

            IGuiComponent component = guiComponentManager.createGuiComponent(
                    OutboundTicketBlotter.OutboundTicketBlotterComponent.GUI_COMPONENT_TYPE_TYPE, 
                    "Kill Switch Blotter", 
                    pref, false);
            
            OutboundTicketBlotter.OutboundTicketBlotterComponent obComp = 
                (OutboundTicketBlotter.OutboundTicketBlotterComponent)component;
            
            return (OutboundTicketBlotter)obComp.getBlotter();
        } catch (Exception e) {
            String message = "Unable to create Kill Switch Blotter";
            Log.error(CLASS_NAME, "createBlotter", message, e);
            return null;
        }
    }

    /**
     * Looks the blotter up by type and by the same title that createBlotter uses, so a second
     * launch finds and reuses the open blotter. Returns null when none is registered.
     */
    private static OutboundTicketBlotter getKillSwitchBlotter(){

        GuiComponentManager guiComponentManager = 
            MainPTSFrame.getInstance().getGuiComponentManager();

        OutboundTicketBlotter.OutboundTicketBlotterComponent component = (OutboundTicketBlotter.OutboundTicketBlotterComponent)
                guiComponentManager.getGuiComponent(
                        OutboundTicketBlotter.OutboundTicketBlotterComponent.GUI_COMPONENT_TYPE_TYPE, 
                        "Kill Switch Blotter");

        return component == null ? null : (OutboundTicketBlotter)component.getBlotter();
    }

    public static void launch() {
        // When called from another thread, launch queues itself on the event dispatch thread and
        // returns, so the rest of the method runs only on that thread.
        if (!SwingUtilities.isEventDispatchThread()){
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    launch();
                }
            });
            return;
        }

        OutboundTicketBlotter blotter = getKillSwitchBlotter();
        if (blotter == null)
            blotter = createBlotter();
        if (blotter == null){
            MultiMonitorOptionPane.showMessageDialog(MainPTSFrame.getInstance(), 
                    "Unable to launch Kill Switch Blotter", 
                    "Launch error", 
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        addStatusColumn(blotter);
        
        // A stored layout is reused as it is, so createLayout and its column setup run only when
        // no layout under this name exists yet.
        BaseBlotterLayout bbl = getExistingLayout();
        if(bbl == null) {
            bbl = createLayout(blotter);
        }

        // Selecting the layout by name in the title panel is what applies it to this blotter.
        CustomTitlePanel titlePanel = blotter.getCustomTitlePanel();
        titlePanel.setLayout("KILL_SWITCH_LAYOUT");
        titlePanel.updateLayoutModel("KILL_SWITCH_LAYOUT", true);
        
        MainPTSFrame.getInstance().showInternalFrame(
                MainPTSFrame.getInstance().acquireBlotterFrame(blotter));
    }
}
