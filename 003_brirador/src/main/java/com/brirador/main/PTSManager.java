package com.brirador.main;

import com.brirador.neuron.algorithm.vwap.VwapAlgorithm;
import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.neuron.gui.GuiMediator;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.prefs.AlgorithmToolbarConfig;
import com.brirador.pair.pairexpress.PairsAlgorithm;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.utils.AlgorithmEvent;
import com.brirador.utils.AlgorithmEventListener;
import com.brirador.utils.DynamicClassLoader;
import com.brirador.utils.DynamicCompiler;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Static registry of loaded algorithm classes and running instances. Algorithm type 0 is top
 * level, 1 is destination and 2 is menu, as the folder layout in getAlgorithmDir shows. Only type
 * 2 is further split by menu type.
 */
public class PTSManager {
	
	/**
	 * Read once when the class is initialised. A later change to the property is not seen here.
	 */
	private static final String algorithmRootDir = PropertyFile.getInstance().getAlgorithmsDir();
	
	private static List algorithmListeners = Collections.synchronizedList( new ArrayList());

	/**
	 * map from String to Vector
	 * String value = algorithm type+ (':' + menu type if applicable) 
	 * This is so that we won't need a map of maps
	 * mapped value Vector is algorithm name currently running
	 * runningAlgorithmNames = key to vector of names
	 * runningAlgorithmInstances = key to hashtable of name to instance
	 */
	private static Hashtable runningAlgorithmNames = new Hashtable();
	private static Hashtable runningAlgorithmInstances = new Hashtable();
	
	//map of the class of the loaded algorithms
	//key to (Map of AlgoName to AlgoClass)
	private static Hashtable loadedAlgorithmClasses = new Hashtable();
	
	static private MainPTSFrame guiParent ;
	
	private static Map menuTypeToFolderName = new Hashtable();
	/**
	 * Insertion order is kept so getMenuAlgorithmFolderNames lists folders in registration order,
	 * 0 to 12.
	 */
	private static Map folderNameToMenuType = Collections.synchronizedMap(new LinkedHashMap());
	
	static {
		//registering the menu types
		//providing association between menu and folder
		registerMenuType(0,"basket");
		registerMenuType(1,"wave");
		registerMenuType(2,"basketdetail");
		registerMenuType(3,"wavedetail");
		registerMenuType(4,"order");
		registerMenuType(5,"indexbasket");
		registerMenuType(6,"indexwave");
		registerMenuType(7,"indexbasketdetail");
		registerMenuType(8,"indexwavedetail");
		registerMenuType(9,"outboundticket");
		registerMenuType(10,"inboundticket");
		registerMenuType(11,"indication");
		registerMenuType(12,"position");
	}
	
	/**
	 * Intentionally does nothing.
	 * @param res
	 */
	public static void setZConnection(ZConnection res) {
	}

	/**
	 * @param gui the main frame
	 */
	public static void setGuiParent(MainPTSFrame gui) {
		guiParent = gui;
	}
	
	/**
	 * @param ticker
	 * @return the level 2 quote book for a ticker
	 * @throws Exception
	 */
	public static OrderedQuoteBook getLevel2 ( String ticker) throws Exception {
		return QuoteManager.getInstance().getLevel2(ticker);
	}
	
    /**
     * @return vector of algorithm names
     * @param type is the algorithm type
     * @param menuType is the menu type
     */
	static Vector getRunningAlgorithmNames(int type, int menuType)  {
		synchronized(runningAlgorithmNames) {
			// Only type 2 uses the menu type in the key: type 2 with menu 4 gives "2:4", while
			// type 0 with any menu gives "0". A missing bucket is created empty, so callers never
			// get null. The returned Vector is the shared live one.
			String menuKey = 
				(type==2) 
					? (type+":"+menuType)
					: Integer.toString(type);
			Vector runningAlgorithmNamesInMenu = (Vector)runningAlgorithmNames.get(menuKey);
			if (runningAlgorithmNamesInMenu == null) {
				runningAlgorithmNamesInMenu = new Vector();
				runningAlgorithmNames.put(menuKey,runningAlgorithmNamesInMenu);
			}
			return runningAlgorithmNamesInMenu;
		}
	}
	
