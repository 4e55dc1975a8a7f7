/*
 * Lets an authorized user copy the stored "properties" preferences of one user ID and application
 * pair onto another pair. Each request is checked with LoginServlet, then processRequest stores
 * the pairs picked in the two dropdowns and runs the posted action; the status it returns chooses
 * a redirect or the page that createCopyPropertiesHTML renders. State is kept in the HTTP session:
 * "config_util", the cached pair array "pair_array", and the chosen source and destination pairs
 * "pairS" and "pairD". Dropdown values are indexes into "pair_array", so a page must have been
 * rendered in the session before a selection can be posted.
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.properties.ConfigUtil;
import com.brirador.web.servlet.HTMLUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.prefs.Preferences;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CopyPropertiesServlet extends HttpServlet {
	public static final int STATUS_LOGOUT=0;
	public static final int STATUS_MENU=1;
	public static final int STATUS_NO_ACTION=2;
	public static final int STATUS_PROPERTIES_COPIED=3;
	public static final int STATUS_BAD_COPY=4;
	public static final int STATUS_SAME_USER=5;
	
	/**
	 * GET is handled exactly like POST, so both read the same parameters.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request,response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/html");
		//These headers are to prevent caching
		response.setHeader( "Expires", "0" );
		response.setHeader( "Cache-Control", "must-revalidate, post-check=0, pre-check=0" );
		response.setHeader( "Pragma", "public" );

		PrintWriter out=response.getWriter();
		HttpSession session=request.getSession(false);
		try {
			// The request goes on only if validateUser accepts one of the two names; otherwise it
			// is redirected to login and nothing else is written.
			if (!(LoginServlet.validateUser(request, "aldavio") || LoginServlet.validateUser(request,"indigo"))) {
				LoginServlet.redirectToLogin(request, response);
				return;
			}
			// LOGOUT and MENU redirect away; every other status, including NO_ACTION and
			// SAME_USER, renders the page with that status.
			int status=processRequest(request, out);
			switch(status) {
				case STATUS_LOGOUT:
					LoginServlet.redirectToLogin(request, response);
					return;
				case STATUS_MENU:
					MenuServlet.redirectToMenu(request, response);
					return;
				default:
					createCopyPropertiesHTML(status, request, out);
			}
		}
		catch(Throwable t) {
			LoginServlet.createErrorHTML(t, out);
			out.close();
			return;
		}
		out.close();
	}

	private int processRequest(HttpServletRequest request, PrintWriter out) throws Throwable {
		//Changes the dropdown box, needs to be reloaded
		String ua=MenuServlet.getParameter(request, "userid_application_s");
		// The value is an index into the session's sorted pair array, e.g. "3" stores
		// pair_array[3] as the source; a non-numeric value throws NumberFormatException, which
		// doPost turns into an error page.
		if (ua!=null && ua.trim().length()>0) {
			int num=Integer.parseInt(ua);
			HttpSession session=request.getSession(false);
			ConfigUtil.UserIDApplicationPair[] pair=(ConfigUtil.UserIDApplicationPair[]) session.getAttribute("pair_array");
			session.setAttribute("pairS",pair[num]);
		}
		//Changes the dropdown box, needs to be reloaded
		String uad=MenuServlet.getParameter(request, "userid_application_d");
		// Same as the source dropdown, but stores the destination pair under "pairD".
		if (uad!=null && uad.trim().length()>0) {
			int num=Integer.parseInt(uad);
			HttpSession session=request.getSession(false);
			ConfigUtil.UserIDApplicationPair[] pair=(ConfigUtil.UserIDApplicationPair[]) session.getAttribute("pair_array");
			session.setAttribute("pairD",pair[num]);
		}
		String action=MenuServlet.getParameter(request, "action");
		if (action==null) {
			return STATUS_NO_ACTION;
		}

		// Both selections are stored before the action runs, so a copy uses the dropdown values
		// sent in the same submit.
		if ("copy".equals(action)) {
			return copy(request,out);
		}
		else if ("logout".equals(action)) {
			return logout(request, out);
		}
		return STATUS_NO_ACTION;
	}

	private int copy(HttpServletRequest request, PrintWriter out) throws Throwable {
		HttpSession session=request.getSession(false);
		ConfigUtil configUtil =(ConfigUtil) session.getAttribute("config_util");
		ConfigUtil.UserIDApplicationPair pairS=(ConfigUtil.UserIDApplicationPair) session.getAttribute("pairS");
		ConfigUtil.UserIDApplicationPair pairD=(ConfigUtil.UserIDApplicationPair) session.getAttribute("pairD");
		// A pair equal to itself in both user ID and application would be copied onto itself, so
		// SAME_USER is returned and the page shows an error.
		if (pairS.getApplication().equals(pairD.getApplication()) && (pairS.getUserID().equals(pairD.getUserID()))) {
			return STATUS_SAME_USER;
		}
		// Pairs hold readable application names, so REVERSE_APPLICATION_MAP turns them back into
		// codes; the Preferences read for the source are handed to writePreferences for the
		// destination.
		Preferences root=configUtil.readPreferences(pairS.getUserID(),"properties",(String)ConfigServlet.REVERSE_APPLICATION_MAP.get(pairS.getApplication()));
		configUtil.writePreferences(pairD.getUserID(),"properties",(String)ConfigServlet.REVERSE_APPLICATION_MAP.get(pairD.getApplication()),root);
		return STATUS_PROPERTIES_COPIED;
	}

	private int logout(HttpServletRequest request, PrintWriter out) {
		// The menu and logout buttons both post action=logout; only the menu button sends a
		// non-blank "menu" parameter, which selects the menu redirect.
		String param=request.getParameter("menu");
		if (param!=null && param.trim().length()!=0) {
			return STATUS_MENU;
		}
		return STATUS_LOGOUT;
	}

	//Will get array of UserIDApplicationPairs and put them in the session
	//We will need this both to tell the user which ones are available
	//and to lookup by index the pairs they have selected
	private ConfigUtil.UserIDApplicationPair[] getUserIDApplicationPairs(HttpServletRequest request) throws Throwable {
		// The array is built only once per session; later calls return the cached array without
		// mapping or sorting it again.
		HttpSession session=request.getSession(false);
		ConfigUtil configUtil =(ConfigUtil) session.getAttribute("config_util");
		ConfigUtil.UserIDApplicationPair[] pair=(ConfigUtil.UserIDApplicationPair[]) session.getAttribute("pair_array");
		if (pair==null) {
			pair=configUtil.getUserIDApplicationPairs();

			//We can keep the pair in the session
			session.setAttribute("pair_array",pair);
			for(int i=pair.length-1;i>=0;i--) {
				//Change codes to readable names
				pair[i].setApplication((String)ConfigServlet.APPLICATION_MAP.get(pair[i].getApplication()));
			}

			//Sort by user ID, then by application
			Arrays.sort(pair, new Comparator() {
				public int compare(Object o1, Object o2) {
					ConfigUtil.UserIDApplicationPair a1=(ConfigUtil.UserIDApplicationPair) o1;
					ConfigUtil.UserIDApplicationPair a2=(ConfigUtil.UserIDApplicationPair) o2;
					if (a1.getUserID().equals(a2.getUserID())) {
						return a1.getApplication().compareTo(a2.getApplication());
					}
					return a1.getUserID().compareTo(a2.getUserID());
				}

				public boolean equals(Object obj) {
					return false;
				}
			});
		}

		return pair;
	}

	private void createCopyPropertiesHTML(int status, HttpServletRequest request, PrintWriter out) {
		try {
			HttpSession session=request.getSession(false);
			ConfigUtil configUtil =(ConfigUtil) session.getAttribute("config_util");
			ConfigUtil.UserIDApplicationPair pairS=(ConfigUtil.UserIDApplicationPair) session.getAttribute("pairS");
			ConfigUtil.UserIDApplicationPair pairD=(ConfigUtil.UserIDApplicationPair) session.getAttribute("pairD");
			ConfigUtil.UserIDApplicationPair[] pair=getUserIDApplicationPairs(request);

			//We create the pulldown menu with all the matching preferences
			HTMLUtil.openHTML(out);
			// After a copy only the message is shown; every other status shows the copy form.
			if (status==STATUS_PROPERTIES_COPIED) {
				HTMLUtil.createMessage("Copied properties from '"+pairS.getUserID()+"' to '"+pairD.getUserID()+"'.",out);
			}
			else {
				HTMLUtil.openForm("POST", "/aldavio/config/copy_properties", out);
				HTMLUtil.createHidden("action","copy",out);
				String[] userIDDisplayList=new String[pair.length];
				String[] userIDSelectList=new String[pair.length];

				String selectedS=null;
				String selectedD=null;
				for(int i=pair.length-1;i>=0;i--) {
					// Parallel arrays: the option text is "user (application)" and the option
					// value is the array index as a string.
					userIDDisplayList[i]=pair[i].getUserID()+" ("+pair[i].getApplication()+")";
					userIDSelectList[i]=""+i;
					// The previous choice stays preselected after a reload by matching user ID and
					// application; with no stored pair the selection stays null.
					if (pairS!=null && pair[i].getUserID().equals(pairS.getUserID()) && pair[i].getApplication().equals(pairS.getApplication())) {
						selectedS=userIDSelectList[i];
					}
					if (pairD!=null && pair[i].getUserID().equals(pairD.getUserID()) && pair[i].getApplication().equals(pairD.getApplication())) {
						selectedD=userIDSelectList[i];
					}
				}
				HTMLUtil.openTable(out);
				if (status==STATUS_BAD_COPY) {
					HTMLUtil.createError("Error copying properties.",out);
				}
				else if (status==STATUS_SAME_USER) {
					HTMLUtil.createError("Select different source and destination users.",out);
				}
				HTMLUtil.createComboBox(userIDDisplayList,userIDSelectList,"Source User ID","userid_application_s",selectedS,out);
				HTMLUtil.createComboBox(userIDDisplayList,userIDSelectList,"Destination User ID","userid_application_d",selectedD,out);
				HTMLUtil.closeTable(out);

				HTMLUtil.createSubmit("copy","copy",out);
				HTMLUtil.closeForm(out);
			}
			HTMLUtil.hr(out);

			// The menu/logout form is rendered for every status, including after a successful
			// copy.
			HTMLUtil.openForm("POST", "/aldavio/config/copy_properties", out);
			HTMLUtil.createHidden("action","logout",out);
			HTMLUtil.createSubmit("menu","menu",out);
			HTMLUtil.createSubmit("logout","logout",out);
			HTMLUtil.closeForm(out);
		}
		catch(Throwable t) {
			LoginServlet.createErrorHTML(t, out);
			return;
		}
		finally {
			// Runs after the error page too, since the return in the catch still passes through
			// finally.
			HTMLUtil.closeHTML(out);
		}
	}
}
