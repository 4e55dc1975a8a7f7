/*
 * Loads a custom column class from a per-package folder under the custom column directory, falling
 * back step by step when something is wrong. First it loads the existing .class; if that fails, it
 * renames the class aside and compiles the .java. If that also fails, it renames the source aside,
 * writes a placeholder "NA" source from the FILE_DATA fragments, compiles and loads that. If even
 * the placeholder cannot be built, it throws a RuntimeException. The DynamicClassLoader and
 * DynamicCompiler calls all share the custom column directory as their class path root.
 * getSortedColumns separately orders loaded columns by name.
 */
package com.brirador.utils;

import com.brirador.neuron.gui.CustomColumnPanel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Collection;
import java.util.Comparator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 *  Loads custom columns, compiling or generating "NA" placeholder sources when needed.
 *
 */
public class CustomColumnUtil {
  /**
   * Platform line separator placed between lines of the generated source.
   */
  private final static String EOL = System.getProperty("line.separator");
  /**
   * Followed by the sub folder name from CustomColumnPanel.getSubFolder, so the generated package
   * is that folder name; FILE_DATA1 then opens with the semicolon that ends the package statement.
   */
  public final static String FILE_DATA0 = "package ";

  /**
   * The package statement and the first two imports end up on one line, which Java accepts. The
   * fragment ends with "public class " so the class name is written right after it.
   */
  public final static String FILE_DATA1 =
    ";" +
    "import java.util.Vector;" +
    "import java.util.HashMap;" + CustomColumnUtil.EOL +
    CustomColumnUtil.EOL +
    "import com.brirador.base.*;" + CustomColumnUtil.EOL +
    "import com.brirador.utils.*;" + CustomColumnUtil.EOL +
    CustomColumnUtil.EOL +
    "public class ";

  /**
   * Written after the class name. It ends with "public " so that the class name, written a second
   * time, plus the "() {}" at the start of FILE_DATA3 forms the no-argument constructor. For
   * example, with sub folder "abc" and name "MyCol" the output reads "package abc;... public class
   * MyCol implements ICustomColumn {... public MyCol() {}".
   */
  public final static String FILE_DATA2 =
    " implements ICustomColumn {" + CustomColumnUtil.EOL +
    "public boolean isNumber() {" + CustomColumnUtil.EOL +
    "/*N*/" + "return false;" + CustomColumnUtil.EOL +
    "}" + CustomColumnUtil.EOL +
    "public boolean isSummable() {" + CustomColumnUtil.EOL +
    "/*S*/" + "return true;" + CustomColumnUtil.EOL +
    "}" + CustomColumnUtil.EOL +
    "private IPTSData _iptsData;" + CustomColumnUtil.EOL +
    "private HashMap _customCols;" + CustomColumnUtil.EOL +
    "private boolean loaded = false;" + CustomColumnUtil.EOL +
    "private int columnNo;" + CustomColumnUtil.EOL +
    "private String columnName = \"\";" + CustomColumnUtil.EOL +
    "public ";

