/*
 * Loads user-defined custom columns that are compiled and class-loaded at runtime from sources
 * kept under a configured root directory. loadCustomColumn takes a vector whose first element is
 * the database bean and compares it with a bean parsed from the matching .java file. When the
 * formula, numeric flag, tooltip or summary settings differ, it rewrites the source and forces a
 * recompile. It then tries, in order, the existing class, a recompile of the source, and a
 * generated NA placeholder column; corrupt files are renamed aside first. The remaining helpers
 * build decimal patterns and group formulas, sort columns by name, and manage directories and
 * backup files.
 */
package com.brirador.utils.customcolumn;

import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.AccessMethodUtilities;
import com.brirador.neuron.gui.CustomColumnPanel;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.DynamicClassLoader;
import com.brirador.utils.DynamicCompiler;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.utils.RestrictionManager;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Comparator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.commons.lang.SystemUtils;

public class CustomColumnUtil {

	public static final String COLUMN_ERROR_DOUBLE = "0";
	public static final String COLUMN_ERROR_STRING = "ERROR";

	// Code segment tags for User fomula blocks
	public static final String BEGIN_USER_FORMULA = "// BEGIN USER FORMULA";
	public static final String END_USER_FORMULA = "// END USER FORMULA";

	/**
	 * Fallback returned by getDecimalFormatPattern when building the pattern throws, for example
	 * on a null prefix.
	 */
	public static final String DEFAULT_DECIMAL_FORMAT_PATTERN = "#,##0.00";
	private static final String CLASSNAME = "CustomColumnUtil";
	public static final String EOL = System.getProperty("line.separator");

	private CustomColumnUtil() {
	}

	/**
	 * Elements must be ICustomColumn or the comparator's cast throws; because the TreeSet treats
	 * equal names as the same element, only the first column with a given name is kept.
	 */
	public static SortedSet getSortedColumns(Collection columns) {
		SortedSet customColumns = new TreeSet(new NameComparator());
		customColumns.addAll(columns);
		return customColumns;
	}

	/**
	 * Creation failures are shown to the user and logged but not rethrown, so the configured path
	 * is returned even if the directory could not be made.
	 */
	public static String getCustomColumnRoot() {
		String dirName = PropertyFile.getInstance().getCustomColsDir();
		try {
			CustomColumnUtil.ensureDirectory(new File(dirName));
		} catch (Throwable t) {
			Object[] replace = { dirName };
			ErrorMessages.showErrorByKey("customcolumn.directory", t, replace);
			Log.error(CLASSNAME, "getCustomColumnDirectory", t);
		}
		return dirName;
	}

	public static void logColumnError(ICustomColumn column, Throwable throwable) {
		CustomColumnPanel.logColumnError(column, throwable);
	}

	/**
	 * This method builds the DecimalFormat pattern which is passed to
	 * ICustomColumn columns for displaying doubles
	 */
	public static String getDecimalFormatPattern(String prefix, int decimalPlaces) {
		String retVal;
		try {
			// Min and max fraction digits are set to the same value, so exactly decimalPlaces
			// digits are always shown; with an empty prefix, 2 gives "#,##0.00" and 0 gives
			// "#,##0".
			DecimalFormat formatter = new DecimalFormat();
			formatter.setGroupingSize(3);
			formatter.setGroupingUsed(true);

			formatter.setMaximumFractionDigits(decimalPlaces);

			formatter.setMinimumFractionDigits(decimalPlaces);

			formatter.setMinimumIntegerDigits(1);

			// The same prefix is set for negatives, so toPattern emits a negative subpattern after
			// a ';'.
			if (prefix.length() > 0) {
				formatter.setPositivePrefix(prefix + " ");
				formatter.setNegativePrefix(prefix + " ");
			}

			retVal = formatter.toPattern();
			// Backslashes are doubled before quotes are escaped so the pattern can sit inside a
			// double-quoted string literal; reversing the order would double the backslashes added
			// for the quotes.
			retVal = retVal.replaceAll("\\\\", "\\\\\\\\");
			retVal = retVal.replaceAll("\"", "\\\\\"");

		} catch (Exception e) {
			retVal = DEFAULT_DECIMAL_FORMAT_PATTERN;
			Log.warning(CLASSNAME, "getDecimalFormatPattern", e);
		}

		return retVal;

	}

