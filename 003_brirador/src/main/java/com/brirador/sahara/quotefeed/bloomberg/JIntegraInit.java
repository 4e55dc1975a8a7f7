package com.brirador.sahara.quotefeed.bloomberg;

/**
 * One-time initialization hook, called from the static
 * initializers of the proxy classes.
 */
public class JIntegraInit
{
  static boolean initialised = false;
  
  public static void init()
  {
    // Later calls from other proxies' static initializers do nothing.
    if (initialised) return;

    initialised = true;
  }
}
