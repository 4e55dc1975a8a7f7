/*
 * Holds one user's profiling and responsiveness-monitoring settings in a single instance, which is
 * created when the class is first used. It loads those settings from a per-user config store
 * during construction. Other code reads the thresholds and flags through getters, or calls the
 * static helpers, which measure elapsed nanoTime against a threshold and log when it is exceeded.
 * A non-modal Swing dialog, built on the first showSettingsDialog call, edits the values through
 * the inner ProfilerSettingsPanel. Update validates the combo texts, writes the fields back,
 * switches the profiling kinds on or off, and restarts the monitor timer on a single-thread
 * executor when the frequency changes; it saves on a background thread only if something differed.
 * Close, or the window's close button, restores the controls to the stored values.
 */
package com.brirador.neuron.gui;

import com.brirador.main.AlgorithmManager;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.SimpleComboBoxModel;
import com.brirador.ui.icon.AldavioIconFactory;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.IConfigUtil;
import com.aldavio.library.util.StringUtils;
import com.aldavio.services.client.CheckEDTViolationService;
import com.aldavio.services.client.ClientServiceRegistry;
import com.aldavio.services.client.SelfDetectIssues;
import com.aldavio.utils.gui.ForcedGUIRepaintManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Field initializers run before the constructor body, so every setting starts at its default and
 * the constructor only overwrites those whose key was found in storage. The DEF_ constants are
 * compile-time constants, which is why fields can use them before they are declared.
 */
public class ProfileData {

	/**
	 * Threshold value of profiling custom column compute code in milli seconds
	 */
	private volatile long formulaExecutionTime = DEF_FORMULA_EXEC_TIME;
	/**
	 * Filter and sort thresholds are in milliseconds; the static log helpers compare them with
	 * elapsed time truncated to whole milliseconds.
	 */
	private volatile long filterExecutionTime  = DEF_FILTER_EXEC_TIME;
	private volatile long sortTime = DEF_SORT_TIME;
	

	/**
	 * All three profiling flags start off and become true only from a stored true value or a start
	 * method.
	 */
	private volatile boolean profilingEnabled = false;
	private volatile boolean filterProfilingEnabled = false;
	private volatile boolean sortProfilingEnabled = false;

	/**
	 * Maps each setting key to a boxed value. It is replaced wholesale by the loaded object when
	 * storage holds a Map. saveSettings writes into and locks on whichever map is current, so
	 * loaded keys this class does not know are saved back unchanged.
	 */
	private Map settingsMap = new HashMap();

	/**
	 * Read once, while the single instance is built during class initialization, so the
	 * connection's user profile is consulted the first time any code touches this class. The same
	 * id keys both loading and saving.
	 */
	private final String USER_ID = ZConnection.getInstance().getUserProfile().getUserId();

	/** Config Util for persisting preferences. */
	private static IConfigUtil configUtil;

	/** Dialog for profiler settings */
	private JDialog settingsDialog = null;
	
	/**
	 * Forced repainting state lives in this helper rather than in a plain field so that every
	 * change is also pushed to the repaint manager.
	 */
	private ForcedRepainter forcedRepainter =  new ForcedRepainter();
	/**
	 * Flag enabling detection of GUI painting triggered outside the EDT.
	 */
	private volatile boolean edtViolationCheck = true;
	
	/** Monitor frequency in seconds */
	private volatile long monitorFreq = DEF_MONITOR_FREQ_TIMER;

	/** Allowed GUI and event execution times in milliseconds. */
	private volatile long guiExecutionTime = DEF_GUI_EXECUTION_TIME;
	private volatile long eventExecTime = DEF_EVENT_EXECUTION_TIME;
	
	/**
	 * Defaults for the three profiling thresholds in milliseconds; each is also the only preset
	 * entry in its combo. No minimum constant exists for them, but the panel rejects zero and
	 * below.
	 */
	private static final long DEF_FORMULA_EXEC_TIME = 10;
	private static final long DEF_FILTER_EXEC_TIME  = 50;
	private static final long DEF_SORT_TIME = 50;
	/**
	 * Storage keys for the settings map. Renaming one makes a value saved under the old key be
	 * ignored at load, though it is still written back because the map keeps it.
	 */
	private static final String THRESHOLD_KEY = "THRESHOLD";
	private static final String PROFILING_ENABLED_KEY = "PROFILING_ENABLED";
	private static final String MONITOR_FREQ_TIMER_KEY = "MONITOR_FREQ_TIMER";
	private static final String GUI_EXEC_TIME_KEY = "GUI_EXECUTION_TIME";
	private static final String EVENT_EXEC_TIME_KEY = "EVENT_EXECUTION_TIME";
	private static final String EDT_VIOLATION_CHECK_KEY = "EDT_VIOLATION_CHECK";
	private static final String FORCED_REPAINT_ENABLE_KEY = "FORCED_REPAINT_ENABLE_KEY";
	private static final String FILTER_THRESHOLD_KEY = "FILTER_THRESHOLD";
	private static final String FILTER_PROFILING_ENABLED_KEY = "FILTER_PROFILING_ENABLED";
	private static final String SORT_THRESHOLD_KEY = "SORT_THRESHOLD";
	private static final String SORT_PROFILING_ENABLED_KEY = "SORT_PROFILING_ENABLED";
	/**
	 * Type and name under which the whole map is stored for each user; load and save use the same
	 * pair.
	 */
	public static final String TYPE = "CUSTOMCOLUMN_PROFILER_TYPE";
	public static final String NAME = "CUSTOMCOLUMN_PROFILER_NAME";

	/**
	 * DEF values serve both as field defaults and as the labelled combo presets, and MIN values
	 * are the lower bounds updateButtonPressed enforces. Frequency is in seconds; GUI and event
	 * times are in milliseconds.
	 */
	public static final long DEF_MONITOR_FREQ_TIMER = 10;
	public static final long MIN_MONITOR_FREQ_TIMER  = 5;
	public static final long DEF_GUI_EXECUTION_TIME  = 1000;
	public static final long MIN_GUI_EXECUTION_TIME  = 50;
	public static final long DEF_EVENT_EXECUTION_TIME  = 3000;
	public static final long MIN_EVENT_EXECUTION_TIME  = 100;

	/**
	 * CLASS_NAME must stay declared before instance: it is not a compile-time constant, and the
	 * constructor run by the next line logs with it, so moving it below would log a null class
	 * name.
	 */
	public static final String CLASS_NAME = ProfileData.class.getName();
	/**
	 * Created eagerly during class initialization, so loading settings from storage happens on
	 * whichever thread first touches the class.
	 */
	private static final ProfileData instance = new ProfileData();

