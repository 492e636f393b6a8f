/*
 * Mutable record of nine string fields describing one job entry, each with a getter and setter and
 * no logic between them. Every value, price included, is kept as text, so callers must parse or
 * compare strings themselves; any field not yet set reads as null.
 */
package com.rentarel.Models;

public class JobMainModel {
    /**
     * A string rather than a boolean, so its states are whatever text the caller stores; nothing
     * here restricts it.
     */
    private String activeInactive;
    private String emptype;
    private String favourite;
    /**
     * The identifier is kept as text, so values with leading zeros or non-digit characters survive
     * unchanged.
     */
    private String jobid;
    private String neweducation;
    private String newexperiance;
    /**
     * Stored verbatim, with no formatting or numeric check here.
     */
    private String price;
    private String title;
    private String who;

    public String getActiveInactive() {
        return activeInactive;
    }

    public void setActiveInactive(String activeInactive) {
        this.activeInactive = activeInactive;
    }

    public String getEmptype() {
        return emptype;
    }

    public void setEmptype(String emptype) {
        this.emptype = emptype;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public String getJobid() {
        return jobid;
    }

    public void setJobid(String jobid) {
        this.jobid = jobid;
    }

    public String getNeweducation() {
        return neweducation;
    }

    public void setNeweducation(String neweducation) {
        this.neweducation = neweducation;
    }

    public String getNewexperiance() {
        return newexperiance;
    }

    public void setNewexperiance(String newexperiance) {
        this.newexperiance = newexperiance;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWho() {
        return who;
    }

    public void setWho(String who) {
        this.who = who;
    }
}
