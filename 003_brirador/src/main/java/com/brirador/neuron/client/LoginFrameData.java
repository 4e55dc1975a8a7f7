/*
 * Carries what the login dialog collects: user name, password, license expiry days and whether the
 * user chose to log in or exit. The text setters turn null into an empty string and trim
 * surrounding spaces.
 */
package com.brirador.neuron.client;

public class LoginFrameData {
    public final static int STATUS_LOGIN = 0;
    public final static int STATUS_EXIT  = 1;

    private String userName = "";
    private String password = "";
    private int licenseKeyExpirationDays;
    /**
     * Starts at 0, which equals STATUS_LOGIN.
     */
    private int status;

    public void setStatus(int v) {
        status = v;
    }

    public int getStatus() {
        return status;
    }

    public void setUserName(String v) {
        v = v == null ? "" : v;
        userName = v.trim();
    }

    public String getUserName() {
        return userName;
    }

    public void setPassword(String v) {
        v = v == null ? "" : v;
        password = v.trim();
    }

    public String getPassword() {
        return password;
    }

    /**
     * Resets to an empty string rather than null, matching what setPassword stores for null input.
     */
    public void clearPassword() {
        password = "";
    }

    public void setLicenseKeyExpirationDays( int v ) {
       licenseKeyExpirationDays = v;
    }

    public int getLicenseKeyExpirationDays() {
       return licenseKeyExpirationDays;
    }
}
