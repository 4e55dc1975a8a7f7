/*
 * Shows wave orders by feeding AbstractWaveBlotter fixed settings: resource key "wave", a
 * configurable display name, data type 2, the wave layout and the wave column set. The quick
 * cancel and quick replace columns are permanently hidden unless their GUIConfiguration flags are
 * on. Where they are present, addCellRenderers gives them their own renderers and editors, stores
 * these in inherited lists and registers them in the master table model. The basket blotter, wave
 * detail blotter and data-type-4 blotters are looked up on the MainPTSFrame singleton at each
 * call, and WaveBlotterComponent pairs data type 2 with this class.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.IBlotterData;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.WaveMethods;
import com.brirador.neuron.gui.blotter.CancelWaveEditor;
import com.brirador.neuron.gui.blotter.CancelWaveRenderer;
import com.brirador.neuron.gui.blotter.ReplaceWaveEditor;
import com.brirador.neuron.gui.blotter.ReplaceWaveRenderer;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.utils.gui.ResourceBundleAccess;
import com.aldavio.config.GUIConfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

/**
 * WaveBlotter uses tables and models to display information about wave orders.
*/
public class WaveBlotter extends AbstractWaveBlotter {

    /**
     * Constructs the WaveBlotter blotter.
     */
    public WaveBlotter() {
        // Delegates to the preferences constructor with no preferences.
        this((GuiComponentPreferences) null);
    }

    /**
     * Constructs the WaveBlotter.
     *
     * @param pref - current preferences for blotter.
     */
    public WaveBlotter(GuiComponentPreferences pref) {
        super(pref);
    }
    
    protected boolean isIndex(){
        return false;
    }
    
    public String getResourceBundleKey(){
        return "wave";
    }
    
    /**
     * Blotter name, taken from the resource bundle with "Waves" as default.
     */
    public static final String BLOTTER_NAME =  ResourceBundleAccess.getInstance().getString("custom.blotter.wave.name", "Waves");
    /**
     * The name is read once, when the class loads, from "custom.blotter.wave.name", and falls back
     * to "Waves" when that key is absent.
     */
    public String getBlotterName(){
        return BLOTTER_NAME;
    }

    /**
     * The same value 2 is passed by WaveBlotterComponent to its super constructor, so the two must
     * change together.
     */
    public short getPTSDataType() {
        return 2;
    }

    public BlotterLayoutType getLayoutType() {
        return BlotterLayoutType.WAVE;        
    }
    
    protected AbstractAccessMethod[] getSpecificAccessMethods() {
        return WaveMethods.WAVE_COLUMNS;
    }

    /**
     * A column is hidden when its flag is off. For example, with "wave.quick.cancel" on and
     * "wave.quick.replace" off, the result holds only the quick replace column name; with both on
     * it is an empty array.
     */
    protected String[] getPermanentlyHiddenColumns() {
        List<String> permanentlyHiddenList = new ArrayList<String>();
        if (!GUIConfiguration.isEnabled("wave.quick.cancel"))
            permanentlyHiddenList.add(WaveMethods.QUICK_CANCEL.getColumnName());
        if (!GUIConfiguration.isEnabled("wave.quick.replace"))
            permanentlyHiddenList.add(WaveMethods.QUICK_REPLACE.getColumnName());
        String[] cols = new String[permanentlyHiddenList.size()];
        // The list fits the presized array exactly, so toArray fills that array and returns it.
        cols = permanentlyHiddenList.toArray(cols);
        return cols;
    }
    
    public int getMenuAlgorithmType(){
        return 1;
    }
    

    protected AbstractBasketBlotter getBasketBlotter() {
        return MainPTSFrame.getInstance().getBasketBlotter();
    }

    protected AbstractWaveDetailBlotter getDetailBlotter() {
        return MainPTSFrame.getInstance().getWaveDetailBlotter();
    }
    
    /**
     * The detail blotters are those registered under data type 4, the value WaveDetailBlotter
     * reports.
     */
    protected List<IBlotter> getDetailBlotters(){
        return MainPTSFrame.getInstance().getBlotters((short) 4);
    }
    
