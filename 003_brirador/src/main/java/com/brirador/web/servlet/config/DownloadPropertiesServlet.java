/*
 * Lets a validated user pick a stored properties set from a sorted list and either download it as
 * a .properties file or delete it. Every request first makes sure the session holds three parallel
 * caches built by initializeSession: the beans read from ConfigUtil, their labels in sorted order,
 * and, for each label, the bean's original position. processRequest maps the "action" parameter
 * and the presence of a "delete" parameter to a status code. doPost turns that code into a
 * redirect, a finished file response, or the HTML form. A successful delete drops the bean cache
 * so the next request rereads it.
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.properties.ConfigUtil;
import com.brirador.web.servlet.HTMLUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DownloadPropertiesServlet extends HttpServlet {
  
  /**
   * processRequest passes these codes to doPost and the page builder. Codes 3 and 4 report the
   * outcome of a download, and 5 and 6 the outcome of a delete.
   */
  public static final int STATUS_LOGOUT            = 0;
  public static final int STATUS_MENU              = 1;
  public static final int STATUS_NO_ACTION         = 2;
  public static final int STATUS_FILE_DOWNLOADED   = 3;
  public static final int STATUS_BAD_DOWNLOAD      = 4;
  public static final int STATUS_FILE_DELETED      = 5;
  public static final int STATUS_BAD_DELETE        = 6;

  /**
   * Orders Description entries by label, ignoring case, so "apples (X)" sorts before "Bananas
   * (X)". An entry whose label is null sorts before a labelled one.
   */
  public static final Comparator DESCRIPTION_COMPARATOR = new Comparator(){
    public boolean equals(Object o) { 
      return false;
    }
    public int compare(Object o1, Object o2) {
      if (o1 == null && o2 == null) return 0;
      Description desc1 = (Description)o1;
      Description desc2 = (Description)o2;
      if (desc1.description == null && desc2.description == null) return 0;
      if (desc1 == null || desc1.description == null) return -1;
      if (desc2 == null || desc2.description == null) return 1;
      return desc1.description.toLowerCase().compareTo(
          desc2.description.toLowerCase() );
    }
  };
  
  public void doGet(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    doPost(request, response);
  }
  
  public void doPost(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    // The writer stays null until HTML output starts. The catch block uses this to tell whether
    // the content type and headers still need setting, and the finally block closes only a writer
    // that was opened.
    PrintWriter writer = null;
    request.getSession(false);
    try {
      // Passing either of the two validateUser checks admits the request; a request failing both
      // goes to the login page.
      if ( LoginServlet.validateUser( request, "aldavio" ) ||
           LoginServlet.validateUser( request, "indigo" ) ) {

        int status = processRequest( request, response );
        
        switch ( status ) {
          
          case STATUS_LOGOUT :
            LoginServlet.redirectToLogin( request, response );
            return;
          
          case STATUS_MENU :
            MenuServlet.redirectToMenu( request, response );
            return;
          
          // download has already streamed the file, so no HTML is written and the writer stays
          // unopened.
          case STATUS_FILE_DOWNLOADED : {
            return;
            }
          default : {
            response.setContentType( "text/html" );
            // These are the same no-cache headers that download sends with the file.
            response.setHeader( "Expires", "0" );
            response.setHeader( "Cache-Control", "must-revalidate, post-check=0, pre-check=0" );
            response.setHeader( "Pragma", "public" );
            writer = response.getWriter();
            createDownloadPropertiesHTML( status, request, writer );
            }
        }
        
      } else {
        LoginServlet.redirectToLogin( request, response );
      }
      
    } catch ( Throwable t ) {
      
      // If the failure came before the page started, the headers are set here; otherwise the error
      // text is appended to the partly written page.
      if ( writer == null ) {
        response.setContentType( "text/html" );
        response.setHeader( "Expires", "0" );
        response.setHeader( "Cache-Control", "must-revalidate, post-check=0, pre-check=0" );
        response.setHeader( "Pragma", "public" );
        writer = response.getWriter();
      }
      LoginServlet.createErrorHTML( t, writer );
      
    } finally {
      
      if ( writer != null ) {
        writer.close();
      }
    }
  }
  
  private int processRequest( HttpServletRequest request,
                              HttpServletResponse response )
  throws Throwable {
    // getSession() without false creates a session if none exists, so initializeSession always
    // receives one. The caches must exist before delete, download or the page read them.
    initializeSession( request.getSession() );
    String action = MenuServlet.getParameter( request,
                                              "action" );
    if (action == null) return STATUS_NO_ACTION;
    if ( "download".equals( action ) ) {
      // Both submit buttons sit in one form that posts action=download, so a delete is told apart
      // only by a "delete" parameter being present.
      if (request.getParameter("delete") != null) {
        return delete( request, response );
      } else {
        return download( request, response );
      }
    }
    if ( "logout".equals( action ) ) {
      return logout( request );
    }
    return STATUS_NO_ACTION;
  }
  
  private void initializeSession( HttpSession session )
  throws Throwable {
    // si les propriétés sont déjà lues, ne pas les relire.
    ConfigUtil.PropertiesBean[] pBeans =
        (ConfigUtil.PropertiesBean[])session.getAttribute( "properties_bean");
    // Properties are read only once per session. The cached list stays until the "properties_bean"
    // attribute is replaced or removed.
    if (pBeans != null) return;
    // The ConfigUtil must already be in the session under "config_util"; without it this method
    // fails and doPost shows the error page.
    ConfigUtil configUtil = (ConfigUtil)session.getAttribute("config_util");
    pBeans = configUtil.readProperties();
    // créer une liste des descriptions dans la même ordre comme les pBeans
    Description[] descList = new Description[pBeans.length];
    for ( int i = pBeans.length - 1; i >= 0; --i ) {
      descList[i] = new Description();
      String desc = pBeans[i].getDescription();
      String temp;
      // Builds the label. A bean with description "Prices" whose application maps to "Billing"
      // becomes "Prices (Billing)". A blank description with config id 42 becomes "Billing (42)".
      // An application missing from APPLICATION_MAP appends the text "null".
      if ( desc == null || desc.trim().length() <= 0 ) {
        StringBuffer buffer = new StringBuffer();
        buffer.append( (String)ConfigServlet.APPLICATION_MAP.get(
            pBeans[i].getApplication() ) );
        buffer.append( " (" );
        buffer.append( pBeans[i].getConfigID() );
        buffer.append( ")" );
        temp = buffer.toString();
      } else {
        StringBuffer buffer = new StringBuffer();
        buffer.append( desc );
        buffer.append( " (" );
        buffer.append( (String)ConfigServlet.APPLICATION_MAP.get(
            pBeans[i].getApplication() ) );
        buffer.append( ")" );
        temp = buffer.toString();
      }
      descList[i].description = temp;
      // The bean's position is recorded before sorting, because sorting moves the entries while
      // the form must send back an index into the unsorted bean array.
      descList[i].index = i;
    }
    // trier par description
    Arrays.sort( descList, DESCRIPTION_COMPARATOR );
    String[] descs = new String[pBeans.length];
    String[] indices = new String[pBeans.length];
    // After sorting, descs[i] is the i-th label in order and indices[i] is its bean position as
    // text. For example, beans labelled "b" and "a" give descs ["a","b"] and indices ["1","0"].
    for ( int i = pBeans.length - 1; i >= 0; --i ) {
      // Appending the int to an empty buffer turns it into its decimal string, the form value the
      // combo box submits.
      indices[i] = new StringBuffer().append("").append(descList[i].index).toString();
      descs[i] = descList[i].description;
    }
    session.setAttribute("properties_bean", pBeans);
    session.setAttribute("properties_bean_index", indices);
    session.setAttribute("properties_bean_desc", descs);
  }
  
  /**
   * Holds one sortable label per bean; index points back into the "properties_bean" array.
   */
  public static class Description {
    int index;
    int configID;
    String description;
  }

  private int delete( HttpServletRequest request,
                      HttpServletResponse response )
  throws Throwable {
    HttpSession session  = request.getSession(false);
    // selected_index is the original bean position chosen in the combo box. A missing or
    // non-numeric value throws NumberFormatException, which doPost renders as an error page.
    int index =
        Integer.parseInt(request.getParameter("selected_index"));
    ConfigUtil configUtil =
        (ConfigUtil)session.getAttribute("config_util");
    ConfigUtil.PropertiesBean[] propertiesBeans =
        (ConfigUtil.PropertiesBean[])session.getAttribute("properties_bean");
    // deleteProperties returns the names of users still tied to this set, and a non-empty result
    // is reported as a failed delete.
    String[] userNames = configUtil.deleteProperties(propertiesBeans[index]);
    Arrays.sort(userNames, ConfigServlet.STRING_COMPARATOR);
    if (userNames.length > 0) {
      // Builds the message by count. One name gives "Cannot delete. User al is assigned to it.
      // ...", and three names a, b, c give "Cannot delete. Users a, b and c are assigned to it.
      // ...". The loop writes every name but the last, with " " before the first and ", " before
      // the rest.
      StringBuffer buffer = new StringBuffer("Cannot delete. User");
      if (userNames.length > 1) {
        buffer.append("s");
        String separator = " ";
        for (int i = 0, imax = userNames.length - 1; i < imax; ++i) {
          buffer.append(separator);
          separator = ", ";
          buffer.append(userNames[i]);
        }
        buffer.append(" and ");
        buffer.append(userNames[userNames.length - 1]);
        buffer.append(" are ");
      } else {
        buffer.append(" ");
        buffer.append(userNames[0]);
        buffer.append(" is ");
      }
      buffer.append("assigned to it. Remove user associations first.");
      // Kept in the session because the page builder, not this method, displays it under
      // STATUS_BAD_DELETE.
      session.setAttribute("delete_error", buffer.toString());
      return STATUS_BAD_DELETE;
    }
    // Removing the bean cache makes the next request's initializeSession reread the properties and
    // rebuild the sorted labels.
    session.removeAttribute("properties_bean");
    return STATUS_FILE_DELETED;
  }

  private int download( HttpServletRequest request,
                        HttpServletResponse response )
  throws Throwable {
    // récupérer l'index du PropertiesBean pour le téléchargement
    HttpSession session  = request.getSession(false);
    int index =
        Integer.parseInt(request.getParameter("selected_index"));
    ConfigUtil configUtil =
        (ConfigUtil)session.getAttribute("config_util");
    ConfigUtil.PropertiesBean[] propertiesBeans =
        (ConfigUtil.PropertiesBean[])session.getAttribute("properties_bean");
    String[] descs = (String[])session.getAttribute("properties_bean_desc");
    // convertir les propriétés en octets
    Properties properties = propertiesBeans[index].getProperties();
    Set propKeys = properties.keySet();
    String[] propertyNames = (String[])propKeys.toArray( new String[propKeys.size()] );
    // trier les noms de propriété
    Arrays.sort( propertyNames, ConfigServlet.STRING_COMPARATOR );
    String desc = propertiesBeans[index].getDescription();
    String temp;
    if ( desc == null || desc.trim().length() <= 0 ) {
      StringBuffer buffer = new StringBuffer();
      buffer.append( (String)ConfigServlet.APPLICATION_MAP.get(
          propertiesBeans[index].getApplication() ) );
      buffer.append( " (" );
      buffer.append( propertiesBeans[index].getConfigID() );
      buffer.append( ")" );
      temp = buffer.toString();
    } else {
      StringBuffer buffer = new StringBuffer();
      buffer.append( desc );
      buffer.append( " (" );
      buffer.append( (String)ConfigServlet.APPLICATION_MAP.get(
          propertiesBeans[index].getApplication() ) );
      buffer.append( ")" );
      temp = buffer.toString();
    }
    StringBuffer buffer = new StringBuffer();
    buffer.append( "# " );
    buffer.append( temp );
    buffer.append( "\r\n" );
    buffer.append( "\r\n" );
    for ( int j = 0; j < propertyNames.length; ++j ) {
      buffer.append( propertyNames[j] );
      buffer.append( "=" );
      // The "" default is used only for a key whose value is not a String, since getProperty
      // returns null for such a value.
      buffer.append( properties.getProperty( propertyNames[j], "" ) );
      buffer.append( "\r\n" );
    }
    // choisir un nom de fichier pour la propriété
    StringBuffer buffer2 = new StringBuffer();
    // The file name comes from the raw application value, not its mapped label; for example,
    // application "billing" gives billing.properties.
    buffer2.append(propertiesBeans[index].getApplication());
    buffer2.append(".properties");
    String filename = buffer2.toString();

    // ISO-8859-1 matches the encoding Properties.load(InputStream) reads, and characters outside
    // it become '?'.
    byte[] bytes = buffer.toString().getBytes("ISO-8859-1");
    // envoyer vers la station de travail
    response.setContentType( "application-stream/app" );
    response.setHeader( "Expires", "0" );
    response.setHeader( "Cache-Control", "must-revalidate, post-check=0, pre-check=0" );
    response.setHeader( "Pragma", "public" );
    StringBuffer buffer3 = new StringBuffer();
    buffer3.append("attachment; filename=");
    buffer3.append(filename);
    buffer3.append(";");
    response.setHeader( "Content-Disposition", buffer3.toString() );
    response.setContentLength( bytes.length );
    OutputStream stream = response.getOutputStream();
    stream.write( bytes );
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

  private void createDownloadPropertiesHTML( int status,
                                             HttpServletRequest request,
                                             PrintWriter writer ) {
    try {
      HttpSession session = request.getSession(false);
      ConfigUtil configUtil =
          (ConfigUtil)session.getAttribute("config_util");
      //récupérer l'index du PropertiesBean pour le téléchargement
      String[] indices =
          (String[])session.getAttribute("properties_bean_index");
      String[] descs =
          (String[])session.getAttribute("properties_bean_desc");
      // DuplicatePropertiesServlet stores the last chosen source under this same attribute, so
      // that choice is also passed as the preselected entry here.
      String selectedIndex =
          (String)session.getAttribute("selected_index");
      HTMLUtil.openHTML( writer );

      if (status == STATUS_FILE_DOWNLOADED) {
        HTMLUtil.createMessage( "Property file downloaded successfully.", writer );
      } else if (status == STATUS_FILE_DELETED) {
        HTMLUtil.createMessage( "Property file deleted.", writer );
      } else {

        HTMLUtil.openForm( "POST", "/aldavio/config/download_properties", writer );
        HTMLUtil.createHidden( "action", "download", writer );
        HTMLUtil.openTable( writer );
        if ( status == STATUS_BAD_DOWNLOAD ) {
          HTMLUtil.createError( "Error downloading file.", writer );
        }
        if ( status == STATUS_BAD_DELETE ) {
          // Shows the message delete stored. It stays in the session until a later failed delete
          // replaces it, and it is shown only under STATUS_BAD_DELETE.
          HTMLUtil.createError( (String)session.getAttribute("delete_error"),
                                writer );
        }
        
        // Création d'une liste
        HTMLUtil.createComboBox( descs, indices, "Description",
                                 "selected_index", selectedIndex, writer );
        

        HTMLUtil.closeTable( writer );
        HTMLUtil.createSubmit( "download", "download", writer );
        HTMLUtil.createSubmit( "delete", "delete", writer );
        HTMLUtil.closeForm( writer );
      }

      HTMLUtil.hr( writer );

      // A second form posts action=logout; logout() resolves its menu and logout buttons.
      HTMLUtil.openForm( "POST", "/aldavio/config/download_properties", writer );
      HTMLUtil.createHidden( "action", "logout", writer );
      HTMLUtil.createSubmit( "menu", "menu", writer );
      HTMLUtil.createSubmit( "logout", "logout", writer );
      HTMLUtil.closeForm( writer );

    } catch ( Throwable t ) {
      LoginServlet.createErrorHTML( t, writer );
    } finally {
      HTMLUtil.closeHTML( writer );
    }
  }
  
}
