/*
 * Runs an administration page for the SMFTABLE records. doPost checks the login, then
 * processRequest turns the "action" parameter, or a multipart upload, into one of the STATUS_
 * codes. Depending on that code the request is redirected, answered with a CSV download, or
 * rendered as HTML by createHTML. processRequest may already act on the response: export streams
 * the file and an upload is imported through ConfigUtil. createHTML builds SQL with
 * createSQLString and prints whatever HTML ConfigUtil returns for it. All table work uses a
 * ConfigUtil held in the HTTP session under "config_util", so that attribute must be present
 * before any action that reads or changes the table.
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.ant.AntCall;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.web.servlet.HTMLUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;

/**
 * Stateless apart from the trace flag and the shared static constants, so one instance can serve
 * concurrent requests; each request's data lives only in locals and the session.
 */
public class SMFServlet extends HttpServlet
{
    /**
     * Status codes link processRequest to doPost and createHTML. LOGOUT, MENU and FILE_DOWNLOADED
     * end the request in doPost. Every other code, including ones not listed in createHTML, is
     * rendered as HTML, and unknown codes fall through to the main menu page.
     */
    public static final int STATUS_LOGOUT = 0;
    public static final int STATUS_MENU = 1;
    public static final int STATUS_NO_ACTION = 2;
    public static final int STATUS_FILE_UPLOADED = 3;
    public static final int STATUS_FILE_DOWNLOADED = 4;
    public static final int STATUS_BAD_UPLOAD = 5;
    public static final int STATUS_VIEW_ALL = 6;
    public static final int STATUS_SEARCH_SMF = 7;
    protected static final DateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("MMddHHmm");
    private static final String FORWARD_URL = "SMFShowRecordsServlet";
    public static final int STATUS_DELETE = 8;
    public static final int STATUS_DETAIL = 9;
    public static final int STATUS_DETAIL_UPDATE = 10;
    private static final int STATUS_DELETE_ALL = 11;
    private static final String className = "SMFServlet";
    boolean traceIsOn = true;

    /**
     * GET and POST are handled the same way, so a plain link with ?action=... behaves like a
     * submitted form.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        doPost(request, response);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        HttpSession session = request.getSession(false);
        PrintWriter out = null;
        try
        {
            // Access is granted when either of the two validateUser checks accepts the request;
            // only when both reject it is the user sent to the login page and nothing else is
            // processed.
            if (!LoginServlet.validateUser(request, "aldavio")
                    &&
                    !LoginServlet.validateUser(request, "indigo"))
            {
                LoginServlet.redirectToLogin(request, response);
                return;
            }
            // processRequest may already have written to the response (export streams the CSV), so
            // the switch below must not open the writer for STATUS_FILE_DOWNLOADED.
            int status = processRequest(request, response);
            switch (status)
            {
                case STATUS_LOGOUT:
                {
                    LoginServlet.redirectToLogin(request, response);
                    return;
                }

                case STATUS_MENU:
                {
                    MenuServlet.redirectToMenu(request, response);
                    return;
                }

                case STATUS_FILE_DOWNLOADED:
                {
                    // The CSV bytes were already written through getOutputStream; calling
                    // getWriter now would throw IllegalStateException under the servlet rules.
                    return;
                }

                default:
                {
                    // These headers tell browsers and proxies not to reuse a cached copy, so each
                    // action's result page is fetched fresh.
                    response.setContentType("text/html");
                    response.setHeader("Expires", "0");
                    response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
                    response.setHeader("Pragma", "public");
                    out = response.getWriter();
                    createHTML(status, request, out);
                    break;
                }
            }
        }
        catch (Throwable e)
        {
            // If the writer was already opened, the error is reported inside the HTML page.
            // Otherwise it is logged, and a 500 is sent only while the response is uncommitted,
            // because sendError fails once headers are out.
            if (out != null)
            {
                LoginServlet.createErrorHTML(e, out);
                out.close();
            }
            else
            {
                e.printStackTrace();
                if (!response.isCommitted())
                {
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                }
            }
            return;
        }
        // Reached only through the default branch, which is the only path that assigns out, so out
        // is not null here.
        out.close();
        return;
    }

    /**
     * Returns the status that decides how doPost finishes. Multipart bodies are checked first, so
     * an upload is imported whatever its action field says. A missing or unknown action gives
     * STATUS_NO_ACTION, which shows the main menu.
     */
    private int processRequest(HttpServletRequest request, HttpServletResponse response) throws Throwable
    {
        if (FileUpload.isMultipartContent(request))
        {
            try
            {
                System.out.println("SMFServlet processRequest() user from " +
                        request.getRemoteAddr() + " attempting smf upload");
                return processMultipartRequest(request);
            }
            catch (Throwable e)
            {
                // The error page is written before rethrowing. doPost's handler then sees out
                // still null and only tries sendError if the response is not yet committed.
                LoginServlet.createErrorHTML(e, response.getWriter());
                throw e;
            }
        }

        MenuServlet.getParameter(request, "action");
    
        String action = request.getParameter("action");
        System.out.println("SMFServlet processRequest() user from " +
                request.getRemoteAddr() + " attempting action " + action);
        if (action == null)
        {
            return STATUS_NO_ACTION;
        }
        else if ("export".equals(action))
        {
            return export(request, response);
        }
        else if ("searchSMF".equals(action))
        {
            return searchSMF(request, response);
        }
        else if ("viewAll".equals(action))
        {
            return viewAllSMF(request, response);
        }
        else if ("delete".equals(action))
        {
            // Delete, deleteAll, detail and update only pick a status here; the SQL is built and
            // run later, inside createHTML.
            return STATUS_DELETE;
        }
        else if ("deleteAll".equals(action))
        {
            return STATUS_DELETE_ALL;
        }
        else if("detail".equals(action))
        {
            return STATUS_DETAIL;
        }
        else if("update".equals(action))
        {
            return STATUS_DETAIL_UPDATE;
        }
        else if ("logout".equals(action))
        {
            return logout(request);
        }
        else if ("import".equals(action) && FileUpload.isMultipartContent(request))
        {
            return processMultipartRequest(request);
        }
        return STATUS_NO_ACTION;
    }