  /**
   * In the generated getValue methods, a successful cast to Basket returns "NA", including a null
   * argument since casting null succeeds. Any Throwable, such as ClassCastException for a
   * non-Basket, returns "0". Both getDoubleValue methods return 0. cc passes whatever _iptsData
   * and _customCols the last two-argument call or one-argument getValue stored to
   * CustomColumnMediator; the one-argument getValue stores null for _customCols.
   */
  public final static String FILE_DATA3 =
    "() {}" + CustomColumnUtil.EOL +
    "public String getColumnName() { return columnName;}" + CustomColumnUtil.EOL +
    "public double getDoubleValue(IPTSData iptsData) {" + CustomColumnUtil.EOL +
    CustomColumnUtil.EOL +
    "return 0;" + CustomColumnUtil.EOL +
    CustomColumnUtil.EOL +
    "}" + CustomColumnUtil.EOL +
    "public double getDoubleValue(IPTSData iptsData, HashMap customCols) {_iptsData=iptsData;_customCols=customCols;" + CustomColumnUtil.EOL +
    "return 0;" + CustomColumnUtil.EOL +
    CustomColumnUtil.EOL +
    "}" + CustomColumnUtil.EOL +
    "public String getValue(IPTSData iptsData) {" + CustomColumnUtil.EOL +
    CustomColumnUtil.EOL +
    "HashMap customCols = null;" +
    "_iptsData=iptsData;_customCols=customCols;" + CustomColumnUtil.EOL +
    "try {" + CustomColumnUtil.EOL +
    "Basket basket = (Basket)iptsData;" + CustomColumnUtil.EOL +
    "return (\"NA\");" +
    "} catch(Throwable e) {" + CustomColumnUtil.EOL +
    "return \"0\";" + CustomColumnUtil.EOL +
    "}" + CustomColumnUtil.EOL +
    "}" + CustomColumnUtil.EOL +
    "public String getValue(IPTSData iptsData, HashMap customCols) {_iptsData=iptsData;_customCols=customCols;" + CustomColumnUtil.EOL +
    "try {" + CustomColumnUtil.EOL +
    "Basket basket = (Basket)iptsData;" + CustomColumnUtil.EOL +
    "return (\"NA\");" +
    "} catch(Throwable e) {" + CustomColumnUtil.EOL +
    "return \"0\";" + CustomColumnUtil.EOL +
    "}" + CustomColumnUtil.EOL +
    "}" + CustomColumnUtil.EOL +
    "public boolean isLoaded() {return loaded;}" +
    CustomColumnUtil.EOL +
    "public void setColumnNo(int n) {columnNo = n;}" +
    CustomColumnUtil.EOL +
    "public int getColumnNo() {return columnNo;}" +
    CustomColumnUtil.EOL +
    "public void setColumnName(String colName) {columnName = colName;}" +
    CustomColumnUtil.EOL +
    "public void setLoaded(boolean _loaded) {loaded = _loaded;}" +
    CustomColumnUtil.EOL +
    "public double cc(String customColumnName) {" + CustomColumnUtil.EOL +
    "return CustomColumnMediator.getDoubleValue"+
    "(customColumnName, _iptsData, _customCols);" +
    CustomColumnUtil.EOL +
    "}" + CustomColumnUtil.EOL +
    "}" + CustomColumnUtil.EOL;


