/*
 * Serves a page where a validated user picks a user id and downloads that user's key file. doPost
 * checks the login and then calls initialize, which caches a LicenseUtil and the sorted user ids
 * in the session. processRequest turns the "action" parameter into a status code, and doPost uses
 * it to redirect, to stop after a file was streamed, or to render the form page. The license
 * helper and the id list are built once per session from the ConfigUtil stored under
 * "config_util".
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.properties.ConfigUtil;
import com.brirador.utils.properties.LicenseUtil;
import com.brirador.web.servlet.HTMLUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DownloadKeyServlet extends HttpServlet {
  
  /**
   * processRequest and its helpers return these codes: doPost sends 0 and 1 to redirects, treats 3
   * as an already written response, and renders the HTML form for every other value, including 2
   * and 4.
   */
  public static final int STATUS_LOGOUT          = 0;
  public static final int STATUS_MENU            = 1;
  public static final int STATUS_NO_ACTION       = 2;
  public static final int STATUS_FILE_DOWNLOADED = 3;
  public static final int STATUS_BAD_DOWNLOAD    = 4;
  
  public void doGet(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    doPost(request, response);
  }
  
  public void doPost(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    HttpSession session = request.getSession(false);
    try {
      // The login check runs before anything reads the session, so a rejected request is
      // redirected and never reaches initialize, which casts session attributes.
      if ( !LoginServlet.validateUser( request, "aldavio" ) ) {
        LoginServlet.redirectToLogin( request, response );
        return;
      }
      initialize( request, session );
      int status = processRequest( request, response );
      switch ( status ) {
        case STATUS_LOGOUT:
          LoginServlet.redirectToLogin( request, response );
          return;
        case STATUS_MENU:
          MenuServlet.redirectToMenu( request, response );
          return;
        // download has already written the key bytes and headers, so nothing more goes into the
        // response.
        case STATUS_FILE_DOWNLOADED:
          return;
        default:
          response.setContentType( "text/html" );
          createDownloadKeyHTML( status, request, response.getWriter() );
      }
    } catch ( Throwable t ) {
      // Any failure outside the page builder, such as a missing "config_util" attribute or a
      // failed key lookup, ends here as an error page written through the response writer.
      LoginServlet.createErrorHTML( t, response.getWriter() );
    }
  }

  private void initialize(HttpServletRequest request, HttpSession session)
  throws Throwable {
    LicenseUtil licenseUtil = (LicenseUtil)session.getAttribute(
        "license_util");
    // Only the first request of a session builds the helper. Later requests find "license_util"
    // and skip both the database settings and the id lookup, so "userids" keeps the list read at
    // that moment.
    if (licenseUtil == null) {
      ConfigUtil configUtil = (ConfigUtil)session.getAttribute(
          "config_util");
      licenseUtil = new LicenseUtil();
      licenseUtil.setUserDB( configUtil.getUserDB() );
      licenseUtil.setUserDBPwd( configUtil.getUserDBPwd() );
      licenseUtil.setUserDBUsr( configUtil.getUserDBUsr() );
      session.setAttribute("license_util", licenseUtil);
    
      String[] ids = licenseUtil.getUserIDs();
      Arrays.sort(ids, ConfigServlet.STRING_COMPARATOR);
      session.setAttribute("userids", ids);
    }
  }
  
  private  int processRequest( HttpServletRequest request,
                               HttpServletResponse response )
  throws Throwable {
    String action = MenuServlet.getParameter( request,
                                              "action" );
    // A request without an action, as on first arrival, just shows the form.
    if (action == null) return STATUS_NO_ACTION;
    if ( "download".equals( action ) ) {
      return download( request, response );
    }
    if ( "logout".equals( action ) ) {
      return logout( request );
    }
    return STATUS_NO_ACTION;
  }

  private int download( HttpServletRequest request,
                        HttpServletResponse response )
  throws Throwable {
    // récupérer le id de l'utilisateur en cours
    String userID = request.getParameter("user_id");
    // A missing or blank user_id shows the form again with an error line instead of a download.
    if (userID == null || userID.trim().length() == 0) {
      return STATUS_BAD_DOWNLOAD;
    }
    // télécharger
    HttpSession session  = request.getSession(false);
    LicenseUtil licenseUtil =
        (LicenseUtil)session.getAttribute("license_util");
    // The LicenseUtil cached by initialize produces the key bytes for the chosen id.
    byte[] license = licenseUtil.downloadToByteArray(userID);
    // envoyer vers la station de travail
    response.setContentType( "application-stream/app" );
    response.setHeader( "Expires", "0" );
    response.setHeader( "Cache-Control", "must-revalidate, post-check=0, pre-check=0" );
    response.setHeader( "Pragma", "public" );
    response.setHeader( "Content-Disposition", "attachment; filename=virtuosity.key;" );
    // The length comes from the byte array, and the body is sent as an attachment named
    // virtuosity.key.
    response.setContentLength( license.length );
    OutputStream stream = response.getOutputStream();
    stream.write( license );
    return STATUS_FILE_DOWNLOADED;
  }

  private int logout( HttpServletRequest request ) {
    String menu = request.getParameter( "menu" );
    // A non-blank menu parameter leads to the menu page. Anything else, including a blank value,
    // ends at the login page.
    if ( menu != null && menu.trim().length() != 0 ) {
      return STATUS_MENU;
    }
    return STATUS_LOGOUT;
  }

  private void createDownloadKeyHTML( int status,
                                      HttpServletRequest request,
                                      PrintWriter writer ) {
    try {
      HttpSession session = request.getSession(false);
      String[] userIDs = (String [])session.getAttribute("userids");
      String selectedUserID =
          (String)session.getAttribute("selected_userid");
      // Without a "selected_userid" attribute the first sorted id is preselected. An empty id list
      // makes this index throw, and the catch below renders the error instead.
      if (selectedUserID == null) {
        selectedUserID = userIDs[0];
      }

      HTMLUtil.openHTML( writer );
      if (status == STATUS_FILE_DOWNLOADED) {
        StringBuffer buffer = new StringBuffer(
            "Key file downloaded successfully for user '" );
        buffer.append(selectedUserID);
        buffer.append("'.");
        HTMLUtil.createMessage( buffer.toString(), writer );
      } else {
        // The form posts back to this servlet with action=download and the chosen id as user_id.
        HTMLUtil.openForm( "POST", "/aldavio/config/download_key", writer );
        HTMLUtil.createHidden( "action", "download", writer );
        HTMLUtil.openTable( writer );
        if ( status == STATUS_BAD_DOWNLOAD ) {
          HTMLUtil.createError( "Error downloading file.", writer );
        }
        
        // Création d'une liste
        HTMLUtil.createComboBox( userIDs, userIDs, "User ID",
                                 "user_id", selectedUserID, writer );
        

        HTMLUtil.closeTable( writer );
        HTMLUtil.createSubmit( "download", "download", writer );
        HTMLUtil.closeForm( writer );
      }

      HTMLUtil.hr( writer );

      HTMLUtil.openForm( "POST", "/aldavio/config/download_key", writer );
      HTMLUtil.createHidden( "action", "logout", writer );
      HTMLUtil.createSubmit( "menu", "menu", writer );
      HTMLUtil.createSubmit( "logout", "logout", writer );
      HTMLUtil.closeForm( writer );

    } catch ( Throwable t ) {
      LoginServlet.createErrorHTML( t, writer );
    } finally {
      // Because this runs in finally, closeHTML is called after an error as well as after a normal
      // page.
      HTMLUtil.closeHTML( writer );
    }
  }
  
}
