/*
 * Loads the user's stored custom column definitions, compiles each one and adds it to the blotter
 * for its data type. Each bean passes a series of checks: its class-name key must not be claimed
 * by another custom column, its class must not belong to an immutable column, and its name and
 * display name must not clash with a column the blotter already has. All blotter, preference and
 * database access goes through the static PROCESSOR. The no-argument loadCustomColumns() installs
 * PROCESSOR before loading, and the list overload and CustomColumnRemover depend on that having
 * happened. Columns whose load fails may be queued for removal, and that removal runs only after
 * every bean has been processed.
 */
package com.brirador.utils;

import com.brirador.neuron.gui.CustomColumnPanel;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.prefs.ColumnPreferenceManager;
import com.brirador.neuron.gui.prefs.ColumnPreferences;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.customcolumn.CustomColumnBean;
import com.brirador.utils.customcolumn.CustomColumnUtil;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.DBTradingFactory;
import com.aldavio.utils.customcolumn.ImmutableColumnsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

public class CustomColumnLoader {

    /**
     * the class name for logging purposes.
     */
    private static final String CLASS_NAME = CustomColumnLoader.class.getSimpleName();

    /**
     * determines whether CC's should have their formulas logged at CC load
     */
    private static final boolean LOG_CUSTOM_COLUMN_FORMULA =
            PropertyFile.getInstance().getBoolean("LOG_CUSTOM_COLUMN_FORMULA", false);

    /**
     * The package keeps its case and only the class name is lowercased, so "p.Foo" and "p.FOO"
     * give the same key while "P.foo" and "p.foo" do not.
     */
    private static String getClassNameKey(CustomColumnBean pBean) {
        return pBean.getPackageName() + '.' + pBean.getClassName().toLowerCase();
    }

    /**
     * Picks one column name per class-name key when several beans share it; beans whose name is
     * not the picked one are rejected later. The order of the list matters only when no character
     * differs, since the earlier name then stays.
     */
    protected static Map<String, String> getClassNameColumnNameMap(List<CustomColumnBean> pColumnBeans) {
        String lMethodSignature = "getClassNameColumnNameMap(List<CustomColumnBean>)";
        HashMap<String, String> ret = new HashMap<String, String>();
        for (CustomColumnBean lCustomColumnBean : pColumnBeans) {
            String lColumnName = lCustomColumnBean.getColName();
            String lClassName = getClassNameKey(lCustomColumnBean);
            String lOldColumnName = ret.get(lClassName);
            boolean lInsertFlag = true;
            if (lOldColumnName != null) {
                // keep the old column unless the first differing character favours the new one
                lInsertFlag = false;
                // The loop stops at the shorter length, so if one name is a prefix of the other
                // (or they are equal) no difference is found and the earlier name is kept.
                for (int i = 0; i < lColumnName.length() && i < lOldColumnName.length(); i++) {
                    char lNewChar = lColumnName.charAt(i);
                    char lOldChar = lOldColumnName.charAt(i);
                    if (lNewChar != lOldChar) {
                        // An underscore always wins, a space never wins, and otherwise the lower
                        // character wins. Examples: old "Price", new "Pr_ce" differ at index 2
                        // ('i' vs '_'), so the new name wins; old "Beta", new "Alpha" differ at
                        // index 0 and 'A' < 'B', so "Alpha" wins; old "AB", new "A B" give ' ', so
                        // "AB" stays.
                        lInsertFlag = lNewChar == '_' || (lNewChar != ' ' && lNewChar < lOldChar);
                        break;
                    }
                }
            }
            if (lInsertFlag) {
                ret.put(lClassName, lColumnName);
            }
        }
        Log.debug(CLASS_NAME, lMethodSignature, "ret={0}", new Object[] { ret });
        return ret;
    }

