package com.brirador.utils.jms;

import com.brirador.utils.Log;
import com.brirador.utils.Util;
import com.brirador.utils.properties.ConfigUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * This class reads the provider URL from the preferences
 * and binds the corresponding TopicConnectionFactory to JNDI
 * based on the JMS provider.
 */
public class ExternalJMSProviderFactory implements ServletContextListener {

  /**
   * "ConnectionFactory" stands for the internal provider; while the name keeps this value
   * (compared ignoring case), nothing is bound to JNDI.
   */
  String topicConnectionFactoryName = "ConnectionFactory";
  String brokerURL = null;
  private final String DEFAULT_DB_NAME = "PTS";

  /**
   * This method will get called when the container loads.
   * It will retrieve the JMS provider from the preferences
   * and load the appropriate JMS resources into JNDI
   * @param ce
   */
  public void contextInitialized(ServletContextEvent ce) {
    try {
      // The settings file is <root>/conf/environment.properties, with the root chosen by platform.
      String rootDirectory = "C:/Aldavio";
      if (!Util.isWindows()) {
        rootDirectory = "/usr/local/Aldavio";
      }
      String aldavioSettings = rootDirectory + File.separator + "conf" + File.separator + "environment.properties";
      Properties env = new Properties();
      FileInputStream settingsIn = new FileInputStream(aldavioSettings);
      try {
        env.load(settingsIn);
      } finally {
        settingsIn.close();
      }
      String dbhost = env.getProperty("db.host");
      // For example, a db.host of "dbsrv" gives jdbc:oracle:thin:@dbsrv:1521:PTS. If db.host is
      // absent, getProperty returns null and the URL contains "null".
      String url = "jdbc:oracle:thin:@" + dbhost + ":1521:" + DEFAULT_DB_NAME;
      // The account is db.user and db.pwd of the settings file, the built-in one where they are absent.
      ConfigUtil util = new ConfigUtil(url, env.getProperty("db.user", "aldavio"), env.getProperty("db.pwd", "master"));
      Preferences p = util.readPreferences("server", "properties", "server");
      // With no preferences found, the defaults stay and nothing is bound.
      if (p != null) {
        //read the preferences to get the preference
        topicConnectionFactoryName = p.get("JMS_CONNECTION_FACTORY", "ConnectionFactory");
        //broker URL will be null if sonic or development installations
        brokerURL = p.get("EXTERNAL_JMS_PROVIDER_URL", null);
        //check to see if we are using an external JMS provider
        if (!topicConnectionFactoryName.equalsIgnoreCase("ConnectionFactory")) {
          bindJMSEntities();
        }
      }
    } catch (IOException ioe) {
      // IO errors, such as a missing environment.properties, and other exceptions, including the
      // IllegalArgumentException from bindJMSEntities, are logged, and the internal provider
      // stays in use.
      Log.error(this.getClass().getName(), "contextInitialized", "Exception thrown while retrieving DB hostname...", ioe);
    } catch (Exception e) {
      Log.error(this.getClass().getName(), "contextInitialized", "Exception thrown while binding external JMS provider", e);
    } catch (Throwable all) {
      // just continue default to internal SonicMQ
    }
  }

  /**
   * Nothing bound in contextInitialized is unbound on shutdown.
   */
  public void contextDestroyed(ServletContextEvent arg0) {
    // do nothing
  }

  /**
   * Bind the TopicConnectionFactory to JNDI based on the JMS provider
   * @throws Exception
   */
  private void bindJMSEntities() throws Exception {
    //check for a URL for the broker
    if (brokerURL == null) {
      //if we don't have a URL we can't create the ConnectionFactory
      throw new IllegalArgumentException("Missing URL for JMS broker.");
    }
    //check for the connection factory ...
    if (topicConnectionFactoryName.equalsIgnoreCase("ProgressTopicConnectionFactory")) {
      // Names are matched ignoring case. An unknown name or a null broker URL throws, and
      // contextInitialized logs that exception.
      bindProgressFactory();
    } else if (topicConnectionFactoryName.equalsIgnoreCase("FioranoTopicConnectionFactory")) {
      bindFioranoEntities();
    } else {
      throw new IllegalArgumentException("Unknown JMS connection factory: " + topicConnectionFactoryName);
    }
  }

