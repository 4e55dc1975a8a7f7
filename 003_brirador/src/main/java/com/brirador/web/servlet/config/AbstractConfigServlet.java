package com.brirador.web.servlet.config;

import com.brirador.utils.properties.ConfigUtil;
import com.brirador.web.servlet.bean.RequestBeanMapper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class AbstractConfigServlet extends HttpServlet {

  /**
   * Session's name for the javax.servlet.service.request specific bean usin
   * for mapping the request to a bean.
   */
  public static final String ATTR_RBMAPPER = "RequestBeanMapper";

  /**
   * Session's name for the config utility.
   */
  public static final String ATTR_CONFIGUTIL = "config_util";

  /**
   * Config user.
   */
  public static final String USER_aldavio = "aldavio";
 
  /**
   * Indigo Admin user.
   */
  public static final String USER_indigo = "indigo";

  /**
   * Given a GET request, runs doPost.
   * @param request The request.
   * @param response The response.
   * @throws IOException Thrown to super doGet.
   * @throws ServletException Thrown to super doGet.
   */
  public void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
    doPost(request, response);
  }

  /**
   * Given a POST request, hands it to processRequest.
   * @param request The request.
   * @param response The response.
   * @throws ServletException Thrown to super doPost.
   * @throws IOException Thrown to super doPost.
   */
  public void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
    processRequest(request, response);
  }

  /**
   * Processes the given request and returns the response.
   * Implemented by subclasses.
   * @param request Request to process.
   * @param response Response to use.
   */
  protected abstract void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;

  /**
   * Gets a trimmed request parameter;
   * @param request The request to retrieve the parameter.
   * @param name Name of the parameter.
   * @return null if no value was entered.
   */
  public static String getParameter(final HttpServletRequest request, final String name) {
    final String value = request.getParameter(name);
    return (value == null) ? null : value.trim();
  }

  /**
   * Maps the request to the given bean.
   * @param request The request.
   * @param bean The bean to map the request data to.
   * @param prefix The prefix for any request mapping errors.
   */
  public static void mapRequest(final HttpServletRequest request, final Object bean, String prefix) {
    final HttpSession session = request.getSession(true);
    final Object mapperObj = session.getAttribute(ATTR_RBMAPPER);
    RequestBeanMapper mapper = null;
    if(mapperObj instanceof RequestBeanMapper) {
      mapper = (RequestBeanMapper) mapperObj;
    } else {
      mapper = new RequestBeanMapper();
      session.setAttribute(ATTR_RBMAPPER, mapper);
    }
    mapper.map(request, bean, prefix);
  }

  /**
   * Determines if the given user is the current user.
   * @param request The request.
   * @param username Username to check.
   * @return True if the given username is the current user. 
   */
  public static boolean validateUser(final HttpServletRequest request, final String username) {
    String dbUser = null;
    final HttpSession session = request.getSession(false);
    if (session == null) {
      return false;
    }
    final ConfigUtil util = (ConfigUtil) session.getAttribute(ATTR_CONFIGUTIL);
    if (util == null) {
      return false;
    }
    dbUser = util.getUserDBUsr();
    if (dbUser == null) {
      return false;
    }
    return (dbUser.equals(username));
  }
}