    /**
     * @return hashtable of running algorithm instances
     * @param type is the algorithm type
     * @param menuType is the menu type
     */
	static Hashtable getRunningAlgorithmInstances(int type, int menuType)  {
		synchronized(runningAlgorithmInstances) {
			String menuKey = 
				(type==2) 
					? (type+":"+menuType) 
					: Integer.toString(type);
			Hashtable runningAlgorithmInstancesInMenu = (Hashtable)runningAlgorithmInstances.get(menuKey);
			if (runningAlgorithmInstancesInMenu == null) {
				runningAlgorithmInstancesInMenu = new Hashtable();
				runningAlgorithmInstances.put(menuKey,runningAlgorithmInstancesInMenu);
			}
			return runningAlgorithmInstancesInMenu;
		}
	}
	
    /**
     * @return hashtable of loaded classes for specific menu type
     * @param type is the algorithm type
     * @param menuType is the menu type
     */
	private static Hashtable getLoadedAlgorithmClasses(int type, int menuType)  {
		synchronized(loadedAlgorithmClasses) {
			String menuKey = 
				(type==2) 
					? (type+":"+menuType) 
					: Integer.toString(type);
			Hashtable loadedAlgorithmClassesInMenu = (Hashtable)loadedAlgorithmClasses.get(menuKey);
			if (loadedAlgorithmClassesInMenu == null) {
				loadedAlgorithmClassesInMenu = new Hashtable();
				loadedAlgorithmClasses.put(menuKey,loadedAlgorithmClassesInMenu);
			}
			return loadedAlgorithmClassesInMenu;
		}
	}
	
    /**
     * @return vector of toplevel algorithm names
     */
	public static Vector getTopLevelAlgorithms() {
		// The menu type is ignored for type 0, so any value selects the same bucket.
		return getRunningAlgorithmNames(0,0);
	}
	
    /**
     * @return vector of menu algorithm names
     * @param menuType is the menu that will be used
     */
	public static Vector getMenuAlgorithms(int menuType) {
		return getRunningAlgorithmNames(2,menuType);
	}
	
    /**
     * @return vector of destination algorithm names
     */
	public static Vector getDestinationAlgorithms() {
		// The menu type is ignored for type 1, so 0 here is arbitrary.
		return getRunningAlgorithmNames(1,0);
	}

	/**
	 * add an algorithm to the list running in that algorithm type and menu type
	 * @param algo
	 */
	public static void addAlgorithm(AbstractAlgorithm algo) {
		Log.notice("PTSManager", "addAlgorithm", "adding algorithm "+algo.getAlgorithmName());
		Hashtable runningAlgorithmInstancesyInMenu=getRunningAlgorithmInstances(algo.getAlgorithmType(),algo.getMenuType() );
		runningAlgorithmInstancesyInMenu.put(algo.getAlgorithmName(), algo);
		getRunningAlgorithmNames(algo.getAlgorithmType(), algo.getMenuType()).add(algo.getAlgorithmName());
		AlgorithmEvent event = new AlgorithmEvent(algo.getAlgorithmName(), algo.getAlgorithmType(), algo.getMenuType(),algo.getSliderValue());
		// Listeners run while the list lock is held. Another thread calling addListener or
		// removeListener waits until every listener has returned.
		synchronized(algorithmListeners) {
			int s = algorithmListeners.size();
			for (int i =0; i < s; i++)
				((AlgorithmEventListener)algorithmListeners.get(i)).algorithmStarted(event);
		}
	}
	
	/**
	 * remove an algorithm in that algorithm type
	 * @param name
	 * @param type
	 * @param menuType
	 */
	public static void removeAlgorithm(String name, int type, int menuType) {
		// The slider value is read from the instance before it is dropped, so the stop event can
		// carry it. The name is removed before the instance. If either is missing, the other is
		// still removed before the exception is thrown.
		AbstractAlgorithm algo = getAlgorithm(name,type, menuType);
		int slider = (algo != null) ? algo.getSliderValue() : 0;
		boolean removeName = getRunningAlgorithmNames(type, menuType).remove(name);
		Log.notice("PTSManager", "removeAlgorithm", "removing algorithm"+name);
		Object obj = getRunningAlgorithmInstances(type, menuType).remove(name);
		if ((!removeName)||(obj == null))
			throw new RuntimeException(name +" is not currently running");
		AlgorithmEvent event = new AlgorithmEvent(name, type, menuType,slider);
		synchronized(algorithmListeners) {
			int s = algorithmListeners.size();
			for (int i =0; i < s; i++)
				((AlgorithmEventListener)algorithmListeners.get(i)).algorithmStopped(event);
		}
	}
	
