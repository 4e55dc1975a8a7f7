/*
 * Keeps named sort and group profiles for blotter windows as properties files under a sorts
 * directory, cached in a static map from folder name to group name to Properties. A static
 * initializer loads each listed folder once. Saving writes a new numbered .sort file, and deleting
 * removes both the cache entry and the file. Applying a profile turns its columns back into
 * Grouping entries for the datatype's blotter, while the [None], [Customize...] and [DELETE]
 * entries ungroup, open a sort dialog or prompt for deletions. Conversions between datatype codes,
 * blotter names and folder names tie these steps together.
 */
package com.brirador.neuron.client;

import com.brirador.neuron.gui.AbstractBlotter;
import com.brirador.neuron.gui.CustomTitlePanel;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.MultiSelectDialog;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Directory;
import com.brirador.utils.Log;
import com.brirador.utils.TitlePaneCollection;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Utility class used for sorting and grouping of columns for
 * ticker-based windows. Can handle multiple levels of
 * grouping/sorting.
 */
@SuppressWarnings("rawtypes")
public class SortGroupUtility {

    /**
     * Maps a folder name to a HashMap of group name (the HTML label from createGroupName) to the
     * loaded Properties. loadUtility and saveProfile fill it, and the delete methods trim it.
     */
    private static HashMap groupMap;
    /**
     * Holds title panels keyed by Integer datatype, taken from TitlePaneCollection. The methods
     * that refresh a panel's group list look the panel up here.
     */
    private static HashMap panelMap;

    /**
     * These fixed entries are appended by getNames after the saved names. groupTableModel treats
     * each of them as a command rather than a profile name.
     */
    public static final String NONE_LABEL = "[None]";
    public static final String CUSTOMIZE_LABEL = "[Customize...]";
    public static final String DELETE_LABEL = "[DELETE]";
    /**
     * This field is set before the static block runs, because static initializers execute in text
     * order, so loadProfiles sees the directory.
     */
    private static final String GROUP_DIR = getSortsDirectory();
    /**
     * Fallback lookup of blotters by Integer datatype. getBlotter uses it when no MainPTSFrame
     * instance exists, and setExtBlotters sets it.
     */
    private static Map extBlotterMap;

    static {
        loadUtility();
    }

    /**
     * Returns the sorts directory, creating it if needed
     */
    public static String getSortsDirectory() {
        // A failure to create the directory is only logged; the path is returned either way.
        String dir = PropertyFile.getInstance().getSortsDir();
        try {
            Directory.mkdir(dir);
        } catch (Throwable t) {
            Log.error("SortGroupUtility", "getSortsDirectory", t);
        }
        return dir;
    }

