/*
 * Mutable id-and-name pair of strings, both null until set, with no validation in either setter.
 */
package com.rentarel.Models;

public class MakesModel {
    private String makesId;
    private String makesname;

    public String getMakesId() {
        return makesId;
    }

    public void setMakesId(String makesId) {
        this.makesId = makesId;
    }

    public String getMakesname() {
        return makesname;
    }

    public void setMakesname(String makesname) {
        this.makesname = makesname;
    }
}