	/**
	 * @return vector of menu algorithm names
	 * @param menuType is the menu that will be used
	 */
	public static Vector getAvailableMenuAlgorithms(int menuType) { 
		// Returns a copy. getMenuAlgorithms, by contrast, returns the live running-name vector.
		return new Vector(getLoadedAlgorithms(2,menuType));
	}
	
	/**
	 * @return array of destination algorithm names
	 */
	public static String[] getAvailableDestinationAlgorithms () { 
		Collection nameList = getLoadedAlgorithms(1,0);
		return (String[]) nameList.toArray(new String[nameList.size()]);
	
	}

	/**
	 * get loaded algorithm
	 * @param algorithmName
	 * @param type 
	 * @param menuType 
	 * @return the class of the loaded
	 */
	public static Class getLoadedAlgorithm(String algorithmName, int type, int menuType) {
		return (Class) getLoadedAlgorithmClasses(type,menuType).get(algorithmName);	
	}
	
	/**
	 * add a class of the loaded algorithm
	 * to the hashtable of loaded algorithms
	 * @param algorithmName
	 * @param alg
	 * @param type 
	 * @param menuType 
	 */
	static void addLoadedAlgorithm(String algorithmName, Class alg, int type, int menuType) {
		// Loading a name again replaces its class, and listeners get algorithmLoaded again.
		Hashtable loadedAlgorithmClassesInMenu = getLoadedAlgorithmClasses(type,menuType);
		loadedAlgorithmClassesInMenu.remove(algorithmName);
		loadedAlgorithmClassesInMenu.put(algorithmName, alg);
		synchronized(algorithmListeners) {
			AlgorithmEvent event = new AlgorithmEvent(algorithmName, type, menuType);
			int s = algorithmListeners.size();
			for (int i =0; i < s; i++) {
				((AlgorithmEventListener)algorithmListeners.get(i)).algorithmLoaded(event);
			}
		}
	}
	
	/**
	 * remove a loaded algorithm from the hashtable
	 * @param algorithmName
	 * @param type
	 * @param menuType
	 */
	public static void removeLoadedAlgorithm(String algorithmName, int type, int menuType) {
		try {
			Hashtable loadedAlgorithmClassesInMenu=getLoadedAlgorithmClasses( type,menuType);
			if ( loadedAlgorithmClassesInMenu.containsKey(algorithmName)) {
				// Only the .class file is deleted, and only when the name is currently loaded. A
				// copied .java source stays in the folder.
				File f = new File (getAlgorithmDir(type, menuType) + File.separator + algorithmName + ".class");
				if ( f.exists()) {
					f.delete();
				}
				loadedAlgorithmClassesInMenu.remove(algorithmName);
				AlgorithmToolbarConfig.removeAlgorithmButton(type, menuType, algorithmName);
				synchronized(algorithmListeners) {
					AlgorithmEvent event = new AlgorithmEvent(algorithmName, type, menuType);
					int s = algorithmListeners.size();
					for (int i =0; i < s; i++) {
						((AlgorithmEventListener)algorithmListeners.get(i)).algorithmRemoved(event);
					}
				}
			}
		}
		catch (Exception ex) {
			// Any failure here, including one thrown by a listener, is logged and not passed to
			// the caller.
			Log.emergency("PTSManager","removeLoadedAlgorithm",  ex.getMessage(), ex);
		}
	}
	
	/**
	 * stop algorithm with specified name
	 * @param algorithmName
	 * @param type
	 * @param menuType 
	 */
	public static void stopAlgorithm(String algorithmName, int type, int menuType) {
		AbstractAlgorithm algo = (AbstractAlgorithm)getRunningAlgorithmInstances(type, menuType).get(algorithmName);
		if(algo==null) {
			throw new RuntimeException(algorithmName+" is not currently running");
		}
		algo.stopAlgorithm();
	}

