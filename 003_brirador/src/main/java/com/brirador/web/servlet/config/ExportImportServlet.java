package com.brirador.web.servlet.config;

import com.brirador.utils.ant.AntCall;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.web.servlet.HTMLUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;

/**
 * Controller for the export and import config tasks.
 * 
 */
public class ExportImportServlet extends HttpServlet {

	/**
	 * Status codes from processRequest. FILE_DOWNLOADED means the response body has already been
	 * written.
	 */
	public static final int STATUS_LOGOUT = 0;

	public static final int STATUS_MENU = 1;

	public static final int STATUS_NO_ACTION = 2;

	public static final int STATUS_FILE_UPLOADED = 3;

	public static final int STATUS_FILE_DOWNLOADED = 4;

	public static final int STATUS_BAD_UPLOAD = 5;
	
	/**
	 * For example, 14:07 on 5 March gives "03051407". There is no year or seconds, so two backups
	 * in the same minute share a file name.
	 */
	protected static final DateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("MMddHHmm");
	
	private static final String BEAN_KEY = "exim_bean";
	
	/**
	 * Sentinel entry in the user list that selects all config tables rather than a single user's
	 * config.
	 */
	private static final String ALL_USERS = "ALL_USERS_CONFIG";

	public ExportImportServlet() {
	}

