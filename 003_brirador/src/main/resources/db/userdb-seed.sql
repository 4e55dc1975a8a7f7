-- Seed of the user database: one user, trader1 (password trader1), in group G0, with the
-- properties a start needs (every host on loopback), stored as the java.util.prefs export of the
-- com.brirador.utils.properties node that DBIDataSource imports. No licence key is seeded.

MERGE INTO GROUPTBL (GROUPID, GROUPNAME) KEY (GROUPID) VALUES (0, 'G0');

MERGE INTO USERINFO (USERID, FIRSTNAME, LASTNAME, SUBID, COMPID, SIDE, PASSWORD, USRLEVEL) KEY (USERID)
    VALUES ('trader1', 'Trader', 'One', 'TRADER1', 'BRIRADOR', 'B', 'trader1', 1);

DELETE FROM USERXGROUPTBL WHERE USERID = 'trader1';
INSERT INTO USERXGROUPTBL (USERID, GROUPID) VALUES ('trader1', 0);

DELETE FROM STRATEGY WHERE SUBID = 'TRADER1' AND COMPID = 'BRIRADOR';
INSERT INTO STRATEGY (SUBID, COMPID, CUSTOMER, ACCOUNT, STRATEGY, AGENCY, UNSOLICITED)
    VALUES ('TRADER1', 'BRIRADOR', 'C1', 'A1', 'S1', 1, 1);

MERGE INTO CONFIG (ID, TYPE, NAME, DATA) KEY (ID) VALUES (1, 'properties', 'user', '<?xml version="1.0" encoding="UTF-8" standalone="no"?>
<!DOCTYPE preferences SYSTEM "http://java.sun.com/dtd/preferences.dtd">
<preferences EXTERNAL_XML_VERSION="1.0">
  <root type="user">
    <map/>
    <node name="com">
      <map/>
      <node name="brirador">
        <map/>
        <node name="utils">
          <map/>
          <node name="properties">
            <map>
          <entry key="DESCRIPTION" value="Trader client"/>
          <entry key="UserDBDriver" value="com.brirador.zclasses.PlsqlCallDriver"/>
          <entry key="UserDB" value="jdbc:plsql:h2:tcp://127.0.0.1:9092/userdb;MODE=Oracle"/>
          <entry key="UserDBUsr" value="brirador"/>
          <entry key="UserDBPwd" value="brirador"/>
          <entry key="TradeDB" value="jdbc:h2:tcp://127.0.0.1:9092/tradedb;MODE=Oracle"/>
          <entry key="TradeDBUsr" value="brirador"/>
          <entry key="TradeDBPwd" value="brirador"/>
          <entry key="SMFDBDriver" value="org.h2.Driver"/>
          <entry key="SMFDB" value="jdbc:h2:tcp://127.0.0.1:9092/userdb;MODE=Oracle"/>
          <entry key="SMFDBUsr" value="brirador"/>
          <entry key="SMFDBPwd" value="brirador"/>
          <entry key="SMFTABLE" value="SMFTABLE"/>
          <entry key="CompID" value="BRIRADOR"/>
          <entry key="Root" value="."/>
          <entry key="java.naming.factory.initial" value="org.apache.activemq.jndi.ActiveMQInitialContextFactory"/>
          <entry key="java.naming.provider.url" value="tcp://127.0.0.1:61616"/>
          <entry key="JMS_CONNECTION_FACTORY" value="ConnectionFactory"/>
          <entry key="topic.topic/serverPublishTopic" value="serverPublishTopic"/>
          <entry key="topic.topic/sqlTopic" value="sqlTopic"/>
          <entry key="clientID" value="TRADER1"/>
          <entry key="EXTERNAL_JMS_PROVIDER_URL" value="tcp://127.0.0.1:61616"/>
          <entry key="HOST" value="127.0.0.1"/>
          <entry key="PORT" value="7200"/>
          <entry key="FIX_HOST" value="127.0.0.1"/>
          <entry key="FIX_PORT" value="7200"/>
          <entry key="FIX_CON_CLASSNAME" value="com.brirador.server.ClientSideFixConnection"/>
          <entry key="VALIDATOR_CRITICAL_NOTIFICATION" value="[Orders Invalidated, Orders Modified, New Orders Created, Replace Invalidated, Replace Modified, Cancel Invalidated]"/>
          <entry key="BasketServer_MODE" value="MULTIUSER"/>
          <entry key="BasketServer_PROTOCOL" value="com.brirador.basketserver.ClientSideRMIJMSDriver"/>
          <entry key="BasketServer_HOST" value="127.0.0.1"/>
          <entry key="BasketServer_PORT" value="2150"/>
          <entry key="BasketServer_PORT2" value="2151"/>
          <entry key="CLIENT_RMI_PORT" value="2152"/>
          <entry key="TM_HOST" value="127.0.0.1"/>
          <entry key="TM_PORT" value="12021"/>
          <entry key="TM_PORT2" value="12022"/>
          <entry key="TRADEMONITOR" value="OFF"/>
          <entry key="SMTP_HOST" value="127.0.0.1"/>
          <entry key="NOTESIP" value="127.0.0.1"/>
          <entry key="Travelling_IP" value="127.0.0.1"/>
          <entry key="VWAPDataProxyServerHost" value="127.0.0.1"/>
          <entry key="VWAPDataServerURL" value="http://127.0.0.1:8080/"/>
          <entry key="SAVE_BASKET_DATA" value="ON"/>
          <entry key="FLAT_FILE_DB" value="OFF"/>
          <entry key="JMS_JDBC" value="OFF"/>
            </map>
          </node>
        </node>
      </node>
    </node>
  </root>
</preferences>
');

DELETE FROM USERXCONFIGTBL WHERE USERID = 'trader1';
INSERT INTO USERXCONFIGTBL (USERID, CONFIGID) VALUES ('trader1', 1);

-- The web administration's login (LoginServlet admits the database users aldavio and indigo):
-- database user aldavio, password aldavio.
CREATE USER IF NOT EXISTS ALDAVIO PASSWORD 'aldavio' ADMIN;

-- The server programs' users, each with its own properties (DBIDataSource loads the config named
-- "server" for the user server and "trademonitor" for the user trademonitor):
--   basketserver.ServerStartupProcess: -Dserveruserid=server -Dserverpasswd=server
--   server.TradeMonitor:               -Dtmuserid=trademonitor -Dtmpasswd=trademonitor
-- Every host is 127.0.0.1; JMS is the broker of jms/start.sh, reached through ActiveMQ's JNDI
-- (clientID: the JMS client id its durable subscriptions are kept under).
-- No licence key is seeded.
MERGE INTO USERINFO (USERID, FIRSTNAME, LASTNAME, SUBID, COMPID, SIDE, PASSWORD, USRLEVEL) KEY (USERID)
    VALUES ('server', 'Basket', 'Server', 'BSERVER', 'BRIRADOR', 'B', 'server', 1);
