package com.brirador.web.servlet.config;

import com.brirador.utils.Util;
import com.brirador.utils.properties.ConfigUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ConfigManagerBean extends AbstractConfigBean {

  public static final String ROOT = Util.isWindows()
    ? "C:/Aldavio/"
    : "/usr/local/Aldavio/";

  /**
   * ConfigManagerServlet post action.
   */
  public static final String ACTION_VIEW = "View";

  /**
   * ConfigManagerServlet post action.
   */
  public static final String ACTION_ADD = "Copy To";

  /**
   * ConfigManagerServlet post action.
   */
  public static final String ACTION_REMOVE = "Remove";

  /**
   * No userID.
   */
  public static final String USERID_NONE = null;

  /**
   * All userID.
   */
  public static final String USERID_ALL = "All";

  /**
   * Global userID.
   */
  public static final String USERID_GLOBAL = "GLOBAL";

  /**
   * Form action.
   */
  private static final String FORM_ACTION = "/aldavio/config/configManager/";

  /**
   * Header for the title.
   */
  private static final String TITLE_BASE = "Config Manager";

  /**
   * Config ID header.
   */
  private static final String HEADER_ID = "ID";

  /**
   * Config NAME header.
   */
  private static final String HEADER_NAME = "NAME";

  /**
   * Config TYPE header.
   */
  private static final String HEADER_TYPE = "TYPE";

  /**
   * List of configs for the current user.
   */
  private ArrayList configList;

  /**
   * Selected configs for copy or removal.
   */
  private String[] configs;

  /**
   * The user to copy the configs to.
   */
  private String destUserID;

  /**
   * The users available for copying.
   */
  private String[] destUserIDs;

  /**
   * Internal status of this bean.
   */
  private int status;

  /**
   * Description of the internal status of this bean.
   */
  private String statusString;

  /**
   * User currently managing portfolio groups for.
   */
  private String srcUserID;

  /**
   * Users available for selection to manage portfolio groups for.
   */
  private String[] srcUserIDs;

  /**
   * Creates this bean.
   */
  public ConfigManagerBean() {
    setAction(ACTION_NONE);
    configList = initConfigList();
    configs = new String[0];
    destUserID = USERID_NONE;
    destUserIDs = new String[0];
    status = STATUS_NONE;
    statusString = STATUSMSG_NONE;
    srcUserID = USERID_NONE;
    srcUserIDs = new String[0];
  }

  /**
   * @see AbstractConfigBean.getStatus.
   */
  public int getStatus() {
    return status;
  }

  /**
   * @param status AbstractConfigBean.STATUS_.
   */
  public void setStatus(int status) {
    this.status = status;
  }

  /**
   * @return The current status
   */
  public String getStatusString() {
    return statusString;
  }

  /**
   * @param statusString The current status.
   */
  public void setStatusString(String statusString) {
    this.statusString = statusString;
  }

  /**
   * Gets the form action for the config servlet instance to process the
   * request's post data.
   */
  public String getFormAction() {
    return FORM_ACTION;
  }

  /**
   * Gets the title for the config servlet instance's page.
   */
  public String getTitle() {
    return (srcUserID == USERID_NONE)
      ? TITLE_BASE
      : new StringBuffer().append(TITLE_BASE).append(": ").append(srcUserID).toString();
  }

  /**
   * @return The selected configs for the user.
   */
  public String[] getSelectedConfigs() {
    return configs;
  }

  /**
   * @param configs The selected configs for the user.
   */
  public void setSelectedConfigs(String[] configs) {
    if (configs == null) {
      configs = new String[0];
    }
    this.configs = configs;
  }

  /**
   * Returns the list of configs defined for the current user.
   * @return the list of configs defined for the current user.
   */
  public List getConfigList() {
    return configList;
  }

  /**
   * Sets the config beans for this instance.
   * @param configs The config beans used to set this instance's config list.
   */
  public void setConfigBeans(ConfigUtil.ConfigBean[] configs) {
    configList = createConfigList(configs);
  }

  /**
   * Returns the current user portfolio groups to copy configs to.
   * @return Value selected for the user whose portfolio groups are to have 
   * configs copied to.
   */
  public String getDestinationUserID() {
    return destUserID;
  }

  /**
   * @param userID The user whose portfolio groups are to have configs copied
   * to.
   */
  public void setDestinationUserID(String userID) {
    destUserID = userID;
  }

  /**
   * Returns the current user portfolio groups to copy configs for.
   * @return Value selected for the user whose portfolio groups are to have
   * configs copied.
   */
  public String getSourceUserID() {
    return srcUserID;
  }

  /**
   * @param srcUserID The user whose portfolio groups are to have configs copied.
   */
  public void setSourceUserID(String srcUserID) {
    this.srcUserID = srcUserID;
  }

  /**
   * Returns the users available for selection as users to copy configs to.
   * @return the users available for selection as users to copy configs to.
   */
  public String[] getDestinationUserIDs() {
    return destUserIDs;
  }

  /**
   * @param userIDs The users available for selection as users to copy configs 
   * to.
   */
  public void setDestinationUserIDs(String[] userIDs) {
    if (userIDs == null) {
      userIDs = new String[0];
    }
    destUserIDs = userIDs;
  }

  /**
   * Returns the users available for selection as users to copy configs from.
   * @return the users available for selection as users to copy configs from.
   */
  public String[] getSourceUserIDs() {
    return srcUserIDs;
  }

  /**
   * @param userIDs The users available for selection as users to copy configs 
   * from.
   */
  public void setSourceUserIDs(String[] userIDs) {
    if (userIDs == null) {
      userIDs = new String[0];
    }
    srcUserIDs = userIDs;
  }

  private static ArrayList createConfigList(final ConfigUtil.ConfigBean[] configBeans) {
    if (configBeans == null) {
      return initConfigList();
    }
    ArrayList list = initConfigList();
    String[] config = null;
    for (Iterator it = Arrays.asList(configBeans).iterator(); it.hasNext(); ) {
      ConfigUtil.ConfigBean bean = (ConfigUtil.ConfigBean) it.next();
      config = new String[] { bean.getId(), bean.getName(), bean.getType() };
      list.add(config);
    }
    return list;
  }

  private static ArrayList initConfigList() {
    ArrayList configList = new ArrayList();
    configList.add(new String []{HEADER_ID, HEADER_NAME, HEADER_TYPE});
    return configList;
  }
}
