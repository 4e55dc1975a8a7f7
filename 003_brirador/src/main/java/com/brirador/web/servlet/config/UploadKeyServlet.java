/*
 * Serves a page that uploads a key file for a chosen user ID through LicenseUtil. doPost sets
 * no-cache headers, checks the login and makes sure a LicenseUtil and a sorted list of user IDs
 * are in the session. processRequest then either parses a multipart upload or handles the logout
 * form, and the page is redirected or redrawn. The LicenseUtil is built once per session from
 * ConfigUtil's user database settings and stored as "license_util", with the IDs stored as
 * "userids". The last ID uploaded for is kept as "selected_userid" for the confirmation text and
 * the user combo box.
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.properties.ConfigUtil;
import com.brirador.utils.properties.LicenseUtil;
import com.brirador.web.servlet.HTMLUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;

public class UploadKeyServlet extends HttpServlet {
    
    /**
     * Result codes from processRequest. LOGOUT and MENU redirect; FILE_UPLOADED and BAD_UPLOAD
     * choose what the page shows.
     */
    public static final int STATUS_LOGOUT = 0;
    public static final int STATUS_MENU = 1;
    public static final int STATUS_NO_ACTION = 2;
    public static final int STATUS_FILE_UPLOADED = 3;
    public static final int STATUS_BAD_UPLOAD = 4;
    
    public UploadKeyServlet() {
    }
    
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doPost(request, response);
    }
    
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        PrintWriter out = null;
        int status;
        
        // prevent caching of this page
        response.setContentType("text/html");
        response.setHeader("Expires", "0");
        response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
        response.setHeader("Pragma", "public");
        // The writer is obtained outside the try, so a failure here is not turned into error HTML.
        out = response.getWriter();
        
        HttpSession session = request.getSession(false);
        
        try {
            
            if( !LoginServlet.validateUser(request, "aldavio") ) {
                LoginServlet.redirectToLogin(request, response);
                return;
            }
            
            // Runs only after the login check. It reads config_util from the session whenever
            // license_util is not there yet.
            initialize(request, session);
                        
            status = processRequest(request, out);
            
            switch( status ) {
                case STATUS_LOGOUT:
                    LoginServlet.redirectToLogin(request, response);
                    return;
                case STATUS_MENU:
                    MenuServlet.redirectToMenu(request, response);
                    return;
                default:
                    createUploadKeyHTML(status, request, out);
            }
        } catch( Throwable t ) {
            LoginServlet.createErrorHTML(t, out);
            out.close();
            return;
        }
        out.close();
    }

    /**
     * Only on the first request of a session: copies the user DB name, password and user from
     * ConfigUtil into a new LicenseUtil and stores it. It also caches that LicenseUtil's user IDs,
     * sorted with ConfigServlet.STRING_COMPARATOR, so later requests reuse both.
     */
    private void initialize(HttpServletRequest request, HttpSession session) throws Throwable {
        LicenseUtil licenseUtil = (LicenseUtil)session.getAttribute("license_util");
        
        if( licenseUtil == null ) {
            ConfigUtil configUtil = (ConfigUtil)session.getAttribute("config_util");
            licenseUtil = new LicenseUtil();
            licenseUtil.setUserDB(configUtil.getUserDB());
            licenseUtil.setUserDBPwd(configUtil.getUserDBPwd());
            licenseUtil.setUserDBUsr(configUtil.getUserDBUsr());
            session.setAttribute("license_util", licenseUtil);
            
            String[] userids = licenseUtil.getUserIDs();
            Arrays.sort(userids, ConfigServlet.STRING_COMPARATOR);
            session.setAttribute("userids", userids);
        }
    }
    
    private int processRequest(HttpServletRequest request, PrintWriter out) throws Throwable {
        String action;
        
        // The upload form is multipart, so it is handled before the action parameter is read.
        if( FileUpload.isMultipartContent(request) ) {
            return processMultipartRequest(request, out);
        }
        
        action = MenuServlet.getParameter(request, "action");
        
        if( action == null ) {
            return STATUS_NO_ACTION;
        }
        
        if( "logout".equals(action) ) {
            return logout(request, out);
        }
        
        return STATUS_NO_ACTION;
    }

    /**
     * Takes the file bytes and the user_id field from the parsed parts; if several file parts
     * arrive, the last one wins. The key is stored and the ID remembered only when both a user ID
     * and a non-empty file are present. An empty file gives STATUS_BAD_UPLOAD.
     */
    private int processMultipartRequest(HttpServletRequest request, PrintWriter out) throws Throwable {
        DiskFileUpload upload = new DiskFileUpload();
        List list = upload.parseRequest(request);
        byte[] data = null;
        String userid = null;
        FileItem item;
        
        for (Iterator i = list.iterator(); i.hasNext();) {
            item = (FileItem) i.next();
            if (!item.isFormField()) {
                data = item.get();
            } else if ("user_id".equals(item.getFieldName())) {
                userid = item.getString();
            }
        }
        
        if( userid != null && data != null && data.length != 0) {
            HttpSession session = request.getSession(false);
            // Set before the upload call, so the ID is remembered even if uploadFromByteArray
            // throws.
            session.setAttribute("selected_userid", userid);
            LicenseUtil licenseUtil = (LicenseUtil)session.getAttribute("license_util");
            licenseUtil.uploadFromByteArray(userid, data);
            return STATUS_FILE_UPLOADED;
        }
        return STATUS_BAD_UPLOAD;
    }
    
    /**
     * Turns &, <, >, " and ' into entities, so a<b becomes a&lt;b. A null value becomes the text
     * "null" through String.valueOf.
     */
    private static String escapeHtml(String value) {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for( int i = 0; i < s.length(); i++ ) {
            char c = s.charAt(i);
            switch( c ) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * A non-blank menu parameter gives STATUS_MENU. A missing or blank one gives STATUS_LOGOUT.
     */
    private int logout(HttpServletRequest request, PrintWriter out) {
        String menu = request.getParameter("menu");
        if( menu == null || menu.trim().length() == 0 ) {
            return STATUS_LOGOUT;
        } else {
            return STATUS_MENU;
        }
    }
    
    /**
     * Shows a success message after an upload. Otherwise it shows the upload form, with an error
     * line after a bad upload. The menu/logout form is always added. With no remembered ID, the
     * first sorted ID is used; this needs at least one ID, and an empty list ends in the catch
     * below.
     */
    private void createUploadKeyHTML(int status, HttpServletRequest request, PrintWriter out) {
        try {
            HttpSession session = request.getSession(false);
            
            String[] userids = (String[])session.getAttribute("userids");
            String selectedUserID = (String)session.getAttribute("selected_userid");
            
            if( selectedUserID == null ) {
                selectedUserID = userids[0];
            }
            
            HTMLUtil.openHTML(out);
            
            if( status == STATUS_FILE_UPLOADED ) {
                HTMLUtil.createMessage("Key file uploaded successfully for user '" + escapeHtml(selectedUserID) + "'.", out);
            } else {
                
                // The form posts back here. Its hidden action is not read, because multipart
                // requests skip the action check.
                String action = "/aldavio/config/upload_key";
                
                HTMLUtil.openMultipartForm("POST", action, out);
                HTMLUtil.createHidden("action", "upload", out);
                
                HTMLUtil.openTable(out);
                
                if( status == STATUS_BAD_UPLOAD ) {
                    HTMLUtil.createError("Error uploading file.", out);
                }
                
                HTMLUtil.createComboBox(
                    userids
                    ,
                    userids
                    ,
                    "User ID"
                    ,
                    "user_id"
                    ,
                    selectedUserID
                    ,
                    out);
                // The part name is not checked. processMultipartRequest takes whichever part is
                // not a form field.
                HTMLUtil.createFileField("Key File", "key_file", "", out);
                
                HTMLUtil.closeTable(out);
                
                HTMLUtil.createSubmit("upload","upload", out);
                
                HTMLUtil.closeForm(out);
            }
            
            HTMLUtil.hr(out);
            
            HTMLUtil.openForm("POST", "/aldavio/config/upload_key", out);
            HTMLUtil.createHidden("action", "logout", out);
            HTMLUtil.createSubmit("menu","menu", out);
            HTMLUtil.createSubmit("logout","logout", out);
            HTMLUtil.closeForm(out);
        } catch( Throwable t ) {
            LoginServlet.createErrorHTML(t, out);
        } finally {
            HTMLUtil.closeHTML(out);
        }
    }
    
}
