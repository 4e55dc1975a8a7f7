/*
 * Launches an external start command for Aldavio and waits a minute for it to come up. startRun
 * builds the command line from the startCMD system property, or a default batch path, followed by
 * the database host and the current user name, and runs it in /Aldavio/bin; main first prints
 * every system property to standard output.
 */
package com.brirador.utils;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Simple external application which is used to start Aldavio.
 */
public class JarSync {
    /**
     * This is the worker method
     */
    public Process startRun()
    {
        Process process = null;
        Runtime run = Runtime.getRuntime();
        String cmd = System.getProperty("startCMD");
        String defaultCmd = "/Aldavio/bin/runPts.bat ";
        String userName = System.getProperty("user.name");

        try {
            if (cmd == null) {
                cmd = defaultCmd;
            }
            File dir =new File("/Aldavio/bin/");
            String url = System.getProperty("UserDB");
            if (url == null) {
                url = System.getProperty("DB_URL");
            }
            // The host is the text after '@' up to the next ':', e.g.
            // "jdbc:oracle:thin:@dbhost:1521:ORCL" yields "dbhost"; a missing property or a
            // missing ':' throws, the handler below catches it, and null is returned.
            url = url.substring(url.indexOf("@") + 1);
            String host= url.substring(0, url.indexOf(":"));
            cmd = cmd + "  " + host + "  " + userName;
            System.out.println("Issusing >>>>>>>>>>>> <" + cmd + ">  <<<<<<<<<<<<<<");
            process = run.exec(cmd,null, dir);
            System.out.println("Process=" + process);
            Thread.sleep(1*60*1000);//Give some time for Aldavio to start
            System.out.println("Exiting");
        }catch(Exception e) {
            e.printStackTrace();
        }

        return process;

    }

    /**
     * Main entry method -- Launcher
     *
     * @param args arguments are not used
     */
    public static void main(String[] args) {
        Properties props = System.getProperties();
        Enumeration<?> enu = props.keys();
        String key = null;
        while (enu.hasMoreElements()) {
            key = (String)enu.nextElement();
            System.out.println(""+key + "=" + props.getProperty(key));
        }
        JarSync sync = new JarSync();
        sync.startRun();
    }

}
