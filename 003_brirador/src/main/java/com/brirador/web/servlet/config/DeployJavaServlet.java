/*
 * Collects uploaded Java source files in a queue shared by the whole servlet instance, then builds
 * them into a jar through a series of Ant targets in one build file. Each request passes the login
 * check in doPost, then initialize fills the session, and processRequest either queues an upload,
 * deploys, or logs out. The status it returns picks a redirect or the HTML page. A deploy writes
 * the queued sources to tempDirectory and then compiles, jars, signs and copies the result, with
 * an optional remote copy. fileMap, tempDirectory and timeSuffix persist across requests until
 * resetState replaces them. fixBoxIP is stored while the page is drawn and read later during a
 * deploy.
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.Util;
import com.brirador.utils.ant.AntCall;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.utils.properties.EnvironmentProperties;
import com.brirador.utils.properties.LicenseUtil;
import com.brirador.web.servlet.HTMLUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;

public class DeployJavaServlet extends HttpServlet {
	/**
	 * Per-deploy working directory: the JVM temp directory plus timeSuffix. It receives the
	 * written sources, the compiled output and the new jar, and it changes on each reset.
	 */
	private String tempDirectory = null;
	private static final String ALDAVIO_JAR_FILE = "aldavio.jar";
	/**
	 * Static and shared by every instance. init replaces this Windows default and externalDir on
	 * other systems, so both paths are settled before any request runs.
	 */
	private static String rootDir = "c:/Aldavio";
	private static String externalDir = rootDir + File.separator + "lib"
			+ File.separator + "external.war";
	/**
	 * Codes returned by processRequest. 0 and 1 lead to a redirect, and every other value renders
	 * the page through createUploadKeyHTML.
	 */
	public static final int STATUS_LOGOUT = 0;
	public static final int STATUS_MENU = 1;
	public static final int STATUS_NO_ACTION = 2;
	public static final int STATUS_FILE_UPLOADED = 3;
	public static final int STATUS_BAD_UPLOAD = 4;
	public static final int STATUS_HTML_OPEN = 5;
	public static final int STATUS_FILE_ADDED = 6;
	/**
	 * Eight digits in MMddHHmm form, taken at the last reset. It names the temp directory and
	 * forms the ".suffix" passed to the remote copy.
	 */
	private String timeSuffix;
	/**
	 * SimpleDateFormat keeps internal state while formatting, so resetState formats only while
	 * holding a lock on this shared instance.
	 */
	protected static final DateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("MMddHHmm");

	/**
	 * Refreshed each time the upload form is drawn and read by remoteCopyJarFile. It is null when
	 * getFixBoxIP finds no separate fix box.
	 */
	private String fixBoxIP;
	// uploaded source file contents, keyed by file name
	private Map fileMap;

	public DeployJavaServlet() {
	}

	/**
	 * A GET gets the same handling as a POST.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doPost(req, resp);
	}

	/**
	 * Fixes the Unix paths first, so the first resetState and all later Ant calls see the correct
	 * rootDir.
	 */
	public void init() throws ServletException {
		if (!Util.isWindows()) {
			rootDir = "/usr/local/Aldavio";
			externalDir = rootDir + File.separator + "lib" + File.separator
					+ "external.war";
		}
		resetState();
	}

	/**
	 * Drops every queued upload and picks a new temp directory from the current time. It runs
	 * after each deploy outcome and on logout, so each deploy starts from an empty queue.
	 */
	private void resetState() {
		synchronized (HOUR_MINUTE_FORMAT) {
			timeSuffix = HOUR_MINUTE_FORMAT.format(new Date());
		}
		tempDirectory = System.getProperty("java.io.tmpdir")
				+ File.separator + timeSuffix;
		fileMap = new TreeMap();
	}

	/**
	 * Synchronized because the upload queue and paths are instance fields shared by every session.
	 * With the lock, one request at a time reads and changes them. The headers ask browsers not to
	 * reuse a cached page.
	 */
	public synchronized void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/html");
		response.setHeader("Expires", "0");
		response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
		response.setHeader("Pragma", "public");
		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession(false);
		try {
			// The request passes if either of the two validateUser checks succeeds; otherwise it
			// is sent to login before any state is touched.
			if (!LoginServlet.validateUser(request, "aldavio")
					&& !LoginServlet.validateUser(request, "indigo")) {
				LoginServlet.redirectToLogin(request, response);
				return;
			}
			initialize(request, session);
			int process = processRequest(request, out);
			switch (process) {
			case STATUS_LOGOUT:
				LoginServlet.redirectToLogin(request, response);
				return;

			case STATUS_MENU:
				MenuServlet.redirectToMenu(request, response);
				return;

			default:
				createUploadKeyHTML(process, request, out);
				break;
			}
		} catch (Throwable t) {
			LoginServlet.createErrorHTML(t, out);
			out.close();
			return;
		}
		out.close();
	}

	/**
	 * Needs an existing session holding config_util; without it the resulting exception reaches
	 * doPost's catch. The LicenseUtil and the sorted user ID list are built only once per session
	 * and then reused from the session. file_name is cleared on every request, so the name field
	 * on the form starts empty.
	 */
	private void initialize(HttpServletRequest request, HttpSession session) throws Throwable {
		session.setAttribute("file_name", "");
		LicenseUtil licenseUtil = (LicenseUtil) session.getAttribute("license_util");
		if (licenseUtil == null) {
			ConfigUtil configUtil = (ConfigUtil) session
					.getAttribute("config_util");
			licenseUtil = new LicenseUtil();
			licenseUtil.setUserDB(configUtil.getUserDB());
			licenseUtil.setUserDBPwd(configUtil.getUserDBPwd());
			licenseUtil.setUserDBUsr(configUtil.getUserDBUsr());
			session.setAttribute("license_util", licenseUtil);
			String ids[] = licenseUtil.getUserIDs();
			Arrays.sort(ids, ConfigServlet.STRING_COMPARATOR);
			session.setAttribute("userids", ids);
		}
	}

	/**
	 * Multipart bodies are checked first, so the add form's hidden action field is never read. A
	 * missing or unknown action gives STATUS_NO_ACTION, which just redraws the form.
	 */
	private int processRequest(HttpServletRequest request, PrintWriter out) throws Throwable {
		if (FileUpload.isMultipartContent(request))
			return processMultipartRequest(request, out);
		String action = MenuServlet.getParameter(request, "action");
		if (action == null)
			return STATUS_NO_ACTION;
		if ("deploy".equals(action))
			return deploy(request, out);
		if ("logout".equals(action))
			return logout(request, out);
		return STATUS_NO_ACTION;
	}

	/**
	 * resetState runs on success, on a false result and on an exception, so the queue is always
	 * emptied after an attempt. fix_password is null when the form had no password field, and then
	 * the remote copy is skipped.
	 */
	private int deploy(HttpServletRequest request, PrintWriter out) {
		HttpSession session = request.getSession(false);
		ConfigUtil configUtil = (ConfigUtil) session.getAttribute("config_util");
		String fixPwd = request.getParameter("fix_password");
		try {
			if (!deployJavaFile(out, configUtil, fixPwd)) {
				resetState();
				return STATUS_BAD_UPLOAD;
			}
			resetState();
		} catch (Throwable e) {
			e.printStackTrace(out);
			out.println(e.toString());
			resetState();
			return STATUS_BAD_UPLOAD;
		}
		resetState();
		return STATUS_FILE_UPLOADED;
	}

	/**
	 * Returns the fix box IP only when it is set and differs from the DB box IP; otherwise it
	 * returns null. For example, equal IPs give null, and then no password field is offered.
	 */
	public static String getFixBoxIP(ConfigUtil configUtil, PrintWriter out) {
		EnvironmentProperties envProperties = EnvironmentPropertiesServlet
				.loadFromDatabase(configUtil, out);
		if (envProperties != null) {
			if (envProperties.getFixBoxIP() != null
					&& !envProperties.getFixBoxIP().equals(
							envProperties.getDbBoxIP()))
				return envProperties.getFixBoxIP();
		} else {
			out.println("Error: EnvironmentProperties object is null");
		}
		return null;
	}

	/**
	 * Each upload request adds one map entry. If a body has several file parts or file_name
	 * fields, the last of each wins. An entry with a name already queued replaces the earlier
	 * content, because the map holds one value per key.
	 */
	private int processMultipartRequest(HttpServletRequest request, PrintWriter out) throws Throwable {
		byte file[] = null;
		String fileName = null;
		DiskFileUpload diskFileUpload = new DiskFileUpload();
		List fileItems = diskFileUpload.parseRequest(request);
		for (Iterator iter = fileItems.iterator(); iter.hasNext();) {
			FileItem item = (FileItem) iter.next();
			if(!item.isFormField()) {
				file = item.get();
			} else {
				if("file_name".equals(item.getFieldName())) {
					fileName = item.getString();
				}
			}
		}
		fileMap.put(fileName, file);
		return STATUS_FILE_ADDED;
	}

	/**
	 * Empties the queue. An absent or blank menu parameter means a logout redirect; any other
	 * value means a redirect to the menu.
	 */
	private int logout(HttpServletRequest request, PrintWriter out) {
		resetState();
		String menu = request.getParameter("menu");
		if (menu == null || menu.trim().length() == 0)
			return STATUS_LOGOUT;
		else
			return STATUS_MENU;
	}

	private void createUploadKeyHTML(int process, HttpServletRequest request, PrintWriter out) {
		try {
			HttpSession session = request.getSession(false);
			String ids[] = (String[]) session.getAttribute("userids");
			String selectedUserID = (String) session.getAttribute("selected_userid");
			String fileName = (String) session.getAttribute("file_name");
			ConfigUtil configUtil = (ConfigUtil) session.getAttribute("config_util");
			String jarNames[] = null;
			String jarValues[] = null;
			String selectedJarName = null;
			EnvironmentProperties envProperties = EnvironmentPropertiesServlet.loadFromDatabase(configUtil, out);
			if (envProperties != null) {
				Set jarSet = envProperties.getJarSet();
				// A missing jar set is replaced by an empty one and saved, so later loads find a
				// set.
				if (jarSet == null) {
					jarSet = new HashSet();
					envProperties.setJarSet(jarSet);
					EnvironmentPropertiesServlet.saveToDatabase(configUtil, out, envProperties);
				}
				jarNames = new String[jarSet.size()];
				jarValues = new String[jarSet.size()];
				int i = 0;
				for (Iterator iter = jarSet.iterator(); iter.hasNext();) {
					String jar = (String) iter.next();
					jarNames[i] = jar;
					jarValues[i++] = jar;
				}

				if (jarSet.size() > 0) {
					selectedJarName = jarValues[0];
				}
			}
			if (fileName == null) {
				fileName = "";
			}
			HTMLUtil.openHTML(out);

			// After a deploy only the outcome message is shown. Otherwise the page offers a
			// multipart add form and a separate deploy form listing what is queued.
			if (process == STATUS_FILE_UPLOADED) {
				HTMLUtil.createMessage("Java file successfully deployed.", out);
			} else if (process == STATUS_BAD_UPLOAD) {
				HTMLUtil.createError("Error deploying file.", out);
			} else {
				HTMLUtil.openMultipartForm("POST", "/aldavio/config/deploy_java", out);
				HTMLUtil.createHidden("action", "deploy", out);
				HTMLUtil.openTable(out);
				HTMLUtil.createTextField("", "Java File Name", "file_name", fileName, out);
				HTMLUtil.createFileField("Java File Path", "jar_path", "", out);
				// The IP is stored here for the next deploy. The password field appears only when
				// it is non-null.
				fixBoxIP = getFixBoxIP(configUtil, out);
				HTMLUtil.closeTable(out);
				HTMLUtil.createSubmit("add", "add", out);
				HTMLUtil.closeForm(out);
				HTMLUtil.hr(out);
				HTMLUtil.openForm("POST", "/aldavio/config/deploy_java", out);
				HTMLUtil.createHidden("action", "deploy", out);
				HTMLUtil.openTable(out);
				if (fixBoxIP != null) {
					HTMLUtil.createPasswordField("Fix Box Password", "fix_password", "", out);
				}
				
				// The names come in TreeMap order, sorted, one per line using the platform line
				// separator.
				StringBuffer files = new StringBuffer();
				for (Iterator iter = fileMap.keySet().iterator(); iter.hasNext();) {
					String name  = (String) iter.next();
					files.append(name);
					files.append(System.getProperty("line.separator"));
				}
				HTMLUtil.createTextArea("Java Files", 7, 40, files.toString(), out);
				
				HTMLUtil.closeTable(out);
				HTMLUtil.createSubmit("deploy", "deploy", out);
				HTMLUtil.closeForm(out);
			}
			HTMLUtil.hr(out);
			HTMLUtil.openForm("POST", "/aldavio/config/deploy_java", out);
			HTMLUtil.createHidden("action", "logout", out);
			HTMLUtil.createSubmit("menu", "menu", out);
			HTMLUtil.createSubmit("logout", "logout", out);
			HTMLUtil.closeForm(out);
		} catch (Throwable t) {
			LoginServlet.createErrorHTML(t, out);
			return;
		} finally {
			HTMLUtil.closeHTML(out);
		}
		return;
	}

	/**
	 * Runs the steps in a fixed order: back up the current jar, write the sources, compile, jar,
	 * sign, copy into externalDir, and do the optional remote copy. The first step that fails
	 * prints a message and returns false, so no later step runs. Files already written stay in
	 * place.
	 */
	public boolean deployJavaFile(PrintWriter messageWriter, ConfigUtil configUtil,
			String fixPwd) throws Throwable {
		if (!backupFile(messageWriter, ALDAVIO_JAR_FILE))
			return false;
		File tempDir = new File(tempDirectory);
		// mkdirs returns false when the directory already exists, so isDirectory tells that case
		// apart from a real failure.
		if (!tempDir.mkdirs() && !tempDir.isDirectory()) {
			messageWriter.println("Error creating directory: " + tempDirectory);
			return false;
		}
		for(Iterator iter = fileMap.keySet().iterator(); iter.hasNext();) {
			String fileName = (String)iter.next();
			String filePath = tempDirectory+File.separator+fileName;
			// Names are checked one by one as they are written. A rejected name stops the loop
			// after earlier files have already been written.
			if (!isInsideTempDirectory(filePath)) {
				messageWriter.println("Invalid file name: " + fileName);
				return false;
			}
			InputStream stream = new ByteArrayInputStream((byte[])fileMap.get(fileName));
			Util.writeToFileFromStream(filePath, stream);
		}
		if (!compileFile(messageWriter)) {
			return false;
		}
		if (!jarFile(messageWriter, ALDAVIO_JAR_FILE))
			return false;
		if (!signJarFile(messageWriter, ALDAVIO_JAR_FILE))
			return false;
		if (!copyJarFile(messageWriter, ALDAVIO_JAR_FILE))
			return false;
		if (fixPwd != null && !remoteCopyJarFile(messageWriter, ALDAVIO_JAR_FILE, fixPwd))
			return false;
		return true;
	}

	/**
	 * Canonical paths resolve ".." and links before the prefix test. With base /tmp/T, the name
	 * "../x.java" resolves to /tmp/x.java and fails. The added separator stops /tmp/T2/a from
	 * matching base /tmp/T by plain prefix.
	 */
	private boolean isInsideTempDirectory(String path) throws IOException {
		String base = new File(tempDirectory).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * Uses the fixBoxIP stored by the last page render, and the suffix "." + timeSuffix for the
	 * same deploy.
	 */
	private boolean remoteCopyJarFile(PrintWriter messageWriter, String jarFileName, String fixPwd) {
		Properties properties = new Properties();
		properties.put("external.war", externalDir);
		properties.put(ALDAVIO_JAR_FILE, jarFileName);
		properties.put("fix.box.ip", fixBoxIP);
		properties.put("root.password", fixPwd);
		properties.put("name.suffix", "." + timeSuffix);
		properties.put("basedir", rootDir);
		String buildFileName = rootDir + File.separator + "bin" + File.separator
				+ "scripts" + File.separator + "liveUpdate.xml";
		if (!AntCall.runTask(messageWriter, "scp-jar-to-fix-box", properties, buildFileName)) {
			messageWriter.println("Error performing scp-jar-to-fix-box");
			return false;
		}
		return true;
	}

	/**
	 * src.files is a comma list of names relative to src.dir, which the build file's compile-file
	 * target receives.
	 */
	private boolean compileFile(PrintWriter messageWriter) {
		Properties properties = new Properties();
		properties.put("src.dir", tempDirectory);
		properties.put("src.files", getSourceFiles());
		properties.put("external.war", externalDir);
		properties.put("basedir", rootDir);
		String buildFileName = rootDir + File.separator + "bin" + File.separator
				+ "scripts" + File.separator + "liveUpdate.xml";
		if (!AntCall.runTask(messageWriter, "compile-file", properties, buildFileName)) {
			messageWriter.println("Error performing compile-jar");
			return false;
		}
		return true;
	}

	/**
	 * Joins the queue's keys with commas and trims the trailing comma. For example, keys A.java
	 * and B.java give "A.java,B.java"; an empty queue gives "".
	 */
	private String getSourceFiles() {
		StringBuffer sourceFiles = new StringBuffer();
		for (Iterator iter = fileMap.keySet().iterator(); iter.hasNext();) {
			String name = (String) iter.next();
			sourceFiles.append(name);
			sourceFiles.append(",");
		}
		String stringSrcFiles = sourceFiles.toString();
		if (stringSrcFiles.endsWith(","))
			stringSrcFiles = stringSrcFiles.substring(0,
					stringSrcFiles.length() - 1);
		return stringSrcFiles;
	}

	/**
	 * Passes the currently deployed jar in externalDir as src.file and the new jar in
	 * tempDirectory as dest.file. How they are combined is up to the jar-file target.
	 */
	private boolean jarFile(PrintWriter messageWriter, String jarFileName)
	{
		Properties properties = new Properties();
		properties.put("aldavio.dir", rootDir);
		properties.put("src.file", externalDir + File.separator
				+ jarFileName);
		properties.put("src.dir", tempDirectory);
		properties.put("dest.file", tempDirectory + File.separator
				+ jarFileName);
		properties.put("change.history.file", externalDir
				+ File.separator + "change_history.jar");
		properties.put("basedir", rootDir);
		String buildFileName = rootDir + File.separator + "bin" + File.separator
				+ "scripts" + File.separator + "liveUpdate.xml";
		if (!AntCall.runTask(messageWriter, "jar-file", properties, buildFileName)) {
			messageWriter.println("Error performing jar-file");
			return false;
		}
		return true;
	}

	/**
	 * Writes the temp-directory jar to the same name in externalDir, where the backup step ran at
	 * the start of the deploy.
	 */
	private boolean copyJarFile(PrintWriter messageWriter, String jarFileName)
	{
		Properties properties = new Properties();
		properties.put("file", tempDirectory + File.separator
				+ jarFileName);
		properties.put("to.file", externalDir + File.separator
				+ jarFileName);
		properties.put("basedir", rootDir);
		String buildFileName = rootDir + File.separator + "bin" + File.separator
				+ "scripts" + File.separator + "liveUpdate.xml";
		if (!AntCall.runTask(messageWriter, "copy-file", properties, buildFileName)) {
			messageWriter.println("Error performing copy-jar");
			return false;
		}
		return true;
	}

	/**
	 * external.war points at tempDirectory here, so sign-jar works on the freshly built jar and
	 * not the deployed one.
	 */
	private boolean signJarFile(PrintWriter messageWriter, String  jarFileName) {
		Properties properties = new Properties();
		properties.put("keyname", "pts");
		properties.put("keystore", rootDir + File.separator + "bin"
				+ File.separator + "jboss" + File.separator + "server"
				+ File.separator + "default" + File.separator + "conf"
				+ File.separator + "codeKeystore");
		properties.put("keystorepass", "<keystore-password>");
		properties.put("external.war", tempDirectory);
		properties.put("jar.file", jarFileName);
		properties.put("basedir", rootDir);
		String buildFileName = rootDir + File.separator + "bin" + File.separator
				+ "scripts" + File.separator + "liveUpdate.xml";
		if (!AntCall.runTask(messageWriter, "sign-jar", properties, buildFileName)) {
			messageWriter.println("Error performing sign-jar");
			return false;
		}
		return true;
	}

	/**
	 * This is the deploy's first step, so a failure here aborts before any source is written.
	 */
	private boolean backupFile(PrintWriter messageWriter, String jarFileName) {
		Properties properties = new Properties();
		properties.put("external.war", externalDir);
		properties.put("jar.file", jarFileName);
		properties.put("basedir", rootDir);
		String buildFileName = rootDir + File.separator + "bin" + File.separator
				+ "scripts" + File.separator + "liveUpdate.xml";
		boolean retval = AntCall.runTask(messageWriter, "backup-jar-file", properties,
				buildFileName);
		if (!retval) {
			messageWriter.println("Error performing backup-jar-file");
			return false;
		}
		return true;
	}
}