	private ProfileData(){
		// Loading comes first so each key check below sees the stored map. When loading fails or
		// finds nothing, the map stays empty and every field keeps its default.
		loadSavedSettings();

		// replace the default values with values from database
		if(settingsMap.containsKey(THRESHOLD_KEY)){
			// The casts rely on stored values being boxed Long and Boolean, as saveSettings writes
			// them through autoboxing. A value of another type under one of these keys would throw
			// a ClassCastException here.
			formulaExecutionTime = (Long) settingsMap.get(THRESHOLD_KEY);
		}

		if(settingsMap.containsKey(PROFILING_ENABLED_KEY)){
			profilingEnabled = (Boolean) settingsMap.get(PROFILING_ENABLED_KEY);
		}

		if(settingsMap.containsKey(MONITOR_FREQ_TIMER_KEY)) {
			monitorFreq = (Long) settingsMap.get(MONITOR_FREQ_TIMER_KEY);
		}

		if(settingsMap.containsKey(GUI_EXEC_TIME_KEY)){
			guiExecutionTime = (Long) settingsMap.get(GUI_EXEC_TIME_KEY);
		}
		
		if(settingsMap.containsKey(EVENT_EXEC_TIME_KEY)){
			eventExecTime = (Long) settingsMap.get(EVENT_EXEC_TIME_KEY);
		}

		if(settingsMap.containsKey(EDT_VIOLATION_CHECK_KEY)) {
			edtViolationCheck = (Boolean) settingsMap.get(EDT_VIOLATION_CHECK_KEY);
		}

		if(settingsMap.containsKey(FORCED_REPAINT_ENABLE_KEY)) {
			// Applied through the setter so the repaint manager is told the stored state. When the
			// key is absent, the manager is not notified here and the helper's flag stays false.
			setForcedRepaintingEnabled((Boolean) settingsMap.get(FORCED_REPAINT_ENABLE_KEY));
		}
		
		if(settingsMap.containsKey(FILTER_THRESHOLD_KEY)) {
			filterExecutionTime = (Long) settingsMap.get(FILTER_THRESHOLD_KEY);
		}
		
		if(settingsMap.containsKey(FILTER_PROFILING_ENABLED_KEY)) {
			filterProfilingEnabled = (Boolean) settingsMap.get(FILTER_PROFILING_ENABLED_KEY);
		}
		
		if(settingsMap.containsKey(SORT_THRESHOLD_KEY)) {
			sortTime = (Long) settingsMap.get(SORT_THRESHOLD_KEY);
		}
		
		if(settingsMap.containsKey(SORT_PROFILING_ENABLED_KEY)) {
			sortProfilingEnabled = (Boolean) settingsMap.get(SORT_PROFILING_ENABLED_KEY);
		}
		
		
		// Logs the effective values once defaults and stored overrides have been merged.
		Log.notice(CLASS_NAME, "ProfileData", "Forced Repainting Enabled : " + forcedRepainter.isForcedRepaintEnabled());
		Log.notice(CLASS_NAME, "ProfileData", "EDT-Violation detection : " + edtViolationCheck);
		Log.notice(CLASS_NAME, "ProfileData", "Custom column formula execution time : " + formulaExecutionTime + "ms.");
		Log.notice(CLASS_NAME, "ProfileData", "Enable logging for Custom columns : " + profilingEnabled);
		Log.notice(CLASS_NAME, "ProfileData", "Monitor frequency timer : " + monitorFreq + "s.");
		Log.notice(CLASS_NAME, "ProfileData", "Allowed execution time for GUI event : " + guiExecutionTime + "ms.");
		Log.notice(CLASS_NAME, "ProfileData", "Allowed execution time for a JMS message : " + eventExecTime + "ms.");
		Log.notice(CLASS_NAME, "ProfileData", "Filter execution time : " + filterExecutionTime + "ms.");
		Log.notice(CLASS_NAME, "ProfileData", "Enable logging for Filters : " + filterProfilingEnabled);
		
		
	}

	/**
	 * Every getter and setter acts on this one object, so values applied through the dialog are
	 * seen by all callers.
	 */
	public static ProfileData getInstance(){
		return instance;
	}

	/**
	 * Load saved property settings.
	 */
	private void loadSavedSettings() {
		// Sets the static config utility that saveSettings later uses; the constructor runs this
		// before any save can start.
		configUtil = ConfigUtilFactory.getDefaultInstance();

		try {
			Object object = configUtil.loadObject(USER_ID, TYPE, NAME);

			// Only a Map is accepted. A missing entry, or any other stored type, leaves the empty
			// initial map in place.
			if ((object != null) && (object instanceof Map)) {
				settingsMap = (Map) object;
			} else {
				Log.notice(CLASS_NAME, "loadSavedSettings", "No data found for Profiler settings.");
			}
		} catch (SQLException e) {
			// Failures are logged and swallowed, so construction, and with it class
			// initialization, still completes with defaults.
			Log.error(CLASS_NAME, "loadSavedSettings", "Unable to load config object from database.", e);
		} catch (Throwable t) {
			Log.error(CLASS_NAME, "loadSavedSettings", "Error detected.", t);
		}
	}

	/**
	 * The flags are read without locking; volatile makes a value set on the Swing thread visible
	 * to other threads that call these getters or the log helpers.
	 */
	public boolean isProflingEnabled(){
		return profilingEnabled;
	}
	
	public boolean isFilterProflingEnabled() {
		return filterProfilingEnabled;
	}
	
	public boolean isSortProfilingEnabled() {
		return sortProfilingEnabled;
	}

	public long getUsageThreshold(){
		return formulaExecutionTime;
	}
	
	public long getFilterThreshold() {
		return filterExecutionTime;
	}
	
	public long getSortThreshold() {
		return sortTime;
	}

	/**
	 * These setters only change the in-memory value. They neither validate nor persist, so callers
	 * must check ranges as the panel does and call saveSettings to keep a change.
	 */
	public void setUsageThreshold(long formulaExecutionTime){
		this.formulaExecutionTime = formulaExecutionTime;
	}
	
	public void setFilterThreshold(long filterExecutionTime) {
		this.filterExecutionTime = filterExecutionTime;
	}
	
	public void setSortThreshold(long sortTime) {
		this.sortTime = sortTime;
	}

	public void setMonitorFrequency(long monitorFreq) {
		this.monitorFreq = monitorFreq;
	}

	/**
	 * In seconds; the panel rejects values below MIN_MONITOR_FREQ_TIMER before calling the setter.
	 */
	public long getMonitorFrequency() {
		return monitorFreq;
	}

	/**
	 * The helper holds the value that saveSettings persists under the forced-repaint key.
	 */
	public boolean isForcedRepaintingEnabled() {
		return forcedRepainter.isForcedRepaintEnabled();
	}

	public void setForcedRepaintingEnabled(boolean forcedRepaintEnabled) {
		forcedRepainter.setForcedRepaintEnabled(forcedRepaintEnabled);
	}


	public boolean isEDTViolationCheckEnabled() {
		return edtViolationCheck;
	}

	public void setEDTViolationCheck(boolean edtViolationCheck) {
		this.edtViolationCheck = edtViolationCheck;
	}

	public void setGUIExecutionTime(long guiExecutionTime){
		this.guiExecutionTime = guiExecutionTime;
	}
	
	public long getGUIExecutionTime(){
		return guiExecutionTime;
	}
	
	public void setEventExecutionTime(long eventExecTime){
		this.eventExecTime = eventExecTime;
	}

	public long getEventExecutionTime(){
		return eventExecTime;
	}
	
	/**
	 * Each call starts a new thread that copies the current settings into the map and writes it to
	 * storage under USER_ID. Values are read when that thread runs, not when this method is
	 * called. Copying and saving happen inside one lock on the map, so overlapping saves run one
	 * after another. Errors are only logged; the caller is never told that a save failed.
	 */
	public void saveSettings(){
		new Thread(new Runnable() {
			public void run() {
				try{
					synchronized (settingsMap) {
					settingsMap.put(THRESHOLD_KEY, formulaExecutionTime);
					settingsMap.put(PROFILING_ENABLED_KEY, profilingEnabled);
					settingsMap.put(MONITOR_FREQ_TIMER_KEY, monitorFreq);
					settingsMap.put(GUI_EXEC_TIME_KEY, guiExecutionTime);
					settingsMap.put(EVENT_EXEC_TIME_KEY, eventExecTime);
					settingsMap.put(EDT_VIOLATION_CHECK_KEY, edtViolationCheck);
					settingsMap.put(FORCED_REPAINT_ENABLE_KEY, forcedRepainter.isForcedRepaintEnabled());
					settingsMap.put(FILTER_THRESHOLD_KEY, filterExecutionTime);
					settingsMap.put(FILTER_PROFILING_ENABLED_KEY, filterProfilingEnabled);
					settingsMap.put(SORT_THRESHOLD_KEY, sortTime);
					settingsMap.put(SORT_PROFILING_ENABLED_KEY,sortProfilingEnabled);

					configUtil.saveObject(USER_ID, TYPE, NAME, settingsMap);
					}
				}catch(Exception e){
					Log.error(CLASS_NAME, "saveSettings", "Error saving profiler settings in database.", e);
				}
			}
		}).start();
	}

