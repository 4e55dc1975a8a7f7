package com.brirador.sahara.quotefeed.tal.jni;

import com.brirador.sahara.quotefeed.level2.AbstractLevel2Server;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.net.ServerSocket;
import java.util.Properties;

/**
 * The LevelTwoServer is responsible for accepting all request for level 2 data.
 * The client server communication is negotiated through SOCKETs. It always
 * listens for new client connections. If one is received, it starts a thread to
 * handle further communications with that client.
 *
 */
//TODO: Why does this extend AbstractLevel2Server?
public class LevelTwoServer extends AbstractLevel2Server {

    private String className = "TalLevel2Server";

    protected int port;

    protected LevelTwoAdapter levelTwoAdapter;

    /**
     * Starts the server.
     *
     * @param properties the properties containing the server port and TAL data
     * link settings. this file should be specified in the command line of
     * running the server.
     */
    public void startUp(Properties properties) {
        ServerSocket serverSocket = null;

        try {
            // First connect to TAL.
            levelTwoAdapter = new LevelTwoAdapter();
            levelTwoAdapter.connect(properties);

            // start the connection manager
            ConnectionManager.getInstance().start();

            // Port comes from SERVER_PORT, 1001 when unset. A non-numeric value throws, and like
            // any failure here is only printed, ending start-up.
            serverSocket = new ServerSocket(Integer.parseInt(properties.getProperty(
                        "SERVER_PORT", "1001")));
            awaitClientConnections(serverSocket, levelTwoAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            System.out.println(
                    "Usage: java -cp %CLASSPATH% com.brirador.sahara.quotefeed.tal.jni.LevelTwoServer [root]");
            return;
        }

        String root = args[0];
        try {
            File inputFile = new File(root);
            // An invalid directory is reported, but start-up goes on.
            if (!inputFile.isDirectory()) {
                System.out.println("Invalid directory: " + root);
            }
        } catch (Exception e) {
            System.out.println("Invalid directory: " + root);
            e.printStackTrace();
        }

        // root is joined without a separator, so it needs a trailing one: "conf/" gives
        // "conf/level2.properties".
        String filePath = root + "level2.properties";
        try {
            PropertyFile.getInstance().init(filePath);
        } catch (Exception e) {
            // A failed load is reported, and the singleton is still used below.
            System.out.println("Couldn't load properties " + filePath);
        }
        PropertyFile propFile = PropertyFile.getInstance();

        Log.proplessInit(root + "/data/logs/server", propFile.getLogLevel(3), propFile.isLoggingToStdout());
        new LevelTwoServer().startUp(propFile.getLevel2Properties());
    }
}
