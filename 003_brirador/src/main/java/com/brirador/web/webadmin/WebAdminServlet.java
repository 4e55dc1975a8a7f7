/*
 * Serves the admin page for both GET and POST. A request that fails both login validations is
 * redirected to the login page. Otherwise the servlet reuses or creates the session's WebAdminBean
 * and RequestBeanMapper, hands the request to the mapper along with the bean and a name prefix,
 * and stores the bean's current log listing in the session. It then forwards to the JSP.
 */
package com.brirador.web.webadmin;

import com.brirador.web.servlet.bean.RequestBeanMapper;
import com.brirador.web.servlet.config.LoginServlet;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class WebAdminServlet extends HttpServlet {
  /**
   * Session attribute names under which the bean, the mapper and the log listing are stored.
   */
  public static final String WEBADMIN_ATTR = "webAdminBean";
  public static final String RBM_ATTR = "requestBeanMapper";
  public static final String LOG_FILES_ATTR = "logFilesBean";

  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
      IOException {
    doPost(request, response);
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
      IOException {
    if (LoginServlet.validateUser(request, "aldavio")
        || LoginServlet.validateUser(request, "indigo")) {
      // Do nothing
    } else {
      try {
        LoginServlet.redirectToLogin(request, response);
      } catch (Throwable t) {
        // A failed redirect is only printed, and the request still ends here.
        t.printStackTrace();
      }
      return;
    }

    // getSession(false) never creates a session and returns null when none exists. This code
    // therefore depends on a session being present once validation has passed.
    HttpSession session = request.getSession(false);

    WebAdminBean webAdminBean = null;
    Object bean = session.getAttribute(WEBADMIN_ATTR);
    // instanceof is false for null, so a missing or foreign attribute is replaced by a fresh bean,
    // which is stored back in the session.
    if (bean instanceof WebAdminBean) {
      webAdminBean = (WebAdminBean) bean;
    } else {
      webAdminBean = new WebAdminBean();
      session.setAttribute(WEBADMIN_ATTR, webAdminBean);
    }

    RequestBeanMapper requestBeanMapper = null;
    Object mapper = session.getAttribute(RBM_ATTR);
    if (mapper instanceof RequestBeanMapper) {
      requestBeanMapper = (RequestBeanMapper) mapper;
    } else {
      requestBeanMapper = new RequestBeanMapper();
      session.setAttribute(RBM_ATTR, requestBeanMapper);
    }
    requestBeanMapper.map(request, webAdminBean, "webAdminBean.");
    // This is set after mapping so that the page sees the listing of any app selected during this
    // request.
    session.setAttribute(LOG_FILES_ATTR, webAdminBean.getLogFilesBean());

    RequestDispatcher dispatcher = request.getRequestDispatcher("webAdmin.jsp");
    dispatcher.forward(request, response);
  }
}