	/**
	 * Starting or stopping only flips the flag and logs. The change is kept across sessions only
	 * if saveSettings runs afterwards.
	 */
	public void startProfiling(){
		Log.notice(CLASS_NAME, "startProfiling()", "Starting Custom column profiling with threshold time " + formulaExecutionTime +"ms.");
		profilingEnabled = true;
	}

	public void stopProfiling(){
		Log.notice(CLASS_NAME, "stopProfiling", "Stop Custom column profiling.");
		profilingEnabled = false;
	}

	public void startFilterProfiling(){
		Log.notice(CLASS_NAME, "startFilterProfiling()", "Starting Filter profiling with threshold time " + filterExecutionTime +"ms.");
		filterProfilingEnabled = true;
	}
	
	public void stopFilterProfiling(){
		Log.notice(CLASS_NAME, "stopFilterProfiling", "Stop filter profiling.");
		filterProfilingEnabled = false;
	}
	
	public void startSortProfiling(){
		Log.notice(CLASS_NAME, "startSortProfiling()", "Starting Sort profiling with threshold time " + sortTime +"ms.");
		sortProfilingEnabled = true;
	}
	
	public void stopSortProfiling(){
		Log.notice(CLASS_NAME, "stopSortProfiling", "Stop sort profiling.");
		sortProfilingEnabled = false;
	}



