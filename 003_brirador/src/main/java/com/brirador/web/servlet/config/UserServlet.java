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

/***************************************************************************************
 * Servlet that allows a user to create a Aldavio user.
 */
public class UserServlet extends HttpServlet {
	
    /**
     * Result codes returned by processRequest. LOGOUT and MENU lead to a redirect; all other codes
     * are passed to createCreateUserHTML to choose what is rendered.
     */
    public static final int STATUS_NO_ACTION = 0;
    public static final int STATUS_LOGOUT = 1;
    public static final int STATUS_MENU = 2;
    public static final int STATUS_MISSING_FIELDS = 3;
    public static final int STATUS_CREATED = 4;
    public static final int STATUS_REPLACED = 5;
    public static final int STATUS_DB_ERROR = 6;
    public static final int STATUS_DELETED = 7;
    public static final int STATUS_SAME_SUBID = 8;

    private static final String[] APPLICATIONS_DISPLAY =
        { "Client", "Server", "Trade Monitor" };
    
    /**
     * Index-aligned with APPLICATIONS_DISPLAY: the label at position i belongs to the id at
     * position i.
     */
    private static final String[] APPLICATIONS_ID =
        { "user", "server", "trademonitor" };
    
    private static final String DEFAULT_APPLICATION = "user";

    /**
     * Service GET requests from browser.
     */
    public void doGet(HttpServletRequest request, 
	    HttpServletResponse response)
    throws ServletException, IOException {
	// GET is handled like POST, so actions can also arrive as a query string. Deleting a user is
	// accepted only from a POST.
	doPost(request, response);
    }