	/**
	 * Handles the HTTP <code>GET</code> method.
	 * 
	 * @param request
	 *            servlet request
	 * @param response
	 *            servlet response
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		doPost(request, response);
	}

	/**
	 * Handles the HTTP <code>POST</code> method.
	 * 
	 * @param request
	 *            servlet request
	 * @param response
	 *            servlet response
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		request.getSession(false/* dont create */);
		PrintWriter writer = null;

		try {
			if (!LoginServlet
					.validateUser(request, "aldavio")) {
				LoginServlet.redirectToLogin(request, response);
				return;
			}
			
			// Runs after the login check, so the bean is built only for an authenticated session.
			initSession(request);

			int status = processRequest(request, response);
			switch (status) {
			case STATUS_LOGOUT:
				LoginServlet.redirectToLogin(request, response);
				return;
			case STATUS_MENU:
				MenuServlet.redirectToMenu(request, response);
				return;
			// The file was already written to the output stream. Returning here keeps getWriter
			// from being called on the same response, which a servlet response refuses after
			// getOutputStream.
			case STATUS_FILE_DOWNLOADED:
				return;
			default:
				response.setContentType("text/html");
				response.setHeader("Expires", "0");
				response.setHeader("Cache-Control",
						"must-revalidate, post-check=0, pre-check=0");
				response.setHeader("Pragma", "public");

				writer = response.getWriter();

				createExportImportHTML(status, request, writer);
			}

		} catch (Throwable e) {
			if (writer == null) {
				try {
					response.setContentType("text/html");
					writer = response.getWriter();
				} catch (IllegalStateException ise) {
					throw new ServletException(e);
				}
			}
			LoginServlet.createErrorHTML(e, writer);
			writer.close();
			return;
		}

		writer.close();
	}
	
	private void initSession(HttpServletRequest request) throws Throwable { 
		HttpSession session = request.getSession(false);
		if (session == null) {
			return;
		}

		ConfigUtil configUtil = (ConfigUtil) session.getAttribute("config_util");
		AssignDestinationsServlet.Bean bean = (AssignDestinationsServlet.Bean)session.getAttribute(BEAN_KEY);
		// Built once per session, so users added later do not appear until the session ends.
		if (bean == null) {
			bean = new AssignDestinationsServlet.Bean();
		
			String[] userIDs = configUtil.getUserIDs();
			// One extra slot for the ALL_USERS sentinel. After sorting, its position depends on
			// STRING_COMPARATOR.
			String[] allUserIDs = new String[userIDs.length + 1];
			allUserIDs[0] = ALL_USERS;
			System.arraycopy(userIDs, 0, allUserIDs, 1, userIDs.length);
			bean.setUserIDs(allUserIDs);
			Arrays.sort(bean.getUserIDs(), ConfigServlet.STRING_COMPARATOR);
			
			session.setAttribute(BEAN_KEY, bean);
		}
	}

	/**
	 * This method returns the status. It is used to direct future viewers to
	 * the correct code. This might be a logout, a menu, no action, or display
	 * the HTML.
	 * 
	 * @return the status.
	 */
	private int processRequest(HttpServletRequest request,
			HttpServletResponse response) throws Throwable {

		// The import form posts multipart data, so it is recognised by content type before the
		// action parameter is read. Its "import" action value is never compared.
		if (FileUpload.isMultipartContent(request)) {
			return processMultipartRequest(request);
		}

		String action = MenuServlet.getParameter(request, "action");

		if (action == null) {
			// first time through
			return STATUS_NO_ACTION;
		}

		if ("export".equals(action)) {
			return export(request, response);
		} else if ("logout".equals(action)) {
			return logout(request);
		}

		return STATUS_NO_ACTION;
	}


	/**
	 * This method is called when the user chooses to export the tables.
	 * 
	 * @return the status.
	 */
	private int export(HttpServletRequest request, HttpServletResponse response)
			throws Throwable {

		HttpSession session = request.getSession(false);

		String selectedUser = request.getParameter("select_user");
		
		// store the configUtil in a variable so we dont have to hit the session
		// so much
		ConfigUtil configUtil = (ConfigUtil) session
				.getAttribute("config_util");

		configUtil.exportTables();

		byte[] buf;
		String export = "";

		// Any other value, including a name not in the list, is passed to exportUserConfig.
		if (selectedUser.equals(ALL_USERS)) {
			buf = configUtil.exportTables();
		} else {
			buf = configUtil.exportUserConfig(selectedUser);
			export = selectedUser;
		}

		response.setContentType("application-stream/app");
		response.setHeader("Expires", "0");
		response.setHeader("Cache-Control",
				"must-revalidate, post-check=0, pre-check=0");
		response.setHeader("Pragma", "public");
		// For example, user "a;b" gives filename a_b_config.xml.
		response.setHeader("Content-Disposition",
				new StringBuffer().append("attachment; filename=").append(
						headerFileName(selectedUser)).append("_config.xml;").toString());
		// The length is taken from the exported bytes and set before the body is written.
		response.setContentLength(buf.length);
		response.getOutputStream().write(buf);
		return STATUS_FILE_DOWNLOADED;
	}

	/**
	 * Replaces characters that cannot appear in a header file name.
	 */
	private static String headerFileName(String name) {
		// Output has the same length as the input, since each disallowed character becomes one
		// '_'. For example, a"b;c gives a_b_c.
		StringBuffer sb = new StringBuffer(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < 0x20 || c == 0x7f || c == '"' || c == ';' || c == '\\') {
				sb.append('_');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * This method is called when the user chooses to import the tables.
	 * 
	 * @return the status.
	 */
	private int processMultipartRequest(HttpServletRequest request)
			throws Throwable {

		byte[] buf = null;
		DiskFileUpload form = new DiskFileUpload();
		List<FileItem> formitems = form.parseRequest(request);
		
		String selectedUser = "";
		
		// If several file parts are sent, the last one wins. select_user likewise keeps its last
		// value.
		for (FileItem item : formitems) {
			if (item.isFormField()) {
				String fieldName = item.getFieldName();
				if (fieldName.equals("select_user")) {
					selectedUser = item.getString();
				}
			} else {
				buf = item.get();
			}
		}

		// A missing or empty file is rejected before any backup or import happens.
		if (buf == null || buf.length == 0) {
			return STATUS_BAD_UPLOAD;
		}

		// store the configUtil in a variable so we don't have to hit the session
		// so much
		ConfigUtil configUtil = (ConfigUtil)request
								.getSession(false).getAttribute("config_util");

		// All tables are backed up before either kind of import, so a single-user import still
		// backs up everything.
		backupConfig(configUtil);
		
		if (selectedUser.equals(ALL_USERS)) {
			configUtil.importTables(buf);
		} else {
			configUtil.importUserConfig(buf, selectedUser);
		}

		return STATUS_FILE_UPLOADED;
	}

	/**
	 * This method backs up all the config tables to a file in the backup directory.
	 * 
	 * @param configUtil
	 */
	private void backupConfig(ConfigUtil configUtil) {
		// Backup config to the backup directory
		String format;
		synchronized (HOUR_MINUTE_FORMAT) {
			format = HOUR_MINUTE_FORMAT.format(new Date());
		}
		String fileName = new StringBuffer()
			.append(PropertyFile.getInstance().getBackupDir())
			.append(File.separator)
			.append("config.backup.")
			.append(format)
				.toString();
		
		// A failed backup is only printed, and the import continues regardless. A null configUtil
		// skips the backup.
		if (configUtil != null) {
			try {
				byte[] buf = configUtil.exportTables();
				AntCall.writeToFile(fileName, new ByteArrayInputStream(buf));
				
				System.out.println(new StringBuffer()
					.append("successfully backed up config data to ").append(fileName).toString());
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * This method decides whether the servlet returns to the menu or to the login page.
	 * 
	 * @return the status.
	 */
	private int logout(HttpServletRequest request) {

		String menu = request.getParameter("menu");
		if (menu != null && menu.trim().length() != 0) {
			return STATUS_MENU;
		}

		return STATUS_LOGOUT;
	}

	private void showUsers(String label, AssignDestinationsServlet.Bean bean, HttpServletRequest request, PrintWriter writer) {
		String[] dests = bean.getUserIDs();
		if (dests.length == 0) {
			HTMLUtil.createMessage("There are no users to assign destinations to.",
				writer);
		} else {
			// Callers write their own hidden action first, so the form carries two action values.
			HTMLUtil.createHidden("action",
					"select_user" , writer);
			
			HTMLUtil.createComboBox(dests, dests, label, "select_user",
				bean.getUserID(), writer);
		}
	}


	/**
	 * This method creates the HTML representation of this servlet. This
	 * servlet's status determines the HTML that is generated.
	 * 
	 * @param status
	 *            the status for which HTML to build.
	 */
	private void createExportImportHTML(int status, HttpServletRequest request,
			PrintWriter writer) {

		try {

			AssignDestinationsServlet.Bean bean = (AssignDestinationsServlet.Bean)request.getSession(false/* dont create */).getAttribute(BEAN_KEY);
			// The selected user is stored in the bean so the combo box preselects it on redisplay.
			bean.setUserID(request.getParameter("select_user"));
			bean.setAddedRemoved(null);
			
			HTMLUtil.openHTML(writer);

			if (status == STATUS_FILE_UPLOADED) {

				// File uploaded successfully
				HTMLUtil.createMessage("Import completed successfully.", writer);
			} else {

				// show the export and import forms

				// Export section
				HTMLUtil.openForm("POST",
						"/aldavio/config/export_import_config", writer);
				HTMLUtil.createHidden("action",
						"export", writer);

				showUsers("From User", bean, request, writer);

				HTMLUtil.openTable(writer);

				HTMLUtil.createSubmit("export", "export", writer);

				HTMLUtil.closeTable(writer);
				HTMLUtil.closeForm(writer);

				// Import Section
				HTMLUtil.hr(writer);

				HTMLUtil.openMultipartForm("POST",
				"/aldavio/config/export_import_config", writer);
				
				
				HTMLUtil.createHidden("action",
						"import", writer);

				showUsers("To User", bean, request, writer);
				HTMLUtil.openTable(writer);

				if (status == STATUS_BAD_UPLOAD) {
					HTMLUtil.createError("Error uploading file.", writer);
				}

				HTMLUtil.createFileField("File", "file", "", writer);

				HTMLUtil.closeTable(writer);

				HTMLUtil.createSubmit("import", "import", writer);

				HTMLUtil.closeForm(writer);

			}

			HTMLUtil.hr(writer);
			HTMLUtil.openForm("POST",
					"/aldavio/config/export_import_config", writer);
			HTMLUtil.createHidden("action",
					"logout", writer);
			HTMLUtil.createSubmit("menu", "menu", writer);
			HTMLUtil.createSubmit("logout", "logout", writer);
			HTMLUtil.closeForm(writer);

		} catch (Throwable e) {
			LoginServlet.createErrorHTML(e, writer);
		} finally {
			HTMLUtil.closeHTML(writer);
		}
	}
}
