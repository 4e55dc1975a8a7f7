/*
 * Serves a page where a user ID is chosen and the other user IDs linked to it are managed through
 * ConfigUtil's shareWithUser, unshareWithUser and getSharedUsers. doPost sets no-cache headers,
 * makes sure a Bean is in the session and checks the login. It then lets processRequest dispatch
 * on the action parameter, and finally either redirects or draws the page. The session holds a
 * ConfigUtil under "config_util" and the Bean under "bean". add, remove and selectUser rebuild the
 * Bean's lists, and createShareBasketsHTML only reads them. A user has to be chosen with
 * select_user before add or remove, since both read the chosen ID from the Bean.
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

public class ShareBasketsServlet extends HttpServlet {
    
    /**
     * Result codes from processRequest: LOGOUT and MENU make doPost redirect, and the others are
     * passed to createShareBasketsHTML to pick which message to show.
     */
    public static final int STATUS_LOGOUT = 0;
    public static final int STATUS_MENU = 1;
    public static final int STATUS_NO_ACTION = 2;
    public static final int STATUS_ADDED_USER = 3;
    public static final int STATUS_REMOVED_USER = 4;
    
    public ShareBasketsServlet() {
    }
    
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // A GET runs the same dispatch as a POST.
        doPost(request, response);
    }
    
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        PrintWriter out = null;
        int status;
        
        try {
            // Runs before the login check but returns early when there is no session or no
            // config_util attribute, so such a request still reaches the redirect below.
            initSession(request);
            
            response.setContentType("text/html");
            // Expires 0 together with must-revalidate keeps a cached copy from being shown without
            // asking the server, so the lists reflect the latest share changes.
            response.setHeader("Expires", "0");
            response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
            response.setHeader("Pragma", "public");
            out = response.getWriter();
            HttpSession session = request.getSession(false);
            
            // Returns before processRequest, so no share change is made unless the "aldavio" check
            // passes.
            if( !LoginServlet.validateUser(request, "aldavio") ) {
                LoginServlet.redirectToLogin(request, response);
                return;
            }
                        
            // processRequest may change sharing and update the Bean before anything is drawn.
            status = processRequest(request, out);
            
            switch( status ) {
                case STATUS_LOGOUT:
                    LoginServlet.redirectToLogin(request, response);
                    return;
                case STATUS_MENU:
                    MenuServlet.redirectToMenu(request, response);
                    return;
                default:
                    createShareBasketsHTML(status, request, out);
            }
        } catch( Throwable t ) {
            // Any failure, including one thrown by a share change, replaces the page with
            // LoginServlet's error output, and out is closed on both paths.
            LoginServlet.createErrorHTML(t, out);
            out.close();
            return;
        }
        out.close();
    }

    /**
     * Builds the Bean only once per session. The user list from ConfigUtil is sorted in place with
     * ConfigServlet.STRING_COMPARATOR and kept for later requests in the same session.
     */
    private void initSession(HttpServletRequest request) throws Throwable {
        HttpSession session = request.getSession(false);
        
        if( session == null ) {
            return;
        }
        
        ConfigUtil  configUtil;
        Bean        bean;
        
        configUtil = (ConfigUtil)session.getAttribute("config_util");
        
        if( configUtil == null ) {
            return;
        }
        
        bean = (Bean)session.getAttribute("bean");
        
        if( bean == null ) {
            bean = new Bean();
            bean.setUserIDs(configUtil.getUserIDs());
            Arrays.sort(bean.getUserIDs(), ConfigServlet.STRING_COMPARATOR);
            session.setAttribute("bean", bean);
        }
    }
    
    /**
     * The page's logout form carries both a menu and a logout button, and only the menu parameter
     * is checked here. A missing or blank value, for example menu=" ", gives STATUS_LOGOUT.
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
     * Returns STATUS_NO_ACTION for a missing action, an unknown action and select_user. add,
     * remove and logout return their own codes.
     */
    private int processRequest(HttpServletRequest request, PrintWriter out) throws Throwable {
        String action;
        
        action = MenuServlet.getParameter(request, "action");
        
        if( action == null ) {
            return STATUS_NO_ACTION;
        }
        
        if( "add".equals(action) ) {
            return add(request, out);
        } else if( "remove".equals(action) ) {
            return remove(request, out);
        } else if( "select_user".equals(action) ) {
            // The result of selectUser is not used. The request falls through to STATUS_NO_ACTION,
            // so the page is redrawn with no message.
            selectUser(request, out);
        } else if( "logout".equals(action) ) {
            return logout(request, out);
        }
        
        return STATUS_NO_ACTION;
    }

    /**
     * Links the user named by the add parameter to the chosen user, records that user for the
     * confirmation message, then rebuilds both lists from ConfigUtil. Example: users {a,b,c,d},
     * chosen a, already shared {b}; adding c gives assigned [b,c] and unassigned [d], since a
     * itself is dropped from the unassigned set.
     */
    private int add(HttpServletRequest request, PrintWriter out) throws Throwable {
        HttpSession session = request.getSession(false);
        ConfigUtil  configUtil;
        Bean        bean;
        
        configUtil = (ConfigUtil)session.getAttribute("config_util");
        bean = (Bean)session.getAttribute("bean");
        
        String userID = request.getParameter("add");
        // Needs bean.getUserID() to have been set by select_user. The page only draws the add form
        // once a user has been chosen.
        configUtil.shareWithUser(bean.getUserID(), userID);
        
        bean.setAddedRemoved(userID);
        
        String [] assignedUsers = configUtil.getSharedUsers(bean.getUserID());
        
        Arrays.sort(assignedUsers, ConfigServlet.STRING_COMPARATOR);
        bean.setAssignedUsers(assignedUsers);
        
        Set assignedSet = new HashSet( Arrays.asList( assignedUsers ));
        
        // Unassigned means every known user, minus the assigned ones, minus the chosen user, so a
        // user is never offered for sharing with itself.
        Set unassignedSet = new HashSet( Arrays.asList(bean.getUserIDs()) );
        unassignedSet.removeAll(assignedSet);
        unassignedSet.remove(bean.getUserID());
        
        // HashSet order is arbitrary, so the array is sorted after conversion to keep the
        // drop-down in a steady order.
        bean.setUnassignedUsers((String[])unassignedSet.toArray(new String[unassignedSet.size()]));
        
        Arrays.sort(bean.getUnassignedUsers(), ConfigServlet.STRING_COMPARATOR);
        return STATUS_ADDED_USER;
    }
    
    /**
     * Same steps as add, but with unshareWithUser and the remove parameter. The removed user
     * therefore moves back into the unassigned list.
     */
    private int remove(HttpServletRequest request, PrintWriter out) throws Throwable {
        HttpSession session = request.getSession(false);
        ConfigUtil  configUtil;
        Bean        bean;
        
        configUtil = (ConfigUtil)session.getAttribute("config_util");
        bean = (Bean)session.getAttribute("bean");
        
        String userID = request.getParameter("remove");
        configUtil.unshareWithUser(bean.getUserID(), userID);
        
        bean.setAddedRemoved(userID);
        
        String [] assignedUsers = configUtil.getSharedUsers(bean.getUserID());
        
        Arrays.sort(assignedUsers, ConfigServlet.STRING_COMPARATOR);
        bean.setAssignedUsers(assignedUsers);
        
        Set assignedSet = new HashSet( Arrays.asList( assignedUsers ));
        
        Set unassignedSet = new HashSet( Arrays.asList(bean.getUserIDs()) );
        unassignedSet.removeAll(assignedSet);
        unassignedSet.remove(bean.getUserID());
        
        bean.setUnassignedUsers((String[])unassignedSet.toArray(new String[unassignedSet.size()]));
        
        Arrays.sort(bean.getUnassignedUsers(), ConfigServlet.STRING_COMPARATOR);
        return STATUS_REMOVED_USER;
    }
    
    /**
     * Makes the posted user the chosen one and clears addedRemoved so no earlier add or remove
     * name is kept. It then builds the assigned and unassigned lists the same way add and remove
     * do.
     */
    private int selectUser(HttpServletRequest request, PrintWriter out) throws Throwable {
        HttpSession session = request.getSession(false);
        ConfigUtil  configUtil;
        Bean        bean;
        
        configUtil = (ConfigUtil)session.getAttribute("config_util");
        bean = (Bean)session.getAttribute("bean");
        
        bean.setUserID( request.getParameter("select_user") );
        bean.setAddedRemoved(null);
        
        String [] assignedUsers = configUtil.getSharedUsers(bean.getUserID());
        
        Arrays.sort(assignedUsers, ConfigServlet.STRING_COMPARATOR);
        bean.setAssignedUsers(assignedUsers);
        
        Set assignedSet = new HashSet( Arrays.asList( assignedUsers ));
        
        Set unassignedSet = new HashSet( Arrays.asList(bean.getUserIDs()) );
        unassignedSet.removeAll(assignedSet);
        unassignedSet.remove(bean.getUserID());
        
        bean.setUnassignedUsers((String[])unassignedSet.toArray(new String[unassignedSet.size()]));
        
        Arrays.sort(bean.getUnassignedUsers(), ConfigServlet.STRING_COMPARATOR);
        return STATUS_NO_ACTION;
    }
    
    /**
     * Draws, in order: a status message, the assigned list, an add form of unassigned users, a
     * remove form of assigned users, the user selector and the menu/logout form. Any error while
     * drawing is written as error HTML, and closeHTML still runs in finally.
     */
    private void createShareBasketsHTML(int status, HttpServletRequest request, PrintWriter out) {
        try {
            HttpSession session = request.getSession(false);
            ConfigUtil  configUtil;
            Bean        bean;
            
            configUtil = (ConfigUtil)session.getAttribute("config_util");
            bean = (Bean)session.getAttribute("bean");
            
            HTMLUtil.openHTML(out);
            
            // Skipped with no users: the user selector section below reports that there are none.
            if( bean.getUserIDs().length != 0 ) {
                // Null until select_user has run. Until then only the selector and the menu/logout
                // form appear.
                if( bean.getUserID() != null ) {
                    
                    // addedRemoved is set only by add and remove, which are the only sources of
                    // these two statuses, so the name shown belongs to this request.
                    if( status == STATUS_ADDED_USER ) {
                        HTMLUtil.createMessage(
                            "Assigned user " +
                            escapeHtml(bean.getAddedRemoved()) +
                            " to user " +
                            escapeHtml(bean.getUserID()) +
                            "."
                            ,
                            out);
                    } else if( status == STATUS_REMOVED_USER ) {
                        HTMLUtil.createMessage(
                            "Unassigned user " +
                            escapeHtml(bean.getAddedRemoved()) +
                            " for user " +
                            escapeHtml(bean.getUserID()) +
                            "."
                            ,
                            out);
                    }
                    
                    String [] assignedUsers = bean.getAssignedUsers();
                    String [] unassignedUsers = bean.getUnassignedUsers();
                    
                    if( assignedUsers.length == 0 ) {
                        HTMLUtil.createMessage(
                            "There are no users assigned to user " +
                            escapeHtml(bean.getUserID()) +
                            "."
                            ,
                            out);
                    } else {
                        HTMLUtil.createMessage(
                            escapeHtml(bean.getUserID()) + " Users"
                            ,
                            true
                            ,
                            out);
                        
                        HTMLUtil.openUnorderedList(out);
                        for( int i = 0; i < assignedUsers.length; i++ ) {
                            HTMLUtil.addListItem(assignedUsers[i], out);
                        }
                        HTMLUtil.closeUnorderedList(out);
                        HTMLUtil.hr(out);
                    }
                    
                    // Each form posts back to this servlet with a hidden action. The combo box
                    // field name matches the parameter that add or remove reads.
                    if( unassignedUsers.length > 0 ) {
                        
                        HTMLUtil.openForm("POST", "/aldavio/config/share_baskets", out);
                        HTMLUtil.createHidden("action", "add", out);
                        HTMLUtil.openTable(out);
                        
                        HTMLUtil.createComboBox(
                            unassignedUsers
                            ,
                            unassignedUsers
                            ,
                            "User"
                            ,
                            "add"
                            ,
                            null
                            ,
                            out);
                        
                        HTMLUtil.closeTable(out);
                        HTMLUtil.createSubmit("add", "add", out);
                        HTMLUtil.closeForm(out);
                        HTMLUtil.hr(out);
                    }
                    
                    if( assignedUsers.length > 0 ) {
                        
                        HTMLUtil.openForm("POST", "/aldavio/config/share_baskets", out);
                        HTMLUtil.createHidden("action", "remove", out);
                        HTMLUtil.openTable(out);
                        
                        HTMLUtil.createComboBox(
                            assignedUsers
                            ,
                            assignedUsers
                            ,
                            "User"
                            ,
                            "remove"
                            ,
                            null
                            ,
                            out);
                        
                        HTMLUtil.closeTable(out);
                        HTMLUtil.createSubmit("remove", "remove", out);
                        HTMLUtil.closeForm(out);
                        HTMLUtil.hr(out);
                    }
                }
            }
                
            // The selector is drawn on every render, so a user can be chosen or changed at any
            // time.
            String [] userIDs = bean.getUserIDs();
            
            if( userIDs.length == 0 ) {
                HTMLUtil.createMessage("There are no users.", out);
            } else {
                HTMLUtil.openForm("POST", "/aldavio/config/share_baskets", out);
                HTMLUtil.createHidden("action", "select_user", out);
                HTMLUtil.openTable(out);
                
                HTMLUtil.createComboBox(
                    userIDs
                    ,
                    userIDs
                    ,
                    "User"
                    ,
                    "select_user"
                    ,
                    bean.getUserID()
                    ,
                    out);
                
                HTMLUtil.closeTable(out);
                HTMLUtil.createSubmit("select", "select", out);
                HTMLUtil.closeForm(out);
                HTMLUtil.hr(out);
            }
            
            // Both buttons post action=logout. logout then looks at the menu parameter to choose
            // between the menu and the login page.
            HTMLUtil.openForm("POST", "/aldavio/config/share_baskets" , out);
            HTMLUtil.createHidden("action", "logout", out);
            HTMLUtil.createSubmit("menu", "menu", out);
            HTMLUtil.createSubmit("logout", "logout", out);
            HTMLUtil.closeForm(out);
        } catch( Throwable t ) {
            LoginServlet.createErrorHTML(t, out);
        } finally {
            HTMLUtil.closeHTML(out);
        }
    }
    
    /**
     * Replaces &, <, >, " and ' with entities, e.g. a<b becomes a&lt;b. A null value becomes the
     * text "null" through String.valueOf.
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
     * Per-session state for this page: the chosen user, all users, that user's assigned and
     * unassigned users, and the last user added or removed. Each field is replaced whole on every
     * update, never merged.
     */
    private class Bean {
        
        private String      userID ;
        private String []   userIDs ;
        private String []   assignedUsers ;
        private String []   unassignedUsers ;
        /**
         * The name shown in the add/remove confirmation. selectUser clears it.
         */
        private String      addedRemoved ;
        
        public Bean() {
        }
        
        public String getAddedRemoved() {
            return addedRemoved;
        }

        public void setAddedRemoved(String addedRemoved) {
            this.addedRemoved = addedRemoved;
        }

        public String[] getAssignedUsers() {
            return assignedUsers;
        }

        public void setAssignedUsers(String[] assignedUsers) {
            this.assignedUsers = assignedUsers;
        }

        public String[] getUnassignedUsers() {
            return unassignedUsers;
        }

        public void setUnassignedUsers(String[] unassignedUsers) {
            this.unassignedUsers = unassignedUsers;
        }

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public String[] getUserIDs() {
            return userIDs;
        }

        public void setUserIDs(String[] userIDs) {
            this.userIDs = userIDs;
        }
        
    }
    
}
