/*
 * When constructed, this class brings a local folder up to date from an installation.jar resource
 * on the classpath, or prepares algorithm folders when that resource is absent. If the resource is
 * present, the folder is unpacked again when a tracer file holds no line equal to Version.VERSION,
 * or when an old Ant optional.jar is still under bin/ant/lib. Unpacking copies the stream to a
 * temporary jar and then runs Ant targets from a util.xml resource written to the temp folder.
 * Errors are reported in JOptionPane dialogs, and several of them end the JVM with System.exit(0).
 */
package com.brirador.admin;

import com.brirador.main.Version;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.utils.Directory;
import com.brirador.utils.Log;
import com.brirador.utils.ant.AntCall;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Updates the local installation from the bundled installation.jar.
 */
public class ClientLiveUpdate {
    protected static final DateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("MMDDHHmm");

    /**
     * All the work runs inside the constructor, and root is the folder that gets updated. When the
     * constructor returns, any needed unpacking has finished, unless the process has already
     * exited.
     */
    public ClientLiveUpdate(String root) {
        try {
            // getResourceAsStream returns null when the jar is not on the classpath.
            // Try-with-resources closes the stream only after updateInstallation has copied it.
            try ( InputStream inputStream = ClientLiveUpdate.class.getClassLoader().getResourceAsStream("installation.jar");) {
                System.out.println("installation.jar inputStream is: " + inputStream);
                // The Java Web Start launcher sets this property, so null here means the program
                // was not started through JNLP.
                String jnlpDeploymentUserHome = System.getProperty("jnlpx.deployment.user.home");
                if (inputStream == null) {
                    // Without installation.jar outside of a JNLP deployment only the
                    // algorithm folders are created.
                    if (jnlpDeploymentUserHome == null) {
                        try {
                            System.out.println("createAlgorithmFolders()");
                            createAlgorithmFolders();
                        }
                        catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                    else {
                        showErrorMessage("Live Update Error\ninstallation.jar is null");
                        // The exit status is 0 even though this is an error path.
                        System.exit(0);
                    }
                }
                else {
                    // The old-Ant check runs only when the version already matches, so a matching
                    // version is still reinstalled if optional.jar remains.
                    if (isNewVersion(root)) {
                        updateInstallation(root, inputStream);
                    }
                    else if (isOldAnt(root)) {
                        updateInstallation(root, inputStream);
                    }
                    else {
                        System.out.println("no client liveupdate needed, version "
                                + Version.VERSION + " already installed.");
                    }
                }
            }
        }
        catch (IOException e) {
            // updateInstallation and isNewVersion handle their own read errors, so this mainly
            // catches a failure while closing the resource stream.
            Log.error(getClass().getName(), "ClientLiveUpdate", e);
        }
    }

    private void updateInstallation(String root, InputStream inputStream) {
        ThreadFactory.messageNotify("Updating local installation...");
        ThreadFactory.percentNotify(23);
        try {
            // The suffix has no dot, so the file gets a name like installation123jar. deleteOnExit
            // is a backup in case the explicit delete below fails.
            File tmpInstallationJarFile = File.createTempFile("installation", "jar");
            tmpInstallationJarFile.deleteOnExit();
            AntCall.writeToFile(tmpInstallationJarFile.getAbsolutePath(), inputStream);
            // Create the root folder.
            File rootDir = new File(root);
            System.out.println("creating rootDir: " + root);
            // The return value of mkdirs is ignored, so an existing folder causes no problem.
            rootDir.mkdirs();
            unJarFile(tmpInstallationJarFile, root);
            tmpInstallationJarFile.delete();
        }
        catch (IOException e) {
            e.printStackTrace();
            showErrorMessage("Error refreshing user installation files.\nClose all applications and relaunch Aldavio.\nIOException thrown: "
                    + e.toString());
            // This is reached when the temporary copy fails or when unJarFile throws because the
            // unjar target failed.
            System.exit(0);
        }
    }

    /**
     * Returns true only when root/bin/ant/lib/optional.jar exists.
     */
    private boolean isOldAnt(String root) {
        String optionalJarPath = root + File.separator + "bin" + File.separator + "ant"
                + File.separator + "lib" + File.separator + "optional.jar";
        File optionalJarFile = new File(optionalJarPath);
        if (optionalJarFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false as soon as any trimmed line of root/.vconf.pts equals Version.VERSION. For
     * example, a line " 5.1 " matches a version of "5.1". It returns true when the file is missing
     * or no line matches. A read error shows a dialog and exits.
     */
    private boolean isNewVersion(String root) {
        String absolutePath = root + File.separator + ".vconf.pts";
        File tracerFile = new File(absolutePath);
        if (tracerFile.exists()) {
            // exists
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(absolutePath));
                for (String line = null; (line = br.readLine()) != null;) {
                    String version = line.trim();
                    System.out.println("version: " + version);
                    System.out.println("com.brirador.main.Version.versionNumber: "
                            + Version.VERSION);

                    if (version.equals(Version.VERSION)) {
                        return false;
                    }
                }
            }
            catch (IOException ioe) {
                showErrorMessage("Fatal Live Update Error\nUnable to read version file.");
                System.exit(0);
            }
            finally {
                try {
                    // Any exception while closing is swallowed so that it cannot replace the
                    // method's result.
                    br.close();
                }
                catch (Exception e) {}
            }
        }
        return true;
    }

    /**
     * Both targets get src.file and dest.dir. A failure in remove-ant-1.5.3 is only logged, while
     * a failure in unjar-file throws an IOException, which makes updateInstallation show a dialog
     * and exit.
     */
    private static void unJarFile(File sourceJar, String destinationDir) throws IOException {
        Properties antProperties = new Properties();
        String tempDir = System.getProperty("java.io.tmpdir");
        String xmlFile = tempDir + File.separator + "util.xml";
        // Copies the Ant build file out of the classpath so that AntCall can run it as a regular
        // file.
        AntCall.createTempResourceFile(xmlFile, "com/brirador/utils/ant/util.xml");

        antProperties.put("src.file", sourceJar.getAbsolutePath());
        antProperties.put("dest.dir", destinationDir);
        if (!AntCall.runTask("remove-ant-1.5.3", antProperties, xmlFile)) {
            Log.error("ClientLiveUpdate", "remove-ant-1.5.3", "Unable to remove ant 1.5.3 version.");
        }
        if (!AntCall.runTask("unjar-file", antProperties, xmlFile)) {
            Log.error("ClientLiveUpdate", "unJarFile", "Unable to unjar file "
                    + antProperties.getProperty("src.file") + " to "
                    + antProperties.getProperty("dest.dir"));
            throw new IOException("Problem unjarring installation file.");
        }
    }

    /**
     * Creates the extension folder and a fixed set of category folders under the algorithms
     * folder, with the per-view folders going under its menu subfolder.
     */
    private void createAlgorithmFolders() throws Throwable {
        final String sep = File.separator;
        final String ALGORITHM_DIR = PropertyFile.getInstance().getAlgorithmsDir() + sep;
        final String MENU_ALGORITHM_DIR = ALGORITHM_DIR + "menu" + sep;

        Directory.mkdir(PropertyFile.getInstance().getExtDir());

        Directory.mkdir(ALGORITHM_DIR + "destination");
        Directory.mkdir(ALGORITHM_DIR + "toplevel");
        Directory.mkdir(ALGORITHM_DIR + "realtimeevent");

        Directory.mkdir(MENU_ALGORITHM_DIR + "basket");
        Directory.mkdir(MENU_ALGORITHM_DIR + "wave");
        Directory.mkdir(MENU_ALGORITHM_DIR + "basketdetail");
        Directory.mkdir(MENU_ALGORITHM_DIR + "wavedetail");
        Directory.mkdir(MENU_ALGORITHM_DIR + "order");
        Directory.mkdir(MENU_ALGORITHM_DIR + "indexbasket");
        Directory.mkdir(MENU_ALGORITHM_DIR + "indexwave");
        Directory.mkdir(MENU_ALGORITHM_DIR + "indexbasketdetail");
        Directory.mkdir(MENU_ALGORITHM_DIR + "indexwavedetail");
    }

    public static void showErrorMessage(String errorMessage) {
        JOptionPane.showMessageDialog(null, errorMessage, "Live Update Error",
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows a yes/no dialog on the event dispatch thread and blocks until the user answers. It
     * returns true only for Yes, and false if invokeAndWait throws an Exception. If it is called
     * from the dispatch thread itself, invokeAndWait throws an Error, which this catch does not
     * stop.
     */
    public static boolean showRetryMessage(final String retryMessage) {

        class RetryQuery implements Runnable {
            /**
             * This is written on the dispatch thread and read only after invokeAndWait returns.
             */
            boolean retval = false;

            @Override
            public void run() {
                retval = (JOptionPane.showConfirmDialog(null, retryMessage, "Live Update Error",
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
            }
        }
        RetryQuery query = new RetryQuery();
        try {
            SwingUtilities.invokeAndWait(query);
        }
        catch (Exception e) {}
        return query.retval;
    }

    /**
     * Returns true when root/.vconf.pts does not exist.
     */
    private boolean isNewInstallation(String root) {
        String absolutePath = root + File.separator + ".vconf.pts";
        File tracerFile = new File(absolutePath);
        if (tracerFile.exists()) {
            // exists
            return false;
        }
        return true;
    }

    /**
     * Registers each DLL in the TAL folder, in order, by running cmd /C regsvr32 and waiting for
     * it to finish. The exit value is only reported and never checked. The index moves on only
     * after waitFor returns.
     */
    private void registerTAL() {
        String talDir = PropertyFile.getInstance().getTalDir();
        final String[] dlls = { "TalDLL.dll","TalDLL_LiveChart.dll","TimerLite.dll" };

        String[] cmd;
        Process process;
        int dll = 0;
        // A retry registers the same DLL again.
        while (dll < dlls.length) {
            try {
                int exitVal;
                ThreadFactory.messageNotify("Registering Tal DLL: " + dlls[dll]);
                cmd = new String[] { "cmd", "/C", "regsvr32", talDir + File.separator + dlls[dll] };
                process = Runtime.getRuntime().exec(cmd);

                // Wait for the process to finish.
                exitVal = process.waitFor();
                
                ThreadFactory.messageNotify("Registered Tal DLL, exit value: " + exitVal);
                dll++;
            }
            catch (Throwable e) {
                e.printStackTrace();
                if (!showRetryMessage("Live Update error registering Tal DLL:\n  " + e.toString()
                        + "\nThis could be due to open processes accessing the file. Please close all Aldavio applications."
                        + "\nWould you like to try the operation again?")) {
                    // Declining the retry stops registration, so the remaining DLLs are skipped.
                    break;
                }
            }
        }
    }

    public static final void main(String[] args) {
        // Runs the update against a fixed Windows root folder.
        new ClientLiveUpdate("c:\\Aldavio");
    }
}
