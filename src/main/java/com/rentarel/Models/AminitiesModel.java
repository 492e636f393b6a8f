/*
 * Plain holder pairing an id with a name; both are Strings with a getter and a setter and no
 * checks.
 */
package com.rentarel.Models;

public class AminitiesModel {
    private String amiId;
    private String amiName;

    public String getAmiId() {
        return amiId;
    }

    public void setAmiId(String amiId) {
        this.amiId = amiId;
    }

    public String getAmiName() {
        return amiName;
    }

    public void setAmiName(String amiName) {
        this.amiName = amiName;
    }
}