  /**
   *  Loads the custom column class, recompiling its source or generating an
   *  NA replacement column if the class or source is missing or corrupt.
   *
   *@param  classNameIn  "package.ClassName" of the custom column
   *@param  folderType   folder type used for the package of a generated source
   *@return              the loaded custom column
   */
  public static ICustomColumn loadCustomColumn(String classNameIn, short folderType) {
    String NaClassname = "CustomColumnUtil";
    String NaMethodname = "loadCustomColumn";
    String logMsg;
    // Trimmed so surrounding spaces do not end up in the package or file name.
    String className = classNameIn.trim();
    String customColumnDirectory
        = CustomColumnPanel.getCustomColumnDirectory()
        + File.separator;
    // The name must have at least two dot-separated tokens or nextToken throws
    // NoSuchElementException. Only the first two are used: "abc.MyCol" gives package "abc" and
    // file "MyCol".
    StringTokenizer nst = new StringTokenizer(className, ".");
    String classPackage = nst.nextToken();
    String classFileName = nst.nextToken();

    // check for the package directory and create it if it doesn't exist
    String classPackageDirectoryStr = customColumnDirectory
        + classPackage + File.separator;
    File classPackageDirectoryFile = new File(classPackageDirectoryStr);

    // Only this one level is created with mkdir, so the custom column directory itself must
    // already exist; failure to create it aborts with a RuntimeException.
    if (!classPackageDirectoryFile.exists()) { 
      logMsg = new StringBuffer()
          .append("Directory '")
          .append( classPackageDirectoryFile )
          .append( "' is missing. Making directory '")
          .append( classPackageDirectoryFile )
          .append( "'." )
          .toString();
      Log.notice( NaClassname, NaMethodname, logMsg );
      if (!classPackageDirectoryFile.mkdir()){
        throw new RuntimeException(
          "Unable to create directory: " +
          classPackageDirectoryStr);
      }
    }

    // The custom column directory is the class path root, so the package folder below it matches
    // the class's package for loading and compiling.
    String classPathStr = customColumnDirectory;

    boolean suspectCorruptClass = false;
    
    String classFileNameStr = classPackageDirectoryStr
        + classFileName + ".class";
    File classFile = new File(classFileNameStr);

    // classExists and sourceExists are snapshots taken before any rename; the later branches
    // decide from these snapshots, not from the current files.
    boolean classExists = classFile.exists();

    String javaSourceFileNameStr = classPackageDirectoryStr
        + classFileName + ".java";
    File javaSourceFile = new File(javaSourceFileNameStr);

    boolean suspectCorruptSourceFile = false;
    boolean sourceExists = javaSourceFile.exists();
    
    // Step one: try the existing compiled class.
    if ( classExists ) {
      ICustomColumn customColumnInstance;
      try {
        customColumnInstance
            = (ICustomColumn) DynamicClassLoader.loadClassInstance(
            className, classPathStr);
        // A null instance is treated the same as a thrown error, as a corrupt class.
        if (customColumnInstance != null) {
          // The class works but has no source, so an NA source is written beside it. The working
          // class, not an NA one, is still returned.
          if ( !sourceExists ) {
            logMsg = new StringBuffer()
                .append("'")
                .append( classFileNameStr )
                .append("' loaded sucessfully; however, source ")
                .append("file '")
                .append( javaSourceFileNameStr )
                .append("' is missing. Creating NA source ")
                .append("to replace missing file." ).toString();
            Log.notice( NaClassname, NaMethodname, logMsg );
            createNaJavaFile(javaSourceFileNameStr, classFileName, folderType);
            logMsg = new StringBuffer()
                .append("Generated '")
                .append( javaSourceFileNameStr )
                .append("'.")
                .toString();
            Log.notice( NaClassname, NaMethodname, logMsg );
          }
          return customColumnInstance;
        }
        suspectCorruptClass = true;
      } catch (Throwable t) {
        suspectCorruptClass = true;
      }
    }
    // The corrupt class is moved to a numbered backup so compilation can write a fresh one and the
    // old bytes are kept.
    if ( classExists && suspectCorruptClass ) {
        String backupName = renameFileToBackup( classFileNameStr );
        logMsg = new StringBuffer()
            .append("'")
            .append( classFileNameStr )
            .append("' is corrupt. File renamed to '")
            .append( backupName )
            .append("'. Attempting to recompile source.")
            .toString();
        Log.notice( NaClassname, NaMethodname, logMsg );
    }

    // Step two: recompile the source. A null result from compile counts as success; any returned
    // output counts as a failed compile.
    if ( sourceExists ) {
      if ( !classExists ) {
          logMsg = new StringBuffer()
              .append("'")
              .append( classFileNameStr )
              .append("' is missing. Attempting to recompile source.")
              .toString();
          Log.notice( NaClassname, NaMethodname, logMsg );
      }
      try{
        String compileOutput =
            DynamicCompiler.compile(javaSourceFileNameStr,
                                    System.getProperty("java.class.path"),
                                    classPathStr
                                    );
        if ( compileOutput == null ) {
          ICustomColumn customColumnInstance
              = (ICustomColumn) DynamicClassLoader.loadClassInstance(className, classPathStr);
          if ( customColumnInstance != null ) {
            logMsg = new StringBuffer()
                .append( "'" )
                .append( javaSourceFileNameStr )
                .append( "' compiled and loaded." )
                .toString();
            Log.notice( NaClassname, NaMethodname, logMsg );
            return customColumnInstance;
          }
          // Compiled but not loadable: the new class file is removed so the NA compile that
          // follows starts without it, and the source is marked corrupt.
          suspectCorruptSourceFile = true;
          if ( classFile.exists() ) {
            if (! classFile.delete() ){
              throw new RuntimeException(
                "Unable to delete file: " +
                classFile);
            }
          }
        } else {
          suspectCorruptSourceFile = true;
        }
      } catch (Throwable t) {
        suspectCorruptSourceFile = true;
      }
    }
    // Every path that reaches here with a source has set suspectCorruptSourceFile, so the source
    // is always backed up before the NA file overwrites its path.
    if ( sourceExists && suspectCorruptSourceFile ) {
      String backupName = renameFileToBackup( javaSourceFileNameStr );
      logMsg = new StringBuffer()
          .append( "'" )
          .append( javaSourceFileNameStr )
          .append( "' is corrupt. File renamed to '" )
          .append( backupName )
          .append( "'. Attempting to create NA replacement column." )
          .toString();
      Log.notice( NaClassname, NaMethodname, logMsg );
    }
    if ( !sourceExists ) {
      logMsg = new StringBuffer()
          .append( "'" )
          .append( javaSourceFileNameStr )
          .append( "' is missing. Attempting to generate and load NA column." )
          .toString();
      Log.notice( NaClassname, NaMethodname, logMsg );
    }
    // Step three, reached when neither a working class nor a compilable source was found: the NA
    // source is written at the same path as the custom column's source.
    createNaJavaFile(javaSourceFileNameStr, classFileName, folderType);
    logMsg = new StringBuffer()
        .append( "Generated '" )
        .append( javaSourceFileNameStr )
        .append( "'. Attempting compilation." )
        .toString();
    Log.notice( NaClassname, NaMethodname, logMsg );

    try{
      String naCompileOutput =
        DynamicCompiler.compile(javaSourceFileNameStr,
                                System.getProperty("java.class.path"),
                                classPathStr
                                );
      // This throw and the one for a null instance below are caught by the catch at the end. They
      // are rethrown wrapped as "Unable to compile and load NA column", with the specific message
      // kept as the cause.
      if ( naCompileOutput != null ) {
        throw new RuntimeException(
          "Unable to compile NA Java file:"
          + javaSourceFile );
      }
      logMsg = new StringBuffer()
          .append( "Compiled '" )
          .append( javaSourceFileNameStr )
          .append( "'. Attempting to load." )
          .toString();
      Log.notice( NaClassname, NaMethodname, logMsg );

      ICustomColumn customColumnInstance
          = (ICustomColumn) DynamicClassLoader.loadClassInstance(className, classPathStr);
      if ( customColumnInstance != null) {
        logMsg = new StringBuffer()
            .append("'")
            .append( javaSourceFileNameStr )
            .append("' loaded successfully.")
            .toString();
        Log.notice( NaClassname, NaMethodname, logMsg );
        return customColumnInstance;
      } else {
        throw new RuntimeException(
          "Unable to load NA class file: "
          + classFile );
      }
    }
    catch (Throwable t) {
     throw new RuntimeException(
       "Unable to compile and load NA column:"
       + className, t );
    }
  }