    /**
     * Service POST requests from browser.
     */
    public void doPost(HttpServletRequest request, 
	    HttpServletResponse response)
    throws ServletException, IOException {
	PrintWriter out = null;
	
	try {
	    request.getSession(false);

	    // Validate the user
	    if (!LoginServlet.validateUser(request, "aldavio")) {
		// Runs before any session attribute is read. obtainUserBean and the methods after it
		// dereference the existing session without creating one.
		LoginServlet.redirectToLogin(request, response);
		return;
	    }

	    // Create and store a bean to hold the user data
	    obtainUserBean(request);

	    // Clear the page and reset the headers
	    response.setContentType("text/html");
	    // Headers must be set before getWriter and before any output is written.
	    response.setHeader("Expires", "0");
	    response.setHeader("Cache-Control",
	    "must-revalidate, post-check=0, pre-check=0");
	    response.setHeader("Pragma", "public");

	    // Write all output to this stream
	    out = response.getWriter();

	    // Process the request
	    int status = processRequest(request, out);


	    // Handle menu and logout processing
	    if (status == STATUS_LOGOUT) {
		// Redirects happen after getWriter but before anything is written. processRequest must not
		// write to out, or the response would already be committed and the redirect would fail.
		LoginServlet.redirectToLogin(request, response);
		return;
	    } else if (status == STATUS_MENU) {
		MenuServlet.redirectToMenu(request, response);
		return;
	    }

	    // Create the html
	    createCreateUserHTML(status, request, out);
	} catch (Throwable e) {
	    // If the failure comes before getWriter, it is logged and answered with an error status.
	    if (out != null) {
		LoginServlet.createErrorHTML(e, out);
		out.close();
	    }
	    else {
		e.printStackTrace();
		if (!response.isCommitted()) {
		    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	    }

	    return;
	}

	out.close();
    }


    /**
     * Process data.
     */
    private int processRequest(HttpServletRequest request, PrintWriter out)
    throws Throwable {
	// Initialize
	HttpSession session = request.getSession();
	// Fills the session caches before any branch runs, because both the actions and the page
	// rendering read them.
	initialize(request, session);
	
	String action = MenuServlet.getParameter(request, "action");

	if (action == null) {
	    return STATUS_NO_ACTION;
	} else if ("create_replace".equals(action)) {
	    return createReplace(request, out);
	} else if ("select_existing".equals(action)) {
	    return selectExisting(request, out);
	}
	else if ("logout".equals(action)) {
	    return logout(request, out);
	}

	return STATUS_NO_ACTION;
    }
    
    
    // Select an existing user and set this user as the bean to be edited
    // If delete_existing parameter is set, delete the selected user
    private int selectExisting(HttpServletRequest request, PrintWriter out) throws Throwable {
	
	// 0 is STATUS_NO_ACTION, so the page is shown again with no message.
	int status = 0;
	
	String selectedUserId = getParameter(request, "selection");
	if (selectedUserId == null)
	    return status;
	
	HttpSession session = request.getSession(false);
	ConfigUtil configUtil = (ConfigUtil) session.getAttribute("config_util");
	// The chosen user replaces the session bean. The form and the "Deleted user" message then show
	// its values.
	ConfigUtil.UserBean user = configUtil.getUser(selectedUserId);
	
	session.setAttribute("user_bean", user);
	
	DownloadPropertiesServlet.Description[] descArray = (DownloadPropertiesServlet.Description[]) session.getAttribute("description");
	
	// Get the selected index based on the configId for the user
	for (int i = 0; i < descArray.length; i++) {
	    // A config ID of -1 matches the "(none)" entry. If nothing matches, selected_index keeps
	    // its previous value.
	    if (descArray[i].configID == user.getPropertiesConfigID()) {
		session.setAttribute("selected_index", descArray[i].index + "");
		break;
	    }
	}
	
	// Check if the request wants to delete the selected user
	String deleteUser = request.getParameter("delete_existing");
	// The delete button posts delete_existing together with action select_existing. The user is
	// loaded first so the message can name it.
	if ("POST".equals(request.getMethod())
		&& deleteUser != null && deleteUser.trim().length() > 0) {
	    configUtil.deleteUser(user);
	    session.removeAttribute("userIDArray");
	    status = STATUS_DELETED;
	}

	return status;
    }
    
    /**
     * Intialize values used by the bean.
     */
    private void initialize(HttpServletRequest request, HttpSession session)
    throws Throwable {
	// Initialize list of user ids
	String[] userIDs = (String[]) session.getAttribute("userIDArray");
	// Built on demand; later calls reuse the cached array until a user is created or deleted.
	if (userIDs == null) {
	    ConfigUtil configUtil = (ConfigUtil) session.getAttribute("config_util");
	    userIDs = configUtil.getUserIDs();
	    Arrays.sort(userIDs, ConfigServlet.STRING_COMPARATOR);

	    session.setAttribute("userIDArray", userIDs);
	}
	
	// Initialize properties beans
	ConfigUtil.PropertiesBean[] propertiesBeans =
	    (ConfigUtil.PropertiesBean[]) session.getAttribute("properties_bean");
	
	if (propertiesBeans == null) {
	    ConfigUtil configUtil = (ConfigUtil) session.getAttribute("config_util");
	    propertiesBeans = configUtil.readProperties();
	    
	    // One extra slot at position 0 holds the "no properties" entry, with index and configID
	    // both -1.
	    DownloadPropertiesServlet.Description[] description =
		new DownloadPropertiesServlet.Description[propertiesBeans.length + 1];
	    
	    description[0] = new DownloadPropertiesServlet.Description();
	    description[0].description = "";
	    description[0].index = -1;
	    description[0].configID = -1;
	    
	    // index refers to a position in propertiesBeans, which stays unsorted. Sorting description
	    // therefore does not break the lookup propertiesBeans[selected] in createReplace.
	    for (int i = propertiesBeans.length - 1; i >= 0; i--) {
		description[i + 1] = new DownloadPropertiesServlet.Description();
		String desc = propertiesBeans[i].getDescription();
		
		// Label is "<description> (<application name>)". If the description is blank, it becomes
		// "<application name> (<configID>)", e.g. "... (12)" for config 12.
		if (desc != null && desc.trim().length() > 0) {
		    desc += " (" + (String) ConfigServlet.APPLICATION_MAP.get(
			    propertiesBeans[i].getApplication()) + ")";
		}
		else {
		    desc = (String) ConfigServlet.APPLICATION_MAP.get(
			    propertiesBeans[i].getApplication()) +
			    " (" + propertiesBeans[i].getConfigID() + ")";
		}
		
		description[i + 1].description = desc;
		description[i + 1].index = i;
		description[i + 1].configID = propertiesBeans[i].getConfigID();
		
	    }
	    
	    Arrays.sort(description,
		    DownloadPropertiesServlet.DESCRIPTION_COMPARATOR);
	    
	    // Assumes DESCRIPTION_COMPARATOR sorts the empty-description entry first. The label is set
	    // only after sorting, so it does not affect the order.
	    description[0].description = "(none)";
	    
	    // Parallel arrays for the combo box: position i holds the value (a propertiesBeans index
	    // as text) and its label.
	    String[] descriptionIndex = new String[description.length];
	    String[] descriptionValue = new String[description.length];

	    for (int i = description.length - 1; i >= 0; i--) {
		descriptionIndex[i] = description[i].index + "";
		descriptionValue[i] = description[i].description;
	    }
	    
	    // The presence of properties_bean is what stops this whole block from running again, so
	    // all four attributes are stored together.
	    session.setAttribute("properties_bean", propertiesBeans);
	    session.setAttribute("properties_bean_index", descriptionIndex);
	    session.setAttribute("properties_bean_desc", descriptionValue);
	    session.setAttribute("description", description);
	}
    }
    
    /**
     * Create an user or replace an user depending on whether or not the
     * bean exists.
     */
    private int createReplace(HttpServletRequest request, PrintWriter out)
    throws Throwable {
	HttpSession session = request.getSession();
	boolean error = false;
	int status = STATUS_MISSING_FIELDS;
	
	// Get the util and the bean
	ConfigUtil configUtil = (ConfigUtil) session.getAttribute("config_util");
	// The session bean is changed in place, so the typed values survive when the form is shown
	// again with errors.
	ConfigUtil.UserBean userBean = obtainUserBean(request);
	
	// getParameter trims its result and turns a missing value into "", so the equals("") checks
	// below cover both absent and blank fields.
	userBean.setUserID(getParameter(request, "userID"));
	userBean.setFirstName(getParameter(request, "firstName"));
	userBean.setLastName(getParameter(request, "lastName"));
	userBean.setSubID(getParameter(request, "subID"));
	userBean.setCompID(getParameter(request, "compID"));
	userBean.setPassword(getParameter(request, "password"));
	userBean.setConfirmPassword(getParameter(request, "confirmPassword"));
	// An unchecked checkbox sends no parameter, which gives false.
	userBean.setBasketServerClient("checked".equals(
		getParameter(request, "is_client")));

	String selectedIndex =
	    request.getParameter("selected_index");

	// When absent, the previous config ID is kept. A value below 0 means no properties. A
	// non-numeric or out-of-range value throws, and doPost's catch then renders the error page.
	if (selectedIndex != null) {
	    int selected = Integer.parseInt(selectedIndex);
	    ConfigUtil.PropertiesBean[] propertiesBeans =
		(ConfigUtil.PropertiesBean[]) session.getAttribute("properties_bean");
	    userBean.setPropertiesConfigID(
		    selected < 0 ? -1 : propertiesBeans[selected].getConfigID());
	    session.setAttribute("selected_index", selectedIndex);
	}
	
	// Process user ID
	if (userBean.getUserID().equals("")) {
	    userBean.setUserIDError("UserID is a required field.");
	    error = true;
	} else {
	    userBean.setUserIDError(null);
	}

	// Process first name
	if (userBean.getFirstName().equals("")) {
	    userBean.setFirstNameError("First Name is a required field.");
	    error = true;
	} else {
	    userBean.setFirstNameError(null);
	}

	// Process last name
	if (userBean.getLastName().equals("")) {
	    userBean.setLastNameError("Last Name is a required field.");
	    error = true;
	} else {
	    userBean.setLastNameError(null);
	}
	
	// Process subID
	if (userBean.getSubID().equals("")) {
	    userBean.setSubIDError("SubID is a required field.");
	    error = true;
	} else {
	    userBean.setSubIDError(null);
	}

	// Process compID
	if (userBean.getCompID().equals("")) {
	    userBean.setCompIDError("CompID is a required field.");
	    error = true;
	} else {
	    userBean.setCompIDError(null);
	}

	// Process password
	if (userBean.getPassword().equals("")) {
	    userBean.setPasswordError("Password is a required field.");
	    error = true;
	} else {
	    userBean.setPasswordError(null);
	}

	// Process confirm password
	if (userBean.getConfirmPassword().equals("")) {
	    userBean.setConfirmPasswordError("Confirm Password is a required field.");
	    error = true;
	} else {
	    userBean.setConfirmPasswordError(null);
	}

	// Process confirm password versus password
	if ((userBean.getConfirmPasswordError() == null)
		&& (userBean.getPasswordError() == null)) {
	    if (!userBean.getPassword().equals(userBean.getConfirmPassword())) {
		userBean.setConfirmPasswordError(
		"Password and Confirm Password do not match.");
		error = true;
	    }
	}
	
	// Handle errors
	if (error) {
	    return STATUS_MISSING_FIELDS;
	}
	
	// Create or replace the desired user
	if (configUtil.createReplaceUser(userBean)) {
	    status = STATUS_CREATED;
	    session.removeAttribute("userIDArray");
	}
	else {
	    status = STATUS_REPLACED;
	}
	
	return status;
    }

    
    /**
     * Get the field from the request.
     */
    private String getParameter(HttpServletRequest request,
	    String paramName) {
	String returnVal = request.getParameter(paramName);

	// A missing parameter becomes "", and any other value is trimmed.
	return (returnVal == null) ? "" : returnVal.trim();
    }
    
    
    /**
     * Encode text for display in HTML.
     */
    private static String escapeHtml(String text) {
	// Escapes the five HTML-special characters, e.g. "a<b" becomes "a&lt;b". Null is returned
	// unchanged.
	if (text == null) {
	    return null;
	}
	StringBuilder sb = new StringBuilder(text.length());
	for (int i = 0; i < text.length(); i++) {
	    char c = text.charAt(i);
	    switch (c) {
	    case '<': sb.append("&lt;"); break;
	    case '>': sb.append("&gt;"); break;
	    case '&': sb.append("&amp;"); break;
	    case '"': sb.append("&quot;"); break;
	    case '\'': sb.append("&#39;"); break;
	    default: sb.append(c);
	    }
	}
	return sb.toString();
    }
    
    
    /**
     * Process a logout request.
     */
    private int logout(HttpServletRequest request, PrintWriter out) {
	String menu = request.getParameter("menu");

	// The menu and logout buttons share one form with action "logout". Only the menu button's name
	// tells the two apart.
	if ((menu != null) && (menu.trim().length() != 0)) {
	    return STATUS_MENU;
	} else {
	    return STATUS_LOGOUT;
	}
    }

    /**
     * Get the user bean instance.
     */
    private ConfigUtil.UserBean obtainUserBean(HttpServletRequest request) {
	// Requires an existing session; the bean is created lazily and stored on first use.
	HttpSession session = request.getSession(false);

	ConfigUtil.UserBean userBean =
	    (ConfigUtil.UserBean) session.getAttribute("user_bean");

	if (userBean == null) {
	    userBean = new ConfigUtil.UserBean();
	    session.setAttribute("user_bean", userBean);
	}

	return userBean;
    }
    

    /**
     * Create the HTML for creating an user.
     */
    private void createCreateUserHTML(int status, HttpServletRequest request, PrintWriter out) {
	// Get the bean
	ConfigUtil.UserBean userBean = obtainUserBean(request);
	
	// Get the available properties descriptions
	HttpSession session = request.getSession(false);
	ConfigUtil configUtil = (ConfigUtil) session.getAttribute("config_util");
	
	String[] propertiesIndex = 
	    (String[]) session.getAttribute("properties_bean_index");

	String[] description = 
	    (String[]) session.getAttribute("properties_bean_desc");
	
	// Set by selectExisting and createReplace, so it may be null.
	String selectedIndex = (String) session.getAttribute("selected_index");
	

	// Open the HTML
	HTMLUtil.openHTML(out);

	// Check for status and process accordingly
	if ((status == STATUS_CREATED)
		|| (status == STATUS_REPLACED)
		|| (status == STATUS_DB_ERROR) 
		|| (status == STATUS_DELETED)) {

	    if (status == STATUS_CREATED) {
		HTMLUtil.createMessage("Created user '" + escapeHtml(userBean.getUserID()) + "'.",
			out);
	    } else if (status == STATUS_REPLACED) {
	    	HTMLUtil.createMessage("Replaced user '" + escapeHtml(userBean.getUserID()) + "'.", 
	    		out);
	    } else if (status == STATUS_DELETED) {
		HTMLUtil.createMessage("Deleted user '" + escapeHtml(userBean.getUserID()) + "'.",
			out);
	    }
	} else {
	    // Create the form for inputting a new user config
	    HTMLUtil.openForm("POST", "/aldavio/config/user", out);
	    HTMLUtil.createHidden("action", "create_replace", out);

	    HTMLUtil.openTable(out);
	    HTMLUtil.createTextField(userBean.getUserIDError(), "UserID",
		    "userID", userBean.getUserID(), out);
	    HTMLUtil.createTextField(userBean.getFirstNameError(),
		    "First Name", "firstName", userBean.getFirstName(),
		    out);
	    HTMLUtil.createTextField(userBean.getLastNameError(),
		    "Last Name", "lastName", userBean.getLastName(),
		    out);
	    HTMLUtil.createTextField(userBean.getSubIDError(),
		    "SubID", "subID", userBean.getSubID(),
		    out);
	    HTMLUtil.createTextField(userBean.getCompIDError(),
		    "CompID", "compID", userBean.getCompID(),
		    out);
	    HTMLUtil.createPasswordField(userBean.getPasswordError(),
		    "Password", "password", userBean.getPassword(),
		    out);
	    HTMLUtil.createPasswordField(userBean.getConfirmPasswordError(),
		    "Confirm Password", "confirmPassword", 
		    userBean.getConfirmPassword(), out);
	    // Option values are propertiesBeans indices and are posted back as selected_index.
	    HTMLUtil.createComboBox(description, propertiesIndex,
		    "Properties", "selected_index", selectedIndex, out);
	    HTMLUtil.createCheckboxField("Connects to BServer", "is_client",
	    		"checked", userBean.isBasketServerClient(), out);

	    HTMLUtil.closeTable(out);

	    HTMLUtil.createSubmit("create/replace", "create_replace", out);

	    HTMLUtil.closeForm(out);	

	    // Never null here, because processRequest always runs initialize first.
	    String[] userIDs = (String[]) session.getAttribute("userIDArray");
	    
	    if (userIDs.length > 0) {
	    	HTMLUtil.hr(out);
		HTMLUtil.openForm("POST", "/aldavio/config/user", out);
		HTMLUtil.createHidden("action", "select_existing", out);
		
		HTMLUtil.openTable(out);
		
		// The same array serves as labels and values, so the posted selection is the user ID
		// itself.
		HTMLUtil.createComboBox(userIDs, userIDs, 
			"UserID", "selection", userBean.getUserID(), out);
		HTMLUtil.closeTable(out);
		HTMLUtil.createSubmit("view", "select_existing", out);
		HTMLUtil.createSubmit("delete", "delete_existing", out);
		
		HTMLUtil.closeForm(out);
	    }
	}
	
	HTMLUtil.hr(out);
	
	// Create logout and menu buttons
	HTMLUtil.openForm("POST", "/aldavio/config/user", out);
	HTMLUtil.createHidden("action", "logout", out);

	HTMLUtil.createSubmit("menu", "menu", out);
	HTMLUtil.createSubmit("logout", "logout", out);
	HTMLUtil.closeForm(out);
	
	HTMLUtil.closeHTML(out);
    }
}
