/*
 * Runs a login-checked admin page that installs an update package, either by fetching setup.jar
 * from a remote server given by a host name and two ids, or from a multipart upload. doPost checks
 * the login and lets processRequest pick the path and return a STATUS_ code. It then either
 * redirects for logout or menu, or renders a page whose message and forms depend on that code.
 * Both paths save the jar to setupJarFile and unpack it with an Ant unjar task into baseDir; the
 * download path, and the upload path on Windows only, then start a liveupdate script as a child
 * process, passing the passwords through its environment. The static paths are shared by every
 * instance and are rebuilt by init on non-Windows hosts, so init must run before any request.
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.Base64;
import com.brirador.utils.Util;
import com.brirador.utils.ant.AntCall;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.utils.properties.EnvironmentProperties;
import com.brirador.web.servlet.HTMLUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;

public class LiveUpdateServlet extends HttpServlet {
    /**
     * Windows defaults. Each later path is computed once from baseDir here, so changing baseDir
     * alone would not move them; init rebuilds every one of them together.
     */
    private static String baseDir = "c:";
    private static String rootDir = baseDir + File.separator + "Aldavio";
    private static String buildFilePath = rootDir + File.separator + "bin" +
      File.separator + "scripts" + File.separator + "liveUpdate.xml";
    private static String setupJarFile = baseDir + File.separator +
      "setup.jar";
    /**
     * Set only in init, to a file in the JVM temp directory; the second download in
     * startLiveUpdate writes into it, and nothing here reads it back.
     */
    private static String httpResponseFile;

    /**
     * Result codes returned by processRequest and its helpers. doPost turns LOGOUT and MENU into
     * redirects and passes every other value to createDownloadPropertiesHTML, which chooses the
     * message and whether the input forms are shown.
     */
    public final static int STATUS_LOGOUT = 0;
    public final static int STATUS_MENU = 1;
    public final static int STATUS_NO_ACTION = 2;
    public final static int STATUS_FAILURE = 3;
    public final static int STATUS_SUCCESS = 4;
    public final static int STATUS_DOWNLOAD = 5;
    public final static int STATUS_UNJAR = 6;
    public final static int STATUS_RUN = 7;
    public final static int STATUS_BAD_UPLOAD = 8;
    public final static int STATUS_FILE_UPLOADED = 9;
    public final static int STATUS_DATABASE_PASSWORD_MISMATCH = 10;
    public final static int STATUS_REMOTE_PASSWORD_MISMATCH = 11;

    /**
     * An instance field rather than static, so init sets it on each servlet instance. On Windows,
     * start /wait opens a separate console window. launchLiveupdate also uses the liveupdate
     * folder under baseDir as the working directory.
     */
    private String liveupdateCommand = "cmd /c start /wait " + baseDir +
      File.separator + "liveupdate/liveupdate.bat";

    public LiveUpdateServlet() {
    }

    public void doGet(HttpServletRequest request,
      HttpServletResponse response) throws ServletException, IOException {
        // GET and POST share one handler, so a plain GET with no action parameter ends in
        // STATUS_NO_ACTION and renders the empty forms.
        doPost(request, response);
    }

    public void init() throws ServletException {
        // On any system other than Windows, every path derived from baseDir is rebuilt here;
        // otherwise it would still point under c:.
        if (!Util.isWindows()) {
            baseDir = "/usr/local";
            rootDir = baseDir + File.separator + "Aldavio";
            buildFilePath = rootDir + File.separator + "bin" +
              File.separator + "scripts" + File.separator + "liveUpdate.xml";
            setupJarFile = baseDir + File.separator + "setup.jar";

            liveupdateCommand = "bash " + baseDir + File.separator +
              "liveupdate/liveupdate.sh";
        }

        // For example, with java.io.tmpdir set to /tmp on Unix this becomes
        // /tmp/http.response.html.
        httpResponseFile = System.getProperty("java.io.tmpdir") +
          File.separator + "http.response.html";
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
        PrintWriter out = null;
        request.getSession(false);

        try {
            // Requests that fail validation go back to the login page before any upload is parsed,
            // any file is written or any process is started.
            if (!LoginServlet.validateUser(request, "aldavio")) {
                LoginServlet.redirectToLogin(request, response);
                return;
            }

            // Any Throwable from parsing, file writes, Ant tasks or the process launch falls to
            // the catch below, which renders an error page instead.
            int status = processRequest(request, response);

            switch (status) {
            case (STATUS_LOGOUT):
                LoginServlet.redirectToLogin(request, response);
                return;

            case (STATUS_MENU):
                MenuServlet.redirectToMenu(request, response);
                return;

            default:
                // No break required, just get out and generate the
                // download properties html code
            }

            // The three headers ask both HTTP/1.0 and HTTP/1.1 caches not to reuse a stale status
            // page.
            response.setContentType("text/html");
            response.setHeader("Expires", "0"); // date in past
            response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0"); // HTTP/1.1
            response.setHeader("Pragma", "public"); // HTTP/1.0

            out = response.getWriter();
            createDownloadPropertiesHTML(status, request, out);
        } catch (Throwable e) {
            // out is still null when the failure came before the writer was fetched here, so
            // headers and writer are set up now. If the failure happened while the page was being
            // written, the error is appended to the partly written output.
            if (null == out) {
                response.setContentType("text/html");
                response.setHeader("Expires", "0"); // date in past
                response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0"); // HTTP/1.1
                response.setHeader("Pragma", "public"); // HTTP/1.0

                out = response.getWriter();
            }

            LoginServlet.createErrorHTML(e, out);
            out.close();
            return;
        }

        out.close();
    }

    /**
     * Handles the upload path. It reads every multipart item, keeping the bytes of the last
     * non-form item and the named text fields, then checks the two password pairs, writes and
     * unpacks the jar, and launches the script on Windows. Fields that are not sent stay as empty
     * strings, so two missing password fields count as matching.
     */
    private int processMultipartRequest(HttpServletRequest request,
      HttpServletResponse response) throws Throwable {
        DiskFileUpload upload = new DiskFileUpload();
        List items = null;

        byte[] fileBytes = null;
        String versionNumber = "";
        String databasePassword = "";
        String confirmDatabasePassword = "";
        String remotePassword = "";
        String confirmRemotePassword = "";

        // Parses the whole multipart body into FileItem objects. The hidden action field is not
        // inspected, so any multipart POST takes this path.
        items = upload.parseRequest(request);

        Iterator itr = items.iterator();
        while (itr.hasNext()) {
            FileItem item = (FileItem)itr.next();

            if (!item.isFormField()) {
                fileBytes = item.get();
            } else if ("version_number".equals(item.getFieldName())) {
                versionNumber = item.getString();
            } else if ("database_password".equals(item.getFieldName())) {
                databasePassword = item.getString();
            } else if ("confirm_database_password".equals(
                  item.getFieldName())) {
                confirmDatabasePassword = item.getString();
            } else if ("remote_password".equals(item.getFieldName())) {
                remotePassword = item.getString();
            } else if ("confirm_remote_password".equals(item.getFieldName())) {
                confirmRemotePassword = item.getString();
            }
        }

        HttpSession session = request.getSession(false);
        ConfigUtil configUtil = (ConfigUtil)session.getAttribute("config_util");

        // Storing version_number before the password checks lets the re-rendered page pre-fill the
        // field even when a check below fails.
        session.setAttribute("version_number", versionNumber);

        // A mismatch returns before anything is written, and createDownloadPropertiesHTML then
        // shows the error above the forms again.
        if (!databasePassword.equals(confirmDatabasePassword)) {
            return STATUS_DATABASE_PASSWORD_MISMATCH;
        }

        if ((remotePassword != null) &&
              !remotePassword.equals(confirmRemotePassword)) {
            return STATUS_REMOTE_PASSWORD_MISMATCH;
        }

        try {
            // Saves the upload to setupJarFile, the same path the remote download fills, so
            // unJarSetup unpacks whichever jar was written last.
            uploadSetupJar(response.getWriter(), configUtil, fileBytes);

            Properties properties = new Properties();
            // basedir is passed to the Ant build at buildFilePath. unJarSetup adds its src.file
            // and dest.dir entries to this same object.
            properties.put("basedir", rootDir);

            if (!unJarSetup(response.getWriter(), properties)) {
                return STATUS_FAILURE;
            }

            // On hosts other than Windows the script is not launched here; the page instead tells
            // the operator to run it by hand on the database box.
            if (Util.isWindows()) {
                launchLiveupdate(response, versionNumber, databasePassword,
                    remotePassword);
            }
            else {
                response.getWriter().println("You will now need to run liveupdate on db box $> " +
                        baseDir + File.separator + "liveupdate/liveupdate.sh<p>");
            }

            return STATUS_SUCCESS;
        } catch (Exception e) {
            response.getWriter().println(e.getMessage());
            e.printStackTrace();

            return STATUS_FAILURE;
        }
    }

    // Save bytes to file
    public void uploadSetupJar(PrintWriter out, ConfigUtil configUtil,
      byte[] fileBytes) throws Throwable {
        // Wraps the bytes in a stream for the file helper. When no file part was sent, fileBytes
        // is null, the ByteArrayInputStream constructor throws a NullPointerException, and
        // processMultipartRequest catches it as STATUS_FAILURE.
        Util.writeToFileFromStream(setupJarFile,
            new ByteArrayInputStream(fileBytes));
    }

    /**
     * Dispatches first by content type and then by the action parameter. Multipart bodies always
     * go to the upload path, action=liveupdate goes to the remote download path and action=logout
     * to logout. Anything else, including a missing action, yields STATUS_NO_ACTION, so the forms
     * are shown.
     */
    private int processRequest(HttpServletRequest request,
      HttpServletResponse response) throws Throwable {
        if (FileUpload.isMultipartContent(request)) {
            return processMultipartRequest(request, response);
        }

        // getSession() creates a session if none exists, unlike the getSession(false) calls in the
        // helpers that run after this.
        HttpSession session = request.getSession();
        initializeSession(session, response);

        // Cleared on every non-multipart request, so the value createDownloadPropertiesHTML passes
        // to the text fields is null unless something sets it again during this request.
        session.removeAttribute("environment_error");

        String action = MenuServlet.getParameter(request, "action");

        if (null == action) {
            return STATUS_NO_ACTION;
        }

        if ("liveupdate".equals(action)) {
            return liveupdate(request, response);
        } else if ("logout".equals(action)) {
            return logout(request);
        }

        return STATUS_NO_ACTION;
    }

    private int liveupdate(HttpServletRequest request,
      HttpServletResponse response) throws Throwable {
        String subId = request.getParameter("sub_id");
        String compId = request.getParameter("comp_id");
        String notesIp = request.getParameter("notes_ip");
        String versionNumber = request.getParameter("version_number");
        String databasePassword = request.getParameter("database_password");
        String confirmDatabasePassword = request.getParameter(
            "confirm_database_password");
        String remotePassword = request.getParameter("remote_password");
        String confirmRemotePassword = request.getParameter(
            "confirm_remote_password");

        HttpSession session = request.getSession(false);
        session.setAttribute("sub_id", subId);
        session.setAttribute("comp_id", compId);
        session.setAttribute("notes_ip", notesIp);
        session.setAttribute("version_number", versionNumber);

        // database_password must be present: getParameter returns null for an absent field, and
        // this equals call would then throw, ending in doPost's error page. remote_password may be
        // absent, because the form includes it only when a separate remote box is configured.
        if (!databasePassword.equals(confirmDatabasePassword)) {
            return STATUS_DATABASE_PASSWORD_MISMATCH;
        }

        if ((remotePassword != null) &&
              !remotePassword.equals(confirmRemotePassword)) {
            return STATUS_REMOTE_PASSWORD_MISMATCH;
        }

        String fileUrl = "http://" + notesIp +
          "/liveupdate.nsf/LiveUpdate/" + compId + "." + subId +
          "/$FILE/setup.jar?OpenElement";

        System.out.println("fileURL is: " + fileUrl);

        String agentUrl = "http://" + notesIp +
          "/liveupdate.nsf/LiveUpdate?OpenAgent&" + compId + "." + subId;

        try {
            // startLiveUpdate downloads and unpacks the jar; the script is launched only if that
            // returned true.
            if (!startLiveUpdate(response.getWriter(), fileUrl, agentUrl)) {
                return STATUS_FAILURE;
            }

            launchLiveupdate(response, versionNumber, databasePassword,
                remotePassword);

            return STATUS_SUCCESS;
        } catch (Exception e) {
            response.getWriter().println("URL: " + fileUrl);
            response.getWriter().println(e.getMessage());
            e.printStackTrace();

            return STATUS_FAILURE;
        }
    }

    /**
     * Starts the liveupdate script without waiting for it: exec returns once the process is
     * spawned, so the page reports success while the script still runs. The child receives only
     * the seven variables built here, not the server's environment, so SYSTEMROOT and PATH come
     * from the liveupdate.SYSTEMROOT and liveupdate.PATH system properties.
     */
    private void launchLiveupdate(HttpServletResponse response, String versionNumber,
      String databasePassword, String remotePassword) throws IOException {
        response.getWriter().println("Launching command window...<p>");

        System.out.println("SYSTEMROOT:>" +
            System.getProperty("liveupdate.SYSTEMROOT") + "<");
        System.out.println("PATH:>" + System.getProperty("liveupdate.PATH") +
            "<");
        System.out.println("VERSION_NUMBER:>" + versionNumber + "<");

        String[] env = new String[7];
        env[0] = "SYSTEMROOT=" + System.getProperty("liveupdate.SYSTEMROOT");
        // The JVM's own bin directory is appended to PATH. For example, liveupdate.PATH=C:\Windows
        // with java.home C:\jre gives PATH=C:\Windows;C:\jre\bin on Windows.
        env[1] = "PATH=" + System.getProperty("liveupdate.PATH") +
          File.pathSeparator + System.getProperty("java.home") + File.separator +
          "bin";

        env[2] = "JAVA_HOME=" + System.getProperty("java.home");
        env[3] = "SILENT_MODE=true";
        env[4] = "VERSION_NUMBER=" + versionNumber;
        env[5] = "DATABASE_PASSWORD=" + encrypt(databasePassword);

        // A null remote password, meaning no remote box field was sent, is passed as the
        // placeholder xxx rather than through encrypt, so REMOTE_PASSWORD is always set for the
        // script.
        if (null == remotePassword) {
            env[6] = "REMOTE_PASSWORD=xxx";
        } else {
            env[6] = "REMOTE_PASSWORD=" + encrypt(remotePassword);
        }

        // The single-string form of exec splits liveupdateCommand on whitespace, so baseDir must
        // not contain spaces. The working directory is the liveupdate folder under baseDir.
        Runtime.getRuntime()
               .exec(liveupdateCommand, env,
            new File(baseDir + File.separator + "liveupdate"));
    }

    /**
     * Returns the Base64 form of s, or the marker x when s is null.
     */
    private String encrypt(String s) {
        if (null == s) {
            return "x";
        }

        return Base64.encodeString(s);
    }

    private void initializeSession(HttpSession session,
      HttpServletResponse response) throws Throwable {
    }

    /**
     * A non-blank menu parameter leads back to the menu. Any other logout request, including one
     * with a blank menu value, logs the user out.
     */
    private int logout(HttpServletRequest request) {
        String menu = request.getParameter("menu");

        if ((null != menu) && (menu.trim().length() != 0)) {
            return STATUS_MENU;
        }

        return STATUS_LOGOUT;
    }

    /**
     * Renders the whole result page between openHTML and closeHTML, and the finally block runs
     * closeHTML even after an error. Statuses FAILURE through BAD_UPLOAD (3 to 8) show only a
     * message. Every other status, such as NO_ACTION or a password mismatch, shows the remote
     * download and upload forms, pre-filled from session values, with remote password fields only
     * when getRemoteBoxIP returns an address.
     */
    private void createDownloadPropertiesHTML(int status,
      HttpServletRequest request, PrintWriter out) {
        try {
            HttpSession session = request.getSession(false);
            String subId = (String)session.getAttribute("sub_id");
            String compId = (String)session.getAttribute("comp_id");
            String notesIp = (String)session.getAttribute("notes_ip");
            String versionNumber = (String)session.getAttribute("version_number");

            String databasePassword = (String)session.getAttribute("database_password");
            String confirmDatabasePassword = (String)session.getAttribute(
                  "confirm_database_password");
            String remotePassword = (String)session.getAttribute("remote_password");
            String confirmRemotePassword = (String)session.getAttribute(
                  "confirm_remote_password");

            ConfigUtil configUtil = (ConfigUtil)session.getAttribute("config_util");

            // Runs before openHTML, so any error text it writes lands ahead of the opening markup.
            String remoteBoxIP = getRemoteBoxIP(configUtil, out);

            HTMLUtil.openHTML(out);

            if (status == STATUS_SUCCESS) {
                HTMLUtil.createMessage(
                    "Go to command window to continue LiveUpdate.", out);
            }
            else if (status == STATUS_FAILURE) {
                HTMLUtil.createMessage("LiveUpdate failed.", out);
            }
            else if (status == STATUS_DOWNLOAD) {
                HTMLUtil.createMessage("LiveUpdate downloading.", out);
            }
            else if (status == STATUS_UNJAR) {
                HTMLUtil.createMessage("LiveUpdate unjarring.", out);
            }
            else if (status == STATUS_RUN) {
                HTMLUtil.createMessage("LiveUpdate running.", out);
            }
            else if (status == STATUS_BAD_UPLOAD) {
                HTMLUtil.createError("Error uploading file.", out);
            }
            else {
                // Mismatch errors sit above the forms so both passwords can be entered again; the
                // password fields are always rendered empty.
                if (status == STATUS_DATABASE_PASSWORD_MISMATCH){
                    HTMLUtil.createError("Database box passwords do not match.", out);
                }
                else if (status == STATUS_REMOTE_PASSWORD_MISMATCH){
                    HTMLUtil.createError("Remote box passwords do not match.", out);
                }
                HTMLUtil.openForm("POST", "/aldavio/config/liveupdate", out);

                HTMLUtil.createHidden("action", "liveupdate", out);
                HTMLUtil.openTable(out);

                String environmentError = (String)session.getAttribute("environment_error");

                HTMLUtil.createTextField(environmentError, "Sub ID:", "sub_id",
                    subId, out);
                HTMLUtil.createTextField(environmentError, "Comp ID:", "comp_id",
                    compId, out);
                HTMLUtil.createTextField(environmentError, "Hostname:", "notes_ip",
                    notesIp, out);
                HTMLUtil.createTextField(environmentError, "Version number:", "version_number",
                    versionNumber, out);
                HTMLUtil.createPasswordField("Database Box Password", "database_password", "", out);
                HTMLUtil.createPasswordField("Confirm Database Box Password", "confirm_database_password", "", out);

                if (remoteBoxIP != null) {
                    HTMLUtil.createPasswordField("Remote Box Password", "remote_password", "", out);
                    HTMLUtil.createPasswordField("Confirm Remote Box Password", "confirm_remote_password", "", out);
                }

                HTMLUtil.closeTable(out);
                HTMLUtil.createSubmit("Liveupdate (via lotus notes)", "liveupdate", out);
                HTMLUtil.closeForm(out);

                HTMLUtil.hr(out);

                // This form is multipart, which routes it to processMultipartRequest whatever its
                // hidden action value uploadSetup says.
                HTMLUtil.openMultipartForm("POST", "/aldavio/config/liveupdate", out);

                HTMLUtil.createHidden("action", "uploadSetup", out);
                HTMLUtil.openTable(out);
                HTMLUtil.createFileField("setup.jar:", "jar_path", "", out);
                HTMLUtil.createTextField(environmentError, "Version number:", "version_number",
                    versionNumber, out);
                HTMLUtil.createPasswordField("Database Box Password", "database_password", "", out);
                HTMLUtil.createPasswordField("Confirm Database Box Password", "confirm_database_password", "", out);

                if (remoteBoxIP != null) {
                    HTMLUtil.createPasswordField("Remote Box Password", "remote_password", "", out);
                    HTMLUtil.createPasswordField("Confirm Remote Box Password", "confirm_remote_password", "", out);
                }

                HTMLUtil.closeTable(out);
                HTMLUtil.createSubmit("Liveupdate (via upload)", "uploadSetup", out);
                HTMLUtil.closeForm(out);
            }

            // Shown for every status. This form posts action=logout, and logout then picks the
            // menu or the login page from the menu parameter.
            HTMLUtil.hr(out);
            HTMLUtil.openForm("POST", "/aldavio/config/liveupdate", out);

            HTMLUtil.createHidden("action", "logout", out);
            HTMLUtil.createSubmit("menu", "menu", out);
            HTMLUtil.createSubmit("logout", "logout", out);
            HTMLUtil.closeForm(out);
        } catch (Throwable e) {
            // The error is written inside the HTML already opened, and the finally block still
            // closes it.
            LoginServlet.createErrorHTML(e, out);
        } finally {
            HTMLUtil.closeHTML(out);
        }
    }

    /**
     * Runs the download-file Ant target twice with one Properties object: first the jar from url
     * into setupJarFile, then the agent URL into httpResponseFile, each put overwriting the
     * earlier dest.file and download.url. Only the first download can cause failure. A failed
     * second call is reported, but the jar is still unpacked, and unJarSetup's result becomes the
     * return value.
     */
    private boolean startLiveUpdate(PrintWriter out, String url,
      String userPCUrl) {
        Properties properties = new Properties();
        properties.put("download.url", url);
        properties.put("dest.file", setupJarFile);
        properties.put("basedir", rootDir);

        if (!AntCall.runTask(out, "download-file", properties, buildFilePath)) {
            out.println("Error performing download-file: " + url);
            properties.remove("dest.file");

            return false;
        }

        properties.put("dest.file", httpResponseFile);
        properties.put("download.url", userPCUrl);

        if (!AntCall.runTask(out, "download-file", properties, buildFilePath)) {
            out.println("Error adding user to download list");
        }

        return unJarSetup(out, properties);
    }

    /**
     * Adds src.file and dest.dir to the caller's Properties and runs the unjar-file target. On
     * Unix, for example, /usr/local/setup.jar is unpacked into /usr/local/. Returns false only
     * when AntCall reports failure.
     */
    private boolean unJarSetup(PrintWriter out, Properties properties) {
        // jar -xvf $JAR_DIR/setup.jar
        properties.put("src.file", setupJarFile);
        properties.put("dest.dir",
            baseDir + File.separator);

        if (!AntCall.runTask(out, "unjar-file", properties, buildFilePath)) {
            out.println("Error performing unjar-file");

            return false;
        }

        return true;
    }

    /**
     * Stores object under the keys GLOBAL, environment.global and properties. Failures are
     * rendered into out with createErrorHTML and not rethrown, so callers cannot tell whether the
     * save worked.
     */
    public void saveToDatabase(ConfigUtil configUtil, PrintWriter out,
      Object object) {
        try {
            configUtil.saveObject("GLOBAL",
                "environment.global", "properties", object);
        } catch (Throwable e) {
            LoginServlet.createErrorHTML(e, out);
        }
    }

    /**
     * Reads back the object stored under the same three keys as saveToDatabase and casts it. Any
     * failure, including a ClassCastException when the stored object has another type, is rendered
     * into out and null is returned.
     */
    public static EnvironmentProperties loadFromDatabase(
      ConfigUtil configUtil, PrintWriter out) {
        try {
            return (EnvironmentProperties)configUtil.loadObject("GLOBAL",
                "environment.global", "properties");
        } catch (Throwable e) {
            LoginServlet.createErrorHTML(e, out);
        }

        return null;
    }

    private String getRemoteBoxIP(ConfigUtil configUtil, PrintWriter out) {
        EnvironmentProperties envProps = EnvironmentPropertiesServlet.loadFromDatabase(configUtil, out);

        if (envProps != null) {
            String fixBoxIP = envProps.getFixBoxIP();

            if ((fixBoxIP == null) ||
                    fixBoxIP.equals(envProps.getDbBoxIP())) {
                return null;
            }

            return fixBoxIP;
        }
        else {
            // A missing properties object is reported in the page and treated as if there were no
            // remote box.
            out.println("Error: EnvironmentProperties object is null");
        }

        return null;
    }
}