  /**
   * Writes the NA source by interleaving the four FILE_DATA fragments with the sub folder for
   * folderType and the class name, written twice. FileWriter replaces any existing file at
   * javaFile.
   */
  private static void createNaJavaFile( String javaFile, String className, short folderType ) {
    BufferedWriter writer = null;
    FileWriter writer1 = null;

    try {
      writer1 = new FileWriter(javaFile);
      writer = new BufferedWriter(writer1);
      writer.write(FILE_DATA0);
      writer.write(CustomColumnPanel.getSubFolder(folderType));
      writer.write(FILE_DATA1 );
      writer.write(className);
      writer.write(FILE_DATA2);
      writer.write(className);
      writer.write(FILE_DATA3);
    } catch (Throwable t) {
      throw new RuntimeException(
          "Unable to create NA Java file: " + javaFile, t );
    }
    finally {
      try {
        // Closing the BufferedWriter flushes it and closes writer1 as well. writer1 is closed
        // directly only when the buffered writer was never created. Errors on close are
        // reported as a failure to create the file.
        if ( writer != null ) {
          writer.close();
        } else if (writer1 != null) {
          writer1.close();
        }
      } catch(Throwable t ) {
        writer1 = null;
        writer = null;
        throw new RuntimeException(
            "Unable to create NA Java file: " + javaFile, t );
      }
    }
  }
  /**
   * Picks the first unused name of the form filename~1, filename~2, and so on. For "X.class", if
   * "X.class~1" exists it tries "X.class~2". It then renames the file and returns the new name.
   */
  private static String renameFileToBackup( String filename ) {
    String newFilename;
    String base = filename + "~";
    int n=1;
    // first free name of the form base1, base2, ...
    do {
      newFilename = base + n++;
    } while ( (new File(newFilename)).exists() );
    File oldFile = new File( filename );
    File newFile = new File( newFilename );
    // renameTo reports failure by returning false, which is turned into a RuntimeException.
    if ( !oldFile.renameTo( newFile ) ) {
      throw new RuntimeException( "Unable to rename '" + filename + "' to '"
                                  + newFilename + "'." );
    }
    return newFilename;
  }

  /**
   *  Returns the custom columns sorted by column name.
   *
   *@param  customColumns  the custom columns
   *@return                the sorted columns
   */
  public static Set getSortedColumns(Collection customColumns) {
    // Elements must be ICustomColumn or compare throws ClassCastException, and a null column name
    // throws NullPointerException. The TreeSet treats a comparator result of 0 as a duplicate, so
    // columns sharing a name keep only the first one added.
    TreeSet sortedColumns = new TreeSet(
        new Comparator() {
          public int compare(Object _col1, Object _col2) {
            ICustomColumn col1 = (ICustomColumn) _col1;
            ICustomColumn col2 = (ICustomColumn) _col2;
            String colName1 = col1.getColumnName();
            String colName2 = col2.getColumnName();
            return colName1.compareTo(colName2);
          }
        });
    sortedColumns.addAll(customColumns);
    return sortedColumns;
  }
}
