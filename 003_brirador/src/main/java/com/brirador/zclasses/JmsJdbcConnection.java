/*
 * Sends SQL text to a JMS topic instead of a database. The constructor registers a publisher for
 * the topic under a fixed ID on the shared JMSSource. It then installs a text writer that
 * publishes each string as a text message. dispose removes that publisher again.
 */
package com.brirador.zclasses;

import com.brirador.utils.Log;
import com.brirador.utils.jms.JMSSource;

import java.sql.SQLException;

import javax.jms.JMSException;

/**
 * A connection that publishes SQL to a JMS topic.
 */
public class JmsJdbcConnection extends AbstractTextConnection {
  /**
   * The JMS topic name.
   */
  public static final String TOPIC_NAME = "topic/sqlTopic";
  
  /**
   * The publisher ID.
   */
  public static final String PUBLISHER_ID = "JMS_JDBC_CONNECTION";
  
  /**
   * The JMS source for publishing SQL.
   */
  private JMSSource jmsSource;
  
  /**
   * Initializes the JmsJdbcConnection.
   */
  public JmsJdbcConnection() throws Throwable {
    jmsSource = JMSSource.getInstance();
    
    jmsSource.createPublisher(TOPIC_NAME, PUBLISHER_ID, true);
    
    textWriter = new ITextWriter() {
      public synchronized void write(final String str) throws SQLException {
        try {
          jmsSource.publish(PUBLISHER_ID, jmsSource.createTextMessage(PUBLISHER_ID, str));
        }
        catch (JMSException e) {
          Log.error("JmsJdbcConnection", "write", str, e);
          
          // Get the message from the original exception.
          String reason = null;
          
          // A null or blank JMS message falls back to the fixed text, so the SQLException text
          // never ends with an empty reason.
          if ( (reason = e.getMessage()) != null ) {
            reason = reason.trim();
          }
          
          if ( (reason != null) && (reason.length() > 0) ) {
            throw new SQLException("Error writing SQL to JMS: " + reason);
          }
          else {
            throw new SQLException("Error writing SQL to JMS.");
          }
        }
      }
      
      // Delegates to the String form, so both overloads share one publish path.
      public synchronized void write(final StringBuffer strBuf) throws SQLException {
        write(strBuf.toString());
      }
    };
  }
  
  /** {@inheritDoc} */
  public void dispose() throws Throwable {
    jmsSource.disposePublisher(PUBLISHER_ID);
  }
}