	/**
	 * Ensures the existence of a directory.
	 * <p>
	 * If the supplied File is a directory, this method ensures that it exists,
	 * otherwise it assumes the file represents a file and ensures the parent directory
	 * exists. In either case, if the directory must be created, it will be and a
	 * notice message added to the log.
	 * </p>
	 * 
	 * @param dir
	 *            The File representation of a directory.
	 * @throws IOException
	 *             If unable to create the directory.
	 */
	public static void ensureDirectory(File dir) throws IOException {
		// Label used only in the log message and differs from the method name.
		final String METHOD = "makeDirectory";
		// A path that does not exist also fails isDirectory, so its parent is what gets ensured;
		// if there is no parent, dir becomes null and the exists check throws
		// NullPointerException.
		if (!dir.isDirectory()) {
			dir = dir.getParentFile();
		}
		if (dir.exists()) {
			return;
		}
		Log.notice(CLASSNAME, METHOD, "Directory '" + dir + "' is missing. Creating...");
		// mkdirs also creates missing intermediate directories; a false result becomes an
		// IOException.
		if (!dir.mkdirs()) {
			throw new IOException("Unable to create directory: " + dir);
		}
	}

	/**
	 * Read once when the class is initialised, defaulting to true; when false the database formula
	 * is ignored in loadCustomColumn.
	 */
	public static boolean useDB = PropertyFile.getInstance().getBoolean(
			"CustomColDB", true);

