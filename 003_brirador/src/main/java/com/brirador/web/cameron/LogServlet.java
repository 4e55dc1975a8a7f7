package com.brirador.web.cameron;

import com.brirador.utils.Util;
import com.brirador.web.servlet.bean.RequestBeanMapper;
import com.brirador.web.servlet.config.LoginServlet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LogServlet extends HttpServlet
{
	final String LOG_DIR = Util.isWindows()?"C:/Aldavio/data/logs/fix/":"/usr/local/Aldavio/data/logs/fix/";
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		if (!(LoginServlet.validateUser(request, "aldavio") || LoginServlet.validateUser(request, "indigo")))
		{
			try
			{
				LoginServlet.redirectToLogin(request, response);
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			return;
		}

		HttpSession session = request.getSession(false);
		RequestBeanMapper mapper = (RequestBeanMapper) session.getAttribute("requestBeanMapper");
		if (mapper == null)
		{
			mapper = new RequestBeanMapper();
			session.setAttribute("requestBeanMapper", mapper);
		}

		LogBean buyLogBean = new LogBean();
		LogBean sellLogBean = new LogBean();
		LogBean selectedLogBean = null;
        String logDir = null;                                  
        
		String source = ParamUtil.getParam(request, "source");
		if ("buyLog".equals(source))
		{
			mapper.map(request, buyLogBean, "BuyLogBean.");
            logDir = new StringBuffer().append(LOG_DIR).append("buy/").toString();
            selectedLogBean = buyLogBean;
		}
		else if ("sellLog".equals(source))
		{
			mapper.map(request, sellLogBean, "SellLogBean.");
            logDir = new StringBuffer().append(LOG_DIR).append("sell/").toString();
            selectedLogBean = sellLogBean;
		}

		if ((selectedLogBean != null) && ("execute".equals(ParamUtil.getParam(request, "action"))))
		{
			if (LogBean.OPTIONS_fixFilter[0].equals(selectedLogBean.getFixFilter()))
			{
				viewFilteredFile(selectedLogBean.getLogFile(), "\\((8=FIX.*)\\)", "{1}", response, logDir);
				return;
			}
			else if (LogBean.OPTIONS_fixFilter[1].equals(selectedLogBean.getFixFilter()))
			{
				viewOrderHistories(selectedLogBean.getLogFile(), selectedLogBean.getClientOrderID(), response, logDir);
				return;
			}
			else if (LogBean.OPTIONS_fixFilter[2].equals(selectedLogBean.getFixFilter()))
			{
				viewBustedOrders(selectedLogBean.getLogFile(), response, logDir);
				return;
			}
			else if (LogBean.OPTIONS_fixFilter[3].equals(selectedLogBean.getFixFilter()))
			{
				viewFilteredFile(selectedLogBean.getLogFile(), selectedLogBean.getRegularExpression(), selectedLogBean.getRegExpCapturingGroup(), response, logDir);
				return;
			}
			else if (LogBean.OPTIONS_fixFilter[4].equals(selectedLogBean.getFixFilter()))
			{
				viewEntireFile(selectedLogBean.getLogFile(), response, logDir);
				return;
			}
		}

		createLogFormModels("buyLogForm" , "BuyLogBean."  , "Buy Logs"  , session, buyLogBean , new StringBuffer().append(LOG_DIR).append("buy").toString(), "buyLogFormModel");
		createLogFormModels("sellLogForm", "SellLogBean.", "Sell Logs", session, sellLogBean, new StringBuffer().append(LOG_DIR).append("sell").toString(), "sellLogFormModel");

		request.getRequestDispatcher("log.jsp").forward(request, response);
	}

	private void createLogFormModels(String formName, String prefix, String title, HttpSession session, LogBean logBean, String logDir, String formModelName)
	{
		WebFormModel formModel = new WebFormModel();
		formModel.setFormName(formName);
		formModel.setBean(logBean);
		formModel.setPrefix(prefix);
		formModel.setTitle(title);
		formModel.setExecuteName("View");

		File f = new File(logDir); // list log files
		String[] logFileNames = f.list();
		if (logFileNames != null)
		{
			Arrays.sort(logFileNames); // sort list of log files
			logBean.setLogFileNames(logFileNames);
		}
		else
		{
			logBean.setLogFileNames(new String[0]);
		}

		formModel.addCombobox("Log File:", "logFile", logFileNames, true);
		formModel.addCombobox("Filter:", "fixFilter", LogBean.OPTIONS_fixFilter, true);
		formModel.addTextField("ClOrdIDs:", "clientOrderID", false);
		formModel.addTextField("Regular Expression:", "regularExpression", false);
		formModel.addTextField("Reg Exp Capturing Groups:", "regExpCapturingGroup", false);

		session.setAttribute(formModelName, formModel);
	}

	private void viewFilteredFile(final String logFile, final String regularExpression, String regExpCapturingGroup, HttpServletResponse response, String logDir) throws ServletException, IOException
	{
		Pattern regularExpressionP;
		MessageFormat regExpCapturingGroupF;

		regularExpressionP = Pattern.compile(regularExpression);
		regExpCapturingGroupF = null;
		if (regExpCapturingGroup != null)
		{
			regExpCapturingGroup = regExpCapturingGroup.trim();
			if (regExpCapturingGroup.length() == 0)
			{
				regExpCapturingGroup = null;
			}
			else
			{
				regExpCapturingGroupF = new MessageFormat(regExpCapturingGroup);
			}
		}

		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.write("<HTML><BODY><PRE>");

		File f = resolveLogFile(logDir, logFile);
		BufferedReader in = new BufferedReader(new FileReader(f));
		try
		{
		String line = null;
		while ((line = in.readLine()) != null)
		{
			Matcher m = regularExpressionP.matcher(line);
			if (m.find())
			{
				if (regExpCapturingGroup == null)
				{
					out.println(escapeHtml(line));
				}
				else
				{
					int len = m.groupCount() + 1;
					String[] match = new String[len];
					for (int i = 0; i < len; i++)
					{
						match[i] = m.group(i);
					}
					out.println(escapeHtml(regExpCapturingGroupF.format(match, new StringBuffer(), null).toString()));
				}
			}
		}

		out.println("</PRE></BODY></HTML>");
		}
		finally
		{
			in.close();
		}
		out.close();
	}

	private void viewEntireFile(final String logFile, HttpServletResponse response, String logDir) throws ServletException, IOException
	{
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.write("<HTML><BODY><PRE>");

		File f = resolveLogFile(logDir, logFile);
		BufferedReader in = new BufferedReader(new FileReader(f));
		try
		{
		String line = null;
		while ((line = in.readLine()) != null)
		{
			out.println(escapeHtml(line));
		}

		out.println("</PRE></BODY></HTML>");
		}
		finally
		{
			in.close();
		}
		out.close();
	}

	private void viewOrderHistories(final String logFile, final String clientOrderIDs, HttpServletResponse response, String logDir) throws ServletException, IOException
	{
		StringTokenizer st = new StringTokenizer(clientOrderIDs, ", \n\r\t");
		ArrayList clientOrderIDList = new ArrayList();
		while (st.hasMoreTokens())
		{
			String coid = st.nextToken().trim();
			if (coid.length() == 0)
			{
				continue;
			}

			clientOrderIDList.add(coid);
		}
		if (clientOrderIDList.size() == 0)
		{
			return;
		}

		ArrayList distinctiveClientOrderIDList = (ArrayList) clientOrderIDList.clone();

		final Map clientOrderId2MsgList = new HashMap();
		for (int i = clientOrderIDList.size() - 1; i >= 0; i--)
		{
			clientOrderId2MsgList.put(clientOrderIDList.get(i), new ArrayList());
		}

		final Pattern fixMsgP = Pattern.compile("\\((8=FIX.*)\\)");
		final Pattern clOrdIDP = Pattern.compile("\\u000111=([^\\u0001\\s]*)");
		final Pattern origClOrdIDP = Pattern.compile("\\u000141=([^\\u0001\\s]*)");

		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.write("<HTML><BODY>");

		File f = resolveLogFile(logDir, logFile);
		BufferedReader in = new BufferedReader(new FileReader(f));
		try
		{
		String line = null;
		while ((line = in.readLine()) != null)
		{
			Matcher m = fixMsgP.matcher(line);
			if (m.find())
			{
				String fixMsg = m.group(1);
				m = origClOrdIDP.matcher(fixMsg);
				if (m.find()) // message refers to an original ClOrdID
				{
					String origClOrdID = m.group(1);
					if (origClOrdID.length() > 0)
					{
						List msgList = (List) clientOrderId2MsgList.get(origClOrdID);
						if (msgList != null) // original order is being tracked
						{
							msgList.add(fixMsg); // add it to msgList.
							m = clOrdIDP.matcher(fixMsg);
							if (m.find())
							{
								String clOrdID = m.group(1);
								if (clOrdID.length() > 0)
								{
									clientOrderId2MsgList.put(clOrdID, msgList);
								}
							}
						}
					}
				}
				else
				{
					m = clOrdIDP.matcher(fixMsg);
					if (m.find())
					{
						String clOrdID = m.group(1);
						if (clOrdID.length() > 0)
						{
							List msgList = (List) clientOrderId2MsgList.get(clOrdID);
							if (msgList != null) // order is being tracked
							{
								msgList.add(fixMsg);
							}
						}
					}
				}
			}
		}

		int len = distinctiveClientOrderIDList.size();
		for (int i = 0; i < len; i++)
		{
			String coid = (String) distinctiveClientOrderIDList.get(i);
			out.println(new StringBuffer().append("<P><PRE><STRONG>").append(escapeHtml(coid)).append("</STRONG>").toString());
			List msgList = (List) clientOrderId2MsgList.get(coid);
			int lenInner = msgList.size();
			for (int iInner = 0; iInner < lenInner; iInner++)
			{
				out.println(escapeHtml((String) msgList.get(iInner)));
			}
			out.println("</PRE></P>");
		}

		out.println("</BODY></HTML>");
		}
		finally
		{
			in.close();
		}
		out.close();
	}

	private void viewBustedOrders(final String logFile, HttpServletResponse response, String logDir) throws ServletException, IOException
	{
		final Pattern fixMsgP = Pattern.compile("\\((8=FIX.*)\\)");
		final Pattern clOrdIDP = Pattern.compile("\\u000111=([^\\u0001\\s]*)");
		final Pattern origClOrdIDP = Pattern.compile("\\u000141=([^\\u0001\\s]*)");
		final Pattern execRefID = Pattern.compile("\\u000119=([^\\u0001\\s]*)");

		final Map clientOrderId2MsgList = new HashMap();
		Set bustMsgListSet = new HashSet();

		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.write("<HTML><BODY>");

		File f = resolveLogFile(logDir, logFile);
		BufferedReader in = new BufferedReader(new FileReader(f));
		try
		{
		String line = null;
		while ((line = in.readLine()) != null)
		{
			Matcher m = fixMsgP.matcher(line);
			if (m.find())
			{
				String fixMsg = m.group(1);
				m = origClOrdIDP.matcher(fixMsg);
				if (m.find()) // message refers to an original ClOrdID
				{
					String origClOrdID = m.group(1);
					if (origClOrdID.length() > 0)
					{
						List msgList = (List) clientOrderId2MsgList.get(origClOrdID);
						if (msgList == null) // first message of this order chain
						{
							msgList = new ArrayList();
							clientOrderId2MsgList.put(origClOrdID, msgList); // put it into clientOrderId2MsgList
						}
						msgList.add(fixMsg); // add it to msgList.
						m = execRefID.matcher(fixMsg);
						if (m.find())
						{
							bustMsgListSet.add(msgList);
						}
						m = clOrdIDP.matcher(fixMsg);
						if (m.find())
						{
							String clOrdID = m.group(1);
							if (clOrdID.length() > 0)
							{
								clientOrderId2MsgList.put(clOrdID, msgList);
							}
						}
					}
				}
				else
				{
					m = clOrdIDP.matcher(fixMsg);
					if (m.find())
					{
						String clOrdID = m.group(1);
						if (clOrdID.length() > 0)
						{
							List msgList = (List) clientOrderId2MsgList.get(clOrdID);
							if (msgList == null) // first message of this order chain
							{
								msgList = new ArrayList();
								clientOrderId2MsgList.put(clOrdID, msgList); // put it into clientOrderId2MsgList
							}
							msgList.add(fixMsg);
							m = execRefID.matcher(fixMsg);
							if (m.find())
							{
								bustMsgListSet.add(msgList);
							}
						}
					}
				}
			}
		}

		for (Iterator iter = bustMsgListSet.iterator(); iter.hasNext();)
		{
			List bustedOrderMsgList = (List) iter.next();
			if (bustedOrderMsgList.size() == 0)
				continue;
			Matcher m = clOrdIDP.matcher((String) bustedOrderMsgList.get(0));
			if (m.find())
			{
				String clOrdID = m.group(1);
				if (clOrdID.length() == 0)
				{
					clOrdID = "???";
				}
				out.println(new StringBuffer().append("<P><PRE><STRONG>").append(escapeHtml(clOrdID)).append("</STRONG>").toString());
			}
			else
			{
				out.println("<P><PRE><STRONG>???</STRONG>");
			}
			int lenInner = bustedOrderMsgList.size();
			for (int iInner = 0; iInner < lenInner; iInner++)
			{
				out.println(escapeHtml((String) bustedOrderMsgList.get(iInner)));
			}
			out.println("</PRE></P>");
		}

		out.println("</BODY></HTML>");
		}
		finally
		{
			in.close();
		}
		out.close();
	}

	// resolves a log file name against its log directory, keeping it inside that directory
	private static File resolveLogFile(String logDir, String logFile) throws IOException
	{
		File base = new File(logDir).getCanonicalFile();
		File f = new File(new StringBuffer().append(logDir).append(logFile).toString()).getCanonicalFile();
		if (!f.getPath().startsWith(base.getPath() + File.separator))
		{
			throw new FileNotFoundException(String.valueOf(logFile));
		}
		return f;
	}

	// escapes text before writing it into the HTML page
	private static String escapeHtml(String s)
	{
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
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
}