	/**
	 * configure an algorithm whose class is marked configurable (Attribute): the algorithm gets
	 * the custom event "configure", which it handles in onCustomEvent. A running instance gets it
	 * on its event thread; for a loaded algorithm a new instance, not started, gets it on the
	 * calling thread.
	 * @param algorithmName
	 * @param type
	 * @param menuType
	 * @param running whether algorithmName names a running instance or a loaded class
	 * @throws Exception if there is no such algorithm or it cannot be made
	 */
	public static void configureAlgorithm(String algorithmName, int type, int menuType, boolean running) throws Exception {
		if (running) {
			AbstractAlgorithm algo = getAlgorithm(algorithmName, type, menuType);
			if (algo == null) {
				throw new RuntimeException(algorithmName+" is not currently running");
			}
			algo.enqueueCustomEvent("configure", null);
		} else {
			Class cls = getLoadedAlgorithm(algorithmName, type, menuType);
			if (cls == null) {
				throw new RuntimeException(algorithmName+" is not loaded");
			}
			AbstractAlgorithm algo = (AbstractAlgorithm)cls.newInstance();
			algo.setAlgorithmName(algorithmName);
			algo.setAlgorithmType(type);
			algo.setMenuType(menuType);
			algo.setZConnection(ZConnection.getInstance());
			algo.onCustomEvent("configure", null);
		}
	}
	
	/**
     * start an algorithm instance
     * @param name is the algorithm name
     * @param algoType is the algorithm type
     * @param menuType is the menu type
     * @param menuAlgorithmObjects is the data used by this algorithm
     */
	public static boolean startAlgorithm(String name, int algoType, int menuType, ArrayList menuAlgorithmObjects) {
		Vector runningAlgoNameVector = new Vector();
		if (algoType == 0)
			runningAlgoNameVector = PTSManager.getTopLevelAlgorithms();
		else if (algoType == 2) {
			runningAlgoNameVector = PTSManager.getMenuAlgorithms(menuType);
			if(menuAlgorithmObjects==null){
				menuAlgorithmObjects = getDefaultMenuAlgorithmObjects(menuType);
			}
		}
		int i = runningAlgoNameVector.size();
		// The suffix starts at the current count of running names and rises until it is free. With
		// "Foo2" already running among 2 names, "Foo" becomes "Foo3". For type 1 the vector stays
		// empty, so the name always gets suffix 0.
		while (runningAlgoNameVector.contains(new String(name+i))) {
			i++;
		}
		// This is null when no class of that name is loaded. newInstance then throws, and the
		// method logs it and returns false.
		Class cls = PTSManager.getLoadedAlgorithm(name, algoType, menuType);
		try {
			AbstractAlgorithm algo = (AbstractAlgorithm)cls.newInstance();
			algo.setAlgorithmName(name+i);
			algo.setAlgorithmType(algoType);
			algo.setZConnection(ZConnection.getInstance());
			if (algoType == 2) {
				algo.setMenuAlgorithmObjects(menuAlgorithmObjects);
				algo.setMenuType(menuType);
			}
			// The instance is not added to the running maps here. It shows up only once
			// addAlgorithm is called for it.
			algo.startAlgorithm();
		}
		catch (Exception ex) {
			Log.error("PTSManager", "startAlgorithm", ex);
			return false;
		}
		return true;
	}
	
	/**
	 * @return an algorithm instance with given algorithm name, type and menutype
	 * @param algorithmName is the name of the algorithm that we want to get
	 * @param type is the type of the algorithm that we want to get
	 * @param menuType is the menu type in which the algorithm will be located
	 */
	public static AbstractAlgorithm getAlgorithm(String algorithmName, int type, int menuType) {
		return (AbstractAlgorithm)getRunningAlgorithmInstances(type, menuType).get(algorithmName);
	}
	
	/**
	 * @return the main frame
	 */
	public static JFrame getMainFrame () {
		return guiParent;
	}
	
