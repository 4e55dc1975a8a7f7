/*
 * Lets an authenticated user view and change the global environment settings stored through
 * ConfigUtil under the keys GLOBAL, environment.global and properties, then applies them by
 * running targets of an ant build file. On each request doPost checks the login and calls
 * processRequest. processRequest reloads the stored settings into session attributes, then acts on
 * the "action" parameter. An update writes the submitted values over those attributes, saves them,
 * and runs the ant targets only after a successful save. The returned status chooses a redirect or
 * the HTML page, which is drawn from the session attributes. The static rootDir and buildFilePath
 * are shared by every instance, and init can replace them.
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.Log;
import com.brirador.utils.Util;
import com.brirador.utils.ant.AntCall;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.utils.properties.EnvironmentProperties;
import com.brirador.web.servlet.HTMLUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet to manage aldavio properties.
 * 
 */
public class EnvironmentPropertiesServlet extends HttpServlet {

    // root directory, in UNIX this is the /usr/local/Aldavio directory
    private static String rootDir = System.getProperty("user.dir");

    // this is the ant script that will get run to update the clients
    private static String buildFilePath = new StringBuffer()
		.append(rootDir)
		.append(File.separator)
		.append("bin")
		.append(File.separator)
		.append("scripts")
		.append(File.separator)
		.append("liveUpdate.xml").toString();
    
    /**
     * Status codes returned by processRequest: LOGOUT and MENU become redirects in doPost, while
     * NO_ACTION, SUCCESS and FAILURE all fall through to the HTML page.
     */
    public static final int STATUS_LOGOUT = 0;

    public static final int STATUS_MENU = 1;

    public static final int STATUS_NO_ACTION = 2;

    public static final int STATUS_SUCCESS = 3;
    
    public static final int STATUS_FAILURE = 4;
    
    public EnvironmentPropertiesServlet() {
    }

