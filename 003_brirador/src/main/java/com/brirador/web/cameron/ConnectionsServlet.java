/*
 * Shows and drives the buy and sell FIX sessions of two remote applications. Each request passes a
 * login check, takes session-scoped beans, runs at most one command on the side named by the
 * source parameter, refreshes both tables from an "s_stats all" query and forwards to
 * connections.jsp. A side whose application is not connected, or whose call throws, ends with
 * connectionAlive false rather than an error page.
 */
package com.brirador.web.cameron;

import com.cameronsystems.fix.rmi.ICameronFixApplication;
import com.cameronsystems.util.text.table.Table;
import com.brirador.web.servlet.bean.RequestBeanMapper;
import com.brirador.web.servlet.config.LoginServlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ConnectionsServlet extends HttpServlet {
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Passing either of the two user checks is enough; otherwise the client is redirected to
		// login and nothing else runs.
		if (!LoginServlet.validateUser(request, "aldavio") && !LoginServlet.validateUser(request, "indigo")) {
			try {
				LoginServlet.redirectToLogin(request, response);
			} catch (Throwable t) {
				t.printStackTrace();
			}

			return;
		}
		HttpSession session = request.getSession(true);
		// One mapper per HTTP session, created on first use and reused by later requests.
		RequestBeanMapper requestBeanMapper = (RequestBeanMapper) session.getAttribute("requestBeanMapper");

		if (requestBeanMapper == null) {
			requestBeanMapper = new RequestBeanMapper();
			session.setAttribute("requestBeanMapper", requestBeanMapper);
		}

		// getApplication returns null while the monitor is not connected, or when that side was
		// never set to connect; the methods below treat null as a dead connection.
		ICameronFixApplication cameronBuyFixApplication = ApplicationSource.getInstance().getBuyFixApplication()
		    .getApplication();
		ICameronFixApplication cameronSellFixApplication = ApplicationSource.getInstance().getSellFixApplication()
		    .getApplication();

		ConnectionsBean buyConnectionsBean =
			acquireConnectionsBean("buyConnectionsBean", "buyConnectionsForm", "Buy Connection Statistics", session);
		ConnectionsBean sellConnectionsBean =
			acquireConnectionsBean("sellConnectionsBean", "sellConnectionsForm", "Sell Connection Statistics", session);

		String source = request.getParameter("source");
		if ("buy".equals(source)) {
			processInput(
			    request,
			    buyConnectionsBean,
			    "buyConnectionsBean.",
			    cameronBuyFixApplication,
			    requestBeanMapper);
		} else if ("sell".equals(source)) {
			processInput(
			    request,
			    sellConnectionsBean,
			    "sellConnectionsBean.",
			    cameronSellFixApplication,
			    requestBeanMapper);
		}

		acquireStats(buyConnectionsBean, cameronBuyFixApplication);
		acquireStats(sellConnectionsBean, cameronSellFixApplication);

		// jsp will render everything.
		request.getRequestDispatcher("connections.jsp").forward(request, response);
	}

	/**
	 * Returns the bean stored under beanId, building its table model on first use. The command
	 * list's order fixes what commandIndex selects, so index 3 means "s_drop". The alive flag is
	 * reset on every request, so it reflects only this request's calls.
	 */
	private ConnectionsBean acquireConnectionsBean(
	    String beanId,
	    String formName,
	    String tableTitle,
	    HttpSession session) {
		ConnectionsBean connectionsBean = (ConnectionsBean) session.getAttribute(beanId);

		if (connectionsBean == null) {
			connectionsBean = new ConnectionsBean();

			WebTableModel webTableModel = new WebTableModel();
			webTableModel.setFormName(formName);
			webTableModel.setTableTitle(tableTitle);
			webTableModel.setColumnNames(ConnectionsTableRow.COLUMN_NAMES);
			webTableModel.setFieldNames(ConnectionsTableRow.FIELD_NAMES);
			webTableModel.setColumnTypes(ConnectionsTableRow.COLUMN_TYPES);
			webTableModel.setShowActionButtons(false);
			webTableModel.setCommands(
			    new String[] {
			        "s_connect",
			        "s_disconnect",
			        "s_reset",
			        "s_drop",
			        "s_block",
			        "s_unblock",
			        "s_list",
			        "s_stats",
			    });
			webTableModel.setShowCommands(true);
			webTableModel.setShowRadioButtons(true);

			connectionsBean.setWebTableModel(webTableModel);

			session.setAttribute(beanId, connectionsBean);
		}

		connectionsBean.setConnectionAlive(true);

		return connectionsBean;
	}

	/**
	 * Fills the bean from request parameters prefixed with beanPrefix and runs one command chosen
	 * by the action parameter: "help", a table command on the selected row, or, for any other
	 * action, the typed command if not blank. Any exception, such as a bad index, is printed and
	 * marks the connection not alive.
	 */
	private void processInput(
	    HttpServletRequest request,
	    ConnectionsBean connectionsBean,
	    String beanPrefix,
	    ICameronFixApplication fixApplication,
	    RequestBeanMapper requestBeanMapper) {
		try {
			if (fixApplication == null) {
				connectionsBean.setConnectionAlive(false);
				return;
			}

			// Clearing first drops the previous output, so a request that runs nothing shows none.
			connectionsBean.clear();
			requestBeanMapper.map(request, connectionsBean, beanPrefix);
			connectionsBean.setConnectionAlive(true);
			WebTableModel webTableModel = connectionsBean.getWebTableModel();

			String action = request.getParameter("action");

			if (fixApplication != null && action != null) {
				if ("help".equals(action)) {
					connectionsBean.setCommandOutput(fixApplication.getCommandLine().processCommand("help").toString().trim());
				} else if ("command".equals(action)) {
					String commandIndex = request.getParameter("commandIndex");
					// Example: commandIndex "1" with selectedRows "0", where row 0 has session
					// "#2", sends "s_disconnect #2"; without selectedRows nothing is sent.
					String command = (String) webTableModel.getCommands().get(Integer.parseInt(commandIndex));
					String selectedRows = request.getParameter("selectedRows");

					if (selectedRows != null) {
						ConnectionsTableRow connectionsTableRow =
							(ConnectionsTableRow) webTableModel.getRows().get(Integer.parseInt(selectedRows));
						String sessionNumber = connectionsTableRow.getSessionNumber();

						connectionsBean.setCommandOutput(
						    fixApplication
						        .getCommandLine()
						        .processCommand(command + " " + sessionNumber)
						        .toString()
						        .trim());
					}
				} else {
					String commandInput = connectionsBean.getCommandInput();

					if ((commandInput != null) && (commandInput.trim().length() > 0)) {
						connectionsBean.setCommandOutput(
						    fixApplication.getCommandLine().processCommand(connectionsBean.getCommandInput()).toString().trim());
					}
				}
			}

			// Pauses 1250 ms after any command, so the stats that doPost reads next come that long
			// after it.
			Thread.sleep(1250);
		} catch (Throwable t) {
			t.printStackTrace();
			connectionsBean.setConnectionAlive(false);
		}
	}

	/**
	 * Rebuilds the bean's rows from the first table of the "s_stats all" reply, reading columns 0
	 * to 6 in ConnectionsTableRow's column order. A null table gives no rows; a failure keeps the
	 * previous rows and marks the connection not alive.
	 */
	private void acquireStats(ConnectionsBean connectionsBean, ICameronFixApplication fixApplication) {
		try {
			if (fixApplication == null) {
				connectionsBean.setConnectionAlive(false);
				return;
			}

			Table table = fixApplication.getCommandLine().processCommand("s_stats all").get(0);
			WebTableModel webTableModel = connectionsBean.getWebTableModel();

			if (table == null) {
				webTableModel.setRows(new ConnectionsTableRow[0]);
			} else {
				String[][] data = table.getData();
				ConnectionsTableRow[] connectionsTableRows = new ConnectionsTableRow[data.length];

				for (int i = 0; i < data.length; i++) {
					String[] datum = data[i];
					ConnectionsTableRow connectionsTableRow = new ConnectionsTableRow();

					// The "#" prefix becomes part of the session number later sent with table
					// commands.
					connectionsTableRow.setSessionNumber("#" + datum[0]);
					connectionsTableRow.setTargetCompId(datum[1]);
					connectionsTableRow.setSenderCompId(datum[2]);
					// Status gets one color when it equals "DOWN" in any case and another color
					// otherwise.
					connectionsTableRow.setStatus(new SolidField(datum[3],
					    "DOWN".equalsIgnoreCase(datum[3]) ? "#FF0000" : "#009900"));
					connectionsTableRow.setBlocked(datum[4]);
					connectionsTableRow.setInSeqNo(datum[5]);
					connectionsTableRow.setOutSeqNo(datum[6]);

					connectionsTableRows[i] = connectionsTableRow;
				}

				webTableModel.setRows(connectionsTableRows);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			connectionsBean.setConnectionAlive(false);
		}
	}
}