    private int viewAllSMF(HttpServletRequest request, HttpServletResponse response) throws Throwable
    {
        return STATUS_VIEW_ALL;
    }

    private int searchSMF(HttpServletRequest request, HttpServletResponse response) throws Throwable
    {
        return STATUS_SEARCH_SMF;
    }

    /**
     * Queries the whole table, sorted by SYMBOL, as CSV bytes and sends them as an attachment
     * named smf.csv. Content-Length is taken from the byte array, so the full result is held in
     * memory before writing.
     */
    private int export(HttpServletRequest request,
            HttpServletResponse response) throws Throwable
    {
        HttpSession session = request.getSession(false);
        ConfigUtil cu = (ConfigUtil) session.getAttribute("config_util");
        byte[] download = cu.getCSVSQLResult("SELECT * FROM SMFTABLE ORDER BY SYMBOL", "SMFTABLE");
        response.setContentType("application-stream/app");
        response.setHeader("Expires", "0");
        response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
        response.setHeader("Pragma", "public");
        response.setHeader("Content-Disposition", "attachment; filename=smf.csv;");
        response.setContentLength(download.length);
        ServletOutputStream sos = response.getOutputStream();
        sos.write(download);
        sos.flush();
        return STATUS_FILE_DOWNLOADED;
    }

    /**
     * Parses the multipart body with commons-fileupload and imports the uploaded file. If several
     * file fields are sent, only the last one's stream is kept. A form with no file part returns
     * STATUS_BAD_UPLOAD, and the menu page then shows an upload error.
     */
    private int processMultipartRequest(HttpServletRequest request) throws Throwable
    {
        DiskFileUpload upload = new DiskFileUpload();
        List items = upload.parseRequest(request);
        InputStream is = null;
        Iterator iterator = items.iterator();
        while (iterator.hasNext())
        {
            FileItem item = (FileItem) iterator.next();
            if (!item.isFormField())
            {
                is = item.getInputStream();
            }
        }
        if (is == null)
        {
            return STATUS_BAD_UPLOAD;
        }
        HttpSession session = request.getSession(false);
        ConfigUtil cu = (ConfigUtil) session.getAttribute("config_util");
        // the server's properties (SMF_VERIFY, SMFDB...), as the web tier reads them (ExternalJMSProviderFactory)
        cu.readPreferences("server", ConfigUtil.PROPERTIES_TYPE, ConfigUtil.PROPERTIES_SERVER);
        // Preferences are loaded first so that importSMF runs with the server properties read in
        // the line above.
        cu.importSMF(is);
        return STATUS_FILE_UPLOADED;
    }