    /**
     * Handles the HTTP <code>GET</code> method.
     * 
     * @param request
     *                servlet request
     * @param response
     *                servlet response
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
	    throws ServletException, IOException {

	// GET and POST share one path, so a plain link and a form submit are handled alike.
	doPost(request, response);
    }

    /**
     * Handles the HTTP <code>POST</code> method.
     * 
     * @param request
     *                servlet request
     * @param response
     *                servlet response
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
	    throws ServletException, IOException {

	PrintWriter writer = null;
	request.getSession(false/* dont create */);

	try {

	    // Users who fail the check are sent to login before any session attribute is read or
	    // changed.
	    if (!LoginServlet.validateUser(request, "aldavio")) {
		LoginServlet.redirectToLogin(request, response);
		return;
	    }

	    // processRequest may already have saved settings and run ant before the response type is
	    // chosen here.
	    int status = processRequest(request, response);
	    switch (status) {

	    case STATUS_LOGOUT:
		LoginServlet.redirectToLogin(request, response);
		return;
	    
	    case STATUS_MENU:
		MenuServlet.redirectToMenu(request, response);
		return;
	    
	    default:
		// Expires 0 and the no-cache headers keep browsers from reusing an old copy of the
		// settings form.
		response.setContentType("text/html");
		response.setHeader("Expires", "0");
		response
			.setHeader("Cache-Control",
				"must-revalidate, post-check=0, pre-check=0");
		response.setHeader("Pragma", "public");

		writer = response.getWriter();

		createDownloadPropertiesHTML(status, request, writer);
	    }

	} catch (Throwable e) {

	    // A null writer means the failure came before getWriter, so headers and writer are set up
	    // here before the error page is written.
	    if (writer == null) {
		// probably not initialized yet
		response.setContentType("text/html");
		response.setHeader("Expires", "0");
		response.setHeader("Cache-Control",
			"must-revalidate, post-check=0, pre-check=0");
		response.setHeader("Pragma", "public");

		writer = response.getWriter();
	    }

	    LoginServlet.createErrorHTML(e, writer);
	    writer.close();
	    // Returns early because this path has already closed the writer.
	    return;
	}

	writer.close();
    }

    private int processRequest(HttpServletRequest request,
	    HttpServletResponse response) throws Throwable {

	// Unlike the getSession(false) calls elsewhere, this creates the session if needed, so update
	// and the page builder can count on one existing.
	HttpSession session = request.getSession();
	
	// Runs on every request, so the session always starts from the stored values; on an update,
	// the submitted values replace them afterwards.
	initializeSession(session, response);
	session.removeAttribute("environment_error");

	String action = MenuServlet.getParameter(request, "action");

	// A missing action means a first visit, which only shows the form filled from the stored
	// values.
	if (action == null) {
	    // first time through
	    return STATUS_NO_ACTION;
	}

	if ("update".equals(action)) {
	    return update(request, response);
	} else if ("logout".equals(action)) {
	    return logout(request);
	} 

	return STATUS_NO_ACTION;
    }

    private int update(HttpServletRequest request, HttpServletResponse response)
	    throws Throwable {

	// Not null here, because processRequest has already created the session.
	HttpSession session = request.getSession(false);

	String dbBoxIP = request.getParameter("db_box_ip");
	String webHostName = request.getParameter("web_host_name");
	String fixBoxIP = request.getParameter("fix_box_ip");
	String clientMemory = request.getParameter("client_memory");
	String jbossMemory = request.getParameter("jboss_memory");
	String trademonitorMemory = request.getParameter("trademonitor_memory");
	String basketserverMemory = request.getParameter("basketserver_memory");
	String ftpServerFlag = request.getParameter("ftp_server_flag");
	String ftpServerURL = request.getParameter("ftp_server_url");
	String ftpServerDir = request.getParameter("ftp_server_dir");
	String ftpServerUserid = request.getParameter("ftp_server_userid");
	String ftpServerPassword = request.getParameter("ftp_server_password");
	String daysToRetainArchive = request.getParameter("days_to_retain_archive");

	// store the configUtil in a variable so we dont have to hit the session
	// so much
	ConfigUtil configUtil = (ConfigUtil) session
		.getAttribute("config_util");

	EnvironmentProperties environmentProperties = new EnvironmentProperties();
	environmentProperties.setDbBoxIP(dbBoxIP);
	environmentProperties.setWebHostName(webHostName);
	environmentProperties.setFixBoxIP(fixBoxIP);
	// Only the four memory values go through format before saving, while the session keeps the raw
	// strings so the form shows exactly what was typed.
	environmentProperties.setClientMemory(EnvironmentProperties.format(clientMemory));
	environmentProperties.setJbossMemory(EnvironmentProperties.format(jbossMemory));
	environmentProperties.setTrademonitorMemory(EnvironmentProperties.format(trademonitorMemory));
	environmentProperties.setBasketserverMemory(EnvironmentProperties.format(basketserverMemory));
	environmentProperties.setFtpServerFlag(ftpServerFlag);
	environmentProperties.setFtpServerDir(ftpServerDir);
	environmentProperties.setFtpServerURL(ftpServerURL);
	environmentProperties.setFtpServerUserid(ftpServerUserid);
	environmentProperties.setFtpServerPassword(ftpServerPassword);
	environmentProperties.setDaysToRetainArchive(daysToRetainArchive);
	

	// Updating the session before saving means a failed save brings back the form with the user's
	// input rather than the stored values.
	session.setAttribute("db_box_ip", dbBoxIP);
	session.setAttribute("web_host_name", webHostName);
	session.setAttribute("fix_box_ip", fixBoxIP);
	session.setAttribute("client_memory", clientMemory);
	session.setAttribute("jboss_memory", jbossMemory);
	session.setAttribute("trademonitor_memory", trademonitorMemory);
	session.setAttribute("basketserver_memory", basketserverMemory);
	session.setAttribute("ftp_server_flag", ftpServerFlag);
	session.setAttribute("ftp_server_url", ftpServerURL);
	session.setAttribute("ftp_server_dir", ftpServerDir);
	session.setAttribute("ftp_server_userid", ftpServerUserid);
	session.setAttribute("ftp_server_password", ftpServerPassword);
	session.setAttribute("days_to_retain_archive", daysToRetainArchive);

	// First save into the database, then call ant.
	if (!saveToDatabase(configUtil, response.getWriter(), environmentProperties)) {
	    // The save has already written its error into the response, and FAILURE brings back the
	    // form.
	    return STATUS_FAILURE;
	}
	// A failed save has already returned FAILURE above, so the ant targets run only after a
	// successful save, and their outcome decides the status.
	int status = saveClientSettings(response.getWriter(), environmentProperties);
	// Either SUCCESS or FAILURE, depending on whether both ant targets ran.
	return status;
	
    }

    /**
     * This method sets up ant to call the build file to set the global properties
     * locally.
     */
    public static int saveClientSettings(PrintWriter writer, EnvironmentProperties environmentProperties) {

	// update this environment before running
	Properties properties = new Properties();
	// Starts from an empty Properties that updateProperties fills from the settings, so ant gets
	// only what is set here.
	EnvironmentProperties.updateProperties(properties, environmentProperties);
	
	// pass the ext.jar.list to ant
	String extJarList = EnvironmentProperties.format(environmentProperties.getJarSet());
	// A blank jar list is left out, so ant sees no ext.jar.list property at all rather than an
	// empty one.
	if (!extJarList.trim().equals("")) {
	    properties.put("ext.jar.list", extJarList);
	}

	// basedir points ant at the install root found in init, not at the build file's own folder.
	properties.put("basedir", rootDir);

		
	// The targets run in order; if resolve-ext-jar-list fails, generate-key is never tried.
	if (!AntCall.runTask(writer, "resolve-ext-jar-list", properties, buildFilePath)) {
	    writer.println("Error performing updating environment properties");
	    return STATUS_FAILURE;
	}
    if (!AntCall.runTask(writer, "generate-key", properties, buildFilePath)) {
		writer.println("Error generating key, rollback");
		// The rollback result is only reported; the method returns FAILURE whether or not the
		// rollback works.
		if (!AntCall.runTask(writer, "rollback-key", properties, buildFilePath)) {
		    writer.println("Error rolling back key");
		}

		return STATUS_FAILURE;
	}

	return STATUS_SUCCESS;
    }

    /**
     * Logs every system property as key_value, then fixes up the install paths before any request
     * uses them.
     */
    public void init() throws ServletException {
	
	// printout the env for debugging
	Iterator i = System.getProperties().entrySet().iterator();
	while (i.hasNext()) {
	    Map.Entry entry = (Map.Entry) i.next();
	    Log.info("EnvironmentPropertiesServlet", "System.getProperties ", new StringBuffer()
		    .append(entry.getKey()).append("_").append(entry.getValue())
		    .toString());
	}

	Log.info("EnvironmentPropertiesServlet", "init()", new StringBuffer()
		.append("rootDir = ").append(rootDir).toString());

	// Only a missing or empty user.dir on a non-Windows host is replaced, for example an empty
	// value becomes /usr/local/Aldavio with the build file at
	// /usr/local/Aldavio/bin/scripts/liveUpdate.xml; on Windows the empty value is kept.
	if ((rootDir == null || rootDir.length() <= 0) && !Util.isWindows()) {
	    // couldnt find it
	    rootDir = "/usr/local/Aldavio";

	    // reset the build path
	    buildFilePath = new StringBuffer().append(rootDir).append(
		    File.separator).append("bin").append(File.separator)
		    .append("scripts").append(File.separator).append(
			    "liveUpdate.xml").toString();
	}
    }

    /**
     * Load the environment properties from the database into the session,
     * falling back to default memory settings on failure.
     */
    private void initializeSession(HttpSession session, HttpServletResponse response) throws Throwable {

    // Any exception here, including the NullPointerException from a null loadFromDatabase result,
    // leads to the catch below.
    try {
	    ConfigUtil configUtil = (ConfigUtil) session.getAttribute("config_util");
	    EnvironmentProperties environmentProperties = loadFromDatabase(configUtil, response.getWriter());
	    session.setAttribute("db_box_ip", environmentProperties.getDbBoxIP());
	    // With no web host name stored, the DB box IP is used, so the form always offers a value
	    // when one is known.
	    if (environmentProperties.getWebHostName() == null) {
			environmentProperties.setWebHostName(environmentProperties.getDbBoxIP());
	    }
	    session.setAttribute("web_host_name", environmentProperties.getWebHostName());
	    session.setAttribute("fix_box_ip", environmentProperties.getFixBoxIP());
	    session.setAttribute("client_memory", environmentProperties.getClientMemory());
	    session.setAttribute("jboss_memory", environmentProperties.getJbossMemory());
	    session.setAttribute("trademonitor_memory", environmentProperties.getTrademonitorMemory());
	    session.setAttribute("basketserver_memory", environmentProperties.getBasketserverMemory());
	    session.setAttribute("ftp_server_flag", environmentProperties.getFtpServerFlag());
	    session.setAttribute("ftp_server_url", environmentProperties.getFtpServerURL());
	    session.setAttribute("ftp_server_dir", environmentProperties.getFtpServerDir());
	    session.setAttribute("ftp_server_userid", environmentProperties.getFtpServerUserid());
	    session.setAttribute("ftp_server_password", environmentProperties.getFtpServerPassword());
	    session.setAttribute("days_to_retain_archive", environmentProperties.getDaysToRetainArchive());
	}
	catch(Exception e) {
		// On failure only the four memory fields get a default of 64, and the other attributes
		// keep whatever the session already held.
		session.setAttribute("client_memory", "64");
		session.setAttribute("jboss_memory", "64");
		session.setAttribute("trademonitor_memory","64");
		session.setAttribute("basketserver_memory","64");
	}
	}

    /**
     * The bottom form posts action=logout with two submit buttons, and only the pressed one is
     * sent, so a non-blank "menu" value means the menu button was used.
     */
    private int logout(HttpServletRequest request) {

	String menu = request.getParameter("menu");
	if (menu != null && menu.trim().length() != 0) {
	    return STATUS_MENU;
	}

	return STATUS_LOGOUT;
    }

    /**
     * Fills the page from session attributes, so it shows stored values on a first visit and
     * submitted ones after an update.
     */
    private void createDownloadPropertiesHTML(int status,
			    HttpServletRequest request, PrintWriter writer) {

			try {

				HttpSession session = request.getSession(false/* dont create */);

				String dbBoxIP = (String) session.getAttribute("db_box_ip");
				String webHostname = (String) session.getAttribute("web_host_name");
				String fixBoxIP = (String) session.getAttribute("fix_box_ip");
				String clientMemory = (String) session.getAttribute("client_memory");
				String jbossMemory = (String) session.getAttribute("jboss_memory");
				String trademonitorMemory = (String) session.getAttribute("trademonitor_memory");
				String basketserverMemory = (String) session.getAttribute("basketserver_memory");
				String ftpServerFlag = (String) session.getAttribute("ftp_server_flag");
				String ftpServerUrl = (String) session.getAttribute("ftp_server_url");
				String ftpServerDir = (String) session.getAttribute("ftp_server_dir");
				String ftpServerUserid = (String) session.getAttribute("ftp_server_userid");
				String ftpServerPassword = (String) session.getAttribute("ftp_server_password");
				String daysToRetainArchive = (String) session.getAttribute("days_to_retain_archive");
				
				HTMLUtil.openHTML(writer);

				// Only SUCCESS shows the confirmation text; NO_ACTION and FAILURE both show the
				// editable form again.
				if (status == STATUS_SUCCESS) {
					// record updated successfully
					HTMLUtil.createMessage("Settings updated successfully in database"
							+ " and will become effective next time servers are bounced. "
							+ " Additional manual steps required if this is an DB Box IP"
							+ " change such as editing the environment.properties file on"
							+ " the remote (fix) box.", 4, writer);
				}
				else {
	    // show the settings form

	    HTMLUtil.openForm("POST",
				"/aldavio/config/environment_properties", writer);
	    // The hidden action makes processRequest send this form's submit to update.
	    HTMLUtil.createHidden("action", "update", writer);
	    HTMLUtil.openTable(writer);

	    // The same error value goes to every field, so it is not tied to any one input.
	    String environmentError = (String) session.getAttribute("environment_error");
	    HTMLUtil.createTextField(environmentError, "DB Box IP", "db_box_ip",
		    dbBoxIP, writer);
	    HTMLUtil.createTextField(environmentError, "Remote (fix) Box IP", 
				"fix_box_ip", fixBoxIP,
		    writer);
	    HTMLUtil.createTextField(environmentError, "Web Hostname", "web_host_name", 
				webHostname, writer);
	    HTMLUtil.createTextField(environmentError, "Client Memory", "client_memory", 
				clientMemory, writer);
	    HTMLUtil.createTextField(environmentError, "JBoss Memory", "jboss_memory", 
	    			jbossMemory, writer);
	    HTMLUtil.createTextField(environmentError, "Trade Monitor Memory", "trademonitor_memory", 
    			trademonitorMemory, writer);
	    HTMLUtil.createTextField(environmentError, "Basket Server Memory", "basketserver_memory", 
	    			basketserverMemory, writer);
	    HTMLUtil.createTextField(environmentError, "FTP Server Flag", "ftp_server_flag", 
    			ftpServerFlag, writer);
	    HTMLUtil.createTextField(environmentError, "FTP Server URL", "ftp_server_url", 
	    			ftpServerUrl, writer);
	    HTMLUtil.createTextField(environmentError, "FTP Server Directory", "ftp_server_dir", 
    			ftpServerDir, writer);
	    HTMLUtil.createTextField(environmentError, "FTP Server User", "ftp_server_userid", 
	    			ftpServerUserid, writer);
	    // The password is written through a password field, unlike the other settings.
	    HTMLUtil.createPasswordField(environmentError, "FTP Server Password", "ftp_server_password", 
    			ftpServerPassword, writer);
	    HTMLUtil.createTextField(environmentError, "Days to Retain Archive", "days_to_retain_archive", 
	    			daysToRetainArchive, writer);
	    	    
	    HTMLUtil.closeTable(writer);
	    HTMLUtil.createSubmit("update", "update", writer);
	    HTMLUtil.closeForm(writer);
	
	}

	// The menu and logout buttons are drawn whatever the status, so the user can always leave the
	// page.
	HTMLUtil.hr(writer);
	HTMLUtil.openForm("POST", 
			"/aldavio/config/environment_properties", writer);
	HTMLUtil.createHidden("action", "logout", writer);
	HTMLUtil.createSubmit("menu", "menu", writer);
	HTMLUtil.createSubmit("logout", "logout", writer);
	HTMLUtil.closeForm(writer);

	} 
	catch (Throwable e) {
	    LoginServlet.createErrorHTML(e, writer);
	} finally {
	    HTMLUtil.closeHTML(writer);
	}
    }
    
    /**
     * This method will save the EnvironmentProperties into the database
     */
    public static boolean saveToDatabase(ConfigUtil configUtil, PrintWriter writer, Object obj) {

	try {
	    // These three keys must match the ones in loadFromDatabase, or saved settings would not
	    // load back.
	    configUtil.saveObject("GLOBAL", "environment.global", "properties", obj);
	    return true;
	} catch (Throwable e) {
	    // Errors go into the response rather than being thrown; the return value tells callers
	    // whether the save succeeded.
	    LoginServlet.createErrorHTML(e, writer);
	    return false;
	}
    }

    /**
     * This method will load the EnvironmentProperties from the database. 
     * @return the stored EnvironmentProperties, or null if loading failed.
     */
    public static EnvironmentProperties loadFromDatabase(ConfigUtil configUtil, PrintWriter writer) {

	try {
	    return (EnvironmentProperties) configUtil.loadObject("GLOBAL", "environment.global", "properties");
	} catch (Throwable e) {
	    // The trace goes to standard error and a notice goes into the response; the null returned
	    // below is what initializeSession turns into its memory defaults.
	    e.printStackTrace();
	    writer.println("Exception thrown retrieving properties from database, using defaults.");
	}
	
	return null;
    }
}