	////////////////////////////////////////////////////////////////////////////
	//
	// METHOD NAME: loadCustomColumn
	//
	// INPUT(S): A CUSTOM COLUMN BEAN FROM THE DATABASE
	//
	// RETURNS: A CustomColumn (or an NA replacement column) -- never null
	//
	// THROWS: RuntimeException: if an error occurs that makes loading this
	// column impossible
	//
	// DESCRIPTION: This method loads a custom column. It finds the java file
	// and compares that to the supplied bean. If they differ, the java file is
	// rewritten from the bean and recompiled.
	//
	////////////////////////////////////////////////////////////////////////////
	public static ICustomColumn loadCustomColumn(Vector vec )throws IOException {

		final String METHOD = "loadCustomColumn";
		// Fetched once and reused by every compile attempt below.
		String systemClassPath = DynamicCompiler.getClasspath();
		// The vector must hold the database bean at index 0; the cast fails otherwise.
		CustomColumnBean ccbean = (CustomColumnBean) vec.get(0);
		// Fully qualified name handed to load; classes are compiled into the root so the package
		// folder lines up with it.
		String className = ccbean.getPackageName() + "." + ccbean.getClassName();
		short ptsDataType = ccbean.getPtsDataType();
		
		String ccRootDirPath = getCustomColumnRoot() + File.separator;
		String ccPackageName = ccbean.getPackageName();
		String ccClassOnlyName = ccbean.getClassName();
		String ccPackageDirPath = ccRootDirPath + ccPackageName + File.separator;
		File ccPackageDir = new File(ccPackageDirPath);
		ensureDirectory(ccPackageDir);

		File ccClassFile = new File(ccPackageDirPath + ccClassOnlyName + ".class");
		File ccJavaFile = new File(ccPackageDirPath + ccClassOnlyName + ".java");

		boolean classFileExists = ccClassFile.exists();
		boolean javaFileExists = ccJavaFile.exists();
		boolean classFileCorrupt = false;
		boolean javaFileCorrupt = false;

		// Compare the java file with the bean from the database
		CustomColumnBean cc2 = createCCBean(ccClassOnlyName, ccPackageName, ptsDataType,
				ccJavaFile);
		// cc2 is parsed from the .java file on disk and may reflect a missing or older source.
		String formula = ccbean.getFormula();
		String formula2 = cc2.getFormula();
		String toolTip=ccbean.getToolTip();
		String toolTip2=cc2.getToolTip();
		String sumType=ccbean.getSumType();
		String sumType2=cc2.getSumType();
		// Clearing the formula sends the flow into the first branch below and gives NA sources no
		// commented formula.
		if(!useDB)
			formula=null;
		try {
			// An empty database formula, or a database bean without sumType while the file has
			// one, skips the comparison; the file-parsed bean is then appended to the end of vec.
			if(formula==null || formula.length()==0 || (sumType==null && sumType2!=null)) {
					if(useDB)
						vec.add(cc2);
			} else {
				// Replacement text has no semicolon, so str2 becomes empty.
				if(formula2==null || formula2.length()==0)
					formula2="seed -- will not compare true!";
				// Only text up to the last semicolon is compared: "a=1; return a; // note"
				// compares as "a=1; return a;", so trailing text after it never triggers a
				// rewrite.
				int off1 = formula.lastIndexOf(';');
				int off2 = formula2.lastIndexOf(';');

				String str1 = formula.substring(0, off1 + 1);
				String str2 = formula2.substring(0, off2 + 1);

				// Defaults are written into the caller's bean before comparing: numeric columns
				// get "Sum", others "Default".
				if(sumType==null || sumType.trim().isEmpty()) {
					ccbean.setSumType(ccbean.isNumeric()?"Sum":"Default");
				}
				//set group fomula if one is not found
				if(ccbean.getGroupFormula()==null || ccbean.getGroupFormula().trim().isEmpty()) {
					// Filled in on the caller's bean so compareGroupFormula and the rewritten
					// source have one.
					ccbean.setGroupFormula(createGroupFormula(ccbean.getPtsDataType(),ccbean.isNumeric()));
				}
				// Null-safe equality: two null tooltips are equal, one null is not.
				boolean isToolTipEqual = false;
				if (toolTip == null) {
					if(toolTip2 == null) { 
						isToolTipEqual = true; 
					}
				} else if ( toolTip2 != null && toolTip.equals(toolTip2)) { 
					isToolTipEqual = true;
				}
				if (!str1.equals(str2) ||
					(ccbean.isNumeric()!=cc2.isNumeric()) ||
					!isToolTipEqual ||
					(!compareGroupFormula(ccbean, cc2))) {
					// Clearing this skips loading the stale class and goes straight to compiling
					// the new source.
					classFileExists=false;  // Force recompile from the rewritten source file
					CustomColumnSourceIO.write(ccJavaFile, ccbean);
					// Refreshed because the write may have created a file that did not exist
					// before.
					javaFileExists = ccJavaFile.exists();
				}
			}
		} catch (Exception ex) {
			// Any failure while comparing or rewriting is printed only, and loading carries on
			// with whatever files are on disk.
			ex.printStackTrace();
			// keep class
		}


		// If there is a class file, then try to load or compile it
		if (classFileExists) {
			try {
				// A null result or any throwable marks the class corrupt, and it is then replaced
				// from source.
				ICustomColumn icc = load(className, ccRootDirPath);
				if (icc != null) {
					if (!javaFileExists) {
						Log
								.notice(
										CLASSNAME,
										METHOD,
										"'"
												+ ccClassFile
												+ "' loaded sucessfully; however, source file '"
												+ ccJavaFile
												+ "' is missing. Creating NA source to replace missing file.");
						// The loaded class is still returned; the NA source only gives later
						// comparisons a file to parse.
						createNaJavaFile(ccJavaFile, ccClassOnlyName, ptsDataType,formula);
						Log.notice(CLASSNAME, METHOD, "Generated '"
								+ ccJavaFile + "'.");
					}
					return icc;
				}
				classFileCorrupt = true;
			} catch (Throwable t) {
				// error logged below
				classFileCorrupt = true;
			}

		}

		// Rename the corrupt class file
		if (classFileExists && classFileCorrupt) {
			// The rename clears the path for a fresh compile; if the rename fails, its IOException
			// leaves this method.
			File backupFile = renameFileToBackup(ccClassFile);
			Log.notice(CLASSNAME, METHOD, "'" + ccClassFile
					+ "' is corrupt. File renamed to '" + backupFile
					+ "'. Attempting to recompile source.");
		}

		// An existing java file may save us from using the NA column. So
		// lets do it!
		if (javaFileExists) {
			if (!classFileExists) {
				Log.notice(CLASSNAME, METHOD, "'" + ccClassFile
						+ "' is missing. Attempting to recompile source.");
			}
			try {
				compile(ccJavaFile, systemClassPath, ccRootDirPath);
				ICustomColumn icc = load(className, ccRootDirPath);
				if (icc != null) {
					Log.notice(CLASSNAME, METHOD, "'" + ccJavaFile
							+ "' compiled and loaded.");
					return icc;
				}
				javaFileCorrupt = true;

				// Must delete the compiled class file if it exists.
				if (classFileExists) {
					// This RuntimeException is caught just below, so a failed delete only marks
					// the source corrupt.
					if (!ccClassFile.delete()) {
						throw new RuntimeException("Unable to delete file: "
								+ ccClassFile);
					}
				}
			} catch (Throwable t) {
				// Log below
				javaFileCorrupt = true;
			}
		}

		// Rename the corrupt java file
		if (javaFileExists && javaFileCorrupt) {
			// Renaming failure propagates as IOException rather than reaching the NA fallback.
			File backupFile = renameFileToBackup(ccJavaFile);
			Log.notice(CLASSNAME, METHOD, "'" + ccJavaFile
					+ "' is corrupt. File renamed to '" + backupFile
					+ "'. Attempting to create NA replacement column.");
		}

		if (!javaFileExists) {
			Log.notice(CLASSNAME, METHOD, "'" + ccJavaFile
					+ "' is missing. Attempting to generate and load NA column.");
		}

		// Setup an NA column and generate the java source
		createNaJavaFile(ccJavaFile, ccClassOnlyName, ptsDataType,formula);
		Log.notice(CLASSNAME, METHOD, "Generated '" + ccJavaFile
				+ "'. Attempting compilation.");

		try {

			// Failures in createNaJavaFile are only logged, so an unwritten NA source surfaces
			// here as a compile error wrapped in RuntimeException.
			compile(ccJavaFile, systemClassPath, ccRootDirPath);
			Log.notice(CLASSNAME, METHOD, "Compiled '" + ccJavaFile
					+ "'. Attempting to load.");
			ICustomColumn icc = load(className, ccRootDirPath);
			if (icc == null) {
				throw new RuntimeException("Unable to load NA class file: "
						+ ccClassFile);
			}
			Log.notice(CLASSNAME, METHOD, "'" + ccJavaFile
					+ "' loaded successfully.");
			return icc;
		} catch (Throwable t) {
			throw new RuntimeException("Unable to compile and load NA column:"
					+ className, t);
		}
	}  

	
	// Returns true if both beans share the same summary settings and group formula
	private static boolean compareGroupFormula(CustomColumnBean ccbean, CustomColumnBean cc2) {
		// write (with formula) if we don't have a sumType in the source file
		String sumType=ccbean.getSumType();
		String sumType2=cc2.getSumType();

		// A source file without a sumType always counts as different, forcing a rewrite.
		if(sumType2==null)
			return false;
		if(sumType.equals(sumType2)) {				
			if(ccbean.isAbsValue()!=cc2.isAbsValue())
				return false;
			// Only weighted averages depend on a reference column, so only they compare it.
			if(sumType.equals("Weighted Avg")) {
				if(!ccbean.getRefColumn().equals(cc2.getRefColumn()))
					return false;;
			}
			// Trimmed so leading or trailing whitespace alone does not force a rewrite.
			if(!ccbean.getGroupFormula().trim().equals(cc2.getGroupFormula().trim()))
				return false;
		} else {				
			return false;
		}
		return true;
	}

