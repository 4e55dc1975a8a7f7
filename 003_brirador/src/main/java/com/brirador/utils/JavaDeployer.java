package com.brirador.utils;

import com.brirador.utils.ant.AntCall;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.utils.properties.LicenseUtil;
import com.brirador.web.servlet.config.ConfigServlet;
import com.brirador.web.servlet.config.DeployJavaServlet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;

/**
 * Deploys Java code uploaded by the user: the code is written to a temporary
 * directory, compiled, jarred and signed through Ant tasks, copied into the
 * external.war folder and optionally copied to the Fix box.
 */
public class JavaDeployer {
    private static final String ROOT_DIR;
    static {
        ROOT_DIR = Util.isWindows() ? "C:/Aldavio" : "/usr/local/Aldavio";
    }
    private static final String EXTERNAL_DIR = JavaDeployer.ROOT_DIR + File.separator + "lib" + File.separator + "external.war";
    private static final String ALDAVIO_JAR_FILE = "aldavio.jar";
    private static final DateFormat TEMP_FILE_DATE_FORMAT = new SimpleDateFormat("MMddHHmmssSSS");
    private static final String PATTERN_PRE = "^\\s*package\\s+";
    private static final String PATTERN_NAME = "[\\w.]+";
    private static final String PATTERN_POST = "\\s*;$";

    public static final int STATUS_NONE = 0;
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_UPLOADED = 2;
    public static final int STATUS_DEPLOYED = 3;

    /** Machine's IP address used for copying the jar file to remote box */
    private String fixBoxIP;
    /** Map for keeping track of uploaded files */
    private Map fileMap;
    /** Map for keeping track of uploaded parameters */
    private Map paramMap;
    /** Status */
    private int internalStatus;
    /** Printable status */
    private String statusString;
    /** Timestamp used to name the temporary directory */
    private String timeSuffix;
    /** Temporary directory path */
    private String tempDirPath = null;

    public JavaDeployer() {
        resetState();
    }

    /**
     * Deploys Java code.
     *
     * @param request includes uploaded files and parameters
     * @return the status code.
     */
    public int deploy(HttpServletRequest request) throws Throwable {
        int status = STATUS_NONE;

        initSession(request);

        // Make sure that file's been uploaded
        if (internalStatus != STATUS_UPLOADED) {
            statusString = "Problem processing multipart request";
            return status;
        }

        // Process files and get deployment status
        StringWriter out = new StringWriter();
        status = processDeploy(request, new PrintWriter(out));
        statusString = out.getBuffer().toString();
        internalStatus = status;
        return status;
    }

    /**
     * Process the request with uploaded files and populate class for later use
     *
     * @param request includes uploaded files and parameters
     * @return status code
     * @throws FileUploadException if the request cannot be parsed
     */
    public int processMultipartRequest(HttpServletRequest request) throws FileUploadException {
        String fieldName, value;
        int fileCount = 0;

        if (!FileUpload.isMultipartContent(request)) {
            statusString = "Not a multipart request";
            return internalStatus = STATUS_ERROR;
        }

        // Time to parse the files
        // Set up the maps to keep track of files & parameters
        fileMap = new TreeMap();
        paramMap = new TreeMap();
        // Parse the request and get all the files uploaded
        DiskFileUpload upload = new DiskFileUpload();
        List fileItems = upload.parseRequest(request);
        for (Iterator iter = fileItems.iterator(); iter.hasNext();) {
            FileItem item = (FileItem)iter.next();
            if (item.isFormField()) {
                fieldName = item.getFieldName();
                value = item.getString();
                paramMap.put(fieldName, value);
            } else {
                if(processUpload(item) == STATUS_UPLOADED) {
                    fileCount++;
                }
            }
        }
        if (fileCount > 0) {
            internalStatus = STATUS_UPLOADED;
        } else {
            internalStatus = STATUS_NONE;
        }
        return internalStatus;
    }

    private int processUpload(FileItem item) {
        String fieldName = item.getFieldName();
        byte[] bytes = item.get();
        String itemName = item.getName();
        if ((bytes != null) && (bytes.length > 0)) {
            // Take away and keep only the file name, not path
            File file = new File(itemName);
            String className = file.getName();
            // Remove extension
            int index = className.indexOf('.');
            if (index > 0) {
                className = className.substring(0, index);
            }
            String packageName = getPackageName(bytes);
            String qualifiedName;
            if (packageName == null) {
                qualifiedName = className;
            } else {
                qualifiedName = packageName + "." + className;
            }
            paramMap.put(itemName, qualifiedName);
            paramMap.put(fieldName, itemName);
            fileMap.put(file.getName(), bytes);
            return STATUS_UPLOADED;
        } else {
            return STATUS_NONE;
        }
    }

