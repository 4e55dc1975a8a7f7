package com.brirador.utils;

import com.brirador.main.Version;
import com.brirador.utils.logging.CriticalMessagesFormatter;
import com.brirador.utils.logging.CriticalMessagesHandler;
import com.brirador.utils.logging.CustomFormatter;
import com.brirador.utils.logging.LogLevel;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Wrapper for java.util.logging (Logger)
 * Log levels are now extended to include: alert, critical and emergency.
 * Format is changed (CustomFormat).
 */
public final class Log
{
    /**
     * When true, createWriter creates no log file and schedules no rotation; output goes only to
     * the handlers already on this logger and its ancestors.
     */
    private static boolean stdout = false;
    private static boolean statusGatherer = false;
    /**
     * 86,400,000 ms. Because the constant is long, days-to-live times this value is computed in
     * long. For example, 30 days gives 2,592,000,000, which would not fit in an int.
     */
    private static final long MILLISECONDS_PER_DAY = 24 * 60 * 60 * 1000;
    /**
     * Messages look like "Foo::bar: msg", or "Foo::bar<42>::msg" for the overloads that find their
     * caller from the stack.
     */
    private static String CLASS_METHOD_SEP = "::";
    private static String METHOD_MSG_SEP = ": ";
    // Message types.
    public static final int EMERGENCY = 8;
    public static final int ALERT = 7;
    public static final int CRITICAL = 6;
    public static final int ERROR = 5;
    public static final int WARNING = 4;
    public static final int NOTICE = 3;
    public static final int INFO = 2;
    public static final int DEBUG = 1;
    //-------------------------------------------------------------------------
    // Helper members.
    //-------------------------------------------------------------------------
    // Location of the log files.
    private static File logFileDir = null;
    // Timer used to schedule creation of new log file.
    private static Timer timer;
    /**
     * This is the single logger behind every method here. It is public, so its level and handlers
     * can also be changed from outside this class.
     */
    public static Logger logger = Logger.getLogger(Log.class.getName());

    // A private constructor makes a class non-instantiable.
    private Log ()
    {
    }

    /**
     * Any FileHandler added here is removed at the next createWriter call, because the log switch
     * drops every FileHandler on this logger.
     */
    public static void addHandler (Handler handler)
    {
        logger.addHandler(handler);
    }

    /**
     * The flag is only stored and returned; nothing in this class reads it.
     */
    public static void setStatusGatherer (boolean state)
    {
        statusGatherer = state;
    }

    public static boolean isStatusGatherer ()
    {
        return statusGatherer;
    }

    // Cleanup at system exit.
    public static void shutdown ()
    {
        // This only prunes the log directory. The current FileHandler and the rotation Timer are
        // left as they are.
        removeOldLogs();
    }

    /**
     * Initialize this class.
     */
    public static void init (String logDir)
    {
        // The level is set before createWriter runs, so createWriter's own info messages are
        // already filtered by the configured level.
        setLogLevel(PropertyFile.getInstance().getLogLevel(NOTICE));
        stdout = PropertyFile.getInstance().isLoggingToStdout();
        // Start logging to rotating log.
        try
        {
            // The canonical absolute directory is fixed here, so every rotation's file name and
            // every pruning pass use the same directory.
            logFileDir = new File(logDir).getCanonicalFile();
            Directory.mkdir(logFileDir);
            createWriter();
        }
        catch (Throwable t)
        {
            // Any failure, including an Error, is printed to stderr and ends init without the
            // version and property notices. logFileDir may already be set at that point, so
            // pruning still applies to it.
            t.printStackTrace();
            return;
        }
        // Print version and properties.
        notice("Log", "constructor", "Version: " + Version.versionDate);
        // This is logged after the handler switch, so it lands in the newly created file.
        notice("Log", "constructor", PropertyFile.getInstance().toString());
    }

    /**
     * Get all handlers from the provided logger and its ancestors.
     * @param logger The logger whose handlers should be retrieved.
     * @param Set The set of handlers to which new handlers should be added.
     * @return Set The set of handlers including any new ones.
     */
    private static Set getHandlers (Logger logger, Set Set)
    {
        // Recurses to the root first, so ancestors' handlers are added before this logger's. The
        // set keeps a handler that appears more than once only once.
        if (logger.getParent() != null)
        {
            getHandlers(logger.getParent(), Set);
        }
        Handler[] handlerList = logger.getHandlers();
        for (int i = 0; i < handlerList.length; i++)
        {
            Set.add(handlerList[i]);
        }
        return Set;
    }

