package com.aldavio.gui.customimages.util;

import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.gui.customimages.data.IconPathIconBean;
import com.aldavio.utils.themes.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.swing.Icon;

/**
 * Manages the search of icon names and paths for the default system icons and the custom icons.
 */
public class IconsManager {

	private IconsManager() {
		
	}
	
	/**
	 * The instance is built during class initialisation, before CUSTOM_ICON_PATH_SIGNATURE below
	 * is assigned, so nothing the constructor runs may call isCustomIconPath.
	 */
	private static IconsManager iconsManager = new IconsManager();
	
	private transient String[] DEFAULT_ICON_NAMES = ResourceBundleUtility.getInstance("buttons").getArray("available_icons");
	/**
	 * Must stay after DEFAULT_ICON_NAMES: field initialisers run in order, and
	 * getDefaultAldavioSystemIcons reads that array.
	 */
	private transient IconPathIconBean[] DEFAULT_ICONPATH_ICON_BEANS = getDefaultAldavioSystemIcons();
	/**
	 * Keys are meant to have the form "icon" + File.separator + file name, the form
	 * getResourceKeyFromCandidateName produces for every lookup and removal.
	 */
	private ConcurrentMap<String, IconPathIconBean> presentationNameToResouceNameMap=new ConcurrentHashMap<String, IconPathIconBean>();

	private static final transient String CUSTOM_ICON_PATH_SIGNATURE = "icon" + File.separator;
	
	public static IconsManager getInstance() {
		return iconsManager;
	}

	
	private boolean isCustomIconPath(String iconPath) {
		return iconPath.startsWith(CUSTOM_ICON_PATH_SIGNATURE);
	}
		
	/**
	 * Looks first among the custom icons, then among the system icons.
	 * 
	 * @param selectedString name of icon.
	 * @return icon path of version sixteen, or null if no such icon is found
	 */
	public String getIconPathVersionSixteen(String selectedString) {
		// getIconName drops any folder, so "icon/16x16/a.png" and "a.png" both give "a.png" and
		// are rebuilt under the size folder below.
		String resourceWithoutPath = IconsManager.getIconName(selectedString);
		String potentialCustomIconPath = "icon"+File.separator+"16x16"+File.separator+resourceWithoutPath;
		// System paths always use '/', while custom paths use File.separator, the separator the
		// custom map keys and isCustomIconPath depend on.
		String potentialAldavioIconPath = new StringBuilder("images/icons/").append("16x16").append('/').append(resourceWithoutPath).toString();

		// Only names starting with "icon" + File.separator can match here; a bare name such as
		// "a.png" always falls through to the system icons.
		if (searchCustomIconCollection(selectedString)) {
			return potentialCustomIconPath;
		} 
		if (searchAmongAldavioIcon(potentialAldavioIconPath)) {
			return potentialAldavioIconPath;
		} 
		return null;
	}


	/**
	 * Looks first among the custom icons, then among the system icons.
	 * 
	 * @param selectedString name of icon.
	 * @return icon path of version twenty-four, or null if no such icon is found
	 */
	public String getIconPathVersionTwentyFour(String selectedString) {
		String resourceWithoutPath = IconsManager.getIconName(selectedString);
		String potentialCustomIconPath = "icon"+File.separator+"24x24"+File.separator+resourceWithoutPath;
		String potentialAldavioIconPath = new StringBuilder("images/icons/").append("24x24").append('/').append(resourceWithoutPath).toString();

		if (searchCustomIconCollection(selectedString)) {  
			return potentialCustomIconPath;
		} 
		if (searchAmongAldavioIcon(potentialAldavioIconPath)) {
			return potentialAldavioIconPath;
		} 
		return null;
	}

