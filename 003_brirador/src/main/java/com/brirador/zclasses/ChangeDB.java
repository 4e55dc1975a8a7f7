/*
 * A command-line setup step. It loads the property file named by the first argument into the
 * PropertyFile singleton, and only if that succeeds builds a DBTradingSource, kept in the static
 * dbRef. A missing argument, or any failure, prints a message and exits the JVM.
 */
package com.brirador.zclasses;

import com.brirador.utils.properties.PropertyFile;

import java.io.IOException;

public class ChangeDB
{
  public static DBTradingSource dbRef;

  public static void getProperties(String[] args)
  {
    if(args.length<1)
    {
      System.out.println("Invalid Argument Size");
      System.exit(0);
    }
    String path = args[0];

    try
    {
      PropertyFile.getInstance().init(path);
      dbRef = new DBTradingSource();
     }
    catch (IOException e)
    {
      System.out.println(e);
      System.exit(1);
    }
    catch (Throwable t)
    {
      System.out.println(t);
      System.exit(0);
    }
  }
}