    /**
     * Wrapper to do housekeeping and create and setup new log file.
     */
    private static void createWriter ()
    {
        // Runs on every call, so the directory is pruned at init and again at each midnight
        // switch, before the new file exists.
        removeOldLogs();
        if (stdout)
        {
            // Print to stdout.
            Set handlerList = getHandlers(logger, new HashSet());
            Iterator iter = handlerList.iterator();
            while (iter.hasNext())
            {
                Handler defaultHandler = (Handler) iter.next();
                // Setting every handler, ancestors' included, to ALL leaves filtering to the
                // logger's own level alone.
                defaultHandler.setLevel(Level.ALL);
                info(Log.class.getName(), "stdout createWriter"
                        , "log handler is: " + defaultHandler);
                info(Log.class.getName(), "stdout createWriter"
                        , "handler level is: "
                        + defaultHandler.getLevel().getName());
            }
            return;
        }
        // If called at 23:59, wait two minutes so that the new log file and
        // the scheduling of the next switch fall after midnight.
        Calendar currentTime = new GregorianCalendar();
        if (currentTime.get(Calendar.HOUR_OF_DAY) == 23
                && currentTime.get(Calendar.MINUTE) == 59)
        {
            try
            {
                Thread.sleep(2 * 60 * 1000);// Sleep for two minutes.
            }
            catch (InterruptedException e)
            {
            }
            currentTime = new GregorianCalendar();
        }
        // Schedule next switch of log file.
        Calendar midnight = new GregorianCalendar(currentTime
                .get(Calendar.YEAR), currentTime.get(Calendar.MONTH),
                currentTime.get(Calendar.DAY_OF_MONTH));
        // The next switch is at 00:00 of the following local day; for example, a call at 10:15
        // schedules it for 00:00 of the next day. The calendar carries the day over month and year
        // ends.
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        // A single Timer is reused. Each call schedules one one-shot task, and that task calls
        // createWriter, which schedules the next one. After the first switch, createWriter
        // therefore runs on the timer thread.
        if(timer==null)
        {
        	timer = new Timer(true);
        }
        timer.schedule(new TimerTask()
        {public void run ()
        		{
        			info(Log.class.getName(), "createWriter::TimerTask"
        					,"creating new log....................");
        			createWriter();
        		}
        	}
             , midnight.getTime());
        // Create and initialize new log file.
        int year = currentTime.get(Calendar.YEAR);
        // Calendar.MONTH starts at 0 for January.
        int month = currentTime.get(Calendar.MONTH) + 1;
        int day = currentTime.get(Calendar.DAY_OF_MONTH);
        int hours = currentTime.get(Calendar.HOUR_OF_DAY);
        int mins = currentTime.get(Calendar.MINUTE);
        int secs = currentTime.get(Calendar.SECOND);
        // The name is year, month, day, hour, minute and second, each after the year padded to two
        // digits. For example, month 3, day 7 at 09:05:02 gives "<year>0307090502.log". Two calls
        // within the same second produce the same name.
        String logFileName = (logFileDir
                + File.separator
                + year
                + ((month < 10) ? "0" + month : month + "")
                + ((day < 10) ? "0" + day : day + "")
                + ((hours < 10) ? "0" + hours : hours + "")
                + ((mins < 10) ? "0" + mins : mins + "")
                + ((secs < 10) ? "0" + secs : secs + "")
                + ".log");
        // Switch handler.
        try
        {
            // The new handler is opened before any old one is removed. If opening fails, the
            // previous FileHandler stays attached and logging continues to the old file.
            FileHandler newFileHandler = new FileHandler(logFileName);
            newFileHandler.setFormatter(new CustomFormatter());
            newFileHandler.setLevel(Level.ALL);
            // While the FileHandlers are swapped, parent handlers are enabled so that a record
            // logged in between still reaches an output. Afterwards, records go only to this
            // logger's own handlers.
            logger.setUseParentHandlers(true);
            Handler[] handlerList = logger.getHandlers();
            for (int i = 0; i < handlerList.length; i++)
            {
                if (handlerList[i] instanceof FileHandler)
                {
                    // Every FileHandler is removed, so after the switch exactly one FileHandler is
                    // attached.
                    logger.removeHandler(handlerList[i]);
                    handlerList[i].close();
                }
            }
            logger.addHandler(newFileHandler);
            logger.setUseParentHandlers(false);
            // Print the handlers.
            Set handlerList1 = getHandlers(logger, new HashSet());
            Iterator iter = handlerList1.iterator();
            while (iter.hasNext())
            {
                Handler defaultHandler = (Handler) iter.next();
                info(Log.class.getName(), "createWriter"
                        , "log handler is: " + defaultHandler);
                info(Log.class.getName(), "createWriter"
                        , "handler level is: "
                        + defaultHandler.getLevel().getName());
            }
        }
        catch (SecurityException e1)
        {
            // The midnight task is already scheduled, so a failed switch is tried again at the
            // next midnight.
            e1.printStackTrace();
        }
        catch (IOException e2)
        {
            e2.printStackTrace();
        }
    }