	/**
	 * Looks first among the custom icons, then among the system icons.
	 *  
	 * @param selectedString name of icon.
	 * @return icon path of original version, or null if no such icon is found
	 */
	public String getIconPathOriginal(String selectedString) {
		String resourceWithoutPath = IconsManager.getIconName(selectedString);
		String potentialCustomIconPath = "icon"+File.separator+resourceWithoutPath;
		String potentialAldavioIconPath = "images/icons/" + resourceWithoutPath;

		if (searchCustomIconCollection(selectedString)) {
			return potentialCustomIconPath;
		} 
		if (searchAmongAldavioIcon(potentialAldavioIconPath)) {
			return potentialAldavioIconPath;
		} 
		return null;
	}


	/**
	 * @param potentialIconPath
	 * @return true if an icon can be loaded from the given path
	 */
	private boolean searchAmongAldavioIcon(String potentialIconPath) {
		Icon icon=ImageLoader.loadAsIcon(potentialIconPath);
		return icon!=null;
	}


	/**
	 * @param selectedString
	 * @return true if the selectedString is a custom icon path found in the map of custom icons
	 */
	private boolean searchCustomIconCollection(String selectedString) {
		if(!isCustomIconPath(selectedString)){
			return false;
		}
		
		// containsInCustomMap normalises again; this is harmless because the key keeps only the
		// file name, so on Windows "icon\16x16\a.png" becomes "icon\a.png" both times.
		String resourceKey = getResourceKeyFromCandidateName(selectedString);
		return containsInCustomMap(resourceKey); 
	}


	/**
	 * @param versionSixteenIcon
	 * @param versionTwentyFourIcon
	 * @param resourceName
	 * @param lastModifiedTime
	 */
	public void addIconPathIconBean(String versionSixteenIcon, String versionTwentyFourIcon, String resourceName, long lastModifiedTime) {
		Icon icon=ImageLoader.loadAsIcon(versionSixteenIcon);
		IconPathIconBean iconPathIconBean=new IconPathIconBean(versionSixteenIcon, 
				icon, 
				versionSixteenIcon, 
				versionTwentyFourIcon, 
				resourceName,
				true, 
				lastModifiedTime);
		// Stored under resourceName exactly as given. Callers must pass it already in "icon" +
		// separator + file name form, or lookups and removal will not find it.
		presentationNameToResouceNameMap.put(resourceName, iconPathIconBean);
	}

	
	/**
	 * This icon is removed only from the map.  
	 * @param resourceName
	 */
	public void removeIconPathIconBean(String resourceName) {
		// Normalising here lets callers pass a bare name or any icon path.
		String resourceKey = getResourceKeyFromCandidateName(resourceName);
		presentationNameToResouceNameMap.remove(resourceKey);
	}


	/**
	 * Gets the preexisting aldavio system icons listed in available_icons from the images/icons directory,
	 * loads them and creates an array of icon beans. Icons that cannot be loaded are skipped.
	 * 
	 * @return an array of icons from preexisting aldavio system icons
	 */
	private IconPathIconBean[] getDefaultAldavioSystemIcons() {
		List<IconPathIconBean> iconPathIconBeanList = new ArrayList<IconPathIconBean>();
		IconPathIconBean iconPathIconBean;
		for (int i = 0; i < DEFAULT_ICON_NAMES.length; i++) {

			String iconName=DEFAULT_ICON_NAMES[i];
			iconName = ThemeUtils.getIconName(iconName);
			String absoluteIconName= new StringBuffer("images/icons/").append(iconName).toString();

			Icon icon = ImageLoader.loadAsIcon(absoluteIconName);
			if(icon!=null){
				iconPathIconBean = new IconPathIconBean(absoluteIconName, icon);
				iconPathIconBeanList.add(iconPathIconBean);
			}

		}

		return iconPathIconBeanList.toArray(new IconPathIconBean[0]);
	}


	public IconPathIconBean[] getPreexistingIconPathIconBeans() {
		return DEFAULT_ICONPATH_ICON_BEANS;
	}

