/*
 * Keeps each blotter type's saved sort and group profiles, both in memory and as .sort property
 * files, and applies them to blotter tables. A static initializer reads the profile files under
 * the sorts directory into groupMap, keyed by folder name and then by group name. saveProfile
 * writes a new numbered file and adds its entry. deleteGroup, deleteSelectedItems and deleteColumn
 * remove both the entry and the file. groupTableModel turns a group name, or one of the three
 * bracketed labels, into an ungroup, dialog, delete or group call on a blotter taken from
 * MainPTSFrame or from the map given to setExtBlotters. The conversion methods link short type
 * codes, lowercase blotter names and folder names.
 */
package com.brirador.neuron.client;

import com.brirador.neuron.gui.CustomTitlePanel;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.IGuiComponent;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.MultiSelectDialog;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterComponent;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Directory;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Handles loading/storing the properties files for all sorts and groups
 */
public class SortGroupUtility {
   /**
    * Two-level map from folder name (e.g. "Basket") to a HashMap of GROUP_NAME to that profile's
    * Properties. It is created once by loadUtility, shared by every static method here, and not
    * synchronized.
    */
   private static HashMap groupMap;

   /**
    * Names built by createGroupName start with "<html>", so a profile saved through saveProfile
    * never equals one of these labels, which groupTableModel checks first.
    */
   public static final String NONE_LABEL = "[None]";
   public static final String CUSTOMIZE_LABEL = "[Customize...]";
   public static final String DELETE_LABEL = "[DELETE]";

   /**
    * Static initializers run in text order, so this is set before the static block below calls
    * loadUtility, which builds paths from it.
    */
   private static final String GROUP_DIR = getSortsDirectory();

   /**
    * Maps Integer ptsData codes to blotters; getBlotter reads it only when MainPTSFrame has no
    * instance. It stays null until setExtBlotters is called.
    */
   private static Map extBlotterMap;

   /**
    * A failing mkdir is only logged and the name is still returned, so later reads of that
    * directory find no files and later writes fail and are logged.
    */
   public static String getSortsDirectory() {
     String dirName = PropertyFile.getInstance().getSortsDir();
     try {
       Directory.mkdir(dirName);
     }
     catch(Throwable t) {
       Log.error("SortGroupUtility", "getSortsDirectory", t);
     }
     return dirName;
   }

   static {
      // Runs once when the class loads, so the profiles are in groupMap before any public method
      // is used.
      loadUtility();
   }

   /** Load all the sort and group properties files */
   private static void loadUtility() {
      // The null check means a repeated call does not reload or clear profiles already in memory.
      if(groupMap != null) return;
      groupMap = new HashMap();
      try {
         // Each argument is a folder name under GROUP_DIR. A Throwable from any load stops the
         // loads after it, but folders already loaded stay in groupMap.
         loadProfiles( "Basket" );
         loadProfiles( "Index" );
         loadProfiles( "BasketDetail" );
         loadProfiles( "IndexDetail" );
         loadProfiles( "WaveDetail" );
         loadProfiles( "IndexWaveDetail" );
         loadProfiles( "Position" );
         loadProfiles( "TLRDetail" );
         loadProfiles( "outboundticket" );
         loadProfiles( "inboundticket" );
         loadProfiles( "indication" );
         loadProfiles( "Quote" );
         loadProfiles( "OrderEntry" );
      }
      catch(Throwable t) {
         Log.error("SortGroupUtility", "loadUtility", t);
      }
   }

   /**
    * Returns the sub id of the current user profile, or a fixed fallback string when ZConnection
    * has no profile.
    */
   private static String getSubID() {
      if(ZConnection.getInstance().getUserProfile() != null) {
         return ZConnection.getInstance().getUserProfile().getSubId();
      }
      else return "Marlo";
   }