	/**
	 * @return a vector of algorithm instances with name starting with specified prefix
	 * @param type is the algorithm type
	 * @param menuType is the menu type
	 * @param prefix the name prefix
	 */
	public static Vector getRunningAlgorithms(int type, int menuType, String prefix) {
		Hashtable runningAlgoHashtable = getRunningAlgorithmInstances(type, menuType);
		if (runningAlgoHashtable == null) return new Vector(); 
		Vector instances = new Vector();
		for (Iterator i = runningAlgoHashtable.values().iterator(); i.hasNext();) {
			AbstractAlgorithm algo = (AbstractAlgorithm)i.next();
			if (algo.getAlgorithmName().startsWith(prefix)) {
				instances.add(algo);
			}
		}
		return instances; 
	}
	
	/**
	 * display a popup
	 * @param message
	 * @param title
	 * @param messageType
	 */
	public static void displayPopUp(final Object message, final String title, final int messageType) {
		SwingUtilities.invokeLater
			(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(guiParent,message ,title,messageType);	
				}
			});
	}

	/**
	 * gets the objects selected in the GUI for the supported menu types
	 * @param menuType
	 * @return the selected objects, or null for an unsupported menu type
	 */
	private static ArrayList getDefaultMenuAlgorithmObjects(int menuType) {
		// Menu type 4 has no case, so it falls to default and yields null.
		Object[] o;
		switch(menuType){
			case 0:
				o = GuiMediator.getSelectedBaskets();
			 	break;
			case 1:
				o = GuiMediator.getSelectedWaves();
			 	break;
			case 2:
				o = GuiMediator.getSelectedBasketSymbols();
			 	break;
			case 3:
				o = GuiMediator.getSelectedWaveSymbols();
			 	break;

			case 5:
				o = GuiMediator.getSelectedIndexBaskets();
				break;
			case 6:
				o = GuiMediator.getSelectedIndexWaves();
				break;
			case 7:
				o = GuiMediator.getSelectedIndexBasketSymbols();
				break;
			case 8:
				o = GuiMediator.getSelectedIndexWaveSymbols();
				break;
			case 9:
				o = GuiMediator.getSelectedOutboundTickets();
				break;
			case 10:
				o = GuiMediator.getSelectedInboundTickets();
				break;
												
		    case 11: 
		    	o = GuiMediator.getSelectedIndications();
		    	break;
		    case 12 :
		    	o= GuiMediator.getSelectedPositions();
		    	break;
		    default: return null;
		}
		// Arrays.asList is fixed-size, so it is copied into an ArrayList the algorithm can resize.
		return new ArrayList(Arrays.asList(o));
	}

	//////////////////////////////////////////////////////////////
	//Algorithm Loading
	//////////////////////////////////////////////////////////////

	/**
	 * @return loaded algorithm names
	 * @param type is the algorithm type
	 * @param menuType is the menu type
	 */
	public static Collection getLoadedAlgorithms(int type, int menuType) {
		// This is a live key view of the shared table, not a snapshot.
		return getLoadedAlgorithmClasses(type,menuType).keySet();
	}
	
	/**
	 * load algorithm from a file
	 * if the file is a Java file, it has to compile first, and then load to the Set
	 * if the file is a Class file, it just directly load to the Set
	 * @param filePath is the full path of the algorithm source code file
	 * @param type is the algorithm type
	 * @param menuType is the algorithm menu type
	 * @throws Throwable if there is an error
	 */
	public static void loadAlgorithm(String filePath, int type, int menuType) throws Throwable {
		// The extension is taken after the last dot, so "a.b.java" counts as java. The check is
		// case-sensitive, so "Foo.JAVA" is rejected.
		if ( filePath == null || filePath.indexOf(".") == -1)
			throw new Exception ("Invalid File format for Algorithm");
		String extension = filePath.substring( filePath.lastIndexOf(".") + 1);
		if ( !"java".equals(extension) && !"class".equals(extension)) 
			throw new Exception ("Invalid Algorithm File");
		// The file is copied into the folder for its type and menu before compiling or loading.
		// That folder path is then the one loadAlgorithmClass derives the class name from.
		String fileName = filePath.substring( filePath.lastIndexOf( File.separator) +1);
		String newFileName = getAlgorithmDir(type, menuType) + File.separator + fileName;
		Log.notice("PTSManager", "loadAlgorithm", "old file:"+filePath+"| new File:"+newFileName);
		copyFile (filePath,newFileName);
		String algorithmName = fileName.substring(0,fileName.lastIndexOf("."));
		String algorithmPath=newFileName.substring(0,newFileName.lastIndexOf(File.separator));
		Class alg = null;
		if ("class".equals(extension)) {
			alg= loadAlgorithmClass(algorithmName,algorithmPath ,type, menuType);
		}
		else {
			compileAlgorithm(newFileName);
			alg= loadAlgorithmClass(algorithmName,algorithmPath ,type, menuType);
		}
		if (alg != null)
			addLoadedAlgorithm(algorithmName,alg,type, menuType);
	}
	
	/**
	 * load an algorithm as a class
	 * @param alName
	 * @param alPath
	 * @param type
	 * @param menuType
	 * @return the loaded class
	 * @throws Throwable
	 */
	private static Class loadAlgorithmClass(String alName, String alPath, int type, int menuType)throws Throwable {
		Class c = null;
		Object nObj = null;
		// package name is derived from the path below the algorithm root directory
		StringTokenizer st = new StringTokenizer(alPath.substring(algorithmRootDir.length()),File.separator);
		StringBuffer buf = new StringBuffer();
		String temp=null;
		while (st.hasMoreTokens()) {
			temp = st.nextToken();
			buf.append(temp);
			buf.append('.');
		}
		buf.toString();
		buf.append(alName);
		temp=buf.toString();
		Log.debug(PTSManager.class.getName(), "loadAlgorithmClass", "Attempting to load "+buf.toString()+ " in "+ algorithmRootDir );
		c = DynamicClassLoader.loadClass(temp, algorithmRootDir);
		if( !( AbstractAlgorithm.class.isAssignableFrom(c))) {
			Log.debug(PTSManager.class.getName(), "loadAlgorithmClass", alName + " is not an instance of AbstractAlgorithm [" + c.getName() +"]");
			// loadAlgorithms matches the "not an instance" text of this message to skip such
			// classes silently, so keep that wording.
			throw new Throwable (alName+ " is not an instance of AbstractAlgorithm");
		}
		return c;
	}
	
	/**
	 * compile algorithm
	 * @param fileName is the algorithm java file name with full path
	 * @throws Exception if compilation fail
	 */
	private static void compileAlgorithm(String fileName) throws Exception {
		// Classes are written under the root directory. A non-null result holds the compiler
		// messages.
		String result = DynamicCompiler.compile(fileName, DynamicCompiler.getClasspath(), algorithmRootDir );
		if ( result != null) 
			throw new Exception ("Compilation Error: \n"+result);
	}
	
	/**
	 * get the algorithm folder of a algorithm
	 * based on Algorithm Type and Menu Type
	 * @param algoType is the algorithm type
	 * @param menuType is the menu type
	 */
	public static String getAlgorithmDir (int algoType, int menuType) {
		switch (algoType) {
		case 0:
			return algorithmRootDir + File.separator + "toplevel";
		case 1:
			return algorithmRootDir + File.separator + "destination";
		case 2:
			// An unknown menu type falls back to the "basket" folder through
			// getMenuAlgorithmFolder.
			return algorithmRootDir + File.separator + "menu" + File.separator + getMenuAlgorithmFolder (menuType);
		default:
			Log.error("PTSManager", "getAlgorithmDir", "Unknown algorithm type: "+algoType);
			// An unknown algorithm type falls back to the root folder itself.
			return algorithmRootDir;
				
		}
	}
	
	/**
	 * register the association between a menu type and its folder name
	 * @param menuType is the menu type
	 * @param folderName is the folder name for the algorithm
	 */
	private static void registerMenuType ( int menuType, String folderName) {
		Integer type = new Integer(menuType);
		menuTypeToFolderName.put(type, folderName);
		folderNameToMenuType.put(folderName, type );
	}
	/**
	 * @return vector of menu algorithm folder names
	 */
	public static Vector getMenuAlgorithmFolderNames() {
		return new Vector (folderNameToMenuType.keySet());
	}

	
	/**
	 * @return menu type for the given folder name
	 * @param folderName is the folder name for the algorithm
	 */
	public static int getMenuType ( String folderName) {		
		// Lookup ignores case. An unknown folder returns 0, the same value as "basket", so callers
		// cannot tell the two apart.
		folderName = folderName.toLowerCase();
		if ( !folderNameToMenuType.containsKey(folderName)) {
			Log.error("PTSManager","getMenuType","Unknown folder: "+folderName);
			return 0;
		}
		return ((Integer)folderNameToMenuType.get(folderName)).intValue();
	}
	
	/**
	 * @return folder name for specified menu type
	 * @param menuType is the menu type
	 */
	public static String getMenuAlgorithmFolder (int menuType) {
		Integer type = new Integer (menuType); 
		if ( !menuTypeToFolderName.containsKey(type)) {
			Log.error("PTSManager","getMenuType", "Unknown menu type: "+menuType);
			return "basket";
		}
		return (String)menuTypeToFolderName.get(type);
	}
	
	/**
	 * copy file from one location to another
	 * @param srFile  is the source file name
	 * @param dtFile  is the destination file name
	 * @throws Exception if there is an error during copying
	 */
	private static void copyFile(String srFile, String dtFile) throws Exception  {
		File f1 = new File(srFile);
		File f2 = new File(dtFile);
		// Returns early when source and target are the same file. Opening the output stream on the
		// source would truncate it before it is read. This case occurs when loadAlgorithms loads
		// files already in the algorithm directory.
		if (f1.equals(f2)) return;
		byte[] byteArray = new byte[100000];
		int numRead =-1;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(srFile);
			fos = new FileOutputStream(dtFile);
			while (true) {
				synchronized(byteArray) {
					numRead = fis.read(byteArray);
					if (numRead == -1) break;
					fos.write(byteArray, 0, numRead);	
				}						
			}
		}
		catch (Exception ioe) {
			Log.notice("PTSManager","CopyFile", ioe);
			throw new Exception("Error in copying file",ioe);						
		}	
		finally {
			try {
				if ( fis != null)
					fis.close();
				if ( fos != null)
					fos.close();
			}
			catch (Exception ioe) {
				Log.notice("PTSManager","CopyFile", ioe);
			}
		}
	}
	
	/**
	 * add an algorithm listener to receive algorithm event
	 * @param listener is the listener to be added
	 */
	public static void addListener(AlgorithmEventListener listener) {
		synchronized(algorithmListeners) {
			// Adding the same listener again has no effect, so it is notified once per event.
			if (!algorithmListeners.contains(listener)) {
				algorithmListeners.add(listener);	
			}
		}
	}
	
	/**
	 * remove an algorithm listener from the list
	 * @param listener is the listener to be removed
	 */
	public static void removeListener(AlgorithmEventListener listener) {
		synchronized(algorithmListeners) {
			algorithmListeners.remove(listener);
		}	
	}
	
	/**
	 * load all algorithms for all algorithm types and menu types
	 */
	public static void loadAlgorithms() {
		loadAlgorithms(0, 0);
		loadAlgorithms(1, 0);
		// The bound 12 matches the highest registered menu type. Registering a new menu type needs
		// this bound raised, or its folder is never scanned.
		for(int i=0; i<=12; i++){
			loadAlgorithms(2, i);	
		}
	}
	
	/**
	 * load algorithms in the directory 
	 * into the internal hashtable
	 */
	private static void loadAlgorithms(int algoType, int menuType) {
		try {
			File algorithmDir = new File(getAlgorithmDir(algoType, menuType));
			String[] fileList = algorithmDir.list();
			if (fileList != null)
				for (int i=0, s=fileList.length; i<s; i++) {
					int posi = fileList[i].lastIndexOf(".");
					if (posi != -1) {
						String extension = fileList[i].substring( posi + 1);
						// Only .class files are loaded at startup. A .java file left in the folder
						// is not compiled here.
						if ("class".equals(extension)) {
							try {
								loadAlgorithm(getAlgorithmDir(algoType, menuType)+File.separator+fileList[i],algoType, menuType );
							}
							catch (Throwable ex) {
								String msg = ex.getMessage();
								// Classes in the folder that are not algorithms, such as helper
								// classes, are skipped without logging. Other load failures are
								// logged, and loading goes on with the next file.
								if ( ( msg == null) || 
									( msg.indexOf("not an instance") == -1)){
									Log.error("PTSManager", "loadAlgorithms", ex);
								}
							} 
						}						
					}
				}
		}
		catch (Exception ex) {
			Log.error("PTSManager", "loadAlgorithms", ex);
		}
	}
	
	/**
	 * vwap algorithm name
	 */
	private static final String VWAP_ALGO_NAME = "VwapAlgorithm";
	
	/**
	 * @throws Exception
	 */
	public static void startVwapAlgorithm() throws Exception {
		Hashtable runningInstances = getRunningAlgorithmInstances(0,0);
		// Only one instance runs under this exact name, with no numeric suffix as startAlgorithm
		// adds.
		if(runningInstances.containsKey(VWAP_ALGO_NAME)) throw new Exception("VwapAlgorithm is already running");
		VwapAlgorithm algo= new VwapAlgorithm();
		algo.setAlgorithmName(VWAP_ALGO_NAME);
		algo.setAlgorithmType(0);
		algo.setZConnection(ZConnection.getInstance());
		algo.startAlgorithm();
		
	}
	
	/**
	 * @throws Exception
	 */
	public static void stopVwapAlgorithm() throws Exception {
		AbstractAlgorithm algo = (AbstractAlgorithm)getRunningAlgorithmInstances(0,0).get(VWAP_ALGO_NAME);
		if(algo==null) {
			throw new RuntimeException(VWAP_ALGO_NAME+" is not currently running");
		}
		algo.stopAlgorithm();
	}
	
	/**
	 * @return vwap algorithm instance
	 * @throws Exception
	 */
	public static VwapAlgorithm getVwapAlgorithm() throws Exception {
		return (VwapAlgorithm)getRunningAlgorithmInstances(0,0).get(VWAP_ALGO_NAME);
	}
	
	/**
	 * this is always top level algorithm
	 * @throws Exception
	 */
	public static void startPairsAlgorithm() throws Exception {
		String algoName = PropertyFile.getInstance().getPairsAlgorithm();
		synchronized (algoName) {
			// The short name after the last dot is the running-instance key: "a.b.PairsImpl" gives
			// "PairsImpl". stopPairsAlgorithm and getPairsAlgorithm derive the same key the same
			// way. A name whose only dot is at index 0 keeps the full string.
			int i = algoName.lastIndexOf(".");
			String shortPairsName = algoName;
			if ( i > 0) {
				shortPairsName = algoName.substring(i+1);
			}
			Hashtable runningInstances = getRunningAlgorithmInstances(0,0);
			if(runningInstances.containsKey(shortPairsName)) throw new Exception("PairsAlgorithm is already running");
			// The class is loaded by its full configured name from the root directory, not taken
			// from the loaded-class tables.
			AbstractAlgorithm algo= (AbstractAlgorithm) DynamicClassLoader.loadClass(algoName, algorithmRootDir).newInstance();
			algo.setAlgorithmName(shortPairsName);
			algo.setAlgorithmType(0);
			algo.setZConnection(ZConnection.getInstance());
			algo.startAlgorithm();	
		}
	}
	
	/**
	 * @throws Exception
	 */
	public static void stopPairsAlgorithm() throws Exception {
		String algoName = PropertyFile.getInstance().getPairsAlgorithm();
		int i = algoName.lastIndexOf(".");
		if ( i > 0) {
			algoName = algoName.substring(i+1);
		}
		AbstractAlgorithm algo = (AbstractAlgorithm)getRunningAlgorithmInstances(0,0).get(algoName);
		if(algo==null) {
			throw new RuntimeException(algoName+" is not currently running");
		}
		algo.stopAlgorithm();
	}
	
	public static PairsAlgorithm getPairsAlgorithm() throws Exception {
		String algoName = PropertyFile.getInstance().getPairsAlgorithm();
		int i = algoName.lastIndexOf(".");
		if ( i > 0) {
			algoName = algoName.substring(i+1);
		}
		return (PairsAlgorithm) getRunningAlgorithmInstances(0,0).get(algoName);
	}
}