    /**
     * Replaces any previously installed processor on every call, then loads the keys fetched for
     * the current user's comp and sub IDs.
     */
    public static void loadCustomColumns() {
        Log.debug(CLASS_NAME, "loadCustomColumns", ">");
        PROCESSOR = new CustomColumnProcessor() {
            public Map<String, String> getImmutableColumnsMap(short pPtsData) {
                String lMethodSignature = "getImmutableColumnsMap(short)";
                LinkedHashMap<String, String> ret = new LinkedHashMap<String, String>();
                // The map is keyed by the fully qualified class name as returned by
                // getClass().getName(), without the lowercasing used by getClassNameKey. A null
                // list yields an empty map.
                List<ICustomColumn> lCustomColumns = ImmutableColumnsManager.getInstance().getCustomColumns(pPtsData);
                if (lCustomColumns != null) {
                    for (final ICustomColumn lCustomColumn : lCustomColumns) {
                        ret.put(lCustomColumn.getClass().getName(), lCustomColumn.getColumnName());
                    }
                }
                return ret;
            }

            public ICustomColumn loadCustomColumn(CustomColumnBean pBean) throws IOException {
                String lMethodSignature = "loadCustomColumn(CustomColumnBean)";
                // The bean is passed in a Vector because CustomColumnUtil.loadCustomColumn may add
                // beans to it; the size is checked again after the call.
                Vector<CustomColumnBean> vec = new Vector<CustomColumnBean>();
                vec.add(pBean);
                ICustomColumn ret = CustomColumnUtil.loadCustomColumn(vec);
                if (ret != null && vec.size() > 1) {
                    // store the second bean under the original column's name, number and type
                    final CustomColumnBean cc2 = vec.get(1);
                    cc2.setColName(pBean.getColName());
                    cc2.setColNumber(pBean.getColNumber());
                    cc2.setType(pBean.getType());
                    final ZConnection zconn = ZConnection.getInstance();
                    DBTradingFactory.clientDB().updateCustomClass(zconn.getUserProfile().getCompId(),
                            zconn.getUserProfile().getSubId(), cc2.getColName(), cc2);
                }
                // Logs a clone of the bean whose formula has its try/catch wrappers and extra
                // blank lines removed, so pBean itself stays unchanged.
                if (LOG_CUSTOM_COLUMN_FORMULA) {
                    Log.debug(CLASS_NAME, "loadCustomColumn(CustomColumnBean)", "type/CCBEAN={0}",
                            new Object[] { modifyCCBean(pBean) });
                }
                return ret;
            }

            public void deleteFromDb(short pPtsData, String pColumnName) {
                Log.debug(CLASS_NAME, "deleteFromDb", "ptsData={0}, columnName={1}",
                        new Object[] { Short.valueOf(pPtsData), pColumnName });
                final ZConnection zconn = ZConnection.getInstance();
                zconn.getTradeStore().deleteCustomColumn(zconn.getUserProfile().getCompId(),
                        zconn.getUserProfile().getSubId(), pPtsData, pColumnName);
            }

            public String getColumnDisplayName(short pPtsData, String pColumnName) {
                String lMethodSignature = "getColumnDisplayName(short, String)";
                // When the blotter has no manager, preferences come from ColumnPreferenceManager
                // only for a BasicBlotter, using the blotter number for its layout type; any other
                // blotter gets null here.
                IBlotter lBlotter = MainPTSFrame.getInstance().getBlotter(pPtsData);
                ColumnPreferences lColumnPreferences = lBlotter.getBlotterManager() == null ?
                        lBlotter instanceof BasicBlotter ?
                                ColumnPreferenceManager.getInstance().getColumnPreferences(
                                        BlotterLayoutManager.getBlotterNumber(((BasicBlotter)lBlotter).getLayoutType()),
                                        pColumnName) :
                                null :
                        lBlotter.getBlotterManager().getBlotterPreferencesManager().
                                getColumnPreferencesMap().get(pColumnName);
                // Returns a name only when the preferences mark it as a custom display name;
                // otherwise it returns null, and the duplicate checks then ignore display names.
                return lColumnPreferences != null && lColumnPreferences.isCustomDisplayName() ?
                        lColumnPreferences.getDisplayName() : null;
            }

            public boolean containsColumn(short pPtsData, String pColumnName) {
                String lMethodSignature = "containsColumn(short, String)";
                Log.debug(CLASS_NAME, "containsColumn(short, String)", "ptsData={0}, columnName={1}",
                        new Object[] { Short.valueOf(pPtsData), pColumnName });
                IBlotter blotter = MainPTSFrame.getInstance().getBlotter(pPtsData);
                if (blotter == null) {
                    Log.error(CLASS_NAME, "containsColumn(short, String)", "Unknown custom column datatype: {0}",
                            new Object[] { Short.valueOf(pPtsData) });
                }
                // A blotter that cannot be found counts as containing the column, which keeps the
                // failure path in loadCustomColumns from queuing a removal for an unknown data
                // type.
                return blotter == null || blotter.containsColumn(pColumnName);
            }

            public List<String> getAllColumns(short pPtsData) {
                String lMethodSignature = "getAllColumns(short)";
                IBlotter lBlotter = MainPTSFrame.getInstance().getBlotter(pPtsData);
                // Only a BasicBlotter exposes its column names; for any other blotter the empty
                // list lets every duplicate check pass.
                if (lBlotter instanceof BasicBlotter) {
                    return ((BasicBlotter)lBlotter).getMasterTableModel().getColumnNames();
                } else {
                    Log.warning(CLASS_NAME, lMethodSignature, "Not a BasicBlotter! blotter={0}", new Object[] { lBlotter });
                    return Collections.<String>emptyList();
                }
            }

            public void addCustomColumn(short pPtsData, ICustomColumn pColumn, int pColumnType) {
                Log.debug(CLASS_NAME, "addCustomColumn", "ptsData={0}, column={1}, columnType={2}",
                        new Object[] { Short.valueOf(pPtsData), pColumn, Integer.valueOf(pColumnType) });
                // The column is registered with CustomColumnPanel before it is added to the
                // blotter; a BasicBlotter receives it through its two-argument overload with
                // false.
                CustomColumnPanel.addStrategyCCToList(pColumn.getColumnName(), pPtsData, pColumnType);
                IBlotter blotter = MainPTSFrame.getInstance().getBlotter(pPtsData);
                if (blotter instanceof BasicBlotter) {
                    ((BasicBlotter)blotter).addCustomColumn(pColumn, false);
                } else {
                    blotter.addCustomColumn(pColumn);
                }
            }

            public void remove(short pPtsData, String pColumnName) {
                String lMethodSignature = "remove(short, String)";
                Log.debug(CLASS_NAME, lMethodSignature, "ptsData={0}, columnName={1}",
                        new Object[] { Short.valueOf(pPtsData), pColumnName });
                IBlotter blotter = MainPTSFrame.getInstance().getBlotter(pPtsData);
                // The removal is broadcast through BlotterLayoutManager for the blotter's layout
                // type instead of being applied to the blotter directly; other blotter types only
                // log an error.
                if (blotter != null && blotter instanceof BasicBlotter) {
                    BlotterLayoutManager.getInstance().notifyAllColumnRemove(((BasicBlotter)blotter).getLayoutType(), pColumnName);
                } else {
                    Log.error(CLASS_NAME, lMethodSignature, "Unknown datatype: {0}", new Object[] { Short.valueOf(pPtsData) });
                }
            }
        };
        // loadCustomColumnKeys returns null when fetching fails, and the overload then returns
        // without doing anything.
        loadCustomColumns((loadCustomColumnKeys()));
    }

