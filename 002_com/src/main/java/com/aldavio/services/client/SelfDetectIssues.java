package com.aldavio.services.client;

import com.brirador.basketserver.JMSMessageMediator;
import com.brirador.main.AlgorithmManager;
import com.brirador.neuron.gui.ProfileData;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.aldavio.library.util.AbstractService;
import com.aldavio.library.util.SimpleExecutorServices;
import com.aldavio.tools.support.threaddump.SmartStackTraceAlertBean;
import com.aldavio.tools.support.threaddump.ThreadMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * This is a client side service which detects GUI slowness and JMS queue slowness.
 * ScheduleEvents is the main class which starts schedulers to perform the detection, 
 * the monitor frequency from {@link ProfileData} is used as the scheduler interval.
 * Alerts are sent back to PTS server using a SharedObject.
 * By default this service will be running in each of the clients connected to PTS server.
 */
public class SelfDetectIssues extends AbstractService{
	private static final String CLASS_NAME = SelfDetectIssues.class.getName();
	
	private static final String DESCRIPTION = "Client side service to detect GUI/JMS Queue slowness.";
	
	/**
	 * Not final because restartMonitorFreqTimer replaces it with a new executor; a shut-down
	 * executor cannot take new tasks.
	 */
	private ScheduledExecutorService scheduleMonitor = Executors.newSingleThreadScheduledExecutor();

	/**
	 * Single thread, so GUIChecker runs never overlap.
	 */
	private final ScheduledExecutorService guiEventScheduler = Executors.newSingleThreadScheduledExecutor();
	
	private ThreadMonitor threadMonitor;
	
	private ProfileData profileDataInstance;
	
	private ScheduleEvents scheduleEvents = new ScheduleEvents();
	
	private DummyEvent dummyEvent = new DummyEvent();
	
    /**
     * Resolved once, when the service is constructed, so the connection must already have a user
     * profile at that point.
     */
    private final String USER = ZConnection.getInstance().getUserProfile().getUserId();

	private SelfDetectIssues(String serviceName, String description, String startupType) {
    	super(serviceName, description, startupType);
	}

	public SelfDetectIssues() {
		this(CLASS_NAME, DESCRIPTION, "Automatic");
	}
	
	/**
	 * Instantiates the {@link com.aldavio.tools.support.threaddump.ThreadMonitor} class.
	 * Get the instance of {@link com.brirador.neuron.gui.ProfileData} which has the dynamic 
	 * monitor frequency for the self detection.
	 */
	private void initData(){
		threadMonitor = new ThreadMonitor();
		profileDataInstance = ProfileData.getInstance();
	}
	
	/**
	 * Starts the scheduler for the main thread. The ScheduleEvents is the main class which 
	 * schedules events to perform detection.
	 */
	@Override
	public void start() throws Exception {
		initData();
		// The first cycle runs immediately. The period, in seconds, is read from the profile only
		// at start.
		scheduleMonitor.scheduleAtFixedRate(scheduleEvents, 0, profileDataInstance.getMonitorFrequency(), TimeUnit.SECONDS);
	}

	/**
	 * Stops all the schedulers for GUI and JMS queue detection.
	 */
	@Override
	public void stop() throws Exception {
		scheduleMonitor.shutdown();
		guiEventScheduler.shutdown();
	}
	
	/**
	 * Waits up to the old period for the current cycle to finish, then schedules on a fresh
	 * executor with an immediate first run. A non-positive newMonitorFreq makes
	 * scheduleAtFixedRate throw; that is logged and leaves no monitor scheduled.
	 */
	public void restartMonitorFreqTimer(final long newMonitorFreq, final long oldMonitorFreq){
		Log.notice(CLASS_NAME, "restartMonitorFreqTimer", "Monitor frequency timer changed to " + newMonitorFreq + "s."
				+ " Rescheduling as per new value.");
		try{
			scheduleMonitor.shutdown();
			scheduleMonitor.awaitTermination(oldMonitorFreq, TimeUnit.SECONDS);
			scheduleMonitor = Executors.newSingleThreadScheduledExecutor();
			scheduleMonitor.scheduleAtFixedRate(scheduleEvents, 0, newMonitorFreq, TimeUnit.SECONDS);
		}catch(Exception e){
			Log.error(CLASS_NAME, "restartMonitorFreqTimer", "Error occured rescheduling monitor frequency timer.",e);
		}
	}

	/**
	 * Starts the scheduler for the detection, responsible for all the scheduled event handling.
	 */
	class ScheduleEvents implements Runnable{
		private GUIChecker guiEventChecker;
		private JMSMessageMediator jmsMed;
		
		
		ScheduleEvents(){
			guiEventChecker = new GUIChecker();
			jmsMed = JMSMessageMediator.getInstance();
		}
		