   /**
    * Reads every file in GROUP_DIR/blotterName as a Properties profile and stores them under
    * blotterName in groupMap. It returns false, and adds no entry, when the folder cannot be
    * listed or is empty. Profiles are keyed by GROUP_NAME, so when two files carry the same name,
    * the one listed later replaces the earlier.
    */
   private static boolean loadProfiles(String blotterName) throws Throwable {
      //look at the folder of this blotter inside the sorts directory
      String folderName = GROUP_DIR + File.separator + blotterName;
      // Creating the folder first lets listFiles return an empty array rather than null on a first
      // run.
      Directory.mkdir(folderName);
      File[] files = new File(folderName).listFiles();
      if(files == null || files.length == 0) return false;

      //each file represents a profile
      HashMap blotterMap = new HashMap();

      getSubID();

      for(int i=0; i<files.length; ++i) {
         File file = files[i];
         FileInputStream fis = null;
         BufferedInputStream bis = null;
         Properties props = new Properties();
         try {
            fis = new FileInputStream( file );
            bis = new BufferedInputStream( fis );
            props.load( bis );
         }
         catch (Exception e) {
            // An unreadable file is logged and skipped. The other profiles of the folder are still
            // put into groupMap.
            Log.error("SortGroupUtility", "loadProfiles", e);
            continue;
         }
         finally {
            try {
               // Closing the buffered stream also closes the file stream under it; the file stream
               // is closed on its own only when the buffer was never made.
               if (bis != null) bis.close();
               else if (fis != null) fis.close();
            }
            catch (IOException e) {
            }
         }

         //get names from full path
         String fileLocation = props.getProperty("FILE_LOCATION");
         // FILE_LOCATION may hold a full path. Only the file name is kept because the delete
         // methods rebuild the path from GROUP_DIR and the folder. For example,
         // ".../Basket/Basket3.sort" becomes "Basket3.sort".
         if(fileLocation!=null) {
            File sortFile = new File(fileLocation);
            String fileName = sortFile.getName();
            props.put("FILE_LOCATION", fileName);
         }
         //key the profile by its group name
         blotterMap.put(props.getProperty("GROUP_NAME"), props);
      }
      //insert into map: blotter, group, props
      groupMap.put(blotterName, blotterMap);
      return true;
   }

   /**
     * Deletes a grouping
     */
   public static void deleteGroup(String groupName, short ptsData) {
      // An unknown type code or group name ends in a NullPointerException, which is caught and
      // logged. Either way, the finally block resets this type's default blotter to [None].
      try {
         Properties props = (Properties)((HashMap)groupMap.get(ptsDataToFolderName(ptsData))).get(groupName);
         ((HashMap)groupMap.get(ptsDataToFolderName(ptsData))).remove(groupName);
         String fileName = (String)props.get("FILE_LOCATION");
         String folderName = ptsDataToFolderName(ptsData);
         String path = GROUP_DIR + File.separator + folderName + File.separator + fileName;
         File file = new File(path);
         if(file!=null) {
            file.delete();
         }
         ((HashMap)groupMap.get(ptsDataToFolderName(ptsData))).remove(groupName);
      }catch(Exception e){
         Log.error("SortGroupUtility", "deleteGroup", e);
      }
      finally{
         // Resetting to [None] also refreshes the title panel's group menu, so the deleted name no
         // longer shows there.
         groupName = NONE_LABEL;
         groupTableModel(groupName, ptsData);
      }
   }

   public static void ungroupTableModel(short ptsData) {
      groupTableModel(NONE_LABEL, ptsData);
   }

   //called by external apps that don't have a main frame
   public static void setExtBlotters(Map extMap) {
      // Keys must be Integer objects of the ptsData codes, because getBlotter looks them up with
      // new Integer(ptsData).
      extBlotterMap = extMap;
   }

   public static Map getExtBlotters() {
      return extBlotterMap;
   }

   /**
    * Every value found here is cast to BasicBlotter, so both the main frame and an external map
    * must hold blotters of that class.
    */
   private static BasicBlotter getBlotter(short ptsData) {
      if(MainPTSFrame.getInstance() != null) {
         return (BasicBlotter)MainPTSFrame.getInstance().getBlotter(ptsData);
      }

      //we're not running as a standalone app: get the blotter set by another app
      return (BasicBlotter)extBlotterMap.get(new Integer(ptsData));
   }

