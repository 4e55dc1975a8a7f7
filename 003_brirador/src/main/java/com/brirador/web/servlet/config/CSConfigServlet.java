/*
 * Shows the session's cold-start XML configuration in an editable text area and saves edits that
 * are posted back. A request without an "action" parameter only displays it. Any action value
 * makes updateConfig write the posted "config" text through the session's ConfigUtil and then
 * redisplay what ConfigUtil returns. Both paths look for ConfigUtil under the "config_util"
 * session attribute; without it, display shows placeholder text and update answers 400.
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.properties.ConfigUtil;
import com.brirador.web.servlet.HTMLUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Cold start configs.
 */
public class CSConfigServlet extends HttpServlet {

  public static final String CONFIG_UTIL = "config_util";

  protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
    doPost(request, response);
  }

  protected void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
    String action = MenuServlet.getParameter(request, "action");
    if (action == null) {
      displayConfig(request, response);
    } else {
      updateConfig(request, response);
    }
  }

  private void updateConfig(HttpServletRequest request, HttpServletResponse response) {
    HttpSession session = request.getSession(false);
    String config = MenuServlet.getParameter(request, "config");
    ConfigUtil util = session == null ? null : (ConfigUtil) session.getAttribute(CONFIG_UTIL);
    try {
      if (util == null) {
        response.sendError(HttpServletResponse.SC_BAD_REQUEST, "No configuration available in session");
        return;
      }
      PrintWriter out = response.getWriter();
      // Writes first and then rereads, so the page shows what ConfigUtil holds after the write
      // rather than the raw posted text.
      util.writeCSXMLConfig(config);
      writePage(out, util.getCSXMLConfig());
    } catch (Throwable t) {
      t.printStackTrace();
      try {
        // A second failure is ignored, since sendError throws IllegalStateException once the
        // response is committed.
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Configuration update failed");
      } catch (Throwable ignored) {
      }
    }
  }

  private void displayConfig(HttpServletRequest request, HttpServletResponse response) {
    HttpSession session = request.getSession(false);
    ConfigUtil util = session == null ? null : (ConfigUtil) session.getAttribute(CONFIG_UTIL);
    try {
      PrintWriter out = response.getWriter();
      // A missing session or ConfigUtil passes null, which writePage shows as placeholder text.
      writePage(out, util == null ? null : util.getCSXMLConfig());
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  private void writePage(final PrintWriter out, final ConfigUtil.CSConfigBean configBean) {
    HTMLUtil.openHTML(out);
    HTMLUtil.openForm("POST", "/aldavio/config/cs_config", out);
    if (configBean != null) {
      HTMLUtil.createTextArea("config", 25, 100, configBean.getXMLConfig(), out);
    } else {
      HTMLUtil.createTextArea("config", 25, 100, "NO CONFIG IN STORE CURRENTLY", out);
    }
    // The hidden action field makes the next submit take the update path in doPost.
    HTMLUtil.createHidden("action", "update", out);
    HTMLUtil.createBreak(out);
    HTMLUtil.hr(out);
    HTMLUtil.createSubmit("update", "update", out);
    HTMLUtil.closeForm(out);
    HTMLUtil.closeHTML(out);
  }
}
