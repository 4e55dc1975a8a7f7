/*
 * Serves a page on which a session that passes LoginServlet.validateUser for "aldavio" assigns
 * remote destinations to other users and removes them. The page's working state lives in a
 * session-scoped Bean stored under "bean". Each GET or POST runs doPost, which seeds that Bean
 * from the session's ConfigUtil when it is first needed. doPost then passes the "action" parameter
 * to add, remove, selectUser or logout, and either redirects or renders the page from the Bean.
 * The add, remove and selectUser handlers each rebuild the Bean's sorted assigned and unassigned
 * lists from ConfigUtil, so the rendered lists match the stored assignments. Every form on the
 * page posts to /aldavio/config/assign_destinations with a hidden action field that processRequest
 * reads.
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.properties.ConfigUtil;
import com.brirador.web.servlet.HTMLUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AssignDestinationsServlet extends HttpServlet {

  /**
   * Status codes returned by processRequest: doPost redirects on LOGOUT and MENU, and renders the
   * page for the other three, where ADDED and REMOVED also print a confirmation line.
   */
  public static final int STATUS_LOGOUT = 0;

  public static final int STATUS_MENU = 1;

  public static final int STATUS_NO_ACTION = 2;

  public static final int STATUS_ADDED_DESTINATION = 3;

  public static final int STATUS_REMOVED_DESTINATION = 4;

  /** Handles a get request. */
  public void doGet(
    HttpServletRequest request,
    HttpServletResponse response)
    throws ServletException, IOException {
    doPost(request, response);
  }

  /** Handles a post request. */
  public void doPost(
    HttpServletRequest request,
    HttpServletResponse response)
    throws ServletException, IOException {
    PrintWriter pw = null;
    try {
      initSession(request);
      response.setContentType("text/html");
      // Expires 0 and the Cache-Control directives ask browsers and proxies not to reuse a stored
      // copy, so each post shows the current assignments.
      response.setHeader("Expires", "0");
      response.setHeader(
        "Cache-Control",
        "must-revalidate, post-check=0, pre-check=0");
      response.setHeader("Pragma", "public");
      pw = response.getWriter();
      request.getSession(false);
      // A request that fails this check goes to the login page before any action parameter is
      // looked at, so no assignment can change.
      if (!LoginServlet.validateUser(request, "aldavio")) {
        LoginServlet.redirectToLogin(request, response);
        return;
      }
      int requestStatus = processRequest(request, pw);
      // Only the logout action yields LOGOUT or MENU and leaves the page; every other status,
      // including any unknown one through default, renders the page with that status.
      switch (requestStatus) {
        case STATUS_LOGOUT:
          LoginServlet.redirectToLogin(request, response);
          return;
        case STATUS_MENU:
          MenuServlet.redirectToMenu(request, response);
          return;
        case STATUS_NO_ACTION:
        case STATUS_ADDED_DESTINATION:
        case STATUS_REMOVED_DESTINATION:
        default:
          createAssignDestinationsHTML(requestStatus, request, pw);
      }
    } catch (Throwable e) {
      // Any Throwable from the session setup, the actions or the rendering is written out as an
      // error page instead of reaching the container.
      LoginServlet.createErrorHTML(e, pw);
      pw.close();
      return;
    }
    pw.close();
  }

  /**
   * Initializes this session.
   */
  private void initSession(HttpServletRequest request) throws Throwable {
    HttpSession session = request.getSession(false);
    // With no session there is nothing to seed, and the Bean stays absent.
    if (session == null) {
      return;
    }
    ConfigUtil util =
      (ConfigUtil)session.getAttribute("config_util");
    Bean bean = (Bean) session.getAttribute("bean");
    // The Bean is built once per session, so the full user and destination lists are read only
    // here, and later requests compare against this snapshot.
    if (bean == null) {
      bean = new Bean();
      bean.setUserIDs(util.getUserIDs());
      // Sorting through the getter sorts, in place, the same array the Bean has just stored.
      Arrays.sort(bean.getUserIDs(), ConfigServlet.STRING_COMPARATOR);
      bean.setDestinations(util.getRemoteDestinations());
      Arrays.sort(bean.getDestinations(), ConfigServlet.STRING_COMPARATOR);
      session.setAttribute("bean", bean);
    }
  }

  /**
   * Takes action on a logout request.
   */
  private int logout(
    HttpServletRequest request,
    PrintWriter pw) {
    String menuValue = request.getParameter("menu");
    // On the logout form, a missing or blank "menu" parameter means log out; any other value sends
    // the user to the menu.
    if ((menuValue == null) || (menuValue.trim().length() == 0)) {
      return STATUS_LOGOUT;
    } else {
      return STATUS_MENU;
    }
  }

  /**
   * Processes the given request and returns the response.
   * @param request The request to process.
   * @param pw The output stream.
   * @return A status code indicating what was done to process the request.
   */
  private int processRequest(
    HttpServletRequest request,
    PrintWriter pw)
    throws Throwable {
    String action = MenuServlet.getParameter(request, "action");
    // A missing action, as on a first visit, just renders the page; unrecognised action values
    // fall through to the same result at the end.
    if (action == null) {
      return STATUS_NO_ACTION;
    } else if ("add".equals(action)) {
      return add(request, pw);
    } else if ("remove".equals(action)) {
      return remove(request, pw);
    } else if ("select_user".equals(action)) {
      return selectUser(request, pw);
    } else if ("logout".equals(action)) {
      return logout(request, pw);
    }
    return STATUS_NO_ACTION;
  }

  /**
   * Takes action on an add request.
   */
  private int add(
    HttpServletRequest request,
    PrintWriter pw)
    throws Throwable {
    HttpSession session = request.getSession(false);
    ConfigUtil util =
      (ConfigUtil)session.getAttribute("config_util");
    Bean bean = (Bean)session.getAttribute("bean");
    // The chosen value comes from the add form's "add" combo box and is kept on the Bean for the
    // confirmation message.
    String destination = request.getParameter("add");
    // Assigns to the user picked earlier through select_user; the add form is rendered only once
    // the Bean has a user.
    util.assignDestination(bean.getUserID(), destination);
    bean.setAddedRemoved(destination);
    // have to asign the assigned destinations to make the displayed resutls
    // accuarate of what the user is assinging. If this is not done then the
    // results will not reflect the action of adding or removing.
    String[] destinations = util.getRemoteDestinations(bean.getUserID());
    Arrays.sort(destinations, ConfigServlet.STRING_COMPARATOR);
    bean.setAssignedDestinations(destinations);
    // Unassigned is the session's full destination list minus those now assigned; for example, all
    // {A, B, C} with B assigned leaves {A, C}. A HashSet keeps no order, so the array made by
    // toArray is sorted afterwards.
    Set assignedDestinations = new HashSet(Arrays.asList(destinations));
    Set unassignedDestinations =
      new HashSet(Arrays.asList(bean.getDestinations()));
    unassignedDestinations.removeAll(assignedDestinations);
    bean.setUnassignedDestinations((String[])unassignedDestinations.toArray(
      new String[unassignedDestinations.size()]));
    Arrays.sort(bean.getUnassignedDestinations(),
                ConfigServlet.STRING_COMPARATOR);
    return STATUS_ADDED_DESTINATION;
  }

  /**
   * Takes action on a remove request.
   */
  private int remove(
    HttpServletRequest request,
    PrintWriter pw)
    throws Throwable {
    HttpSession session = request.getSession(false);
    ConfigUtil util =
      (ConfigUtil)session.getAttribute("config_util");
    Bean bean = (Bean)session.getAttribute("bean");
    String destination = request.getParameter("remove");
    // Mirrors add: it unassigns the destination picked in the "remove" box, then rebuilds both
    // lists the same way.
    util.unassignDestination(bean.getUserID(), destination);
    bean.setAddedRemoved(destination);
    // have to asign the assigned destinations to make the displayed resutls
    // accuarate of what the user is assinging. If this is not done then the
    // results will not reflect the action of adding or removing.
    String[] destinations = util.getRemoteDestinations(bean.getUserID());
    Arrays.sort(destinations, ConfigServlet.STRING_COMPARATOR);
    bean.setAssignedDestinations(destinations);
    Set assignedDestinations = new HashSet(Arrays.asList(destinations));
    Set unassignedDestinations =
      new HashSet(Arrays.asList(bean.getDestinations()));
    unassignedDestinations.removeAll(assignedDestinations);
    bean.setUnassignedDestinations((String[])unassignedDestinations.toArray(
      new String[unassignedDestinations.size()]));
    Arrays.sort(bean.getUnassignedDestinations(),
                ConfigServlet.STRING_COMPARATOR);
    return STATUS_REMOVED_DESTINATION;
  }

  /**
   * Takes action for a user select option.
   * @param request The request to process.
   * @param pw The output stream.
   * @return A status code indicating what was done to process the request.
   */
  private int selectUser(
    HttpServletRequest request,
    PrintWriter pw)
    throws Throwable {
    HttpSession session = request.getSession(false);
    ConfigUtil util =
      (ConfigUtil)session.getAttribute("config_util");
    Bean bean = (Bean)session.getAttribute("bean");
    // Switching user clears the last added or removed destination and returns STATUS_NO_ACTION, so
    // no confirmation line is shown for the new user.
    bean.setUserID(request.getParameter("select_user"));
    bean.setAddedRemoved(null);
    // have to asign the assigned destinations to make the displayed resutls
    // accuarate of what the user is assinging. If this is not done then the
    // results will not reflect the action of adding or removing.
    String[] destinations = util.getRemoteDestinations(bean.getUserID());
    Arrays.sort(destinations, ConfigServlet.STRING_COMPARATOR);
    bean.setAssignedDestinations(destinations);
    Set assignedDestinations = new HashSet(Arrays.asList(destinations));
    Set unassignedDestinations =
      new HashSet(Arrays.asList(bean.getDestinations()));
    unassignedDestinations.removeAll(assignedDestinations);
    bean.setUnassignedDestinations((String[])unassignedDestinations.toArray(
      new String[unassignedDestinations.size()]));
    Arrays.sort(bean.getUnassignedDestinations(),
                ConfigServlet.STRING_COMPARATOR);
    return STATUS_NO_ACTION;
  }

  /**
   * Create's the page for assigning destinations given the status of
   * processing a client's request.
   * @param requestStatus The status of processing the client's request.
   */
  private void createAssignDestinationsHTML(int requestStatus,
                                            HttpServletRequest request,
                                            PrintWriter pw) {
    try {
      HttpSession session = request.getSession(false);
      ConfigUtil util = (ConfigUtil)session.getAttribute("config_util");
      Bean bean = (Bean)session.getAttribute("bean");
      HTMLUtil.openHTML(pw);
      // check if there are destinations to assign
      if (bean.getDestinations().length == 0) {
        HTMLUtil.createMessage("There are no destinations to assign.", pw);
      } else if (bean.getUserID() == null) {
        //noop
      } else {
        if (requestStatus == STATUS_ADDED_DESTINATION) {
          HTMLUtil.createMessage("Assigned destination " +
                                 escapeHTML(bean.getAddedRemoved()) +
                                 " to user " +
                                 escapeHTML(bean.getUserID()) +
                                 ".", pw);
        } else if (requestStatus == STATUS_REMOVED_DESTINATION) {
          HTMLUtil.createMessage("Unassigned destination " +
                                 escapeHTML(bean.getAddedRemoved()) +
                                 " for user " +
                                 escapeHTML(bean.getUserID()) +
                                 ".", pw);
        }
        // display the assigned destinations for the current user
        String[] assignedDestinations = bean.getAssignedDestinations();
        String[] unassignedDestinations = bean.getUnassignedDestinations();
        if (assignedDestinations.length == 0) {
          HTMLUtil.createMessage("There are no destinations assigned to " +
                                 "user " + escapeHTML(bean.getUserID()) + ".", pw);
        } else {
          HTMLUtil.createMessage(escapeHTML(bean.getUserID()) + " Destinations", true, pw);
          HTMLUtil.openUnorderedList(pw);
          for (int i = 0; i < assignedDestinations.length; ++ i) {
            HTMLUtil.addListItem(assignedDestinations[i], pw);
          }
          HTMLUtil.closeUnorderedList(pw);
          HTMLUtil.hr(pw);
        }
        // The add form appears only when a destination is still unassigned and the remove form
        // only when one is assigned, so each combo box has at least one option.
        if (unassignedDestinations.length > 0) {
          HTMLUtil.openForm("POST",
                            "/aldavio/config/assign_destinations", pw);
          HTMLUtil.createHidden("action", "add", pw);
          HTMLUtil.openTable(pw);
          HTMLUtil.createComboBox(unassignedDestinations,
                                  unassignedDestinations,
                                  "Destination",
                                  "add",
                                  null,
                                  pw);
          HTMLUtil.closeTable(pw);
          HTMLUtil.createSubmit("add", "add", pw);
          HTMLUtil.closeForm(pw);
          HTMLUtil.hr(pw);
        }
        if (assignedDestinations.length > 0) {
          HTMLUtil.openForm("POST",
                            "/aldavio/config/assign_destinations", pw);
          HTMLUtil.createHidden("action", "remove", pw);
          HTMLUtil.openTable(pw);
          HTMLUtil.createComboBox(assignedDestinations,
                                  assignedDestinations,
                                  "Destination",
                                  "remove",
                                  null,
                                  pw);
          HTMLUtil.closeTable(pw);
          HTMLUtil.createSubmit("remove", "remove", pw);
          HTMLUtil.closeForm(pw);
          HTMLUtil.hr(pw);
        }
      }
      // The user picker is rendered in every case and is given the Bean's current user as its
      // selected value, so a user can be chosen before any is selected.
      String[] userIDs = bean.getUserIDs();
      if (userIDs.length == 0) {
        HTMLUtil.createMessage("There are no users to assign destinations " +
                               "to.", pw);
      } else {
        HTMLUtil.openForm("POST", "/aldavio/config/assign_destinations", pw);
        HTMLUtil.createHidden("action", "select_user", pw);
        HTMLUtil.openTable(pw);
        HTMLUtil.createComboBox(userIDs,
                                userIDs,
                                "User",
                                "select_user",
                                bean.getUserID(),
                                pw);
        HTMLUtil.closeTable(pw);
        HTMLUtil.createSubmit("select", "select", pw);
        HTMLUtil.closeForm(pw);
        HTMLUtil.hr(pw);
      }
      // Both buttons send action "logout"; logout() tells them apart by the "menu" parameter.
      HTMLUtil.openForm("POST", "/aldavio/config/assign_destinations", pw);
      HTMLUtil.createHidden("action", "logout", pw);
      HTMLUtil.createSubmit("menu", "menu", pw);
      HTMLUtil.createSubmit("logout", "logout", pw);
      HTMLUtil.closeForm(pw);
    } catch (Throwable e) {
      // An error here is written into the page that is already open, and the finally block still
      // closes the HTML.
      LoginServlet.createErrorHTML(e, pw);
    } finally {
      HTMLUtil.closeHTML(pw);
    }
  }

  /**
   * Encodes the given text for display within HTML.
   */
  private static String escapeHTML(String text) {
    // Null stays null. Otherwise the five HTML-special characters become entities, so a<b&"c"
    // turns into a&lt;b&amp;&quot;c&quot;, and all other characters are copied unchanged.
    if (text == null) {
      return null;
    }
    // The input length is only a starting capacity; the buffer grows when entities are appended.
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); ++ i) {
      char c = text.charAt(i);
      switch (c) {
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
   * Bean for the config servlet instance.
   */
  static class Bean {

    /**
     * Stays null until select_user runs, and while it is null the assignment section is not
     * rendered.
     */
    private String userID;

    private String[] userIDs;

    private String[] assignedDestinations;

    private String[] unassignedDestinations;

    private String[] destinations;

    /**
     * Set by add and remove for the confirmation message, and cleared by selectUser.
     */
    private String addedRemoved;

    public String[] getAssignedDestinations() { return assignedDestinations; }
    public void setAssignedDestinations(String[] assignedDestinations) { this.assignedDestinations = assignedDestinations; }

    public String[] getUnassignedDestinations() { return unassignedDestinations; }
    public void setUnassignedDestinations(
      String[] unassignedDestinations) { this.unassignedDestinations = unassignedDestinations; }

    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }

    public String[] getUserIDs() { return userIDs; }
    public void setUserIDs(String[] userIDs) { this.userIDs = userIDs; }

    public String[] getDestinations() { return destinations; }
    public void setDestinations(
      String[] destinations) { this.destinations = destinations; }

    public String getAddedRemoved() { return addedRemoved; }
    public void setAddedRemoved(
      String addedRemoved) { this.addedRemoved = addedRemoved; }
  }
}