	private static CustomColumnBean createCCBean(String className, String packageName,
			short ptsDataType, File file) {
		return CustomColumnSourceIO.parseCustomColumn(
		className, packageName, ptsDataType, file);
	}

	public static ICustomColumn load(String pClassName, String pRootDirPath) throws Exception
    {
        // Restrictions come from the current user's profile; an empty set selects the loader
        // overload without restriction patterns. Callers treat a null result and an exception
        // alike as a load failure.
        Set<Pattern> lRestrictionsSet = (new RestrictionManager()).findColumnRestrictions(ZConnection.getInstance().getUserProfile());

        return (ICustomColumn) (lRestrictionsSet.isEmpty() ? DynamicClassLoader.loadClassInstance(pClassName, pRootDirPath) : DynamicClassLoader.loadClassInstance(pClassName, pRootDirPath, lRestrictionsSet));
    }
	private static void compile(File sourceFile, String classPath, String destDirPath) throws Exception {
		// The compiler reports failure by returning error text, which is turned into an exception
		// so callers can catch one path; null means success.
		String errorMsg = DynamicCompiler.compile(sourceFile.getAbsolutePath(), classPath, destDirPath);
		if (errorMsg != null) {
			throw new Exception(errorMsg);
		}
	}

	private static void createNaJavaFile(File destFile, String className,short ptsDataType,String pOldFormula) {
        // The package comes from the data type's subfolder, not from a bean.
        String packageName = CustomColumnPanel.getSubFolder(ptsDataType);
		StringBuilder lStringBuilder = new StringBuilder( "// Unable to compile or load custom column!" );

		if( pOldFormula != null )
		{
			String COMMENT_LINE = "//";
			// Each line of the old formula is prefixed with "//", so "a=1;\nreturn a;" becomes
			// "//a=1;" and "//return a;" above the NA return, keeping it readable without
			// compiling it.
			lStringBuilder.append( SystemUtils.LINE_SEPARATOR )
                .append( "// Please, review the formula below." )
                .append( SystemUtils.LINE_SEPARATOR )
                .append( SystemUtils.LINE_SEPARATOR )
                .append( COMMENT_LINE )
                .append( pOldFormula.replaceAll( "\\r?\\n", SystemUtils.LINE_SEPARATOR + COMMENT_LINE ) )
                .append( SystemUtils.LINE_SEPARATOR );
		}

		lStringBuilder.append(SystemUtils.LINE_SEPARATOR)
			.append("return \"NA\";");
		// Fixed NA settings: not numeric, no decimals or prefix, a user-defined summary and a
		// group formula that also returns "NA".
		boolean summable=true;
		boolean numeric=false;
		String prefix="";
		int decimalPlaces=0;
		String toolTip=null;
		String sumType="User Defined Formula";
		String groupFormula="return \"NA\";";
		String refColumn=null;
		boolean absValue=true;

		CustomColumnBean ccbean = new CustomColumnBean(ptsDataType, packageName, className, lStringBuilder.toString(), summable,numeric,
				decimalPlaces,prefix, toolTip,  sumType,groupFormula, refColumn,absValue);
		try {
			CustomColumnSourceIO.write(destFile, ccbean);
		} catch (Throwable t) {
			// Only logged; the caller finds out when compilation of the file fails.
			Log.error(CLASSNAME, "createNaJavaFile", t);
		}
	}