    /**
     * Remove logs in the log directory that are too old or that have
     * zero length.
     */
    public static void removeOldLogs ()
    {
        // Before init has set the directory there is nothing to prune.
        if (logFileDir == null)
        {
            return;
        }
        // Remove logs that have existed for more than 'daysToLive' days.
        final long MAX_DURATION = PropertyFile.getInstance()
                .getLogDaysToLive() * MILLISECONDS_PER_DAY;
        // A days-to-live of zero or less turns pruning off entirely, including the removal of
        // empty files.
        if (MAX_DURATION <= 0)
        {
            return;
        }
        // The time is read once, so every file is judged against the same instant. For example, 7
        // days gives 604,800,000 ms: a file last modified at least that long ago is deleted.
        final long CURRENT_TIME = System.currentTimeMillis();
        // Build list of files that are too old or empty. Pid files are kept.
        File[] oldLogs
                = logFileDir.listFiles(new FileFilter()
        {public boolean accept (File file)
                    {
                        // .pid files are kept whatever their age or size. Every other file in the
                        // directory, not only .log files, falls under the age and empty rules.
                        if (file.getName().endsWith(".pid"))
                        {
                            return false;
                        }
                        return 0 == file.length()
                        || (CURRENT_TIME - file.lastModified()) >= MAX_DURATION;
                    }
                }
        );
                // Remove the old log files if present.
        for (int i = oldLogs.length - 1; i >= 0; i--)
        {
            oldLogs[i].delete();
        }
    }

    //-------------------------------------------------------------------------
    // All the utility methods needed to provide the requested information.
    //-------------------------------------------------------------------------
    /**
     * Set the log level
     * @param int The level to log for.
     * @see #translateToLogLevel(int)
     */
    public static void setLogLevel (int newLevel)
    {
        // Set print level for the new logger.
        logger.setLevel(translateToLogLevel(newLevel));
    }

    public static void setLogLevel (Level newLevel)
    {
        logger.setLevel(newLevel);
    }

    /**
     * Return log level.
     * @return Level The current log level.
     */
    public static Level getLogLevel ()
    {
        // Only this logger's own level is read, so the result is null while no level has been set
        // on it.
        return logger.getLevel();
    }

    /**
     * Translate the provided event level to a Log level.
     * @param int The level to translate.
     * @return Level The log level to use.
     */
    private static Level translateToLogLevel (int eventLevel)
    {
        Level logLevel = null;
        // The int constants 1 to 8 map one to one onto the extended levels. Any other value,
        // including 0 and negatives, gives LogLevel.ALL. As a logger level that lets everything
        // through; as a record level, it is what logException uses for an unknown level.
        switch (eventLevel)
        {
            case DEBUG:
                logLevel = LogLevel.DEBUG;
                break;
            case INFO:
                logLevel = LogLevel.INFO;
                break;
            case NOTICE:
                logLevel = LogLevel.NOTICE;
                break;
            case WARNING:
                logLevel = LogLevel.WARNING;
                break;
            case ERROR:
                logLevel = LogLevel.ERROR;
                break;
            case CRITICAL:
                logLevel = LogLevel.CRITICAL;
                break;
            case ALERT:
                logLevel = LogLevel.ALERT;
                break;
            case EMERGENCY:
                logLevel = LogLevel.EMERGENCY;
                break;
            default:
                logLevel = LogLevel.ALL;
        }
        return logLevel;
    }