  /**
   * Bind SonicMQ TopicConnectionFactory to JNDI
   * @throws Exception
   */
  private void bindProgressFactory() throws Exception {
    InitialContext context = new InitialContext();
    //create the topic connection factory
    TopicConnectionFactory factory = createProgressFactory();
    // A null factory means createProgressFactory already logged the failure; nothing is bound and
    // the caller sees no exception.
    if (factory != null) {
      //Register the factory in JNDI
      context.bind("ProgressTopicConnectionFactory", factory);
      Log.info(this.getClass().getName(), "contextInitialized", "SonicMQ Topic Connection Factory bound to JNDI");
    }
  }

  /**
   * Create the TopicConnectionFactory for SonicMQ
   * @return TopicConnectionFactory
   */
  private TopicConnectionFactory createProgressFactory() {
    progress.message.jclient.TopicConnectionFactory factory = null;
    try {
      InitialContext context = new InitialContext();
      Log.info(this.getClass().getName(), "bindProgressFactory", "Creating TopicConnectionFactory for SonicMQ");
      // The broker URL is handed straight to the client factory constructor, without a JNDI
      // lookup.
      factory = new progress.message.jclient.TopicConnectionFactory(brokerURL);
    } catch (Exception e) {
      Log.emergency(this.getClass().getName(), "init", "Exception occurred while creating SonicMQ Topic Connection Factory", e);
    }
    return factory;
  }


  /***************************************************
   * specific to FioranoMQ
   */

  /**
   * Bind the Fiorano connection factory and topic to JNDI
   * @throws Exception
   */
  private void bindFioranoEntities() throws Exception {
    TopicConnectionFactory factory = createFioranoFactory();
    if (factory != null) {
      //create the topic
      TopicConnection connection = factory.createTopicConnection();
      // The session exists only to obtain a Topic object to bind. The connection is closed before
      // binding, so a failure here leaves nothing bound.
      TopicSession session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
      Topic aldavioTopic = session.createTopic("SERVERPUBLISHTOPIC");
      connection.close();
      InitialContext context = new InitialContext();
      //Register the factory in JNDI
      context.bind("FioranoTopicConnectionFactory", factory);
      // The factory and the topic use fixed names in the default context. JNDI bind fails if a
      // name is already bound.
      context.bind("SERVERPUBLISHTOPIC", aldavioTopic);
      Log.info(this.getClass().getName(), "contextInitialized", "Fiorano Topic Connection Factory and Aldavio topic bound to JNDI");
    }
  }

  /**
   * Create the Fiorano topic connection factory
   * @return TopicConnectionFactory
   */
  private TopicConnectionFactory createFioranoFactory() {
    TopicConnectionFactory factory = null;
    Log.info(this.getClass().getName(), "bindFioranoFactory", "Preparing to bind the TopicConnectionFactory for FioranoMQ");
    // This environment is used only for the provider's naming service. A NamingException is logged
    // and yields null, and the caller treats null as nothing to bind.
    Hashtable env = new Hashtable();
    env.put(InitialContext.SECURITY_PRINCIPAL, "anonymous");
    env.put(InitialContext.SECURITY_CREDENTIALS, "anonymous");
    env.put(InitialContext.PROVIDER_URL, brokerURL);
    env.put(InitialContext.INITIAL_CONTEXT_FACTORY, "fiorano.jms.runtime.naming.FioranoInitialContextFactory");
    env.put("AllowDurableConnections", "true");
    try {
      InitialContext context = new InitialContext(env);
      factory = (TopicConnectionFactory) context.lookup("primaryTCF");
    } catch (NamingException e) {
      Log.emergency(this.getClass().getName(), "init", "Exception occurred while creating Fiorano Topic Connection Factory", e);
    }
    return factory;
  }
}