    /**
     * Requires PROCESSOR to be set. A null or empty list is a no-op.
     */
    protected static void loadCustomColumns(List<CustomColumnBean> pCustomColumnBeans) {
        String lMethodSignature = "loadCustomColumns(List<CustomColumnBean>)";
        if (pCustomColumnBeans == null || pCustomColumnBeans.isEmpty()) {
            return;
        }
        List<CustomColumnRemover> lBadValueRemovers = new ArrayList<CustomColumnRemover>();
        // The winning column name per class-name key is computed over the whole list first, so a
        // bean can lose to a bean that appears later in the list.
        Map<String, String> lClassNameColumnNameMap = getClassNameColumnNameMap(pCustomColumnBeans);
        // Caches each data type's immutable-column map, so the processor is queried once per data
        // type rather than once per bean.
        Map<Short, Map<String, String>> lImmutablesMap = new HashMap<Short, Map<String, String>>();
        for (final CustomColumnBean ccbean : pCustomColumnBeans) {
            try {
                ICustomColumn ic = null;
                String className = ccbean.getPackageName() + "." + ccbean.getClassName();
                int colNumber = ccbean.getColNumber();
                String colName = ccbean.getColName();
                short dataType = ccbean.getPtsDataType();
                int type = ccbean.getType();
                String lCustomColumnName = lClassNameColumnNameMap.get(getClassNameKey(ccbean));
                // A null column name makes this call throw. The catch at the end of the loop then
                // logs it and moves on to the next bean.
                boolean lBadFlag = !colName.equals(lCustomColumnName);
                if (lBadFlag) {
                    Log.warning(CLASS_NAME, lMethodSignature,
                            "Class name {0} already used by custom column \"{1}\". Custom column \"{2}\" will not be loaded!",
                            new Object[] { className, lCustomColumnName, colName });
                }
                if (!lBadFlag) {
                    Map<String, String> lImmutableColumnsMap = lImmutablesMap.get(dataType);
                    if (lImmutableColumnsMap == null) {
                        lImmutablesMap.put(dataType, lImmutableColumnsMap = PROCESSOR.getImmutableColumnsMap(dataType));
                    }
                    String lImmutableColumnName = lImmutableColumnsMap.get(className);
                    // The assignment inside the condition makes lBadFlag carry the
                    // immutable-column clash into the checks that follow.
                    if (lBadFlag = (lImmutableColumnName != null)) {
                        Log.warning(CLASS_NAME, lMethodSignature,
                                "Class name {0} already used by immutable column \"{1}\". Custom column \"{2}\" will not be loaded!",
                                new Object[] { className, lImmutableColumnName, colName });
                    }
                }
                if (!lBadFlag) {
                    try {
                        ic = PROCESSOR.loadCustomColumn(ccbean);
                    } catch (Throwable t) {
                        Log.notice(CLASS_NAME, lMethodSignature, "ColumnFailed={0}", new Object[] { className });
                        Log.logException(3, t);
                        // A failed load is queued for removal only if the bean has a column number
                        // other than -1 and the blotter does not already show a column with that
                        // name.
                        if (colNumber != -1 && !PROCESSOR.containsColumn(dataType, colName)) {
                            lBadValueRemovers.add(new CustomColumnRemover(dataType, colName));
                        }
                        colNumber = -1;
                        continue;
                    }
                }
                if (lBadFlag) {
                    continue;
                }
                ic.setColumnName(colName);
                // Beans of data types 5, 6 and 10 are loaded and named but skip the duplicate
                // checks and are never added to a blotter.
                switch (dataType) {
                    case 5:
                    case 6:
                    case 10:
                        continue;
                    default:
                        // Each existing column is tested four ways: against the new name, the new
                        // column's display name, the existing column's display name, and both
                        // display names together. Example: a new column "Px" whose display name is
                        // "Last" is rejected if the blotter already has a column named "Last".
                        String lDisplayName = PROCESSOR.getColumnDisplayName(dataType, colName);
                        for (final String lColumnNameToCheck : PROCESSOR.getAllColumns(dataType)) {
                            // The name is compared ignoring case here, while the display-name
                            // comparisons below are case-sensitive.
                            if (lBadFlag = colName.equalsIgnoreCase(lColumnNameToCheck)) {
                                Log.warning(CLASS_NAME, lMethodSignature, "Column \"{0}\" already exist! New column will not be created!",
                                        new Object[] { colName });
                                break;
                            } else if (lBadFlag = (lDisplayName != null && lDisplayName.equals(lColumnNameToCheck))) {
                                Log.warning(CLASS_NAME, lMethodSignature,
                                        "Column \"{0}\" already exist! Custom column \"{1}\" with display name \"{2}\" will not be created!",
                                        new Object[] { lColumnNameToCheck, colName, lDisplayName });
                                break;
                            }
                            // Looks up the display name once for each existing column, so every
                            // bean costs one preference lookup per column already in the blotter.
                            final String lColumnDisplayNameToCheck = PROCESSOR.getColumnDisplayName(dataType, lColumnNameToCheck);
                            if (lBadFlag = colName.equals(lColumnDisplayNameToCheck)) {
                                Log.warning(CLASS_NAME, lMethodSignature,
                                        "Column \"{0}\" with display name \"{1}\" already exist! Column \"{2}\" will not be created!",
                                        new Object[] { lColumnNameToCheck, lColumnDisplayNameToCheck, colName });
                                break;
                            } else if (lBadFlag = (lDisplayName != null && lDisplayName.equals(lColumnDisplayNameToCheck))) {
                                Log.warning(CLASS_NAME, lMethodSignature,
                                        "Column \"{2}\" with display name \"{1}\" already exist! Column \"{0}\" with display name \"{1}\" will not be created!",
                                        new Object[] { lColumnNameToCheck, lColumnDisplayNameToCheck, colName, lDisplayName });
                                break;
                            }
                        }
                        // lBadFlag still holds the result of the last comparison made, which is
                        // true only if the loop broke on a clash.
                        if (!lBadFlag) {
                            PROCESSOR.addCustomColumn(dataType, ic, type);
                        }
                        break;
                }
            } catch (Exception e) {
                Log.logException(5, "Invalid custom column key.", e);
            }
        }
        // Queued removals run only after every bean has been processed, so they cannot affect the
        // column lists checked for later beans.
        for (CustomColumnRemover lCustomColumnRemover : lBadValueRemovers) {
            lCustomColumnRemover.remove();
        }
    }