    /**
     * Send the message to the logger.
     * @param Level The log level.
     * @param msg The message to log.
     */
    private static void log (Level level, String msg)
    {
        // The logger drops the record if the level is below its own; each handler then applies its
        // own level.
        logger.log(level, msg);
    }

    /**
     * Log the actual exception.
     * @param Level The log level.
     * @param String Information.
     * @param Throwable The exception to log.
     */
    private static void log (Level level, String msg, Throwable t)
    {
        // t must not be null. A null exception message shows as "null". The attached Throwable
        // lets the handler's formatter print the stack trace.
        LogRecord r = new LogRecord(level, msg + ". [Exception caught: ("
                + t.getMessage() + ")]");
        r.setThrown(t);
        logger.log(r);
    }

    /**
     * Log an exception.<br>
     * @param eventLevel  The event level to log.
     * @param t           The exception to log.
     */
    public static void logException (int eventLevel, Throwable t)
    {
        // With null info, the message carries only the exception text.
        logException(eventLevel, null, t);
    }

    /**
     * Log an exception.<br>
     * @param eventLevel  The event level to log.
     * @param info Information concerning the actual exception.
     * @param t           The exception to log.
     */
    public static void logException (int eventLevel, String info, Throwable t)
    {
        // log() appends the exception message again. For example, message "boom" with info "x"
        // gives "Exception caught. (boom)\nx. [Exception caught: (boom)]".
        String msg = "Exception caught. (" + t.getMessage() + ")";
        if (info != null && info.length() > 0)
        {
            msg = msg + '\n' + info;
        }
        // Log it.
        Log.log(translateToLogLevel(eventLevel), msg, t);
    }

    /**
     * Logs a user event. It logs with level alert and prepends GUI.
     * @param msg The message to log.
     */
    public static void userEvent (String msg)
    {
        // Always logged at ALERT level, with no class or method prefix.
        Log.log(LogLevel.ALERT, "GUI: " + msg);
    }

    /**
     * Log a common message on Emergency level.<br>
     * @param msg The message to log.
     */
    public static void emergency (String msg)
    {
        String className, methodName;
        // Frame 0 is this method and frame 1 is its direct caller, so it must be called directly
        // from the code being reported. A wrapper in between would be reported instead. The stack
        // is captured even when the level is filtered out. A missing line number shows as a
        // negative value.
        Throwable t = new Throwable();
        StackTraceElement[] ste = t.getStackTrace();
        className = ste[1].getClassName();
        methodName = ste[1].getMethodName();
        int codeLine = ste[1].getLineNumber();
        // Log the message.
        Log.log(LogLevel.EMERGENCY, className + CLASS_METHOD_SEP + methodName
                + "<" + codeLine + ">" + CLASS_METHOD_SEP + msg);
    }

    public static void emergency (String className, String methodName
            , String msg)
    {
        Log.log(LogLevel.EMERGENCY, className + CLASS_METHOD_SEP + methodName
                + METHOD_MSG_SEP + msg);
    }

    /**
     * Log an exception on Emergency level.
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param msg         The message to log.
     * @param t           The exception to log.
     */
    public static void emergency (String className, String methodName
            , String msg, Throwable t)
    {
        Log.log(LogLevel.EMERGENCY, className + CLASS_METHOD_SEP + methodName
                + METHOD_MSG_SEP + msg, t);
    }

    /**
     * Log an exception on Emergency level.<br>
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param t           The exception to log.
     * msg is empty
     */
    public static void emergency (String className, String methodName
            , Throwable t)
    {
        // An empty message still leaves the separator, for example "Foo::bar: . [Exception caught:
        // (boom)]".
        emergency(className, methodName, "", t);
    }

    /**
     * Log a common message on Alert level.<br>
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param msg         The message to log.
     */
    public static void alert (String className, String methodName, String msg)
    {
        Log.log(LogLevel.ALERT, className + CLASS_METHOD_SEP + methodName
                + METHOD_MSG_SEP + msg);
    }

