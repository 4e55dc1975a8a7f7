/*
 * Holds the Daily Program Trading report settings as plain string properties and persists the
 * whole object through ConfigUtil under the fixed keys GLOBAL, reports.global and dptr.
 * loadFromDatabase returns a stored instance or null, and saveToDatabase writes this instance
 * back. Both methods log every failure instead of throwing, apart from the Error lookupClass can
 * raise, so callers must check for null after a load and cannot detect a failed save.
 */
package com.brirador.utils.reports.dptr;

import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtil;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, removing or retyping fields changes the default
 * serialization UID, which matters for any copy stored in serialized form.
 */
public class DptrConfig
implements Serializable {

    /**
     * Every field starts as an empty string, so a new instance returns no nulls from its getters
     * until a setter is given null.
     */
    private String datatrakOriginator = "";
    private String datatrakSubOriginator = "";
    private String clearingFirmNumber = "";
    private String firmName = "";
    private String nyseID = "";
    private String firmMnemonic = "";
    private String branch = "";

    private String taxpayerName = "";
    private String taxpayerIDNumber = "";
    private String taxpayerIDIndicator = ""; // 1 char
    private String taxpayerAddress1 = "";
    private String taxpayerAddress2 = "";

    private String programTradeAccountNumber = "";
    private String taxpayerAddress3 = "";

    private String comments = "";

    /**
     * Class object for this type, looked up the first time a load fails and then reused; it is
     * used only to name the source in the warning log.
     */
    static Class dptrConfigClass;

    /**
     * Any Throwable, including a ClassCastException when the stored object is of another type, is
     * caught and logged as a warning, and null is returned in its place.
     */
    public static DptrConfig loadFromDatabase() {
        try {
            ConfigUtil util = ConfigUtil.getDefaultInstance();
            DptrConfig config = (DptrConfig) util.loadObject("GLOBAL", "reports.global", "dptr");
            return config;
        } catch (Throwable ex) {
            Class localDptrConfigClass = null;
            if (null == dptrConfigClass) {
                localDptrConfigClass = dptrConfigClass = lookupClass("com.brirador.utils.reports.dptr.DptrConfig");
            } else {
                localDptrConfigClass = dptrConfigClass;
            }// end if

            Log.warning(localDptrConfigClass.getName(), "loadFromDatabase", "Failed to load config from database: " + ex.getMessage());
            return null;
        }
    }


    /**
     * Failures are logged through Log.logException at level 5 and not rethrown, so the caller
     * cannot tell whether the save succeeded.
     */
    public void saveToDatabase() {
        try {
            ConfigUtil util = ConfigUtil.getDefaultInstance();
            util.saveObject("GLOBAL", "reports.global", "dptr", this);
        } catch (Throwable ex) {
            Log.logException(5, ex);
        }
    }

    // Accessor methods below here

    public String getBranch() {
        return branch;
    }

    public String getClearingFirmNumber() {
        return clearingFirmNumber;
    }

    public String getComments() {
        return comments;
    }


    public String getDatatrakOriginator() {
        return datatrakOriginator;
    }


    public String getDatatrakSubOriginator() {
        return datatrakSubOriginator;
    }


    public String getFirmMnemonic() {
        return firmMnemonic;
    }


    public String getFirmName() {
        return firmName;
    }


    public String getNyseID() {
        return nyseID;
    }


    public String getProgramTradeAccountNumber() {
        return programTradeAccountNumber;
    }


    public String getTaxpayerAddress1() {
        return taxpayerAddress1;
    }


    public String getTaxpayerAddress2() {
        return taxpayerAddress2;
    }


    public String getTaxpayerAddress3() {
        return taxpayerAddress3;
    }


    public String getTaxpayerIDIndicator() {
        return taxpayerIDIndicator;
    }


    public String getTaxpayerIDNumber() {
        return taxpayerIDNumber;
    }


    public String getTaxpayerName() {
        return taxpayerName;
    }


    public void setBranch(String branch) {
        this.branch = branch;
    }


    public void setClearingFirmNumber(String clearingFirmNumber) {
		this.clearingFirmNumber = clearingFirmNumber;
	}


	public void setComments(String comments) {
        this.comments = comments;
    }


    public void setDatatrakOriginator(String datatrakOriginator) {
        this.datatrakOriginator = datatrakOriginator;
    }


    public void setDatatrakSubOriginator(String datatrakSubOriginator) {
        this.datatrakSubOriginator = datatrakSubOriginator;
    }


    public void setFirmMnemonic(String firmMnemonic) {
        this.firmMnemonic = firmMnemonic;
    }


    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }


    public void setNyseID(String nyseID) {
        this.nyseID = nyseID;
    }


    public void setProgramTradeAccountNumber(String programTradeAccountNumber) {
        this.programTradeAccountNumber = programTradeAccountNumber;
    }


    public void setTaxpayerAddress1(String taxpayerAddress1) {
        this.taxpayerAddress1 = taxpayerAddress1;
    }


    public void setTaxpayerAddress2(String taxpayerAddress2) {
        this.taxpayerAddress2 = taxpayerAddress2;
    }


    public void setTaxpayerAddress3(String taxpayerAddress3) {
        this.taxpayerAddress3 = taxpayerAddress3;
    }


    /**
     * DptrConfigPanel passes only the first character of the chosen option, which is a space when
     * the blank option is chosen.
     */
    public void setTaxpayerIDIndicator(String taxpayerIDIndicator) {
        this.taxpayerIDIndicator = taxpayerIDIndicator;
    }


    public void setTaxpayerIDNumber(String taxpayerIDNumber) {
        this.taxpayerIDNumber = taxpayerIDNumber;
    }


    public void setTaxpayerName(String taxpayerName) {
        this.taxpayerName = taxpayerName;
    }


    /**
     * Converts ClassNotFoundException into the unchecked NoClassDefFoundError. Because it is
     * called inside the catch block of loadFromDatabase, such an error would propagate to that
     * method's caller instead of yielding null.
     */
    static Class lookupClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