		/**
		 * Submits the dummy event to GUI before each scheduler execution.
		 * dummyEvent is an instance variable of {@link SelfDetectIssues} class. The status of the 
		 * event is checked with another scheduler in each period, the time out for this second
		 * scheduler is also taken from {@link ProfileData}.
		 * Sends the shared object to PTS server.
		 */
		@Override
		public void run() {
			// Throwable is caught so the fixed-rate task keeps running; an escaping exception
			// would cancel all later runs.
			try{
				// A flag still set from the previous cycle means the EDT has not run the last
				// probe for a whole period. No new probe is submitted until it does, so each
				// stalled period raises one alert.
				if(!dummyEvent.isSubmitted()){
					dummyEvent.submit();
					// GUIChecker looks again after the profile's GUI execution time, in
					// milliseconds, and alerts if the probe is still pending.
					guiEventScheduler.schedule(guiEventChecker,
							profileDataInstance.getGUIExecutionTime(), TimeUnit.MILLISECONDS);
				}
				else{
					Date date = new Date();
					String stackTrace = threadMonitor.getThreadDump();
					String reason = "GUI slowness detected. Dummy event submitted to GUI thread during last interval has NOT returned.";
					Log.error(getClass().getName(), "run", reason + " Printing thread dump for troubleshooting." + stackTrace);
					SmartStackTraceAlertBean bean = new SmartStackTraceAlertBean();
					bean.setDateTime(date);
					bean.setReason(reason);
					bean.setStackTrace(stackTrace);
					bean.setUser(USER);
					sendSmartStackTraceSharedObject(bean);
				}
				// Every queue's last submit time is checked each cycle, so a stuck queue alerts
				// once per period.
				Iterator<Map.Entry<String, Long>> iterator = jmsMed.getLastMessageSubmitTimes().entrySet().iterator();
				while(iterator.hasNext()){
					Long messageSubmitTime = iterator.next().getValue();
					trackTimeDelay(messageSubmitTime);
				}
			}catch(Throwable t){
				Log.error(getClass().getSimpleName(), "run", t);
			}
		}
	}
	/**
	 * Gets the last timestamp of the processing message in each interval, subtracts it from the current 
	 * time and compares the difference with the event execution time in {@link ProfileData} class.
	 * Raises an alert if the time difference is more than the event execution time. 
	 * Asynchronously send shared object to PTS server.
	 */
	private void trackTimeDelay(long messageSubmitTime){
		// A zero submit time is skipped. Example: a message submitted at 1000 ms, checked at 6500
		// ms against a 5000 ms limit, shows a 5500 ms delay and raises an alert.
		if(messageSubmitTime != 0 && System.currentTimeMillis() - messageSubmitTime
				> profileDataInstance.getEventExecutionTime()){
			Date date = new Date();
			String stackTrace = threadMonitor.getThreadDump();
			Log.error(getClass().getName(), "run","JMS queue slowness detected. Printing ThreadDump for troubleshooting. "+ stackTrace);
			SmartStackTraceAlertBean bean = new SmartStackTraceAlertBean();
			bean.setDateTime(date);
			bean.setReason("JMS queue slowness detected.");
			bean.setStackTrace(stackTrace);
			bean.setUser(USER);
			sendSmartStackTraceSharedObject(bean);
		}
	}
	
	/**
	 * Checks whether an event is submitted to GUI thread. If the event is submitted to GUI 
	 * thread in the past interval it checks for status and sends a shared object
	 * if dummyEvent is not executed in GUI thread.
	 */
	private class GUIChecker implements Runnable{
		@Override
		public void run() {
			try{
				if(dummyEvent.isSubmitted()){
					Date date = new Date();
					String stackTrace = threadMonitor.getThreadDump();
					Log.error(getClass().getName(), "run", 
							"GUI slowness detected. Printing thread dump for troubleshooting." + stackTrace);
					SmartStackTraceAlertBean bean = new SmartStackTraceAlertBean();
					bean.setDateTime(date);
					bean.setReason("GUI slowness detected.");
					bean.setStackTrace(stackTrace);
					bean.setUser(USER);
					sendSmartStackTraceSharedObject(bean);
				}
			}catch(Throwable t){
				Log.error(getClass().getSimpleName(), "run", t);
			}
		}
	}
	/**
	 * Send failures are caught and logged inside the task, so they never reach the scheduler
	 * threads.
	 */
	private void sendSmartStackTraceSharedObject(final SmartStackTraceAlertBean bean){
		SimpleExecutorServices.runInNonEDT(new Runnable() {
			@Override
			public void run() {
				try {
					AlgorithmManager.sendSharedObject(bean);					
				} catch (Throwable t) {
					Log.error(getClass().getSimpleName(), "run", "Error sending shared object", t);
				}
			}
		}, false);
	}
	
	/**
	 * A runnable which is submitted to GUI EDT, to check thread responsiveness. This event should
	 * get executed in each interval and if the status is not changed, alerts are generated
	 * and sent to PTS server.
	 * @see {@link SwingUtilities#invokeLater(Runnable)}.
	 * @see {@link GUIChecker}.
	 */
	private class DummyEvent {
		/**
		 * volatile because it is written on the monitor thread and on the EDT, and read on both
		 * scheduler threads.
		 */
		private volatile boolean isSubmitted = false;

		public boolean isSubmitted() {
			return isSubmitted;
		}
		
		public void submit(){
			// Set before invokeLater, so the EDT's reset to false cannot be overwritten by a later
			// true.
			isSubmitted=true;
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					setIsSubmitted(false);
				}
			});
		}

		private void setIsSubmitted(boolean isSubmitted) {
			this.isSubmitted = isSubmitted;
		}

	}
}
