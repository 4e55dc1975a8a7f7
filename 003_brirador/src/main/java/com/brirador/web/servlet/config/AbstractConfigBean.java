package com.brirador.web.servlet.config;

/**
 * Interface to be implemented by &lt;Config&gt;Bean's.
 */
public abstract class AbstractConfigBean {

  /**
   * No action.
   */
  public static final String ACTION_NONE = null;

  /**
   * Go to the menu.
   */
  public static final String ACTION_MENU = "Menu";

  /**
   * Log out.
   */
  public static final String ACTION_LOGOUT = "Logout";

  /**
   * Internal status none.
   */
  public static final int STATUS_NONE = 0;

  /**
   * Internal status description none.
   */
  public static final String STATUSMSG_NONE = null;

  /**
   * Internal status error.
   */
  public static final int STATUS_ERROR = 1;

  /**
   * Action to be performed by the servlet.
   */
  private String action = ACTION_NONE;

  /**
   * Gets the action to be performed by the servlet.
   * @return ACTION_NONE or the action to be performed by the servlet.
   */
  public String getAction() { return action; }

  /**
   * Sets the action to be performed by the servlet.
   * @param action ACTION_NONE or the action to be performed by the servlet.
   */
  public void setAction(final String action) { this.action = action; }

  /**
   * Gets the internal status.
   * @return internal status.
   */
  public abstract int getStatus();

  /**
   * Gets the description for the interal status.
   * @return description of the internal status.
   */
  public abstract String getStatusString();

  /**
   * Gets the form action for the config servlet instance to process the
   * request's post data.
   */
  public abstract String getFormAction(); 

  /**
   * Gets the title for the config servlet instance's page.
   */
  public abstract String getTitle();
}
