/*
 * Shows wave detail rows by feeding AbstractWaveDetailBlotter fixed settings: resource key
 * "wavedetail", a configurable name, data type 4, the wave-detail layout and the WssMethods column
 * set. The quick cancel and quick replace columns stay permanently hidden unless the "wavedetail"
 * GUIConfiguration flags are on. When present, addCellRenderers installs their renderers and
 * editors, records them in the inherited lists and registers them with the master table model. The
 * basket blotter comes from the MainPTSFrame singleton, and WaveDetailBlotterComponent pairs data
 * type 4 with this class.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.WssMethods;
import com.brirador.neuron.gui.blotter.CancelWssEditor;
import com.brirador.neuron.gui.blotter.CancelWssRenderer;
import com.brirador.neuron.gui.blotter.ReplaceWssEditor;
import com.brirador.neuron.gui.blotter.ReplaceWssRenderer;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.utils.gui.ResourceBundleAccess;
import com.aldavio.config.GUIConfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

public class WaveDetailBlotter extends AbstractWaveDetailBlotter {

    private static final String RESOURCE_KEY = "wavedetail";    
    /**
     * The name is read once, when the class loads, from "custom.blotter.wavedetail.name", and
     * defaults to "Wave Detail".
     */
    private static final String DEFAULT_BLOTTER_NAME = ResourceBundleAccess.getInstance().getString("custom.blotter.wavedetail.name", "Wave Detail");

    /**
     * Constructs the WaveDetailBlotter blotter.
     */
    public WaveDetailBlotter() {
        this((GuiComponentPreferences) null);
    }

    /**
     * Constructs the WaveDetailBlotter.
     *
     * @param pref - current preferences for blotter.
     */
    public WaveDetailBlotter(GuiComponentPreferences pref) {
        super(pref);
    }
    

    
    /**
     * Get Blotter resource table properties key.
     */
    public String getResourceBundleKey(){
        return RESOURCE_KEY;
    }
    
    public String getBlotterName() {
        return DEFAULT_BLOTTER_NAME; 
    }
    
    /**
     * WaveBlotter.getDetailBlotters looks up blotters by this same value, 4, and the nested
     * component passes it too.
     */
    public short getPTSDataType() {
        return 4;
    }

    public BlotterLayoutType getLayoutType() {
        return BlotterLayoutType.WAVE_DETAIL;        
    }
    
    public int getMenuAlgorithmType(){
        return 3;
    }
        
    /**
     * Fetched from the main frame singleton on each call, not cached.
     */
    protected AbstractBasketBlotter getBasketBlotter() {
        return MainPTSFrame.getInstance().getBasketBlotter();
    }

    protected AbstractAccessMethod[] getSpecificAccessMethods() {
        return WssMethods.WAVE_DETAIL_BLOTTER_COLUMNS;
    }
    
    /**
     * A column is listed when its flag is off. For example, with "wavedetail.quick.cancel" off and
     * "wavedetail.quick.replace" on, only the quick cancel column name is returned.
     */
    protected String[] getPermanentlyHiddenColumns() {
        List<String> permanentlyHiddenList = new ArrayList<String>();
        if (!GUIConfiguration.isEnabled("wavedetail.quick.cancel"))
            permanentlyHiddenList.add(WssMethods.QUICK_CANCEL.getColumnName());
        if (!GUIConfiguration.isEnabled("wavedetail.quick.replace"))
            permanentlyHiddenList.add(WssMethods.QUICK_REPLACE.getColumnName());
        String[] cols = new String[permanentlyHiddenList.size()];
        cols = permanentlyHiddenList.toArray(cols);
        return cols;
    }

    protected void addCellRenderers(FrozenColumnTable table) {
                            
        // The base renderers go in first, so the quick-column renderers and editors set below take
        // their place on those two columns.
        super.addCellRenderers(table);    

        // add our quick control columns cell renderers and cell editors                
        String columnName = WssMethods.QUICK_CANCEL.getColumnName();
        TableColumn col = table.getColumn(columnName);
        // When the table returns no such column, this column gets no renderer, editor or
        // quick-control registration.
        if (col != null) {
            col.setPreferredWidth(92);         
            CancelWssRenderer cancelWssRenderer = new CancelWssRenderer(this);
            col.setCellRenderer(cancelWssRenderer);
            cellRenderersList.add(cancelWssRenderer);
            
            // This separate renderer instance backs the editor and goes into cellRenderersList,
            // not cellEditorsList.
            CancelWssRenderer cancelWssRenderer1 = new CancelWssRenderer(this);
            col.setCellEditor(new CancelWssEditor(cancelWssRenderer1));
            // the editor gets its own renderer instance, also kept in the renderer list
            cellRenderersList.add(cancelWssRenderer1);
                        
            // Registration with the master table model follows the renderer and editor setup.
            masterTableModel.addQuickControlColumn(columnName);
        }

        columnName = WssMethods.QUICK_REPLACE.getColumnName();
        col = table.getColumn(columnName);
        if (col != null) {
            ReplaceWssRenderer replaceWssRenderer = new ReplaceWssRenderer(this);
            // Unlike the fixed cancel width of 92, the replace width is taken from the renderer's
            // component.
            col.setPreferredWidth(replaceWssRenderer.getComponentWidth());
            col.setCellRenderer(replaceWssRenderer);
            cellRenderersList.add(replaceWssRenderer);

            ReplaceWssEditor replaceWssEditor = new ReplaceWssEditor(this);
            col.setCellEditor(replaceWssEditor);
            // The replace editor is the only editor here that goes into cellEditorsList.
            cellEditorsList.add(replaceWssEditor);
                
            masterTableModel.addQuickControlColumn(columnName);
        }
    }
    
    /**
     * This is an int value of 10, paired with 9 in WaveBlotter and kept separate from
     * getLayoutType.
     */
    public int getBlotterLayoutType(){
        return 10;
    }

    public static class WaveDetailBlotterComponent 
      extends AbstractWaveDetailBlotter.AbstractWaveDetailBlotterComponent
    {
      
        // GUI component type name
        public static final String GUI_COMPONENT_TYPE_TYPE = "Wave Detail Blotter"; 

        /**
         * The string "1", returned by getBasketType.
         */
        private static final String BASKET_TYPE = String.valueOf(1);

        /**
         * Constructs new WaveDetailBlotterComponent.
         */
        public WaveDetailBlotterComponent() {
            this((GuiComponentPreferences) null);
        }

        /**
         * Constructs new WaveDetailBlotterComponent.
         *
         * @param pref - current preferences for blotter.
         */
        public WaveDetailBlotterComponent(GuiComponentPreferences pref) {
            // Passes data type 4, matching WaveDetailBlotter.getPTSDataType, together with the
            // blotter class.
            super((short) 4, GUI_COMPONENT_TYPE_TYPE,  WaveDetailBlotter.class, pref);
        }
        
        /**
         * Constructs new WaveDetailBlotterComponent, pre-attached with a blotter.
         *
         * @param blotter - blotter for component.
         */
        public WaveDetailBlotterComponent(IBlotter blotter) {
            // Binds the component to a blotter instance that already exists.
            super((short) 4, GUI_COMPONENT_TYPE_TYPE, blotter);
        }
            
        protected String getBasketType() {
            return BASKET_TYPE;
        }
    }
}
