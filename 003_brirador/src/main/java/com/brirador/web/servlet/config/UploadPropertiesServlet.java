/*
 * Serves a page that uploads a properties file, together with a description and an application
 * choice, and stores it with ConfigUtil.writeProperties. doPost sets no-cache headers and checks
 * the login. processRequest then handles a multipart upload, a pair selection or the logout form,
 * and the page is redirected or drawn. An upload is checked first for a non-blank description,
 * then for file content and an application. The result is STATUS_MISSING_FIELDS or
 * STATUS_BAD_UPLOAD, which the form then reports.
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.properties.ConfigUtil;
import com.brirador.web.servlet.HTMLUtil;

import java.io.ByteArrayInputStream;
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

public class UploadPropertiesServlet extends HttpServlet {
    
    public static final int STATUS_LOGOUT = 0;
    public static final int STATUS_MENU = 1;
    public static final int STATUS_NO_ACTION = 2;
    public static final int STATUS_FILE_UPLOADED = 3;
    public static final int STATUS_BAD_UPLOAD = 4;
    /**
     * Returned when the description is missing or blank. The form then shows a description error
     * instead of the general upload error.
     */
    public static final int STATUS_MISSING_FIELDS = 5;
    
    public UploadPropertiesServlet() {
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
        out = response.getWriter();
        
        HttpSession session = request.getSession(false);
        
        try {

            // Passing either the "aldavio" or the "indigo" check is enough to proceed.
            if( !LoginServlet.validateUser(request, "aldavio") && !LoginServlet.validateUser(request, "indigo") ) {
                LoginServlet.redirectToLogin(request, response);
                return;
            }
            
            // No initialization step runs here: config_util and pair_array are expected to be in
            // the session already.
            status = processRequest(request, out);
            
            switch( status ) {
                case STATUS_LOGOUT:
                    LoginServlet.redirectToLogin(request, response);
                    return;
                case STATUS_MENU:
                    MenuServlet.redirectToMenu(request, response);
                    return;
                default:
                    createUploadPropertiesHTML(status, request, out);
            }
        } catch( Throwable t ) {
            LoginServlet.createErrorHTML(t, out);
            out.close();
            return;
        }
        out.close();
    }
    
    private int processRequest(HttpServletRequest request, PrintWriter out) throws Throwable {
        String action;
        
        if( FileUpload.isMultipartContent(request) ) {
            return processMultipartRequest(request, out);
        }
        
        // For a non-multipart request, a non-blank userid_application is used as an index into the
        // session's "pair_array", and the chosen pair is stored as "pair". Example:
        // userid_application=2 stores pair_array[2]. A non-numeric value or an index out of range
        // throws, which ends in error HTML.
        String userid_application = MenuServlet.getParameter(request, "userid_application");
        
        if( userid_application != null && userid_application.trim().length() > 0 ) {
            int idx = Integer.parseInt(userid_application);
            HttpSession session = request.getSession(false);
            session.setAttribute("pair", ((ConfigUtil.UserIDApplicationPair[])session.getAttribute("pair_array"))[idx]);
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
     * Collects the file bytes and the application and description fields; a later part of the same
     * kind replaces an earlier one. The description is checked first, so a missing description
     * gives STATUS_MISSING_FIELDS even when the file is also missing.
     */
    private int processMultipartRequest(HttpServletRequest request, PrintWriter out) throws Throwable {
        DiskFileUpload upload = new DiskFileUpload();
        List list = upload.parseRequest(request);
        byte[] data = null;
        String application = null;
        FileItem item;
        String description = null;
        
        for (Iterator i = list.iterator(); i.hasNext();) {
            item = (FileItem) i.next();
            if (!item.isFormField()) {
                data = item.get();
            } else if ("application".equals(item.getFieldName())) {
                application = item.getString();
            } else if( "description".equals(item.getFieldName()) ) {
                description = item.getString();
            }
        }
        
        if( description == null ) {
            return STATUS_MISSING_FIELDS;
        }
        
        // The trimmed description is used both for the blank check and as the stored value.
        String trimmedDescription = description.trim();
        
        if( trimmedDescription.length() == 0 ) {
            return STATUS_MISSING_FIELDS;
        }
        
        if( data != null && data.length != 0 && application != null ) {
            // getSession() with no argument creates a session if none exists.
            HttpSession session = request.getSession();
            ConfigUtil configUtil = (ConfigUtil)session.getAttribute("config_util");
            Properties properties = new Properties();
            // Properties.load reads the bytes as ISO-8859-1 key=value lines. A malformed unicode
            // escape makes it throw.
            properties.load(new ByteArrayInputStream(data));
            ConfigUtil.PropertiesBean pb = new ConfigUtil.PropertiesBean();
            pb.setProperties(properties);
            // The posted application name is looked up in ConfigServlet.REVERSE_APPLICATION_MAP,
            // and the value found is what gets stored.
            pb.setApplication((String)ConfigServlet.REVERSE_APPLICATION_MAP.get(application));
            pb.setDescription(trimmedDescription);
            configUtil.writeProperties(pb);
            return STATUS_FILE_UPLOADED;
        }
        return STATUS_BAD_UPLOAD;
    }
    
    private int logout(HttpServletRequest request, PrintWriter out) {
        String menu = request.getParameter("menu");
        if( menu == null || menu.trim().length() == 0 ) {
            return STATUS_LOGOUT;
        } else {
            return STATUS_MENU;
        }
    }
    
    /**
     * After a successful upload, only the message and the menu/logout form are shown. Otherwise
     * the upload form is drawn with an error for STATUS_BAD_UPLOAD, or with a description error
     * for STATUS_MISSING_FIELDS.
     */
    private void createUploadPropertiesHTML(int status, HttpServletRequest request, PrintWriter out) {
        try {
            HttpSession session = request.getSession(false);
            ConfigUtil configUtil = (ConfigUtil)session.getAttribute("config_util");
            
            HTMLUtil.openHTML(out);
            
            if( status == STATUS_FILE_UPLOADED ) {
                HTMLUtil.createMessage("Properties file uploaded successfully.", out);
            } else {
                HTMLUtil.createMessage("This page uploads key=value properties files, not XML.", out);
                HTMLUtil.createBreak(out);
                String action = "/aldavio/config/upload_properties";
                
                HTMLUtil.openMultipartForm("POST", action, out);
                HTMLUtil.createHidden("action", "upload", out);
                
                HTMLUtil.openTable(out);
                
                if( status == STATUS_BAD_UPLOAD ) {
                    HTMLUtil.createError("Error uploading file.", out);
                }
                
                String error = null;
                
                if( status == STATUS_MISSING_FIELDS ) {
                    error = "Description is a required field.";
                }

                // error stays null except after STATUS_MISSING_FIELDS, and is passed along with
                // the description field.
                HTMLUtil.createTextField(error, "Description", "description", "", out);
                
                HTMLUtil.createComboBox(
                    ConfigServlet.APPLICATIONS
                    ,
                    ConfigServlet.APPLICATIONS
                    ,
                    "Application"
                    ,
                    "application"
                    ,
                    null
                    ,
                    out);
                
                // The part name key_file is not checked. processMultipartRequest takes any part
                // that is not a form field.
                HTMLUtil.createFileField("Properties File", "key_file", "", out);
                
                HTMLUtil.closeTable(out);
                
                HTMLUtil.createSubmit("upload","upload", out);
                
                HTMLUtil.closeForm(out);
            }
            
            HTMLUtil.hr(out);
            
            // Both buttons post action=logout, and logout then uses the menu parameter to choose
            // between the menu and the login page.
            HTMLUtil.openForm("POST", "/aldavio/config/upload_properties", out);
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
