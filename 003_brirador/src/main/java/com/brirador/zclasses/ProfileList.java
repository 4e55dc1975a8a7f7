package com.brirador.zclasses;

import java.io.Serializable;

/**
 * Wrapper to have the exchange pair ids of an exchange within an Execution Profile
 *
 */
public class ProfileList implements Serializable{
    /**
     * Both ids default to "" rather than null. The getters return null only if a setter was given
     * null.
     */
    private String ListedId = "";
    private String OTCId = "";

    public String getListedId() {
        return ListedId;
    }

    public String getOTCId() {
        return OTCId;
    }

    public void setListedId(String id) {
        this.ListedId = id;
    }

    public void setOTCId(String id) {
        this.OTCId = id;
    }
}