    /**
     * Log an exception on Alert level.<br>
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param msg         The message to log.
     * @param t           The exception to log.
     */
    public static void alert (String className, String methodName, String msg
            , Throwable t)
    {
        Log.log(LogLevel.ALERT, className + CLASS_METHOD_SEP + methodName
                + METHOD_MSG_SEP + msg, t);
    }

    /**
     * Log an exception on Alert level.<br>
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param t           The exception to log.
     * msg is empty
     */
    public static void alert (String className, String methodName, Throwable t)
    {
        alert(className, methodName, "", t);
    }

    /**
     * Log a message on Critical level.<br>
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param msg         The message to log.
     */
    public static void critical (String className, String methodName
            , String msg)
    {
        Log.log(LogLevel.CRITICAL, className + CLASS_METHOD_SEP + methodName
                + METHOD_MSG_SEP + msg);
    }

    /**
     * Log an exception on Critical level.<br>
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param msg         The message to log.
     * @param t           The exception to log.
     */
    public static void critical (String className, String methodName
            , String msg, Throwable t)
    {
        Log.log(LogLevel.CRITICAL, className + CLASS_METHOD_SEP + methodName
                + METHOD_MSG_SEP + msg, t);
    }

    /**
     * Log an exception on Critical level.<br>
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param t           The exception to log.
     * msg is empty
     */
    public static void critical (String className, String methodName
            , Throwable t)
    {
        critical(className, methodName, "", t);
    }

    /**
     * Log a common message on ERROR level.<br>
     * @param msg         The message to log.
     */
    public static void error (String msg)
    {
        String className, methodName;
        Throwable t = new Throwable();
        StackTraceElement[] ste = t.getStackTrace();
        className = ste[1].getClassName();
        methodName = ste[1].getMethodName();
        int codeLine = ste[1].getLineNumber();
        // Log the message.
        Log.log(LogLevel.ERROR, className + CLASS_METHOD_SEP + methodName
                + "<" + codeLine + ">" + CLASS_METHOD_SEP + msg);
    }

    /**
     * Log a common message on ERROR level.<br>
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param msg         The message to log.
     */
    public static void error (String className, String methodName, String msg)
    {
        Log.log(LogLevel.ERROR, className + CLASS_METHOD_SEP + methodName
                + METHOD_MSG_SEP + msg);
    }

    /**
     * Log an exception on ERROR level.<br>
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param msg         The message to log.
     * @param t           The exception to log.
     */
    public static void error (String className, String methodName, String msg
            , Throwable t)
    {
        Log.log(LogLevel.ERROR, className + CLASS_METHOD_SEP + methodName
                + METHOD_MSG_SEP + msg, t);
    }

    /**
     * Log an exception on ERROR level.<br>
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param t           The exception to log.
     * msg is empty
     */
    public static void error (String className, String methodName, Throwable t)
    {
        error(className, methodName, "", t);
    }

    /**
     * Log an message on Warning level.<br>
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param msg         The message to log.
     */
    public static void warning (String className, String methodName, String msg)
    {
        Log.log(LogLevel.WARNING, className + CLASS_METHOD_SEP + methodName
                + METHOD_MSG_SEP + msg);
    }

    /**
     * Log an exception on Warning level.<br>
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param msg         The message to log.
     * @param t           The exception to log.
     */
    public static void warning (String className, String methodName, String msg
            , Throwable t)
    {
        Log.log(LogLevel.WARNING, className + CLASS_METHOD_SEP + methodName
                + METHOD_MSG_SEP + msg, t);
    }

    /**
     * Log an exception on Warning level.<br>
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param t           The exception to log.
     * msg is empty
     */
    public static void warning (String className, String methodName
            , Throwable t)
    {
        warning(className, methodName, "", t);
    }

    /**
     * Log a common message on Notice level.<br>
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param msg         The message to log.
     */
    public static void notice (String className, String methodName, String msg)
    {
        Log.log(LogLevel.NOTICE, className + CLASS_METHOD_SEP + methodName
                + METHOD_MSG_SEP + msg);
    }

    /**
     * Log an exception on Notice level.<br>
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param msg         The message to log.
     * @param t           The exception to log.
     */
    public static void notice (String className, String methodName, String msg
            , Throwable t)
    {
        Log.log(LogLevel.NOTICE, className + CLASS_METHOD_SEP + methodName
                + METHOD_MSG_SEP + msg, t);
    }