    public String getParameter(String key) {
        if (key == null) {
            return null;
        }
        Object obj = paramMap.get(key);
        if (obj instanceof String) {
            return ((String)obj).trim();
        } else {
            return null;
        }
    }

    public String getStatusString() {
        return statusString;
    }

    private static void initSession(HttpServletRequest request) throws Throwable {
        // The session is expected to exist already
        HttpSession session = request.getSession(false);
        session.setAttribute("file_name", "");
        LicenseUtil licenseUtil = (LicenseUtil)session.getAttribute("license_util");
        if (licenseUtil == null) {
            // Get a LicenseUtil instance and initialize it
            ConfigUtil configUtil = (ConfigUtil) session.getAttribute("config_util");
            licenseUtil = new LicenseUtil();
            licenseUtil.setUserDB(configUtil.getUserDB());
            licenseUtil.setUserDBPwd(configUtil.getUserDBPwd());
            licenseUtil.setUserDBUsr(configUtil.getUserDBUsr());
            session.setAttribute("license_util", licenseUtil);
            // Load the userids into session
            String[] userIDs = licenseUtil.getUserIDs();
            Arrays.sort(userIDs, ConfigServlet.STRING_COMPARATOR);
            session.setAttribute("userids", userIDs);
        }
    }

    private int processDeploy(HttpServletRequest httpRequest, PrintWriter out) {
        int status;

        HttpSession session = httpRequest.getSession(false);
        ConfigUtil configUtil = (ConfigUtil)session.getAttribute("config_util");
        String fixPassword = getParameter("fix_password");

        try {
            if (deployJavaFile(out, configUtil, fixPassword)) {
                status = STATUS_DEPLOYED;
            } else {
                status = STATUS_ERROR;
            }
        } catch (Throwable e) {
            e.printStackTrace(out);
            out.println(e.toString());
            status = STATUS_ERROR;
        }
        // State is reset on success and on failure
        resetState();
        return status;
    }

