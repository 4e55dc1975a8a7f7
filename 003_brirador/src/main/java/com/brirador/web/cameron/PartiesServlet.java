/*
 * Serves the page that lists and edits the FIX parties configured in a buy-side and a sell-side
 * application, for users who pass validation as either of two accounts. Each request loads or
 * reuses per-session state, then acts on the source and action parameters. That state is a
 * PartiesBean, one ConfigCodec per side, a RequestBeanMapper, and form and table models. Actions
 * open an edit form, add, delete or update parties, and every change writes the whole party list
 * back into the application through that side's codec. Edit submissions depend on an earlier
 * request having stored both the form model and the editing side in the session.
 */
package com.brirador.web.cameron;

import com.cameronsystems.fix.rmi.ICameronFixApplication;
import com.brirador.web.cameron.xml.AdvancedSocketAdapter;
import com.brirador.web.cameron.xml.ConfigCodec;
import com.brirador.web.cameron.xml.Connections;
import com.brirador.web.cameron.xml.MessageProcessors;
import com.brirador.web.cameron.xml.Party;
import com.brirador.web.cameron.xml.Session;
import com.brirador.web.cameron.xml.SessionManager;
import com.brirador.web.cameron.xml.SocketAdapter;
import com.brirador.web.cameron.xml.SocketConnection;
import com.brirador.web.servlet.bean.RequestBeanMapper;
import com.brirador.web.servlet.config.LoginServlet;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class PartiesServlet extends HttpServlet {

	/**
	 * GET requests take exactly the same path as POST.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		doPost(req, res);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// The user must pass validation as either "aldavio" or "indigo". Otherwise the request is
		// sent to login, any failure there is only printed, and nothing is forwarded.
		if (!LoginServlet.validateUser(req, "aldavio") && !LoginServlet.validateUser(req, "indigo")) {
			try {
				LoginServlet.redirectToLogin(req, res);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return;
		}
		// Uses the existing session without creating one; every attribute read or stored below
		// lives in it across requests.
		HttpSession session = req.getSession(false);
		// One mapper is kept per session and reused to copy prefixed request parameters onto beans
		// in the edit branches below.
		RequestBeanMapper requestBeanMapper = (RequestBeanMapper) session.getAttribute("requestBeanMapper");
		if (requestBeanMapper == null) {
			requestBeanMapper = new RequestBeanMapper();
			session.setAttribute("requestBeanMapper", requestBeanMapper);
		}
		// Both applications are fetched on every request; a null one means that side is
		// unavailable, and the code below treats it that way.
		ICameronFixApplication app1 = ApplicationSource.getInstance().getBuyFixApplication().getApplication();
		ICameronFixApplication app2 = ApplicationSource.getInstance().getSellFixApplication().getApplication();

		// Each side has its own codec in the session; getParties reads that side's party list from
		// its application, and setParties writes a list back.
		ConfigCodec buyConfigCodec = (ConfigCodec) session.getAttribute("buyConfigCodec");
		if (buyConfigCodec == null) {
			buyConfigCodec = new ConfigCodec();
			session.setAttribute("buyConfigCodec", buyConfigCodec);
		}
		ConfigCodec sellConfigCodec = (ConfigCodec) session.getAttribute("sellConfigCodec");
		if (sellConfigCodec == null) {
			sellConfigCodec = new ConfigCodec();
			session.setAttribute("sellConfigCodec", sellConfigCodec);
		}

		PartiesBean pBean = acquirePartiesBean(buyConfigCodec, sellConfigCodec, app1, app2, session);
		// A side counts as alive only when its application exists and its parties loaded;
		// acquirePartiesBean leaves the list null when loading fails or the application is
		// missing.
		pBean.setBuyConnectionAlive(app1 != null && pBean.getBuyParties() != null);
		pBean.setSellConnectionAlive(app2 != null && pBean.getSellParties() != null);
		// Dropping the codec and the list means a later request that finds the application again
		// builds a fresh codec and reloads, because acquirePartiesBean only loads a side whose
		// list is null.
		if (app1 == null) {
			session.removeAttribute("buyConfigCodec");
			pBean.setBuyParties(null);
		}
		if (app2 == null) {
			session.removeAttribute("sellConfigCodec");
			pBean.setSellParties(null);
		}

		String buyOrSell = ParamUtil.getParam(req, "buyOrSell");
		String source = ParamUtil.getParam(req, "source");
		String action = ParamUtil.getParam(req, "action");
		
		// data transfer to/from tables
		ICameronFixApplication app = null;
		ConfigCodec configCodec = null;
		// Without both source and action, nothing is changed and only the table page is shown.
		if (source != null && action != null) {
			
			List partiesList = null;
			// An explicit buyOrSell chooses the side and records its list, application and codec
			// in the bean as the editing context. A later form submission without buyOrSell (the
			// else branch) continues on that same side. Any other buyOrSell value leaves all three
			// null, so no action below runs.
			if (buyOrSell != null) {
				if ("buy".equals(buyOrSell)) {
					partiesList = pBean.getBuyParties();
					pBean.setEditingParties(partiesList);
					app = app1;
					pBean.setEditingApp(app1);
					configCodec = buyConfigCodec;
					pBean.setEditingConfigCodec(buyConfigCodec);
				} else if ("sell".equals(buyOrSell)) {
					partiesList = pBean.getSellParties();
					pBean.setEditingParties(partiesList);
					app = app2;
					pBean.setEditingApp(app2);
					configCodec = sellConfigCodec;
					pBean.setEditingConfigCodec(sellConfigCodec);
				} 
			} else {
				partiesList = pBean.getEditingParties();
				app = pBean.getEditingApp();
				configCodec = pBean.getEditingConfigCodec();
			}
			
			// make sure data structures are initialized
			if (partiesList != null && app!= null && configCodec != null) {
				// parties table
				if ("parties".equals(source)) {
					// Only the first selected row is used, parsed as an index into the list, so a
					// non-numeric value throws NumberFormatException. With no row selected, the
					// request falls through to the table page.
					if ("advanced".equals(action)) {
						String[] selRows = req.getParameterValues("selectedRows");
						if (selRows != null && selRows.length > 0) {
							Party party = (Party) partiesList.get(Integer.parseInt(selRows[0]));
							advancedParty(session, party);
							// Returning after the forward keeps the final forward to parties.jsp
							// from running on an already-forwarded request.
							req.getRequestDispatcher("edit_party.jsp").forward(req, res);
							return;
						} // if selrows > 0
					} else if ("modify".equals(action)) {
						// Same selection rule as "advanced", but it builds the single simplified
						// destination form, passing "Modify" as the execute name.
						String[] selRows = req.getParameterValues("selectedRows");
						if (selRows != null && selRows.length > 0) {
							Party party = (Party) partiesList.get(Integer.parseInt(selRows[0]));
							modifyParty(session, party, "Modify");
							req.getRequestDispatcher("edit_party_basic.jsp").forward(req, res);
							return;
						} // if selrows > 0
					} else if ("add".equals(action)) {
						// Every nested object is created up front so that modifyParty and the
						// later edit_party_basic update can read the session, the first socket
						// connection and the message processors. The new party joins the list only
						// when that form is executed.
						Party party = new Party();
						party.setSession(new Session());
						Connections conn = new Connections();
						conn.getSocketConnection().add(new SocketConnection());
						party.setConnections(conn);
						party.setSessionManager(new SessionManager());
						party.getSessionManager().setMessageProcessors(new MessageProcessors());
						party.getSessionManager().getMessageProcessors().setAdvancedSocketAdapter(new AdvancedSocketAdapter());
						modifyParty(session, party, "Add");
						req.getRequestDispatcher("edit_party_basic.jsp").forward(req, res);
						return;
					} else if ("delete".equals(action) && req.getParameterValues("selectedRows") != null) {
						// Each selected value is an index into the current list.
						String[] selRows = req.getParameterValues("selectedRows");
						int[] selNums = new int[selRows.length];
						for (int i = selRows.length - 1; i >= 0; i--) {
							selNums[i] = Integer.parseInt(selRows[i]);
						}
						// Sorting and then removing from the highest index downward keeps lower
						// indices valid. For rows "3","1", the sorted order is [1,3]; index 3 is
						// removed first, then 1. Removing 1 first would shift the old entry 3 to
						// index 2.
						Arrays.sort(selNums);
						for (int i = selNums.length - 1; i >= 0; i--) {
							partiesList.remove(selNums[i]);
						}
						try {
							// The whole remaining list is written back, not just the deleted
							// entries.
							configCodec.setParties(partiesList, app);
						} catch (Throwable e) {
							// On failure, that side is marked dead and its list cleared so the
							// next request reloads it from the application. When the side came
							// from the editing context (no buyOrSell), neither side is reset.
							e.printStackTrace();
							if ("buy".equals(buyOrSell)) {
								pBean.setBuyConnectionAlive(false);
								pBean.setBuyParties(null);
							} else if ("sell".equals(buyOrSell)) {
								pBean.setSellConnectionAlive(false);
								pBean.setSellParties(null);
							} 
						}
					}
				} else if ("edit_party".equals(source)) {
					if ("execute".equals(action)) {
						// Reads the party form model stored by advancedParty; its bean is the
						// Party object taken from the list, so the mapping below edits it in
						// place.
						WebFormModel model = (WebFormModel) session.getAttribute("partyFormModel");
						Party party = (Party) model.getBean();
						if (party != null) {
							// The party is appended only when the current list does not already
							// contain it.
							if (!partiesList.contains(party)) {
								partiesList.add(party);
							}
							// These prefixes match the ones set on the four form models in
							// advancedParty, so each parameter group lands on its own part of the
							// party.
							requestBeanMapper.map(req, party, "Party.");
							requestBeanMapper.map(req, party.getSession(), "Session.");
							requestBeanMapper.map(req, party.getConnections().getSocketConnection().get(0), "SocketConnection.");
							MessageProcessors mps = party.getSessionManager().getMessageProcessors();
							// The checkbox parameter is present only when ticked. The adapter swap
							// must run before mapping so that SocketAdapter.* values reach the
							// adapter type now in use.
							boolean advType = req.getParameter("SocketAdapter.advancedType") != null;
							swapSocketAdapters(mps, advType);
							if (advType) {
								requestBeanMapper.map(req, mps.getAdvancedSocketAdapter(), "SocketAdapter.");
							} else {
								requestBeanMapper.map(req, mps.getSocketAdapter(), "SocketAdapter.");
							}
							try {
								configCodec.setParties(partiesList, app);
							} catch (Throwable e) {
								e.printStackTrace();
								if ("buy".equals(buyOrSell)) {
									pBean.setBuyConnectionAlive(false);
									pBean.setBuyParties(null);
								} else if ("sell".equals(buyOrSell)) {
									pBean.setSellConnectionAlive(false);
									pBean.setSellParties(null);
								} 
							}
						}
					}
				} else if ("edit_party_basic".equals(source)) {
					if ("execute".equals(action)) {
						// Reads the destination form model stored by modifyParty; its
						// DestinationBean wraps the party being added or modified.
						WebFormModel model = (WebFormModel) session.getAttribute("destinationFormModel");
						DestinationBean destBean = (DestinationBean) model.getBean();
						if (destBean != null) {
							// Mapping first fills the flat bean with submitted values, which are
							// then copied field by field into the party's nested objects.
							requestBeanMapper.map(req, destBean, "DestinationBean.");
							Party party = destBean.getParty();
							if (!partiesList.contains(party)) {
								partiesList.add(party);
							}
							// The local CompID goes to the party's session, while the remote
							// CompID goes to the party itself.
							party.getSession().setCompid(destBean.getLocalCompid());
							party.setCompid(destBean.getCompid());
							party.getSession().setFixversion(destBean.getFixVersion());
							String heartbeat = party.getSession().getHeartbeat();
							// A missing or empty heartbeat defaults to "60"; a value already
							// present is kept.
							if (heartbeat == null || heartbeat.length() == 0) {
								party.getSession().setHeartbeat("60");
							}
							// Only the first socket connection is edited, matching the one created
							// by "add".
							SocketConnection sc = (SocketConnection) party.getConnections().getSocketConnection().get(0);
							sc.setHostname(destBean.getHost());
							sc.setPort(destBean.getPort());
							MessageProcessors mps = party.getSessionManager().getMessageProcessors();
							// The swap runs before the local port is set, so the port goes to the
							// adapter of the chosen type.
							swapSocketAdapters(mps, destBean.getAdvancedType());
							if (destBean.getAdvancedType()) {
								mps.getAdvancedSocketAdapter().setPort(destBean.getLocalPort());
							} else {
								mps.getSocketAdapter().setPort(destBean.getLocalPort());
							}
							try {
								configCodec.setParties(partiesList, app);
							} catch (Throwable e) {
								e.printStackTrace();
								if ("buy".equals(buyOrSell)) {
									pBean.setBuyConnectionAlive(false);
									pBean.setBuyParties(null);
								} else if ("sell".equals(buyOrSell)) {
									pBean.setSellConnectionAlive(false);
									pBean.setSellParties(null);
								} 
							}
						}
					}
				}
			}
		}

		// forward
		req.getRequestDispatcher("parties.jsp").forward(req, res);
	}

	/**
	 * Returns the session's PartiesBean, loading the buy and sell parties and their table models if not yet loaded.
	 */
	private PartiesBean acquirePartiesBean(ConfigCodec buyConfigCodec, ConfigCodec sellConfigCodec, ICameronFixApplication app1, ICameronFixApplication app2, HttpSession session) {
		// One bean per session; each side's list loads only while it is null, so it loads once
		// until doPost clears it after a failure or a missing application.
		PartiesBean pBean = (PartiesBean) session.getAttribute("partiesBean");
		if (pBean == null) {
			pBean = new PartiesBean();
			session.setAttribute("partiesBean", pBean);
		}
		List buyParties = pBean.getBuyParties();
		if (buyParties == null) {
			try {
				// A missing application marks the side not alive and leaves its list null.
				if (app1 == null) pBean.setBuyConnectionAlive(false);
				else {
					buyParties = buyConfigCodec.getParties(app1);
					pBean.setBuyParties(buyParties);
					// The table model's rows are the same list object, so later edits to the list
					// show in the table without rebuilding it.
					initModels(session, pBean.getBuyParties(), "Buy Connections", "buyPartyTableModel", "buyPartiesForm");
				}
			} catch (Throwable e) {
				// Any failure, including one inside initModels after the list was set, marks the
				// side not alive.
				e.printStackTrace();
				pBean.setBuyConnectionAlive(false);
			}
		}
		List sellParties = pBean.getSellParties();
		if (sellParties == null) {
			try {
				if (app2 == null) pBean.setSellConnectionAlive(false);
				else {
					sellParties = sellConfigCodec.getParties(app2);
					pBean.setSellParties(sellParties);
					initModels(session, pBean.getSellParties(), "Sell Connections", "sellPartyTableModel", "sellPartiesForm");
				}
			} catch (Throwable e) {
				e.printStackTrace();
				pBean.setSellConnectionAlive(false);
			}
		}
		
		return pBean;
	}

	/**
	 * Copies a party's remote and local CompIDs, FIX version, first connection's host and port,
	 * and adapter type into a flat DestinationBean. The local port comes from whichever adapter
	 * getAdvancedType marks as active. The bean is stored as the "destinationFormModel" form
	 * model, replacing any earlier one, with its bean prefix "DestinationBean." matching the
	 * mapping in doPost.
	 */
	private void modifyParty(HttpSession session, Party party, String executeName) {
		DestinationBean dBean = new DestinationBean();
		dBean.setParty(party);
		dBean.setCompid(party.getCompid());
		dBean.setFixVersion(party.getSession().getFixversion());
		SocketConnection sc = (SocketConnection) party.getConnections().getSocketConnection().get(0);
		dBean.setHost(sc.getHostname());
		dBean.setLocalCompid(party.getSession().getCompid());
		dBean.setPort(sc.getPort());
		MessageProcessors mps = party.getSessionManager().getMessageProcessors();
		dBean.setAdvancedType(mps.getAdvancedType());
		if (mps.getAdvancedType()) {
			dBean.setLocalPort(mps.getAdvancedSocketAdapter().getPort());
		} else {
			dBean.setLocalPort(mps.getSocketAdapter().getPort());
		}
		WebFormModel destModel = new WebFormModel();
		session.setAttribute("destinationFormModel", destModel);
		destModel.setPrefix("DestinationBean.");
		destModel.setFormName("destinationForm");
		destModel.setCreateHiddenTags(true);
		destModel.setBean(dBean);
		destModel.setTitle("Destination");
		destModel.setExecuteName(executeName);
		destModel.addTextField("Remote CompID", "compid", true);
		destModel.addTextField("Remote Host", "host", true);
		destModel.addTextField("Remote Port", "port", true);
		destModel.addTextField("Local CompID", "localCompid", true);
		destModel.addTextField("Local Port", "localPort", true);
		destModel.addCombobox("FIX Version", "fixVersion", Session.OPTIONS_fixversion, true);
		destModel.addCheckbox("Use AdvancedSocketAdapter", "advancedType", true);
	}

	/**
	 * Builds four form models for the party, its session, its first socket connection and its
	 * active socket adapter, and stores each under its own session attribute. All four share the
	 * form name "partyForm", and only the first creates hidden tags. Their prefixes match those
	 * mapped in the edit_party branch of doPost.
	 */
	private void advancedParty(HttpSession session, Party party) {
		WebFormModel partyModel = new WebFormModel();
		session.setAttribute("partyFormModel", partyModel);
		partyModel.setPrefix("Party.");
		partyModel.setFormName("partyForm");
		partyModel.setCreateHiddenTags(true);
		partyModel.setBean(party);
		partyModel.setTitle("Party");
		partyModel.setExecuteName("Update");
		partyModel.addTextField("CompID", "compid", true);
		partyModel.addTextField("SubID", "subid", false);
		partyModel.addTextField("LocationID", "locationid", false);
		partyModel.addCombobox("Side", "side", Party.OPTIONS_side, true);
		partyModel.addCombobox("Need Client Auth", "needClientAuth", Party.OPTIONS_needClientAuth, true);
		partyModel.addTextField("Class", "class", false);
		partyModel.addTextField("Key Store", "keyStore", false);
		partyModel.addTextField("Key Store Password", "keyStorePassword", false);
		partyModel.addTextField("Key Password", "keyPassword", false);
		partyModel.addTextField("Start Task", "startTask", false);
		partyModel.addTextField("Stop Task", "stopTask", false);
		partyModel.addTextField("Trust Store", "trustStore", false);
		partyModel.addTextField("Trust Store Password", "trustStorePassword", false);

		WebFormModel sessionModel = new WebFormModel();
		session.setAttribute("sessionFormModel", sessionModel);
		sessionModel.setPrefix("Session.");
		sessionModel.setFormName("partyForm");
		sessionModel.setCreateHiddenTags(false);
		sessionModel.setBean(party.getSession());
		sessionModel.setTitle("Session");
		sessionModel.setExecuteName("Update");
		sessionModel.addCombobox("FIX Version", "fixversion", Session.OPTIONS_fixversion, true);
		sessionModel.addCombobox("Auto-logout Response", "autoLogoutResponse", Session.OPTIONS_autoLogoutResponse, true);
		sessionModel.addCombobox("Dialect Allow No Length On Raw Data", "dialectAllowNoLengthOnRawData", Session.OPTIONS_dialectAllowNoLengthOnRawData, true);
		sessionModel.addCombobox("Dialect Ignore ID Fields In Logon Response", "dialectIgnoreIDFieldsInLogonResponse", Session.OPTIONS_dialectIgnoreIDFieldsInLogonResponse, true);
		sessionModel.addCombobox("Dialect Initialize Cipher Once Per Session", "dialectInitializeCipherOncePerSession", Session.OPTIONS_dialectInitializeCipherOncePerSession, true);
		sessionModel.addCombobox("Dialect Orig Sending Time In Gap Fill", "dialectOrigSendingTimeInGapFill", Session.OPTIONS_dialectOrigSendingTimeInGapFill, true);
		sessionModel.addCombobox("Dialect Process Skipped Messages", "dialectProcessSkippedMessages", Session.OPTIONS_dialectProcessSkippedMessages, true);
		sessionModel.addTextField("Heartbeat", "heartbeat", false);
		sessionModel.addTextField("CompID", "compid", false);
		sessionModel.addTextField("SubID", "subid", false);
		sessionModel.addTextField("LocationID", "locationid", false);

		WebFormModel connModel = new WebFormModel();
		session.setAttribute("connectionFormModel", connModel);
		connModel.setPrefix("SocketConnection.");
		connModel.setFormName("partyForm");
		connModel.setCreateHiddenTags(false);
		connModel.setBean(party.getConnections().getSocketConnection().get(0));
		connModel.setTitle("Connection");
		connModel.setExecuteName("Update");
		connModel.addTextField("Host Name", "hostname", false);
		connModel.addTextField("Port", "port", false);
		connModel.addTextField("Listen Port", "listenport", false);
		connModel.addTextField("Local Port", "localport", false);
		connModel.addTextField("Local Host", "localhost", false);

		WebFormModel socketModel = new WebFormModel();
		session.setAttribute("socketAdapterFormModel", socketModel);
		socketModel.setPrefix("SocketAdapter.");
		socketModel.setFormName("partyForm");
		socketModel.setCreateHiddenTags(false);
		// The adapter shown is the one currently active, so its fields edit the right object.
		if (party.getSessionManager().getMessageProcessors().getAdvancedType()) {
			socketModel.setBean(party.getSessionManager().getMessageProcessors().getAdvancedSocketAdapter());
		} else {
			socketModel.setBean(party.getSessionManager().getMessageProcessors().getSocketAdapter());
		}
		socketModel.setTitle("Socket Adapter");
		socketModel.setExecuteName("Update");
		socketModel.addTextField("Port", "port", false);
		socketModel.addTextField("Ack Timeout", "ackTimeout", false);
		socketModel.addTextField("ID", "id", false);
		socketModel.addTextField("Transformer", "transformer", false);
		socketModel.addCheckbox("Use AdvancedSocketAdapter", "advancedType", true);
	}

	/**
	 * Replaces the adapter only when the requested type differs from the current one; otherwise
	 * nothing changes. The new adapter inherits only the port, so for example switching a plain
	 * adapter on port 9000 to advanced yields an advanced adapter on 9000 with its other settings
	 * at their defaults.
	 */
	private void swapSocketAdapters(MessageProcessors mps, boolean advType) {
		if (advType) {
			if (!mps.getAdvancedType()) {
				SocketAdapter socketAdapter = mps.getSocketAdapter();
				AdvancedSocketAdapter advancedSocketAdapter = new AdvancedSocketAdapter();
				if (socketAdapter != null) {
					advancedSocketAdapter.setPort(socketAdapter.getPort());
				}
				mps.setAdvancedSocketAdapter(advancedSocketAdapter);
			}
		} else {
			if (mps.getAdvancedType()) {
				AdvancedSocketAdapter advancedSocketAdapter = mps.getAdvancedSocketAdapter();
				SocketAdapter socketAdapter = new SocketAdapter();
				if (advancedSocketAdapter != null) {
					socketAdapter.setPort(advancedSocketAdapter.getPort());
				}
				mps.setSocketAdapter(socketAdapter);
			}
		}
	}

	/**
	 * Builds a seven-column table over the given party list, storing it in the session under
	 * modelName. Column names and field names pair by position, so "Remote CompID" shows field
	 * "compid". The first two columns are STRONG and the rest NORMAL.
	 */
	private void initModels(HttpSession session, List destinations, String greenTitle, String modelName, String formName) {
		WebTableModel destModel = new WebTableModel();
		destModel.setTableTitle(greenTitle);
		destModel.setColumnNames(new String[] { "Local CompID", "Local SubID", "Remote CompID", "Remote SubID", "Side", "FIX", "HB" });
		destModel.setFieldNames(new String[] { "localCompID", "localSubID", "compid", "subid", "side", "fixVersion", "heartbeat" });
		destModel.setColumnTypes(
			new Integer[] { 
				WebTableModel.STRONG, 
				WebTableModel.STRONG, 
				WebTableModel.NORMAL, 
				WebTableModel.NORMAL, 
				WebTableModel.NORMAL, 
				WebTableModel.NORMAL, 
				WebTableModel.NORMAL });
		destModel.setShowActionButtons(true);
		destModel.setShowCommands(false);
		destModel.setShowRadioButtons(false);
		destModel.setRows(destinations);
		destModel.setFormName(formName);
		session.setAttribute(modelName, destModel);
	}
}