    /**
     * Any Throwable from the fetch is logged with the comp and sub IDs and turned into a null
     * result.
     */
    private static List loadCustomColumnKeys() {
        final ZConnection zconn = ZConnection.getInstance();
        String compID = zconn.getUserProfile().getCompId();
        String subID = zconn.getUserProfile().getSubId();
        try {
            List ccKeyList = (List)zconn.getClientSideConnection().getCustomColumns(compID, subID);
            return ccKeyList;
        } catch (Throwable t) {
            Log.logException(5, "Unable to load custom columns for " + compID + ":" + subID + ".", t);
            return null;
        }
    }

    /**
     * The bean is cloned first, so the caller's bean keeps its full formula; the copy is used only
     * for logging.
     */
    private static CustomColumnBean modifyCCBean(CustomColumnBean ccBean) {
        if (ccBean == null) {
            return null;
        }
        CustomColumnBean modifiedBean = ccBean.clone();

        String formula = modifiedBean.getFormula();
        formula = CustomColumnRegexPatterns.findTryRegex.getPattern()
                .matcher(formula).replaceAll("");
        formula = CustomColumnRegexPatterns.findCatchRegex.getPattern()
                .matcher(formula).replaceAll("");

        // Runs of two or more CR/LF characters become a single "\r\n". A lone "\r\n" is itself two
        // characters, so it is simply replaced by an identical "\r\n".
        formula = CustomColumnRegexPatterns.findBlankLinesRegex.getPattern().matcher(formula).replaceAll("\r\n");
        modifiedBean.setFormula(formula);
        return modifiedBean;
    }