	/**
	 * The dialog and its panel are created only on the first call and then reused, so the panel
	 * keeps its combo entries and selections between openings; later calls just show it again.
	 */
	public void showSettingsDialog() {
		if (settingsDialog == null) {
			// Non-modal and owned by the main frame, so the rest of the application stays usable
			// while the settings are open.
			settingsDialog = new JDialog(MainPTSFrame.getInstance(), "Profiler Settings", false);
			final ProfilerSettingsPanel profilerSettingsPanel = new ProfilerSettingsPanel();
			settingsDialog.getContentPane().add(profilerSettingsPanel);
			settingsDialog.pack();
			// The fixed size set after pack replaces the packed size, and resizing is then turned
			// off.
			settingsDialog.setSize(390, 450);
			settingsDialog.setResizable(false);
			settingsDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			MultiMonitorUtilities.centerComponent(settingsDialog);
			// The close box first puts the stored numbers back into the editors, then performs the
			// same restore as the Close button, so edits that were not applied are dropped.
			// HIDE_ON_CLOSE keeps the dialog alive for reuse.
			settingsDialog.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					profilerSettingsPanel.resetEditors();
					profilerSettingsPanel.closeButtonPressed();
				}
			});
		}

		showDialog(true);
	}

	/**
	 * Requires showSettingsDialog to have created the dialog first. The panel's buttons call it
	 * with false to hide the dialog.
	 */
	public void showDialog(boolean showDialog){
		settingsDialog.setVisible(showDialog);
	}



	/**
	 * Holds the forced repainting flag and forwards each change to the shared repaint manager,
	 * which is fetched once when this nested class is initialized.
	 */
	private static class ForcedRepainter {

		private boolean forcedRepaintEnabled ;

		private static ForcedGUIRepaintManager repaintManager = ForcedGUIRepaintManager.getInstance();


		public void setForcedRepaintEnabled(boolean forcedRepaintEnabled) {
			this.forcedRepaintEnabled = forcedRepaintEnabled;
			// The manager is notified on every set, even when the value does not change.
			repaintManager.notifyRepaint(this.forcedRepaintEnabled);
		}

		public boolean isForcedRepaintEnabled() {
			return forcedRepaintEnabled;
		}



	}

	/** 
	 * Check whether filter execution time exceeds and log it.
	 * @param startTime - Filter execution start time
	 * @param filterName - Name of the filter
	 * @param blotterName - Name of the blotter
	 */
	public static void logIfFilterTimeExceeds(long startTime, String filterName, String blotterName) {

		// startTime must come from System.nanoTime. The elapsed time is truncated to whole
		// milliseconds and must be strictly above the threshold. With the default of 50 ms, an
		// elapsed 50.9 ms becomes 50 and logs nothing, while 75.6 ms becomes 75 and logs. Nothing
		// is measured while filter profiling is off.
		if (!instance.isFilterProflingEnabled()) {return;}

		long computeTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
		long savedFormExecTime = instance.getFilterThreshold();

		if(computeTime > savedFormExecTime) {
			// A null or empty filter name still produces the message, with the name left blank.
			if (StringUtils.notNullOrEmpty(filterName)) {
				Log.notice("ProfileData", "logIfFilterTimeExceeds", "Compute time of "+ computeTime+"ms for Filter "+filterName+" in blotter - "+blotterName+" exceeds threshold CPU time of "+savedFormExecTime +"ms.");
			} else {
				Log.notice("ProfileData", "logIfFilterTimeExceeds", "Compute time of "+ computeTime+"ms for Filter   in blotter - "+blotterName+" exceeds threshold CPU time of "+savedFormExecTime +"ms.");
			}
		}
	}
	
	/** 
	 * Check whether sort execution time exceeds and log it.
	 * @param startTime - Sort start time
	 * @param blotterName - blotter name
	 * @param sortCriteria - sortCriteria
	 */
	public static void logIfSortTimeExceeds(long startTime, String blotterName, List<String> sortCriteria) {

		// Same rule as the filter check, using the sort threshold. The criteria list is appended
		// by string concatenation, so a null list prints as "null".
		if (!instance.isSortProfilingEnabled()) {return;}


		long computeTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
		long savedSortTime = instance.getSortThreshold();

		if(computeTime > savedSortTime) {
			Log.notice("ProfileData", "logIfSortTimeExceeds", "Compute time of "+ computeTime+"ms for sorting "+sortCriteria+" in blotter - "+blotterName+" exceeds threshold CPU time of "+savedSortTime +"ms.");
		}
	}

	/**
	 * A non-static inner panel, so it reads and writes the enclosing instance's settings directly.
	 * Its controls show either the stored values or unapplied edits: Update applies the edits,
	 * Close discards them.
	 */
	@SuppressWarnings("serial")
	public class ProfilerSettingsPanel extends JPanel implements ActionListener {

		//Customcolumn
		private JCheckBox ccLogCheckBox;
		private JCheckBox filterLogCheckBox;
		private JCheckBox sortLogCheckBox;
		private JCheckBox edtViolationCheckBox;
		private JCheckBox enableRepaintCheckBox;
		private JLabel enableRepaintLabel;
		private JLabel edtViolationLabel;
		private JLabel formulaExecLabel;
		private JLabel filterExecLabel;
		private JLabel sortExecLabel;
		private JComboBox formulaExecTimeCombo;
		private JLabel monitorFrequencyLabel;
		private JLabel guiExecTimeLabel;
		private JLabel eventExecTimeLabel;
		private JLabel enableCCLogLabel;
		private JLabel enableFilterLogLabel;
		private JLabel enableSortLogLabel;
		private JComboBox monitorFreqCombo;
		private JComboBox guiExecTimeCombo;
		private JComboBox eventExecTimeCombo;
		private JComboBox filterExecTimeCombo; 
		private JComboBox sortExecTimeCombo;

		private JButton updateButton;
		private JButton closeButton;

		private JPanel mainPanel;
		private JPanel customColumnPanel;
		private JPanel filterPanel;
		private JPanel sortPanel;
		private JPanel clientDelayMonitorPanel;
		private JPanel buttonPanel;

		private SimpleComboBoxModel formulaExecTimeComboModel;
		private SimpleComboBoxModel monitorFreqComboModel;
		private SimpleComboBoxModel guiComboModel;
		private SimpleComboBoxModel eventExecComboModel;
		private SimpleComboBoxModel filterExecTimeComboModel;
		private SimpleComboBoxModel sortExecTimeComboModel;

		private static final long serialVersionUID = -1542751925523604906L;

		/**
		 * Label suffixes appended to the preset entries; formatextractedValue strips them again
		 * before parsing.
		 */
		private static final String DEFAULT = "(default)";
		private static final String MIN = "(min)";

		/**
		 * Positions of the preset entries in the models built in initComponents: the default label
		 * comes first and, where a minimum exists, the minimum label second. The formula, filter
		 * and sort models hold only the default entry.
		 */
		private static final int DEFAULT_VALUE_INDEX = 0;
		private static final int MIN_VALUE_INDEX = 1;

		private static final String CNAME = "ProfilerSettingsPanel";
		
		/**
		 * Single worker thread, so monitor-timer restarts submitted by Update run one at a time,
		 * in submission order, off the Swing thread.
		 */
		private ExecutorService executorSerice =
				Executors.newSingleThreadScheduledExecutor();

		public  ProfilerSettingsPanel() {
			initComponents();
		}

		/**
		 * Puts the stored numbers back into each combo's editor, replacing typed text that was
		 * never applied. The window-closing handler calls it just before closeButtonPressed
		 * re-selects the stored values.
		 */
		public void resetEditors() {
			formulaExecTimeCombo.getEditor().setItem(getUsageThreshold());
			filterExecTimeCombo.getEditor().setItem(getFilterThreshold());
			sortExecTimeCombo.getEditor().setItem(getSortThreshold());
			monitorFreqCombo.getEditor().setItem(getMonitorFrequency());
			guiExecTimeCombo.getEditor().setItem(getGUIExecutionTime());
			eventExecTimeCombo.getEditor().setItem(getEventExecutionTime());
		}

		/**
		 * Builds four titled sections stacked vertically, each a grid with a label column and a
		 * control column, plus the Update and Close buttons below. Every control starts from the
		 * current stored value.
		 */
		private void initComponents() {
			setLayout(new BorderLayout(5, 5));

			setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			mainPanel = new JPanel();
			mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

			//Customcolumn panel
			GridBagLayout ccGridbag = new GridBagLayout();
			// Two real columns, label then control, and two rows; the trailing zero sizes and
			// Double.MIN_VALUE weights describe one extra empty column and row.
			ccGridbag.columnWidths = new int[]{80, 30, 0};
			ccGridbag.rowHeights = new int[]{20, 20, 0};
			ccGridbag.columnWeights = new double[]{0.5, 0.5, Double.MIN_VALUE};
			ccGridbag.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};

			customColumnPanel = new JPanel();
			customColumnPanel.setLayout(ccGridbag);
			Color titledBorderTextColor = UIManager.getColor("Label.foreground");

			customColumnPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
					titledBorderTextColor, null), "Custom Column",
					TitledBorder.LEADING, TitledBorder.TOP, null, titledBorderTextColor));            

			//customcolumn logging label
			enableCCLogLabel = new JLabel("Enable logging when execution time is exceeded.");
			GridBagConstraints enableCCLogLabelGBC = new GridBagConstraints();
			enableCCLogLabelGBC.anchor = GridBagConstraints.WEST;
			enableCCLogLabelGBC.insets = new Insets(0, 5, 5, 5);
			enableCCLogLabelGBC.gridx = 0;
			enableCCLogLabelGBC.gridy = 0;
			customColumnPanel.add(enableCCLogLabel, enableCCLogLabelGBC);

			//customcolumn logging label check box
			ccLogCheckBox = new JCheckBox();
			ccLogCheckBox.setSelected(isProflingEnabled());
			GridBagConstraints ccCheckBoxGBC = new GridBagConstraints();
			ccCheckBoxGBC.anchor = GridBagConstraints.WEST;
			ccCheckBoxGBC.insets = new Insets(0, 5, 5, 5);
			ccCheckBoxGBC.gridx = 1;
			ccCheckBoxGBC.gridy = 0;
			customColumnPanel.add(ccLogCheckBox, ccCheckBoxGBC);

			//formula execution time label
			formulaExecLabel = new JLabel("Log if formula execution time exceeds (ms).");
			GridBagConstraints formulaExecLabelGBC = new GridBagConstraints();
			formulaExecLabelGBC.anchor = GridBagConstraints.WEST;
			formulaExecLabelGBC.insets = new Insets(0, 5, 5, 5);
			formulaExecLabelGBC.gridx = 0;
			formulaExecLabelGBC.gridy = 1;
			customColumnPanel.add(formulaExecLabel, formulaExecLabelGBC);


			//formula execution time combo
			formulaExecTimeCombo = new JComboBox();
			// The model is seeded with a single labelled string, "10 (default)". It must be set
			// before updateFormulaExecCombo runs, because that method queries the model; the
			// stored value is then selected or appended.
			String defFormulaExecTime = DEF_FORMULA_EXEC_TIME + " " + DEFAULT ; 
			formulaExecTimeComboModel = new SimpleComboBoxModel(Arrays.asList(new String[]{defFormulaExecTime}));
			formulaExecTimeCombo.setModel(formulaExecTimeComboModel);
			updateFormulaExecCombo(getUsageThreshold());
			// Editable, so any whole number can be typed besides the listed entries.
			formulaExecTimeCombo.setEditable(true);
			formulaExecTimeCombo.setPreferredSize(new Dimension(90, 21));

			GridBagConstraints formulaExecTimeGBC = new GridBagConstraints();
			formulaExecTimeGBC.anchor = GridBagConstraints.WEST;
			formulaExecTimeGBC.insets = new Insets(0, 5, 5, 0);
			formulaExecTimeGBC.gridx = 1;
			formulaExecTimeGBC.gridy = 1;
			customColumnPanel.add(formulaExecTimeCombo, formulaExecTimeGBC);

			//			Aldavio Client Response Monitoring panel
			clientDelayMonitorPanel = new JPanel();
			clientDelayMonitorPanel.setBorder(new TitledBorder(new EtchedBorder(
					EtchedBorder.LOWERED, null, null), "Aldavio Client Response Monitoring",
					TitledBorder.LEADING, TitledBorder.TOP, null, titledBorderTextColor));

			GridBagLayout cdmGridbag = new GridBagLayout();
			cdmGridbag.columnWidths = new int[]{80, 90, 0};
			cdmGridbag.rowHeights = new int[]{20, 20, 20, 20, 20, 0};
			cdmGridbag.columnWeights = new double[]{0.5, 0.5, Double.MIN_VALUE};
			cdmGridbag.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			clientDelayMonitorPanel.setLayout(cdmGridbag);

			//forced GUI repainting label
			enableRepaintLabel = new JLabel("Enable Forced GUI Repainting");
			enableRepaintLabel.setToolTipText("Enables Forced GUI repainting");

			GridBagConstraints guiRepaintingLabelGBC = new GridBagConstraints();
			guiRepaintingLabelGBC.anchor = GridBagConstraints.WEST;
			guiRepaintingLabelGBC.insets = new Insets(0, 5, 5, 5);
			guiRepaintingLabelGBC.gridx = 0;
			guiRepaintingLabelGBC.gridy = 0;
			clientDelayMonitorPanel.add(enableRepaintLabel, guiRepaintingLabelGBC);

			enableRepaintCheckBox = new JCheckBox();
			enableRepaintCheckBox.setSelected(isForcedRepaintingEnabled());
			GridBagConstraints guiRepaintingCheckBoxGBC = new GridBagConstraints();
			guiRepaintingCheckBoxGBC.anchor = GridBagConstraints.WEST;
			guiRepaintingCheckBoxGBC.insets = new Insets(0, 5, 5, 5);
			guiRepaintingCheckBoxGBC.gridx = 1;
			guiRepaintingCheckBoxGBC.gridy = 0;
			clientDelayMonitorPanel.add(enableRepaintCheckBox, guiRepaintingCheckBoxGBC);

			//EDT violation detect label
			edtViolationLabel = new JLabel("Enable GUI painting events violation detection.");
			edtViolationLabel.setToolTipText("Enables detection of GUI painting that is triggered from outside the UI control structure");

			GridBagConstraints edtViolationLabelGBC = new GridBagConstraints();
			edtViolationLabelGBC.anchor = GridBagConstraints.WEST;
			edtViolationLabelGBC.insets = new Insets(0, 5, 5, 5);
			edtViolationLabelGBC.gridx = 0;
			edtViolationLabelGBC.gridy = 1;
			clientDelayMonitorPanel.add(edtViolationLabel, edtViolationLabelGBC);

			//EDT violation detect checkbox
			edtViolationCheckBox = new JCheckBox();
			edtViolationCheckBox.setSelected(isEDTViolationCheckEnabled());
			GridBagConstraints edtViolationCheckBoxGBC = new GridBagConstraints();
			edtViolationCheckBoxGBC.anchor = GridBagConstraints.WEST;
			edtViolationCheckBoxGBC.insets = new Insets(0, 5, 5, 5);
			edtViolationCheckBoxGBC.gridx = 1;
			edtViolationCheckBoxGBC.gridy = 1;
			clientDelayMonitorPanel.add(edtViolationCheckBox, edtViolationCheckBoxGBC);

			// monitor frequency label
			monitorFrequencyLabel = new JLabel("Monitor frequency (secs).");
			// The tooltip is built from the constants, so the numbers it shows match the minimum
			// that updateButtonPressed enforces.
			monitorFrequencyLabel.setToolTipText("<html>Defines how often the execution times should be checked.<br>"
					+ "If it is set to check too often, the performance may degrade.<br>"
					+ "The recommended value is "+ ProfileData.DEF_MONITOR_FREQ_TIMER +" seconds and the minimum value is "+ ProfileData.MIN_MONITOR_FREQ_TIMER +" seconds.</html>");

			GridBagConstraints monitorFreqGBC = new GridBagConstraints();
			monitorFreqGBC.anchor = GridBagConstraints.WEST;
			monitorFreqGBC.insets = new Insets(0, 5, 5, 5);
			monitorFreqGBC.gridx = 0;
			monitorFreqGBC.gridy = 2;
			clientDelayMonitorPanel.add(monitorFrequencyLabel, monitorFreqGBC);

			// Aldavio client monitor frequency selector
			monitorFreqCombo = new JComboBox(); 
			// These give index 0 "10 (default)" and index 1 "5 (min)", matching
			// DEFAULT_VALUE_INDEX and MIN_VALUE_INDEX.
			String monitorFreqDefault = (ProfileData.DEF_MONITOR_FREQ_TIMER + " ") + DEFAULT;
			String monitorFreqMin = (ProfileData.MIN_MONITOR_FREQ_TIMER + " ") + MIN;

			monitorFreqComboModel = new SimpleComboBoxModel(Arrays.asList(new String[]{monitorFreqDefault, monitorFreqMin}));
			monitorFreqCombo.setModel(monitorFreqComboModel);
			// A stored 10 or 5 selects the labelled preset; any other stored frequency is added as
			// a new entry and selected.
			updateMonitorFrequencyCombo(getMonitorFrequency());
			monitorFreqCombo.setEditable(true);
			monitorFreqCombo.setMinimumSize(new Dimension(90, 21));

			GridBagConstraints monitorFreqComboGBC = new GridBagConstraints();
			monitorFreqComboGBC.anchor = GridBagConstraints.WEST;
			monitorFreqComboGBC.insets = new Insets(0, 5, 5, 0);
			monitorFreqComboGBC.gridx = 1;
			monitorFreqComboGBC.gridy = 2;
			monitorFreqComboGBC.weightx = 1.0;
			clientDelayMonitorPanel.add(monitorFreqCombo, monitorFreqComboGBC);

			// GUI execution time label
			guiExecTimeLabel  = new JLabel("Log if the GUI is unresponsive for more than (ms).");
			guiExecTimeLabel.setToolTipText("<html>Defines the maximum response time of the GUI before it is considered sluggish.<br>A thread dump will be logged for troubleshooting purposes when the GUI is deemed sluggish.</html>");

			GridBagConstraints guiExecLabelGBC = new GridBagConstraints();
			guiExecLabelGBC.anchor = GridBagConstraints.WEST;
			guiExecLabelGBC.insets = new Insets(0, 5, 5, 5);
			guiExecLabelGBC.gridx = 0;
			guiExecLabelGBC.gridy = 3;
			clientDelayMonitorPanel.add(guiExecTimeLabel, guiExecLabelGBC);

			// GUI Time selector
			guiExecTimeCombo = new JComboBox();
			String guiExecDefault = (ProfileData.DEF_GUI_EXECUTION_TIME + " ") + DEFAULT;
			String guiExecMin = (ProfileData.MIN_GUI_EXECUTION_TIME + " ") + MIN;
			guiComboModel = new SimpleComboBoxModel(Arrays.asList(new String[]{guiExecDefault, guiExecMin}));
			guiExecTimeCombo.setModel(guiComboModel);

			// As with the frequency combo, 1000 selects the default label, 50 selects the min
			// label, and other values are appended.
			updateGUIExecCombo(getGUIExecutionTime());
			guiExecTimeCombo.setEditable(true);

			GridBagConstraints guiComboGBC = new GridBagConstraints();
			guiComboGBC.anchor = GridBagConstraints.WEST;
			guiComboGBC.insets = new Insets(0, 5, 5, 0);
			guiComboGBC.gridx = 1;
			guiComboGBC.gridy = 3;
			guiComboGBC.weightx = 1.0;
			clientDelayMonitorPanel.add(guiExecTimeCombo, guiComboGBC);


			// Event execution time label 
			eventExecTimeLabel =  new JLabel("Log if the event processing time exceeds (ms).");
			eventExecTimeLabel.setToolTipText("<html>Defines the maximum response time of event </br>processing before it is considered slow."
					+ "<br> A thread dump will be logged for troubleshooting purposes when the event processing is deemed slow.</html>");

			GridBagConstraints eventExecLabelGBC = new GridBagConstraints();
			eventExecLabelGBC.anchor = GridBagConstraints.WEST;
			eventExecLabelGBC.insets = new Insets(0, 5, 5, 5);
			eventExecLabelGBC.gridx = 0;
			eventExecLabelGBC.gridy = 4;
			clientDelayMonitorPanel.add(eventExecTimeLabel, eventExecLabelGBC);

			// Event Time selector
			eventExecTimeCombo = new JComboBox();
			String eventExecDefault = (ProfileData.DEF_EVENT_EXECUTION_TIME + " ") + DEFAULT;
			String eventExecMin = (ProfileData.MIN_EVENT_EXECUTION_TIME + " ") + MIN;
			eventExecComboModel = new SimpleComboBoxModel(Arrays.asList(new String[]{eventExecDefault, eventExecMin}));
			eventExecTimeCombo.setModel(eventExecComboModel);

			// 3000 selects the default label, 100 selects the min label, and other values are
			// appended.
			updateEventExecCombo(getEventExecutionTime());
			eventExecTimeCombo.setEditable(true);

			GridBagConstraints eventExecComboGBC = new GridBagConstraints();
			eventExecComboGBC.anchor = GridBagConstraints.WEST;
			eventExecComboGBC.insets = new Insets(0, 5, 5, 0);
			eventExecComboGBC.gridx = 1;
			eventExecComboGBC.gridy = 4;
			eventExecComboGBC.weightx = 1.0;
			clientDelayMonitorPanel.add(eventExecTimeCombo, eventExecComboGBC);


			//Filter panel
			GridBagLayout filterGridbag = new GridBagLayout();
			filterGridbag.columnWidths = new int[]{80, 30, 0};
			filterGridbag.rowHeights = new int[]{20, 20, 0};
			filterGridbag.columnWeights = new double[]{0.5, 0.5, Double.MIN_VALUE};
			filterGridbag.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};

			filterPanel = new JPanel();
			filterPanel.setLayout(filterGridbag);
			filterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
					null, null), "Filter",
					TitledBorder.LEADING, TitledBorder.TOP, null, titledBorderTextColor));            

			//filter logging label
			enableFilterLogLabel = new JLabel("Enable logging when execution time is exceeded.");
			GridBagConstraints enableFilterLogLabelGBC = new GridBagConstraints();
			enableFilterLogLabelGBC.anchor = GridBagConstraints.WEST;
			enableFilterLogLabelGBC.insets = new Insets(0, 5, 5, 5);
			enableFilterLogLabelGBC.gridx = 0;
			enableFilterLogLabelGBC.gridy = 0;
			filterPanel.add(enableFilterLogLabel, enableFilterLogLabelGBC);

			//filter logging check box
			filterLogCheckBox = new JCheckBox();
			filterLogCheckBox.setSelected(isFilterProflingEnabled());
			GridBagConstraints filterCheckBoxGBC = new GridBagConstraints();
			filterCheckBoxGBC.anchor = GridBagConstraints.WEST;
			filterCheckBoxGBC.insets = new Insets(0, 5, 5, 5);
			filterCheckBoxGBC.gridx = 1;
			filterCheckBoxGBC.gridy = 0;
			filterPanel.add(filterLogCheckBox, filterCheckBoxGBC);

			//filter execution time label
			filterExecLabel = new JLabel("Log if blotter filtering time exceeds (ms).");
			GridBagConstraints filterExecLabelGBC = new GridBagConstraints();
			filterExecLabelGBC.anchor = GridBagConstraints.WEST;
			filterExecLabelGBC.insets = new Insets(0, 5, 5, 5);
			filterExecLabelGBC.gridx = 0;
			filterExecLabelGBC.gridy = 1;
			filterPanel.add(filterExecLabel, filterExecLabelGBC);


			//filter execution time combo
			filterExecTimeCombo = new JComboBox();
			// Only a default preset of 50 exists here, so a stored 50 selects that label and any
			// other value is added.
			String deffilteringTime = DEF_FILTER_EXEC_TIME + " " + DEFAULT ; 
			filterExecTimeComboModel = new SimpleComboBoxModel(Arrays.asList(new String[]{deffilteringTime}));
			filterExecTimeCombo.setModel(filterExecTimeComboModel);
			updateFilterExecCombo(getFilterThreshold());
			filterExecTimeCombo.setEditable(true);
			filterExecTimeCombo.setPreferredSize(new Dimension(90, 21));

			GridBagConstraints filterExecTimeGBC = new GridBagConstraints();
			filterExecTimeGBC.anchor = GridBagConstraints.WEST;
			filterExecTimeGBC.insets = new Insets(0, 5, 5, 0);
			filterExecTimeGBC.gridx = 1;
			filterExecTimeGBC.gridy = 1;
			filterPanel.add(filterExecTimeCombo, filterExecTimeGBC);

			//Sort panel
			GridBagLayout sortGridbag = new GridBagLayout();
			sortGridbag.columnWidths = new int[]{80, 30, 0};
			sortGridbag.rowHeights = new int[]{20, 20, 0};
			sortGridbag.columnWeights = new double[]{0.5, 0.5, Double.MIN_VALUE};
			sortGridbag.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};

			sortPanel = new JPanel();
			sortPanel.setLayout(sortGridbag);
			sortPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
					null, null), "Sort",
					TitledBorder.LEADING, TitledBorder.TOP, null, titledBorderTextColor));            

			//sort logging label
			enableSortLogLabel = new JLabel("Enable logging when execution time is exceeded.");
			GridBagConstraints enableSortLogLabelGBC = new GridBagConstraints();
			enableSortLogLabelGBC.anchor = GridBagConstraints.WEST;
			enableSortLogLabelGBC.insets = new Insets(0, 5, 5, 5);
			enableSortLogLabelGBC.gridx = 0;
			enableSortLogLabelGBC.gridy = 0;
			sortPanel.add(enableSortLogLabel, enableSortLogLabelGBC);

			//sort logging check box
			sortLogCheckBox = new JCheckBox();
			sortLogCheckBox.setSelected(isSortProfilingEnabled());
			GridBagConstraints sortCheckBoxGBC = new GridBagConstraints();
			sortCheckBoxGBC.anchor = GridBagConstraints.WEST;
			sortCheckBoxGBC.insets = new Insets(0, 5, 5, 5);
			sortCheckBoxGBC.gridx = 1;
			sortCheckBoxGBC.gridy = 0;
			sortPanel.add(sortLogCheckBox, sortCheckBoxGBC);

			//sort execution time label
			sortExecLabel = new JLabel("Log if blotter Sorting time exceeds (ms).");
			GridBagConstraints sortExecLabelGBC = new GridBagConstraints();
			sortExecLabelGBC.anchor = GridBagConstraints.WEST;
			sortExecLabelGBC.insets = new Insets(0, 5, 5, 5);
			sortExecLabelGBC.gridx = 0;
			sortExecLabelGBC.gridy = 1;
			sortPanel.add(sortExecLabel, sortExecLabelGBC);


			//sort execution time combo
			sortExecTimeCombo = new JComboBox();
			// Same single-preset rule as the filter combo, with a default of 50.
			String defSortingTime = DEF_SORT_TIME + " " + DEFAULT ; 
			sortExecTimeComboModel = new SimpleComboBoxModel(Arrays.asList(new String[]{defSortingTime}));
			sortExecTimeCombo.setModel(sortExecTimeComboModel);
			updateSortCombo(getSortThreshold());
			sortExecTimeCombo.setEditable(true);
			sortExecTimeCombo.setPreferredSize(new Dimension(90, 21));

			GridBagConstraints sortExecTimeGBC = new GridBagConstraints();
			sortExecTimeGBC.anchor = GridBagConstraints.WEST;
			sortExecTimeGBC.insets = new Insets(0, 5, 5, 0);
			sortExecTimeGBC.gridx = 1;
			sortExecTimeGBC.gridy = 1;
			sortPanel.add(sortExecTimeCombo, sortExecTimeGBC);

			// The order in which sections are added sets their top-to-bottom order in the dialog.
			mainPanel.add(customColumnPanel);
			mainPanel.add(filterPanel);
			mainPanel.add(sortPanel);
			mainPanel.add(clientDelayMonitorPanel);
			add(mainPanel, BorderLayout.CENTER);

			buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
			add(buttonPanel, BorderLayout.SOUTH);

			updateButton = new JButton("Update");
			// The action command strings must match the ones tested in actionPerformed.
			updateButton.setActionCommand("updateButton");
			updateButton.setIcon(AldavioIconFactory.getActionReplace());
			updateButton.addActionListener(this);

			buttonPanel.add(updateButton);

			closeButton = ButtonUtil.createCancelButton();
			closeButton.setText("Close");
			closeButton.setActionCommand("closeButton");
			closeButton.addActionListener(this);
			buttonPanel.add(closeButton);

		}

		/**
		 * Validates every combo before changing anything; the first invalid value shows an error
		 * popup and returns with no setting touched. It then applies all values, logs a summary
		 * and saves only if something differs from the stored state, and hides the dialog.
		 */
		private void updateButtonPressed() {
			boolean hasAnyFieldChanged = false;
			
			// String.valueOf turns a null selection into "null", which fails the digit check and
			// is rejected like any other non-number.
			long formulaEvalTime = formatextractedValue(String.valueOf(formulaExecTimeCombo.getSelectedItem()));
			// A non-positive result covers non-numeric text (Long.MIN_VALUE), digit strings too
			// long for a long (parse fails and leaves 0) and a typed 0.
			if (formulaEvalTime <= 0) {
				AlgorithmManager.displayPopUp("Invalid formula execution time.","Incorrect input",JOptionPane.ERROR_MESSAGE);
				return;
			}

			long monitorFreqTime = formatextractedValue(String.valueOf(monitorFreqCombo.getSelectedItem()));
			// Non-numeric text gets its own message. A number below the minimum, including the 0
			// from an overflowing digit string, is caught by the next check: 3 fails against the 5
			// s minimum, while "5 (min)" parses to 5 and passes.
			if (monitorFreqTime == Long.MIN_VALUE ) {
				AlgorithmManager.displayPopUp("Invalid monitor frequency.","Incorrect input",JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Check for valid value for monitor frequency
			if (monitorFreqTime < MIN_MONITOR_FREQ_TIMER) {
				AlgorithmManager.displayPopUp("Monitor frequency cannot be less than "+MIN_MONITOR_FREQ_TIMER+"s.","Incorrect input",JOptionPane.ERROR_MESSAGE);
				return;
			}

			long guiExecTime = formatextractedValue(String.valueOf(guiExecTimeCombo.getSelectedItem()));
			if (guiExecTime == Long.MIN_VALUE) {
				AlgorithmManager.displayPopUp("Invalid GUI unresponsive time.","Incorrect input",JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Check for valid value for min gui exec time
			if (guiExecTime < MIN_GUI_EXECUTION_TIME) {
				AlgorithmManager.displayPopUp("GUI unresponsive time cannot be less than "+MIN_GUI_EXECUTION_TIME+"ms.","Incorrect input",JOptionPane.ERROR_MESSAGE);
				return;
			}

			long eventExecTime = formatextractedValue(String.valueOf(eventExecTimeCombo.getSelectedItem()));
			if (eventExecTime == Long.MIN_VALUE) {
				AlgorithmManager.displayPopUp("Invalid event execution time.","Incorrect input",JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Check for valid value for min event exec time
			if (eventExecTime < MIN_EVENT_EXECUTION_TIME) {
				AlgorithmManager.displayPopUp("Event execution time cannot be less than "+MIN_EVENT_EXECUTION_TIME+"ms.","Incorrect input",JOptionPane.ERROR_MESSAGE);
				return;
			}

			long filterEvalTime = formatextractedValue(String.valueOf(filterExecTimeCombo.getSelectedItem()));
			if (filterEvalTime<= 0) {
				AlgorithmManager.displayPopUp("Invalid filter execution time.","Incorrect input",JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			long sortEvalTime = formatextractedValue(String.valueOf(sortExecTimeCombo.getSelectedItem()));
			if (sortEvalTime <= 0) {
				AlgorithmManager.displayPopUp("Invalid Sort execution time.","Incorrect input",JOptionPane.ERROR_MESSAGE);
				return;
			}


			// Booleans are compared with XOR, which is true only when the stored flag and the
			// check box differ. This test decides only whether to log and save; the values below
			// are applied either way.
			if(formulaEvalTime != getUsageThreshold() 
					|| (isProflingEnabled()^ ccLogCheckBox.isSelected()) 
					|| monitorFreqTime != getMonitorFrequency() 
					|| guiExecTime != getGUIExecutionTime() 
					|| eventExecTime != getEventExecutionTime() 
					|| (isEDTViolationCheckEnabled() ^ edtViolationCheckBox.isSelected()) 
					|| (isForcedRepaintingEnabled() ^ enableRepaintCheckBox.isSelected())
					|| filterEvalTime != getFilterThreshold() 
					|| (isFilterProflingEnabled() ^ filterLogCheckBox.isSelected())
					|| sortEvalTime != getSortThreshold()
					|| (isSortProfilingEnabled() ^ sortLogCheckBox.isSelected())) {
				hasAnyFieldChanged = true;

				Log.notice(CNAME, "updateButtonPressed", "Enable Forced GUI Repainting : " + enableRepaintCheckBox.isSelected());
				Log.notice(CNAME, "updateButtonPressed", "EDT-Violation detection : " + edtViolationCheckBox.isSelected());
				Log.notice(CNAME, "updateButtonPressed", "Updated custom column execution time : " + formulaEvalTime + "ms.");
				Log.notice(CNAME, "updateButtonPressed", "Enable logging for custom columns : " + ccLogCheckBox.isSelected());
				Log.notice(CNAME, "updateButtonPressed", "Updated Monitor frequency timer : " + monitorFreqTime + "s.");
				Log.notice(CNAME, "updateButtonPressed", "Updated allowed GUI execution time : " + guiExecTime + "ms.");
				Log.notice(CNAME, "updateButtonPressed", "Updated allowed execution time for a JMS message : " + eventExecTime + "ms.");
				Log.notice(CNAME, "updateButtonPressed", "Updated filter execution time : " + filterEvalTime + "ms.");
				Log.notice(CNAME, "updateButtonPressed", "Enable logging for Filters : " + filterLogCheckBox.isSelected());
				Log.notice(CNAME, "updateButtonPressed", "Updated Sorting time : " + sortEvalTime + "ms.");
				Log.notice(CNAME, "updateButtonPressed", "Enable logging for Sorting : " + sortLogCheckBox.isSelected());
			}

			// Each combo is updated before its setter, so the shown entry matches the parsed
			// number. For example, typing 0010 for the formula threshold parses to 10, the
			// default, so if the model holds no plain 10 the "10 (default)" preset is selected.
			updateFormulaExecCombo(formulaEvalTime);
			setUsageThreshold(formulaEvalTime);
			updateFilterExecCombo(filterEvalTime);
			setFilterThreshold(filterEvalTime);
			updateSortCombo(sortEvalTime);
			setSortThreshold(sortEvalTime);

			
			// The new EDT-check flag is stored first, and the service is then switched using the
			// newly stored value.
			if(isEDTViolationCheckEnabled() ^ edtViolationCheckBox.isSelected()) {
				setEDTViolationCheck(edtViolationCheckBox.isSelected());
				changeRepaintTimer(isEDTViolationCheckEnabled());
			}

			if(isForcedRepaintingEnabled() ^ enableRepaintCheckBox.isSelected()) {
				setForcedRepaintingEnabled(enableRepaintCheckBox.isSelected());
			}

			// Start or stop runs even when a flag is unchanged, so each Update logs one line per
			// profiling kind.
			if(ccLogCheckBox.isSelected()) {
				startProfiling();
			}else {
				stopProfiling();
			}
			
			if(filterLogCheckBox.isSelected()) {
				startFilterProfiling();
			}else {
				stopFilterProfiling();
			}
			
			if(sortLogCheckBox.isSelected()) {
				startSortProfiling();
			}else {
				stopSortProfiling();
			}

			// The restart task is submitted before setMonitorFrequency, so getMonitorFrequency
			// still returns the old frequency and the task receives both old and new values;
			// swapping these steps would pass the new value twice. No task is submitted when the
			// frequency is unchanged.
			if (monitorFreqTime != getMonitorFrequency()) {
				//start new timer for monitoring Aldavio GUI and JMS execution time
				executorSerice.submit(new RestartFreqTimer(monitorFreqTime, getMonitorFrequency()));
			}

			updateMonitorFrequencyCombo(monitorFreqTime);
			setMonitorFrequency(monitorFreqTime);

			updateGUIExecCombo(guiExecTime);
			setGUIExecutionTime(guiExecTime);

			updateEventExecCombo(eventExecTime);
			setEventExecutionTime(eventExecTime);

			// Storage is written only when something changed; otherwise the applied values equal
			// those already held.
			if (hasAnyFieldChanged) {
				saveSettings();
			}

			// Reached only after every check passed. On a validation error the method returns
			// earlier and the dialog stays open with the typed text.
			showDialog(false);
		}

		/**
		 * Looks up the EDT-check service by class name in the client registry. If it is not
		 * registered, the new flag stays stored but only a notice is logged.
		 */
		private void changeRepaintTimer(boolean edtViolationCheckEnabled) {
			CheckEDTViolationService checkEDTViolationService = 
					(CheckEDTViolationService)ClientServiceRegistry.getInstance()
					.getService(CheckEDTViolationService.class.getName());
			if (checkEDTViolationService != null) {
				checkEDTViolationService.changeRepaintManager(edtViolationCheckEnabled);

			} else {
				Log.notice(this.getClass().getName(), "changeRepaintTimer(edtViolationCheckEnabled)",
						"SelfDetectIssues service not found.");
			}	
		}


		/**
		 * Restarts the monitor frequency timer
		 */
		private class RestartFreqTimer implements Runnable {

			/**
			 * Both frequencies are in seconds and are captured when the task is created; the old
			 * one is read before setMonitorFrequency changes it.
			 */
			private long newMonitorFreq;
			private long oldMonitorFreq;

			RestartFreqTimer(long newMonitorFreq, long oldMonitorFreq) {
				this.newMonitorFreq = newMonitorFreq;
				this.oldMonitorFreq = oldMonitorFreq;
			}

			/**
			 * Runs on the panel's executor thread. When the service is not registered, the restart
			 * is skipped with a notice, while the new frequency is already stored in the settings
			 * object.
			 */
			public void run() {
				SelfDetectIssues selfDetectService = 
						(SelfDetectIssues)ClientServiceRegistry.getInstance()
						.getService(SelfDetectIssues.class.getName());

				if (selfDetectService != null) {
					selfDetectService.restartMonitorFreqTimer(newMonitorFreq, oldMonitorFreq);

				} else {
					Log.notice(this.getClass().getName(), "run",
							"SelfDetectIssues service not found. " +
									"New monitor frequency timer will be applied once service starts.");
				}

			}
		}


		/**
		 * When the model lacks the value, 3000 and 100 select the labelled presets at index 0 and
		 * 1, and any other value is appended and selected, so the list grows by one entry per new
		 * custom value. A value the model already holds is simply selected.
		 */
		private void updateEventExecCombo(long eventExecTime) {
			if (!eventExecComboModel.containsElement(eventExecTime)) {
				if(eventExecTime == ProfileData.DEF_EVENT_EXECUTION_TIME) {
					eventExecTimeCombo.setSelectedIndex(DEFAULT_VALUE_INDEX);
				} else if (eventExecTime == ProfileData.MIN_EVENT_EXECUTION_TIME) {
					eventExecTimeCombo.setSelectedIndex(MIN_VALUE_INDEX);
				} else {
					eventExecComboModel.addElement(eventExecTime);
					eventExecComboModel.setSelectedItem(eventExecTime);
				} 
			} else {
				eventExecComboModel.setSelectedItem(eventExecTime);

			}
		}

		/**
		 * Same rule as the event combo, with presets 1000 and 50.
		 */
		private void updateGUIExecCombo(long guiExecTime) {
			if (!guiComboModel.containsElement(guiExecTime)) {
				if(guiExecTime == ProfileData.DEF_GUI_EXECUTION_TIME) {
					guiExecTimeCombo.setSelectedIndex(DEFAULT_VALUE_INDEX);
				} else if (guiExecTime == ProfileData.MIN_GUI_EXECUTION_TIME) {
					guiExecTimeCombo.setSelectedIndex(MIN_VALUE_INDEX);
				} else {
					guiComboModel.addElement(guiExecTime);
					guiComboModel.setSelectedItem(guiExecTime);
				} 
			} else {
				guiComboModel.setSelectedItem(guiExecTime);

			}
		}

		/**
		 * Same rule, with presets of 10 and 5 seconds.
		 */
		private void updateMonitorFrequencyCombo(long monitorFreqTime) {
			if (!monitorFreqComboModel.containsElement(monitorFreqTime)) {
				if(monitorFreqTime == ProfileData.DEF_MONITOR_FREQ_TIMER) {
					monitorFreqCombo.setSelectedIndex(DEFAULT_VALUE_INDEX);
				} else if (monitorFreqTime == ProfileData.MIN_MONITOR_FREQ_TIMER) {
					monitorFreqCombo.setSelectedIndex(MIN_VALUE_INDEX);
				} else {
					monitorFreqComboModel.addElement(monitorFreqTime);
					monitorFreqComboModel.setSelectedItem(monitorFreqTime);
				} 
			} else {
				monitorFreqComboModel.setSelectedItem(monitorFreqTime);

			}
		}

		/**
		 * Only the default preset exists, so just 10 maps to a label; every other new value is
		 * appended.
		 */
		private void updateFormulaExecCombo(long formulaEvalTime) {
			if (!formulaExecTimeComboModel.containsElement(formulaEvalTime)) {
				if(formulaEvalTime == ProfileData.DEF_FORMULA_EXEC_TIME) {
					formulaExecTimeCombo.setSelectedIndex(DEFAULT_VALUE_INDEX);
				} else {
					formulaExecTimeComboModel.addElement(formulaEvalTime);
					formulaExecTimeComboModel.setSelectedItem(formulaEvalTime);
				} 
			} else {
				formulaExecTimeComboModel.setSelectedItem(formulaEvalTime);

			}
		}
		
		/**
		 * Single-preset rule with a default of 50.
		 */
		private void updateFilterExecCombo(long filterEvalTime) {
			if (!filterExecTimeComboModel.containsElement(filterEvalTime)) {
				if(filterEvalTime == ProfileData.DEF_FILTER_EXEC_TIME) {
					filterExecTimeCombo.setSelectedIndex(DEFAULT_VALUE_INDEX);
				} else {
					filterExecTimeComboModel.addElement(filterEvalTime);
					filterExecTimeComboModel.setSelectedItem(filterEvalTime);
				} 
			} else {
				filterExecTimeComboModel.setSelectedItem(filterEvalTime);

			}
		}
		
		/**
		 * Single-preset rule with a default of 50.
		 */
		private void updateSortCombo(long sortTime) {
			if (!sortExecTimeComboModel.containsElement(sortTime)) {
				if(sortTime == ProfileData.DEF_SORT_TIME) {
					sortExecTimeCombo.setSelectedIndex(DEFAULT_VALUE_INDEX);
				} else {
					sortExecTimeComboModel.addElement(sortTime);
					sortExecTimeComboModel.setSelectedItem(sortTime);
				} 
			} else {
				sortExecTimeComboModel.setSelectedItem(sortTime);

			}
		}

		/**
		 * Turns combo text into a number: it trims, removes a trailing "(default)" or "(min)"
		 * label, and accepts only plain digits. "1000 (default)" gives 1000 and " 5 (min) " gives
		 * 5. "-3" and "abc" give Long.MIN_VALUE, and a digit string too large for a long logs an
		 * error and returns 0.
		 */
		private long formatextractedValue(String extractedValue) {
			long longValue = 0;
			extractedValue = extractedValue.trim();
			// replace removes every occurrence of the label, not only the trailing one, and the
			// trim afterwards drops the space that preceded it.
			if (extractedValue.endsWith(DEFAULT)) {
				extractedValue = extractedValue.replace(DEFAULT, "").trim();

			} else if (extractedValue.endsWith(MIN)) {
				extractedValue = extractedValue.replace(MIN, "").trim();
			}

			// The pattern rejects signs, decimal points and inner spaces, so only non-negative
			// whole numbers reach parseLong.
			if(!extractedValue.matches("[0-9]+")) {
				longValue = Long.MIN_VALUE;

			} else {
				try {
					longValue = Long.parseLong(extractedValue);
				} catch (Exception e) {
					Log.error(this.getClass().getName(), "formatextractedValue", "Error formatting saved value.");
				}
			}

			return longValue;
		}

		/**
		 * Discards unapplied edits by re-selecting every stored value and resetting each check box
		 * to its stored flag, then hides the dialog without saving.
		 */
		private void closeButtonPressed() {
			updateFormulaExecCombo(getUsageThreshold());
			updateFilterExecCombo(getFilterThreshold());
			updateSortCombo(getSortThreshold());
			updateMonitorFrequencyCombo(getMonitorFrequency());
			updateGUIExecCombo(getGUIExecutionTime());
			updateEventExecCombo(getEventExecutionTime());
			enableRepaintCheckBox.setSelected(isForcedRepaintingEnabled());
			edtViolationCheckBox.setSelected(isEDTViolationCheckEnabled());
			ccLogCheckBox.setSelected(isProflingEnabled());
			filterLogCheckBox.setSelected(isFilterProflingEnabled());
			sortLogCheckBox.setSelected(isSortProfilingEnabled());

			showDialog(false);
		}

		/**
		 * Dispatches on the command strings set in initComponents; any other command is ignored.
		 */
		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			if (command.equals("closeButton")) {
				closeButtonPressed();
			} else if (command.equals("updateButton")) {
				updateButtonPressed();
			}
		}
	}


}
