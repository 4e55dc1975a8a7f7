/*
 * Uploads a jar file through a form, writes it into the external directory under rootDir, signs it
 * with an Ant task and records its name in the jar set of the EnvironmentProperties stored in the
 * database. A second form deletes a name from that stored set. Each request is authorized, then
 * initialize prepares session state, then processRequest sends multipart posts to the upload path
 * and other posts to the logout or delete actions. The returned status chooses a redirect or the
 * page built by createUploadKeyHTML. The static rootDir and externalDir, set up by init, locate
 * the files and Ant build script used by the deploy steps.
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
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;

public class DeployJarServlet extends HttpServlet {
	//Windows defaults; init() switches to the Unix locations on other systems
	private static String rootDir="c:/Aldavio";
	private static String externalDir=rootDir+File.separator+"lib"+File.separator+"external.war";

	public static final int STATUS_LOGOUT=0;
	public static final int STATUS_MENU=1;
	public static final int STATUS_NO_ACTION=2;
	public static final int STATUS_FILE_UPLOADED=3;
	public static final int STATUS_BAD_UPLOAD=4;
	public static final int STATUS_HTML_OPEN=5;

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request,response);
	}

	public void init() throws ServletException {
		// The Unix locations are used only when Util.isWindows reports false; externalDir is
		// rebuilt because it was derived from the old rootDir.
		if (!Util.isWindows()) {
			rootDir="/usr/local/Aldavio";
			externalDir=rootDir+File.separator+"lib"+File.separator+"external.war";
		}
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/html");
		//These headers are to prevent caching
		response.setHeader( "Expires", "0" );
		response.setHeader( "Cache-Control", "must-revalidate, post-check=0, pre-check=0" );
		response.setHeader( "Pragma", "public" );

		PrintWriter out=response.getWriter();
		HttpSession session=request.getSession(false);
		try {
			if (!(LoginServlet.validateUser(request, "aldavio") || LoginServlet.validateUser(request,"indigo"))) {
				LoginServlet.redirectToLogin(request, response);
				return;
			}
			// Runs before processing so "file_name" starts blank on every request; only an upload
			// sets it again.
			initialize(request, session);
			int status=processRequest(request, out);
			switch(status) {
				case STATUS_LOGOUT:
					LoginServlet.redirectToLogin(request, response);
					return;
				case STATUS_MENU:
					MenuServlet.redirectToMenu(request, response);
					return;
				default:
					createUploadKeyHTML(status, request, out);
			}
		}
		catch(Throwable t) {
			LoginServlet.createErrorHTML(t, out);
			out.close();
			return;
		}
		out.close();
	}

	private void initialize(HttpServletRequest request, HttpSession session) throws Throwable {
		// Reset each request, so the Jar Name field is prefilled only on the request that uploaded
		// that name.
		session.setAttribute("file_name","");

		LicenseUtil licenseUtil=(LicenseUtil) session.getAttribute("license_util");
		// A LicenseUtil is created once per session from the database settings in "config_util",
		// and the user IDs are fetched and sorted only at that time.
		if (licenseUtil==null) {
			ConfigUtil configUtil =(ConfigUtil) session.getAttribute("config_util");
			licenseUtil=new LicenseUtil();
			licenseUtil.setUserDB(configUtil.getUserDB());
			licenseUtil.setUserDBPwd(configUtil.getUserDBPwd());
			licenseUtil.setUserDBUsr(configUtil.getUserDBUsr());
			session.setAttribute("license_util",licenseUtil);

			String[] userIDs=licenseUtil.getUserIDs();
			//sort them
			Arrays.sort(userIDs,ConfigServlet.STRING_COMPARATOR);
			session.setAttribute("userids",userIDs);
		}
	}

	private int processRequest(HttpServletRequest request, PrintWriter out) throws Throwable {
		// Multipart posts always take the upload path; the hidden "deploy" action in that form is
		// never matched below.
		if (FileUpload.isMultipartContent(request)) {
			return processMultipartRequest(request, out);
		}

		String action=MenuServlet.getParameter(request, "action");
		if (action==null) {
			return STATUS_NO_ACTION;
		}

		if ("logout".equals(action)) {
			return logout(request, out);
		}
		if ("delete".equals(action)) {
			delete(request, out);
			// HTML_OPEN is not handled separately, so doPost re-renders the page and shows the
			// updated jar list.
			return STATUS_HTML_OPEN;
		}
		return STATUS_NO_ACTION;
	}

	private void delete(HttpServletRequest request, PrintWriter out) {
        String selectedJar = request.getParameter("selected_index");
        HttpSession session=request.getSession(false);
        ConfigUtil configUtil =(ConfigUtil) session.getAttribute("config_util");
        EnvironmentProperties properties = EnvironmentPropertiesServlet.loadFromDatabase(configUtil, out);
        // Only the stored jar set is changed here; the jar file in the external directory is not
        // touched.
        if (properties != null) {
        	Set jarSet = properties.getJarSet();
    		// A missing jar set is replaced by an empty one and saved, then an error is printed,
    		// since there is nothing to remove.
    		if (jarSet == null) {
    			properties.setJarSet( new HashSet());
    			EnvironmentPropertiesServlet.saveToDatabase(configUtil, out, properties);
    			out.println("Error: No jar files to delete");
    		}
    		else {
    			jarSet.remove(selectedJar);
    			// Client settings are saved only when the database save reports success.
    			if (EnvironmentPropertiesServlet.saveToDatabase(configUtil, out, properties)) {
    				EnvironmentPropertiesServlet.saveClientSettings(out, properties);
    			}
    		}
        } else {
        	out.println("Error: EnvironmentProperties object is null");
        }
    }

	private int processMultipartRequest(HttpServletRequest request, PrintWriter out) throws Throwable {
		DiskFileUpload upload=new DiskFileUpload();
		List items = upload.parseRequest(request);
		Iterator iter = items.iterator();
		byte[] buf=null;
		// Used when no "file_name" form field is sent.
		String fileName="xxx.jar";
		while (iter.hasNext()) {
		    FileItem item = (FileItem) iter.next();
		    if (item.isFormField()) {
		    	if ("file_name".equals(item.getFieldName())) {
		    		fileName=item.getString();
		    	}
		    }
		    else {
		    	// Each file part overwrites buf, so with several file parts the last one is
		    	// deployed; with none, buf stays null.
		    	buf=item.get();
		    }
		}
		//Keep only the base name so the jar cannot be written outside the external directory
		fileName=new File(fileName).getName();
		HttpSession session=request.getSession(false);
		ConfigUtil configUtil =(ConfigUtil) session.getAttribute("config_util");
		// Stored so a failed upload redisplays the entered name in the Jar Name field.
		session.setAttribute("file_name",fileName);

		try {
			deployJarFile(out, configUtil, fileName, buf);
		} catch (Exception e) {
			e.printStackTrace(out);
			out.println(e.toString());
			return STATUS_BAD_UPLOAD;
		}

		return STATUS_FILE_UPLOADED;
	}

	private int logout(HttpServletRequest request, PrintWriter out) {
		String param=request.getParameter("menu");
		if (param!=null && param.trim().length()!=0) {
			return STATUS_MENU;
		}
		return STATUS_LOGOUT;
	}

	private void createUploadKeyHTML(int status, HttpServletRequest request, PrintWriter out) {
		// Builds the page: after a successful upload only a message, otherwise the upload form and
		// the delete form, then the menu/logout form for every status.
		try {
			HttpSession session=request.getSession(false);
			String[] userIDs=(String[])session.getAttribute("userids");
			String userID=(String) session.getAttribute("selected_userid");
			String fileName=(String) session.getAttribute("file_name");

			ConfigUtil configUtil =(ConfigUtil) session.getAttribute("config_util");

			EnvironmentProperties properties = EnvironmentPropertiesServlet.loadFromDatabase(configUtil, out);
			String[] jarDisplayList = null;
			String[] jarSelectList = null;
			String selectedJar = null;
            if (properties != null) {
            	Set jarSet = properties.getJarSet();
	    		// An absent jar set is created and saved, so a later deploy finds a set to add its
	    		// name to.
	    		if (jarSet == null) {
	    			jarSet = new HashSet();
	    			properties.setJarSet( jarSet );
	    			EnvironmentPropertiesServlet.saveToDatabase(configUtil, out, properties);
	    		}


	    		// Both arrays follow the set's iteration order; each option's text and value is
	    		// the jar name itself, so delete receives the name and removes it by equality.
	    		jarDisplayList = new String[jarSet.size()];
	    		jarSelectList = new String[jarSet.size()];
	    		int jdex = 0;
	    		String jarName;
	    		for (Iterator iter = jarSet.iterator(); iter.hasNext(); ) {
		    			jarName = (String)iter.next();
	    				jarDisplayList[jdex] = jarName;
	    				jarSelectList[jdex] = jarName;
		    			jdex += 1;
	    		}

	    		// The first listed jar is preselected; with an empty set or null properties
	    		// nothing is selected.
	    		if (jarSet.size() > 0) {
	    			selectedJar = jarSelectList[0];
	    		}

	    	}

			if (fileName==null) {
				fileName="";
			}
			HTMLUtil.openHTML(out);
			if (status==STATUS_FILE_UPLOADED) {
				HTMLUtil.createMessage("Jar file successfully deployed.",out);
			}
			else {
				HTMLUtil.openMultipartForm("POST", "/aldavio/config/deploy_jar", out);
				HTMLUtil.createHidden("action","deploy",out);
				HTMLUtil.openTable(out);
				if (status==STATUS_BAD_UPLOAD) {
					HTMLUtil.createError("Error uploading file.",out);
				}
				// Prefilled from "file_name", which holds the uploaded name only after a failed
				// upload in the same request.
				HTMLUtil.createTextField("","Jar Name","file_name",fileName,out);
				HTMLUtil.createFileField("Jar Path", "jar_path","",out);

				HTMLUtil.closeTable(out);
				HTMLUtil.createSubmit("deploy","deploy",out);
				HTMLUtil.closeForm(out);



				HTMLUtil.hr(out);
				HTMLUtil.openForm("POST", "/aldavio/config/deploy_jar", out);
				HTMLUtil.createHidden("action","delete",out);
				HTMLUtil.openTable(out);
				HTMLUtil.createComboBox(jarDisplayList, jarSelectList, "Jar Name", "selected_index", selectedJar, out);
				HTMLUtil.closeTable(out);
				HTMLUtil.createSubmit("delete","delete",out);
				HTMLUtil.closeForm(out);

			}
			HTMLUtil.hr(out);
			HTMLUtil.openForm("POST", "/aldavio/config/deploy_jar", out);
			HTMLUtil.createHidden("action","logout",out);
			HTMLUtil.createSubmit("menu","menu",out);
			HTMLUtil.createSubmit("logout","logout",out);
			HTMLUtil.closeForm(out);
		}
		catch(Throwable t) {
			LoginServlet.createErrorHTML(t, out);
			return;
		}
		finally {
			HTMLUtil.closeHTML(out);
		}
	}

	/**
	 * Backs up, writes, signs and registers the jar file in the external directory
	 *
	 * @param out
	 * @param configUtil
	 * @param fileName
	 * @param buf
	 * @throws Throwable
	 */
	public void deployJarFile( PrintWriter out, ConfigUtil configUtil, String fileName, byte[] buf ) throws Throwable {
		// Steps run in order: back up the current jar, overwrite it with the uploaded bytes, sign
		// the written file, then record its name. A failed backup is only reported, but a failed
		// sign throws, so the name is not recorded.
		backupFile( out, fileName );

		Util.writeToFileFromStream( externalDir + File.separator + fileName, new ByteArrayInputStream( buf ) );

		signJarFile(out, fileName);

		addJarFileToList( out, configUtil, fileName );
	}

	/**
	 * Adds the jar file to the stored jar set and saves the client settings.
	 *
	 * @param out
	 * @param configUtil
	 * @param fileName
	 */
	private void addJarFileToList( PrintWriter out, ConfigUtil configUtil, String fileName ) {
		// Failures throw instead of printing so processMultipartRequest reports BAD_UPLOAD; the
		// set from getJarSet is expected to exist, as the page render stores one when absent.
		EnvironmentProperties properties = EnvironmentPropertiesServlet.loadFromDatabase(configUtil, out);
		if (properties == null) {
			throw new IllegalStateException("EnvironmentProperties object is null");
		}

		properties.getJarSet().add( fileName );

		if (!EnvironmentPropertiesServlet.saveToDatabase( configUtil, out, properties )) {
			throw new IllegalStateException("Error saving the jar list");
		}

		// Reached only after the database save succeeded, since the failed case throws first.
		EnvironmentPropertiesServlet.saveClientSettings(out, properties);
	}

	/**
	 * Signs the jar file in the external directory by running the "sign-jar" Ant task.
	 *
	 * @param out
	 * @param fileName
	 */
	private void signJarFile( PrintWriter out, String fileName ) {
		Properties properties=new Properties();
		// The keystore path is built under rootDir and its password comes from the servlet context
		// init parameter "codeKeystorePassword"; the jar is named by jar.file inside external.war.
		properties.put( "keyname", "pts" );
		properties.put( "keystore", rootDir+ File.separator +"bin"+File.separator+"jboss"+File.separator+"server"+File.separator+"default"+File.separator+"conf"+File.separator+"codeKeystore" );
		properties.put( "keystorepass", getServletContext().getInitParameter("codeKeystorePassword") );
		properties.put( "external.war", externalDir );
		properties.put( "jar.file", fileName );
		properties.put( "basedir", rootDir );

		// Runs "sign-jar" from liveUpdate.xml under rootDir/bin/scripts; a false result is printed
		// and thrown, which stops deployJarFile.
		if (!AntCall.runTask(out,"sign-jar",properties,rootDir+File.separator+"bin"+File.separator+"scripts"+File.separator+"liveUpdate.xml")) {
			out.println("Error performing sign-jar");
			throw new IllegalStateException("Error performing sign-jar");
		}
	}

	/**
	 * Backs up the jar file by running the "backup-jar-file" Ant task.
	 *
	 * @param out
	 * @param fileName
	 */
	private void backupFile(PrintWriter out, String fileName) {
		Properties properties=new Properties();
		// Gives the Ant task the same external directory and file name that the write step uses.
		properties.put( "external.war", externalDir );
		properties.put( "jar.file", fileName );
		properties.put( "basedir", rootDir );

		// A failed backup is printed only; the deploy still goes on to overwrite the jar.
		if (!AntCall.runTask(out,"backup-jar-file",properties,rootDir+File.separator+"bin"+File.separator+"scripts"+File.separator+"liveUpdate.xml")) {
			out.println("Error performing backup-jar-file");
		}
	}
}
