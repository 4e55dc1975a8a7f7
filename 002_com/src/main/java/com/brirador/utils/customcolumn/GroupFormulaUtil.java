package com.brirador.utils.customcolumn;

/**
 * Writes the Java code of the group formula of a custom column, the body CustomColumnSourceIO
 * puts into getDoubleGroupValue or getGroupValue (whose parameters are list, the rows of the
 * group, and customCols). The rows are read as objectClazz into a variable named after objName
 * (e.g. "ticketItem" for "ticket"). Summary types:
 * <ul>
 * <li>"Sum": the sum of the column's values over the rows (numeric).</li>
 * <li>"Weighted Avg": the average of the column's values weighted by the values of the custom
 * column refColumn, taken as absolute values when absValue is set (numeric).</li>
 * <li>anything else, e.g. "Default": the value the rows share, or "" when they differ (text).</li>
 * </ul>
 */
public final class GroupFormulaUtil {

    public static final String SUM = "Sum";
    public static final String WEIGHTED_AVG = "Weighted Avg";
    public static final String DEFAULT = "Default";

    private static final String EOL = System.getProperty("line.separator");

    private GroupFormulaUtil() {
    }

    public static String generateGroupFormula(String objectClazz, String objName, String sumType,
            boolean absValue, String refColumn) {
        String item = objName + "Item";
        StringBuffer sb = new StringBuffer();
        String loop = "for (int groupIndex = 0; groupIndex < list.size(); groupIndex++) {" + EOL
                + "  " + objectClazz + " " + item + " = (" + objectClazz + ") list.get(groupIndex);" + EOL;
        if (SUM.equals(sumType)) {
            sb.append("double groupSum = 0;").append(EOL);
            sb.append(loop);
            sb.append("  groupSum += getDoubleValue(").append(item).append(", (HashMap) customCols);").append(EOL);
            sb.append("}").append(EOL);
            sb.append("return groupSum;");
        } else if (WEIGHTED_AVG.equals(sumType)) {
            sb.append("double groupWeighted = 0;").append(EOL);
            sb.append("double groupWeights = 0;").append(EOL);
            sb.append(loop);
            sb.append("  double groupWeight = CustomColumnMediator.getDoubleValue(\"").append(refColumn)
              .append("\", ").append(item).append(", (HashMap) customCols);").append(EOL);
            if (absValue) {
                sb.append("  groupWeight = Math.abs(groupWeight);").append(EOL);
            }
            sb.append("  groupWeighted += groupWeight * getDoubleValue(").append(item).append(", (HashMap) customCols);").append(EOL);
            sb.append("  groupWeights += groupWeight;").append(EOL);
            sb.append("}").append(EOL);
            sb.append("return groupWeights == 0 ? 0 : groupWeighted / groupWeights;");
        } else {
            sb.append("String groupValue = null;").append(EOL);
            sb.append(loop);
            sb.append("  String value = getValue(").append(item).append(", (HashMap) customCols);").append(EOL);
            sb.append("  if (groupValue == null) groupValue = value;").append(EOL);
            sb.append("  else if (!groupValue.equals(value)) return \"\";").append(EOL);
            sb.append("}").append(EOL);
            sb.append("return groupValue == null ? \"\" : groupValue;");
        }
        return sb.toString();
    }
}
