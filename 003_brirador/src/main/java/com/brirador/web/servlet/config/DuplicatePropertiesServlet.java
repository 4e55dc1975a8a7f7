/*
 * Lets a validated user copy a stored properties set under a new description. Each request first
 * rebuilds, if missing, the same three session caches DownloadPropertiesServlet uses: the beans,
 * their sorted labels and their original positions. processRequest clears the previous error.
 * duplicate then validates the new description, writes a clone of the chosen bean through
 * ConfigUtil and drops the bean cache. doPost afterwards redirects or renders the form with the
 * outcome, and the chosen source and typed name stay in the session so a rejected attempt
 * redisplays them.
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.properties.ConfigUtil;
import com.brirador.web.servlet.HTMLUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DuplicatePropertiesServlet extends HttpServlet {
  
  /**
   * Only codes 0 and 1 redirect; every other value renders the page, since this servlet streams no
   * file.
   */
  public static final int STATUS_LOGOUT            = 0;
  public static final int STATUS_MENU              = 1;
  public static final int STATUS_NO_ACTION         = 2;
  public static final int STATUS_DUPLICATED        = 3;
  public static final int STATUS_BAD_COPY          = 4;
  
  public void doGet(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    doPost(request, response);
  }
  
  public void doPost(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    // The writer is opened only when the page starts, so the catch block knows whether headers are
    // still unset and the finally block closes only a writer that exists.
    PrintWriter writer = null;
    request.getSession(false);
    try {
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
          
          default : {
            response.setContentType( "text/html" );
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
    // getSession() creates a session if needed, so the caches and the error attribute below always
    // have a session to work on.
    HttpSession session = request.getSession();
    initializeSession( session );
    // effacer l'erreur actuelle duplicate_error
    session.removeAttribute("duplicate_error");
    String action = MenuServlet.getParameter( request,
                                              "action" );
    if (action == null) return STATUS_NO_ACTION;
    if ( "duplicate".equals( action ) ) {
      return duplicate( request, response );
    }
    if ( "logout".equals( action ) ) {
      return logout( request );
    }
    return STATUS_NO_ACTION;
  }

  private int duplicate( HttpServletRequest request,
                         HttpServletResponse response )
  throws Throwable {
    HttpSession session = request.getSession(false);
    // Each required session piece is checked explicitly, so a missing one reaches the error page
    // as a RuntimeException with its own message.
    if (session == null)
      throw new RuntimeException("session is null.");
    ConfigUtil.PropertiesBean[] propertiesBeans =
        (ConfigUtil.PropertiesBean[])session.getAttribute("properties_bean");
    if (propertiesBeans == null)
      throw new RuntimeException("p is null.");
    ConfigUtil configUtil =
        (ConfigUtil)session.getAttribute("config_util");
    if (configUtil == null)
      throw new RuntimeException("configUtil is null.");
    int index = Integer.parseInt(request.getParameter(
        "selected_index"));
    // Stored only after parseInt succeeded, and kept as the raw string, the same form as the
    // values in properties_bean_index, so the page passes it back as the preselected entry.
    session.setAttribute("selected_index", request.getParameter("selected_index"));
    String newDesc = request.getParameter("new_name");
    if (newDesc != null) {
      newDesc = newDesc.trim();
    } else {
      newDesc = "";
    }
    // The name is saved even when it is rejected, so the form shows what the user typed; a null
    // parameter is stored as "".
    session.setAttribute("new_name", newDesc);
    if (newDesc.length() == 0) {
      session.setAttribute( "duplicate_error",
                            "Destination Description is a required field." );
      return STATUS_BAD_COPY;
    }
    // Compares case-insensitively against the raw stored descriptions, not the "(application)"
    // labels, so "prices" clashes with "Prices". Beans without a description are skipped.
    String upperDesc = newDesc.toUpperCase();
    // confirmer que la description n'existe pas déjà
    for (int i = propertiesBeans.length - 1; i >= 0; --i) {
      if (propertiesBeans[i].getDescription() == null)
        continue;
      if (propertiesBeans[i].getDescription().toUpperCase().equals(upperDesc)) {
        session.setAttribute( "duplicate_error",
            "The destination description name is the same as an existing properties description." );
        return STATUS_BAD_COPY;
      }
    }
    // copier le bean source sous la nouvelle description
    ConfigUtil.PropertiesBean b =
        (ConfigUtil.PropertiesBean)propertiesBeans[index].clone();
    if (b == null)
      throw new RuntimeException("b is null.");
    b.setDescription(newDesc);
    b.setConfigID(-1);
    // The cached "properties_bean" list is dropped after the copy so the next request reloads it.
    configUtil.writeProperties(b);
    session.removeAttribute("properties_bean");
    return STATUS_DUPLICATED;
  }
  
  private void initializeSession( HttpSession session )
  throws Throwable {
    // si les propriétés sont déjà lues, ne pas les relire.
    ConfigUtil.PropertiesBean[] pBeans =
        (ConfigUtil.PropertiesBean[])session.getAttribute( "properties_bean");
    // When the cache is present there is nothing to rebuild. After a successful duplicate it is
    // absent, so the next request reads the properties again.
    if (pBeans != null) return;
    ConfigUtil configUtil = (ConfigUtil)session.getAttribute("config_util");
    pBeans = configUtil.readProperties();
    // créer une liste des descriptions dans la même ordre comme les pBeans
    DownloadPropertiesServlet.Description[] descList =
        new DownloadPropertiesServlet.Description[pBeans.length];
    // Labels follow the same rule as on the download page: "description (application label)", or
    // "application label (config id)" when the description is blank.
    for ( int i = pBeans.length - 1; i >= 0; --i ) {
      descList[i] = new DownloadPropertiesServlet.Description();
      String desc = pBeans[i].getDescription();
      String temp;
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
      descList[i].index = i;
    }
    // trier par description
    Arrays.sort( descList, DownloadPropertiesServlet.DESCRIPTION_COMPARATOR );
    String[] descs = new String[pBeans.length];
    String[] indices = new String[pBeans.length];
    // indices[i] holds the original bean position of the i-th sorted label, which is the value
    // selected_index sends back and duplicate parses.
    for ( int i = pBeans.length - 1; i >= 0; --i ) {
      indices[i] = new StringBuffer().append("").append(descList[i].index).toString();
      descs[i] = descList[i].description;
    }
    session.setAttribute("properties_bean", pBeans);
    session.setAttribute("properties_bean_index", indices);
    session.setAttribute("properties_bean_desc", descs);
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
      //récupérer l'index du PropertiesBean source
      String[] indices =
          (String[])session.getAttribute("properties_bean_index");
      String[] descs =
          (String[])session.getAttribute("properties_bean_desc");
      String selectedIndex =
          (String)session.getAttribute("selected_index");
      // Reading the name back from the session lets a rejected name reappear in the text field.
      // Before any duplicate attempt it is null.
      String newDesc =
          (String)session.getAttribute("new_name");
      HTMLUtil.openHTML( writer );

      // After a successful copy only the message is shown. The form returns on the next request
      // with a rebuilt list.
      if (status == STATUS_DUPLICATED) {
        HTMLUtil.createMessage( "Property file duplicated successfully.", writer );
      } else {

        HTMLUtil.openForm( "POST", "/aldavio/config/duplicate_properties", writer );
        HTMLUtil.createHidden( "action", "duplicate", writer );
        HTMLUtil.openTable( writer );
        
        // Création d'une liste
        HTMLUtil.createComboBox( descs, indices, "Source Description",
                                 "selected_index", selectedIndex,
                                 writer );
        // The first argument is the error duplicate stored during this request, or null when there
        // was none.
        HTMLUtil.createTextField(
            (String)session.getAttribute("duplicate_error"),
            "Destination Description", "new_name", newDesc, writer );

        HTMLUtil.closeTable( writer );
        HTMLUtil.createSubmit( "duplicate", "duplicate", writer );
        HTMLUtil.closeForm( writer );
      }

      HTMLUtil.hr( writer );

      // A second form posts action=logout; logout() resolves its menu and logout buttons.
      HTMLUtil.openForm( "POST", "/aldavio/config/duplicate_properties", writer );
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