    protected void addCellRenderers(FrozenColumnTable table) {

        // The base renderers are installed first; the quick-column settings below then replace
        // whatever the base class put on those columns.
        super.addCellRenderers(table);    

        // add our quick control columns cell renderers and cell editors                
        String columnName = WaveMethods.QUICK_CANCEL.getColumnName();
        TableColumn col = table.getColumn(columnName);
        // Each quick column is set up only when the table returns it; otherwise that whole block
        // is skipped.
        if (col != null) {
            // The cancel column uses a fixed width of 92, while the replace column takes its width
            // from its renderer.
            col.setPreferredWidth(92);               
            CancelWaveRenderer cancelWaveRenderer = new CancelWaveRenderer(this);
            col.setCellRenderer(cancelWaveRenderer);
            cellRenderersList.add(cancelWaveRenderer);
           
            // This second renderer backs the editor and is recorded in cellRenderersList, not
            // cellEditorsList.
            CancelWaveRenderer cancelWaveRenderer1 = new CancelWaveRenderer(this);
            col.setCellEditor(new CancelWaveEditor(cancelWaveRenderer1));
            // the editor gets its own renderer instance, also kept in the renderer list
            cellRenderersList.add(cancelWaveRenderer1);
            
            // The column is registered as a quick control only after its renderer and editor are
            // in place.
            masterTableModel.addQuickControlColumn(columnName);
        }

        columnName = WaveMethods.QUICK_REPLACE.getColumnName();
        col = table.getColumn(columnName);
        if (col != null) {
            ReplaceWaveRenderer replaceWaveRenderer = new ReplaceWaveRenderer(this);
            col.setPreferredWidth(replaceWaveRenderer.getComponentWidth());
            col.setCellRenderer(replaceWaveRenderer);
            cellRenderersList.add(replaceWaveRenderer);

            ReplaceWaveEditor replaceWaveEditor = new ReplaceWaveEditor(this);
            col.setCellEditor(replaceWaveEditor);
            // Here, unlike the cancel column, the editor object itself goes into cellEditorsList.
            cellEditorsList.add(replaceWaveEditor);
                
            masterTableModel.addQuickControlColumn(columnName);
        }
    }

    /**
     * Show the Wave Details.
     */
    public void showDetails() {
        // The detail blotter receives the selected objects first, and only then does the main
        // frame switch to the wave detail view.
        getDetailBlotter().show(getSelectedObjects());
        MainPTSFrame.getInstance().menuViewWaveDetail();
    }

    /**
     * Does nothing for this blotter.
     */
    public void updateWave(IBlotterData data) {
    }
    
    /**
     * This is an int value of 9, separate from the BlotterLayoutType returned by getLayoutType;
     * the detail blotter uses 10.
     */
    public int getBlotterLayoutType(){
        return 9;
    }

  public static class WaveBlotterComponent 
    extends AbstractWaveBlotter.AbstractWaveBlotterComponent
  {

      // GUI component type name
      public static final String GUI_COMPONENT_TYPE_TYPE = "Wave Blotter"; 

      /**
       * Computed once as the string "1" and returned by getBasketType.
       */
      private static final String BASKET_TYPE = String.valueOf(1);

      /**
       * Constructs new WaveBlotterComponent.
       */
      public WaveBlotterComponent() {
          this((GuiComponentPreferences) null);
      }

      /**
       * Constructs new WaveBlotterComponent.
       *
       * @param pref - current preferences for blotter.
       */
      public WaveBlotterComponent(GuiComponentPreferences pref) {
          // Built from the class reference with data type 2, matching WaveBlotter.getPTSDataType.
          super((short) 2, GUI_COMPONENT_TYPE_TYPE,  WaveBlotter.class, pref);
      }
      
      /**
       * Constructs new WaveBlotterComponent, pre-attached with a blotter.
       *
       * @param blotter - blotter for component.
       */
      public WaveBlotterComponent(IBlotter blotter) {
          // Attaches to an existing blotter instead of naming a class.
          super((short) 2, GUI_COMPONENT_TYPE_TYPE, blotter);
      }
          
      protected String getBasketType() {
          return BASKET_TYPE;
      }
  }

}