    /**
     * Log an exception on Notice level.<br>
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param t           The exception to log.
     * msg is empty
     */
    public static void notice (String className, String methodName
            , Throwable t)
    {
        notice(className, methodName, "", t);
    }

    /**
     * Log a common message on Info level.<br>
     * @param msg         The message to log.
     */
    public static void info (String msg)
    {
        String className, methodName;
        Throwable t = new Throwable();
        StackTraceElement[] ste = t.getStackTrace();
        className = ste[1].getClassName();
        methodName = ste[1].getMethodName();
        int codeLine = ste[1].getLineNumber();
        // Log the message.
        Log.log(LogLevel.INFO, className + CLASS_METHOD_SEP + methodName
                + "<" + codeLine + ">" + CLASS_METHOD_SEP + msg);
    }

    /**
     * Log a common message on Info level.<br>
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param msg         The message to log.
     */
    public static void info (String className, String methodName, String msg)
    {
        Log.log(LogLevel.INFO, className + CLASS_METHOD_SEP + methodName
                + METHOD_MSG_SEP + msg);
    }

    /**
     * Log an exception on Info level.<br>
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param msg         The message to log.
     * @param t           The exception to log.
     */
    public static void info (String className, String methodName, String msg
            , Throwable t)
    {
        Log.log(LogLevel.INFO, className + CLASS_METHOD_SEP + methodName
                + METHOD_MSG_SEP + msg, t);
    }

    /**
     * Log an exception on Info level.<br>
     * @param Class the caller of this method
     * @param methodName  The method that caused the exception.
     * @param t           The exception to log.
     * msg is empty
     */
    public static void info (String className, String methodName, Throwable t)
    {
        info(className, methodName, "", t);
    }

    /**
     * Log a common message on DEBUG level. Makes use of a Throwable to get the
     * caller of the logger and its methodname and linenumber. You have several
     * combinations of classname, codeline and a debug message available.<br>
     * @param msg The message to log.
     */
    public static void debug (String msg)
    {
        String className, methodName;
        Throwable t = new Throwable();
        StackTraceElement[] ste = t.getStackTrace();
        className = ste[1].getClassName();
        methodName = ste[1].getMethodName();
        int codeLine = ste[1].getLineNumber();
        // Log the message.
        Log.log(LogLevel.DEBUG, className + CLASS_METHOD_SEP + methodName
                + "<" + codeLine + ">" + CLASS_METHOD_SEP + msg);
    }

    /**
     * Log a common message on DEBUG level. You have several combinations of
     * classname, codeline and a debug message available.<br>
     * @param classname The name of the caller class.
     * @param methodname  The method that is logging.
     * @param msg The message to log.
     */
    public static void debug (String className, String methodName, String msg)
    {
        Log.log(LogLevel.DEBUG, className + CLASS_METHOD_SEP + methodName
                + METHOD_MSG_SEP + msg);
    }

    /**
     * Log a common message on DEBUG level. You have several combinations of
     * classname, codeline and a debug message available.<br>
     * @param classname The name of the caller class.
     * @param methodname  The method that is logging.
     * @param msg The message to log.
     */
    public static void debug (String className, String methodName, String msg
            , Throwable t)
    {
        Log.log(LogLevel.DEBUG, className + CLASS_METHOD_SEP + methodName
                + METHOD_MSG_SEP + msg, t);
    }

    /**
     * Log a common message on DEBUG level. You have several combinations of
     * classname, codeline and a debug message available.<br>
     * @param className   Is the name of the caller class.
     * @param methodName  Is the name of the method that is logging.
     * @param t           is the throwable you want to log the message with.
     */
    public static void debug (String className, String methodName, Throwable t)
    {
        debug(className, methodName, "", t);
    }

    /**
     * Log a common message on DEBUG level. You have several combinations of
     * classname, codeline and a debug message available.<br>
     * @param caller      Is an instantiated object from the caller object.
     * @param methodName  Caller's name of the method that is logging.
     * @param msg         The message to log.
     */
    public static void debug (Object caller, String methodName, String msg)
    {
        // caller must not be null. Its runtime class is used, so a subclass instance reports the
        // subclass name.
        debug(caller.getClass().getName(), methodName, msg);
    }