    /*
     * Deployment steps:
     * -- Back up the current jar file
     * -- Create temp directory named with the time suffix
     * -- Write all uploaded Java content into temp directory
     * -- Compile content into temp directory
     * -- Jar and sign the compiled files
     * -- Copy the jar into the external.war folder
     * -- Remote copy the jar into Fix Terminal Box if a password was given
     */
    private boolean deployJavaFile(PrintWriter out, ConfigUtil configUtil, String fixPassword) throws Throwable {
        // Back up files
        if (!backupFile(out, ALDAVIO_JAR_FILE)) {
            return false;
        }
        // Create temp folder and write the uploaded Java code into it
        if (!(new File(tempDirPath)).mkdirs()) {
            out.println("Error creating directory: " + tempDirPath);
            return false;
        }
        // Write uploaded Java files into temp directory
        String fileName;
        Set keys = fileMap.keySet();
        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            fileName = (String)iter.next();
            if (!isInsideDirectory(new File(tempDirPath), new File(tempDirPath, fileName))) {
                out.println("Invalid file name: " + fileName);
                return false;
            }
            InputStream is = new ByteArrayInputStream((byte[])fileMap.get(fileName));
            Util.writeToFileFromStream(tempDirPath + File.separator + fileName, is);
        }
        // Compile the uploaded Java file in sandbox
        if (!compileFile(out)) {
            return false;
        }
        // Jar the compiled files into aldavio.jar
        if (!jarFile(out, ALDAVIO_JAR_FILE)) {
            return false;
        }
        // Sign jar file
        if (!signJarFile(out, ALDAVIO_JAR_FILE)) {
            return false;
        }
        // Copy compiled Jar file into external.war folder
        if (!copyJarFile(out, ALDAVIO_JAR_FILE)) {
            return false;
        }
        // Copy compiled Jar file into Fix Terminal Box
        if (fixPassword != null) {
            fixBoxIP = DeployJavaServlet.getFixBoxIP(configUtil, out);
            if (!remoteCopyJarFile(out, ALDAVIO_JAR_FILE, fixPassword)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    private boolean remoteCopyJarFile(PrintWriter out, String jarFileName, String fixPassword) {
        Properties props = new Properties();
        props.put("external.war", EXTERNAL_DIR);
        props.put("aldavio.jar", jarFileName);
        props.put("fix.box.ip", fixBoxIP);
        props.put("root.password", fixPassword);
        props.put("name.suffix", "." + timeSuffix);
        props.put("basedir", ROOT_DIR);
        if (!AntCall.runTask(out, "scp-jar-to-fix-box", props,
                ROOT_DIR + File.separator + "bin" + File.separator + "scripts" + File.separator + "liveUpdate.xml")) {
            out.println("Error performing scp-jar-to-fix-box");
            return false;
        }
        return true;
    }

    private boolean compileFile(PrintWriter out) {
        Properties props = new Properties();
        props.put("src.dir", tempDirPath);
        props.put("src.files", getSourceFiles());
        props.put("external.war", EXTERNAL_DIR);
        props.put("basedir", ROOT_DIR);
        if (!AntCall.runTask(out, "compile-file", props,
                ROOT_DIR + File.separator + "bin" + File.separator + "scripts" + File.separator + "liveUpdate.xml")) {
            out.println("Error performing compile-jar");
            return false;
        }
        return true;
    }

    private String getSourceFiles() {
        StringBuffer buffer = new StringBuffer();
        Set keys = fileMap.keySet();
        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            buffer.append((String)iter.next()).append(",");
        }
        String sourceFiles = buffer.toString();
        if (sourceFiles.endsWith(",")) {
            sourceFiles = sourceFiles.substring(0, sourceFiles.length() - 1);
        }
        return sourceFiles;
    }

    private boolean jarFile(PrintWriter out, String jarFileName) {
        Properties props = new Properties();
        props.put("aldavio.dir", ROOT_DIR);
        props.put("src.file", EXTERNAL_DIR + File.separator + jarFileName);
        props.put("src.dir", tempDirPath);
        props.put("dest.file", tempDirPath + File.separator + jarFileName);
        props.put("change.history.file", EXTERNAL_DIR + File.separator + "change_history.jar");
        props.put("basedir", ROOT_DIR);
        if (!AntCall.runTask(out, "jar-file", props,
                ROOT_DIR + File.separator + "bin" + File.separator + "scripts" + File.separator + "liveUpdate.xml")) {
            out.println("Error performing jar-file");
            return false;
        }
        return true;
    }

    private boolean copyJarFile(PrintWriter out, String jarFileName) {
        Properties props = new Properties();
        props.put("file", tempDirPath + File.separator + jarFileName);
        props.put("to.file", EXTERNAL_DIR + File.separator + jarFileName);
        props.put("basedir", ROOT_DIR);
        if (!AntCall.runTask(out, "copy-file", props,
                ROOT_DIR + File.separator + "bin" + File.separator + "scripts" + File.separator + "liveUpdate.xml")) {
            out.println("Error performing copy-jar");
            return false;
        }
        return true;
    }

    private boolean signJarFile(PrintWriter out, String jarFileName) {
        Properties props = new Properties();
        props.put("keyname", "pts");
        props.put("keystore", ROOT_DIR + File.separator + "bin" + File.separator + "jboss" + File.separator +
                "server" + File.separator + "default" + File.separator + "conf" + File.separator + "codeKeystore");
        props.put("keystorepass", "KEYSTORE_PASSWORD");
        props.put("external.war", tempDirPath);
        props.put("jar.file", jarFileName);
        props.put("basedir", ROOT_DIR);
        if (!AntCall.runTask(out, "sign-jar", props,
                ROOT_DIR + File.separator + "bin" + File.separator + "scripts" + File.separator + "liveUpdate.xml")) {
            out.println("Error performing sign-jar");
            return false;
        }
        return true;
    }

    private boolean backupFile(PrintWriter out, String jarFileName) {
        Properties props = new Properties();
        props.put("external.war", EXTERNAL_DIR);
        props.put("jar.file", jarFileName);
        props.put("basedir", ROOT_DIR);
        if (!AntCall.runTask(out, "backup-jar-file", props,
                ROOT_DIR + File.separator + "bin" + File.separator + "scripts" + File.separator + "liveUpdate.xml")) {
            out.println("Error performing backup-jar-file");
            return false;
        }
        return true;
    }

    private static String getPackageName(byte[] bytes) {
        String content = new String(bytes);
        Pattern pattern = Pattern.compile(PATTERN_PRE + PATTERN_NAME + PATTERN_POST, Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group().replaceFirst(PATTERN_PRE, "").replaceFirst(PATTERN_POST, "");
        } else {
            return null;
        }
    }

    private void resetState() {
        synchronized (TEMP_FILE_DATE_FORMAT) {
            timeSuffix = TEMP_FILE_DATE_FORMAT.format(new Date());
        }
        tempDirPath = System.getProperty("java.io.tmpdir") + File.separator + timeSuffix;
        internalStatus = STATUS_NONE;
    }
}
