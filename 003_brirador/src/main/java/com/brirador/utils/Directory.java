/*
 * Creates a directory together with any missing ancestors, recursing up to the nearest existing
 * one and then creating levels downward. Given an existing file, it works on the file's parent.
 */
package com.brirador.utils;

import java.io.File;

public final class Directory {

  private Directory() {}

  public static void mkdir(String dirname) throws Throwable{
    mkdir(new File(dirname));
  }

  public static void mkdir(File dir) throws Throwable{
    if ( dir == null ) return;
    if ( dir.isFile() ) {
      dir = dir.getParentFile();
      if ( dir == null ) return;
    }

    if ( dir.exists() ) {  // dir exists so next ancestor too.
      return;
    }

    mkdir( dir.getParentFile() );  // preemptively attempt to create parent dir.

    // The whole call fails as soon as any level cannot be created.
    if ( !dir.mkdir() ) {
        throw new RuntimeException( "Unable to create directory '" + dir + "'." );
    }
    return;
  }
}