    /**
     * Initialize this class with the given log directory, log level and
     * stdout setting instead of taking level and stdout from the properties.
     */
    public static void proplessInit (String logDir, int level, boolean isStdout)
    {
        // Unlike init, this logs no version notice, but it still prints the property file
        // contents.
        setLogLevel(level);
        stdout = isStdout;
        //---------------------------------------------------------------------
        // Start logging to rotating log.
        //---------------------------------------------------------------------
        try
        {
            // The same setup as in init: a fixed canonical directory and an immediate first log
            // file.
            logFileDir = new File(logDir).getCanonicalFile();
            Directory.mkdir(logFileDir);
            createWriter();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            return;
        }
        // Print the properties.
        notice("Log", "constructor", PropertyFile.getInstance().toString());
    }

    /**
     * Adds a handler for emergency level messages.
     */
    public static void addCriticalMessagesHandler ()
    {
        Handler criticalMsgsHandler = new CriticalMessagesHandler();
        criticalMsgsHandler.setFormatter(new CriticalMessagesFormatter());
        // Only EMERGENCY records reach this handler, and only when the logger's level lets them
        // through. It is not a FileHandler, so log switches keep it. Each call adds another
        // instance.
        criticalMsgsHandler.setLevel(LogLevel.EMERGENCY);
        Log.addHandler(criticalMsgsHandler);
    }

    /**
     * Adds the given handler for emergency level messages, formatted like the default one.
     */
    public static void addCriticalMessagesHandler (Handler criticalMsgsHandler)
    {
        criticalMsgsHandler.setFormatter(new CriticalMessagesFormatter());
        criticalMsgsHandler.setLevel(LogLevel.EMERGENCY);
        Log.addHandler(criticalMsgsHandler);
    }

    /**
     * Whether messages of the level get through the logger; callers test this before building
     * costly messages.
     */
    public static boolean isLogDebug ()
    {
        return logger.isLoggable(LogLevel.DEBUG);
    }

    public static boolean isLogDebugNot ()
    {
        return !isLogDebug();
    }

    public static boolean isLogFine ()
    {
        return logger.isLoggable(LogLevel.FINE);
    }

    public static boolean isLogFineNot ()
    {
        return !isLogFine();
    }

    public static boolean isLogWarning ()
    {
        return logger.isLoggable(LogLevel.WARNING);
    }

    /**
     * Fills the {0}, {1}, ... of msg with params (java.text.MessageFormat). A message that is
     * no valid pattern is kept as it is, followed by the parameters.
     */
    private static String format (String msg, Object[] params)
    {
        if (params == null || params.length == 0)
        {
            return msg;
        }
        try
        {
            return MessageFormat.format(msg, params);
        }
        catch (IllegalArgumentException e)
        {
            return msg + " " + Arrays.asList(params);
        }
    }

    /**
     * Log a message with parameters on ERROR level; see format.
     */
    public static void error (String className, String methodName, String msg, Object... params)
    {
        error(className, methodName, format(msg, params));
    }

    /**
     * Log an exception and a message with parameters on ERROR level; see format.
     */
    public static void error (String className, String methodName, String msg, Throwable t
            , Object... params)
    {
        error(className, methodName, format(msg, params), t);
    }

    /**
     * Log a message with parameters on Warning level; see format.
     */
    public static void warning (String className, String methodName, String msg, Object... params)
    {
        warning(className, methodName, format(msg, params));
    }

    /**
     * Log an exception and a message with parameters on Warning level; see format.
     */
    public static void warning (String className, String methodName, String msg, Throwable t
            , Object... params)
    {
        warning(className, methodName, format(msg, params), t);
    }

    /**
     * Log a message with parameters on Notice level; see format.
     */
    public static void notice (String className, String methodName, String msg, Object... params)
    {
        notice(className, methodName, format(msg, params));
    }

    /**
     * Log a message with parameters on Info level; see format.
     */
    public static void info (String className, String methodName, String msg, Object... params)
    {
        info(className, methodName, format(msg, params));
    }

    /**
     * Log a message with parameters on Debug level; see format.
     */
    public static void debug (String className, String methodName, String msg, Object... params)
    {
        debug(className, methodName, format(msg, params));
    }
}