    public enum CustomColumnRegexPatterns {
        findTryRegex("try\\s*\\{"),
        /**
         * Until the inline (?s) flag, "." stops at line ends, so ".*" reaches the last ')' on the
         * catch line. From the flag on, ".*?" may span lines and ends at the first '}' that
         * follows.
         */
        findCatchRegex("\\}\\s*catch\\s*\\(.*\\)(?s).*?\\}"),
        findBlankLinesRegex("[\r\n]{2,}");
        private Pattern pattern;

        CustomColumnRegexPatterns(String regex) {
            pattern = Pattern.compile(regex);
        }

        public Pattern getPattern() {
            return pattern;
        }
    }

    /**
     * Holds a data type and column name until the queued removals run; at that point it delegates
     * to whatever PROCESSOR is installed.
     */
    private static final class CustomColumnRemover {
        private short dataType;
        private String columnName;

        public CustomColumnRemover(short pDataType, String pColumnName) {
            dataType = pDataType;
            columnName = pColumnName;
        }

        public void remove() {
            PROCESSOR.remove(dataType, columnName);
        }
    }

    /**
     * Shared static processor set by loadCustomColumns(). Because it is protected, code in this
     * package or in subclasses can assign a different implementation before calling the list
     * overload.
     */
    protected static CustomColumnProcessor PROCESSOR;

    /**
     * Collects every outside dependency the loader uses (immutable columns, compiling a column,
     * blotter lookups, adding and removing columns) behind one interface.
     */
    protected interface CustomColumnProcessor {
        Map<String, String> getImmutableColumnsMap(short pPtsData);

        ICustomColumn loadCustomColumn(CustomColumnBean pCustomColumnBean) throws IOException;

        void deleteFromDb(short pPtsData, String pColumnName);

        String getColumnDisplayName(short pPtsData, String pColumnName);

        boolean containsColumn(short pPtsData, String pColumnName);

        List<String> getAllColumns(short pPtsData);

        void addCustomColumn(short pPtsData, ICustomColumn pColumn, int pColumnType);

        void remove(short pPtsData, String pColumnName);
    }
}
