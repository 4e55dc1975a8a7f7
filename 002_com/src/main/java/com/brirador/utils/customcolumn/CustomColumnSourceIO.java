/*
 * Generates Java source for a custom column class from a CustomColumnBean, and parses such a
 * generated file back into a bean or into its separate parts. The write path emits the source in a
 * fixed order: the header opens the class and declares its fields, then the value methods, the
 * private helpers and the group methods follow, and writeOtherMethods closes the class. The user
 * formula and group formula are placed between marker comment lines, and the column settings are
 * written as field initialisers and tagged comments. The parse methods look for those same markers
 * and fixed field prefixes, so writer and parser must change together. A legacy parser reads older
 * files that have no markers.
 */
package com.brirador.utils.customcolumn;

import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.AccessMethodUtilities;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.utils.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class CustomColumnSourceIO {

    /**
     * Emitted as bare source text, so generated numeric methods fall back to "return 0;" when the
     * formula throws.
     */
    public static final String COLUMN_ERROR_DOUBLE = "0";
    /**
     * Emitted inside quotes, so generated string methods return the literal text ERROR when the
     * formula throws.
     */
    public static final String COLUMN_ERROR_STRING = "ERROR";

    /**
     * The parsers match these markers only against a whole line with nothing around it, so the
     * writer must print each one on its own line with no indentation.
     */
    public static final String BEGIN_USER_FORMULA       = "// BEGIN USER FORMULA";
    public static final String END_USER_FORMULA         = "// END USER FORMULA";
    public static final String BEGIN_GROUP_FORMULA       = "// BEGIN GROUP FORMULA";
    public static final String END_GROUP_FORMULA         = "// END GROUP FORMULA";
    

    private static final String CLASSNAME = CustomColumnSourceIO.class.getName();



    /**
     * Static state shared by every write: set only by the three-argument write and read by
     * writeNaturalFormula. The two-argument write leaves it as it is, so a later write without a
     * blotter still sees the last blotter set.
     */
    private static IBlotter activeBlotter = null;

    private CustomColumnSourceIO() {
    }


    /**
     * Stores the blotter in the static field before delegating, so its blotter manager can supply
     * the local object declaration when the data type supplies none.
     */
    public static void write(File destFile, CustomColumnBean ccBean, IBlotter blotter) throws IOException {
      activeBlotter = blotter;
      write(destFile, ccBean);
    }



    /**
     * The write calls must run in this order because the header opens the generated class and
     * writeOtherMethods prints its closing brace. Each group declaration opens a method that its
     * group formula writer then closes.
     */
    public static void write(File destFile, CustomColumnBean ccBean) throws IOException {
        PrintWriter pw = null;

        try {
            // Creates the parent directory first, since FileWriter cannot create a file in a
            // directory that does not exist yet.
            CustomColumnUtil.ensureDirectory(destFile);
            pw = new PrintWriter(new BufferedWriter(new FileWriter(destFile)), false);

            writeHeader(pw, ccBean);
            writeNumericMethods(pw, ccBean);
            writeStringMethods(pw, ccBean);
            writePrivateNumericMethods(pw);
            writePrivateStringMethods(pw);
            writeNumericGroupMethodDeclaration(pw, ccBean);
            writeStringGroupMethodDeclaration(pw, ccBean);
            writeOtherMethods(pw);

            // PrintWriter does not throw on write errors, so the output is flushed and checkError
            // is tested to turn a failed write into an IOException. The finally block closes the
            // writer even when that exception is thrown.
            pw.flush();

            if (pw.checkError()) {
                throw new IOException("Error writing to file: " + destFile);
            }


        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }



    /**
     * Writes the package and imports, opens the class, and emits the flag methods and fields that
     * parseCustomColumn later reads back by their exact text. Changing the spacing of any of these
     * lines shifts the fixed character offsets that the parser uses.
     */
    private static void writeHeader(PrintWriter pw, CustomColumnBean ccBean) {

        pw.println("package " + ccBean.getPackageName() + ";");
        pw.println();

        pw.println("import java.util.*;");
        pw.println("import java.text.DecimalFormat;");

        pw.println("import com.brirador.base.*;");
        pw.println("import com.brirador.message.*;");
        pw.println("import com.brirador.sahara.quotefeed.Quote;");
        pw.println("import com.brirador.utils.*;");
        pw.println("import com.brirador.utils.customcolumn.*;");
        pw.println("import com.aldavio.utils.customcolumn.*;");
        pw.println("import com.brirador.utils.format.*;");

        pw.println();


        pw.println("public class " + ccBean.getClassName() + " extends AbstractCustomColumn {");
        // IS NUMBER
        pw.print("public boolean isNumber() { ");
        if (ccBean.isNumeric()) {
            pw.println("/*N*/ return true; }");
        } else {
            pw.println("/*N*/ return false; }");
        }
        // IS SUMMABLE
        pw.print("public boolean isSummable() { ");
        if (ccBean.isSummable()) {
            pw.println("/*S*/ return true; }");
        } else {
            pw.println("/*S*/ return false; }");
        }

        /**
         * Here we need to put in the prefix and the decimal places.
         * We also write a shared decimal format for the generated class.
         */
        if (ccBean.isNumeric()) {
          pw.print("/*DF PREFIX");
          pw.print(ccBean.getPrefix());
          pw.println("*/");

          pw.print("/*DF PLACES");
          pw.print(ccBean.getDecimalPlaces());
          pw.println("*/");

          // Only numeric columns get this shared DecimalFormat, built from the same prefix and
          // decimal places that are recorded in the tags above.
          pw.print("public static final DecimalFormat ");
          pw.print("DECIMAL_FORMAT");
          pw.print(" = new DecimalFormat(\"");
          pw.print( CustomColumnUtil.getDecimalFormatPattern(ccBean.getPrefix(), ccBean.getDecimalPlaces()));
          pw.println("\");");
        }




        // These fields hold the current row and the custom column map while a value method runs,
        // so the generated cc, ccNumber and ccText helpers can read them without taking any
        // parameters.
        pw.println("private IPTSData _iptsData;");
        pw.println("private Map _customCols;");

        pw.println("private boolean loaded = false;");
        pw.println("private int columnNo;");
        pw.println("private String columnName = \"\";");


        // After "private String toolTip = " the character at index 25 is either n for null or the
        // opening quote, and the parser tests for exactly that.
        if (ccBean.getToolTip() == null ) {
          pw.println("private String toolTip = null;");
        } else {
          // The tooltip goes inside the quotes as a Java escaped literal; parsing reads it back up
          // to the last quote on the line and unescapes it.
          pw.println("private String toolTip = \"" + StringEscapeUtils.escapeJava(ccBean.getToolTip()) + "\";");
        }

        // The sum type is written unescaped. The parser reads from index 26 up to the last quote
        // on the line.
        pw.println("private String sumType = \"" + ccBean.getSumType() +"\";");

        if (ccBean.getRefColumn() == null ) {
          pw.println("private String refColumn = null;");
        } else {
          pw.println("private String refColumn = \"" + ccBean.getRefColumn() +"\";");
        }

        // The parser reads the text from index 27 up to the semicolon, which is true or false, and
        // passes it to Boolean.valueOf.
        pw.println("private boolean absValue = " +  ccBean.isAbsValue() + ";");

        pw.println("public " + ccBean.getClassName() + "() {}");
        pw.println("public String getColumnName() { return columnName;}");
    }



    /**
     * The kind of column decides which getDoubleValue body is written. A numeric column gets the
     * formula itself, and a string column gets a body that only returns the error value.
     */
    private static void writeNumericMethods(PrintWriter pw, CustomColumnBean ccBean) {

        if (ccBean.isNumeric()) {
            writeNumericMethodsForNumericCC(pw, ccBean);
        } else {
            writeNumericMethodsForStringCC(pw, ccBean);
        }
    }



    /**
     * A string column has no numeric value, so both overloads only record the arguments and return
     * 0. The finally clause still clears the row reference.
     */
    private static void writeNumericMethodsForStringCC(PrintWriter pw, CustomColumnBean ccBean) {

        pw.println("public double getDoubleValue(IPTSData iptsData) {");
        pw.println( "try {");

        // The single-argument overload has no customCols parameter, so this local null is declared
        // so that the shared "_customCols=customCols;" line still compiles.
        pw.println("Map customCols=null;");
        writeLocalVariables(pw);


        pw.println("return " + COLUMN_ERROR_DOUBLE + ";");
        pw.println("}finally{");
        pw.println("_iptsData=null;");
        pw.println("}");
        pw.println("}");
        pw.println();

        pw.println("public double getDoubleValue(IPTSData iptsData, HashMap customCols) {");
        pw.println( "try {");
        writeLocalVariables(pw);


        pw.println("return " + COLUMN_ERROR_DOUBLE + ";");
        pw.println("}finally{");
        pw.println("_iptsData=null;");
        pw.println("}");
        pw.println("}");
        pw.println();
    }



    /**
     * Both overloads get the full formula block. The single-argument one declares a null
     * customCols first, so the formula sees a null map of custom columns.
     */
    private static void writeNumericMethodsForNumericCC(PrintWriter pw, CustomColumnBean ccBean) {
        pw.println("public double getDoubleValue(IPTSData iptsData) {");
        pw.println("Map customCols=null;");
        writeLocalVariables(pw);
        writeNaturalFormula(pw, ccBean);
        pw.println("}");
        pw.println();


        pw.println("public double getDoubleValue(IPTSData iptsData, HashMap customCols) {");
        writeLocalVariables(pw);
        writeNaturalFormula(pw, ccBean);
        pw.println("}");
        pw.println();
    }



    /**
     * A string column gets the formula in getValue. A numeric column gets getValue bodies that
     * format the result of getDoubleValue.
     */
    private static void writeStringMethods(PrintWriter pw, CustomColumnBean ccBean) {

        if (ccBean.isNumeric()) {
            writeStringMethodsForNumericCC(pw, ccBean);
        } else {
            writeStringMethodsForStringCC(pw, ccBean);
        }
    }



    /**
     * Mirrors writeNumericMethodsForNumericCC, but the formula's result is returned as a String,
     * and a failure returns ERROR.
     */
    private static void writeStringMethodsForStringCC(PrintWriter pw, CustomColumnBean ccBean) {
        pw.println("public String getValue(IPTSData iptsData) {");
        pw.println("Map customCols=null;");
        writeLocalVariables(pw);
        writeNaturalFormula(pw, ccBean);
        pw.println("}");
        pw.println();



        pw.println("public String getValue(IPTSData iptsData, HashMap customCols) {");
        writeLocalVariables(pw);
        writeNaturalFormula(pw, ccBean);
        pw.println("}");
        pw.println();
    }



    /**
     * For a numeric column the string value is derived from the numeric one, so the formula is
     * compiled only into getDoubleValue.
     */
    private static void writeStringMethodsForNumericCC(PrintWriter pw, CustomColumnBean ccBean) {
        pw.println("public String getValue(IPTSData iptsData) {");
        pw.println( "try {");

        pw.println("Map customCols=null;");
        writeLocalVariables(pw);



        // getDoubleValue sets and then clears _iptsData itself, and this method's finally clears
        // it again.
        pw.println("return Double.toString(getDoubleValue(iptsData));");

        pw.println("}finally{");
        pw.println("_iptsData=null;");
        pw.println("}");
        pw.println("}");
        pw.println();



        pw.println("public String getValue(IPTSData iptsData, HashMap customCols) {");
        pw.println( "try {");

        writeLocalVariables(pw);

        pw.println("return Double.toString(getDoubleValue(iptsData, customCols));");

        pw.println("}finally{");
        pw.println("_iptsData=null;");
        pw.println("}");
        pw.println("}");
        pw.println();
    }



    /**
     * The generated helper evaluates the row against the custom column map last stored in
     * _customCols, through the two-argument getDoubleValue.
     */
    private static void writePrivateNumericMethods(PrintWriter pw) {
        pw.println("private double getObjectDoubleValue(IPTSData iptsData) {");
        pw.println("return getDoubleValue(iptsData, (HashMap)_customCols);");
        pw.println("}");
        pw.println();
    }



    /**
     * This is the string counterpart of getObjectDoubleValue, and it evaluates through the
     * two-argument getValue.
     */
    private static void writePrivateStringMethods(PrintWriter pw) {
        pw.println("private String getObjectValue(IPTSData iptsData) {");
        pw.println("return getValue(iptsData, (HashMap)_customCols);");
        pw.println("}");
        pw.println();
    }


    /**
     * Opens getDoubleGroupValue and stores the map. The body and the closing brace come from
     * writeGroupFormulaForDouble, so the two calls must stay paired.
     */
    private static void writeNumericGroupMethodDeclaration(PrintWriter pw, CustomColumnBean ccBean) {
      pw.println("@Override");
      pw.println("@SuppressWarnings(\"unchecked\")");
      pw.println("public double getDoubleGroupValue(List<? extends IPTSData> list, Map customCols) {");


      // Group methods set only _customCols, and _iptsData is left as it is, so cc helpers called
      // from a group formula see whatever row value was last stored.
      pw.println("_customCols=customCols;");

      writeGroupFormulaForDouble(pw, ccBean);
    }

    private static void writeStringGroupMethodDeclaration(PrintWriter pw, CustomColumnBean ccBean) {
      pw.println("@Override");
      pw.println("@SuppressWarnings(\"unchecked\")");
      pw.println("public String getGroupValue(List<? extends IPTSData> list, Map customCols) {");


      pw.println("_customCols=customCols;");


      writeGroupFormulaForString(pw, ccBean);
    }




    /**
     * Emits the lines that copy the method arguments into the instance fields, and every caller
     * relies on a variable named customCols being in scope.
     */
    private static void writeLocalVariables(PrintWriter pw) {
        pw.println("_iptsData=iptsData;");
        pw.println("_customCols=customCols;");
    }



    /**
     * Emits the try block around the user formula, with the local object declaration before the
     * begin marker. The catch clause logs through CustomColumnUtil and returns the column's error
     * value, and the finally clause clears the row reference.
     */
    private static void writeNaturalFormula(PrintWriter pw, CustomColumnBean ccBean) {

        String localDeclaration = "";
        // The declaration comes from the access methods for the bean's data type. Only when that
        // declaration is empty is the active blotter's manager asked, and only when both the
        // blotter and its manager are non-null.
        AbstractAccessMethod [] accessMethods = AccessMethodUtilities.getMethods(ccBean.getPtsDataType());

        localDeclaration = AccessMethodUtilities.getLocalObjectDeclaration(accessMethods , ccBean.getPtsDataType());

        // Fall back to the blotter manager's declaration when the data type supplies none.
        if ((localDeclaration.length() == 0) && (activeBlotter != null) && (activeBlotter.getBlotterManager() != null)) {
          localDeclaration = activeBlotter.getBlotterManager().getLocalObjectDeclaration();
        }

        // The declaration is placed above the begin marker, so it is never captured as part of the
        // formula when the file is parsed.
        pw.println("try {");
        pw.println(localDeclaration);
        pw.println(BEGIN_USER_FORMULA);


        // A formula without the word "return" is taken as an expression, so "a + b" becomes
        // "return (a + b);". The keyword "return" as a whole word outside a string literal makes
        // the formula be written unchanged.
        if (!holdsReturn(ccBean.getFormula())) {
            pw.println("return (" + ccBean.getFormula() + ");");
        } else {
            pw.println( ccBean.getFormula());
        }


        pw.println(END_USER_FORMULA);
        // Catching Throwable means any error inside the formula becomes a logged error value and
        // never reaches the caller of the generated method.
        pw.println("} catch(Throwable e) {");
        pw.println(CustomColumnUtil.class.getName() + ".logColumnError(this, e);");

        if (ccBean.isNumeric()) {
            pw.println("return " + COLUMN_ERROR_DOUBLE + ";");
        } else {
            pw.println("return \"" + COLUMN_ERROR_STRING + "\";");
        }
        pw.println("}finally{");
        pw.println("_iptsData=null;");
        pw.println("}");
    }



    /**
     * Writes the body and the closing brace of getDoubleGroupValue. Only a numeric column
     * evaluates its group formula here.
     */
    private static void writeGroupFormulaForDouble(PrintWriter pw, CustomColumnBean ccBean) {



      if (ccBean.isNumeric()) {
        writeGroupFormulaMethods(pw, ccBean);
      } else {
        // A string column's numeric group value is always 0.
        pw.println("return " + COLUMN_ERROR_DOUBLE +";");
      }

      pw.println("}");
      pw.println();

    }




    /**
     * Writes the body and the closing brace of getGroupValue. A numeric column formats its numeric
     * group value as a string, and a string column evaluates its group formula here.
     */
    private static void writeGroupFormulaForString(PrintWriter pw, CustomColumnBean ccBean) {

      if (ccBean.isNumeric()) {

        pw.println("return Double.toString(getDoubleGroupValue(list, customCols));");

      } else {
        writeGroupFormulaMethods(pw, ccBean);
      }


      pw.println("}");
      pw.println();

    }




    /**
     * Emits the try block around the group formula. Here isNumeric also tells which of the two
     * group methods is being written, because each caller invokes this only for its own kind of
     * column.
     */
    private static void writeGroupFormulaMethods(PrintWriter pw, CustomColumnBean ccBean) {

      // The declaration casts the generic list to a typed, named list, so the group formula can
      // refer to it by that name.
      String localDeclaration = getLocalObjectsDeclaration(pw, ccBean);

      pw.println("try {");
      pw.println(localDeclaration);
      pw.println(BEGIN_GROUP_FORMULA);

      String groupFormula = ccBean.getGroupFormula();

      // An empty or null group formula still produces valid code: 0 for numeric and null for
      // string. A formula without the keyword return is wrapped the same way as the user formula.
      if (StringUtils.isEmpty(groupFormula)) {
          // no group formula: the generated method returns null, or the error value if numeric
          if (ccBean.isNumeric()) {
              pw.println(" return " + COLUMN_ERROR_DOUBLE + " ;");
          } else {
              pw.println(" return null ;");
          }
      } else if (!holdsReturn(groupFormula)) {
          pw.println("return (" + groupFormula+ ");");
      } else {
          pw.println(groupFormula);
      }


      pw.println(END_GROUP_FORMULA);
      // Unlike the per-row formula, there is no finally clause here, because the group methods do
      // not set _iptsData.
      pw.println("} catch(Throwable e) {");
      pw.println(CustomColumnUtil.class.getName() + ".logColumnError(this, e);");

      if (ccBean.isNumeric()) {
        pw.println("return " + COLUMN_ERROR_DOUBLE +";");
      } else {
        pw.println("return \"" + COLUMN_ERROR_STRING +"\";");
      }

      pw.println("}");

    }





    /**
     * Builds the typed list declaration for a group formula from the first access method's object
     * class and object name. When the data type has no access methods, a fixed switch supplies the
     * declaration.
     */
    private static String getLocalObjectsDeclaration(PrintWriter pw, CustomColumnBean ccBean) {
      Short dataType = ccBean.getPtsDataType();

      AbstractAccessMethod [] accessMethods = AccessMethodUtilities.getMethods(dataType.shortValue());

      if (accessMethods != null) {
        String objectClazz = accessMethods[0].getObjectClass().getName();

        // Keeps only the simple class name, so "a.b.Trade" becomes "Trade".
        int index = objectClazz.lastIndexOf('.');
        if (index != -1) {
          objectClazz = objectClazz.substring(index+1);
        }

        String objName = accessMethods[0].getObjectName();
        String localVarName;


        // Forms the plural variable name. "activity" becomes "activities", "bss" becomes "bsses",
        // and any other name, such as "trade", just gets an s and becomes "trades".
        if ("activity".equals(objName)) {
          localVarName = "activities";
        } else if ("bss".equals(objName) || "wss".equals(objName)) {
          localVarName = objName + "es";
        } else {
          localVarName = objName + "s";
        }

        StringBuffer sb = new StringBuffer();

        // The result for "trade" is "List<Trade> trades = (List<Trade>)list;".
        sb.append("List<").append(objectClazz).append("> ").append(localVarName).append(" = " +
                "(List<").append(objectClazz).append(">)list;");

        return sb.toString();
      }

      // The Short is unboxed for the switch, and only the listed values have a fallback
      // declaration.
      switch (dataType) {
      case 5:
      case 19:
        return "List<Ticket> tickets = (List<Ticket>)list;"
        + CustomColumnUtil.EOL;
      case 14:
        return "List<StagingMessage> msgs = (List<StagingMessage>)list;"
        + CustomColumnUtil.EOL;
      // Any other value logs a warning and yields an empty declaration, so a group formula that
      // names a typed list would then fail to compile.
      default:
        Log.warning(CLASSNAME, "writeLocalObjectsDeclaration", "Invalid PTS datatype: " + dataType);
        return "";
      }

    }





    /**
     * Emits the accessor methods and the cc, ccNumber and ccText helpers, which look up other
     * custom columns through CustomColumnMediator using the current row and map. The last line
     * closes the generated class, so this writer must run last.
     */
    private static void writeOtherMethods(PrintWriter pw) {
        pw.println("public boolean isLoaded() {return loaded;}");
        pw.println("public void setColumnNo(int n) {columnNo = n;}");
        pw.println("public int getColumnNo() {return columnNo;}");
        pw.println("public void setColumnName(String colName) {columnName = colName;}");
        pw.println("public void setToolTip(String _toolTip) {toolTip = _toolTip;}");
        pw.println("public String getToolTip() {return toolTip;}");
        pw.println("public String getSumType() {return sumType;}" );
        pw.println("public String getRefColumn() {return refColumn;}" );
        pw.println("public boolean isAbsValue() {return absValue;}" );
        pw.println("public void setLoaded(boolean _loaded) {loaded = _loaded;}");
        pw.println("public double ccNumber(String colName) {");
        pw.println("  return CustomColumnMediator.getDoubleValue(colName, _iptsData, _customCols);");
        pw.println("}\n");
        pw.println("public double cc(String colName) {");
        pw.println("  return CustomColumnMediator.getDoubleValue(colName, _iptsData, _customCols);");
        pw.println("}");
        pw.println("public String ccText(String colName) {");
        pw.println("  return CustomColumnMediator.getStringValue(colName, _iptsData, _customCols);");
        pw.println("}");
        pw.println("}");
    }



    /**
     * Rebuilds a bean by reading a generated file line by line. Tagged and field lines set the
     * format and settings, and marker lines delimit the user and group formulas. On any error the
     * failure is logged, and a bean is still built from whatever was read so far.
     */
    public static CustomColumnBean parseCustomColumn(String className, String packageName, short ptsDataType, File srcFile) {
        CustomColumnBean.NumericFormatBean format = new CustomColumnBean.NumericFormatBean();

        String formula = null;
        String toolTip = null;
        String sumType = null;
        String groupFormula = null;
        // These values are used when the file has no matching line. absValue defaults to true.
        boolean absValue = true;
        String refColumn = null;

        // The notFound and gfNotFound flags make sure that only the first begin and end block of
        // each kind is captured, and any later marker pairs are ignored.
        boolean inUserFormula = false;
        boolean notFound = true;

        boolean inGroupFormula = false;
        boolean gfNotFound = true;



        List lineList = new LinkedList();
        List gfLineList = new LinkedList();

        BufferedReader br = null;

        try {
            br = new BufferedReader(new FileReader(srcFile));

            String line = null;
            String[] tokens = null;

            // Tag and field lines are tested first and skip the rest of the loop through continue,
            // so such a line is never added to a formula.
            while ((line = br.readLine()) != null) {
                if (line.indexOf("/*N*/") != -1) {
                    format.setNumeric(line.indexOf("true") != - 1);
                    continue;
                } else if (line.indexOf("/*S*/") != -1) {
                    format.setSummable(line.indexOf("true") != -1);
                    continue;
                } else if (line.startsWith("/*DF PLACES")) {
                  String dpSub = line.substring(11, line.length() -2);

                  format.setDecimalPlaces(Integer.parseInt(dpSub));
                  continue;
                } else if (line.startsWith("/*DF PREFIX")) {
                  String prefix = line.substring(11, line.length() -2);

                  format.setPrefix(prefix);
                  continue;


                } else if (line.startsWith("private String toolTip")) {
                     // Index 25 is the first character after "private String toolTip = ". An n
                     // means null. Otherwise the text from index 26 up to the last quote is
                     // unescaped, which undoes the escapeJava applied on write.
                     if( line.charAt(25) == 'n') {
                         // no toolTip
                         toolTip = null;
                     } else {
                         toolTip = StringEscapeUtils.unescapeJava(line.substring( 26, line.lastIndexOf("\"") ));
                     }
                   continue;
                } else if (line.startsWith("private String sumType")) {
                    // Index 25 holds the opening quote, so the value runs from 26 up to the last
                    // quote.
                    sumType = line.substring( 26, line.lastIndexOf("\"") );
                    continue;
                } else if (line.startsWith("private String refColumn")) {
                   // "private String refColumn = " is 27 characters long, so index 27 is either n
                   // for null or the opening quote, and the value starts at 28.
                   if ((line.charAt(27) == 'n') ) {
                       // no Ref Column
                       refColumn = null;
                   } else {
                       refColumn = line.substring( 28, line.lastIndexOf("\"") );
                   }
                  continue;
              } else if (line.startsWith("private boolean absValue")) {
                   // For "private boolean absValue = false;", the text from index 27 up to the
                   // semicolon is "false".
                   absValue = (Boolean.valueOf( line.substring( 27, line.lastIndexOf(";") ))).booleanValue();
                 continue;

            }

                 // The begin marker line only switches capture on, and the end marker only
                 // switches it off, so neither marker becomes part of the formula.
                 if ((inUserFormula) && (notFound)) {
                 if ((END_USER_FORMULA).equals(line)) {
                     inUserFormula = false;
                     notFound = false;
                 } else {
                     lineList.add(line);
                 }
             } else if (BEGIN_USER_FORMULA.equals(line)) {
                 inUserFormula = true;
             }


             if ((inGroupFormula) && (gfNotFound)) {
                 if ((END_GROUP_FORMULA).equals(line)) {
                     inGroupFormula = false;
                     gfNotFound = false;
                 } else {
                   gfLineList.add(line);
                 }
             } else if (BEGIN_GROUP_FORMULA.equals(line)) {
                 inGroupFormula = true;
             }
        }


        /**
         * User formula
         */
        int lineCount = lineList.size();

        // The captured lines are joined with EOL between them and none after the last, so a
        // one-line formula comes back with no line break. A wrapper such as "return (a + b);"
        // added on write is kept as it is.
        if (lineCount >= 1) {
            StringBuffer sb = new StringBuffer();
            ListIterator lineIterator = lineList.listIterator();

            while (lineIterator.hasNext()) {
                sb.append((String)lineIterator.next());
                if (lineIterator.hasNext()) {
                    sb.append(CustomColumnUtil.EOL);
                }
            }

            formula = sb.toString();
        }

        /**
         * Group formula
         */
        int gfLineCount = gfLineList.size();

        if (gfLineCount >= 1) {
          StringBuffer sb = new StringBuffer();
          ListIterator lineIterator = gfLineList.listIterator();

          while (lineIterator.hasNext()) {
              sb.append((String)lineIterator.next());
              if (lineIterator.hasNext()) {
                  sb.append(CustomColumnUtil.EOL);
              }
          }
          groupFormula = sb.toString();
      }




        // A file without user formula markers falls back to the legacy parser, which returns null
        // when it also fails.
        if (formula == null) {
            Log.warning(CLASSNAME, "parseCustomColumnBean", "Unable to parse source; attempting legacy parse.");
            formula = parseLegacyFormula(srcFile.getAbsolutePath(), format.isNumeric());
        }


    } catch (Throwable t) { // all errors
    Log.error(CLASSNAME, "parseCustomColumn", t);
} finally {
    try {
        if (br != null) {
            br.close();
        }
    } catch (IOException e) {

    }
}

// The bean is built even when reading failed, using the defaults and any values read before the
// failure.
CustomColumnBean ccBean = new CustomColumnBean(ptsDataType,
                                                   packageName,
                                                   className,
                                                   formula,
                                                   format.isSummable(),
                                                   format.isNumeric(),
                                                   format.getDecimalPlaces(),
                                                   format.getPrefix(),
                                                   toolTip,
                                                   sumType,
                                                   groupFormula,
                                                   refColumn,
                                                   absValue);

return ccBean;
}

    /**
     * Reads only the numeric, summable, decimal places and prefix tags, using the same offsets as
     * parseCustomColumn. An error is logged, and the format read so far is returned.
     */
    public static CustomColumnBean.NumericFormatBean parseNumericFormat(File srcFile) {
        CustomColumnBean.NumericFormatBean format = new CustomColumnBean.NumericFormatBean();
        BufferedReader br = null;

        try {
            br = new BufferedReader(new FileReader(srcFile));

            String line = null;

            while ((line = br.readLine()) != null) {
                if (line.indexOf("/*N*/") != -1) {
                    format.setNumeric(line.indexOf("true") != - 1);
                    continue;
                } else if (line.indexOf("/*S*/") != -1) {
                    format.setSummable(line.indexOf("true") != -1);
                    continue;
                } else if (line.startsWith("/*DF PLACES")) {
                  String dpSub = line.substring(11, line.length() -2);
                  format.setDecimalPlaces(Integer.parseInt(dpSub));
                  continue;
                } else if (line.startsWith("/*DF PREFIX")) {
                  String prefix = line.substring(11, line.length() -2);

                  format.setPrefix(prefix);
                  continue;
                }
            }
        } catch (Throwable t) {
            Log.error(CLASSNAME, "parseNumericFormat", t);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException ioe) {
            }
        }

        return format;
    }
    
    
    /**
     * Returns the text between the user formula markers, or the legacy parse result when there are
     * no markers, and null when both fail.
     */
    public static String parseFormula(File srcFile, boolean isNumber) {
      String formula = parseFormulaImpl(srcFile);

      if (formula == null) {
        Log.warning(CLASSNAME, "parseFormula", "Unable to parse source; attempting legacy parse.");
        formula = parseLegacyFormula(srcFile.getAbsolutePath(), isNumber);
      }

      return formula;
  }

  /**
   * The group formula.
   */
    public static String parseGroupFormula(File srcFile) {

      // Group formulas have no legacy fallback, so a file without group markers gives null.
      String formula = parseGroupFormulaImpl(srcFile);


      return formula;
  }


  /**
   * The begin and end markers are passed to the shared parser, so the user and group formulas are
   * read by the same rules.
   */
  private static String parseFormulaImpl(File inputFile) {


    final String BEGIN = BEGIN_USER_FORMULA;



    final String END = END_USER_FORMULA;

    return parseFormulasImpl(inputFile, BEGIN, END);
}

  private static String parseGroupFormulaImpl(File inputFile) {


    final String BEGIN = BEGIN_GROUP_FORMULA;
    final String END = END_GROUP_FORMULA;

    return parseFormulasImpl(inputFile, BEGIN, END);
  }





    /**
     * Parses the formula from older column sources that have no
     * formula markers.
     *
     * @param srcPath File
     */
    private static String parseLegacyFormula(String srcPath, boolean isNumber) {
        // The legacy parse begins after the header line of the two-argument value method, choosing
        // the numeric or string header from the column's kind.
        String beginParse = isNumber? "public double getDoubleValue(IPTSData iptsData, HashMap customCols) {" : "public String getValue(IPTSData iptsData, HashMap customCols) {";

        BufferedReader bufferedReader = null;
        FileReader fileReader = null;

        String line = null;
        boolean parsing = false;
        boolean readSuccessful = false;

        StringBuffer sb = new StringBuffer();
        List lineList = new LinkedList();

        try {
            fileReader = new FileReader(new File(srcPath));
            bufferedReader = new BufferedReader(fileReader);

            while ((line = bufferedReader.readLine()) != null) {
                // Blank lines are skipped before any other test, so they neither end the method
                // body nor count toward the collected lines.
                if (line.trim().equals("")) {
                    continue;
                }

                // The body ends at the next line that starts with "public". Indented lines do not
                // end it, because startsWith tests from the first character.
                if (!parsing) {
                    if (line.startsWith(beginParse)) {
                        parsing = true;
                    }
                    continue;
                } else if (!line.startsWith("public")) {
                    lineList.add(line);
                    continue;
                } else {
                    // More than five collected lines are required, so a short body is treated as a
                    // failed parse.
                    if (lineList.size() > 5) {
                        readSuccessful = true;
                    }
                    break;
                }
            }

            if (readSuccessful) {
                int LEN = (lineList.size() - 4);

                for (int i = 2; i < LEN; i++){
                    line = (String)lineList.get(i);
                    sb.append(line + "\n");
                }

                // Need to do some extra processing on the last line!
                line = (String)lineList.get(LEN);
                String catchClause = "} catch(Throwable e) {";

                // The last kept line may end with the catch clause that follows the formula, and
                // that clause is cut off here.
                if (line.endsWith(catchClause)) {
                    line = line.substring(0, (line.length() - catchClause.length()));
                }

                sb.append(line);

            } else {
                // The exception is caught just below, logged, and turned into a null result.
                throw new Exception("Unable to parse file.");
            }
        } catch (Exception e) {
            Log.error(CLASSNAME, "parseLegacyFormula", e);
            return null;
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                } else if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException ioe) {
                Log.error(CLASSNAME, "parseLegacyFormula", ioe);
            }
        }

        String formula = sb.toString().trim();

        // Strips an expression wrapper, so "return (a + b);" becomes "a + b". A formula with any
        // other shape is returned after trimming only.
        if (formula.startsWith("return (") && formula.endsWith(");")) {
          formula = formula.substring(8, (formula.length() -2));
        }


        return formula;
    }

    /**
     * True when the code holds the keyword return, as a whole word outside string literals (so not
     * in a column name such as ccNumber("Total return")). Code without it is a bare expression and
     * gets wrapped in "return (...);".
     */
    public static boolean holdsReturn(String code) {
        // The first regex removes double-quoted literals, including ones with backslash escapes.
        // The second uses (?s) so the search spans line breaks, and it uses \b so a name such as
        // returnValue does not count.
        return code.replaceAll("\"([^\"\\\\]|\\\\.)*\"", "").matches("(?s).*\\breturn\\b.*");
    }