   public static void groupTableModel(String groupName, short ptsData) {
      groupTableModel(groupName, ptsData, getBlotter(ptsData));
   }

   /**
    * A BlotterComponent is routed to the blotter it wraps; any other component falls back to the
    * default blotter of this type.
    */
   public static void groupTableModel(String groupName, short ptsData, IGuiComponent guiComponent) {
      if(guiComponent instanceof BlotterComponent) {
         groupTableModel(groupName, ptsData, ((BlotterComponent)guiComponent).getBlotter());
      }
      else groupTableModel(groupName, ptsData);
   }

   /** Group one of the PTS blotters by the specified grouping
     * @param groupName is the name of the grouping to group by
     * @param ptsData is the ptsData that defines which bloter to fetch (basket or index for example)
     * @param blotter a direct reference to a blotter */
   public static void groupTableModel(String groupName, short ptsData, BasicBlotter blotter){
     // NONE ungroups, CUSTOMIZE opens the sort/group dialog, DELETE opens the delete chooser, and
     // any other name is looked up as a saved profile. In every branch, codes 2 and 9 do nothing
     // and unlisted codes are only logged.
     if( NONE_LABEL.equals(groupName) ){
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
           blotter.ungroupTable();
           break;
         case 2:
         case 9:
           break;
         default:
            Log.error("SortGroupUtility", "groupTableModel", "Unknown datatype: " + ptsData);
       }
       //always do this
       blotter.getCustomTitlePanel().updateGroupModel(groupName);
     }
     else if( CUSTOMIZE_LABEL.equals(groupName) ){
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
           blotter.showSortGroupDialog();
           break;
         case 2:
         case 9:
           break;
         default:
           Log.error("SortGroupUtility", "groupTableModel", "Unknown datatype: " + ptsData);
       }
     }
     else if(DELETE_LABEL.equals(groupName)) {
         //bring up Delete Dialog
         ArrayList allNames = new ArrayList(getNames(ptsData));
         //remove pre-sorts and customize label
         allNames.remove(NONE_LABEL);
         allNames.remove(CUSTOMIZE_LABEL);

         // When no saved profiles exist, an error box is shown and no chooser dialog opens.
         if(allNames.size() == 0) {
            JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), "No Properties to Delete", "Error", JOptionPane.ERROR_MESSAGE);
            return;
         }

         //bring up dialog
         ArrayList checkedItems = MultiSelectDialog.showDialog(MainPTSFrame.getInstance(), "Select Items to Remove", allNames);
         //delete checked files
         deleteSelectedItems( (String[])checkedItems.toArray(new String[checkedItems.size()]), ptsData, blotter);
     }
     else{
       // An unknown type or group name leaves the blotter untouched and returns quietly.
       HashMap blotterMap = (HashMap)groupMap.get(ptsDataToFolderName(ptsData));
       Properties props = blotterMap == null ? null : (Properties)blotterMap.get(groupName);
       if( props == null) return;
       Grouping[] groupData = getGrouping(props);
       // new Boolean(String) is true only for "true" in any case; a missing key gives false.
       boolean showOnlyGrouped = new Boolean((String)props.get( "SHOW_ONLY_GROUPING")).booleanValue();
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
            blotter.groupTable(groupData, showOnlyGrouped);
            break;
          case 2:
          case 9:
            break;
         default:
            Log.error("SortGroupUtility", "groupTableModel", "Unknown datatype: " + ptsData);
       }
     }
    }

   /**
    * The blotter is resolved from the name. For example, "basketblotter" becomes "Basket", then
    * code 1, then the main frame's blotter for type 1.
    */
   public static boolean saveProfile (Grouping [] groupData
                                    , boolean showOnlyGrouping
                                    , String blotterName) {
      short ptsDataType = blotterNameToPtsData(blotterName);
      return saveProfile(groupData, showOnlyGrouping, blotterName, getBlotter(ptsDataType));
   }

   /** Save sort profile
     */
   public static boolean saveProfile (Grouping [] groupData
                                    , boolean showOnlyGrouping
                                    , String blotterName
                                    , BasicBlotter blotter) {
     // Turns the lowercase blotter name into the folder name, e.g. "basketdetailblotter" becomes
     // "BasketDetail"; an unknown name gives "" and is logged.
     blotterName = blotterToFolderName(blotterName); //ie. basket detail to BasketDetail

      Properties props = new Properties();
      props.put( "BLOTTER_NAME", blotterName);
      String groupName = createGroupName(groupData,showOnlyGrouping);
      props.put( "GROUP_NAME", groupName);
      // Keys are numbered from 1. A two-level grouping writes COLUMN_NAME_1/2, ASCENDING_1/2 and
      // SHOW_GROUPING_1/2. getGrouping and deleteColumn read only indices 1 to 3.
      for (int i=1; i<=groupData.length; i++){
        props.put( "COLUMN_NAME_" + i, groupData[i-1].getColumnName() +"");
        props.put( "ASCENDING_" + i, groupData[i-1].getAscending() +"");
        props.put( "SHOW_GROUPING_" + i, groupData[i-1].getShowGroupingRow() + "");
      }
      props.put("SHOW_ONLY_GROUPING", showOnlyGrouping +"");

      //check-- update map
      Object blotterMap = groupMap.get(blotterName);
      if(blotterMap==null) {
         blotterMap = new HashMap();
         groupMap.put(blotterName, blotterMap);
      }

      //don't overwrite an existing group with the same name
      if( !((HashMap)blotterMap).containsKey( groupName) ){
         FileOutputStream fos = null;
         BufferedOutputStream bos = null;
         try {
            //create the corresponding child files
            File propertyFile;
            int i=0;
            // Picks the first unused number. With Basket1.sort and Basket2.sort present, i ends at
            // 3 and the new file is Basket3.sort.
            do{
               i++;
               propertyFile = new File(GROUP_DIR +File.separator + blotterName +File.separator + blotterName + i + ".sort");
            }while(propertyFile.exists());
            String newFileName = blotterName + i + ".sort";
            // Only the bare file name is stored, matching the form loadProfiles leaves, so the
            // delete methods can rebuild the path.
            props.put("FILE_LOCATION", newFileName);
            fos = new FileOutputStream( propertyFile );
            bos = new BufferedOutputStream( fos );
            props.store( bos, "GROUP PROFILE" );
         }
         catch (Exception e) {
            Log.error("SortGroupUtility", "saveProfile", e);
            // On a write failure, the profile is not added to the map and no blotter is updated.
            return false;
         }
         finally {
            try {
               if (bos != null) bos.close();
               else if (fos != null) fos.close();
            }
            catch (IOException e) {
            }
         }
         //add the group profile to the properties map
         ((HashMap)blotterMap).put( groupName, props);
      }
      //toggle the checkbox on the opened blotter so the selected group name is highlighted
      blotter.getCustomTitlePanel().updateGroupModel(groupName);
      //Updating the rest of the instances of the blotters (depending on the passed in datatype)
      updateAllBlotters(groupName, blotter, folderNameToPtsData(blotterName));
      return true;
   }

   /**
    * Update the group menu of the other instances of this blotter type
    * @param groupName
    * @param blotter
    * @param ptsDataType
    */
   private static void updateAllBlotters(String groupName, BasicBlotter blotter, short ptsDataType) {
     updateAllBlotters(groupName, blotter, ptsDataType, null);
   }

   /**
    * A non-null selectedItems marks a deletion: the other blotters compare their current sort
    * against these names.
    */
   private static void updateAllBlotters(String groupName, BasicBlotter blotter, short ptsDataType, String[] selectedItems) {
   	List<String> deletedItems = selectedItems != null ? Arrays.asList(selectedItems) : null;
   	updateBlotterInstances(ptsDataType, blotter, groupName, deletedItems);
   }

	/**
	 * Does nothing without a main frame, as when running inside an external app. Each other
	 * blotter of the type either resets to [None] when its current sort was deleted, or refreshes
	 * its group menu for groupName. updatedBlotter is skipped because the caller has already
	 * updated it.
	 */
	private static void updateBlotterInstances(short ptsDataType,
			BasicBlotter updatedBlotter, String groupName, List<String> deletedItems) {
		if (MainPTSFrame.getInstance() == null) return;
		List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(ptsDataType);
		for (IBlotter iBlotter : blotters) {
			if (iBlotter != updatedBlotter) {
				BasicBlotter blotter = (BasicBlotter)iBlotter;
				boolean isCurrentSort = deletedItems != null && deletedItems.contains(blotter.getCustomTitlePanel().getCurrentSort());
				if (isCurrentSort) {
					//reset sort
					groupTableModel(NONE_LABEL, ptsDataType, blotter);
				} else {
					blotter.getCustomTitlePanel().updateGroupModel(groupName, false);
				}
			}
		}
	}

   /**
    * Group the table-- create a grouping name and save the grouping in both the properties and the map.
    */
   private static void groupTableModelThread( Grouping[] groupData
                       , final boolean showGrouping
                       , final short ptsData) {
      // Null grouping data means clearing the grouping: the default blotter is reset to [None] and
      // nothing is saved.
      if(groupData==null){
         groupTableModel(NONE_LABEL, ptsData);
         return;
      }
      //save the profile and update the other blotters involved with this blotter type
      //(but don't update this blotter)
      try{

         // The name is built the same way saveProfile builds it, so the groupTableModel call below
         // finds the profile just saved or the one already present.
         String groupName = createGroupName(groupData, showGrouping);
         // If the save fails, the name is missing from the map, and the following groupTableModel
         // call leaves the table unchanged.
         saveProfile(groupData, showGrouping, ptsDataToBlotterName(ptsData));
         //apply the grouping
         groupTableModel(groupName, ptsData);
      }catch(Exception e){
         Log.error("SortGroupUtility", "groupTableModelThread", e);
      }
   }

    /** Save the grouping and group the table */
    public static void groupTableModel( final Grouping[] groupData
                       , final boolean showGrouping
                       , final short ptsData) {
      //run in Swing event thread
      if(SwingUtilities.isEventDispatchThread()) {
         // invokeAndWait blocks the caller until the grouping is applied. Any exception from it
         // is logged, and an interrupt is restored on the calling thread.
         groupTableModelThread(groupData, showGrouping, ptsData);
      }
      else {
         try {
            SwingUtilities.invokeAndWait(
                  new Runnable() {
                     public void run() {
                        groupTableModelThread(groupData, showGrouping, ptsData);
                     }
                  });
         }catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.error("SortGroupUtility", "groupTableModel", e);
         }catch(Throwable t) {
            Log.error("SortGroupUtility", "groupTableModel", t);
         }
      }
   }

   /**
    * The name serves as both the map key and the HTML label shown in menus. Example: with
    * showGrouping true, Sym ascending with its row shown, then Qty descending, the result is
    * "<html>{<b>Sym</b>.-Qty}</html>".
    */
   private static String createGroupName(Grouping[] groupData, boolean showGrouping){
      String groupName = "<html>";
      if (showGrouping){groupName+="{";}
      for (int i=0; i<groupData.length; i++){
         if (i!=0) groupName+=".";
         if (groupData[i].getShowGroupingRow()) groupName+="<b>";
         if (!groupData[i].getAscending()) groupName+= "-";
         groupName += groupData[i].getColumnName();
         if (groupData[i].getShowGroupingRow()){ groupName+="</b>";}
      }
      if (showGrouping){groupName+="}";}
     groupName += "</html>";
      return groupName;
   }

   /** Return the values in the grouping map for this blotter type */
   public static String[] getNames(String blotterName){
      // An unknown blotter name becomes -1 through folderNameToPtsData, which logs it, and an
      // empty array is returned.
      short ptsData = blotterNameToPtsData(blotterName); //converts basketblotter to its data type
      if( ptsData < 0 )
        return new String [] {};

      // The Vector is newly built, so removing the two labels here affects only this result.
      Vector names = getNames(ptsData);
      //remove pre-sorts and customize label
      names.remove(NONE_LABEL);
      names.remove(CUSTOMIZE_LABEL);
      return (String[])names.toArray(new String[names.size()]);
   }

   /**
    * Adds the GROUP_NAME of each saved profile in HashMap iteration order, which is not sorted,
    * then the two labels last. A missing folder entry gives only the two labels.
    */
   public static Vector getNames(short ptsType){
      String blotterName = ptsDataToFolderName(ptsType);
      Vector properties = new Vector();
      Object blotterMap = groupMap.get(blotterName);
      if( blotterMap != null ){
         Iterator iterator = ((HashMap)blotterMap).keySet().iterator();
         while (iterator.hasNext()) {
            String groupName = (String) iterator.next();
            Properties prop = (Properties)((HashMap)blotterMap).get(groupName);
            properties.add(prop.get("GROUP_NAME"));
         }
      }
      properties.add(NONE_LABEL);
      properties.add(CUSTOMIZE_LABEL);
      return properties;
   }

   /** Converts the blotter name (basketblotter) into a folder name (Basket) */
   public static String blotterToFolderName(String blotterName){
      if("basketblotter".equals(blotterName) ){
         return "Basket";
      }else if("indexblotter".equals(blotterName)){
         return "Index";
      }else if("waveblotter".equals(blotterName)){
         return "Wave";
      }else if("indexwaveblotter".equals(blotterName)){
         return "IndexWave";
      }else if("basketdetailblotter".equals(blotterName)){
         return "BasketDetail";
      }else if("wavedetailblotter".equals(blotterName)){
         return "WaveDetail";
      }else if("indexdetailblotter".equals(blotterName)){
         return "IndexDetail";
      }else if("indexwavedetailblotter".equals(blotterName)){
         return "IndexWaveDetail";
      }else if("positionblotter".equals(blotterName)){
         return "Position";
      }else if("tlrdetailblotter".equals(blotterName)){
         return "TLRDetail";
      }else if("outboundticket".equals(blotterName)){
         return "outboundticket";
      }else if("inboundticket".equals(blotterName)){
         return "inboundticket";
      }else if("indication".equals(blotterName)){
        return "indication";
      }else if("quoteblotter".equals(blotterName)){
        return "Quote";
      }else if("orderentryblotter".equals(blotterName)){
        return "OrderEntry";
      }

      //should never happen
      Log.error("SortGroupUtility", "blotterToFolderName", "Unknown blotter: "+blotterName);
      return "";
   }

   /** Converts the folder name Basket to its data type */
   public static short folderNameToPtsData(String folderName){
      if("Basket".equals(folderName)){
         return 1;
      }else if("Index".equals(folderName)){
         return 8;
      }else if("Wave".equals(folderName)){
         return 2;
      }else if("IndexWave".equals(folderName)){
         return 9;
      }else if("BasketDetail".equals(folderName)){
         return 3;
      }else if("WaveDetail".equals(folderName)){
         return 4;
      }else if("IndexDetail".equals(folderName)){
         return 11;
      }else if("IndexWaveDetail".equals(folderName)){
         return 15;
      }else if("Position".equals(folderName)){
         return 16;
      }else if ("outboundticket".equals(folderName)) {
        return 20;
      }else if ("inboundticket".equals(folderName)) {
        return 21;
      }else if ("indication".equals(folderName)) {
         return 22;
      }else if ("Quote".equals(folderName)) {
         return 17;
      }else if ("OrderEntry".equals(folderName)) {
         return 23;
      }

      //should never happen
      Log.error("SortGroupUtility", "folderNameToPtsData", "Unknown folder: "+folderName);
      return -1;
   }

   /* converts basket data to basketblotter */
   public static String ptsDataToBlotterName(short ptsType){
      switch (ptsType) {
        case 1:
            return "basketblotter";
        case 2:
            return "waveblotter";
        case 3:
            return "basketdetailblotter";
        case 4:
            return "wavedetailblotter";
        case 8:
            return "indexblotter";
        case 9:
            return "indexwaveblotter";
        case 11:
            return "indexdetailblotter";
        case 15:
            return "indexwavedetailblotter";
        case 16:
            return "positionblotter";
        case 20:
            return "outboundticket";
        case 21:
            return "inboundticket";
        case 22:
          return "indication";
        case 17:
          return "quoteblotter";
        case 23:
          return "orderentryblotter";
        default:
        	Log.error("SortGroupUtility", "ptsDataToBlotterName", "Unknown datatype: "+ptsType);
            return "";
      }
   }

   /**
    * For example, "indexblotter" becomes "Index", then 8.
    */
   public static short blotterNameToPtsData(String blotterName) {
     return folderNameToPtsData(blotterToFolderName(blotterName));
   }

   /* converts basket data to Basket */
   public static String ptsDataToFolderName(short ptsType) {
      // For example, 8 becomes "indexblotter", then "Index". An unknown code gives "", which
      // blotterToFolderName logs again before returning "".
      return blotterToFolderName(ptsDataToBlotterName(ptsType));
   }

   /* delete all sort properties that contain this column */
   public static void deleteColumn(String deletedColumnName, short ptsData) {
      // Only COLUMN_NAME_1 to _3 are checked, matching the three levels getGrouping reads.
      String blotterName = ptsDataToFolderName(ptsData);
      HashMap blotterMap = (HashMap)groupMap.get(blotterName);
      if(blotterMap==null) return;
      //remove entries
      Iterator blotterIterator = blotterMap.keySet().iterator();
      // Matches are collected first and removed after the loop, because removing from blotterMap
      // while iterating its keySet would throw ConcurrentModificationException.
      ArrayList removeProp = new ArrayList();
      while(blotterIterator.hasNext()) {
         String groupName = (String)blotterIterator.next();
         Properties prop = (Properties)blotterMap.get(groupName);
         //remove this pair from the hashtable because its columns were just deleted
         String column1 = prop.getProperty("COLUMN_NAME_1");
         String column2 = prop.getProperty("COLUMN_NAME_2");
         String column3 = prop.getProperty("COLUMN_NAME_3");
         if(column1!=null && column1.equals(deletedColumnName)) {
            removeProp.add(prop);
         }
         else if(column2!=null && column2.equals(deletedColumnName)) {
            removeProp.add(prop);
         }
         else if(column3!=null && column3.equals(deletedColumnName)) {
            removeProp.add(prop);
         }
      }
      //for every instance of the group, ungroup the table
      for(int i=0; i<removeProp.size(); ++i) {
         removeProperty(blotterMap, (Properties)removeProp.get(i));
      }
   }

   /**
    * Removes the profile by its GROUP_NAME and deletes its file from the BLOTTER_NAME folder,
    * which saveProfile sets to the folder name. It then resets that type's blotter to [None] and
    * refreshes its group menu. The main frame's blotter is used, so this depends on MainPTSFrame
    * having an instance.
    */
   private static void removeProperty(HashMap blotterMap, Properties prop) {
      //remove from hash
      blotterMap.remove(prop.getProperty("GROUP_NAME"));
      //remove file
      String fileName = (String)prop.get("FILE_LOCATION");
      String blotterName = prop.getProperty("BLOTTER_NAME");
      File file = new File(GROUP_DIR + File.separator + blotterName + File.separator + fileName);
      if(file!=null) {
         file.delete();
      }
      //reset the grouping of the affected blotter
      IBlotter blotter = MainPTSFrame.getInstance().getBlotter(folderNameToPtsData(blotterName));
      CustomTitlePanel customPanel = ((BasicBlotter)blotter).getCustomTitlePanel();
      groupTableModel("[None]", folderNameToPtsData(blotterName));
      customPanel.updateGroupModel(NONE_LABEL);
   }

   /**
    * Sizes the array by the highest column index present, filling from 3 down. For example, with
    * only COLUMN_NAME_1 and _2, the array has length 2. With no columns it returns null. An
    * exception is logged, and whatever was built so far is returned.
    */
   private static Grouping[] getGrouping(Properties props) {
      Grouping[] grouping = null;
      try {
         Object columnName1 = props.get("COLUMN_NAME_1");
         Object columnName2 = props.get("COLUMN_NAME_2");
         Object columnName3 = props.get("COLUMN_NAME_3");
         if( columnName3!=null ){
            grouping = new Grouping[3];
            // new Boolean(String) gives false for a missing or non-"true" value, so a profile with
            // no flags is read as descending with no grouping row.
            boolean ascending3 = new Boolean((String)props.get( "ASCENDING_3")).booleanValue();
            boolean showGrouping3 = new Boolean((String)props.get( "SHOW_GROUPING_3")).booleanValue();
            Grouping grouping3 = new Grouping((String)columnName3, ascending3, showGrouping3);
            grouping[2] = grouping3;
         }
         if( columnName2!=null ){
            if (grouping == null){
               grouping = new Grouping[2];
            }
            boolean ascending2 = new Boolean((String)props.get( "ASCENDING_2")).booleanValue();
            boolean showGrouping2 = new Boolean((String)props.get( "SHOW_GROUPING_2")).booleanValue();
            Grouping grouping2 = new Grouping((String)columnName2, ascending2, showGrouping2);
            grouping[1] = grouping2;
         }
         if( columnName1!=null ){
            if (grouping == null){
               grouping = new Grouping[1];
            }
            boolean ascending1 = new Boolean((String)props.get( "ASCENDING_1")).booleanValue();
            boolean showGrouping1 = new Boolean((String)props.get( "SHOW_GROUPING_1")).booleanValue();
            Grouping grouping1 = new Grouping( (String)columnName1, ascending1, showGrouping1);
            grouping[0] = grouping1;
         }
      }
      catch (Exception e){
         Log.error( "SortGroupUtility", "getGrouping", "Unable to group groupName",e);
      }
      return grouping;
   }

   public static void deleteSelectedItems(String[] selectedItems, short ptsData) {
   	// Uses the default blotter of this type, as getBlotter resolves it.
   	deleteSelectedItems(selectedItems, ptsData, getBlotter(ptsData));
   }

   /**
    * Each name is removed from the map and its file deleted. If any deleted name was the blotter's
    * current sort, the blotter is reset to [None]; otherwise its menu is refreshed with
    * DELETE_LABEL. Then every other open blotter of the type is updated.
    */
   public static void deleteSelectedItems(String[] selectedItems, short ptsData, BasicBlotter blotter) {
     CustomTitlePanel customPanel = blotter.getCustomTitlePanel();
     boolean ungroup = false;
     String currentSort = customPanel.getCurrentSort();
     for(int i=0; i<selectedItems.length; ++i) {
        String checkedName = selectedItems[i];
        Properties props = (Properties)((HashMap)groupMap.get(ptsDataToFolderName(ptsData))).get(checkedName);
        ((HashMap)groupMap.get(ptsDataToFolderName(ptsData))).remove(checkedName);
        if(checkedName.equals(currentSort)) {
           //ungroup the table model because this object no longer exists
           ungroup = true;
        }
        String fileName = (String)props.get("FILE_LOCATION");
        String folderName = ptsDataToFolderName(ptsData);
        String path = GROUP_DIR + File.separator + folderName + File.separator + fileName;
        File file = new File(path);
        // The exists check lets a file that is already missing pass without being treated as an
        // error.
        if(file.exists()) {
           file.delete();
        }
     }
     if(ungroup) {
        //ungroup the table model because the current object was removed
        groupTableModel(NONE_LABEL, ptsData, blotter);
     }
     else {
        //update combobox model so the remaining sorts show up
        customPanel.updateGroupModel(DELETE_LABEL);
     }
     //remove the same items from all blotter instances
     updateAllBlotters(DELETE_LABEL, blotter, ptsData, selectedItems);
    }
}