	private static File renameFileToBackup(File file) throws IOException {
		File backupFile = acquireBackupFile(file);
		if (!file.renameTo(backupFile)) {
			throw new IOException("Unable to rename '" + file + "' to '"
					+ backupFile + "'.");
		}
		return backupFile;
	}

	private static File acquireBackupFile(File file) {
		// The first unused suffix is taken: if Foo.class~0 exists, Foo.class is renamed to
		// Foo.class~1.
		String baseName = file.getAbsolutePath() + "~";
		int i = 0;
		File newFile;
		do {
			newFile = new File(baseName + i++);
		} while (newFile.exists());
		return newFile;
	}

	
	public static String createGroupFormula(Short dataType,	boolean isNumber) {
		// Only the first access method for the data type decides the object class and name.
		AbstractAccessMethod[] accessMethods=AccessMethodUtilities.getMethods(dataType.shortValue());
		if(accessMethods!=null) {
			String objectClazz=accessMethods[0].getObjectClass().getName();
			// Strips the package, so a class named x.y.Z becomes Z.
			int index=objectClazz.lastIndexOf('.');
			if(index!=-1)
				objectClazz=objectClazz.substring(index+1);
			String objName=accessMethods[0].getObjectName();
			if(isNumber) {		
				return GroupFormulaUtil.generateGroupFormula(objectClazz,objName,"Sum",true,null);
			} else {
				return GroupFormulaUtil.generateGroupFormula(objectClazz,objName,"Default",true,null);
			}
		} 
		// Used when the data type has no access methods.
		return (isNumber?"return 0;":"return \"\"");
	}
	
	/**
	 * Orders ICustomColumn instances by getColumnName; the raw compare casts and delegates to the
	 * typed overload.
	 */
	private static class NameComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			return compare((ICustomColumn) o1, (ICustomColumn) o2);
		}

		public int compare(ICustomColumn icc1, ICustomColumn icc2) {
			return icc1.getColumnName().compareTo(icc2.getColumnName());
		}
	}
}
