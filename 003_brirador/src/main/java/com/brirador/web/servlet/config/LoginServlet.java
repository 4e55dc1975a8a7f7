/*
 * Serves the configuration login form and logs a user in to a configuration database. doGet and
 * doPost share one path: clearErrors, then processParameters turns the request into a status, and
 * the switch either renders the form with createLoginHTML or calls attemptLogin. On success the
 * ConfigUtil is stored under session key "config_util" and the request is forwarded to
 * /config/menu. Form values and messages persist across requests in a LoginBean under
 * "login_bean". The static validateUser, redirectToLogin and createErrorHTML are used by the other
 * config servlets to check that session state, end it, or report errors.
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.UserValidator;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.web.servlet.HTMLUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.text.MessageFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LoginServlet extends HttpServlet {
	
	/**
	 * Results of processParameters and attemptLogin. WELCOME and LOGIN_WITH_PARAM_ERRORS both
	 * render the form, and only LOGIN_WITHOUT_PARAM_ERRORS leads to a login attempt.
	 */
	private static final int STATUS_WELCOME = 0;
	private static final int STATUS_LOGIN_WITH_PARAM_ERRORS = 1;
	private static final int STATUS_LOGIN_WITHOUT_PARAM_ERRORS = 2;
	private static final int STATUS_BAD_LOGIN = 3;
	private static final int STATUS_GOOD_LOGIN = 4;
	
	private static String DEFAULT_DB_HOST = "localhost";
	private static final String DEFAULT_DB_NAME = "PTS";
	static {
		// The default host is the first address from UserValidator.getAllLocalIPs. It stays
		// "localhost" when that call returns null, returns an empty array, or throws anything.
		try {
			String[] ips = UserValidator.getAllLocalIPs();
			if (ips != null && ips.length > 0) {
				DEFAULT_DB_HOST = ips[0];
			}
		} catch (Throwable t) {
			// ignore...
		}
	}

	public void init() throws ServletException {
		// init-param dbDriver: the JDBC driver class that takes the dbURL
		try {
			// The driver class is loaded only when the init-param is set. A missing class becomes
			// a ServletException, so the servlet fails to initialise.
			if (getInitParameter("dbDriver") != null) {
				Class.forName(getInitParameter("dbDriver"));
			}
		} catch (ClassNotFoundException e) {
			throw new ServletException(e);
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Expiry and cache headers keep the form, which may echo back the entered values, from
		// being reused from a cache.
		response.setContentType("text/html");
		response.setHeader("Expires", "0");
		response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
		response.setHeader("Pragma", "public");
		PrintWriter out = response.getWriter();
		// Errors from the previous request are cleared first, so only messages set during this
		// request are rendered.
		clearErrors(request);
		int status = processParameters(request);
		switch (status) {
		case STATUS_WELCOME:
		case STATUS_LOGIN_WITH_PARAM_ERRORS: { // welcome page...
			createLoginHTML(request, out);
			break;
		}
		case STATUS_LOGIN_WITHOUT_PARAM_ERRORS: { // user-pass pair...
			status = attemptLogin(request);
			switch (status) {
			case STATUS_GOOD_LOGIN: {
				clearAll(request);
				// clearAll resets the bean to default host and name and drops user name and
				// password. The request is forwarded, not redirected, so MenuServlet sees
				// action=login, which its processRequest treats as "show the menu".
				request.getRequestDispatcher("/config/menu").forward(request, response);
				break;
			}
			case STATUS_BAD_LOGIN: {
				createLoginHTML(request, out);
				break;
			}
			default: {
				break;
			}
			}
			break;
		}
		default: {
			break;
		}
		}
		out.close();
	}

	/**
	 * The bean is never null here, because processParameters created it earlier in this request
	 * and returned LOGIN_WITHOUT_PARAM_ERRORS without invalidating the session. Any throwable is
	 * turned into STATUS_BAD_LOGIN with a page error.
	 */
	private int attemptLogin(HttpServletRequest request) {
		HttpSession session = request.getSession();
		LoginBean bean = (LoginBean) session.getAttribute("login_bean");
		// Without the dbURL init-param the Oracle thin form is built; for example, host "dbhost"
		// and name "PTS" give "jdbc:oracle:thin:@dbhost:1521:PTS".
		try {
			// init-param dbURL ({0} host, {1} name) points the login at another database than Oracle
			String dbURL = getInitParameter("dbURL") != null ? MessageFormat.format(getInitParameter("dbURL"), new Object[] { bean.getDbHost(), bean.getDbName() })
				: new StringBuffer().append("jdbc:oracle:thin:@").append(bean.getDbHost()).append(":1521:").append(bean.getDbName()).toString();
			// The user name is checked against the two accepted names before any ConfigUtil is
			// created. Any other name fails with a page error and makes no database attempt.
			if (!"indigo".equals(bean.getDbUserName()) && !"aldavio".equals(bean.getDbUserName())) {
				bean.setPageError(new StringBuffer().append("Cannot login as ").append(bean.getDbUserName()).append(".").toString());
				return STATUS_BAD_LOGIN;
			}
			ConfigUtil configUtil = new ConfigUtil(dbURL, bean.getDbUserName(), bean.getDbPassword());
			// validateUser later reads this attribute, so storing it is what marks the session as
			// logged in.
			session.setAttribute("config_util", configUtil);
		} catch (Throwable t) {
			// Clearing the password keeps createLoginHTML from writing it back into the password
			// field after a failure.
			bean.setDbPassword(null);
			// A wrong password gives SQLState 28000 on H2 and ORA-01017 (SQLState 72000) on Oracle.
			boolean badPassword = t instanceof SQLException
				&& ("28000".equals(((SQLException) t).getSQLState()) || ((SQLException) t).getErrorCode() == 1017);
			// For example, user "x" with SQLState 28000 gets "Invalid password for user x.", while
			// any other failure gets "Login failed for user x.".
			bean.setPageError(new StringBuffer().append(badPassword ? "Invalid password for user " : "Login failed for user ").append(bean.getDbUserName()).append(".").toString());
			bean.setPageException(t);
			return STATUS_BAD_LOGIN;
		}
		return STATUS_GOOD_LOGIN;
	}

	private void clearAll(HttpServletRequest request) {
		LoginBean bean = (LoginBean) request.getSession().getAttribute("login_bean");
		if (bean == null) {
			return;
		}
		bean.clearAll();
	}

	private void clearErrors(HttpServletRequest request) {
		LoginBean bean = (LoginBean) request.getSession().getAttribute("login_bean");
		if (bean == null) {
			return;
		}
		bean.clearErrors();
	}

	/**
	 * Trims the value and maps both a missing and a blank parameter to null, so "   " counts as
	 * not entered.
	 */
	private String getParameter(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		if (value == null) {
			return null;
		}
		value = value.trim();
		if (value.length() == 0) {
			return null;
		}
		return value;
	}

	/**
	 * Creates the session bean if needed and fills it from the request. Every field is checked
	 * independently, so all missing fields get their own error in one pass.
	 */
	private int processParameters(HttpServletRequest request) {
		HttpSession session = request.getSession();
		LoginBean bean = (LoginBean) session.getAttribute("login_bean");
		if (bean == null) {
			session.setAttribute("login_bean", new LoginBean());
			bean = (LoginBean) session.getAttribute("login_bean");
		}
		boolean paramsInError = false;
		String action = getParameter(request, "action");
		// Any request without action=login, such as a first visit, resets host and name to the
		// defaults and shows the welcome form. User name and password already in the bean are left
		// as they were.
		if (action == null || !"login".equals(action)) {
			bean.setDbHost(DEFAULT_DB_HOST);
			bean.setDbName(DEFAULT_DB_NAME);
			return STATUS_WELCOME;
		}
		bean.setDbHost(getParameter(request, "db_host"));
		if (bean.getDbHost() == null) {
			bean.setDbHostError("Database host is a required field.");
			paramsInError = true;
		}
		bean.setDbName(getParameter(request, "db_name"));
		if (bean.getDbName() == null) {
			bean.setDbNameError("Database name is a required field.");
			paramsInError = true;
		}
		bean.setDbUserName(getParameter(request, "db_user_name"));
		if (bean.getDbUserName() == null) {
			bean.setDbUserNameError("User name is a required field.");
			paramsInError = true;
		}
		bean.setDbPassword(getParameter(request, "db_password"));
		if (bean.getDbPassword() == null) {
			bean.setDbPasswordError("Password is a required field.");
			paramsInError = true;
		}
		// A login post with all four fields empty is treated as a fresh start rather than four
		// errors. The session is invalidated, and createLoginHTML then builds a new bean with
		// defaults in a new session.
		if (bean.getDbHost() == null && bean.getDbName() == null && bean.getDbUserName() == null && bean.getDbPassword() == null) {
			clearErrors(request);
			session.invalidate();
			return STATUS_WELCOME;
		}
		return paramsInError ? STATUS_LOGIN_WITH_PARAM_ERRORS : STATUS_LOGIN_WITHOUT_PARAM_ERRORS;
	}

	/**
	 * The form posts back with a hidden action=login, so the next request takes the validating
	 * branch of processParameters. Each field shows its current value and its error message, if
	 * any.
	 */
	private void createLoginHTML(HttpServletRequest request, PrintWriter out) {
		LoginBean bean = (LoginBean) request.getSession().getAttribute("login_bean");
		// the session may have been invalidated, start over with the defaults
		if (bean == null) {
			// clearAll fills in the default host and name. getSession then creates a new session
			// if the old one was invalidated.
			bean = new LoginBean();
			bean.clearAll();
			request.getSession().setAttribute("login_bean", bean);
		}
		HTMLUtil.openHTML(out);
		HTMLUtil.openForm("POST", "/aldavio/config/login", out);
		HTMLUtil.createHidden("action", "login", out);
		HTMLUtil.openTable(out);
		HTMLUtil.createTextField(bean.getDbHostError(), "DB Host", "db_host", bean.getDbHost(), out);
		HTMLUtil.createTextField(bean.getDbNameError(), "DB Name", "db_name", bean.getDbName(), out);
		HTMLUtil.createTextField(bean.getDbUserNameError(), "DB User", "db_user_name", bean.getDbUserName(), out);
		HTMLUtil.createPasswordField(bean.getDbPasswordError(), "DB Password", "db_password", bean.getDbPassword(), out);
		HTMLUtil.createError(bean.getPageError(), out);
		HTMLUtil.closeTable(out);
		HTMLUtil.createException(bean.getPageException(), out);
		HTMLUtil.createSubmit("login", "login", out);
		HTMLUtil.closeForm(out);
		HTMLUtil.closeHTML(out);
	}

	/**
	 * Uses getSession(false), so checking never creates a session. Returns true only when a
	 * ConfigUtil from a successful login is present and the user name it reports equals userName
	 * exactly.
	 */
	public static boolean validateUser(HttpServletRequest request, String userName) {
		HttpSession session = request.getSession(false);
		if (session == null) {
			return false;
		}
		ConfigUtil configUtil = (ConfigUtil) session.getAttribute("config_util");
		if (configUtil == null) {
			return false;
		}
		String dbUserName = configUtil.getUserDBUsr();
		if (dbUserName == null) {
			return false;
		}
		return dbUserName.equals(userName);
	}

	/**
	 * Invalidating removes "config_util", so validateUser fails on every later request until the
	 * user logs in again.
	 */
	public static void redirectToLogin(HttpServletRequest request, HttpServletResponse response) throws Throwable {
		HttpSession session = request.getSession(false);
		if (session != null) {
			session.invalidate();
		}
		response.sendRedirect("/aldavio/config/login");
	}

	/**
	 * A null writer falls back to standard output. The writer is flushed, not closed, so the
	 * caller still owns it.
	 */
	public static void createErrorHTML(Throwable t, PrintWriter out) {
		if (out == null) {
			out = new PrintWriter(System.out);
		}
		HTMLUtil.createMessage("Exception caught during processing.", out);
		HTMLUtil.createException(t, out);
		out.flush();
	}
	
	/**
	 * Session-held form state: each of the four field values is paired with its own error message,
	 * plus one page-level error and exception. clearErrors keeps the values, while clearAll also
	 * restores the default host and name and drops the credentials.
	 */
	private static class LoginBean {

		private String dbHostError;
		private String dbHost;

		private String dbNameError;
		private String dbName;

		private String dbUserNameError;
		private String dbUserName;

		private String dbPasswordError;
		private String dbPassword;

		private String pageError;
		private Throwable pageException;	

		public String getDbHost() {
			return this.dbHost;
		}

		public void setDbHost(String host) {
			this.dbHost = host;
		}

		public String getDbHostError() {
			return this.dbHostError;
		}

		public void setDbHostError(String error) {
			this.dbHostError = error;
		}

		public String getDbName() {
			return this.dbName;
		}

		public void setDbName(String name) {
			this.dbName = name;
		}

		public String getDbNameError() {
			return this.dbNameError;
		}

		public void setDbNameError(String error) {
			this.dbNameError = error;
		}

		public String getDbPassword() {
			return this.dbPassword;
		}

		public void setDbPassword(String password) {
			this.dbPassword = password;
		}

		public String getDbPasswordError() {
			return this.dbPasswordError;
		}

		public void setDbPasswordError(String passwordError) {
			this.dbPasswordError = passwordError;
		}

		public String getDbUserName() {
			return this.dbUserName;
		}

		public void setDbUserName(String userName) {
			this.dbUserName = userName;
		}

		public String getDbUserNameError() {
			return this.dbUserNameError;
		}

		public void setDbUserNameError(String userNameError) {
			this.dbUserNameError = userNameError;
		}

		public String getPageError() {
			return this.pageError;
		}

		public void setPageError(String pageError) {
			this.pageError = pageError;
		}

		public Throwable getPageException() {
			return this.pageException;
		}

		public void setPageException(Throwable pageException) {
			this.pageException = pageException;
		}

		public void clearErrors() {
			this.dbHostError = null;
			this.dbNameError = null;
			this.dbUserNameError = null;
			this.dbPasswordError = null;
			this.pageError = null;
			this.pageException = null;
		}

		public void clearAll() {
			clearErrors();
			this.dbHost = DEFAULT_DB_HOST;
			this.dbName = DEFAULT_DB_NAME;
			this.dbUserName = null;
			this.dbPassword = null;
		}

	}

}
