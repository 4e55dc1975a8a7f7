/*
 * Renders the configuration menu for a logged-in session and handles logout from it. doPost first
 * requires validateUser to succeed for either of the two accepted user names, otherwise it
 * redirects to login. processRequest then picks logout or menu display. createMenuHTML shows
 * common links to both users and extra links only to the one tested as isAldavio. redirectToMenu
 * lets other config servlets return here after pruning the session down to the ConfigUtil and
 * property templates.
 */
package com.brirador.web.servlet.config;

import com.brirador.web.servlet.HTMLUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MenuServlet extends HttpServlet {

	/**
	 * Results of processRequest: LOGOUT ends the session, and NO_ACTION draws the menu.
	 */
	public static final int STATUS_NO_ACTION = 0;
	public static final int STATUS_LOGOUT = 1;
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/html");
		response.setHeader("Expires", "0");
		response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
		response.setHeader("Pragma", "public");
		PrintWriter out = response.getWriter();
		try {
			// Either accepted user passes. Anyone else has the session invalidated and is
			// redirected to the login page.
			if (!LoginServlet.validateUser(request, "aldavio") && !LoginServlet.validateUser(request, "indigo")) {
				LoginServlet.redirectToLogin(request, response);
				return;
			}
			int status = processRequest(request, out);
			switch (status) {
			case STATUS_LOGOUT: {
				LoginServlet.redirectToLogin(request, response);
				return;
			}
			case STATUS_NO_ACTION: {
				createMenuHTML(request, out);
				break;
			}
			}
		} catch (Throwable t) {
			// Any throwable, including one from a redirect, is written as an error page into the
			// same writer, which is then closed below.
			LoginServlet.createErrorHTML(t, out);
		}
		out.close();
	}

	/**
	 * Only an action parameter equal to "logout" after trimming logs out. Anything else shows the
	 * menu, including the action=login carried by the forward from LoginServlet.
	 */
	private static int processRequest(HttpServletRequest request, PrintWriter out) {
		if ("logout".equals(getParameter(request, "action"))) {
			return STATUS_LOGOUT;
		}
		return STATUS_NO_ACTION;
	}

	/**
	 * Links come in a fixed order, with groups gated by isAldavio in between. Further links are
	 * shown only when the context init-param tested below equals exactly "true", which is
	 * case-sensitive.
	 */
	private void createMenuHTML(HttpServletRequest request, PrintWriter out) {
		boolean isAldavio = LoginServlet.validateUser(request, "aldavio");
		HTMLUtil.openHTML(out);
		HTMLUtil.createLink("Change Password", "/aldavio/config/password/", out);
		HTMLUtil.createBreak(out);
		HTMLUtil.createLink("Create/Replace/Delete Destination", "/aldavio/config/destination/", out);
		HTMLUtil.createBreak(out);
		HTMLUtil.createLink("Deploy Validator", "/aldavio/config/validator/", out);
		HTMLUtil.createBreak(out);
		if (isAldavio) {
			HTMLUtil.createLink("Assign Destinations", "/aldavio/config/assign_destinations", out);
			HTMLUtil.createBreak(out);
			HTMLUtil.createLink("Create/Replace/Delete User", "/aldavio/config/user", out);
			HTMLUtil.createBreak(out);
			HTMLUtil.createLink("Upload Key", "/aldavio/config/upload_key", out);
			HTMLUtil.createBreak(out);
			HTMLUtil.createLink("Download Key", "/aldavio/config/download_key", out);
			HTMLUtil.createBreak(out);
		}
		HTMLUtil.createLink("Upload Properties", "/aldavio/config/upload_properties", out);
		HTMLUtil.createBreak(out);
		HTMLUtil.createLink("Download/Delete Properties", "/aldavio/config/download_properties", out);
		HTMLUtil.createBreak(out);
		HTMLUtil.createLink("Edit Properties", "/aldavio/config/edit_properties", out);
		HTMLUtil.createBreak(out);
		HTMLUtil.createLink("Duplicate Properties", "/aldavio/config/duplicate_properties", out);
		HTMLUtil.createBreak(out);
		HTMLUtil.createLink("Config Manager", "/aldavio/config/configManager/", out);
		HTMLUtil.createBreak(out);
		if (isAldavio) {
			HTMLUtil.createLink("Export/Import Configuration", "/aldavio/config/export_import_config", out);
			HTMLUtil.createBreak(out);
			HTMLUtil.createLink("Environment Settings", "/aldavio/config/environment_properties", out);
			HTMLUtil.createBreak(out);
		}
		HTMLUtil.createLink("Deploy Jar File", "/aldavio/config/deploy_jar", out);
		HTMLUtil.createBreak(out);
		HTMLUtil.createLink("Deploy Java Files", "/aldavio/config/deploy_java", out);
		HTMLUtil.createBreak(out);
		if (isAldavio) {
			HTMLUtil.createLink("Download Change History", "/aldavio/config/download_change_history", out);
			HTMLUtil.createBreak(out);
			HTMLUtil.createLink("Perform Liveupdate", "/aldavio/config/liveupdate", out);
			HTMLUtil.createBreak(out);
			HTMLUtil.createLink("Create ComStock ConfigXML", "/aldavio/config/cs_config", out);
			HTMLUtil.createBreak(out);
			HTMLUtil.createLink("Security Master", "/aldavio/config/smf_admin", out);
			HTMLUtil.createBreak(out);
		}

		HTMLUtil.createLink("Application Administration", "/aldavio/webadmin/webadmin.html", out);
		HTMLUtil.createBreak(out);
		if ("true".equals(getServletContext().getInitParameter("enableCameron"))) {
			HTMLUtil.createLink("FIX Engine Administration", "/aldavio/cameron/connections.html", out);
			HTMLUtil.createBreak(out);
		}
		HTMLUtil.createLink("Change IPs", "/aldavio/config/replication", out);
		HTMLUtil.createBreak(out);
		
		HTMLUtil.hr(out);
		// The logout button posts action=logout back to this servlet, which processRequest turns
		// into STATUS_LOGOUT.
		HTMLUtil.openForm("POST", "/aldavio/config/menu", out);
		HTMLUtil.createHidden("action", "logout", out);
		HTMLUtil.createSubmit("logout", "logout", out);
		HTMLUtil.closeForm(out);
		HTMLUtil.closeHTML(out);
	}

	/**
	 * Unlike LoginServlet's helper, a blank value is trimmed to "" rather than turned into null.
	 */
	public static String getParameter(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		if (value == null) {
			return null;
		}
		return value.trim();
	}

	public static void redirectToMenu(HttpServletRequest request, HttpServletResponse response) throws Throwable {
		// drop all session attributes except the config util and the property templates.
		HttpSession session = request.getSession(false);
		// With no session the redirect still happens. With one, every other attribute is removed,
		// for example "login_bean", "passwordBean" and "replicationBean", so those pages start
		// with fresh beans.
		if (session != null) {
			Enumeration names = session.getAttributeNames();
			while (names.hasMoreElements()) {
				String name = (String)names.nextElement();
				if (!"config_util".equals(name) && !"property_templates".equals(name)) {
					session.removeAttribute(name);
				}
			}
		}
		response.sendRedirect("/aldavio/config/menu");
	}

}
