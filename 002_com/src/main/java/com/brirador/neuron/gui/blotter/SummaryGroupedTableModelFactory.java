/*
 * Builds the GroupedTableModel used for a blotter's summary rows. A short data-type code selects a
 * property key, the PropertyFile value under that key names a class, and that class is
 * instantiated by reflection with the table model. An unknown code, an absent property or an
 * Exception during instantiation falls back to a plain GroupedTableModel, and each outcome is
 * logged.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.client.BasicTableModel;
import com.brirador.neuron.client.GroupedTableModel;
import com.brirador.neuron.client.ICustomColumnTableModel;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.lang.reflect.Constructor;

public class SummaryGroupedTableModelFactory {

    private final static String CLASSNAME = "SummaryGroupedTableModelFactory";

    /**
     * Property keys whose values are class names, one per data-type code handled in
     * getClientPropertyNameByIPTSData.
     */
    public static final String SUMMARY_TABLE_MODEL_BASKET = "BASBLOT_GRPTBLMDL_CLASSNAME";
    public static final String SUMMARY_TABLE_MODEL_WAVE = "WAVBLOT_GRPTBLMDL_CLASSNAME";
    public static final String SUMMARY_TABLE_MODEL_BSS = "BSSBLOT_GRPTBLMDL_CLASSNAME";
    public static final String SUMMARY_TABLE_MODEL_WSS = "WSSBLOT_GRPTBLMDL_CLASSNAME";
    public static final String SUMMARY_TABLE_MODEL_OTB = "OBTICKBLOT_GRPTBLMDL_CLASSNAME";
    public static final String SUMMARY_TABLE_MODEL_INDEX_BASKET = "INDBLOT_GRPTBLMDL_CLASSNAME";
    public static final String SUMMARY_TABLE_MODEL_INDEX_WAVE = "INDWBLOT_GRPTBLMDL_CLASSNAME";
    public static final String SUMMARY_TABLE_MODEL_ACTIVITY = "ACTIVBLOT_GRPTBLMDL_CLASSNAME";
    public static final String SUMMARY_TABLE_MODEL_STAGING = "STAGEBLOT_GRPTBLMDL_CLASSNAME";
    public static final String SUMMARY_TABLE_MODEL_INDEX_BSS = "INDBSSBLOT_GRPTBLMDL_CLASSNAME";
    public static final String SUMMARY_TABLE_MODEL_INDEX_WSS = "INDWSSBLOT_GRPTBLMDL_CLASSNAME";
    public static final String SUMMARY_TABLE_MODEL_POSITION = "POSBLOT_GRPTBLMDL_CLASSNAME";
    public static final String SUMMARY_TABLE_MODEL_QUOTE = "QUOTEBLOT_GRPTBLMDL_CLASSNAME";
    public static final String SUMMARY_TABLE_MODEL_ITB = "INBDTICKBLOT_GRPTBLMDL_CLASSNAME";
    public static final String SUMMARY_TABLE_MODEL_INDICATION = "INDICATIONBLOT_GRPTBLMDL_CLASSNAME";
    /**
     * Marker returned for codes that have no property key.
     */
    public static final String INVALID_TYPE = "INVALID";

    protected static GroupedTableModel createSummaryGroupedTableModelFactory(short iPTSDataType, BasicTableModel tableModel) {
        GroupedTableModel model;

        String summary_table_client_property = getClientPropertyNameByIPTSData(iPTSDataType);

        // Codes with no case in the switch come back as INVALID_TYPE and skip the property lookup.
        if (!INVALID_TYPE.equals(summary_table_client_property)) {
            String summary_table_client_value = PropertyFile.getInstance().getProperty(summary_table_client_property);

            if (summary_table_client_value != null) {
                try {
                    // The named class needs a public constructor taking ICustomColumnTableModel,
                    // since getConstructor finds only public ones, and must be a GroupedTableModel
                    // subtype for the cast.
                    Class groupTableModelClass = Class.forName(summary_table_client_value);
                    Class[] tblModelArgsClass = new Class[]{ICustomColumnTableModel.class};
                    Object[] tblModelArgs = new Object[]{tableModel};
                    Constructor grpTblModelConstructor = groupTableModelClass.getConstructor(tblModelArgsClass);
                    model = (GroupedTableModel) grpTblModelConstructor.newInstance(tblModelArgs);

                    StringBuffer sb = new StringBuffer();
                    sb.append("Success ").append(summary_table_client_property).append(":").append(model.getClass().getName()).append(" is initialized.");

                    Log.info(CLASSNAME, "createSummaryGroupedTableModelFactory", sb.toString());

                    // Success returns early; each fallback path assigns the default model and
                    // reaches the final return.
                    return model;
                } catch (Exception e) {
                    e.printStackTrace();
                    StringBuffer sb = new StringBuffer();
                    sb.append("Exception is caught while trying to instantiate class: ").append(summary_table_client_value).append(" Default GroupedTableModel is used for summary row.");

                    Log.info(CLASSNAME, "createSummaryGroupedTableModelFactory", sb.toString());

                    model = new GroupedTableModel(tableModel);
                }
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append(summary_table_client_property).append(" is not setup in client property.");
                sb.append(" Default GroupedTableModel is used for summary row.");

                Log.info(CLASSNAME, "createSummaryGroupedTableModelFactory", sb.toString());

                model = new GroupedTableModel(tableModel);
            }

        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("INVALID IPTSData ").append(iPTSDataType).append(". Default GroupedTableModel is used for summary row.");

            Log.info(CLASSNAME, "createSummaryGroupedTableModelFactory", sb.toString());

            model = new GroupedTableModel(tableModel);
        }

        return model;
    }

    private static String getClientPropertyNameByIPTSData(short iPTSDataType) {
        // For example, 16 yields SUMMARY_TABLE_MODEL_POSITION, while 5 has no case and yields
        // INVALID_TYPE.
        switch (iPTSDataType) {
            case 1:
                return SUMMARY_TABLE_MODEL_BASKET;
            case 2:
                return SUMMARY_TABLE_MODEL_WAVE;
            case 3:
                return SUMMARY_TABLE_MODEL_BSS;
            case 4:
                return SUMMARY_TABLE_MODEL_WSS;
            case 8:
                return SUMMARY_TABLE_MODEL_INDEX_BASKET;
            case 9:
                return SUMMARY_TABLE_MODEL_INDEX_WAVE;
            case 11:
                return SUMMARY_TABLE_MODEL_INDEX_BSS;
            case 13:
                return SUMMARY_TABLE_MODEL_ACTIVITY;
            case 14:
                return SUMMARY_TABLE_MODEL_STAGING;
            case 15:
                return SUMMARY_TABLE_MODEL_INDEX_WSS;
            case 16:
                return SUMMARY_TABLE_MODEL_POSITION;
            case 17:
                return SUMMARY_TABLE_MODEL_QUOTE;
            case 20:
                return SUMMARY_TABLE_MODEL_OTB;
            case 21:
                return SUMMARY_TABLE_MODEL_ITB;
            case 22:
                return SUMMARY_TABLE_MODEL_INDICATION;
            default:
                return INVALID_TYPE;
        }
    }
}
