/*
 * Serves one fixed change-history jar as a download to a caller that either of two accounts
 * validates, and otherwise renders a small HTML page with a download form and menu and logout
 * buttons. doPost checks the login, asks processRequest for a status code, and turns that code
 * into a redirect, a finished binary response, or a page built by createDownloadPropertiesHTML.
 * Before reading the action, processRequest also ensures the session holds the property beans read
 * through ConfigUtil, along with parallel arrays of their labels sorted ignoring case and their
 * original indexes.
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.Util;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.web.servlet.HTMLUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Comparator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DownloadChangeHistoryServlet extends HttpServlet
{
    /**
     * Used both to find the file under externalDir and as the file name in the Content-Disposition
     * header.
     */
    private static final String CHANGE_HISTORY_JAR  = "change_history.jar";

    /**
     * Orders Description objects by description ignoring case, with null descriptions before
     * non-null ones; e.g. "b (x)" against "A (y)" compares "b (x)" with "a (y)", so "A (y)" sorts
     * first.
     */
    public static final Comparator DESCRIPTION_COMPARATOR = new Comparator()
    {
        public int compare( Object o1, Object o2 )
        {
            if (o1 == null && o2 == null)
            {
                return 0;
            }

            Description desc1 = (Description) o1;
            Description desc2 = (Description) o2;

            if (desc1.description == null && desc2.description == null)
            {
                return 0;
            }
            else if (desc1 != null && desc1.description != null)
            {
                if (desc2 != null && desc2.description != null)
                {
                    String s1 = desc1.description.toLowerCase();
                    String s2 = desc2.description.toLowerCase();
                    return s1.compareTo( s2 );
                }
                return 1; // desc2.description is null and therefore less than desc1.description
            }
            return -1; // desc1.description is null and therefore less than desc2.description
        }

        public boolean equals( Object o )
        {
            return false;
        }
    };

    /** User logged out. */
    public static final int STATUS_LOGOUT = 0;

    /** Return to menu. */
    public static final int STATUS_MENU = 1;

    /** No action. */
    public static final int STATUS_NO_ACTION = 2;

    /** File downloaded successfully. */
    public static final int STATUS_FILE_DOWNLOADED = 3;

    /** File downloaded unsuccessfully. */
    public static final int STATUS_BAD_DOWNLOAD = 4;

    /** File doesn't exist. */
    public static final int STATUS_NO_FILE_EXISTS = 5;

    /**
     * Static, so the paths are shared by every instance; init swaps them for the non-Windows root,
     * and the container runs init before any request.
     */
    private static String rootDir       = "c:/Aldavio";
    private static String externalDir   = rootDir + File.separator
                                          + "lib" + File.separator
                                          + "external.war";

    public void init()
            throws ServletException
    {
        if (!Util.isWindows())
        {
            rootDir         = "/usr/local/Aldavio";
            externalDir     = rootDir + File.separator
                              + "lib" + File.separator
                              + "external.war";
        }
    }

    public void doGet( HttpServletRequest request, HttpServletResponse response )
            throws ServletException, IOException
    {
        doPost( request, response );
    }

    public void doPost( HttpServletRequest request, HttpServletResponse response )
            throws ServletException, IOException
    {
        PrintWriter writer = null;
        request.getSession( false );

        try
        {
            // The request passes if either account validates; otherwise it goes to login and
            // nothing else is written.
            if (!LoginServlet.validateUser( request, "aldavio" ) &&
                !LoginServlet.validateUser( request, "indigo" ))
            {
                LoginServlet.redirectToLogin( request, response );
                return;
            }

            int status = processRequest( request, response );
            switch (status)
            {
                case STATUS_LOGOUT:
                    LoginServlet.redirectToLogin( request, response );
                    return;

                case STATUS_MENU:
                    MenuServlet.redirectToMenu( request, response );
                    return;

                // The file was already written through getOutputStream, and the servlet API
                // forbids getWriter after that, so this branch neither writes nor closes anything.
                case STATUS_FILE_DOWNLOADED:
                    return; // binary data in output stream, so return

                default:
                    response.setContentType( "text/html" );
                    response.setHeader( "Expires", "0" );
                    response.setHeader( "Cache-Control", "must-revalidate, post-check=0, pre-check=0" );
                    response.setHeader( "Pragma", "public" );

                    writer = response.getWriter();
                    createDownloadPropertiesHTML( status, request, writer );
            }
        }
        catch( Throwable t )
        {
            // writer is still null when the failure came before the HTML branch got it, so headers
            // are set and the writer obtained here; otherwise the page already started is reused
            // and the error appended.
            if (writer == null)
            {
                response.setContentType( "text/html" );
                response.setHeader( "Expires", "0" );
                response.setHeader( "Cache-Control", "must-revalidate, post-check=0, pre-check=0" );
                response.setHeader( "Pragma", "public" );
                writer = response.getWriter();
            }

            LoginServlet.createErrorHTML( t, writer );
            writer.close();
            return;
        }
        writer.close();
    }

    // ================================================================================================================

    private int processRequest( HttpServletRequest request, HttpServletResponse response )
            throws Throwable
    {
        initializeSession( request.getSession() );
        // A missing action and any value other than "download" or "logout" both give
        // STATUS_NO_ACTION, which shows the download form.
        String action = MenuServlet.getParameter( request, "action" );
        if (action == null)
        {
            return STATUS_NO_ACTION;
        }

        if ("download".equals( action ))
        {
            return download( request, response );
        }
        else if ("logout".equals( action ))
        {
            return logout( request );
        }
        else
        {
            return STATUS_NO_ACTION;
        }
    }

    private void initializeSession( HttpSession session ) throws Throwable
    {
        ConfigUtil.PropertiesBean[] beans =
                (ConfigUtil.PropertiesBean[]) session.getAttribute( "properties_bean" );
        // Once "properties_bean" is set, the beans and label arrays are not rebuilt by this
        // servlet for the rest of the session.
        if (beans != null)
        {
            return;
        }

        ConfigUtil configUtil   = (ConfigUtil) session.getAttribute( "config_util" );
        beans                   = configUtil.readProperties();

        Description[] descArray = new Description[beans.length];
        for (int i=(beans.length-1); i >= 0; i--)
        {
            descArray[i] = new Description();

            String description = beans[i].getDescription();
            String d;
            // A blank description gives the application name and config ID, otherwise the
            // description and the application name; e.g. with application name "Router", config ID
            // 12 and description "Main" the labels are "Router (12)" and "Main (Router)".
            if (description == null || description.trim().length() <= 0)
            {
                d = (String) ConfigServlet.APPLICATION_MAP.get( beans[i].getApplication() )
                    + " (" + beans[i].getConfigID() + ")";
            }
            else
            {
                d = description + " ("
                    + (String) ConfigServlet.APPLICATION_MAP.get( beans[i].getApplication() )
                    + ")";
            }

            descArray[i].description    = d;
            descArray[i].index          = i;
        }
        Arrays.sort( descArray, DESCRIPTION_COMPARATOR );

        // Two parallel arrays in sorted order: beans labelled "b" at 0 and "a" at 1 give
        // indexArray {"1", "0"} and descList {"a", "b"}, so position i names beans[indexArray[i]].
        String[] indexArray = new String[beans.length];
        String[] descList   = new String[beans.length];
        for (int i=(beans.length-1); i >= 0; i--)
        {
            indexArray[i]   = "" + descArray[i].index;
            descList[i]     = descArray[i].description;
        }

        session.setAttribute( "properties_bean", beans );
        session.setAttribute( "properties_bean_index", indexArray );
        session.setAttribute( "properties_bean_desc", descList );
    }

    private int download( HttpServletRequest request, HttpServletResponse response )
            throws Throwable
    {
        request.getSession( false );
        // On non-Windows hosts this gives /usr/local/Aldavio/lib/external.war/change_history.jar.
        String fileName         = externalDir + File.separator + CHANGE_HISTORY_JAR;
        // The whole file is read into one byte array, whose length becomes the Content-Length.
        File file               = new File( fileName );

        if (file.exists())
        {
            byte[] buf = Util.getByteArrayFromFile( fileName );

            response.setContentType( "application-stream/app" );
            response.setHeader( "Expires", "0" );
            response.setHeader( "Cache-Control", "must-revalidate, post-check=0, pre-check=0" );
            response.setHeader( "Pragma", "public" );
            response.setHeader( "Content-Disposition", "attachment; filename=" + CHANGE_HISTORY_JAR + ";" );
            response.setContentLength( buf.length );
            response.getOutputStream().write( buf );

            return STATUS_FILE_DOWNLOADED;
        }
        return STATUS_NO_FILE_EXISTS;
    }

    private int logout( HttpServletRequest request )
    {
        // If the user selected "menu" and not "logout"

        String menu = request.getParameter( "menu" );
        // Both buttons post action=logout, so menu and logout are told apart only by whether a
        // non-blank "menu" parameter arrived.
        if (menu == null || menu.trim().length() == 0)
        {
            return STATUS_LOGOUT;
        }
        else
        {
            return STATUS_MENU;
        }
    }

    // ================================================================================================================

    private void createDownloadPropertiesHTML( int status, HttpServletRequest request, PrintWriter writer )
    {
        // Errors while building the page are written into it, and closeHTML in finally ends the
        // page in every case.
        try
        {
            HttpSession session         = request.getSession( false );
            ConfigUtil configUtil       = (ConfigUtil) session.getAttribute( "config_util" );
            String[] indexArray         = (String[]) session.getAttribute( "properties_bean_index" );
            String[] descArray          = (String[]) session.getAttribute( "properties_bean_desc" );
            String selectedIndex        = (String) session.getAttribute( "selected_index" );

            HTMLUtil.openHTML( writer );

            if (status == STATUS_FILE_DOWNLOADED)
            {
                // File was downloaded successfully, so print a message
                HTMLUtil.createMessage( "Property file downloaded successfully.", writer );
            }
            else if (status == STATUS_NO_FILE_EXISTS)
            {
                HTMLUtil.createMessage( "No change history file exists.", writer );
            }
            else
            {
                // Offer the change history download
                HTMLUtil.openForm( "POST", "/aldavio/config/download_change_history", writer );
                // The form posts back here with action=download; STATUS_BAD_DOWNLOAD adds an error
                // line inside its table.
                HTMLUtil.createHidden( "action", "download", writer );
                HTMLUtil.openTable( writer );

                if (status == STATUS_BAD_DOWNLOAD)
                {
                    HTMLUtil.createError( "Error downloading file.", writer );
                }
                HTMLUtil.closeTable( writer );
                HTMLUtil.createSubmit( "Download Change History", "download", writer );
                HTMLUtil.closeForm( writer );
            }

            HTMLUtil.hr( writer );

            // Create menu and logout button
            HTMLUtil.openForm( "POST", "/aldavio/config/download_change_history", writer );
            HTMLUtil.createHidden( "action", "logout", writer );
            HTMLUtil.createSubmit( "menu", "menu", writer );
            HTMLUtil.createSubmit( "logout", "logout", writer );
            HTMLUtil.closeForm( writer );
        }
        catch( Throwable t )
        {
            LoginServlet.createErrorHTML( t, writer );
        }
        finally
        {
            HTMLUtil.closeHTML( writer );
        }
    }

    // ================================================================================================================

    public static class Description
    {
        /**
         * Position of the bean in the array from readProperties, kept through sorting.
         */
        int index;
        int configID;
        String description;
    }
}
