/*
 * Lets a user who passes the "aldavio" or "indigo" check copy configuration IDs from one user to
 * another, or remove them, keeping its form state in a ConfigManagerBean held in the session.
 * processRequest checks the user, fetches or creates the bean, maps request parameters into it,
 * then acts on the bean's action. Logout and Menu redirect, "Copy To" and "Remove" change
 * user-to-config rows through the session's ConfigUtil, and any other action only refreshes the
 * lists. Both change paths end in processView, which rebuilds the source list, the destination
 * list and the configs shown. A SQLException sets status 1 with its message and still forwards to
 * configManager.jsp, while any other failure writes an error page instead.
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.properties.ConfigUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ConfigManagerServlet extends AbstractConfigServlet
{
	/**
	 * Session attribute name for the bean; the same name plus a dot is the prefix handed to
	 * mapRequest.
	 */
	public static final String ATTR_CMBEAN = "configManagerBean";
	private static final String FORWARD_URL = "configManager.jsp";

/**
 * Dispatch control according to the request parameters.
 */
	public void processRequest(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
		// Passing either check is enough; the user is sent to login only when both fail.
		if (!validateUser(request, "aldavio") && !validateUser(request, "indigo"))
		{
			try
			{
				LoginServlet.redirectToLogin(request, response);
			}
			catch (Throwable e)
			{
				e.printStackTrace();
				LoginServlet.createErrorHTML(e, response.getWriter());
			}

			// Returning here means no bean work and no forward happen after the login redirect or
			// the error page.
			return;
		}

		// Passing false does not create a session; both the bean and the ConfigUtil are read from
		// this existing one.
		HttpSession session = request.getSession(false);
		Object tmp = session.getAttribute(ATTR_CMBEAN);
		ConfigManagerBean cmBean;

		// A missing attribute, or one of another type, is replaced by a fresh bean, which is
		// stored so later requests reuse the same state.
		if (tmp instanceof ConfigManagerBean)
		{
			cmBean = (ConfigManagerBean)tmp;
		}
		else
		{
			cmBean = new ConfigManagerBean();
			session.setAttribute(ATTR_CMBEAN, cmBean);
		}

		// Runs before the action is read, so the action and selections used below are whatever
		// mapRequest set from this request.
		mapRequest(request, cmBean, ATTR_CMBEAN + ".");

		try
		{
			// Reset on every request so that a status of 1 from an earlier failure does not carry
			// over.
			cmBean.setStatus(0);
			String action = cmBean.getAction();

			if ("Logout".equals(action))
			{
				LoginServlet.redirectToLogin(request, response);
				return;
			}
			else if ("Menu".equals(action))
			{
				MenuServlet.redirectToMenu(request, response);
				return;
			}

			// Fetched only after Logout and Menu have returned, since those two need no database
			// access.
			ConfigUtil configUtility = (ConfigUtil)session.getAttribute("config_util");

			if ("Copy To".equals(action))
			{
				processAdd(cmBean, configUtility);
			}
			else if ("Remove".equals(action))
			{
				processRemove(cmBean, configUtility);
			}
			else
			{
				processView(cmBean, configUtility);
			}

		}
		catch (SQLException e)
		{
			cmBean.setStatus(1);
			cmBean.setStatusString(e.getMessage());
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			LoginServlet.createErrorHTML(t, response.getWriter());
			return;
		}

		// Cleared before forwarding so the action just handled is not left stored in the session
		// bean.
		cmBean.setAction(ConfigManagerBean.ACTION_NONE);
		request.getRequestDispatcher(FORWARD_URL).forward(request, response);
	}

	/**
	 * Adds one user-to-config row per selected ID for the destination user, then refreshes the
	 * view either way. The loop is skipped when the destination is null or refused by
	 * checkAllowAdd; for example, a destination of "GLOBAL" adds nothing.
	 */
	private static void processAdd(ConfigManagerBean cmBean, ConfigUtil cu)
	throws SQLException
	{
		String destUserID = cmBean.getDestinationUserID();
		String[] configIDs = cmBean.getSelectedConfigs();
		int len = configIDs.length;

		if ((destUserID != null) && checkAllowAdd(destUserID))
		{
			for (int i=0; i<len; i++)
			{
				cu.addUxcRow(destUserID, configIDs[i]);
			}
		}

		processView(cmBean, cu);
	}

	/**
	 * Removes each selected ID from the source user. Unlike processAdd, checkAllowAdd is not
	 * called here, so the only guard is a non-null source.
	 */
	private static void processRemove(ConfigManagerBean cmBean, ConfigUtil cu)
	throws SQLException
	{
		String sourceUserID = cmBean.getSourceUserID();
		String[] configIDs = cmBean.getSelectedConfigs();
		int len = configIDs.length;

		if (sourceUserID != null)
		{
			for (int i=0; i<len; i++)
			{
				cu.removeUxcRow(sourceUserID, configIDs[i]);
			}
		}

		processView(cmBean, cu);
	}

	/**
	 * Example: distinct IDs {bob, GLOBAL, amy} with source bob give sources [All, amy, bob,
	 * GLOBAL] (case-insensitive order) and destinations [amy].
	 */
	private static void processView(ConfigManagerBean cmBean, ConfigUtil cu)
	throws SQLException
	{
		String sourceUserID = cmBean.getSourceUserID();

		// Obtain distinct userIDs
		List userIds = Arrays.asList(cu.getUxcDistinctUserIDs());

		// Process source list
		ArrayList sources = new ArrayList(userIds);
		sources.add("All");
		Collections.sort(sources, String.CASE_INSENSITIVE_ORDER);
		cmBean.setSourceUserIDs((String[])sources.toArray(new String[sources.size()]));

		// Process destination list
		ArrayList dests = new ArrayList(userIds);
		// List.remove(Object) drops the first equal element; a null source removes nothing.
		dests.remove(sourceUserID);
		dests.remove("GLOBAL");
		Collections.sort(dests, String.CASE_INSENSITIVE_ORDER);
		cmBean.setDestinationUserIDs((String[])dests.toArray(new String[dests.size()]));

		// The GLOBAL default is applied after the destination list is built, so on a first view
		// GLOBAL leaves that list only through the explicit remove above.
		if (sourceUserID == null)
		{
			sourceUserID = "GLOBAL";
			cmBean.setSourceUserID("GLOBAL");
		}

		// "All" shows every config bean; any other source shows only the configs linked to that
		// user ID. Both arrays are sorted by ConfigBean's natural ordering.
		if ("All".equals(sourceUserID))
		{
			ConfigUtil.ConfigBean[] configBeans = cu.getConfigBeans();
			Arrays.sort(configBeans);
			cmBean.setConfigBeans(configBeans);
		}
		else
		{
			ConfigUtil.ConfigBean[] configBeans = cu.getConfigBeans(cu.getUxcConfigIDs(sourceUserID));
			Arrays.sort(configBeans);
			cmBean.setConfigBeans(configBeans);
		}
	}

	/**
	 * GLOBAL and All are refused as copy targets; any other non-null ID is accepted.
	 */
	private static boolean checkAllowAdd(String userID)
	{
		if ("GLOBAL".equals(userID)) return false;
		if ("All".equals(userID)) return false;
		return true;
	}

}