MERGE INTO USERINFO (USERID, FIRSTNAME, LASTNAME, SUBID, COMPID, SIDE, PASSWORD, USRLEVEL) KEY (USERID)
    VALUES ('trademonitor', 'Trade', 'Monitor', 'TMONITOR', 'BRIRADOR', 'B', 'trademonitor', 1);

DELETE FROM USERXGROUPTBL WHERE USERID IN ('server', 'trademonitor');
INSERT INTO USERXGROUPTBL (USERID, GROUPID) VALUES ('server', 0);
INSERT INTO USERXGROUPTBL (USERID, GROUPID) VALUES ('trademonitor', 0);

MERGE INTO CONFIG (ID, TYPE, NAME, DATA) KEY (ID) VALUES (10, 'properties', 'server', '<?xml version="1.0" encoding="UTF-8" standalone="no"?>
<!DOCTYPE preferences SYSTEM "http://java.sun.com/dtd/preferences.dtd">
<preferences EXTERNAL_XML_VERSION="1.0">
  <root type="user">
    <map/>
    <node name="com">
      <map/>
      <node name="brirador">
        <map/>
        <node name="utils">
          <map/>
          <node name="properties">
            <map>
          <entry key="DESCRIPTION" value="Basket server"/>
          <entry key="serveruserid" value="server"/>
          <entry key="clientID" value="BSERVER"/>
          <entry key="serverpasswd" value="server"/>
          <entry key="UserDBDriver" value="com.brirador.zclasses.PlsqlCallDriver"/>
          <entry key="UserDB" value="jdbc:plsql:h2:tcp://127.0.0.1:9092/userdb;MODE=Oracle"/>
          <entry key="UserDBUsr" value="brirador"/>
          <entry key="UserDBPwd" value="brirador"/>
          <entry key="TradeDB" value="jdbc:h2:tcp://127.0.0.1:9092/tradedb;MODE=Oracle"/>
          <entry key="TradeDBUsr" value="brirador"/>
          <entry key="TradeDBPwd" value="brirador"/>
          <entry key="CompID" value="BRIRADOR"/>
          <entry key="Root" value="."/>
          <entry key="java.naming.factory.initial" value="org.apache.activemq.jndi.ActiveMQInitialContextFactory"/>
          <entry key="java.naming.provider.url" value="tcp://127.0.0.1:61616"/>
          <entry key="JMS_CONNECTION_FACTORY" value="ConnectionFactory"/>
          <entry key="topic.topic/serverPublishTopic" value="serverPublishTopic"/>
          <entry key="topic.topic/sqlTopic" value="sqlTopic"/>
          <entry key="BasketServer_PROTOCOL" value="com.brirador.basketserver.ServerSideJMSRMIDriver"/>
          <entry key="BasketServer_is_primary" value="true"/>
          <entry key="BasketServer_HOST" value="127.0.0.1"/>
          <entry key="BasketServer_PORT" value="2150"/>
          <entry key="BasketServer_PORT2" value="2151"/>
          <entry key="TELNET_PORT" value="2153"/>
          <entry key="JMS_CACHE_PUBLISHING_MODEL" value="NONE"/>
          <entry key="TM_HOST" value="127.0.0.1"/>
          <entry key="TM_PORT" value="12021"/>
          <entry key="TM_PORT2" value="12022"/>
          <entry key="TRADEMONITOR" value="OFF"/>
          <entry key="FIX_CON_CLASSNAME" value="com.brirador.server.JavSocketFixConnection"/>
          <entry key="FIX_HOST" value="127.0.0.1"/>
          <entry key="FIX_PORT" value="7200"/>
          <entry key="SAVE_BASKET_DATA" value="ON"/>
          <entry key="SAVEINCOMING" value="true"/>
          <entry key="FLAT_FILE_DB" value="OFF"/>
          <entry key="JMS_JDBC" value="OFF"/>
          <entry key="SMTP_HOST" value="127.0.0.1"/>
            </map>
          </node>
        </node>
      </node>
    </node>
  </root>
</preferences>
');

MERGE INTO CONFIG (ID, TYPE, NAME, DATA) KEY (ID) VALUES (11, 'properties', 'trademonitor', '<?xml version="1.0" encoding="UTF-8" standalone="no"?>
<!DOCTYPE preferences SYSTEM "http://java.sun.com/dtd/preferences.dtd">
<preferences EXTERNAL_XML_VERSION="1.0">
  <root type="user">
    <map/>
    <node name="com">
      <map/>
      <node name="brirador">
        <map/>
        <node name="utils">
          <map/>
          <node name="properties">
            <map>
          <entry key="DESCRIPTION" value="Trade monitor"/>
          <entry key="UserDBDriver" value="com.brirador.zclasses.PlsqlCallDriver"/>
          <entry key="UserDB" value="jdbc:plsql:h2:tcp://127.0.0.1:9092/userdb;MODE=Oracle"/>
          <entry key="UserDBUsr" value="brirador"/>
          <entry key="UserDBPwd" value="brirador"/>
          <entry key="TradeDB" value="jdbc:h2:tcp://127.0.0.1:9092/tradedb;MODE=Oracle"/>
          <entry key="TradeDBUsr" value="brirador"/>
          <entry key="TradeDBPwd" value="brirador"/>
          <entry key="CompID" value="BRIRADOR"/>
          <entry key="Root" value="."/>
          <entry key="java.naming.factory.initial" value="org.apache.activemq.jndi.ActiveMQInitialContextFactory"/>
          <entry key="java.naming.provider.url" value="tcp://127.0.0.1:61616"/>
          <entry key="JMS_CONNECTION_FACTORY" value="ConnectionFactory"/>
          <entry key="topic.topic/serverPublishTopic" value="serverPublishTopic"/>
          <entry key="topic.topic/sqlTopic" value="sqlTopic"/>
          <entry key="TM_HOST" value="127.0.0.1"/>
          <entry key="TM_PORT" value="12021"/>
          <entry key="TM_PORT2" value="12022"/>
          <entry key="FLAT_FILE_DB" value="OFF"/>
          <entry key="JMS_JDBC" value="SQL"/>
          <entry key="clientID" value="TMONITOR"/>
          <entry key="SAVEINCOMING" value="false"/>
          <entry key="FIX_CON_CLASSNAME" value="com.brirador.server.JavSocketFixConnection"/>
          <entry key="FIX_HOST" value="127.0.0.1"/>
          <entry key="FIX_PORT" value="7200"/>
          <entry key="SMTP_HOST" value="127.0.0.1"/>
            </map>
          </node>
        </node>
      </node>
    </node>
  </root>
</preferences>
');

DELETE FROM USERXCONFIGTBL WHERE USERID IN ('server', 'trademonitor');
INSERT INTO USERXCONFIGTBL (USERID, CONFIGID) VALUES ('server', 10);
INSERT INTO USERXCONFIGTBL (USERID, CONFIGID) VALUES ('trademonitor', 11);

-- The event window's user (main.EventReceiver): an event forwarder (IS_EVENTFORWARDER), which
-- takes no quotes and gets the basket server's events through ForwardingJMSListener, on its own
-- JMS client id. Log in as events/events.
MERGE INTO USERINFO (USERID, FIRSTNAME, LASTNAME, SUBID, COMPID, SIDE, PASSWORD, USRLEVEL) KEY (USERID)
    VALUES ('events', 'Event', 'Window', 'EVENTS', 'BRIRADOR', 'B', 'events', 1);

DELETE FROM USERXGROUPTBL WHERE USERID = 'events';
INSERT INTO USERXGROUPTBL (USERID, GROUPID) VALUES ('events', 0);

MERGE INTO CONFIG (ID, TYPE, NAME, DATA) KEY (ID) VALUES (12, 'properties', 'user', '<?xml version="1.0" encoding="UTF-8" standalone="no"?>
<!DOCTYPE preferences SYSTEM "http://java.sun.com/dtd/preferences.dtd">
<preferences EXTERNAL_XML_VERSION="1.0">
  <root type="user">
    <map/>
    <node name="com">
      <map/>
      <node name="brirador">
        <map/>
        <node name="utils">
          <map/>
          <node name="properties">
            <map>
          <entry key="DESCRIPTION" value="Event window"/>
          <entry key="IS_EVENTFORWARDER" value="true"/>
          <entry key="UserDBDriver" value="com.brirador.zclasses.PlsqlCallDriver"/>
          <entry key="UserDB" value="jdbc:plsql:h2:tcp://127.0.0.1:9092/userdb;MODE=Oracle"/>
          <entry key="UserDBUsr" value="brirador"/>
          <entry key="UserDBPwd" value="brirador"/>
          <entry key="TradeDB" value="jdbc:h2:tcp://127.0.0.1:9092/tradedb;MODE=Oracle"/>
          <entry key="TradeDBUsr" value="brirador"/>
          <entry key="TradeDBPwd" value="brirador"/>
          <entry key="CompID" value="BRIRADOR"/>
          <entry key="Root" value="."/>
          <entry key="java.naming.factory.initial" value="org.apache.activemq.jndi.ActiveMQInitialContextFactory"/>
          <entry key="java.naming.provider.url" value="tcp://127.0.0.1:61616"/>
          <entry key="JMS_CONNECTION_FACTORY" value="ConnectionFactory"/>
          <entry key="topic.topic/serverPublishTopic" value="serverPublishTopic"/>
          <entry key="topic.topic/sqlTopic" value="sqlTopic"/>
          <entry key="clientID" value="EVENTS"/>
          <entry key="BasketServer_MODE" value="MULTIUSER"/>
          <entry key="BasketServer_PROTOCOL" value="com.brirador.basketserver.ForwardingJMSListener"/>
          <entry key="BasketServer_HOST" value="127.0.0.1"/>
          <entry key="BasketServer_PORT" value="2150"/>
          <entry key="TM_HOST" value="127.0.0.1"/>
          <entry key="TRADEMONITOR" value="OFF"/>
          <entry key="SMTP_HOST" value="127.0.0.1"/>
          <entry key="FLAT_FILE_DB" value="OFF"/>
          <entry key="JMS_JDBC" value="OFF"/>
            </map>
          </node>
        </node>
      </node>
    </node>
  </root>
</preferences>
');

DELETE FROM USERXCONFIGTBL WHERE USERID = 'events';
INSERT INTO USERXCONFIGTBL (USERID, CONFIGID) VALUES ('events', 12);