    private void trace(String msg, Object arg)
    {
        if (traceIsOn)
        {
            System.out.println(msg + "=" + arg);
        }
    }

    private void backupSMF(ConfigUtil cu)
    {
        String timestamp;
        synchronized (HOUR_MINUTE_FORMAT)
        {
            timestamp = HOUR_MINUTE_FORMAT.format(new Date());
        }
        String backupPath = PropertyFile.getInstance().getBackupDir();
        String fileName = backupPath + File.separator + "smf.backup." + timestamp;
        if (cu != null)
        {
            try
            {
                byte[] data = cu.exportTables();
                AntCall.writeToFile(fileName, new ByteArrayInputStream(data));
                System.out.println("successfully backed up smf data to " + fileName);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The footer's "menu" and "logout" buttons both post action=logout. A non-blank "menu"
     * parameter means the menu button was pressed, so the user returns to the menu instead of
     * being logged out.
     */
    private int logout(HttpServletRequest request)
    {
        String menuButton = request.getParameter("menu");
        if (menuButton != null && menuButton.trim().length() != 0)
        {
            return STATUS_MENU;
        }
        return STATUS_LOGOUT;
    }

    // Doubles single quotes so a value cannot break out of its SQL string literal
    private static String escapeSql(String value)
    {
        if (value == null)
        {
            return null;
        }
        // Example: O'Brien becomes O''Brien. A null stays null, and StringBuffer.append then
        // writes the four letters "null" into the statement.
        return value.replace("'", "''");
    }

    /**
     * Maps a status to one SQL statement and inserts request values after escapeSql. Statuses
     * without a branch keep the initial string. Example for search with SYMBOL=ibm: SELECT * FROM
     * SMFTABLE WHERE UPPER (SYMBOL) LIKE '%IBM%'.
     */
    private String createSQLString(int requestStatus, HttpServletRequest request)
    {
        String sqlString = "SELECT * FROM SMFTBALE ORDER BY SYMBOL";
        if (requestStatus == SMFServlet.STATUS_VIEW_ALL)
        {
            sqlString = "SELECT * FROM SMFTABLE ORDER BY SYMBOL";
        }
        else if (requestStatus == SMFServlet.STATUS_DELETE)
        {
            sqlString = new StringBuffer().append("DELETE FROM SMFTABLE WHERE SYMBOL  = '").append(escapeSql(request.getParameter("SYMBOL"))).append("'").toString();
        }
        else if (requestStatus == SMFServlet.STATUS_DELETE_ALL)
        {
            sqlString = "DELETE FROM SMFTABLE";
        }
        else if (requestStatus == SMFServlet.STATUS_SEARCH_SMF)
        {
            // A missing SYMBOL parameter throws NullPointerException at toUpperCase; createHTML
            // catches it and renders the error HTML.
            sqlString = new StringBuffer().append("SELECT * FROM SMFTABLE WHERE UPPER (SYMBOL) LIKE '%").append(escapeSql(request.getParameter("SYMBOL").toUpperCase())).append("%'").toString();
        }
        else if (requestStatus ==  SMFServlet.STATUS_DETAIL_UPDATE)
        {
           // Every other request parameter becomes a column assignment, in the order the container
           // lists them. Example: SYMBOL=IBM, PRICE=10, NAME=O'X gives UPDATE SMFTABLE SET PRICE =
           // '10' , NAME = 'O''X' WHERE SYMBOL = 'IBM'.
           StringBuffer sb = new StringBuffer("UPDATE SMFTABLE SET ");
           
           for (Enumeration e = request.getParameterNames(); e.hasMoreElements();)
           {
               String parameterName = (String)e.nextElement();
               // These names carry the form's control data or the row key, not column values.
               // SYMBOL goes only into the WHERE clause, so the key itself is never rewritten.
               if(parameterName.equalsIgnoreCase("action")
                       ||
                  parameterName.equalsIgnoreCase("SYMBOL")
                       ||
                  parameterName.equalsIgnoreCase("update"))
               {
                   continue;
               }
               // parameter names become column names, so only plain identifiers are accepted
               if(!parameterName.matches("[A-Za-z_][A-Za-z0-9_]*"))
               {
                   continue;
               }
               sb.append(parameterName);
               sb.append(" = ");
               sb.append("'");
               String value = request.getParameter(parameterName);
               // A missing or empty value still emits '', which sets the column to an empty string
               // rather than leaving it out.
               if(value != null && value.length() > 0)
               {
                   sb.append(escapeSql(value));
               }
               sb.append("'");
               sb.append(" , ");
           }
           
           // Each assignment ends with " , ". The last comma in the buffer is therefore always
           // that trailing separator, even when a value contains commas, so removing it leaves a
           // valid list. With no assignments there is no comma and nothing is removed.
           int lastCommaIndex = sb.lastIndexOf(",");
           if(lastCommaIndex != -1)
           {
               sb.deleteCharAt(lastCommaIndex);
           }
           sb.append(new StringBuffer().append(" WHERE SYMBOL = '").append(escapeSql(request.getParameter("SYMBOL"))).append("'").toString());
           sqlString = sb.toString();
        }
        else if (requestStatus == SMFServlet.STATUS_DETAIL)
        {
            sqlString = new StringBuffer().append("SELECT * FROM SMFTABLE WHERE SYMBOL = '").append(escapeSql(request.getParameter("SYMBOL"))).append("'").toString();
        }
        return sqlString;
    }

    /**
     * Writes the whole HTML page for a status. Table-backed statuses run createSQLString's
     * statement through ConfigUtil and echo the returned HTML, or an error if it returns null. All
     * other statuses draw the main menu. The menu/logout footer and closeHTML are always emitted.
     */
    private void createHTML(int requestStatus,
            HttpServletRequest request,
            PrintWriter out)
    {
        String str = null;
        try
        {
            HttpSession session = request.getSession(false);
            HTMLUtil.openHTML(out);
            if (requestStatus == STATUS_FILE_UPLOADED)
            {
                HTMLUtil.createMessage("Import completed successfully.", out);
            }
            else if (requestStatus ==  STATUS_VIEW_ALL
                    ||
                     requestStatus == STATUS_SEARCH_SMF
                    ||
                     requestStatus == STATUS_DETAIL_UPDATE)
            {
                String sql = createSQLString(requestStatus, request);
                // A null result means ConfigUtil produced nothing for this statement; the page
                // then shows an error message instead of the records, and the footer still
                // follows.
                str = ((ConfigUtil) session.getAttribute("config_util")).getHtmlSQLResult(sql, "SMFTABLE", "edit");
                if (str == null)
                {
                    HTMLUtil.createError("Error retrieving SMFTABLE record(s)", out);
                }
                else
                {
                    out.println(str);
                    str = null;
                }
            }
            else if(requestStatus ==  STATUS_DELETE)
            {
                String sql = createSQLString(requestStatus, request);
                str = ((ConfigUtil) session.getAttribute("config_util")).getHtmlSQLResult(sql, "SMFTABLE", "edit");
                if (str == null)
                {
                    HTMLUtil.createError("Error deleteing SMFTABLE record", out);
                }
                else
                {
                    out.println(str);
                    str = null;
                }
            }
            else if(requestStatus ==  STATUS_DELETE_ALL)
            {
                String sql = createSQLString(requestStatus, request);
                // The same call pattern as the other branches, with "deleteAll" as the third
                // argument.
                str = ((ConfigUtil) session.getAttribute("config_util")).getHtmlSQLResult(sql, "SMFTABLE", "deleteAll");
                if (str == null)
                {
                    HTMLUtil.createError("Error deleteing SMFTABLE records", out);
                }
                else
                {
                    out.println(str);
                    str = null;
                }
            }
            else if(requestStatus == STATUS_DETAIL)
            {
                String sql = createSQLString(requestStatus, request);
                // Detail uses getHtmlSQLDetailResult with "update" as its third argument, unlike
                // the list views, which use getHtmlSQLResult with "edit".
                str = ((ConfigUtil) session.getAttribute("config_util")).getHtmlSQLDetailResult(sql, "SMFTABLE", "update");
                if (str == null)
                {
                    HTMLUtil.createError("Error updating SMFTABLE record", out);
                }
                else
                {
                    out.println(str);
                    str = null;
                }
            }
            else
            {
                // Main menu: export, import, search, view all and delete-all forms, each posting
                // its action back to this servlet's URL.
                out.println("<h3>Security Master Administration</h3>");
                HTMLUtil.openForm("POST", "/aldavio/config/smf_admin", out);
                HTMLUtil.createHidden("action", "export", out);
                HTMLUtil.openTable(out);
                HTMLUtil.createSubmit("export", "export", out);
                out.write("Browser will prompt to save to smf.csv");
                HTMLUtil.closeTable(out);
                HTMLUtil.closeForm(out);
                
                HTMLUtil.hr(out);
                HTMLUtil.openMultipartForm("POST", "/aldavio/config/smf_admin", out);
                HTMLUtil.createHidden("action", "import", out);
                HTMLUtil.openTable(out);
                // The upload error is shown inside the import form, next to the file field it
                // concerns.
                if (requestStatus == STATUS_BAD_UPLOAD)
                {
                    HTMLUtil.createError("Error uploading file.", out);
                }
                HTMLUtil.createFileField("File", "file", "", out);
                HTMLUtil.closeTable(out);
                HTMLUtil.createSubmit("import", "import", out);
                HTMLUtil.closeForm(out);
                
                HTMLUtil.hr(out);
                HTMLUtil.openForm("POST", "/aldavio/config/smf_admin", out);
                HTMLUtil.createHidden("action", "searchSMF", out);
                HTMLUtil.createTextField("Enter Full or Partial Symbol (case-insensitive, no wildcards)", "SYMBOL", "", out);
                HTMLUtil.createSubmit("Search", "searchSMF", out);
                HTMLUtil.closeForm(out);
                
                HTMLUtil.hr(out);
                HTMLUtil.openForm("POST", "/aldavio/config/smf_admin", out);
                HTMLUtil.createHidden("action", "viewAll", out);
                HTMLUtil.createSubmit("View All SMF", "viewAll", out);
                HTMLUtil.closeForm(out);
                
                HTMLUtil.hr(out);
                // Delete-all uses a form that asks the browser for confirmation, so pressing
                // Cancel stops the request before it is sent.
                openConfirmForm("POST", "/aldavio/config/smf_admin", out);
                HTMLUtil.createHidden("action", "deleteAll", out);
                HTMLUtil.createSubmit("Delete All SMF", "deleteAll", out);
                HTMLUtil.closeForm(out);
            }
            HTMLUtil.hr(out);
            HTMLUtil.openForm("POST", "/aldavio/config/smf_admin", out);
            HTMLUtil.createHidden("action", "logout", out);
            HTMLUtil.createSubmit("menu", "menu", out);
            HTMLUtil.createSubmit("logout", "logout", out);
            HTMLUtil.closeForm(out);
        }
        catch (Throwable e)
        {
            // After an error part of the page may already be written; the error HTML is appended,
            // and the finally block still closes the document.
            LoginServlet.createErrorHTML(e, out);
            return;
        }
        finally
        {
            HTMLUtil.closeHTML(out);
        }
    }
    
    /**
     * Writes the verify() script, then opens a form whose onSubmit returns verify(). The confirm
     * dialog's answer therefore decides whether the form is sent. The form stays open, and the
     * caller must close it with HTMLUtil.closeForm.
     */
    private void openConfirmForm(String method, String action, PrintWriter out)
    {
        out.println("<SCRIPT LANGUAGE=JAVASCRIPT>\n" +
                    "function verify(){ \n" +
                    "msg = \"Are you sure that you want to delete all Security Master Records?\";\n" +
                    "return confirm(msg);\n" +
                    "   }\n" +
                    "</" + "SCRIPT>\n");
        out.println("<form method=\"" + method + "\" action=\"" + action +
                "\" onSubmit=\"return verify()\" style=\"margin:0px;\" >\n");

    }
    
}