	public IconPathIconBean[] getCustomIconPathIconBeans() {
		
		Collection<IconPathIconBean> iconPathIconBeans=presentationNameToResouceNameMap.values();
		IconPathIconBean[] iconPathIconBeanArray=iconPathIconBeans.toArray(new IconPathIconBean[0]);
	    // Arrays.sort needs the beans to be mutually Comparable; otherwise it throws
	    // ClassCastException.
	    Arrays.sort(iconPathIconBeanArray);
		return iconPathIconBeanArray;
	}
	
	
	public IconPathIconBean[] getIconPathIconBeans() {
		List<IconPathIconBean> returnList = new ArrayList<IconPathIconBean>();
		// Custom icons come first, so they are listed before system icons with the same name.
		returnList.addAll(Arrays.asList(getCustomIconPathIconBeans()));
		returnList.addAll(Arrays.asList(DEFAULT_ICONPATH_ICON_BEANS));
		return returnList.toArray(new IconPathIconBean[0]);
	}
	
	private boolean isThisVersionSixteen(String candidateName) {
		if(candidateName.indexOf("16x16")>=0){
			return true;
		}
		return false;
	}

	private boolean isThisVersionTwentyFour(String candidateName) {
		if(candidateName.indexOf("24x24")>=0){
			return true;
		}
		return false;
	}
	
	private boolean containsIconPath(String candidateName){
		if(candidateName.indexOf("icon")>=0){
			return true;
		}
		return false;
	}
	
	public static String getIconName(String iconPath){
		if(iconPath==null){
			return "";
		}

		String separatePoint = File.separator;
		
		// The platform separator wins whenever it occurs. '/' is used only when it is absent, so
		// "images/icons/x.png" on Windows still gives "x.png".
		if(iconPath.indexOf(File.separator)<0 && iconPath.indexOf("/")>=0) {
			separatePoint = "/";
		}

		try{
			// A path with no separator gives lastIndexOf -1 and hence the whole string; for any
			// non-null input the catch is not reached.
			return iconPath.substring(iconPath.lastIndexOf(separatePoint)+1, iconPath.length());
		} catch(Exception e){
			return iconPath;
		}
	}
	
	/**
	 * @param candidateName may be icon name or icon name with icon path
	 * @return icon/iconName
	 */
	public String getResourceKeyFromCandidateName(String candidateName) {
		String resourceKey = IconsManager.getIconName(candidateName);
		return "icon"+File.separator+resourceKey;
	}
	
	/**
	 * @param candidateName may be icon name or icon name with icon path
	 * @return true if custom icon map contains candidate name
	 */
	public boolean containsInCustomMap(String candidateName) {
		String resourceKey = getResourceKeyFromCandidateName(candidateName);
		return presentationNameToResouceNameMap.containsKey(resourceKey);	
	}
	
	
	/**
	 * @param candidateName
	 * @return the custom icon bean for candidateName, otherwise the system icon bean whose icon path equals candidateName. If no such icon is found we return null. 
	 */
	public IconPathIconBean getIconPathIconBeanBaseOnIconName(String candidateName) {
		String resourceKey = getResourceKeyFromCandidateName(candidateName);
		if(presentationNameToResouceNameMap.containsKey(resourceKey)) {
			return presentationNameToResouceNameMap.get(resourceKey);
		}

		for (int i = 0; i < DEFAULT_ICONPATH_ICON_BEANS.length; i++) {
			IconPathIconBean bean = DEFAULT_ICONPATH_ICON_BEANS[i];
			// System icons match only on the full path, e.g. "images/icons/x.png", never on a bare
			// file name.
			if (candidateName.equals(bean.getIconPath())) {
				return bean;
			} 
		}
		return null;
	}
	
	public Icon getIconBaseOnIconName(String iconName) {
		IconPathIconBean bean = getIconPathIconBeanBaseOnIconName(iconName);
		if (bean == null) return null;
		return bean.getIcon();
	}

}
