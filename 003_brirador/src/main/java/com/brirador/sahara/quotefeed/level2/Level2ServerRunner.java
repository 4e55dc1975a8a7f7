/*
 * Starts a Level2 server from the command line. It loads the named property file, sets up logging
 * from its LOG_LEVEL, STDOUT and root directory values, and loads the server class by name. It
 * then hands that server the Level2 properties.
 */
package com.brirador.sahara.quotefeed.level2;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

public class Level2ServerRunner
{
    public Level2ServerRunner()
    {
        super();

    }

    /**
     * Expects the property file name and the Level2 server class name.
     */
    public static void main(String[] args)
    {
        // Anything other than exactly two arguments exits with status -1 before any setup.
        if (args.length != 2)
        {
            System.out.println("wrong command syntax.");
            System.out
                    .println("Usage: java -classpath [classpath] Level2ServerRunner [property file name] [level 2 server classname]");
            System.exit(-1);
        }
        String propertyFileName = args[0];

        try
        {

            PropertyFile.getInstance().init(propertyFileName);
            PropertyFile pf = PropertyFile.getInstance();
            int logLevel = Integer.parseInt(pf.getProperty("LOG_LEVEL", "3"));
            boolean useStdOut = pf.getProperty("STDOUT", "ON").equals("ON") ? true : false;
            Log.proplessInit(pf.getRootDir("C:/PTS"), logLevel, useStdOut);
            // The class must have a no-argument constructor and extend AbstractLevel2Server.
            // Otherwise the cast or the instantiation throws, and the catch below only prints the
            // stack trace.
            AbstractLevel2Server svr = (AbstractLevel2Server) Class.forName(args[1]).newInstance();
            svr.startUp(pf.getLevel2Properties());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