/**
 * Collects the lines strictly between the first exact begin line and the next exact end line. With
 * no end line, it reads to the end of the file.
 */
private static String parseFormulasImpl(File inputFile, String begin, String end) {
  BufferedReader br = null;
  boolean inUserFormula = false;



  List lineList = new LinkedList();

  try {
      String line = null;
      br = new BufferedReader(new FileReader(inputFile));


      // Lines before the begin marker are skipped, and the marker itself is not collected.
      while ((line = br.readLine()) != null) {

          if (!inUserFormula) {
              if (begin.equals(line)) {
                inUserFormula = true;
              }
              continue;
          }

          if (end.equals(line)) {
              break;
          }

          lineList.add(line);
      }

      /**
       * Formula lines between the markers
       */
      int lineCount = lineList.size();

      // Returns null when nothing lies between the markers, and also when the begin marker is
      // absent. parseFormula then falls back to the legacy parser.
      if (lineCount < 1) {
          return null;
      }




      StringBuffer sb = new StringBuffer();
      ListIterator lineIterator = lineList.listIterator();
      while (lineIterator.hasNext()) {
          // Every line, the last one included, is followed by EOL. This differs from
          // parseCustomColumn, which puts EOL only between lines.
          sb.append((String)lineIterator.next()).append(CustomColumnUtil.EOL);
      }




      return  sb.toString();

  } catch (Throwable t) { // all errors
      // Any failure, including a missing file, is logged as a warning and gives null.
      Log.warning(CLASSNAME, "parseFormulas", t);
      return null;
  } finally {
      try {
          if (br != null) {
              br.close();
          }
      } catch (Throwable t) {
          Log.error(CLASSNAME, "parseFormulas", t);
      }
  }
}

}
