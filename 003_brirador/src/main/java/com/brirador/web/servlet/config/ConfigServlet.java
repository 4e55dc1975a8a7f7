/*
 * Serves an HTML page for viewing and editing one stored set of configuration properties at a
 * time, with all state kept in the HTTP session. doPost checks the user, then processRequest
 * caches every properties bean with sorted descriptions on first use and dispatches on the
 * "action" parameter to update, add, delete, select_user or logout. Handlers that have already
 * written the page header return STATUS_HTML_OPEN, which tells createConfigHTML not to open it
 * again. createConfigHTML then renders the edit, add, delete, selection and menu/logout forms, all
 * posting back to the same path. Logout and menu results redirect instead of rendering.
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.properties.ConfigUtil;
import com.brirador.web.servlet.HTMLUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ConfigServlet extends HttpServlet
{
	// status
		public final static int STATUS_LOGOUT = 0;
		/**
		 * Together with STATUS_LOGOUT, these are the results processRequest hands to doPost:
		 * LOGOUT and MENU redirect, HTML_OPEN means the header is already written, and
		 * HTML_NOT_OPEN means createConfigHTML must open the document.
		 */
		public final static int STATUS_HTML_OPEN = 1;
		public final static int STATUS_HTML_NOT_OPEN = 2;
		public final static int STATUS_MENU = 3;
	// comparator for string objects
		public final static Comparator STRING_COMPARATOR = new Comparator()
		{
			// Nulls sort first; other values compare by their lower-cased forms, so "Alpha" and
			// "alpha" compare equal and both come before "beta". Arguments that are not Strings
			// fail the cast.
			public int compare(Object o1, Object o2)
			{
				if( o1 == null && o2 == null)
				{
					return 0;
				}
				else if( o1 == null)
				{
					return -1;
				}
				else if( o2 == null)
				{
					return 1;
				}

				return ((String)o1).toLowerCase().compareTo(((String)o2).toLowerCase());
			}
			public boolean equals(Object o)
			{ return false;}
		};
	/**
	 * Maps stored application codes to display names, and REVERSE_APPLICATION_MAP maps them back;
	 * both are filled in the static block below. An unknown code yields null, which string
	 * concatenation prints as "null".
	 */
	public final static Map APPLICATION_MAP = new HashMap();
	public final static String[] APPLICATIONS = new String[]{ "Client", "Server", "Trade Monitor"};
	public final static Map REVERSE_APPLICATION_MAP;

	static
	{
		APPLICATION_MAP.put("user", APPLICATIONS[0]);
		APPLICATION_MAP.put("server", APPLICATIONS[1]);
		APPLICATION_MAP.put("trademonitor", APPLICATIONS[2]);
		REVERSE_APPLICATION_MAP = new HashMap();
		REVERSE_APPLICATION_MAP.put(APPLICATIONS[0], "user");
		REVERSE_APPLICATION_MAP.put(APPLICATIONS[1], "server");
		REVERSE_APPLICATION_MAP.put(APPLICATIONS[2], "trademonitor");
	}

	/******************************************************
	// Process HTTP GET and POST requests
	*****************************************************/
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
		// receive request as the same as processing post request
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
		// Expires 0 and must-revalidate mark the page as stale at once, so each visit fetches
		// fresh content that depends on the session.
		response.setContentType("text/html");
		response.setHeader("Expires", "0");
		response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
		response.setHeader("Pragma", "public");
		PrintWriter out = response.getWriter();
		int state = STATUS_HTML_NOT_OPEN;

		try
		{
			// Passing either user check is enough to continue.
			if (!LoginServlet.validateUser(request, "aldavio") && !LoginServlet.validateUser(request, "indigo"))
			{
				LoginServlet.redirectToLogin(request, response);
				return;
			}

			// process request
			state = processRequest( request, out);

			if (state == STATUS_LOGOUT)
			{
				LoginServlet.redirectToLogin(request, response);
				return;
			}
			else if (state == STATUS_MENU)
			{
				MenuServlet.redirectToMenu(request, response);
				return;
			}
		}
		catch (Throwable t)
		{
			// Any Throwable, including one from a handler or from the login redirect, replaces the
			// config page with an error page.
			LoginServlet.createErrorHTML(t, out);
			out.close();
			return;
		}

		// create user properties configuration page
		createConfigHTML( state, request, out);

		// close out stream
		out.close();
	}

	/*****************************************************************************
	 * createTitle
	 *    create main title
	 ****************************************************************************/
	private void createTitle( HttpServletRequest request, PrintWriter out)
	{
		// Always opens the HTML document, so any caller must report STATUS_HTML_OPEN afterwards;
		// the description heading is written only when a bean has been selected.
		HttpSession session = request.getSession(false);
		ConfigUtil.PropertiesBean selectedBean
			= (ConfigUtil.PropertiesBean)session.getAttribute(
				"selected_bean");

		HTMLUtil.openHTML( out);
		if( selectedBean != null)
		{
			// A missing description is filled in on the session bean itself as display name plus
			// config ID, e.g. "Server (42)", so later requests see it already set.
			if(selectedBean.getDescription() == null)
			{
				selectedBean.setDescription(
					(String)APPLICATION_MAP.get(
						selectedBean.getApplication())
					+ " (" + selectedBean.getConfigID() + ")");
			}
			HTMLUtil.createMessage( escapeHtml( selectedBean.getDescription()), 4, out);
			HTMLUtil.createBreak(out);
			HTMLUtil.createBreak(out);
		}
	}

	/*****************************************************************************
	 * private processRequest()
	 *    dispatch the requested action
	 ****************************************************************************/
	private int processRequest( HttpServletRequest request, PrintWriter out)
	throws Throwable
	{
		// Unlike the getSession(false) calls in the handlers, this call creates a session if none
		// exists.
		HttpSession session = request.getSession();

		// prepare configuration page
		initializeSession(session);

		// With no action the page is simply viewed, and the header is not yet open.
		String action_request = MenuServlet.getParameter( request, "action");

		if( action_request == null)
		{
			return STATUS_HTML_NOT_OPEN;
		}

		// select_user must store the chosen bean before its title can be shown, and update prints
		// the title itself after saving, so both are left out of this early title.
		if(    !"select_user".equals(action_request)
			 && !"update".equals(action_request) )
		{
			createTitle( request, out);
		}

		if( "update".equals(action_request))
		{
			update( request, out);
		}
		else if( "add".equals( action_request))
		{
			add( request, out);
		}
		else if( "delete".equals(action_request))
		{
			delete( request, out);
		}
		else if( "select_user".equals(action_request))
		{
			selectUser( request, out);
			createTitle( request, out);
		}
		else if( "logout".equals(action_request))
		{
			// Logout returns its own status for doPost to redirect; every other action, known or
			// not, reaches HTML_OPEN because a title has been written by then.
			return logout( request, out);
		}

		return STATUS_HTML_OPEN;
	}

	/********************************************************************
	 * prepare session
	 *******************************************************************/
	private void initializeSession( HttpSession session)
		throws Throwable
	{
		// The body runs only while properties_bean is absent from the session; once it is set,
		// later requests reuse the cached array and its descriptions.
		ConfigUtil.PropertiesBean[] properties_bean_array = (ConfigUtil.PropertiesBean[])session.getAttribute(
			"properties_bean");

		if( properties_bean_array != null)
		{
			return;
		}

		// read properties and store it in session object
		ConfigUtil configUtility = (ConfigUtil)session.getAttribute(
			"config_util");
		// The order of this array fixes the indexes that the selector posts back.
		properties_bean_array = configUtility.readProperties();

		// create description array
		DownloadPropertiesServlet.Description[] description_array
			= new DownloadPropertiesServlet.Description[ properties_bean_array.length];

		// Each label is either the stored description plus the application name, e.g. "Prod
		// (Server)", or, when the description is blank, the application name plus the config ID,
		// e.g. "Server (7)". index keeps the bean's position before sorting.
		for( int i=properties_bean_array.length-1; i>=0; --i)
		{
			description_array[i] = new DownloadPropertiesServlet.Description();
			String description = properties_bean_array[i].getDescription();

			if( description != null && description.trim().length()>0)
			{
				description_array[i].description
					= properties_bean_array[i].getDescription()
					+ " (" + (String)APPLICATION_MAP.get(
					     properties_bean_array[i].getApplication()) + ")";
			}
			else
			{
				description_array[i].description
					= (String)APPLICATION_MAP.get(
					properties_bean_array[i].getApplication())
					+ " (" + properties_bean_array[i].getConfigID() + ")";
			}
			description_array[i].index = i;
		}

		// After sorting, slot i holds a description together with its original index, so the two
		// parallel arrays below stay paired for the combo box.
		Arrays.sort( description_array, DownloadPropertiesServlet.DESCRIPTION_COMPARATOR);

		// assign index and description to string arrays
		String[] properties_bean_index = new String[ properties_bean_array.length];
		String[] properties_bean_description = new String[ properties_bean_array.length];
		for( int i=properties_bean_array.length-1; i>=0; --i)
		{
			// Stored as a string because it becomes the option value that selectUser parses back
			// into an array position.
			properties_bean_index[i] = ""+description_array[i].index;
			properties_bean_description[i] = description_array[i].description;
		}

		session.setAttribute(
			"properties_bean",
			properties_bean_array);
		session.setAttribute(
			"properties_bean_index",
			properties_bean_index);
		session.setAttribute(
			"properties_bean_desc",
			properties_bean_description);
	}

	/********************************************************************
	 * private selectUser()
	 *   store the selected properties bean in the session
	 *******************************************************************/
	private int selectUser( HttpServletRequest request, PrintWriter out)
	{
		HttpSession session = request.getSession(false);
		ConfigUtil.PropertiesBean[] properties_bean_array = (ConfigUtil.PropertiesBean[])session.getAttribute(
		   "properties_bean");
		// The value is the original array position from properties_bean_index, not the sorted
		// position, and it indexes properties_bean directly. A non-numeric or out-of-range value
		// throws, which doPost turns into an error page.
		String selectedIndex = request.getParameter( "selected_index");
		ConfigUtil.PropertiesBean selectedBean = null;

		//  check var
		if( properties_bean_array != null && selectedIndex != null)
		{
			selectedBean = properties_bean_array[ Integer.parseInt( selectedIndex)];
			// Both the index and the bean are stored: createConfigHTML uses the index to preselect
			// the option and the bean to list its properties.
			session.setAttribute(
				"selected_index",
				selectedIndex);
			session.setAttribute(
				"selected_bean",
				selectedBean);
		}
		return STATUS_HTML_OPEN;
	}

	/********************************************************************
	 * private logout()
	 *    logout
	 *******************************************************************/
	private int logout( HttpServletRequest request, PrintWriter out)
	{
		// A non-blank menu parameter selects STATUS_MENU; without it the same logout action signs
		// the user out.
		String menu = request.getParameter("menu");
		if (menu != null && menu.trim().length() != 0)
		{
			return STATUS_MENU;
		}

		// log out
		return STATUS_LOGOUT;
	}


	/********************************************************************
	 * public update
	 ********************************************************************/
	public int update( HttpServletRequest request, PrintWriter out)
	throws Throwable
	{
		// Applies every request parameter named "key:<name>" to the selected bean's Properties,
		// records each changed value, saves the whole bean, then prints the title and a summary.
		// It returns HTML_OPEN only when at least one value changed.
		int state = STATUS_HTML_NOT_OPEN;
		// a list of properties that are modified
		ArrayList modifiedList = new ArrayList();
		String description = null;
		HttpSession session = request.getSession(false);

		// get the configutility from the sesssion
		ConfigUtil configUtility
				= (ConfigUtil)session.getAttribute("config_util");

		// get the selected bean
		ConfigUtil.PropertiesBean selectedBean
			= (ConfigUtil.PropertiesBean)session.getAttribute(
				"selected_bean");

		// get the property object
		Properties properties = selectedBean.getProperties();

		// Nothing is saved or printed when the session has no ConfigUtil or the bean has no
		// Properties.
		if( configUtility != null && properties != null)
		{
			// get the parameter name
			Enumeration keys = request.getParameterNames();

			// update properties
			while( keys.hasMoreElements())
			{
				String key = (String)keys.nextElement();

				if( !key.startsWith("key:"))
				{
					continue;
				}

				// extract the property name and its new value
				String value = MenuServlet.getParameter(
					request,
					key);
				// The DESCRIPTION field is stored as a property named DESCRIPTION and also
				// replaces the bean's description below.
				if( key.equals( "key:DESCRIPTION"))
				{
					description = value;
				}
				key = key.substring( "key:".length());

				if( value != null)
				{
					// A key not yet present compares against "", so posting an empty value for it
					// records no change but still sets the property.
					String oldValue = properties.getProperty( key, "");

					if( !value.equals( oldValue))
					{
						modifiedList.add( new Triplet( key, oldValue, value));
					}

					properties.setProperty( key, value);
				}
			}

			// update the description from configuration page
			if( description != null)
			{
				selectedBean.setDescription( description);
			}

			// write properties to the database
			configUtility.writeProperties( selectedBean);

			// The bean is written before the title is printed, and it is written whether or not
			// any value changed.
			createTitle( request, out);

			// show the changes
			if( modifiedList.size()>0)
			{
				// Sorted by Triplet key, case-sensitive, so the summary lists property names in
				// order; key and values are escaped because they come from the request.
				Collections.sort( modifiedList);
				state = STATUS_HTML_OPEN;
				HTMLUtil.createMessage("Modification summary:", out);
				HTMLUtil.openUnorderedList( out);
				int size = modifiedList.size();

				for( int i=0; i<size; ++i)
				{
					Triplet x = (Triplet)modifiedList.get( i);

					HTMLUtil.addListItem(
						escapeHtml( x.key) + ": \"" + escapeHtml( x.value1) + "\" &rarr; \"" + escapeHtml( x.value2) + "\"",
						out);
				}

				HTMLUtil.closeUnorderedList( out);
				HTMLUtil.hr( out);
			}
		}

		return state;
	}

	/********************************************************************
	 * public add
	 *******************************************************************/
	public int add( HttpServletRequest request, PrintWriter out)
	throws Throwable
	{
		// Adds new_tag with new_value only when both are posted and the tag is absent. An existing
		// tag leaves the properties untouched and shows a message pointing to update, and a
		// missing parameter returns HTML_NOT_OPEN with nothing written. The bean is saved before
		// the success message is written.
		int state = STATUS_HTML_NOT_OPEN;
		HttpSession session = request.getSession(false);

		// get the configutility from the sesssion
		ConfigUtil configUtility
				= (ConfigUtil)session.getAttribute("config_util");

		// get the selected bean
		ConfigUtil.PropertiesBean selectedBean
			= (ConfigUtil.PropertiesBean)session.getAttribute(
				"selected_bean");

		// get the property object
		Properties properties = selectedBean.getProperties();

		if( configUtility != null && properties != null)
		{

			// get parameters
			String new_tag = MenuServlet.getParameter(
					request,
					"new_tag");

			String new_value = MenuServlet.getParameter(
					request,
					"new_value");

			if( new_tag != null && new_value != null)
			{
				// check if the tag exists or not
				if( properties.getProperty( new_tag, null) != null)
				{
					state = STATUS_HTML_OPEN;
					HTMLUtil.createMessage( "Tag \"" + escapeHtml( new_tag) + "\" already exists. Use update instead.", out);
					HTMLUtil.hr( out);
					return state;
				}

				// add the new tag
				properties.setProperty( new_tag, new_value);

				// update configuration
				configUtility.writeProperties( selectedBean);

				// display the result
				state = STATUS_HTML_OPEN;
				HTMLUtil.createMessage( "Added tag \"" + escapeHtml( new_tag) + "\" with value \"" + escapeHtml( new_value) + "\".", out);
				HTMLUtil.hr( out);

				return state;
			}
		}
		return state;
	}

	/********************************************************************
	 * public delete
	 *******************************************************************/
	public int delete( HttpServletRequest request, PrintWriter out)
	throws Throwable
	{
		// Removes delete_tag only when the property exists, then saves the bean. A missing
		// parameter returns HTML_NOT_OPEN with nothing written, and an unknown tag shows a message
		// without saving.
		int state = STATUS_HTML_NOT_OPEN;
		HttpSession session = request.getSession(false);

		// get the configutility from the sesssion
		ConfigUtil configUtility
				= (ConfigUtil)session.getAttribute("config_util");

		// get the selected bean
		ConfigUtil.PropertiesBean selectedBean
			= (ConfigUtil.PropertiesBean)session.getAttribute(
				"selected_bean");

		// get the property object
		Properties properties = selectedBean.getProperties();

		if( configUtility != null && properties != null)
		{
			// get parameters
			String delete_tag = MenuServlet.getParameter(
					request,
					"delete_tag");

			if( delete_tag == null)
			{
				return state;
			}

			// check if the tag exists or not
			if( properties.getProperty( delete_tag, null) == null)
			{
				state = STATUS_HTML_OPEN;
				HTMLUtil.createMessage( "Cannot delete nonexistant tag \"" + escapeHtml( delete_tag) + "\".", out);
				HTMLUtil.hr( out);
				return state;
			}

			// delete tag
			properties.remove( delete_tag);

			// update configuration
			configUtility.writeProperties( selectedBean);

			// display the result
			state = STATUS_HTML_OPEN;
			HTMLUtil.createMessage( "Removed tag \"" + escapeHtml( delete_tag) + "\".", out);
			HTMLUtil.hr( out);
		}

		return state;
	}

	/********************************************************************
	 * private escapeHtml()
	 *    encode text for display within HTML
	 *******************************************************************/
	private static String escapeHtml( String s)
	{
		// Null passes through as null. Each of & < > " ' becomes its entity, so a<b>&c displays as
		// text via a&lt;b&gt;&amp;c; an existing entity such as &amp; is escaped again to
		// &amp;amp;.
		if( s == null)
		{
			return null;
		}
		StringBuffer sb = new StringBuffer( s.length());
		for( int i=0; i<s.length(); ++i)
		{
			char c = s.charAt( i);
			switch( c)
			{
				case '&': sb.append( "&amp;"); break;
				case '<': sb.append( "&lt;"); break;
				case '>': sb.append( "&gt;"); break;
				case '"': sb.append( "&quot;"); break;
				case '\'': sb.append( "&#39;"); break;
				default: sb.append( c);
			}
		}
		return sb.toString();
	}

	/********************************************************************
	 * private createConfigHTML()
	 *******************************************************************/
	private void createConfigHTML( int state, HttpServletRequest request, PrintWriter out)
	{
		// Renders the body from session state, not from the request. Any failure prints an error
		// page, and the finally block closes the HTML on both paths.
		try
		{
			HttpSession session = request.getSession(false);
			String[] properties_bean_index
				= (String[])session.getAttribute(
					"properties_bean_index");
			String[] properties_bean_desc
				= (String[])session.getAttribute(
					"properties_bean_desc");
			ConfigUtil.PropertiesBean selectedBean
				= (ConfigUtil.PropertiesBean)session.getAttribute(
					"selected_bean");
			String selectedIndex = (String)session.getAttribute(
				"selected_index");

			// Opens the document only when neither a handler nor createTitle has already done so.
			if( state == STATUS_HTML_NOT_OPEN)
			{
				HTMLUtil.openHTML( out);
			}

			// check var
			if( selectedBean != null)
			{
				Properties prop = selectedBean.getProperties();
				// show keys and values
				if( prop != null)
				{
					Set keySet = prop.keySet();
					if( keySet.size()==0)
					{
						HTMLUtil.createMessage( "No properties set.", out);
						HTMLUtil.hr( out);
					}
					else
					{
						// Keys are copied out and sorted case-insensitively with
						// STRING_COMPARATOR, so the edit form lists them in a fixed order.
						String[] keyArray = new String[ keySet.size()];
						keySet.toArray( keyArray);
						// open form
						HTMLUtil.openForm(
							"POST",
							"/aldavio/config/edit_properties",
							out);
						HTMLUtil.createHidden(
							"action",
							"update",
							out);
						HTMLUtil.openTable(
							out);
						// create table
						Arrays.sort( keyArray, STRING_COMPARATOR);
						for( int i=0; i<keyArray.length; ++i)
						{
							String value = prop.getProperty( keyArray[ i], "");

							// Field names carry the "key:" prefix that update looks for and strips
							// before applying values.
							HTMLUtil.createTextField(
								keyArray[ i],
								"key:"+ keyArray[ i],
								value,
								out);
						}
						HTMLUtil.closeTable( out);
						HTMLUtil.createSubmit(
							"update",
							"update",
							out);
						HTMLUtil.closeForm( out);
						HTMLUtil.hr( out);
					}
				}

				// new property
				HTMLUtil.openForm(
						"POST",
						"/aldavio/config/edit_properties",
						out);
				// The add and delete forms appear whenever a bean is selected, even when its
				// properties are null or empty.
				HTMLUtil.createHidden(
						"action",
						"add",
						out);
				HTMLUtil.openTable(
						out);
				HTMLUtil.createTextField(
						"New Tag",
						"new_tag",
						"",
						out);
				HTMLUtil.createTextField(
						"Value",
						"new_value",
						"",
						out);
				HTMLUtil.closeTable( out);
				HTMLUtil.createSubmit(
						"add",
						"add",
						out);
				HTMLUtil.closeForm( out);
				HTMLUtil.hr( out);

				// delete property
				HTMLUtil.openForm(
						"POST",
						"/aldavio/config/edit_properties",
						out);
				HTMLUtil.createHidden(
						"action",
						"delete",
						out);
				HTMLUtil.openTable(
						out);
				HTMLUtil.createTextField(
						"Tag Name",
						"delete_tag",
						"",
						out);


				HTMLUtil.closeTable( out);
				HTMLUtil.createSubmit(
						"delete",
						"delete",
						out);
				HTMLUtil.closeForm( out);
				HTMLUtil.hr( out);
			}

			// select properties set
			if( properties_bean_desc.length > 0)
			{
				// Reached when initializeSession found at least one bean; option values are the
				// original indexes, labels are the sorted descriptions, and selectedIndex is
				// preselected.
				HTMLUtil.openForm(
					"POST",
					"/aldavio/config/edit_properties",
					out);
				HTMLUtil.createHidden(
					"action",
					"select_user",
					out);
				HTMLUtil.openTable(
					out);
				HTMLUtil.createComboBox(
					properties_bean_desc,
					properties_bean_index,
					"Description",
					"selected_index",
					selectedIndex,
					out);
				HTMLUtil.closeTable( out);
				HTMLUtil.createSubmit(
					"select",
					"select_user",
					out);
				HTMLUtil.closeForm( out);
			}
			else
			{
				HTMLUtil.createMessage( "No properties in the database.", out);
			}

			HTMLUtil.hr( out);

			// Menu & Logout Form
			HTMLUtil.openForm(
				"POST",
				"/aldavio/config/edit_properties",
				out);
			// Menu and logout share this form and its logout action; logout() tells them apart by
			// the menu parameter.
			HTMLUtil.createHidden(
				"action",
				"logout",
				out);
			HTMLUtil.createSubmit(
				"menu",
				"menu",
				out);
			HTMLUtil.createSubmit(
				"logout",
				"logout",
				out);
			HTMLUtil.closeForm( out);

		}
		catch( Throwable t)
		{
			LoginServlet.createErrorHTML( t, out);
		}
		finally
		{
			HTMLUtil.closeHTML( out);
		}
	}

	/**
	 * Holds one changed property as its key, old value and new value for the update summary.
	 * Ordering and equality use only the key.
	 */
	private class Triplet
		implements Comparable
	{
		public String key;
		public String value1;
		public String value2;

		public Triplet( String k, String v1, String v2)
		{
			key = k;
			value1 = v1;
			value2 = v2;
		}

		public Triplet()
		{}

		/**
		 * A null key sorts first; otherwise plain case-sensitive String order applies, so "Zeta"
		 * comes before "alpha", unlike STRING_COMPARATOR.
		 */
		public int compareTo( Object triplet)
		{
			if( key == null)
			{
				return -1;
			}
			return key.compareTo( ((ConfigServlet.Triplet)triplet).key);
		}

		public boolean equals( Object object)
		{
			if( object == null)
			{
				return false;
			}
			// Requires the exact class, so a subclass instance never compares equal.
			if( object.getClass() != Triplet.class)
			{
				return false;
			}

			Triplet x = ( Triplet)object;
			if( x.key == null)
			{
				return key == null;
			}

			return x.key.equals( key);
		}
	}
}