    /**
     * Should only be called to load this utility class.
     */
    private static void loadUtility() {
        // Once the map exists, a repeat call does nothing.
        if (groupMap != null) {
            return;
        }
        groupMap = new HashMap();
        panelMap = TitlePaneCollection.getInstance().getTitlePanes();
        // A folder whose load throws ends this sequence, so the folders after it stay unloaded and
        // the error is logged.
        try {
            loadProfiles("Basket"); //$NON-NLS-1$
            loadProfiles("Index"); //$NON-NLS-1$
            loadProfiles("BasketDetail"); //$NON-NLS-1$
            loadProfiles("IndexDetail"); //$NON-NLS-1$
            loadProfiles("WaveDetail"); //$NON-NLS-1$
            loadProfiles("IndexWaveDetail"); //$NON-NLS-1$
            loadProfiles("Position"); //$NON-NLS-1$
            loadProfiles("TLRDetail"); //$NON-NLS-1$
            loadProfiles("outboundticket"); //$NON-NLS-1$
            loadProfiles("inboundticket"); //$NON-NLS-1$
            loadProfiles("indication"); //$NON-NLS-1$
            loadProfiles("Quote"); //$NON-NLS-1$
            loadProfiles("OrderEntry"); //$NON-NLS-1$
        } catch (Throwable t) {
            Log.error("SortGroupUtility", "loadUtility", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Loads profiles from the given directory. This method is invoked by
     * <code>loadUtility</code> for each window that uses this utility.
     *
     * @param directory the directory name for the window corresponding to the
     * profiles to be loaded
     * @return <code>true</code> if the directory held profiles and all of
     * them were loaded.
     */
    private static boolean loadProfiles(String directory)
            throws Throwable {
        // Builds the path as the sorts directory, a separator and the folder name, and creates
        // that directory if it is absent before listing it.
        String path = (new StringBuffer()).append(GROUP_DIR).append(File.separator).append(directory).toString();
        Directory.mkdir(path);
        File files[] = (new File(path)).listFiles();
        // An empty folder, or one whose listing fails, leaves no entry in groupMap, so getNames
        // later returns only the fixed labels for that window.
        if (files == null || files.length == 0) {
            return false;
        }
        // This map is filled and stored under the folder only after every file has been read,
        // replacing any earlier map for that folder.
        HashMap map = new HashMap();
        // Without a user profile the owner is taken as "sampleuser", as saveProfile records it.
        String user = ZConnection.getInstance().getUserProfile() == null ? "sampleuser" : ZConnection.getInstance().getUserProfile().getSubId();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            FileInputStream fis = null;
            BufferedInputStream bis = null;
            Properties properties = new Properties();
            try {
                fis = new FileInputStream(file);
                bis = new BufferedInputStream(fis);
                properties.load(bis);
            } catch (Exception ex) {
                return false;
            } finally {
                try {
                    // Closing the buffered stream also closes the file stream it wraps, so the raw
                    // stream is closed directly only when buffering was never set up.
                    if (bis != null) {
                        bis.close();
                    } else if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ex) {
                }
            }

            // A file without SUBID is treated as the current user's and kept, while a file owned
            // by another user is skipped. Profiles are keyed by GROUP_NAME, so when two files
            // share a name the one read last is the one listed.
            if(user.equals(properties.getProperty("SUBID", user))) { //$NON-NLS-1$
                map.put(properties.getProperty("GROUP_NAME"), properties); //$NON-NLS-1$
            }
        }
        groupMap.put(directory, map);
        return true;
    }

    /**
     * Deletes a Group for the given window
     *
     * @param groupName the name of the group
     * @param ptsData the datatype of the blotter table
     */
    public static void deleteGroup(String groupName, short ptsData) {
        // A missing folder map or profile raises an exception, which is logged. The finally block
        // resets the window to no grouping in every case.
        try {
            Properties properties =
                    (Properties) ((HashMap) groupMap.get(ptsDataToFolderName(ptsData))).get(groupName);
            ((HashMap) groupMap.get(ptsDataToFolderName(ptsData))).remove(groupName);

            // saveProfile writes FILE_LOCATION into the file itself, so profiles read back at
            // startup also carry their own path.
            String fileLocation = (String) properties.get("FILE_LOCATION"); //$NON-NLS-1$
            File file = new File(fileLocation);
            if (file != null) {
                file.delete();
            }
            ((HashMap) groupMap.get(ptsDataToFolderName(ptsData))).remove(groupName);
        } catch (Exception ex) {
            Log.error("SortGroupUtility", "deleteGroup", ex); //$NON-NLS-1$ //$NON-NLS-2$
        } finally {
            groupTableModel(NONE_LABEL, ptsData);
        }
    }

    /**
     * Group nothing in the table model for the given window
     *
     * @param ptsData the datatype of the blotter table
     */
    public static void ungroupTableModel(short ptsData) {
        groupTableModel(NONE_LABEL, ptsData);
    }

    public static void setExtBlotters(Map blotterMap) {
        extBlotterMap = blotterMap;
    }

    public static Map getExtBlotters() {
        return (extBlotterMap);
    }

    /**
     * Uses the main frame's blotter when a main frame exists. Otherwise it falls back to
     * extBlotterMap, which must have been set through setExtBlotters beforehand.
     */
    private static AbstractBlotter getBlotter(int ptsData) {
        if (MainPTSFrame.getInstance() != null) {
            return MainPTSFrame.getInstance().getBlotter(ptsData);
        } else {
            return (AbstractBlotter) extBlotterMap.get(new Integer(ptsData));
        }
    }

    /**
     * Groups the table model for the given window using the Grouping information
     * loaded in the profile name format.
     *
     * @param groupName the name of the profile name
     * @param ptsData the datatype of the blotter table
     */
    @SuppressWarnings("deprecation")
	public static void groupTableModel(String groupName, short ptsData) {
        // [None] ungroups the blotter for the listed codes and leaves 2 and 9 untouched. The title
        // panel update below then runs for every code, including unknown ones, which are only
        // logged.
        if (NONE_LABEL.equals(groupName)) {
            switch (ptsData) {
                case 1:
                case 3:
                case 4:
                case 8:
                case 11:
                case 15:
                case 16:
                case 17:
                case 20:
                case 21:
                case 22:
                case 23:
                {
                    getBlotter(ptsData).ungroupTable();
                }
                break;

                case 2:
                case 9:
                    break; // do nothing

                default:
                    Log.error("SortGroupUtility", "groupTableModel", (new StringBuffer()).append("Unknown datatype: ").append(ptsData).toString()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            CustomTitlePanel panel = (CustomTitlePanel) panelMap.get(new Integer(ptsData));
            panel.updateGroupModel(groupName);
        } else if (CUSTOMIZE_LABEL.equals(groupName)) {
            // show the sort grouping GUI for the window
            switch (ptsData) {
                // Codes 1 and 8 use the main frame's sort dialogs. The other listed codes open the
                // blotter's own dialog and then reach the shared break of cases 2 and 9.
                case 1:
                    MainPTSFrame.getInstance().getBasketBlotter().sortTickers();
                    break;
                case 3:
                case 4:
                case 11:
                case 15:
                case 16:
                case 20:
                case 21:
                case 22:
                case 23:
                {
                    BasicBlotter blotter = (BasicBlotter) getBlotter(ptsData);
                    blotter.showSortGroupDialog();
                }

                case 2:
                case 9:
                    break;

                case 8:
                    MainPTSFrame.getInstance().getIndexBasketBlotter().sortTickers();
                    break;

                default:
                    Log.error("SortGroupUtility", "groupTableModel", (new StringBuffer()).append("Unknown datatype: ").append(ptsData).toString()); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } else if (DELETE_LABEL.equals(groupName)) {
            // Copies the names without the two fixed labels, so only saved profiles are offered
            // for deletion. If none remain, the user gets an error dialog and nothing changes.
            ArrayList props = new ArrayList(getNames(ptsData));
            props.remove(NONE_LABEL);
            props.remove(CUSTOMIZE_LABEL);
            if (props.size() == 0) {
                JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), "No Properties to Delete", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The chosen names go straight to deleteSelectedItems, which updates the cache, the
            // files and the panel.
            ArrayList propertyCollection = MultiSelectDialog.showDialog(MainPTSFrame.getInstance(), "Select Items to Remove", props);
            deleteSelectedItems((String[]) propertyCollection.toArray(new String[propertyCollection.size()]), ptsData);
        } else {
            // Any other label is taken as a profile name, and an unknown folder or name returns
            // silently.
            HashMap map = (HashMap) groupMap.get(ptsDataToFolderName(ptsData));
            Properties properties = (map == null ? null : (Properties) map.get(groupName));
            if (properties == null) {
                return; // return now if properties is null
            }

            Grouping[] group = getGrouping(properties);
            // Boolean parsing of a string gives false for anything but a case-insensitive "true",
            // a missing key included.
            boolean showGroupingOnly = (new Boolean((String) properties.get("SHOW_ONLY_GROUPING"))).booleanValue(); //$NON-NLS-1$

            switch (ptsData) {
                case 1:
                case 3:
                case 4:
                case 8:
                case 11:
                case 15:
                case 16:
                case 20:
                case 21:
                case 22:
                case 23:
                {
                    // The array is passed on exactly as getGrouping built it, which may be null or
                    // contain null slots.
                    getBlotter(ptsData).groupTable(group, showGroupingOnly);
                }
                break;

                case 2:
                case 9:
                    break; // do nothing

                default:
                    Log.error("SortGroupUtility", "groupTableModel", (new StringBuffer()).append("Unknown datatype: ").append(ptsData).toString()); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    /**
     * Builds a Properties record from the grouping and writes it only when no profile with the
     * same generated name is already cached for the folder. Either way, the folder's title panel
     * is told to select that name. The method returns false only when writing the file fails.
     */
    public static boolean saveProfile(Grouping[] group, boolean showGroupingOnly, String blotterName) {
        // An unknown blotter name maps to the empty folder name, which folderNameToPtsData later
        // turns into -1.
        String folderName = blotterToFolderName(blotterName);

        Properties properties = new Properties();
        properties.put("BLOTTER_NAME", folderName); //$NON-NLS-1$
        String groupName = createGroupName(group, showGroupingOnly);
        properties.put("GROUP_NAME", groupName); //$NON-NLS-1$

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        String user = "";
        if (ZConnection.getInstance().getUserProfile() == null) {
            user = "sampleuser";
        } else {
            user = ZConnection.getInstance().getUserProfile().getSubId();
        }
        properties.put("SUBID", user); //$NON-NLS-1$

        // Key suffixes count from 1. For example, Symbol ascending with a group row followed by
        // Side descending without one gives COLUMN_NAME_1=Symbol, ASCENDING_1=true,
        // SHOW_GROUPING_1=true, COLUMN_NAME_2=Side, ASCENDING_2=false and SHOW_GROUPING_2=false.
        // getGrouping reads back at most three levels.
        for (int i = 1; i <= group.length; i++) {
            properties.put((new StringBuffer()).append("COLUMN_NAME").append("_").append(i).toString(), (new StringBuffer()).append(group[i - 1].getColumnName()).append("").toString()); //$NON-NLS-1$ //$NON-NLS-2$
            properties.put((new StringBuffer()).append("ASCENDING").append("_").append(i).toString(), (new StringBuffer()).append(group[i - 1].getAscending()).append("").toString()); //$NON-NLS-1$ //$NON-NLS-2$
            properties.put((new StringBuffer()).append("SHOW_GROUPING").append("_").append(i).toString(), (new StringBuffer()).append(group[i - 1].getShowGroupingRow()).append("").toString()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        properties.put("SHOW_ONLY_GROUPING", (new StringBuffer()).append(showGroupingOnly).append("").toString()); //$NON-NLS-1$


        HashMap map = (HashMap) groupMap.get(folderName);
        if (map == null) {
            map = new HashMap();
            groupMap.put(folderName, map);
        }
        // The generated name also serves as the duplicate check: when an identical grouping is
        // already cached, no second file is written.
        if (!map.containsKey(groupName)) {
            try {
                // find the first unused file name in the folder
                int index = 0;
                File file = null;

                // Tries folderName1.sort, folderName2.sort and so on in the folder until a name is
                // free. With Basket1.sort and Basket2.sort present, index ends at 3.
                do {
                    ++index;
                    file = new File((new StringBuffer()).append(GROUP_DIR).append(File.separator).append(folderName)
                            .append(File.separator).append(folderName).append(index).append(".sort").toString()); //$NON-NLS-1$
                } while (file.exists());

                // The file stores its own path so that later deletes can find it.
                properties.put("FILE_LOCATION",
                        (new StringBuffer()).append(GROUP_DIR).append(File.separator).append(folderName)
                        .append(File.separator).append(folderName).append(index).append(".sort").toString());

                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);

                properties.store(bos, "GROUP PROFILE"); //$NON-NLS-1$
            } catch (Exception ex) {
                // If writing fails, the profile is neither cached nor shown in the panel.
                return false;
            } finally {
                try {
                    if (bos != null) {
                        bos.close();
                    } else if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ex) {
                }
            }

            // The profile is cached only after its file has been written.
            map.put(groupName, properties);
        }
        // The panel is looked up through the folder's datatype code, so an unknown folder gives -1
        // and no registered panel.
        CustomTitlePanel panel = (CustomTitlePanel) panelMap.get(new Integer(folderNameToPtsData(folderName)));
        panel.updateGroupModel(groupName);
        return true;
    }

    /**
     * A null grouping means ungroup. Otherwise the grouping is first saved as a profile, so that
     * groupTableModel can then find it by its generated name.
     */
    private static void groupTableModelThread(Grouping[] group, boolean showGroupingOnly, short ptsData) {
        if (group == null) {
            groupTableModel(NONE_LABEL, ptsData);
        } else {
            try {
                // The name is computed from the same inputs that saveProfile uses, so both refer
                // to the same cache key.
                String groupName = createGroupName(group, showGroupingOnly);
                saveProfile(group, showGroupingOnly, ptsDataToBlotterName(ptsData));
                groupTableModel(groupName, ptsData);
            } catch (Exception ex) {
                Log.error("SortGroupUtility", "groupTableModelThread", ex);
            }
        }
    }

    /**
     * Group the table model for the given window using the Grouping information.
     * This will also save it as a profile.
     *
     * @param group the Grouping array information
     * @param showGroupingOnly grouping rows only if true, all rows if false
     * @param ptsData the datatype of the blotter table
     */
	public static void groupTableModel(final Grouping[] group, final boolean showGroupingOnly, final short ptsData) {
        // The work always runs on the event dispatch thread; other callers block until it
        // finishes. Exceptions from invokeAndWait are logged, and interruption is kept on the thread.
        if (SwingUtilities.isEventDispatchThread()) {
            groupTableModelThread(group, showGroupingOnly, ptsData);
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        groupTableModelThread(group, showGroupingOnly, ptsData);
                    }
                });
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                Log.error("SortGroupUtility", "groupTableModel", ex);
            } catch (Throwable ex) {
                Log.error("SortGroupUtility", "groupTableModel", ex);
            }
        }
    }

    /**
     * Generates the group name from the Grouping array. Also used
     * as the key of the profile.
     */
    private static String createGroupName(Grouping[] group, boolean showGroupingOnly) {
        // Builds an HTML label in which braces mark grouping-only, dots separate levels, bold
        // marks levels with a grouping row and a leading minus marks descending order. For
        // example, Symbol ascending with a group row, then Side descending, with grouping only,
        // gives <html><font face = "SansSerif" size=3>{<b>Symbol</b>.-Side}</font></html>.
        String groupName = "<html><font face = \"SansSerif\" size=3>";
        if (showGroupingOnly) {
            groupName = (new StringBuffer()).append(groupName).append("{").toString(); //$NON-NLS-1$
        }
        for (int i = 0; i < group.length; i++) {
            if (i != 0) {
                groupName = (new StringBuffer()).append(groupName).append(".").toString(); //$NON-NLS-1$
            }
            if (group[i].getShowGroupingRow()) {
                groupName = (new StringBuffer()).append(groupName).append("<b>").toString(); //$NON-NLS-1$
            }
            if (!group[i].getAscending()) {
                groupName = (new StringBuffer()).append(groupName).append("-").toString(); //$NON-NLS-1$
            }
            groupName = (new StringBuffer()).append(groupName).append(group[i].getColumnName()).toString();
            if (group[i].getShowGroupingRow()) {
                groupName = (new StringBuffer()).append(groupName).append("</b>").toString(); //$NON-NLS-1$
            }
        }
        if (showGroupingOnly) {
            groupName = (new StringBuffer()).append(groupName).append("}").toString(); //$NON-NLS-1$
        }
        groupName = (new StringBuffer()).append(groupName).append("</font></html>").toString();
        return groupName;
    }

    /**
     * Returns an array of the group names for the datatype corresponding to
     * the blotter name
     */
    public static String[] getNames(String blotterName) {
        String[] ar = null;
        // An unknown blotter name gives -1, logged along the way, and then an empty array.
        short ptsData = blotterNameToPtsData(blotterName);
        if (ptsData < 0) {
            return new String[0];
        }
        Vector vec = getNames(ptsData);
        // filter out the fixed entries that are not saved profiles
        vec.remove(NONE_LABEL);
        vec.remove(CUSTOMIZE_LABEL);
        ar = (String[]) vec.toArray(new String[vec.size()]);
        return ar;
    }

    /**
     * Returns the names of the groups for this window, followed by the
     * none and customize labels.
     *
     * @param ptsData the datatype of the blotter table
     * @return vector of group names
     */
    public static Vector getNames(short ptsData) {
        String folderName = ptsDataToFolderName(ptsData);
        Vector vec = new Vector();
        // Names follow HashMap iteration order and are not sorted; the two fixed labels always
        // come last.
        HashMap map = (HashMap) groupMap.get(folderName);
        if (map != null) {
            for (Iterator keys = map.keySet().iterator(); keys.hasNext();) {
                String key = (String) keys.next();
                Properties properties = (Properties) map.get(key);
                vec.add(properties.get("GROUP_NAME")); //$NON-NLS-1$
            }
        }
        vec.add(NONE_LABEL);
        vec.add(CUSTOMIZE_LABEL);
        return vec;
    }

    /**
     * Returns the folder name for the given blotter name. Used as a directory
     * name.
     *
     * @param name the blotter name
     * @return proper directory name
     */
    public static String blotterToFolderName(String name) {
        // Matching is exact and case-sensitive; an unknown name is logged and gives an empty
        // string.
        if ("basketblotter".equals(name)) { //$NON-NLS-1$
            return "Basket"; //$NON-NLS-1$
        } else if ("indexblotter".equals(name)) { //$NON-NLS-1$
            return "Index"; //$NON-NLS-1$
        } else if ("waveblotter".equals(name)) { //$NON-NLS-1$
            return "Wave"; //$NON-NLS-1$
        } else if ("indexwaveblotter".equals(name)) { //$NON-NLS-1$
            return "IndexWave"; //$NON-NLS-1$
        } else if ("basketdetailblotter".equals(name)) { //$NON-NLS-1$
            return "BasketDetail"; //$NON-NLS-1$
        } else if ("wavedetailblotter".equals(name)) { //$NON-NLS-1$
            return "WaveDetail"; //$NON-NLS-1$
        } else if ("indexdetailblotter".equals(name)) { //$NON-NLS-1$
            return "IndexDetail"; //$NON-NLS-1$
        } else if ("indexwavedetailblotter".equals(name)) { //$NON-NLS-1$
            return "IndexWaveDetail"; //$NON-NLS-1$
        } else if ("positionblotter".equals(name)) { //$NON-NLS-1$
            return "Position"; //$NON-NLS-1$
        } else if ("tlrdetailblotter".equals(name)) { //$NON-NLS-1$
            return "TLRDetail"; //$NON-NLS-1$
        } else if ("outboundticket".equals(name)) { //$NON-NLS-1$
            return "outboundticket"; //$NON-NLS-1$
        } else if ("inboundticket".equals(name)) { //$NON-NLS-1$
            return "inboundticket"; //$NON-NLS-1$
        } else if ("indication".equals(name)) { //$NON-NLS-1$
            return "indication"; //$NON-NLS-1$
        } else if ("quoteblotter".equals(name)) { //$NON-NLS-1$
            return "Quote"; //$NON-NLS-1$
        } else if ("orderentryblotter".equals(name)) { //$NON-NLS-1$
            return "OrderEntry"; //$NON-NLS-1$
        } else {
            Log.error("SortGroupUtility", "blotterToFolderName", (new StringBuffer()).append("Unknown blotter: ").append(name).toString()); //$NON-NLS-1$ //$NON-NLS-2$
            return "";
        }
    }

    /**
     * Returns the PTS data corresponding to the given directory
     * name
     *
     * @param name the directory name of the window
     * @return the datatype corresponding to this directory
     */
    public static short folderNameToPtsData(String name) {
        // Reverses the folder names and returns -1 after logging for any other name, including the
        // empty string that blotterToFolderName returns on failure.
        if ("Basket".equals(name)) { //$NON-NLS-1$
            return 1;
        } else if ("Index".equals(name)) { //$NON-NLS-1$
            return 8;
        } else if ("Wave".equals(name)) { //$NON-NLS-1$
            return 2;
        } else if ("IndexWave".equals(name)) { //$NON-NLS-1$
            return 9;
        } else if ("BasketDetail".equals(name)) { //$NON-NLS-1$
            return 3;
        } else if ("WaveDetail".equals(name)) { //$NON-NLS-1$
            return 4;
        } else if ("IndexDetail".equals(name)) { //$NON-NLS-1$
            return 11;
        } else if ("IndexWaveDetail".equals(name)) { //$NON-NLS-1$
            return 15;
        } else if ("Position".equals(name)) { //$NON-NLS-1$
            return 16;
        } else if ("outboundticket".equals(name)) { //$NON-NLS-1$
            return 20;
        } else if ("inboundticket".equals(name)) { //$NON-NLS-1$
            return 21;
        } else if ("indication".equals(name)) { //$NON-NLS-1$
            return 22;
        } else if ("Quote".equals(name)) { //$NON-NLS-1$
            return 17;
        } else if ("OrderEntry".equals(name)) { //$NON-NLS-1$
            return 23;
        } else {
            Log.error("SortGroupUtility", "folderNameToPtsData", (new StringBuffer()).append("Unknown folder: ").append(name).toString()); //$NON-NLS-1$ //$NON-NLS-2$
            return -1;
        }
    }

    /**
     * Returns the blotter name corresponding to the given datatype
     *
     * @param ptsData the datatype of the blotter
     * @return the blotter name
     */
    public static String ptsDataToBlotterName(short ptsData) {
        // Any code not listed is logged and returns an empty string.
        switch (ptsData) {
            case 1:
                return "basketblotter"; //$NON-NLS-1$
            case 8:
                return "indexblotter"; //$NON-NLS-1$
            case 2:
                return "waveblotter"; //$NON-NLS-1$
            case 9:
                return "indexwaveblotter"; //$NON-NLS-1$
            case 3:
                return "basketdetailblotter"; //$NON-NLS-1$
            case 4:
                return "wavedetailblotter"; //$NON-NLS-1$
            case 11:
                return "indexdetailblotter"; //$NON-NLS-1$
            case 15:
                return "indexwavedetailblotter"; //$NON-NLS-1$
            case 16:
                return "positionblotter"; //$NON-NLS-1$
            case 20:
                return "outboundticket"; //$NON-NLS-1$
            case 21:
                return "inboundticket"; //$NON-NLS-1$
            case 22:
                return "indication"; //$NON-NLS-1$
            case 17:
                return "quoteblotter"; //$NON-NLS-1$
            case 23:
                return "orderentryblotter"; //$NON-NLS-1$
            default:
                Log.error("SortGroupUtility", "ptsDataToBlotterName", (new StringBuffer()).append("Unknown datatype: ").append(ptsData).toString()); //$NON-NLS-1$ //$NON-NLS-2$
                return "";
        }
    }

    /**
     * Returns the datatype corresponding to the given blotter name
     */
    public static short blotterNameToPtsData(String blotterName) {
        // Goes through the folder name, so an unknown blotter name is logged twice and yields -1.
        return folderNameToPtsData(blotterToFolderName(blotterName));
    }

    /**
     * Returns the directory name corresponding to the datatype
     */
    public static String ptsDataToFolderName(short ptsData) {
        // Goes through the blotter name, so an unknown code is logged twice and gives an empty
        // string.
        return blotterToFolderName(ptsDataToBlotterName(ptsData));
    }

    @SuppressWarnings("unchecked")
	public static void deleteColumn(String columnName, short ptsData) {
        // Drops every profile in the window's folder whose first, second or third column matches
        // the given column. Matches are collected first and removed afterwards, because removing
        // from the HashMap while iterating its key set would break the iterator.
        String folderName = ptsDataToFolderName(ptsData);
        HashMap folderGroups = (HashMap) groupMap.get(folderName);
        if (folderGroups == null) {
            return;
        }
        Iterator iterator = folderGroups.keySet().iterator();
        ArrayList matches = new ArrayList();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Properties properties =
                    (Properties) folderGroups.get((String) iterator.next());

            // Only levels 1 to 3 are checked, as in getGrouping. Once a profile matches, continue
            // skips the later checks, so each profile is added only once.
            String propValue = properties.getProperty("COLUMN_NAME" + "_1");
            if (propValue != null && propValue.equals(columnName)) {

                matches.add(properties);
                continue;
            }
            propValue = properties.getProperty("COLUMN_NAME" + "_2");
            if (propValue != null && propValue.equals(columnName)) {

                matches.add(properties);
                continue;
            }
            propValue = properties.getProperty("COLUMN_NAME" + "_3");
            if (propValue != null && propValue.equals(columnName)) {
                matches.add(properties);
            }
        } while (true);
        for (int j = 0; j < matches.size(); j++) {
            removeProperty(folderGroups, (Properties) matches.get(j));
        }
    }

    @SuppressWarnings("unchecked")
	private static void removeProperty(HashMap folderGroups, Properties properties) {
        folderGroups.remove(properties.getProperty("GROUP_NAME"));
        String fileLocation = (String) properties.get("FILE_LOCATION");
        File file = new File(fileLocation);
        if (file != null) {
            file.delete();
        }
        String blotterName = properties.getProperty("BLOTTER_NAME");
        CustomTitlePanel panel = (CustomTitlePanel) panelMap.get(new Integer(folderNameToPtsData(blotterName)));
        SortGroupUtility.groupTableModel(SortGroupUtility.NONE_LABEL, SortGroupUtility.folderNameToPtsData(blotterName));
        panel.updateGroupModel(SortGroupUtility.NONE_LABEL);
    }

    /**
     * Reads up to three levels from the COLUMN_NAME_n keys and sizes the array by the highest
     * level present. With only levels 1 and 3, the array has length 3 and slot 1 stays null; with
     * no level present, it returns null. A failure while building is logged, and whatever was
     * built so far is returned.
     */
    private static Grouping[] getGrouping(Properties properties) {
        Grouping[] group = null;
        try {
            Object col1 = properties.get((new StringBuffer()).append("COLUMN_NAME").append("_").append(1).toString());
            Object col2 = properties.get((new StringBuffer()).append("COLUMN_NAME").append("_").append(2).toString());
            Object col3 = properties.get((new StringBuffer()).append("COLUMN_NAME").append("_").append(3).toString());
            boolean asc;
            boolean sgrp;
            if (col3 != null) {
                group = new Grouping[3];
                asc = (new Boolean((String) properties.get((new StringBuffer()).append("ASCENDING").append("_").append(3).toString()))).booleanValue();
                sgrp = (new Boolean((String) properties.get((new StringBuffer()).append("SHOW_GROUPING").append("_").append(3).toString()))).booleanValue();
                group[2] = new Grouping((String) col3, asc, sgrp);
            }
            if (col2 != null) {
                if (group == null) {
                    group = new Grouping[2];
                }
                asc = (new Boolean((String) properties.get((new StringBuffer()).append("ASCENDING").append("_").append(2).toString()))).booleanValue();
                sgrp = (new Boolean((String) properties.get((new StringBuffer()).append("SHOW_GROUPING").append("_").append(2).toString()))).booleanValue();
                group[1] = new Grouping((String) col2, asc, sgrp);
            }
            if (col1 != null) {
                if (group == null) {
                    group = new Grouping[1];
                }
                asc = (new Boolean((String) properties.get((new StringBuffer()).append("ASCENDING").append("_").append(1).toString()))).booleanValue();
                sgrp = (new Boolean((String) properties.get((new StringBuffer()).append("SHOW_GROUPING").append("_").append(1).toString()))).booleanValue();
                group[0] = new Grouping((String) col1, asc, sgrp);
            }
        } catch (Exception ex) {
            Log.error("SortGroupUtility", "getGrouping", "Unable to group groupName", ex);
        }
        return (group);
    }

    /**
     * Each name must belong to a profile cached for this folder, because its Properties are used
     * with no null check. The cache entry is always removed, and the file only if it exists. If
     * any deleted name is the panel's current sort, the window is ungrouped; otherwise the panel
     * is refreshed with [DELETE].
     */
    public static void deleteSelectedItems(String[] items, short ptsData) {
        CustomTitlePanel panel = (CustomTitlePanel) panelMap.get(new Integer(ptsData));
        boolean changeBlotterSort = false;
        String currentSort = panel.getCurrentSort();
        for (int i = 0; i < items.length; i++) {
            String groupName = items[i];
            Properties properties =
                    (Properties) ((HashMap) groupMap.get(ptsDataToFolderName(ptsData))).get(groupName);
            ((HashMap) groupMap.get(ptsDataToFolderName(ptsData))).remove(groupName);

            if (groupName.equals(currentSort)) {
                changeBlotterSort = true;
            }

            String fileLocation = (String) properties.get("FILE_LOCATION"); //$NON-NLS-1$
            File file = new File(fileLocation);
            if (file.exists()) {
                file.delete();
            }
        }
        if (changeBlotterSort) {
            groupTableModel(NONE_LABEL, ptsData);
        } else {
            panel.updateGroupModel(DELETE_LABEL);
        }
    }
}
