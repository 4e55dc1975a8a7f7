package com.brirador.utils.ant;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.apache.tools.ant.Diagnostics;
import org.apache.tools.ant.Main;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.input.DefaultInputHandler;

/**
 * Runs an Ant build inside this JVM. The whole build happens in the constructor, so creating an
 * instance is the call.
 */
public class AntCall {

    /** Our current message output status. Follows Project.MSG_XXX */
    private int msgOutputLevel = Project.MSG_INFO;

    /** File that we are using for configuration */
    private File buildFile; /* null */

    /** Stream to use for logging progress to */
    private static PrintStream out = System.out;

    /** stream to use for logging errors */
    private static PrintStream err = System.err;

    /**
     * Set of properties that ca be used by tasks
     *  to override any defined properties.
     * */
    private Properties definedProps = new Properties();

    /** The build listeners. NOTE that this vector is always not null*/
    private Vector listeners = new Vector(5);

    /** File names of property files to load on startup. */
    private Vector propertyFiles = new Vector(5);

    /** Logger classname. */
    private String loggerClassname = null;

    /**
     * Optional classname of a class that will be used to handle
     * user input requests.
     *
     * @see org.apache.tools.ant.input.InputHandler
     */
    private String inputHandlerClassname = null;

    /**
     * Whether or not output to the log is to be unadorned.
     */
    private boolean emacsMode = false;

    private boolean readyToRun = false;

    /** Indicates that Ant should run in "projecthelp" mode after parsing the
     *  buildfile, instead of executing the project's default target.
     */
    private boolean projectHelp = false;

    private static boolean isLogFileUsed = false;

    public static final String DEFAULT_BUILD_FILENAME = "build.xml";

    /**
     * Runs the given targets of the build file, or its default target
     * if none are given.
     */
    public AntCall(Vector targets, File buildFile, Properties definedProps, AntListener logger) {

        this.buildFile = buildFile;
        this.definedProps = definedProps;
        Throwable error = null;
        Project project = new Project();
        project.setInputHandler(new DefaultInputHandler());

        project.addBuildListener(logger);

        try {
            // Listeners hear the start before init, so a failure in init is still reported as a
            // finished build.
            project.fireBuildStarted();
            project.init();
            project.setUserProperty("ant.version", Main.getAntVersion());
            // set user-define properties
            Enumeration e = definedProps.keys();

            // User properties are set before the build file is parsed, so they win over property
            // tasks in the file. Keys and values must be Strings or the cast throws
            // ClassCastException.
            while (e.hasMoreElements()) {
                String arg = (String) e.nextElement();
                project.setUserProperty(arg,
                                        (String) definedProps.get(arg));
            }
            // ant.file is set last so that it overrides the defined properties
            project.setUserProperty("ant.file", buildFile.getAbsolutePath());
            ProjectHelper.configureProject(project, buildFile);

            // An empty target list means the default target. Note that this adds it to the
            // caller's vector.
            if (targets.size() == 0) {
                targets.addElement(project.getDefaultTarget());
            }
            project.executeTargets(targets);
        } catch (RuntimeException exc) {
            // The error is kept so listeners see why the build failed; it is then rethrown
            // unchanged.
            error = exc;
            throw exc;
        } catch (Error e) {
            error = e;
            throw e;
        } finally {
            // put back the original System.out
            System.setOut(out);
            System.setErr(err);

            if (!projectHelp) {
                project.fireBuildFinished(error);
            }
        }

    }

    /**
     * Returns false, after printing the stack trace, if the version check or the build throws. A
     * build failure (BuildException) counts. The writer receives the listener's output.
     */
    public static boolean runTask(PrintWriter printWriter,
                                  String taskname, //eg. "jar",
                                  Properties props, //key, value properties
                                  String buildFilename) {
        // Built outside the try, so a null filename throws instead of returning false.
        File bld = new File(buildFilename);
        try {
            Diagnostics.validateVersion();

            Vector targets = new Vector();
            targets.add(taskname);

            AntListener logger = new AntListener(printWriter);
            // Verbose level makes buildFinished print the full stack trace of a failure.
            logger.setMessageOutputLevel(Project.MSG_VERBOSE);
            AntCall c = new AntCall(targets, bld, props, logger);
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public static boolean runTask(String taskname, //eg. "jar",
                                  Properties props, //key, value properties
                                  String buildFilename) {
        File bld = new File(buildFilename);
        try {
            Diagnostics.validateVersion();

            Vector targets = new Vector();
            targets.add(taskname);

            AntListener logger = new AntListener();
            logger.setMessageOutputLevel(Project.MSG_VERBOSE);
            AntCall c = new AntCall(targets, bld, props, logger);
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public static void createTempResourceFile(String filename, String reference) {
        writeToFile(filename, AntCall.class.getClassLoader().getResourceAsStream(reference));
    }

    /**
     * Copies the stream byte by byte into the file, then closes both. IO errors are printed, not
     * thrown, so the caller cannot tell a partial copy from a full one. A null stream, as from a
     * missing resource, fails on the first read and leaves an empty file.
     */
    public static void writeToFile(String filename, InputStream is) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(is);
            out = new BufferedOutputStream(new FileOutputStream(filename));
            int bytes = 0;
            while ((bytes = in.read()) >= 0) {
                out.write(bytes);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Close failures are ignored, as is a null stream when construction failed.
            try {
                in.close();
            } catch (Exception e1) {
            }
            try {
                out.close();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Runs target "jar" of the file named by the system property build.file. If that property is
     * unset, or the build fails, it exits with status 1.
     */
    public static void main(String[] args) {
        try {
            Diagnostics.validateVersion();

            Vector targets = new Vector();
            targets.add("jar");
            File bld = new File(System.getProperty("build.file"));

            AntCall c = new AntCall(targets, bld, new Properties(), new AntListener());
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

}
