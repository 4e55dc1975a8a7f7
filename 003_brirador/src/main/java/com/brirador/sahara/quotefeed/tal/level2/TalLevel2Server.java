/*
 * Starts a level 2 quote server: main loads level2.properties from a root directory given on the
 * command line and sets up logging under that root, then startUp connects one server-side session
 * and passes it with a listening socket to the inherited awaitClientConnections, so all clients
 * share that session.
 */
package com.brirador.sahara.quotefeed.tal.level2;

import com.brirador.sahara.quotefeed.level2.AbstractLevel2Server;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.net.ServerSocket;
import java.util.Properties;

public class TalLevel2Server extends AbstractLevel2Server {
    private String className = "TalLevel2Server";
    protected int port = 0;
    protected TalLevel2ServerSideSession session=null;

    public static final short DEFAULT_CYCLES = 20;
    String ipaddress=null;
    short cycles;

    public TalLevel2Server() {
    }

    public void startUp(Properties props) {
        try {
            session = new TalLevel2ServerSideSession();
            session.connect(props);

            // The socket opens only after the session has connected; SERVER_PORT defaults to 1001,
            // and a non-numeric value throws here and is printed like any other startup failure.
            ServerSocket ss = new ServerSocket(Integer.parseInt(props.getProperty("SERVER_PORT","1001")));
            awaitClientConnections(ss, session);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
       if (args.length < 1) {
           System.out.println("Usage: java -cp %CLASSPATH% com.brirador.sahara.quotefeed.tal.level2.TalLevel2Server [root]");
           return;
       }

        String root = args[0];
        try {
            File rootDir = new File(root);
            if (!rootDir.isDirectory()) System.out.println("Invalid directory: " + root);
        } catch (Exception e) {
            System.out.println("Invalid directory: " + root);
            e.printStackTrace();
        }
       // Concatenated without a separator, so root should end in one: conf/ gives
       // conf/level2.properties, while the log path below adds its own slash.
       String propsLocation = root + "level2.properties";

       try {
           PropertyFile.getInstance().init(propsLocation);
       } catch (Exception e) {
           System.out.println("Couldn't load properties " + propsLocation);
       };

       PropertyFile prop = PropertyFile.getInstance();

       Log.proplessInit(root + "/data/logs/server", prop.getLogLevel(3), prop.isLoggingToStdout());

       TalLevel2Server server = new TalLevel2Server();
       server.startUp(prop.getLevel2Properties());
    }
}
